package com.evdarex.sliao.ui.room.model;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.ui.room.model.beans.RoomEffectBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives the three gift banner slots and the single full-screen effect slot for a room. Waiting
 * gifts and effects are split into the local user's queue and everyone else's queue, and the local
 * user's queue is always served first.
 */
public class RoomGiftModel
{
    /**
     * Cap on the two gift wait queues combined. Extra gifts skip their animation and go straight
     * into the shown history.
     */
    private static final int MAX_GIFT_WAIT_COUNT = 200;
    /**
     * Cap on the two effect wait queues combined. Extra effects are dropped, not replayed.
     */
    private static final int MAX_GIFT_EFFECT_WAIT_COUNT = 200;

    private final int mGiftShowNum = 3;
    private final List<DiffMutableLiveData<RoomGiftBean>> showingGifts = new ArrayList<>(mGiftShowNum);//正在展示礼物（只有 mGiftShowNum 个）
    private final DiffMutableLiveData<RoomEffectBean> giftEffectShow = new DiffMutableLiveData<>();//正在展示礼物特效
    private List<RoomGiftBean> mGiftWaitSelf = new ArrayList<>();//等待展示礼物（自己的礼物优先展示）
    private List<RoomGiftBean> mGiftWaitOthers = new ArrayList<>();//同上
    private Map<String, RoomGiftBean> mGiftShowed = new HashMap<>();//展示过的礼物
    private List<RoomEffectBean> mGiftEffectWaitSelf = new ArrayList<>();//等待展示礼物特效（自己的礼物特效优先展示）
    private List<RoomEffectBean> mGiftEffectWaitOthers = new ArrayList<>();//同上

    private boolean isActive;

    private Timer mTimer;

    public RoomGiftModel()
    {
        for (int i = 0; i < mGiftShowNum; i++)
        {
            showingGifts.add(new DiffMutableLiveData<>());
        }
    }

    public void clear()
    {
        stopTimerExpired();
    }

    public List<DiffMutableLiveData<RoomGiftBean>> getShowingGifts()
    {
        return showingGifts;
    }

    public DiffMutableLiveData<RoomEffectBean> getGiftEffectShow()
    {
        return giftEffectShow;
    }

    /**
     * Expired history is purged at once, so a gift shown long ago is not merged into while waiting
     * for the first timer tick.
     */
    public void active()
    {
        if (isActive)
            return;
        isActive = true;

        removeExpiredGift();
        startTimerExpired();
    }

    /**
     * Every queue and slot is emptied, so nothing queued before deactivation plays afterwards.
     */
    public void deactive()
    {
        if (!isActive)
            return;
        isActive = false;

        clearGift();
        stopTimerExpired();
    }

    /**
     * The index must be in 0 to mGiftShowNum - 1.
     */
    public void onGiftItemAmountShowed(int indexForItem, int amountShowed)
    {
        if (!isActive)
            return;

        //校验一下数据
        DiffMutableLiveData<RoomGiftBean> giftContainer = showingGifts.get(indexForItem);
        if (giftContainer == null)
            return;
        RoomGiftBean giftBean = giftContainer.getDiffValue();
        if (giftBean == null)
            return;

        giftBean.setAmountShowed(amountShowed);
    }

    /**
     * When every unit has been played, the gift goes to the shown history and the freed slot is
     * refilled. Otherwise the remaining units are queued again and may resume in any slot.
     */
    public void onGiftAnimationCompleted(int indexForItem)
    {
        if (!isActive)
            return;

        //校验一下数据
        DiffMutableLiveData<RoomGiftBean> giftContainer = showingGifts.get(indexForItem);
        if (giftContainer == null)
            return;
        RoomGiftBean giftBean = giftContainer.getDiffValue();
        if (giftBean == null)
            return;

        //停止
        stopAndHideGiftAnimation(indexForItem);
        //设置最后显示时间
        giftBean.setLastShowedTime(System.currentTimeMillis());
        //如果这个礼物全部播放完成
        if (giftBean.getAmountShowed() == giftBean.getAmount())
        {
            pushGiftItemShowed(giftBean);
            checkGiftItemShow(indexForItem);
        }
        else
        {
            //未播放完成，重新加入等待队列
            pushGiftItemWait(giftBean);
        }
    }

    public void onGiftEffectAnimationComplete()
    {
        if (!isActive)
            return;

        stopAndHideGiftEffectAnimation();
        checkGiftEffect();
    }

    /**
     * srcGift is optional and becomes null, so that case uses only the main gift's effect.
     */
    public void onRewardGift(VoiceRoomGiftSentEvent event)
    {
        GiftBaseInfo srcGift = event.getData().getSrcGift();
        onReward(event.getTime(),
                event.getData().getSender(),
                event.getData().getReceiver(),
                event.getData().getGift().getId(),
                event.getData().getPrice(),
                event.getData().getAmount(),
                event.getData().getLottery(),
                event.getData().getForceBigLottery(),
                srcGift == null ? null : srcGift.getId()
        );
    }

    /**
     * A gift to all mics has no single receiver, no source gift and never forces a big lottery.
     */
    void onRewardGiftAllMic(VoiceRoomGiftSentAllMicEvent event)
    {
        onReward(event.getTime(),
                event.getData().getSender(),
                null,
                event.getData().getGift().getId(),
                event.getData().getPrice(),
                event.getData().getAmount(),
                event.getData().getLottery(),
                false,
                null
        );
    }

    void clearGift()
    {
        mGiftWaitSelf = new ArrayList<>();
        mGiftWaitOthers = new ArrayList<>();
        mGiftShowed = new HashMap<>();
        mGiftEffectWaitSelf = new ArrayList<>();
        mGiftEffectWaitOthers = new ArrayList<>();

        //重置所有正在展示的礼物
        for (int i = 0; i < mGiftShowNum; i++)
        {
            stopAndHideGiftAnimation(i);
        }

        stopAndHideGiftEffectAnimation();
    }

    //处理打赏礼物
    private void onReward(long time, TUser sender, TUser receiver, long giftId, double price,
                          int amount, int lottery, boolean forceBigLottery, Long srcGiftId)
    {
        if (!isActive)
            return;

        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        //获取主礼物配置
        ConfigBean.GiftBean gift = config.getGiftById(giftId);
        if (gift == null)
            return;
        //获取原礼物配置（低级礼物配置）
        ConfigBean.GiftBean srcGift = null;
        if (srcGiftId != null)
        {
            srcGift = config.getGiftById(srcGiftId);
            if (srcGift == null)
                return;
        }
        //获取麦位装饰配置
        ConfigBean.DressBean dress = null;
        if (gift.getType() == 3)
        {
            dress = config.getDressById(giftId);
            if (dress == null)
                return;
        }

        //构建房间礼物
        RoomGiftBean giftBean = new RoomGiftBean(time, sender, receiver, gift, price, amount, 0,
                0, lottery, forceBigLottery, srcGift, dress);

        //加入到礼物效果展示副本队列
        try
        {
            RoomGiftBean copy = giftBean.clone();
            checkPushGiftEffect(copy);
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }

        //尝试加入到现在正在播放队列
        for (int i = 0; i < mGiftShowNum; i++)
        {
            DiffMutableLiveData<RoomGiftBean> giftContainer = showingGifts.get(i);
            RoomGiftBean showingGift = giftContainer.getDiffValue();
            if (showingGift == null)
                continue;

            //如果已有相同的礼物在展示，则叠加礼物
            if (showingGift.getId().equals(giftBean.getId()))
            {
                showingGift.addAmount(giftBean.getAmount());
                // The latest reward's lottery values replace the earlier ones on the merged entry.
                showingGift.setLottery(lottery);
                showingGift.setForceBigLottery(forceBigLottery);
                return;
            }
        }

        //没有正在展示相同的礼物，因为在等待展示队列中可能会有，所以再次查找
        if (checkGiftItemWait(giftBean.getId(), giftBean.getAmount()))
        {
            int indexWait = findGiftItemIndexById(mGiftWaitOthers, giftBean.getId());
            RoomGiftBean giftWait = indexWait != -1 ? mGiftWaitOthers.get(indexWait)
                    : mGiftWaitSelf.get(findGiftItemIndexById(mGiftWaitSelf, giftBean.getId()));
            giftWait.setLottery(lottery);
            giftWait.setForceBigLottery(forceBigLottery);
            return;
        }

        //在展示历史队列中找到了相同的礼物
        RoomGiftBean giftShowed = mGiftShowed.get(giftBean.getId());
        if (giftShowed != null)
        {
            mGiftShowed.remove(giftBean.getId());
            giftShowed.addAmount(giftBean.getAmount());
            giftShowed.setLottery(lottery);
            giftShowed.setForceBigLottery(forceBigLottery);
        }
        else
        {
            giftShowed = giftBean;
        }

        //加入到等待展示队列
        pushGiftItemWait(giftShowed);
    }

    //启动过期礼物定时器
    private void startTimerExpired()
    {
        stopTimerExpired();
        mTimer = new Timer();
        // Starts after 1 s and repeats every 1 s on the Timer's own thread.
        mTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Posted to the UI thread so mGiftShowed is changed on the same thread as every
                // other caller.
                ThreadUtils.runOnUiThread(() -> RoomGiftModel.this.removeExpiredGift());
            }
        }, 1000, 1000);
    }

    //结束过期礼物定时器
    private void stopTimerExpired()
    {
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void playGiftAnimation(RoomGiftBean giftBean, int indexForItem)
    {
        showingGifts.get(indexForItem).postDiffValue(giftBean);
    }

    private void stopAndHideGiftAnimation(int indexForItem)
    {
        showingGifts.get(indexForItem).postDiffValue(null);
    }

    private void playGiftEffectAnimation(RoomEffectBean roomGiftEffectBean)
    {
        giftEffectShow.postDiffValue(roomGiftEffectBean);
    }

    private void stopAndHideGiftEffectAnimation()
    {
        giftEffectShow.postDiffValue(null);
    }

    //移除过期礼物
    private void removeExpiredGift()
    {
        long currentTime = System.currentTimeMillis();
        // Keys are collected first and removed afterwards, because removing from the HashMap while
        // iterating its entrySet would throw ConcurrentModificationException.
        List<String> timeout = new ArrayList<>();

        for (Map.Entry<String, RoomGiftBean> entry : mGiftShowed.entrySet())
        {
            //过期时间为5秒
            if ((currentTime - entry.getValue().getLastShowedTime()) > 5 * DateUtils.SECOND_IN_MILLIS)
            {
                timeout.add(entry.getKey());
            }
        }

        for (String key : timeout)
        {
            mGiftShowed.remove(key);
        }
    }

    //加入到礼物等待显示队列
    @SuppressWarnings("ConstantConditions")
    private void pushGiftItemWait(RoomGiftBean giftBean)
    {
        if (isSelf(giftBean.getSender().getUserId()))
        {
            //找到第一个比这个礼物价格低的礼物，插入到它前面（没有则插入到末尾）
            int position = mGiftWaitSelf.size();
            for (int i = 0, count = mGiftWaitSelf.size(); i < count; i++)
            {
                if (mGiftWaitSelf.get(i).getGiftPrice() < giftBean.getGiftPrice())
                {
                    position = i;
                    break;
                }
            }
            mGiftWaitSelf.add(position, giftBean);
        }
        else
        {
            //找到第一个比这个礼物价格低的礼物，插入到它前面（没有则插入到末尾）
            int position = mGiftWaitOthers.size();
            for (int i = 0, count = mGiftWaitOthers.size(); i < count; i++)
            {
                if (mGiftWaitOthers.get(i).getGiftPrice() < giftBean.getGiftPrice())
                {
                    position = i;
                    break;
                }
            }
            mGiftWaitOthers.add(position, giftBean);
        }

        // Any empty slot takes the new queue head right away, before the overflow check runs.
        for (int i = 0; i < mGiftShowNum; i++)
        {
            checkGiftItemShow(i);
        }

        /**
         * 等待队列超过上限时，从队尾取出溢出的礼物，跳过动画直接标记为已展示
         * 先取其他用户的礼物，如果其他用户的礼物不够，再从自己的礼物中取
         */
        int outflow = mGiftWaitOthers.size() + mGiftWaitSelf.size() - MAX_GIFT_WAIT_COUNT;
        if (outflow > 0)
        {
            List<RoomGiftBean> showNowList = null;//跳过动画直接标记为已展示的礼物
            if (mGiftWaitOthers.size() >= outflow)
            {
                int giftWaitOthersCount = mGiftWaitOthers.size();
                //分别分隔出保留和立即显示的礼物
                List<RoomGiftBean> giftWaitOthers = new ArrayList<>(mGiftWaitOthers.subList(0, giftWaitOthersCount - outflow));
                List<RoomGiftBean> showNow = new ArrayList<>(mGiftWaitOthers.subList(giftWaitOthersCount - outflow, giftWaitOthersCount));
                mGiftWaitOthers = giftWaitOthers;
                showNowList = showNow;
            }
            else
            {
                //其他用户的礼物比溢出量少，全部立即显示，剩下的溢出量从自己的礼物队尾取
                showNowList = mGiftWaitOthers;
                mGiftWaitOthers = new ArrayList<>();
                int giftWaitSelfCount = mGiftWaitSelf.size();
                //自己的礼物队列的溢出元素下标
                int outflowIndexForSelf = giftWaitSelfCount - (outflow - showNowList.size());//溢出的元素下标
                //分别分隔出保留和立即显示的礼物
                List<RoomGiftBean> giftWaitSelf = new ArrayList<>(mGiftWaitSelf.subList(0, outflowIndexForSelf));//剩下的保留在队列
                List<RoomGiftBean> showNow = new ArrayList<>(mGiftWaitSelf.subList(outflowIndexForSelf, giftWaitSelfCount));//立即显示，忽略播放礼物动画的流程
                showNowList.addAll(showNow);//将立即显示的礼物合并
                mGiftWaitSelf = giftWaitSelf;
            }

            if (showNowList != null)
            {
                for (RoomGiftBean giftItem : showNowList)
                {
                    //立即显示具体做的流程：
                    //1. 礼物已展示数量设置为礼物总量
                    //2. 礼物的最后显示时间设置为现在，所以这些礼物很快会被清除
                    //3. 放入到展示记录中
                    giftItem.setAmountShowed(giftItem.getAmount());
                    giftItem.setLastShowedTime(System.currentTimeMillis());
                    pushGiftItemShowed(giftItem);
                }
            }
        }
    }

    //加入到礼物已展示队列
    private void pushGiftItemShowed(RoomGiftBean giftBean)
    {
        mGiftShowed.put(giftBean.getId(), giftBean);
    }

    //加入到礼物特效等待展示队列
    private void checkPushGiftEffect(RoomGiftBean giftBean)
    {
        //优先使用原礼物的特效，否则使用主礼物的特效
        if (giftBean.getSrcGift() != null && isGiftContainEffect(giftBean.getSrcGift()))
        {
            switchPushGiftEffect(giftBean, giftBean.getSrcGift());
        }
        else if (isGiftContainEffect(giftBean.getGift()))
        {
            switchPushGiftEffect(giftBean, giftBean.getGift());
        }
    }

    /**
     * A gift has an effect if its animation type is non-zero or its effect name is non-empty.
     */
    private boolean isGiftContainEffect(ConfigBean.GiftBean gift)
    {
        return (gift.getAnimationType() != 0
                || !TextUtils.isEmpty(gift.getEffect()));
    }

    /**
     * Type 0 reads the gift's effect name, while types 1 and 2 read its animation bean. Any other
     * type is reported through debugThrow and queues nothing.
     */
    private void switchPushGiftEffect(RoomGiftBean giftBean, ConfigBean.GiftBean gift)
    {
        switch (gift.getAnimationType())
        {
            case 0:
                pushGiftNormalEffect(giftBean, gift.getEffect());
                break;
            case 1:
                pushGiftBoxEffect(giftBean, gift.getAnimation());
                break;
            case 2:
                pushGiftFaceMaskEffect(giftBean, gift.getAnimation());
                break;
            default:
                CommonUtil.debugThrow("Wrong GiftAnimationType: " + gift.getAnimationType());
                break;
        }

    }

    /**
     * Type 0 effects are de-duplicated by effect name across both wait queues. The effect
     * currently playing is not checked, so it can be queued again.
     */
    private void pushGiftNormalEffect(RoomGiftBean giftBean, String effectName)
    {
        boolean exist = false;
        //防止多个拥有同样特效的礼物特效重复添加，这里判断一下

        //先遍历自己的礼物特效列表
        for (RoomEffectBean effectBean : mGiftEffectWaitSelf)
        {
            if (effectBean.getAnimationType() == 0)
            {
                RoomEffectBean.AnimationBean animation = effectBean.getAnimation();
                if (animation.getEffect().equals(effectName))
                {
                    exist = true;
                    break;
                }
            }
        }

        //如果自己的列表没有，则遍历其他人的礼物特效列表
        if (!exist)
        {
            for (RoomEffectBean effectBean : mGiftEffectWaitOthers)
            {
                if (effectBean.getAnimationType() == 0)
                {
                    RoomEffectBean.AnimationBean animation = effectBean.getAnimation();
                    if (animation.getEffect().equals(effectName))
                    {
                        exist = true;
                        break;
                    }
                }
            }
        }

        if (!exist)
        {
            RoomEffectBean.AnimationBean animation = new RoomEffectBean.AnimationBean();
            animation.setEffect(effectName);

            RoomEffectBean effectBean = new RoomEffectBean(giftBean.getSender(), giftBean.getReceiver(),
                    giftBean.getGiftPrice(), 0, animation);
            pushGiftEffect(effectBean);
        }
    }

    private void pushGiftBoxEffect(RoomGiftBean giftBean, ConfigBean.GiftBean.AnimationBean animationBean)
    {
        RoomEffectBean.AnimationBean animation = new RoomEffectBean.AnimationBean();
        animation.setEffect(animationBean.getEffect());
        animation.setIcon(giftBean.getGift().getIcon());

        RoomEffectBean effectBean = new RoomEffectBean(giftBean.getSender(), giftBean.getReceiver(),
                giftBean.getGiftPrice(), 1, animation);
        pushGiftEffect(effectBean);
    }

    private void pushGiftFaceMaskEffect(RoomGiftBean giftBean, ConfigBean.GiftBean.AnimationBean animationBean)
    {

        RoomEffectBean.AnimationBean animation = new RoomEffectBean.AnimationBean();
        animation.setEffect(animationBean.getEffect());
        //noinspection ConstantConditions
        animation.setIcon(giftBean.getDress().getResource());

        RoomEffectBean effectBean = new RoomEffectBean(giftBean.getSender(), giftBean.getReceiver(),
                giftBean.getGiftPrice(), 2, animation);
        pushGiftEffect(effectBean);
    }

    /**
     * Ordering is the same as pushGiftItemWait: highest price first, then arrival order, with the
     * local user's queue separate.
     */
    @SuppressWarnings("ConstantConditions")
    private void pushGiftEffect(RoomEffectBean effectBean)
    {
        if (isSelf(effectBean.getSender().getUserId()))
        {
            //找到第一个比这个礼物价格低的礼物特效，插入到它前面（没有则插入到末尾）
            int position = mGiftEffectWaitSelf.size();
            for (int i = 0, count = mGiftEffectWaitSelf.size(); i < count; i++)
            {
                if (mGiftEffectWaitSelf.get(i).getPrice() < effectBean.getPrice())
                {
                    position = i;
                    break;
                }
            }
            mGiftEffectWaitSelf.add(position, effectBean);
        }
        else
        {
            //找到第一个比这个礼物价格低的礼物特效，插入到它前面（没有则插入到末尾）
            int position = mGiftEffectWaitOthers.size();
            for (int i = 0, count = mGiftEffectWaitOthers.size(); i < count; i++)
            {
                if (mGiftEffectWaitOthers.get(i).getPrice() < effectBean.getPrice())
                {
                    position = i;
                    break;
                }
            }
            mGiftEffectWaitOthers.add(position, effectBean);
        }

        // This runs before trimming, so with an idle slot the new effect can start even if it
        // would have been the one cut.
        checkGiftEffect();

        //防止溢出，将超过限制的礼物丢弃
        int outflow = mGiftEffectWaitOthers.size() + mGiftEffectWaitSelf.size() - MAX_GIFT_EFFECT_WAIT_COUNT;
        if (outflow > 0)
        {
            if (mGiftEffectWaitOthers.size() >= outflow)
            {
                List<RoomEffectBean> giftEffectWaitOthers = mGiftEffectWaitOthers.subList(0, mGiftEffectWaitOthers.size() - outflow);
                mGiftEffectWaitOthers = new ArrayList<>(giftEffectWaitOthers);
            }
            else
            {
                int giftEffectWaitOthersCount = mGiftEffectWaitOthers.size();
                mGiftEffectWaitOthers = new ArrayList<>();
                int index = mGiftEffectWaitSelf.size() - (outflow - giftEffectWaitOthersCount);
                List<RoomEffectBean> giftEffectWaitSelf = mGiftEffectWaitSelf.subList(0, index);
                mGiftEffectWaitSelf = new ArrayList<>(giftEffectWaitSelf);
            }
        }
    }

    /**
     * Adds the amount to the first same-id waiting gift, searching others before self. Returns
     * false if none is found.
     */
    private boolean checkGiftItemWait(String id, int amount)
    {
        int indexExist = findGiftItemIndexById(mGiftWaitOthers, id);
        if (indexExist != -1)
        {
            mGiftWaitOthers.get(indexExist).addAmount(amount);
            return true;
        }

        indexExist = findGiftItemIndexById(mGiftWaitSelf, id);
        if (indexExist != -1)
        {
            mGiftWaitSelf.get(indexExist).addAmount(amount);
            return true;
        }
        return false;
    }

    /**
     * Fills the slot only if it is empty. The queue head is the most expensive waiting gift.
     */
    private void checkGiftItemShow(int indexForItem)
    {
        DiffMutableLiveData<RoomGiftBean> giftContainer = showingGifts.get(indexForItem);
        RoomGiftBean gift = giftContainer.getDiffValue();
        if (gift != null)
            return;

        if (mGiftWaitSelf.size() > 0)
        {
            //优先展示自己的礼物
            playGiftAnimation(mGiftWaitSelf.remove(0), indexForItem);
        }
        else if (mGiftWaitOthers.size() > 0)
        {
            //然后再展示别人的礼物
            playGiftAnimation(mGiftWaitOthers.remove(0), indexForItem);
        }
    }

    private void checkGiftEffect()
    {
        RoomEffectBean effectBean = giftEffectShow.getDiffValue();
        if (effectBean != null)
            return;

        if (mGiftEffectWaitSelf.size() > 0)
        {
            //优先展示自己的礼物
            playGiftEffectAnimation(mGiftEffectWaitSelf.remove(0));
        }
        else if (mGiftEffectWaitOthers.size() > 0)
        {
            //然后再展示别人的礼物
            playGiftEffectAnimation(mGiftEffectWaitOthers.remove(0));
        }
    }

    /**
     * Returns -1 when no entry has the id.
     */
    private int findGiftItemIndexById(List<RoomGiftBean> giftList, String id)
    {
        for (int i = 0, count = giftList.size(); i < count; i++)
        {
            if (giftList.get(i).getId().equals(id))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares against the locally cached self info.
     */
    private boolean isSelf(long userId)
    {
        return SelfRepository.getInstance().getSelfInfoFromLocal().getUserId() == userId;
    }
}

package com.evdarex.sliao.ui.room.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.VoiceRoomGiftSentAllMicEvent;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageAddedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageRemovedEvent;
import com.evdarex.datacenter.event.VoiceRoomMessageReplacedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.notify.RoomBlackListOperatedNotify;
import com.evdarex.datacenter.notify.RoomModeChangedNotify;
import com.evdarex.datacenter.notify.RoomNameChangedNotify;
import com.evdarex.datacenter.notify.RoomOnlineNumChangedNotify;
import com.evdarex.datacenter.notify.RoomPasswordOperatedNotify;
import com.evdarex.datacenter.notify.RoomPublicScreenOperatedNotify;
import com.evdarex.datacenter.notify.RoomUserChatBanOperatedNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageCollectBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageEmotionBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageGiftBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageRoomNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSelfEnterBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageSystemNoticeBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageTextBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomMessageUserEnterBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.DressUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomLuckyGiftLotteryEffect;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageBaseBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageCollectBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageEmotionBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageGiftBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageRoomNoticeBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageSelfEnterBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageSystemNoticeBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageTextBean;
import com.evdarex.sliao.ui.room.model.beans.RoomMessageUserEnterBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.HoldMutableLiveData;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View model for a voice room screen. It mirrors the repository's current room into LiveData and
 * follows room events from the repository's event bus, from construction until clearInternal.
 */
public class BaseRoomViewModel extends LifecycleToastViewModel {
    private static final String TAG = BaseRoomViewModel.class.getSimpleName();

    private final DiffMutableLiveData<String> roomName = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<String> roomId = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Integer> onlineNum = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowPassword = new DiffMutableLiveData<>(false);
    private final DiffMutableLiveData<Boolean> isSendTextOpen = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isSendExpressOpen = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<Boolean> isShowMessages = new DiffMutableLiveData<>();
    /**
     * Starts as an empty list so the assertNotNull reads of the pending value below hold from the
     * start.
     */
    private final HoldMutableLiveData<List<RoomMessageBaseBean>> messages = new HoldMutableLiveData<>(new ArrayList<>());
    /**
     * Null means no lucky-gift effect is showing.
     */
    private final MutableLiveData<RoomLuckyGiftLotteryEffect> luckyGiftLotteryEffect = new MutableLiveData<>(null);
    private final DiffMutableLiveData<List<DetailBean.PondBean>> ponds = new DiffMutableLiveData<>();
    private final RoomGiftModel giftModel = new RoomGiftModel();

    protected VoiceRoomDetailBean mRoomDetail;

    /**
     * initProperties runs before the current room is applied, so subclass state exists before
     * afterUpdateRoomDetail runs. Java runs a subclass's field initializers only after this
     * constructor returns, so overrides called here cannot rely on them.
     */
    public BaseRoomViewModel() {
        initProperties();
        // When no room is current yet, every field stays unset until a VoiceRoomJoinedEvent
        // arrives.
        VoiceRoomDetailBean roomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (roomDetail != null)
            updateRoomDetail(roomDetail);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    protected void initProperties() {

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        clearInternal();
    }

    /**
     * This is called both from onCleared and when a room of another kind is joined. After it runs,
     * this model gets no further room events.
     */
    protected void clearInternal() {
        VoiceRoomRepository.getInstance().getEventBus().unregister(this);
        giftModel.clear();
    }

    @Override
    protected void onResume() {
        // The gift model runs only while the screen is resumed.
        super.onResume();
        giftModel.active();
    }

    @Override
    protected void onPause() {
        super.onPause();
        giftModel.deactive();
    }

    public DiffMutableLiveData<String> getRoomName() {
        return roomName;
    }

    public DiffMutableLiveData<String> getRoomId() {
        return roomId;
    }

    public DiffMutableLiveData<Integer> getOnlineNum() {
        return onlineNum;
    }

    public DiffMutableLiveData<Boolean> getIsShowPassword() {
        return isShowPassword;
    }

    public DiffMutableLiveData<Boolean> getIsSendTextOpen() {
        return isSendTextOpen;
    }

    public DiffMutableLiveData<Boolean> getIsSendExpressOpen() {
        return isSendExpressOpen;
    }

    public DiffMutableLiveData<Boolean> getIsShowMessages() {
        return isShowMessages;
    }

    public MutableLiveData<List<RoomMessageBaseBean>> getMessages() {
        return messages;
    }

    public MutableLiveData<RoomLuckyGiftLotteryEffect> getLuckyGiftLotteryEffect() {
        return luckyGiftLotteryEffect;
    }

    public DiffMutableLiveData<List<DetailBean.PondBean>> getPonds() {
        return ponds;
    }

    public RoomGiftModel getGiftModel() {
        return giftModel;
    }

    public void checkMessageLength() {
        // Reads the pending value so a post not yet delivered is not lost. Each change copies the
        // list rather than mutating the one already posted.
        final List<RoomMessageBaseBean> temp = new ArrayList<>(CommonUtil.assertNotNull(messages.getPostValue()));
        final int maxMessageLength = VoiceRoomRepository.getInstance().getMaxMessageLength();
        // Keeps only the newest entries. For example, 120 messages with a max of 100 keep indices
        // 20 to 119. Nothing is posted when the list is already within the limit.
        if (temp.size() > maxMessageLength) {
            messages.postValue(new ArrayList<>(temp.subList(temp.size() - maxMessageLength, temp.size())));
        }
    }

    public VoiceRoomDetailBean getRoomDetail() {
        return mRoomDetail;
    }

    public DetailBean.PondBean getPond(int level) {
        final List<DetailBean.PondBean> ponds = this.ponds.getDiffValue();
        if (ponds == null)
            return null;
        for (DetailBean.PondBean pond : ponds) {
            if (pond.getLevel() == level)
                return pond;
        }
        return null;
    }

    public Single<GiftShopBean> sendGiftByShop(long giftId, int num, List<Long> userIds, boolean allMic) {
        return VoiceRoomRepository.getInstance()
                .roomGiftShop(giftId, num, userIds, allMic)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    // Any positive lottery2 starts the lucky-gift effect for the sent gift. The
                    // vibration, 100 ms, depends separately on lottery reaching the configured
                    // minimum.
                    if (result.getLottery2() > 0) {
                        final RoomLuckyGiftLotteryEffect effect = new RoomLuckyGiftLotteryEffect();
                        effect.setGift(VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId));
                        luckyGiftLotteryEffect.postValue(effect);
                    }
                    if (result.getLottery() >= VoiceRepository.getInstance().getConfigFromLocal().getLuckyGiftMinLottery())
                        VibrateUtils.vibrate(100);
                    return result;
                });
    }

    public Single<GiftBagBean> sendGiftByBag(long id, int num, List<Long> userIds, boolean allMic) {
        return VoiceRoomRepository.getInstance()
                .roomGiftBag(id, num, userIds, allMic)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    if (result.getLottery2() > 0) {
                        final RoomLuckyGiftLotteryEffect effect = new RoomLuckyGiftLotteryEffect();
                        effect.setGift(VoiceRepository.getInstance().getConfigFromLocal().getGiftById(id));
                        luckyGiftLotteryEffect.postValue(effect);
                    }
                    if (result.getLottery() >= VoiceRepository.getInstance().getConfigFromLocal().getLuckyGiftMinLottery())
                        VibrateUtils.vibrate(100);
                    return result;
                });
    }

    public void onGIFEmotionCompleted(long messageId) {
        VoiceRoomRepository.getInstance().onGIFEmotionCompleted(messageId);
    }

    /**
     * Clearing the effect lets the next lottery result show as a new value.
     */
    public void onLuckyGiftLotteryEffectCompleted() {
        luckyGiftLotteryEffect.postValue(null);
    }

    public Single<Optional<KickBean>> roomKick(long userId) {
        return VoiceRoomRepository.getInstance().roomKick(userId);
    }

    /**
     * Pending gift animations belong to the previous room, so a new room detail drops them. A
     * refresh does not call this.
     */
    protected void beforeUpdateRoomDetail() {
        giftModel.clearGift();
    }

    protected void beforeRefreshRoomDetail() {

    }

    protected void afterUpdateRoomDetail() {
        updateRoomName();
        updateRoomId();
        updateOnlineNum();
        updateIsShowPassword();
        updateSelfChat();
        updateIsShowMessages();
        // Only a full update rebuilds the message list from the detail. After that it is kept in
        // step by the added, removed and replaced events.
        updateMessages();
        updatePonds();
    }

    /**
     * Same as afterUpdateRoomDetail without updateMessages, so a refresh leaves the current
     * message list as it is.
     */
    protected void afterRefreshRoomDetail() {
        updateRoomName();
        updateRoomId();
        updateOnlineNum();
        updateIsShowPassword();
        updateSelfChat();
        updateIsShowMessages();
        updatePonds();
    }

    /**
     * The before hook still sees the old mRoomDetail, which is null on the first join.
     */
    private void updateRoomDetail(VoiceRoomDetailBean detail) {
        beforeUpdateRoomDetail();
        mRoomDetail = detail;
        afterUpdateRoomDetail();
    }

    private void updateRoomName() {
        roomName.postDiffValue(mRoomDetail.getRoom().getName());
    }

    private void updateRoomId() {
        // The lucky number is shown when present. A null or empty one falls back to the numeric
        // room id.
        roomId.postDiffValue(TextUtils.isEmpty(mRoomDetail.getRoom().getLuckyNo()) ? String.valueOf(mRoomDetail.getRoom().getId()) : mRoomDetail.getRoom().getLuckyNo());
    }

    private void updateOnlineNum() {
        onlineNum.postDiffValue(mRoomDetail.getRoom().getOnlineNum());
    }

    private void updateIsShowPassword() {
        isShowPassword.postDiffValue(mRoomDetail.getRoom().getHasPassword());
    }

    /**
     * Sending is open only when the public screen is open and self is neither blacklisted nor
     * chat-banned. Text and expression are always switched together.
     */
    private void updateSelfChat() {
        if (mRoomDetail.getRoom().getIsScreenOpen()) {
            if (mRoomDetail.getMy().getIsBlack()) {
                isSendTextOpen.postDiffValue(false);
                isSendExpressOpen.postDiffValue(false);
            } else if (mRoomDetail.getMy().getIsChatBan()) {
                isSendTextOpen.postDiffValue(false);
                isSendExpressOpen.postDiffValue(false);
            } else {
                isSendTextOpen.postDiffValue(true);
                isSendExpressOpen.postDiffValue(true);
            }
        } else {
            isSendTextOpen.postDiffValue(false);
            isSendExpressOpen.postDiffValue(false);
        }
    }

    private void updateIsShowMessages() {
        isShowMessages.postDiffValue(mRoomDetail.getRoom().getIsScreenOpen());
    }

    /**
     * Returns null when the emotion cannot be resolved or the type is not listed. Callers drop
     * null results, so such messages never reach the list.
     */
    private RoomMessageBaseBean convertMsg(VoiceRoomMessageBaseBean msg) {
        if (msg instanceof VoiceRoomMessageCollectBean) {
            final RoomMessageCollectBean result = new RoomMessageCollectBean();
            result.setId(msg.getId());
            result.setTime(msg.getTime());
            return result;
        } else if (msg instanceof VoiceRoomMessageEmotionBean) {
            final VoiceRoomMessageEmotionBean emoMsg = (VoiceRoomMessageEmotionBean) msg;
            final EmotionUtil.Config.Emotion emotion = EmotionUtil.getEmotion(emoMsg.getEmotion());
            if (emotion == null) {
                Log.e(TAG, "resolve emotion failed: " + emoMsg.getEmotion());
                return null;
            }
            final RoomMessageEmotionBean result = new RoomMessageEmotionBean();
            result.setId(emoMsg.getId());
            result.setTime(emoMsg.getTime());
            result.setFrom(emoMsg.getFrom());
            result.setEmotion(emotion);
            result.setAnimationCompleted(emoMsg.isAnimationCompleted());
            result.setBubble(DressUtil.resolveBubble(emoMsg.getDresses()));
            return result;
        } else if (msg instanceof VoiceRoomMessageGiftBean) {
            final VoiceRoomMessageGiftBean giftMsg = (VoiceRoomMessageGiftBean) msg;
            final RoomMessageGiftBean result = new RoomMessageGiftBean();
            result.setId(giftMsg.getId());
            result.setTime(giftMsg.getTime());
            result.setSender(giftMsg.getSender());
            result.setReceiver(giftMsg.getReceiver());
            result.setGift(giftMsg.getGift());
            result.setNum(giftMsg.getNum());
            result.setSrcGift(giftMsg.getSrcGift());
            return result;
        } else if (msg instanceof VoiceRoomMessageRoomNoticeBean) {
            final VoiceRoomMessageRoomNoticeBean roomNoticeMsg = (VoiceRoomMessageRoomNoticeBean) msg;
            final RoomMessageRoomNoticeBean result = new RoomMessageRoomNoticeBean();
            result.setId(roomNoticeMsg.getId());
            result.setTime(roomNoticeMsg.getTime());
            result.setContent(roomNoticeMsg.getContent());
            return result;
        } else if (msg instanceof VoiceRoomMessageSystemNoticeBean) {
            final VoiceRoomMessageSystemNoticeBean systemNoticeMsg = (VoiceRoomMessageSystemNoticeBean) msg;
            final RoomMessageSystemNoticeBean result = new RoomMessageSystemNoticeBean();
            result.setId(systemNoticeMsg.getId());
            result.setTime(systemNoticeMsg.getTime());
            result.setContent(systemNoticeMsg.getContent());
            return result;
        } else if (msg instanceof VoiceRoomMessageTextBean) {
            final VoiceRoomMessageTextBean textMsg = (VoiceRoomMessageTextBean) msg;
            final RoomMessageTextBean result = new RoomMessageTextBean();
            result.setId(textMsg.getId());
            result.setTime(textMsg.getTime());
            result.setFrom(textMsg.getFrom());
            result.setContent(textMsg.getContent());
            result.setBubble(DressUtil.resolveBubble(textMsg.getDresses()));
            result.setTailLights(DressUtil.resolveTailLights(textMsg.getDresses()));
            return result;
        } else if (msg instanceof VoiceRoomMessageUserEnterBean) {
            final VoiceRoomMessageUserEnterBean userEnterMsg = (VoiceRoomMessageUserEnterBean) msg;
            final RoomMessageUserEnterBean result = new RoomMessageUserEnterBean();
            result.setId(userEnterMsg.getId());
            result.setTime(userEnterMsg.getTime());
            result.setUser(userEnterMsg.getUser());
            return result;
        } else if (msg instanceof VoiceRoomMessageSelfEnterBean) {
            final VoiceRoomMessageSelfEnterBean selfEnterMsg = (VoiceRoomMessageSelfEnterBean) msg;
            final RoomMessageSelfEnterBean result = new RoomMessageSelfEnterBean();
            result.setId(selfEnterMsg.getId());
            result.setTime(selfEnterMsg.getTime());
            result.setHost(selfEnterMsg.getHost());
            result.setSelf(selfEnterMsg.getSelf());
            result.setBubble(DressUtil.resolveBubble(selfEnterMsg.getDresses()));
            result.setTailLights(DressUtil.resolveTailLights(selfEnterMsg.getDresses()));
            return result;
        }
        CommonUtil.debugThrow("Wrong msg type: " + msg.getClass().getSimpleName());
        return null;
    }

    private void updatePonds() {
        ponds.postDiffValue(mRoomDetail.getPonds());
    }

    /**
     * Replaces the whole list and does not trim it to the maximum length.
     */
    private void updateMessages() {
        final List<RoomMessageBaseBean> updateMessages = new ArrayList<>();
        for (VoiceRoomMessageBaseBean msg : mRoomDetail.getMessages()) {
            final RoomMessageBaseBean result = convertMsg(msg);
            if (result != null)
                updateMessages.add(result);
        }
        messages.postValue(updateMessages);
    }

    /**
     * Appends without trimming, since trimming is left to checkMessageLength.
     */
    private void addMessage(VoiceRoomMessageBaseBean msg) {
        final RoomMessageBaseBean result = convertMsg(msg);
        if (result != null) {
            final List<RoomMessageBaseBean> temp = new ArrayList<>(CommonUtil.assertNotNull(messages.getPostValue()));
            temp.add(result);
            messages.postValue(temp);
        }
    }

    /**
     * Removes only the first entry with this id. Nothing is posted when the id is absent.
     */
    private void removeMessage(long messageId) {
        final List<RoomMessageBaseBean> temp = new ArrayList<>(CommonUtil.assertNotNull(messages.getPostValue()));
        int index = -1;
        for (int i = 0, size = temp.size(); i < size; ++i) {
            if (temp.get(i).getId() == messageId) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            temp.remove(index);
            messages.postValue(temp);
        }
    }

    /**
     * Only replaces an entry that is already listed. A message whose id is absent is not added,
     * and one that fails conversion leaves the old entry in place.
     */
    private void replaceMessage(VoiceRoomMessageBaseBean msg) {
        final RoomMessageBaseBean result = convertMsg(msg);
        if (result != null) {
            final List<RoomMessageBaseBean> temp = new ArrayList<>(Objects.requireNonNull(messages.getPostValue()));
            int index = -1;
            for (int i = 0, size = temp.size(); i < size; ++i) {
                if (temp.get(i).getId() == msg.getId()) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                temp.set(index, result);
                messages.postValue(temp);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomJoined(VoiceRoomJoinedEvent event) {
        // A room of another kind was joined: this model stops listening instead of taking it over
        if (mRoomDetail != null) {
            // With no room yet, any joined room is adopted. With a room, a different mode, a
            // different game in mode 1, or a different room type in mode 0 makes this model stop
            // listening. Its last state is left as it was.
            if (mRoomDetail.getMode() != event.getData().getMode()) {
                clearInternal();
                return;
            } else {
                switch (event.getData().getMode()) {
                    case 1:
                        if (mRoomDetail.getGame().getId() != event.getData().getGame().getId()) {
                            clearInternal();
                            return;
                        }
                        break;
                    case 0:
                        if (mRoomDetail.getRoom().getType() != event.getData().getRoom().getType()) {
                            clearInternal();
                            return;
                        }
                        break;
                    // An unknown mode is neither adopted nor followed by unregistering.
                    default:
                        CommonUtil.debugThrow("Wrong RoomMode: " + event.getData().getMode());
                        return;
                }
            }
        }
        updateRoomDetail(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event) {
        final Activity activity = ActivityUtils.getTopActivity();
        // Code 2 and code 4 each show their own toast. Codes 0, 2 and 4 close the room screens,
        // but only when this model had a room. Other codes do nothing here.
        if (event.getCode() == 2) {
            Toasty.normal(activity, activity.getString(R.string.app_room_tip_room_closed)).show();
        } else if (event.getCode() == 4) {
            Toasty.normal(activity, activity.getString(R.string.app_room_tip_room_kicked)).show();
        }
        if ((event.getCode() == 2
                || event.getCode() == 0
                || event.getCode() == 4)
                && mRoomDetail != null) {
            RouterUtil.getInstance().finishRoomAndTops(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomRefreshed(VoiceRoomRefreshedEvent event) {
        // A refresh does not run beforeUpdateRoomDetail, so pending gifts survive it. The event
        // data is used without a null check.
        beforeRefreshRoomDetail();
        mRoomDetail = event.getData();
        afterRefreshRoomDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomModeChanged(RoomModeChangedNotify notify) {
        // On a mode change the room screen is opened again from the repository's current room and
        // the sing game detail, rather than updated in place.
        RouterUtil.getInstance().toRoom(ActivityUtils.getTopActivity(), new VoiceRoomJoinBean(VoiceRoomRepository.getInstance().getCurrentRoom(), false, VoiceRoomGameSingRepository.getInstance().getDetail()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomNameChanged(RoomNameChangedNotify notify) {
        // The notify payload is not read. The new value is taken from mRoomDetail.
        if (mRoomDetail != null)
            updateRoomName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomOnlineNumChanged(RoomOnlineNumChangedNotify notify) {
        if (mRoomDetail != null)
            updateOnlineNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPasswordOperated(RoomPasswordOperatedNotify notify) {
        if (mRoomDetail != null)
            updateIsShowPassword();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomBlackListOperated(RoomBlackListOperatedNotify notify) {
        // Only an operation on self changes the send state. Operations on other users are ignored
        // here.
        if (mRoomDetail != null && SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == notify.getData().getUser().getUserId())
            updateSelfChat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserChatBanOperated(RoomUserChatBanOperatedNotify notify) {
        if (mRoomDetail != null && SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == notify.getData().getUser().getUserId())
            updateSelfChat();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPublicScreenOperated(RoomPublicScreenOperatedNotify notify) {
        // The public screen switch affects both message visibility and whether self may send.
        if (mRoomDetail != null) {
            updateIsShowMessages();
            updateSelfChat();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event) {
        if (mRoomDetail != null) {
            // Gifts are skipped when no local config is loaded or the gift is not in it, so the
            // gift model only sees gifts it can resolve.
            final ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            if (config == null)
                return;
            if (config.getGiftById(event.getData().getGift().getId()) == null)
                return;
            giftModel.onRewardGift(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGiftSentAllMic(VoiceRoomGiftSentAllMicEvent event) {
        if (mRoomDetail != null) {
            ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            if (config == null)
                return;
            if (config.getGiftById(event.getData().getGift().getId()) == null)
                return;
            giftModel.onRewardGiftAllMic(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomMessageAdded(VoiceRoomMessageAddedEvent event) {
        addMessage(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomMessageRemoved(VoiceRoomMessageRemovedEvent event) {
        removeMessage(event.getId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomMessageReplaced(VoiceRoomMessageReplacedEvent event) {
        replaceMessage(event.getMessage());
    }
}

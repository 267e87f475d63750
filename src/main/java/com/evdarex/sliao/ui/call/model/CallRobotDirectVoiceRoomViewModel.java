package com.evdarex.sliao.ui.call.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.VibrateUtils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//预约机器人-直接通话-语音房
public class CallRobotDirectVoiceRoomViewModel extends CallVoiceRoomViewModel{
    /**
     * Stays null until the call-success notification names the user actually on the line; gift
     * sending and gift display both depend on it.
     */
    private @Nullable TUser mRealUser;

    /**
     * Registers on the match repository's bus so that onMoLiaoCallSuccess receives the
     * call-success notification.
     */
    public CallRobotDirectVoiceRoomViewModel(@NonNull TUser other) {
        super(other);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Unregistering here pairs with the constructor. Without it, the bus keeps this cleared model
     * and still delivers notifications.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * While a match is still pending, hanging up cancels it and redraws. Otherwise it leaves the
     * voice room.
     */
    @Override
    public Single<Boolean> hangup() {
        if(MoLiaoMatchRepository.getInstance().getDetail() != null){
            return MoLiaoMatchRepository.getInstance().cancel()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(r -> {
                        updateDetail();
                    });
        }else{
            return MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom();
        }
    }

    /**
     * Fails at once until the real user is known, because the gift goes to that user's id and not
     * to the one shown on screen.
     */
    @Override
    public Single<GiftShopBean> sendGiftByShop(long gift, int amount) {
        if(mRealUser == null){
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }else{
            return MoLiaoRepository
                    .getInstance()
                    .giftShop(mRealUser.getUserId(), gift, amount, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(b -> {
                        final ConfigBean mConfig = VoiceRepository.getInstance().getConfigFromLocal();
                        if(b.getLottery() >= mConfig.getLuckyGiftMinLottery()){
                            VibrateUtils.vibrate(100);
                        }
                        return b;
                    });
        }
    }

    /**
     * Same rules as sendGiftByShop, but draws the gift from the bag.
     */
    @Override
    public Single<GiftBagBean> sendGiftByBag(long gift, int amount) {
        if(mRealUser == null){
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }else{
            return MoLiaoRepository
                    .getInstance()
                    .giftBag(mRealUser.getUserId(), gift, amount, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(b -> {
                        final ConfigBean mConfig = VoiceRepository.getInstance().getConfigFromLocal();
                        if(b.getLottery() >= mConfig.getLuckyGiftMinLottery()){
                            VibrateUtils.vibrate(100);
                        }
                        return b;
                    });
        }
    }

    /**
     * Stops the timer first, so only the connected state with a known start time restarts it.
     */
    @Override
    protected void updateDetail() {
        stopTimeTimer();
        final MoLiaoMatchDetailBean matchBean = MoLiaoMatchRepository.getInstance().getDetail();
        // A pending match overrides the room state. Only the waiting tip and hang-up are shown,
        // with the speaker shown off.
        if(matchBean != null){
            isShowTip.postDiffValue(true);
            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
            isShowTime.postDiffValue(false);
            time.postDiffValue(0L);
            isShowQuiet.postDiffValue(false);
            isQuietOn.postDiffValue(false);
            isShowHangUp.postDiffValue(true);
            isShowSpeaker.postDiffValue(false);
            isSpeakerOn.postDiffValue(false);
            isShowGame.postDiffValue(false);
            isShowGift.postDiffValue(false);
        }else{
            final int state = MoLiaoCallVoiceRoomRepository.getInstance().getState();
            final MoLiaoCallVoiceRoomDetailBean callBean = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
            switch(state){
                // State 0 closes the voice room screen and everything opened above it.
                case 0:
                    RouterUtil.getInstance().finishCallVoiceRoomAndTops(ActivityUtils.getTopActivity());
                    break;
                case 1:
                    isShowTip.postDiffValue(true);
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                    isShowQuiet.postDiffValue(false);
                    isQuietOn.postDiffValue(false);
                    isShowHangUp.postDiffValue(true);
                    isShowSpeaker.postDiffValue(false);
                    isSpeakerOn.postDiffValue(false);
                    isShowGame.postDiffValue(false);
                    isShowGift.postDiffValue(false);
                    break;
                case 2:
                    isShowHangUp.postDiffValue(true);
                    // Elapsed time is server time minus count start. For example, 125000 - 65000
                    // gives 60000. With no start time, the clock stays hidden at 0.
                    if(callBean.getCountStartTime() != null){
                        isShowTime.postDiffValue(true);
                        time.postDiffValue(CommonRepository.getInstance().getServerTime() - callBean.getCountStartTime());
                        startTimeTimer();
                    }else{
                        isShowTime.postDiffValue(false);
                        time.postDiffValue(0L);
                    }
                    // Quiet, speaker, game and gift controls appear only once the other side has
                    // joined.
                    if(callBean.getIsOtherJoined()){
                        isShowTip.postDiffValue(false);
                        tip.postDiffValue(null);
                        isShowQuiet.postDiffValue(true);
                        isShowSpeaker.postDiffValue(true);
                        isShowGame.postDiffValue(true);
                        isShowGift.postDiffValue(true);
                    }else{
                        isShowTip.postDiffValue(true);
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.postDiffValue(false);
                        isShowSpeaker.postDiffValue(false);
                        isShowGame.postDiffValue(false);
                        isShowGift.postDiffValue(false);
                    }
                    isQuietOn.postDiffValue(callBean.getIsQuietOn());
                    isSpeakerOn.postDiffValue(callBean.getIsSpeakerOn());
                    break;
                // Same layout as state 2, but the timer is not restarted, so the shown time stays
                // fixed.
                case 3:
                    isShowHangUp.postDiffValue(true);
                    if(callBean.getCountStartTime() != null){
                        isShowTime.postDiffValue(true);
                        time.postDiffValue(CommonRepository.getInstance().getServerTime() - callBean.getCountStartTime());
                    }else{
                        isShowTime.postDiffValue(false);
                        time.postDiffValue(0L);
                    }
                    if(callBean.getIsOtherJoined()){
                        isShowTip.postDiffValue(false);
                        tip.postDiffValue(null);
                        isShowQuiet.postDiffValue(true);
                        isShowSpeaker.postDiffValue(true);
                        isShowGame.postDiffValue(true);
                        isShowGift.postDiffValue(true);
                    }else{
                        isShowTip.postDiffValue(true);
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.postDiffValue(false);
                        isShowSpeaker.postDiffValue(false);
                        isShowGame.postDiffValue(false);
                        isShowGift.postDiffValue(false);
                    }
                    isQuietOn.postDiffValue(callBean.getIsQuietOn());
                    isSpeakerOn.postDiffValue(callBean.getIsSpeakerOn());
                    break;
                // Any other state is unexpected and goes to CommonUtil.debugThrow.
                default:
                    CommonUtil.debugThrow("Wrong state: " + state);
                    break;
            }
        }
    }

    @Override
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event) {
        if(mRealUser == null){
            return;
        }
        final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        // Only gifts between self and the real user are kept, in either direction.
        if(!(event.getData().getSender().getUserId() == selfUserId && event.getData().getReceiver().getUserId() == mRealUser.getUserId())
                && !(event.getData().getSender().getUserId() == mRealUser.getUserId() && event.getData().getReceiver().getUserId() == selfUserId)){
            return;
        }

        final ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if(config == null){
            return;
        }
        // Gifts missing from the local config are dropped, as is every gift when no config is
        // loaded.
        if(config.getGiftById(event.getData().getGift().getId()) == null){
            return;
        }

        // The real user is swapped for mOther so the gift display matches the user on this screen.
        // All other fields are copied unchanged.
        final VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        if(event.getData().getSender().getUserId() == mRealUser.getUserId()){
            data.setSender(mOther);
            data.setReceiver(event.getData().getReceiver());
        }else{
            data.setSender(event.getData().getSender());
            data.setReceiver(mOther);
        }
        data.setGift(event.getData().getGift());
        data.setAmount(event.getData().getAmount());
        data.setPrice(event.getData().getPrice());
        data.setLottery(event.getData().getLottery());
        data.setSrcGift(event.getData().getSrcGift());
        data.setMessageId(event.getData().getMessageId());
        data.setForceBigLottery(event.getData().getForceBigLottery());
        final VoiceRoomGiftSentEvent mEvent = new VoiceRoomGiftSentEvent();
        mEvent.setType(event.getType());
        mEvent.setTime(event.getTime());
        mEvent.setData(data);
        giftModel.onRewardGift(mEvent);
    }

    /**
     * Delivered on the main thread. It stores who actually answered, then redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify){
        mRealUser = notify.getData().getUser();
        updateDetail();
    }
}

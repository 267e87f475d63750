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
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 预约机器人-直接通话-视频房
 */
public class CallRobotDirectVideoRoomViewModel extends CallVideoRoomViewModel{
    /**
     * Stays null until the call-success notification names the user actually on the line; gift
     * sending and gift display both depend on it.
     */
    private @Nullable TUser mRealUser;

    /**
     * Registers on the match repository's bus so that onMoLiaoCallSuccess receives the
     * call-success notification.
     */
    public CallRobotDirectVideoRoomViewModel(@NonNull TUser other) {
        super(other);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Unregistering here pairs with the constructor. Without it, the bus keeps this cleared model
     * and still delivers notifications that post UI state.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * While a match is still pending, hanging up cancels the match and redraws from the remaining
     * state. Once the match is gone, it leaves the call room instead.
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
            return MoLiaoCallVideoRoomRepository.getInstance().leaveRoom();
        }
    }

    /**
     * Fails at once until the real user is known, because the gift must go to that user's id and
     * not to the one shown on screen.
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
     * Stops the call timer first, so that only the connected state with a known start time
     * restarts it. Every other state leaves the clock still.
     */
    @Override
    protected void updateDetail() {
        stopTimeTimer();
        final MoLiaoMatchDetailBean matchBean = MoLiaoMatchRepository.getInstance().getDetail();
        // A pending match takes priority over the room state. The screen shows only the waiting
        // tip and hang-up until the match clears.
        if(matchBean != null){
            isShowName.postDiffValue(true);
            isShowTip.postDiffValue(true);
            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
            isShowTime.postDiffValue(false);
            time.postDiffValue(0L);
            isShowQuiet.postDiffValue(false);
            isQuietOn.postDiffValue(false);
            isShowHangUp.postDiffValue(true);
            isShowSwitchCamera.postDiffValue(false);
            isShowGame.postDiffValue(false);
            isShowGift.postDiffValue(false);
            canDragFloating.postDiffValue(false);
            floatingShape.postDiffValue(0);
        }else{
            final int state = MoLiaoCallVideoRoomRepository.getInstance().getState();
            final MoLiaoCallVideoRoomDetailBean callBean = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
            switch(state){
                // State 0 closes the video room screen and everything opened above it.
                case 0:
                    RouterUtil.getInstance().finishCallVideoRoomAndTops(ActivityUtils.getTopActivity());
                    break;
                case 1:
                    isShowName.postDiffValue(true);
                    isShowTip.postDiffValue(true);
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                    isShowQuiet.postDiffValue(false);
                    isQuietOn.postDiffValue(false);
                    isShowHangUp.postDiffValue(true);
                    isShowSwitchCamera.postDiffValue(false);
                    isShowGame.postDiffValue(false);
                    isShowGift.postDiffValue(false);
                    canDragFloating.postDiffValue(false);
                    floatingShape.postDiffValue(0);
                    break;
                case 2:
                    // Elapsed time is server time minus count start. For example, 125000 - 65000
                    // gives 60000, in whatever unit both values use. With no start time yet, the
                    // clock stays hidden at 0.
                    if(callBean.getCountStartTime() != null){
                        isShowTime.postDiffValue(true);
                        time.postDiffValue(CommonRepository.getInstance().getServerTime() - callBean.getCountStartTime());
                        startTimeTimer();
                    }else{
                        isShowTime.postDiffValue(false);
                        time.postDiffValue(0L);
                    }
                    isShowHangUp.postDiffValue(true);
                    // Controls, gift, game and draggable floating view appear only after the first
                    // remote video frame is decoded. Until then the name and waiting tip stay up.
                    if(callBean.getIsFirstRemoteVideoDecoded()){
                        isShowName.postDiffValue(false);
                        isShowTip.postDiffValue(false);
                        tip.postDiffValue(null);
                        isShowQuiet.postDiffValue(true);
                        isShowSwitchCamera.postDiffValue(true);
                        isShowGame.postDiffValue(true);
                        isShowGift.postDiffValue(true);
                        canDragFloating.postDiffValue(true);
                        floatingShape.postDiffValue(1);
                    }else{
                        isShowTip.postDiffValue(true);
                        isShowName.postDiffValue(true);
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.postDiffValue(false);
                        isShowSwitchCamera.postDiffValue(false);
                        isShowGame.postDiffValue(false);
                        isShowGift.postDiffValue(false);
                        canDragFloating.postDiffValue(false);
                        floatingShape.postDiffValue(0);
                    }
                    isQuietOn.postDiffValue(callBean.getIsQuietOn());
                    break;
                // State 3 shows the same layout as state 2, but the timer is not restarted, so the
                // shown time stays fixed at the value computed here.
                case 3:
                    if(callBean.getCountStartTime() != null){
                        isShowTime.postDiffValue(true);
                        time.postDiffValue(CommonRepository.getInstance().getServerTime() - callBean.getCountStartTime());
                    }else{
                        isShowTime.postDiffValue(false);
                        time.postDiffValue(0L);
                    }
                    isShowHangUp.postDiffValue(true);
                    if(callBean.getIsFirstRemoteVideoDecoded()){
                        isShowName.postDiffValue(false);
                        isShowTip.postDiffValue(false);
                        tip.postDiffValue(null);
                        isShowQuiet.postDiffValue(true);
                        isShowSwitchCamera.postDiffValue(true);
                        isShowGame.postDiffValue(true);
                        isShowGift.postDiffValue(true);
                        canDragFloating.postDiffValue(true);
                        floatingShape.postDiffValue(1);
                    }else{
                        isShowName.postDiffValue(true);
                        isShowTip.postDiffValue(true);
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.postDiffValue(false);
                        isShowSwitchCamera.postDiffValue(false);
                        isShowGame.postDiffValue(false);
                        isShowGift.postDiffValue(false);
                        canDragFloating.postDiffValue(false);
                        floatingShape.postDiffValue(0);
                    }
                    isQuietOn.postDiffValue(callBean.getIsQuietOn());
                    break;
                // Any other state is unexpected and goes to CommonUtil.debugThrow.
                default:
                    CommonUtil.debugThrow("Wrong state: " + state);
                    break;
            }
        }
    }

    /**
     * Gift events are ignored until the real user is known.
     */
    @Override
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event) {
        if(mRealUser == null){
            return;
        }
        final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        // Only gifts between self and the real user are kept, in either direction. All others
        // belong to someone else.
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

        // A copy of the event is built with the real user replaced by mOther, so the gift
        // animation shows the user this screen was opened for. Every other field is carried over
        // unchanged.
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
     * Delivered on the main thread. It records who actually answered, then redraws so the call
     * state is picked up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify){
        mRealUser = notify.getData().getUser();
        updateDetail();
    }
}

package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen model for a direct voice call. It maps the call state, and once connected the room state,
 * onto the UI flags. It refreshes on call-success and call-refused notifications.
 */
public class CallDirectVoiceRoomViewModel extends CallVoiceRoomViewModel
{

    public CallDirectVoiceRoomViewModel(TUser user)
    {
        super(user);
        // Paired with the unregister in onCleared, so a cleared model stops receiving
        // notifications.
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public Single<Boolean> hangup()
    {
        int state = MoLiaoCallRepository.getInstance().getState();
        switch (state)
        {
            // still calling: cancel the call
            case 1:
                // The refresh runs on the main thread because it may finish activities.
                return MoLiaoCallRepository.getInstance().cancel()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(it -> updateDetail());
            // call connected: leave the room
            case 0:
                // No refresh is chained here, unlike the cancel path.
                return MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom();
            default:
                CommonUtil.debugThrow("Wrong state: " + state);
                // An unknown state yields a failed Single instead of a value.
                return Single.error(new Throwable("Wrong state: " + state));
        }
    }

    @Override
    protected void updateDetail()
    {
        // The clock is stopped first. Only room state 2 with a start time restarts it.
        stopTimeTimer();
        int state = MoLiaoCallRepository.getInstance().getState();
        switch (state)
        {
            // While calling, only the waiting tip and hang-up are visible. Mute and speaker both
            // read as off.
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
            case 0:
                int roomState = MoLiaoCallVoiceRoomRepository.getInstance().getState();
                switch (roomState)
                {
                    case 0:
                        // Room state 0 closes the call room screen and everything above it.
                        RouterUtil.getInstance().finishCallVoiceRoomAndTops(ActivityUtils.getTopActivity());
                        break;
                    case 1:
                        // Room state 1 shows the same waiting layout as the calling state.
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
                    case 3:
                        isShowHangUp.postDiffValue(true);

                        MoLiaoCallVoiceRoomDetailBean jDetail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
                        if (jDetail.getCountStartTime() != null)
                        {
                            isShowTime.postDiffValue(true);
                            // A static elapsed value. For example, 125000 minus 65000 gives 60000
                            // ms. No timer starts in state 3.
                            time.postDiffValue(CommonRepository.getInstance().getServerTime() - jDetail.getCountStartTime());
                        } else
                        {
                            isShowTime.postDiffValue(false);
                            time.postDiffValue(0L);
                        }

                        // Mute, speaker, game and gift controls appear only once the other side
                        // has joined.
                        if (jDetail.getIsOtherJoined())
                        {
                            isShowTip.postDiffValue(false);
                            tip.postDiffValue(null);

                            isShowQuiet.postDiffValue(true);

                            isShowSpeaker.postDiffValue(true);

                            isShowGame.postDiffValue(true);

                            isShowGift.postDiffValue(true);
                        } else
                        {
                            isShowTip.postDiffValue(true);
                            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));

                            isShowQuiet.postDiffValue(false);

                            isShowSpeaker.postDiffValue(false);

                            isShowGame.postDiffValue(false);

                            isShowGift.postDiffValue(false);
                        }

                        // Mute and speaker flags follow the room detail whether or not the other
                        // side has joined.
                        isQuietOn.postDiffValue(jDetail.getIsQuietOn());
                        isSpeakerOn.postDiffValue(jDetail.getIsSpeakerOn());
                        break;
                    case 2:
                        isShowHangUp.postDiffValue(true);

                        MoLiaoCallVoiceRoomDetailBean iDetail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
                        if (iDetail.getCountStartTime() != null)
                        {
                            isShowTime.postDiffValue(true);
                            time.postDiffValue(CommonRepository.getInstance().getServerTime() - iDetail.getCountStartTime());
                            // State 2 is the only place the elapsed-time clock keeps running.
                            startTimeTimer();
                        } else
                        {
                            isShowTime.postDiffValue(false);
                            time.postDiffValue(0L);
                        }

                        if (iDetail.getIsOtherJoined())
                        {
                            isShowTip.postDiffValue(false);
                            tip.postDiffValue(null);

                            isShowQuiet.postDiffValue(true);

                            isShowSpeaker.postDiffValue(true);

                            isShowGame.postDiffValue(true);

                            isShowGift.postDiffValue(true);
                        } else
                        {
                            isShowTip.postDiffValue(true);
                            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));

                            isShowQuiet.postDiffValue(false);

                            isShowSpeaker.postDiffValue(false);

                            isShowGame.postDiffValue(false);

                            isShowGift.postDiffValue(false);
                        }

                        isQuietOn.postDiffValue(iDetail.getIsQuietOn());
                        isSpeakerOn.postDiffValue(iDetail.getIsSpeakerOn());
                        break;
                    default:
                        CommonUtil.debugThrow("Wrong state: " + roomState);
                        break;
                }
                break;
            default:
                CommonUtil.debugThrow("Wrong state: " + state);
                break;
        }
    }

    /**
     * Delivered on the main thread, as updateDetail may finish activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify)
    {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefused(MoLiaoCallRefusedNotify notify)
    {
        // The toast is shown before the refresh, which may close the screen.
        toast(Utils.getApp().getString(R.string.app_call_direct_refused));
        updateDetail();
    }
}

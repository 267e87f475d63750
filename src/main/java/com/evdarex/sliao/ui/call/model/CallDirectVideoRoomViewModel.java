package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen model for a direct video call. It maps the call state, and once connected the room state,
 * onto the UI flags. It refreshes on call-success and call-refused notifications.
 */
public class CallDirectVideoRoomViewModel extends CallVideoRoomViewModel
{
    public CallDirectVideoRoomViewModel(TUser user)
    {
        super(user);
        // Registered for the whole life of the model and unregistered in onCleared. Without the
        // unregister, the bus would keep delivering to a cleared model.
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
                return MoLiaoCallVideoRoomRepository.getInstance().leaveRoom();
            default:
                CommonUtil.debugThrow("Wrong state: " + state);
                // An unknown state yields a failed Single, so callers always get an error rather
                // than a value.
                return Single.error(new Throwable("Wrong state: " + state));
        }
    }

    @Override
    protected void updateDetail()
    {
        // The clock is stopped first. Only room state 2 with a start time restarts it, so every
        // other state leaves it stopped.
        stopTimeTimer();
        int state = MoLiaoCallRepository.getInstance().getState();
        switch (state)
        {
            // While calling, only the name, the waiting tip and hang-up are visible. The floating
            // view stays fixed in shape 0.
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
            case 0:
                int roomState = MoLiaoCallVideoRoomRepository.getInstance().getState();
                switch (roomState)
                {
                    case 0:
                        // Room state 0 closes the call room screen and everything above it.
                        RouterUtil.getInstance().finishCallVideoRoomAndTops(ActivityUtils.getTopActivity());
                        break;
                    case 1:
                        // Room state 1 shows the same waiting layout as the calling state.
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
                    case 3:
                        MoLiaoCallVideoRoomDetailBean jDetail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
                        if (jDetail.getCountStartTime() != null)
                        {
                            isShowTime.postDiffValue(true);
                            // Elapsed time is shown once but not ticked, since only state 2 starts
                            // the timer. For example, server time 125000 minus start 65000 gives
                            // 60000 ms.
                            time.postDiffValue(CommonRepository.getInstance().getServerTime() - jDetail.getCountStartTime());
                        } else
                        {
                            isShowTime.postDiffValue(false);
                            time.postDiffValue(0L);
                        }

                        isShowHangUp.postDiffValue(true);

                        // In-call controls, the draggable floating view and shape 1 appear only
                        // after the first remote video frame is decoded. Until then the waiting
                        // tip stays.
                        if (jDetail.getIsFirstRemoteVideoDecoded())
                        {
                            isShowName.postDiffValue(false);

                            isShowTip.postDiffValue(false);
                            tip.postDiffValue(null);

                            isShowQuiet.postDiffValue(true);

                            isShowSwitchCamera.postDiffValue(true);

                            isShowGame.postDiffValue(true);

                            isShowGift.postDiffValue(true);

                            canDragFloating.postDiffValue(true);
                            floatingShape.postDiffValue(1);
                        } else
                        {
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

                        // The quiet flag follows the room detail whether or not video has arrived.
                        isQuietOn.postDiffValue(jDetail.getIsQuietOn());
                        break;
                    case 2:
                        MoLiaoCallVideoRoomDetailBean iDetail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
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

                        isShowHangUp.postDiffValue(true);

                        if (iDetail.getIsFirstRemoteVideoDecoded())
                        {
                            isShowName.postDiffValue(false);

                            isShowTip.postDiffValue(false);
                            tip.postDiffValue(null);

                            isShowQuiet.postDiffValue(true);

                            isShowSwitchCamera.postDiffValue(true);

                            isShowGame.postDiffValue(true);

                            isShowGift.postDiffValue(true);

                            canDragFloating.postDiffValue(true);
                            floatingShape.postDiffValue(1);
                        } else
                        {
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

                        isQuietOn.postDiffValue(iDetail.getIsQuietOn());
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

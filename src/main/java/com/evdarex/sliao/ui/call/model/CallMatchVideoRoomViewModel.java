package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;

import io.reactivex.Single;

/**
 * View model for a video call room opened from matching. State and detail come from
 * MoLiaoCallVideoRoomRepository.
 */
public class CallMatchVideoRoomViewModel extends CallVideoRoomViewModel {

    public CallMatchVideoRoomViewModel(TUser user) {
        super(user);
    }

    /**
     * Hanging up leaves the room through the repository. The Single emits the repository's result.
     */
    @Override
    public Single<Boolean> hangup() {
        return MoLiaoCallVideoRoomRepository.getInstance().leaveRoom();
    }

    /**
     * The timer is stopped first. Only state 2 with a known count start time restarts it, so every
     * other state leaves the shown time frozen or hidden.
     */
    @Override
    protected void updateDetail() {
        stopTimeTimer();
        final int state = MoLiaoCallVideoRoomRepository.getInstance().getState();
        // Detail is read without a null check in states 2 and 3, so the repository must supply one
        // in those states.
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        switch (state) {
            // State 0 means the room is gone. This closes the call room and any screens above it,
            // and posts no values.
            case 0:
                RouterUtil.getInstance().finishCallVideoRoomAndTops(ActivityUtils.getTopActivity());
                break;
            // State 1 is waiting. Only the name, the waiting tip and hang-up show. Quiet is reset
            // to off and the floating view is fixed with shape 0.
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
                // A null count start time means counting has not begun. Elapsed time is server
                // time minus start, for example 125000 - 120000 = 5000.
                if (detail.getCountStartTime() != null) {
                    isShowTime.postDiffValue(true);
                    time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                    startTimeTimer();
                } else {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                isShowHangUp.postDiffValue(true);
                // Once the first remote frame is decoded, the full call layout shows: all
                // controls, a draggable floating view with shape 1, and no name or tip.
                if (detail.getIsFirstRemoteVideoDecoded()) {
                    isShowName.postDiffValue(false);
                    isShowTip.postDiffValue(false);
                    tip.postDiffValue(null);
                    isShowQuiet.postDiffValue(true);
                    isShowSwitchCamera.postDiffValue(true);
                    isShowGame.postDiffValue(true);
                    isShowGift.postDiffValue(true);
                    canDragFloating.postDiffValue(true);
                    floatingShape.postDiffValue(1);
                } else {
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
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                break;
            // Same layout as state 2, but the timer is not restarted, so the elapsed time stays at
            // the value computed here.
            case 3:
                if (detail.getCountStartTime() != null) {
                    isShowTime.postDiffValue(true);
                    time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                } else {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                isShowHangUp.postDiffValue(true);
                if (detail.getIsFirstRemoteVideoDecoded()) {
                    isShowName.postDiffValue(false);
                    isShowTip.postDiffValue(false);
                    tip.postDiffValue(null);
                    isShowQuiet.postDiffValue(true);
                    isShowSwitchCamera.postDiffValue(true);
                    isShowGame.postDiffValue(true);
                    isShowGift.postDiffValue(true);
                    canDragFloating.postDiffValue(true);
                    floatingShape.postDiffValue(1);
                } else {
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
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                break;
            // An unknown state is only reported, and the posted values stay as they were.
            default:
                CommonUtil.debugThrow("Wrong state: " + state);
        }
    }
}

package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;

import io.reactivex.Single;

/**
 * View model for a voice call room opened from matching. State and detail come from
 * MoLiaoCallVoiceRoomRepository.
 */
public class CallMatchVoiceRoomViewModel extends CallVoiceRoomViewModel {

    public CallMatchVoiceRoomViewModel(TUser user) {
        super(user);
    }

    @Override
    public Single<Boolean> hangup() {
        return MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom();
    }

    /**
     * The timer is stopped first. Only state 2 with a known count start time restarts it.
     */
    @Override
    protected void updateDetail() {
        stopTimeTimer();
        final int state = MoLiaoCallVoiceRoomRepository.getInstance().getState();
        // Detail is read without a null check in states 2 and 3, so it must be non-null then.
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        switch (state) {
            // State 0 means the room is gone. This closes the call room and screens above it, and
            // posts no values.
            case 0:
                RouterUtil.getInstance().finishCallVoiceRoomAndTops(ActivityUtils.getTopActivity());
                break;
            // State 1 is waiting. Only the tip and hang-up show, and quiet and speaker are both
            // reset to off.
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
                // A null count start time hides the timer. Elapsed time is server time minus
                // start, for example 90000 - 60000 = 30000.
                if (detail.getCountStartTime() != null) {
                    isShowTime.postDiffValue(true);
                    time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                    startTimeTimer();
                } else {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                // The call controls appear only after the other side has joined. Until then the
                // waiting tip stays.
                if (detail.getIsOtherJoined()) {
                    isShowTip.postDiffValue(false);
                    tip.postDiffValue(null);
                    isShowQuiet.postDiffValue(true);
                    isShowSpeaker.postDiffValue(true);
                    isShowGame.postDiffValue(true);
                    isShowGift.postDiffValue(true);
                } else {
                    isShowTip.postDiffValue(true);
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    isShowQuiet.postDiffValue(false);
                    isShowSpeaker.postDiffValue(false);
                    isShowGame.postDiffValue(false);
                    isShowGift.postDiffValue(false);
                }
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                isSpeakerOn.postDiffValue(detail.getIsSpeakerOn());
                break;
            // Same layout as state 2, but without restarting the timer, so the shown time does not
            // advance.
            case 3:
                isShowHangUp.postDiffValue(true);
                if (detail.getCountStartTime() != null) {
                    isShowTime.postDiffValue(true);
                    time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                } else {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                if (detail.getIsOtherJoined()) {
                    isShowTip.postDiffValue(false);
                    tip.postDiffValue(null);
                    isShowQuiet.postDiffValue(true);
                    isShowSpeaker.postDiffValue(true);
                    isShowGame.postDiffValue(true);
                    isShowGift.postDiffValue(true);
                } else {
                    isShowTip.postDiffValue(true);
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    isShowQuiet.postDiffValue(false);
                    isShowSpeaker.postDiffValue(false);
                    isShowGame.postDiffValue(false);
                    isShowGift.postDiffValue(false);
                }
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                isSpeakerOn.postDiffValue(detail.getIsSpeakerOn());
                break;
            // An unknown state is only reported, and the posted values stay unchanged.
            default:
                CommonUtil.debugThrow("Wrong state: " + state);
        }
    }
}

package com.evdarex.sliao.ui.match.room.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceMatchRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceMatchRoomLeavedEvent;
import com.evdarex.datacenter.notify.RoomMatchClientNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.RoomMatchCountStartedNotify;
import com.evdarex.datacenter.notify.RoomMatchRoomClosedNotify;
import com.evdarex.datacenter.notify.RoomMatchSettledNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceMatchRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceMatchRoomInfoBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.ToastViewModel;

import io.reactivex.Single;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Mirrors the repository's current voice match room into LiveData. State is 2 when there is no
 * room, 1 once counting has started (countStartTime > 0), and 0 otherwise.
 */
public class MatchRoomViewModel extends ToastViewModel {
    private final DiffMutableLiveData<Integer> mState;
    private TimerTask mDurationTimerTask;
    private final DiffMutableLiveData<Long> mDuration;
    private final DiffMutableLiveData<Boolean> mIsMicOff;
    private final DiffMutableLiveData<TUser> mSelfInfo;
    private final DiffMutableLiveData<TUser> mOtherInfo;
    private final DiffMutableLiveData<Boolean> mIsShowNotEnoughMoney;
    private final DiffMutableLiveData<Boolean> mIsShowNotEnoughMoneyDialog;
    private final MutableLiveData<RoomMatchSettledNotify.RoomMatchSettledData> mSettledInfo;
    private final MutableLiveData<RoomMatchRoomClosedNotify.RoomMatchRoomClosedData> mClosedInfo;
    private VoiceMatchRoomInfoBean mRoomInfo;
    private final Timer mTimer;

    public MatchRoomViewModel() {
        mState = new DiffMutableLiveData<>(0);
        mDuration = new DiffMutableLiveData<>(0L);
        mIsMicOff = new DiffMutableLiveData<>(false);
        mSelfInfo = new DiffMutableLiveData<>();
        mOtherInfo = new DiffMutableLiveData<>();
        mIsShowNotEnoughMoney = new DiffMutableLiveData<>(false);
        mIsShowNotEnoughMoneyDialog = new DiffMutableLiveData<>(false);
        mSettledInfo = new MutableLiveData<>();
        mClosedInfo = new MutableLiveData<>();
        mTimer = new Timer();


        // Subscribing here means the handlers below fire for this instance until onCleared
        // unregisters it.
        VoiceMatchRoomRepository.getInstance().getEventBus().register(this);

        updateRoomInfo(VoiceMatchRoomRepository.getInstance().getCurrentRoomInfo());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        VoiceMatchRoomRepository.getInstance().getEventBus().unregister(this);
        // This cancels the Timer and any scheduled duration task, so no tick posts after clearing.
        mTimer.cancel();
    }

    public DiffMutableLiveData<Integer> getState() {
        return mState;
    }

    public DiffMutableLiveData<Long> getDuration() {
        return mDuration;
    }

    public DiffMutableLiveData<Boolean> getIsMicOff() {
        return mIsMicOff;
    }

    public DiffMutableLiveData<TUser> getSelfInfo() {
        return mSelfInfo;
    }

    public DiffMutableLiveData<TUser> getOtherInfo() {
        return mOtherInfo;
    }

    public DiffMutableLiveData<Boolean> getIsShowNotEnoughMoney() {
        return mIsShowNotEnoughMoney;
    }

    public DiffMutableLiveData<Boolean> getIsShowNotEnoughMoneyDialog() {
        return mIsShowNotEnoughMoneyDialog;
    }

    public MutableLiveData<RoomMatchSettledNotify.RoomMatchSettledData> getSettledInfo() {
        return mSettledInfo;
    }

    public MutableLiveData<RoomMatchRoomClosedNotify.RoomMatchRoomClosedData> getClosedInfo() {
        return mClosedInfo;
    }

    public VoiceMatchRoomInfoBean getRoomInfo() {
        return mRoomInfo;
    }

    public void switchMic() {
        if (mRoomInfo != null) {
            // The choice follows the room info's mic flag. The LiveData changes only when the
            // repository call succeeds; errors are shown as a toast.
            if (mRoomInfo.getIsMicOff()) {
                VoiceMatchRoomRepository.getInstance().openMic()
                        .subscribe(d -> mIsMicOff.postDiffValue(false),
                                this::toast);
            } else {
                VoiceMatchRoomRepository.getInstance().closeMic()
                        .subscribe(d -> mIsMicOff.postDiffValue(true),
                                this::toast);
            }
        }
    }

    public Single<Boolean> leaveRoom() {
        return VoiceMatchRoomRepository.getInstance().leaveRoom();
    }

    public void hideNotEnoughMoneyDialog() {
        mIsShowNotEnoughMoneyDialog.postDiffValue(false);
    }

    private void updateRoomInfo(@Nullable VoiceMatchRoomInfoBean roomInfo) {
        // This is a reference comparison. Getting the same non-null instance again is a no-op, so a
        // running timer is not restarted.
        if (mRoomInfo == roomInfo && roomInfo != null) {
            return;
        }
        // The old room's timer is stopped before the swap, so its ticks never add to the new
        // room's duration.
        stopDurationTimer();
        mRoomInfo = roomInfo;
        if (mRoomInfo == null) {
            mState.postDiffValue(2);
            return;
        }
        if (mRoomInfo.getCountStartTime() > 0) {
            mState.postDiffValue(1);
            startDuration();
        } else {
            mState.postDiffValue(0);
            mDuration.postDiffValue(0L);
        }
        mIsMicOff.postDiffValue(mRoomInfo.getIsMicOff());
        mSelfInfo.postDiffValue(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        mOtherInfo.postDiffValue(mRoomInfo.getUser());

    }

    private void startDuration() {
        long countStartTime = mRoomInfo.getCountStartTime();
        long serverTime = CommonRepository.getInstance().getServerTime();
        // Elapsed time is server clock minus the server-side start time, both in ms. For example,
        // a start of 1000000 and server time of 1065000 gives 65000, which shows as 0:01:05.
        long count = serverTime - countStartTime;
        mDuration.postDiffValue(count);

        startDurationTimer();
    }

    private void startDurationTimer() {
        // Only one task may tick at a time; a second one would double the rate of increase.
        stopDurationTimer();
        mDurationTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick adds 1000 to the last value. A missing value is treated as 0.
                Long duration = mDuration.getDiffValue();
                long newDuration = duration == null ? 0 : duration;
                newDuration += 1000;
                mDuration.postDiffValue(newDuration);
            }
        };
        // The first tick fires after one second, then once every second.
        mTimer.schedule(mDurationTimerTask, 1000, 1000);
    }

    private void stopDurationTimer() {
        if (mDurationTimerTask != null) {
            mDurationTimerTask.cancel();
            mDurationTimerTask = null;
        }
    }



    /*event*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceMatchRoomJoined(VoiceMatchRoomJoinedEvent voiceMatchRoomJoinedEvent) {
        updateRoomInfo(voiceMatchRoomJoinedEvent.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceMatchRoomLeaved(VoiceMatchRoomLeavedEvent voiceMatchRoomLeavedEvent) {
        // The room is cleared first, which stops the timer and posts state 2, before the close
        // data is published for the dialog.
        updateRoomInfo(null);
        mClosedInfo.postValue(voiceMatchRoomLeavedEvent.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomMatchCountStarted(RoomMatchCountStartedNotify notify) {
        // This restarts the count from the server-based elapsed time rather than resuming the
        // local ticks.
        mState.postDiffValue(1);
        startDuration();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomMatchClientNotEnoughMoney(RoomMatchClientNotEnoughMoneyNotify notify) {
        // This is ignored when there is no room. The server side gets an inline notice, and the
        // client side gets a dialog that it hides through hideNotEnoughMoneyDialog.
        if (mRoomInfo != null) {
            if (mRoomInfo.getIsServer()) {
                mIsShowNotEnoughMoney.postDiffValue(true);
            } else {
                mIsShowNotEnoughMoneyDialog.postDiffValue(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomMatchSettled(RoomMatchSettledNotify notify) {
        // Settlement data is forwarded only on the server side.
        if (mRoomInfo != null && mRoomInfo.getIsServer()) {
            mSettledInfo.postValue(notify.getData());
        }
    }
}

package com.evdarex.sliao.ui.room.model;

import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.datacenter.notify.RoomPKPunishmentChangedNotify;
import com.evdarex.datacenter.notify.RoomPKStateChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import io.reactivex.Single;

import java.util.Objects;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adds PK state to the room model. Phase, label, countdown, result and scores are rebuilt from
 * mRoomDetail after every update or refresh and on PK notifications.
 */
public class RoomViewModel extends NormalRoomViewModel
{
    private DiffMutableLiveData<Integer> pkState;//PK状态
    private DiffMutableLiveData<Integer> pkStateName;//PK状态名字
    private DiffMutableLiveData<String> pkPunish;//PK惩罚内容
    private DiffMutableLiveData<Long> pkStateCountdown;//PK状态倒计时
    private DiffMutableLiveData<Integer> pkResult;//PK结果
    private DiffMutableLiveData<Long> pkRedScore;//PK红方分数
    private DiffMutableLiveData<Long> pkBlueScore;//PK蓝方分数
    private TimerTask mPKTimerTask;

    @Override
    protected void initProperties()
    {
        super.initProperties();
        pkState = new DiffMutableLiveData<>();
        pkStateName = new DiffMutableLiveData<>();
        pkPunish = new DiffMutableLiveData<>();
        // Countdown and scores start at 0, not null, so the timer's requireNonNull read and score
        // observers always see a number.
        pkStateCountdown = new DiffMutableLiveData<>(0L);
        pkResult = new DiffMutableLiveData<>();
        pkRedScore = new DiffMutableLiveData<>(0L);
        pkBlueScore = new DiffMutableLiveData<>(0L);
    }

    @Override
    protected void clearInternal()
    {
        super.clearInternal();
        // Cancel the countdown task so it stops posting after the model is cleared.
        stopPKTimer();
    }

    public DiffMutableLiveData<Integer> getPkState()
    {
        return pkState;
    }

    public DiffMutableLiveData<Integer> getPkStateName()
    {
        return pkStateName;
    }

    public DiffMutableLiveData<String> getPkPunish()
    {
        return pkPunish;
    }

    public DiffMutableLiveData<Long> getPkStateCountdown()
    {
        return pkStateCountdown;
    }

    public DiffMutableLiveData<Integer> getPkResult()
    {
        return pkResult;
    }

    public DiffMutableLiveData<Long> getPkRedScore()
    {
        return pkRedScore;
    }

    public DiffMutableLiveData<Long> getPkBlueScore()
    {
        return pkBlueScore;
    }

    public Single<Boolean> startPKReady()
    {
        return VoiceRoomRepository.getInstance().startPKReady();
    }

    public Single<Boolean> cancelPKReady()
    {
        return VoiceRoomRepository.getInstance().cancelPKReady();
    }

    public Single<Boolean> startPK()
    {
        return VoiceRoomRepository.getInstance().startPK();
    }

    public Single<Boolean> stopPK()
    {
        return VoiceRoomRepository.getInstance().stopPK();
    }

    @Override
    protected void beforeUpdateRoomDetail()
    {
        super.beforeUpdateRoomDetail();
        // Stop the running countdown before the detail is replaced. afterUpdateRoomDetail starts
        // it again if the new phase still has time left.
        stopPKTimer();
    }

    @Override
    protected void afterUpdateRoomDetail()
    {
        super.afterUpdateRoomDetail();
        // Every update method reads mRoomDetail.getPk(), so mRoomDetail and its pk must be
        // non-null here.
        updatePkState();
        updatePkStateName();
        updatePkPunish();
        updatePkStateCountdown();
        updatePkResult();
        updatePKScore();
    }

    @Override
    protected void beforeRefreshRoomDetail()
    {
        super.beforeRefreshRoomDetail();
        stopPKTimer();
    }

    @Override
    protected void afterRefreshRoomDetail()
    {
        super.afterRefreshRoomDetail();
        updatePkState();
        updatePkStateName();
        updatePkPunish();
        updatePkStateCountdown();
        updatePkResult();
        updatePKScore();
    }

    private void startPKTimer()
    {
        // Cancel any earlier task first so that only one task decrements the countdown. Two tasks
        // would take 2000 per second.
        stopPKTimer();

        mPKTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // The tick runs on the timer thread, and the read, decrement and post happen on
                // the UI thread. Example: 2500, then 1500, then 500, then 0 (clamped by max), and
                // the task then cancels itself.
                ThreadUtils.runOnUiThread(()->{
                    long newCountdown = Math.max(Objects.requireNonNull(pkStateCountdown.getDiffValue()) - 1000, 0);
                    pkStateCountdown.postDiffValue(newCountdown);
                    if (newCountdown == 0)
                        stopPKTimer();
                });
            }
        };

        // The first tick comes one second after start, then one every second, on the inherited
        // mTimer.
        mTimer.schedule(mPKTimerTask, 1000, 1000);
    }

    private void stopPKTimer()
    {
        if (mPKTimerTask != null)
        {
            mPKTimerTask.cancel();
            mPKTimerTask = null;
        }
    }

    private void updatePkState()
    {
        // Phases 0 to 3 are handled. Any other value makes the name, countdown and score updates
        // throw Error.
        pkState.postDiffValue(mRoomDetail.getPk().getPhase());
    }

    private void updatePkStateName()
    {
        final int stringRes;
        switch (mRoomDetail.getPk().getPhase())
        {
            // 0 means there is no label string for this phase.
            case 0:
                stringRes = 0;
                break;
            case 1:
                stringRes = R.string.app_room_pk_state_ready;
                break;
            case 2:
                stringRes = R.string.app_room_pk_state_pk;
                break;
            case 3:
                // In phase 3 the result must be non-null. A result of 0 picks the closing label;
                // any other value picks the punish label.
                int result = Objects.requireNonNull(mRoomDetail.getPk().getResult());
                if (result == 0)
                    stringRes = R.string.app_room_pk_state_closing;
                else
                    stringRes = R.string.app_room_pk_state_punish;
                break;
            default:
                throw new Error("Wrong pk phase: " + mRoomDetail.getPk().getPhase());
        }
        pkStateName.postDiffValue(stringRes);
    }

    private void updatePkPunish()
    {
        pkPunish.postDiffValue(mRoomDetail.getPk().getPunish());
    }

    private void updatePkStateCountdown()
    {
        // Counted in the same unit as endTime, with 1000 taken off per one-second tick. Example:
        // endTime 10000 ahead of server time gives 10000, which reaches 0 after ten ticks.
        long newCountdown;
        switch (mRoomDetail.getPk().getPhase())
        {
            case 0:
            case 1:
                // Phases 0 and 1 have no countdown, so post 0 and stop any running task.
                newCountdown = 0;
                pkStateCountdown.postDiffValue(newCountdown);
                stopPKTimer();
                break;
            case 2:
            case 3:
                long endTime = mRoomDetail.getPk().getEndTime();
                long nowTime = CommonRepository.getInstance().getServerTime();
                // Clamped so that an end time already past gives 0 and no timer starts.
                newCountdown = Math.max(endTime - nowTime, 0);
                pkStateCountdown.postDiffValue(newCountdown);
                if (newCountdown > 0)
                    startPKTimer();
                else
                    stopPKTimer();
                break;
            default:
                throw new Error("Wrong pk phase: " + mRoomDetail.getPk().getPhase());
        }
    }

    private void updatePkResult()
    {
        // A result exists only in phase 3. Every other phase posts null.
        pkResult.postDiffValue(mRoomDetail.getPk().getPhase() == 3
                ? Objects.requireNonNull(mRoomDetail.getPk().getResult()) : null);
    }

    private void updatePKScore()
    {
        long redScore = 0;
        long blueScore = 0;

        switch (mRoomDetail.getPk().getPhase())
        {
            case 0:
            case 1:
                break;
            case 2:
                // Phase 2 sums the live seat counts. Index starts at 1, so seat 0 counts for
                // neither team. Seats 1, 2, 5 and 6 count for red; 3, 4, 7 and up count for blue.
                for (int index = 1; index < mRoomDetail.getSeats().size(); index++)
                {
                    VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(index);
                    //红队座位为1,2,5,6，其余座位为蓝队
                    if (index == 1 || index == 2 || index == 5 || index == 6)
                        redScore += seat.getCount();
                    else
                        blueScore += seat.getCount();
                }
                break;
            case 3:
                // Phase 3 takes the final totals from the pk record, not from the seat counts.
                redScore = mRoomDetail.getPk().getRedNum();
                blueScore = mRoomDetail.getPk().getBlueNum();
                break;
            default:
                throw new Error("Wrong pk phase: " + mRoomDetail.getPk().getPhase());
        }

        pkRedScore.postDiffValue(redScore);
        pkBlueScore.postDiffValue(blueScore);
    }

    @Override
    public void onRoomSeatScoreChanged(RoomSeatScoreChangedNotify notify)
    {
        super.onRoomSeatScoreChanged(notify);

        // Scores are recomputed only when the notified user sits on a seat and the phase is 2.
        // Other phases do not derive scores from seat counts.
        if (mRoomDetail != null)
        {
            VoiceRoomDetailBean.SeatBean seatBean = null;
            for (VoiceRoomDetailBean.SeatBean seat : mRoomDetail.getSeats())
            {
                if (seat.getUser() != null && (notify.getData().getUser().getUserId() == seat.getUser().getUserId()))
                {
                    seatBean = seat;
                    break;
                }
            }
            if (seatBean != null)
            {
                if (2 == mRoomDetail.getPk().getPhase())
                {
                    updatePKScore();
                }
            }
        }
    }

    /**
     * EventBus delivers this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPKStateChanged(RoomPKStateChangedNotify notify)
    {
        // Ignored until a room detail exists, because every update method dereferences
        // mRoomDetail.
        if (mRoomDetail != null)
        {
            // Same refresh as after a room update, except punish. Punish changes arrive through
            // onRoomPKPunishmentChanged.
            updatePkState();
            updatePkStateName();
            updatePkStateCountdown();
            updatePkResult();
            updatePKScore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPKPunishmentChanged(RoomPKPunishmentChangedNotify notify)
    {
        if (mRoomDetail != null)
            updatePkPunish();
    }
}

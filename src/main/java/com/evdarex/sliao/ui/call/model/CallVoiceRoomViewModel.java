package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.SingleLiveEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for voice calls. It mirrors the repository's room detail, including speaker or earpiece
 * output, into LiveData through updateDetail, and it runs the call-duration clock.
 */
public abstract class CallVoiceRoomViewModel extends CallRoomViewModel {

    private final DiffMutableLiveData<String> background = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<String> avatar = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<String> name = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowTip = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<String> tip = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowTime = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Long> time = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowQuiet = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isQuietOn = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowHangUp = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowSpeaker = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isSpeakerOn = new DiffMutableLiveData<>();
    private final SingleLiveEvent<Void> willNotEnoughMoney = new SingleLiveEvent<>();

    private final Timer mTimer = new Timer();
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private TimerTask mTimeTimerTask;

    public CallVoiceRoomViewModel(TUser other) {
        super(other);

        // The other user's portrait serves as both background and avatar.
        background.postDiffValue(other.getPortrait());
        avatar.postDiffValue(other.getPortrait());
        name.postDiffValue(other.getShowName());
        // updateDetail is abstract and runs during construction, before a subclass's field
        // initializers. Overrides must not rely on those fields here.
        updateDetail();

        // Registers on the voice room repository's bus, separate from the MoLiao bus the base
        // class uses for gifts.
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The clock stops and pending mic and speaker subscriptions are disposed before the bus is
        // unregistered.
        stopTimeTimer();
        mTimer.cancel();
        mDisposable.dispose();
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<String> getBackground() {
        return background;
    }

    public DiffMutableLiveData<String> getAvatar() {
        return avatar;
    }

    public DiffMutableLiveData<String> getName() {
        return name;
    }

    public DiffMutableLiveData<Boolean> getIsShowTip() {
        return isShowTip;
    }

    public DiffMutableLiveData<String> getTip() {
        return tip;
    }

    public DiffMutableLiveData<Boolean> getIsShowTime() {
        return isShowTime;
    }

    public DiffMutableLiveData<Long> getTime() {
        return time;
    }

    public DiffMutableLiveData<Boolean> getIsShowQuiet() {
        return isShowQuiet;
    }

    public DiffMutableLiveData<Boolean> getIsQuietOn() {
        return isQuietOn;
    }

    public DiffMutableLiveData<Boolean> getIsShowHangUp() {
        return isShowHangUp;
    }

    public DiffMutableLiveData<Boolean> getIsShowSpeaker() {
        return isShowSpeaker;
    }

    public DiffMutableLiveData<Boolean> getIsSpeakerOn() {
        return isSpeakerOn;
    }

    public SingleLiveEvent<Void> getWillNotEnoughMoney() {
        return willNotEnoughMoney;
    }

    protected abstract void updateDetail();

    public abstract Single<Boolean> hangup();

    public void switchQuiet() {
        // With quiet on, the mic is opened, otherwise it is closed. The state is re-read through
        // updateDetail only after the call succeeds, and errors become a toast.
        if (MoLiaoCallVoiceRoomRepository.getInstance().getDetail().getIsQuietOn()) {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().openMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        updateDetail();
                    }, this::toast));
        } else {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().closeMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        updateDetail();
                    }, this::toast));
        }
    }

    public void switchSpeaker() {
        // With the speaker on, audio moves to the earpiece, otherwise to the speaker. The LiveData
        // follows through updateDetail only on success.
        if (MoLiaoCallVoiceRoomRepository.getInstance().getDetail().getIsSpeakerOn()) {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().enableEarpiece()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        updateDetail();
                    }, this::toast));
        } else {
            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().enableSpeaker()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        updateDetail();
                    }, this::toast));
        }
    }

    /**
     * time counts milliseconds and adds 1000 per tick; the first tick comes one second after start
     * and null counts as 0. A restart keeps the previous total.
     */
    protected void startTimeTimer() {
        // A cancelled TimerTask cannot be rescheduled, so each start builds a new one after
        // stopping the old.
        stopTimeTimer();
        mTimeTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks arrive on the Timer's thread, so the update runs on the UI thread.
                ThreadUtils.runOnUiThread(() -> {
                    Long val = time.getDiffValue();
                    time.postDiffValue((val == null ? 0 : val) + 1000);
                });
            }
        };
        mTimer.schedule(mTimeTimerTask, 1000, 1000);
    }

    protected void stopTimeTimer() {
        if (mTimeTimerTask != null) {
            mTimeTimerTask.cancel();
            mTimeTimerTask = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomStateChanged(MoLiaoCallVoiceRoomStateChangedEvent event) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVoiceRoomOtherJoined(MoLiaoCallVoiceRoomOtherJoinedEvent event) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerWillNotEnoughMoney(MoLiaoCallConsumerWillNotEnoughMoneyNotify notify) {
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        // Only role 0 sees the low-balance warning, and a missing detail suppresses it.
        if (detail != null && detail.getRole() == 0) {
            willNotEnoughMoney.postValue(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_other_join_room_failed));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify notify) {
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        if (detail == null) {
            return;
        }
        // Role 0 gets its own out-of-money message; every other role is told the other side ran
        // out.
        if (detail.getRole() == 0) {
            toast(Utils.getApp().getString(R.string.app_call_room_not_enough_money));
        } else {
            toast(Utils.getApp().getString(R.string.app_call_room_other_not_enough_money));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_other_close_room));
    }

}

package com.evdarex.sliao.ui.call.model;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.SingleLiveEvent;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for video calls. It mirrors the repository's room detail into LiveData through
 * updateDetail, and it runs the call-duration clock.
 */
public abstract class CallVideoRoomViewModel extends CallRoomViewModel {

    /**
     * Source retention means this exists only for lint checks on int values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FLOATING_SHAPE_SQUARE, FLOATING_SHAPE_RECTANGLE})
    public @interface FloatingShape {

    }

    public final static int FLOATING_SHAPE_SQUARE = 0;
    public final static int FLOATING_SHAPE_RECTANGLE = 1;

    private final DiffMutableLiveData<String> avatar = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowName = new DiffMutableLiveData<>();
    private final DiffMutableLiveData<String> name = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowTip = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<String> tip = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowTime = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Long> time = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowQuiet = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isQuietOn = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowHangUp = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Boolean> isShowSwitchCamera = new DiffMutableLiveData<>();
    private final SingleLiveEvent<Void> willNotEnoughMoney = new SingleLiveEvent<>();
    protected final DiffMutableLiveData<Boolean> canDragFloating = new DiffMutableLiveData<>();
    protected final DiffMutableLiveData<Integer> floatingShape = new DiffMutableLiveData<>();

    private final Timer mTimer = new Timer();
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    private TimerTask mTimeTimerTask;

    public CallVideoRoomViewModel(TUser other) {
        super(other);

        avatar.postDiffValue(other.getPortrait());
        name.postDiffValue(other.getShowName());
        // updateDetail is abstract and runs during construction, before a subclass's own field
        // initializers. Overrides must not depend on those fields here.
        updateDetail();

        // This second registration is on the video room repository's bus. The gift subscription in
        // the base class stays on the MoLiao bus.
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
    }

    public void setupView(Activity activity, ViewGroup container,
                          ViewGroup floatingContainer, ViewOutlineProvider viewOutlineProvider) {
        // The containers are handed to the repository before the preview starts.
        MoLiaoCallVideoRoomRepository.getInstance().setCallVideoRoomView(activity, container, floatingContainer, viewOutlineProvider);
        MoLiaoCallVideoRoomRepository.getInstance().startPreview();
    }

    public void clearView() {
        MoLiaoCallVideoRoomRepository.getInstance().clearCallVideoRoomView();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The clock is cancelled and pending mic and camera subscriptions are disposed before the
        // preview stops and the bus is unregistered.
        stopTimeTimer();
        mTimer.cancel();
        mDisposable.dispose();
        MoLiaoCallVideoRoomRepository.getInstance().stopPreview();
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<String> getAvatar() {
        return avatar;
    }

    public DiffMutableLiveData<Boolean> getIsShowName() {
        return isShowName;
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

    public DiffMutableLiveData<Boolean> getIsShowSwitchCamera() {
        return isShowSwitchCamera;
    }

    public SingleLiveEvent<Void> getWillNotEnoughMoney() {
        return willNotEnoughMoney;
    }

    public DiffMutableLiveData<Boolean> getCanDragFloating() {
        return canDragFloating;
    }

    public DiffMutableLiveData<Integer> getFloatingShape() {
        return floatingShape;
    }

    public void switchVideoView() {
        MoLiaoCallVideoRoomRepository.getInstance().switchCallVideoRoomView();

    }

    public void switchQuiet() {
        // Toggles from the repository's current state: with quiet on, the mic is opened, otherwise
        // it is closed. The LiveData refreshes through updateDetail only after success, and
        // failures become a toast.
        if (MoLiaoCallVideoRoomRepository.getInstance().getDetail().getIsQuietOn()) {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().openMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        updateDetail();
                    }, this::toast));
        } else {
            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().closeMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(it -> {
                        updateDetail();
                    }, this::toast));
        }
    }

    public void switchCamera() {
        // The success value is discarded, so only errors surface, as a toast.
        mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().switchCamera()
                .subscribe(Functions.emptyConsumer(), this::toast));
    }

    protected abstract void updateDetail();

    public abstract Single<Boolean> hangup();

    /**
     * Starts the call clock. time is in milliseconds and grows by 1000 once per second, with the
     * first tick after one second. A null value counts as 0, so the first tick shows 1000. time is
     * not reset, so a restart continues from the earlier value.
     */
    protected void startTimeTimer() {
        // java.util.Timer rejects a cancelled task, so a fresh TimerTask is built on every start.
        // Stopping first keeps only one task ticking.
        stopTimeTimer();
        mTimeTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer ticks on its own thread, so the read-and-add runs on the UI thread.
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
    public void onMoLiaoCallVideoRoomStateChange(MoLiaoCallVideoRoomStateChangedEvent event) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallVideoRoomFirstRemoteVideoDecoded(MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent event) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerWillNotEnoughMoney(MoLiaoCallConsumerWillNotEnoughMoneyNotify notify) {
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        // Only role 0 gets the low-balance warning, and a null detail is ignored. SingleLiveEvent
        // delivers each warning once.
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
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail == null) {
            return;
        }
        // Role 0 is told its own balance ran out; any other role is told the other side's did.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomPorn(MoLiaoCallRoomPornNotify notify) {
        toast(Utils.getApp().getString(R.string.app_call_room_porn));
    }

}

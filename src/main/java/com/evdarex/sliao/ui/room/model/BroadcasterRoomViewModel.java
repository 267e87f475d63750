package com.evdarex.sliao.ui.room.model;

import androidx.annotation.MainThread;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.IsGuideCompletedChangedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.notify.RoomSeatSitDownNotify;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListAudienceBean;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListBroadcasterBean;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskLogBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @brief: 主播房视图模型
 */
public class BroadcasterRoomViewModel extends NormalRoomViewModel {

    /**
     * These fields are assigned in initProperties, not where they are declared. Adding an
     * initializer here would run after super() and overwrite the values set there.
     */
    private DiffMutableLiveData<Boolean> isShowGuide;
    private DiffMutableLiveData<Boolean> isShowTone;
    private DiffMutableLiveData<Boolean> mTone;
    private DiffMutableLiveData<Integer> mTask; //0无数据 1主播任务 2观众任务
    private DiffMutableLiveData<Boolean> mShowTaskPot; //是否显示任务红点
    private CompositeDisposable mDisposable;

    /**
     * isShowGuide and mTone are only assigned in initProperties, so they must already exist when
     * super() returns.
     */
    public BroadcasterRoomViewModel() {
        super();

        //初始化数据
        isShowGuide.postDiffValue(!SelfRepository.getInstance().getIsGuideCompleted());
        mTone.postDiffValue(SelfRepository.getInstance().isToneOpened());

        //注册消息
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();

        isShowGuide = new DiffMutableLiveData<>();
        isShowTone = new DiffMutableLiveData<>(false);
        mTone = new DiffMutableLiveData<>();
        mTask = new DiffMutableLiveData<>(0);
        mShowTaskPot = new DiffMutableLiveData<>(false);
        mDisposable = new CompositeDisposable();
    }

    /**
     * Also unregisters from the event bus, matching the registration in the constructor.
     */
    @Override
    protected void clearInternal() {
        super.clearInternal();
        mDisposable.clear();
        //取消注册消息
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<Boolean> getIsShowGuide() {
        return isShowGuide;
    }

    public DiffMutableLiveData<Boolean> getIsShowTone() {
        return isShowTone;
    }

    public DiffMutableLiveData<Boolean> getTone() {
        return mTone;
    }

    public DiffMutableLiveData<Integer> getTask() {
        return mTask;
    }

    public DiffMutableLiveData<Boolean> getShowTaskPot() {
        return mShowTaskPot;
    }

    /**
     * Fails with a room-not-exist error until room detail is loaded. The gift goes to the user on
     * seat index 0, so the seat list must not be empty.
     */
    public Single<UserNoviceGuideGiftBean> sendGiftByGuide(long giftId, double num) {
        if (mRoomDetail == null) {
            return Single.error(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
        }
        return VoiceRoomRepository
                .getInstance()
                .sendGiftByGuide(giftId, num, mRoomDetail.getSeats().get(0).getUser());
    }

    //获取主播任务列表
    @MainThread
    public Single<RoomTaskListBroadcasterBean> getBroadcasterTaskList() {
        // Emits on the main thread. As a side effect it sets mTask to 0 or 1 and sets the red dot.
        // Period 0 goes to day, period 1 to week, and any other period is dropped.
        return VoiceRoomRepository
                .getInstance()
                .getBroadcasterTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> {
                    List<RoomTaskListBroadcasterBean.TaskBean> day = new LinkedList<>();
                    List<RoomTaskListBroadcasterBean.TaskBean> week = new LinkedList<>();
                    // No tasks: mTask 0, no red dot, and empty day and week lists.
                    if (data.getTasks().length == 0) {
                        mTask.postDiffValue(0);
                        mShowTaskPot.postDiffValue(false);
                    } else {
                        mTask.postDiffValue(1);
                        TaskListBean.TaskBean[] tasks = data.getTasks();

                        //是否有未领取
                        boolean isFinish = true;
                        for (TaskListBean.TaskBean t : tasks) {
                            // Once any task has rewardState 0, the red dot is shown.
                            if (isFinish && t.getRewardState() == 0) {
                                isFinish = false;
                            }
                            switch (t.getTaskInfo().getPeriod()) {
                                case 0: {
                                    day.add(resolveBroadcasterTask(t));
                                    break;
                                }
                                case 1: {
                                    week.add(resolveBroadcasterTask(t));
                                    break;
                                }
                            }
                        }

                        mShowTaskPot.postDiffValue(!isFinish);
                    }

                    RoomTaskListBroadcasterBean result = new RoomTaskListBroadcasterBean();
                    result.setDay(day);
                    result.setWeek(week);
                    return result;
                });
    }

    //获取观众任务列表
    @MainThread
    public Single<RoomTaskListAudienceBean> getAudienceTaskList() {
        // Uses the same repository call as the broadcaster list, but keeps only period-0 tasks of
        // type 2 or 3. mTask becomes 2 only if at least one task was kept, otherwise 0.
        return VoiceRoomRepository
                .getInstance()
                .getBroadcasterTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> {
                    List<RoomTaskListAudienceBean.TaskBean> tasks1 = new LinkedList<>();
                    if (data.getTasks().length == 0) {
                        mTask.postDiffValue(0);
                        mShowTaskPot.postDiffValue(false);
                    } else {
                        boolean isTaskNull = false;
                        boolean isFinish = true;
                        TaskListBean.TaskBean[] tasks = data.getTasks();
                        for (TaskListBean.TaskBean t : tasks) {
                            int type = t.getTaskInfo().getType();
                            if (
                                    t.getTaskInfo().getPeriod() == 0 &&
                                            (type == 2 || type == 3)
                            ) {
                                isTaskNull = true;
                                // Unlike the broadcaster list, the red dot here means some kept
                                // task is below its target. rewardState is ignored for the dot.
                                if (isFinish && t.getCompleteValue() < t.getTaskInfo().getTarget()) {
                                    isFinish = false;
                                }
                                tasks1.add(resolveAudienceTask(t));
                            }
                        }

                        mTask.postDiffValue(isTaskNull ? 2 : 0);
                        mShowTaskPot.postDiffValue(!isFinish);
                    }

                    RoomTaskListAudienceBean result = new RoomTaskListAudienceBean();
                    result.setTasks(tasks1);
                    return result;
                });
    }

    //领取任务奖励
    public Single<Optional<TaskRewardBean>> broadcasterTaskReward(long id) {
        return VoiceRoomRepository
                .getInstance()
                .broadcasterTaskReward(id);
    }

    //获取主播任务日志
    public Single<List<RoomTaskLogBean>> getBroadcasterTaskLog(Long max, int limit) {
        // Only the first reward's num is copied. A log with no rewards leaves num unset.
        return VoiceRoomRepository.getInstance().getBroadcasterTaskLog(max, limit)
                .map(data -> {
                    List<RoomTaskLogBean> result = new LinkedList<>();
                    for (TaskLogBean.LogBean log : data.getLogs()) {
                        RoomTaskLogBean temp = new RoomTaskLogBean();
                        temp.setId(log.getId());
                        temp.setDesc(log.getDesc());
                        if (log.getReward().length > 0) {
                            temp.setNum(log.getReward()[0].getNum());
                        }
                        temp.setTime(log.getTime());
                        result.add(temp);
                    }

                    return result;
                });
    }

    @Override
    protected void beforeUpdateRoomDetail() {
        super.beforeUpdateRoomDetail();
        // A disposed CompositeDisposable disposes anything added to it later, so
        // afterUpdateRoomDetail must create a new one before adding.
        mDisposable.dispose();
    }

    @Override
    protected void afterUpdateRoomDetail() {
        super.afterUpdateRoomDetail();
        updateShowTone();
        mDisposable = new CompositeDisposable();
        // Role 0 loads the broadcaster list. Every other role loads the audience list. Only the
        // LiveData side effects are used, and errors are shown as toasts.
        if (mRoomDetail.getMy().getRole() == 0) {
            mDisposable.add(getBroadcasterTaskList().subscribe(Functions.emptyConsumer(), e -> toast(e)));
        } else {
            mDisposable.add(getAudienceTaskList().subscribe(Functions.emptyConsumer(), e -> toast(e)));
        }
    }

    @Override
    protected void afterRefreshRoomDetail() {
        super.afterRefreshRoomDetail();
        // A refresh updates tone visibility but does not reload tasks.
        updateShowTone();
    }

    private void updateShowTone() {
        // The tone control is shown only while the current user is host.
        isShowTone.postDiffValue(isSelfHost());
    }

    private RoomTaskListBroadcasterBean.TaskBean resolveBroadcasterTask(TaskListBean.TaskBean t) {
        RoomTaskListBroadcasterBean.TaskBean tmp = new RoomTaskListBroadcasterBean.TaskBean();
        tmp.setId(t.getTaskInfo().getId());
        tmp.setTitle(t.getTaskInfo().getTitle());
        tmp.setContent(t.getTaskInfo().getContent());
        tmp.setType(t.getTaskInfo().getType());
        tmp.setTarget(t.getTaskInfo().getTarget());
        tmp.setCurrent(t.getCompleteValue());
        // Only the first reward's num is shown. A task with no reward leaves reward unset.
        if (t.getTaskInfo().getReward().length > 0) {
            tmp.setReward(t.getTaskInfo().getReward()[0].getNum());
        }
        // rewardState 1 gives state 2. Otherwise state is 0 while completeValue < target and 1
        // after that. Example: target 10 and current 7 give 0, and current 10 gives 1.
        if (t.getRewardState() == 1) {
            tmp.setState(2);
        } else if (t.getCompleteValue() < t.getTaskInfo().getTarget()) {
            tmp.setState(0);
        } else {
            tmp.setState(1);
        }
        return tmp;
    }

    private RoomTaskListAudienceBean.TaskBean resolveAudienceTask(TaskListBean.TaskBean t) {
        RoomTaskListAudienceBean.TaskBean tmp = new RoomTaskListAudienceBean.TaskBean();
        tmp.setId(t.getTaskInfo().getId());
        tmp.setTitle(t.getTaskInfo().getTitle());
        tmp.setType(t.getTaskInfo().getType());
        tmp.setTarget(t.getTaskInfo().getTarget());
        tmp.setCurrent(t.getCompleteValue());

        if (t.getRewardState() == 1) {
            tmp.setState(2);
        } else if (t.getCompleteValue() < t.getTaskInfo().getTarget()) {
            tmp.setState(0);
        } else {
            tmp.setState(1);
        }
        return tmp;
    }

    @MainThread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsGuideCompletedChanged(IsGuideCompletedChangedEvent event) {
        // Ignored until room detail is loaded. Until then the value seeded in the constructor
        // stays.
        if (mRoomDetail == null) {
            return;
        }

        isShowGuide.postDiffValue(!event.getIsCompleted());
    }

    @MainThread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToneOpenedChanged(ToneOpenedChangedEvent event) {
        if (mRoomDetail == null) {
            return;
        }

        mTone.postDiffValue(event.isOpen());
    }

    @MainThread
    @Override
    public void onRoomSeatSitDown(RoomSeatSitDownNotify notify) {
        // super runs before isSelfHost is checked, so any seat state it updates is already
        // visible.
        super.onRoomSeatSitDown(notify);
        if (mRoomDetail == null) {
            return;
        }

        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (notify.getData().getUser().getUserId() == selfInfo.getUserId()) {//自己坐下
            updateShowTone();
        }
    }

    @MainThread
    @Override
    public void onRoomSeatStandUp(RoomSeatStandUpNotify notify) {
        super.onRoomSeatStandUp(notify);
        if (mRoomDetail == null) {
            return;
        }

        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (notify.getData().getUser().getUserId() == selfInfo.getUserId()) {//自己站起
            updateShowTone();
        }
    }
}

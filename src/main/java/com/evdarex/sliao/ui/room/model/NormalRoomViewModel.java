package com.evdarex.sliao.ui.room.model;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomRankUpdatedEvent;
import com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.notify.MessageExpressNotify;
import com.evdarex.datacenter.notify.MessageTextNotify;
import com.evdarex.datacenter.notify.RoomBackgroundChangedNotify;
import com.evdarex.datacenter.notify.RoomBroadcasterApplyNotify;
import com.evdarex.datacenter.notify.RoomCounterOperatedNotify;
import com.evdarex.datacenter.notify.RoomHotChangedNotify;
import com.evdarex.datacenter.notify.RoomMicUseTypeChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatBossOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatDressChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatLockOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicBanOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatMicOperatedNotify;
import com.evdarex.datacenter.notify.RoomSeatNumChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatScoreChangedNotify;
import com.evdarex.datacenter.notify.RoomSeatSitDownNotify;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.notify.RoomTimerOperatedNotify;
import com.evdarex.datacenter.notify.RoomTimerTimeAddedNotify;
import com.evdarex.datacenter.notify.RoomTopicChangedNotify;
import com.evdarex.datacenter.notify.RoomUserEnterLeaveNotify;
import com.evdarex.datacenter.notify.RoomUserRoleChangedNotify;
import com.evdarex.datacenter.notify.RoomWillDismissNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.TypedDressBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.DressUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.home.widget.conversationlist.ConversationManager;
import com.evdarex.sliao.ui.room.model.beans.RoomBarrageBaseBean;
import com.evdarex.sliao.ui.room.model.beans.RoomBarrageTextBean;
import com.evdarex.sliao.ui.room.model.beans.RoomLastSendGiftBean;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListUserBean;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskLogBean;
import com.evdarex.sliao.ui.room.model.beans.RoomUserEnterBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.HoldMutableLiveData;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shared view model for a voice room. Seat 0 of mRoomDetail.getSeats() is the host seat
 * (hostSeat); seats 1..n-1 map to broadCasterSeats at index seatNo-1, so that list must always
 * hold exactly getSeats().size() - 1 entries.
 */
@SuppressWarnings("NullableProblems")
public abstract class NormalRoomViewModel extends BaseRoomViewModel{
    private static final String TAG = NormalRoomViewModel.class.getSimpleName();

    /**
     * Shared with subclasses. clearInternal cancels it, and a cancelled java.util.Timer throws
     * IllegalStateException on any later schedule call.
     */
    protected Timer mTimer;

    private DiffMutableLiveData<String> roomBackground;
    private DiffMutableLiveData<String> roomAvatar;
    private DiffMutableLiveData<String> roomTopic;
    private DiffMutableLiveData<Long> hot;
    private DiffMutableLiveData<Boolean> isShowGuild;
    private DiffMutableLiveData<Boolean> isShowCollect;
    private DiffMutableLiveData<List<TUser>> rank;
    private DiffMutableLiveData<Boolean> isShowTimer;
    private DiffMutableLiveData<Long> timerCountdown;
    private DiffMutableLiveData<Boolean> isShowTimerAdd;
    private DiffMutableLiveData<Boolean> isShowMusic;
    private RoomHostSeatModel hostSeat;
    private HoldMutableLiveData<List<RoomBroadcasterSeatModel>> broadCasterSeats;
    private DiffMutableLiveData<Boolean> isSpeakerOpen;
    private DiffMutableLiveData<Boolean> isShowMic;
    private DiffMutableLiveData<Integer> micState;
    private DiffMutableLiveData<Boolean> isShowBroadcasterApply;
    private DiffMutableLiveData<Integer> broadcasterApplyUnreadNum;
    private DiffMutableLiveData<Integer> singleChatUnreadNum;
    private HoldMutableLiveData<RoomLastSendGiftBean> lastGift;
    private MutableLiveData<RoomBarrageBaseBean> barrage;
    private HoldMutableLiveData<RoomUserEnterBean> enter;
    private DiffMutableLiveData<Boolean> isShowUserTask;
    private DiffMutableLiveData<Boolean> isShowUserTaskPot;

    private CountDownTimer mTimerCountdownTimer;
    private CountDownTimer mDismissTimer;
    /**
     * Set to null when stopped; the UI-thread callback checks this to skip ticks queued before the
     * stop.
     */
    private TimerTask mIsSpeakingTimerTask;
    private CountDownTimer mLastGiftTimer;

    /**
     * Barrage ids start at 1 and only increase within one view model.
     */
    private long mNextBarrageId = 1;
    /**
     * Collects user ids reported as speaking between two ticks of the speaking timer.
     * updateIsSpeaking swaps in a fresh list on each tick.
     */
    private List<Long> mSpeakingUIds;
    /**
     * FIFO queue of pending entry effects. At most one is shown through enter at a time.
     */
    private List<RoomUserEnterBean> mEnters;

    private final ConversationManager.ConversationManagerListener mConversationListener;

    private CompositeDisposable mDisposable;

    /**
     * singleChatUnreadNum is not assigned in this constructor; it must already exist
     * (initProperties creates it) or the first call here throws.
     */
    public NormalRoomViewModel(){
        // Seed the unread count now, then keep it in sync through the listener. clearInternal
        // removes the listener.
        singleChatUnreadNum.postDiffValue(ConversationManager.getInstance().getTotalUnread());
        mConversationListener = info -> singleChatUnreadNum.postDiffValue(ConversationManager.getInstance().getTotalUnread());
        ConversationManager.getInstance().addListener(mConversationListener);
    }

    @Override
    protected void initProperties() {
        super.initProperties();

        broadCasterSeats = new HoldMutableLiveData<>();
        roomBackground = new DiffMutableLiveData<>();
        roomAvatar = new DiffMutableLiveData<>();
        roomTopic = new DiffMutableLiveData<>();
        hot = new DiffMutableLiveData<>();
        isShowGuild = new DiffMutableLiveData<>();
        isShowCollect = new DiffMutableLiveData<>();
        rank = new DiffMutableLiveData<>();
        // Initial values that are non-null here are read through Objects.requireNonNull or unboxed
        // later (isSpeakerOpen, micState, broadcasterApplyUnreadNum), so they must keep a non-null
        // start value.
        isShowTimer = new DiffMutableLiveData<>(false);
        timerCountdown = new DiffMutableLiveData<>(0L);
        isShowTimerAdd = new DiffMutableLiveData<>(false);
        isShowMusic = new DiffMutableLiveData<>(false);
        hostSeat = new RoomHostSeatModel();
        isSpeakerOpen = new DiffMutableLiveData<>(true);
        isShowMic = new DiffMutableLiveData<>(false);
        micState = new DiffMutableLiveData<>(0);
        isShowBroadcasterApply = new DiffMutableLiveData<>(false);
        broadcasterApplyUnreadNum = new DiffMutableLiveData<>(0);
        singleChatUnreadNum = new DiffMutableLiveData<>();
        lastGift = new HoldMutableLiveData<>(null);
        barrage = new MutableLiveData<>();
        enter = new HoldMutableLiveData<>(null);
        isShowUserTask = new DiffMutableLiveData<>(false);
        isShowUserTaskPot = new DiffMutableLiveData<>(false);

        mTimer = new Timer();
        mSpeakingUIds = new ArrayList<>();
        mEnters = new ArrayList<>();

        mDisposable = new CompositeDisposable();
    }

    @Override
    protected void clearInternal() {
        // Teardown: release the seat models, timers and subscriptions started by this class.
        super.clearInternal();

        ConversationManager.getInstance().removeListener(mConversationListener);

        hostSeat.clear();
        List<RoomBroadcasterSeatModel> broadcasterSeats = broadCasterSeats.getPostValue();
        if(broadcasterSeats != null){
            for(RoomBroadcasterSeatModel broadcasterSeat : broadcasterSeats){
                broadcasterSeat.clear();
            }
        }

        // Stops the speaking poll for good; this Timer cannot be reused afterwards.
        mTimer.cancel();
        stopTimerCountdownTimer();
        stopDismissTimer();

        stopLastGiftTimer();

        // Disposes requests started in afterUpdateRoomDetail that are still running.
        mDisposable.dispose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hostSeat.active();
        List<RoomBroadcasterSeatModel> broadcasterSeats = broadCasterSeats.getPostValue();
        if(broadcasterSeats != null){
            for(RoomBroadcasterSeatModel broadcasterSeat : broadcasterSeats){
                broadcasterSeat.active();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hostSeat.deactive();
        List<RoomBroadcasterSeatModel> broadcasterSeats = broadCasterSeats.getPostValue();
        if(broadcasterSeats != null){
            for(RoomBroadcasterSeatModel broadcasterSeat : broadcasterSeats){
                broadcasterSeat.deactive();
            }
        }

        // Drop the current barrage and all queued entry effects while paused. New ones are only
        // produced while RESUMED.
        barrage.postValue(null);

        mEnters = new ArrayList<>();
        enter.postValue(null);
    }

    public DiffMutableLiveData<String> getRoomBackground() {
        return roomBackground;
    }

    public DiffMutableLiveData<String> getRoomAvatar() {
        return roomAvatar;
    }

    public DiffMutableLiveData<String> getRoomTopic() {
        return roomTopic;
    }

    public DiffMutableLiveData<Long> getHot() {
        return hot;
    }

    public DiffMutableLiveData<Boolean> getIsShowGuild() {
        return isShowGuild;
    }

    public DiffMutableLiveData<Boolean> getIsShowCollect() {
        return isShowCollect;
    }

    public DiffMutableLiveData<List<TUser>> getRank() {
        return rank;
    }

    public DiffMutableLiveData<Boolean> getIsShowTimer() {
        return isShowTimer;
    }

    public DiffMutableLiveData<Long> getTimerCountdown() {
        return timerCountdown;
    }

    public DiffMutableLiveData<Boolean> getIsShowTimerAdd() {
        return isShowTimerAdd;
    }

    public DiffMutableLiveData<Boolean> getIsShowMusic() {
        return isShowMusic;
    }

    public RoomHostSeatModel getHostSeat() {
        return hostSeat;
    }

    public MutableLiveData<List<RoomBroadcasterSeatModel>> getBroadCasterSeats() {
        return broadCasterSeats;
    }

    public DiffMutableLiveData<Boolean> getIsSpeakerOpen() {
        return isSpeakerOpen;
    }

    public DiffMutableLiveData<Boolean> getIsShowMic() {
        return isShowMic;
    }

    public DiffMutableLiveData<Integer> getMicState() {
        return micState;
    }

    public DiffMutableLiveData<Boolean> getIsShowBroadcasterApply() {
        return isShowBroadcasterApply;
    }

    public DiffMutableLiveData<Integer> getBroadcasterApplyUnreadNum() {
        return broadcasterApplyUnreadNum;
    }

    public DiffMutableLiveData<Integer> getSingleChatUnreadNum() {
        return singleChatUnreadNum;
    }

    public HoldMutableLiveData<RoomLastSendGiftBean> getLastGift() {
        return lastGift;
    }

    public MutableLiveData<RoomBarrageBaseBean> getBarrage() {
        return barrage;
    }

    public HoldMutableLiveData<RoomUserEnterBean> getEnter() {
        return enter;
    }

    public DiffMutableLiveData<Boolean> getIsShowUserTask() {
        return isShowUserTask;
    }

    public DiffMutableLiveData<Boolean> getIsShowUserTaskPot() {
        return isShowUserTaskPot;
    }

    /**
     * Returns the first seat occupied by the current user, or null when there is no room detail or
     * the user is not seated.
     */
    public VoiceRoomDetailBean.SeatBean getSelfSeatBean(){
        if(mRoomDetail == null){
            return null;
        }
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        for(VoiceRoomDetailBean.SeatBean seat : mRoomDetail.getSeats()){
            if(seat.getUser() != null
                    && seat.getUser().getUserId() == selfInfo.getUserId()){
                return seat;
            }
        }
        return null;
    }

    /**
     * Seat 0 is the host seat; this assumes getSeats() is never empty once mRoomDetail is set.
     */
    public boolean isSelfHost(){
        if(mRoomDetail == null){
            return false;
        }
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        TUser host = mRoomDetail.getSeats().get(0).getUser();
        return host != null && host.getUserId() == selfInfo.getUserId();
    }

    /**
     * Queues the user's own entry effect from the first dress returned locally. If none is
     * returned, nothing is queued.
     */
    public void insertSelfEnter(){
        List<UserDressInfoBean.DressInfoBean> dresses = SelfRepository.getInstance().getDressesFromLocal(1);
        if(dresses != null && dresses.size() > 0){
            UserDressInfoBean.DressInfoBean dress = dresses.get(0);
            RoomUserEnterBean enter = new RoomUserEnterBean();
            enter.setUser(SelfRepository.getInstance().getSelfUserInfoFromLocal());
            enter.setBackground(dress.getDress().getResource());
            enter.setEffect(dress.getDress().getEffect());
            pushEnter(enter);
        }
    }

    public Single<Boolean> micUse(int seat){
        return VoiceRoomRepository.getInstance().micUse(seat);
    }

    public Single<Boolean> micChange(int seat){
        return VoiceRoomRepository.getInstance().micChange(seat);
    }

    public Single<Boolean> micApply(){
        return VoiceRoomRepository.getInstance().micApply();
    }

    public Single<Boolean> micLeave(){
        return VoiceRoomRepository.getInstance().micLeave();
    }

    public Single<Boolean> micLock(int seat){
        return VoiceRoomRepository.getInstance().micLock(seat);
    }

    public Single<Boolean> micUnlock(int seat){
        return VoiceRoomRepository.getInstance().micUnlock(seat);
    }

    public Single<Boolean> micBoss(int seat){
        return VoiceRoomRepository.getInstance().micBoss(seat);
    }

    public Single<Boolean> micBossCancel(int seat){
        return VoiceRoomRepository.getInstance().micBossCancel(seat);
    }

    public Single<Boolean> addBlack(long userId){
        return VoiceRoomRepository.getInstance().addBlack(userId);
    }

    public Single<Boolean> removeBlack(long userId){
        return VoiceRoomRepository.getInstance().removeBlack(userId);
    }

    public Single<Boolean> micBan(long userId){
        return VoiceRoomRepository.getInstance().micBan(userId);
    }

    public Single<Boolean> micUnban(long userId){
        return VoiceRoomRepository.getInstance().micUnban(userId);
    }

    public Single<Boolean> chatBan(long userId){
        return VoiceRoomRepository.getInstance().chatBan(userId);
    }

    public Single<Boolean> chatUnban(long userId){
        return VoiceRoomRepository.getInstance().chatUnban(userId);
    }

    public Single<Boolean> micKick(long userId){
        return VoiceRoomRepository.getInstance().micKick(userId);
    }

    /**
     * The repository result is discarded; success alone maps to true.
     */
    public Single<Boolean> micHold(long count, int seat){
        return VoiceRoomRepository.getInstance().micHold(count, seat)
                .map(s -> true);
    }

    public Single<Boolean> setSeatNum(int seatNum){
        return VoiceRoomRepository.getInstance().setSeatNum(seatNum)
                .map(s -> true);
    }

    public Single<Boolean> micAllBan(){
        return VoiceRoomRepository.getInstance().micAllBan();
    }

    public Single<Boolean> micAllUnban(){
        return VoiceRoomRepository.getInstance().micAllUnban();
    }

    public Single<Boolean> openScreen(){
        return VoiceRoomRepository.getInstance().openScreen();
    }

    public Single<Boolean> closeScreen(){
        return VoiceRoomRepository.getInstance().closeScreen();
    }

    public Single<Boolean> timerStart(int time){
        return VoiceRoomRepository.getInstance().timerStart(time);
    }

    public Single<Boolean> timerClose(){
        return VoiceRoomRepository.getInstance().timerClose();
    }

    public Single<Boolean> timerDelay(int time){
        return VoiceRoomRepository.getInstance().timerDelay(time);
    }

    public Single<Boolean> counterStart(){
        return VoiceRoomRepository.getInstance().counterStart();
    }

    public Single<Boolean> counterClose(){
        return VoiceRoomRepository.getInstance().counterClose();
    }

    public Single<Boolean> counterReset(){
        return VoiceRoomRepository.getInstance().counterReset();
    }

    /**
     * Hides the collect button at once, before the request completes. A failed request does not
     * show it again.
     */
    public Single<Boolean> collectRoom(){
        isShowCollect.postDiffValue(false);
        return VoiceRoomRepository.getInstance().collectRoom();
    }

    /**
     * Flips the speaker locally and mirrors the new state. Relies on isSpeakerOpen never holding
     * null (initial true).
     */
    public void switchSpeaker(){
        if(mRoomDetail != null){
            if(Objects.requireNonNull(isSpeakerOpen.getDiffValue())){
                VoiceRoomRepository.getInstance().closeSpeaker();
                isSpeakerOpen.postDiffValue(false);
            }else{
                VoiceRoomRepository.getInstance().openSpeaker();
                isSpeakerOpen.postDiffValue(true);
            }
        }
    }

    /**
     * Toggles the user's own mic. A seated non-host user is blocked while the room or their seat
     * is mic-banned. The host seat (0) skips that check. Does nothing when the user is not seated.
     */
    public void switchMic(){
        if(mRoomDetail != null){
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            for(VoiceRoomDetailBean.SeatBean seat : mRoomDetail.getSeats()){
                if(seat.getUser() != null
                        && seat.getUser().getUserId() == selfInfo.getUserId()){
                    if(seat.getSeatNo() != 0
                            && (mRoomDetail.getRoom().getIsMicBan() || Objects.requireNonNull(seat.getIsMicBan()))){
                        toast(Utils.getApp().getString(R.string.app_room_user_card_forbidden_mic));
                        return;
                    }
                    if(Objects.requireNonNull(seat.getIsMicOff())){
                        VoiceRoomRepository.getInstance().openMic()
                                .subscribe(Functions.emptyConsumer(), this::toast);
                    }else{
                        VoiceRoomRepository.getInstance().closeMic()
                                .subscribe(Functions.emptyConsumer(), this::toast);
                    }
                    return;
                }
            }
        }
    }

    public void enableSpeaker(){
        if(mRoomDetail != null){
            VoiceRoomRepository.getInstance().enableSpeaker()
                    .subscribe(Functions.emptyConsumer(), this::toast);
        }
    }

    public void enableEarpiece(){
        if(mRoomDetail != null){
            VoiceRoomRepository.getInstance().enableEarpiece()
                    .subscribe(Functions.emptyConsumer(), this::toast);
        }
    }

    /**
     * Fetching the apply list counts as reading it, so the unread badge resets to 0 on success.
     */
    public Single<MicApplyListBean> getMicApplyList(){
        return VoiceRoomRepository.getInstance().getMicApplyList()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    broadcasterApplyUnreadNum.postDiffValue(0);
                    return bean;
                });
    }

    /**
     * Remembers a successful shop send as "last gift" (type 0) for sendGiftByLast and restarts its
     * 10-second expiry.
     */
    @Override
    public Single<GiftShopBean> sendGiftByShop(long giftId, int count, List<Long> receivers, boolean isAll){
        return super.sendGiftByShop(giftId, count, receivers, isAll)
                .map(bean -> {
                    RoomLastSendGiftBean last = new RoomLastSendGiftBean();
                    last.setType(0);
                    last.setGift(VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId));
                    last.setNum(count);
                    last.setUserIds(receivers);
                    last.setAllMic(isAll);
                    last.setTime(System.currentTimeMillis());

                    startLastGiftTimer();
                    lastGift.postValue(last);

                    return bean;
                });
    }

    /**
     * Same as the shop variant but records type 1, so a repeat goes through the bag.
     */
    @Override
    public Single<GiftBagBean> sendGiftByBag(long giftId, int count, List<Long> receivers, boolean isAll) {
        return super.sendGiftByBag(giftId, count, receivers, isAll)
                .map(bean -> {
                    RoomLastSendGiftBean last = new RoomLastSendGiftBean();
                    last.setType(1);
                    last.setGift(VoiceRepository.getInstance().getConfigFromLocal().getGiftById(giftId));
                    last.setNum(count);
                    last.setUserIds(receivers);
                    last.setAllMic(isAll);
                    last.setTime(System.currentTimeMillis());

                    startLastGiftTimer();
                    lastGift.postValue(last);

                    return bean;
                });
    }

    /**
     * Repeats the remembered send with the same gift, count, receivers and all-mic flag. With
     * nothing remembered, or after the 10 s expiry, it completes with true and sends nothing. A
     * repeat goes through the overrides above, so it re-records the gift and restarts the expiry.
     */
    public Single<Boolean> sendGiftByLast(){
        RoomLastSendGiftBean last = lastGift.getPostValue();
        if(last == null){
            return Single.just(true);
        }
        switch (last.getType()){
            case 0:
                return sendGiftByShop(last.getGift().getGiftId(), last.getNum(), last.getUserIds(), last.getAllMic())
                        .map(bean -> true);
            case 1:
                return sendGiftByBag(last.getGift().getGiftId(), last.getNum(), last.getUserIds(), last.getAllMic())
                        .map(bean -> true);
            default:
                return Single.just(true);
        }
    }

    /**
     * Splits tasks by period: 0 goes to once, 1 goes to day, and other periods are dropped. As a
     * side effect, the task red dot is shown only when some task has rewardState 0; an empty list
     * hides it.
     */
    public Single<RoomTaskListUserBean> getUserTaskList(){
        return SelfRepository.getInstance().getTasklist()
                .observeOn(AndroidSchedulers.mainThread())
                .map(listUserBean -> {
                    List<RoomTaskListUserBean.TaskBean> day = new LinkedList<>();
                    List<RoomTaskListUserBean.TaskBean> once = new LinkedList<>();

                    if(listUserBean.getTasks().length == 0){
                        isShowUserTaskPot.postDiffValue(false);
                    }else{
                        // Starts true and turns false at the first task with rewardState 0. The
                        // loop keeps running to fill both lists.
                        boolean hasComplete = true;
                        for(ListBean.TaskBean task : listUserBean.getTasks()){
                            if(hasComplete && task.getRewardState() == 0){
                                hasComplete = false;
                            }

                            switch (task.getTaskInfo().getPeriod()){
                                case 0:
                                    once.add(resolveUserTask(task));
                                    break;
                                case 1:
                                    day.add(resolveUserTask(task));
                                    break;
                            }
                        }
                        isShowUserTaskPot.postDiffValue(!hasComplete);
                    }

                    RoomTaskListUserBean bean = new RoomTaskListUserBean();
                    bean.setDay(day);
                    bean.setOnce(once);
                    return bean;
                });
    }

    public Single<Optional<RewardBean>> userTaskReward(long taskId){
        return SelfRepository.getInstance().taskReward(taskId);
    }

    /**
     * Only the first reward's num goes into each log entry. Entries without rewards leave num
     * unset.
     */
    public Single<List<RoomTaskLogBean>> getUserTaskLog(Long taskId, int page){
        return SelfRepository.getInstance().getTaskLog(taskId, page)
                .map(taskLogBean -> {
                    List<RoomTaskLogBean> logs = new LinkedList<>();
                    for(TaskLogBean.LogBean log : taskLogBean.getLogs()){
                        RoomTaskLogBean taskLog = new RoomTaskLogBean();
                        taskLog.setId(log.getId());
                        taskLog.setDesc(log.getDesc());
                        if(log.getReward().length > 0){
                            taskLog.setNum(log.getReward()[0].getNum());
                        }
                        taskLog.setTime(log.getTime());
                        logs.add(taskLog);
                    }
                    return logs;
                });
    }

    /**
     * Called when the current entry animation ends. It clears the slot so checkEnter can show the
     * next queued entry.
     */
    public void onEnterEffectCompleted(){
        enter.postValue(null);
        checkEnter();
    }

    /**
     * A full detail update replaces everything. The timers and pending requests tied to the old
     * detail stop first.
     */
    @Override
    protected void beforeUpdateRoomDetail() {
        super.beforeUpdateRoomDetail();
        stopTimerCountdownTimer();
        stopDismissTimer();
        stopIsSpeakingTimer();
        // A disposed CompositeDisposable disposes anything added to it later, so
        // afterUpdateRoomDetail must create a new one before adding.
        mDisposable.dispose();
    }

    @Override
    protected void afterUpdateRoomDetail(){
        super.afterUpdateRoomDetail();

        mDisposable = new CompositeDisposable();

        List<RoomBroadcasterSeatModel> broadcasterSeats = broadCasterSeats.getPostValue();
        if(broadcasterSeats == null || broadcasterSeats.size() != mRoomDetail.getSeats().size() - 1){
            updateBroadcasterSeatNum();
        }
        updateRoomBackground();
        updateRoomAvatar();
        updateRoomTopic();
        updateHot();
        updateIsShowGuild();
        updateIsShowCollected();
        updateRank();
        updateTimer();
        updateIsShowTimerAdd();
        updateIsShowMusic();

        updateHostUser();
        updateHostShowScore();
        updateHostScore();
        updateHostCountdown();
        updateHostMic();
        updateHostGift();
        updateHostAvatarFrame();
        updateHostPendant();
        updateHostFaceMask();

        for(int i=1;i<mRoomDetail.getSeats().size();i++){
            updateBroadcasterUser(i);
            updateBroadcasterShowScore(i);
            updateBroadcasterScore(i);
            updateBroadcasterIsBoss(i);
            updateBroadcasterIsLock(i);
            updateBroadcasterIsShowMicOff(i);
            updateBroadcasterIsMicBan(i);
            updateBroadcasterGift(i);
            updateBroadcasterAvatarFrame(i);
            updateBroadcasterPendant(i);
            updateBroadcasterFaceMask(i);
        }

        updateIsSpeakerOpen();
        updateSelfMic();
        updateIsShowBroadcasterApply();
        updateIsSpeaking();

        // The unread count restarts at 0. The apply list is fetched only when applying is enabled,
        // and its length becomes the new count.
        this.broadcasterApplyUnreadNum.postDiffValue(0);
        if(CommonUtil.assertNotNull(isShowBroadcasterApply.getDiffValue())){
            Disposable disposable = VoiceRoomRepository.getInstance().getMicApplyList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        this.broadcasterApplyUnreadNum.postDiffValue(bean.getUsers().length);
                    }, this::toast);
            mDisposable.add(disposable);
        }

        // Starts the 1-second poll that turns mSpeakingUIds into per-seat speaking flags.
        startIsSpeakingTimer();

        // The task entry is hidden while the task state is 0. Otherwise it shows only when at
        // least one day or once task exists. getUserTaskList also updates the task red dot here.
        Disposable disposable = Single.zip(SelfRepository.getInstance().getTaskState(), getUserTaskList(), (s, l) -> new Object[]{s, l})
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    StateBean state = (StateBean)results[0];
                    RoomTaskListUserBean list = (RoomTaskListUserBean)results[1];

                    if(state.getState() == 0){
                        isShowUserTask.postDiffValue(false);
                    }else{
                        isShowUserTask.postDiffValue(list.getDay().size() > 0 || list.getOnce().size() > 0);
                    }
                }, this::toast);
        mDisposable.add(disposable);
    }

    @Override
    protected void beforeRefreshRoomDetail(){
        super.beforeRefreshRoomDetail();
        stopTimerCountdownTimer();
        stopDismissTimer();
    }

    @Override
    protected void afterRefreshRoomDetail(){
        super.afterRefreshRoomDetail();

        List<RoomBroadcasterSeatModel> broadcasterSeats = broadCasterSeats.getPostValue();
        if(broadcasterSeats == null || broadcasterSeats.size() != mRoomDetail.getSeats().size() - 1){
            updateBroadcasterSeatNum();
        }
        updateRoomBackground();
        updateRoomAvatar();
        updateRoomTopic();
        updateHot();
        updateIsShowGuild();
        updateRank();
        updateTimer();
        updateIsShowTimerAdd();
        updateIsShowMusic();

        updateHostUser();
        updateHostShowScore();
        updateHostScore();
        updateHostCountdown();
        updateHostMic();
        updateHostGift();
        updateHostAvatarFrame();
        updateHostPendant();
        updateHostFaceMask();

        for(int i=1, size=mRoomDetail.getSeats().size();i<size;i++){
            updateBroadcasterUser(i);
            updateBroadcasterShowScore(i);
            updateBroadcasterScore(i);
            updateBroadcasterIsBoss(i);
            updateBroadcasterIsLock(i);
            updateBroadcasterIsShowMicOff(i);
            updateBroadcasterIsMicBan(i);
            updateBroadcasterGift(i);
            updateBroadcasterAvatarFrame(i);
            updateBroadcasterPendant(i);
            updateBroadcasterFaceMask(i);
        }

        updateSelfMic();
        updateIsShowBroadcasterApply();
        updateIsSpeaking();
    }

    /**
     * Ticks every second into timerCountdown and hides the timer when done. Any running instance
     * is stopped first, so only one exists.
     */
    private void startTimerCountdownTimer(long millisInFuture){
        stopTimerCountdownTimer();
        mTimerCountdownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerCountdown.postDiffValue(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                isShowTimer.postDiffValue(false);
                mTimerCountdownTimer = null;
            }
        };
        mTimerCountdownTimer.start();
    }

    private void stopTimerCountdownTimer(){
        if(mTimerCountdownTimer != null){
            mTimerCountdownTimer.cancel();
            mTimerCountdownTimer = null;
        }
    }

    /**
     * Counts down the host-seat dismiss display once per second. Started only while the host seat
     * is empty.
     */
    private void startDismissTimer(long millisInFuture){
        stopDismissTimer();
        mDismissTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                hostSeat.getCountdown().postDiffValue(millisUntilFinished);
            }
            @Override
            public void onFinish() {
                mDismissTimer = null;
            }
        };
        mDismissTimer.start();
    }

    private void stopDismissTimer(){
        if(mDismissTimer != null){
            mDismissTimer.cancel();
            mDismissTimer = null;
        }
    }

    /**
     * Re-evaluates speaking flags every second, with a first run after 1 s. The TimerTask runs on
     * the Timer thread, so the work is posted to the UI thread.
     */
    private void startIsSpeakingTimer(){
        stopIsSpeakingTimer();
        mIsSpeakingTimerTask = new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(() -> {
                    // A run posted before stopIsSpeakingTimer can still arrive after it; the null
                    // check skips it.
                    if (mIsSpeakingTimerTask != null) {
                        updateIsSpeaking();
                    }
                });
            }
        };
        mTimer.schedule(mIsSpeakingTimerTask, 1000, 1000);
    }

    private void stopIsSpeakingTimer(){
        if(mIsSpeakingTimerTask != null){
            mIsSpeakingTimerTask.cancel();
            mIsSpeakingTimerTask = null;
        }
    }

    /**
     * The last gift stays repeatable for 10 s. The interval equals the duration, so only onFinish
     * matters; it clears lastGift.
     */
    private void startLastGiftTimer(){
        stopLastGiftTimer();
        mLastGiftTimer = new CountDownTimer(10*1000, 10*1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                mLastGiftTimer = null;
                lastGift.postValue(null);
            }
        };
        mLastGiftTimer.start();
    }

    private void stopLastGiftTimer(){
        if(mLastGiftTimer != null){
            mLastGiftTimer.cancel();
            mLastGiftTimer = null;
        }
    }

    private void updateRoomBackground(){
        roomBackground.postDiffValue(mRoomDetail.getRoom().getBgImg());
    }

    private void updateRoomAvatar(){
        roomAvatar.postDiffValue(mRoomDetail.getOwner().getPortrait());
    }

    private void updateRoomTopic(){
        roomTopic.postDiffValue(mRoomDetail.getRoom().getTopic());
    }

    private void updateHot(){
        hot.postDiffValue(mRoomDetail.getRoom().getHot());
    }

    private void updateIsShowGuild(){
        isShowGuild.postDiffValue(mRoomDetail.getGuildId() != null);
    }

    /**
     * The owner never sees the collect button; their room counts as collected. getIsCollect is
     * unboxed and must be non-null.
     */
    private void updateIsShowCollected(){
        Boolean isCollect = mRoomDetail.getMy().getIsCollect();
        if(!isCollect && mRoomDetail.getOwner().getUserId() == Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId()){
            isCollect = true;
        }
        isShowCollect.postDiffValue(!isCollect);
    }

    private void updateRank(){
        rank.postDiffValue(mRoomDetail.getWealths());
    }

    /**
     * Remaining time = timer end minus server time, clamped at 0. For example, end 1_000_060_000
     * and server 1_000_000_000 give 60_000, so a 60 s countdown starts. With a result of 0 the
     * timer is hidden and stopped.
     */
    private void updateTimer(){
        long countdown = mRoomDetail.getRoom().getTimerEndTime() - CommonRepository.getInstance().getServerTime();
        countdown = Math.max(countdown, 0);

        timerCountdown.postDiffValue(countdown);
        if(countdown > 0){
            isShowTimer.postDiffValue(true);
            startTimerCountdownTimer(countdown);
        }else{
            isShowTimer.postDiffValue(false);
            stopTimerCountdownTimer();
        }
    }

    private void updateIsShowTimerAdd(){
        isShowTimerAdd.postDiffValue(isSelfHost());
    }

    private void updateIsShowMusic(){
        isShowMusic.postDiffValue(getSelfSeatBean() != null);
    }

    /**
     * The dismiss countdown is shown only while the host seat is empty.
     */
    private void updateHostUser(){
        TUser user = mRoomDetail.getSeats().get(0).getUser();
        hostSeat.getUser().postDiffValue(user);
        hostSeat.getIsShowCountdown().postDiffValue(user == null);
    }

    /**
     * Empty seats never show a score. Occupied seats show it when the room counter is open.
     */
    private void updateHostShowScore(){
        if(mRoomDetail.getSeats().get(0).getUser() == null){
            hostSeat.getShowScore().postDiffValue(false);
        }else{
            hostSeat.getShowScore().postDiffValue(mRoomDetail.getRoom().getIsCounterOpen());
        }
    }

    private void updateHostScore(){
        hostSeat.getScore().postDiffValue(mRoomDetail.getSeats().get(0).getCount());
    }

    /**
     * Only an empty host seat counts down to the room's end time. A null end time counts as 0,
     * which clamps to 0 and stops the timer. An occupied host seat shows 0.
     */
    private void updateHostCountdown(){
        if(mRoomDetail.getSeats().get(0).getUser() == null){
            long countdown = Math.max(((mRoomDetail.getRoom().getEndTime()==null) ? 0 : mRoomDetail.getRoom().getEndTime()) - CommonRepository.getInstance().getServerTime(), 0);
            hostSeat.getCountdown().postDiffValue(countdown);
            if(countdown > 0){
                startDismissTimer(countdown);
            }else{
                stopDismissTimer();
            }
        }else{
            hostSeat.getCountdown().postDiffValue(0L);
            stopDismissTimer();
        }
    }

    /**
     * An empty seat always reports mic on, so no mic-off badge shows without a user.
     */
    private void updateHostMic(){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(0);
        if(seat.getUser() == null){
            hostSeat.getIsMicOff().postDiffValue(false);
        }else{
            hostSeat.getIsMicOff().postDiffValue(seat.getIsMicOff());
        }
    }

    /**
     * A gift is shown only when the seat has both a gift id and a user.
     */
    private void updateHostGift(){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(0);
        if(seat.getGiftId() == null || seat.getUser() == null){
            hostSeat.getGift().postDiffValue(null);
        }else{
            ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            hostSeat.getGift().postDiffValue(config.getGiftById(seat.getGiftId()));
        }
    }

    /**
     * A frame set on the seat itself wins. When it is null or empty, the user's own avatar frame
     * is used.
     */
    private void updateHostAvatarFrame(){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(0);
        String seatAvatarFrame = DressUtil.resolveSeatAvatarFrame(seat.getSeatDresses());
        if(TextUtils.isEmpty(seatAvatarFrame)){
            hostSeat.getAvatarFrame().postDiffValue(DressUtil.resolveAvatarFrame(seat.getDresses()));
        }else{
            hostSeat.getAvatarFrame().postDiffValue(seatAvatarFrame);
        }
    }

    private void updateHostPendant(){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(0);
        hostSeat.setPendant(DressUtil.resolveSeatPendant(seat.getSeatDresses()));
    }

    private void updateHostFaceMask(){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(0);
        hostSeat.setFaceMask(DressUtil.resolveSeatFaceMask(seat.getSeatDresses()));
    }

    /**
     * Builds one model per broadcaster seat, numbered 1..n-1 and matching the current lifecycle
     * state. The old models are cleared before the new list is posted. The per-seat updates that
     * follow read this list through getPostValue.
     */
    private void updateBroadcasterSeatNum(){
        List<RoomBroadcasterSeatModel> broadcasterSeats = new ArrayList<>();
        for(int i=1;i<mRoomDetail.getSeats().size();i++){
            RoomBroadcasterSeatModel broadcasterSeat = new RoomBroadcasterSeatModel();
            if(mState.isAtLeast(Lifecycle.State.RESUMED)){
                broadcasterSeat.active();
            }else{
                broadcasterSeat.deactive();
            }
            broadcasterSeat.getSeatNo().postDiffValue(i);
            broadcasterSeats.add(broadcasterSeat);
        }

        List<RoomBroadcasterSeatModel> oldSeats = broadCasterSeats.getPostValue();
        if(oldSeats != null){
            for(RoomBroadcasterSeatModel oldSeat : oldSeats){
                oldSeat.clear();
            }
        }

        broadCasterSeats.postValue(broadcasterSeats);
    }

    /**
     * All updateBroadcaster* methods take a seat number of 1 or more. Index seatNo-1 in the model
     * list; passing 0 would throw.
     */
    private void updateBroadcasterUser(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        TUser user = seat.getUser();
        broadCasterSeats.getPostValue().get(seatNo-1).getUser().postDiffValue(user);
    }

    private void updateBroadcasterShowScore(int seatNo){
        List<RoomBroadcasterSeatModel> seatModels = broadCasterSeats.getPostValue();
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        if(seat.getUser() == null){
            seatModels.get(seatNo-1).getShowScore().postDiffValue(false);
        }else{
            seatModels.get(seatNo-1).getShowScore().postDiffValue(mRoomDetail.getRoom().getIsCounterOpen());
        }
    }

    private void updateBroadcasterScore(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        broadCasterSeats.getPostValue().get(seatNo-1).getScore().postDiffValue(seat.getCount());
    }

    private void updateBroadcasterIsBoss(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        broadCasterSeats.getPostValue().get(seatNo-1).getIsBoss().postDiffValue(seat.getIsBoss());
    }

    private void updateBroadcasterIsLock(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        broadCasterSeats.getPostValue().get(seatNo-1).getIsLock().postDiffValue(seat.getIsLock());
    }

    private void updateBroadcasterIsShowMicOff(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        TUser user = seat.getUser();
        List<RoomBroadcasterSeatModel> seats = broadCasterSeats.getPostValue();

        if(user == null){
            seats.get(seatNo-1).getIsMicOff().postDiffValue(false);
        }else{
            seats.get(seatNo-1).getIsMicOff().postDiffValue(seat.getIsMicOff());
        }
    }

    private void updateBroadcasterIsMicBan(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        TUser user = seat.getUser();
        List<RoomBroadcasterSeatModel> seats = broadCasterSeats.getPostValue();

        if(user == null){
            seats.get(seatNo-1).getIsMicBan().postDiffValue(false);
        }else{
            seats.get(seatNo-1).getIsMicBan().postDiffValue(seat.getIsMicBan());
        }
    }

    private void updateBroadcasterGift(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        List<RoomBroadcasterSeatModel> seats = broadCasterSeats.getPostValue();

        if(seat.getGiftId() == null || seat.getUser() == null){
            seats.get(seatNo-1).getGift().postDiffValue(null);
        }else{
            ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
            seats.get(seatNo-1).getGift().postDiffValue(config.getGiftById(seat.getGiftId()));
        }
    }

    private void updateBroadcasterAvatarFrame(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        List<RoomBroadcasterSeatModel> seats = broadCasterSeats.getPostValue();

        String seatAvatarFrame = DressUtil.resolveSeatAvatarFrame(seat.getSeatDresses());
        if(TextUtils.isEmpty(seatAvatarFrame)){
            seats.get(seatNo-1).getAvatarFrame().postDiffValue(DressUtil.resolveAvatarFrame(seat.getDresses()));
        }else{
            seats.get(seatNo-1).getAvatarFrame().postDiffValue(seatAvatarFrame);
        }
    }

    private void updateBroadcasterPendant(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        broadCasterSeats.getPostValue().get(seatNo-1).setPendant(DressUtil.resolveSeatPendant(seat.getSeatDresses()));
    }

    private void updateBroadcasterFaceMask(int seatNo){
        VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(seatNo);
        broadCasterSeats.getPostValue().get(seatNo-1).setFaceMask(DressUtil.resolveSeatFaceMask(seat.getSeatDresses()));
    }

    private void updateIsSpeakerOpen(){
        isSpeakerOpen.postDiffValue(mRoomDetail.getIsSpeakerOpen());
    }

    /**
     * micState: 0 for not seated or mic off, 1 for mic on, 2 for mic banned. Ban takes precedence
     * over mic off. isShowMic is true only while the user is seated.
     */
    private void updateSelfMic(){
        VoiceRoomDetailBean.SeatBean seat = getSelfSeatBean();
        if(seat == null){
            isShowMic.postDiffValue(false);
            micState.postDiffValue(0);
        }else{
            isShowMic.postDiffValue(true);
            if(Objects.requireNonNull(seat.getIsMicBan())){
                micState.postDiffValue(2);
            }else if(Objects.requireNonNull(seat.getIsMicOff())){
                micState.postDiffValue(0);
            }else{
                micState.postDiffValue(1);
            }
        }
    }

    private void updateIsShowBroadcasterApply(){
        // mic use type 1: taking a seat needs approval
        isShowBroadcasterApply.postDiffValue(mRoomDetail.getSeats().size()>1 && 1==mRoomDetail.getRoom().getMicUseType());
    }

    /**
     * Each tick takes the ids gathered since the last tick and starts an empty list for the next.
     * A seat is speaking only if it has a user, is not mic-banned, is not mic-off, and that user's
     * id was reported in the window. A null ban or off flag counts as false.
     */
    private void updateIsSpeaking(){
        if(mRoomDetail != null){
            List<Long> speakingUIds = mSpeakingUIds;
            mSpeakingUIds = new ArrayList<>();

            for(VoiceRoomDetailBean.SeatBean seat : mRoomDetail.getSeats()){
                TUser user = seat.getUser();
                boolean isOn = (seat.getIsMicBan() == null) ? false : seat.getIsMicBan();
                boolean isOff = (seat.getIsMicOff() == null) ? false : seat.getIsMicOff();
                boolean isSpeaking = (user != null) && (isOn == false) && (isOff == false) && speakingUIds.contains(user.getUserId());

                if(seat.getSeatNo() == 0){
                    hostSeat.getIsSpeaking().postDiffValue(isSpeaking);
                }else{
                    broadCasterSeats.getPostValue().get(seat.getSeatNo()-1).getIsSpeaking().postDiffValue(isSpeaking);
                }
            }
        }
    }

    private long generateBarrageId(){
        return mNextBarrageId++;
    }

    /**
     * Queues an entry effect and shows it right away if nothing is showing.
     */
    private void pushEnter(RoomUserEnterBean item){
        mEnters.add(item);
        checkEnter();
    }

    /**
     * Shows the oldest queued entry only when the slot is empty, so effects play one at a time in
     * arrival order.
     */
    private void checkEnter(){
        if(enter.getPostValue() == null && mEnters.size() > 0){
            RoomUserEnterBean item = mEnters.remove(0);
            enter.postValue(item);
        }
    }

    /**
     * Only the first reward's num is copied. A task with no rewards keeps the bean's default
     * reward.
     */
    private RoomTaskListUserBean.TaskBean resolveUserTask(ListBean.TaskBean task){
        RoomTaskListUserBean.TaskBean item = new RoomTaskListUserBean.TaskBean();
        item.setId(task.getTaskInfo().getId());
        item.setTitle(task.getTaskInfo().getTitle());
        item.setContent(task.getTaskInfo().getContent());
        item.setType(task.getTaskInfo().getType());
        item.setTarget(task.getTaskInfo().getTarget());
        item.setCurrent(task.getCompleteValue());
        if(task.getTaskInfo().getReward().length > 0){
            item.setReward(task.getTaskInfo().getReward()[0].getNum());
        }

        // state: 0 in progress, 1 completed, 2 reward taken
        if(task.getRewardState() == 1){
            item.setState(2);
        }else if(task.getCompleteValue() < task.getTaskInfo().getTarget()){
            item.setState(0);
        }else{
            item.setState(1);
        }

        return item;
    }

    @Override
    public void onVoiceRoomJoined(VoiceRoomJoinedEvent event){
        super.onVoiceRoomJoined(event);
        if(mRoomDetail == event.getData()){
            insertSelfEnter();
        }
    }

    @Override
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event){
        mEnters = new ArrayList<>();
        enter.postValue(null);

        super.onVoiceRoomLeaved(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageExpress(MessageExpressNotify event){
        if(mRoomDetail != null){
            EmotionUtil.Config.Emotion emotion = EmotionUtil.getEmotion(event.getData().getType());
            if(emotion == null){
                Log.e(TAG, "resolve emotion failed: " + event.getData().getType());
                return;
            }
            for(VoiceRoomDetailBean.SeatBean seat : mRoomDetail.getSeats()){
                if(seat.getUser() != null && seat.getUser().getUserId() == event.getData().getSender().getUserId()){
                    if(seat.getSeatNo() == 0){
                        hostSeat.setEmotion(emotion);
                    }else{
                        broadCasterSeats.getPostValue().get(seat.getSeatNo()-1).setEmotion(emotion);
                    }
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageText(MessageTextNotify event){
        if(mRoomDetail != null){
            if(mState.isAtLeast(Lifecycle.State.RESUMED)){
                List<TypedDressBean> typedDresses = DressUtil.resolveTypedDresses(event.getData().getDresses());
                String publicScreen = DressUtil.resolvePublicScreen(typedDresses);
                if(publicScreen != null){
                    RoomBarrageTextBean item = new RoomBarrageTextBean();
                    item.setId(generateBarrageId());
                    item.setTime(event.getTime());
                    item.setFrom(event.getData().getSender());
                    item.setContent(event.getData().getContent());
                    item.setPublicScreen(publicScreen);

                    barrage.postValue(item);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatBossOperated(RoomSeatBossOperatedNotify event){
        if(mRoomDetail != null){
            updateBroadcasterIsBoss(event.getData().getSeat());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatMicOperated(RoomSeatMicOperatedNotify event){
        if(mRoomDetail != null){
            VoiceRoomDetailBean.SeatBean result = null;
            for(VoiceRoomDetailBean.SeatBean seat : mRoomDetail.getSeats()){
                if(seat.getUser() != null && event.getData().getUser().getUserId() == seat.getUser().getUserId()){
                    result = seat;
                    break;
                }
            }
            if(result != null){
                if(result.getSeatNo() == 0){
                    updateHostMic();
                }else{
                    updateBroadcasterIsShowMicOff(result.getSeatNo());
                }
                updateIsSpeaking();
            }

            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if(event.getData().getUser().getUserId() == selfInfo.getUserId()){
                updateSelfMic();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatLockOperated(RoomSeatLockOperatedNotify event){
        if(mRoomDetail != null){
            updateBroadcasterIsLock(event.getData().getSeat());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatScoreChanged(RoomSeatScoreChangedNotify event){
        if(mRoomDetail != null){
            VoiceRoomDetailBean.SeatBean result = null;
            for(VoiceRoomDetailBean.SeatBean seat : mRoomDetail.getSeats()){
                if(seat.getUser() != null && event.getData().getUser().getUserId() == seat.getUser().getUserId()){
                    result = seat;
                    break;
                }
            }
            if(result != null){
                if(result.getSeatNo() == 0){
                    updateHostScore();
                }else{
                    updateBroadcasterScore(result.getSeatNo());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomCounterOperated(RoomCounterOperatedNotify event){
        if(mRoomDetail != null){
            switch (event.getData().getType()){
                case 0:
                    updateHostShowScore();
                    updateHostScore();
                    for(int i=1;i<mRoomDetail.getSeats().size();i++){
                        updateBroadcasterShowScore(i);
                        updateBroadcasterScore(i);
                    }
                    break;
                case 1:
                    updateHostShowScore();
                    for(int i=1;i<mRoomDetail.getSeats().size();i++){
                        updateBroadcasterShowScore(i);
                    }
                    break;
                case 2:
                    updateHostScore();
                    for(int i=1;i<mRoomDetail.getSeats().size();i++){
                        updateBroadcasterScore(i);
                    }
                    break;
                default:
                    Log.e(TAG, "wrong type: " + event.getData().getType());
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomTimerOperated(RoomTimerOperatedNotify event){
        if(mRoomDetail != null){
            updateTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomTimerTimeAdded(RoomTimerTimeAddedNotify event){
        if(mRoomDetail != null){
            updateTimer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomTopicChanged(RoomTopicChangedNotify event){
        if(mRoomDetail != null){
            updateRoomTopic();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomBroadcasterApply(RoomBroadcasterApplyNotify event){
        if(mRoomDetail != null){
            if(event.getData().getType() == 0){
                broadcasterApplyUnreadNum.postDiffValue(Objects.requireNonNull(broadcasterApplyUnreadNum.getDiffValue())+1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomWillDismiss(RoomWillDismissNotify event){
        if(mRoomDetail != null){
            updateHostCountdown();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomBackgroundChanged(RoomBackgroundChangedNotify event){
        if(mRoomDetail != null){
            updateRoomBackground();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatMicBanOperated(RoomSeatMicBanOperatedNotify event){
        if(mRoomDetail != null){
            VoiceRoomDetailBean.SeatBean result = null;
            for(int i=1;i<mRoomDetail.getSeats().size();i++){
                VoiceRoomDetailBean.SeatBean seat = mRoomDetail.getSeats().get(i);
                if(seat.getUser() != null && event.getData().getUser().getUserId() == seat.getUser().getUserId()){
                    result = seat;
                    break;
                }
            }
            if(result != null){
                updateBroadcasterIsMicBan(result.getSeatNo());
                if(Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId() == result.getUser().getUserId()){
                    updateSelfMic();
                }
                updateIsSpeaking();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserRoleChanged(RoomUserRoleChangedNotify event){
        if(mRoomDetail != null){
            updateIsShowTimerAdd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomHotChanged(RoomHotChangedNotify event){
        if(mRoomDetail != null){
            updateHot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomUserEnterLeaveNotify(RoomUserEnterLeaveNotify event){
        if(mRoomDetail != null){
            if(mState.isAtLeast(Lifecycle.State.RESUMED)){
                // type 0: user entered
                if(event.getData().getType() == 0){
                    if(event.getData().getUser().getUserId() != CommonUtil.assertNotNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId()){
                        List<TypedDressBean> typedDresses = DressUtil.resolveTypedDresses(event.getData().getDresses());
                        ConfigBean.DressBean car = DressUtil.resolveCar(typedDresses);
                        if(car != null){
                            RoomUserEnterBean item = new RoomUserEnterBean();
                            item.setUser(event.getData().getUser());
                            item.setBackground(car.getResource());
                            item.setEffect(car.getEffect());
                            pushEnter(item);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomMicUseTypeChanged(RoomMicUseTypeChangedNotify event){
        if(mRoomDetail != null){
            updateIsShowBroadcasterApply();

            broadcasterApplyUnreadNum.postDiffValue(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatSitDown(RoomSeatSitDownNotify event){
        if(mRoomDetail != null){
            int seat = event.getData().getSeat();
            if(seat == 0){
                updateHostUser();
                updateHostShowScore();
                updateHostScore();
                updateHostCountdown();
                updateHostMic();
                updateHostGift();
                updateHostAvatarFrame();
                updateHostPendant();
                updateHostFaceMask();
            }else{
                updateBroadcasterUser(seat);
                updateBroadcasterShowScore(seat);
                updateBroadcasterScore(seat);
                updateBroadcasterIsShowMicOff(seat);
                updateBroadcasterIsMicBan(seat);
                updateBroadcasterGift(seat);
                updateBroadcasterAvatarFrame(seat);
                updateBroadcasterPendant(seat);
                updateBroadcasterFaceMask(seat);
            }

            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if(event.getData().getUser().getUserId() == selfInfo.getUserId()){
                updateSelfMic();
                updateIsShowMusic();
            }

            updateIsSpeaking();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatStandUp(RoomSeatStandUpNotify event){
        if(mRoomDetail != null){
            int seat = event.getData().getSeat();
            if(seat == 0){
                updateHostUser();
                updateHostShowScore();
                updateHostScore();
                updateHostCountdown();
                updateHostMic();
                updateHostGift();
                updateHostAvatarFrame();
                updateHostPendant();
                updateHostFaceMask();
            }else{
                updateBroadcasterUser(seat);
                updateBroadcasterShowScore(seat);
                updateBroadcasterScore(seat);
                updateBroadcasterIsShowMicOff(seat);
                updateBroadcasterIsMicBan(seat);
                updateBroadcasterGift(seat);
                updateBroadcasterAvatarFrame(seat);
                updateBroadcasterPendant(seat);
                updateBroadcasterFaceMask(seat);
            }
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if(event.getData().getUser().getUserId() == selfInfo.getUserId()){
                updateSelfMic();
                updateIsShowMusic();
            }

            updateIsSpeaking();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatNumChanged(RoomSeatNumChangedNotify event){
        if(mRoomDetail != null){
            updateBroadcasterSeatNum();
            for(int i=1, size=mRoomDetail.getSeats().size();i<size;i++){
                updateBroadcasterUser(i);
                updateBroadcasterShowScore(i);
                updateBroadcasterScore(i);
                updateBroadcasterIsBoss(i);
                updateBroadcasterIsLock(i);
                updateBroadcasterIsShowMicOff(i);
                updateBroadcasterIsMicBan(i);
                updateBroadcasterGift(i);
                updateBroadcasterAvatarFrame(i);
                updateBroadcasterPendant(i);
                updateBroadcasterFaceMask(i);
            }

            updateSelfMic();
            updateIsShowMusic();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatDressChanged(RoomSeatDressChangedNotify event){
        if(mRoomDetail != null){
            VoiceRoomDetailBean.SeatBean result = null;
            for(VoiceRoomDetailBean.SeatBean seat : mRoomDetail.getSeats()){
                if(seat.getUser() != null && event.getData().getUser().getUserId() == seat.getUser().getUserId()){
                    result = seat;
                    break;
                }
            }
            if(result != null){
                // dress type 0: avatar frame, 5: pendant, 6: face mask
                if(result.getSeatNo() == 0){
                    switch (event.getData().getDressType()){
                        case 0:
                            updateHostAvatarFrame();
                            break;
                        case 5:
                            updateHostPendant();
                            break;
                        case 6:
                            updateHostFaceMask();
                            break;
                        default:
                            CommonUtil.debugThrow("Wrong DressType: " + event.getData().getDressType());
                            break;
                    }
                }else{
                    switch (event.getData().getDressType()){
                        case 0:
                            updateBroadcasterAvatarFrame(result.getSeatNo());
                            break;
                        case 5:
                            updateBroadcasterPendant(result.getSeatNo());
                            break;
                        case 6:
                            updateBroadcasterFaceMask(result.getSeatNo());
                            break;
                        default:
                            CommonUtil.debugThrow("Wrong DressType: " + event.getData().getDressType());
                            break;
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomRankUpdated(VoiceRoomRankUpdatedEvent event){
        rank.postDiffValue(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomAudioStateChanged(VoiceRoomAudioStateChangedEvent event){
        if(mRoomDetail != null){
            mSpeakingUIds.addAll(event.getData());
        }
    }
}

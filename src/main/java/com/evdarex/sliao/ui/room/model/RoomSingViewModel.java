package com.evdarex.sliao.ui.room.model;

import android.os.CountDownTimer;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomAudioStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingIsSubmitStateChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomGameSingLikeInfoUpdatedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReqSingBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.StandUpBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SubmitResultBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomSingEndBean;
import com.evdarex.sliao.ui.room.model.beans.RoomSingGameTipBean;
import com.evdarex.sliao.ui.room.model.beans.RoomSingResultBean;
import com.evdarex.sliao.ui.room.model.beans.RoomSingRoundBean;
import com.evdarex.sliao.ui.room.model.beans.RoomSingRushBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;
import com.evdarex.uikit.lifecycle.HoldMutableLiveData;
import com.evdarex.uikit.util.CommonUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View model for the singing game in a voice room. Every game detail from the repository is turned
 * into LiveData for the tips, boards, buttons, countdowns and six seat models, and local timers
 * keep the countdowns and delayed actions moving between server updates.
 */
public class RoomSingViewModel extends BaseRoomViewModel
{
    //游戏图显示
    private DiffMutableLiveData<Boolean> isShowGameImage;
    //常规提示显示
    private DiffMutableLiveData<Boolean> isShowNormalTip;
    //常规提示
    private DiffMutableLiveData<String> normalTip;
    //加入游戏按钮显示
    private DiffMutableLiveData<Boolean> isShowJoinGameBtn;
    //准备按钮显示
    private DiffMutableLiveData<Boolean> isShowReadyBtn;
    //取消准备按钮显示
    private DiffMutableLiveData<Boolean> isShowCancelReadyBtn;
    //邀请按钮显示
    private DiffMutableLiveData<Boolean> isShowInviteBtn;
    //开始倒计时显示
    private DiffMutableLiveData<Boolean> isShowStartCountdown;
    //开始倒计时
    private DiffMutableLiveData<Long> startCountdown;
    //游戏提示显示
    private DiffMutableLiveData<Boolean> isShowGameTip;
    //游戏提示
    private MutableLiveData<RoomSingGameTipBean> gameTip;
    //歌曲面板显示
    private DiffMutableLiveData<Boolean> isShowSongBoard;
    //歌曲名
    private DiffMutableLiveData<String> songName;
    //歌手
    private DiffMutableLiveData<String> songSinger;
    //轮数
    private DiffMutableLiveData<RoomSingRoundBean> songRound;
    //系统歌词
    private MutableLiveData<List<String>> songSystemLyrics;
    //用户歌词
    private MutableLiveData<List<String>> songPlayerLyrics;
    //成功面板显示
    private DiffMutableLiveData<Boolean> isShowSuccessBoard;
    //失败面板显示
    private DiffMutableLiveData<Boolean> isShowFailedBoard;
    //无人演唱面板显示
    private DiffMutableLiveData<Boolean> isShowNoSingBoard;
    //下一首面板显示
    private DiffMutableLiveData<Boolean> isShowNextBoard;
    //更换房间显示
    private DiffMutableLiveData<Boolean> isShowChangeRoom;
    //抢歌倒计时显示
    private MediatorLiveData<Boolean> isShowRushCountdown;
    //抢歌倒计时
    private DiffMutableLiveData<Long> rushCountdown;
    //抢歌按钮显示
    private DiffMutableLiveData<Boolean> isShowRushBtn;
    //抢歌
    private DiffMutableLiveData<RoomSingRushBean> rush;
    //热歌按钮显示
    private DiffMutableLiveData<Boolean> isShowBoomBtn;
    //结果
    private DiffMutableLiveData<RoomSingResultBean> result;
    //热歌价格
    private DiffMutableLiveData<Double> boomPrice;
    //结束演唱按钮显示
    private DiffMutableLiveData<Boolean> isShowEndSingBtn;
    //结束演唱
    private DiffMutableLiveData<RoomSingEndBean> endSing;
    //麦克风开关显示
    private DiffMutableLiveData<Boolean> isShowMic;
    //麦克风开关是否开
    private DiffMutableLiveData<Boolean> isMicOn;
    //麦位
    private HoldMutableLiveData<List<RoomSingSeatModel>> seats;

    //显示的麦位数量
    private int mDisplaySeatNum;
    //正在说话的用户id
    private List<Long> mSpeakingUIds;
    //用于判断是否正在说话的计时器
    private Timer mTimer;
    //用于判断是否正在说话的定时任务
    private TimerTask mIsSpeakingTimerTask;
    //准备倒计时计时器
    private CountDownTimer mReadyCountdownTimer;
    //结果倒计时计时器
    private CountDownTimer mResultCountdownTimer;
    //开始倒计时计时器
    private CountDownTimer mStartCountdownTimer;
    //抢歌倒计时计时器
    private CountDownTimer mRushCountdownTimer;
    //自动提交计时器
    private CountDownTimer mAutoSubmitCountdownTimer;
    //热歌按钮延迟显示计时器
    private CountDownTimer mBoomTimer;
    //订阅集合
    private CompositeDisposable mDisposable;
    //游戏详情
    private VoiceRoomGameSingDetailBean mSingDetail;

    public RoomSingViewModel()
    {
        // Pick up a game already in progress before any change events arrive.
        VoiceRoomGameSingDetailBean singDetail = VoiceRoomGameSingRepository.getInstance().getDetail();
        if (singDetail != null)
            updateSingDetail(singDetail);
        VoiceRoomGameSingRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void initProperties()
    {
        super.initProperties();
        isShowGameImage = new DiffMutableLiveData<>();
        isShowNormalTip = new DiffMutableLiveData<>();
        normalTip = new DiffMutableLiveData<>();
        isShowJoinGameBtn = new DiffMutableLiveData<>();
        isShowReadyBtn = new DiffMutableLiveData<>();
        isShowCancelReadyBtn = new DiffMutableLiveData<>();
        isShowInviteBtn = new DiffMutableLiveData<>();
        isShowStartCountdown = new DiffMutableLiveData<>();
        startCountdown = new DiffMutableLiveData<>();
        isShowGameTip = new DiffMutableLiveData<>();
        gameTip = new MutableLiveData<>();
        isShowSongBoard = new DiffMutableLiveData<>();
        songName = new DiffMutableLiveData<>();
        songSinger = new DiffMutableLiveData<>();
        songRound = new DiffMutableLiveData<>();
        songSystemLyrics = new MutableLiveData<>();
        songPlayerLyrics = new MutableLiveData<>();
        isShowSuccessBoard = new DiffMutableLiveData<>();
        isShowFailedBoard = new DiffMutableLiveData<>();
        isShowNoSingBoard = new DiffMutableLiveData<>();
        isShowNextBoard = new DiffMutableLiveData<>();
        isShowChangeRoom = new DiffMutableLiveData<>();
        isShowRushCountdown = new MediatorLiveData<>();
        rushCountdown = new DiffMutableLiveData<>();
        isShowRushBtn = new DiffMutableLiveData<>();
        rush = new DiffMutableLiveData<>();
        isShowBoomBtn = new DiffMutableLiveData<>();
        boomPrice = new DiffMutableLiveData<>();
        isShowEndSingBtn = new DiffMutableLiveData<>();
        endSing = new DiffMutableLiveData<>();
        result = new DiffMutableLiveData<>();
        isShowMic = new DiffMutableLiveData<>();
        isMicOn = new DiffMutableLiveData<>();
        seats = new HoldMutableLiveData<>();

        // Six seats are always displayed. The room's own seat count may be lower, and the extra
        // seats are shown as forbidden.
        mDisplaySeatNum = 6;
        mSpeakingUIds = new ArrayList<>();
        mTimer = new Timer();
        mDisposable = new CompositeDisposable();

        List<RoomSingSeatModel> value = new ArrayList<>(mDisplaySeatNum);
        for (int i = 0; i < mDisplaySeatNum; ++i)
        {
            RoomSingSeatModel seatModel = new RoomSingSeatModel();
            // Seat numbers shown are 1-based, matching the players' seat numbers.
            seatModel.getSeatNo().postDiffValue(i + 1);
            value.add(seatModel);
        }
        seats.postValue(value);

        // The mediator recomputes visibility only when rushCountdown changes. A change in whether
        // the user is seated is picked up on the next countdown value.
        isShowRushCountdown.addSource(rushCountdown, aLong -> updateIsShowRushCountdown());
    }

    @Override
    protected void clearInternal()
    {
        super.clearInternal();

        // The seat models posted in initProperties() are cleared with the view model.
        List<RoomSingSeatModel> value = seats.getPostValue();
        if (value != null)
        {
            for (RoomSingSeatModel seat : value)
                seat.clear();
        }

        // A cancelled Timer cannot schedule again; this belongs only in teardown.
        mTimer.cancel();
        stopReadyCountdownTimer();
        stopResultCountdownTimer();
        stopStartCountdownTimer();
        stopRushCountdownTimer();
        stopAutoSubmitCountdownTimer();
        stopBoomTimer();
        mDisposable.dispose();

        VoiceRoomRepository.getInstance().getEventBus().unregister(this);
        VoiceRoomGameSingRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        List<RoomSingSeatModel> value = seats.getPostValue();
        if (value != null)
        {
            for (RoomSingSeatModel seat : value)
                seat.active();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        List<RoomSingSeatModel> value = seats.getPostValue();
        if (value != null)
        {
            for (RoomSingSeatModel seat : value)
                seat.deactive();
        }
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------Output-------------------------------------------
    //----------------------------------------------------------------------------------------------

    public DiffMutableLiveData<Boolean> getIsShowGameImage()
    {
        return isShowGameImage;
    }

    public DiffMutableLiveData<Boolean> getIsShowNormalTip()
    {
        return isShowNormalTip;
    }

    public DiffMutableLiveData<String> getNormalTip()
    {
        return normalTip;
    }

    public DiffMutableLiveData<Boolean> getIsShowJoinGameBtn()
    {
        return isShowJoinGameBtn;
    }

    public DiffMutableLiveData<Boolean> getIsShowReadyBtn()
    {
        return isShowReadyBtn;
    }

    public DiffMutableLiveData<Boolean> getIsShowCancelReadyBtn()
    {
        return isShowCancelReadyBtn;
    }

    public DiffMutableLiveData<Boolean> getIsShowInviteBtn()
    {
        return isShowInviteBtn;
    }

    public DiffMutableLiveData<Boolean> getIsShowStartCountdown()
    {
        return isShowStartCountdown;
    }

    public DiffMutableLiveData<Long> getStartCountdown()
    {
        return startCountdown;
    }

    public DiffMutableLiveData<Boolean> getIsShowGameTip()
    {
        return isShowGameTip;
    }

    public MutableLiveData<RoomSingGameTipBean> getGameTip()
    {
        return gameTip;
    }

    public DiffMutableLiveData<Boolean> getIsShowSongBoard()
    {
        return isShowSongBoard;
    }

    public DiffMutableLiveData<String> getSongName()
    {
        return songName;
    }

    public DiffMutableLiveData<String> getSongSinger()
    {
        return songSinger;
    }

    public DiffMutableLiveData<RoomSingRoundBean> getSongRound()
    {
        return songRound;
    }

    public MutableLiveData<List<String>> getSongSystemLyrics()
    {
        return songSystemLyrics;
    }

    public MutableLiveData<List<String>> getSongPlayerLyrics()
    {
        return songPlayerLyrics;
    }

    public DiffMutableLiveData<Boolean> getIsShowSuccessBoard()
    {
        return isShowSuccessBoard;
    }

    public DiffMutableLiveData<Boolean> getIsShowFailedBoard()
    {
        return isShowFailedBoard;
    }

    public DiffMutableLiveData<Boolean> getIsShowNoSingBoard()
    {
        return isShowNoSingBoard;
    }

    public DiffMutableLiveData<Boolean> getIsShowNextBoard()
    {
        return isShowNextBoard;
    }

    public DiffMutableLiveData<Boolean> getIsShowChangeRoom()
    {
        return isShowChangeRoom;
    }

    public MediatorLiveData<Boolean> getIsShowRushCountdown()
    {
        return isShowRushCountdown;
    }

    public DiffMutableLiveData<Long> getRushCountdown()
    {
        return rushCountdown;
    }

    public DiffMutableLiveData<Boolean> getIsShowRushBtn()
    {
        return isShowRushBtn;
    }

    public DiffMutableLiveData<RoomSingRushBean> getRush()
    {
        return rush;
    }

    public DiffMutableLiveData<Boolean> getIsShowBoomBtn()
    {
        return isShowBoomBtn;
    }

    public DiffMutableLiveData<RoomSingResultBean> getResult()
    {
        return result;
    }

    public DiffMutableLiveData<Double> getBoomPrice()
    {
        return boomPrice;
    }

    public DiffMutableLiveData<Boolean> getIsShowEndSingBtn()
    {
        return isShowEndSingBtn;
    }

    public DiffMutableLiveData<RoomSingEndBean> getEndSing()
    {
        return endSing;
    }

    public DiffMutableLiveData<Boolean> getIsShowMic()
    {
        return isShowMic;
    }

    public DiffMutableLiveData<Boolean> getIsMicOn()
    {
        return isMicOn;
    }

    public HoldMutableLiveData<List<RoomSingSeatModel>> getSeats()
    {
        return seats;
    }

    //----------------------------------------------------------------------------------------------
    //-------------------------------------------Action-------------------------------------------
    //----------------------------------------------------------------------------------------------

    public VoiceRoomGameSingDetailBean getSingDetail()
    {
        return mSingDetail;
    }

    /**
     * Returns the current user's player entry, or null when there is no detail or the user is not
     * seated.
     */
    public DetailBean.PlayerBean getSelfPlayer()
    {
        if (mSingDetail == null)
            return null;
        long selfUid = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        for (DetailBean.PlayerBean player : mSingDetail.getPlayers())
        {
            if (player.getUser().getUserId() == selfUid)
                return player;
        }
        return null;
    }

    /**
     * Returns the player in the given 1-based seat, or null.
     */
    public DetailBean.PlayerBean getSeatPlayer(int seatNo)
    {
        if (mSingDetail == null)
            return null;
        for (DetailBean.PlayerBean player : mSingDetail.getPlayers())
        {
            if (player.getSeatNo() == seatNo)
                return player;
        }
        return null;
    }

    /**
     * Returns the player with the given user id, or null.
     */
    public DetailBean.PlayerBean getSeatPlayerByUserId(long userId)
    {
        if (mSingDetail == null)
            return null;
        for (DetailBean.PlayerBean player : mSingDetail.getPlayers())
        {
            if (player.getUser().getUserId() == userId)
                return player;
        }
        return null;
    }

    public void switchMic()
    {
        if (mSingDetail == null)
            return;
        // The toggle follows the flag held in the current detail. After success, isMicOn is
        // re-read from that detail.
        if (mSingDetail.getIsMicOn())
        {
            mDisposable.add(VoiceRoomGameSingRepository.getInstance()
                    .closeMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(o -> updateIsMicOn())
                    .subscribe(Functions.emptyConsumer(), e -> toast(e)));
        }
        else
        {
            mDisposable.add(VoiceRoomGameSingRepository.getInstance()
                    .openMic()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(o -> updateIsMicOn())
                    .subscribe(Functions.emptyConsumer(), e -> toast(e)));

        }
    }

    public Single<Optional<ModifySeatsBean>> modifySeats(int seats)
    {
        return VoiceRoomGameSingRepository.getInstance().modifySeats(seats);
    }

    public Single<Optional<KickBean>> kick(long userId)
    {
        return VoiceRoomGameSingRepository.getInstance().kick(userId);
    }

    public Single<Boolean> sitDown(Integer seatNo, boolean ready)
    {
        // A user who is not seated sits down, passing the ready flag. A seated user changes seat,
        // and the ready flag is not used.
        if (getSelfPlayer() == null)
            return VoiceRoomGameSingRepository.getInstance().sitDown(seatNo, ready).map(o -> true);
        else
            return VoiceRoomGameSingRepository.getInstance().changeSeat(seatNo).map(o -> true);
    }

    public Single<Optional<StandUpBean>> standUp()
    {
        return VoiceRoomGameSingRepository.getInstance().standUp();
    }

    public Single<Optional<ReadyBean>> ready()
    {
        return VoiceRoomGameSingRepository.getInstance().ready();
    }

    public Single<Optional<CancelReadyBean>> cancelReady()
    {
        return VoiceRoomGameSingRepository.getInstance().cancelReady();
    }

    public Single<Optional<ReqSingBean>> reqSing()
    {
        return VoiceRoomGameSingRepository.getInstance().reqSing();
    }

    /**
     * Returns an empty Optional without calling the server when there is no detail, when the state
     * is not 6, or when less than 10 s have passed.
     */
    public Single<Optional<SubmitResultBean>> submitResult()
    {
        if (mSingDetail == null)
            return Single.just(Optional.empty());
        if (mSingDetail.getState() != 6)
            return Single.just(Optional.empty());
        // Submitting is refused for the first 10 s of state 6 and yields an empty Optional rather
        // than an error. Example: state start 100000 and server time 105000 give 5000 ms elapsed,
        // so nothing is sent.
        if (CommonRepository.getInstance().getServerTime() - mSingDetail.getStateStartTime() < 10000)
            return Single.just(Optional.empty());
        return VoiceRoomGameSingRepository.getInstance().submitResult();
    }

    public Single<LikeBean> like()
    {
        return VoiceRoomGameSingRepository.getInstance().like();
    }

    public Single<Boolean> collectRoom()
    {
        return VoiceRoomRepository.getInstance().collectRoom();
    }

    //----------------------------------------------------------------------------------------------
    //------------------------------------------Private------------------------------------------
    //----------------------------------------------------------------------------------------------

    private void updateSingDetail(VoiceRoomGameSingDetailBean singDetail)
    {
        // Every timer belongs to the previous detail, so all are cancelled before it is replaced;
        // none may fire against the new state.
        stopIsSpeakingTimer();
        stopReadyCountdownTimer();
        stopResultCountdownTimer();
        stopStartCountdownTimer();
        stopRushCountdownTimer();
        stopAutoSubmitCountdownTimer();
        stopBoomTimer();

        // Must be assigned before the update calls below, since each of them reads mSingDetail.
        mSingDetail = singDetail;

        updateSeats();
        updateIsShowGameImage();
        updateIsShowNormalTip();
        updateNormalTip();
        updateIsShowJoinGameBtn();
        updateIsShowReadyBtn();
        updateIsShowCancelReadyBtn();
        updateIsShowInviteBtn();
        updateIsShowStartCountdown();
        updateStartCountdown();
        updateIsShowGameTip();
        updateGameTip();
        updateIsShowSongBoard();
        updateSongName();
        updateSongSinger();
        updateSongRound();
        updateSongSystemLyrics();
        updateSongPlayerLyrics();
        updateIsShowSuccessBoard();
        updateIsShowFailedBoard();
        updateIsShowNoSingBoard();
        updateIsShowNextBoard();
        updateIsShowChangeRoom();
        updateRushCountdown();
        updateIsShowRushBtn();
        updateRush();
        updateIsShowBoomBtn();
        updateBoomPrice();
        updateIsShowEndSingBtn();
        updateEndSing();
        updateResults();
        updateIsShowMic();
        updateIsMicOn();
        // Refresh speaking flags right away, then once a second through the timer.
        updateIsSpeaking();
        startIsSpeakingTimer();
        // Runs last because it may submit immediately, once all displayed state reflects the new
        // detail.
        updateAutoSubmit();
    }

    private void startIsSpeakingTimer()
    {
        stopIsSpeakingTimer();
        mIsSpeakingTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                ThreadUtils.runOnUiThread(() ->
                {
                    // A run already queued to the UI thread can still arrive after
                    // stopIsSpeakingTimer(); the null field marks the task as stopped, so that
                    // late run is dropped.
                    if (mIsSpeakingTimerTask == null)
                        return;
                    updateIsSpeaking();
                });
            }
        };
        // First run after 1000 ms, then every 1000 ms.
        mTimer.schedule(mIsSpeakingTimerTask, 1000, 1000);
    }

    private void stopIsSpeakingTimer()
    {
        if (mIsSpeakingTimerTask != null)
        {
            mIsSpeakingTimerTask.cancel();
            mIsSpeakingTimerTask = null;
        }
    }

    private void startReadyCountdownTimer(long interval)
    {
        stopReadyCountdownTimer();
        mReadyCountdownTimer = new CountDownTimer(interval, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // This timer is only started while the user is seated, and any detail change stops
                // it first, so getSelfPlayer() is non-null here.
                if (getSelfPlayer().getIsReady())
                {
                    normalTip.postDiffValue(String.format(
                            Locale.getDefault(),
                            ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_wait_other_ready),
                            millisUntilFinished / 1000));
                }
                else
                {
                    normalTip.postDiffValue(String.format(
                            Locale.getDefault(),
                            ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_ready),
                            millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish()
            {
                mReadyCountdownTimer = null;
                if (getSelfPlayer().getIsReady())
                {
                    normalTip.postDiffValue(String.format(
                            Locale.getDefault(),
                            ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_wait_other_ready),
                            0));
                }
                else
                {
                    normalTip.postDiffValue(String.format(
                            Locale.getDefault(),
                            ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_ready),
                            0));
                }
            }
        };
        mReadyCountdownTimer.start();
    }

    private void stopReadyCountdownTimer()
    {
        if (mReadyCountdownTimer != null)
        {
            mReadyCountdownTimer.cancel();
            mReadyCountdownTimer = null;
        }
    }

    private void startResultCountdownTimer(long interval)
    {
        stopResultCountdownTimer();
        mResultCountdownTimer = new CountDownTimer(interval, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                normalTip.postDiffValue(String.format(
                        Locale.getDefault(),
                        ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_wait_result_end),
                        millisUntilFinished / 1000));
            }

            @Override
            public void onFinish()
            {
                mResultCountdownTimer = null;
                normalTip.postDiffValue(String.format(
                        Locale.getDefault(),
                        ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_wait_result_end),
                        0));
            }
        };
        mResultCountdownTimer.start();
    }

    private void stopResultCountdownTimer()
    {
        if (mResultCountdownTimer != null)
        {
            mResultCountdownTimer.cancel();
            mResultCountdownTimer = null;
        }
    }

    private void startStartCountdownTimer(long interval)
    {
        stopStartCountdownTimer();
        mStartCountdownTimer = new CountDownTimer(interval, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                startCountdown.postDiffValue(millisUntilFinished);
            }

            @Override
            public void onFinish()
            {
                mStartCountdownTimer = null;
                startCountdown.postDiffValue(0L);
            }
        };
        mStartCountdownTimer.start();
    }

    private void stopStartCountdownTimer()
    {
        if (mStartCountdownTimer != null)
        {
            mStartCountdownTimer.cancel();
            mStartCountdownTimer = null;
        }
    }

    private void startRushCountdownTimer(long interval)
    {
        stopRushCountdownTimer();
        mRushCountdownTimer = new CountDownTimer(interval, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                rushCountdown.postDiffValue(millisUntilFinished);
            }

            @Override
            public void onFinish()
            {
                mRushCountdownTimer = null;
                rushCountdown.postDiffValue(0L);
            }
        };
        mRushCountdownTimer.start();
    }

    private void stopRushCountdownTimer()
    {
        if (mRushCountdownTimer != null)
        {
            mRushCountdownTimer.cancel();
            mRushCountdownTimer = null;
        }
    }

    private void startAutoSubmitCountdownTimer(long interval)
    {
        stopAutoSubmitCountdownTimer();
        // The tick interval equals the whole duration, so this works as a one-shot delay and only
        // onFinish matters.
        mAutoSubmitCountdownTimer = new CountDownTimer(interval, interval)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                mAutoSubmitCountdownTimer = null;
                mDisposable.add(submitResult().subscribe(Functions.emptyConsumer(), e -> toast(e)));
            }
        };
        mAutoSubmitCountdownTimer.start();
    }

    private void stopAutoSubmitCountdownTimer()
    {
        if (mAutoSubmitCountdownTimer != null)
        {
            mAutoSubmitCountdownTimer.cancel();
            mAutoSubmitCountdownTimer = null;
        }
    }

    private void startBoomTimer(long interval)
    {
        stopBoomTimer();
        mBoomTimer = new CountDownTimer(interval, interval)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
            }

            @Override
            public void onFinish()
            {
                // Clear the field first, because updateIsShowBoomBtn() calls stopBoomTimer() and
                // should not cancel this finished timer.
                mBoomTimer = null;
                // This re-evaluates instead of forcing the button on. If server time has not yet
                // reached the 3 s mark, a new short timer is started; if the state has changed
                // meanwhile, the button stays hidden.
                updateIsShowBoomBtn();
            }
        };
        mBoomTimer.start();
    }

    private void stopBoomTimer()
    {
        if (mBoomTimer != null)
        {
            mBoomTimer.cancel();
            mBoomTimer = null;
        }
    }

    /**
     * Rebuilds user, forbidden, tag and singing flags for each displayed seat from the current
     * detail.
     */
    private void updateSeats()
    {
        TUser[] users = new TUser[mDisplaySeatNum];
        boolean[] isForbiddens = new boolean[mDisplaySeatNum];
        int[] tags = new int[mDisplaySeatNum];
        boolean[] isSingings = new boolean[mDisplaySeatNum];
        for (int i = 0; i < mDisplaySeatNum; ++i)
        {
            users[i] = null;
            isForbiddens[i] = false;
            // Seats without a player keep tag 1. Seated players get 5 if out, 2 or 3 (not ready or
            // ready) in states 1 and 2, and 4 otherwise.
            tags[i] = 1;
            isSingings[i] = false;
        }

        for (DetailBean.PlayerBean player : mSingDetail.getPlayers())
        {
            // Seat numbers are 1-based and must lie within 1..mDisplaySeatNum, or the array write
            // throws.
            int index = player.getSeatNo() - 1;
            users[index] = player.getUser();
            if (player.getIsOut())
            {
                tags[index] = 5;
            }
            else if (mSingDetail.getState() == 1
                    || mSingDetail.getState() == 2)
            {
                tags[index] = player.getIsReady()
                        ? 3
                        : 2;
            }
            else
            {
                tags[index] = 4;
            }
        }

        // Seats beyond the room's configured count are forbidden and get tag 0, which overrides
        // any tag set in the loop above.
        for (int i = mSingDetail.getSeats(); i < mDisplaySeatNum; ++i)
        {
            isForbiddens[i] = true;
            tags[i] = 0;
        }

        //查找并更新演唱者
        if (mSingDetail.getState() == 6
                || mSingDetail.getState() == 7)
        {
            if (mSingDetail.getSinger() != null)
            {
                for (DetailBean.PlayerBean player : mSingDetail.getPlayers())
                {
                    // getSinger() is a boxed value; this compares it by value after the null check
                    // above.
                    if (player.getUser().getUserId() == mSingDetail.getSinger())
                    {
                        isSingings[player.getSeatNo() - 1] = true;
                        break;
                    }
                }
            }
        }

        List<RoomSingSeatModel> value = seats.getPostValue();
        // Writes no further than both the seat list and the arrays allow.
        int size = Math.min(value.size(), mDisplaySeatNum);
        for (int i = 0; i < size; ++i)
        {
            RoomSingSeatModel seat = value.get(i);
            seat.getUser().postDiffValue(users[i]);
            seat.getIsForbidden().postDiffValue(isForbiddens[i]);
            seat.getTag().postDiffValue(tags[i]);
            seat.getIsSinging().postDiffValue(isSingings[i]);
        }
    }

    private void updateIsShowGameImage()
    {
        isShowGameImage.postDiffValue(mSingDetail.getState() == 1 ||
                mSingDetail.getState() == 2 ||
                mSingDetail.getState() == 9);
    }

    private void updateIsShowNormalTip()
    {
        if (mSingDetail.getState() == 2)
        {
            isShowNormalTip.postDiffValue(getSelfPlayer() != null);
        }
        else
        {
            isShowNormalTip.postDiffValue(mSingDetail.getState() == 1 ||
                    mSingDetail.getState() == 9);
        }
    }

    /**
     * Posts the plain tip for states 1, 2 and 9. States 2 and 9 tick down in seconds until the
     * state's end time.
     */
    private void updateNormalTip()
    {
        // Both tip timers are cancelled up front, because only the branch for the current state
        // may restart one.
        stopReadyCountdownTimer();
        stopResultCountdownTimer();
        if (mSingDetail.getState() == 1)
        {
            RoomSingViewModel.this.normalTip.postDiffValue(ActivityUtils.getTopActivity().getString(getSelfPlayer() == null
                    ? R.string.app_room_sing_tip_sit_down
                    : R.string.app_room_sing_tip_wait_other_sit_down));
        }
        else if (mSingDetail.getState() == 2)
        {
            DetailBean.PlayerBean player = getSelfPlayer();
            if (player != null)
            {
                // Clamp to 0 so a stale end time never shows negative seconds. Integer division
                // floors the value, so 4500 ms shows as 4.
                long interval = Math.max(mSingDetail.getStateEndTime() - CommonRepository.getInstance().getServerTime(), 0);
                if (player.getIsReady())
                {
                    RoomSingViewModel.this.normalTip.postDiffValue(String.format(
                            Locale.getDefault(),
                            ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_wait_other_ready),
                            interval / 1000));
                }
                else
                {
                    RoomSingViewModel.this.normalTip.postDiffValue(String.format(
                            Locale.getDefault(),
                            ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_ready),
                            interval / 1000));
                }
                // With no time left, the static tip posted above stays and no countdown runs.
                if (interval > 0)
                    startReadyCountdownTimer(interval);
            }
        }
        else if (mSingDetail.getState() == 9)
        {
            long interval = Math.max(mSingDetail.getStateEndTime() - CommonRepository.getInstance().getServerTime(), 0);
            RoomSingViewModel.this.normalTip.postDiffValue(String.format(
                    Locale.getDefault(),
                    ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_wait_result_end),
                    interval / 1000));
            if (interval > 0)
                startResultCountdownTimer(interval);
        }
    }

    private void updateIsShowJoinGameBtn()
    {
        isShowJoinGameBtn.postDiffValue(mSingDetail.getState() == 1
                && getSelfPlayer() == null);
    }

    private void updateIsShowReadyBtn()
    {
        if (mSingDetail.getState() == 1 ||
                mSingDetail.getState() == 2)
        {
            DetailBean.PlayerBean player = getSelfPlayer();
            isShowReadyBtn.postDiffValue(player != null && !player.getIsReady());
        }
        else
        {
            isShowReadyBtn.postDiffValue(false);
        }
    }

    private void updateIsShowCancelReadyBtn()
    {
        if (mSingDetail.getState() == 1
                || mSingDetail.getState() == 2)
        {
            DetailBean.PlayerBean player = getSelfPlayer();
            isShowCancelReadyBtn.postDiffValue(player != null && player.getIsReady());
        }
        else
        {
            isShowCancelReadyBtn.postDiffValue(false);
        }
    }

    private void updateIsShowInviteBtn()
    {
        isShowInviteBtn.postDiffValue(mSingDetail.getState() == 1
                || mSingDetail.getState() == 2);
    }

    private void updateIsShowStartCountdown()
    {
        isShowStartCountdown.postDiffValue(mSingDetail.getState() == 3);
    }

    private void updateStartCountdown()
    {
        if (mSingDetail.getState() == 3)
        {
            // Not clamped here; the else branch handles a zero or past end time by posting 0.
            long interval = mSingDetail.getStateEndTime() - CommonRepository.getInstance().getServerTime();
            if (interval > 0)
            {
                startCountdown.postDiffValue(interval);
                startStartCountdownTimer(interval);
            }
            else
            {
                startCountdown.postDiffValue(0L);
                stopStartCountdownTimer();
            }
        }
        else
        {
            startCountdown.postDiffValue(0L);
            stopStartCountdownTimer();
        }
    }

    private void updateIsShowGameTip()
    {
        // In state 5 the tip appears only once someone has taken the song; in state 6 it always
        // appears.
        isShowGameTip.postDiffValue((mSingDetail.getState() == 5 && mSingDetail.getSinger() != null)
                || mSingDetail.getState() == 6);
    }

    private void updateGameTip()
    {
        if (mSingDetail.getState() == 5)
        {
            // No singer yet: the previous tip is left as is, and updateIsShowGameTip() hides it in
            // this case.
            if (mSingDetail.getSinger() == null)
                return;
            for (DetailBean.PlayerBean player : mSingDetail.getPlayers())
            {
                if (player.getUser().getUserId() == mSingDetail.getSinger())
                {
                    RoomSingGameTipBean gameTip = new RoomSingGameTipBean();
                    gameTip.setUrl(player.getUser().getPortrait());
                    String showName = player.getUser().getShowName();
                    gameTip.setContent(String.format(
                            Locale.getDefault(),
                            ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_rush),
                            CommonUtil.limitString(showName, 7, "…")));
                    RoomSingViewModel.this.gameTip.postValue(gameTip);
                    return;
                }
            }
        }
        else if (mSingDetail.getState() == 6)
        {
            TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            // In state 6 the singer is unboxed for this comparison, so it must be non-null in that
            // state.
            if (mSingDetail.getSinger() != user.getUserId())
            {
                for (DetailBean.PlayerBean player : mSingDetail.getPlayers())
                {
                    if (player.getUser().getUserId() == mSingDetail.getSinger())
                    {
                        RoomSingGameTipBean gameTip = new RoomSingGameTipBean();
                        gameTip.setUrl(player.getUser().getPortrait());
                        String showName = player.getUser().getShowName();
                        gameTip.setContent(String.format(
                                Locale.getDefault(),
                                ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_singing),
                                CommonUtil.limitString(showName, 7, "…")));
                        RoomSingViewModel.this.gameTip.postValue(gameTip);
                        return;
                    }
                }
            }
            else
            {
                RoomSingGameTipBean gameTip = new RoomSingGameTipBean();
                // A non-zero submit state replaces the singer's own portrait tip with the local
                // icon and the "submitting" text.
                if (mSingDetail.getSubmitState() != 0)
                {
                    gameTip.setResId(R.mipmap.app_room_sing_tip);
                    gameTip.setContent(ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_submitting));
                }
                else
                {
                    gameTip.setUrl(user.getPortrait());
                    String showName = user.getShowName();
                    gameTip.setContent(String.format(
                            Locale.getDefault(),
                            ActivityUtils.getTopActivity().getString(R.string.app_room_sing_tip_singing),
                            CommonUtil.limitString(showName, 7, "…")));
                }
                RoomSingViewModel.this.gameTip.postValue(gameTip);
            }
        }
    }

    private void updateIsShowSongBoard()
    {
        isShowSongBoard.postDiffValue(mSingDetail.getState() == 4 ||
                mSingDetail.getState() == 5 ||
                mSingDetail.getState() == 6);
    }

    private void updateSongName()
    {
        DetailBean.SongBean song = mSingDetail.getSong();
        songName.postDiffValue(song == null ? "" : song.getName());
    }

    private void updateSongSinger()
    {
        DetailBean.SongBean song = mSingDetail.getSong();
        songSinger.postDiffValue(song == null ? "" : song.getSinger());
    }

    private void updateSongRound()
    {
        songRound.postDiffValue(new RoomSingRoundBean(
                mSingDetail.getRound(),
                mSingDetail.getTotalRound()));
    }

    private void updateSongSystemLyrics()
    {
        DetailBean.SongBean song = mSingDetail.getSong();
        // Wraps the lyric array in a fixed-size list; a missing song yields an empty list instead
        // of null.
        songSystemLyrics.postValue(song == null ? new ArrayList<>() : Arrays.asList(song.getSys().getLyric()));
    }

    private void updateSongPlayerLyrics()
    {
        DetailBean.SongBean song = mSingDetail.getSong();
        songPlayerLyrics.postValue(song == null ? new ArrayList<>() : Arrays.asList(song.getUser().getLyric()));
    }

    private void updateIsShowSuccessBoard()
    {
        if (mSingDetail.getState() == 7)
        {
            // With no singer, the no-sing board shows instead of success or failure.
            if (mSingDetail.getSinger() == null)
                isShowSuccessBoard.postDiffValue(false);
            else
                isShowSuccessBoard.postDiffValue(mSingDetail.getSingSuccess());
        }
        else
        {
            isShowSuccessBoard.postDiffValue(false);
        }
    }

    private void updateIsShowFailedBoard()
    {
        if (mSingDetail.getState() == 7)
        {
            if (mSingDetail.getSinger() == null)
                isShowFailedBoard.postDiffValue(false);
            else
                isShowFailedBoard.postDiffValue(!mSingDetail.getSingSuccess());
        }
        else
        {
            isShowFailedBoard.postDiffValue(false);
        }
    }

    private void updateIsShowNoSingBoard()
    {
        if (mSingDetail.getState() == 7)
        {
            isShowNoSingBoard.postDiffValue(mSingDetail.getSinger() == null);
        }
        else
        {
            isShowNoSingBoard.postDiffValue(false);
        }
    }

    private void updateIsShowNextBoard()
    {
        isShowNextBoard.postDiffValue(mSingDetail.getState() == 8);
    }

    private void updateIsShowChangeRoom()
    {
        isShowChangeRoom.postDiffValue(mSingDetail.getState() == 1
                || mSingDetail.getState() == 2);
    }

    private void updateIsShowRushCountdown()
    {
        Long rushCountdown = this.rushCountdown.getDiffValue();
        if (rushCountdown == null)
        {
            // There is no countdown value yet before the first state update.
            isShowRushCountdown.postValue(false);
        }
        else
        {
            if (getSelfPlayer() == null)
            {
                isShowRushCountdown.postValue(false);
            }
            else
            {
                // Shown only to seated players and only in the final 4 s. Example: 3500 ms
                // remaining shows it, while 4000 ms or 0 hides it.
                isShowRushCountdown.postValue(rushCountdown < 4000 && rushCountdown > 0);
            }
        }
    }

    private void updateRushCountdown()
    {
        stopRushCountdownTimer();
        if (mSingDetail.getState() == 4)
        {
            long interval = Math.max(mSingDetail.getStateEndTime() - CommonRepository.getInstance().getServerTime(), 0L);
            // The value is posted even when it is 0, so the mediator sees the countdown end.
            rushCountdown.postDiffValue(interval);
            if (interval > 0)
                startRushCountdownTimer(interval);
        }
        else
        {
            // Outside state 4 the value 0 keeps the rush countdown hidden through the mediator.
            rushCountdown.postDiffValue(0L);
        }
    }

    private void updateIsShowRushBtn()
    {
        isShowRushBtn.postDiffValue(mSingDetail.getState() == 5
                && mSingDetail.getSinger() == null
                && getSelfPlayer() != null);
    }

    /**
     * The rush progress exists only in state 5, while no one has taken the song and the user is
     * seated; otherwise it is null.
     */
    private void updateRush()
    {
        if (mSingDetail.getState() == 5
                && mSingDetail.getSinger() == null
                && getSelfPlayer() != null)
        {
            long total = mSingDetail.getStateEndTime() - mSingDetail.getStateStartTime();
            // Elapsed time is clamped to [0, total]. Example: start 0, end 10000 and server time
            // 12000 give progress 10000 of 10000.
            long progress = Math.min(Math.max(CommonRepository.getInstance().getServerTime() - mSingDetail.getStateStartTime(), 0), total);
            rush.postDiffValue(new RoomSingRushBean(total, progress));
        }
        else
        {
            rush.postDiffValue(null);
        }
    }

    private void updateIsShowBoomBtn()
    {
        // Cancel any pending delay so that repeated calls, including the one from the like-info
        // event, never leave two timers running.
        stopBoomTimer();
        if (mSingDetail.getState() == 6)
        {
            SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (mSingDetail.getSinger() == self.getUserId())
            {
                isShowBoomBtn.postDiffValue(false);
            }
            else if (mSingDetail.getLikeInfo() == null)
            {
                isShowBoomBtn.postDiffValue(false);
            }
            else
            {
                // The boom button appears 3 s after state 6 begins. Example: 1200 ms elapsed
                // leaves an 1800 ms delay; 3000 ms or more shows it now.
                long interval = Math.max(3000 - (CommonRepository.getInstance().getServerTime() - mSingDetail.getStateStartTime()), 0);
                if (interval > 0)
                {
                    isShowBoomBtn.postDiffValue(false);
                    startBoomTimer(interval);
                }
                else
                {
                    isShowBoomBtn.postDiffValue(true);
                }
            }
        }
        else
        {
            isShowBoomBtn.postDiffValue(false);
        }
    }

    private void updateBoomPrice()
    {
        if (mSingDetail.getLikeInfo() == null)
            boomPrice.postDiffValue(0.);
        else if (mSingDetail.getLikeInfo().getIsFree())
            boomPrice.postDiffValue(0.);
        else
            boomPrice.postDiffValue(mSingDetail.getLikeGiftPrice());
    }

    private void updateIsShowEndSingBtn()
    {
        if (mSingDetail.getState() == 6)
        {
            SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
            isShowEndSingBtn.postDiffValue(mSingDetail.getSinger() == self.getUserId()
                    && mSingDetail.getSubmitState() == 0);
        }
        else
        {
            isShowEndSingBtn.postDiffValue(false);
        }
    }

    /**
     * The end-sing progress is shown only to the singer in state 6 before submitting; otherwise it
     * is null.
     */
    private void updateEndSing()
    {
        if (mSingDetail.getState() == 6)
        {
            SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (mSingDetail.getSinger() == self.getUserId()
                    && mSingDetail.getSubmitState() == 0)
            {
                // The 20000 ms total matches the auto-submit deadline in updateAutoSubmit(), so
                // the bar fills exactly when submission happens.
                long total = 20000;
                long progress = Math.min(Math.max(CommonRepository.getInstance().getServerTime()
                        - mSingDetail.getStateStartTime(), 0), total);
                endSing.postDiffValue(new RoomSingEndBean(total, progress));
            }
            else
            {
                endSing.postDiffValue(null);
            }
        }
        else
        {
            endSing.postDiffValue(null);
        }
    }

    /**
     * The result list is built only in state 9, sorted by rank and tagged with the state's end
     * time.
     */
    private void updateResults()
    {
        if (mSingDetail.getState() == 9)
        {
            List<RoomSingResultBean.PlayerBean> players = new ArrayList<>(mSingDetail.getPlayers().size());
            for (DetailBean.PlayerBean player : mSingDetail.getPlayers())
            {
                RoomSingResultBean.PlayerBean p = new RoomSingResultBean.PlayerBean();
                p.setUser(player.getUser());
                p.setRank(player.getRank());
                p.setCount(player.getCount());
                p.setSuccessCount(player.getSuccessCount());
                players.add(p);
            }
            // Ascending by rank, so rank 1 comes first.
            Collections.sort(players, (p1, p2) -> p1.getRank() - p2.getRank());
            RoomSingResultBean result = new RoomSingResultBean();
            result.setPlayers(players);
            result.setEndTime(mSingDetail.getStateEndTime());

            this.result.postDiffValue(result);
        }
        else
        {
            result.postDiffValue(null);
        }
    }

    private void updateIsShowMic()
    {
        // The mic switch is shown only to seated players, and only in states 1, 2 and 9.
        isShowMic.postDiffValue((mSingDetail.getState() == 1
                || mSingDetail.getState() == 2
                || mSingDetail.getState() == 9)
                && getSelfPlayer() != null);
    }

    private void updateIsMicOn()
    {
        isMicOn.postDiffValue(mSingDetail.getIsMicOn());
    }

    private void updateIsSpeaking()
    {
        // Speaking flags are ignored until room details exist.
        if (mRoomDetail == null)
            return;

        // Swap out the ids gathered since the last tick, so a user counts as speaking only if an
        // audio event named them within the last second; events arriving after this point fill the
        // new list for the next tick.
        List<Long> speakingUIds = mSpeakingUIds;
        mSpeakingUIds = new ArrayList<>();

        boolean[] isSpeakings = new boolean[mDisplaySeatNum];
        for (int i = 0; i < mDisplaySeatNum; ++i)
            isSpeakings[i] = false;

        // Runs only from updateSingDetail() and its timer, so mSingDetail is set here.
        for (DetailBean.PlayerBean player : mSingDetail.getPlayers())
        {
            boolean isSpeaking = speakingUIds.contains(player.getUser().getUserId());
            int index = player.getSeatNo() - 1;
            isSpeakings[index] = isSpeaking;
        }

        List<RoomSingSeatModel> value = seats.getPostValue();
        int size = Math.min(value.size(), mDisplaySeatNum);
        for (int i = 0; i < size; ++i)
        {
            RoomSingSeatModel seat = value.get(i);
            seat.getIsSpeaking().postDiffValue(isSpeakings[i]);
        }
    }

    /**
     * Schedules the automatic submit for the singer in state 6 while nothing has been submitted;
     * any earlier timer is cancelled first.
     */
    private void updateAutoSubmit()
    {
        stopAutoSubmitCountdownTimer();
        if (mSingDetail.getState() == 6
                && mSingDetail.getSinger() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()
                && mSingDetail.getSubmitState() == 0)
        {
            // Time left until the 20 s deadline, measured from the state start on server time.
            // Example: 7000 ms elapsed gives a 13000 ms timer. A deadline already passed submits
            // at once, and submitResult() still applies its own checks.
            long interval = 20000 - (CommonRepository.getInstance().getServerTime() - mSingDetail.getStateStartTime());
            if (interval <= 0)
                mDisposable.add(submitResult().subscribe(Functions.emptyConsumer(), e -> toast(e)));
            else
                startAutoSubmitCountdownTimer(interval);
        }
    }

    //----------------------------------------------------------------------------------------------
    //------------------------------------------用户事件------------------------------------------
    //----------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomAudioStateChanged(VoiceRoomAudioStateChangedEvent event)
    {
        if (mRoomDetail == null)
            return;
        // Ids keep accumulating until the next once-a-second tick of updateIsSpeaking() takes the
        // list. Duplicates do no harm because that pass only calls contains(). Both this handler
        // and the tick run on the main thread, so the list needs no lock.
        mSpeakingUIds.addAll(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameSingChanged(VoiceRoomGameSingChangedEvent event)
    {
        if (event.getData() != null)
            updateSingDetail(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameSingLikeInfoUpdated(VoiceRoomGameSingLikeInfoUpdatedEvent event)
    {
        // Events can arrive before any detail is known; every update below reads mSingDetail.
        if (mSingDetail == null)
            return;
        updateIsShowBoomBtn();
        updateBoomPrice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomGameSingIsSubmitStateChanged(VoiceRoomGameSingIsSubmitStateChangedEvent event)
    {
        if (mSingDetail == null)
            return;
        // A submit-state change affects only these four outputs. updateAutoSubmit() cancels the
        // pending submit once the state is no longer 0.
        updateGameTip();
        updateIsShowEndSingBtn();
        updateEndSing();
        updateAutoSubmit();
    }

}

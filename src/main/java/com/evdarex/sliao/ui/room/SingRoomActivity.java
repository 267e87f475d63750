package com.evdarex.sliao.ui.room;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.room.helper.RoomLuckyGiftLotteryEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomMessageHelper;
import com.evdarex.sliao.ui.room.model.RoomSingSeatModel;
import com.evdarex.sliao.ui.room.model.RoomSingViewModel;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.model.beans.RoomLuckyGiftLotteryEffect;
import com.evdarex.sliao.ui.room.widget.RoomEmotionDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameModSettingDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameMoreOperationDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameNextSingView;
import com.evdarex.sliao.ui.room.widget.RoomGameRoomRecommendDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingNumberManagerDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingOnlineUserDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingResultDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingRuleDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameSingSeat;
import com.evdarex.sliao.ui.room.widget.RoomGameSingSettingDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftRecordDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.room.widget.RoomNoticeDialog;
import com.evdarex.sliao.ui.room.widget.RoomSettingPasswordDialog;
import com.evdarex.sliao.ui.room.widget.RoomTextDialog;
import com.evdarex.sliao.ui.room.widget.RoomUserCardDialog;
import com.evdarex.sliao.ui.widget.CommonShareDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.LuckyGiftExplainDialog;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.ui.widget.SendLuckyGiftDialog2;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CircleProgress;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

/**
 * 清唱房间
 */
public class SingRoomActivity extends
        LifecycleToastViewModelActivity<RoomSingViewModel> implements RoomTextDialog.RoomTextDialogListener,
        RoomEmotionDialog.RoomEmotionDialogListener,
        SendLuckyGiftDialog2.RoomLuckyGiftDialogListener,
        SendGiftDialog2.RoomGiftDialogListener,
        RoomUserCardDialog.RoomUserCardDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener,
        CommonShareDialog.CommonShareDialogListener,
        RoomGameMoreOperationDialog.RoomMoreGameOperationDialogListener,
        RoomGameSingSettingDialog.RoomGameSingSettingDialogListener,
        RoomGameSingResultDialog.RoomGameSingResultDialogListener {
    private static final String TAG = SingRoomActivity.class.getSimpleName();
    private static final String ARG_IS_NEW_JOIN = "is_new_join";
    /**
     * Key for the seat number that showMicUseDialog stores in the dialog extra and the confirm
     * handler reads back.
     */
    private static final String COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO = "chosen_seat_no";
    /**
     * The class name prefix keeps these tags distinct from fragments that other code adds to the
     * same FragmentManager.
     */
    private static final String FRAGMENT_TAG_PREFIX = SingRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_USER_CARD = FRAGMENT_TAG_PREFIX + "user_card";
    private static final String FRAGMENT_TAG_ROOM_TEXT = FRAGMENT_TAG_PREFIX + "send_text";
    private static final String FRAGMENT_TAG_ROOM_EMOTION = FRAGMENT_TAG_PREFIX + "send_emotion";
    private static final String FRAGMENT_TAG_ROOM_GIFT_LUCKY = FRAGMENT_TAG_PREFIX + "send_lucky_gift";
    private static final String FRAGMENT_TAG_ROOM_GIFT = FRAGMENT_TAG_PREFIX + "send_nomal_gift";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN = FRAGMENT_TAG_PREFIX + "room_lucky_explain";
    private static final String FRAGMENT_TAG_FOCUS = FRAGMENT_TAG_PREFIX + "focus_user";
    private static final String FRAGMENT_TAG_SHARE = FRAGMENT_TAG_PREFIX + "share_room";
    private static final String FRAGMENT_TAG_NOTICE = FRAGMENT_TAG_PREFIX + "room_notice";
    private static final String FRAGMENT_TAG_OPRATION = FRAGMENT_TAG_PREFIX + "room_opration";
    private static final String FRAGMENT_TAG_SET_PASSWORD = FRAGMENT_TAG_PREFIX + "setting_password";
    private static final String FRAGMENT_TAG_GIFT_RECORD = FRAGMENT_TAG_PREFIX + "gift_record";
    private static final String FRAGMENT_TAG_GAME_MOD = FRAGMENT_TAG_PREFIX + "game_mod_setting";
    private static final String FRAGMENT_TAG_GAME_NUMBER = FRAGMENT_TAG_PREFIX + "game_number";
    private static final String FRAGMENT_TAG_MIC_USE = FRAGMENT_TAG_PREFIX + "user_up_seat";
    private static final String FRAGMENT_TAG_CLOSE_ROOM = FRAGMENT_TAG_PREFIX + "close_room";
    private static final String FRAGMENT_TAG_EXIT_ROOM = FRAGMENT_TAG_PREFIX + "exit_room";
    private static final String FRAGMENT_TAG_GAME_RESULT = FRAGMENT_TAG_PREFIX + "game_result";
    private static final String FRAGMENT_TAG_GAME_RULE = FRAGMENT_TAG_PREFIX + "game_rule";
    private static final String FRAGMENT_TAG_GAME_RECOMMENT_ROOM = FRAGMENT_TAG_PREFIX + "recommend_room";
    private static final String FRAGMENT_TAG_GAME_ONLINE_USER = FRAGMENT_TAG_PREFIX + "online_user";
    private final List<RoomGameSingSeat> roomGameSingSeatList = new ArrayList<>();
    protected RoomMessageHelper mMessageHelper;
    private RoomLuckyGiftLotteryEffectHelper mLuckyGiftLotteryEffectHelper;
    private SystemAnnouncementView noticeSACV;
    private AnnouncementView noticeACV;
    private ImageView returnIV;
    private ImageView roomBgIV;
    private TextView roomNameTV;
    private TextView onlineNumbersTV;
    private TextView roomSignTV;
    private TextView roomIdTV;
    private ImageView lockIV;
    private Button noticeBTN;
    private Button gameSettingBTN;
    private TextView sendTextTV;
    private ImageView expressionIV;
    private ImageView giftIV;
    private ImageView micIV;
    private ImageView moreIV;
    private ImageView shareIV;
    private TextView otherRoomTV;
    private RoomGameSingSeat seat1RG;
    private RoomGameSingSeat seat2RG;
    private RoomGameSingSeat seat3RG;
    private RoomGameSingSeat seat4RG;
    private RoomGameSingSeat seat5RG;
    private RoomGameSingSeat seat6RG;
    private ImageView gameStartTitleIV;
    private ImageView seatUserStateIV;
    private TextView seatUserStateTV;
    private Button readyBTN;
    private Button invitationBTN;
    private ImageView avatarIV;
    private TextView musicStateTV;
    private ImageView roomMusicStateBgIV;
    private TextView singNameTV;
    private TextView singSongTV;
    private ImageView boardBgIV;
    private TextView musicNumTV;
    private View line1VW;
    private ImageView resultSuccessBgIV;
    private ImageView resultSuccessIV;
    private ImageView resultFailedIV;
    private ImageView resultNoSingIV;
    private ImageView nextIV;
    private RoomGameNextSingView next2RGSV;
    private ImageView gameCountDownIV;
    private ImageView rushCountDownIV;
    private ImageView rushIV;
    private CircleProgress rushCP;
    private ImageView submitIV;
    private CircleProgress submitCP;
    private LinearLayout boomLampLL;
    private TextView boomLampPriceTV;
    private ImageView isJieSpotIV;
    private TextView userLrcTV;
    private TextView sysTemLrcTV;
    private ScrollView lrcSL;
    private RoomGiftShow giftRGS;
    private boolean isNewJoin;

    /**
     * Builds the launch extras for this activity. The isNewJoin flag is passed on to
     * RouterUtil.toRoom if the room turns out not to be handled here.
     */
    public static Bundle createBundle(boolean isNewJoin) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_NEW_JOIN, isNewJoin);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The flag is read before the views exist so that onViewModelCreate can pass it on when
        // routing to another room screen. The extras are expected to come from createBundle.
        isNewJoin = getIntent().getExtras().getBoolean(ARG_IS_NEW_JOIN);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_sing_room;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        //禁止息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        noticeSACV = (SystemAnnouncementView) findViewById(R.id.sacv_notice);
        noticeACV = (AnnouncementView) findViewById(R.id.acv_notice);
        returnIV = (ImageView) findViewById(R.id.iv_return);
        roomBgIV = (ImageView) findViewById(R.id.iv_room_bg);
        roomNameTV = (TextView) findViewById(R.id.tv_room_name);
        onlineNumbersTV = (TextView) findViewById(R.id.tv_online_numbers);
        roomSignTV = (TextView) findViewById(R.id.tv_room_sign);
        roomIdTV = (TextView) findViewById(R.id.tv_room_id);
        lockIV = (ImageView) findViewById(R.id.iv_lock);
        noticeBTN = (Button) findViewById(R.id.btn_notice);
        gameSettingBTN = (Button) findViewById(R.id.btn_game_setting);
        sendTextTV = (TextView) findViewById(R.id.tv_send_text);
        expressionIV = (ImageView) findViewById(R.id.iv_expression);
        giftIV = (ImageView) findViewById(R.id.iv_gift);
        micIV = (ImageView) findViewById(R.id.iv_mic);
        moreIV = (ImageView) findViewById(R.id.iv_more);
        shareIV = (ImageView) findViewById(R.id.iv_share);
        otherRoomTV = (TextView) findViewById(R.id.tv_other_room);
        seat1RG = (RoomGameSingSeat) findViewById(R.id.rg_seat_1);
        seat2RG = (RoomGameSingSeat) findViewById(R.id.rg_seat_2);
        seat3RG = (RoomGameSingSeat) findViewById(R.id.rg_seat_3);
        seat4RG = (RoomGameSingSeat) findViewById(R.id.rg_seat_4);
        seat5RG = (RoomGameSingSeat) findViewById(R.id.rg_seat_5);
        seat6RG = (RoomGameSingSeat) findViewById(R.id.rg_seat_6);
        // The order added here is the seat order. recreateSeats maps list index i to seat number i
        // + 1.
        roomGameSingSeatList.add(seat1RG);
        roomGameSingSeatList.add(seat2RG);
        roomGameSingSeatList.add(seat3RG);
        roomGameSingSeatList.add(seat4RG);
        roomGameSingSeatList.add(seat5RG);
        roomGameSingSeatList.add(seat6RG);

        gameStartTitleIV = (ImageView) findViewById(R.id.iv_game_start_title);
        seatUserStateIV = (ImageView) findViewById(R.id.iv_seat_user_state);
        seatUserStateTV = (TextView) findViewById(R.id.tv_seat_user_state);
        readyBTN = (Button) findViewById(R.id.btn_ready);
        invitationBTN = (Button) findViewById(R.id.btn_invitation);
        avatarIV = (ImageView) findViewById(R.id.iv_avatar);
        musicStateTV = (TextView) findViewById(R.id.tv_music_state);
        roomMusicStateBgIV = (ImageView) findViewById(R.id.iv_room_music_state_bg);
        singNameTV = (TextView) findViewById(R.id.tv_sing_name);
        singSongTV = (TextView) findViewById(R.id.tv_sing_song);
        boardBgIV = (ImageView) findViewById(R.id.iv_board_bg);
        musicNumTV = (TextView) findViewById(R.id.tv_music_num);
        line1VW = (View) findViewById(R.id.vw_line1);
        resultSuccessBgIV = (ImageView) findViewById(R.id.iv_result_success_bg);
        resultSuccessIV = (ImageView) findViewById(R.id.iv_result_success);
        resultFailedIV = (ImageView) findViewById(R.id.iv_result_failed);
        resultNoSingIV = (ImageView) findViewById(R.id.iv_result_no_sing);
        nextIV = (ImageView) findViewById(R.id.iv_next);
        next2RGSV = (RoomGameNextSingView) findViewById(R.id.rgsv_next2);
        gameCountDownIV = (ImageView) findViewById(R.id.iv_game_count_down);
        rushCountDownIV = (ImageView) findViewById(R.id.iv_rush_count_down);
        rushIV = (ImageView) findViewById(R.id.iv_rush);
        rushCP = (CircleProgress) findViewById(R.id.cp_rush);
        submitIV = (ImageView) findViewById(R.id.iv_submit);
        submitCP = (CircleProgress) findViewById(R.id.cp_submit);
        boomLampLL = (LinearLayout) findViewById(R.id.ll_boom_lamp);
        boomLampPriceTV = (TextView) findViewById(R.id.tv_boom_lamp_price);
        isJieSpotIV = (ImageView) findViewById(R.id.iv_is_jie_spot);

        userLrcTV = (TextView) findViewById(R.id.tv_user_lrc);
        sysTemLrcTV = (TextView) findViewById(R.id.tv_system_lrc);
        lrcSL = (ScrollView) findViewById(R.id.sl_lrc);

        giftRGS = (RoomGiftShow) findViewById(R.id.rgs_gift);

        mMessageHelper = new RoomMessageHelper(this, new RoomMessageHelper.RoomMessageListener() {
            @Override
            public Single<Boolean> collectRoom() {
                return getViewModel().collectRoom();
            }

            @Override
            public void onGIFEmotionCompleted(long emotionId) {
                getViewModel().onGIFEmotionCompleted(emotionId);
            }

            @Override
            public void checkMessageLength() {
                getViewModel().checkMessageLength();
            }

            @Override
            public boolean getIsShowMessages() {
                // requireNonNull throws if the message visibility LiveData has not received a
                // value yet.
                return Objects.requireNonNull(getViewModel().getIsShowMessages().getValue());
            }

            @Override
            public void showUserCardDialog(long userId) {
                // Goes through the single-argument overload, so the room detail null check applies
                // to message list clicks too.
                SingRoomActivity.this.showUserCardDialog(userId);
            }
        });

        mLuckyGiftLotteryEffectHelper = new RoomLuckyGiftLotteryEffectHelper(this, new RoomLuckyGiftLotteryEffectHelper.RoomLuckyGiftLotteryEffectListener() {
            @Override
            public RoomLuckyGiftLotteryEffect getLuckyGiftLotteryEffect() {
                // The helper pulls the current effect value on demand instead of keeping its own
                // copy.
                return getViewModel().getLuckyGiftLotteryEffect().getValue();
            }

            @Override
            public void onEffectComplete() {
                getViewModel().onLuckyGiftLotteryEffectCompleted();
            }
        });

        //公告点击进入房间
        noticeSACV.setListener(roomId -> EnterRoomHelper.getInstance().enterRoom(roomId, null, this));
        noticeACV.setListener(roomId -> EnterRoomHelper.getInstance().enterRoom(roomId, null, this));
        //返回按钮
        returnIV.setOnClickListener((ThrottleClickListener) clickedView -> finish());
        //在线人数
        onlineNumbersTV.setOnClickListener((ThrottleClickListener) clickedView -> showRoomGameSingOnlineUserDialog());
        //房间公告
        noticeBTN.setOnClickListener((ThrottleClickListener) clickedView -> {
            VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // A role other than 2 opens the notice edit screen. Role 2 is only shown the notice in
            // a dialog.
            if (roomDetail.getMy().getRole() != 2) {
                RouterUtil.getInstance().toRoomEditNoticeActivity(this, roomDetail.getRoom().getNotice());
            } else {
                showNoticeDialog(roomDetail.getRoom().getNotice());
            }
        });
        //游戏设置
        gameSettingBTN.setOnClickListener((ThrottleClickListener) clickedView -> {
            VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // The settings dialog is writable for every role except 2.
            showRoomGameSingSettingDialog(roomDetail.getMy().getRole() != 2, roomDetail.getOwner().getUserId());
        });
        //发消息
        sendTextTV.setOnClickListener((ThrottleClickListener) clickedView -> showTextDialog(null));
        //表情
        expressionIV.setOnClickListener((ThrottleClickListener) clickedView -> showEmotionDialog());
        //礼物
        giftIV.setOnClickListener((ThrottleClickListener) clickedView -> {
            // The sing detail is read before the room null check, and its players list is iterated
            // without a null check of its own.
            VoiceRoomGameSingDetailBean originDetail = getViewModel().getSingDetail();
            if (getViewModel().getRoomDetail() == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            List<DetailBean.PlayerBean> players = originDetail.getPlayers();
            ArrayList<SendGiftSeatBean> list = new ArrayList<>();
            //赠送整麦
            for (DetailBean.PlayerBean p : players) {
                if (p.getUser() != null) {
                    SendGiftSeatBean s = new SendGiftSeatBean();
                    s.setSeatNo(p.getSeatNo());
                    s.setUser(p.getUser());
                    list.add(s);
                }
            }
            // Gift type 2 is used with a seat list here; the user card path below uses type 3 with
            // a single user id instead.
            showGiftDialog(2, list, null);
        });
        //麦克风
        micIV.setOnClickListener((ThrottleClickListener) clickedView -> getViewModel().switchMic());
        //更多
        moreIV.setOnClickListener((ThrottleClickListener) clickedView -> {
            VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // The more-operations dialog is writable only for roles 0 and 1, a narrower rule than
            // the game settings button uses.
            boolean writable = (roomDetail.getMy().getRole() == 0 || roomDetail.getMy().getRole() == 1);
            showRoomGameMoreOperationDialog(writable, roomDetail.getRoom().getHasPassword());
        });
        //分享
        shareIV.setOnClickListener((ThrottleClickListener) clickedView -> {
            VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            ShareRoomBean bean = new ShareRoomBean();
            bean.setRoomId(roomDetail.getRoom().getId());
            bean.setCover(roomDetail.getRoom().getCover());
            bean.setRoomName(roomDetail.getRoom().getName());
            showShareDialog(bean, roomDetail.getOwner().getUserId());
        });
        otherRoomTV.setOnClickListener((ThrottleClickListener) clickedView -> showRoomGameRoomRecommendDialog());

        //准备
        readyBTN.setOnClickListener((ThrottleClickListener) clickedView -> {
            RoomSingViewModel viewModel = getViewModel();
            if (viewModel.getRoomDetail() == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            //加入游戏
            Boolean isShowJoin = viewModel.getIsShowJoinGameBtn().getValue();
            // The checks run in the same order as btnState(): join, then ready, then cancel ready.
            // That way the action always matches the label currently on the button. At most one
            // request is sent per tap, and if no flag is true an error toast is shown instead.
            if (isShowJoin != null && isShowJoin) {
                viewModel.sitDown(null, true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
                return;
            }
            //准备
            Boolean isShowReady = viewModel.getIsShowReadyBtn().getValue();
            if (isShowReady != null && isShowReady) {
                viewModel.ready().observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
                return;
            }
            //取消准备
            Boolean isShowCancelReady = viewModel.getIsShowCancelReadyBtn().getValue();
            if (isShowCancelReady != null && isShowCancelReady) {
                viewModel.cancelReady().observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
                return;
            }
            Toasty.normal(this, R.string.app_room_game_err).show();
        });
        //邀请
        invitationBTN.setOnClickListener((ThrottleClickListener) clickedView -> {
            VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            ShareRoomBean bean = new ShareRoomBean();
            bean.setRoomId(roomDetail.getRoom().getId());
            bean.setCover(roomDetail.getRoom().getCover());
            bean.setRoomName(roomDetail.getRoom().getName());
            showShareDialog(bean, roomDetail.getOwner().getUserId());
        });
        //抢唱
        rushIV.setOnClickListener((ThrottleClickListener) clickedView -> {
            RoomSingViewModel viewModel = getViewModel();
            if (viewModel.getRoomDetail() == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            viewModel.reqSing().observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
        });
        //提交结果
        submitIV.setOnClickListener((ThrottleClickListener) clickedView -> {
            RoomSingViewModel viewModel = getViewModel();
            if (viewModel.getRoomDetail() == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            viewModel.submitResult().observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
        });
        //点赞
        boomLampLL.setOnClickListener(__ -> {
            getViewModel().like().observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
        });
    }

    @Override
    protected Class<RoomSingViewModel> getViewModelClass() {
        return RoomSingViewModel.class;
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        // If there is no current room in the repository, the user is told the room is closed and
        // the activity finishes before any observer is registered.
        VoiceRoomDetailBean roomBean = VoiceRoomRepository.getInstance().getCurrentRoom();
        //没有房间了
        if (roomBean == null) {
            Toasty.normal(this, R.string.app_room_tip_room_closed).show();
            finish();
            return;
        }
        // Only mode 1 with game id 1 stays in this activity and binds the observers below. Mode 0
        // and game id 2 are handed to RouterUtil.toRoom with the same isNewJoin flag and the
        // current sing detail. Any other value goes to debugThrow.
        switch (roomBean.getMode()) {
            case 0:
                RouterUtil.getInstance().toRoom(this, new VoiceRoomJoinBean(roomBean, isNewJoin,
                        VoiceRoomGameSingRepository.getInstance().getDetail()));
                break;
            case 1:
                switch (roomBean.getGame().getId()) {
                    case 1:
                        RoomSingViewModel viewModel = getViewModel();
                        //座位信息
                        viewModel.getSeats().observe(this, this::recreateSeats);
                        //消息列表可见性
                        viewModel.getIsShowMessages().observe(this, isShowMessages -> mMessageHelper.onIsShowMessagesChanged(isShowMessages));
                        //消息列表
                        viewModel.getMessages().observe(this, messages -> mMessageHelper.onMessagesChanged(messages));
                        //幸运礼物抽奖效果
                        viewModel.getLuckyGiftLotteryEffect().observe(this, luckyGiftLotteryEffect ->
                                mLuckyGiftLotteryEffectHelper.onLuckyGiftLotteryEffectChanged(luckyGiftLotteryEffect));
                        //房间名称
                        viewModel.getRoomName().observe(this, s -> roomNameTV.setText(s));
                        //在线人数
                        viewModel.getOnlineNum().observe(this, num -> onlineNumbersTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_game_sing_online_number), num)));
                        //房间ID
                        viewModel.getRoomId().observe(this, roomId -> roomIdTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_game_sing_room_id), roomId)));
                        //是否有密码
                        viewModel.getIsShowPassword().observe(this, isShow -> lockIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        //标题图
                        viewModel.getIsShowGameImage().observe(this, isShow -> gameStartTitleIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        //座位提示可见性
                        viewModel.getIsShowNormalTip().observe(this, isShow -> {
                            seatUserStateIV.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            seatUserStateTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        });
                        //座位提示文本
                        viewModel.getNormalTip().observe(this, s -> seatUserStateTV.setText(s));
                        //按钮变化
                        viewModel.getIsShowJoinGameBtn().observe(this, isShow -> {
                            // All three flags feed one button, so any change re-derives the whole
                            // state in btnState() rather than using the single value passed in.
                            btnState();
                        });
                        viewModel.getIsShowReadyBtn().observe(this, isShow -> {
                            btnState();
                        });
                        viewModel.getIsShowCancelReadyBtn().observe(this, isShow -> {
                            btnState();
                        });
                        //邀请
                        viewModel.getIsShowInviteBtn().observe(this, isShow -> invitationBTN.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        //开始倒计时显示
                        viewModel.getIsShowStartCountdown().observe(this, isShow -> gameCountDownIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        //开始倒计时数字
                        viewModel.getStartCountdown().observe(this, countdown -> {
                            ImageUtil.getInstance().loadImageLocal(this,
                                    NumToNumImageUtile.getInstance().getSingGameNumIcon(countdown.intValue() / 1000), gameCountDownIV);
                        });
                        //提示显示
                        viewModel.getIsShowGameTip().observe(this, isShow -> {
                            if (isShow) {
                                roomMusicStateBgIV.setVisibility(View.VISIBLE);
                                musicStateTV.setVisibility(View.VISIBLE);
                                avatarIV.setVisibility(View.VISIBLE);
                            } else {
                                roomMusicStateBgIV.setVisibility(View.GONE);
                                musicStateTV.setVisibility(View.GONE);
                                avatarIV.setVisibility(View.GONE);
                            }
                        });
                        //提示
                        viewModel.getGameTip().observe(this, bean -> {
                            // A non-empty URL is loaded as an avatar. Otherwise the tip's local
                            // resource id is used. The text is set in both cases.
                            if (!TextUtils.isEmpty(bean.getUrl())) {
                                ImageUtil.getInstance().loadAvatar(this, bean.getUrl(), avatarIV);
                            } else {
                                Integer resId = bean.getResId();
                                ImageUtil.getInstance().loadImageLocal(this, resId, avatarIV);
                            }
                            musicStateTV.setText(bean.getContent());
                        });
                        //歌名
                        viewModel.getSongName().observe(this, name -> singNameTV.setText(String.format(Locale.getDefault(), "《%s》", name)));
                        //歌手
                        viewModel.getSongSinger().observe(this, singer -> singSongTV.setText(singer));
                        //歌轮数
                        viewModel.getSongRound().observe(this, round -> {
                            // Shows the round as current/total, with the current number in pink
                            // and the rest in white. For example, round 3 of 10 reads "3/10".
                            SpanUtils.with(musicNumTV)
                                    .append(String.valueOf(round.getCurrent()))
                                    .setForegroundColor(Color.parseColor("#EB5780"))
                                    .append(String.format(Locale.getDefault(), "/%d", round.getTotal()))
                                    .setForegroundColor(Color.parseColor("#FFFFFF"))
                                    .create();
                        });
                        //歌词(系统)
                        viewModel.getSongSystemLyrics().observe(this, systemLyric -> {
                            // Lines are joined with a newline between them and none at the end.
                            // For example, ["a", "b"] becomes "a\nb", and an empty list clears the
                            // text.
                            StringBuilder tempBuilder = new StringBuilder();
                            for (int i = 0; i < systemLyric.size(); i++) {
                                if (i > 0) {
                                    tempBuilder.append("\n");
                                    tempBuilder.append(systemLyric.get(i));
                                } else {
                                    tempBuilder.append(systemLyric.get(i));
                                }
                            }
                            sysTemLrcTV.setText(tempBuilder);
                        });
                        //歌词(玩家)
                        viewModel.getSongPlayerLyrics().observe(this, playersLyric -> {
                            // Same joining as the system lyrics: ["x", "y", "z"] becomes
                            // "x\ny\nz".
                            StringBuilder tempBuilder = new StringBuilder();
                            for (int i = 0; i < playersLyric.size(); i++) {
                                if (i > 0) {
                                    tempBuilder.append("\n");
                                    tempBuilder.append(playersLyric.get(i));
                                } else {
                                    tempBuilder.append(playersLyric.get(i));
                                }
                            }
                            userLrcTV.setText(tempBuilder);
                        });
                        //歌词显示
                        viewModel.getIsShowSongBoard().observe(this, isShow -> {
                            if (isShow) {
                                singNameTV.setVisibility(View.VISIBLE);
                                musicNumTV.setVisibility(View.VISIBLE);
                                singSongTV.setVisibility(View.VISIBLE);
                                line1VW.setVisibility(View.VISIBLE);
                                lrcSL.setVisibility(View.VISIBLE);
                                boardBgIV.setVisibility(View.VISIBLE);
                            } else {
                                singNameTV.setVisibility(View.GONE);
                                musicNumTV.setVisibility(View.GONE);
                                singSongTV.setVisibility(View.GONE);
                                line1VW.setVisibility(View.GONE);
                                lrcSL.setVisibility(View.GONE);
                                boardBgIV.setVisibility(View.GONE);
                            }
                        });
                        //结果--优秀
                        viewModel.getIsShowSuccessBoard().observe(this, isShow -> {
                            if (isShow) {
                                resultSuccessBgIV.setVisibility(View.VISIBLE);
                                resultSuccessIV.setVisibility(View.VISIBLE);
                            } else {
                                resultSuccessBgIV.setVisibility(View.GONE);
                                resultSuccessIV.setVisibility(View.GONE);
                            }
                        });
                        //结果--不及格
                        viewModel.getIsShowFailedBoard().observe(this, isShow -> resultFailedIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        //结果--未演唱
                        viewModel.getIsShowNoSingBoard().observe(this, isShow -> resultNoSingIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        //下一首
                        viewModel.getIsShowNextBoard().observe(this, isShow -> {
                            next2RGSV.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            nextIV.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        });
                        //切换房间显示
                        viewModel.getIsShowChangeRoom().observe(this, isShow -> otherRoomTV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        //抢唱倒计时显示
                        viewModel.getIsShowRushCountdown().observe(this, isShow -> {
                            rushCountDownIV.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        });
                        //抢唱倒计时
                        viewModel.getRushCountdown().observe(this, countdown -> {
                            ImageUtil.getInstance().loadImageLocal(this,
                                    NumToNumImageUtile.getInstance().getSingGameNumIcon((int) Math.ceil(countdown / 1000d)), rushCountDownIV);
                        });
                        //抢唱按钮可见性
                        viewModel.getIsShowRushBtn().observe(this, isShow -> {
                            if (isShow) {
                                rushIV.setVisibility(View.VISIBLE);
                                rushCP.setVisibility(View.VISIBLE);
                            } else {
                                rushIV.setVisibility(View.GONE);
                                rushCP.setVisibility(View.GONE);
                                // Hiding also stops the progress animation, so a hidden ring does
                                // not keep running. The next getRush value restarts it through
                                // resume().
                                rushCP.stop();
                            }
                        });
                        //抢唱进度
                        viewModel.getRush().observe(this, bean -> {
                            if (bean != null) {
                                rushCP.setDuration(bean.getDuration() / 1000f);
                                // Progress is the fraction of the duration already spent, and the
                                // duration is given to the view in seconds. For example, spend
                                // 3000 and duration 10000 give setDuration(10f) and
                                // setProgress(0.3f). A duration of 0 makes both values non-finite
                                // under float division. A null bean leaves the view unchanged.
                                rushCP.setProgress(bean.getSpend() * 1f / bean.getDuration());
                                rushCP.resume();
                            }
                        });

                        //提交按钮可见性
                        viewModel.getIsShowEndSingBtn().observe(this, isShow -> {
                            if (isShow) {
                                submitIV.setVisibility(View.VISIBLE);
                                submitCP.setVisibility(View.VISIBLE);
                            } else {
                                submitIV.setVisibility(View.GONE);
                                submitCP.setVisibility(View.GONE);
                                // As with the rush ring, hiding stops the animation until the next
                                // getEndSing value calls resume().
                                submitCP.stop();
                            }
                        });

                        //提交进度
                        viewModel.getEndSing().observe(this, bean -> {
                            if (bean != null) {
                                submitCP.setDuration(bean.getDuration() / 1000f);
                                // Same mapping as the rush progress: spend 1500 of duration 6000
                                // gives setDuration(6f) and setProgress(0.25f). The view resumes
                                // from that fraction.
                                submitCP.setProgress(bean.getSpend() * 1f / bean.getDuration());
                                submitCP.resume();
                            }
                        });
                        //点赞按钮显示
                        viewModel.getIsShowBoomBtn().observe(this, isShow -> {
                            boomLampLL.setVisibility(isShow ? View.VISIBLE : View.GONE);
                            boomLampPriceTV.setVisibility(isShow ? View.VISIBLE : View.GONE);
                        });
                        //点赞价格显示
                        viewModel.getBoomPrice().observe(this, price -> {
                            // A positive price is shown with the formatted price string. Zero or
                            // below falls back to the plain label.
                            if (price > 0) {
                                boomLampPriceTV.setText(String.format(Locale.getDefault(), getString(R.string.app_room_game_sing_boom_price2), price));
                            } else {
                                boomLampPriceTV.setText(R.string.app_room_game_sing_boom_price);
                            }
                        });
                        //是否可发消息
                        viewModel.getIsSendTextOpen().observe(this, isOpen -> {
                            // With sending closed, the text entry is disabled and its label
                            // changes to the forbidden text.
                            sendTextTV.setEnabled(isOpen);
                            sendTextTV.setText(isOpen ? R.string.app_room_send_message : R.string.app_room_send_message_Forbidden);
                        });
                        //是否表情显示
                        viewModel.getIsSendExpressOpen().observe(this, isOpen -> expressionIV.setVisibility(isOpen ? View.VISIBLE : View.GONE));
                        //麦
                        viewModel.getIsMicOn().observe(this, isMicOn ->
                                ImageUtil.getInstance().loadImageLocal(this,
                                        isMicOn ? R.mipmap.app_room_maike_game : R.mipmap.app_room_maike2_game, micIV));
                        //麦显示
                        viewModel.getIsShowMic().observe(this, isShow -> micIV.setVisibility(isShow ? View.VISIBLE : View.GONE));
                        //结果
                        viewModel.getResult().observe(this, bean -> {
                            // A null result closes the result dialog, and any non-null value opens
                            // it. The bean's contents are not read here.
                            if (bean == null) {
                                hideRoomGameRecordListDialog();
                                return;
                            }
                            showRoomGameRecordListDialog();
                        });

                        //礼物
                        giftRGS.setGiftModel(this, viewModel.getGiftModel());
                        break;
                    case 2:
                        RouterUtil.getInstance().toRoom(this, new VoiceRoomJoinBean(roomBean, isNewJoin,
                                VoiceRoomGameSingRepository.getInstance().getDetail()));
                        break;
                    default:
                        com.evdarex.datacenter.utils.CommonUtil.debugThrow("Wrong RoomMode: " + roomBean.getMode());
                        break;
                }
                break;
            default:
                com.evdarex.datacenter.utils.CommonUtil.debugThrow("Wrong RoomMode: " + roomBean.getMode());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The announcement views are active only while the activity is resumed and are deactivated
        // again in onPause.
        noticeSACV.active();
        noticeACV.active();
    }

    @Override
    protected void onPause() {
        super.onPause();
        noticeSACV.deactive();
        noticeACV.deactive();
    }

    /**
     * Picks the label for the single readyBTN from three flags, with priority join > ready >
     * cancel ready. Null counts as false. The button is hidden only when none of the three is
     * true. Keep this order in step with the click handler in onViewCreated.
     */
    private void btnState() {
        RoomSingViewModel viewModel = getViewModel();
        //加入游戏
        Boolean isShowJoin = viewModel.getIsShowJoinGameBtn().getValue();
        if (isShowJoin != null && isShowJoin) {
            readyBTN.setVisibility(View.VISIBLE);
            readyBTN.setText(R.string.app_room_game_sing_game_join_game);
            return;
        }
        //准备
        Boolean isShowReady = viewModel.getIsShowReadyBtn().getValue();
        if (isShowReady != null && isShowReady) {
            readyBTN.setVisibility(View.VISIBLE);
            readyBTN.setText(R.string.app_room_game_sing_game_ready_game);
            return;
        }
        //取消准备
        Boolean isShowCancelReady = viewModel.getIsShowCancelReadyBtn().getValue();
        if (isShowCancelReady != null && isShowCancelReady) {
            readyBTN.setVisibility(View.VISIBLE);
            readyBTN.setText(R.string.app_room_game_sing_game_user_state3);
            return;
        }
        readyBTN.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void finish() {
        // Every finish() in this class goes through RouterUtil.finishRoomAndTops instead of the
        // default Activity finish. That includes the return button, a missing room, and a
        // successful close or leave.
        RouterUtil.getInstance().finishRoomAndTops(this);
    }

    private void recreateSeats(List<RoomSingSeatModel> seatList) {
        if (roomGameSingSeatList != null) {
            // Each model is bound to the seat view at the same index in roomGameSingSeatList, and
            // its seat number is index + 1. For example, index 0 is rg_seat_1 and seat 1. Only six
            // views exist, so seatList must not hold more than six entries. A seventh would make
            // roomGameSingSeatList.get(6) throw IndexOutOfBoundsException.
            for (int i = 0; i < seatList.size(); i++) {
                RoomGameSingSeat v = roomGameSingSeatList.get(i);
                v.bindModel(this, seatList.get(i));
                final int seatNo = i + 1;
                // The click listener is replaced on every rebind. It captures only seatNo, so the
                // player, room detail and self player are all read from the view model at the
                // moment of the click, not from the model bound here.
                v.setOnClickListener((ThrottleClickListener) clickedView -> {
                    RoomSingViewModel viewModel = getViewModel();
                    VoiceRoomGameSingDetailBean originDetail = viewModel.getSingDetail();
                    VoiceRoomDetailBean roomDetail = viewModel.getRoomDetail();
                    if (roomDetail == null) {
                        Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                        return;
                    }
                    DetailBean.PlayerBean playerBean = viewModel.getSeatPlayer(seatNo);

                    if (playerBean == null) {
                        if (roomDetail.getMy().getIsBlack()) {
                            Toasty.normal(this, R.string.app_room_tip_in_black_list).show();
                            return;
                        }
                        // A click on a seat number above the room's configured seat count does
                        // nothing. With 4 seats, taps on seats 5 and 6 are ignored.
                        if (seatNo > originDetail.getSeats()) {
                            return;
                        }
                        if (viewModel.getSelfPlayer() == null) {
                            showMicUseDialog(seatNo);
                        } else {
                            getViewModel().sitDown(seatNo, false)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
                        }
                    } else {
                        // An occupied seat opens that player's user card, passing the viewer's own
                        // role.
                        showUserCardDialog(playerBean.getUser().getUserId(), roomDetail.getMy().getRole());
                    }
                });
            }
        }

    }

    private void sendText(String text) {
        VoiceRoomRepository.getInstance().sendText(text)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * Looks up the viewer's role first. If the room detail is gone, it toasts instead of opening
     * the card.
     */
    private void showUserCardDialog(long userId) {
        VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        showUserCardDialog(userId, roomDetail.getMy().getRole());
    }

    private void showUserCardDialog(long userId, int selfRole) {
        // The tag lookup stops a double tap from stacking two copies of the dialog. showNow
        // commits at once, so the tag can be found as soon as this call returns. The other show
        // methods follow the same pattern.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD) == null) {
            RoomUserCardDialog.newInstance(userId, false, selfRole, false, true)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_CARD);
        }
    }

    private void hideUserCardDialog() {
        RoomUserCardDialog dialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomUserCardDialogGift(long userId) {
        hideUserCardDialog();
        showGiftDialog(3, null, userId);
    }

    @Override
    public void roomUserCardDialogMicBan(long userId) {
        //禁麦
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogMicUnban(long userId) {
        //解禁麦
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogMicKick(long userId) {
        hideUserCardDialog();
        getViewModel().kick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    @Override
    public void roomUserCardDialogChatBan(long userId) {
        //禁言
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogChatUnban(long userId) {
        //解禁言
        hideUserCardDialog();
    }

    @Override
    public void roomUserCardDialogRoomKick(long userId) {
        //房间踢出
        hideUserCardDialog();
        VoiceRoomRepository.getInstance().roomKick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    @Override
    public void roomUserCardDialogItTa(String enterWord) {
        // Unboxing the Boolean requires isSendTextOpen to already hold a value.
        if (getViewModel().getIsSendTextOpen().getValue()) {
            showTextDialog(enterWord);
            // The text dialog is opened first, and the user card is then dismissed so the input is
            // not left behind it.
            RoomUserCardDialog dialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            Toasty.normal(this, R.string.app_room_user_card_forbidden_send_massage).show();
        }
    }

    @Override
    public void roomUserCardDialogFocus() {
        showFocusDialog();
    }

    private void showTextDialog(String text) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT) == null) {
            RoomTextDialog.newInstance(text)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_TEXT);
        }
    }

    private void hideTextDialog() {
        RoomTextDialog dialog = (RoomTextDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomTextDialogInput(String text) {
        hideTextDialog();
        sendText(text);
    }

    private void showEmotionDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION) == null) {
            RoomEmotionDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_EMOTION);
        }
    }

    private void hideEmotionDialog() {
        RoomEmotionDialog dialog = (RoomEmotionDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomEmotionDialogEmotionClicked(long groupId) {
        hideEmotionDialog();
        // One emotion is picked at random, uniformly, from the clicked group. requireNonNull
        // throws if groupId matches no group, and a group with an empty emotion array makes
        // nextInt(0) throw IllegalArgumentException.
        long[] emotionIds = Objects.requireNonNull(EmotionUtil.getGroup(groupId)).getEmotions();
        VoiceRoomRepository.getInstance().sendEmotion(emotionIds[new Random().nextInt(emotionIds.length)])
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * 展示幸运礼物弹窗
     */
    private void showLuckyGiftDialog(ArrayList<SendGiftSeatBean> beans) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY) == null) {
            SendLuckyGiftDialog2.newInstance(false, beans, null, 0, true)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT_LUCKY);
        }
    }

    /**
     * 关闭幸运礼物弹窗
     */
    private void hideLuckyGiftDialog() {
        SendLuckyGiftDialog2 dialog = (SendLuckyGiftDialog2) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void giftLuckyDialogNotEnoughMoney() {
        //余额不足，打开充值窗口
        showRechargeDialog();
    }

    @Override
    public void giftLuckyDialogExplain() {
        showLuckyGiftExplainDialog();
    }

    /**
     * The confirm button of this dialog leads to the recharge screen, handled in
     * commonWhiteDialogFragmentConfirmClick.
     */
    protected void showRechargeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_room_please_recharge_context),
                    getString(R.string.app_room_please_recharge_confirm),
                    null, null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);

        }
    }

    private void showFocusDialog() {
        //点击关注
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FOCUS) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_mine_focus_no),
                    null,
                    null, null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_FOCUS);
        }
    }

    private void showMicUseDialog(int seatNo) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_USE) == null) {
            Bundle extra = new Bundle();
            // The chosen seat travels with the dialog, so confirming sits at the seat that was
            // picked when the dialog was opened.
            extra.putInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO, seatNo);
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_mic_use_title),
                    getString(R.string.app_room_dialog_mic_use_content),
                    null,
                    null, extra
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_USE);
        }
    }

    private void showCloseRoomDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CLOSE_ROOM) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_close_room_title),
                    getString(R.string.app_room_dialog_close_room_content),
                    null,
                    null, null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_CLOSE_ROOM);
        }
    }

    private void showExitRoomDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EXIT_ROOM) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_dialog_close_room_title),
                    getString(R.string.app_room_dialog_exit_room_content),
                    null,
                    null, null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_EXIT_ROOM);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {

    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        // Each confirm dialog is known only by its fragment tag. A new CommonWhiteDialogFragment
        // shown from this activity needs its own branch below, or confirming it reaches the final
        // else and throws an Error.
        String tag = fragment.getTag();
        // the tags are not compile-time constants, so a string switch cannot be used
        if (tag.equals(FRAGMENT_TAG_RECHARGE)) {
            RouterUtil.getInstance().toMineRecharge(this);
        } else if (tag.equals(FRAGMENT_TAG_FOCUS)) {
            // Confirming the focus dialog marks the user card as focused only if the card is still
            // showing.
            RoomUserCardDialog dialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
            if (dialog != null) {
                dialog.setFocused();
            }
        } else if (tag.equals(FRAGMENT_TAG_MIC_USE)) {
            // The seat number is carried in the dialog's extra bundle, under
            // COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO by showMicUseDialog. requireNonNull throws if
            // this dialog was created without that extra.
            getViewModel().sitDown(Objects.requireNonNull(fragment.getExtra()).getInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO), false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(this, throwable));
        } else if (tag.equals(FRAGMENT_TAG_CLOSE_ROOM)) {
            // finish() runs only after the close succeeds. On failure the error is toasted and the
            // activity stays open.
            VoiceRoomRepository.getInstance().closeRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(v -> finish(), throwable -> CommonUtil.toastThrowable(this, throwable));
        } else if (tag.equals(FRAGMENT_TAG_EXIT_ROOM)) {
            // As with closing, the activity is left only after leaveRoom reports success.
            VoiceRoomRepository.getInstance().leaveRoom(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(v -> finish(), throwable -> CommonUtil.toastThrowable(this, throwable));
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    private void showLuckyGiftExplainDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN) == null) {
            LuckyGiftExplainDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT_LUCKY_EXPLAIN);
        }
    }

    /**
     * Either a seat list or a single user id is supplied, depending on giftType; the other is
     * null.
     */
    private void showGiftDialog(int giftType, ArrayList<SendGiftSeatBean> list, Long userId) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT) == null) {
            SendGiftDialog2.newInstance(giftType, list, userId, true)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT);
        }
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        //余额不足，打开充值窗口
        showRechargeDialog();
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean bean) {

    }

    private void showShareDialog(ShareRoomBean shareInfo, long ownerId) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHARE) == null) {
            CommonShareDialog.newInstance(
                    false,
                    3,
                    shareInfo,
                    ownerId,
                    false
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_SHARE);

        }
    }

    @Override
    public void commonShareDialogReport(CommonShareDialog dialog) {
        RouterUtil.getInstance().toReport(this, dialog.getOwnerId());
    }

    @Override
    public void commonShareDialogPartyClose(CommonShareDialog dialog) {

    }

    @Override
    public void commonShareDialogPartyExit(CommonShareDialog dialog) {

    }

    private void showNoticeDialog(String notice) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NOTICE) == null) {
            RoomNoticeDialog.newInstance(notice)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_NOTICE);

        }
    }

    private void showRoomGameMoreOperationDialog(boolean writable, boolean hasPassword) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_OPRATION) == null) {
            RoomGameMoreOperationDialog.newInstance(
                    writable, hasPassword
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_OPRATION);
        }
    }

    @Override
    public void roomMoreOperationDialogSetPassword() {
        if (getViewModel().getRoomDetail() == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        showSettingPasswordDialog();

    }

    @Override
    public void roomMoreOperationDialogClearPassword() {
        if (getViewModel().getRoomDetail() == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        // Every field but the last is passed as null, and the last gets an empty string. A success
        // toast follows only when the update completes.
        VoiceRoomRepository.getInstance().updateRoom(null, null, null, null, null, null, null, "")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(v -> Toasty.normal(this, R.string.app_room_dialog_setting_successful).show(), throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    @Override
    public void roomMoreOperationDialogGiftRecord() {
        if (getViewModel().getRoomDetail() == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        showGiftRecordDialog();
    }

    @Override
    public void roomMoreOperationDialogGameMod() {
        showRoomGameModSettingDialog();
    }

    @Override
    public void roomMoreOperationDialogGameNumber() {
        showRoomGameSingNumberManagerDialog();
    }

    private void showSettingPasswordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SET_PASSWORD) == null) {
            RoomSettingPasswordDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SET_PASSWORD);
        }
    }

    private void showGiftRecordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIFT_RECORD) == null) {
            RoomGiftRecordDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GIFT_RECORD);
        }
    }

    private void showRoomGameModSettingDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_MOD) == null) {
            RoomGameModSettingDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_MOD);
        }
    }

    private void showRoomGameSingNumberManagerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_NUMBER) == null) {
            RoomGameSingNumberManagerDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_NUMBER);
        }
    }

    private void showRoomGameRecordListDialog() {
        // Repeated non-null results do not open a second result dialog, because the tag guard
        // returns while one is already showing.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_RESULT) == null) {
            RoomGameSingResultDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_RESULT);
        }
    }

    private void hideRoomGameRecordListDialog() {
        RoomGameSingResultDialog dialog = (RoomGameSingResultDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_RESULT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomGameSingResultDialogPartyExit() {
        showExitRoomDialog();
    }

    private void showRoomGameSingRuleDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_RULE) == null) {
            RoomGameSingRuleDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_RULE);
        }
    }

    private void showRoomGameRoomRecommendDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_RECOMMENT_ROOM) == null) {
            RoomGameRoomRecommendDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_RECOMMENT_ROOM);
        }
    }

    private void showRoomGameSingOnlineUserDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_ONLINE_USER) == null) {
            RoomGameSingOnlineUserDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_ONLINE_USER);
        }
    }

    private void showRoomGameSingSettingDialog(boolean writable, Long ownerId) {
        // This dialog is added under FRAGMENT_TAG_GAME_NUMBER, the same tag the number manager
        // dialog uses. While either one is showing, the other will not open, and the guard checks
        // that shared tag.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_NUMBER) == null) {
            RoomGameSingSettingDialog.newInstance(
                    ownerId,
                    writable
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_NUMBER);
        }
    }

    @Override
    public void roomGameSingSettingDialogReport(Long ownerId) {
        RouterUtil.getInstance().toReport(this, ownerId);
    }

    @Override
    public void roomGameSingSettingDialogClose(RoomGameSingSettingDialog dialog) {
        showCloseRoomDialog();
    }

    @Override
    public void roomGameSingSettingDialogPartyExit(RoomGameSingSettingDialog dialog) {
        showExitRoomDialog();
    }

    @Override
    public void roomGameSingSettingDialogPartyRule(RoomGameSingSettingDialog dialog) {
        showRoomGameSingRuleDialog();
    }

    @Override
    public void roomGameSingSettingDialogRoomSetting(RoomGameSingSettingDialog dialog) {
        VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        // The first argument is true only when the room type is 2.
        RouterUtil.getInstance().toRoomSetting(
                this,
                roomDetail.getRoom().getType() == 2,
                roomDetail.getRoom().getCover(),
                roomDetail.getMy().getRole(),
                roomDetail.getRoom().getName(),
                roomDetail.getRoom().getDesc(),
                roomDetail.getRoom().getMicUseType(),
                true
        );
    }
}

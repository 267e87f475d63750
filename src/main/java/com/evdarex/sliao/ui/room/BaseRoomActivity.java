package com.evdarex.sliao.ui.room;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.datacenter.utils.MusicPlayer;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.common.model.ShareRoomBean;
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxNoticeDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenRecordDialog;
import com.evdarex.sliao.ui.room.helper.RoomEnterEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomLuckyGiftLotteryEffectHelper;
import com.evdarex.sliao.ui.room.helper.RoomMessageHelper;
import com.evdarex.sliao.ui.room.model.NormalRoomViewModel;
import com.evdarex.sliao.ui.room.model.RoomBroadcasterSeatModel;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomBarrageTextBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.model.beans.RoomLuckyGiftLotteryEffect;
import com.evdarex.sliao.ui.room.model.beans.RoomUserEnterBean;
import com.evdarex.sliao.ui.room.widget.RoomBaomaiDialog;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterSeat;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterSeatEmptyPopup;
import com.evdarex.sliao.ui.room.widget.RoomBroadcasterTaskRuleDialog;
import com.evdarex.sliao.ui.room.widget.RoomEmotionDialog;
import com.evdarex.sliao.ui.room.widget.RoomFamilyDialog;
import com.evdarex.sliao.ui.room.widget.RoomGameModSettingDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftRecordDialog;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.room.widget.RoomHostSeat;
import com.evdarex.sliao.ui.room.widget.RoomMicApplyListDialog;
import com.evdarex.sliao.ui.room.widget.RoomMoreOperationDialog;
import com.evdarex.sliao.ui.room.widget.RoomMusicListDialog;
import com.evdarex.sliao.ui.room.widget.RoomMusicListScanDialog;
import com.evdarex.sliao.ui.room.widget.RoomMusicPlayDialog;
import com.evdarex.sliao.ui.room.widget.RoomMyTaskIncomeDialog;
import com.evdarex.sliao.ui.room.widget.RoomNoticeDialog;
import com.evdarex.sliao.ui.room.widget.RoomOnlineNumberDialog;
import com.evdarex.sliao.ui.room.widget.RoomPickUpTaskDialog;
import com.evdarex.sliao.ui.room.widget.RoomPrivateDialog;
import com.evdarex.sliao.ui.room.widget.RoomRankListDialog;
import com.evdarex.sliao.ui.room.widget.RoomRecentlyGiftDialog;
import com.evdarex.sliao.ui.room.widget.RoomSeatManagerDialog;
import com.evdarex.sliao.ui.room.widget.RoomSettingPasswordDialog;
import com.evdarex.sliao.ui.room.widget.RoomStartTimeDialog;
import com.evdarex.sliao.ui.room.widget.RoomTextDialog;
import com.evdarex.sliao.ui.room.widget.RoomTipsManagerDialog;
import com.evdarex.sliao.ui.room.widget.RoomTopicDialog;
import com.evdarex.sliao.ui.room.widget.RoomUserCardDialog;
import com.evdarex.sliao.ui.room.widget.RoomUserTaskDialog;
import com.evdarex.sliao.ui.widget.ChildClickableLinearLayout;
import com.evdarex.sliao.ui.widget.CommonShareDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.ui.widget.bean.SendGiftSeatBean;
import com.evdarex.sliao.util.EmotionUtil;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.transform.Position;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CircleProgress;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Base screen for a voice room. It binds the view model's state to the room views and lays out the
 * host and broadcaster seats according to the broadcaster count. It also implements every dialog
 * listener the room uses. Dialogs are found again by fragment tag, so each callback works out
 * which dialog it serves from the tag alone.
 */
public abstract class BaseRoomActivity<T extends NormalRoomViewModel>
        extends LifecycleToastViewModelActivity<T>
        implements RoomBaomaiDialog.RoomBaomaiDialogListener,
        RoomUserCardDialog.RoomUserCardDialogListener,
        RoomMoreOperationDialog.RoomMoreOperationDialogListener,
        RoomTopicDialog.RoomTopicDialogListener,
        RoomEmotionDialog.RoomEmotionDialogListener,
        RoomTextDialog.RoomTextDialogListener,
        SendGiftDialog2.RoomGiftDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener,
        CommonShareDialog.CommonShareDialogListener,
        RoomBoxDialog.RoomBoxDialogListener,
        RoomBoxCreateDialog.RoomBoxCreateDialogListener,
        RoomMusicPlayDialog.RoomMusicPlayDialogListener,
        RoomMusicListDialog.RoomMusicListScanDialogListener,
        RoomUserTaskDialog.RoomUserTaskDialogListener,
        RoomRecentlyGiftDialog.RoomRecentlyGiftDialogListener
{
    private static final String ARG_IS_NEW_JOIN = "is_new_join";

    private static final String COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO = "chosen_seat_no";

    private static final String TAG = BaseRoomActivity.class.getSimpleName();

    /**
     * Builds the extras this activity requires. isNewJoin decides whether a self-enter message is
     * inserted after the enter animation.
     */
    public static Bundle createBundle(boolean isNewJoin){
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_IS_NEW_JOIN, isNewJoin);
        return bundle;
    }

    /**
     * Seat layout table, in dp, indexed by the number of broadcaster seats. Entry n has n + 1
     * positions: index 0 is the host seat and index i + 1 is broadcaster seat i. Only counts 0 to
     * 8 exist, so any other count makes recreateBroadcasterSeats throw IndexOutOfBoundsException.
     */
    private static final List<List<Position>> S_SEAT_POSITIONS = new ArrayList<>();

    static {
        {
            // No broadcaster seats: only the host position.
            List<Position> seatPositions = new ArrayList<>();
            seatPositions.add(new Position(147.5f, 76f));
            S_SEAT_POSITIONS.add(seatPositions);
        }
        {
            // One broadcaster beside the host, so both sit on the top row.
            List<Position> seatPositions = new ArrayList<>();
            seatPositions.add(new Position(71f, 76f));
            seatPositions.add(new Position(229.5f, 79.5f));
            S_SEAT_POSITIONS.add(seatPositions);
        }
        {
            List<Position> seatPositions = new ArrayList<>();
            seatPositions.add(new Position(147.5f, 76f));
            seatPositions.add(new Position(58f, 162f));
            seatPositions.add(new Position(245f, 162f));
            S_SEAT_POSITIONS.add(seatPositions);
        }
        {
            List<Position> seatPositions = new ArrayList<>();
            seatPositions.add(new Position(147.5f, 76f));
            seatPositions.add(new Position(58f, 162f));
            seatPositions.add(new Position(151.5f, 162f));
            seatPositions.add(new Position(245f, 162f));
            S_SEAT_POSITIONS.add(seatPositions);
        }
        {
            // Four broadcasters on one row at 162dp, under the host.
            List<Position> seatPositions = new ArrayList<>();
            seatPositions.add(new Position(147.5f, 76f));
            seatPositions.add(new Position(10f, 162f));
            seatPositions.add(new Position(105f, 162f));
            seatPositions.add(new Position(198f, 162f));
            seatPositions.add(new Position(293f, 162f));
            S_SEAT_POSITIONS.add(seatPositions);
        }
        {
            List<Position> seatPositions = new ArrayList<>();
            seatPositions.add(new Position(147.5f, 76f));
            seatPositions.add(new Position(10f, 162f));
            seatPositions.add(new Position(105f, 162f));
            seatPositions.add(new Position(151.5f, 162f));
            seatPositions.add(new Position(198f, 162f));
            seatPositions.add(new Position(293f, 162f));
            S_SEAT_POSITIONS.add(seatPositions);
        }
        {
            // Six broadcasters in two rows of three, at 162dp and 251dp.
            List<Position> seatPositions = new ArrayList<>();
            seatPositions.add(new Position(147.5f, 76f));
            seatPositions.add(new Position(27f, 162f));
            seatPositions.add(new Position(151.5f, 162f));
            seatPositions.add(new Position(276f, 162f));

            seatPositions.add(new Position(27f, 251f));
            seatPositions.add(new Position(151.5f, 251f));
            seatPositions.add(new Position(276f, 251f));
            S_SEAT_POSITIONS.add(seatPositions);
        }
        {
            List<Position> seatPositions = new ArrayList<>();
            seatPositions.add(new Position(147.5f, 76f));
            seatPositions.add(new Position(27f, 162f));
            seatPositions.add(new Position(151.5f, 162f));
            seatPositions.add(new Position(276f, 162f));

            seatPositions.add(new Position(10f, 251f));
            seatPositions.add(new Position(105f, 251f));
            seatPositions.add(new Position(198f, 251f));
            seatPositions.add(new Position(293f, 251f));
            S_SEAT_POSITIONS.add(seatPositions);
        }
        {
            // Eight broadcasters in two rows of four. This is the largest count the table holds.
            List<Position> seatPositions = new ArrayList<>();
            seatPositions.add(new Position(147.5f, 76f));
            seatPositions.add(new Position(10f, 162f));
            seatPositions.add(new Position(105f, 162f));
            seatPositions.add(new Position(198f, 162f));
            seatPositions.add(new Position(293f, 162f));

            seatPositions.add(new Position(10f, 251f));
            seatPositions.add(new Position(105f, 251f));
            seatPositions.add(new Position(198f, 251f));
            seatPositions.add(new Position(293f, 251f));
            S_SEAT_POSITIONS.add(seatPositions);
        }
    }

    /**
     * Top margin in dp for the message list, indexed by broadcaster seat count like
     * S_SEAT_POSITIONS. It must keep exactly one entry per row of that table. Each value places
     * the list below the lowest seat row. For example, four broadcasters put the lowest row at
     * 162dp and the messages at 242dp.
     */
    private static final List<Float> S_MESSAGE_TOP = new ArrayList<>();

    static {
        S_MESSAGE_TOP.add(164f); // 1个  147.5f，76f
        S_MESSAGE_TOP.add(164f); // 均值1，2个
        S_MESSAGE_TOP.add(242f); // 均值2， 3个
        S_MESSAGE_TOP.add(242f); // 均值2， 4个
        S_MESSAGE_TOP.add(242f); // 均值2， 5个
        S_MESSAGE_TOP.add(242f); // 均值2， 6个
        S_MESSAGE_TOP.add(330f); // 均值3， 7个
        S_MESSAGE_TOP.add(330f); // 均值3， 8个
        S_MESSAGE_TOP.add(330f); // 均值3， 9个
    }

    private static final String FRAGMENT_TAG_PREFIX = BaseRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_MIC_HOLD = FRAGMENT_TAG_PREFIX + "mic_hold";
    private static final String FRAGMENT_TAG_MIC_USE = FRAGMENT_TAG_PREFIX + "mic_use";
    private static final String FRAGMENT_TAG_MIC_CHANGE = FRAGMENT_TAG_PREFIX + "mic_change";
    private static final String FRAGMENT_TAG_MIC_APPLY = FRAGMENT_TAG_PREFIX + "mic_apply";
    private static final String FRAGMENT_TAG_MIC_LEAVE = FRAGMENT_TAG_PREFIX + "mic_leave";
    private static final String FRAGMENT_TAG_FOCUS = FRAGMENT_TAG_PREFIX + "focus";
    private static final String FRAGMENT_TAG_COUNTER_RESET = FRAGMENT_TAG_PREFIX + "counter_reset";
    private static final String FRAGMENT_TAG_CLOSE_ROOM = FRAGMENT_TAG_PREFIX + "close_room";
    private static final String FRAGMENT_TAG_EXIT_ROOM = FRAGMENT_TAG_PREFIX + "exit_room";
    private static final String FRAGMENT_TAG_USER_CARD = FRAGMENT_TAG_PREFIX + "user_card";
    private static final String FRAGMENT_TAG_MORE_OPERATION = FRAGMENT_TAG_PREFIX + "more_operation";
    private static final String FRAGMENT_TAG_ROOM_TOPIC = FRAGMENT_TAG_PREFIX + "room_topic";
    private static final String FRAGMENT_TAG_SEAT_MANAGER = FRAGMENT_TAG_PREFIX + "seat_manager";
    private static final String FRAGMENT_TAG_TIPS_MANAGER = FRAGMENT_TAG_PREFIX + "tips_manager";
    private static final String FRAGMENT_TAG_ROOM_FAMILY = FRAGMENT_TAG_PREFIX + "room_family";
    private static final String FRAGMENT_TAG_ROOM_EMOTION = FRAGMENT_TAG_PREFIX + "room_emotion";
    private static final String FRAGMENT_TAG_ROOM_PRIVATE = FRAGMENT_TAG_PREFIX + "room_private";
    private static final String FRAGMENT_TAG_ROOM_RECENTLY_GIFT = FRAGMENT_TAG_PREFIX + "room_recently_gift";
    private static final String FRAGMENT_TAG_ROOM_TEXT = FRAGMENT_TAG_PREFIX + "room_text";
    private static final String FRAGMENT_TAG_ROOM_GIFT = FRAGMENT_TAG_PREFIX + "room_gift";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_ONLINE_NUMBER = FRAGMENT_TAG_PREFIX + "online_number";
    private static final String FRAGMENT_TAG_SHARE = FRAGMENT_TAG_PREFIX + "share";
    private static final String FRAGMENT_TAG_MUSIC = FRAGMENT_TAG_PREFIX + "music";
    private static final String FRAGMENT_TAG_MUSIC_LIST = FRAGMENT_TAG_PREFIX + "music_list";
    private static final String FRAGMENT_TAG_MUSIC_LIST_SCAN = FRAGMENT_TAG_PREFIX + "music_list_scan";
    private static final String FRAGMENT_TAG_SET_PASSWORD = FRAGMENT_TAG_PREFIX + "set_password";
    private static final String FRAGMENT_TAG_START_TIMER = FRAGMENT_TAG_PREFIX + "start_timer";
    private static final String FRAGMENT_TAG_NOTICE = FRAGMENT_TAG_PREFIX + "notice";
    private static final String FRAGMENT_TAG_RANK = FRAGMENT_TAG_PREFIX + "rank";
    private static final String FRAGMENT_TAG_GIFT_RECORD = FRAGMENT_TAG_PREFIX + "gift_record";
    private static final String FRAGMENT_TAG_MIC_APPLY_LIST = FRAGMENT_TAG_PREFIX + "mic_apply_list";
    private static final String FRAGMENT_TAG_SEND_GIFT = FRAGMENT_TAG_PREFIX + "send_gift";
    private static final String FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER = FRAGMENT_TAG_PREFIX + "egg_not_enough_hammer";
    private static final String FRAGMENT_TAG_BOX = FRAGMENT_TAG_PREFIX + "box";
    private static final String FRAGMENT_TAG_BOX_CREATE = FRAGMENT_TAG_PREFIX + "box_create";
    private static final String FRAGMENT_TAG_BOX_RECORD = FRAGMENT_TAG_PREFIX + "box_record";
    private static final String FRAGMENT_TAG_BOX_NOTICE = FRAGMENT_TAG_PREFIX + "box_notice";
    private static final String FRAGMENT_TAG_USER_TASK = FRAGMENT_TAG_PREFIX + "user_task";
    private static final String FRAGMENT_TAG_USER_TASK_LOG = FRAGMENT_TAG_PREFIX + "user_task_log";
    private static final String FRAGMENT_TAG_USER_TASK_NUM = FRAGMENT_TAG_PREFIX + "user_task_num";
    private static final String FRAGMENT_TAG_USER_TASK_RULE = FRAGMENT_TAG_PREFIX + "user_task_rule";
    private static final String FRAGMENT_TAG_GAME_MOD = FRAGMENT_TAG_PREFIX + "room_game_mod";

    private ImageView roomBgIV;
    private ImageView returnIV;
    private TextView nameTV;
    private TextView topicTV;
    private ImageView lockIV;
    private TextView idTV;
    private TextView hotTV;
    private TextView guildTV;
    private ImageView collectIV;
    private ImageView otherIV;
    private RelativeLayout rankRL;
    private ImageView rank1IV;
    private ImageView rank2IV;
    private ImageView rank3IV;
    private ImageView crown1IV;
    private LinearLayout timeLL;
    private TextView timeTV;
    private TextView addTimeTV;
    private Button musicBTN;
    private TextView sendTextTV;
    private ImageView speakerIV;
    private ImageView micIV;
    private RelativeLayout seatRL;
    private View seatPotVW;
    private ImageView emotionIV;
    private RelativeLayout letterRL;
    private View letterPotVW;
    private ImageView giftIV;
    private ImageView moreIV;
    private LinearLayout onlineLL;
    private LinearLayout noticeLL;
    private HorizontalScrollView txtHSL;
    private ChildClickableLinearLayout quickTxtLL;
    private ImageButton closeQuickIBTN;
    private Banner<RoomBannerBean, BannerImageAdapter<RoomBannerBean>> gamesBN;
    private CircleIndicator circleIndicator;
    RelativeLayout danmuRL;
    private AnnouncementView noticeACV;
    private SystemAnnouncementView noticeSACV;
    private ConstraintLayout lastGiftCL;
    private ImageView lastGiftIV;
    private TextView lastGiftNumTV;
    private CircleProgress lastGiftCP;
    private RoomHostSeat hostRHS;
    private ConstraintLayout broadcasterSeatsCL;
    private ImageView userTaskIV;
    private View userTaskPotVM;
    private RoomGiftShow giftRGS;

    protected RoomMessageHelper mMessageHelper;
    protected List<RoomBroadcasterSeat> broadcasterSeats;

    private RoomEnterEffectHelper mEnterEffectHelper;
    private RoomLuckyGiftLotteryEffectHelper mLuckyGiftLotteryEffectHelper;

    /**
     * Comes from the intent extras. It is cleared once the self-enter message has been inserted.
     */
    private boolean isNewJoin;
    /**
     * Seat number last passed to showSeatEmptyMenu. The shared popup's callbacks act on this seat.
     */
    private int mSeatEmptyMenuChosenSeatNo;
    private CountDownTimer mQuickSendTextTimer;
    /**
     * True when no quick-word cooldown is running. It is set false only in
     * startQuickSendTextTimer.
     */
    private boolean canQuickSendText = true;
    private RoomBroadcasterSeatEmptyPopup mSeatEmptyPopup;

    /**
     * Registered with the MusicPlayer singleton in onViewCreated and removed in onDestroyView.
     * Otherwise the singleton would keep this activity reachable after it is gone.
     */
    private final MusicPlayer.MusicPlayerListener mMusicPlayerListener = new MusicPlayer.MusicPlayerListener() {
        @Override
        public void onError(int errorCode) {
            String errorStr;
            switch (errorCode) {
                case 1:
                    errorStr = getString(R.string.app_music_player_error_unknown);
                    break;
                case 2:
                    errorStr = getString(R.string.app_music_player_error_music_list);
                    break;
                case 3:
                    errorStr = getString(R.string.app_music_player_error_music_play);
                    break;
                case 4:
                    errorStr = getString(R.string.app_music_player_error_not_in_room);
                    break;
                case 5:
                    errorStr = getString(R.string.app_music_player_error_not_broadcaster);
                    break;
                default:
                    // Only codes 1 to 5 are expected. Any other code throws an Error and crashes
                    // the app instead of showing a toast.
                    throw new Error("Wrong error code: " + errorCode);
            }
            Toasty.normal(BaseRoomActivity.this, errorStr).show();
        }
    };

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The intent must carry the extras built by createBundle. Android does not enable assert
        // by default, so missing extras surface as a NullPointerException on the next line.
        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
        isNewJoin = bundle.getBoolean(ARG_IS_NEW_JOIN);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        roomBgIV = findViewById(R.id.iv_room_bg);

        RelativeLayout uiRL = findViewById(R.id.rl_ui);
        returnIV = uiRL.findViewById(R.id.iv_return);
        nameTV = uiRL.findViewById(R.id.tv_name);
        topicTV = uiRL.findViewById(R.id.tv_topic);
        lockIV = uiRL.findViewById(R.id.iv_lock);
        idTV = uiRL.findViewById(R.id.tv_id);
        hotTV = uiRL.findViewById(R.id.tv_room_hot);
        guildTV = uiRL.findViewById(R.id.tv_guild);
        collectIV = uiRL.findViewById(R.id.iv_collect);
        otherIV = uiRL.findViewById(R.id.iv_other);
        rankRL = uiRL.findViewById(R.id.rl_rank);
        rank1IV = uiRL.findViewById(R.id.iv_rank1);
        rank2IV = uiRL.findViewById(R.id.iv_rank2);
        rank3IV = uiRL.findViewById(R.id.iv_rank3);
        crown1IV = uiRL.findViewById(R.id.iv_crown1);
        timeLL = uiRL.findViewById(R.id.ll_time);
        timeTV = uiRL.findViewById(R.id.tv_time);
        addTimeTV = uiRL.findViewById(R.id.tv_add_time);
        musicBTN = uiRL.findViewById(R.id.btn_music);
        sendTextTV = uiRL.findViewById(R.id.tv_send_text);
        speakerIV = uiRL.findViewById(R.id.iv_speaker);
        micIV = uiRL.findViewById(R.id.iv_mic);
        seatRL = uiRL.findViewById(R.id.rl_seat);
        seatPotVW = uiRL.findViewById(R.id.vw_seat_pot);
        emotionIV = uiRL.findViewById(R.id.iv_expression);
        letterRL = uiRL.findViewById(R.id.rl_letter);
        letterPotVW = uiRL.findViewById(R.id.vw_letter_pot);
        giftIV = uiRL.findViewById(R.id.iv_gift);
        moreIV = uiRL.findViewById(R.id.iv_more);
        onlineLL = uiRL.findViewById(R.id.ll_online);
        noticeLL = uiRL.findViewById(R.id.ll_notice);
        txtHSL = uiRL.findViewById(R.id.hsl_txt);
        quickTxtLL = uiRL.findViewById(R.id.ll_quick_txt);
        closeQuickIBTN = uiRL.findViewById(R.id.ibtn_close_quick);
        gamesBN = uiRL.findViewById(R.id.bn_games);
        circleIndicator = uiRL.findViewById(R.id.circle_indicator);

        danmuRL = uiRL.findViewById(R.id.rl_danmu);

        lastGiftIV = (lastGiftCL = uiRL.findViewById(R.id.cl_last_gift)).findViewById(R.id.iv_last_gift);
        lastGiftCP = lastGiftCL.findViewById(R.id.cp_last_gift);
        lastGiftNumTV = uiRL.findViewById(R.id.tv_gift_num);

        noticeSACV = uiRL.findViewById(R.id.sacv_notice);
        noticeACV = uiRL.findViewById(R.id.acv_notice);

        ConstraintLayout seatsCL = findViewById(R.id.cl_seats);
        hostRHS = seatsCL.findViewById(R.id.rbs_seat_host);
        broadcasterSeatsCL = seatsCL.findViewById(R.id.cl_seats_broadcaster);

        userTaskIV = findViewById(R.id.iv_user_task);
        userTaskPotVM = findViewById(R.id.vw_user_task_pot);

        giftRGS = findViewById(R.id.rgs_gift);

        mMessageHelper = new RoomMessageHelper(this,
                new RoomMessageHelper.RoomMessageListener() {
                    @Override
                    public Single<Boolean> collectRoom() {
                        return BaseRoomActivity.this.getViewModel().collectRoom();
                    }

                    @Override
                    public void onGIFEmotionCompleted(long id) {
                        BaseRoomActivity.this.getViewModel().onGIFEmotionCompleted(id);
                    }

                    @Override
                    public void checkMessageLength() {
                        BaseRoomActivity.this.getViewModel().checkMessageLength();
                    }

                    @Override
                    public boolean getIsShowMessages() {
                        // The messages flag LiveData must already hold a value; requireNonNull
                        // throws if it is unset.
                        return Objects.requireNonNull(BaseRoomActivity.this.getViewModel().getIsShowMessages().getValue());
                    }

                    @Override
                    public void showUserCardDialog(long userId) {
                        BaseRoomActivity.this.showUserCardDialog(userId);
                    }
                });

        mEnterEffectHelper = new RoomEnterEffectHelper(
                this,
                new RoomEnterEffectHelper.RoomEnterEffectListener() {
                    @Override
                    public RoomUserEnterBean getEnter() {
                        // The helper pulls the current enter event on demand. Completion is
                        // reported back so the view model can publish the next one.
                        return BaseRoomActivity.this.getViewModel().getEnter().getValue();
                    }

                    @Override
                    public void onEffectComplete() {
                        BaseRoomActivity.this.getViewModel().onEnterEffectCompleted();
                    }
                }
        );

        mLuckyGiftLotteryEffectHelper = new RoomLuckyGiftLotteryEffectHelper(
                this,
                new RoomLuckyGiftLotteryEffectHelper.RoomLuckyGiftLotteryEffectListener() {
                    @Override
                    public RoomLuckyGiftLotteryEffect getLuckyGiftLotteryEffect() {
                        return BaseRoomActivity.this.getViewModel().getLuckyGiftLotteryEffect().getValue();
                    }

                    @Override
                    public void onEffectComplete() {
                        BaseRoomActivity.this.getViewModel().onLuckyGiftLotteryEffectCompleted();
                    }
                }
        );

        roomBgIV.setImageResource(R.mipmap.app_room_bg);

        noticeSACV.setListener(roomId -> EnterRoomHelper.getInstance().enterRoom(roomId, null, this));
        noticeACV.setListener(roomId -> EnterRoomHelper.getInstance().enterRoom(roomId, null, this));

        gamesBN.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
            @Override
            public void onBindView(BannerImageHolder holder, RoomBannerBean data, int position, int size) {
                ImageUtil.getInstance().loadImageLocal(BaseRoomActivity.this, data.getImageRes(), holder.imageView);
            }
        }, true)
                .addBannerLifecycleObserver(this)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(circleIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(SizeUtils.dp2px(4f), SizeUtils.dp2px(4f))
                .setOnBannerListener((OnBannerListener<RoomBannerBean>) (data, position) -> {
                    // Positions follow the order of RoomBannerBean.getBannerData. Position 0 opens
                    // the golden egg screen and position 1 opens the box dialog. Other positions
                    // do nothing.
                    switch (position) {
                        case 0:// 砸蛋
                            RouterUtil.getInstance().toRoomGoldenEgg(this, true);
                            break;
                        case 1: //盲盒  显示list弹窗
                            showBoxDialog();
                            break;
                    }
                });

        returnIV.setOnClickListener((ThrottleClickListener) view -> finish());
        nameTV.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // Tapping the room name or ID opens the owner's card with hasSeat false, even if the
            // owner is seated.
            showUserCardDialog(roomDetail.getOwner().getUserId(), false, roomDetail.getMy().getRole(), vm.isSelfHost());
        });
        idTV.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            showUserCardDialog(roomDetail.getOwner().getUserId(), false, roomDetail.getMy().getRole(), vm.isSelfHost());
        });
        closeQuickIBTN.setOnClickListener((ThrottleClickListener) view -> {
            // Hides the quick words for the rest of this activity instance. Nothing here adds them
            // back.
            quickTxtLL.removeAllViews();
            closeQuickIBTN.setVisibility(View.INVISIBLE);
            txtHSL.setVisibility(View.GONE);

            RecyclerView messageRV = mMessageHelper.getMessageRV();
            TextView newMessageTV = mMessageHelper.getNewMessageTV();

            RelativeLayout.LayoutParams messageParams = (RelativeLayout.LayoutParams) messageRV.getLayoutParams();
            // With the quick-word row gone, the message list and the new-message label move down
            // to take its space.
            messageParams.setMargins(SizeUtils.dp2px(15f), messageParams.topMargin, 0, SizeUtils.dp2px(45f));
            messageRV.setLayoutParams(messageParams);

            RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) newMessageTV.getLayoutParams();
            newParams.setMargins(0, 0, 0, SizeUtils.dp2px(46f));
            newMessageTV.setLayoutParams(newParams);
        });
        collectIV.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            vm.collectRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            result -> Toasty.normal(this, R.string.app_room_tip_room_collection).show(),
                            e -> CommonUtil.toastThrowable(this, e));
        });
        sendTextTV.setOnClickListener((ThrottleClickListener) view -> showTextDialog(null));
        onlineLL.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            showOnlineNumberDialog();
        });
        otherIV.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            ShareRoomBean shareRoomBean = new ShareRoomBean();
            shareRoomBean.setRoomId(roomDetail.getRoom().getId());
            shareRoomBean.setCover(roomDetail.getRoom().getCover());
            shareRoomBean.setRoomName(roomDetail.getRoom().getName());
            // Room type 2 counts as a party room for sharing. Roles 0 and 1 pass 2 as the dialog's
            // second argument, and every other role passes 1.
            showShareDialog(
                    roomDetail.getRoom().getType() == 2,
                    roomDetail.getMy().getRole() == 0
                            || roomDetail.getMy().getRole() == 1
                            ? 2
                            : 1,
                    shareRoomBean,
                    roomDetail.getOwner().getUserId(),
                    roomDetail.getIsSpeakerEnabled());
        });
        noticeLL.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // The host, or any role other than 2, edits the notice on its own screen. Role 2
            // without host rights only sees it in a read-only dialog.
            if (vm.isSelfHost() || roomDetail.getMy().getRole() != 2) {
                RouterUtil.getInstance().toRoomEditNoticeActivity(this, roomDetail.getRoom().getNotice());
            } else {
                showNoticeDialog(roomDetail.getRoom().getNotice());
            }
        });
        topicTV.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // Role 2 without host rights cannot change the topic, so the tap is ignored.
            if (!vm.isSelfHost() && roomDetail.getMy().getRole() == 2) {
                return;
            }
            showTopicDialog(roomDetail.getRoom().getTopic());
        });
        guildTV.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // Needs a guild ID; requireNonNull throws if the room detail has none.
            showFamilyDialog(Objects.requireNonNull(roomDetail.getGuildId()));
        });
        rankRL.setOnClickListener((ThrottleClickListener) view -> showRankDialog());
        addTimeTV.setOnClickListener((ThrottleClickListener) view -> showStartTimeDialog(false));
        musicBTN.setOnClickListener((ThrottleClickListener) view -> showMusicPlayDialog());
        seatRL.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            boolean isOnSeat = false;
            // Checks every seat, host included, for the current user.
            for (VoiceRoomDetailBean.SeatBean seat : roomDetail.getSeats()) {
                if (seat.getUser() != null && seat.getUser().getUserId() == selfInfo.getUserId()) {
                    isOnSeat = true;
                    break;
                }
            }
            boolean canApply = roomDetail.getMy().getRole() != 2;
            boolean isSelfHost = vm.isSelfHost();
            showMicApplyListDialog(canApply, isOnSeat, isSelfHost);
        });
        emotionIV.setOnClickListener((ThrottleClickListener) view -> showEmotionDialog());
        letterRL.setOnClickListener((ThrottleClickListener) view -> showPrivateDialog());
        giftIV.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // Only occupied seats become gift targets. With nobody seated, the gift dialog gets an
            // empty list.
            List<VoiceRoomDetailBean.SeatBean> seats = roomDetail.getSeats();
            ArrayList<SendGiftSeatBean> data = new ArrayList<>();
            for (VoiceRoomDetailBean.SeatBean seat : seats) {
                if (seat.getUser() != null) {
                    SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                    sendGiftSeatBean.setSeatNo(seat.getSeatNo());
                    sendGiftSeatBean.setUser(seat.getUser());
                    data.add(sendGiftSeatBean);
                }
            }
            onGiftClicked(data);
        });
        moreIV.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            List<VoiceRoomDetailBean.SeatBean> seats = roomDetail.getSeats();
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            // selfOwner here means the current user holds the host seat (seat 0), not that they
            // own the room.
            TUser owner = seats.get(0).getUser();
            showMoreOperationDialog(
                    roomDetail.getRoom().getType(),
                    roomDetail.getRoom().getType() == 2,
                    owner != null && owner.getUserId() == selfInfo.getUserId(),
                    roomDetail.getMy().getRole() == 0
                            || roomDetail.getMy().getRole() == 1,
                    roomDetail.getRoom().getHasPassword(),
                    roomDetail.getRoom().getIsMicBan(),
                    !roomDetail.getRoom().getIsScreenOpen(),
                    roomDetail.getRoom().getTimerEndTime() > CommonRepository.getInstance().getServerTime(),
                    roomDetail.getRoom().getIsCounterOpen(),
                    roomDetail.getPk().getPhase()
            );
        });
        hostRHS.setOnClickListener((ThrottleClickListener) view -> {
            NormalRoomViewModel vm = getViewModel();
            VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
            if (roomDetail == null) {
                Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                return;
            }
            // Seat 0 is always treated as the host seat.
            VoiceRoomDetailBean.SeatBean hostSeat = roomDetail.getSeats().get(0);
            TUser user = hostSeat.getUser();
            if (user == null) {
                // Blacklisted users cannot take the empty host seat. A user with no seat gets the
                // take-seat dialog, and a user on another seat gets the move dialog.
                if (roomDetail.getMy().getIsBlack()) {
                    Toasty.normal(this, R.string.app_room_tip_in_black_list).show();
                    return;
                }
                if (vm.getSelfSeatBean() == null) {
                    showMicUseDialog(hostSeat.getSeatNo());
                } else {
                    showMicChangeDialog(hostSeat.getSeatNo(), getString(R.string.app_room_dialog_mic_use_content_broadcaster_to_host));
                }
            } else {
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                // Tapping your own host seat offers leaving, except in room type 2, where it opens
                // your own user card instead.
                if (user.getUserId() == selfInfo.getUserId()
                        && roomDetail.getRoom().getType() != 2
                ) {
                    showMicLeaveDialog();
                } else {
                    showUserCardDialog(user.getUserId(), true, roomDetail.getMy().getRole(), vm.isSelfHost());
                }
            }
        });
        hostRHS.setReceiveGiftListener(this::showRecentlyGiftDialog);
        speakerIV.setOnClickListener((ThrottleClickListener) view -> getViewModel().switchSpeaker());
        micIV.setOnClickListener((ThrottleClickListener) view -> onMicClicked());
        // Unlike the other buttons, this one is not throttled. With no event given, AutoDispose
        // ends the call at the event matching the current lifecycle state, so a click while
        // resumed is disposed on pause.
        lastGiftCL.setOnClickListener(view -> getViewModel().sendGiftByLast()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(this, e)));
        userTaskIV.setOnClickListener((ThrottleClickListener) view -> showRoomUserTaskDialog());

        //app room quick word
        String[] quickWords = CommonRepository.getInstance().getServerConfigFromLocal().getData().getQuickWords();
        // Chips come from the locally cached server config. A null or empty list leaves the row
        // empty. Each chip goes through the send cooldown.
        if (quickWords != null && quickWords.length > 0) {
            for (String quickWord : quickWords) {
                AppCompatTextView childTxt = new AppCompatTextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMarginEnd(SizeUtils.dp2px(10f));
                childTxt.setLayoutParams(params);
                childTxt.setText(quickWord);
                childTxt.setTextColor(Color.parseColor("#FFFFFF"));
                childTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                childTxt.setGravity(Gravity.CENTER);
                childTxt.setBackgroundResource(R.drawable.app_solid_1affffff_corners_2_10dp);

                int padding = SizeUtils.dp2px(5f);
                childTxt.setPadding(padding, padding, padding, padding);
                childTxt.setOnClickListener((ThrottleClickListener) view -> checkQuickSendText(quickWord));
                quickTxtLL.addView(childTxt);
            }
        }

        // Paired with removeListener in onDestroyView.
        MusicPlayer.getInstance().addListener(mMusicPlayerListener);
    }


    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        // The room must already be joined in VoiceRoomRepository. If it is not, the screen closes
        // at once with a room-closed toast.
        VoiceRoomDetailBean detail = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (detail == null) {
            Toasty.normal(this, R.string.app_room_tip_room_closed).show();
            finish();
            return;
        }
        // Only mode 0 binds the observers on this screen. Mode 1 hands the room and the sing game
        // detail to the router for another screen. Any other mode only triggers a debug throw.
        switch (detail.getMode()) {
            case 0:
                addVMObserver();
                break;
            case 1:
                RouterUtil.getInstance().toRoom(this, new VoiceRoomJoinBean(
                        detail, isNewJoin, VoiceRoomGameSingRepository.getInstance().getDetail()));
                break;
            default:
                com.evdarex.datacenter.utils.CommonUtil.debugThrow("Wrong RoomMode: " + detail.getMode());
                break;
        }
    }

    protected void addVMObserver() {
        NormalRoomViewModel vm = getViewModel();
        vm.getRoomBackground().observe(this, url -> ImageUtil.getInstance().loadImage(this, url, roomBgIV, R.mipmap.app_room_bg));
        vm.getRoomName().observe(this, name -> {
            nameTV.setText(name);
            nameTV.setSelected(true);
        });
        vm.getRoomTopic().observe(this, topic -> {
            if (TextUtils.isEmpty(topic)) {
                topicTV.setVisibility(View.GONE);
            } else {
                topicTV.setVisibility(View.VISIBLE);
                topicTV.setText(topic);
            }
        });
        vm.getIsShowPassword().observe(this, show -> lockIV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getRoomId().observe(this, roomId -> idTV.setText(String.format(Locale.getDefault(), "ID: %s", roomId)));
        vm.getHot().observe(this, hot -> {
            // Values below 10000 are shown as they are. Larger values are shown in units of ten
            // thousand with two decimals; for example, 12345 gives "1.23万".
            if (hot < 10000) {
                hotTV.setText(String.valueOf(hot));
            } else {
                hotTV.setText(String.format(Locale.getDefault(), "%.2f万", hot / 10000f));
            }
        });
        vm.getIsShowGuild().observe(this, show -> guildTV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getIsShowCollect().observe(this, show -> collectIV.setVisibility(show ? View.VISIBLE : View.GONE));
        // Only the first three entries are shown, and missing places get a placeholder. The crown
        // shows only when there is at least one entry.
        vm.getRank().observe(this, rank -> {
            switch (rank.size()) {
                case 0:
                    crown1IV.setVisibility(View.GONE);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank1IV);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank2IV);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank3IV);
                    break;
                case 1:
                    crown1IV.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadImage(this, rank.get(0).getPortrait(), rank1IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22f), SizeUtils.dp2px(22f));
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank2IV);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank3IV);
                    break;
                case 2:
                    crown1IV.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadImage(this, rank.get(0).getPortrait(), rank1IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22f), SizeUtils.dp2px(22f));
                    ImageUtil.getInstance().loadImage(this, rank.get(1).getPortrait(), rank2IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22f), SizeUtils.dp2px(22f));
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_user_header_qiuzhan, rank3IV);
                    break;
                default:
                    crown1IV.setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadImage(this, rank.get(0).getPortrait(), rank1IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22f), SizeUtils.dp2px(22f));
                    ImageUtil.getInstance().loadImage(this, rank.get(1).getPortrait(), rank2IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22f), SizeUtils.dp2px(22f));
                    ImageUtil.getInstance().loadImage(this, rank.get(2).getPortrait(), rank3IV, R.mipmap.app_tx_moren, SizeUtils.dp2px(22f), SizeUtils.dp2px(22f));
                    break;
            }
        });
        vm.getIsShowTimer().observe(this, show -> timeLL.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getTimerCountdown().observe(this, countdown -> {
            // Milliseconds to mm:ss, with the remainder dropped. For example, 125999 ms gives 125
            // s and "02:05". Minutes are not capped, so 3,700,000 ms shows "61:40".
            int totalSeconds = (int) (countdown / 1000);
            int min = totalSeconds / 60;
            int sec = totalSeconds - min * 60;
            timeTV.setText(String.format(Locale.getDefault(), "%02d:%02d", min, sec));
        });
        vm.getIsShowTimerAdd().observe(this, show -> addTimeTV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getIsShowMusic().observe(this, show -> musicBTN.setVisibility(show ? View.VISIBLE : View.GONE));
        hostRHS.bindModel(this, vm.getHostSeat());
        vm.getBroadCasterSeats().observe(this, this::recreateBroadcasterSeats);
        vm.getIsSendTextOpen().observe(this, open -> {
            sendTextTV.setEnabled(open);
            // Turning text off also makes the quick-word chips unclickable, not just the send
            // field.
            quickTxtLL.setChildClickable(open);
            sendTextTV.setText(open ? R.string.app_room_send_message : R.string.app_room_send_message_Forbidden);
        });
        vm.getIsSpeakerOpen().observe(this, speakerIV::setSelected);
        vm.getIsShowMic().observe(this, show -> micIV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getMicState().observe(this, state -> {
            // States 0 and 1 keep the mic button enabled with different icons. State 2 disables
            // it. Other values are only logged, and the button keeps its previous look.
            switch (state) {
                case 0:
                    micIV.setEnabled(true);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_maike2, micIV);
                    break;
                case 1:
                    micIV.setEnabled(true);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_maike, micIV);
                    break;
                case 2:
                    micIV.setEnabled(false);
                    ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_maike3, micIV);
                    break;
                default:
                    Log.e(TAG, "Wrong state: " + state);
                    break;
            }
        });
        vm.getIsShowBroadcasterApply().observe(this, show ->
                seatRL.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getBroadcasterApplyUnreadNum().observe(this, num -> seatPotVW.setVisibility(num > 0 ? View.VISIBLE : View.GONE));
        vm.getIsSendExpressOpen().observe(this, emotionIV::setEnabled);
        vm.getSingleChatUnreadNum().observe(this, num -> letterPotVW.setVisibility(num > 0 ? View.VISIBLE : View.GONE));
        vm.getIsShowMessages().observe(this, mMessageHelper::onIsShowMessagesChanged);
        vm.getMessages().observe(this, list -> mMessageHelper.onMessagesChanged(list));
        vm.getLastGift().observe(this, gift -> {
            // A null last gift hides the quick-resend controls and pauses the progress ring. A new
            // gift restarts the ring from the beginning.
            if (gift == null) {
                lastGiftCL.setVisibility(View.GONE);
                lastGiftNumTV.setVisibility(View.GONE);
                lastGiftCP.pause();
            } else {
                lastGiftCL.setVisibility(View.VISIBLE);
                lastGiftNumTV.setVisibility(View.VISIBLE);
                lastGiftCP.restart();
                ImageUtil.getInstance().loadImage(this, gift.getGift().getIcon(), lastGiftIV, 0);
                lastGiftNumTV.setText(String.format(Locale.getDefault(), "x%d", gift.getNum()));
            }
        });
        vm.getLuckyGiftLotteryEffect().observe(this, mLuckyGiftLotteryEffectHelper::onLuckyGiftLotteryEffectChanged);
        vm.getEnter().observe(this, enter -> mEnterEffectHelper.onEnterChanged(enter));
        vm.getBarrage().observe(this, barrageBaseBean -> {
            if (barrageBaseBean != null) {
                // The barrage value is cast to RoomBarrageTextBean, so any other barrage subtype
                // would throw ClassCastException here.
                final RoomBarrageTextBean barrageTextBean = (RoomBarrageTextBean) barrageBaseBean;
                AnimatorSet animatorSet = new AnimatorSet();
                View danmuView = getLayoutInflater().inflate(R.layout.app_room_danmu_item, null);
                ImageUtil.getInstance().loadAvatar(this, barrageTextBean.getFrom().getPortrait(), (ImageView) danmuView.findViewById(R.id.iv_user_avatar));
                TextView tvContext = danmuView.findViewById(R.id.tv_context);
                tvContext.setText(barrageTextBean.getContent());
                ImageUtil.getInstance().loadNinePatchBackgroundHalfSubtractOne(this, barrageTextBean.getPublicScreen(), tvContext, R.drawable.app_solid_ff919eb2_corners_10dp);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // nextInt excludes its upper bound, so the vertical offset is 1 to 119 dp.
                layoutParams.topMargin = SizeUtils.dp2px(ThreadLocalRandom.current().nextInt(1, 120));
                danmuView.setLayoutParams(layoutParams);
                danmuRL.addView(danmuView);
                int timeScale = 5000;
                // Slides from one container width right of its position to one width left within
                // 5000 ms. For a container 1080 px wide that is 2160 px over 5 s.
                ObjectAnimator animatorSetTranslationX = ObjectAnimator.ofFloat(danmuView, "translationX", danmuRL.getWidth(), -danmuRL.getWidth());
                animatorSet.playTogether(animatorSetTranslationX, animatorSetTranslationX);
                animatorSet.setDuration(timeScale);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each barrage view removes itself when its animation ends, so the
                        // container does not fill up with finished items.
                        danmuRL.removeView(danmuView);
                    }
                });
                animatorSet.start();
            }
        });


        vm.getIsShowUserTask().observe(this, show -> userTaskIV.setVisibility(show ? View.VISIBLE : View.GONE));
        vm.getIsShowUserTaskPot().observe(this, show -> userTaskPotVM.setVisibility(show ? View.VISIBLE : View.GONE));
        giftRGS.setGiftModel(this, vm.getGiftModel());
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Cleared before inserting the self-enter message, so the message is added at most once
        // per activity instance even if this callback fires again.
        if (isNewJoin) {
            isNewJoin = false;
            getViewModel().insertSelfEnter();
        }
    }

    /**
     * The announcement views run only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
     * Stops music callbacks and the cooldown timer so neither reaches the activity after its views
     * are gone.
     */
    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        MusicPlayer.getInstance().removeListener(mMusicPlayerListener);
        stopQuickSendTextTimer();
    }

    @Override
    public void finish() {
        RouterUtil.getInstance().finishRoomAndTops(this);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Rebuilds every broadcaster seat view from scratch on each emission. broadcasterSeats is
     * replaced, not updated, so earlier references to seat views are stale afterwards. The host
     * seat is only moved, never recreated.
     */
    protected void recreateBroadcasterSeats(List<RoomBroadcasterSeatModel> models) {
        broadcasterSeatsCL.removeAllViews();
        broadcasterSeats = new ArrayList<>();
        final int count = models.size();
        // The broadcaster count chooses the layout. A count outside 0 to 8 has no entry and throws
        // here.
        List<Position> positions = S_SEAT_POSITIONS.get(count);

        ConstraintLayout.LayoutParams hostSeatLP = (ConstraintLayout.LayoutParams) hostRHS.getLayoutParams();
        // Position 0 of every layout belongs to the host seat, so the host also moves when the
        // broadcaster count changes.
        Position hostSeatPosition = positions.get(0);
        hostSeatLP.leftMargin = SizeUtils.dp2px(hostSeatPosition.getX());
        hostSeatLP.topMargin = SizeUtils.dp2px(hostSeatPosition.getY());
        hostRHS.setLayoutParams(hostSeatLP);

        for (int i = 0; i < count; ++i) {
            RoomBroadcasterSeat seat = new RoomBroadcasterSeat(this);
            seat.setClipChildren(false);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            // Offset by one because position 0 is taken by the host.
            Position pos = positions.get(i + 1);
            lp.leftMargin = SizeUtils.dp2px(pos.getX());
            lp.topMargin = SizeUtils.dp2px(pos.getY());
            seat.setLayoutParams(lp);
            // Captured copy of the loop index for the click lambda. The lambda reads the room
            // detail again at click time, so it sees the latest seat state rather than the state
            // at creation.
            final int ii = i;
            seat.setOnClickListener((ThrottleClickListener) view -> {
                NormalRoomViewModel vm = getViewModel();
                VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
                if (roomDetail == null) {
                    Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
                    return;
                }
                List<VoiceRoomDetailBean.SeatBean> seats = roomDetail.getSeats();
                // Broadcaster view i maps to room seat i + 1, because seat 0 is the host. This
                // relies on getSeats listing the host first and the broadcasters in the same order
                // as the models.
                VoiceRoomDetailBean.SeatBean seat1 = seats.get(ii + 1);
                TUser user = seat1.getUser();
                if (user == null) {
                    if (roomDetail.getMy().getIsBlack()) {
                        Toasty.normal(this, R.string.app_room_tip_in_black_list).show();
                        return;
                    }
                    // The host, or any role other than 2, gets the seat management menu. Everyone
                    // else goes through the direct take-seat flow below.
                    if (vm.isSelfHost() || roomDetail.getMy().getRole() != 2) {
                        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                        boolean isOnSeat = false;
                        for (VoiceRoomDetailBean.SeatBean tempSeat : roomDetail.getSeats()) {
                            if (tempSeat.getUser() != null && tempSeat.getUser().getUserId() == selfInfo.getUserId()) {
                                isOnSeat = true;
                                break;
                            }
                        }
                        showSeatEmptyMenu(
                                seat1.getSeatNo(),
                                isOnSeat,
                                seat1.getIsBoss(),
                                seat1.getIsLock()
                        );
                    } else {
                        // Someone already seated moves straight to the new seat without a
                        // confirmation dialog. Someone not seated goes through the room's mic use
                        // type.
                        boolean hasSeat = vm.getSelfSeatBean() != null;
                        if (seat1.getIsLock()) {
                            // locked seats cannot be taken
                        } else if (hasSeat) {
                            vm.micChange(seat1.getSeatNo())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
                        } else {
                            int applyType = roomDetail.getRoom().getMicUseType();
                            // Type 0 confirms and takes the seat directly. Type 1 sends an
                            // application instead. Any other value is only logged, and the click
                            // does nothing.
                            switch (applyType) {
                                case 0:
                                    showMicUseDialog(seat1.getSeatNo());
                                    break;
                                case 1:
                                    showMicApplyDialog();
                                    break;
                                default:
                                    Log.e(TAG, "Wrong BroadcasterApplyType: " + roomDetail.getRoom().getMicUseType());
                                    break;
                            }
                        }
                    }
                } else {
                    SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                    if (user.getUserId() == selfInfo.getUserId()) {
                        showMicLeaveDialog();
                    } else {
                        showUserCardDialog(user.getUserId(), true, roomDetail.getMy().getRole(), vm.isSelfHost());
                    }
                }
            });
            seat.bindModel(this, models.get(i));
            seat.setReceiveGiftListener(this::showRecentlyGiftDialog);
            broadcasterSeatsCL.addView(seat);
            broadcasterSeats.add(seat);
        }
        RecyclerView messageRV = mMessageHelper.getMessageRV();
        RelativeLayout.LayoutParams paramsP = (RelativeLayout.LayoutParams) messageRV.getLayoutParams();
        // Moves the message list below the new lowest seat row. With 7 broadcasters this is 330dp.
        paramsP.topMargin = SizeUtils.dp2px(S_MESSAGE_TOP.get(count));
        messageRV.setLayoutParams(paramsP);
    }

    /**
     * Hook for subclasses. By default it only toggles the mic through the view model.
     */
    protected void onMicClicked() {
        getViewModel().switchMic();
    }

    //region seat empty popup
    private void showSeatEmptyMenu(int seatNo, boolean isOnSeat, boolean isBoss, boolean isLock) {
        // Stored before the popup is shown, because the popup is created once and its callbacks
        // read this field at click time, not at creation.
        mSeatEmptyMenuChosenSeatNo = seatNo;
        // The popup and its listener are built lazily once and reused. Only the flags set below
        // change between shows.
        if (mSeatEmptyPopup == null) {
            mSeatEmptyPopup = new RoomBroadcasterSeatEmptyPopup(this);
            mSeatEmptyPopup.setPopupGravity(Gravity.CENTER);
            mSeatEmptyPopup.setListener(new RoomBroadcasterSeatEmptyPopup.RoomBroadcasterSeatEmptyPopupListener() {
                @Override
                public void onChangeClick() {
                    hideSeatEmptyMenu();
                    VoiceRoomDetailBean.SeatBean seat = getViewModel().getSelfSeatBean();
                    if (seat == null) {
                        Toasty.normal(BaseRoomActivity.this, R.string.app_room_tip_room_leave_mic).show();
                        return;
                    }
                    // Moving from the host seat (number 0) to a broadcaster seat asks for
                    // confirmation first. Moving between broadcaster seats happens at once.
                    if (seat.getSeatNo() == 0) {
                        showMicChangeDialog(mSeatEmptyMenuChosenSeatNo, getString(R.string.app_room_dialog_mic_use_content_host_to_broadcaster));
                    } else {
                        getViewModel().micChange(mSeatEmptyMenuChosenSeatNo)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
                    }
                }

                @Override
                public void onUseClick() {
                    hideSeatEmptyMenu();
                    boolean hasSeat = getViewModel().getSelfSeatBean() != null;
                    // Taking a seat while already seated is refused with a toast; the change
                    // option is the path for that.
                    if (hasSeat) {
                        Toasty.normal(BaseRoomActivity.this, R.string.app_room_tip_room_up_mic).show();
                        return;
                    }
                    showMicUseDialog(mSeatEmptyMenuChosenSeatNo);
                }

                @Override
                public void onHoldClick() {
                    hideSeatEmptyMenu();
                    showMicHoldDialog(mSeatEmptyMenuChosenSeatNo);
                }

                @Override
                public void onLockClick() {
                    hideSeatEmptyMenu();
                    getViewModel().micLock(mSeatEmptyMenuChosenSeatNo)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
                }

                @Override
                public void onUnlockClick() {
                    hideSeatEmptyMenu();
                    getViewModel().micUnlock(mSeatEmptyMenuChosenSeatNo)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
                }

                @Override
                public void onBossClick() {
                    hideSeatEmptyMenu();
                    getViewModel().micBoss(mSeatEmptyMenuChosenSeatNo)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
                }

                @Override
                public void onBossCancelClick() {
                    hideSeatEmptyMenu();
                    getViewModel().micBossCancel(mSeatEmptyMenuChosenSeatNo)
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
                }
            });
        }
        mSeatEmptyPopup.setOnSeat(isOnSeat);
        mSeatEmptyPopup.setBoss(isBoss);
        mSeatEmptyPopup.setLock(isLock);
        // assertNotNull makes a missing room detail fail here rather than further down. The
        // anchor-host flag is true only for room type 2 when the own role is 0.
        mSeatEmptyPopup.setAnchorHost(com.evdarex.datacenter.utils.CommonUtil.assertNotNull(getViewModel().getRoomDetail()).getRoom().getType() == 2
                && getViewModel().getRoomDetail().getMy().getRole() == 0);
        // Seat numbers are used as positions in broadcasterSeats, minus one for the host. This
        // assumes broadcaster seat numbers run 1..n in order. Seat number 0 would index -1.
        mSeatEmptyPopup.showPopupWindow(broadcasterSeats.get(mSeatEmptyMenuChosenSeatNo - 1));
    }

    private void hideSeatEmptyMenu() {
        if (mSeatEmptyPopup == null) {
            return;
        }
        mSeatEmptyPopup.dismiss();
    }
    //endregion

    //region 抱麦 dialog
    private void showMicHoldDialog(int seatNo) {
        // The tag lookup keeps repeated taps from stacking a second copy. showNow commits at once,
        // so a tap right after already finds the first dialog. Every show helper below follows
        // this pattern.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_HOLD) != null) {
            return;
        }
        RoomBaomaiDialog.newInstance(seatNo)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_HOLD);
    }

    /**
     * The hold dialog refreshes its data only when the server reports success. A false result
     * changes nothing.
     */
    @Override
    public void roomBaomaiDialogMicHold(TUser user, int seatNo, RoomBaomaiDialog dialog) {
        getViewModel().micHold(user.getUserId(), seatNo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        success -> {
                            if (success) {
                                dialog.refreshData(user);
                            }
                        },
                        e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }
    //endregion

    //region user card dialog
    private void showUserCardDialog(long userId) {
        NormalRoomViewModel vm = getViewModel();
        VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        boolean hasSeat = false;
        for (VoiceRoomDetailBean.SeatBean seat : roomDetail.getSeats()) {
            if (seat.getUser() != null && seat.getUser().getUserId() == userId) {
                hasSeat = true;
                break;
            }
        }

        showUserCardDialog(userId, hasSeat, roomDetail.getMy().getRole(), vm.isSelfHost());
    }

    private void showUserCardDialog(long userId, boolean hasSeat, int role, boolean isSelfHost) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD) != null) {
            return;
        }
        RoomUserCardDialog
                .newInstance(
                        userId,
                        hasSeat,
                        role,
                        isSelfHost,
                        false)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_CARD);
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
        showSendGiftDialog(userId);
    }

    @Override
    public void roomUserCardDialogMicBan(long userId) {
        hideUserCardDialog();
        getViewModel()
                .micBan(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomUserCardDialogMicUnban(long userId) {
        hideUserCardDialog();
        getViewModel()
                .micUnban(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomUserCardDialogMicKick(long userId) {
        hideUserCardDialog();
        getViewModel()
                .micKick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomUserCardDialogChatBan(long userId) {
        hideUserCardDialog();
        getViewModel()
                .chatBan(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomUserCardDialogChatUnban(long userId) {
        hideUserCardDialog();
        getViewModel()
                .chatUnban(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomUserCardDialogRoomKick(long userId) {
        hideUserCardDialog();
        getViewModel()
                .roomKick(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomUserCardDialogItTa(String nickname) {
        // Text must be open for the room. When it is, the text dialog opens with the nickname, and
        // the user card closes afterwards.
        if (getViewModel().getIsSendTextOpen().getValue()) {
            showTextDialog(nickname);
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
    //endregion

    //region more operation dialog

    private void showMoreOperationDialog(
            int kind,
            boolean specialRoom,
            boolean selfOwner,
            boolean manager,
            boolean lock,
            boolean isMicBan,
            boolean isScreenClosed,
            boolean isTimerRunning,
            boolean isCounterOpen,
            int pkPhase
    ) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MORE_OPERATION) != null) {
            return;
        }
        RoomMoreOperationDialog
                .newInstance(kind, specialRoom, selfOwner, manager, lock,
                        isMicBan, isScreenClosed, isTimerRunning, isCounterOpen, pkPhase)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MORE_OPERATION);
    }

    protected void hideMoreOperationDialog() {
        RoomMoreOperationDialog dialog = (RoomMoreOperationDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MORE_OPERATION);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomMoreOperationDialogClearPassword() {
        hideMoreOperationDialog();
        // Every argument but the last is null; the only value passed is the empty string in the
        // last position.
        VoiceRoomRepository.getInstance().updateRoom(null, null, null, null, null, null, null, "")
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        empty -> Toasty.normal(BaseRoomActivity.this, R.string.app_room_dialog_setting_successful).show(),
                        e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomMoreOperationDialogSetPassword() {
        hideMoreOperationDialog();
        NormalRoomViewModel vm = getViewModel();
        VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        showSettingPasswordDialog();
    }

    @Override
    public void roomMoreOperationDialogRoomSetting() {
        hideMoreOperationDialog();
        VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        RouterUtil.getInstance()
                .toRoomSetting(
                        this,
                        roomDetail.getRoom().getType() == 2,
                        roomDetail.getRoom().getCover(),
                        roomDetail.getMy().getRole(),
                        roomDetail.getRoom().getName(),
                        roomDetail.getRoom().getDesc(),
                        roomDetail.getRoom().getMicUseType(),
                        false
                );
    }

    @Override
    public void roomMoreOperationDialogGiftRecord() {
        hideMoreOperationDialog();
        showGiftRecordDialog();
    }

    @Override
    public void roomMoreOperationDialogIncomeRecord() {
        hideMoreOperationDialog();
        VoiceRoomDetailBean roomDetail = getViewModel().getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        RouterUtil.getInstance()
                .toRoomIncomeActivity(this);
    }

    @Override
    public void roomMoreOperationDialogAllMicBan() {
        hideMoreOperationDialog();
        getViewModel().micAllBan()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomMoreOperationDialogAllMicUnban() {
        hideMoreOperationDialog();
        getViewModel().micAllUnban()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomMoreOperationDialogOpenPublicScreen() {
        hideMoreOperationDialog();
        getViewModel().openScreen()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomMoreOperationDialogClosePublicScreen() {
        hideMoreOperationDialog();
        getViewModel().closeScreen()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomMoreOperationDialogStartTimer() {
        hideMoreOperationDialog();
        showStartTimeDialog(true);
    }

    @Override
    public void roomMoreOperationDialogStopTimer() {
        hideMoreOperationDialog();
        getViewModel().timerClose()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomMoreOperationDialogStartCounter() {
        hideMoreOperationDialog();
        getViewModel().counterStart()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomMoreOperationDialogStopCounter() {
        hideMoreOperationDialog();
        getViewModel().counterClose()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    @Override
    public void roomMoreOperationDialogResetCounter() {
        NormalRoomViewModel vm = getViewModel();
        VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        // The reset confirmation is offered only while the counter runs. Otherwise the
        // more-operation dialog stays open and only a toast is shown.
        if (roomDetail.getRoom().getIsCounterOpen()) {
            hideMoreOperationDialog();
            showCounterResetDialog();
        } else {
            Toasty.normal(this, R.string.app_room_tip_counter_not_open).show();
        }
    }

    /**
     * The PK callbacks below only close the more-operation dialog; none of them calls the view
     * model.
     */
    @Override
    public void roomMoreOperationDialogPKReady() {
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogPKReadyCancel() {
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogPKStart() {
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogPKStop() {
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogPKPunish() {
        hideMoreOperationDialog();
    }

    @Override
    public void roomMoreOperationDialogSetSeats() {
        hideMoreOperationDialog();
        showSeatManagerDialog();
    }

    @Override
    public void roomMoreOperationDialogSeTipsManager() {
        hideMoreOperationDialog();
        showRoomTipsManagerDialog();
    }

    @Override
    public void roomMoreOperationDialogRoomMod() {
        hideMoreOperationDialog();
        showRoomGameModSettingDialog();
    }

    private void showSeatManagerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEAT_MANAGER) != null) {
            return;
        }
        RoomSeatManagerDialog.newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEAT_MANAGER);
    }

    protected void showRoomTipsManagerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TIPS_MANAGER) != null) {
            return;
        }
        RoomTipsManagerDialog.newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_TIPS_MANAGER);
    }

    //endregion

    //region topic dialog
    private void showTopicDialog(String topicContent) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TOPIC) != null) {
            return;
        }
        RoomTopicDialog
                .newInstance(topicContent)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_TOPIC);
    }

    @Override
    public void roomTopicDialogListenerUpdate(long topicId) {
        // This uses the same default AutoDispose scope as the last-gift resend, not ON_DESTROY, so
        // pausing the screen ends the update subscription.
        VoiceRoomRepository.getInstance().updateRoom(null, topicId, null, null, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }
    //endregion

    //region family dialog
    private void showFamilyDialog(long guildId) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_FAMILY) != null) {
            return;
        }
        RoomFamilyDialog
                .newInstance(guildId)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_FAMILY);
    }

    //endregion

    //region emotion dialog
    private void showEmotionDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION) != null) {
            return;
        }
        RoomEmotionDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_EMOTION);
    }

    private void hideEmotionDialog() {
        RoomEmotionDialog dialog = (RoomEmotionDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_EMOTION);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomEmotionDialogEmotionClicked(long emotionBaseId) {
        hideEmotionDialog();
        // The emotion group must exist (requireNonNull) and contain at least one ID. An empty
        // array would make nextInt throw IllegalArgumentException.
        long[] emotions = Objects.requireNonNull(EmotionUtil.getGroup(emotionBaseId)).getEmotions();
        // One emotion from the group is chosen at random for each send.
        long emotionId = emotions[new Random().nextInt(emotions.length)];
        VoiceRoomRepository.getInstance().sendEmotion(emotionId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(BaseRoomActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }
    //endregion

    //region private dialog
    private void showPrivateDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_PRIVATE) != null) {
            return;
        }
        RoomPrivateDialog
                .newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_PRIVATE);
    }

    //endregion

    //region recently gift dialog
    private void showRecentlyGiftDialog(long userId) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_RECENTLY_GIFT) != null) {
            return;
        }
        RoomRecentlyGiftDialog
                .newInstance(userId)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_RECENTLY_GIFT);
    }

    @Override
    public void toLookUserInfo(TUser userBean) {
        showUserCardDialog(userBean.getUserId());
    }
    //endregion

    //region text dialog
    private void showTextDialog(String nickname) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT) != null) {
            return;
        }
        RoomTextDialog.newInstance(nickname).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_TEXT);
    }

    private void hideTextDialog() {
        RoomTextDialog dialog = (RoomTextDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_TEXT);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void roomTextDialogInput(String content) {
        hideTextDialog();
        sendText(content);
    }
//endregion

    //region gift dialog
    private void showGiftDialog(ArrayList<SendGiftSeatBean> seats) {
        // The gift dialog from the bottom bar and the one from the user card use separate tags, so
        // each is guarded against duplicates only by its own tag.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT) != null) {
            return;
        }
        SendGiftDialog2.newInstance(
                2
                , seats
                , null
                , false
        ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT);
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean giftBean) {

    }

    /**
     * Builds the target list from the latest room detail, the same way the gift button does.
     */
    @Override
    public void userSendNormalGift() {
        NormalRoomViewModel vm = getViewModel();
        VoiceRoomDetailBean roomDetail = vm.getRoomDetail();
        if (roomDetail == null) {
            Toasty.normal(this, R.string.app_room_tip_room_not_exist).show();
            return;
        }
        List<VoiceRoomDetailBean.SeatBean> seats = roomDetail.getSeats();
        ArrayList<SendGiftSeatBean> data = new ArrayList<>();
        for (VoiceRoomDetailBean.SeatBean seat : seats) {
            if (seat.getUser() != null) {
                SendGiftSeatBean sendGiftSeatBean = new SendGiftSeatBean();
                sendGiftSeatBean.setSeatNo(seat.getSeatNo());
                sendGiftSeatBean.setUser(seat.getUser());
                data.add(sendGiftSeatBean);
            }
        }
        onGiftClicked(data);
    }

    @Override
    public void userSendLuckyGift() {

    }

    /**
     * Hook for subclasses to change what happens when gifts are chosen.
     */
    protected void onGiftClicked(ArrayList<SendGiftSeatBean> seats) {
        showGiftDialog(seats);
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        showRechargeDialog();
    }
    //endregion

    //region common dialog
    protected void showRechargeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) != null) {
            return;
        }
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_please_recharge),
                        getString(R.string.app_room_please_recharge_context),
                        getString(R.string.app_room_please_recharge_confirm),
                        null,
                        null)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
    }

    private void showFocusDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FOCUS) != null) {
            return;
        }
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_please_recharge),
                        getString(R.string.app_mine_focus_no),
                        null,
                        null,
                        null)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_FOCUS);
    }

    private void showMicUseDialog(int seatNo) {
        showMicUseDialog(seatNo, getString(R.string.app_room_dialog_mic_use_content));
    }

    private void showMicUseDialog(int seatNo, String msg) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_USE) != null) {
            return;
        }
        // The seat number travels in the dialog's extras, so the confirm handler does not depend
        // on any field of this activity.
        Bundle extra = new Bundle();
        extra.putInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO, seatNo);
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_dialog_mic_use_title),
                        msg,
                        null,
                        null,
                        extra)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_USE);
    }

    private void showMicChangeDialog(int seatNo, String msg) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_CHANGE) != null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO, seatNo);
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_dialog_mic_use_title),
                        msg,
                        null,
                        null,
                        extra)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_CHANGE);
    }

    private void showMicApplyDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_APPLY) != null) {
            return;
        }
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_dialog_mic_apply_title),
                        getString(R.string.app_room_dialog_mic_apply_content),
                        null,
                        null,
                        null)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_APPLY);
    }

    private void showMicLeaveDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_LEAVE) != null) {
            return;
        }
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_dialog_mic_leave_title),
                        getString(R.string.app_room_dialog_mic_leave_content),
                        null,
                        null,
                        null)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_LEAVE);
    }

    private void showCounterResetDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COUNTER_RESET) != null) {
            return;
        }
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_dialog_counter_reset_title),
                        getString(R.string.app_room_dialog_counter_reset_content),
                        null,
                        null,
                        null)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_COUNTER_RESET);
    }

    private void showCloseRoomDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CLOSE_ROOM) != null) {
            return;
        }
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_dialog_close_room_title),
                        getString(R.string.app_room_dialog_close_room_content),
                        null,
                        null,
                        null)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CLOSE_ROOM);
    }

    private void showExitRoomDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EXIT_ROOM) != null) {
            return;
        }
        CommonWhiteDialogFragment
                .newInstance(
                        true,
                        getString(R.string.app_room_dialog_close_room_title),
                        getString(R.string.app_room_dialog_exit_room_content),
                        null,
                        null,
                        null)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EXIT_ROOM);
    }

    /**
     * Each tag that can open a CommonWhiteDialogFragment from this activity must be listed here.
     * An unknown tag throws an Error, so a new confirm dialog needs an entry in both this method
     * and the confirm handler.
     */
    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        if (tag.equals(FRAGMENT_TAG_RECHARGE)
                || tag.equals(FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER)
                || tag.equals(FRAGMENT_TAG_FOCUS)
                || tag.equals(FRAGMENT_TAG_MIC_USE)
                || tag.equals(FRAGMENT_TAG_MIC_CHANGE)
                || tag.equals(FRAGMENT_TAG_MIC_APPLY)
                || tag.equals(FRAGMENT_TAG_MIC_LEAVE)
                || tag.equals(FRAGMENT_TAG_COUNTER_RESET)
                || tag.equals(FRAGMENT_TAG_CLOSE_ROOM)
                || tag.equals(FRAGMENT_TAG_EXIT_ROOM)
        ) {
            // nothing
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        // Dispatches on the fragment tag. Only the tags handled below have a confirm action, and
        // any other tag throws an Error.
        if (tag.equals(FRAGMENT_TAG_RECHARGE)) {
            RouterUtil.getInstance().toMineRecharge(this);
        } else if (tag.equals(FRAGMENT_TAG_FOCUS)) {
            // Marks the user card as followed only if the card is still open.
            RoomUserCardDialog userCardDialog = (RoomUserCardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_CARD);
            if (userCardDialog != null) {
                userCardDialog.setFocused();
            }
        } else if (tag.equals(FRAGMENT_TAG_MIC_USE)) {
            // Mic use and mic change dialogs carry the chosen seat number in their extras. It is
            // read back here rather than kept in a field.
            Bundle extra = dialog.getExtra();
            assert extra != null;
            int seatNo = extra.getInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO);
            getViewModel().micUse(seatNo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
        } else if (tag.equals(FRAGMENT_TAG_MIC_CHANGE)) {
            Bundle extra = dialog.getExtra();
            assert extra != null;
            int seatNo = extra.getInt(COMMON_DIALOG_EXTRA_KEY_CHOSEN_SEAT_NO);
            getViewModel().micChange(seatNo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
        } else if (tag.equals(FRAGMENT_TAG_MIC_APPLY)) {
            getViewModel().micApply()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        Toasty.normal(BaseRoomActivity.this, getString(R.string.app_room_tip_mic_apply_success)).show();
                    }, e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
        } else if (tag.equals(FRAGMENT_TAG_MIC_LEAVE)) {
            getViewModel().micLeave()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
        } else if (tag.equals(FRAGMENT_TAG_COUNTER_RESET)) {
            getViewModel().counterReset()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
        } else if (tag.equals(FRAGMENT_TAG_CLOSE_ROOM)) {
            // The screen closes only after the server call succeeds. On failure a toast is shown
            // and the user stays in the room.
            VoiceRoomRepository.getInstance().closeRoom()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> finish(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
        } else if (tag.equals(FRAGMENT_TAG_EXIT_ROOM)) {
            // Same as close: finish runs only when leaving succeeds.
            VoiceRoomRepository.getInstance().leaveRoom(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> finish(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
        } else {
            throw new Error("Wrong common dialog tag: " + tag);
        }
    }
    //endregion

    //region online number dialog
    private void showOnlineNumberDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_ONLINE_NUMBER) != null) {
            return;
        }
        RoomOnlineNumberDialog
                .newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ONLINE_NUMBER);
    }

    //endregion

    //region share dialog
    private void showShareDialog(boolean isParty, int roomType, ShareRoomBean shareRoomBean, long ownerId, boolean isSpeaker) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SHARE) != null) {
            return;
        }
        CommonShareDialog.newInstance(
                isParty
                , roomType
                , shareRoomBean
                , ownerId
                , isSpeaker
        ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_SHARE);
    }

    @Override
    public void commonShareDialogReport(CommonShareDialog shareDialog) {
        RouterUtil.getInstance().toReport(BaseRoomActivity.this, shareDialog.getOwnerId());
    }

    @Override
    public void commonShareDialogPartyClose(CommonShareDialog shareDialog) {
        showCloseRoomDialog();
    }

    @Override
    public void commonShareDialogPartyExit(CommonShareDialog shareDialog) {
        showExitRoomDialog();
    }

    //endregion

    // region music dialog
    private void showMusicPlayDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MUSIC) != null) {
            return;
        }
        RoomMusicPlayDialog
                .newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MUSIC);
    }

    @Override
    public void roomMusicPlayDialogOpenMusicList() {
        showMusicListDialog();
    }

    //region music list dialog
    private void showMusicListDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MUSIC_LIST) != null) {
            return;
        }
        RoomMusicListDialog
                .newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MUSIC_LIST);
    }

    @Override
    public void roomMusicPlayDialogOpenMusicListScan() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MUSIC_LIST_SCAN) != null) {
            return;
        }
        RoomMusicListScanDialog
                .newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MUSIC_LIST_SCAN);
    }
    //endregion

    // endregion

    //region password dialog
    private void showSettingPasswordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SET_PASSWORD) != null) {
            return;
        }
        RoomSettingPasswordDialog
                .newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_SET_PASSWORD);
    }

    //endregion

    //region start time dialog
    private void showStartTimeDialog(boolean isStartTimer) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_START_TIMER) != null) {
            return;
        }
        RoomStartTimeDialog
                .newInstance(isStartTimer)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_START_TIMER);
    }
    //endregion

    //region notice dialog
    private void showNoticeDialog(String noticeStr) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_NOTICE) != null) {
            return;
        }
        RoomNoticeDialog
                .newInstance(noticeStr)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_NOTICE);
    }
    //endregion

    //region rank dialog
    private void showRankDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RANK) != null) {
            return;
        }
        RoomRankListDialog
                .newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RANK);
    }
    //endregion

    //region gift record dialog
    private void showGiftRecordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIFT_RECORD) != null) {
            return;
        }
        RoomGiftRecordDialog
                .newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GIFT_RECORD);
    }
    //endregion

    //region mic apply list dialog
    private void showMicApplyListDialog(boolean canApply, boolean hasSeat, boolean isSelfHost) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MIC_APPLY_LIST) != null) {
            return;
        }
        RoomMicApplyListDialog
                .newInstance(canApply, hasSeat, isSelfHost)
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MIC_APPLY_LIST);
    }
    //endregion

    //region send gift dialog
    private void showSendGiftDialog(long userId) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SEND_GIFT) != null) {
            return;
        }
        SendGiftDialog2.newInstance(
                3
                , null
                , userId
                , false
        ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_SEND_GIFT);
    }
    //endregion

    //region box dialog
    private void showBoxDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX) != null) {
            return;
        }
        RoomBoxDialog.newInstance(true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX);
    }

    @Override
    public void roomBoxDialogCreate() {
        showBoxCreateDialog();
    }

    @Override
    public void roomBoxDialogRecord(RoomGameBoxLogBean data) {
        showBoxRecordDialog(data);
    }

    @Override
    public void roomBoxDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxDialogNotEnoughMoney() {
        showRechargeDialog();
    }
    //endregion

    //region box create dialog
    private void showBoxCreateDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_CREATE) != null) {
            return;
        }
        RoomBoxCreateDialog.newInstance(true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_CREATE);
    }

    @Override
    public void roomBoxCreateDialogSuccess() {
        // Lets the open box list know about the new box; if the list was closed, nothing happens.
        RoomBoxDialog dialog = (RoomBoxDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
        if (dialog != null) {
            dialog.onBoxCreateSuccess();
        }
    }

    @Override
    public void roomBoxCreateDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxCreateDialogNotEnoughMoney() {
        showRechargeDialog();
    }
    //endregion

    //region box record dialog
    private void showBoxRecordDialog(RoomGameBoxLogBean data) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_RECORD) != null) {
            return;
        }
        RoomBoxOpenRecordDialog.newInstance(data).showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_RECORD);
    }
    //endregion

    //region box notice dialog
    private void showBoxNoticeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX_NOTICE) != null) {
            return;
        }
        RoomBoxNoticeDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_NOTICE);
    }
    //endregion

    //region user task dialog
    private void showRoomUserTaskDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_TASK) != null) {
            return;
        }
        RoomUserTaskDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_TASK);
    }

    @Override
    public void userReceiveTask(long taskId) {
        showRoomPickUpTaskDialog(taskId);
    }
    //endregion

    //region user task income dialog
    private void showRoomUserTaskIncomeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_TASK_LOG) != null) {
            return;
        }
        RoomMyTaskIncomeDialog.newInstance(true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_TASK_LOG);
    }

    @Override
    public void toLookUserTaskIncome() {
        showRoomUserTaskIncomeDialog();
    }
    //endregion

    //region user task rule dialog
    private void showRoomPickUpTaskDialog(long taskId) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_TASK_NUM) != null) {
            return;
        }
        RoomPickUpTaskDialog.newInstance(taskId, true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_TASK_NUM);
    }

    private void showRoomBroadcasterTaskRuleDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_USER_TASK_RULE) != null) {
            return;
        }
        RoomBroadcasterTaskRuleDialog.newInstance(true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_USER_TASK_RULE);
    }

    @Override
    public void toLookUserTaskRule() {
        showRoomBroadcasterTaskRuleDialog();
    }

    //endregion

    //region send text
    private void checkQuickSendText(String quickContent) {
        // The cooldown starts before the send. A failed send still uses up the 5 seconds.
        if (canQuickSendText) {
            startQuickSendTextTimer();
            sendText(quickContent);
        } else {
            Toasty.normal(this, R.string.app_room_tip_room_send_text_quick).show();
        }
    }

    private void sendText(String text) {
        VoiceRoomRepository.getInstance().sendText(text)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(BaseRoomActivity.this, e));
    }

    /**
     * Starts a 5-second cooldown for quick words. Any running timer is cancelled first, so only
     * one timer exists at a time.
     */
    private void startQuickSendTextTimer() {
        stopQuickSendTextTimer();
        canQuickSendText = false;
        // The interval equals the duration, so only onFinish matters; it lifts the cooldown after
        // 5000 ms.
        mQuickSendTextTimer = new CountDownTimer(5 * 1000, 5 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Do nothing.
            }

            @Override
            public void onFinish() {
                mQuickSendTextTimer = null;
                canQuickSendText = true;
            }
        };
        mQuickSendTextTimer.start();
    }

    /**
     * Also used on destroy. It always leaves the flag true, so sending is allowed again even if
     * the timer never finished.
     */
    private void stopQuickSendTextTimer() {
        if (mQuickSendTextTimer != null) {
            mQuickSendTextTimer.cancel();
            mQuickSendTextTimer = null;
        }
        canQuickSendText = true;
    }

    //endregion

    //region room game mod dialog
    private void showRoomGameModSettingDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GAME_MOD) != null) {
            return;
        }
        RoomGameModSettingDialog.newInstance()
                .showNow(getSupportFragmentManager(), FRAGMENT_TAG_GAME_MOD);
    }
    //endregion
}

package com.evdarex.sliao.ui.call.view;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ScreenUtils;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxNoticeDialog;
import com.evdarex.sliao.ui.room.games.box.RoomBoxOpenRecordDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.sliao.ui.room.widget.RoomGiftShow;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.LifecycleToastViewModelActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.DragHelper;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ViewUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Locale;

/**
 * Activity for one video call. The concrete view model type T depends on the user type and the
 * from type passed in by createBundle.
 */
public class CallVideoRoomActivity<T extends CallVideoRoomViewModel> extends LifecycleToastViewModelActivity<T> implements HasDefaultViewModelProviderFactory,
        RoomBoxDialog.RoomBoxDialogListener, RoomBoxCreateDialog.RoomBoxCreateDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener, SendGiftDialog2.RoomGiftDialogListener {
    private static final String ARG_USER = "arg_user";
    private static final String ARG_FROM_TYPE = "arg_from_type";
    private static final String ARG_USER_TYPE = "arg_user_type";

    /**
     * Every dialog tag starts with the class name so these tags cannot clash with other fragments
     * in the same fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = CallVideoRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_BOX = FRAGMENT_TAG_PREFIX + "box";
    private static final String FRAGMENT_TAG_BOX_CREATE = FRAGMENT_TAG_PREFIX + "box_create";
    private static final String FRAGMENT_TAG_BOX_RECORD = FRAGMENT_TAG_PREFIX + "box_record";
    private static final String FRAGMENT_TAG_BOX_NOTICE = FRAGMENT_TAG_PREFIX + "box_notice";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_ROOM_GIFT = FRAGMENT_TAG_PREFIX + "room_gift";
    private static final String FRAGMENT_TAG_NOT_ENOUGH_MONEY = FRAGMENT_TAG_PREFIX + "not_enough_money";
    private static final String FRAGMENT_TAG_CONFIRM_HANGUP = FRAGMENT_TAG_PREFIX + "confirm_hangup";

    private FrameLayout videoFL;//视频界面容器
    private ViewGroup floatingVG;//悬浮界面容器
    private ViewGroup fullVG;//全屏界面容器
    private RoundRectView avatarRRV;//头像容器
    private ImageView avatarIV;//头像
    private ImageView muteIV;//静音
    private ImageView hangupIV;//挂断
    private ImageView cameraIV;//摄像头切换
    private TextView nameTV;//名称
    private TextView tipTV;//提示
    private TextView timeTV;//时间
    private TextView muteTV;//静音
    private TextView hangupTV;//挂断
    private TextView cameraTV;//摄像头
    private LinearLayout gameLL;
    private ImageButton giftIB;//礼物按钮
    private RoomGiftShow giftRGS;//礼物展示
    private Banner<RoomBannerBean, BannerImageAdapter<RoomBannerBean>> gamesBN;//活动banner
    private CircleIndicator circleIndicator;//banner指示器

    private DragHelper mFloatingDragHelper;

    private TUser mUser;
    private int mFromType;
    private int mUserType;

    /**
     * Builds the extras this activity expects. The keys must match the ones read in
     * initBeforeView.
     */
    public static Bundle createBundle(TUser user, int fromType, int userType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_USER, user);
        bundle.putInt(ARG_FROM_TYPE, fromType);
        bundle.putInt(ARG_USER_TYPE, userType);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Extras must come from createBundle, because a start with no extras makes getExtras
        // return null and this line throws. The three fields must be set here, before
        // getViewModelClass and getDefaultViewModelProviderFactory read them.
        Bundle bundle = getIntent().getExtras();
        mUser = bundle.getParcelable(ARG_USER);
        mFromType = bundle.getInt(ARG_FROM_TYPE);
        mUserType = bundle.getInt(ARG_USER_TYPE);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoFL = findViewById(R.id.fl_video);
        floatingVG = findViewById(R.id.fl_floating);
        fullVG = findViewById(R.id.fl_full);

        avatarRRV = findViewById(R.id.rrv_avatar);
        avatarIV = findViewById(R.id.iv_other_avatar);
        muteIV = findViewById(R.id.iv_mute);
        hangupIV = findViewById(R.id.iv_hangup);
        cameraIV = findViewById(R.id.iv_camera);
        nameTV = findViewById(R.id.tv_other_id);
        tipTV = findViewById(R.id.tv_other_state);
        timeTV = findViewById(R.id.tv_link_time);
        muteTV = findViewById(R.id.tv_mute);
        hangupTV = findViewById(R.id.tv_hangup);
        cameraTV = findViewById(R.id.tv_camera);
        gameLL = findViewById(R.id.ll_games);
        giftIB = findViewById(R.id.ibtn_send_gift);
        giftRGS = findViewById(R.id.rgs_gift);
        gamesBN = findViewById(R.id.bn_games);
        circleIndicator = findViewById(R.id.circle_indicator);

        // The floating video can be dragged anywhere on screen below the status bar, in
        // screen-size coordinates.
        mFloatingDragHelper = new DragHelper(videoFL, new RectF(0, ImmersionBar.getStatusBarHeight(this), ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));

        videoFL.setOnClickListener((ThrottleClickListener) view -> getViewModel().switchVideoView());
        muteIV.setOnClickListener((ThrottleClickListener) view -> getViewModel().switchQuiet());
        hangupIV.setOnClickListener((ThrottleClickListener) view -> {
            showConfirmHangupDialog();
        });
        cameraIV.setOnClickListener((ThrottleClickListener) view -> getViewModel().switchCamera());
        gamesBN.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
            @Override
            public void onBindView(BannerImageHolder holder, RoomBannerBean data, int position, int size) {
                ImageUtil.getInstance().loadImageLocal(CallVideoRoomActivity.this, data.getImageRes(), holder.imageView);
            }
        }, true)
                .addBannerLifecycleObserver(this)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(circleIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(SizeUtils.dp2px(4), SizeUtils.dp2px(4))
                .setOnBannerListener((data, position) -> {
                    // Positions match the order of RoomBannerBean.getBannerData(): 0 opens the
                    // golden egg game and 1 opens the box dialog. Any other position does nothing,
                    // so reordering the data needs this switch changed too.
                    switch (position) {
                        case 0:
                            RouterUtil.getInstance().toRoomGoldenEgg(this, false);
                            break;
                        case 1:
                            showBoxDialog();
                            break;
                    }
                });
        giftIB.setOnClickListener((ThrottleClickListener) view -> showGiftDialog());
    }

    @Override
    protected Class<T> getViewModelClass() {
        // User type 0 with from type 0 gives the match model, and with from type 1 the direct
        // model. User type 1 always gives the robot direct model, whatever the from type. Any
        // other value throws an Error. This mapping must stay the same as
        // CallVideoRoomViewModelFactory.create.
        switch (mUserType) {
            case 0:
                switch (mFromType) {
                    case 0:
                        // The cast goes through the raw Class because a concrete Class literal
                        // cannot be cast straight to Class<T>.
                        return (Class<T>) (Class) CallMatchVideoRoomViewModel.class;
                    case 1:
                        return (Class<T>) (Class) CallDirectVideoRoomViewModel.class;
                    default:
                        throw new Error("Wrong from type: " + mFromType);
                }
            case 1:
                return (Class<T>) (Class) CallRobotDirectVideoRoomViewModel.class;
            default:
                throw new Error("Wrong user type: " + mUserType);
        }
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        CallVideoRoomViewModel viewModel = getViewModel();

        // The view model puts the video views into the floating and full containers, with corners
        // rounded to 6dp.
        viewModel.setupView(
                this,
                floatingVG,
                fullVG,
                new VideoViewOutlineProvider(SizeUtils.dp2px(6))
        );

        viewModel.getAvatar().observe(this, avatar -> ImageUtil.getInstance().loadAvatar(this, avatar, avatarIV));
        viewModel.getIsShowName().observe(this, isShow -> nameTV.setVisibility(isShow ? View.VISIBLE : View.GONE));
        viewModel.getName().observe(this, name -> nameTV.setText(name));
        viewModel.getIsShowTip().observe(this, isShow -> tipTV.setVisibility(isShow ? View.VISIBLE : View.GONE));
        viewModel.getTip().observe(this, tip -> tipTV.setText(tip));
        viewModel.getIsShowTime().observe(this, isShow -> timeTV.setVisibility(isShow ? View.VISIBLE : View.GONE));
        // The time is elapsed milliseconds. For example, 125000 ms gives 125 s, which is 2 min 5
        // s. A null time shows 0 minutes 0 seconds.
        viewModel.getTime().observe(this, time -> {
            int m;
            int s;
            if (time != null) {
                int elapsedSec = (int) (time / 1000);
                m = elapsedSec / 60;
                s = elapsedSec - m * 60;
            } else {
                s = 0;
                m = 0;
            }
            timeTV.setText(String.format(Locale.getDefault(), getString(R.string.app_match_time), m, s));
        });
        viewModel.getIsShowQuiet().observe(this, isShow -> {
            if (isShow) {
                muteIV.setVisibility(View.VISIBLE);
                muteTV.setVisibility(View.VISIBLE);
            } else {
                muteIV.setVisibility(View.GONE);
                muteTV.setVisibility(View.GONE);
            }
        });
        viewModel.getIsQuietOn().observe(this, isOn ->
                ImageUtil.getInstance().loadImageLocal(
                        this,
                        isOn ? R.mipmap.app_voice_chat_mute2 : R.mipmap.app_voice_chat_mute,
                        muteIV
                )
        );
        viewModel.getIsShowHangUp().observe(this, isShow -> {
            if (isShow) {
                hangupIV.setVisibility(View.VISIBLE);
                hangupTV.setVisibility(View.VISIBLE);
            } else {
                hangupIV.setVisibility(View.GONE);
                hangupTV.setVisibility(View.GONE);
            }
        });
        viewModel.getIsShowSwitchCamera().observe(this, isShow -> {
            if (isShow) {
                cameraIV.setVisibility(View.VISIBLE);
                cameraTV.setVisibility(View.VISIBLE);
            } else {
                cameraIV.setVisibility(View.GONE);
                cameraTV.setVisibility(View.GONE);
            }
        });
        // Every emission asks for the dialog, but the tag check in showNotEnoughMoneyDialog stops
        // a second copy while one is open.
        viewModel.getWillNotEnoughMoney().observe(this, v -> showNotEnoughMoneyDialog());
        viewModel.getIsShowGame().observe(this, isShow -> {
            if (isShow) {
                gameLL.setVisibility(View.VISIBLE);
            } else {
                gameLL.setVisibility(View.GONE);
            }
        });
        viewModel.getIsShowGift().observe(this, isShow -> {
            if (isShow) {
                giftIB.setVisibility(View.VISIBLE);
            } else {
                giftIB.setVisibility(View.GONE);
            }
        });
        // The avatar shows only while the floating video is fixed, and hides while it can be
        // dragged.
        viewModel.getCanDragFloating().observe(this, canDrag -> {
            if (canDrag) {
                mFloatingDragHelper.enable();
                avatarRRV.setVisibility(View.GONE);
            } else {
                mFloatingDragHelper.disable();
                avatarRRV.setVisibility(View.VISIBLE);
            }
        });
        // Shape 0 sets the floating container to 84dp high and shape 1 to 108dp. Other values only
        // trigger debugThrow and leave the height as it was.
        viewModel.getFloatingShape().observe(this, shape -> {
            switch (shape) {
                case 0:
                    ViewUtils.setViewHeight(floatingVG, SizeUtils.dp2px(84));
                    break;
                case 1:
                    ViewUtils.setViewHeight(floatingVG, SizeUtils.dp2px(108));
                    break;
                default:
                    CommonUtil.debugThrow("Wrong shape: " + shape);
                    break;
            }
        });
        giftRGS.setGiftModel(this, viewModel.getGiftModel());
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the view model can let go of the containers it got in setupView.
        getViewModel().clearView();
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Builds the view model with the same user and types that getViewModelClass used to choose
        // its class.
        return new CallVideoRoomViewModelFactory(mUser, mFromType, mUserType);
    }

    /**
     * showNow commits at once, so the tag lookup sees an open dialog right away. Repeated taps
     * then do nothing while it is shown. The other show methods follow the same pattern.
     */
    private void showBoxDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_BOX) == null) {
            RoomBoxDialog.newInstance(true)
                    .showNow(fm, FRAGMENT_TAG_BOX);
        }
    }

    @Override
    public void roomBoxDialogCreate() {
        showBoxCreateDialog();
    }

    @Override
    public void roomBoxDialogRecord(RoomGameBoxLogBean item) {
        showBoxRecordDialog(item);
    }

    @Override
    public void roomBoxDialogNotice() {
        showBoxNoticeDialog();
    }

    @Override
    public void roomBoxDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    private void showBoxCreateDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_BOX_CREATE) == null) {
            RoomBoxCreateDialog.newInstance(true)
                    .showNow(fm, FRAGMENT_TAG_BOX_CREATE);
        }
    }

    @Override
    public void roomBoxCreateDialogSuccess() {
        // The box dialog may already be closed, and then the create success is dropped.
        RoomBoxDialog boxDialog = (RoomBoxDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
        if (boxDialog != null) {
            boxDialog.onBoxCreateSuccess();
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

    private void showBoxRecordDialog(RoomGameBoxLogBean item) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_BOX_RECORD) == null) {
            RoomBoxOpenRecordDialog.newInstance(item)
                    .showNow(fm, FRAGMENT_TAG_BOX_RECORD);
        }
    }

    private void showBoxNoticeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_BOX_NOTICE) == null) {
            RoomBoxNoticeDialog.newInstance()
                    .showNow(fm, FRAGMENT_TAG_BOX_NOTICE);
        }
    }

    private void showRechargeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment
                    .newInstance(
                            true,
                            getResources().getString(R.string.app_room_please_recharge),
                            getResources().getString(R.string.app_room_please_recharge_context),
                            getResources().getString(R.string.app_room_please_recharge_confirm),
                            null,
                            null
                    )
                    .showNow(fm, FRAGMENT_TAG_RECHARGE);
        }
    }

    private void showNotEnoughMoneyDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_NOT_ENOUGH_MONEY) == null) {
            CommonWhiteDialogFragment
                    .newInstance(
                            true,
                            getResources().getString(R.string.app_room_please_recharge),
                            getResources().getString(R.string.app_call_room_dialog_not_enough_money),
                            getResources().getString(R.string.app_call_room_dialog_not_enough_money_confirm),
                            null,
                            null
                    )
                    .showNow(fm, FRAGMENT_TAG_NOT_ENOUGH_MONEY);
        }
    }

    private void showConfirmHangupDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_CONFIRM_HANGUP) == null) {
            CommonWhiteDialogFragment
                    .newInstance(
                            true,
                            getResources().getString(R.string.app_room_please_recharge),
                            getResources().getString(R.string.app_call_room_dialog_confirm_hangup),
                            null,
                            null,
                            null
                    )
                    .showNow(fm, FRAGMENT_TAG_CONFIRM_HANGUP);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
    }

    /**
     * The dialogs are told apart only by tag, so every CommonWhiteDialogFragment shown here must
     * use one of these three tags. Any other tag throws an Error.
     */
    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        String tag = fragment.getTag();
        if (tag.equals(FRAGMENT_TAG_RECHARGE) || tag.equals(FRAGMENT_TAG_NOT_ENOUGH_MONEY)) {
            RouterUtil.getInstance().toMineRecharge(this);
        } else if (tag.equals(FRAGMENT_TAG_CONFIRM_HANGUP)) {
            // The loading indicator is hidden in doFinally, so it goes away on success, on error,
            // and when AutoDispose cancels the hangup at ON_DESTROY. Errors are shown as a toast,
            // and success needs no action here.
            LoadingManager.getInstance().showLoading();
            getViewModel().hangup()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), com.evdarex.uikit.util.CommonUtil::toastThrowable);
        } else {
            throw new Error("Wrong common dialog tag: " + tag);
        }
    }

    private void showGiftDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT) == null) {
            SendGiftDialog2.newInstance(4, null, null, false)
                    .showNow(fm, FRAGMENT_TAG_ROOM_GIFT);
        }
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean success) {

    }

    @Override
    public void giftDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    /**
     * Back press is ignored, so the call can only be left through the hangup confirmation.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected int getBackgroundDrawableResource() {
        return android.R.color.black;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_video_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Gives the video view rounded corners with a fixed radius.
     */
    private static class VideoViewOutlineProvider extends ViewOutlineProvider {
        private final float mRadius;

        public VideoViewOutlineProvider(float radius) {
            mRadius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // The size comes from the part of the view that is visible on screen, so a partly
            // clipped view gets an outline only as large as its visible part.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            // The outline always starts at 0,0 in view coordinates. For example, a visible rect of
            // (100,200)-(400,600) gives an outline of (0,0)-(300,400).
            outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0), mRadius);
        }
    }

    /**
     * Builds the view model from the user and the two types, without using the constructor
     * Activity would need.
     */
    private static class CallVideoRoomViewModelFactory implements ViewModelProvider.Factory {
        private final TUser mUser;
        private final int mFromType;
        private final int mUserType;

        public CallVideoRoomViewModelFactory(TUser user, int fromType, int userType) {
            mUser = user;
            mFromType = fromType;
            mUserType = userType;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is used only for the cast. If it does not match the model built
            // here, cast throws ClassCastException, so keep this in step with getViewModelClass.
            switch (mUserType) {
                case 0:
                    switch (mFromType) {
                        case 0:
                            return modelClass.cast(new CallMatchVideoRoomViewModel(mUser));
                        case 1:
                            return modelClass.cast(new CallDirectVideoRoomViewModel(mUser));
                        default:
                            throw new Error("Wrong from type: " + mFromType);
                    }
                case 1:
                    return modelClass.cast(new CallRobotDirectVideoRoomViewModel(mUser));
                default:
                    throw new Error("Wrong user type: " + mUserType);
            }
        }
    }
}

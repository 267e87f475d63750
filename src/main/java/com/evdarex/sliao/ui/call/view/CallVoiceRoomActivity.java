package com.evdarex.sliao.ui.call.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.model.CallDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVoiceRoomViewModel;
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
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Locale;

import jp.wasabeef.blurry.Blurry;

/**
 * 通话中->语音页面
 */
public final class CallVoiceRoomActivity<T extends CallVoiceRoomViewModel> extends LifecycleToastViewModelActivity<T>
        implements HasDefaultViewModelProviderFactory,
        RoomBoxDialog.RoomBoxDialogListener,
        RoomBoxCreateDialog.RoomBoxCreateDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener,
        SendGiftDialog2.RoomGiftDialogListener {
    //region 常量
    private static final String ARG_USER = "arg_user";
    private static final String ARG_FROM_TYPE = "arg_from_type";
    private static final String ARG_USER_TYPE = "arg_user_type";
    /**
     * The class name prefix keeps these tags from clashing with other fragments in the same
     * manager. The tags are also how the confirm callback tells the dialogs apart.
     */
    private static final String FRAGMENT_TAG_PREFIX = CallVoiceRoomActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_BOX = FRAGMENT_TAG_PREFIX + "box";
    private static final String FRAGMENT_TAG_BOX_CREATE = FRAGMENT_TAG_PREFIX + "box_create";
    private static final String FRAGMENT_TAG_BOX_RECORD = FRAGMENT_TAG_PREFIX + "box_record";
    private static final String FRAGMENT_TAG_BOX_NOTICE = FRAGMENT_TAG_PREFIX + "box_notice";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_ROOM_GIFT = FRAGMENT_TAG_PREFIX + "room_gift";
    private static final String FRAGMENT_TAG_NOT_ENOUGH_MONEY = FRAGMENT_TAG_PREFIX + "not_enough_money";
    private static final String FRAGMENT_TAG_CONFIRM_HANGUP = FRAGMENT_TAG_PREFIX + "confirm_hangup";
    //endregion

    //region View
    private ImageView bgIV;
    private ImageView otherAvatarIV;
    private ImageView muteIV;
    private ImageView hangupIV;
    private ImageView speakerIV;
    private TextView otherIdTV;
    private TextView linkStateTV;
    private TextView linkTimeTV;
    private TextView muteTV;
    private TextView hangupTV;
    private TextView speakerTV;
    private LinearLayout gameLL;
    private ImageButton giftIB;
    private RoomGiftShow giftRGS;
    private Banner<RoomBannerBean, BannerImageAdapter<RoomBannerBean>> gamesBN;
    private CircleIndicator circleIndicator;
    //endregion

    //region 参数
    private TUser mUser;
    private int mFromType;
    private int mUserType;
    //endregion

    //region 可重写的方法，用于加载布局
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_voice_chat;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Keys must match those read in initBeforeView. fromType and userType must be one of the
     * combinations the view model factory accepts.
     */
    public static Bundle createBundle(TUser user, int fromType, int userType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_USER, user);
        bundle.putInt(ARG_FROM_TYPE, fromType);
        bundle.putInt(ARG_USER_TYPE, userType);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // Expects the extras made by createBundle. An intent without extras throws here, and
        // absent ints read as 0.
        Bundle args = getIntent().getExtras();
        mUser = args.getParcelable(ARG_USER);
        mFromType = args.getInt(ARG_FROM_TYPE);
        mUserType = args.getInt(ARG_USER_TYPE);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // Keeps the display on for the whole call, because no touch input is expected while
        // talking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        bgIV = findViewById(R.id.iv_bg);
        otherAvatarIV = findViewById(R.id.iv_other_avatar);
        muteIV = findViewById(R.id.iv_mute);
        hangupIV = findViewById(R.id.iv_hangup);
        speakerIV = findViewById(R.id.iv_speaker);
        otherIdTV = findViewById(R.id.tv_other_id);
        linkStateTV = findViewById(R.id.tv_link_state);
        linkTimeTV = findViewById(R.id.tv_link_time);
        muteTV = findViewById(R.id.tv_mute);
        hangupTV = findViewById(R.id.tv_hangup);
        speakerTV = findViewById(R.id.tv_speaker);
        gameLL = findViewById(R.id.ll_games);
        giftIB = findViewById(R.id.ibtn_send_gift);
        giftRGS = findViewById(R.id.rgs_gift);
        gamesBN = findViewById(R.id.bn_games);
        circleIndicator = findViewById(R.id.circle_indicator);

        gamesBN.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
            @Override
            public void onBindView(BannerImageHolder holder, RoomBannerBean data, int position, int size) {
                ImageUtil.getInstance().loadImageLocal(CallVoiceRoomActivity.this, data.getImageRes(), holder.imageView);
            }
        }, true).addBannerLifecycleObserver(this)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(circleIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(SizeUtils.dp2px(4), SizeUtils.dp2px(4))
                .setOnBannerListener((OnBannerListener<RoomBannerBean>) (data, position) -> {
                    // Clicks are matched by position, so this relies on the order of
                    // RoomBannerBean.getBannerData(). Any position past 1 does nothing.
                    switch (position) {
                        case 0:
                            RouterUtil.getInstance().toRoomGoldenEgg(CallVoiceRoomActivity.this, false);
                            break;
                        case 1:
                            showBoxDialog();
                            break;
                    }
                });

        muteIV.setOnClickListener((ThrottleClickListener) v -> getViewModel().switchQuiet());
        hangupIV.setOnClickListener((ThrottleClickListener) v -> showConfirmHangupDialog());
        speakerIV.setOnClickListener((ThrottleClickListener) v -> getViewModel().switchSpeaker());

        giftIB.setOnClickListener((ThrottleClickListener) v -> showGiftDialog());
    }
    //endregion

    //region ViewModel相关
    private static class CallVoiceRoomViewModelFactory implements ViewModelProvider.Factory {
        private final TUser mUser;
        private final int mFromType;
        private final int mUserType;

        public CallVoiceRoomViewModelFactory(TUser user, int fromType, int userType) {
            mUser = user;
            mFromType = fromType;
            mUserType = userType;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The type switch below must map exactly as getViewModelClass does: user type 0 uses
            // the from type (0 match, 1 direct), user type 1 is always the robot model whatever
            // the from type. Any other value throws an Error instead of returning null.
            switch (mUserType) {
                case 0:
                    switch (mFromType) {
                        case 0:
                            return modelClass.cast(new CallMatchVoiceRoomViewModel(mUser));
                        case 1:
                            return modelClass.cast(new CallDirectVoiceRoomViewModel(mUser));
                        default:
                            throw new Error("Wrong from type: " + mFromType);
                    }
                case 1:
                    return modelClass.cast(new CallRobotDirectVoiceRoomViewModel(mUser));
                default:
                    throw new Error("Wrong user type: " + mUserType);
            }
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Built from the fields read in initBeforeView, so those must already be set when the view
        // model is first requested.
        return new CallVoiceRoomViewModelFactory(mUser, mFromType, mUserType);
    }

    @Override
    protected Class<T> getViewModelClass() {
        // Keep in step with CallVoiceRoomViewModelFactory.create. The returned class must be the
        // one the factory builds, or modelClass.cast there fails.
        switch (mUserType) {
            case 0:
                switch (mFromType) {
                    case 0:
                        return (Class<T>) (Class) CallMatchVoiceRoomViewModel.class;
                    case 1:
                        return (Class<T>) (Class) CallDirectVoiceRoomViewModel.class;
                    default:
                        throw new Error("Wrong from type: " + mFromType);
                }
            case 1:
                return (Class<T>) (Class) CallRobotDirectVoiceRoomViewModel.class;
            default:
                throw new Error("Wrong user type: " + mUserType);
        }
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();

        CallVoiceRoomViewModel viewModel = getViewModel();
        // The loaded bitmap is blurred again with Blurry (radius 4, sampling 8) and faded in over
        // 500 ms.
        viewModel.getBackground().observe(this, s -> ImageUtil.getInstance().loadBlurryBackground(this, s, bgIV, 0, (bitmap) -> {
            Blurry.with(this)
                    .radius(4)
                    .sampling(8)
                    .animate(500)
                    .from(bitmap)
                    .into(bgIV);
        }));
        viewModel.getAvatar().observe(this, s -> ImageUtil.getInstance().loadAvatar(this, s, otherAvatarIV));
        viewModel.getName().observe(this, otherIdTV::setText);
        viewModel.getIsShowTip().observe(this, b -> linkStateTV.setVisibility(b ? View.VISIBLE : View.GONE));
        viewModel.getTip().observe(this, linkStateTV::setText);
        viewModel.getIsShowTime().observe(this, b -> linkTimeTV.setVisibility(b ? View.VISIBLE : View.GONE));
        viewModel.getTime().observe(this, time -> {
            int minute = 0;
            int second = 0;
            if (time != null) {
                // The time is in milliseconds. For example, 125000 ms gives 125 s, shown as minute
                // 2 and second 5. A null time shows zero for both.
                int timeInt = (int) (time / 1000);
                minute = timeInt / 60;
                second = timeInt - minute * 60;
            }
            linkTimeTV.setText(String.format(Locale.getDefault(), getString(R.string.app_match_time), minute, second));
        });
        viewModel.getIsShowQuiet().observe(this, b -> {
            if (b) {
                muteIV.setVisibility(View.VISIBLE);
                muteTV.setVisibility(View.VISIBLE);
            } else {
                muteIV.setVisibility(View.GONE);
                muteTV.setVisibility(View.GONE);
            }
        });
        // The mute2 image marks quiet as on. speakerphone2 plays the same role for the speaker
        // below.
        viewModel.getIsQuietOn().observe(this, b -> ImageUtil.getInstance().loadImageLocal(this, b ? R.mipmap.app_voice_chat_mute2 : R.mipmap.app_voice_chat_mute, muteIV));
        viewModel.getIsShowHangUp().observe(this, b -> {
            if (b) {
                hangupIV.setVisibility(View.VISIBLE);
                hangupTV.setVisibility(View.VISIBLE);
            } else {
                hangupIV.setVisibility(View.GONE);
                hangupTV.setVisibility(View.GONE);
            }
        });
        viewModel.getIsShowSpeaker().observe(this, b -> {
            if (b) {
                speakerIV.setVisibility(View.VISIBLE);
                speakerTV.setVisibility(View.VISIBLE);
            } else {
                speakerIV.setVisibility(View.GONE);
                speakerTV.setVisibility(View.GONE);
            }
        });
        viewModel.getIsSpeakerOn().observe(this, b -> ImageUtil.getInstance().loadImageLocal(this, b ? R.mipmap.app_voice_chat_on_speakerphone2 : R.mipmap.app_voice_chat_on_speakerphone, speakerIV));
        // Fires on each emission, but the tag check in showNotEnoughMoneyDialog keeps a single
        // dialog on screen.
        viewModel.getWillNotEnoughMoney().observe(this, v -> showNotEnoughMoneyDialog());
        viewModel.getIsShowGame().observe(this, b -> {
            if (b) {
                gameLL.setVisibility(View.VISIBLE);
            } else {
                gameLL.setVisibility(View.GONE);
            }
        });
        viewModel.getIsShowGift().observe(this, b -> {
            if (b) {
                giftIB.setVisibility(View.VISIBLE);
            } else {
                giftIB.setVisibility(View.GONE);
            }
        });

        // Ties the gift animation view to this activity's lifecycle and the view model's gift
        // model.
        giftRGS.setGiftModel(this, viewModel.getGiftModel());
    }
    //endregion

    //region 百宝箱
    private void showBoxDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag check stops repeated taps from stacking copies of the dialog. showNow commits at
        // once, so a second call sees the first fragment.
        if (fm.findFragmentByTag(FRAGMENT_TAG_BOX) == null) {
            RoomBoxDialog.newInstance(true)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX);
        }
    }

    @Override
    public void roomBoxDialogCreate() {
        showBoxCreateDialog();
    }

    @Override
    public void roomBoxDialogRecord(@NonNull RoomGameBoxLogBean log) {
        showBoxRecordDialog(log);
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
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_CREATE);
        }
    }

    @Override
    public void roomBoxCreateDialogSuccess() {
        // Only an open box dialog is told about the new box. If it was closed meanwhile, nothing
        // happens.
        RoomBoxDialog fragment = (RoomBoxDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_BOX);
        if (fragment != null) {
            fragment.onBoxCreateSuccess();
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

    private void showBoxRecordDialog(@NonNull RoomGameBoxLogBean log) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_BOX_RECORD) == null) {
            RoomBoxOpenRecordDialog.newInstance(log)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_RECORD);
        }
    }

    private void showBoxNoticeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_BOX_NOTICE) == null) {
            RoomBoxNoticeDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_BOX_NOTICE);
        }
    }
    //endregion

    //region 充值相关
    private void showRechargeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_room_please_recharge_context),
                    getString(R.string.app_room_please_recharge_confirm),
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }
    //endregion

    //region 余额不足
    private void showNotEnoughMoneyDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_NOT_ENOUGH_MONEY) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_call_room_dialog_not_enough_money),
                    getString(R.string.app_call_room_dialog_not_enough_money_confirm),
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_NOT_ENOUGH_MONEY);
        }
    }
    //endregion

    //region 确认挂断
    private void showConfirmHangupDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_CONFIRM_HANGUP) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_room_please_recharge),
                    getString(R.string.app_call_room_dialog_confirm_hangup),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_CONFIRM_HANGUP);
        }
    }
    //endregion

    //region CommonWhiteDialogFragmentListener
    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog) {
        String tag = dialog.getTag();
        // The tag tells which dialog was confirmed. Both money dialogs lead to recharge. A tag not
        // listed here throws.
        if (tag.equals(FRAGMENT_TAG_RECHARGE) || tag.equals(FRAGMENT_TAG_NOT_ENOUGH_MONEY)) {
            RouterUtil.getInstance().toMineRecharge(this);
        } else if (tag.equals(FRAGMENT_TAG_CONFIRM_HANGUP)) {
            LoadingManager.getInstance().showLoading();
            // doFinally hides the loading on success, on error and on dispose. AutoDispose cuts
            // the subscription at ON_DESTROY, so the activity is not touched after it is gone.
            getViewModel().hangup()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(Functions.emptyConsumer(), CommonUtil::toastThrowable);
        } else {
            throw new Error("Wrong common dialog tag: " + tag);
        }
    }

    /**
     * No dialog opened by this screen needs an action on cancel.
     */
    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog) {
    }
    //endregion

    //region RoomGiftDialogListener
    private void showGiftDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG_ROOM_GIFT) == null) {
            SendGiftDialog2.newInstance(4, null, null, false)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_ROOM_GIFT);
        }
    }

    @Override
    public void giftDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    @Override
    public void giftDialogSendSuccess(RoomGiftKnapsackListBean bean) {
    }
    //endregion

    @Override
    public void onBackPressed() {

    }
}

package com.evdarex.sliao.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.IntimacyBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoUserExtendInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.adapter.MyBannerImageAdapter;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.MyScrollView;
import com.evdarex.sliao.ui.widget.ReportSharePopup;
import com.evdarex.sliao.ui.widget.SharePopupWindow;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.third.Third;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

/**
 * Profile page for the user id passed through createBundle. It shows profile data, photos, the
 * voice intro, focus state and current room, and gates voice and video calls on intimacy. It
 * receives confirm clicks from its own tagged dialogs.
 */
public class UserHomeActivity extends BaseActivity
        implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener {
    private static final String EXT_USER_ID = "userId";
    /**
     * Request code for the edit screen, matched in onActivityResult.
     */
    private static final int USER_EDIT = 100;
    /**
     * The edit screen must set this extra to true in an OK result to trigger a reload.
     */
    public static final String USEREDIT = "userEdit";

    /**
     * Dialog tags. commonWhiteDialogFragmentConfirmClick dispatches on them and throws for any
     * other tag, so a new dialog using this listener needs a branch there.
     */
    private static final String FRAGMENT_TAG_RECHARGE = "recharge";
    private static final String FRAGMENT_TAG_FOCUS = "focus";

    private static final String FRAGMENT_TAG_SEND_GIFT = "send_gift";

    private long userId;
    private TextView mTvNickname;
    private TextView mTvId;
    private ImageView mIvWealthLevel;
    private ImageView mIvCharmcLevel;
    private TextView mTvFamilyName;
    private TextView mTopNicknameTV;
    private ImageView mIsAuthenTication;
    private TextView mTVHighQuality;
    private TextView mTVFocus;
    private LinearLayout mLLFocus;
    private ImageView mIVAdd;
    private TextView mAgeTV;
    private TextView mLocationTV;
    private LinearLayout mLlVoice;
    private ImageView mIVVoiceIdentify;
    private GifImageView voiceGIV;
    private TextView mTVVoiceDuration;

    private TextView mTvUserData;
    private View mVwUserData;
    private TextView mTvUserDynamic;
    private View mVwUserDynamic;

    private ViewPager2 mVpUser;

    private LinearLayout mLlBottom;
    private Button mBtnChat;
    private Button mBtnVideo;
    private Button mBtnVoice;
    private ImageButton mIBTNEditInfo;

    private Banner<ListBean.PhotoBean, MyBannerImageAdapter<ListBean.PhotoBean>>
            mPicBn;
    private MyBannerImageAdapter<ListBean.PhotoBean> mBannerAdapter;

    private boolean isFocus;

    private ImageView mIvBack;
    private ImageView mIvMore;

    private LinearLayout mTopOperationLL;
    private MyScrollView mSScroll;
    private View mStatusVM;
    private int stickTopHeight, recyclerHeight;

    private MediaPlayer mediaPlayer;

    private InfoBean.UserBean voiceIdentifyInfo;

    /**
     * Intimacy threshold from getUserCallRequirement. It stays null until that request succeeds,
     * and always on the own profile.
     */
    private Double MaxNum;
    /**
     * Result of getUserType; null until loaded.
     */
    private Integer userType;
    /**
     * Intimacy last passed to VoiceAndVideoState; starts at 0.
     */
    private double owenrNum = 0;
    private LinearLayout mLlRooms;

    /**
     * The user id is the only extra this activity reads.
     */
    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_home;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Starting without extras throws here. A missing key reads as 0.
        userId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_USER_ID);
        // If the framework dimen is not found, stickTopHeight and recyclerHeight both stay 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // Status bar height plus 40dp. Example at density 3 with a 72px status bar: 72 + 120 =
            // 192px.
            stickTopHeight = getResources().getDimensionPixelSize(resourceId) + SizeUtils.dp2px(40);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Screen height minus stickTopHeight plus 10dp. Example: 2340 - 192 + 30 = 2178px.
            recyclerHeight = dm.heightPixels - stickTopHeight + SizeUtils.dp2px(10);
        }
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvId = findViewById(R.id.tv_id);
        mIvWealthLevel = findViewById(R.id.iv_wealth_level);
        mIvCharmcLevel = findViewById(R.id.iv_charmc_level);
        mTvFamilyName = findViewById(R.id.tv_family_name);
        mIsAuthenTication = findViewById(R.id.iv_is_authentication);
        mTVHighQuality = findViewById(R.id.tv_high_quality);
        mTVFocus = findViewById(R.id.tv_focus);
        mLLFocus = findViewById(R.id.ll_focus);
        mIVAdd = findViewById(R.id.iv_add);
        mAgeTV = findViewById(R.id.tv_age);
        mLocationTV = findViewById(R.id.tv_location);
        mLlVoice = findViewById(R.id.ll_voice);
        mIVVoiceIdentify = findViewById(R.id.iv_voice_identify);
        mTVVoiceDuration = findViewById(R.id.tv_voice_duration);

        mTvUserData = findViewById(R.id.tv_user_data);
        mVwUserData = findViewById(R.id.vw_user_data);
        mTvUserDynamic = findViewById(R.id.tv_user_dynamic);
        mVwUserDynamic = findViewById(R.id.vw_user_dynamic);

        mVpUser = findViewById(R.id.vp_user);

        mBtnChat = findViewById(R.id.btn_chat);
        mBtnVideo = findViewById(R.id.btn_video);
        mBtnVoice = findViewById(R.id.btn_voice);
        mIvBack = findViewById(R.id.iv_back);
        mIvMore = findViewById(R.id.iv_more);
        mIBTNEditInfo = findViewById(R.id.ibtn_edit_info);
        mLlBottom = findViewById(R.id.ll_bottom);
        mLlRooms = findViewById(R.id.ll_room);

        mSScroll = findViewById(R.id.ssl_scroll);
        mPicBn = findViewById(R.id.bn_world);
        voiceGIV = findViewById(R.id.giv_voice);
        mTopOperationLL = findViewById(R.id.ll_top_operation);
        mStatusVM = findViewById(R.id.vw_status);
        mTopNicknameTV = findViewById(R.id.tv_top_nickname);

        mIvBack.setOnClickListener(
                (ThrottleClickListener) view -> UserHomeActivity.this.finish());
        mIvMore.setOnClickListener((ThrottleClickListener) this::showMorePop);
        mIBTNEditInfo.setOnClickListener(
                (ThrottleClickListener)
                        view ->
                                RouterUtil.getInstance().toUserEditInformation(this, USER_EDIT));

        // Unfocusing goes through a confirm dialog first; its confirm click calls focusUser.
        // Focusing is immediate.
        mLLFocus.setOnClickListener(
                (ThrottleClickListener)
                        view -> {
                            if (isFocus) {
                                UserHomeActivity.this.showFocusDialog();
                            } else {
                                focusUser();
                            }
                        });
        mBtnChat.setOnClickListener(
                (ThrottleClickListener)
                        view ->
                                RouterUtil.getInstance()
                                        .toPrivateChat(UserHomeActivity.this, userId));

        mBtnVideo.setOnClickListener(
                (ThrottleClickListener)
                        view -> {
                            // Taps are ignored until getUserType has loaded.
                            if (userType == null) return;
                            // A call starts only when both MaxNum and owenrNum are known and
                            // owenrNum is at least MaxNum. Below the threshold, the toast shows
                            // MaxNum and nothing else happens. While MaxNum is still null
                            // (requirement not loaded yet, or own profile), the tap does nothing
                            // at all. Example: MaxNum 10.0 with owenrNum 9.5 shows the toast;
                            // owenrNum 10.0 starts the call.
                            if (MaxNum == null || owenrNum < MaxNum) {
                                if (MaxNum != null) {
                                    Toasty.normal(
                                            UserHomeActivity.this,
                                                    String.format(
                                                            Locale.getDefault(),
                                                            getString(
                                                                    R.string
                                                                            .app_user_home_user_link_voice_and_video),
                                                            MaxNum))
                                            .show();
                                }
                            } else {
                                // userType 0 applies for a call to userId, and userType 1 starts a
                                // match; video passes 2 to either. Both branches then load the
                                // user (local copy first) and open the video room, with a last
                                // argument of 0 or 1 matching the branch.
                                switch (userType) {
                                    case 0:
                                        // doFinally hides the loading dialog on success, error or
                                        // disposal.
                                        LoadingManager.getInstance().showLoading();
                                        // This subscription is scoped to ON_DESTROY, not the
                                        // default scope. A pause while the request is in flight
                                        // therefore does not cancel it, and doFinally still hides
                                        // the loading dialog.
                                        MoLiaoCallRepository.getInstance()
                                                .apply(userId, 2)
                                                .flatMap(
                                                        b ->
                                                                UserRepository.getInstance()
                                                                        .getUserInfoPreferLocal(
                                                                                userId))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(
                                                        () ->
                                                                LoadingManager.getInstance()
                                                                        .hideLoading())
                                                .as(
                                                        AutoDispose.autoDisposable(
                                                                AndroidLifecycleScopeProvider.from(
                                                                        this,
                                                                        Lifecycle.Event
                                                                                .ON_DESTROY)))
                                                .subscribe(
                                                        user ->
                                                                RouterUtil.getInstance()
                                                                        .toCallVideoRoom(
                                                                                UserHomeActivity
                                                                                        .this,
                                                                                user,
                                                                                1,
                                                                                0),
                                                        com.evdarex.uikit.util.CommonUtil::toastThrowable);
                                        break;
                                    case 1:
                                        LoadingManager.getInstance().showLoading();
                                        MoLiaoMatchRepository.getInstance()
                                                .start(2)
                                                .flatMap(
                                                        b ->
                                                                UserRepository.getInstance()
                                                                        .getUserInfoPreferLocal(
                                                                                userId))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(
                                                        () ->
                                                                LoadingManager.getInstance()
                                                                        .hideLoading())
                                                .as(
                                                        AutoDispose.autoDisposable(
                                                                AndroidLifecycleScopeProvider.from(
                                                                        this,
                                                                        Lifecycle.Event
                                                                                .ON_DESTROY)))
                                                .subscribe(
                                                        user ->
                                                                RouterUtil.getInstance()
                                                                        .toCallVideoRoom(
                                                                                UserHomeActivity
                                                                                        .this,
                                                                                user,
                                                                                1,
                                                                                1),
                                                        com.evdarex.uikit.util.CommonUtil::toastThrowable);
                                        break;
                                    default:
                                        // For an unknown type no call is started.
                                        CommonUtil.debugThrow("Wrong user type: " + userType);
                                        break;
                                }
                            }
                        });

        mBtnVoice.setOnClickListener(
                (ThrottleClickListener)
                        view -> {
                            if (userType == null) return;
                            // Same gate as the video button: no call while MaxNum is null, a toast
                            // while owenrNum is below it. This handler passes media type 1 and
                            // opens the voice room instead.
                            if (MaxNum == null || owenrNum < MaxNum) {
                                if (MaxNum != null) {
                                    Toasty.normal(
                                                    UserHomeActivity.this,
                                                    String.format(
                                                            Locale.getDefault(),
                                                            getString(
                                                                    R.string
                                                                            .app_user_home_user_link_voice_and_video),
                                                            MaxNum))
                                            .show();
                                }
                            } else {
                                switch (userType) {
                                    case 0:
                                        LoadingManager.getInstance().showLoading();
                                        MoLiaoCallRepository.getInstance()
                                                .apply(userId, 1)
                                                .flatMap(
                                                        b ->
                                                                UserRepository.getInstance()
                                                                        .getUserInfoPreferLocal(
                                                                                userId))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(
                                                        () ->
                                                                LoadingManager.getInstance()
                                                                        .hideLoading())
                                                .as(
                                                        AutoDispose.autoDisposable(
                                                                AndroidLifecycleScopeProvider.from(
                                                                        this,
                                                                        Lifecycle.Event
                                                                                .ON_DESTROY)))
                                                .subscribe(
                                                        user ->
                                                                RouterUtil.getInstance()
                                                                        .toCallVoiceRoom(
                                                                                UserHomeActivity
                                                                                        .this,
                                                                                user,
                                                                                1,
                                                                                0),
                                                        com.evdarex.uikit.util.CommonUtil::toastThrowable);
                                        break;
                                    case 1:
                                        LoadingManager.getInstance().showLoading();
                                        MoLiaoMatchRepository.getInstance()
                                                .start(1)
                                                .flatMap(
                                                        b ->
                                                                UserRepository.getInstance()
                                                                        .getUserInfoPreferLocal(
                                                                                userId))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doFinally(
                                                        () ->
                                                                LoadingManager.getInstance()
                                                                        .hideLoading())
                                                .as(
                                                        AutoDispose.autoDisposable(
                                                                AndroidLifecycleScopeProvider.from(
                                                                        this,
                                                                        Lifecycle.Event
                                                                                .ON_DESTROY)))
                                                .subscribe(
                                                        user ->
                                                                RouterUtil.getInstance()
                                                                        .toCallVoiceRoom(
                                                                                UserHomeActivity
                                                                                        .this,
                                                                                user,
                                                                                1,
                                                                                1),
                                                        com.evdarex.uikit.util.CommonUtil::toastThrowable);
                                        break;
                                    default:
                                        CommonUtil.debugThrow("Wrong user type: " + userType);
                                        break;
                                }
                            }
                        });
        mLlVoice.setOnClickListener(
                (ThrottleClickListener)
                        view -> {
                            // Taps are ignored until the voice info has loaded.
                            if (voiceIdentifyInfo == null) return;
                            voicePlay();
                        });
        // Positions 0 and 1 map to the data and dynamic fragments. getItemCount returns 1, so only
        // the data fragment at position 0 is ever created.
        mVpUser.setAdapter(
                new FragmentStateAdapter(this) {
                    @NonNull
                    @Override
                    public Fragment createFragment(int position) {
                        switch (position) {
                            case 0:
                                return UserDataFragment.newInstance(userId);
                            case 1:
                                return UserDynamicFragment.newInstance();
                            default:
                                return new Fragment();
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return 1;
                    }
                });

        mVpUser.registerOnPageChangeCallback(
                new ViewPager2.OnPageChangeCallback() {

                    @Override
                    public void onPageSelected(int position) {
                        // The selected tab gets dark text at 16sp and the other gets grey text at
                        // 12sp.
                        super.onPageSelected(position);
                        switch (position) {
                            case 1:
                                // userData
                                mTvUserData.setTextColor(
                                        ColorUtils.getColor(R.color.app_color_b1b7c8));
                                mTvUserData.setTextSize(12);
                                // userDynamic
                                mTvUserDynamic.setTextColor(
                                        ColorUtils.getColor(R.color.app_color_242a38));
                                mTvUserDynamic.setTextSize(16);
                                mVwUserData.setVisibility(View.INVISIBLE);
                                mVwUserDynamic.setVisibility(View.VISIBLE);
                                break;
                            case 0:
                                // userData
                                mTvUserData.setTextColor(
                                        ColorUtils.getColor(R.color.app_color_242a38));
                                mTvUserData.setTextSize(16);
                                // userDynamic
                                mTvUserDynamic.setTextColor(
                                        ColorUtils.getColor(R.color.app_color_b1b7c8));
                                mTvUserDynamic.setTextSize(12);
                                mVwUserData.setVisibility(View.VISIBLE);
                                mVwUserDynamic.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                });
        // initBanner must run before getUserInfo. getBannerInfo writes into mBannerAdapter, and
        // getUserInfo only calls it once the adapter exists.
        initBanner();
        getUserInfo();
        getUserType(userId);
        getUserCurrentRoomBaseInfo();
        // Starts with intimacy 0, so the buttons show the *_link2 icons until
        // getUserCallRequirement reports real values.
        VoiceAndVideoState(0D);
    }

    /**
     * Picks the call button icons and records the current intimacy in owenrNum, which both click
     * handlers compare against MaxNum. The *_link2 icons show when the threshold is unknown or not
     * reached; *_link icons show otherwise. The comparison is strict: intimacy 10.0 against MaxNum
     * 10.0 gets *_link.
     */
    private void VoiceAndVideoState(double mustLevle) {
        if (MaxNum == null || mustLevle < MaxNum) {
            Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_user_home_video_link2);
            // Width is used for both bounds, so each icon is drawn as a square at its intrinsic
            // width.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            mBtnVideo.setCompoundDrawables(null, drawable, null, null);
            Drawable drawable2 = ResourceUtils.getDrawable(R.mipmap.app_user_home_voice_link2);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumWidth());
            mBtnVoice.setCompoundDrawables(null, drawable2, null, null);
        } else {
            Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_user_home_video_link);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            mBtnVideo.setCompoundDrawables(null, drawable, null, null);
            Drawable drawable2 = ResourceUtils.getDrawable(R.mipmap.app_user_home_voice_link);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumWidth());
            mBtnVoice.setCompoundDrawables(null, drawable2, null, null);
        }
        owenrNum = mustLevle;
    }

    /**
     * Runs on every onResume, so the threshold and intimacy refresh when the user returns to this
     * page. On the own profile it returns at once, and MaxNum stays null.
     */
    private void getUserCallRequirement() {
        // 判断userId是否是自己的，是就直接return
        if (userId == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
            return;
        }
        // Both requests must succeed. If either fails, the error is toasted and MaxNum and
        // owenrNum keep their previous values.
        Single.zip(
                        MoLiaoRepository.getInstance()
                                .getUserIntimacy(Collections.singletonList(userId)),
                        MoLiaoRepository.getInstance().getUserCallRequirement(userId),
                        (bean, bean1) -> new Object[] {bean, bean1})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        os -> {
                            IntimacyBean bean = (IntimacyBean) os[0];
                            com.evdarex.datacenter.http.modules.business.moliao.im.call.beans
                                            .IntimacyBean
                                    bean1 =
                                            (com.evdarex.datacenter.http.modules.business.moliao.im
                                                            .call.beans.IntimacyBean)
                                                    os[1];
                            IntimacyBean.UserBean userBean = bean.getUsers()[0];
                            // MaxNum must be assigned before VoiceAndVideoState runs, because that
                            // method compares its argument against MaxNum.
                            MaxNum = bean1.getIntimacy();
                            VoiceAndVideoState(userBean.getIntimacy());
                        },
                        e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }

    private void getUserCurrentRoomBaseInfo() {
        VoiceRepository.getInstance()
                .getUserCurrentRoomBaseInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        optional -> {
                            if (!optional.isPresent()) {
                                // INVISIBLE keeps the room row's space in the layout.
                                mLlRooms.setVisibility(View.INVISIBLE);
                            } else {
                                mLlRooms.setVisibility(View.VISIBLE);
                                mTvFamilyName.setText(optional.get().getName());
                                if (mTvFamilyName.getLayout() != null) {
                                    mTvFamilyName.setSelected(true);
                                }
                                // The listener is replaced on each refresh, so it always enters
                                // the room from the latest result.
                                mLlRooms.setOnClickListener(
                                        v -> {
                                            EnterRoomHelper.getInstance()
                                                    .enterRoom(
                                                            optional.get().getId(),
                                                            null,
                                                            UserHomeActivity.this);
                                        });
                            }
                        },
                        e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }

    /**
     * Sends the current state: 1 when already focused asks to unfocus, 0 asks to focus. isFocus
     * flips only when the server returns true. A false result leaves the UI unchanged with no
     * message. Only a new focus shows a toast.
     */
    private void focusUser() {
        SelfRepository.getInstance()
                .focus(userId, isFocus ? 1 : 0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        b -> {
                            if (b) {
                                isFocus = !isFocus;
                                if (isFocus) {
                                    mLLFocus.setSelected(true);
                                    mTVFocus.setText(R.string.app_mine_focus_cancel);
                                    mIVAdd.setVisibility(View.GONE);
                                    Toasty.normal(this, R.string.app_mine_focus_successful).show();
                                } else {
                                    mLLFocus.setSelected(false);
                                    mTVFocus.setText(R.string.app_mine_focus_to);
                                    mIVAdd.setVisibility(View.VISIBLE);
                                }
                            }
                        },
                        e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }

    /**
     * os follows the zip order in getUserInfo: index 0 is the TUser from the server, index 1 is
     * the extend-info list. Only the first list entry is used, since one id was requested.
     */
    private void renderingView(Object[] os) {
        TUser mSelfUserInfo = (TUser) os[0];
        MoLiaoUserExtendInfoBean moLiaoUserExtendInfoBean = ((List<MoLiaoUserExtendInfoBean>) os[1]).get(0);

        // The bottom action bar is hidden on the own profile.
        long selfId = SelfRepository.getInstance().getSelfInfoFromLocal().getUserId();
        // This local shadows the userId field and holds the id from the server response.
        long userId = mSelfUserInfo.getUserId();
        if (selfId != userId) {
            mLlBottom.setVisibility(View.VISIBLE);
        } else {
            mLlBottom.setVisibility(View.GONE);
        }

        // Gender 0 and 1 get their own icon, border and colour. Any other value hides the age
        // label. Nothing here makes the label visible again on a later refresh.
        if (mSelfUserInfo.getGender() == 0) {
            Drawable nvDrawable = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            nvDrawable.setBounds(
                    0, 0, nvDrawable.getMinimumWidth(), nvDrawable.getMinimumWidth());
            mAgeTV.setCompoundDrawables(nvDrawable, null, null, null);
            mAgeTV.setBackgroundResource(R.drawable.app_stroke_ffef6643_corners_25dp);
            mAgeTV.setTextColor(ColorUtils.getColor(R.color.app_color_ef6643));
        } else if (mSelfUserInfo.getGender() == 1) {
            Drawable nanDrawable = ResourceUtils.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            nanDrawable.setBounds(
                    0, 0, nanDrawable.getMinimumWidth(), nanDrawable.getMinimumWidth());
            mAgeTV.setCompoundDrawables(nanDrawable, null, null, null);
            mAgeTV.setBackgroundResource(R.drawable.app_storke_ff3e9cff_corners_25dp);
            mAgeTV.setTextColor(ColorUtils.getColor(R.color.app_color_3e9cff));
        } else {
            mAgeTV.setVisibility(View.GONE);
        }
        // Without a birthday the age label is hidden.
        if (mSelfUserInfo.getBirthday() != null) {
            mAgeTV.setText(
                    String.format(
                            Locale.getDefault(),
                            getString(R.string.app_user_home_room_age),
                            TimeUtil.getUserAge(mSelfUserInfo.getBirthday())));
        } else {
            mAgeTV.setVisibility(View.GONE);
        }
        mIsAuthenTication.setVisibility(mSelfUserInfo.getIsCertified() ? View.VISIBLE : View.GONE);
        mTVHighQuality.setVisibility(mSelfUserInfo.getIsCharged() ? View.VISIBLE : View.GONE);
        // 判断homeid是否是本人
        if (mSelfUserInfo.getUserId()
                == Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal())
                        .getUserId()) {
            // 是本人
            if (moLiaoUserExtendInfoBean.getCity() == null) {
                mLocationTV.setText(R.string.app_user_home_room_city_no);
            } else {
                mLocationTV.setText(moLiaoUserExtendInfoBean.getCity());
            }
        } else {
            // 不是本人
            UserRepository.getInstance()
                    .getUserDistance(Collections.singletonList(mSelfUserInfo.getUserId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(
                            (DistanceBean bean2) -> {
                                mLocationTV.setVisibility(View.VISIBLE);
                                SpanUtils spanUtils = SpanUtils.with(mLocationTV);
                                String city = moLiaoUserExtendInfoBean.getCity();
                                if (!TextUtils.isEmpty(city)) {
                                    spanUtils.append(city);
                                } else {
                                    spanUtils.append(getString(R.string.app_user_home_room_city_no));
                                }
                                // Distances above 1000 are divided by 1000 and formatted into the
                                // location string. 1000 and below, including exactly 1000, show
                                // "·<1km". A null distance shows the city only.
                                if (bean2.getUsers()[0].getDistance() != null) {
                                    String dstStr =
                                            bean2.getUsers()[0].getDistance() > 1000
                                                    ? String.format(
                                                            Locale.getDefault(),
                                                            getString(
                                                                    R.string
                                                                            .app_user_home_room_location),
                                                            bean2.getUsers()[0].getDistance()
                                                                    / 1000)
                                                    : "·<1km";
                                    spanUtils.append(dstStr);
                                }
                                spanUtils.create();
                            },
                            e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
        }
        mTvNickname.setText(mSelfUserInfo.getNickName());
        mTopNicknameTV.setText(mSelfUserInfo.getNickName());
        // Shows chatNo, or the numeric user id when chatNo is null or empty.
        mTvId.setText(
                String.format(
                        Locale.getDefault(),
                        getString(R.string.app_mine_mo_liao_id),
                        TextUtils.isEmpty(mSelfUserInfo.getChatNo())
                                ? String.valueOf(mSelfUserInfo.getUserId())
                                : mSelfUserInfo.getChatNo()));
        ImageUtil.getInstance()
                .loadImageLocal(
                        this,
                        NumToNumImageUtile.getInstance()
                                .getCharmLevelIcon(mSelfUserInfo.getCharmLvl()),
                        mIvCharmcLevel);
        ImageUtil.getInstance()
                .loadImageLocal(
                        this,
                        NumToNumImageUtile.getInstance().getWealthLevelIcon(mSelfUserInfo.getLevel()),
                        mIvWealthLevel);
    }

    /**
     * The portrait is always the first slide, followed by the uploaded photos, so an empty photo
     * list still gives one slide. Both requests must succeed, otherwise the banner keeps its
     * previous data.
     */
    private void getBannerInfo() {
        Single.zip(
                        UserRepository.getInstance().userPhotoList(userId),
                        UserRepository.getInstance().getUserInfoFromServer(userId),
                        (bean, user) -> new Object[] {bean, user})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        os -> {
                            List<ListBean.PhotoBean> arrayList = new ArrayList<>();
                            ListBean.PhotoBean photoBean1 = new ListBean.PhotoBean();
                            photoBean1.setUrl(((TUser) os[1]).getPortrait());
                            arrayList.add(photoBean1);
                            arrayList.addAll(
                                    Arrays.asList(((ListBean) os[0]).getPhotos()));
                            mBannerAdapter.setDatas(arrayList);
                        },
                        e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }

    private void initBanner() {
        // Indicator dots are half-transparent white, with opaque white for the current slide.
        mPicBn.addBannerLifecycleObserver(this)
                .setOrientation(Banner.HORIZONTAL)
                .setIndicator(new CircleIndicator(this))
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicatorMargins(
                        new IndicatorConfig.Margins(0, 0, 0, SizeUtils.dp2px(28)))
                .setIndicatorWidth(SizeUtils.dp2px(4), SizeUtils.dp2px(4));
        mBannerAdapter =
                new MyBannerImageAdapter<ListBean.PhotoBean>(new ArrayList<>()) {
                    @Override
                    public void onBindView(
                            BannerImageHolder holder,
                            ListBean.PhotoBean data,
                            int position,
                            int size) {
                        // Images are requested at 375×306dp, with the default banner image as
                        // placeholder.
                        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageUtil.getInstance()
                                .loadImage(
                                        UserHomeActivity.this,
                                        data.getUrl(),
                                        holder.imageView,
                                        R.mipmap.app_banner_moren,
                                        SizeUtils.dp2px(375),
                                        SizeUtils.dp2px(306));
                    }
                };
        // Taps on a slide with an empty URL are ignored. Otherwise every slide opens in a
        // full-screen preview starting at the tapped one. The preview list is built in banner
        // order, so position indexes it directly.
        mBannerAdapter.setOnBannerListener(
                (data, position) -> {
                    if (!TextUtils.isEmpty(data.getUrl())) {

                        List<LocalMedia> imageList = new ArrayList<>();
                        List<ListBean.PhotoBean> datas = mBannerAdapter.getDatas();
                        if (datas.size() > 0) {
                            for (int i = 0; i < datas.size(); i++) {
                                LocalMedia image = new LocalMedia();
                                // Sizes 0, 0 are passed for the full image URL, the same value
                                // used for both path and compress path.
                                image.setPath(
                                        ImageUtil.getInstance()
                                                .buildImageFullUrl(datas.get(i).getUrl(), 0, 0));
                                image.setCompressPath(
                                        ImageUtil.getInstance()
                                                .buildImageFullUrl(datas.get(i).getUrl(), 0, 0));
                                image.setCompressed(true);
                                image.setId(datas.get(i).getId());
                                imageList.add(image);
                            }
                            PictureSelector.create(this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(datas.size())
                                    .minSelectNum(1)
                                    .isCamera(false)
                                    .setRequestedOrientation(
                                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .isNotPreviewDownload(true)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(position, imageList);
                        }
                    }
                });
        mPicBn.setAdapter(mBannerAdapter, true);
        getBannerInfo();
    }

    /**
     * Reloads the voice intro, the focus state (others only), the profile and the banner. It is
     * also called after a successful edit, so each step must tolerate running again.
     */
    private void getUserInfo() {
        getVoiceIdentifyInfo();
        SelfRepository.getInstance()
                .getSelfUserInfoPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        selfuser -> {
                            // On the own profile only the edit button is shown. Other profiles
                            // load the focus state and show the more menu and the focus button.
                            if (selfuser.getUserId() == userId) {
                                mIBTNEditInfo.setVisibility(View.VISIBLE);
                            } else {

                                SelfRepository.getInstance()
                                        .isFocus(Collections.singletonList(userId))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(
                                                AutoDispose.autoDisposable(
                                                        AndroidLifecycleScopeProvider.from(this)))
                                        .subscribe(
                                                bean -> {
                                                    // One id was requested, so the first entry is this
                                                    // user.
                                                    isFocus = bean.getFocuses()[0].getIsFocus();
                                                    if (isFocus) {
                                                        mTVFocus.setText(
                                                                R.string.app_mine_focus_cancel);
                                                        mLLFocus.setSelected(true);
                                                        mIVAdd.setVisibility(View.GONE);
                                                    } else {
                                                        mTVFocus.setText(R.string.app_mine_focus_to);
                                                        mLLFocus.setSelected(false);
                                                        mIVAdd.setVisibility(View.VISIBLE);
                                                    }
                                                },
                                                e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
                                mIvMore.setVisibility(View.VISIBLE);
                                mLLFocus.setVisibility(View.VISIBLE);
                            }
                        },
                        e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));

        // The zip order fixes the indices renderingView reads: user first, extend list second.
        Single.zip(
                        UserRepository.getInstance().getUserInfoFromServer(userId),
                        MoLiaoRepository.getInstance()
                                .getUserExtend(Collections.singletonList(userId)),
                        (user, list) -> new Object[] {user, list})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::renderingView, e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
        if (mBannerAdapter != null) {
            getBannerInfo();
        }
    }

    private void getVoiceIdentifyInfo() {
        VoiceRepository.getInstance()
                .getVoiceIdentifyInfo(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        bean -> {
                            // One id was requested, so the first entry is this user's voice info.
                            voiceIdentifyInfo = Arrays.asList(bean.getUsers()).get(0);
                            if (!StringUtils.isEmpty(voiceIdentifyInfo.getUrl())) {
                                mTVVoiceDuration.setText(
                                        String.format(
                                                Locale.getDefault(),
                                                "%d″",
                                                voiceIdentifyInfo.getDuration() / 1000));
                                mLlVoice.setVisibility(View.VISIBLE);
                                // Auto-plays only on other people's profiles, not your own.
                                if (userId
                                        != SelfRepository.getInstance()
                                                .getSelfUserInfoFromLocal()
                                                .getUserId()) {
                                    voicePlay();
                                }
                            } else {
                                mLlVoice.setVisibility(View.GONE);
                            }
                        },
                        e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }

    private void getUserType(long userId) {
        MoLiaoRepository.getInstance()
                .getUserType(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(
                        AutoDispose.autoDisposable(
                                AndroidLifecycleScopeProvider.from(
                                        this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        userTypeBean -> {
                            // Until this arrives, userType is null and both call buttons ignore
                            // taps. Values other than 0 and 1 reach debugThrow when tapped.
                            userType = userTypeBean.getUsers()[0].getType();
                        },
                        e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(UserHomeActivity.this, e));
    }

    /**
     * Creates the player lazily on the first play and reuses it until onStop releases it. Callers
     * must ensure voiceIdentifyInfo is non-null; the click guard and the load callback both do.
     * prepare() is synchronous and runs on the main thread. An IOException is toasted and the
     * player is released without playing.
     */
    private void voicePlay() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            String url = voiceIdentifyInfo.getUrl();
            String url1 =
                    CommonUtil.buildUrl(
                            Objects.requireNonNull(
                                            CommonRepository.getInstance()
                                                    .getApiConfigFromLocal())
                                    .getFileServerUrl(),
                            url);
            try {
                mediaPlayer.setDataSource(url1);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e);
                return;
            }
            // Returning false means MediaPlayer then calls the completion listener, so an error
            // also resets the icon to the stopped image.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            mediaPlayer.setOnCompletionListener(
                    mp ->
                            mIVVoiceIdentify.setImageResource(
                                    R.mipmap.app_user_home_voice_identify_stop));
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mIVVoiceIdentify.setImageResource(R.mipmap.app_user_home_voice_identify_stop);
        } else {
            // Playback always restarts from 0, so a pause then tap replays from the beginning
            // instead of resuming.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            mIVVoiceIdentify.setImageResource(R.mipmap.app_user_home_voice_identify_start);
        }
    }

    private void showMorePop(View view) {
        ReportSharePopup reportSharePopup = new ReportSharePopup(this);
        reportSharePopup.setListener(
                new ReportSharePopup.ReportShareListener() {
                    @Override
                    public void clickReportItem() {
                        reportSharePopup.dismiss();
                        RouterUtil.getInstance().toReport(UserHomeActivity.this, userId);
                    }

                    @Override
                    public void clickShareItem() {
                        // The share popup opens before this popup is dismissed.
                        UserHomeActivity.this.share();
                        reportSharePopup.dismiss();
                    }
                });
        reportSharePopup.showPopupWindow(view);
    }

    /**
     * Each share target is silent on success and toasts the failure message through the
     * application context, so it still works if this activity is gone.
     */
    private void share() {
        SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setListener(
                new SharePopupWindow.SharePopupListener() {
                    @Override
                    public void wxFriendItem() {
                        ShareUtil.shareApp2WeChatSession(
                                new Third.ShareListener() {
                                    @Override
                                    public void onSuccess() {}

                                    @Override
                                    public void onFailed(int code, String message) {
                                        Toasty.normal(Utils.getApp(), message).show();
                                    }
                                });
                    }

                    @Override
                    public void wxCircleItem() {
                        ShareUtil.shareApp2WeChatTimeLine(
                                new Third.ShareListener() {
                                    @Override
                                    public void onSuccess() {}

                                    @Override
                                    public void onFailed(int code, String message) {
                                        Toasty.normal(Utils.getApp(), message).show();
                                    }
                                });
                    }

                    @Override
                    public void qqFriendItem() {
                        ShareUtil.shareApp2QQ(
                                new Third.ShareListener() {
                                    @Override
                                    public void onSuccess() {}

                                    @Override
                                    public void onFailed(int code, String message) {
                                        Toasty.normal(Utils.getApp(), message).show();
                                    }
                                });
                    }

                    @Override
                    public void qqZoneItem() {
                        ShareUtil.shareApp2QZone(
                                new Third.ShareListener() {
                                    @Override
                                    public void onSuccess() {}

                                    @Override
                                    public void onFailed(int code, String message) {
                                        Toasty.normal(Utils.getApp(), message).show();
                                    }
                                });
                    }
                });
        sharePopupWindow.showPopupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserCallRequirement();
    }

    @Override
    protected void onStop() {
        // Besides the release below, the playing icon is reset so the page does not show a stale
        // state when reopened.
        super.onStop();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mIVVoiceIdentify.setImageResource(R.mipmap.app_user_home_voice_identify_stop);
            }
            // The player is recreated on next playback, so free this one
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private void showRechargeDialog() {
        Fragment fragment =
                getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE);
        // Skipping when a dialog with this tag exists prevents stacking. showNow commits
        // immediately, so a second quick call finds the first.
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                            true,
                            getString(R.string.app_room_please_recharge),
                            getString(R.string.app_room_please_recharge_context),
                            getString(R.string.app_room_please_recharge_confirm),
                            null,
                            null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_RECHARGE);
        }
    }

    private void showFocusDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FOCUS);
        // Same duplicate check as the recharge dialog. Its confirm click goes to focusUser.
        if (fragment == null) {
            CommonWhiteDialogFragment.newInstance(
                            true,
                            getString(R.string.app_room_please_recharge),
                            getString(R.string.app_mine_focus_no),
                            null,
                            null,
                            null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_FOCUS);
        }
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        // Routes by the tag the dialog was shown with; any unknown tag throws Error.
        String tag = fragment.getTag();
        if (FRAGMENT_TAG_RECHARGE.equals(tag)) {
            RouterUtil.getInstance().toMineRecharge(this);
        } else if (FRAGMENT_TAG_FOCUS.equals(tag)) {
            focusUser();
        } else {
            throw new Error("Wrong common white dialog tag: " + tag);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. The edit result reloads both the profile and the current
        // room.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case USER_EDIT:
                if (data.getBooleanExtra(USEREDIT, false)) {
                    getUserInfo();
                    getUserCurrentRoomBaseInfo();
                }
                break;
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {}
}

package com.evdarex.sliao.ui.main;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.event.ClubApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FansNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FocusNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SingleChatNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomJoinedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomJoinBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.HomeFragment;
import com.evdarex.sliao.ui.home.widget.RegisterRewardDialog;
import com.evdarex.sliao.ui.main.widget.MainFloatingButton;
import com.evdarex.sliao.ui.match.dialog.MatchServerRuleDialog;
import com.evdarex.sliao.ui.match.dialog.MatchServerStartDialog;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.message.home.widget.conversationlist.ConversationManager;
import com.evdarex.sliao.ui.mine.MineFragment;
import com.evdarex.sliao.ui.party.PartyFragment;
import com.evdarex.sliao.ui.party.RoomChatFragment;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.FirstRechargeGiftBagDialog;
import com.evdarex.sliao.ui.widget.TodayUserRecommendDialog;
import com.evdarex.sliao.ui.widget.UserSignInDialog;
import com.evdarex.sliao.ui.widget.VoicePromptDialog;
import com.evdarex.sliao.ui.widget.YouthModeDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.CommonUtil;
import com.evdarex.uikit.util.SizeUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends BaseActivity
        implements RoomChatFragment.HomeFragmentListener,
        YouthModeDialog.YouthModeDialogListener,
        MatchServerStartDialog.MatchServerStartDialogListener,
        VoicePromptDialog.VoicePromptDialogListener,
        CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener,
        UserSignInDialog.UserSignInDialogListener,
        TodayUserRecommendDialog.TodayUserRecommendDialogListener {

    private static final String ARG_SHOW_TEEN = "show_teen";
    private static final String FRAGMENT_TAG_PREFIX = MainActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_TEEN = FRAGMENT_TAG_PREFIX + "teen";
    private static final String FRAGMENT_TAG_MATCH_SERVER_START = FRAGMENT_TAG_PREFIX + "match_server_start";
    private static final String FRAGMENT_TAG_MATCH_SERVER_RULE = FRAGMENT_TAG_PREFIX + "match_server_rule";
    private static final String FRAGMENT_TAG_VOICE_PROMPT = FRAGMENT_TAG_PREFIX + "voice_prompt";
    private static final String FRAGMENT_TAG_CLOSE_ROOM = FRAGMENT_TAG_PREFIX + "close_room";
    private static final String FRAGMENT_TAG_REGISTER_REWARD = FRAGMENT_TAG_PREFIX + "register_reward";
    private static final String FRAGMENT_TAG_SIGN_IN = FRAGMENT_TAG_PREFIX + "sign_in";
    private static final String FRAGMENT_TAG_TODAY_USER_RECOMMEND = FRAGMENT_TAG_PREFIX + "today_user_recommend";
    private static final String FRAGMENT_TAG_FIRST_RECHARGE_GIFT_BAG = FRAGMENT_TAG_PREFIX + "first_recharge_bag";

    public static final int ACTIVITY_USER_SCREEN = 100;

    private boolean mShowTeen;
    private ConversationManager.ConversationManagerListener mConversationListener = conversations -> updateMessageUnreadPot();

    private ViewPager2 mainVP;

    private ConstraintLayout homeCL;
    private ConstraintLayout partyCL;
    private ConstraintLayout messageCL;
    private ConstraintLayout mineCL;

    private GifImageView homeGifIV;
    private ImageView homeIV;
    private TextView homeTV;

    private GifImageView partyGifIV;
    private ImageView partyIV;
    private TextView partyTV;

    private GifImageView messageGifIV;
    private ImageView messageIV;
    private TextView messageTV;
    private View messageNumVW;

    private GifImageView mineGifIV;
    private ImageView mineIV;
    private TextView mineTV;

    private GifDrawable mHomeGifDrawable;
    private GifDrawable mPartyGifDrawable;
    private GifDrawable mMessageGifDrawable;
    private GifDrawable mMineGifDrawable;

    private MainFloatingButton mainFB;

    public static Bundle createBundle(boolean showTeen) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_SHOW_TEEN, showTeen);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_main;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        mShowTeen = getIntent().getExtras().getBoolean(ARG_SHOW_TEEN);
    }



    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mainVP = findViewById(R.id.vp_main);
        homeCL = findViewById(R.id.cl_home);
        partyCL = findViewById(R.id.cl_party);
        messageCL = findViewById(R.id.cl_message);
        mineCL = findViewById(R.id.cl_mine);
        homeGifIV = homeCL.findViewById(R.id.iv_home_gif);
        homeIV = homeCL.findViewById(R.id.iv_home);
        homeTV = homeCL.findViewById(R.id.tv_home);
        partyGifIV = partyCL.findViewById(R.id.iv_party_gif);
        partyIV = partyCL.findViewById(R.id.iv_party);
        partyTV = partyCL.findViewById(R.id.tv_party);
        messageGifIV = messageCL.findViewById(R.id.iv_message_gif);
        messageIV = messageCL.findViewById(R.id.iv_message);
        messageTV = messageCL.findViewById(R.id.tv_message);
        messageNumVW = messageCL.findViewById(R.id.vw_message_num);
        mineGifIV = mineCL.findViewById(R.id.iv_mine_gif);
        mineIV = findViewById(R.id.iv_mine);
        mineTV = findViewById(R.id.tv_mine);
        mainFB = findViewById(R.id.fb_main);
        mHomeGifDrawable = ((GifDrawable) homeGifIV.getDrawable());
        if (mHomeGifDrawable != null) {
            mHomeGifDrawable.setLoopCount(1);
        }
        mPartyGifDrawable = ((GifDrawable) partyGifIV.getDrawable());
        if (mPartyGifDrawable != null) {
            mPartyGifDrawable.setLoopCount(1);
        }
        mMessageGifDrawable = ((GifDrawable) messageGifIV.getDrawable());
        if (mMessageGifDrawable != null) {
            mMessageGifDrawable.setLoopCount(1);
        }
        mMineGifDrawable = ((GifDrawable) mineGifIV.getDrawable());
        if (mMineGifDrawable != null) {
            mMineGifDrawable.setLoopCount(1);
        }

        homeCL.setOnClickListener(view -> mainVP.setCurrentItem(0, false));
        partyCL.setOnClickListener(view -> mainVP.setCurrentItem(1, false));
        messageCL.setOnClickListener(view -> mainVP.setCurrentItem(2, false));
        mineCL.setOnClickListener(view -> mainVP.setCurrentItem(3, false));

        {
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) mainFB.getLayoutParams());
            layoutParams.leftMargin = ScreenUtils.getScreenWidth() - (int) (SizeUtils.dp2px(123));
            layoutParams.topMargin = ScreenUtils.getScreenHeight() - (int) (SizeUtils.dp2px(92));
            mainFB.setLayoutParams(layoutParams);
        }
        mainFB.setMoveArea(new RectF(
                0,
                ImmersionBar.getStatusBarHeight(this),
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight() - (int) SizeUtils.dp2px(54)
        ));
        VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (room == null) {
            mainFB.setVisibility(View.INVISIBLE);
        }else {
            mainFB.setVisibility(View.VISIBLE);
            updateMainFloatingButton(room);
        }
        mainFB.setEventListener(new MainFloatingButton.MainFloatingButtonListener() {
            @Override
            public void onCloseClicked() {
                showCloseRoomDialog();
            }

            @Override
            public void onAvatarClicked() {
                VoiceRoomDetailBean room = VoiceRoomRepository.getInstance().getCurrentRoom();
                if (room == null) {
                    return;
                }
                RouterUtil.getInstance().toRoom(MainActivity.this, new VoiceRoomJoinBean(room, false, VoiceRoomGameSingRepository.getInstance().getDetail()));
            }
        });

        mainVP.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                switch (position) {
                    case 0:
                        return HomeFragment.newInstance();
                    case 1:
                        return PartyFragment.newInstance();
                    case 2:
                        return MessageFragment.newInstance();
                    case 3:
                        return MineFragment.newInstance();
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        mainVP.setOffscreenPageLimit(2);
        mainVP.setUserInputEnabled(false);
        mainVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            private TextView lastSelectedTV;

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                if (lastSelectedTV != null) {
                    lastSelectedTV.setSelected(false);
                    lastSelectedTV.getPaint().setFakeBoldText(false);
                }
                lastSelectedTV = null;

                switch (position) {
                    case 0: {
                        homeTV.setSelected(true);
                        homeTV.getPaint().setFakeBoldText(true);
                        lastSelectedTV = homeTV;
                        if (mHomeGifDrawable != null) {
                            mHomeGifDrawable.reset();
                        }
                        if (mPartyGifDrawable != null) {
                            mPartyGifDrawable.stop();
                        }
                        if (mMessageGifDrawable != null) {
                            mMessageGifDrawable.stop();
                        }
                        if (mMineGifDrawable != null) {
                            mMineGifDrawable.stop();
                        }

                        homeGifIV.setVisibility(View.VISIBLE);
                        partyGifIV.setVisibility(View.GONE);
                        messageGifIV.setVisibility(View.GONE);
                        mineGifIV.setVisibility(View.GONE);

                        homeIV.setVisibility(View.GONE);
                        partyIV.setVisibility(View.VISIBLE);
                        messageIV.setVisibility(View.VISIBLE);
                        mineIV.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 1: {
                        partyTV.setSelected(true);
                        partyTV.getPaint().setFakeBoldText(true);
                        lastSelectedTV = partyTV;
                        if (mHomeGifDrawable != null) {
                            mHomeGifDrawable.stop();
                        }
                        if (mPartyGifDrawable != null) {
                            mPartyGifDrawable.reset();
                        }
                        if (mMessageGifDrawable != null) {
                            mMessageGifDrawable.stop();
                        }
                        if (mMineGifDrawable != null) {
                            mMineGifDrawable.stop();
                        }

                        homeGifIV.setVisibility(View.GONE);
                        partyGifIV.setVisibility(View.VISIBLE);
                        messageGifIV.setVisibility(View.GONE);
                        mineGifIV.setVisibility(View.GONE);

                        homeIV.setVisibility(View.VISIBLE);
                        partyIV.setVisibility(View.GONE);
                        messageIV.setVisibility(View.VISIBLE);
                        mineIV.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 2: {
                        messageTV.setSelected(true);
                        messageTV.getPaint().setFakeBoldText(true);
                        lastSelectedTV = messageTV;
                        if (mHomeGifDrawable != null) {
                            mHomeGifDrawable.stop();
                        }
                        if (mPartyGifDrawable != null) {
                            mPartyGifDrawable.stop();
                        }
                        if (mMessageGifDrawable != null) {
                            mMessageGifDrawable.reset();
                        }
                        if (mMineGifDrawable != null) {
                            mMineGifDrawable.stop();
                        }

                        homeGifIV.setVisibility(View.GONE);
                        partyGifIV.setVisibility(View.GONE);
                        messageGifIV.setVisibility(View.VISIBLE);
                        mineGifIV.setVisibility(View.GONE);

                        homeIV.setVisibility(View.VISIBLE);
                        partyIV.setVisibility(View.VISIBLE);
                        messageIV.setVisibility(View.GONE);
                        mineIV.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 3: {
                        mineTV.setSelected(true);
                        mineTV.getPaint().setFakeBoldText(true);
                        lastSelectedTV = mineTV;
                        if (mHomeGifDrawable != null) {
                            mHomeGifDrawable.stop();
                        }
                        if (mPartyGifDrawable != null) {
                            mPartyGifDrawable.stop();
                        }
                        if (mMessageGifDrawable != null) {
                            mMessageGifDrawable.stop();
                        }
                        if (mMineGifDrawable != null) {
                            mMineGifDrawable.reset();
                        }

                        homeGifIV.setVisibility(View.GONE);
                        partyGifIV.setVisibility(View.GONE);
                        messageGifIV.setVisibility(View.GONE);
                        mineGifIV.setVisibility(View.VISIBLE);

                        homeIV.setVisibility(View.VISIBLE);
                        partyIV.setVisibility(View.VISIBLE);
                        messageIV.setVisibility(View.VISIBLE);
                        mineIV.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        });
        updateMessageUnreadPot();

        SelfRepository.getInstance().startCollectLocation();
        NotifyRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
        ConversationManager.getInstance().addListener(mConversationListener);

        if (mShowTeen) {
            showTeenDialog();
        } else {
            showSignIn();
        }

    }

    public void setMainVP(int position) {
        mainVP.setCurrentItem(position, false);
    }

    private long mTime = 0;

    @Override
    public void onBackPressed() {
        long mNowTime = System.currentTimeMillis();//获取第一次按键时间
        long diff = mNowTime - mTime;
        if (diff > 2000) {//比较两次按键时间差
            mTime = mNowTime;
            Toasty.normal(this, "再点一次退出应用").show();
        } else {
            ActivityUtils.startHomeActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof HomeFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }

    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        NotifyRepository.getInstance().getEventBus().unregister(this);
        VoiceRoomRepository.getInstance().getEventBus().unregister(this);
        ConversationManager.getInstance().removeListener(mConversationListener);
    }

    private void showRegister() {
        VoiceRepository.getInstance().getRegisterInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(registerInfoBean -> {
                    if (registerInfoBean.getState() == 1) {
                        showRegisterRewardDialog(registerInfoBean.getImg());
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    private void showSignIn() {
        SelfRepository.getInstance().getSignInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(signInfoBean -> {
                    if (signInfoBean.getIsFuncOpen() && signInfoBean.getSignCount() < 7
                            && !signInfoBean.isTodaySigned()) {
                        showUserSignInDialog();
                    } else {
                        showTodayUserRecommendDialog();
                    }
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                    showTodayUserRecommendDialog();
                });
    }

    /*
     *   首充信息查询
     * */
    private void firstChargeInfo() {
        MoLiaoRepository.getInstance().firstChargeInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(firstChargeInfoBean -> {
                    if (firstChargeInfoBean.getState() == 1) {
                        showFirstRechargeGiftBagDialog(firstChargeInfoBean.getRatio());
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    private void updateMessageUnreadPot() {
        int singleNewMessage = 0;
        if (NotifyRepository.getInstance().isSingleChatNotifyOpen()) {
            singleNewMessage = ConversationManager.getInstance().getTotalUnread();
        }
        List<Single<Integer>> list = new ArrayList<>();
        if (NotifyRepository.getInstance().isSystemNotifyOpen()) {
            list.add(NotifyRepository.getInstance().getSystemNoticeUnreadNum());
        }
        if (NotifyRepository.getInstance().isFocusNotifyOpen()) {
            list.add(NotifyRepository.getInstance().getFansNoticeUnreadNum());
        }
        if (list.size() == 0) {
            messageNumVW.setVisibility(singleNewMessage > 0 ? View.VISIBLE : View.GONE);
            return;
        }
        int finalSingleNewMessage = singleNewMessage;
        Single.zip(list, objects -> {
            int count = finalSingleNewMessage;
            for (Object object : objects) {
                count += (int) object;
            }
            return count;
        })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(n -> messageNumVW.setVisibility(n > 0 ? View.VISIBLE : View.GONE),
                        e -> CommonUtil.toastThrowable(this, e));
    }

    private void updateMainFloatingButton(VoiceRoomDetailBean room) {
        mainFB.setParams(
                String.format(Locale.getDefault(), getString(R.string.app_mine_id), TextUtils.isEmpty(room.getRoom().getLuckyNo()) ? String.valueOf(room.getRoom().getId()) : room.getRoom().getLuckyNo()),
                room.getRoom().getCover(),
                room.getRoom().getName()
        );
    }

    protected void showCloseRoomDialog() {
        CommonWhiteDialogFragment fragment = (CommonWhiteDialogFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CLOSE_ROOM);
        if (fragment == null) {
            CommonWhiteDialogFragment
                    .newInstance(
                            true,
                            getString(R.string.app_room_please_recharge),
                            getString(R.string.app_main_exit_room),
                            null,
                            null,
                            null)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CLOSE_ROOM);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        VoiceRoomRepository.getInstance().leaveRoom(0)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> CommonUtil.toastThrowable(this, e));
    }

    @Override
    public void homeFragmentMatchServerStart() {
        VoiceRepository.getInstance()
                .getVoiceIdentifyInfo(Collections.singletonList(Objects.requireNonNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> {
                    if (data.getUsers()[0].getUrl() == null) {
                        showVoicePromptDialog();
                    } else {
                        showMatchServerStartDialog();
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    @Override
    public void homeFragmentMatchServerCancel() {
        showMatchServerStartDialog();
    }

    private void showTeenDialog() {
        YouthModeDialog fragment = (YouthModeDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TEEN);
        if (fragment == null) {
            YouthModeDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_TEEN);
        }
    }

    private void hideTeenDialog() {
        YouthModeDialog fragment = (YouthModeDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TEEN);
        if (fragment != null) {
            fragment.dismiss();

            showSignIn();
        }
    }

    @Override
    public void youthModeDialogOpen() {
        hideTeenDialog();
        RouterUtil.getInstance().toTeenSetPassword(this);
    }

    @Override
    public void youthModeDialogClose() {
        hideTeenDialog();
    }

    private void showMatchServerStartDialog() {
        MatchServerStartDialog fragment = (MatchServerStartDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MATCH_SERVER_START);
        if (fragment == null) {
            MatchServerStartDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MATCH_SERVER_START);
        }
    }

    @Override
    public void matchServerStartDialogRule() {
        showMatchServerRuleDialog();
    }

    private void showMatchServerRuleDialog() {
        MatchServerRuleDialog fragment = (MatchServerRuleDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MATCH_SERVER_RULE);
        if (fragment == null) {
            MatchServerRuleDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_MATCH_SERVER_RULE);
        }
    }

    private void showVoicePromptDialog() {
        VoicePromptDialog fragment = (VoicePromptDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_VOICE_PROMPT);
        if (fragment == null) {
            VoicePromptDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_VOICE_PROMPT);
        }
    }

    private void hideVoicePromptDialog() {
        VoicePromptDialog fragment = (VoicePromptDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_VOICE_PROMPT);
        if (fragment != null) {
            fragment.dismiss();

            if (mShowTeen) {
                showTeenDialog();
            }
        }
    }

    @Override
    public void voicePromptDialogCancel() {
        hideVoicePromptDialog();
    }

    @Override
    public void voicePromptDialogConfirm() {
        hideVoicePromptDialog();
        RouterUtil.getInstance().toVoiceIdentify(this);
    }

    private void showRegisterRewardDialog(String imgUrl) {
        RegisterRewardDialog fragment = (RegisterRewardDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_REGISTER_REWARD);
        if (fragment == null) {
            RegisterRewardDialog.newInstance(imgUrl)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_REGISTER_REWARD);
        }
    }


    private void showTodayUserRecommendDialog() {
        if (!MoLiaoRepository.getInstance().shouldShowFateUsers()) {
            firstChargeInfo();
            return;
        }

        TodayUserRecommendDialog fragment = (TodayUserRecommendDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_TODAY_USER_RECOMMEND);
        if (fragment == null) {
            TodayUserRecommendDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_TODAY_USER_RECOMMEND);
        }
    }

    @Override
    public void todayUserRecommendDialogClose() {
        firstChargeInfo();
    }

    private void showFirstRechargeGiftBagDialog(Double ratio) {
        FirstRechargeGiftBagDialog fragment = (FirstRechargeGiftBagDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_FIRST_RECHARGE_GIFT_BAG);
        if (fragment == null) {
            FirstRechargeGiftBagDialog.newInstance(ratio).showNow(getSupportFragmentManager(), FRAGMENT_TAG_FIRST_RECHARGE_GIFT_BAG);
        }
    }


    private void showUserSignInDialog() {
        UserSignInDialog fragment = (UserSignInDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_SIGN_IN);
        if (fragment == null) {
            UserSignInDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_SIGN_IN);
        }
    }

    @Override
    public void userSignInDialogClose() {
        showTodayUserRecommendDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
        updateMessageUnreadPot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansNotifyUnreadNumChanged(FansNotifyUnreadNumChangedEvent event) {
        updateMessageUnreadPot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusNotifyOpenChanged(FocusNotifyOpenChangedEvent event) {
        updateMessageUnreadPot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSingleChatNotifyOpenChanged(SingleChatNotifyOpenChangedEvent event) {
        updateMessageUnreadPot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyOpenChanged(SystemNotifyOpenChangedEvent event) {
        updateMessageUnreadPot();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomJoined(VoiceRoomJoinedEvent event) {
        mainFB.setVisibility(View.VISIBLE);
        updateMainFloatingButton(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomLeaved(VoiceRoomLeavedEvent event) {
        mainFB.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubApplyUnreadNumChanged(ClubApplyUnreadNumChangedEvent event) {

    }

}

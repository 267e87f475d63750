package com.evdarex.sliao.ui.room.games.eggs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.evdarex.sliao.ui.widget.CommonWhiteDialogFragment;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.util.EnterRoomHelper;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.ToastViewModelActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Egg-smashing screen: one pager page per hammer type, smash buttons for 1, 10 or 100 hammers, and
 * dialogs for results, records, rank, rules and buying hammers.
 */
public class RoomGoldenEggActivity extends ToastViewModelActivity<RoomEggViewModel> implements CommonWhiteDialogFragment.CommonWhiteDialogFragmentListener, RoomGoldenEggsBuyHammerDialog.RoomGoldenEggsBuyHammerDialogListener {
    /**
     * Prefixed with the class name so these tags cannot collide with other fragments in the same
     * manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = RoomGoldenEggActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_EGG_CRASH_RESULT = FRAGMENT_TAG_PREFIX + "egg_today_crash_result";
    private static final String FRAGMENT_TAG_EGG_EXPLAIN = FRAGMENT_TAG_PREFIX + "egg_explain";
    private static final String FRAGMENT_TAG_EGG_REWARD_RECORD = FRAGMENT_TAG_PREFIX + "egg_reward_record";
    private static final String FRAGMENT_TAG_EGG_TODAY_RANK = FRAGMENT_TAG_PREFIX + "egg_today_rank";
    private static final String FRAGMENT_TAG_RECHARGE = FRAGMENT_TAG_PREFIX + "recharge";
    private static final String FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER = FRAGMENT_TAG_PREFIX + "egg_not_enough_hammer";
    private static final String FRAGMENT_TAG_EGG_BUY_HAMMER = FRAGMENT_TAG_PREFIX + "egg_buy_hammer";
    private static final String IS_SHOW_NOTICE = "is_show_notice";

    private ImageView returnIV;
    private SystemAnnouncementView noticeSACV;
    private AnnouncementView noticeACV;
    private ImageView hammerIconIV;
    private TextView hammerNumTV;
    private LinearLayout addHammerLL;
    private TextView balanceTV;
    private ImageView exchangeIV;
    private Button eggsExplainBTN;
    private Button eggsRecordBTN;
    private Button eggsTodayRankBTN;
    private Button eggsRewardBTN;
    private Button goldenHammerBTN;
    private Button silverHammerBTN;
    private Button copperHammerBTN;
    private Button onceBTN;
    private Button tenBTN;
    private Button hundredBTN;
    private ViewPager2 eggVP;
    private Button skipBTN;

    private boolean isShowNotice;

    private GiftSaleInfoBean giftSaleInfoBean;

    private ConstraintLayout crashEggCL;

    //动画资源
    private final String[] mSVGAAssets = new String[]{
            "app/voice/animations/room_svga_egg0.svga",
            "app/voice/animations/room_svga_egg1.svga",
            "app/voice/animations/room_svga_egg2.svga"};
    /**
     * True while no play is running or after one was interrupted. onFinished reports to the view
     * model only when it is false.
     */
    private boolean mIsSmashSVGACanceled = false;
    private AnimatorSet mAnimatorSet;

    // eggAdapter
    private BaseQuickAdapter<String, BaseViewHolder> mEggAdapter;

    /**
     * Builds the launch extras. isShowNotice controls whether the two announcement views run while
     * this screen is resumed.
     */
    public static Bundle createBundle(boolean isShowNotice) {
        Bundle args = new Bundle();
        args.putBoolean(IS_SHOW_NOTICE, isShowNotice);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_room_golden_egg;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The launching intent must carry the extras built by createBundle. getExtras is
        // dereferenced directly.
        isShowNotice = getIntent().getExtras().getBoolean(IS_SHOW_NOTICE);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        returnIV = findViewById(R.id.iv_return);
        hammerIconIV = findViewById(R.id.iv_hammer_icon);
        hammerNumTV = findViewById(R.id.tv_hammer_num);
        addHammerLL = findViewById(R.id.ll_add_hammer);
        balanceTV = findViewById(R.id.tv_balance);
        exchangeIV = findViewById(R.id.iv_exchange);
        eggsExplainBTN = findViewById(R.id.btn_eggs_explain);
        eggsRecordBTN = findViewById(R.id.btn_eggs_record);
        eggsTodayRankBTN = findViewById(R.id.btn_eggs_today_rank);
        eggsRewardBTN = findViewById(R.id.btn_eggs_reward);
        goldenHammerBTN = findViewById(R.id.btn_golden_hammer);
        silverHammerBTN = findViewById(R.id.btn_silver_hammer);
        copperHammerBTN = findViewById(R.id.btn_copper_hammer);
        noticeSACV = findViewById(R.id.sacv_notice);
        noticeACV = findViewById(R.id.acv_notice);
        onceBTN = findViewById(R.id.btn_once);
        tenBTN = findViewById(R.id.btn_ten);
        hundredBTN = findViewById(R.id.btn_hundred);
        skipBTN = findViewById(R.id.btn_skip);
        crashEggCL = findViewById(R.id.cl_crash_egg);
        eggVP = findViewById(R.id.vp_egg);

        noticeSACV.setListener(data -> EnterRoomHelper.getInstance().enterRoom(data, null, this));//数据驱动事件
        noticeACV.setListener(data -> EnterRoomHelper.getInstance().enterRoom(data, null, this));

        returnIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                finish();
            }
        });

        addHammerLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                showEggBuyHammerDialog();
            }
        });

        eggsExplainBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                showEggExplainDialog();
            }
        });

        eggsRewardBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Passing null opens the result dialog without a fresh smash result. The observer
                // at getSmashResult passes the actual gifts.
                showEggCrashResultDialog(null);
            }
        });

        eggsRecordBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                showEggRewardRecordDialog();
            }
        });

        eggsTodayRankBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                showEggTodayRankDialog();
            }
        });

        exchangeIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (giftSaleInfoBean != null) {
                    // State 2 opens the knapsack exchange screen, state 1 opens the returned URL
                    // in a web page, and any other state does nothing. State 0 also hides this
                    // icon in getExchangeInfo.
                    if (giftSaleInfoBean.getState() == 2) {
                        //直接兑换
                        RouterUtil.getInstance().toKnapsackGiftExchangeActivity(RoomGoldenEggActivity.this);
                    } else if (giftSaleInfoBean.getState() == 1) {
                        //跳转h5弹窗
                        RouterUtil.getInstance().toWeb(RoomGoldenEggActivity.this, giftSaleInfoBean.getUrl());
                    }
                }
            }
        });

        goldenHammerBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The stored value is unboxed, so it must be set before this button can be
                // clicked.
                if (getViewModel().getCanSwitchHammerType().getValue()) {
                    eggVP.setCurrentItem(0);
                } else {
                    Toasty.normal(RoomGoldenEggActivity.this, R.string.app_room_games_smash_switch).show();
                }
            }
        });

        silverHammerBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (getViewModel().getCanSwitchHammerType().getValue()) {
                    eggVP.setCurrentItem(1);
                } else {
                    Toasty.normal(RoomGoldenEggActivity.this, R.string.app_room_games_smash_switch).show();
                }
            }
        });

        copperHammerBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (getViewModel().getCanSwitchHammerType().getValue()) {
                    eggVP.setCurrentItem(2);
                } else {
                    Toasty.normal(RoomGoldenEggActivity.this, R.string.app_room_games_smash_switch).show();
                }
            }
        });

        skipBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                getViewModel().smashSkip();
            }
        });

        onceBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The hammer count is checked here before asking the view model to smash. Fewer
                // hammers than requested opens the buy prompt instead.
                if (getViewModel().getHammerNum().getValue() < 1) {
                    showEggNotEnoughHammerDialog();
                } else {
                    getViewModel().smash(1);
                }
            }
        });

        tenBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Same check as the single smash, requiring at least 10 hammers.
                if (getViewModel().getHammerNum().getValue() < 10) {
                    showEggNotEnoughHammerDialog();
                } else {
                    getViewModel().smash(10);
                }
            }
        });

        hundredBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Same check, requiring at least 100 hammers.
                if (getViewModel().getHammerNum().getValue() < 100) {
                    showEggNotEnoughHammerDialog();
                } else {
                    getViewModel().smash(100);
                }
            }
        });

        // egg
        mEggAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_room_golden_egg) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                // Each bind decodes the asset for that page. Once decoded, the egg is set to play
                // once and parked on frame 0 until a smash starts it.
                SVGAParser.Companion.shareParser().decodeFromAssets(item,new SVGAParser.ParseCompletion() {
                    @Override
                    public void onError() {
                        CommonUtil.debugThrow("SVGA parse error");
                    }
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        final SVGAImageView svgaIV = holder.getView(R.id.svga_iv_egg);
                        svgaIV.setVideoItem(videoItem);
                        svgaIV.setLoops(1);
                        svgaIV.stepToFrame(0, false);
                    }
                });
            }

            @Override
            public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
                super.onViewAttachedToWindow(holder);
            }
        };

        eggVP.setAdapter(mEggAdapter);

        // viewpager监听
        eggVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page position equals hammer type: 0 golden, 1 silver, 2 copper, the same order
                // as the three hammer buttons and mSVGAAssets.
                switch (position) {
                    case 0:
                        eggHammerState(0);
                        getViewModel().changeHammerType(0);
                        break;
                    case 1:
                        eggHammerState(1);
                        getViewModel().changeHammerType(1);
                        break;
                    case 2:
                        eggHammerState(2);
                        getViewModel().changeHammerType(2);
                        break;
                }
            }

            // 滑动过程中禁用砸蛋按钮
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Smash buttons are enabled only when the pager is idle, so a smash cannot be sent
                // while the selected hammer type is changing.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    onceBTN.setEnabled(true);
                    tenBTN.setEnabled(true);
                    hundredBTN.setEnabled(true);
                } else {
                    onceBTN.setEnabled(false);
                    tenBTN.setEnabled(false);
                    hundredBTN.setEnabled(false);
                }
            }
        });

        // A limit of 3 keeps all three egg pages alive, so switching hammers does not rebind a
        // page and decode its SVGA again.
        eggVP.setOffscreenPageLimit(3);
        mEggAdapter.setList(Arrays.asList(mSVGAAssets));

        getExchangeInfo();
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        final RoomEggViewModel viewModel = getViewModel();
        viewModel.getCanSwitchHammerType().observe(this, aBoolean -> {
            // Swiping follows the same rule as the hammer buttons, which show a toast instead when
            // switching is not allowed.
            eggVP.setUserInputEnabled(aBoolean);
        });
        viewModel.getShowSmash().observe(this, aBoolean -> {
            crashEggCL.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        });
        viewModel.getShowSkip().observe(this, aBoolean -> {
            skipBTN.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        });
        viewModel.getHammerNum().observe(this, aLong -> {
            hammerNumTV.setText(String.valueOf(aLong));
        });
        viewModel.getDiamond().observe(this, aLong -> {
            balanceTV.setText(String.valueOf(aLong));
        });
        viewModel.getSmashResult().observe(this, giftID -> showEggCrashResultDialog(giftID));

        // Restores the view model's hammer type without a scroll animation. onPageSelected then
        // syncs the buttons and icon.
        eggVP.setCurrentItem(viewModel.getHammerType(), false);

        eggVP.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Registered only after the first layout pass, because the handlers below look up
                // the current page's views through getViewByPosition, which needs the pages bound.
                // The listener removes itself, so the observer is added once.
                viewModel.getSmashAnimation().observe(RoomGoldenEggActivity.this, bean -> {
                    // State 0 resets to the first frame, 1 jumps to the last frame and shows the
                    // gift at once, 2 plays the full animation. Any other state throws.
                    switch (bean.getState()) {
                        case 0:
                            stopSmashAnimationBegin();
                            break;
                        case 1:
                            stopSmashAnimationEnd(bean.getGift());
                            break;
                        case 2:
                            playSmashAnimation(bean.getGift());
                            break;
                        default:
                            throw new Error("Wrong AnimationState: " + bean.getState());
                    }
                });
                eggVP.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the balance reflects changes made while away, for example on
        // the recharge screen.
        getViewModel().refreshDiamond();
        // Announcements run only between onResume and onPause, and only when enabled at launch.
        if (isShowNotice) {
            noticeSACV.active();
            noticeACV.active();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isShowNotice) {
            noticeSACV.deactive();
            noticeACV.deactive();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Returns the egg to its first frame and marks the play as cancelled, so an animation cut
        // short by leaving the screen never reports completion.
        stopSmashAnimationBegin();
    }

    /**
     * Marks the button for the given hammer type as selected and switches the hammer icon. Types
     * outside 0 to 2 change nothing.
     */
    private void eggHammerState(int type) {
        switch (type) {
            case 0:
                goldenHammerBTN.setSelected(true);
                silverHammerBTN.setSelected(false);
                copperHammerBTN.setSelected(false);
                ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_games_egg_golden_buy_hammer, hammerIconIV);
                break;
            case 1:
                goldenHammerBTN.setSelected(false);
                silverHammerBTN.setSelected(true);
                copperHammerBTN.setSelected(false);
                ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_games_egg_silver_buy_hammer, hammerIconIV);
                break;
            case 2:
                goldenHammerBTN.setSelected(false);
                silverHammerBTN.setSelected(false);
                copperHammerBTN.setSelected(true);
                ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_room_games_egg_copper_buy_hammer, hammerIconIV);
                break;
        }
    }

    /**
     * 获取蛋SVGAImageView
     */
    private SVGAImageView getCurrentSVGAIV() {
        // Refers to the egg on the page currently selected, so a stop or play always targets the
        // visible hammer type.
        return (SVGAImageView) mEggAdapter.getViewByPosition(eggVP.getCurrentItem(), R.id.svga_iv_egg);
    }

    /**
     * 获取礼物ImageView
     */
    private ImageView getCurrentRewardIV() {
        return (ImageView) mEggAdapter.getViewByPosition(eggVP.getCurrentItem(), R.id.iv_get_reward);
    }

    /**
     * Resets the current egg, prepares the reward icon, then plays the smash SVGA once. A null
     * giftBean plays the smash without revealing any reward.
     */
    private void playSmashAnimation(@Nullable final VoiceRoomEggSmashBean.EggBean.GiftBean giftBean) {
        // Resetting first also sets mIsSmashSVGACanceled, so an onFinished raised by the reset is
        // not reported. The flag is cleared only right before startAnimation.
        stopSmashAnimationBegin();
        final SVGAImageView currentSVGAIV = getCurrentSVGAIV();
        final ImageView rewardIV = getCurrentRewardIV();
        // The icon loads before the animation starts so it is ready when frame 20 reveals it. With
        // no gift, a pending load is cancelled so a previous gift's icon cannot appear.
        if (giftBean != null) {
            ImageUtil.getInstance().loadImage(this, giftBean.getGift().getIcon(), rewardIV, 0);
        } else {
            ImageUtil.getInstance().cancelLoadImage(this, rewardIV);
        }
        // A one-element array so the anonymous callback can change the flag. It makes the reward
        // reveal run once per play, even though onStep fires on every frame from 20 onward.
        final boolean[] applyReward = {false};
        currentSVGAIV.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // Reports completion only for a play that was not interrupted. Both stop methods
                // set the flag, so jumping to frame 0 or to the end never advances the view model.
                if (!mIsSmashSVGACanceled) {
                    getViewModel().onSmashAnimationCompleted();
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
                // The reward icon is revealed at frame 20 of the egg SVGA, not at the start.
                // Before that it stays INVISIBLE from stopSmashAnimationBegin.
                if (i >= 20 && !applyReward[0]) {
                    applyReward[0] = true;
                    if (giftBean != null) {
                        rewardIV.setVisibility(View.VISIBLE);
                        playGiftAnimation(rewardIV);
                    }
                }
            }
        });
        // Must stay after setCallback and the reset, and just before startAnimation. Otherwise a
        // stale onFinished could be reported as this play's completion.
        mIsSmashSVGACanceled = false;
        currentSVGAIV.startAnimation();
    }

    private void stopSmashAnimationBegin() {
        mIsSmashSVGACanceled = true;
        // Shows the first frame without playing, leaving the egg intact and idle.
        getCurrentSVGAIV().stepToFrame(0, false);
        stopGiftAnimation();
        getCurrentRewardIV().setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the finished state at once: the last egg frame and, when a gift is given, its icon
     * without the pop-in animation.
     */
    private void stopSmashAnimationEnd(@Nullable VoiceRoomEggSmashBean.EggBean.GiftBean giftBean) {
        mIsSmashSVGACanceled = true;
        // Jumps to the last frame without playing, showing the egg already smashed.
        getCurrentSVGAIV().stepToPercentage(1.0, false);
        stopGiftAnimation();
        final ImageView rewardIV = getCurrentRewardIV();
        if (giftBean != null) {
            ImageUtil.getInstance().loadImage(this, giftBean.getGift().getIcon(), rewardIV, 0);
            getCurrentRewardIV().setVisibility(View.VISIBLE);
        } else {
            ImageUtil.getInstance().cancelLoadImage(this, rewardIV);
            getCurrentRewardIV().setVisibility(View.INVISIBLE);
        }
    }

    private void playGiftAnimation(View view) {
        stopGiftAnimation();
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0, 1);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0, 1);
        mAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        // 弹性缓出
        mAnimatorSet.setInterpolator(input -> {
            double p = 0.15, s = 0.0375;
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - s) * (2 * Math.PI) / p) + 1);
        });
        mAnimatorSet.setDuration(3000);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the reference so stopGiftAnimation does nothing once the set has finished
                // by itself.
                mAnimatorSet = null;
            }
        });
        mAnimatorSet.start();
    }

    private void stopGiftAnimation() {
        if (mAnimatorSet != null) {
            // end() rather than cancel() leaves the icon at its final scale of 1. It also fires
            // onAnimationEnd, which clears the field as well.
            mAnimatorSet.end();
            mAnimatorSet = null;
        }
    }

    private void getExchangeInfo() {
        VoiceRoomRepository.getInstance().giftSaleInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(giftSaleInfoBean -> {
                    this.giftSaleInfoBean = giftSaleInfoBean;
                    // State 0 hides the exchange entry. Every other state shows it.
                    exchangeIV.setVisibility(giftSaleInfoBean.getState() == 0 ? View.GONE : View.VISIBLE);
                }, e -> com.evdarex.uikit.util.CommonUtil.toastThrowable(this, e));
    }


    private void showEggCrashResultDialog(ArrayList<ConfigBean.GiftBean> gift) {
        // The tag check stops repeated clicks or emissions from stacking dialogs. showNow commits
        // at once, so the next check already finds this one.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_CRASH_RESULT) == null) {
            RoomGoldenEggCrashResultDialog.newInstance(gift, getViewModel().getHammerType())
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_CRASH_RESULT);
        }
    }

    private void showEggExplainDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_EXPLAIN) == null) {
            RoomGoldenEggExplainDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_EXPLAIN);
        }
    }

    private void showEggRewardRecordDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_REWARD_RECORD) == null) {
            RoomGoldenEggRewardRecordDialog.newInstance(getViewModel().getHammerType())
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_REWARD_RECORD);
        }
    }

    private void showEggTodayRankDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_TODAY_RANK) == null) {
            RoomGoldenEggTodayRankDialog.newInstance(getViewModel().getHammerType())
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_TODAY_RANK);
        }
    }

    private void showRechargeDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_RECHARGE) == null) {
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

    private void showEggNotEnoughHammerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER) == null) {
            CommonWhiteDialogFragment.newInstance(
                    true,
                    getString(R.string.app_dialog_common_buy_hammer),
                    getString(R.string.app_dialog_common_buy_hammer_context),
                    null,
                    null,
                    null
            ).showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER);
        }
    }

    @Override
    public void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment fragment) {
        fragment.dismiss();
    }

    @Override
    public void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment fragment) {
        // Both CommonWhiteDialogFragment prompts share this callback, so the tag decides the
        // action. Other tags are only dismissed.
        if (fragment.getTag().equals(FRAGMENT_TAG_EGG_NOT_ENOUGH_HAMMER)) {
            showEggBuyHammerDialog();
        }
        if (fragment.getTag().equals(FRAGMENT_TAG_RECHARGE)) {
            RouterUtil.getInstance().toMineRecharge(this);
        }
        fragment.dismiss();
    }

    private void showEggBuyHammerDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EGG_BUY_HAMMER) == null) {
            RoomGoldenEggsBuyHammerDialog.newInstance(getViewModel().getHammerType())
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EGG_BUY_HAMMER);
        }
    }

    @Override
    public void roomGoldenEggsBuyHammerDialogNotEnoughMoney() {
        showRechargeDialog();
    }

    @Override
    public void roomGoldenEggsBuyHammerDialogSuccess() {

    }

    @Override
    protected Class<RoomEggViewModel> getViewModelClass() {
        return RoomEggViewModel.class;
    }
}

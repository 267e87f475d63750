package com.evdarex.sliao.ui.room.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Sliding banner for one room gift. It shows the sender, the receiver, the gift icon and the combo
 * count as digit images, plus optional lucky-gift amounts. mState is 0 idle, 1 sliding in, 2
 * shown, 3 sliding out.
 */
public class RoomGiftItem extends RelativeLayout {

    /**
     * Digit-to-image tables, filled once on first use and shared by all items.
     */
    private static final Map<Integer, Integer> S_NUM_MAP = new HashMap<>();
    private static final Map<Integer, Integer> S_LOTTERY_NUM_MAP = new HashMap<>();
    private int mState = 0;
    private RoomGiftItemListener mListener;
    private RoomGiftBean mGiftBean;
    private int comboShow;
    private ImageView senderAvatarIV;
    private ImageView giftIconIV;
    private TextView senderNameTV;
    private TextView receiverNameTV;
    private LinearLayout giftNowNumLL;
    private LinearLayout giftNewNumLL;
    private SVGAImageView diamondSVGAIV;//幸运礼物
    private ConstraintLayout lotteryCL;
    private LinearLayout lotteryNumLL;
    private ConstraintLayout smallLotteryCL;
    private TextView smallLotteryNumTV;
    private ValueAnimator mAnimatorAppear;
    private ValueAnimator mAnimatorDisappear;
    private AnimatorSet mAnimatorComboScroll;//连击数+1移动动画
    private AnimatorSet mAnimatorComboScale;//连击数缩放动画
    private AnimatorSet mAnimatorLottery;//幸运收益动画
    /**
     * Each flag is set before its animator's cancel(), because cancel() also delivers
     * onAnimationEnd. The end listeners skip their follow-up work while the flag is set.
     */
    private boolean mIsAppearAnimationCanceled;
    private boolean mIsDisappearAnimationCanceled;
    private boolean mIsComboScrollAnimationCanceled;
    private boolean mIsComboScaleAnimationCanceled;
    private boolean mIsLotteryAnimationCanceled;
    private boolean mIsDiamondAnimationCanceled;
    /**
     * Slides the banner out once it has been idle for the shown delay.
     */
    private final Runnable mTimerShowRunnable = this::playDisappearAnimation;
    private final Runnable mTimerSmallLotteryRunnable = new Runnable() {
        @Override
        public void run() {
            smallLotteryCL.setVisibility(GONE);
        }
    };

    public RoomGiftItem(Context context) {
        super(context);
        init();
    }

    public RoomGiftItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public RoomGiftItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    public void setListener(RoomGiftItemListener listener) {
        mListener = listener;
    }

    /**
     * Resets all state first, so a recycled item never keeps counts or timers from the previous
     * gift. A null bean leaves the item reset and hidden. A null receiver shows the all-mic text
     * instead of a name.
     */
    public void setGift(RoomGiftBean giftBean) {
        mGiftBean = giftBean;
        reset();
        if (mGiftBean != null) {
            //头像
            ImageUtil.getInstance().loadImage(getContext(), mGiftBean.getSender().getPortrait(), senderAvatarIV, R.mipmap.app_tx_moren);
            //赠送者昵称
            senderNameTV.setText(mGiftBean.getSender().getShowName());
            //接受者昵称
            TUser receiver = mGiftBean.getReceiver();
            receiverNameTV.setText(String.format(
                    Locale.getDefault(),
                    getContext().getString(R.string.app_room_send_user_all_mic),
                    receiver == null ? getContext().getString(R.string.app_room_send_gift_all_mic) : receiver.getShowName()));
            //礼物图标
            ImageUtil.getInstance().loadImage(getContext(), mGiftBean.getGift().getIcon(), giftIconIV, 0);
            //连击数
            int amount = mGiftBean.getAmountShowed() > 0 ? mGiftBean.getAmountShowed() : mGiftBean.getAmount();
            // Shows amountShowed when it is positive, so the later scroll starts from the count
            // already seen. Otherwise it shows the full amount.
            setComboShow(amount);
            //进入动画
            playAppearAnimation();
        }
    }

    /**
     * Only acts while the banner is fully shown (state 2). If a combo animation is still running,
     * it returns. That animation's end listener compares amount with amountShowed again, so the
     * new amount is still picked up.
     */
    public void updateGiftAmount() {
        switch (mState) {
            case 2: {
                if (mAnimatorComboScroll != null && mAnimatorComboScroll.isRunning()) {
                    return;
                }
                if (mAnimatorComboScale != null && mAnimatorComboScale.isRunning()) {
                    return;
                }
                onAppearAnimationCompleted();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Removes the pending runnables and cancels the animators tied to this view once it leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAsync();
    }

    private void init() {
        inflate(getContext(), R.layout.app_widget_room_gift_item, this);
        senderAvatarIV = findViewById(R.id.iv_sender_avatar);
        giftIconIV = findViewById(R.id.iv_gift_icon);
        senderNameTV = findViewById(R.id.tv_sender_name);
        receiverNameTV = findViewById(R.id.tv_receiver_name);
        giftNowNumLL = findViewById(R.id.ll_gift_now_num);
        giftNewNumLL = findViewById(R.id.ll_gift_new_num);
        diamondSVGAIV = findViewById(R.id.svga_iv_diamond);
        lotteryCL = findViewById(R.id.cl_lottery);
        lotteryNumLL = findViewById(R.id.ll_lottery_num);
        smallLotteryCL = findViewById(R.id.cl_small_lottery);
        smallLotteryNumTV = smallLotteryCL.findViewById(R.id.tv_small_lottery_num);
        diamondSVGAIV.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                if (!mIsDiamondAnimationCanceled) {
                    diamondSVGAIV.setVisibility(GONE);
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
    }

    private void reset() {
        mState = 0;
        stopAsync();
        giftNowNumLL.setScaleX(1.0f);
        giftNowNumLL.setScaleY(1.0f);
        giftNowNumLL.removeAllViews();
        giftNewNumLL.removeAllViews();
        // Start margin 14dp is the resting position that the slide-in ends on and the slide-out
        // starts from.
        ViewUtil.setViewMarginStartInDP(this, 14.0f);
        ViewUtil.setViewMarginTopInDP(giftNowNumLL, 0.0f);
        ViewUtil.setViewMarginTopInDP(giftNewNumLL, 19.0f);
        giftNewNumLL.setVisibility(GONE);
        lotteryCL.setScaleX(1.0f);
        lotteryCL.setScaleY(1.0f);
        lotteryCL.setAlpha(1.0f);
        lotteryCL.setVisibility(GONE);
        lotteryNumLL.removeAllViews();
        smallLotteryCL.setVisibility(GONE);
    }

    /**
     * Cancels every timer and animation so no late callback changes views after a reset or detach.
     */
    private void stopAsync() {
        //停止定时器
        stopTimerShow();
        //停止入场动画
        stopAppearAnimation();
        //停止出场动画
        stopDisappearAnimation();
        //停止连击动画
        stopComboAnimation();
        //停止幸运动画
        stopLotteryAnimation();
        //停止幸运钻石动画
        stopDiamondAnimation();
    }

    private void playAppearAnimation() {
        mState = 1;
        stopAppearAnimation();
        if (mAnimatorAppear == null) {
            // Margin goes from -231dp, off to the left, to the 14dp resting position in 500ms.
            mAnimatorAppear = ValueAnimator.ofFloat(-231.0f, 14.0f);
            mAnimatorAppear.addUpdateListener(animation -> {
                float val = (float) animation.getAnimatedValue();
                ViewUtil.setViewMarginStartInDP(this, val);
            });
            mAnimatorAppear.setDuration(500);
            mAnimatorAppear.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mIsAppearAnimationCanceled) {
                        onAppearAnimationCompleted();
                    }
                }
            });
        }
        // Cleared only after stopAppearAnimation(), so the end event from that cancel is ignored
        // but this run's end is handled.
        mIsAppearAnimationCanceled = false;
        mAnimatorAppear.start();
    }

    private void stopAppearAnimation() {
        if (mAnimatorAppear != null) {
            mIsAppearAnimationCanceled = true;
            mAnimatorAppear.cancel();
        }
    }

    /**
     * Runs after the slide-in and again for every later amount change. Each call restarts the
     * 1700ms hide timer, so the banner stays until 1.7s after the last combo. prevState 1 means
     * this is the first call after sliding in.
     */
    private void onAppearAnimationCompleted() {
        int prevState = mState;
        mState = 2;
        //定时发送消息隐藏
        startTimerShow();
        //播放连击动画
        playComboAnimation(prevState == 1);
    }

    private void startTimerShow() {
        stopTimerShow();
        postDelayed(mTimerShowRunnable, 1700);
    }

    private void stopTimerShow() {
        removeCallbacks(mTimerShowRunnable);
    }

    private void playDisappearAnimation() {
        mState = 3;
        stopDisappearAnimation();
        // The big lucky-gift badge is hidden at once when sliding out. The small one is left to
        // its own timer.
        lotteryCL.setVisibility(GONE);
        if (mAnimatorDisappear == null) {
            mAnimatorDisappear = ValueAnimator.ofFloat(14.0f, -231.0f);
            mAnimatorDisappear.addUpdateListener(animation -> {
                float val = (float) animation.getAnimatedValue();
                ViewUtil.setViewMarginStartInDP(RoomGiftItem.this, val);
            });
            mAnimatorDisappear.setDuration(500);
            mAnimatorDisappear.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mIsDisappearAnimationCanceled) {
                        onDisappearAnimationCompleted();
                    }
                }
            });
        }
        mIsDisappearAnimationCanceled = false;
        mAnimatorDisappear.start();
    }

    private void stopDisappearAnimation() {
        if (mAnimatorDisappear != null) {
            mIsDisappearAnimationCanceled = true;
            mAnimatorDisappear.cancel();
        }
    }

    /**
     * Back to idle; the listener is told so it can reuse this item.
     */
    private void onDisappearAnimationCompleted() {
        mState = 0;
        if (mListener != null) {
            mListener.onDisappeared();
        }
    }

    //是否是移动动画
    private void playComboAnimation(boolean isMove) {
        // isMove is true only on the first call after the slide-in. Later calls while shown take
        // the scale path.
        stopComboAnimation();
        if (isMove) {
            // Scrolls from amountShowed up to amount. With nothing shown yet, the full amount is
            // already displayed by setGift.
            if (mGiftBean.getAmountShowed() > 0) {
                //需要播放动画
                playComboScrollAnimation();
                checkPlayLotteryAnimation();
            } else {
                //不需要播放动画，播放幸运礼物动画就行了
                checkPlayLotteryAnimation();
                if (mListener != null) {
                    mListener.onAmountShowed(comboShow);
                }
                // If the amount still differs after the listener was told, another round runs.
                // Since state is now 2, that round takes the scale path.
                if (mGiftBean.getAmount() != mGiftBean.getAmountShowed()) {
                    //有新增礼物
                    onAppearAnimationCompleted();
                }
            }
        } else {
            //需要播放动画
            playComboScaleAnimation();
            checkPlayLotteryAnimation();
        }
    }

    /**
     * Only a positive lottery value shows any lucky-gift badge.
     */
    private void checkPlayLotteryAnimation() {
        int lottery = mGiftBean.getLottery();
        if (lottery > 0) {
            playLotteryAnimation(lottery);
        }
    }

    /**
     * The current row shows amountShowed and the new row shows amount. Both rows move up 19dp, the
     * height of one digit row. Example: 3 scrolls up and out while 5 scrolls in from below.
     */
    private void playComboScrollAnimation() {
        final int newComboShow = mGiftBean.getAmount();
        setComboShow(mGiftBean.getAmountShowed());
        giftNewNumLL.setVisibility(VISIBLE);
        setNewComboShow(newComboShow);
        if (mAnimatorComboScroll == null) {
            mAnimatorComboScroll = new AnimatorSet();
            ValueAnimator va0 = ValueAnimator.ofFloat(0.0f, -19.0f);
            va0.addUpdateListener(animation -> {
                float val = (float) animation.getAnimatedValue();
                ViewUtil.setViewMarginTopInDP(giftNowNumLL, val);
            });
            va0.setDuration(100);
            ValueAnimator va1 = ValueAnimator.ofFloat(19.0f, 0.0f);
            va1.addUpdateListener(animation -> {
                float val = (float) animation.getAnimatedValue();
                ViewUtil.setViewMarginTopInDP(giftNewNumLL, val);
            });
            va1.setDuration(100);
            mAnimatorComboScroll.play(va0).with(va1);
        }
        // The listener is added on every play. stopComboAnimation(), called first by
        // playComboAnimation, removes all listeners, so only one stays attached.
        mAnimatorComboScroll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsComboScrollAnimationCanceled) {
                    giftNewNumLL.setVisibility(GONE);
                    setComboShow(newComboShow);
                    // Puts both rows back to 0dp and 19dp so the next scroll starts from the same
                    // layout.
                    ViewUtil.setViewMarginTopInDP(giftNowNumLL, 0.0f);
                    ViewUtil.setViewMarginTopInDP(giftNewNumLL, 19.0f);
                    if (mListener != null) {
                        mListener.onAmountShowed(newComboShow);
                    }
                    if (mGiftBean.getAmount() != mGiftBean.getAmountShowed()) {
                        //有新增礼物
                        onAppearAnimationCompleted();
                    }
                }
            }
        });
        mIsComboScrollAnimationCanceled = false;
        mAnimatorComboScroll.start();
    }

    /**
     * Pops the count from scale 0 to 1.5, then settles to 1.0. Each step takes 100ms, one after
     * the other, 200ms in total.
     */
    private void playComboScaleAnimation() {
        final int newComboShow = mGiftBean.getAmount();
        setComboShow(newComboShow);
        if (mAnimatorComboScale == null) {
            mAnimatorComboScale = new AnimatorSet();
            ValueAnimator va0 = ValueAnimator.ofFloat(0.0f, 1.5f);
            va0.addUpdateListener(animation -> {
                float val = (float) animation.getAnimatedValue();
                giftNowNumLL.setScaleX(val);
                giftNowNumLL.setScaleY(val);
            });
            va0.setDuration(100);
            ValueAnimator va1 = ValueAnimator.ofFloat(1.5f, 1.0f);
            va1.addUpdateListener(animation -> {
                float val = (float) animation.getAnimatedValue();
                giftNowNumLL.setScaleX(val);
                giftNowNumLL.setScaleY(val);
            });
            va1.setDuration(100);
            mAnimatorComboScale.play(va0).before(va1);
        }
        mAnimatorComboScale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsComboScaleAnimationCanceled) {
                    if (mListener != null) {
                        mListener.onAmountShowed(newComboShow);
                    }
                    if (mGiftBean.getAmount() != mGiftBean.getAmountShowed()) {
                        //有新增礼物
                        onAppearAnimationCompleted();
                    }
                }
            }
        });
        mIsComboScaleAnimationCanceled = false;
        mAnimatorComboScale.start();
    }

    private void stopComboAnimation() {
        if (mAnimatorComboScroll != null) {
            // Listeners are removed before cancel(), so a cancelled combo never reports an amount
            // or starts another round.
            mAnimatorComboScroll.removeAllListeners();
            mIsComboScrollAnimationCanceled = true;
            mAnimatorComboScroll.cancel();
        }
        if (mAnimatorComboScale != null) {
            mAnimatorComboScale.removeAllListeners();
            mIsComboScaleAnimationCanceled = true;
            mAnimatorComboScale.cancel();
        }
    }

    private void playLotteryAnimation(int lottery) {
        // The big badge shows when lottery reaches the configured minimum, or when the bean forces
        // it. Both the voice config and the self info must already be cached locally, or
        // assertNotNull fails.
        if (lottery >= CommonUtil.assertNotNull(VoiceRepository.getInstance().getConfigFromLocal()).getLuckyGiftMinLottery() || mGiftBean.getForceBigLottery()) {
            playBigLotteryAnimation(lottery);
            // The diamond effect plays only when the sender is the current user.
            if (mGiftBean.getSender().getUserId() == CommonUtil.assertNotNull(SelfRepository.getInstance().getSelfInfoFromLocal()).getUserId()) {
                playDiamondAnimation();
            }
        }
        // The small badge is shown for every positive lottery, with or without the big one.
        playSmallLotteryAnimation(lottery);
    }

    private void stopLotteryAnimation() {
        stopBigLotteryAnimation();
        stopSmallLotteryAnimation();
    }

    private void playBigLotteryAnimation(int lottery) {
        stopBigLotteryAnimation();
        lotteryCL.setVisibility(VISIBLE);
        setLottery(lottery);
        if (mAnimatorLottery == null) {
            mAnimatorLottery = new AnimatorSet();
            ValueAnimator animator0 = ValueAnimator.ofFloat(2.0f, 1.0f);
            animator0.addUpdateListener(animation -> {
                float val = (float) animation.getAnimatedValue();
                lotteryCL.setScaleX(val);
                lotteryCL.setScaleY(val);
            });
            animator0.setDuration(200);
            // 停留时长
            ValueAnimator animator1 = ValueAnimator.ofFloat(0.0f, 1.0f);
            // This animator has no update listener. It only keeps the set running for 1000ms after
            // the 200ms shrink from 2x to 1x, so the badge hides about 1.2s after starting.
            animator1.setDuration(1000);
            mAnimatorLottery.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mIsLotteryAnimationCanceled) {
                        lotteryCL.setVisibility(GONE);
                    }
                }
            });
            mAnimatorLottery.play(animator1).after(animator0);
        }
        mIsLotteryAnimationCanceled = false;
        mAnimatorLottery.start();
    }

    private void stopBigLotteryAnimation() {
        if (mAnimatorLottery != null) {
            mIsLotteryAnimationCanceled = true;
            mAnimatorLottery.cancel();
        }
        lotteryNumLL.removeAllViews();
        lotteryCL.setVisibility(GONE);
    }

    private void playDiamondAnimation() {
        // A diamond effect that is already playing is not restarted by further lottery hits.
        if (diamondSVGAIV.isAnimating()) {
            return;
        }
        diamondSVGAIV.setVisibility(VISIBLE);
        mIsDiamondAnimationCanceled = false;
        // Rewinds to frame 0 so each play starts from the beginning.
        diamondSVGAIV.stepToFrame(0, false);
        diamondSVGAIV.startAnimation();
    }

    private void stopDiamondAnimation() {
        diamondSVGAIV.setVisibility(GONE);
        mIsDiamondAnimationCanceled = true;
        diamondSVGAIV.stopAnimation();
    }

    private void playSmallLotteryAnimation(int lottery) {
        stopSmallLotteryAnimation();
        smallLotteryCL.setVisibility(VISIBLE);
        setSmallLottery(lottery);
        // Hides the small badge after 1000ms. stopSmallLotteryAnimation() removes any earlier
        // pending hide first.
        postDelayed(mTimerSmallLotteryRunnable, 1000);
    }

    private void stopSmallLotteryAnimation() {
        removeCallbacks(mTimerSmallLotteryRunnable);
        smallLotteryCL.setVisibility(GONE);
    }

    private void setComboShow(int amount) {
        comboShow = amount;
        giftNowNumLL.removeAllViews();
        List<ImageView> ivs = num2ImageViews(amount, getContext());
        for (ImageView iv : ivs) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(19.0f));
            lp.setMarginStart(SizeUtils.dp2px(1.0f));
            giftNowNumLL.addView(iv, lp);
        }
    }

    private void setNewComboShow(int amount) {
        giftNewNumLL.removeAllViews();
        List<ImageView> ivs = num2ImageViews(amount, getContext());
        for (ImageView iv : ivs) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(19.0f));
            lp.setMarginStart(SizeUtils.dp2px(1.0f));
            giftNewNumLL.addView(iv, lp);
        }
    }

    private void setLottery(int lottery) {
        lotteryNumLL.removeAllViews();
        List<ImageView> ivs = lotteryNum2ImageViews(lottery, getContext());
        for (ImageView iv : ivs) {
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lotteryNumLL.addView(iv, lp);
        }
    }

    private void setSmallLottery(int lottery) {
        smallLotteryNumTV.setText(String.valueOf(lottery));
    }

    /**
     * Builds one image per decimal digit, most significant first. Example: 305 gives 3, 0, 5, and
     * 0 gives a single 0. A negative number has no digit image for num % 10, so requireNonNull
     * throws.
     */
    private static List<ImageView> num2ImageViews(int num, Context context) {
        if (S_NUM_MAP.isEmpty()) {
            S_NUM_MAP.put(0, R.mipmap.app_room_gift_number_0);
            S_NUM_MAP.put(1, R.mipmap.app_room_gift_number_1);
            S_NUM_MAP.put(2, R.mipmap.app_room_gift_number_2);
            S_NUM_MAP.put(3, R.mipmap.app_room_gift_number_3);
            S_NUM_MAP.put(4, R.mipmap.app_room_gift_number_4);
            S_NUM_MAP.put(5, R.mipmap.app_room_gift_number_5);
            S_NUM_MAP.put(6, R.mipmap.app_room_gift_number_6);
            S_NUM_MAP.put(7, R.mipmap.app_room_gift_number_7);
            S_NUM_MAP.put(8, R.mipmap.app_room_gift_number_8);
            S_NUM_MAP.put(9, R.mipmap.app_room_gift_number_9);
        }
        List<ImageView> ivs = new ArrayList<>();
        while (true) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(Objects.requireNonNull(S_NUM_MAP.get(num % 10)));
            // Digits come out least significant first, so each one is inserted at the front.
            ivs.add(0, iv);
            if (num < 10) {
                return ivs;
            }
            num /= 10;
        }
    }

    private static List<ImageView> lotteryNum2ImageViews(int num, Context context) {
        if (S_LOTTERY_NUM_MAP.isEmpty()) {
            S_LOTTERY_NUM_MAP.put(0, R.mipmap.app_room_gift_lottery_num_0);
            S_LOTTERY_NUM_MAP.put(1, R.mipmap.app_room_gift_lottery_num_1);
            S_LOTTERY_NUM_MAP.put(2, R.mipmap.app_room_gift_lottery_num_2);
            S_LOTTERY_NUM_MAP.put(3, R.mipmap.app_room_gift_lottery_num_3);
            S_LOTTERY_NUM_MAP.put(4, R.mipmap.app_room_gift_lottery_num_4);
            S_LOTTERY_NUM_MAP.put(5, R.mipmap.app_room_gift_lottery_num_5);
            S_LOTTERY_NUM_MAP.put(6, R.mipmap.app_room_gift_lottery_num_6);
            S_LOTTERY_NUM_MAP.put(7, R.mipmap.app_room_gift_lottery_num_7);
            S_LOTTERY_NUM_MAP.put(8, R.mipmap.app_room_gift_lottery_num_8);
            S_LOTTERY_NUM_MAP.put(9, R.mipmap.app_room_gift_lottery_num_9);
        }
        List<ImageView> ivs = new ArrayList<>();
        while (true) {
            ImageView iv = new ImageView(context);
            iv.setImageResource(Objects.requireNonNull(S_LOTTERY_NUM_MAP.get(num % 10)));
            ivs.add(0, iv);
            if (num < 10) {
                return ivs;
            }
            num /= 10;
        }
    }

    public interface RoomGiftItemListener {
        void onAmountShowed(int amount);

        void onDisappeared();
    }
}

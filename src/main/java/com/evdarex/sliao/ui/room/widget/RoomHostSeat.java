package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ThreadUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomHostSeatModel;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * 房间主持位
 */
public class RoomHostSeat extends LinearLayout {

    private SVGAImageView dressSVGAIV;
    private ImageView avatarIV;
    private TextView countdownTV;
    private ImageView micOffIV;
    private SVGAImageView waveMaleSVGAIV;
    private SVGAImageView waveFemaleSVGAIV;
    private SVGAImageView pendantSVGAIV;
    private SVGAImageView faceMaskSVGAIV;
    private TextView scoreTV;
    private TextView nameTV;
    private ImageView emotionIV;
    private GifImageView emotionGIV;
    private ImageView receiveGiftIV;
    private ReceiveGiftListener listener;

    private Timer mTimerEmotion;// emotion 静态播出器
    private Timer mTimerEmotionResult;// emotion 结果播出器

    public RoomHostSeat(Context context) {
        super(context);
        initViews();
    }

    public RoomHostSeat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public RoomHostSeat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void bindModel(LifecycleOwner owner, RoomHostSeatModel model) {
        // 用户信息变化
        model.getUser().observe(owner, user -> {
            if (user == null) {
                avatarIV.setVisibility(View.GONE);
                nameTV.setText(getResources().getString(R.string.app_room_host_seat_name));
            } else {
                avatarIV.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImage(getContext(), user.getPortrait(), avatarIV,
                        R.mipmap.app_tx_moren, SizeUtils.dp2px(59), SizeUtils.dp2px(59));
                ViewUtil.setFrameParam(avatarIV, dressSVGAIV, 1.43f);
                ViewUtil.setFrameParam(avatarIV, faceMaskSVGAIV, 1.43f);
                nameTV.setText(user.getShowName());
            }
        });

        // 是否显示分数
        model.getShowScore().observe(owner, showScore ->
                scoreTV.setVisibility(showScore ? View.VISIBLE : View.GONE));

        // 分数变化
        model.getScore().observe(owner, mScore -> {
            // Scores above 100000 are shown in units of 10000 ("w"), all others in thousands. For
            // example, 250000 shows "25.00w", 100000 shows "100.00K" and 5000 shows "5.00K".
            if (mScore > 100000.0F) {
                scoreTV.setText(String.format(Locale.getDefault(), "%.2fw", mScore / 10000.0F));
            } else {
                scoreTV.setText(String.format(Locale.getDefault(), "%.2fK", mScore / 1000.0F));
            }
        });

        // 是否显示倒计时
        model.getIsShowCountdown().observe(owner, isShowCountdown ->
                countdownTV.setVisibility(isShowCountdown ? View.VISIBLE : View.GONE));

        // 倒计时变化
        model.getCountdown().observe(owner,
                countdown -> countdownTV.setText(String.valueOf(countdown / 1000)));

        // 是否关闭麦克风
        model.getIsMicOff().observe(owner, isMicOff ->
                micOffIV.setVisibility(isMicOff ? View.VISIBLE : View.GONE));
        model.getIsSpeaking().observe(owner, isSpeaking -> {
            if (isSpeaking) {
                TUser tUser = model.getUser().getValue();
                // Gender 0 uses the female wave. A missing user or any other gender uses the male
                // wave.
                SVGAImageView waveSIV = tUser != null && tUser.getGender() == 0 ?
                        waveFemaleSVGAIV : waveMaleSVGAIV;
                waveSIV.setVisibility(View.VISIBLE);
                // 0 loops repeats until stopped.
                waveSIV.setLoops(0);
                waveSIV.startAnimation();
            } else {
                // Both waves are stopped because the gender may have changed since the animation
                // started.
                waveMaleSVGAIV.setVisibility(View.GONE);
                waveMaleSVGAIV.stopAnimation(false);
                waveFemaleSVGAIV.setVisibility(View.GONE);
                waveFemaleSVGAIV.stopAnimation(false);
            }
        });

        // Emotion
        model.getEmotion().observe(owner, myEmotion -> {
            // Any new emotion cancels the pending timers so an older timer cannot complete the new
            // one.
            stopTimerEmotion();
            stopTimerEmotionResult();
            if (myEmotion == null) {
                // 取消 emotion 图片加载，隐藏 图片控件
                emotionIV.setVisibility(View.GONE);
                ImageUtil.getInstance().cancelLoadImage(getContext(), emotionIV);
                // 清除 gif，隐藏 gif 控件
                emotionGIV.setVisibility(View.GONE);
                emotionGIV.setImageDrawable(null);
            } else if (TextUtils.isEmpty(myEmotion.getAnimation())) {
                // 静态图片
                // 显示图片
                emotionIV.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImageLocal(getContext(), myEmotion.getImage(), emotionIV);
                // 隐藏 gif
                emotionGIV.setVisibility(View.GONE);
                emotionGIV.setImageDrawable(null);
                // 延时移除 emotion bean
                startTimerEmotion(() -> {
                    // Completes only if the same emotion object is still current. A newer emotion
                    // set during the delay is left alone.
                    if (model.getEmotion().getValue() == myEmotion) {
                        model.onEmotionAnimationCompleted();
                    }
                });
            } else {
                // gif 图片有动画
                // 取消 emotion 图片加载，隐藏 图片控件
                emotionIV.setVisibility(View.GONE);
                ImageUtil.getInstance().cancelLoadImage(getContext(), emotionIV);
                // 显示 gif
                emotionGIV.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(myEmotion.getImage())) {
                    // 只加载 gif
                    ImageUtil.getInstance().loadGifLocal(myEmotion.getAnimation(), emotionGIV, 5,
                            model::onEmotionAnimationCompleted);
                } else {
                    // 加载图片
                    ImageUtil.getInstance().loadImageLocal(getContext(), myEmotion.getImage(), emotionIV);
                    // 加载 gif
                    ImageUtil.getInstance().loadGifLocal(myEmotion.getAnimation(), emotionGIV, 1, () -> {
                        // 隐藏 gif
                        emotionGIV.setVisibility(View.GONE);
                        emotionGIV.setImageDrawable(null);
                        // 显示图片
                        emotionIV.setVisibility(View.VISIBLE);
                        startTimerEmotionResult(() -> {
                            if (model.getEmotion().getValue() == myEmotion) {
                                model.onEmotionAnimationCompleted();
                            }
                        });
                    });
                }
            }
        });

        // Gift
        model.getGift().observe(owner, giftBean -> {
            if (giftBean == null) {
                // INVISIBLE keeps the icon's space in the layout.
                receiveGiftIV.setVisibility(View.INVISIBLE);
            } else {
                receiveGiftIV.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImage(getContext(), giftBean.getIcon(), receiveGiftIV, 0);
            }
        });
        // Clicks do nothing until a listener is set and the seat has a user.
        receiveGiftIV.setOnClickListener((ThrottleClickListener) v -> {
            TUser tUser = model.getUser().getValue();
            if (listener != null && tUser != null) {
                listener.ReceiveGift(tUser.getUserId());
            }
        });

        // Avatar frame 头像框
        model.getAvatarFrame().observe(owner, url -> loadSvgaIvAndImage(url, dressSVGAIV));

        // Pendant 挂件
        model.getPendant().observe(owner, url -> loadSvgaIvAndImage(url, pendantSVGAIV));

        // Face Mask 面具
        model.getFaceMask().observe(owner, url -> loadSvgaIvAndImage(url, faceMaskSVGAIV));

        // 生命周期监听
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // On pause, timers are stopped and the emotion views are cleared. The model's emotion
            // is not completed here.
            if (event == Lifecycle.Event.ON_PAUSE) {
                // emotion
                stopTimerEmotion();
                stopTimerEmotionResult();
                // 取消 emotion 图片加载，隐藏 图片控件
                emotionIV.setVisibility(View.GONE);
                ImageUtil.getInstance().cancelLoadImage(getContext(), emotionIV);
                // 清除 gif，隐藏 gif 控件
                emotionGIV.setVisibility(View.GONE);
                emotionGIV.setImageDrawable(null);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimerEmotion();
        stopTimerEmotionResult();
        // Passing true also clears the wave animations, not just pauses them.
        waveMaleSVGAIV.stopAnimation(true);
        waveFemaleSVGAIV.stopAnimation(true);
    }

    private void initViews() {
        inflate(getContext(), R.layout.app_widget_room_host_seat, this);
        countdownTV = findViewById(R.id.tv_countdown);
        avatarIV = findViewById(R.id.iv_avatar);
        micOffIV = findViewById(R.id.iv_mic_off);
        scoreTV = findViewById(R.id.tv_score);
        nameTV = findViewById(R.id.tv_name);
        emotionIV = findViewById(R.id.iv_emotion);
        emotionGIV = findViewById(R.id.giv_emotion);
        receiveGiftIV = findViewById(R.id.iv_receive_gift);
        dressSVGAIV = findViewById(R.id.svga_iv_dress);
        waveMaleSVGAIV = findViewById(R.id.svga_iv_wave_male);
        waveFemaleSVGAIV = findViewById(R.id.svga_iv_wave_female);
        pendantSVGAIV = findViewById(R.id.svga_iv_pendant);
        faceMaskSVGAIV = findViewById(R.id.svga_iv_face_mask);
    }

    /**
     * One-shot 1-second delay for static emotions. stopTimerEmotion nulls the field, so a fresh
     * Timer is always created. The runnable is posted to the UI thread.
     */
    private void startTimerEmotion(Runnable runnable) {
        stopTimerEmotion();
        if (mTimerEmotion == null) {
            mTimerEmotion = new Timer();
        }
        final Timer timer = mTimerEmotion;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling after the single task ends the Timer's thread.
                timer.cancel();
                ThreadUtils.runOnUiThread(runnable);
            }
        }, 1000);
    }

    private void stopTimerEmotion() {
        if (mTimerEmotion != null) {
            mTimerEmotion.cancel();
            mTimerEmotion = null;
        }
    }

    /**
     * One-shot 2-second delay for the result image shown after a GIF. Any earlier pending result
     * timer is replaced.
     */
    private void startTimerEmotionResult(Runnable runnable) {
        stopTimerEmotionResult();
        final Timer timer = new Timer();
        mTimerEmotionResult = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                ThreadUtils.runOnUiThread(() -> {
                    if (mTimerEmotionResult == timer) {
                        mTimerEmotionResult = null;
                    }
                    runnable.run();
                });
            }
        }, 2000);
    }

    private void stopTimerEmotionResult() {
        if (mTimerEmotionResult != null) {
            mTimerEmotionResult.cancel();
            mTimerEmotionResult = null;
        }
    }

    public void setReceiveGiftListener(ReceiveGiftListener listener) {
        this.listener = listener;
    }

    public interface ReceiveGiftListener {
        void ReceiveGift(long userId);
    }

    /**
     * An empty URL clears the view. A ".svga" suffix is decoded from the full file URL and played.
     * Anything else is loaded as a plain image into the same view. A malformed URL is logged and
     * the view keeps its previous content.
     */
    private void loadSvgaIvAndImage(String svgaUrl, SVGAImageView svgaIv) {
        if (TextUtils.isEmpty(svgaUrl)) {
            svgaIv.clear();
        } else if (svgaUrl.endsWith(".svga")) {
            SVGAImageView svgaImageView = svgaIv;
            URL url;
            try {
                String fullUrlSVGA = ImageUtil.getInstance().buildFileFullUrl(svgaUrl);
                url = new URL(fullUrlSVGA);
            } catch (MalformedURLException e) {
                Log.e(getTransitionName(), "build url exception.", e);
                return;
            }
            SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    svgaImageView.setVideoItem(svgaVideoEntity);
                    svgaImageView.startAnimation();
                }

                @Override
                public void onError() {
                    Log.e("RoomBroadcasterSeat", "svga loading exception.");
                }
            });
        } else {
            ImageUtil.getInstance().loadImage(getContext(), svgaUrl, svgaIv, 0);
        }
    }
}

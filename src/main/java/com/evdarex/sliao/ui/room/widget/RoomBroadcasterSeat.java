package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.ThreadUtils;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.RoomBroadcasterSeatModel;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Broadcaster seat view driven by a RoomBroadcasterSeatModel. It shows an empty, locked or boss
 * seat, or the seated user with mic state, score, speaking wave, emotion, gift and SVGA
 * decorations.
 */
public class RoomBroadcasterSeat extends LinearLayout {
    private ImageView backgroundIV;
    private ImageView iconIV;
    private ImageView avatarIV;
    private ImageView micOffIV;
    private ImageView micBanIV;
    private TextView scoreTV;
    private TextView numberTV;
    private TextView nameTV;
    private ImageView emotionIV;
    private GifImageView emotionGIV;
    private ImageView receiveGiftIV;
    private SVGAImageView waveMaleSVGAIV;
    private SVGAImageView waveFemaleSVGAIV;
    private SVGAImageView dressSGVAIV;
    private SVGAImageView pendantSVGAIV;
    private SVGAImageView faceMaskSVGAIV;
    private RoomBroadcasterSeatModel mModel;
    private Timer mTimerEmotion;
    private Timer mTimerEmotionResult;
    private ReceiveGiftListener listener;

    public interface ReceiveGiftListener {
        void ReceiveGift(long userId);
    }

    public RoomBroadcasterSeat(Context context) {
        super(context);
        initViews();
    }

    public RoomBroadcasterSeat(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomBroadcasterSeat(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each call adds another set of LiveData observers and a lifecycle observer, and never removes
     * the ones added before.
     */
    public void bindModel(LifecycleOwner lifecycleOwner, RoomBroadcasterSeatModel model) {
        mModel = model;
        mModel.getSeatNo().observe(lifecycleOwner, seatNo -> {
            numberTV.setText(String.valueOf(seatNo));
            updateSeat();
        });
        mModel.getUser().observe(lifecycleOwner, user -> updateSeat());
        mModel.getShowScore().observe(lifecycleOwner, showScore -> scoreTV.setVisibility(showScore ? View.VISIBLE : View.GONE));
        mModel.getScore().observe(lifecycleOwner, score -> {
            // Scores above 100000 are shown in units of 10000 with a "w" suffix, and anything else
            // in thousands. For example 123456 becomes "12.35w", 100000 becomes "100.00K" and 5000
            // becomes "5.00K". The decimal separator follows the default locale.
            if (score.longValue() > 100000f) {
                scoreTV.setText(String.format(Locale.getDefault(), "%.2fw", score / 10000f));
            } else {
                scoreTV.setText(String.format(Locale.getDefault(), "%.2fK", score / 1000f));
            }
        });
        mModel.getIsBoss().observe(lifecycleOwner, isBoss -> updateSeat());
        mModel.getIsLock().observe(lifecycleOwner, isLock -> updateSeat());
        mModel.getIsMicOff().observe(lifecycleOwner, isMicOff -> updateSeat());
        mModel.getIsMicBan().observe(lifecycleOwner, isMicBan -> updateSeat());
        mModel.getIsSpeaking().observe(lifecycleOwner, isSpeaking -> {
            if (isSpeaking) {
                final TUser user = mModel.getUser().getValue();
                SVGAImageView svgaImageView;
                // gender 0 uses the female wave
                if (user != null && user.getGender() == 0) {
                    svgaImageView = waveFemaleSVGAIV;
                } else {
                    svgaImageView = waveMaleSVGAIV;
                }

                svgaImageView.setVisibility(VISIBLE);
                svgaImageView.setLoops(0);
                svgaImageView.startAnimation();
            } else {
                // Both waves are stopped because either one may be running, for example if the
                // user changed while speaking.
                waveMaleSVGAIV.setVisibility(GONE);
                waveMaleSVGAIV.stopAnimation(false);
                waveFemaleSVGAIV.setVisibility(GONE);
                waveFemaleSVGAIV.stopAnimation(false);
            }
        });
        mModel.getEmotion().observe(lifecycleOwner, entity -> {
            // Pending timers from the previous emotion are cancelled first, so its completion
            // callback cannot fire for the new one.
            stopTimerEmotion();
            stopTimerEmotionResult();
            if (entity == null) {
                emotionIV.setVisibility(GONE);
                ImageUtil.getInstance().cancelLoadImage(getContext(), emotionIV);
                emotionGIV.setVisibility(GONE);
                emotionGIV.setImageDrawable(null);
            } else if (TextUtils.isEmpty(entity.getAnimation())) {
                emotionIV.setVisibility(VISIBLE);
                ImageUtil.getInstance().loadImageLocal(getContext(), entity.getImage(), emotionIV);
                emotionGIV.setVisibility(GONE);
                emotionGIV.setImageDrawable(null);
                startTimerEmotion(() -> {
                    if (mModel.getEmotion().getValue() == entity) {
                        mModel.onEmotionAnimationCompleted();
                    }
                });
            } else {
                emotionIV.setVisibility(GONE);
                ImageUtil.getInstance().cancelLoadImage(getContext(), emotionIV);
                emotionGIV.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(entity.getImage())) {
                    // Animation only: completion is reported straight from the GIF callback, with
                    // no identity check.
                    ImageUtil.getInstance().loadGifLocal(entity.getAnimation(), emotionGIV, 5, () -> mModel.onEmotionAnimationCompleted());
                } else {
                    // The result image is loaded while emotionIV is still hidden, so it is ready
                    // when the GIF ends and the view is swapped in for 2 seconds.
                    ImageUtil.getInstance().loadImageLocal(getContext(), entity.getImage(), emotionIV);
                    ImageUtil.getInstance().loadGifLocal(entity.getAnimation(), emotionGIV, 1, () -> {
                        emotionGIV.setVisibility(GONE);
                        emotionGIV.setImageDrawable(null);
                        emotionIV.setVisibility(VISIBLE);
                        startTimerEmotionResult(() -> {
                            if (mModel.getEmotion().getValue() == entity) {
                                mModel.onEmotionAnimationCompleted();
                            }
                        });
                    });
                }
            }
        });
        mModel.getGift().observe(lifecycleOwner, gift -> {
            if (gift == null) {
                // INVISIBLE rather than GONE, so the icon's space in the layout is kept.
                receiveGiftIV.setVisibility(INVISIBLE);
            } else {
                receiveGiftIV.setVisibility(VISIBLE);
                ImageUtil.getInstance().loadImage(getContext(), gift.getIcon(), receiveGiftIV, 0);
            }
        });
        // A tap is ignored unless both a listener is set and a user is seated.
        receiveGiftIV.setOnClickListener((ThrottleClickListener) v -> {
            TUser user = mModel.getUser().getValue();
            if (listener != null && user != null) {
                listener.ReceiveGift(user.getUserId());
            }
        });

        mModel.getAvatarFrame().observe(lifecycleOwner, url -> loadSvgaIvAndImage(url, dressSGVAIV));
        mModel.getPendant().observe(lifecycleOwner, pendant -> loadSvgaIvAndImage(pendant, pendantSVGAIV));
        mModel.getFaceMask().observe(lifecycleOwner, faceMask -> loadSvgaIvAndImage(faceMask, faceMaskSVGAIV));

        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Pausing hides the emotion and cancels its timers, so no timer-driven completion is
            // sent for an emotion cut off by the pause.
            if (event == Lifecycle.Event.ON_PAUSE) {
                stopTimerEmotion();
                stopTimerEmotionResult();
                emotionIV.setVisibility(GONE);
                ImageUtil.getInstance().cancelLoadImage(getContext(), emotionIV);
                emotionGIV.setVisibility(GONE);
                emotionGIV.setImageDrawable(null);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the timers stops their callbacks from running on a detached view.
        super.onDetachedFromWindow();

        stopTimerEmotion();
        stopTimerEmotionResult();
        waveMaleSVGAIV.stopAnimation(true);
        waveFemaleSVGAIV.stopAnimation(true);
    }

    private void initViews() {
        inflate(getContext(), R.layout.app_widget_room_broadcaster_seat, this);
        backgroundIV = findViewById(R.id.iv_background);
        iconIV = findViewById(R.id.iv_icon);
        avatarIV = findViewById(R.id.iv_avatar);
        micOffIV = findViewById(R.id.iv_mic_off);
        micBanIV = findViewById(R.id.iv_mic_ban);
        scoreTV = findViewById(R.id.tv_score);
        numberTV = findViewById(R.id.tv_number);
        nameTV = findViewById(R.id.tv_name);
        emotionIV = findViewById(R.id.iv_emotion);
        emotionGIV = findViewById(R.id.giv_emotion);
        receiveGiftIV = findViewById(R.id.iv_receive_gift);
        waveMaleSVGAIV = findViewById(R.id.svga_iv_wave_male);
        waveFemaleSVGAIV = findViewById(R.id.svga_iv_wave_female);
        dressSGVAIV = findViewById(R.id.svga_iv_dress);
        pendantSVGAIV = findViewById(R.id.svga_iv_pendant);
        faceMaskSVGAIV = findViewById(R.id.svga_iv_face_mask);
    }

    private void updateSeat() {
        // A LiveData flag with no value yet counts as false.
        boolean isBoss = mModel.getIsBoss().getValue() != null && mModel.getIsBoss().getValue();
        boolean isLock = mModel.getIsLock().getValue() != null && mModel.getIsLock().getValue();
        boolean isMicOff = mModel.getIsMicOff().getValue() != null && mModel.getIsMicOff().getValue();
        boolean isMicBan = mModel.getIsMicBan().getValue() != null && mModel.getIsMicBan().getValue();
        // Empty seat: a lock takes precedence over boss styling, and the name falls back to the
        // seat-number string.
        if (mModel.getUser().getValue() == null) {
            iconIV.setVisibility(VISIBLE);
            avatarIV.setVisibility(GONE);
            numberTV.setVisibility(GONE);
            micOffIV.setVisibility(GONE);
            micBanIV.setVisibility(GONE);
            if (isLock) {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_bg, backgroundIV);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_seat_lock_ic, iconIV);
                nameTV.setText(String.format(getResources().getString(R.string.app_room_broadcaster_seat_name), mModel.getSeatNo().getValue()));
            } else if (isBoss) {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_boss_bg, backgroundIV);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_seat_boss_ic, iconIV);
                nameTV.setText(getResources().getString(R.string.app_room_broadcaster_seat_boss_name));
            } else {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_bg, backgroundIV);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_room_seat_ic, iconIV);
                nameTV.setText(String.format(getResources().getString(R.string.app_room_broadcaster_seat_name), mModel.getSeatNo().getValue()));
            }
        } else {
            iconIV.setVisibility(GONE);
            avatarIV.setVisibility(VISIBLE);
            numberTV.setVisibility(VISIBLE);
            nameTV.setText(mModel.getUser().getValue().getShowName());
            // A mic ban takes precedence over mic off, so at most one of the two icons is shown.
            if (isMicBan) {
                micOffIV.setVisibility(GONE);
                micBanIV.setVisibility(VISIBLE);
            } else {
                micOffIV.setVisibility(isMicOff ? VISIBLE : GONE);
                micBanIV.setVisibility(GONE);
            }
            if (isBoss) {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_boss_bg, backgroundIV);
            } else {
                ImageUtil.getInstance().loadImageLocal(getContext(), R.drawable.app_room_broadcaster_seat_bg, backgroundIV);
            }
            ImageUtil.getInstance().loadImage(
                    getContext(),
                    mModel.getUser().getValue().getPortrait(),
                    avatarIV,
                    R.mipmap.app_tx_moren,
                    SizeUtils.dp2px(59),
                    SizeUtils.dp2px(59));
            // 头像框
            ViewUtil.setFrameParam(avatarIV, dressSGVAIV, 1.43f);
            // 脸饰
            ViewUtil.setFrameParam(avatarIV, faceMaskSVGAIV, 1.43f);
        }
    }

    public void setReceiveGiftListener(ReceiveGiftListener listener) {
        this.listener = listener;
    }

    private void startTimerEmotion(Runnable runnable) {
        // Any pending timer is cancelled first, so at most one 1-second emotion timer exists at a
        // time.
        stopTimerEmotion();
        final Timer timer = new Timer();
        mTimerEmotion = timer;
        mTimerEmotion.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. It cancels that Timer to end the
                // thread and posts the callback to the UI thread, because the callback touches
                // views and the model.
                timer.cancel();
                ThreadUtils.runOnUiThread(() -> {
                    if (mTimerEmotion == timer) {
                        mTimerEmotion = null;
                    }
                    runnable.run();
                });
            }
        }, 1000);
    }

    private void stopTimerEmotion() {
        if (mTimerEmotion != null) {
            mTimerEmotion.cancel();
            mTimerEmotion = null;
        }
    }

    private void startTimerEmotionResult(Runnable runnable) {
        // Same pattern as startTimerEmotion, with a 2-second delay.
        stopTimerEmotionResult();
        final Timer timer = new Timer();
        mTimerEmotionResult = timer;
        mTimerEmotionResult.schedule(new TimerTask() {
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


    private void loadSvgaIvAndImage(String url, SVGAImageView svgaImageView) {
        // A null or empty url clears the view.
        if (TextUtils.isEmpty(url)) {
            svgaImageView.clear();
        } else {
            // Only the text from the last dot onward is compared. "a/b.svga" and "x.y.svga" are
            // decoded as SVGA, while anything else goes to the plain image loader.
            int dotIndex = url.lastIndexOf(".");
            if(dotIndex >= 0 && url.substring(dotIndex).equals(".svga")){
                URL url1;
                try {
                    url1 = new URL(ImageUtil.getInstance().buildFileFullUrl(url));
                } catch (MalformedURLException e) {
                    // If the URL cannot be built, the view keeps whatever it showed before.
                    Log.e(getTransitionName(), "build url exception." , e );
                    return;
                }
                SVGAParser.Companion.shareParser().decodeFromURL(url1, new SVGAParser.ParseCompletion() {
                    @Override public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        svgaImageView.setVideoItem(videoItem);
                        svgaImageView.startAnimation();
                    }
                    @Override public void onError() {
                        Log.e("RoomBroadcasterSeat", "svga loading exception.");
                    }
                });
            }else{
                ImageUtil.getInstance().loadImage(getContext(), url , svgaImageView, 0);
            }
        }
    }

}

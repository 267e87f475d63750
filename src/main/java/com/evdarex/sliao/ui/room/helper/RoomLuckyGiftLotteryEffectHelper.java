package com.evdarex.sliao.ui.room.helper;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomLuckyGiftLotteryEffect;
import com.evdarex.uikit.activity.BaseActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Plays the lucky-gift lottery SVGA for the effect the listener reports, and tells the listener
 * when it ends, fails or has nothing to play.
 */
public class RoomLuckyGiftLotteryEffectHelper {

    private final BaseActivity mActivity;

    private final RoomLuckyGiftLotteryEffectListener mListener;

    private final SVGAImageView luckyGiftLotterySVGAIV;

    /**
     * Set while an animation is being stopped, so that a finish caused by stopping is not reported
     * as completion.
     */
    private boolean isLuckyGiftLotterySVGACanceled = false;

    public RoomLuckyGiftLotteryEffectHelper(BaseActivity activity, RoomLuckyGiftLotteryEffectListener listener, SVGAImageView luckyGiftLotterySVGAIV) {
        mActivity = activity;
        mListener = listener;
        this.luckyGiftLotterySVGAIV = luckyGiftLotterySVGAIV;

        // Stops the animation when the owning activity is destroyed.
        ActivityUtils.addActivityLifecycleCallbacks(
                activity,
                new Utils.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                        super.onActivityDestroyed(activity);
                        stopLuckyGiftLotteryEffect();
                    }
                }
        );
    }

    public RoomLuckyGiftLotteryEffectHelper(BaseActivity activity, RoomLuckyGiftLotteryEffectListener listener) {
        // The activity's layout must contain svga_iv_lucky_gift_lottery.
        this(activity, listener, activity.findViewById(R.id.svga_iv_lucky_gift_lottery));
    }

    /**
     * A null effect stops and hides the animation. Any other effect starts playing it.
     */
    public void onLuckyGiftLotteryEffectChanged(RoomLuckyGiftLotteryEffect effect) {
        if (effect == null) {
            stopLuckyGiftLotteryEffect();
        } else {
            playLuckyGiftLotteryEffect(effect, mListener);
        }
    }

    /**
     * Pond levels 1 to 4 each map to their own asset. Any other level completes at once without
     * playing anything.
     */
    private void playLuckyGiftLotteryEffect(RoomLuckyGiftLotteryEffect effect, RoomLuckyGiftLotteryEffectListener listener) {
        String fileName = null;
        int pondLevel = effect.getGift().getPondLevel();
        switch (pondLevel) {
            case 1:
                fileName = "app/voice/animations/room_svga_lucky_gift_lottery_pond1.svga";
                break;
            case 2:
                fileName = "app/voice/animations/room_svga_lucky_gift_lottery_pond2.svga";
                break;
            case 3:
                fileName = "app/voice/animations/room_svga_lucky_gift_lottery_pond3.svga";
                break;
            case 4:
                fileName = "app/voice/animations/room_svga_lucky_gift_lottery_pond4.svga";
                break;
        }

        // Unknown pond level: report completion right away so the listener is not left waiting.
        if (fileName == null) {
            listener.onEffectComplete();
            return;
        }

        SVGAParser.Companion.shareParser().decodeFromAssets(fileName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                // Decoding is asynchronous. The current effect is read again here, and the result
                // is dropped if the effect was cleared or now has a different pond level.
                RoomLuckyGiftLotteryEffect luckyGiftLotteryEffect = listener.getLuckyGiftLotteryEffect();
                if (luckyGiftLotteryEffect == null || luckyGiftLotteryEffect.getGift().getPondLevel() != pondLevel) {
                    return;
                }
                // Stop the previous animation with the flag raised so its onFinished is ignored.
                // Lower the flag before the new callback is installed.
                isLuckyGiftLotterySVGACanceled = true;
                luckyGiftLotterySVGAIV.stopAnimation();
                luckyGiftLotterySVGAIV.setVisibility(View.VISIBLE);
                isLuckyGiftLotterySVGACanceled = false;

                luckyGiftLotterySVGAIV.setVideoItem(svgaVideoEntity);
                luckyGiftLotterySVGAIV.setCallback(new SVGACallback() {
                    @Override
                    public void onStep(int i, double v) {
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                        // Only a natural finish counts as completion.
                        if (!isLuckyGiftLotterySVGACanceled) {
                            listener.onEffectComplete();
                        }
                    }

                    @Override
                    public void onRepeat() {
                    }
                });
                luckyGiftLotterySVGAIV.startAnimation();
            }

            @Override
            public void onError() {
                // A decode failure still completes the effect.
                listener.onEffectComplete();
            }
        });
    }

    /**
     * The flag stays raised after stopping, so any later onFinished from this animation reports
     * nothing until the next play lowers it.
     */
    private void stopLuckyGiftLotteryEffect() {
        luckyGiftLotterySVGAIV.setVisibility(View.GONE);
        isLuckyGiftLotterySVGACanceled = true;
        luckyGiftLotterySVGAIV.stopAnimation();
    }

    /**
     * getLuckyGiftLotteryEffect is read after decoding to check the effect is still current.
     * onEffectComplete is called on a natural finish, on a decode error or on an unknown pond
     * level.
     */
    public interface RoomLuckyGiftLotteryEffectListener {

        RoomLuckyGiftLotteryEffect getLuckyGiftLotteryEffect();

        void onEffectComplete();

    }
}

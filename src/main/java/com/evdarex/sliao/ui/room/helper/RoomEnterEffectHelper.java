package com.evdarex.sliao.ui.room.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomUserEnterBean;
import com.evdarex.sliao.util.NumToNumImageUtile;
import com.evdarex.sliao.util.ViewUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Shows the room entry banner for one entering user, optionally with an SVGA effect, and calls
 * onEffectComplete when the presentation ends without being stopped.
 */
public class RoomEnterEffectHelper
{
    private static final String TAG = RoomEnterEffectHelper.class.getSimpleName();

    private final BaseActivity mActivity;
    private final RoomEnterEffectListener mListener;
    private final ConstraintLayout enterCL;
    private final ImageView enterLevelIV;
    private final TextView enterContentTV;
    private final SVGAImageView enterSVGAIV;

    private AnimatorSet mAnimatorEnter;
    private boolean isEnterAnimationCanceled = false;
    private boolean isEnterSVGACanceled = false;

    public RoomEnterEffectHelper(BaseActivity activity, RoomEnterEffectListener listener)
    {
        this(activity, listener,
                activity.findViewById(R.id.cl_enter),
                activity.findViewById(R.id.iv_level),
                activity.findViewById(R.id.tv_content),
                activity.findViewById(R.id.svga_iv_enter));
    }

    public RoomEnterEffectHelper(BaseActivity activity, RoomEnterEffectListener listener,
                                 ConstraintLayout cl, ImageView levelIV, TextView tv, SVGAImageView svgaIV)
    {
        mActivity = activity;
        mListener = listener;
        enterCL = cl;
        enterLevelIV = levelIV;
        enterContentTV = tv;
        enterSVGAIV = svgaIV;

        // Everything is stopped when the activity is destroyed, and the cancel flags keep those
        // runs from reporting completion.
        ActivityUtils.addActivityLifecycleCallbacks(mActivity, new Utils.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityDestroyed(Activity activity)
            {
                super.onActivityDestroyed(activity);
                stopEnterAnimation();
            }
        });
    }

    /**
     * A null entry clears the banner and effect without reporting completion.
     */
    public void onEnterChanged(RoomUserEnterBean enter)
    {
        if (enter == null)
        {
            stopEnterAnimation();
        } else
        {
            playEnterAnimation(enter, mListener);
        }
    }

    private void playEnterAnimation(RoomUserEnterBean enter, RoomEnterEffectListener listener)
    {
        // Any running banner or effect is cancelled first, so two entries never play at once.
        stopEnterAnimation();
        enterCL.setVisibility(View.VISIBLE);
        ImageUtil.getInstance().loadBackground(mActivity, enter.getBackground(), enterCL, R.mipmap.app_room_enter_bg);
        // Gender code 0 shows the charm level icon. Any other value shows the wealth level icon.
        if (enter.getUser().getGender() == 0)
        {
            enterLevelIV.setImageResource(NumToNumImageUtile.getInstance().getCharmLevelIcon(enter.getUser().getCharmLvl()));
        } else
        {
            enterLevelIV.setImageResource(NumToNumImageUtile.getInstance().getWealthLevelIcon(enter.getUser().getLevel()));
        }
        enterContentTV.setText(String.format(Locale.getDefault(), mActivity.getString(R.string.app_room_enter), enter.getUser().getShowName()));
        // The set is built once and reused for every entry. Only its listeners change between
        // runs.
        if (mAnimatorEnter == null)
        {
            mAnimatorEnter = new AnimatorSet();
            // Margin-start runs from -200.5 dp to 15.5 dp and back. The negative value places the
            // banner left of its parent's start edge.
            ValueAnimator anim1 = ValueAnimator.ofFloat(-200.5f, 15.5f);
            anim1.addUpdateListener(animation ->
            {
                float value = (float) animation.getAnimatedValue();
                ViewUtil.setViewMarginStartInDP(enterCL, value);
            });
            anim1.setDuration(200);
            ValueAnimator anim2 = ValueAnimator.ofFloat(15.5f, -200.5f);
            anim2.addUpdateListener(animation ->
            {
                float value = (float) animation.getAnimatedValue();
                ViewUtil.setViewMarginStartInDP(enterCL, value);
            });
            anim2.setDuration(200);

            // The builder's after(2000) adds a 2000 ms delay that runs alongside anim1, so anim2
            // starts at max(2000, 200) = 2000 ms, not 2200. The banner slides in over 0–200 ms,
            // holds, then slides out over 2000–2200 ms.
            mAnimatorEnter.play(anim2).after(2000).after(anim1);
        }
        isEnterAnimationCanceled = false;
        mAnimatorEnter.start();
        // This runs after start() so that listeners left from the previous entry are dropped, and
        // each entry attaches at most one end listener. When the effect URL is valid, no end
        // listener is attached, and completion comes from the SVGA callback instead.
        mAnimatorEnter.removeAllListeners();
        if (enter.getEffect() == null)
        {
            mAnimatorEnter.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (!isEnterAnimationCanceled)
                    {
                        listener.onEffectComplete();
                    }
                }
            });
        } else
        {
            URL url;
            try
            {
                url = new URL(ImageUtil.getInstance().buildFileFullUrl(enter.getEffect()));
            } catch (MalformedURLException e)
            {
                Log.e(TAG, "build url exception.", e);
                mAnimatorEnter.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        if (!isEnterAnimationCanceled)
                        {
                            listener.onEffectComplete();
                        }
                    }
                });
                return;
            }
            SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion()
            {
                @Override
                public void onComplete(SVGAVideoEntity videoItem)
                {
                    // Decoding is asynchronous. The result is used only if this exact bean,
                    // compared by reference, is still the listener's current entry, so a late
                    // decode for an earlier entry is dropped.
                    if (listener.getEnter() == enter)
                    {
                        enterSVGAIV.setVisibility(View.VISIBLE);
                        enterSVGAIV.setVideoItem(videoItem);
                        enterSVGAIV.setLoops(1);
                        enterSVGAIV.setCallback(new SVGACallback()
                        {
                            @Override
                            public void onFinished()
                            {
                                if (!isEnterSVGACanceled)
                                {
                                    listener.onEffectComplete();
                                }
                            }

                            @Override
                            public void onRepeat()
                            {
                            }

                            @Override
                            public void onStep(int frame, double percentage)
                            {
                            }

                            @Override
                            public void onPause()
                            {

                            }
                        });
                        isEnterSVGACanceled = false;
                        enterSVGAIV.startAnimation();
                    }
                }

                @Override
                public void onError()
                {
                    if (listener.getEnter() == enter)
                    {
                        // When decoding fails while the slide is still running, completion waits
                        // for the slide's end. Otherwise it is reported at once.
                        if (mAnimatorEnter.isRunning())
                        {
                            //完成当前动画之后才抛出
                            mAnimatorEnter.addListener(new AnimatorListenerAdapter()
                            {
                                @Override
                                public void onAnimationEnd(Animator animation)
                                {
                                    if (!isEnterAnimationCanceled)
                                    {
                                        listener.onEffectComplete();
                                    }
                                }
                            });
                        } else
                        {
                            listener.onEffectComplete();
                        }
                    }
                }
            });
        }
    }

    private void stopEnterAnimation()
    {
        if (mAnimatorEnter != null)
        {
            // The flag is raised before cancel() because cancelling fires onAnimationEnd, and the
            // guarded listener must not report a cancelled run as complete.
            isEnterAnimationCanceled = true;
            mAnimatorEnter.cancel();
        }
        if (enterSVGAIV.isAnimating())
        {
            // This is the same guard for the SVGA view: an onFinished reached after this stop does
            // not report completion. The flag is reset only just before the next startAnimation.
            isEnterSVGACanceled = true;
            enterSVGAIV.stopAnimation(true);
        }
        enterCL.setVisibility(View.GONE);
        enterSVGAIV.setVisibility(View.GONE);
    }

    /**
     * getEnter must return the entry currently expected to play. It is compared by reference to
     * discard stale decode results.
     */
    public interface RoomEnterEffectListener
    {
        void onEffectComplete();

        RoomUserEnterBean getEnter();
    }
}

package com.evdarex.sliao.ui.room.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomEffectBean;
import com.evdarex.uikit.util.ImageUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Plays one room gift effect at a time in one of three styles and calls onEffectComplete when it
 * ends. It also calls it right away when the URL cannot be built, or when decoding fails for the
 * still-current effect.
 */
public class RoomGiftEffectHelper
{
    private static final String TAG = RoomGiftEffectHelper.class.getSimpleName();

    private final ComponentActivity mActivity;
    private final RoomGiftEffectListener mListener;
    private final SVGAImageView normalEffectSVGAIV;
    private final SVGAImageView boxEffectSVGAIV;
    private final ImageView boxEffectIV;
    private final SVGAImageView faceMaskEffectSVGAIV;
    private final ConstraintLayout faceMaskEffectAvatarCL;
    private final ImageView faceMaskEffectAvatarIV;
    private final ImageView faceMaskEffectFaceMaskIV;


    private boolean mIsNormalEffectAnimationCanceled;
    private boolean mIsBoxIconAnimationCanceled;
    private boolean mIsFaceMaskAnimationCanceled;
    private AnimatorSet mBoxIconAnimator;
    private AnimatorSet mFaceMaskAnimator;

    public RoomGiftEffectHelper(ComponentActivity activity, RoomGiftEffectListener listener)
    {
        this(activity, listener,
                activity.findViewById(R.id.svga_iv_normal_effect),
                activity.findViewById(R.id.svga_iv_box_effect),
                activity.findViewById(R.id.iv_box_effect),
                activity.findViewById(R.id.svga_iv_face_mask_effect),
                activity.findViewById(R.id.cl_face_mask_effect_avatar),
                activity.findViewById(R.id.iv_face_mask_effect_avatar),
                activity.findViewById(R.id.iv_face_mask_effect_face_mask));
    }

    public RoomGiftEffectHelper(ComponentActivity activity, RoomGiftEffectListener listener,
                                SVGAImageView normalEffectSVGAIV,
                                SVGAImageView boxEffectSVGAIV,
                                ImageView boxEffectIV,
                                SVGAImageView faceMaskEffectSVGAIV,
                                ConstraintLayout faceMaskEffectAvatarCL,
                                ImageView faceMaskEffectAvatarIV,
                                ImageView faceMaskEffectFaceMaskIV)
    {
        mActivity = activity;
        mListener = listener;
        this.normalEffectSVGAIV = normalEffectSVGAIV;
        this.boxEffectSVGAIV = boxEffectSVGAIV;
        this.boxEffectIV = boxEffectIV;
        this.faceMaskEffectSVGAIV = faceMaskEffectSVGAIV;
        this.faceMaskEffectAvatarCL = faceMaskEffectAvatarCL;
        this.faceMaskEffectAvatarIV = faceMaskEffectAvatarIV;
        this.faceMaskEffectFaceMaskIV = faceMaskEffectFaceMaskIV;

        // All three styles are stopped on destroy. Their cancel flags and listener removal keep
        // these stops from reporting completion.
        ActivityUtils.addActivityLifecycleCallbacks(mActivity, new Utils.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityDestroyed(Activity activity)
            {
                super.onActivityDestroyed(activity);
                stopNormalEffect();
                stopBoxEffect();
                stopFaceMaskEffect();
            }
        });
    }

    /**
     * All three styles are stopped regardless of the new bean's type, so switching type never
     * leaves the previous style on screen. A null bean only clears.
     */
    public void onGiftEffectShowChanged(RoomEffectBean effectBean)
    {
        //停止原来的任何动画
        stopNormalEffect();
        stopBoxEffect();
        stopFaceMaskEffect();

        if (effectBean != null)
        {
            // Animation type 0 plays a plain SVGA, 1 a box SVGA with an icon, and 2 a face mask
            // SVGA with the receiver's avatar. Any other value goes to CommonUtil.debugThrow and
            // nothing is played.
            switch (effectBean.getAnimationType())
            {
                case 0:
                    playNormalEffect(effectBean, mListener);
                    break;
                case 1:
                    playBoxEffect(effectBean, mListener);
                    break;
                case 2:
                    playFaceMaskEffect(effectBean, mListener);
                    break;
                default:
                    CommonUtil.debugThrow("Wrong AnimationType: " + effectBean.getAnimationType());
                    break;
            }
        }
    }

    private void playNormalEffect(RoomEffectBean effectBean, RoomGiftEffectListener listener)
    {
        stopNormalEffect();
        normalEffectSVGAIV.setVisibility(View.VISIBLE);
        URL url;
        try
        {
            url = new URL(ImageUtil.getInstance().buildFileFullUrl(effectBean.getAnimation().getEffect()));
        } catch (MalformedURLException e)
        {
            Log.e(TAG, "build url exception.", e);
            // A URL that cannot be built reports completion immediately, and nothing is decoded.
            listener.onEffectComplete();
            return;
        }
        SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion()
        {
            @Override
            public void onComplete(SVGAVideoEntity videoItem)
            {
                // Decoding is asynchronous. Its result is used only if this same bean, compared by
                // reference, is still the listener's current effect.
                if (listener.getGiftEffectShow() == effectBean)
                {
                    normalEffectSVGAIV.setVideoItem(videoItem);
                    normalEffectSVGAIV.setLoops(1);
                    normalEffectSVGAIV.startAnimation();
                    normalEffectSVGAIV.setCallback(new SVGACallback()
                    {
                        @Override
                        public void onFinished()
                        {
                            if (!mIsNormalEffectAnimationCanceled)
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
                    // The flag stays true from stopNormalEffect until this point, so an onFinished
                    // from a stopped or earlier run does not report completion.
                    mIsNormalEffectAnimationCanceled = false;
                }
            }

            @Override
            public void onError()
            {
                if (listener.getGiftEffectShow() == effectBean)
                {
                    //抛错，出去下一个动画
                    listener.onEffectComplete();
                }
            }
        });
    }

    private void stopNormalEffect()
    {
        // The flag is set before stopAnimation, so any onFinished reached after this stop is
        // ignored.
        mIsNormalEffectAnimationCanceled = true;
        normalEffectSVGAIV.setVisibility(View.GONE);
        normalEffectSVGAIV.stopAnimation(true);
    }

    private void playBoxEffect(RoomEffectBean effectBean, RoomGiftEffectListener listener)
    {
        stopBoxEffect();
        boxEffectSVGAIV.setVisibility(View.VISIBLE);
        URL url;
        try
        {
            url = new URL(ImageUtil.getInstance().buildFileFullUrl(effectBean.getAnimation().getEffect()));
        } catch (MalformedURLException e)
        {
            Log.e(TAG, "build url exception.", e);
            listener.onEffectComplete();
            return;
        }
        SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion()
        {
            @Override
            public void onComplete(SVGAVideoEntity videoItem)
            {
                if (listener.getGiftEffectShow() == effectBean)
                {
                    boxEffectSVGAIV.setVideoItem(videoItem);
                    boxEffectSVGAIV.setLoops(1);
                    boxEffectSVGAIV.startAnimation();
                    boxEffectSVGAIV.setCallback(new SVGACallback()
                    {
                        // The box SVGA's own end reports nothing. Completion comes only from the
                        // icon animator started in onStep.
                        @Override
                        public void onFinished()
                        {

                        }

                        @Override
                        public void onRepeat()
                        {

                        }

                        @Override
                        public void onStep(int frame, double percentage)
                        {
                            // onStep fires on every frame. From frame 10 on, the icon animation is
                            // started unless it is already running, so it begins about 10 frames
                            // into the box SVGA and is not restarted on each later frame.
                            if (frame >= 10)
                            {
                                if (mBoxIconAnimator == null || !mBoxIconAnimator.isStarted())
                                {
                                    playBoxIconAnimation(effectBean, listener);
                                }
                            }
                        }

                        @Override
                        public void onPause()
                        {

                        }
                    });
                }
            }

            @Override
            public void onError()
            {
                if (listener.getGiftEffectShow() == effectBean)
                {
                    //抛错，出去下一个动画
                    listener.onEffectComplete();
                }
            }
        });
    }

    private void stopBoxEffect()
    {
        boxEffectSVGAIV.setVisibility(View.GONE);
        boxEffectSVGAIV.stopAnimation(true);
        stopBoxIconAnimation();
    }

    private void playBoxIconAnimation(RoomEffectBean effectBean, RoomGiftEffectListener listener)
    {
        stopBoxIconAnimation();
        ImageUtil.getInstance().loadImage(mActivity, effectBean.getAnimation().getIcon(), boxEffectIV, 0);
        boxEffectIV.setVisibility(View.VISIBLE);
        if (mBoxIconAnimator == null)
        {
            ValueAnimator anim1 = ValueAnimator.ofFloat(0, 1.0f);
            anim1.addUpdateListener(animation ->
            {
                float value = (float) animation.getAnimatedValue();
                boxEffectIV.setScaleX(value);
                boxEffectIV.setScaleY(value);
            });
            anim1.setDuration(500);
            ValueAnimator anim2 = ValueAnimator.ofFloat(0, 1.0f);
            anim2.setDuration(1000);

            mBoxIconAnimator = new AnimatorSet();
            // anim2 has no update listener and only holds the icon at full size. The icon scales
            // up from 0 to 1 over 500 ms, then holds for 1000 ms, so completion fires 1500 ms
            // after it appears.
            mBoxIconAnimator.play(anim2).after(anim1);
        }
        // A new listener is added on every play. The earlier one is already gone, because this
        // method first calls stopBoxIconAnimation, which removes all listeners.
        mBoxIconAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (!mIsBoxIconAnimationCanceled)
                {
                    listener.onEffectComplete();
                }
            }
        });
        mIsBoxIconAnimationCanceled = false;
        mBoxIconAnimator.start();
    }

    private void stopBoxIconAnimation()
    {
        boxEffectIV.setVisibility(View.GONE);
        if (mBoxIconAnimator != null)
        {
            // The flag and the listener removal both come before cancel(), which fires
            // onAnimationEnd. Either one alone keeps a stopped run from reporting completion.
            mIsBoxIconAnimationCanceled = true;
            mBoxIconAnimator.removeAllListeners();
            mBoxIconAnimator.cancel();
        }
    }

    private void playFaceMaskEffect(RoomEffectBean effectBean, RoomGiftEffectListener listener)
    {
        stopFaceMaskEffect();
        faceMaskEffectSVGAIV.setVisibility(View.VISIBLE);
        URL url;
        try
        {
            url = new URL(ImageUtil.getInstance().buildFileFullUrl(effectBean.getAnimation().getEffect()));
        } catch (MalformedURLException e)
        {
            Log.e(TAG, "build url exception.", e);
            listener.onEffectComplete();
            return;
        }
        SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion()
        {
            @Override
            public void onComplete(SVGAVideoEntity videoItem)
            {
                if (listener.getGiftEffectShow() == effectBean)
                {
                    faceMaskEffectSVGAIV.setVideoItem(videoItem);
                    faceMaskEffectSVGAIV.setLoops(1);
                    faceMaskEffectSVGAIV.startAnimation();
                    faceMaskEffectSVGAIV.setCallback(new SVGACallback()
                    {
                        // The face mask SVGA only hides itself here. Completion comes from
                        // mFaceMaskAnimator.
                        @Override
                        public void onFinished()
                        {
                            faceMaskEffectSVGAIV.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRepeat()
                        {

                        }

                        @Override
                        public void onStep(int frame, double percentage)
                        {
                            // The same frame-10 trigger applies here: the avatar and mask
                            // animation starts once the SVGA reaches frame 10 and is not restarted
                            // while it runs.
                            if (frame >= 10)
                            {
                                if (mFaceMaskAnimator == null || !mFaceMaskAnimator.isStarted())
                                {
                                    playFaceMaskAnimation(effectBean, listener);
                                }
                            }
                        }

                        @Override
                        public void onPause()
                        {

                        }
                    });
                }
            }

            @Override
            public void onError()
            {
                if (listener.getGiftEffectShow() == effectBean)
                {
                    //抛错，出去下一个动画
                    listener.onEffectComplete();
                }
            }
        });
    }

    private void stopFaceMaskEffect()
    {
        faceMaskEffectSVGAIV.setVisibility(View.GONE);
        faceMaskEffectSVGAIV.stopAnimation(true);
        stopFaceMaskAnimation();
    }

    private void playFaceMaskAnimation(RoomEffectBean effectBean, RoomGiftEffectListener listener)
    {
        stopFaceMaskAnimation();
        // The receiver's portrait goes into the avatar view, and the gift icon goes into the mask
        // view.
        ImageUtil.getInstance().loadImage(mActivity, effectBean.getReceiver().getPortrait(), faceMaskEffectAvatarIV, 0);
        ImageUtil.getInstance().loadImage(mActivity, effectBean.getAnimation().getIcon(), faceMaskEffectFaceMaskIV, 0);
        faceMaskEffectAvatarCL.setVisibility(View.VISIBLE);
        // The animator set is built once and reused. Only its listeners change between runs.
        if (mFaceMaskAnimator == null)
        {
            ValueAnimator anim1 = ValueAnimator.ofFloat(2.0f, 1.0f);
            anim1.addUpdateListener(animation ->
            {
                float value = (float) animation.getAnimatedValue();
                faceMaskEffectFaceMaskIV.setScaleX(value);
                faceMaskEffectFaceMaskIV.setScaleY(value);
            });
            anim1.setDuration(500);
            anim1.setInterpolator(new BounceInterpolator());

            ValueAnimator anim2 = ValueAnimator.ofFloat(0, 1.0f);
            anim2.addUpdateListener(animation ->
            {
                float value = (float) animation.getAnimatedValue();
                faceMaskEffectFaceMaskIV.setAlpha(value);
            });
            anim2.setDuration(500);

            ValueAnimator anim3 = ValueAnimator.ofFloat(0, 1.0f);
            anim3.setDuration(2700);

            mFaceMaskAnimator = new AnimatorSet();
            // anim1 scales from 2.0 to 1.0 with a bounce while anim2 fades in from 0 to 1, both
            // over 500 ms. Then anim3 holds for 2700 ms with no updates, so completion fires 500 +
            // 2700 = 3200 ms after start.
            mFaceMaskAnimator.play(anim1).with(anim2).before(anim3);
        }
        mFaceMaskAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (!mIsFaceMaskAnimationCanceled)
                {
                    listener.onEffectComplete();
                }
            }
        });
        mIsFaceMaskAnimationCanceled = false;
        mFaceMaskAnimator.start();
    }

    private void stopFaceMaskAnimation()
    {
        faceMaskEffectAvatarCL.setVisibility(View.GONE);
        if (mFaceMaskAnimator != null)
        {
            mIsFaceMaskAnimationCanceled = true;
            // Removing listeners here keeps one listener per run, because playFaceMaskAnimation
            // adds a fresh one each time.
            mFaceMaskAnimator.removeAllListeners();
            mFaceMaskAnimator.cancel();
        }
    }

    /**
     * getGiftEffectShow must return the effect currently expected. It is compared by reference to
     * discard stale decode results.
     */
    public interface RoomGiftEffectListener
    {
        RoomEffectBean getGiftEffectShow();

        void onEffectComplete();
    }
}

package com.evdarex.uikit.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.core.util.Consumer;

import com.blankj.utilcode.util.ResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.utils.CommonUtil;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Singleton that builds file-server URLs and loads images through Glide. The base URL comes from
 * the cached API config and is replaced whenever an ApiConfigChangedEvent arrives.
 */
public class ImageUtil {
    public static final String RESIZE_MODE_FIXED = "fixed";
    public static final String RESIZE_MODE_LFIT = "lfit";
    public static final String RESIZE_MODE_MFIT = "mfit";
    public static final String RESIZE_MODE_PAD = "pad";
    public static final String RESIZE_MODE_FILL = "fill";

    /**
     * SOURCE retention means this is only a lint check; any string still compiles and is inserted
     * verbatim as the m_ value.
     */
    @StringDef(value = {
            RESIZE_MODE_FIXED,
            RESIZE_MODE_LFIT,
            RESIZE_MODE_MFIT,
            RESIZE_MODE_PAD,
            RESIZE_MODE_FILL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeMode {

    }

    private static ImageUtil sInstance;

    //OSS附加参数，无参数不需要加
    private static final String PIC_MODE = "?x-oss-process=image/resize,m_%s,h_%s,w_%s";
    /**
     * Appended to the path to request a still frame at time 0 instead of the video itself.
     */
    private static final String VIDEO_MODE = "?x-oss-process=video/snapshot,t_0,m_fast,ar_auto";

    private @DrawableRes int mDefaultAvatarResId;
    private String mFileServerUrl;

    /**
     * Subscribes before reading the local config. If no config is cached, mFileServerUrl stays
     * null until the first change event.
     */
    private ImageUtil() {
        CommonRepository.getInstance().getEventBus().register(this);

        ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
        if (config != null) {
            mFileServerUrl = config.getFileServerUrl();
        }
    }

    public static ImageUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImageUtil();
        }
        return sInstance;
    }

    public void setDefaultAvatarResId(@DrawableRes int defaultAvatarResId) {
        mDefaultAvatarResId = defaultAvatarResId;
    }

    public String buildImageFullUrl(String path, int width, int height) {
        return buildImageFullUrl(path, width, height, RESIZE_MODE_FILL);
    }

    /**
     * Ints passed through %s use Integer.toString, so the default locale cannot change the digits.
     */
    @SuppressLint("DefaultLocale")
    public String buildImageFullUrl(String path, int width, int height, @ResizeMode String resizeMode) {
        // A null or empty path yields "" rather than the bare server URL.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Resizing is added only when both sizes are non-zero; otherwise the full-size file is
        // requested. Height goes before width in the format. Example: width 200, height 100, mode
        // "fill" appends "?x-oss-process=image/resize,m_fill,h_100,w_200".
        String param = width == 0 || height == 0
                ? ""
                : String.format(PIC_MODE, resizeMode, height, width);
        return CommonUtil.buildUrl(mFileServerUrl, path + param);
    }

    public String buildVideoFullUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return CommonUtil.buildUrl(mFileServerUrl, path);
    }

    public String buildVideoSnapshotFullUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return CommonUtil.buildUrl(mFileServerUrl, path + VIDEO_MODE);
    }

    public String buildFileFullUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return CommonUtil.buildUrl(mFileServerUrl, path);
    }

    public void cancelLoadImage(@NonNull Context context, @NonNull ImageView imageView) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        Glide.with(context).clear(imageView);
    }

    public void cancelLoadImage(@NonNull Context context, @NonNull Target<?> target) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        Glide.with(context).clear(target);
    }

    public void loadVideoSnapshot(@NonNull Context context, @NonNull String path, @NonNull ImageView imageView,
                                  @DrawableRes int placeholderDrawableId) {
        if (!isValidContextForGlide(context)) {
            return;
        }

        // An empty path skips Glide. A placeholder id of 0 here clears the image.
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(placeholderDrawableId);
            return;
        }

        // The placeholder doubles as fallback and error image so a failed or null load never
        // leaves the previous image visible.
        if (placeholderDrawableId != 0) {
            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderDrawableId)
                    .fallback(placeholderDrawableId)
                    .error(placeholderDrawableId);
            Glide.with(context)
                    .load(buildVideoSnapshotFullUrl(path))
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(buildVideoSnapshotFullUrl(path))
                    .into(imageView);
        }
    }

    /**
     * Avatars are always requested as a 120 dp square in fill mode, with the default avatar as
     * placeholder.
     */
    public void loadAvatar(@NonNull Context context, String path, @NonNull ImageView imageView) {
        loadImage(context, path, imageView, mDefaultAvatarResId, SizeUtils.dp2px(120), SizeUtils.dp2px(120));
    }

    public void loadImage(@NonNull Context context, String path, @NonNull ImageView imageView, @DrawableRes int placeholderDrawableId) {
        loadImage(context, path, imageView, placeholderDrawableId, 0, 0, RESIZE_MODE_FILL);
    }

    public void loadImage(@NonNull Context context, String path, @NonNull ImageView imageView, @DrawableRes int placeholderDrawableId, int width, int height) {
        loadImage(context, path, imageView, placeholderDrawableId, width, height, RESIZE_MODE_FILL);
    }

    public void loadImage(@NonNull Context context, String path, @NonNull ImageView imageView, @DrawableRes int placeholderDrawableId, int width, int height, @ResizeMode String resizeMode) {
        if (!isValidContextForGlide(context)) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(placeholderDrawableId);
            return;
        }

        if (placeholderDrawableId != 0) {
            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderDrawableId)
                    .fallback(placeholderDrawableId)
                    .error(placeholderDrawableId);
            Glide.with(context)
                    .load(buildImageFullUrl(path, width, height, resizeMode))
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(buildImageFullUrl(path, width, height, resizeMode))
                    .into(imageView);
        }
    }

    public void loadBackground(@NonNull Context context, String path, @NonNull View view,
                               @DrawableRes int placeholderDrawableId) {
        loadBackground(context, path, view, placeholderDrawableId, 0, 0, RESIZE_MODE_FILL);
    }

    public void loadBackground(@NonNull Context context, String path, @NonNull ImageView view,
                               @DrawableRes int placeholderDrawableId, int width, int height) {
        loadBackground(context, path, view, placeholderDrawableId, width, height, RESIZE_MODE_FILL);
    }

    public void loadBackground(@NonNull Context context, String path, @NonNull View view,
                               @DrawableRes int placeholderDrawableId, int width, int height, @ResizeMode String resizeMode) {
        if (!isValidContextForGlide(context)) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            Glide.with(context).clear(view);
            view.setBackgroundResource(placeholderDrawableId);
            return;
        }

        if (placeholderDrawableId != 0) {
            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderDrawableId)
                    .fallback(placeholderDrawableId)
                    .error(placeholderDrawableId);
            // The target requests the original size rather than the view's size.
            // Placeholder and error drawables are routed to the background by hand because Glide
            // only does this automatically for ImageView targets.
            Glide.with(context)
                    .load(buildImageFullUrl(path, width, height, resizeMode))
                    .apply(options)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(new CustomViewTarget<View, Drawable>(view) {
                        @Override
                        protected void onResourceLoading(@Nullable Drawable placeholder) {
                            view.setBackground(placeholder);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            view.setBackground(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            view.setBackground(resource);
                        }

                        // Glide may recycle the loaded drawable once cleared, so the background is
                        // switched back to the placeholder.
                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                            view.setBackground(placeholder);
                        }
                    });
        } else {
            // Without a placeholder, the view keeps its current background while loading and on
            // failure.
            Glide.with(context)
                    .load(buildImageFullUrl(path, width, height, resizeMode))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(new CustomViewTarget<View, Drawable>(view) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            view.setBackground(resource);
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Local sources skip the disk cache; the memory cache is still used.
     */
    public void loadImageLocal(@NonNull Context context, @DrawableRes int drawableId, @NonNull ImageView imageView) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        Glide.with(context)
                .load(drawableId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public void loadImageLocal(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public void loadBackgroundLocal(@NonNull Context context, @DrawableRes int drawableId, @NonNull View view) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        Glide.with(context)
                .load(drawableId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        view.setBackground(placeholder);
                    }
                });
    }

    public void loadGifLocal(@NonNull Context context, @DrawableRes int drawableId, @NonNull ImageView imageView) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        Glide.with(context)
                .asGif()
                .load(drawableId)
                .into(imageView);
    }

    /**
     * Asset GIFs go through GifDrawable rather than Glide so the loop count can be controlled. An
     * IOException is passed to debugThrow and then handled as a missing GIF.
     */
    public void loadGifLocal(@NonNull AssetManager am, @NonNull String path, @NonNull GifImageView gifImageView,
                             int loopCount, @Nullable GifAnimationListener gifAnimationListener) {
        GifDrawable gifFromAssets;
        try {
            gifFromAssets = new GifDrawable(am, path);
        } catch (IOException e) {
            CommonUtil.debugThrow(e);
            gifFromAssets = null;
        }
        loadGifLocal(gifFromAssets, gifImageView, loopCount, gifAnimationListener);
    }

    public void loadGifLocal(@NonNull String path, @NonNull GifImageView gifImageView,
                             int loopCount, @Nullable GifAnimationListener gifAnimationListener) {
        GifDrawable gifFromAssets;
        try {
            gifFromAssets = new GifDrawable(path);
        } catch (IOException e) {
            CommonUtil.debugThrow(e);
            gifFromAssets = null;
        }
        loadGifLocal(gifFromAssets, gifImageView, loopCount, gifAnimationListener);
    }

    /**
     * The previous drawable is cleared first. If the GIF could not be opened, the listener fires
     * immediately so callers waiting for completion still continue.
     */
    private void loadGifLocal(@Nullable GifDrawable gifDrawable, @NonNull GifImageView imageView,
                              int loopCount, @Nullable GifAnimationListener gifAnimationListener) {
        imageView.setImageDrawable(null);
        if (gifDrawable == null) {
            if (gifAnimationListener != null) {
                gifAnimationListener.onAnimationCompleted();
            }
        } else {
            imageView.setImageDrawable(gifDrawable);
            // With loopCount 3 the listener fires when loopNumber reaches 2, the last loop. With
            // loopCount 0 or less no listener is added, so completion is never reported.
            if (loopCount > 0 && gifAnimationListener != null) {
                gifDrawable.addAnimationListener(loopNumber -> {
                    if (loopNumber == loopCount - 1) {
                        gifAnimationListener.onAnimationCompleted();
                    }
                });
            }
            gifDrawable.start();
            gifDrawable.setLoopCount(loopCount);
        }
    }

    public void loadRoundImageLocal(@NonNull Context context, String url, @NonNull ImageView imageView) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(options)
                .into(imageView);
    }

    /**
     * 从fileServer拿到9-patch原图并转成NinePatchDrawable后通过view.setBackground设置图片
     */
    public void loadNinePatchBackground(@NonNull Context context, String path, @NonNull View view,
                                        int left, int top, int right, int bottom,
                                        @DrawableRes int placeholderDrawableId) {
        loadNinePatchBackground(context, path, view, placeholderDrawableId, bitmap -> {
            NinePatchDrawable ninePatchDrawable = NinePatchBitmapFactory.createNinePatchDrawable(bitmap, left, top, right, bottom);
            view.setBackground(ninePatchDrawable);
        });
    }

    /**
     * 从fileServer拿到9-patch原图并转成NinePatchDrawable后通过view.setBackground设置图片
     */
    public void loadNinePatchBackground(@NonNull Context context, String path, @NonNull View view,
                                        float topProportion, float leftProportion, float bottomProportion, float rightProportion,
                                        @DrawableRes int placeholderDrawableId) {
        // Each proportion is multiplied by the bitmap dimension it is paired with and rounded up.
        // Example: a 50 px high bitmap with topProportion 0.3 gives ceil(15.0) = 15. A width of
        // 100 with leftProportion 0.25 gives 25.
        loadNinePatchBackground(context, path, view, placeholderDrawableId, bitmap -> {
            NinePatchDrawable ninePatchDrawable = NinePatchBitmapFactory.createNinePatchDrawable(bitmap,
                    (int) Math.ceil(bitmap.getHeight() * topProportion),
                    (int) Math.ceil(bitmap.getWidth() * leftProportion),
                    (int) Math.ceil(bitmap.getHeight() * bottomProportion),
                    (int) Math.ceil(bitmap.getWidth() * rightProportion));
            view.setBackground(ninePatchDrawable);
        });
    }

    /**
     * 从fileServer拿到9-patch原图并转成NinePatchDrawable后通过view.setBackground设置图片
     */
    public void loadNinePatchBackgroundHalfSubtractOne(@NonNull Context context, String path, @NonNull View view,
                                        @DrawableRes int placeholderDrawableId) {
        // For a 40 px wide, 41 px high bitmap, the height-based values are ceil(20.5) - 1 = 20 and
        // the width-based values are ceil(20.0) - 1 = 19.
        loadNinePatchBackground(context, path, view, placeholderDrawableId, bitmap -> {
            NinePatchDrawable ninePatchDrawable = NinePatchBitmapFactory.createNinePatchDrawable(bitmap,
                    (int) Math.ceil(bitmap.getHeight() / 2f) - 1,
                    (int) Math.ceil(bitmap.getWidth() / 2f) - 1,
                    (int) Math.ceil(bitmap.getHeight() / 2f) - 1,
                    (int) Math.ceil(bitmap.getWidth() / 2f) - 1);
            view.setBackground(ninePatchDrawable);
        });
    }

    /**
     * Loads via buildFileFullUrl, which adds no resize parameter, so the bitmap keeps its stored
     * pixel size. The nine-patch values are computed against that size.
     */
    private void loadNinePatchBackground(@NonNull Context context, String path, @NonNull View view,
                                        @DrawableRes int placeholderDrawableId,
                                        Consumer<Bitmap> resourceReadyCallback) {
        if (!isValidContextForGlide(context)) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            Glide.with(context).clear(view);
            view.setBackgroundResource(placeholderDrawableId);
            return;
        }

        if (placeholderDrawableId != 0) {
            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderDrawableId)
                    .fallback(placeholderDrawableId)
                    .error(placeholderDrawableId);
            Glide.with(context)
                    .asBitmap()
                    .load(buildFileFullUrl(path))
                    .apply(options)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(new CustomViewTarget<View, Bitmap>(view) {
                        @Override
                        protected void onResourceLoading(@Nullable Drawable placeholder) {
                            view.setBackground(placeholder);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            view.setBackground(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            resourceReadyCallback.accept(bitmap);
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                            view.setBackground(placeholder);
                        }
                    });
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(buildFileFullUrl(path))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(new CustomViewTarget<View, Bitmap>(view) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            resourceReadyCallback.accept(resource);
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    public NetworkDrawable createNetworkDrawable(@NonNull Context context,
                                                 String path,
                                                 @DrawableRes int placeholderDrawableId) {
        return createNetworkDrawable(context, path, placeholderDrawableId, 0, 0, RESIZE_MODE_FILL);
    }

    public NetworkDrawable createNetworkDrawable(@NonNull Context context,
                                                 String path,
                                                 @DrawableRes int placeholderDrawableId,
                                                 int width,
                                                 int height) {
        return createNetworkDrawable(context, path, placeholderDrawableId, width, height, RESIZE_MODE_FILL);
    }

    /**
     * Returns at once. If the context is invalid or the path is empty, no request starts and the
     * drawable keeps the placeholder, or stays empty when the id is 0.
     */
    public NetworkDrawable createNetworkDrawable(@NonNull Context context,
                                                 String path,
                                                 @DrawableRes int placeholderDrawableId,
                                                 int width,
                                                 int height,
                                                 @ResizeMode String resizeMode) {
        NetworkDrawable networkDrawable;
        if (placeholderDrawableId == 0) {
            networkDrawable = new NetworkDrawable(null);
        } else {
            networkDrawable = new NetworkDrawable(ResourceUtils.getDrawable(placeholderDrawableId));
        }

        if (isValidContextForGlide(context)
                && !TextUtils.isEmpty(path)) {
            Glide.with(context)
                    .asDrawable()
                    .load(buildImageFullUrl(path, width, height, resizeMode))
                    .into(networkDrawable);
        }
        return networkDrawable;
    }

    /**
     * Drawable that is also its own Glide target. It shows the wrapped placeholder until the image
     * arrives, then swaps in the result. It always asks Glide for SIZE_ORIGINAL, so any
     * downscaling must come from the URL resize parameters. Start, stop, destroy, load-started and
     * load-failed are ignored, so a failed load leaves the placeholder in place.
     */
    public static class NetworkDrawable extends DrawableWrapper implements Target<Drawable> {
        private final int width;
        private final int height;
        @Nullable
        private Request request;

        public NetworkDrawable(@Nullable Drawable drawable) {
            super(drawable);
            this.width = SIZE_ORIGINAL;
            this.height = SIZE_ORIGINAL;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {

        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {

        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            setDrawable(resource);
        }

        /**
         * After a clear the wrapper holds no drawable and draws nothing. It does not fall back to
         * the placeholder.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            setDrawable(null);
        }

        /**
         * Answers synchronously, so the callback is never stored and removeCallback has nothing to
         * undo.
         */
        @Override
        public final void getSize(@NonNull SizeReadyCallback cb) {
            cb.onSizeReady(width, height);
        }

        @Override
        public final void removeCallback(@NonNull SizeReadyCallback cb) {
            // Do nothing, we never retain a reference to the callback.
        }

        @Override
        public final void setRequest(@Nullable Request request) {
            this.request = request;
        }

        @Override
        public final Request getRequest() {
            return request;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    }


    /**
     * The loaded full-size bitmap is handed to the caller's callback, which decides what to set.
     * Placeholder and error handling are the same as for nine-patch backgrounds.
     */
    public void loadBlurryBackground(@NonNull Context context, String path, @NonNull View view,
                                     @DrawableRes int placeholderDrawableId,
                                     Consumer<Bitmap> resourceReadyCallback) {
        if (!isValidContextForGlide(context)) {
            return;
        }

        if (TextUtils.isEmpty(path)) {
            view.setBackgroundResource(placeholderDrawableId);
            return;
        }

        if (placeholderDrawableId != 0) {
            RequestOptions options = RequestOptions
                    .placeholderOf(placeholderDrawableId)
                    .fallback(placeholderDrawableId)
                    .error(placeholderDrawableId);
            Glide.with(context)
                    .asBitmap()
                    .load(buildFileFullUrl(path))
                    .apply(options)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            view.setBackground(placeholder);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            view.setBackground(errorDrawable);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            resourceReadyCallback.accept(bitmap);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            view.setBackground(placeholder);
                        }
                    });
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(buildFileFullUrl(path))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            resourceReadyCallback.accept(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * 判断Context是否可以用于Glide加载图片
     */
    private boolean isValidContextForGlide(@Nullable Context context) {
        // Glide.with throws for a destroyed Activity, so every load and cancel checks the context
        // first. A finishing Activity is rejected as well. Non-Activity contexts always pass,
        // including wrappers around an Activity, because they are not unwrapped.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * Only URLs built after this event use the new base URL; requests already started keep the old
     * one.
     */
    @Subscribe
    public void onApiConfigChanged(ApiConfigChangedEvent event) {
        mFileServerUrl = event.getData().getFileServerUrl();
    }

    /**
     * Called once after the final loop, or immediately when the GIF could not be opened.
     */
    public interface GifAnimationListener {
        void onAnimationCompleted();
    }
}

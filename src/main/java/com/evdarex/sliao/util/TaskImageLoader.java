package com.evdarex.sliao.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;

/**
 * IZoomMediaLoader for the image preview library, backed by Glide. The path is expanded through
 * ImageUtil.buildImageFullUrl with width and height 0.
 */
public class TaskImageLoader implements IZoomMediaLoader {


    @Override
    public void displayImage(Fragment fragment, String path, ImageView imageView, final MySimpleTarget simpleTarget) {
        final Fragment frag=fragment;
        // An empty or null path shows the default image and reports failure immediately, so the
        // preview does not wait on a load that never starts.
        if(TextUtils.isEmpty(path)){
            imageView.setImageResource(R.mipmap.app_today_star_moren);
            simpleTarget.onLoadFailed(null);
            return;
        }
        // Glide.with(fragment) ties the request to the fragment's lifecycle, so it pauses or
        // clears with the fragment.
        Glide.with(frag)
                .load(ImageUtil.getInstance().buildImageFullUrl(path,0,0))
                .error(R.mipmap.app_today_star_moren)
                .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            simpleTarget.onLoadFailed(null);
                            // Returning false lets Glide still apply the error drawable to the
                            // ImageView.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            simpleTarget.onResourceReady();
                            // Returning false lets Glide set the loaded drawable on the ImageView
                            // itself.
                            return false;
                        }
                    })
                .into(imageView);
    }


    @Override
    public void displayGifImage(Fragment fragment, String path, ImageView imageView, final MySimpleTarget simpleTarget) {
        final Fragment frag = fragment;
        if (TextUtils.isEmpty(path)) {
            imageView.setImageResource(R.mipmap.app_today_star_moren);
            simpleTarget.onLoadFailed(null);
            return;
        }
        // Caches only the decoded resource on disk and skips Glide's default fade so the image
        // appears without a transition.
        Glide.with(frag)
                .load(ImageUtil.getInstance().buildImageFullUrl(path, 0, 0))
                // 只缓存处理后的图片
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()//防止glide内设置了淡入淡出动画
                .error(R.mipmap.app_today_star_moren)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                        simpleTarget.onLoadFailed(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        simpleTarget.onResourceReady();
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * Pauses this fragment's pending Glide requests.
     */
    @Override
    public void onStop(Fragment fragment) {
        Glide.with(fragment)
                .onStop();
    }

    @Override
    public void clearMemory(Context c) {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(c).clearMemory();
    }

}

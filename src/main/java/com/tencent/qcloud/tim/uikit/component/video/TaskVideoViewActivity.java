package com.tencent.qcloud.tim.uikit.component.video;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.luck.picture.lib.dialog.PictureCustomDialog;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.widget.CustomProgressDialog;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.utils.AlbumUtil;
import com.evdarex.uikit.manager.LoadingManager;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Full-screen video player driven by intent extras. Tap toggles play and pause, long press offers
 * saving to the album, and back stops playback and closes.
 */
public class TaskVideoViewActivity extends AppCompatActivity {
    private static final String TAG = TaskVideoViewActivity.class.getSimpleName();

    private UIKitVideoView mVideoView;
    private String videoUrl;
    private int videoWidth = 0;
    private int videoHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TUIKitLog.i(TAG, "onCreate start");
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_task_video_view);
        mVideoView = (UIKitVideoView) findViewById(R.id.video_play_view);
        // The loading dialog stays up until the video is prepared, and the prepared listener stops
        // it.
        CustomProgressDialog.showLoading(TaskVideoViewActivity.this, getString(R.string.tuikit_loading));

        String imageUrl = getIntent().getStringExtra("camera_image_path");
        videoUrl = getIntent().getStringExtra("camera_video_path");
        // The cover image's size stands in for the video's size. If the image cannot be decoded,
        // the view keeps its layout size.
        Bitmap bitmap = ImageUtil.getBitmapFormPath(imageUrl);
        if (bitmap != null) {
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
            updateVideoView();
        }
        mVideoView.setVideoURI(Uri.parse(videoUrl));
        mVideoView.setOnPreparedListener(iPlayer -> {
            CustomProgressDialog.stopLoading();
            mVideoView.start();
        });
        mVideoView.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
        });
        mVideoView.setOnLongClickListener(v -> {
            // Storage permission is requested on every long press. The save dialog opens only if
            // all requested permissions are granted.
            PermissionUtils.permission("STORAGE").callback((isAllGranted, granted, deniedForever, denied) -> {
                if (isAllGranted) {
                    TaskVideoViewActivity.this.showDownLoadDialog();
                } else {
                    Toasty.normal(TaskVideoViewActivity.this, getString(com.evdarex.datacenter.R.string.datacenter_permission_error_storage)).show();
                }
            }).request();
            // Returning true consumes the long press, so the click handler does not also toggle
            // playback.
            return true;
        });
        findViewById(R.id.video_view_back).setOnClickListener(v -> {
            mVideoView.stop();
            finish();
        });
        TUIKitLog.i(TAG, "onCreate end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TUIKitLog.i(TAG, "onConfigurationChanged start");
        super.onConfigurationChanged(newConfig);
        updateVideoView();
        TUIKitLog.i(TAG, "onConfigurationChanged end");
    }

    @Override
    protected void onStop() {
        TUIKitLog.i(TAG, "onStop");
        super.onStop();
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        CustomProgressDialog.stopLoading();
        super.onDestroy();
    }

    private void updateVideoView() {
        TUIKitLog.i(TAG, "updateVideoView videoWidth: " + videoWidth + " videoHeight: " + videoHeight);
        // Returns only when both dimensions are unset, meaning no cover bitmap was read.
        if (videoWidth <= 0 && videoHeight <= 0) {
            return;
        }
        // Reorders the screen sides so the width is the longer side in landscape and the shorter
        // side in portrait. For example, a 1080x2340 screen gives 2340x1080 in landscape.
        boolean isLandscape = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
        int screenWidth = 0;
        int screenHeight = 0;
        if (isLandscape) {
            screenWidth = Math.max(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
            screenHeight = Math.min(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
        } else {
            screenWidth = Math.min(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
            screenHeight = Math.max(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
        }
        // wh[0] is the scaled width and wh[1] the scaled height.
        int[] wh = ScreenUtil.scaledSize(screenWidth, screenHeight, videoWidth, videoHeight);
        TUIKitLog.i(TAG, "scaled width: " + wh[0] + " height: " + wh[1]);
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        layoutParams.width = wh[0];
        layoutParams.height = wh[1];
        mVideoView.setLayoutParams(layoutParams);
    }
    private void showDownLoadDialog() {
        PictureCustomDialog dialog = new PictureCustomDialog(this,
                R.layout.picture_wind_base_dialog);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_commit = dialog.findViewById(R.id.btn_commit);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        tvTitle.setText(getString(R.string.picture_prompt));
        tv_content.setText(getString(R.string.save_video));
        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        btn_commit.setOnClickListener(v -> {
            dialog.dismiss();
            LoadingManager.getInstance().showLoading();
            // The result is handled on the main thread. AutoDispose ties the download to the
            // lifecycle, so when clicked while resumed it is disposed on onPause. doFinally hides
            // the loading indicator on success, on failure and on disposal.
            AlbumUtil.downloadVideo2Album(videoUrl, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(file -> Toasty.normal(TaskVideoViewActivity.this, getString(R.string.tuikit_save_success)).show(), throwable -> Toasty.normal(TaskVideoViewActivity.this, getString(R.string.tuikit_save_failed)).show());
        });
        dialog.show();
    }
}

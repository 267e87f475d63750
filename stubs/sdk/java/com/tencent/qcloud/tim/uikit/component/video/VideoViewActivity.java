// Stand-in for TUIKit's VideoViewActivity: plays the video named by the "camera_video_path" extra; a tap pauses or resumes.
package com.tencent.qcloud.tim.uikit.component.video;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class VideoViewActivity extends AppCompatActivity {
    private UIKitVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new UIKitVideoView(this);
        setContentView(mVideoView);
        String path = getIntent().getStringExtra("camera_video_path");
        if (path == null) {
            finish();
            return;
        }
        mVideoView.setVideoURI(Uri.parse(path));
        mVideoView.setOnPreparedListener(player -> mVideoView.start());
        mVideoView.setOnClickListener(v -> {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        mVideoView.stop();
    }
}

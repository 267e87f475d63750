package com.evdarex.sliao.ui.party.club;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;

import java.util.Objects;

public class VideoPlayerDetailedActivity extends BaseActivity {

    private static final String TAG = "OfficeDetailedActivity";
    private ExoUserPlayer exoPlayerManager;
    private VideoPlayerView videoPlayerView;

    @Override
    protected int getLayoutId() {
        return R.layout.app_video_layout;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        videoPlayerView = findViewById(R.id.exo_play_context_id);
        videoPlayerView.setTitle(getString(R.string.app_club_video_player_detail));
        exoPlayerManager = new VideoPlayerManager.Builder(1, videoPlayerView)
                .setPlayUri(Objects.requireNonNull(getIntent().getStringExtra("camera_video_path")))
                .create().startPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // The player follows the activity lifecycle, so it resumes and pauses together with the
        // screen.
        exoPlayerManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        exoPlayerManager.onPause();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // The player is released together with the view.
        exoPlayerManager.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Only when the player returns true does the activity finish with its transition and
        // release the player; otherwise the press ends here and the activity stays open.
        if (exoPlayerManager.onBackPressed()) {
            ActivityCompat.finishAfterTransition(this);
            exoPlayerManager.onDestroy();
        }
    }
}

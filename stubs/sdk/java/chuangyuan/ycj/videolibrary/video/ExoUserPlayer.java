// Stand-in for VideoPlayModule's ExoUserPlayer: no decoder; keeps the play, pause and release state of one video.
package chuangyuan.ycj.videolibrary.video;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class ExoUserPlayer {
    private final VideoPlayerView mPlayerView;
    private final String mPlayUri;
    private boolean mStarted;
    private boolean mPlaying;
    private boolean mReleased;

    ExoUserPlayer(VideoPlayerView playerView, String playUri) {
        mPlayerView = playerView;
        mPlayUri = playUri;
    }

    public ExoUserPlayer startPlayer() {
        if (!mReleased && mPlayUri != null) {
            mStarted = true;
            mPlaying = true;
        }
        return this;
    }

    public void onResume() {
        mPlaying = mStarted && !mReleased;
    }

    public void onPause() {
        mPlaying = false;
    }

    public void onDestroy() {
        mPlaying = false;
        mReleased = true;
    }

    /**
     * True when the back press may close the screen (there is no full-screen mode to leave).
     */
    public boolean onBackPressed() {
        return true;
    }
}

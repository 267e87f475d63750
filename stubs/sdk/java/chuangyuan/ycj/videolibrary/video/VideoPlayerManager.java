// Stand-in for VideoPlayModule's VideoPlayerManager: builds an ExoUserPlayer for a view and a URI.
package chuangyuan.ycj.videolibrary.video;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class VideoPlayerManager {

    public static class Builder {
        private final VideoPlayerView mPlayerView;
        private String mPlayUri;

        public Builder(int type, VideoPlayerView playerView) {
            mPlayerView = playerView;
        }

        public Builder setPlayUri(String uri) {
            mPlayUri = uri;
            return this;
        }

        public ExoUserPlayer create() {
            return new ExoUserPlayer(mPlayerView, mPlayUri);
        }
    }
}

// Stand-in for Agora RTC's Constants: the result, profile, mixing and video-state codes the app reads.
package io.agora.rtc;

public class Constants {
    public static final int ERR_OK = 0;
    public static final int ERR_FAILED = 1;

    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY = 4;
    public static final int AUDIO_SCENARIO_SHOWROOM = 4;

    public static final int MEDIA_ENGINE_AUDIO_EVENT_MIXING_PLAY = 710;
    public static final int MEDIA_ENGINE_AUDIO_EVENT_MIXING_PAUSED = 711;
    public static final int MEDIA_ENGINE_AUDIO_EVENT_MIXING_STOPPED = 713;
    public static final int MEDIA_ENGINE_AUDIO_EVENT_MIXING_ERROR = 714;

    public static final int MEDIA_ENGINE_AUDIO_ERROR_MIXING_OPEN = 701;
    public static final int MEDIA_ENGINE_AUDIO_ERROR_MIXING_TOO_FREQUENT = 702;
    public static final int MEDIA_ENGINE_AUDIO_ERROR_MIXING_INTERRUPTED_EOF = 703;

    public static final int REMOTE_VIDEO_STATE_DECODING = 2;
}

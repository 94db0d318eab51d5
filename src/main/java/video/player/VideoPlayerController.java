package video.player;

/**
 * What a community video player (CommunityVideoPlayerView) offers its controller and the page's
 * VideoPlayerManager. Its state codes: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused,
 * 5 buffering while playing, 6 buffering while paused, 7 completed, 8 first frame shown, -1 error.
 */
public interface VideoPlayerController {
    /** Starts playing from idle. */
    void start();

    /** Resumes a paused player, or plays a completed or failed one again. */
    void restart();

    void pause();

    /** Stops playing and frees the player, keeping the position for the next time. */
    void saveAndRelease();

    boolean isPaused();

    boolean isBufferingPlaying();

    boolean isPrepared();

    boolean isStopped();

    boolean isLooping();

    boolean isNormalScreenMode();

    boolean isSeeking();

    boolean isError();

    boolean isIdle();

    boolean isPreparing();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isMute();

    long getCurrentPosition();

    long getDuration();

    int getVolume();

    int getMaxVolume();

    void setMuteMode(boolean mute);

    void setVolume(int volume);

    void seekTo(long position);

    /** Enters full screen (landscape when allowed and the video is wide). */
    void enterFullScreen(boolean landscape);

    boolean isFullScreenMode();

    /** Leaves full screen; false when not in it. */
    boolean exitFullScreen();
}

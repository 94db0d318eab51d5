package video.player;

/**
 * What a video player view offers its controller and the player manager: start from idle,
 * restart (release: go on from pause, or again from the end or an error), pause, its states,
 * position, sound and screen mode.
 */
public interface VideoPlayerController {
    void start();

    void release();

    void pause();

    /** Stops for good, keeping the position to resume from. */
    void saveAndRelease();

    boolean isPaused();

    boolean isCompleted();

    boolean isStarted();

    boolean isStopped();

    boolean isLooping();

    boolean isSizeKnown();

    boolean isSeeking();

    boolean isError();

    boolean isFinished();

    boolean isPreparing();

    boolean isPausing();

    boolean isPlaying();

    boolean isMute();

    long getCurrentPosition();

    long getDuration();

    int getVolume();

    int getMaxVolume();

    void setMuteMode(boolean mute);

    void setVolume(int volume);

    void seekTo(long position);

    /** Enters full screen (landscape when the video is wider than high and landscape is asked). */
    void setAutoPlay2(boolean landscape);

    boolean isFullScreenMode();

    /** Leaves full screen; true when it was in full screen. */
    boolean isBuffering();
}

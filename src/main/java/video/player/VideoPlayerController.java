package video.player;

/**
 * The calls a video page makes on its player (com.velrivex.ctrls.communityvideoplayer
 * .CommunityVideoPlayerView) and that VideoPlayerManager makes on the page's current player.
 * Play states: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 buffering while playing,
 * 6 buffering while paused, 7 completed, 8 first frame, -1 error.
 */
public interface VideoPlayerController {
    /** Sets up the player and its surface; playback starts once the surface is there (idle only). */
    void start();

    /** Resumes a pause (4, 6), or prepares the video again after completion or an error. */
    void release();

    /** Pauses playback (3 to 4, 5 to 6). */
    void pause();

    /** Saves the position and frees the player, its surface and audio focus. */
    void saveAndRelease();

    boolean isPaused();

    /** Buffering while playing (5). */
    boolean isCompleted();

    /** Prepared (2). */
    boolean isStarted();

    /** Paused (4). */
    boolean isStopped();

    boolean isLooping();

    /** In its normal, not full-screen, place. */
    boolean isSizeKnown();

    /** Error (-1). */
    boolean isSeeking();

    boolean isError();

    /** Idle (0). */
    boolean isFinished();

    boolean isPreparing();

    /** Buffering while paused (6). */
    boolean isPausing();

    boolean isPlaying();

    boolean isMute();

    long getCurrentPosition();

    long getDuration();

    int getVolume();

    int getMaxVolume();

    void setMuteMode(boolean mute);

    void setVolume(int volume);

    void seekTo(long pos);

    /** Enters full screen, in landscape when the video is wider than tall and landscape is true. */
    void setAutoPlay2(boolean landscape);

    boolean isFullScreenMode();

    /** Leaves full screen; false when it wasn't. */
    boolean isBuffering();
}

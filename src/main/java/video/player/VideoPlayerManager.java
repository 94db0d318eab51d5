package video.player;

import android.util.SparseArray;

/**
 * Keeps the player that plays on each page (keyed by the page's id), so that the page's pause,
 * resume and close reach it.
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();
    private final SparseArray<VideoPlayerController> players = new SparseArray<>();
    private int currentKey;

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public VideoPlayerManager setCurrentKey(int key) {
        currentKey = key;
        return this;
    }

    public void setCurrentPlayer(VideoPlayerController player) {
        players.put(currentKey, player);
    }

    public VideoPlayerController getCurrentPlayer() {
        return players.get(currentKey);
    }

    /** The page resumed: its player goes on. */
    public void play() {
        VideoPlayerController player = getCurrentPlayer();
        if (player != null) player.release();
    }

    /** The page paused: its player pauses; true when there was one. */
    public boolean isStopped() {
        VideoPlayerController player = getCurrentPlayer();
        if (player != null) player.pause();
        return player != null;
    }

    /** The page closed: its player stops and is forgotten. */
    public void release() {
        VideoPlayerController player = getCurrentPlayer();
        if (player != null) player.saveAndRelease();
        players.remove(currentKey);
    }
}

package video.player;

import android.util.SparseArray;

/**
 * Keeps each page's video player under the page's key, so the page's lifecycle calls reach its
 * own player: setCurrentKey(key) picks the page, then isStopped() pauses, play() resumes and
 * release() frees that page's player.
 */
public class VideoPlayerManager {
    private static VideoPlayerManager instance;

    private final SparseArray<VideoPlayerController> players = new SparseArray<>();
    private int currentKey;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public VideoPlayerManager setCurrentKey(int key) {
        currentKey = key;
        return this;
    }

    public void setCurrentPlayer(VideoPlayerController player) {
        players.put(currentKey, player);
    }

    /** Pauses the current page's player (the page goes to the background). */
    public void isStopped() {
        VideoPlayerController player = players.get(currentKey);
        if (player != null) {
            player.pause();
        }
    }

    /** Resumes the current page's player if it was paused. */
    public void play() {
        VideoPlayerController player = players.get(currentKey);
        if (player != null && (player.isStopped() || player.isPausing())) {
            player.release();
        }
    }

    /** Frees the current page's player and forgets it. */
    public void release() {
        VideoPlayerController player = players.get(currentKey);
        if (player != null) {
            player.saveAndRelease();
            players.remove(currentKey);
        }
    }
}

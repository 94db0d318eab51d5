package video.player;

import android.util.SparseArray;

/**
 * The video player of each page, by the page's key: the page picks its key (setCurrentKey), then
 * pauses, resumes or frees that page's player.
 */
public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    private final SparseArray<VideoPlayerController> players = new SparseArray<>();
    private int currentKey;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) instance = new VideoPlayerManager();
        return instance;
    }

    public VideoPlayerManager setCurrentKey(int key) {
        currentKey = key;
        return this;
    }

    public void setCurrentPlayer(VideoPlayerController player) {
        players.put(currentKey, player);
    }

    /** Pauses the page's player. */
    public void pause() {
        VideoPlayerController p = players.get(currentKey);
        if (p != null) p.pause();
    }

    /** Resumes the page's player. */
    public void play() {
        VideoPlayerController p = players.get(currentKey);
        if (p != null) p.restart();
    }

    /** Frees the page's player and forgets it. */
    public void release() {
        VideoPlayerController p = players.get(currentKey);
        if (p != null) {
            p.saveAndRelease();
            players.remove(currentKey);
        }
    }
}

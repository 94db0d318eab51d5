package listener;

/**
 * Told when an image (or the item standing for it) starts and ends loading, by its tag.
 */
public interface ImageLoadListener {
    void onLoadStart(String tag);

    void onLoadFinish(String tag);
}

package camera.recorder.callback;

/**
 * Callback interface for zoom actions.
 */
public interface ZoomCallback {
    /**
     * Called when the zoom level changes.
     *
     * @param zoom The new zoom level.
     */
    void onZoomChanged(int zoom);
}

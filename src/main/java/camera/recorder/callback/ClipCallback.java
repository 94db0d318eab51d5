package camera.recorder.callback;

/**
 * Callback interface for clipping operations.
 */
public interface ClipCallback {
    /**
     * Called when a crop is performed.
     *
     * @param x      The x position of the crop.
     * @param y      The y position of the crop.
     * @param width  The width of the crop.
     * @param height The height of the crop.
     */
    void onCrop(int x, int y, float width, float height);
}

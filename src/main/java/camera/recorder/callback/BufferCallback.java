package camera.recorder.callback;

/**
 * Callback interface for buffer operations.
 */
public interface BufferCallback {
    /**
     * Called when a buffer is ready.
     *
     * @param buffer The buffer.
     * @param width  The width of the buffer.
     * @param height The height of the buffer.
     */
    void onBuffer(byte[] buffer, int width, int height);
}

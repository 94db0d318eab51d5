package camera.recorder.callback;

/**
 * Callback interface for data transfer.
 */
public interface DataCallback {
    /**
     * Called when data is received.
     *
     * @param data The data bytes.
     */
    void onData(byte[] data);
}

package camera.recorder.callback;

/**
 * Callback interface for shutter actions.
 */
public interface ShutterCallback {
    /**
     * Called on shutter.
     */
    void onShutter();
}

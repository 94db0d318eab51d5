package camera.recorder.callback;

/**
 * Callback interface for toggle changes.
 */
public interface ToggleCallback {
    /**
     * Called when the toggle state changes.
     *
     * @param state The new state of the toggle.
     */
    void onToggle(boolean state);
}

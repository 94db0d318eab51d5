package camera.recorder.callback;

/**
 * Callback interface for visibility and enabled state changes.
 */
public interface SwitchCallback {
    /**
     * Receives the new visibility; enabled changes arrive separately through onEnabledChanged.
     */
    void onVisibilityChanged(boolean visible);
    void onEnabledChanged(boolean enabled);
}

package viewaction;

/**
 * Told when a view shown in a popup asks to close.
 */
public interface OnDismissCallback {
    void onDismiss();
}

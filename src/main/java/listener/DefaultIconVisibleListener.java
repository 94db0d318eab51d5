package listener;

/**
 * Told when a list video's default icon is to show (no frame yet) or hide.
 */
public interface DefaultIconVisibleListener {
    void onIconVisible(boolean visible);
}

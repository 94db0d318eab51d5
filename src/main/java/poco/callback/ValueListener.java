package poco.callback;

/**
 * What the sticker manager's local views (cn.garmevio.camera3.ui.sticker.local) tell the view that
 * holds them: a group tab picked, the page to follow, the select-all button's state, the delete
 * button's state, the group shown.
 */
public interface ValueListener {
    /** A group's tab was picked: show its page. */
    void onSelected(int position);

    /** The group whose tab is to be scrolled into view. */
    void onRemoved(int position);

    /** The select-all button's new state. */
    void onMoved(int status);

    /** The delete button's new state (1: something selected, 4: nothing). */
    void onStarted(int type);

    /** The page of this group is now shown. */
    void onProgress(int position);
}

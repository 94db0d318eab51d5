package callback;

/**
 * Told when the soft keyboard opens (with its height) and when it closes.
 */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int keyboardHeight);

    void onKeyboardHidden();
}

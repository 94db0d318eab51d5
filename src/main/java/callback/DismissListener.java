package callback;

/**
 * The answer of a two-button dialog: the left button cancels, the right one confirms, and every
 * close is reported.
 */
public interface DismissListener {
    void onCancel();

    void onConfirm();

    void onDismiss();
}

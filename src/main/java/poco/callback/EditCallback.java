package poco.callback;

/**
 * The sticker manager's editing events: the colour group chosen, the strength changed, and the
 * edit applied, confirmed, reset or cancelled.
 */
public interface EditCallback {
    void onColorChanged(int groupIndex);

    void onStrengthChanged(float strength);

    void onApply();

    void onConfirm();

    void onReset();

    void onCancel();
}

/*
 * Extends BaseListener with retry, type selection, toggle and cancel callbacks.
 */
package app.listener;

public interface ControlListener extends BaseListener
{
    void onRetry(int requestCode);

    void onSelect2(int type);

    void onToggle(boolean checked);

    void onCancel();
}

/*
 * Adapter that gives onToggle and onRetry empty bodies, so subclasses override only the callbacks
 * they need.
 */
package app.listener;

public abstract class BaseListener2 implements BaseListener, ControlListener, EditListener, SizeListener {
    @Override
    public void onToggle(boolean isEnabled) {
    }

    @Override
    public void onRetry(int index) {
    }
}

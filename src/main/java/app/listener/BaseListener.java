/*
 * Callback contract for open, close, finish and integer state-change events.
 */
package app.listener;

public interface BaseListener
{
    void onOpen();

    void onClose();

    void onFinish();

    void onState(int state);
}

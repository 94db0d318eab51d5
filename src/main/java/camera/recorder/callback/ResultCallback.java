package camera.recorder.callback;

/**
 * Receives the result of a query posted to the camera's handler thread.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}

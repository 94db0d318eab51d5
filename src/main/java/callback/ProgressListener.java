/*
 * Callback set for a task's lifecycle: start, progress out of a maximum, pause and stop.
 */
package callback;

public interface ProgressListener {
    void onStart();
    void onProgress(int progress , int max);
    void onPause();
    void onStop();
}

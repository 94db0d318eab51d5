/*
 * Callback contract for start, data, progress, pause and stop events.
 */
package app.listener;

public interface PageCallback
{
	void onStart();

	void onData(Object data);

	void onProgress(int progress);

	void onPause();

	void onStop();
}

package app.loader;

/**
 * Told when a LoadingView has played to its end.
 */
public interface LoadingCallback
{
	void onFinished();
}

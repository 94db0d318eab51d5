package app.handler;

/**
 * Receives a value (a loader's result, a holder's posted value).
 */
public interface ValueCallback<T>
{
	void onValue(T value);
}

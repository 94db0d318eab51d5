/*
 * Wraps a ValueCallback as a HandlerValueHolder and adds a loaded flag, false until a subclass
 * sets it.
 */
package app.cache;

import app.handler.HandlerValueHolder;

import app.handler.ValueCallback;

public class CacheCallback<T> extends HandlerValueHolder<T>
{
	protected boolean loaded = false;

	public CacheCallback(ValueCallback<T> source)
	{
		set(source);
	}

	public synchronized boolean isLoaded()
	{
		return loaded;
	}
}

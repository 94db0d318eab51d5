package app.cache;

import app.handler.HandlerValueHolder;

import app.handler.ValueSource;

public class CacheCallback<T> extends HandlerValueHolder<T>
{
	/**
	 * Nothing in this class sets this, so isLoaded() stays false unless a subclass changes it.
	 */
	protected boolean loaded = false;

	public CacheCallback(ValueSource<T> source)
	{
		set(source);
	}

	public synchronized boolean isLoaded()
	{
		return loaded;
	}
}

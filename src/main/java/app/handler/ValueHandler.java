/*
 * A Handler that also carries one value of type T; unlike ValueHolder, its accessors are not
 * synchronized.
 */
package app.handler;

import android.os.Handler;

public class ValueHandler<T> extends Handler
{
	protected T m_value;

	public ValueHandler(T value)
	{
		set(value);
	}

	public void clear()
	{
		m_value = null;
	}

	public T get()
	{
		return m_value;
	}

	public void set(T value)
	{
		m_value = value;
	}
}

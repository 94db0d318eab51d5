/*
 * Holds one value of type T, with every access synchronized on the holder itself.
 */
package app.handler;

public class ValueHolder<T>
{
	protected T m_value;

	public synchronized void clear()
	{
		m_value = null;
	}

	public synchronized T get()
	{
		return m_value;
	}

	public synchronized void set(T value)
	{
		m_value = value;
	}
}

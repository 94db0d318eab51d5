/*
 * Holds two untyped values set independently; both start null and callers cast what they read.
 */
package app.media;

public class ObjectPair
{
	private Object first;
	private Object second;

	public Object getFirst()
	{
		return first;
	}

	public Object getSecond()
	{
		return second;
	}

	public void setFirst(Object first)
	{
		this.first = first;
	}

	public void setSecond(Object second)
	{
		this.second = second;
	}
}

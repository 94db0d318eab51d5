/*
 * Pairs an int type tag with a byte array, both fixed at construction and returned as stored.
 */
package app.io;

public class RawData
{
	public RawData(int type, byte[] data)
	{
		this.type = type;
		this.data = data;
	}

	public byte[] getData()
	{
		return this.data;
	}

	public int getType()
	{
		return this.type;
	}

	private byte[] data;
	private int type;
}

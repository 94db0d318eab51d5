package cn.garmevio.resource;

public enum MakeupType
{
	NONE(0);

	private final int value;

	MakeupType(int value)
	{
		this.value = value;
	}

	public int GetValue()
	{
		return value;
	}
}

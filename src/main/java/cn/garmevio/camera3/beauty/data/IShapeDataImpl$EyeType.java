package cn.garmevio.camera3.beauty.data;

public enum IShapeDataImpl$EyeType
{
	/**
	 * The values are fixed, so reordering the constants does not change getValue.
	 */
	CircleEyes(0), OvalEyes(1);

	private int value;

	IShapeDataImpl$EyeType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
}

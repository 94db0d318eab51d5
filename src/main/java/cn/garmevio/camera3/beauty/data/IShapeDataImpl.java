package cn.garmevio.camera3.beauty.data;

/**
 * Face shape settings as the camera sets them; the eye type tells round from oval eyes.
 */
public interface IShapeDataImpl
{
	enum EyeType
	{
		/**
		 * The values are fixed, so reordering the constants does not change getValue.
		 */
		CircleEyes(0), OvalEyes(1);

		private int value;

		EyeType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}
}

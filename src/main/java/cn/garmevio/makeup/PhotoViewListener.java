package cn.garmevio.makeup;

/**
 * What a face page hands to its manual-point setup: the point-fixing bar, told which part is
 * being fixed (FixBar's UI flags).
 */
public interface PhotoViewListener
{
	interface CameraSetupCallback
	{
		void setUIFlag(int flag);
	}
}

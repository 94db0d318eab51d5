package cn.garmevio.camera3;

/** What the camera page does once its focus begins, when the shutter was busy. */
public interface PendingAction
{
	void apply();
}

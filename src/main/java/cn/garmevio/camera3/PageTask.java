package cn.garmevio.camera3;

/** Work the camera page hands to its task executor. */
public interface PageTask
{
	void execute();
}

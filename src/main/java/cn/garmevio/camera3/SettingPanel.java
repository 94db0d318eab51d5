package cn.garmevio.camera3;

/** A settings panel that blocks the camera page while it shows; the page tells it its events. */
public interface SettingPanel
{
	boolean isShowing();

	void onEvent(int event);

	void select(int index);

	void setState(int state);

	void deleteObservers();
}

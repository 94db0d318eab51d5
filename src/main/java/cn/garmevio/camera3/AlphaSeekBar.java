package cn.garmevio.camera3;

/** The filter strength bar. */
public interface AlphaSeekBar
{
	void setSelectedValue(float value);

	void refresh();
}

package cn.garmevio.camera3;

import android.content.Context;

/** The camera's settings as the page leaves them, kept for the next time it opens. */
public class CameraSetting
{
	public boolean frontCamera;
	public int shootMode;
	public float ratio;
	public int stickerId;
	public boolean disabled;
	public boolean touchCapture;
	public boolean enabled;
	public int cameraId;
	public boolean template;
	public boolean beautyEnabled;
	public boolean filterEnabled;
	public boolean hdEnabled;
	public int startTab;

	public static class Builder
	{
		private final CameraSetting setting = new CameraSetting();

		public Builder setFrontCamera(boolean v) { setting.frontCamera = v; return this; }

		public Builder setShootMode(int v) { setting.shootMode = v; return this; }

		public Builder setRatio(float v) { setting.ratio = v; return this; }

		public Builder setStickerId(int v) { setting.stickerId = v; return this; }

		public Builder setDisabled(boolean v) { setting.disabled = v; return this; }

		public Builder setTouchCapture(boolean v) { setting.touchCapture = v; return this; }

		public Builder setEnabled(boolean v) { setting.enabled = v; return this; }

		public Builder setCameraId(int v) { setting.cameraId = v; return this; }

		public Builder setTemplate(boolean v) { setting.template = v; return this; }

		public Builder setBeautyEnabled(boolean v) { setting.beautyEnabled = v; return this; }

		public Builder setFilterEnabled(boolean v) { setting.filterEnabled = v; return this; }

		public Builder setHdEnabled(boolean v) { setting.hdEnabled = v; return this; }

		public Builder setStartTab(int v) { setting.startTab = v; return this; }

		public CameraSetting build(Context context)
		{
			return setting;
		}
	}
}

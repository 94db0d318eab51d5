package cn.garmevio.camera3;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

/** The layer over the preview that masks it to the chosen ratio and holds the patch button. */
public class CameraRatioView extends FrameLayout
{
	private float currRatio = 4f / 3f;
	private boolean frontCamera;
	private boolean patchButtonVisible;
	private int tabType;

	public CameraRatioView(Context context)
	{
		super(context);
	}

	public void bindCameraInfo(Camera.CameraInfo info)
	{
		frontCamera = info != null && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public boolean isFrontCamera()
	{
		return frontCamera;
	}

	public float getCurrRatio()
	{
		return currRatio;
	}

	public void setCurrRatio(float ratio)
	{
		currRatio = ratio;
		updateLayout();
	}

	public void setPatchButtonVisible(boolean visible)
	{
		patchButtonVisible = visible;
	}

	public void setTabTy(int type)
	{
		tabType = type;
	}

	public void update()
	{
		invalidate();
	}

	public void updateLayout()
	{
		requestLayout();
	}
}

package cn.garmevio.camera3;

import android.content.Context;
import android.widget.FrameLayout;

import page.CameraPageListener;

/** The settings pop-up under the top bar (flash, timer, touch capture, ratio) of the camera page. */
public class CameraPopSetting extends FrameLayout
{
	private CameraPageListener listener;
	private boolean expanded;
	private boolean dropDownShowing;
	private boolean videoMode;
	private boolean showFrontFlash;
	private int tabType;
	private float ratio;

	public CameraPopSetting(Context context)
	{
		super(context);
		setVisibility(GONE);
	}

	public void setUIListener(CameraPageListener listener)
	{
		this.listener = listener;
	}

	public void setVisible(boolean visible)
	{
		setVisibility(visible ? VISIBLE : GONE);
		if(visible && listener != null)
		{
			listener.onSettingShow();
		}
	}

	public boolean isShowing()
	{
		return getVisibility() == VISIBLE;
	}

	public void hide()
	{
		setVisibility(GONE);
		dropDownShowing = false;
	}

	public boolean isDropDownShowing()
	{
		return dropDownShowing;
	}

	public void dismissDropDown()
	{
		dropDownShowing = false;
	}

	public void setExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	public void setCameraMode(boolean video)
	{
		videoMode = video;
	}

	public void setShowFrontFlash(boolean show)
	{
		showFrontFlash = show;
	}

	public void setTabType(int type)
	{
		tabType = type;
	}

	public void updateRatio(float ratio)
	{
		this.ratio = ratio;
	}

	public void setOffset(int x, int y)
	{
		setTranslationX(x);
		setTranslationY(y);
	}

	public void slide(int from, int to)
	{
		setTranslationY(to);
	}

	public void refresh()
	{
		requestLayout();
	}
}

package cn.garmevio.camera3;

import android.content.Context;
import android.widget.FrameLayout;

/** The layer of tips and toasts over the camera page. */
public class CameraUiLayer extends FrameLayout
{
	private final CameraToastPop pop;

	public CameraUiLayer(Context context)
	{
		super(context);
		pop = new CameraToastPop(context);
		addView(pop);
	}

	public void showTip(String tip)
	{
		pop.showTip(tip, true);
	}

	public void showToast(String text)
	{
		pop.showTip(text, false);
	}

	public void dismiss()
	{
		pop.setVisibility(GONE);
	}

	public void release()
	{
		dismiss();
		removeAllViews();
	}
}

package cn.garmevio.makeup.base;

import android.content.Context;
import android.widget.FrameLayout;

import app.view.state.TouchState;
import v4.MakeupPanel;

/**
 * A makeup part's bottom panel: its control panel with the strength bar over it, both made by
 * the subclass when the panel is made.
 */
public abstract class BaseMakeupPage extends FrameLayout
{
	protected TouchState touchState;
	protected MakeupPanel makeupPanel;
	protected FrameLayout seekBarLayout;

	public BaseMakeupPage(Context context, TouchState touchState)
	{
		super(context);
		this.touchState = touchState;
		makeupPanel = createMakeupPanel();
		addView(makeupPanel);
		seekBarLayout = createSeekBarLayout();
		addView(seekBarLayout);
	}

	protected abstract FrameLayout createSeekBarLayout();

	protected abstract MakeupPanel createMakeupPanel();
}

package v4;

import android.content.Context;
import android.widget.FrameLayout;

import app.view.state.TouchState;

/**
 * The control panel of a makeup part's bottom panel, sized by the list's sizes.
 */
public class MakeupPanel extends FrameLayout
{
	protected TouchState touchState;

	public MakeupPanel(Context context, TouchState touchState)
	{
		super(context);
		this.touchState = touchState;
	}
}

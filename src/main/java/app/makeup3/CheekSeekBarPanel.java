/*
 * A makeup page that gives BaseMakeupPage its two parts. The first is a frame holding one seek
 * bar, scaled to width 480, left-aligned and vertically centred with a 60 margin. The second is a
 * MakeupControlPanel built with the page's touch state.
 */
package app.makeup3;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.makeup.base.BaseMakeupPage;
import cn.garmevio.makeup.view.MakeupControlPanel;

import app.util3.ScreenUtils;
import app.view.state.TouchState;
import v4.MakeupPanel;

public class CheekSeekBarPanel extends BaseMakeupPage
{
	public CheekSeekBarPanel(Context context, TouchState touchState)
	{
		super(context, touchState);
	}

	@Override
	protected FrameLayout createSeekBarLayout()
	{
		FrameLayout container = new FrameLayout(getContext());
		MySeekBar seekBar = new MySeekBar(getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.scale(480), FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		params.leftMargin = ScreenUtils.scale(60);
		seekBar.setLayoutParams(params);
		container.addView(seekBar);

        // The translucent black sits behind the bar only; the container keeps no background of its
        // own.
        seekBar.setBackgroundColor(0x57000000);

		return container;
	}

	@Override
	protected MakeupPanel createMakeupPanel()
	{
		return new MakeupControlPanel(getContext(), touchState);
	}
}

package cn.garmevio.makeup.base;

import android.content.Context;
import android.widget.FrameLayout;

import app.view.state.TouchStateExt;
import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;

/**
 * A theme-store panel: its subclass makes the group cell, the theme cell and the strength bar of
 * its list; the bar is added when the panel is made.
 */
public abstract class BaseMakeupPanel extends FrameLayout
{
	protected TouchStateExt config;
	protected MySeekBar.ProgressListener progressListener;

	public BaseMakeupPanel(Context context, TouchStateExt config)
	{
		super(context);
		this.config = config;
		addView(createSeekBarLayout(context, config, new MySeekBar.ProgressListener()
		{
			@Override
			public void onProgressChanged(MySeekBar seekBar, int value)
			{
				if(progressListener != null) progressListener.onProgressChanged(seekBar, value);
			}
		}));
	}

	public void setProgressListener(MySeekBar.ProgressListener listener)
	{
		progressListener = listener;
	}

	public abstract BaseGroup createGroupView();

	public abstract BaseItem createItemView();

	public abstract FrameLayout createSeekBarLayout(Context context, TouchStateExt config, MySeekBar.ProgressListener progressListener);
}

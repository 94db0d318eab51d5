package seekbar;

import android.content.Context;

import app.widget.CircleSeekBar;

/**
 * The volume panel's slider: the round-thumb slider (0..100) telling its listener of the drag's
 * start, each move with its progress, and the release.
 */
public class ClipSeekBar extends CircleSeekBar
{
	public interface OnSeekChangeListener
	{
		void onStartTrackingTouch(ClipSeekBar seekBar);

		void onProgressChanged(ClipSeekBar seekBar, int progress);

		void onStopTrackingTouch(ClipSeekBar seekBar);
	}

	private int max = 100;

	public ClipSeekBar(Context context)
	{
		super(context);
	}

	/** The track always runs 0..100; a caller's other maximum is kept for reading back. */
	public void setMax(int max)
	{
		this.max = max;
	}

	public int getMax()
	{
		return max;
	}

	public void setOnSeekBarChangeListener(final OnSeekChangeListener listener)
	{
		setSeekBarStatusListener(listener == null ? null : new SeekBarStatusListener()
		{
			@Override
			public void onStartTracking(CircleSeekBar seekBar)
			{
				listener.onStartTrackingTouch(ClipSeekBar.this);
			}

			@Override
			public void onProgressChanged(CircleSeekBar seekBar)
			{
				listener.onProgressChanged(ClipSeekBar.this, getProgress());
			}

			@Override
			public void onStopTracking(CircleSeekBar seekBar)
			{
				listener.onStopTrackingTouch(ClipSeekBar.this);
			}
		});
	}
}

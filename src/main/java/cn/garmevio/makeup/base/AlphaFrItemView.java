package cn.garmevio.makeup.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.util3.ScreenUtils;
import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.recycleview.AbsAdapter;
import v4.AlphaSlider;

/**
 * An item of AbsAlphaFrAdapter: its cell (slider, child 0) and the alpha bar beside it, shown
 * while editing. startEditing/stopEditing open and close the bar over 300 ms, telling the change
 * callback each step's fraction and the seek listener the start and end of the move.
 */
public class AlphaFrItemView extends LinearLayout
{
	public interface SeekListener
	{
		void onStartTrackingTouch(MySeekBar seekBar);
		void onStopTrackingTouch(MySeekBar seekBar);
		void onProgressChanged(MySeekBar seekBar, int progress);
		void onTransitionEnd(MySeekBar seekBar);
		void onTransitionStart(MySeekBar seekBar);
	}

	public interface ChangeCallback
	{
		void onChange(View v, float fraction, boolean open);
	}

	public AlphaSlider slider;
	public MySeekBar seekBar;
	protected SeekListener seekListener;
	protected ChangeCallback changeCB;
	protected int barWidth = ScreenUtils.scale(400);
	protected int cellWidth = -1;

	public AlphaFrItemView(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		slider = new AlphaSlider(context);
		addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		seekBar = new MySeekBar(context);
		seekBar.setVisibility(GONE);
		addView(seekBar, new LayoutParams(barWidth, ScreenUtils.scale(60)));
		seekBar.setOnProgressChangeListener(new MySeekBar.ProgressListener()
		{
			@Override
			public void onProgressChanged(MySeekBar bar, int value)
			{
				if(seekListener != null) seekListener.onProgressChanged(bar, value);
			}

			@Override
			public void onStartTrackingTouch(MySeekBar bar)
			{
				if(seekListener != null) seekListener.onStartTrackingTouch(bar);
			}

			@Override
			public void onStopTrackingTouch(MySeekBar bar)
			{
				if(seekListener != null) seekListener.onStopTrackingTouch(bar);
			}
		});
	}

	/** Binds the cell; the adapter's item view of each list overrides it for its item type. */
	public void setItemInfo(AbsAdapter.ItemInfo info)
	{
	}

	public void setOnProgressChangeListener(SeekListener listener)
	{
		seekListener = listener;
	}

	public void setChangeCB(ChangeCallback cb)
	{
		changeCB = cb;
	}

	public void startEditing()
	{
		if(cellWidth < 0) cellWidth = getLayoutParams() != null ? getLayoutParams().width : slider.getWidth();
		slider.setLayoutParams(new LayoutParams(cellWidth, LayoutParams.MATCH_PARENT));
		if(getLayoutParams() != null)
		{
			getLayoutParams().width = cellWidth + barWidth;
			setLayoutParams(getLayoutParams());
		}
		seekBar.setVisibility(VISIBLE);
		animate(true);
	}

	public void stopEditing()
	{
		animate(false);
	}

	protected void animate(final boolean open)
	{
		if(seekListener != null) seekListener.onTransitionStart(seekBar);
		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				if(changeCB != null) changeCB.onChange(slider, (float)animation.getAnimatedValue(), open);
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if(!open)
				{
					seekBar.setVisibility(GONE);
					if(getLayoutParams() != null && cellWidth >= 0)
					{
						getLayoutParams().width = cellWidth;
						setLayoutParams(getLayoutParams());
					}
				}
				if(seekListener != null) seekListener.onTransitionEnd(seekBar);
			}
		});
		animator.start();
	}
}

/*
 * Builds a makeup group whose header is a MakeupItemView and whose children are MakeupSeekItem
 * views. It can open a FrameLayout holding a MySeekBar after one of the children. One
 * ValueAnimator drives both directions: expandAt inserts the container and animates the width up
 * from baseWidth, and expand animates it back down. Each frame sets the container's width to
 * currentWidth - baseWidth and reports the animated fraction to fractionListener. The animation
 * start is reported through progressListener as a seek cancel. The end is reported as a seek end:
 * on a close after the container is removed, on an open once the parent RecyclerView is idle.
 */
package cn.garmevio.makeup.makeup2;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.makeup.MakeupItemLayout;
import app.util3.ScreenUtils;
import app.view.state.TouchStateExt;
import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandableGroupLayout;

public class MakeupExpandGroup extends ExpandableGroupLayout
{
	interface FractionListener
	{
		void onFractionChanged(float fraction);
	}

	/**
	 * Shared by the open and close animations. Each call to expand or expandAt replaces
	 * fractionListener and the animator's values.
	 */
	protected ValueAnimator animator;
	protected FractionListener fractionListener;

	public MakeupExpandGroup(Context context, TouchStateExt config)
	{
		super(context, config);
		animator = new ValueAnimator();
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				// The container gets the width added beyond baseWidth. Example:
				// baseWidth 200 and value 700 give a container 500 wide, and 0 on the first
				// frame.
				currentWidth = (int) valueAnimator.getAnimatedValue();
				if(container != null)
				{
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
					lp.width = currentWidth - baseWidth;
					container.setLayoutParams(lp);
				}
				requestLayout();
				if(fractionListener != null)
				{
					fractionListener.onFractionChanged(valueAnimator.getAnimatedFraction());
				}
			}
		});
		animator.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				if(progressListener != null)
				{
					// Reported at every animation start, so the adapter can unfreeze the list
					// before it scrolls.
					progressListener.onSeekCancel(seekBar);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Reaching baseWidth means a close, so the container is removed before the
				// end is reported.
				if(currentWidth == baseWidth)
				{
					removeContainer();

					if(progressListener != null)
					{
						progressListener.onSeekEnd(seekBar);
					}
				}
				else
				{
					// Report the end only once the list has stopped scrolling
					RecyclerView ancestor = (RecyclerView)getParent();
					if(ancestor != null)
					{
						int scrollState = ancestor.getScrollState();
						// 0 is RecyclerView.SCROLL_STATE_IDLE.
						if(scrollState == 0)
						{
							if(progressListener != null)
							{
								progressListener.onSeekEnd(seekBar);
							}
						}
						else
						{
							// scrollListener removes itself at the next idle state and reports the
							// end then.
							ancestor.addOnScrollListener(scrollListener);
						}
					}
				}
            }

			@Override
			public void onAnimationCancel(Animator animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{

			}
		});
	}

	@Override
	public BaseGroup createGroup()
	{
		return new MakeupItemView(getContext(), touchState);
	}

	@Override
	public BaseItem createItem()
	{
		return new MakeupSeekItem(getContext(), touchState);
	}

	interface SeekBarCallback
	{
		void onSeekStart(MySeekBar seekBar);
		void onSeekStop(MySeekBar seekBar);
		void onSeekEnd(MySeekBar seekBar);
		void onProgressChanged(MySeekBar seekBar, int value);
		void onSeekCancel(MySeekBar seekBar);
	}

	private SeekBarCallback progressListener;
	private MySeekBar seekBar;
	/**
	 * Passes on only start, stop and progress. Seek ends come from the animator or from
	 * scrollListener instead.
	 */
	MySeekBar.ProgressListener seekListener = new MySeekBar.ProgressListener()
	{
		@Override
		public void onSeekStart(MySeekBar seekBar)
		{
			if(progressListener != null)
			{
				progressListener.onSeekStart(seekBar);
			}
		}

		@Override
		public void onSeekStop(MySeekBar seekBar)
		{
			if(progressListener != null)
			{
				progressListener.onSeekStop(seekBar);
			}
		}

		@Override
		public void onProgressChanged(MySeekBar seekBar, int value)
		{
			if(progressListener != null)
			{
				progressListener.onProgressChanged(seekBar, value);
			}
		}
	};

	protected FrameLayout container;
	public void setProgressChangeCB(SeekBarCallback listener)
	{
		progressListener = listener;
	}

	// Animates the group from its opened width back to the collapsed width
	public void expand(FractionListener listener)
	{
		fractionListener = listener;
		MakeupItemLayout layoutConfig = (MakeupItemLayout)touchState;
		// Example: screenWidth 1080, subItemWidth 40, expandedLeftMargin 60, baseWidth 200 animate
		// from 1180 down to 200.
		animator.setIntValues(ScreenUtils.screenWidth - layoutConfig.subItemWidth - layoutConfig.expandedLeftMargin + baseWidth, baseWidth);
		animator.start();
	}

	public FrameLayout createContainer()
	{
		container = new FrameLayout(getContext());
		seekBar = new MySeekBar(getContext());
		// The seek bar is a fixed scaled 480 wide and sits a scaled 30 from the container's left
		// edge, centred vertically.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.scale(480), ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		params.leftMargin = ScreenUtils.scale(30);
		seekBar.setLayoutParams(params);
		container.addView(seekBar);

		seekBar.setOnProgressChangeListener(seekListener);
		seekBar.setBackgroundColor(0x57000000);
		return container;
	}

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
		{
			if(newState == RecyclerView.SCROLL_STATE_IDLE)
			{
				recyclerView.removeOnScrollListener(this);

				if(progressListener != null)
				{
					progressListener.onSeekEnd(seekBar);
				}
			}
			super.onScrollStateChanged(recyclerView, newState);
		}
	};

	// Inserts the seek bar container after child i and animates the group open
	public void expandAt(int i, FractionListener listener)
	{
		fractionListener = listener;

		// Clears any earlier container, so the group never holds more than one.
		removeContainer();
		container = createContainer();
		// This full width applies only until the first animation frame, which sets the width to
		// currentWidth - baseWidth, starting at 0.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.screenWidth - touchState.subItemWidth - ((MakeupItemLayout)touchState).expandedLeftMargin, ViewGroup.LayoutParams.MATCH_PARENT);
		container.setLayoutParams(lp);
		// i + 1 places the container directly after child i.
		addView(container, i+1);
		// Example: screenWidth 1080, subItemWidth 40, expandedLeftMargin 60, baseWidth 200 animate
		// from 200 to 1180.
		animator.setIntValues(baseWidth, ScreenUtils.screenWidth - touchState.subItemWidth - ((MakeupItemLayout)touchState).expandedLeftMargin + baseWidth);
		animator.start();
	}

	public void removeContainer()
	{
		if(container != null)
		{
			removeView(container);
			// Clearing the field makes later animation frames skip the container width update.
			container = null;
		}
	}
}

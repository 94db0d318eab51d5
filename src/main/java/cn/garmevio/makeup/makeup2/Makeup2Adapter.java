/*
 * Runs a horizontal list of expandable makeup groups in which a click on the selected seek item
 * opens a seek bar inside its group, and a second click closes it. The expanded flag records that
 * state. onSeekEnd reads it to freeze the list's layout, and rebindSelected reads it to decide
 * whether to act. refresh and clickSelectedItem call each other through pendingReload: a plain
 * refresh first collapses an open group, then reloads. Seek events from MakeupExpandGroup are
 * passed on to itemListener. Each animation frame moves the clicked item's margins and scrolls the
 * list.
 */
package cn.garmevio.makeup.makeup2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.makeup.MakeupItemLayout;
import app.view.state.TouchStateExt;
import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandableGroupLayout;
import cn.garmevio.widget.recycle.RecommendExAdapter;

public class Makeup2Adapter extends RecommendExAdapter
{
	/**
	 * Set just before calling refresh so that the call reaches notifyDataSetChanged instead of
	 * clickSelectedItem. refresh clears it again after reloading.
	 */
	boolean pendingReload;
	/**
	 * True from the moment onItemClicked opens a seek bar until the next toggle or until
	 * clickSelectedItem collapses the group.
	 */
	private boolean expanded = false;

	/**
	 * In the seek callbacks itemListener is cast to this type without a check, so any listener set
	 * while seek items are in use must implement it or the cast fails.
	 */
	public interface SeekBarListener extends BaseExAdapter.OnItemStateListener
	{
		void onSeekStart(MySeekBar seekBar);
		void onSeekStop(MySeekBar seekBar);
		void onSeekEnd(MySeekBar seekBar);
		void onProgressChanged(MySeekBar seekBar, int value);
		void onSeekCancel(MySeekBar seekBar);
	}

	public Makeup2Adapter(TouchStateExt layoutConfig)
	{
		super(layoutConfig);
	}

	/**
	 * Clicks the selected group's view, then reloads. When selectedPosition is -1 or the view is
	 * off screen, there is nothing to click, so it reloads at once.
	 */
	private void clickSelectedItem()
	{
		if(selectedPosition != -1)
		{
			LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			ExpandableGroupLayout mView = (ExpandableGroupLayout)mLayoutManager.findViewByPosition(selectedPosition);
			if(mView != null)
			{
				final boolean autoReload;
				// An opened group is closed first by clicking its header, and the reload is posted
				// 300 ms later instead of running at once.
				if (mView.opened)
				{
					onClick(mView.headerView);
					expanded = false;
					autoReload = true;

					recyclerView.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							// Set inside the Runnable so that this refresh reloads instead of
							// clicking the item again.
							pendingReload = true;
							Makeup2Adapter.this.refresh();
						}
					}, 300);
				}
				else
				{
					autoReload = false;
				}
				if (!autoReload)
				{
					this.pendingReload = true;
					refresh();
				}
			}
			else
			{
				this.pendingReload = true;
				refresh();
			}
		}
		else
		{
			this.pendingReload = true;
			refresh();
		}
	}

	@Override
	protected ExpandableGroupLayout createChildView(Context context, TouchStateExt layoutConfig)
	{
		return new MakeupExpandGroup(context, layoutConfig);
	}

	/**
	 * Only a selected MakeupSeekItem gets special handling. The expanded flag flips on every such
	 * bind, so successive clicks alternately open and close the seek bar.
	 */
	@Override
	protected void onItemClicked(final BaseItem item, final int pos)
	{
		if(item instanceof MakeupSeekItem)
		{
			MakeupSeekItem mf = (MakeupSeekItem)item;
			if(((MakeupSeekItem) item).getIsSelect())
			{
				if(!expanded)
				{
					MakeupExpandGroup parent = (MakeupExpandGroup)item.getParent();
					parent.setProgressChangeCB(new MakeupExpandGroup.SeekBarCallback()
					{
						@Override
						public void onSeekStart(MySeekBar seekBar)
						{
							if(itemListener != null)
							{
								((SeekBarListener)itemListener).onSeekStart(seekBar);
							}
						}

						@Override
						public void onSeekStop(MySeekBar seekBar)
						{
							if(itemListener != null)
							{
								((SeekBarListener)itemListener).onSeekStop(seekBar);
							}
						}

						@Override
						public void onSeekEnd(MySeekBar seekBar)
						{
							if(itemListener != null)
							{
								((SeekBarListener)itemListener).onSeekEnd(seekBar);
							}
							// onSeekEnd comes from MakeupExpandGroup once an open or close
							// animation has finished. After an open, expanded is true and the list
							// stays frozen. After a close, the list is unfrozen.
							if(isExpanded())
							{
								recyclerView.setLayoutFrozen(true);
							}
							else
							{
								recyclerView.setLayoutFrozen(false);
							}
						}

						@Override
						public void onProgressChanged(MySeekBar seekBar, int value)
						{
							if(itemListener != null)
							{
								((SeekBarListener)itemListener).onProgressChanged(seekBar, value);
							}
						}

						@Override
						public void onSeekCancel(MySeekBar seekBar)
						{
							// The group reports a cancel when its animation starts, so unfreezing
							// here lets the list scroll while the seek bar opens or closes.
							recyclerView.setLayoutFrozen(false);
							if(itemListener != null)
							{
								((SeekBarListener)itemListener).onSeekCancel(seekBar);
							}
						}
					});
					// The seek bar container goes in after the open child, and every frame of the
					// open animation calls the listener below.
					parent.expandAt(openChildPosition, new MakeupExpandGroup.FractionListener()
					{
						@Override
						public void onFractionChanged(float fraction)
						{
							if(item != null)
							{
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
								int leftMargin = layoutParams.leftMargin;
								// The margin is reread every frame, so it closes a fraction of the
								// remaining gap to expandedLeftMargin. Example: leftMargin 20, expandedLeftMargin
								// 60, fraction 0.5 gives 20 + 20 = 40.
								layoutParams.leftMargin = leftMargin + (int)((((MakeupItemLayout)touchState).expandedLeftMargin - leftMargin) * fraction);
								int rightMargin = layoutParams.rightMargin;
								// The right margin shrinks toward zero by reading the current
								// value each frame. Example: rightMargin 30 and fraction 0.5 give
								// 15.
								if(rightMargin > 0)
								{
									layoutParams.rightMargin = (int) (rightMargin * (1.0f - fraction));
								}
								item.setLayoutParams(layoutParams);
							}
							// The list scrolls on every frame, so the item moves toward
							// expandedLeftMargin while the group widens.
							scrollItemBy(item, fraction);
						}
					});
					mf.showHighlight();
					expanded = true;
				}
				else
				{
					mf.clearHighlight();
					expanded = false;
					MakeupExpandGroup parent = (MakeupExpandGroup)item.getParent();
					parent.expand(new MakeupExpandGroup.FractionListener()
					{
						@Override
						public void onFractionChanged(float fraction)
						{
							if(item != null)
							{
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) item.getLayoutParams();
								int leftMargin = layoutParams.leftMargin;
								// The target left margin is listPaddingLeft, plus one itemWidth
								// when openChildPosition is 1. Example: listPaddingLeft 20 and
								// itemWidth 100 give a target of 120. With leftMargin 60 and
								// fraction 0.5, moveLen is 60 - (60 - 120) * 0.5 = 90.
								int firstMargin = ((MakeupItemLayout)touchState).listPaddingLeft;
								if(openChildPosition == 1)
								{
									firstMargin += ((MakeupItemLayout)touchState).itemWidth;
								}
								int moveLen = leftMargin - (int) ((leftMargin - firstMargin) * fraction);

								layoutParams.leftMargin = moveLen;

								if(item.getParent() != null)
								{
									// Only the child at index childCount - 2 has its right margin
									// moved toward listPaddingRight. Example: rightMargin 0,
									// listPaddingRight 40 and fraction 0.25 give 10.
									int lastPosition = ((MakeupExpandGroup) item.getParent()).getChildCount() - 2;
									if(openChildPosition == lastPosition)
									{
										int rightMargin = layoutParams.rightMargin;
										layoutParams.rightMargin = (int)(rightMargin + fraction * (((MakeupItemLayout)touchState).listPaddingRight - rightMargin));
									}
									item.setLayoutParams(layoutParams);
								}
								// The item is re-centred on every frame of the close animation.
								smoothScrollToCenter(item);
							}
						}
					});
				}
			}
			else
			{
				// An item that is not selected takes the base class click handling.
				super.onItemClicked(item, pos);
			}
		}
		else
		{
			super.onItemClicked(item, pos);
		}
	}

	// The first call clicks the selected item; the actual refresh runs on the follow-up call
	public void refresh() {
		// A refresh with pendingReload false goes through clickSelectedItem. Every path there sets
		// pendingReload and calls refresh again, either at once or 300 ms later, so each external
		// refresh ends in one notifyDataSetChanged.
		if (pendingReload) {
			notifyDataSetChanged();
			pendingReload = false;
		} else {
			clickSelectedItem();
		}
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	/**
	 * Acts only while expanded. onItemClicked flips expanded, so rebinding the open item collapses it.
	 */
	public void rebindSelected() {
		if (!isExpanded()) {
			return;
		}

		// Both indexes must be non-negative, and the group must be on screen with a child at
		// openChildPosition. Otherwise nothing happens.
		if (selectedPosition >= 0 && openChildPosition >= 0) {
			LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			ExpandableGroupLayout mView = (ExpandableGroupLayout) mLayoutManager.findViewByPosition(selectedPosition);
			if (mView != null && openChildPosition < mView.getChildCount()) {
				BaseItem mf = (BaseItem) mView.getChildAt(openChildPosition);
				// selectedPosition is passed as the adapter position, and the child reaches the
				// collapse branch of onItemClicked only if it is a selected MakeupSeekItem.
				onItemClicked(mf, selectedPosition);
			}
		}
	}

	// 滑动到中心点
	@Override
	protected void smoothScrollToCenter(View item)
	{
		if(item != null && recyclerView != null)
		{
			int[] itemLoc = new int[2];
			item.getLocationOnScreen(itemLoc);
			// The offset is the item's on-screen centre less half the list width. Example: an item
			// at x 500 and 100 wide in a list 1080 wide gives 550 - 540 = 10, a scroll of 10 px to
			// the right.
			float d = itemLoc[0] + item.getWidth() / 2f - recyclerView.getWidth() / 2f;
			recyclerView.smoothScrollBy((int)d, 0);
		}
	}

	protected void scrollItemBy(View item, float fraction)
	{
		if(item != null && recyclerView != null)
		{
			float recyclerLeft = recyclerView.getLeft();
			int itemLeft[] = new int[2];
			item.getLocationOnScreen(itemLeft);
			// Distance of the item from the list's left edge, less expandedLeftMargin. Each animation
			// frame scrolls that distance times the fraction.
			float r = itemLeft[0] - recyclerLeft;
			r = r - ((MakeupItemLayout)touchState).expandedLeftMargin;
			// Example: item at screen x 300, list left 0, expandedLeftMargin 60 and fraction 0.5
			// scroll by (300 - 60) * 0.5 = 120.
			recyclerView.smoothScrollBy((int) (r * fraction), 0);
		}
	}
}

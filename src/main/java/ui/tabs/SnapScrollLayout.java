/*
 * A horizontal strip of tabs built from a TabAdapter that scrolls its own content so the selected
 * child's centre lines up with centerX. Drags move the content directly. On release, the child
 * nearest the centre (or its neighbour after a fast fling) is animated into place by the Scroller
 * through computeScroll. When the animation ends, computeScroll commits selectedIndex, notifies
 * the TabListener and rebinds every child. selectIndex jumps without animation, and defers to a
 * one-shot pre-draw listener when the strip is not laid out or not visible. idle, scrolling and
 * pendingCenter record which phase is running. release() nulls the scroller, so no scrolling call
 * may follow it.
 */
package ui.tabs;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import app.media.ObjectPair;

import app.util3.ScreenUtils;

public class SnapScrollLayout extends LinearLayout {
	private Scroller scroller;
	private int touchSlop;

	private float lastX;
	private float currentX;
	private float downX;

	/**
	 * Set on each move: true when the finger moved toward larger x. Used on release to break exact
	 * ties toward the lower index.
	 */
	private boolean scrollingLeft = false;
	private boolean scrolling = false;
	/**
	 * True when no animation or centring pass is pending. selectIndex and scrollToIndex act only
	 * while it is true.
	 */
	private boolean idle = true;
	/**
	 * Makes onScrollStarted and onDragStarted fire once each. It is cleared only when an animated
	 * scroll settles on its target.
	 */
	private boolean animating = false;
	private boolean snapEnabled = true;

	/**
	 * selectedIndex is the committed selection. targetIndex and pendingIndex are where a running
	 * animation should settle, and -1 means none. pendingIndex also holds a deferred selectIndex
	 * request.
	 */
	private int selectedIndex;
	private int targetIndex;
	private int pendingIndex;
	/**
	 * The x where the selected child's centre is kept. It is set in onSizeChanged.
	 */
	private int centerX;
	/**
	 * False until the first onSizeChanged. Until then selectIndex only defers.
	 */
	private boolean laidOut;
	private boolean pendingCenter = false;

	private TabListener listener;
	private long downTime;
	private float downRawX;
	private float velocityX;
    private boolean isTouching;
    private TabAdapter adapter;
	private int initialIndex;
	/**
	 * 给设置选择项滚动的矫正
	 */
	private ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
		@Override
		public boolean onPreDraw() {
			// Runs once per registration. pendingIndex is cleared before retrying, and selectIndex
			// registers the listener again if the strip is still not ready, so it retries each
			// frame until the strip is visible.
			getViewTreeObserver().removeOnPreDrawListener(this);
			int index = pendingIndex;
			pendingIndex = -1;
			selectIndex(index);
			return true;
		}
	};

	public SnapScrollLayout(Context context) {
		super(context);
		snapEnabled = true;
		this.scroller = new Scroller(context);
		this.touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
	}

	/**
	 * Animates by the distance from the child's centre to centerX using the Scroller's default
	 * duration. computeScroll drives each frame and commits childIndex when the animation
	 * finishes.
	 */
	private void animateToChild(int childIndex) {
		this.scrolling = true;
		idle = false;
		// For example, a child centred at 500 with centerX 360 gives offset 140, so the content
		// scrolls left by 140.
		int offset = getChildCenterOffset(getChildAt(childIndex)) - centerX;
		scroller.startScroll(getScrollX(), 0, offset, 0);
		pendingIndex = childIndex;
		targetIndex = childIndex;
		invalidate();
	}

	private boolean hasMultipleChildren() {
		return getChildCount() > 1;
	}

	private int getChildCenterOffset(View child) {
		// The child's centre in scrolled coordinates. For example, left 300, scrollX 100 and width
		// 80 give 240.
		int offset = -getScrollX() + child.getLeft();
		return offset + child.getMeasuredWidth() / 2;
	}

	/**
	 * Instantly re-centres the current selection without changing it. pendingCenter makes the next
	 * computeScroll rebind all children and mark the strip idle.
	 */
	private void snapToSelected() {
		scrolling = false;
		pendingCenter = true;
		idle = false;
		int dx = getChildCenterOffset(getChildAt(selectedIndex)) - centerX;
		scrollBy(dx, 0);
		invalidate();
	}

	@Override
	public void computeScroll() {
		int oriSelectedIndex;
		if (scrolling) {
			// While the Scroller runs, each frame jumps to its current position and posts another
			// frame. The first frame reports onScrollStarted.
			if (scroller.computeScrollOffset()) {
				if(listener != null && !animating) {
					listener.onScrollStarted();
					animating = true;
				}
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				postInvalidate();
			} else {
				oriSelectedIndex = this.selectedIndex;
				// animateToChild sets both indexes to the same child, so this branch normally
				// commits. If they differ, targetIndex is adopted as selected and scrollToIndex is
				// asked for pendingIndex.
				if (this.targetIndex == pendingIndex) {
					scrolling = false;
					idle = true;
					selectedIndex = pendingIndex;
					targetIndex = -1;
					pendingIndex = -1;
					int count = getChildCount();
					// Only a real change, with more than one child and an adapter, reports
					// onItemChanged. The item's second value is cast to Integer without a check.
					if (listener != null && selectedIndex != oriSelectedIndex && count > 1 && this.adapter != null) {
						//滚动结束后object pair才真正的和selectedIndex 对应
						int type = (Integer) this.adapter.getItem(selectedIndex).getSecond();
						listener.onItemChanged(selectedIndex, type);
						//滚动结束再刷新View
						int childCount = getChildCount();
						for(int i = 0; i < childCount; i++) {
							View view = getChildAt(i);
							if(view != null) {
								adapter.bindView(view, i);
							}
						}
					}
					// Settling back on the same child is reported as a cancelled scroll.
					if (listener != null && selectedIndex == oriSelectedIndex) {
						listener.onScrollCancelled();
					}
					animating = false;
				} else {
					this.selectedIndex = targetIndex;
					scrollToIndex(pendingIndex);
				}
			}
		} else {
			// After an instant jump from selectIndex, snapToSelected or onSizeChanged, the next
			// frame rebinds all children so colours follow the selection.
			if (pendingCenter) {
				pendingCenter = false;
				idle = true;
				if (this.adapter != null) {
					int count = getChildCount();
					for (int i = 0; i < count; i++) {
						View view = getChildAt(i);
						if (view != null) {
							adapter.bindView(view, i);
						}
					}
				}
            }
		}
	}

	/**
	 * Detaches everything: the pre-draw listener, the TabListener, the scroller and the adapter
	 * (which releases its model). It also clears listeners on children and grandchildren and
	 * removes all views. The scroller is null afterwards, so animating or computing scroll must
	 * not happen again.
	 */
	public void release() {
		getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
		mPreDrawListener = null;
		listener = null;
		scroller = null;
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			if (view != null) {
				view.setOnTouchListener(null);
				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
			}
			if (view instanceof ViewGroup) {
				int grandchildCount = ((ViewGroup) view).getChildCount();
				for (int j = 0; j < grandchildCount; j++) {
					View grandchild = ((ViewGroup) view).getChildAt(j);
					if (grandchild != null) {
						grandchild.setOnTouchListener(null);
						grandchild.setOnClickListener(null);
						grandchild.setOnLongClickListener(null);
					}
				}
				((ViewGroup) view).removeAllViews();
			}
		}
		removeAllViews();
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A strip of zero or one child gets no velocity tracking and no gestures of its own.
        if (!hasMultipleChildren()) { return super.dispatchTouchEvent(event); }
        int action = event.getAction();
        if (action==MotionEvent.ACTION_DOWN) {
            isTouching = true;
            downTime = System.currentTimeMillis();
            downRawX = event.getRawX();
            velocityX = 0;
        } else if (action==MotionEvent.ACTION_UP) {
            if (event.getY() < 0) {
                velocityX = 0;
            } else {
                float distanceX = event.getRawX() - downRawX;
                long timeUse = System.currentTimeMillis() - downTime;
                // Horizontal velocity in px/s for the fling check in onTouchEvent. For example,
                // 120 px in 200 ms gives 600. A release above the top edge (negative y) counts as
                // no fling.
                velocityX = distanceX / timeUse * 1000;
            }
        }
        return super.dispatchTouchEvent(event);
    }


	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Jumps without animation and ignores indexes out of range. The strip must be laid out, and
	 * it, its parent and its grandparent must all be visible; otherwise the index is parked in
	 * pendingIndex for the pre-draw listener. When ready, it acts only if idle and the index
	 * differs.
	 */
	public void selectIndex(int index) {
		if (index >= 0 && index < getChildCount()) {
			if (laidOut && getVisibility() == View.VISIBLE && ((ViewGroup)getParent()).getVisibility()==View.VISIBLE
					&& ((ViewGroup)getParent().getParent()).getVisibility()==View.VISIBLE
			) {
				if (idle && selectedIndex != index) {
					int offset = getChildCenterOffset(getChildAt(index)) - centerX;
					selectedIndex = index;
					scrollBy(offset, 0);
					// Lets the next computeScroll mark the strip idle and rebind the children.
					pendingCenter = true;
				}
			} else {
				pendingIndex = index;
				getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
			}
		}
	}

	public void setListener(TabListener listener) {
		this.listener = listener;
	}

	public TabAdapter getAdapter() { return adapter; }

    /**
     * Returns the screen point whose x is child 2's screen left plus half the combined widths of
     * children 2 and 3, and whose y is child 2's screen top. For example, left 400 with widths 80
     * and 100 gives x 490. Children 2 and 3 must exist.
     */
    public PointF getStickerLogoCenter() {
        if (this.adapter == null) { return null; }
        View child = getChildAt(2);
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        int width = getChildAt(2).getMeasuredWidth() + getChildAt(3).getMeasuredWidth();
        return new PointF(location[0] + width / 2, location[1]);
    }

	/**
	 * Consumed by the next onSizeChanged, then reset to -1.
	 */
	public void setInitialIndex(int index) {
		initialIndex = index;
	}

	/**
	 * Animated selection, done only when idle, the index differs from the selection and it is in
	 * range. With snapEnabled it always animates. Otherwise the item's Integer type decides: types
	 * 1 and 8 re-centre the current selection and report onItemSelected, and types 2 and 4 animate
	 * to the index.
	 */
	public void scrollToIndex(int index) {
		if (idle && selectedIndex!=index) {
			int count = getChildCount();
			if (count > 0 && index >= 0 && index < count) {
				this.scrolling = true;
				idle = false;
				if(snapEnabled) {
					animateToChild(index);
				}
				else {
					if(this.adapter!=null)
					{
						ObjectPair pair = this.adapter.getItem(index);
						if (pair != null) {
							int itemType = (Integer) pair.getSecond();
							switch (itemType) {
								default:
									break;
								case 1:
								case 8:
								{
									snapToSelected();
									if(listener != null) {
										listener.onItemSelected(itemType);
									}
									break;
								}
								case 2:
								case 4: {
									animateToChild(index);
									break;
								}
							}
						}
					}
				}
				invalidate();
			}
		}
	}

	public boolean isAnimating() { return animating; }

	/**
	 * Rebinds every child at its own index, so colours follow the adapter's current selection.
	 * TabAdapter.refreshHost calls this.
	 */
	public void refreshItems() {
		int count = getChildCount();
		if (this.adapter != null) {
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				if (view != null) {
					this.adapter.bindView(view, i);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Claims the gesture from the tab views once the finger has moved further than the paging
		// touch slop from the down point. Taps therefore still reach the tabs, while drags scroll
		// the strip.
		if (!hasMultipleChildren()) { return false; }
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getRawX();
				break;
			case MotionEvent.ACTION_MOVE:
				currentX = event.getRawX();
				float dx = Math.abs(currentX - downX);
				lastX = currentX;
				if ((double)dx > touchSlop) { return true; }
				break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 屏幕中心时的坐标点
        centerX = w >= ScreenUtils.screenWidth ? ScreenUtils.screenWidth / 2 : getLeft() + w / 2;

		int childCount = getChildCount();
		if (childCount > 0) {
			// Uses initialIndex when it is in range, otherwise 0. Because initialIndex is reset to
			// -1 below, any later size change selects index 0 again.
			selectedIndex = (initialIndex >= 0 && initialIndex < childCount) ? initialIndex : 0;
		} else {
			selectedIndex = initialIndex;
		}
        initialIndex = -1;
		int distance = 0;
		// Sums the widths of the children before the selection to find its centre, then scrolls
		// that centre onto centerX. For example, with widths 100 and 120, selected width 80,
		// scrollX 0 and centerX 200, the target is 220 + 40 - 200 = 60.
		for (int i = 0; i <= selectedIndex; i++) {
			View child = getChildAt(i);
			if (null != child) {
				int width = child.getMeasuredWidth();
				if (i == selectedIndex) {
					scrollTo(-getScrollX() + distance + child.getMeasuredWidth() / 2 - centerX, 0);
					pendingCenter = true;
				} else {
					distance += width;
				}
			}
		}
		laidOut = true;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Handles touches when idle or while a gesture started in dispatchTouchEvent is in
        // progress. Otherwise events are consumed and ignored.
        if (idle || isTouching) {
            if (!hasMultipleChildren()) { return false; }
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture snaps back to the current selection.
                    snapToSelected();
                    isTouching = false; break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE: {
                    int childCount = getChildCount();
                    int minIndex = 0;
                    int minDistance = Integer.MAX_VALUE;
                    // on equal distances the later child wins
                    for (int i = 0; i < childCount; i++) {
                        View childAt = getChildAt(i);
                        int distance = Math.abs(getChildCenterOffset(childAt) - centerX);
                        if (i == 0 || distance <= minDistance) {
                            minDistance = distance;
                            minIndex = i;
                        }
                    }

                    // If the previous child is exactly as close and the last move was toward
                    // larger x, the lower index wins instead.
                    if (minIndex > 0) {
                        int distance1 = Math.abs(getChildCenterOffset(getChildAt(minIndex - 1)) - centerX);
                        int distance2 = Math.abs(getChildCenterOffset(getChildAt(minIndex)) - centerX);
                        if (distance1 == distance2 && scrollingLeft) {
                            minIndex--;
                        }
                    }
                    if (minIndex== this.selectedIndex) {
                        // When the drag did not reach a new child, a fling faster than scale(50)
                        // px/s steps one child. Positive velocity goes to the previous child and
                        // negative to the next, and the step never passes either end.
                        if (velocityX > ScreenUtils.scale(50) && this.selectedIndex > 0) {
                            minIndex = this.selectedIndex - 1;
                        } else if (velocityX < -ScreenUtils.scale(50) && this.selectedIndex < getChildCount() - 1) {
                            minIndex = this.selectedIndex + 1;
                        }
                    }
                    if (snapEnabled) {
                        animateToChild(minIndex);
                    } else {
                        if(adapter != null) {
                            ObjectPair pair = adapter.getItem(minIndex);
                            if (pair != null) {
                                int itemType = (Integer) pair.getSecond();
                                switch (itemType) {
                                    default:
                                        break;
                                    case 1:
                                    case 8: {
                                        snapToSelected();
                                        if(listener != null) {
                                            listener.onItemSelected(itemType);
                                        }
                                        break;
                                    }
                                    case 2:
                                    case 4: {
                                        animateToChild(minIndex);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    isTouching = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves above the top edge end handling without consuming the event.
                    if (event.getY() < 0) { return false; }
                    currentX = event.getRawX();
                    int dx = (int) (lastX - currentX);
                    if (dx == 0) { break; }
                    if (dx < 0) {
                        scrollingLeft = true;
                        int offset = getChildCenterOffset(getChildAt(0)) - centerX;
                        // Each step is clamped so the first child's centre never passes right of
                        // centerX. For example, offset -30 with dx -50 would overshoot to +20, so
                        // the strip scrolls by -30 instead.
                        if (offset < 0 && offset - dx < 0) {
                            scrollBy(dx, 0);
                        } else {
                            scrollBy(offset, 0);
                        }
                    } else {
                        scrollingLeft = false;
                        int lastIndex = getChildCount() - 1;
                        int offset = getChildCenterOffset(getChildAt(lastIndex)) - centerX;
                        // The mirror case: the last child's centre never passes left of centerX.
                        if (offset > 0 && offset - dx > 0) {
                            scrollBy(dx, 0);
                        } else {
                            scrollBy(offset, 0);
                        }
                    }
                    lastX = currentX;
                    // onDragStarted fires once, then not again until an animation settles.
                    if(!animating) {
                        animating = true;
                        if(listener != null) {
                            listener.onDragStarted();
                        }
                    }
                }
            }
            super.onTouchEvent(event);
            return true;
        } else {
            return true;
        }
    }

    /**
     * Creates one child per adapter item in order, so child index equals item position. Views are
     * not bound here; colours appear after the first centring pass.
     */
    public void setAdapter(@NonNull TabAdapter adapter) {
		this.adapter = adapter;
		this.adapter.attachHost(this);
		int count = this.adapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = this.adapter.createView(this, this.adapter.getItemViewType(i), i);
			if (view != null) { addView(view); }
		}
	}

	@Override
	public void setOrientation(int orientation) { super.setOrientation(HORIZONTAL); }

	public interface TabListener {
		void onItemSelected(int type);

		void onItemChanged(int selectedIndex, int type);

		void onScrollCancelled();

		void onScrollStarted();

		void onDragStarted();
	}
}

package cn.garmevio.framework2;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.garmevio.framework.ModalPage;

/**
 * Swipe back for pages that intercept back: a drag to the right that starts at the left edge is
 * taken from the pages, and once it passes a third of the screen width on release the top page
 * goes back as with the back key.
 */
public class TouchHelper
{
	protected final Activity mActivity;
	protected final int mSlop;
	protected float mDownX;
	protected float mDownY;
	protected boolean mFromEdge;

	public TouchHelper(Activity activity)
	{
		mActivity = activity;
		mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	/**
	 * True when the gesture is a swipe back, so the root takes the rest of it.
	 */
	public boolean intercept(MotionEvent ev)
	{
		switch(ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mFromEdge = mDownX < mActivity.getResources().getDisplayMetrics().widthPixels / 20f + mSlop;
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				return mFromEdge && dx > mSlop && dx > Math.abs(ev.getY() - mDownY);
			default:
				return false;
		}
	}

	public void dispatch(MotionEvent ev)
	{
		int action = ev.getActionMasked();
		if(action == MotionEvent.ACTION_UP && mFromEdge && ev.getX() - mDownX > mActivity.getResources().getDisplayMetrics().widthPixels / 3f)
		{
			mFromEdge = false;
			if(mActivity instanceof PageStack)
			{
				ModalPage page = ((PageStack)mActivity).GetTopPage();
				if(page != null)
				{
					page.onBackPressed();
				}
			}
		}
		else if(action == MotionEvent.ACTION_CANCEL)
		{
			mFromEdge = false;
		}
	}
}

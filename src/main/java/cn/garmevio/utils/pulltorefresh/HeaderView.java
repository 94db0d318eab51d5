/*
 * Pull-to-refresh header that centres one WaitAnimView and keeps it frozen except while
 * refreshing. setState records each change, and applyState maps it to a callback: only REFRESHING
 * starts the animation; PULL_TO_REFRESH, RELEASE_TO_REFRESH and RESET stop it; NONE and State
 * trigger nothing.
 */
package cn.garmevio.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.garmevio.utils.WaitAnimDialog;

/**
 * 头部View
 */
public class HeaderView extends LinearLayout
{
	private WaitAnimDialog.WaitAnimView loadingView;
	private State currentState = State.NONE;
	private State previousState = currentState;
	int bottomMargin;
	int topMargin;

	public HeaderView(Context context)
	{
		this(context, null);
	}

	public HeaderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The margin fields are set before initView, which reads them for the loading view's layout
	 * params; the other constructors leave both at 0.
	 */
	public HeaderView(Context context, int topMargin, int bottomMargin)
	{
		super(context);
		this.bottomMargin = bottomMargin;
		this.topMargin = topMargin;
		initView(context);
	}

	private void initView(Context context)
	{
		setGravity(Gravity.CENTER);

		loadingView = new WaitAnimDialog.WaitAnimView(context);
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = bottomMargin;
		params.topMargin = topMargin;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		loadingView.setLayoutParams(params);
		addView(loadingView);
		// Starts frozen, so nothing moves until the header enters REFRESHING.
		loadingView.stop();
		loadingView.invalidate();
	}

	private void applyState(State state)
	{
		switch(state)
		{
			case PULL_TO_REFRESH:
				onPull();
				break;
			case RELEASE_TO_REFRESH:
				onRelease();
				break;
			case REFRESHING:
				onRefreshing();
				break;
			case RESET:
				onReset();
				break;
		}
	}

	private void stopAnim()
	{
		if(loadingView != null)
		{
			loadingView.stop();
			loadingView.invalidate();
		}
	}

	protected void onPull()
	{
		stopAnim();
	}

	protected void onRefreshing()
	{
		if(loadingView != null)
		{
			loadingView.start();
			loadingView.invalidate();
		}
	}

	protected void onRelease()
	{
		stopAnim();
	}

	protected void onReset()
	{
		stopAnim();
	}

	public int getContentSize()
	{
		// The current laid-out height, 0 before the first layout pass.
		return getHeight();
	}

	public State getState()
	{
		return currentState;
	}

	public void setState(State state)
	{
		// A repeated state is ignored, so callbacks run only on an actual change.
		if(currentState == state) return;
		previousState = currentState;
		currentState = state;
		applyState(currentState);
	}

	public enum State
	{
		REFRESHING, RELEASE_TO_REFRESH, NONE, PULL_TO_REFRESH, State, RESET
	}
}

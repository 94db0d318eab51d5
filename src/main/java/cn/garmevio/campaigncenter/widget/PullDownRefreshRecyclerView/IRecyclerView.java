package cn.garmevio.campaigncenter.widget.PullDownRefreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that refreshes when pulled down from its top: a pull past the header's height asks its
 * listener to refresh; the owner ends the refresh with setRefreshing(false).
 */
public class IRecyclerView extends RecyclerView
{
	public interface OnRefreshListener
	{
		void onRefresh();
	}

	private boolean refreshEnabled;
	private boolean refreshing;
	private View refreshHeaderView;
	private OnRefreshListener refreshListener;
	private float downY = -1;

	public IRecyclerView(Context context)
	{
		super(context);
	}

	public IRecyclerView(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRefreshEnabled(boolean enabled)
	{
		refreshEnabled = enabled;
	}

	public void setRefreshHeaderView(View view)
	{
		refreshHeaderView = view;
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		refreshListener = listener;
	}

	public void setIAdapter(Adapter adapter)
	{
		setAdapter(adapter);
	}

	public void setRefreshing(boolean refreshing)
	{
		this.refreshing = refreshing;
		if(refreshHeaderView != null)
		{
			refreshHeaderView.setVisibility(refreshing ? VISIBLE : GONE);
		}
	}

	public boolean isRefreshing()
	{
		return refreshing;
	}

	// The whole gesture is seen here, also when a row took its start.
	@Override
	public boolean dispatchTouchEvent(MotionEvent e)
	{
		switch(e.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				downY = canScrollVertically(-1) ? -1 : e.getY();
				break;
			case MotionEvent.ACTION_UP:
				int threshold = refreshHeaderView != null && refreshHeaderView.getLayoutParams() != null
						? refreshHeaderView.getLayoutParams().height : getHeight() / 8;
				if(refreshEnabled && !refreshing && downY >= 0 && e.getY() - downY > threshold)
				{
					setRefreshing(true);
					if(refreshListener != null)
					{
						refreshListener.onRefresh();
					}
				}
				downY = -1;
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(e);
	}
}

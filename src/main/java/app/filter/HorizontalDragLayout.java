/*
 * Wraps a horizontally scrolling RecyclerView in a FrameLayout, takes spacing and padding from the
 * adapter's touchState, and lets callers switch all touch input to the list on or off. During
 * construction the adapter is bound to the list and then handed the list through
 * attachRecyclerView. touchState must therefore already hold its sizes when the layout is created.
 */
package app.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.album.utils.ListItemDecoration;

public class HorizontalDragLayout extends FrameLayout
{
	protected RecyclerView recyclerView;
	protected AbsDragAdapter adapter;
	protected boolean touchEnabled = true;
	protected LinearLayoutManager layoutManager;
	protected int paddingTop;
	protected int paddingBottom;
	public HorizontalDragLayout(@NonNull Context context,@NonNull AbsDragAdapter adapter)
	{
		super(context);
		this.adapter = adapter;
		initView(context);
	}

	private void initView(Context context)
	{
		// Top and bottom padding both come from listPaddingTop.
		paddingTop = adapter.touchState.listPaddingTop;
		paddingBottom = adapter.touchState.listPaddingTop;

		layoutManager = new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false);

		recyclerView = new RecyclerView(context);
		// No overscroll glow and no scrollbar are drawn for the strip.
		recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		recyclerView.setHorizontalScrollBarEnabled(false);
		recyclerView.setLayoutManager(layoutManager);

		RecyclerView.ItemDecoration itemDecoration= new ListItemDecoration(adapter.touchState.itemSpacing, 1);
		recyclerView.addItemDecoration(itemDecoration);

		// Left padding uses listPaddingLeft and right padding uses listPaddingRight.
		// clipToPadding(false) lets items scroll through the padding instead of being cut off at it.
		recyclerView.setPadding(adapter.touchState.listPaddingLeft, paddingTop, adapter.touchState.listPaddingRight, paddingBottom);
		recyclerView.setClipToPadding(false);
		recyclerView.setAdapter(adapter);

		adapter.attachRecyclerView(recyclerView);
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(recyclerView,params);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returning false without calling super keeps the event from the list; when a DOWN is
		// refused this way, the rest of that gesture is not delivered to this layout either.
		if(!touchEnabled)
		{
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Applies from the next touch event, so later events of a gesture already in progress are
	 * withheld from the list too.
	 */
	public void setUiEnable(boolean enable)
	{
		this.touchEnabled = enable;
	}
}

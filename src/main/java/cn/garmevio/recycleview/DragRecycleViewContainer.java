package cn.garmevio.recycleview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Container that makes a DragRecycleView for an adapter and removes an item dropped in its
 * delete area. Subclasses place the list (addRecyclerView) and say where the area is.
 */
public abstract class DragRecycleViewContainer extends FrameLayout
{
	protected RecyclerView recyclerView;

	public DragRecycleViewContainer(@NonNull Context context, AbsDragAdapter dragAdapter)
	{
		super(context);
		DragRecycleView list = new DragRecycleView(context, dragAdapter);
		list.deleteRegion = new DragRecycleView.DeleteRegion()
		{
			@Override
			public boolean contains(int x, int y)
			{
				return isInDeleteArea(x, y);
			}

			@Override
			public boolean canDrag(AbsDragAdapter.ItemInfo itemInfo)
			{
				return isItemDraggable(itemInfo);
			}
		};
		recyclerView = list;
		addRecyclerView(list);
	}

	protected void addRecyclerView(RecyclerView recyclerView)
	{
		addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public abstract boolean isInDeleteArea(int x, int y);

	public abstract boolean isItemDraggable(AbsDragAdapter.ItemInfo itemInfo);
}

package cn.garmevio.recycleview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Frame around a DragRecycleView with a delete region: an item dropped there is removed.
 * Subclasses add the region's views in initViews (before calling super) and say where it is; a
 * list that its page has placed already stays there (the frame then only lays the region over it).
 */
public abstract class DragRecycleViewFrame extends FrameLayout
{
	protected DragRecycleView dragRecycleView;

	public DragRecycleViewFrame(@NonNull Context context, DragRecycleView dragRecycleView)
	{
		super(context);
		this.dragRecycleView = dragRecycleView;
		dragRecycleView.deleteRegion = new DragRecycleView.DeleteRegion()
		{
			@Override
			public boolean contains(int x, int y)
			{
				return isInDeleteRegion(x, y);
			}

			@Override
			public boolean canDrag(AbsDragAdapter.ItemInfo itemInfo)
			{
				return canDragItem(itemInfo);
			}
		};
		initViews();
	}

	protected void initViews()
	{
		if(dragRecycleView.getParent() == null) addView(dragRecycleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public abstract boolean isInDeleteRegion(int x, int y);

	public abstract boolean canDragItem(AbsDragAdapter.ItemInfo itemInfo);
}

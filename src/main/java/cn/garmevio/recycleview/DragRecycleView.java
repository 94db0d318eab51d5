package cn.garmevio.recycleview;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list of an AbsDragAdapter whose items are reordered by dragging: the adapter starts
 * a drag on a long press (startDrag), each step over an item that accepts drops moves the item
 * (AbsDragAdapter.moveItem) and the drop ends it (endDrag), or removes the item when it is let go
 * over the delete region of the frame that holds the list.
 */
public class DragRecycleView extends RecyclerView
{
	/** Where a dragged item is removed when dropped; set by the frame that shows that region. */
	interface DeleteRegion
	{
		boolean contains(int x, int y);

		boolean canDrag(AbsDragAdapter.ItemInfo itemInfo);
	}

	protected final AbsDragAdapter adapter;
	private final ItemTouchHelper touchHelper;
	DeleteRegion deleteRegion;

	final ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback()
	{
		@Override
		public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder)
		{
			int flags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
			if(deleteRegion != null) flags |= ItemTouchHelper.UP | ItemTouchHelper.DOWN;
			return makeMovementFlags(flags, 0);
		}

		@Override
		public boolean isLongPressDragEnabled()
		{
			// The adapter decides on a long press (see AbsDragAdapter.dispatchItemLongClick).
			return false;
		}

		@Override
		public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull ViewHolder current, @NonNull ViewHolder target)
		{
			AbsAdapter.ItemInfo info = adapter.getItem(target.getAdapterPosition());
			return info instanceof AbsDragAdapter.ItemInfo && ((AbsDragAdapter.ItemInfo)info).canDrop();
		}

		@Override
		public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder source, @NonNull ViewHolder target)
		{
			return adapter.moveItem(source, target);
		}

		@Override
		public void onSwiped(@NonNull ViewHolder viewHolder, int direction)
		{
		}

		@Override
		public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder viewHolder)
		{
			if(deleteRegion != null)
			{
				Rect rect = new Rect();
				viewHolder.itemView.getGlobalVisibleRect(rect);
				if(deleteRegion.contains(rect.centerX(), rect.centerY()))
				{
					super.clearView(recyclerView, viewHolder);
					adapter.swipeItem(viewHolder);
					return;
				}
			}
			super.clearView(recyclerView, viewHolder);
			adapter.endDrag(viewHolder);
		}
	};

	public DragRecycleView(Context context, AbsDragAdapter adapter)
	{
		super(context);
		this.adapter = adapter;
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		setAdapter(adapter);
		touchHelper = new ItemTouchHelper(dragCallback);
		touchHelper.attachToRecyclerView(this);
	}

	public void startDrag(ViewHolder holder)
	{
		AbsAdapter.ItemInfo info = adapter.getItem(holder.getAdapterPosition());
		if(deleteRegion != null && info instanceof AbsDragAdapter.ItemInfo && !deleteRegion.canDrag((AbsDragAdapter.ItemInfo)info)) return;
		touchHelper.startDrag(holder);
	}
}

/*
 * Lets ItemTouchHelper reorder a list by long-press drag, keeping dataList in the same order as
 * the adapter, with swiping turned off. A held item grows from scale 1 to 1.10 in
 * onSelectedChanged and shrinks back in clearView.
 */
package cn.garmevio.recycleview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import anim.ScaleAnimator;

public class CommonDragCallBack<DATA> extends ItemTouchHelper.Callback
{
	private List<DATA> dataList;
	private RecyclerView.Adapter adapter;
	private int selectedPosition,clearedPosition;
	
	public CommonDragCallBack(List<DATA> dataList, RecyclerView.Adapter adapter)
	{
		this.dataList = dataList;
		this.adapter = adapter;
	}
	
	@Override
	public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder)
	{
		super.clearView(recyclerView, viewHolder);
		clearedPosition = viewHolder.getAbsoluteAdapterPosition();
		ScaleAnimator.scale(viewHolder.itemView, 1.1f, 1.0f, 100, true, null);
	}
	
	@Override
	public int getMovementFlags(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		// GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first.
		// Grids drag in all four directions, linear lists only left and right, and any other
		// manager disables dragging. Swipe flags are always 0.
		if(recyclerView.getLayoutManager() instanceof GridLayoutManager)
		{
			return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN, 0);
		}
		else if(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
		{
			return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
		}
		return 0;
	}
	
	@Override
	public boolean isLongPressDragEnabled()
	{
		// A long press starts a drag without a manual startDrag call.
		return true;
	}
	
	@Override
	public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target)
	{
		// Moving from 1 to 3 swaps 1 with 2 and then 2 with 3, so the dragged element lands at 3
		// and the two between shift down one.
		int fromPosition = viewHolder.getAdapterPosition();
		int toPosition = target.getAdapterPosition();
		// In a grid a move can jump several positions, so the items in between are shifted one by
		// one to keep the list in the same order as notifyItemMoved.
		for(int i = fromPosition; i != toPosition; i += fromPosition < toPosition ? 1 : -1)
		{
			Collections.swap(dataList, i, fromPosition < toPosition ? i + 1 : i - 1);
		}
		adapter.notifyItemMoved(fromPosition, toPosition);
		return true;
	}
	
	@Override
	public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
	{}
	
	@Override
	public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState)
	{
		// A non-idle state means a drag has begun, so the holder is present and is enlarged to
		// 1.10 scale; clearView scales it back to 1.0.
		if(actionState != ItemTouchHelper.ACTION_STATE_IDLE)
		{
			selectedPosition = viewHolder.getAbsoluteAdapterPosition();
			ScaleAnimator.scale(viewHolder.itemView, 1, 1.10f, 100, true, null);
		}
		super.onSelectedChanged(viewHolder, actionState);
	}
}

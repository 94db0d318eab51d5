/*
 * A DragDeleteContainer that takes a drag adapter and adds nothing of its own beyond the
 * constructor.
 */
package app.makeup;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsDragAdapter;

import download.ui.DragDeleteContainer;

public class DragMakeupAdapter extends DragDeleteContainer
{
	public DragMakeupAdapter(@NonNull Context context, AbsDragAdapter absDragAdapter)
	{
		super(context, absDragAdapter);
	}
}

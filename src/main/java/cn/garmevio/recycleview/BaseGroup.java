/*
 * Base view for a group in an expandable row, adding to BaseItem and DragGroup empty open and
 * close hooks that subclasses can override when the group's children show or hide.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseGroup<T extends BaseExAdapter.ItemInfo> extends BaseItem<T> implements DragGroup
{
	public BaseGroup(@NonNull Context context)
	{
		super(context);
	}
	
	public BaseGroup(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** The group opened (its items show). */
	public void onOpen()
	{
	}

	/** The group closed. */
	public void onClose()
	{
	}
}

/*
 * Base FrameLayout for list entries that receives its data through bindData and leaves press and
 * selection feedback to subclasses. applyScale sets scaleFactor at once, and animateRestore
 * animates back to normal size over animationDuration milliseconds. isDragLocked returns false
 * unless overridden.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseItem<T extends AbsAdapter.ItemInfo> extends FrameLayout implements DragItem
{
	protected float scaleFactor = 1.07f;
	protected int animationDuration = 80;
	
	public BaseItem(@NonNull Context context)
	{
		this(context, null);
	}
	
	public BaseItem(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public abstract void bindData(T data, int position);
	
	@Override
	public abstract void onPress();
	
	@Override
	public abstract void onSelected();
	
	public boolean isDragLocked()
	{
		return false;
	}
	
	@Override
	public abstract void onUnselected();
	
	public void applyScale()
	{
		setScaleX(scaleFactor);
		setScaleY(scaleFactor);
	}
	
	public void animateRestore()
	{
		animate().setDuration(animationDuration).scaleX(1.0f).scaleY(1.0f).start();
	}
}

package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText
{

	public CustomEditText(Context context, AttributeSet attrs)
	{
		// Passes 0 as the default style attribute, so only attrs and the widget's own defaults
		// style it, not the theme's EditText style.
		this(context, attrs, 0);
	}
	
	public CustomEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onTextContextMenuItem(int id)
	{
		return super.onTextContextMenuItem(id);
	}
	
	public interface OnTextContextMenuItemClickListener
	{
	}
	
	public void setOnTextContextMenuItemClickListener(OnTextContextMenuItemClickListener l)
	{
		
	}
	

}

package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText
{

	public CustomEditText(Context context, AttributeSet attrs)
	{
		// Passes the theme's EditText style attribute, so the field is styled from attrs
		// and the theme's EditText style.
		this(context, attrs, android.R.attr.editTextStyle);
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

/*
 * Abstract RelativeLayout base for picker pages. Subclasses may override isBusy, onClose and
 * onHide, which default to not busy and to doing nothing, and invoke forwards a method name and
 * arguments to CommonUtils.invokeMethod on this page.
 */
package com.velrivex.common.photopickerv3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.util2.CommonUtils;

public abstract class BasePage extends RelativeLayout
{
	public BasePage(Context context)
	{
		super(context);
	}

	public BasePage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BasePage(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public boolean isBusy()
	{
		return false;
	}

	public void onClose()
	{

	}

	public void onHide()
	{

	}

	// Calls a method of this page by its name
	public Object invoke(String name, Object... args)
	{
		return CommonUtils.invokeMethod(this, name, args);
	}
}

/*
 * Page base that tracks the back key from key down to key up, calling onBackPressed only when both
 * arrive in that order, and leaves the show, hide and data hooks to subclasses.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.view.KeyEvent;

import java.util.HashMap;

abstract public class ModalPage extends BasePage
{
	/**
	 * Set only by a back key down and cleared by any other key event, so a back key up without a
	 * matching down does nothing.
	 */
	protected boolean backPressed;
	
	public ModalPage(Context context, BaseSite site)
	{
		super(context);
	}
	
	public boolean isInterceptingBack()
	{
		return false;
	}
	
	public void onPageShown(int direction, HashMap<String, Object> states)
	{
		
	}
	
	public void onPageHidden(int direction, HashMap<String, Object> states)
	{
		
	}
	
	public abstract void onBackPressed();
	
	public abstract void onPageData(HashMap<String, Object> params);
	
	@Override
	public boolean onKeyDown2(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			backPressed = true;
			return true;
		}
		backPressed = false;
		return super.onKeyDown2(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp2(int keyCode, KeyEvent event)
	{
		if (backPressed && keyCode == KeyEvent.KEYCODE_BACK)
		{
			backPressed = false;
			onBackPressed();
			return true;
		}
		backPressed = false;
		return super.onKeyUp2(keyCode, event);
	}
}

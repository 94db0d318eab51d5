/*
 * A FrameLayout for pages to extend, with empty lifecycle, state, key, result, permission and
 * focus hooks that do nothing or return false by default, so a subclass overrides only the hooks
 * it needs.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class BasePage extends FrameLayout
{

	public BasePage(Context context)
	{
		super(context);
	}
	
	public BasePage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void onCreate(Bundle bundle)
	{

	}
	
	public void onResume()
	{

	}

	public void onPause()
	{

	}
	
	public void onStop()
	{

	}
	
	public void onDestroy()
	{
		
	}

	public void onRestoreState(Bundle bundle)
	{

	}
	
	public void onSaveState(Bundle bundle)
	{

	}

	/**
	 * Returning false reports the key as unhandled; ModalPage overrides this pair to consume the
	 * back key.
	 */
	public boolean onKeyDown2(int keyCode, KeyEvent event)
	{
		return false;
	}

	public boolean onKeyUp2(int keyCode, KeyEvent event)
	{
		return false;
	}
	
	/**
	 * With the 2 suffix too: View has a hidden onActivityResult of its own.
	 */
	public boolean onActivityResult2(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void onWindowFocusChanged2(boolean hasFocus)
	{

	}

	public void onEnter()
	{

	}
	
	public void onLeave()
	{

	}

	public void onExit()
	{

	}
	
	public void onShow()
	{
		
	}

	/**
	 * The default false reports that this page did not consume the permission result.
	 */
	public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		return false;
	}

	public void onStart3()
	{

	}

	public void onRefresh2()
	{

	}

}

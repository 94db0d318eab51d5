/*
 * Serializable base for page transition animations: a subclass animates two views, reports start
 * and end through the callback, and may override the add type, which defaults to none.
 */
package cn.garmevio.framework;

import android.view.View;

import java.io.Serializable;

public abstract class AnimatorHolder implements Serializable
{
	private static final long serialVersionUID = -9089770618342153344L;

	public static enum AddType
	{
		none,
		pre,	// add before
		last	// add to the end
	}
	
	public static interface AnimationCallback
	{
		void onAnimationStart2();
		void onAnimationEnd3();
	}

	public abstract void doAnimation(View views1, View views2, AnimationCallback callback);
	
	public AddType getAddType()
	{
		return AddType.none;
	}
}

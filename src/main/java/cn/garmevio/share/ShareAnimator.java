package cn.garmevio.share;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The share panel coming in and going out: the background and the white mask fade, the content
 * slides down from the top and the banner up from the bottom. The listener follows the content's
 * animation. A hidden panel stays hidden (fillAfter) until its owner hides the view.
 */
public class ShareAnimator
{
	public static final long DURATION = 300;

	public static void show(View bg, View content, View mask, View banner, Animation.AnimationListener listener)
	{
		run(bg, content, mask, banner, listener, true);
	}

	public static void hide(View bg, View content, View mask, View banner, Animation.AnimationListener listener)
	{
		run(bg, content, mask, banner, listener, false);
	}

	private static void run(View bg, View content, View mask, View banner, Animation.AnimationListener listener, boolean in)
	{
		start(bg, new AlphaAnimation(in ? 0 : 1, in ? 1 : 0), null, in);
		start(mask, new AlphaAnimation(in ? 0 : 1, in ? 1 : 0), null, in);
		start(banner, slide(in ? 1 : 0, in ? 0 : 1), null, in);
		Animation contentAnim = slide(in ? -1 : 0, in ? 0 : -1);
		if(content != null)
		{
			start(content, contentAnim, listener, in);
		}
		else if(listener != null)
		{
			listener.onAnimationStart(contentAnim);
			listener.onAnimationEnd(contentAnim);
		}
	}

	private static Animation slide(float fromY, float toY)
	{
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}

	private static void start(View view, Animation animation, Animation.AnimationListener listener, boolean in)
	{
		if(view == null) return;
		animation.setDuration(DURATION);
		animation.setFillAfter(!in);
		animation.setAnimationListener(listener);
		view.startAnimation(animation);
	}
}

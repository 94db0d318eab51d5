package app.loader;

import android.content.Context;
import android.widget.FrameLayout;

import app.anim.CircleAnimationSet;
import cn.garmevio.home.home4.introAnimation.IntroAnimationView;

/**
 * The home's first view: the intro animation over the page, played once from when the view is
 * attached; its end tells the callback, which takes the view away.
 */
public class LoadingView extends FrameLayout
{
	private final IntroAnimationView animView;
	private LoadingCallback callback;

	public LoadingView(Context context)
	{
		super(context);
		animView = new IntroAnimationView(context);
		addView(animView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		animView.getAnimationController().setCallback(new CircleAnimationSet.Callback2()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onRingStart()
			{
			}

			@Override
			public void onFadeStart()
			{
			}

			@Override
			public void onAnimationEnd()
			{
				if(callback != null)
				{
					callback.onFinished();
				}
			}

			@Override
			public void onRingScaled(float scale)
			{
			}

			@Override
			public void onCircleMoved(float progress, float circleRadius)
			{
			}
		});
	}

	public void setCallback(LoadingCallback callback)
	{
		this.callback = callback;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		animView.getAnimationController().start();
	}
}

package cn.garmevio.prompt;

import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * A move that overshoots its end a little and springs back (the pop-up panels drop in with it).
 */
public class MyElasticAnimation extends TranslateAnimation
{
	public MyElasticAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue)
	{
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		setInterpolator(new OvershootInterpolator());
	}
}

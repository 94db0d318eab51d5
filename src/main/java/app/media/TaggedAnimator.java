package app.media;

import android.animation.ValueAnimator;

/**
 * ValueAnimator that carries an arbitrary tag. The tag plays no part in the animation itself.
 */
public class TaggedAnimator extends ValueAnimator
{
	private Object tag;

	public Object getTag()
	{
		return tag;
	}

	public void setTag(Object o)
	{
		tag = o;
	}
}

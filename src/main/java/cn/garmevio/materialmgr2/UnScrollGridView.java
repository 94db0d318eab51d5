package cn.garmevio.materialmgr2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A grid that does not scroll: it is as tall as its layout height, which animateHeight sets (with
 * or without an animation). refreshable tells whether it is collapsed to one row and may refresh
 * its rows as they come.
 */
public class UnScrollGridView extends GridView
{
	public interface OnAnimCompleteListener
	{
		void onComplete();
	}

	protected OnAnimCompleteListener animListener;
	protected ValueAnimator animator;
	protected boolean refreshable = true;

	public UnScrollGridView(Context context)
	{
		super(context);
		setVerticalScrollBarEnabled(false);
	}

	public void setOnAnimCompleteListener(OnAnimCompleteListener listener)
	{
		animListener = listener;
	}

	public void setRefreshable(boolean refreshable)
	{
		this.refreshable = refreshable;
	}

	/** Grows or shrinks to height; the listener hears when it is there. */
	public void animateHeight(int height, boolean anim)
	{
		if(animator != null) animator.cancel();
		ViewGroup.LayoutParams params = getLayoutParams();
		if(params == null) return;
		int from = getHeight() > 0 ? getHeight() : height;
		if(!anim || from == height)
		{
			params.height = height;
			setLayoutParams(params);
			if(animListener != null) animListener.onComplete();
			return;
		}
		animator = ValueAnimator.ofInt(from, height);
		animator.setDuration(250);
		animator.addUpdateListener(a -> {
			ViewGroup.LayoutParams p = getLayoutParams();
			p.height = (Integer)a.getAnimatedValue();
			setLayoutParams(p);
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator a)
			{
				animator = null;
				if(animListener != null) animListener.onComplete();
			}
		});
		animator.start();
	}

	public void destroy()
	{
		if(animator != null) animator.cancel();
		animator = null;
		animListener = null;
	}
}

package cn.garmevio.share;

import cn.garmevio.framework.AnimatorHolder;

/**
 * The animation of going back from a share page (PageNavigator.backWithAnimator); the share page's
 * site gives the animation itself.
 */
public abstract class ShareBackAnimatorHolder extends AnimatorHolder
{
	private static final long serialVersionUID = 1L;
}

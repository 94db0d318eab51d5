/*
 * Builds and plays the animations used for entering and leaving. Factory methods turn a direction
 * flag into a fade or a slide measured relative to the view's own size, and playAnimations starts
 * up to two animations while routing their end to an AnimCallback. playEnterAnimation and
 * playExitAnimation pick an animation by animFlag, or hand both views to an AnimatorHolder when
 * one is given. Both wrap endAction so it runs at most once, and each returns an AnimHandle whose
 * finish forces the end and whose cancel suppresses it.
 */
package cn.garmevio.xframework;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.garmevio.framework.AnimatorHolder;

public class AnimUtils
{
	public interface AnimHandle
	{
		void finish();
		void cancel();
	}

	/**
	 * The listener goes on the second animation when it can run, else on the first, so the end is
	 * reported once, when the second ends if both play. If neither can run, the end is reported
	 * synchronously before this returns and onAnimationStart2 is never called.
	 */
	public static AnimHandle playAnimations(final View firstView, final Animation firstAnim, final View secondView, final Animation secondAnim, final AnimCallback callback)
	{
		Animation.AnimationListener listener = new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				callback.onAnimationStart2();
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				callback.onAnimationEnd3();
			}
		};
		if(secondAnim != null && secondView != null)
		{
			secondAnim.setAnimationListener(listener);
		}
		else if(firstAnim != null && firstView != null)
		{
			firstAnim.setAnimationListener(listener);
		}
		else
		{
			listener.onAnimationEnd(null);
		}
		if(firstAnim != null && firstView != null)
		{
			firstView.startAnimation(firstAnim);
		}
		if(secondAnim != null && secondView != null)
		{
			secondView.startAnimation(secondAnim);
		}

		AnimHandle handle = new AnimHandle()
		{
			@Override
			public void finish()
			{
				// Cancels whatever animation each view currently runs, which need not be the one
				// passed in, then reports the end itself. onAnimationEnd3 can thus be reached from
				// both here and the listener, which wrapEndCallback absorbs.
				if(firstAnim != null && firstView != null)
				{
					Animation cancelAnim = firstView.getAnimation();
					if(cancelAnim != null)
					{
						cancelAnim.cancel();
					}
				}
				if(secondAnim != null && secondView != null)
				{
					Animation cancelAnim = secondView.getAnimation();
					if(cancelAnim != null)
					{
						cancelAnim.cancel();
					}
				}
				callback.onAnimationEnd3();
			}

			@Override
			public void cancel()
			{
				// Only reports the cancel; the animations keep running.
				callback.onCancel();
			}
		};
		return handle;
	}

	/**
	 * Redeclares the two callbacks of AnimatorHolder.AnimationCallback and adds onCancel for
	 * handle cancellation.
	 */
	public interface AnimCallback extends AnimatorHolder.AnimationCallback
	{
		@Override
		public void onAnimationEnd3();

		@Override
		public void onAnimationStart2();

		public void onCancel();
	}
	/**
	 * flag 方向
	 */
	public static AlphaAnimation createFadeAnim(int flag)
	{
		return createFadeAnimWithDuration(flag, 600);
	}
	/**
	 * Bit 1 alone gives a fade out (alpha 1 to 0) and bit 4 alone a fade in (0 to 1); both set or
	 * both clear return null. For example, 9 has bit 1 without bit 4, so it fades out, while 6 has
	 * only bit 4, so it fades in.
	 */
	public static AlphaAnimation createFadeAnimWithDuration(int flag, long duration)
	{
		if((flag&1) != 0)
		{
			if((flag&4) == 0)
			{
				AlphaAnimation animation = new AlphaAnimation(1, 0);
				animation.setDuration(duration);
				return animation;
			}
		}
		else if((flag&4) != 0)
		{
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(duration);
			return animation;
		}
		return null;
	}

	/**
	 * flag 方向
	 */
	public static TranslateAnimation createSlideInVertical(int flag)
	{
		return createSlideInVerticalWithDuration(flag, 350);
	}
	/**
	 * Moves on the Y axis in multiples of the view's own height. With bit 1 it goes 0 to 1 if bit
	 * 4 is set (flag 13) or 0 to -1 if not (flag 9). Without bit 1 it goes -1 to 0 with bit 4
	 * (flag 6) or 1 to 0 without.
	 */
	public static TranslateAnimation createSlideInVerticalWithDuration(int flag, long duration)
	{
		float from = 0;
		float to = 0;
		if((flag&1) != 0)
		{
			if((flag&4) != 0)
			{
				to = 1;
			}
			else
			{
				to = -1;
			}
		}
		else
		{
			if((flag&4) != 0)
			{
				from = -1;
			}
			else
			{
				from = 1;
			}
		}
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, from,
				Animation.RELATIVE_TO_SELF, to);
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * flag 方向
	 */
	public static TranslateAnimation createSlideOutHorizontal(int flag)
	{
		return createSlideOutHorizontalWithDuration(flag, 350);
	}
	/**
	 * Same bit rules on the X axis in view widths, but mirrored: flag 9 goes 0 to 1 and flag 6
	 * comes in from 1 to 0.
	 */
	public static TranslateAnimation createSlideOutHorizontalWithDuration(int flag, long duration)
	{
		float from = 0;
		float to = 0;
		if((flag&1) != 0)
		{
			if((flag&4) != 0)
			{
				to = -1;
			}
			else
			{
				to = 1;
			}
		}
		else
		{
			if((flag&4) != 0)
			{
				from = 1;
			}
			else
			{
				from = -1;
			}
		}
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from,
				Animation.RELATIVE_TO_SELF, to,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * flag 方向
	 */
	public static TranslateAnimation createSlideInHorizontal(int flag)
	{
		return createSlideInHorizontalWithDuration(flag, 350);
	}
	/**
	 * X axis with the vertical slide-in's signs: flag 9 goes 0 to -1 and flag 6 comes in from -1
	 * to 0.
	 */
	public static TranslateAnimation createSlideInHorizontalWithDuration(int flag, long duration)
	{
		float from = 0;
		float to = 0;
		if((flag&1) != 0)
		{
			if((flag&4) != 0)
			{
				to = 1;
			}
			else
			{
				to = -1;
			}
		}
		else
		{
			if((flag&4) != 0)
			{
				from = -1;
			}
			else
			{
				from = 1;
			}
		}
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from,
				Animation.RELATIVE_TO_SELF, to,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(duration);
		return animation;
	}

	/**
	 * flag 方向
	 */
	public static TranslateAnimation createSlideOutVertical(int flag)
	{
		return createSlideOutVerticalWithDuration(flag, 350);
	}
	/**
	 * Y axis with the horizontal slide-out's signs: flag 9 goes 0 to 1 and flag 6 comes in from 1
	 * to 0.
	 */
	public static TranslateAnimation createSlideOutVerticalWithDuration(int flag, long duration)
	{
		float from = 0;
		float to = 0;
		if((flag&1) != 0)
		{
			if((flag&4) != 0)
			{
				to = -1;
			}
			else
			{
				to = 1;
			}
		}
		else
		{
			if((flag&4) != 0)
			{
				from = 1;
			}
			else
			{
				from = -1;
			}
		}
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, from,
				Animation.RELATIVE_TO_SELF, to);
		animation.setDuration(duration);
		return animation;
	}


	/**
	 * The finished flag lets only the first of onAnimationEnd3 or onCancel count, so endAction
	 * runs at most once and never after a cancel.
	 */
	private static AnimCallback wrapEndCallback(final Runnable endAction)
	{
		return new AnimCallback()
		{
			boolean finished = false;

			@Override
			public void onAnimationEnd3()
			{
				if(!finished)
				{
					finished = true;
					if(endAction != null)
					{
						endAction.run();
					}
				}
			}

			@Override
			public void onAnimationStart2()
			{

			}

			@Override
			public void onCancel()
			{
				if(!finished)
				{
					finished = true;
				}
			}
		};
	}

	public static AnimHandle playEnterAnimation(View firstView, View secondView, int animFlag, AnimatorHolder holder, final Runnable endAction)
	{
		final AnimCallback callback = wrapEndCallback(endAction);
		// With a holder, the holder drives both views, and the returned handle only forwards
		// finish and cancel to the callback without stopping the holder.
		if(holder != null)
		{
			AnimHandle handle = new AnimHandle()
			{
				@Override
				public void finish()
				{
					callback.onAnimationEnd3();
				}

				@Override
				public void cancel()
				{
					callback.onCancel();
				}
			};
			holder.doAnimation(firstView, secondView, callback);
			return handle;
		}

		AnimHandle handle = null;
		// Each case animates only firstView with flag 9, so every animation leaves its rest
		// position and fades go from alpha 1 to 0. Any other animFlag, such as 3, ends at once and
		// returns a handle that does nothing.
		switch(animFlag)
		{
			case 1:
			{
				handle = playAnimations(firstView, createSlideOutHorizontal(9), secondView, null, callback);
			}
			break;
			case 2:
			{
				handle = playAnimations(firstView, createSlideInVertical(9), secondView, null, callback);
			}
			break;
			case 4:
			{
				handle = playAnimations(firstView, createSlideOutVertical(9), secondView, null, callback);
			}
			break;
			case 8:
			{
				handle = playAnimations(firstView, createFadeAnim(9), secondView, null, callback);
			}
			break;
			case 16:
			{
				handle = playAnimations(firstView, createSlideInHorizontal(9), secondView, null, callback);
			}
			break;
			default:
			{
				handle = new AnimHandle()
				{
					@Override
					public void finish()
					{

					}

					@Override
					public void cancel()
					{

					}
				};
				callback.onAnimationEnd3();
			}
			break;
		}
		return handle;
	}

	public static AnimHandle playExitAnimation(View firstView, View secondView, int animFlag, AnimatorHolder holder, final Runnable endAction)
	{
		final AnimCallback callback = wrapEndCallback(endAction);
		if(holder != null)
		{
			AnimHandle handle = new AnimHandle()
			{
				@Override
				public void finish()
				{
					callback.onAnimationEnd3();
				}

				@Override
				public void cancel()
				{
					callback.onCancel();
				}
			};
			holder.doAnimation(firstView, secondView, callback);
			return handle;
		}

		AnimHandle handle = null;
		// Mirrors the enter path: only secondView animates, with flag 6, so fades run 0 to 1 and
		// slides come in to their rest position.
		switch(animFlag)
		{
			case 1:
			{
				handle = playAnimations(firstView, null, secondView, createSlideOutHorizontal(6), callback);
			}
			break;
			case 2:
			{
				handle = playAnimations(firstView, null, secondView, createSlideInVertical(6), callback);
			}
			break;
			case 4:
			{
				handle = playAnimations(firstView, null, secondView, createSlideOutVertical(6), callback);
			}
			break;
			case 8:
			{
				handle = playAnimations(firstView, null, secondView, createFadeAnim(6), callback);
			}
			break;
			case 16:
			{
				handle = playAnimations(firstView, null, secondView, createSlideInHorizontal(6), callback);
			}
			break;
			default:
			{
				handle = new AnimHandle()
				{
					@Override
					public void finish()
					{

					}

					@Override
					public void cancel()
					{

					}
				};
				callback.onAnimationEnd3();
			}
			break;
		}
		return handle;
	}


}

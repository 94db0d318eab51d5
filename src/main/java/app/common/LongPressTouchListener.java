/*
 * Adds long-press detection to PressFeedbackListener. A press posts longPressRunnable after the
 * longer of longPressTimeout and animDuration, and a release, a cancel or a release animation
 * removes it. If it runs while the view is still pressed and the subclass's canStartLongPress
 * allows it, it clears the pressed state and sets longPressTriggered. The normal press-up and
 * later non-down events are then skipped.
 */
package app.common;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public abstract class LongPressTouchListener extends PressFeedbackListener
{
	protected boolean longPressTriggered = false;
	protected int longPressTimeout = 500;
	protected boolean longPressEnabled = true;

	@Override
	protected void cancelPress(MotionEvent event)
	{
		handler.removeCallbacks(longPressRunnable);
		super.cancelPress(event);
	}

	@Override
	protected void onPressDown(MotionEvent event)
	{
		handler.removeCallbacks(longPressRunnable);
		longPressTriggered = false;
		super.onPressDown(event);

		// E.g. a 500 ms timeout with 300 ms animDuration waits 500, and with 700 ms animDuration
		// it waits 700.
		int realLimit = longPressTimeout > animDuration ? longPressTimeout : animDuration;
		handler.postDelayed(longPressRunnable, realLimit);
	}

	@Override
	protected void onPressUp(MotionEvent event)
	{
		handler.removeCallbacks(longPressRunnable);

		// After a long press the base press-up handling is skipped.
		if(!longPressTriggered) {
			super.onPressUp(event);
		}
	}

	@Override
	protected void animateRelease(final View target)
	{
		handler.removeCallbacks(longPressRunnable);

		super.animateRelease(target);
	}

	protected Runnable longPressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if(pressed && longPressEnabled) {
				if(canStartLongPress(targetView)) {
					longPressTriggered = true;
					targetView.setPressed(false);
					pressed = false;
					onUnpress(targetView);
				}
			}
		}
	};

	public boolean isLongPressEnabled()
	{
		return longPressEnabled;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this listener, so
	 * it must be built on a thread that has one.
	 */
	protected Handler handler = new Handler();

	protected abstract boolean canStartLongPress(View v);

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// 进入长按事件后，不在主动进行事件的传递
		if(event.getAction() != MotionEvent.ACTION_DOWN && longPressTriggered) {
			return false;
		}

		return super.onTouch(v, event);
	}
}

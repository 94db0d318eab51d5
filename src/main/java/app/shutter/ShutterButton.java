/*
 * A camera shutter button that draws its disc from the gradient specs of a ShutterStateProvider,
 * adds a progress arc, and animates between disc states. initPaths creates the provider and starts
 * in type 16; setConfig and refreshState dereference that provider, so they need initPaths to have
 * run first. createAnimator asks the provider to pair the before and after states. Each animation
 * frame then replaces discSource with the provider's blended disc, and at the end the after type
 * becomes current and the listener is told. onTouchEvent shrinks the button while it is pressed
 * and passes events to the superclass only when the current type and uiEnable allow shooting.
 */
package app.shutter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.camera.widget.TypeSelectorModel;
import app.drawing.GradientStyle;
import app.drawing.LinearGradientSpec;
import cn.garmevio.camera3.BitmapScaler;
import cn.garmevio.camera3.ui.shutter.AbstractShutterView;
import cn.garmevio.camera3.ui.shutter.ShutterDiscSource;

import java.util.ArrayList;

public class ShutterButton extends AbstractShutterView
{
	private ShutterStateProvider states;

	/**
	 * The default 8192 equals 0x2000, one of the two values for which onTouchEvent consults
	 * isShutterEnabled.
	 */
	protected int uiEnable = 8192;

	/**
	 * True from animation start to animation end; while it is set, touches inside the region are
	 * consumed without reaching the superclass.
	 */
	private boolean animating;
	private BitmapScaler listener;

	/**
	 * Sweep angle in degrees for the arc, drawn clockwise from the top at -90.
	 */
	protected int progress;
	protected Paint paint;

	public ShutterButton(Context context)
	{
		super(context);
	}

	/**
	 * Runs on each animator frame; the animated fraction from 0 to 1 selects the interpolated
	 * disc.
	 */
	private void applyAnimationFrame(ShutterDiscSource states, ValueAnimator animator)
	{
		float ratio = (float) animator.getAnimatedValue();
		if(states != null) discSource = states.getDiscByRatio(ratio);
		invalidate();
	}

	@Override
	public void initPaths()
	{
		super.initPaths();
		states = new ShutterStateProvider();
		states.initStates(getContext());
		discSource = states.selectState(16, false);
		shutterType = 16;
		paint = new Paint();
	}

	public int getUIEnable()
	{
		return uiEnable;
	}

	//重置进度显示
	public void resetProgress()
	{
		progress = 0;
	}

	public void setListener(BitmapScaler listener)
	{
		this.listener = listener;
	}

	public void clearCache()
	{
		cameraPageListener = null;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawTicks(canvas);
		drawProgressArc(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled = false;
		float x = event.getX();
		float y = event.getY();
		if(this.clipPath == null)
		{
			return handled;
		}
		if(!this.isAvailable())
		{
			return handled;
		}
		this.getClipRegion();
		// UP, OUTSIDE and CANCEL each restore the normal scale.
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			this.applyScale(1.0f, 1.0f);
		}
		// A touch outside the clip region restores the normal scale and returns false.
		if(!this.drawRegion.contains(((int)x), ((int)y)))
		{
			this.applyScale(1.0f, 1.0f);
		}
		else if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)
		{
			if(this.cameraPageListener != null)
			{
				// When the page listener wants the down event, the press is shown and the event
				// goes straight to the superclass, skipping the enable checks below.
				if(this.cameraPageListener != null && this.cameraPageListener.shouldPassDownEvent() && event.getAction() == MotionEvent.ACTION_DOWN)
				{
					this.applyScale(0.94f, 0.94f);
					return super.onTouchEvent(event);
				}
			}

			// Type 64 needs video to be ready and recording to be allowed. Other types need
			// uiEnable 0x2000 or 0x40000 plus isShutterEnabled; in every other case enabled stays
			// false.
			boolean enabled = false;
			if(this.shutterType == 64)
			{
				if(this.cameraPageListener != null && this.cameraPageListener.isVideoReady() && this.cameraPageListener.canRecord())
				{
					enabled = true;
				}
			}
			else if(this.uiEnable == 0x2000 || this.uiEnable == 0x40000)
			{
				if(this.cameraPageListener != null && this.cameraPageListener.isShutterEnabled())
				{
					enabled = true;
				}
			}

			if(enabled && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE))
			{
				this.applyScale(0.94f, 0.94f);
			}

			// A disabled or animating button still reports the event as handled, so it is
			// swallowed; super.onTouchEvent runs only when the button is enabled and not
			// animating.
			if(!enabled || this.animating || super.onTouchEvent(event))
			{
				handled = true;
			}
		}
		return handled;
	}

	protected void drawTicks(Canvas canvas)
	{
		// Each style is drawn around its own offset and the translation is then undone, so offsets
		// do not add up across styles.
		int saveCount = canvas.saveLayer(((RectF)null), null, 0x1f);
		if(discSource != null)
		{
			ArrayList<GradientStyle> styles = discSource.getGradients();
			for(GradientStyle style : styles)
			{
				if(style == null)
				{
					continue;
				}
				canvas.translate(style.getOffsetX(), style.getOffsetY());
				if(style.isRadialEnabled())
				{
					canvas.drawCircle(0, 0, style.getRadialRadius(), style.getRadialPaint());
				}
				// The style's shadow dx and dy serve as the corner radii of the rounded rect.
				canvas.drawRoundRect(style.getShadowBounds(), style.getShadowDx(), style.getShadowDy(), style.getLinearPaint());
				canvas.translate(-style.getOffsetX(), -style.getOffsetY());
			}
		}
		canvas.restoreToCount(saveCount);
	}

	protected void drawProgressArc(Canvas canvas)
	{
		int saveCount = canvas.saveLayer(((RectF)null), null, 0x1f);
		if(discSource != null)
		{
			LinearGradientSpec spec = discSource.getLinearGradient();
			if(spec != null)
			{
				canvas.translate(spec.getOffsetX(), spec.getOffsetY());
				paint.reset();
				paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(spec.getRadius());
				paint.setShader(spec.getShader());
				paint.setStrokeCap(Paint.Cap.ROUND);
				// The sweep is progress degrees from the top; e.g. progress 180 draws a half ring.
				// Only a state with a linear gradient draws anything, and in ShutterStateProvider
				// that is the type-64 state.
				canvas.drawArc(spec.getBounds(), -90, progress, false, paint);
			}

		}
		canvas.restoreToCount(saveCount);
	}

	public Animator createAnimator(int beforeType, int afterType, long duration)
	{
		return createAnimatorFor(states, beforeType, afterType, duration);
	}

	protected Animator createAnimatorFor(ShutterDiscSource states, int beforeType, int afterType, long duration)
	{
		// Returns null when either type has no state, e.g. any type other than 16, 32 or 64 with
		// ShutterStateProvider. hitTest also stores the two states the frames will blend.
		boolean hit = states != null && states.hitTest(beforeType, afterType, false);
		if(!hit)
		{
			return null;
		}
		ValueAnimator value = ValueAnimator.ofFloat(0f, 1f);
		value.addUpdateListener(animation -> applyAnimationFrame(states, animation));
		value.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
				animating = false;
				// The after type becomes current only here, so onTypeChangeStart receives the
				// before type and onTypeChangeEnd the after type.
				shutterType = afterType;
				// getCurrentDisc returns the after state and clears both stored states.
				if(states != null) discSource = states.getCurrentDisc();
				invalidate();
				if(listener != null)
				{
					listener.onTypeChangeEnd(shutterType);
				}
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				super.onAnimationStart(animation);
				animating = true;
				if(listener != null)
				{
					listener.onTypeChangeStart(shutterType);
				}
			}
		});
		value.setDuration(duration);
		return value;
	}

	@Override
	public void setConfig(TypeSelectorModel model)
	{
		int type = model.getSelectedType();
		// Only selector type 1 changes the state, and the cell size is used as the shutter type.
		if(type == 1)
		{
			shutterType = model.getCellSize();
			float sr = model.getAspectRatio();
			// Exact float comparisons: only ratios equal to 16f/9 or 10 count as special.
			// ShutterStateProvider.selectState does not read this flag.
			boolean isSpecialRatio = sr == (16f / 9) || sr == 10;
			discSource = states.selectState(shutterType, isSpecialRatio);
		}
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
		invalidate();
	}

	public void setUIEnable(int uiEnable)
	{
		this.uiEnable = uiEnable;
	}

	public void refreshState()
	{
		discSource = states.selectState(shutterType, isSpecialRatio());
		invalidate();
	}
}

/*
 * Switches between two horizontal lists that share one bottom panel: the content list inherited
 * from CheekListLayout and a DragRecycleView fed by its own adapter. The constructor builds both
 * lists, then a left-side toggle button with a divider. Tapping the button flips expanded, updates
 * the button, and runs animateSwitch, which slides one list away by offset while the other slides
 * in and cross-fades the button's two icons. A registered CheekShapeCallback hears when each
 * switch starts and ends. Gestures with two or more fingers are taken by the panel itself.
 */
package app.makeup3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleView;

import com.elnenor.zaldeZo.R;

import app.common.DeviceUtils;
import app.common.PressFeedbackListener;
import app.graphics.TransformLogoView;
import app.util3.ScreenUtils;

public class CheekShapePanel extends CheekListLayout
{
	/**
	 * True on small screens, where the toggle button is wider and has no left margin.
	 */
	private boolean compact;
	/**
	 * True while the content list is shown. It starts true, which matches the drag list's initial
	 * downward offset and the button's initial alphas.
	 */
	private boolean expanded = true;
	private CheekShapeCallback shapeCallback;
    /**
     * The distance in pixels that each list travels during a switch. It is also the drag list's
     * starting downward translation.
     */
    private int offset = ScreenUtils.scale(180);
	private FrameLayout transLogoLayout;
	protected DragRecycleView dragRecycleView;
	protected AbsDragAdapter dragAdapter;
	private TransformLogoView cheekShapeButton;
    public CheekShapePanel(@NonNull Context context, AbsDragAdapter adapter, AbsDragAdapter dragAdapter)
    {
        super(context, adapter);
	    // Read before initViews, which sizes the toggle button from it.
	    compact = DeviceUtils.isSmallScreen(context);

        setBackgroundColor(0xfff5f5f5);
	    this.dragAdapter = dragAdapter;
	    // Runs after the field initializers, so offset and touchListener are already set when the
	    // views are built.
	    initViews();
    }

    private void initViews() {

	    dragRecycleView = new DragRecycleView(getContext(), dragAdapter);
	    dragRecycleView.setTranslationY(offset);
	    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(162));
	    params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
	    // Added first, so it sits beneath every later child.
	    this.addView(dragRecycleView, params2);
	    // re-add the content view so it is drawn above the drag list
	    removeView(getRecyclerView());
	    FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(162));
	    params3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
	    // Both lists occupy the same bottom-aligned strip of height 162, so only their translation
	    // tells them apart.
	    this.addView(getRecyclerView(), params3);
	    initCheekButton();
    }

	/**
	 * Left empty so that CheekListLayout's margin and height are not applied; initViews attaches
	 * the content list itself.
	 */
	@Override
	protected void addRecyclerView(RecyclerView recyclerView) {
	}

	public void animateSwitch(final boolean expanded)
	{
		final RecyclerView recyclerView	= getRecyclerView();
		final TransformLogoView cheekButton = cheekShapeButton;
		final RecyclerView list = dragRecycleView;
		// Does nothing until the toggle button and both lists exist.
		if(cheekButton != null && recyclerView != null && list != null)
		{
			final float fromAlpha1 = expanded? 0.0F: 1.0F;
			final float toAlpha1 = expanded? 1.0F: 0.0F;
			final float fromAlpha2 = expanded? 1.0F: 0.0F;
			final float toAlpha2 = expanded? 0.0F: 1.0F;
			// When expanding, the content list moves from -offset to 0 while the drag list moves
			// from 0 to offset. Collapsing runs the reverse pairs.
			final int transFromY = expanded? -offset: 0;
			final int transToY = expanded? 0: -offset;
			final int listFromY = expanded? 0: offset;
			final int listToY = expanded? offset: 0;

			ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
			animator.setDuration(400);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float rateFloat = (float)animation.getAnimatedValue();
					recyclerView.setTranslationY(transFromY + (transToY - transFromY) * rateFloat);
					list.setTranslationY(listFromY + (listToY - listFromY) * rateFloat);
					// Each alpha is interpolated, scaled to 0..255 and truncated. Halfway through
					// an expand, alpha1 is (0 + 1 × 0.5) × 255 = 127.
					int alpha1 = (int)((fromAlpha1 + (toAlpha1 - fromAlpha1) * rateFloat) * 0xff);
					int alpha2 = (int)((fromAlpha2 + (toAlpha2 - fromAlpha2) * rateFloat) * 0xff);
					cheekButton.setAlphas(alpha1, alpha2);
					cheekButton.refresh();
				}
			});
			animator.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					if(shapeCallback != null)
					{
						// Listeners get the negation of the target state, so a collapse reports
						// true and an expand reports false.
						shapeCallback.onToggleStart(!expanded);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					if(shapeCallback != null)
					{
						shapeCallback.onToggleEnd(!expanded);
					}
				}
			});

			// The button's rotation runs alongside the 400 ms slide and fade.
			cheekButton.startRotationAnimation();
			animator.start();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Two or more pointers are intercepted here and consumed in onTouchEvent, so multi-finger
		// gestures are taken away from the lists.
		return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return event.getPointerCount() > 1 || super.onTouchEvent(event);
	}

	public void initCheekButton(){
		// The button's frame is added after both lists, so it draws over their left end, and its
		// opaque grey hides what slides beneath it.
		transLogoLayout = new FrameLayout(getContext());
		transLogoLayout.setBackgroundColor(0xfff5f5f5);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ScreenUtils.scale(181), ScreenUtils.scale(162));
		params2.gravity = Gravity.BOTTOM;
		addView(transLogoLayout, params2);

		cheekShapeButton = new TransformLogoView(getContext());
		cheekShapeButton.setIcons(R.drawable.makeup_cheek_shape_trans_logo, R.drawable.makeup_cheek_color_trans_logo);
		cheekShapeButton.setTexts(getContext().getString(R.string.makeup_cheek_shape), getContext().getString(R.string.makeup_cheek_color));
		cheekShapeButton.setAlphas(0xff, 0);
		// The alphas match the expanded start state: the first icon is opaque and the second is
		// hidden.
		cheekShapeButton.setReversed(expanded);
		cheekShapeButton.setOnTouchListener(touchListener);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.scale(compact? 180 : 100), ScreenUtils.scale(140));
		params.topMargin = ScreenUtils.scale(12);
		params.leftMargin = ScreenUtils.scale(compact? 0 : 28);
		transLogoLayout.addView(cheekShapeButton, params);

		// A divider 1 wide and 52 tall at x 154, in black with alpha 45 of 255.
		View deViewL = new View(getContext());
		deViewL.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 45));
		params = new FrameLayout.LayoutParams(ScreenUtils.scale(1), ScreenUtils.scale(52));
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin = ScreenUtils.scale(154);
		transLogoLayout.addView(deViewL, params);

	}
	public boolean isExpanded()
	{
		return this.expanded;
	}

	public void setCheekShapeTransformCB(CheekShapeCallback shapeTransform)
    {
        shapeCallback = shapeTransform;
    }

    private View.OnTouchListener touchListener = new PressFeedbackListener()
	{
		@Override
		public void onClick2(View v)
		{
			// The state flips before the animation starts, so isExpanded reports the target state
			// while the switch is still running.
			expanded = !expanded;

			if(cheekShapeButton != null)
			{
				cheekShapeButton.setReversed(expanded);
			}
			animateSwitch(expanded);
		}
	};


	public void setTransLogoTranslationX(float x){
		// Moves only the button frame; both lists stay where they are.
		if(transLogoLayout != null){
			transLogoLayout.setTranslationX(x);
		}
	}

    /**
     * onToggleStart and onToggleEnd bracket a single animateSwitch run and receive the same value.
     */
    public interface CheekShapeCallback {
        void onToggleStart(boolean shape);
        void onToggleEnd(boolean shape);
    }
}

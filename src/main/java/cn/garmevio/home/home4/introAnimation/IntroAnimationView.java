/*
 * A plain View that delegates all of its drawing to a CircleAnimationSet built around it. Callers
 * reach that controller through getAnimationController() to drive the animation, and each onDraw
 * passes it the canvas and one shared paint.
 */
package cn.garmevio.home.home4.introAnimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.anim.CircleAnimationSet;

public class IntroAnimationView extends View {
	private CircleAnimationSet animationController;

	private Paint paint;

	public IntroAnimationView(Context context)
	{
		super(context);

		init();
	}
	public IntroAnimationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	private void init()
	{
		animationController = new CircleAnimationSet(this);

		// Opaque white, filled and anti-aliased; the controller draws every frame with this one
		// paint.
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffffffff);
		paint.setAntiAlias(true);
	}

	public CircleAnimationSet getAnimationController()
	{
		return animationController;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		animationController.draw(canvas, paint);
	}
}

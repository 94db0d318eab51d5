/*
 * Draws a stroked ring around a settable centre point and animates it through an expand, shrink,
 * then pulse sequence. When ticks are on, it also draws a filled dot with eight short tick marks.
 * startExpand scales the view down from 2.2 to 1.5 with ticks hidden. startShrink eases from the
 * current scale back to 1, then shows the ticks and starts an alpha pulse. Every public entry
 * point first cancels whatever is stored in the shared animatorSet before building a new one.
 */
package app.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.camera.layout.ScreenScale;

/**
 * 脉冲圆环View
 */
public class PulseRingView extends View
{
	private int paintFlags = Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG;
	private Paint paint = new Paint(paintFlags);
	private float radius;//大圆半径
	private int strokeWidth;//笔宽
	private int color;//颜色
	private float centerX;//原点x坐标
	private float centerY;//原点y坐标
	private int innerRadius;//实线圆半径
	private int tickLength;//刻度线长度
	private int tickGap;//刻度线距离实线圆距离

	private AnimatorSet animatorSet;//动画集合
	private boolean visible;//是否可见
	private boolean showTicks;//显示刻度线

	/**
	 * 构造函数
	 */
	public PulseRingView(Context context)
	{
		super(context);
		initSizes();
	}

	/**
	 * 取消动画
	 */
	private void cancelAnimation()
	{
		if (animatorSet != null)
		{
			// Only a set that has been started is cancelled, so a finished or never-started set is
			// left alone.
			if (animatorSet.isStarted() || animatorSet.isRunning())
			{
				animatorSet.cancel();
			}
		}
	}

	/**
	 * 开始脉冲动画
	 */
	private void startPulse()
	{
		// Alpha stays at 1 for the first 75% of the 1300 ms (975 ms), then fades to 0.5 over the
		// last 325 ms. The set does not repeat, so the view is left at half alpha.
		ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
				PropertyValuesHolder.ofKeyframe("alpha",
						Keyframe.ofFloat(0f, 1f),
						Keyframe.ofFloat(0.75f, 1f),
						Keyframe.ofFloat(1f, 0.5f)
				));
		animatorSet = new AnimatorSet();
		animatorSet.setDuration(1300);
		animatorSet.playTogether(pulseAnimator);
		animatorSet.start();
	}

	/**
	 * 画刻度线
	 * <p>*  b
	 * a-|-|-|-c
	 * *  d
	 */
	private void drawTicks(Canvas canvas)
	{
		// reset() clears the flags as well, so paintFlags must be applied again after every reset.
		paint.reset();
		paint.setFlags(paintFlags);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		float x1, y1, x2, y2;
		//a
		x1 = -(innerRadius + tickGap + tickLength);
		x2 = -(innerRadius + tickGap);
		y1 = y2 = 0;
		canvas.drawLine(x1, y1, x2, y2, paint);
		//b
		x1 = x2 = 0;
		y1 = -(innerRadius + tickGap + tickLength);
		y2 = -(innerRadius + tickGap);
		canvas.drawLine(x1, y1, x2, y2, paint);
		//c
		x1 = innerRadius + tickGap;
		x2 = innerRadius + tickGap + tickLength;
		y1 = y2 = 0;
		canvas.drawLine(x1, y1, x2, y2, paint);
		//d
		x1 = x2 = 0;
		y1 = innerRadius + tickGap;
		y2 = innerRadius + tickGap + tickLength;
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * 初始化各项尺寸
	 */
	private void initSizes()
	{
		innerRadius = ScreenScale.scaleBy720(4);
		tickLength = ScreenScale.scaleBy720(4);
		tickGap = ScreenScale.scaleBy720(2);
	}

	/**
	 * 开始变化
	 */
	public void startExpand()
	{
		cancelAnimation();
		// Moving the pivot to the ring centre makes the scale grow around the ring rather than
		// around the middle of the view.
		setPivotX(centerX);
		setPivotY(centerY);

		ValueAnimator animScaleX = ObjectAnimator.ofFloat(this, "scaleX", 2.2f, 1.5f);
		// A repeat count of 1 makes each scale animator play twice. With the 400 ms duration the
		// expand lasts 800 ms, and the scale jumps back to 2.2 when the repeat starts.
		animScaleX.setRepeatCount(1);
		ValueAnimator animScaleY = ObjectAnimator.ofFloat(this, "scaleY", 2.2f, 1.5f);
		animScaleY.setRepeatCount(1);

		animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.playTogether(animScaleX, animScaleY);
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				// Alpha goes back to 1 because an earlier pulse can leave the view at 0.5. Ticks
				// stay hidden while the ring expands.
				setAlpha(1);
				updateState(true, false);
			}
		});
		animatorSet.start();
	}

	/**
	 * 开始缩进
	 */
	public void startShrink()
	{
		cancelAnimation();
		// The shrink starts from the current scale, so interrupting an expand continues smoothly
		// instead of jumping.
		float scaleX = getScaleX();
		float scaleY = getScaleY();

		ValueAnimator animScaleX = ObjectAnimator.ofFloat(this, "scaleX", scaleX, 1);
		ValueAnimator animScaleY = ObjectAnimator.ofFloat(this, "scaleY", scaleY, 1);

		animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.playTogether(animScaleX, animScaleY);
		animatorSet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animator)
			{
				super.onAnimationEnd(animator);
				// Once the shrink has run, the ticks appear and the alpha pulse begins.
				updateState(true, true);
				startPulse();
			}
		});
		animatorSet.start();
	}

	/**
	 * 更新状态
	 *
	 * @param visible   是否可见
	 * @param showTicks 是否显示刻度线
	 */
	private void updateState(boolean visible, boolean showTicks)
	{
		this.visible = visible;
		this.showTicks = showTicks;
		invalidate();
	}

	/**
	 * 设置圆环参数
	 *
	 * @param radius      大圆半径
	 * @param strokeWidth 笔宽
	 * @param color       颜色
	 */
	public void setRing(float radius, int strokeWidth, int color)
	{
		this.radius = radius;
		this.strokeWidth = strokeWidth;
		this.color = color;
		// Clears the will-not-draw flag so that the framework calls onDraw for this view.
		setWillNotDraw(false);
	}

	/**
	 * 设置中心点坐标
	 *
	 * @param x 中心点x坐标
	 * @param y 中心点y坐标
	 */
	public void setCenter(float x, float y)
	{
		this.centerX = x;
		this.centerY = y;
	}

	/**
	 * 设置UI状态
	 *
	 * @param visible 是否可见
	 */
	public void show(boolean visible)
	{
		// Stops any animation and restores alpha and scale to 1, leaving a static ring with ticks
		// and visibility matching the argument.
		cancelAnimation();
		setAlpha(1);
		setScaleX(1);
		setScaleY(1);
		updateState(visible, visible);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (!visible) return;
		canvas.save();
		// All later drawing, including both drawTicks calls, treats the ring centre as the origin.
		canvas.translate(centerX, centerY);
		paint.reset();
		paint.setFlags(paintFlags);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		canvas.drawCircle(0, 0, radius, paint);
		if (showTicks)
		{
			//实圆
			paint.reset();
			paint.setFlags(paintFlags);
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			canvas.drawCircle(0, 0, innerRadius, paint);
			//画线
			drawTicks(canvas);
			// Drawing the ticks again after a 45° rotation adds the diagonal marks. restore() then
			// undoes both the translation and the rotation.
			canvas.rotate(45f);
			drawTicks(canvas);
		}
		canvas.restore();
	}
}

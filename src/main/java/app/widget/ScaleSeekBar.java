/*
 * Vertical drag control in which a dot on a vertical axis follows the finger, mapping its offset
 * from the middle to an integer between minValue and maxValue, with up as positive. onSizeChanged
 * fixes the axis position and touch area. moveTo clamps the dot and derives the value and its
 * label, and onDraw paints the axis, eight ticks around the dot and, while active, the value text.
 * Touches, drag and setValue all pass through moveTo, and the listener hears the start, progress
 * and stop of a gesture. When a gesture ends, release snaps a zero value back to centre and starts
 * a fade that lowers the text alpha on each draw.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import app.camera.layout.ScreenScale;

/**
 * 竖直滑动的刻度调节控件
 */
public class ScaleSeekBar extends View {

	private int viewWidth, viewHeight;
	/**
	 * centerX is fixed by onSizeChanged; centerY moves between the clamped limits in moveTo.
	 */
	private float centerX, centerY;	// 中间圆点的位置
	/**
	 * Defaults of 1 and -1 allow only three values until setMax and setMin widen them, each
	 * limited to 20 in magnitude.
	 */
	private int maxValue = 1;
	private int minValue = -1;
	private int value;
	private float alpha = 1f;

	private Paint paint = new Paint();
	/**
	 * Spans the full height, from 30 scaled units left of the dot to the right edge; set in
	 * onSizeChanged.
	 */
	private RectF touchRect;	// 触摸响应区域

	private float halfSize = (float) ScreenScale.scaleBy720(18) / 2;
	private float tickLength = (float) ScreenScale.scaleBy720(9);
	private float strokeWidth = (float) ScreenScale.scaleBy720(3);
	private float gap = (float) ScreenScale.scaleBy720(5);
	private float labelGap = (float) ScreenScale.scaleBy720(7);

	/**
	 * Label drawn beside the dot: a leading + for positive values, a plain number for negative
	 * ones, and "0" otherwise.
	 */
	private String valueText = String.valueOf(0);

	// 值是否被激活
	private boolean active;
	// 用于渐变消失的数字
	private boolean fadeReady;

	public ScaleSeekBar(Context context) {
		super(context);

		touchRect = new RectF();
	}

	private void moveTo(float y) {
		// The dot is kept at least halfSize + gap + tickLength from both ends so its tick ring
		// stays inside the view.
		if (y < halfSize + gap + tickLength) {
			y = halfSize + gap + tickLength;
		} else if (y > viewHeight - halfSize - gap - tickLength) {
			y = viewHeight - halfSize - gap - tickLength;
		}

		centerY = y;

		// Maps the distance above centre to a signed ratio of the usable half height. With
		// viewHeight 400, a margin of 50 and limits of ±10, y 125 gives 75 / 150 = 0.5 and value
		// +5. y 275 gives -0.5 times minValue -10 = +5, so the sign step below turns it into -5.
		float lengthRange = viewHeight / 2f - (halfSize + gap + tickLength);
		float lengthCurrent = -(centerY - viewHeight / 2f);

		float percentThumb = lengthCurrent / lengthRange;
		float value2Pixel = maxValue;
		if (lengthCurrent <= 0) {
			value2Pixel = minValue;
		}
		float valueCurrent = value2Pixel * percentThumb;

		// 取绝对值后再带回滑动方向的符号
		value = Math.round(Math.abs(valueCurrent) * percentThumb / Math.abs(percentThumb));

		// At exact centre the ratio is 0, so the sign step computes 0/0 = NaN; Math.round(NaN)
		// gives 0 and the last branch is taken.
		if (value > 0) {
			valueText = "+" + value;
		} else if (value < 0) {
			valueText = "" + value;
		} else {
			value = 0;
			valueText = String.valueOf(0);
		}

		invalidate();
	}

	private void drawTicks(Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(strokeWidth);
		paint.setShadowLayer(ScreenScale.scaleBy720(4), -ScreenScale.scaleBy720(1), ScreenScale.scaleBy720(1), 0x26000000);

		// 上
		float x = centerX;
		// Four radial ticks, each tickLength long and starting gap beyond the dot's edge, above,
		// below, left and right of the dot.
		float y = centerY - halfSize - gap;
		float stopX = centerX;
		float stopY = centerY - halfSize - gap - tickLength;
		canvas.drawLine(x, y, stopX, stopY, paint);

		// 下
		x = centerX;
		y = centerY + halfSize + gap;
		stopX = centerX;
		stopY = centerY + halfSize + gap + tickLength;
		canvas.drawLine(x, y, stopX, stopY, paint);

		// 左
		x = centerX - halfSize - gap;
		y = centerY;
		stopX = centerX - halfSize - gap - tickLength;
		stopY = centerY;
		canvas.drawLine(x, y, stopX, stopY, paint);

		// 右
		x = centerX + halfSize + gap;
		y = centerY;
		stopX = centerX + halfSize + gap + tickLength;
		stopY = centerY;
		canvas.drawLine(x, y, stopX, stopY, paint);

		canvas.save();
		// Rotating the canvas 45° about the dot and repeating the four lines adds the diagonal
		// ticks, eight in total; restore undoes the rotation.
		canvas.rotate(45f, centerX, centerY);
		// 上
		x = centerX;
		y = centerY - halfSize - gap;
		stopX = centerX;
		stopY = centerY - halfSize - gap - tickLength;
		canvas.drawLine(x, y, stopX, stopY, paint);

		// 下
		x = centerX;
		y = centerY + halfSize + gap;
		stopX = centerX;
		stopY = centerY + halfSize + gap + tickLength;
		canvas.drawLine(x, y, stopX, stopY, paint);

		// 左
		x = centerX - halfSize - gap;
		y = centerY;
		stopX = centerX - halfSize - gap - tickLength;
		stopY = centerY;
		canvas.drawLine(x, y, stopX, stopY, paint);

		// 右
		x = centerX + halfSize + gap;
		y = centerY;
		stopX = centerX + halfSize + gap + tickLength;
		stopY = centerY;
		canvas.drawLine(x, y, stopX, stopY, paint);
		canvas.restore();
	}

	private void drawValue(Canvas canvas) {
		// Nothing is drawn until a touch, drag or setValue activates the control, and nothing
		// again once the fade has ended.
		if (!active) {
			return;
		}

		if (!fadeReady) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffffffff);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Text is right-aligned 68 scaled units left of the dot, and the font-metric offset
			// centres it vertically on centerY.
			float x = centerX - ScreenScale.scaleBy720(68);
			float y = centerY + (fm.bottom - fm.top)/2f - fm.bottom;

			canvas.save();
			canvas.drawText(valueText, x, y, paint);
			canvas.restore();
		} else {
			drawFadingValue(canvas);
		}
	}

	private void drawFadingValue(Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffffffff);
		paint.setTextAlign(Paint.Align.RIGHT);
		// Alpha drops by 0.05 per draw and the invalidate below requests the next frame, so from 1
		// the text fades over about 20 draws before active turns false.
		paint.setAlpha((int) (alpha * 255));
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = centerX - ScreenScale.scaleBy720(68);
		float y = centerY + (fm.bottom - fm.top)/2f - fm.bottom;

		canvas.save();
		canvas.drawText(valueText, x, y, paint);
		canvas.restore();

		if (alpha <= 0.05) {
			active = false;
			alpha = 0.0f;
		} else {
			alpha -= 0.05f;
		}

		invalidate();
	}

	/**
	 * 手动拖动该控件
	 */
	public void drag(float dy) {
		// Same reset as a touch-down: full alpha, fade cancelled. dy is subtracted, so a positive
		// dy moves the dot up and raises the value; only onProgressChanged is notified.
		active = true;
		fadeReady = false;
		alpha = 1;
		moveTo(centerY - dy);
		if (listener != null) {
			listener.onProgressChanged(this);
		}
	}

	public void release() {
		// Only a zero value snaps the dot back to centre; any other value leaves it where it
		// stopped.
		if (value == 0) {
			centerY = viewHeight / 2f;
		}
		invalidate();

		// After 200 ms drawValue switches to the fading path.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				fadeReady = true;
				invalidate();
			}
		}, 200);
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 判断触摸点是否在当前SeekBar
	 * @return true:在，false:不在
	 */
	public boolean isTouchInside(float x, float y) {
		if (touchRect != null && touchRect.contains(x, y)) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 坐标轴
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(strokeWidth);
		paint.setShadowLayer(ScreenScale.scaleBy720(4), -ScreenScale.scaleBy720(1), ScreenScale.scaleBy720(1), 0x26000000);
		canvas.save();
		// 上
		float x = centerX;
		float y = 0;
		float stopX = centerX;
		// The axis stops labelGap short of the tick ring above and below, leaving clear space
		// around the dot.
		float stopY = centerY - halfSize - gap - tickLength - labelGap;
		canvas.drawLine(x, y, stopX, stopY, paint);

		// 下
		x = centerX;
		y = centerY + halfSize + gap + tickLength + labelGap;
		stopX = centerX;
		stopY = viewHeight;
		canvas.drawLine(x, y, stopX, stopY, paint);

		// 刻度
		drawTicks(canvas);

		// 中间圆点
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffffffff);
		paint.setShadowLayer(ScreenScale.scaleBy720(4), -ScreenScale.scaleBy720(1), ScreenScale.scaleBy720(1), 0x26000000);
		canvas.drawCircle(centerX, centerY, halfSize, paint);

		// 数值文字
		drawValue(canvas);

		canvas.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;
		// The dot sits 46 scaled units in from the right edge and starts at vertical centre, where
		// value 0 maps.
		centerX = w - ScreenScale.scaleBy720(46);
		centerY = viewHeight / 2f;
		touchRect.set(centerX - ScreenScale.scaleBy720(30), 0, viewWidth, viewHeight);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Only a down inside touchRect claims the gesture by returning true; later MOVE
				// and UP events then arrive without any bounds check.
				if (isTouchInside(event.getX(), event.getY())) {
					active = true;
					fadeReady = false;
					alpha = 1;
					moveTo(event.getY());
					if (listener != null) {
						listener.onStartTracking(this);
					}
					return true;
				}
				break;
			}

			case MotionEvent.ACTION_MOVE:
				moveTo(event.getY());
				if (listener != null) {
					listener.onProgressChanged(this);
				}
				return true;

			case MotionEvent.ACTION_CANCEL:
			// Every gesture end notifies onStopTracking before release snaps and fades.
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				if (listener != null) {
					listener.onStopTracking(this);
				}
				release();
				return true;
		}

		return super.onTouchEvent(event);
	}

	public void setMax(int max) {
		// Limits above 20 are cut to 20; setMin likewise raises anything below -20 to -20.
		maxValue = max > 20 ? 20 : max;
	}

	public void setMin(int min) {
		minValue = min < -20? -20 : min;
	}

	private OnScaleChangeListener listener;

	public void setOnSeekBarChangeListener(OnScaleChangeListener listener) {
		this.listener = listener;
	}

	public void setValue(int value) {
		// Out-of-range values are ignored. A value becomes a position by inverting moveTo: -5 with
		// minValue -10, viewHeight 400 and a margin of 50 gives ratio -0.5, offset -75 and y 275,
		// which moveTo reads back as -5. It depends on viewHeight from onSizeChanged, and release
		// then starts the fade.
		if (value <= this.maxValue && value >= this.minValue) {
			active = true;
			fadeReady = false;
			alpha = 1;
			float value2Percentage = value*1.0f / Math.abs(value <= 0? minValue : maxValue);
			float percentage2Pixel = viewHeight / 2f - (halfSize + gap + tickLength);
			float tmp = value2Percentage * percentage2Pixel;
			moveTo(viewHeight / 2f - tmp);

			release();
		}
	}

	/**
	 * Callback interface that notifies clients after changes to the seek bar's progress, start of tracking and stop of tracking.
	 */
	public interface OnScaleChangeListener {

		void onStopTracking(ScaleSeekBar seekBar);

		void onProgressChanged(ScaleSeekBar seekBar);

		void onStartTracking(ScaleSeekBar seekBar);

	}

}

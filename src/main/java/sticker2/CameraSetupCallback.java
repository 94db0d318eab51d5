package sticker2;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A frame of the given aspect (faceWidth x faceHeight) over the screen: outside it the mask
 * colour, on it a line of the frame colour and a handle at each corner, at the side and bottom centres and at the centre, drawn by
 * the subclass at the origin (isScaled while that handle is held). A corner drag resizes the frame
 * and a drag inside moves it; the listener hears each change.
 */
public abstract class CameraSetupCallback extends View
{
	public interface Listener
	{
		void onRectChanged(RectF rect);
	}

	protected int frameColor = 0xffffffff;
	protected int maskColor = 0x80000000;
	protected final RectF rect = new RectF();
	protected final Listener listener;
	protected final float aspect;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The held handle: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom, 4 the frame, -1 none. */
	protected int held = -1;
	protected float lastX, lastY;

	public CameraSetupCallback(Activity activity, int faceWidth, int faceHeight, Listener listener)
	{
		super(activity);
		this.listener = listener;
		aspect = faceHeight > 0 ? (float)faceWidth / faceHeight : 1f;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		float fw = Math.min(w * 0.8f, h * 0.8f * aspect);
		float fh = fw / aspect;
		rect.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
	}

	public RectF getRect()
	{
		return new RectF(rect);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, getWidth(), rect.top, paint);
		canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), paint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
		canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(frameColor);
		canvas.drawRect(rect, paint);
		float cx = rect.centerX(), cy = rect.centerY();
		handle(canvas, rect.left, rect.top, 0, 0);
		handle(canvas, rect.right, rect.top, 1, 1);
		handle(canvas, rect.left, rect.bottom, 2, 2);
		handle(canvas, rect.right, rect.bottom, 3, 3);
		handle(canvas, cx, rect.bottom, 5, -1);
		handle(canvas, rect.left, cy, 6, -1);
		handle(canvas, rect.right, cy, 7, -1);
		handle(canvas, cx, cy, 8, 4);
	}

	private void handle(Canvas canvas, float x, float y, int which, int id)
	{
		boolean scaled = held >= 0 && held == id;
		canvas.save();
		canvas.translate(x, y);
		switch(which)
		{
			case 0: drawLeftTop(canvas, scaled); break;
			case 1: drawRightTop(canvas, scaled); break;
			case 2: drawLeftBottom(canvas, scaled); break;
			case 3: drawRightBottom(canvas, scaled); break;
			case 5: drawBottomCenter(canvas, scaled); break;
			case 6: drawLeftCenter(canvas, scaled); break;
			case 7: drawRightCenter(canvas, scaled); break;
			case 8: drawCenter(canvas, scaled); break;
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX(), y = event.getY();
		switch(event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				float slop = rect.width() / 6;
				float[][] corners = {{rect.left, rect.top}, {rect.right, rect.top}, {rect.left, rect.bottom}, {rect.right, rect.bottom}};
				held = rect.contains(x, y) ? 4 : -1;
				for(int i = 0; i < 4; i++)
				{
					if(Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) held = i;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(held == 4) rect.offset(x - lastX, y - lastY);
				else if(held >= 0)
				{
					// the opposite corner stays; the frame keeps its aspect
					float ax = held % 2 == 0 ? rect.right : rect.left;
					float ay = held < 2 ? rect.bottom : rect.top;
					float w = Math.max(Math.abs(x - ax), 20);
					float h = w / aspect;
					rect.set(held % 2 == 0 ? ax - w : ax, held < 2 ? ay - h : ay, held % 2 == 0 ? ax : ax + w, held < 2 ? ay : ay + h);
				}
				if(held >= 0 && listener != null) listener.onRectChanged(getRect());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				held = -1;
				break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	public abstract void drawLeftTop(Canvas canvas, boolean isScaled);

	public abstract void drawRightTop(Canvas canvas, boolean isScaled);

	public abstract void drawLeftBottom(Canvas canvas, boolean isScaled);

	public abstract void drawRightBottom(Canvas canvas, boolean isScaled);

	public abstract void drawLeftCenter(Canvas canvas, boolean isScaled);

	public abstract void drawRightCenter(Canvas canvas, boolean isScaled);

	public abstract void drawCenter(Canvas canvas, boolean isScaled);

	public abstract void drawBottomCenter(Canvas canvas, boolean isScaled);
}

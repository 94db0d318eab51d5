/*
 * A stamp drawing view that tells a tap from a drag. A touch that lifts within the slop radius
 * places one rotated bitmap at the lift point, while moving past the radius switches to drawing
 * smoothed stamps along the path. The dirty, touching and down-position fields carry this state
 * from onPointerDown through onPointerMove to onPointerUp. hasDrawn turns true once a stamp is
 * drawn while bitmaps exist, and callers read and clear it through isDrawn and resetDrawn.
 */
package app.recommend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import app.util3.BitmapUtils;
import app.util3.ScreenUtils;
import cn.garmevio.tianutils.SimpleHorizontalListView;
import drawing.StampView;

import java.util.ArrayList;

public class TouchDrawView extends StampView
{
	/**
	 * True from pointer down until the finger leaves the slop radius or lifts; while it is true
	 * the gesture still counts as a tap.
	 */
	protected boolean touching;

	protected boolean hasDrawn;

	protected float downX;
	protected float downY;
	/**
	 * Slop radius in pixels: 30 multiplied by the screen scale factor.
	 */
	protected int touchSlop;


	public TouchDrawView(Context context, int color, int maxPoints, StampListener listener)
	{
		// The context is cast to Activity for ScreenUtils.init, so constructing with a
		// non-Activity context throws ClassCastException.
		super(context, color, maxPoints, listener);

		//获取屏幕适配因子
		ScreenUtils.init((Activity)context);
		touchSlop = ScreenUtils.scale(30);
	}

	@Override
	protected void drawStamp(float stampX, float stampY)
	{
		super.drawStamp(stampX, stampY);
		if(!hasDrawn && getBitmapCount() > 0)
		{
			hasDrawn = true;
		}
	}

	@Override
	protected void onPointerDown(float x, float y)
	{
		dirty = true;
		touching = true;
		downX = x;
		downY = y;
	}

	@Override
	protected void onPointerMove(float x, float y)
	{
		if(dirty)
		{
			if(touching)
			{
				float dist = BitmapUtils.hypot(downX - x, downY - y);
				// Crossing the slop ends the tap: the smoother restarts here and one stamp is
				// drawn at this point, so the stroke begins where the drag was detected, not at
				// the down point.
				if(dist > touchSlop)
				{
					touching = false;
					float pt[] = new float[]{screenToImageX(x), screenToImageY(y)};
					pathSmoother.reset();
					pathSmoother.smooth(pt[0], pt[1]);
					drawStamp(pt[0], pt[1]);
					invalidate();
				}
			}
			else
			{
				float pt[] = new float[]{screenToImageX(x), screenToImageY(y)};
				// Later moves draw a stamp at every point the smoother returns for the new
				// position.
				ArrayList<PointF> points = pathSmoother.smooth(pt[0], pt[1]);
				for(int i = 0, size = points.size(); i < size; i++)
				{
					PointF point = points.get(i);
					drawStamp(point.x, point.y);
				}
				invalidate();
			}
		}
	}

	@Override
	protected void onPointerUp(float x, float y)
	{
		dirty = false;
		// Only a touch that never exceeded the slop reaches here; it places a single stamp through
		// drawBitmapAt rather than drawStamp.
		if(touching)
		{
			touching = false;
			float pt[] = new float[]{screenToImageX(x), screenToImageY(y)};
			drawBitmapAt(pt[0], pt[1]);
			if(!hasDrawn && getBitmapCount() > 0)
			{
				hasDrawn = true;
			}
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int rw = SimpleHorizontalListView.resolveMeasureSpec(0, widthMeasureSpec), rh = SimpleHorizontalListView.resolveMeasureSpec(0, heightMeasureSpec);
		int width = MeasureSpec.getSize(rw);
		int height = MeasureSpec.getSize(rh);
		setMeasuredDimension(width, height);
		fitToSize(width, height);
	}

	protected void drawBitmapAt(float dstX, float dstY)
	{
		Bitmap bitmap = randomBitmap();
		if(bitmap != null && !bitmap.isRecycled())
		{
			// Scale and rotation pivot on the bitmap centre, and the translate moves that centre
			// to (dstX, dstY); e.g. a 40x40 bitmap placed at (100, 100) is translated by (80, 80).
			float dx = bitmap.getWidth() / 2f;
			float dy = bitmap.getHeight() / 2f;
			paint.reset();
			paint.setFilterBitmap(true);
			paint.setAntiAlias(true);
			paint.setXfermode(xfermode);
			matrix.reset();
			matrix.postScale(baseScale, baseScale, dx, dy);
			matrix.postRotate(randomRotation(), dx, dy);
			matrix.postTranslate(dstX - dx, dstY - dy);
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	public int getBitmapCount()
	{
		return bitmaps != null ? bitmaps.length : 0;
	}

	public boolean isDrawn()
	{
		return hasDrawn;
	}

	public void resetDrawn()
	{
		hasDrawn = false;
	}

	public void fitToSize(int w, int h)
	{
		if(shape != null)
		{
			viewWidth = w;
			viewHeight = h;
			shape.x = (viewWidth - shape.width) / 2f;
			shape.y = (viewHeight - shape.height) / 2f;
			float scaleX = viewWidth / (float) shape.width;
			float scaleY = viewHeight / (float) shape.height;
			// The smaller scale makes the shape fit both dimensions; e.g. a 1080x1920 view and a
			// 540x540 shape give scaleX 2 and scaleY about 3.56, so scale 2. Nothing changes when
			// shape is null.
			float scale = scaleX > scaleY ? scaleY : scaleX;
			shape.scaleX = scale;
			shape.scaleY = scale;
			invalidate();
		}
	}
}

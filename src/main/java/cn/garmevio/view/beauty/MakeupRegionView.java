/*
 * Lets the user tap a face feature on the displayed image and highlights it. On touch end in mode
 * -1, hitTest measures the tap against circles around rectangles built from FaceState points for
 * face selectedIndex and picks a MakeupType. The matching add method then refills regions, and the
 * listener is told which feature was chosen. While a blink started by startBlink runs, onDraw
 * draws corner brackets around every region. Regions are kept in fractions of the image, and
 * toScreenRect maps them to view pixels for hit testing and drawing.
 */
package cn.garmevio.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.makeup2.FaceState;
import app.util3.BitmapUtils;
import app.util3.ScreenUtils;
import cn.garmevio.resource.MakeupType;

import java.util.ArrayList;

public class MakeupRegionView extends RectSelectView
{
	public interface MakeupListener extends RectSelectView.OnSelectListener
	{
		void onLipSelected();
		void onFoundationSelected();
		void onEyebrowSelected(boolean isLeft);
		void onEyeSelected(boolean isLeft);
		void onCheekSelected(boolean isLeft);
		void onReset();
		void onRefresh();
		void onDone();
		void onTouchUpdated();
		void onBitmapChanged(Bitmap bitmap, float backH, float foreH);
	}

	/**
	 * Highlighted feature rectangles as fractions of the image, not pixels; cleared and refilled
	 * on each hit, one entry for lip or foundation and two for paired features.
	 */
	protected ArrayList<RectF> regions = new ArrayList<RectF>();
	/**
	 * Wall-clock millisecond at which the blink ends; while it is 0 or already past, no highlight
	 * is drawn.
	 */
	protected long blinkEndTime;
	public int blinkInterval = 300;

	public MakeupRegionView(final Context ctx, final MakeupListener listener)
	{
		super(ctx);

		selectListener = listener;
		// Face 0 is the one whose FaceState points hitTest and the add methods read.
		selectedIndex = 0;
	}

	@Override
	protected void initDefaults()
	{
		super.initDefaults();
	}

	/**
	 * 处理点击结束事件
	 *
	 * @param  ev  触摸事件参数
	 */
	@Override
	protected void onTouchEnd(MotionEvent ev)
	{
		if(touchEnabled && selectListener != null)
		{
			// Hit testing happens only in mode -1; other modes just fall through to the listener
			// update and the base handler.
			if(mode != 4)
			{
				if(mode == -1)
				{
					if(FaceState.faces != null)
					{
						MakeupType t = null;
						ArrayList<RectF> outRegions = new ArrayList<RectF>();
						// outRegions receives the rectangles hitTest measured, in image fractions,
						// so the add calls below store them instead of recomputing; for paired
						// features both arrive, in the order of their point ranges.
						t = hitTest(ev.getX(), ev.getY(), outRegions, false);
						if(t != null)
						{
							switch(t)
							{
								case LIP:
									regions.clear();
									addLipRegion(regions, outRegions.get(0));

									((MakeupListener)selectListener).onLipSelected();
									break;
								case EYEBROW_L:
									regions.clear();
									addEyebrowRegions(regions, outRegions.get(0), outRegions.get(1));

									((MakeupListener)selectListener).onEyebrowSelected(true);
									break;
								case EYEBROW_R:
									regions.clear();
									addEyebrowRegions(regions, outRegions.get(0), outRegions.get(1));

									((MakeupListener)selectListener).onEyebrowSelected(false);
									break;
								case EYE_L:
									regions.clear();
									addEyeRegions(regions, outRegions.get(0), outRegions.get(1));

									((MakeupListener)selectListener).onEyeSelected(true);
									break;
								case EYE_R:
									regions.clear();
									addEyeRegions(regions, outRegions.get(0), outRegions.get(1));

									((MakeupListener)selectListener).onEyeSelected(false);
									break;
								case CHEEK_L:
									regions.clear();
									addCheekRegions(regions, outRegions.get(0), outRegions.get(1));

									((MakeupListener)selectListener).onCheekSelected(true);
									break;
								case CHEEK_R:
									regions.clear();
									addCheekRegions(regions, outRegions.get(0), outRegions.get(1));

									((MakeupListener)selectListener).onCheekSelected(false);
									break;
								case FOUNDATION:
									regions.clear();
									addFoundationRegion(regions, outRegions.get(0));

									((MakeupListener)selectListener).onFoundationSelected();
									break;
							}
						}
					}
				}
			}
		}

		// Sent on every touch end, even when touch is disabled or nothing was hit.
		if(selectListener != null)
		{
			((MakeupListener)selectListener).onTouchUpdated();
		}

		super.onTouchEnd(ev);

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(regions != null && regions.size() > 0)
		{
			canvas.save();
			drawBlinkHighlight(canvas);
			canvas.restore();
		}
	}

	public void startBlink()
	{
		// Three intervals of blinking; with the default 300 ms that is 900 ms.
		blinkEndTime = System.currentTimeMillis() + blinkInterval*3;
		invalidate();
	}

	protected void drawBlinkHighlight(Canvas canvas)
	{
		final long now = System.currentTimeMillis();
		if(blinkEndTime > now)
		{
			// Remaining time divided by the interval alternates parity: with 300 ms and 900 ms
			// armed, remaining 899 to 600 gives 2 (shown), 599 to 300 gives 1 (hidden), 299 to 1
			// gives 0 (shown), so the brackets flash twice.
			boolean isShow = ((blinkEndTime - now) / blinkInterval)%2 == 0;
			if(isShow)
			{
				paint.reset();
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.WHITE);
				paint.setStrokeCap(Paint.Cap.SQUARE);
				paint.setStrokeJoin(Paint.Join.MITER);
				int count = regions.size();
				if(count > 0)
				{
					RectF src = new RectF();
					src.set(regions.get(0));
					// Bracket length is derived once from the first region and reused for all
					// others.
					RectF dst = toScreenRect(src);
					// Length is the longer side over 8, capped at a third of each side and at
					// least 1 px; stroke width is a tenth of it, at least 1. A 240x90 px first
					// region gives 30 and width 3.
					float len = dst.width() > dst.height() ? dst.width() : dst.height();
					len = len / 8f;
					float ml = dst.width() / 3f;
					float mt = dst.height() / 3f;
					if(len > ml)
					{
						len = ml;
					}
					if(len > mt)
					{
						len = mt;
					}
					if(len < 1f)
					{
						len = 1f;
					}
					float w = len/10f;
					if(w < 1f)
					{
						w = 1f;
					}
					paint.setStrokeWidth(w);
					for(int ii = 0; ii < count; ++ii)
					{
						dst.set(regions.get(ii));
						dst = toScreenRect(dst);
						// Eight strokes, two per corner, draw L-shaped brackets rather than a full
						// outline.
						canvas.drawLine(dst.left, dst.top, dst.left + len, dst.top, paint);
						canvas.drawLine(dst.left, dst.top, dst.left, dst.top + len, paint);
						canvas.drawLine(dst.right, dst.top, dst.right - len, dst.top, paint);
						canvas.drawLine(dst.right, dst.top, dst.right, dst.top + len, paint);
						canvas.drawLine(dst.right, dst.bottom, dst.right - len, dst.bottom, paint);
						canvas.drawLine(dst.right, dst.bottom, dst.right, dst.bottom - len, paint);
						canvas.drawLine(dst.left, dst.bottom, dst.left + len, dst.bottom, paint);
						canvas.drawLine(dst.left, dst.bottom, dst.left, dst.bottom - len, paint);
					}
				}
			}
			// Redrawing is requested on every frame while the blink lasts, hidden phases included,
			// so the timer advances without another trigger; once the end time passes the loop
			// stops.
			invalidate();
		}
	}

	//将当前区域转为RectF，辅助计算
	public RectF pointsToRect(float[] srcPoints, int startIndex, int count)
	{
		return pointsToRectInto(srcPoints, startIndex, count, null);
	}
	/**
	 * Bounding box of x,y pairs starting at startIndex; count is a number of floats, rounded down
	 * to even. A null or too-short array yields an empty rectangle, and a passed dstRect is
	 * reused. Example: floats 2,5, 1,7, 4,3 give left 1, top 3, right 4, bottom 7.
	 */
	public RectF pointsToRectInto(float[] srcPoints, int startIndex, int count, RectF dstRect)
	{
		if(dstRect != null)
		{
			dstRect.setEmpty();
		}
		else
		{
			dstRect = new RectF();
		}
		if(srcPoints == null || srcPoints.length < startIndex + count)
		{
			return dstRect;
		}

		count = count/2*2;
		for(int i = 0; i < count; i += 2)
		{
			if(i == 0)
			{
				// The first pair seeds all four edges so later pairs only widen them.
				dstRect.right = dstRect.left = srcPoints[startIndex + i];
				dstRect.bottom = dstRect.top = srcPoints[startIndex + i + 1];
			}
			else
			{
				// else-if is enough because after seeding left never exceeds right, so one value
				// cannot pass both edges.
				if(dstRect.left > srcPoints[startIndex + i])
				{
					dstRect.left = srcPoints[startIndex + i];
				}
				else if(dstRect.right < srcPoints[startIndex + i])
				{
					dstRect.right = srcPoints[startIndex + i];
				}

				if(dstRect.top > srcPoints[startIndex + i + 1])
				{
					dstRect.top = srcPoints[startIndex + i + 1];
				}
				else if(dstRect.bottom < srcPoints[startIndex + i + 1])
				{
					dstRect.bottom = srcPoints[startIndex + i + 1];
				}
			}
		}

		return dstRect;
	}

	/**
	 * src holds fractions of the shown image; with show rect left 100, top 200 and size 400x600
	 * px, src left 0.25 and top 0.5 map to 200 and 500.
	 */
	protected RectF toScreenRect(RectF src)
	{
		if(src == null)
		{
			return null;
		}
		RectF showRect = getCurImgShowRect();
		RectF retRect = new RectF();
		retRect.left = showRect.left + showRect.width() * src.left;
		retRect.right = showRect.left + showRect.width() * src.right;
		retRect.top = showRect.top + showRect.height() * src.top;
		retRect.bottom = showRect.top + showRect.height() * src.bottom;
		return retRect;
	}

	// Distance from the point to the region's center minus the region's half diagonal; <= 0 means inside that circle
	private float centerDistanceDelta(PointF point, RectF region)
	{
		// Example: region 0..6 by 0..8 has center (3,4) and half diagonal 5; a point at (3,10) is
		// 6 away, giving 1, just outside.
		float center1X = (region.left + region.right) / 2;
		float center1Y = (region.top + region.bottom) / 2;
		float selfRadius = BitmapUtils.hypot(region.left - center1X, region.top - center1Y);

		float center2X = point.x;
		float center2Y = point.y;
		float r1 = BitmapUtils.hypot(center2X - center1X, center2Y - center1Y);
		return r1 - selfRadius;
	}

	// The last entry (foundation) is never picked here
	private int findClosestIndex(float[] values, boolean inside)
	{
		// With inside true, the smallest entry within a 20-unit tolerance scaled by ScreenUtils
		// wins; otherwise the most negative entry at or below 0 wins, meaning the tap sits deepest
		// in that circle. Returns -1 when nothing qualifies.
		final int len = values.length -1;
		int ret = -1;
		if(inside)
		{
			final float border = ScreenUtils.scale(20);
			for(int i =0; i < len; i++)
			{
				if(values[i] <= border && (ret <= -1 || values[i] < values[ret]))
				{
					ret = i;
				}
			}
		}
		else
		{
			for(int i =0; i < len; i++)
			{
				if(values[i] <= 0 && (ret == -1 || values[i] < values[ret]))
				{
					ret = i;
				}
			}
		}
		return ret;
	}

	/**
	 * True when no entry is below 0, that is, the tap is on or outside every circle.
	 */
	private boolean allNonNegative(float[] values)
	{
		for (float v : values)
		{
			if (v < 0) return false;
		}
		return true;
	}

	protected void addLipRegion(ArrayList<RectF> regions, RectF rawRect)
	{
		// Each add method stores the hit rectangle when given, else builds it from FaceState for
		// face selectedIndex; the mouth uses the first 32 floats.
		if(regions == null || FaceState.mouthPoints == null) return;

		regions.add(rawRect == null? pointsToRect(FaceState.mouthPoints[selectedIndex], 0, 32) : rawRect);
	}

	protected void addFoundationRegion(ArrayList<RectF> regions, RectF rawRect)
	{
		if(regions == null || FaceState.rectPoints == null) return;
		if(rawRect == null)
		{
			float[] rect = FaceState.rectPoints[selectedIndex];
			// Floats 6 and 7 are taken as left and top, 8 and 9 as width and height.
			regions.add(new RectF(rect[6], rect[7], rect[6] + rect[8], rect[7] + rect[9]));
		}
		else
		{
			regions.add(rawRect);
		}
	}

	protected void addEyebrowRegions(ArrayList<RectF> regions, RectF rawRect1, RectF rawRect2)
	{
		if(regions == null || FaceState.contourPoints == null) return;

		// Two rectangles from floats 0 to 7 and 8 to 15, four points each.
		regions.add(rawRect1 == null? pointsToRect(FaceState.contourPoints[selectedIndex], 0, 8) : rawRect1);
		regions.add(rawRect2 == null? pointsToRect(FaceState.contourPoints[selectedIndex], 8, 8) : rawRect2);
	}

	protected void addEyeRegions(ArrayList<RectF> regions, RectF rawRect1, RectF rawRect2)
	{
		if(regions == null || FaceState.eyePoints == null) return;

		regions.add(rawRect1 == null? pointsToRect(FaceState.eyePoints[selectedIndex], 0, 10) : rawRect1);
		regions.add(rawRect2 == null? pointsToRect(FaceState.eyePoints[selectedIndex], 10, 10) : rawRect2);
	}

	protected void addCheekRegions(ArrayList<RectF> regions, RectF rawRect1, RectF rawRect2)
	{
		if(regions == null || FaceState.eyeRegions == null) return;

		// Floats 0 to 3 are skipped; the two rectangles come from floats 4 to 7 and 8 to 11.
		regions.add(rawRect1 == null? pointsToRect(FaceState.eyeRegions[selectedIndex], 4, 4) : rawRect1);
		regions.add(rawRect2 == null? pointsToRect(FaceState.eyeRegions[selectedIndex], 8, 4) : rawRect2);
	}

	protected MakeupType hitTest(float eventX, float eventY, ArrayList<RectF> outRegions, boolean allowPartly)
	{
		// No detected face or no selection means no hit.
		if(FaceState.faces == null || selectedIndex == -1) return null;

		PointF evtPt = new PointF(eventX, eventY);
		final int LIP_COUNT = 32;
		final int EYEBROW_COUNT = 8;
		final int EYE_COUNT = 10;
		final int CHEEK_COUNT = 4;
		// Entries 0 to 6 are features in switch-case order and entry 7 is foundation; each is the
		// tap's distance delta to a circle in view pixels.
		float[] distances = new float[8];
		distances[0] = centerDistanceDelta(evtPt, toScreenRect(pointsToRect(FaceState.contourPoints[selectedIndex], 0, EYEBROW_COUNT)));
		distances[1] = centerDistanceDelta(evtPt, toScreenRect(pointsToRect(FaceState.contourPoints[selectedIndex], EYEBROW_COUNT, EYEBROW_COUNT)));

		distances[2] = centerDistanceDelta(evtPt, toScreenRect(pointsToRect(FaceState.eyePoints[selectedIndex], 0, EYE_COUNT)));
		distances[3] = centerDistanceDelta(evtPt, toScreenRect(pointsToRect(FaceState.eyePoints[selectedIndex], EYE_COUNT, EYE_COUNT)));

		distances[4] = centerDistanceDelta(evtPt, toScreenRect(pointsToRect(FaceState.eyeRegions[selectedIndex], CHEEK_COUNT, CHEEK_COUNT)));
		distances[5] = centerDistanceDelta(evtPt, toScreenRect(pointsToRect(FaceState.eyeRegions[selectedIndex], CHEEK_COUNT*2, CHEEK_COUNT)));

		distances[6] = centerDistanceDelta(evtPt, toScreenRect(pointsToRect(FaceState.mouthPoints[selectedIndex], 0, LIP_COUNT)));

		float[] rect = FaceState.rectPoints[selectedIndex];
		RectF r = new RectF(rect[6], rect[7], rect[6] + rect[8], rect[7] + rect[9]);
		distances[7] = centerDistanceDelta(evtPt, toScreenRect(r));

		// A tap outside the foundation circle selects nothing at all.
		if(distances[distances.length -1] > 0)
		{
			return null;
		}
		int index = findClosestIndex(distances, allNonNegative(distances));

		switch (index)
		{
			// No feature qualified, but the tap is within the foundation circle, so foundation is
			// chosen.
			case -1:
			{
				if(outRegions != null)
				{
					outRegions.add(r);
				}
				return MakeupType.FOUNDATION;
			}
			case 0:
			{
				if(outRegions != null)
				{
					// Both eyebrows are returned whichever side was hit, so both get highlighted;
					// the same holds for eyes and cheeks.
					outRegions.add(pointsToRect(FaceState.contourPoints[selectedIndex], 0, EYEBROW_COUNT));
					outRegions.add(pointsToRect(FaceState.contourPoints[selectedIndex], EYEBROW_COUNT, EYEBROW_COUNT));
				}
				return MakeupType.EYEBROW_L;
			}
			case 1:
			{
				if(outRegions != null)
				{
					outRegions.add(pointsToRect(FaceState.contourPoints[selectedIndex], 0, EYEBROW_COUNT));
					outRegions.add(pointsToRect(FaceState.contourPoints[selectedIndex], EYEBROW_COUNT, EYEBROW_COUNT));
				}
				return MakeupType.EYEBROW_R;
			}
			case 2:
			{
				if(outRegions != null)
				{
					outRegions.add(pointsToRect(FaceState.eyePoints[selectedIndex], 0, EYE_COUNT));
					outRegions.add(pointsToRect(FaceState.eyePoints[selectedIndex], EYE_COUNT, EYE_COUNT));
				}
				return MakeupType.EYE_L;
			}
			case 3:
			{
				if(outRegions != null)
				{
					outRegions.add(pointsToRect(FaceState.eyePoints[selectedIndex], 0, EYE_COUNT));
					outRegions.add(pointsToRect(FaceState.eyePoints[selectedIndex], EYE_COUNT, EYE_COUNT));
				}
				return MakeupType.EYE_R;
			}
			case 4:
			{
				if(outRegions != null)
				{
					outRegions.add(pointsToRect(FaceState.eyeRegions[selectedIndex], CHEEK_COUNT, CHEEK_COUNT));
					outRegions.add(pointsToRect(FaceState.eyeRegions[selectedIndex], CHEEK_COUNT*2, CHEEK_COUNT));
				}
				return MakeupType.CHEEK_L;
			}
			case 5:
			{
				if(outRegions != null)
				{
					outRegions.add(pointsToRect(FaceState.eyeRegions[selectedIndex], CHEEK_COUNT, CHEEK_COUNT));
					outRegions.add(pointsToRect(FaceState.eyeRegions[selectedIndex], CHEEK_COUNT*2, CHEEK_COUNT));
				}
				return MakeupType.CHEEK_R;
			}
			case 6:
			{
				if(outRegions != null)
				{
					outRegions.add(pointsToRect(FaceState.mouthPoints[selectedIndex], 0, LIP_COUNT));
				}
				return MakeupType.LIP;
			}
		}

		return null;
	}
}

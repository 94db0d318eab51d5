/*
 * Turns raw touch samples into points spaced along a smoothed path. Each call to smooth takes one
 * sample and draws a quadratic Bézier curve from the last midpoint to the midpoint of the previous
 * and current samples, using the previous sample as the control point. The first call after
 * construction or reset returns the sample itself. The returned list is reused and cleared on
 * every call, so callers must consume it before calling again.
 */
package drawing;

import android.graphics.PointF;

import java.util.ArrayList;

import app.util3.BitmapUtils;

public class PathSmoother
{
	protected ArrayList<PointF> trace; // if null, disable tracing
	protected ArrayList<PointF> history; // if null, disable history
	protected ArrayList<PointF> smoothedPoints;
	protected float minDistance;
	protected float prevX;
	protected float prevY;
	protected float lastX;
	protected float lastY;
	protected float midX;
	protected float midY;
	protected boolean started;

	public PathSmoother()
	{
		smoothedPoints = new ArrayList<PointF>();
		setMinDistance(2);
		started = true;
	}

	/**
	 * Standard quadratic Bézier on one axis; at t = 0.5 it gives 0.25*p1 + 0.5*p2 + 0.25*p3.
	 */
	public static float quadBezier(float p1, float p2, float p3, float t)
	{
		float t2 = 1 - t;
		return t2 * t2 * p1 + 2 * t2 * t * p2 + t * t * p3;
	}

	protected void addPoint(float x, float y)
	{
		PointF point = new PointF(x, y);
		if (trace != null)
			trace.add(point);
		smoothedPoints.add(point);
	}

	public ArrayList<PointF> smooth(float x, float y)
	{
		smoothedPoints.clear();

		if (!started) {
			float midx = (prevX + x) / 2f;
			float midy = (prevY + y) / 2f;
			float dx = midx - lastX;
			float dy = midy - lastY;

			float dist = BitmapUtils.hypot(dx, dy);
			// Rounds the distance to the nearest number of minDistance steps, e.g. a distance of 5
			// with minDistance 2 gives 3.
			int segmentCount = (int)((dist / minDistance) + 0.5f);

			// A new midpoint closer than half of minDistance returns an empty list without
			// updating prev or last, so the sample is skipped and the next one is measured from
			// the same point.
			if (segmentCount < 1) {
				return smoothedPoints;
			}

			midX = midx;
			midY = midy;

			if (segmentCount > 1) {
				// Samples the curve at about one-unit steps in t; since segmentCount > 1 implies a
				// distance of at least 1.5, n is at least 1.
				int n = (int) dist;
				float fraction = 1f / n;
				float px = lastX;
				float py = lastY;
				for (int i = 1; i < n; i++) {
					float t = i * fraction;
					float x2 = quadBezier(lastX, prevX, midX, t);
					float y2 = quadBezier(lastY, prevY, midY, t);

					float ddx = px - x2;
					float ddy = py - y2;
					if (BitmapUtils.hypot(ddx, ddy) >= minDistance) {
						addPoint(x2, y2);
						px = x2;
						py = y2;
					}
				} // for

				float ddx = px - midX;
				float ddy = py - midY;
				// Drops the last interior point if it sits within half of minDistance of the
				// midpoint about to be added, so the two do not crowd together.
				if (BitmapUtils.hypot(ddx, ddy) < minDistance / 2f && smoothedPoints.size() > 0) {
					if (trace != null)
						trace.remove(trace.size() - 1);
					smoothedPoints.remove(smoothedPoints.size() - 1);
				}
			} // if

			addPoint(midX, midY);
		} else {
			started = false;
			midX = x;
			midY = y;

			addPoint(x, y);
		}

		prevX = x;
		prevY = y;
		lastX = midX;
		lastY = midY;

		if (history != null)
			history.add(new PointF(x, y));

		return smoothedPoints;
	}

	public void reset()
	{
		if (trace != null)
			trace.clear();
		if (history != null)
			history.clear();

		smoothedPoints.clear();
		started = true;
	}

	public void setMinDistance(float minDistance)
	{
		this.minDistance = minDistance;
		// Values below 1 are raised to 1, which keeps the segment count and the spacing test
		// finite.
		if (minDistance < 1)
			this.minDistance = 1;
	}
}

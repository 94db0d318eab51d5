/*
 * Describes one gradient shape centered on an origin. It has a linear gradient across a square of
 * half-size shadowRadius, which can be drawn as a stroke, and an optional radial gradient at the
 * origin. Offsets and shadow offsets are stored only as data. The setters chain and only store
 * values, and apply() builds the shaders into the two paints, so it must run after colors, size or
 * radial settings change. Both setStroke and setShadow write shadowRadius, so whichever runs last
 * decides the linear gradient's extent.
 */
package app.drawing;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public final class GradientStyle {
	float offsetX;
	float offsetY;
	int[] colors;
	float[] positions;
	Paint linearPaint;
	float strokeWidth;
	float shadowRadius;
	RectF shadowBounds;
	float shadowDx;
	float shadowDy;
	int[] radialColors;
	Paint radialPaint;
	float[] radialPositions;
	float radialRadius;
	boolean radialEnabled;
	RectF strokeBounds;
	boolean stroked;

	public GradientStyle() {
		linearPaint = new Paint();
		radialPaint = new Paint();
	}

	public GradientStyle setStroke(float size, float lineWidth) {
		shadowRadius = size;
		if (strokeBounds == null) {
			// The existing RectF is reused when present; size 10 gives bounds from (-10, -10) to
			// (10, 10), a 20x20 square around the origin.
			strokeBounds = new RectF(-size, -size, size, size);
		} else {
			strokeBounds.set(-size, -size, size, size);
		}
		strokeWidth = lineWidth;
		// Stroke style is used only for a positive line width; zero or a negative width leaves the
		// paint filling.
		stroked = lineWidth > 0.0F;
		return this;
	}

	public GradientStyle setShadow(float size, float dx, float dy) {
		shadowRadius = size;
		if (shadowBounds == null) {
			shadowBounds = new RectF(-size, -size, size, size);
		} else {
			shadowBounds.set(-size, -size, size, size);
		}
		shadowDx = dx;
		shadowDy = dy;
		return this;
	}

	public void apply() {
		// The reset clears the previous shader and style, so a style that is no longer stroked
		// goes back to fill; the flags must then be set again because reset cleared them too.
		linearPaint.reset();
		linearPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The gradient runs diagonally from (-r, -r) to (r, r). Android's LinearGradient rejects
		// fewer than two colors or a non-null positions array whose length differs from the
		// colors.
		linearPaint.setShader(new LinearGradient(-shadowRadius, -shadowRadius, shadowRadius, shadowRadius, colors, positions, Shader.TileMode.CLAMP));
		if (stroked) {
			linearPaint.setStyle(Paint.Style.STROKE);
			linearPaint.setStrokeWidth(strokeWidth);
		}
		// The radial paint is rebuilt only when enabled; otherwise it keeps whatever state it last
		// had.
		if (radialEnabled) {
			radialPaint.reset();
			radialPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			radialPaint.setShader(new RadialGradient(0.0F, 0.0F, radialRadius, radialColors, radialPositions, Shader.TileMode.CLAMP));
		}
	}

	public RectF getStrokeBounds() {
		return strokeBounds;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public int[] getColors() {
		return colors;
	}

	public float[] getPositions() {
		return positions;
	}

	public Paint getLinearPaint() {
		return linearPaint;
	}

	public float getShadowRadius() {
		return shadowRadius;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public RectF getShadowBounds() {
		return shadowBounds;
	}

	public float getShadowDx() {
		return shadowDx;
	}

	public float getShadowDy() {
		return shadowDy;
	}

	public int[] getRadialColors() {
		return radialColors;
	}

	public Paint getRadialPaint() {
		return radialPaint;
	}

	public float[] getRadialPositions() {
		return radialPositions;
	}

	public float getRadialRadius() {
		return radialRadius;
	}

	public boolean isRadialEnabled() {
		return radialEnabled;
	}

	public GradientStyle setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
		return this;
	}

	public GradientStyle setColors(int[] c, float[] pos) {
		colors = c;
		positions = pos;
		return this;
	}

	public GradientStyle setRadialColors(int[] c, float[] pos) {
		radialColors = c;
		radialPositions = pos;
		// Both arrays must be present and of equal length: three colors with two positions leave
		// the radial part disabled. The radius is not checked here, and Android's RadialGradient
		// rejects a radius that is not positive.
		radialEnabled = c != null && pos != null && (c.length == pos.length);
		return this;
	}

	public GradientStyle setRadialRadius(float pos) {
		radialRadius = pos;
		return this;
	}
}

/*
 * Configures a linear gradient across a square of half-size size, with an offset, a radius and an
 * enabled flag. setSize keeps the bounds in step with the size. buildShader creates the shader
 * from the current colors and size, so it must be called after either changes, and getShader
 * returns null before the first build.
 */
package app.drawing;

import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public final class LinearGradientSpec {
	int[] colors;
	float[] positions;
	float size;
	float radius;
	LinearGradient shader;
	RectF bounds;
	boolean enabled;
	float offsetX;
	float offsetY;

	public LinearGradientSpec setSize(float s) {
		size = s;
		if (bounds == null) {
			// Size 8 gives bounds from (-8, -8) to (8, 8), centered on the origin.
			bounds = new RectF(-s, -s, size, size);
		} else {
			bounds.set(-s, -s, size, size);
		}
		return this;
	}

	public void buildShader() {
		// The same LinearGradient rules apply: at least two colors, and positions either null or
		// the same length as the colors.
		shader = new LinearGradient(-size, -size, size, size, colors, positions, Shader.TileMode.CLAMP);
	}

	public RectF getBounds() {
		return bounds;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public LinearGradient getShader() {
		return shader;
	}

	public int[] getColors() {
		return colors;
	}

	public float[] getPositions() {
		return positions;
	}

	public float getSize() {
		return size;
	}

	public float getRadius() {
		return radius;
	}

	public boolean hasBounds() {
		return bounds != null;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public LinearGradientSpec setEnabled(boolean flag) {
		enabled = flag;
		return this;
	}

	public LinearGradientSpec setOffset(float ox, float oy) {
		offsetX = ox;
		offsetY = oy;
		return this;
	}

	public LinearGradientSpec setColorStops(int[] c, float[] pos) {
		colors = c;
		positions = pos;
		return this;
	}

	public LinearGradientSpec setRadius(float r) {
		radius = r;
		return this;
	}
}

/*
 * Draws a dot at the centre of its bounds in up to two layers. A soft radial glow is drawn when
 * glowing is set, then a solid disc in the chosen colour when selected is set, so the disc sits
 * above the glow. The centre comes from onSizeChanged, so drawing is only centred after layout.
 * setColorAndGlow always redraws; setSelectedState redraws only when redraw is true.
 */
package ui.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import app.camera.layout.ScreenScale;

public class SelectionDot extends View {
	protected Paint paint = new Paint();
	protected int color = Color.WHITE;
	/**
	 * Radius of the solid disc. setPointRadius changes it without invalidating, so the change
	 * shows on the next redraw.
	 */
	protected float radius = ScreenScale.scaleBy720(6);
	protected float glowRadius;
	protected RadialGradient glowGradient;
	protected boolean glowing;
	protected boolean selected;
	protected int viewWidth;
	protected int viewHeight;

	public SelectionDot(Context context) {
		super(context);
		glowRadius = ScreenScale.scaleBy720(9);
		// Falls back to 9 raw pixels when scaling yields zero, because RadialGradient rejects a
		// zero radius.
		if(glowRadius==0) {
			glowRadius = 9;
		}
		// The inner colour holds out to 40% of the radius, then fades to the outer colour at the
		// edge.
		int[] colors = {0x4D000000, 0x4D000000, 0x00000000};
		float[] positions = {0f, 0.4f, 1.0f};
		// The gradient is centred at the origin, so onDraw translates the canvas to the view
		// centre before drawing the glow.
		glowGradient = new RadialGradient(0, 0, glowRadius, colors, positions, Shader.TileMode.CLAMP);
	}

	public void setSelectedState(boolean selected, boolean redraw) {
		this.selected = selected;
		if(redraw)
			invalidate();
	}

	public void setColorAndGlow(int color, boolean glowing) {
		this.color = color;
		this.glowing = glowing;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(this.glowing) {
			canvas.save();
			// One Paint serves both layers, so it is reset each time to drop the other layer's
			// shader or colour.
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setShader(this.glowGradient);
			canvas.translate(this.viewWidth / 2F, this.viewHeight / 2F);
			canvas.drawCircle(0F, 0F, this.glowRadius, this.paint);
			canvas.restore();
		}
		if(this.selected) {
			canvas.save();
			this.paint.reset();
			this.paint.setColor(this.color);
			this.paint.setAntiAlias(true);
			this.paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(this.viewWidth / 2F, this.viewHeight / 2F, this.radius, this.paint);
			canvas.restore();
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// The stored size locates the centre for both layers.
		this.viewWidth = width;
		this.viewHeight = height;
	}

	public void setPointRadius(float radius) {
		this.radius = radius;
	}
}

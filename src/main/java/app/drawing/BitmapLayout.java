/*
 * Fits a bitmap inside a target box, keeping its aspect ratio, and centers it on a chosen point
 * through a Matrix. The setters chain and only store values. After changing the bitmap, size or
 * center, updateMatrix must be called again, because the matrix is not refreshed on its own. The
 * paint has anti-alias and bitmap filtering enabled for drawing the scaled bitmap.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class BitmapLayout {
	Paint paint;
	Matrix matrix;
	float width;
	float height;
	float centerX;
	float centerY;
	Bitmap bitmap;

	public BitmapLayout() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		matrix = new Matrix();
	}

	public void updateMatrix() {
		// The reset leaves an identity matrix when no bitmap is set, so stale scaling never
		// survives a bitmap being cleared.
		matrix.reset();
		if (bitmap != null) {
			int bmpW = bitmap.getWidth();
			int bmpH = bitmap.getHeight();
			// The smaller ratio wins so the whole bitmap fits: a 200x100 box with a 400x100 bitmap
			// gives min(0.5, 1) = 0.5, a 200x50 drawn size, and with center (100, 50) the offsets
			// are tx = 0 and ty = 25.
			float scale = Math.min(width / bmpW, height / bmpH);
			// The offset is the scaled bitmap's top-left corner, derived from the center and scaled size.
			float tx = centerX - bmpW * scale / 2.0F;
			float ty = centerY - bmpH * scale / 2.0F;
			// Scaling first and translating after means the offset is applied in box coordinates
			// and is not itself scaled.
			matrix.postScale(scale, scale);
			matrix.postTranslate(tx, ty);
		}
	}

	public float getCenterX() {
		return centerX;
	}

	public boolean hasBitmap() {
		return bitmap != null;
	}

	public float getCenterY() {
		return centerY;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public float getHeight() {
		return height;
	}

	public float getWidth() {
		return width;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public Paint getPaint() {
		return paint;
	}

	public BitmapLayout setCenter(float cx, float cy) {
		centerX = cx;
		centerY = cy;
		return this;
	}

	public BitmapLayout setBitmap(Bitmap bmp) {
		bitmap = bmp;
		return this;
	}

	public BitmapLayout setSize(float w, float h) {
		width = w;
		height = h;
		return this;
	}
}

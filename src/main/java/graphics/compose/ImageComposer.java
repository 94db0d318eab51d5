/*
 * Renders the view's layers into a new ARGB_8888 bitmap whose long side equals the primary item's
 * long side and whose aspect ratio follows savedShape. Both render methods do the same steps. They
 * rescale and move `shape` for a time so that savedShape fills the bitmap, and fill bgColor. They
 * tile the background item, then draw the primary item, the stamp and every entry of items in list
 * order, each through setItemMatrix into the shared matrix2. Finally they restore `shape` from a
 * copy. renderToBitmap also recycles each source bitmap after drawing it, while
 * renderWithoutRecycle leaves them drawable. onBitmapLoaded adds a stamp and then fits the primary
 * item over savedShape.
 */
package graphics.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;

import cn.garmevio.graphics.ScaledShape;

import app.sticker2.StickerView;

public class ImageComposer extends StickerView {

	public ImageComposer(final Context context, int width, int height) {
		super(context, width, height);
	}

	public Bitmap renderWithoutRecycle() {
		ScaledShape primaryItem = this.primaryItem;
		int width = primaryItem.width;
		int height = primaryItem.height;
		// The larger side: 800x600 gives 800.
		int longSide = (width <= height) ? height : width;
		ScaledShape bgItem = this.savedShape;
		// The aspect ratio of savedShape decides the bitmap's shape. With a long side of 800, a
		// 400x300 savedShape gives ratio 1.33 and limitHeight 600, so the surface is 800x600. A
		// 300x400 one gives ratio 0.75 and limitHeight 1066.7, which exceeds 800, so the width
		// shrinks to 600 and the surface is 600x800.
		float scaleAr = (float)bgItem.width / (float)bgItem.height;
		float surfaceHeight = longSide;
		float surfaceWidth = surfaceHeight;
		float limitHeight = surfaceHeight / scaleAr;
		if (limitHeight <= surfaceHeight) {
			surfaceHeight = limitHeight;
		} else {
			surfaceWidth = scaleAr * surfaceHeight;
		}
		// The scale and position of shape are overwritten below for the render and restored from
		// this copy at the end, so the on-screen view is left as it was.
		ScaledShape backup = (ScaledShape) shape.copy();
		// One scale maps savedShape's displayed width (width times scaleX) onto the surface width;
		// a surface 800 wide and a savedShape 400 wide at scaleX 0.5 give 800 / 400 / 0.5 = 4.
		float scale = this.shape.scaleX = this.shape.scaleY = surfaceWidth / bgItem.width / bgItem.scaleX;
		// Moves shape so that savedShape's centre, taken relative to shape's centre and multiplied
		// by scale, lands in the middle of the surface; the (int) cast truncates surfaceWidth
		// before halving, as it does for surfaceHeight below.
		this.shape.x = (int) surfaceWidth / 2f - (bgItem.x + bgItem.centerX - this.shape.centerX) * scale - this.shape.centerX;
		this.shape.y = (int) surfaceHeight / 2f - (bgItem.y + bgItem.centerY - this.shape.centerY) * scale - this.shape.centerY;

		Bitmap bitmap = Bitmap.createBitmap(
				(int) surfaceWidth,
				(int) surfaceHeight,
				Bitmap.Config.ARGB_8888
		);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(this.drawFilter);
		// Filling bgColor first means any area not covered by later layers shows that colour.
		canvas.drawColor(this.bgColor);

		if (this.backgroundItem != null) {
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			Bitmap bmp = this.backgroundItem.bitmap;
			// REPEAT tiling lets the background bitmap fill the whole surface rectangle, whatever
			// its size.
			BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			this.paint.setShader(shader);
			canvas.drawRect(0, 0, surfaceWidth, surfaceHeight, this.paint);
		}
		if (this.primaryItem != null) {
			ScaledShape item = this.primaryItem;
			Bitmap bmp = item.bitmap;
			// paint.reset on each layer drops the background's shader and any earlier settings
			// before the bitmap is drawn with matrix2 as set for this item.
			this.setItemMatrix(matrix2, item, bmp);
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			canvas.drawBitmap(bmp, matrix2, this.paint);
		}

		if (this.stampItem != null) {
			ScaledShape item = this.stampItem;
			Bitmap bmp = item.bitmap;
			this.setItemMatrix(matrix2, item, bmp);
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			canvas.drawBitmap(bmp, matrix2, this.paint);
		}

		int i = 0;
		// Items are drawn after the primary item and the stamp, in list order, so later entries
		// cover earlier ones.
		for (int count = this.items.size(); i < count; ++i) {
			ScaledShape item = this.items.get(i);
			Bitmap bmp = item.bitmap;
			this.setItemMatrix(matrix2, item, bmp);
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			canvas.drawBitmap(bmp, matrix2, this.paint);
		}

		shape.copyFrom(backup);
		return bitmap;
	}

	/**
	 * Same sizing, layout and draw order as renderWithoutRecycle, but each source bitmap is
	 * recycled as soon as it has been drawn.
	 */
	@Override
	public Bitmap renderToBitmap() {
		ScaledShape primaryItem = this.primaryItem;
		int width = primaryItem.width;
		int height = primaryItem.height;
		int longSide = (width <= height) ? height : width;
		ScaledShape bgItem = this.savedShape;
		float scaleAr = (float)bgItem.width / (float)bgItem.height;
		float surfaceHeight = longSide;
		float surfaceWidth = surfaceHeight;
		float limitHeight = surfaceHeight / scaleAr;
		if (limitHeight <= surfaceHeight) {
			surfaceHeight = limitHeight;
		} else {
			surfaceWidth = scaleAr * surfaceHeight;
		}
		ScaledShape backup = (ScaledShape) shape.copy();
		float scale = this.shape.scaleX = this.shape.scaleY = surfaceWidth / bgItem.width / bgItem.scaleX;
		this.shape.x = (int) surfaceWidth / 2f - (bgItem.x + bgItem.centerX - this.shape.centerX) * scale - this.shape.centerX;
		this.shape.y = (int) surfaceHeight / 2f - (bgItem.y + bgItem.centerY - this.shape.centerY) * scale - this.shape.centerY;

		Bitmap bitmap = Bitmap.createBitmap(
				(int) surfaceWidth,
				(int) surfaceHeight,
				Bitmap.Config.ARGB_8888
		);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(this.drawFilter);
		canvas.drawColor(this.bgColor);

		if (this.backgroundItem != null) {
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			Bitmap bmp = this.backgroundItem.bitmap;
			BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			this.paint.setShader(shader);
			canvas.drawRect(0, 0, surfaceWidth, surfaceHeight, this.paint);
			// After recycle the item still holds this bitmap but it can no longer be drawn, so
			// these layers cannot be rendered a second time.
			bmp.recycle();
		}
		if (this.primaryItem != null) {
			ScaledShape item = this.primaryItem;
			Bitmap bmp = item.bitmap;
			this.setItemMatrix(matrix2, item, bmp);
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			canvas.drawBitmap(bmp, matrix2, this.paint);
			bmp.recycle();
		}

		if (this.stampItem != null) {
			ScaledShape item = this.stampItem;
			Bitmap bmp = item.bitmap;
			this.setItemMatrix(matrix2, item, bmp);
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			canvas.drawBitmap(bmp, matrix2, this.paint);
			bmp.recycle();
		}

		int i = 0;
		for (int count = this.items.size(); i < count; ++i) {
			ScaledShape item = this.items.get(i);
			Bitmap bmp = item.bitmap;
			this.setItemMatrix(matrix2, item, bmp);
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			canvas.drawBitmap(bmp, matrix2, this.paint);
			bmp.recycle();
		}

		shape.copyFrom(backup);
		return bitmap;
	}

	public void onBitmapLoaded(Object tag, Bitmap bitmap) {
		super.addStamp(tag, bitmap);

		// addStamp always runs first; the fitting below happens only when both a primary item and
		// a stamp exist.
		if (primaryItem == null ||  stampItem == null) {
			return;
		}

		ScaledShape stampShape = primaryItem;
		// Centres the primary item on shape by aligning the two centre points.
		stampShape.x = shape.centerX - stampShape.centerX;
		stampShape.y = shape.centerY - stampShape.centerY;
		float scale1 = savedShape.width * savedShape.scaleX / stampShape.width;
		float scale2 = savedShape.height * savedShape.scaleY / stampShape.height;
		// Takes the larger ratio so the item covers savedShape's scaled area in both directions: a
		// 400x300 savedShape at scale 1 and a 200x100 item give ratios 2 and 3, so scale 3 makes
		// the item 600x300.
		scale1 = scale1 > scale2 ? scale1 : scale2;
		stampShape.scaleX = stampShape.scaleY = scale1;
		stampShape.rotation = 0;
	}
}

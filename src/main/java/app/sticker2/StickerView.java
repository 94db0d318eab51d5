/*
 * A sticker-editing view that layers a tiled background or fill colour, a primary image, an
 * optional stamp and a capped list of sticker items, all placed through the inherited view shape
 * (`shape`) and content shape (`savedShape`) transforms. `initWithProvider` must run first: it
 * stores the `ImageProvider` that supplies bitmaps and receives selection changes, and it loads
 * the scale and rotate icons. Touch callbacks pick a target from `editMode` and move it through
 * the inherited transform helpers. When idle, `onDraw` paints from a cached bitmap that is
 * re-rendered only while `cacheDirty` is set; during a gesture it draws live. `renderToBitmap`
 * draws the same layers at output resolution.
 */
package app.sticker2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ScaledShape;
import cn.garmevio.graphics.Shape;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.tianutils.SimpleHorizontalListView;

import java.util.ArrayList;

import app.util3.BitmapUtils;

public class StickerView extends ShapeView
{
	/**
	 * Drawable resource ids for the two control icons; 0 means no icon, and they are only read
	 * inside `initWithProvider`.
	 */
	public int scaleIconResId = 0;
	public int rotateIconResId = 0;
	protected ScaledShape scaleIcon;
	protected ScaledShape rotateIcon;
	/**
	 * Fraction of the content's longer side used by `onActionUp` as the allowed half-size of the
	 * primary item before the bounds it must stay in are widened.
	 */
	public float boundsRatio = 0.25f;
	/**
	 * Runs during field initialisation, so the cap is fixed by the heap limit when the view is
	 * built, unless it is assigned later.
	 */
	public int maxCount = calcMaxCount();
	/**
	 * Multiply the view size to give the primary item's maxScale and minScale in `addPrimaryItem`.
	 */
	public float maxScaleRatio = 2.0f;
	public float minScaleRatio = 0.3f;
	/**
	 * Same role for stickers added through `addSticker`.
	 */
	public float addMaxRatio = 1.5f;
	public float addMinRatio = 0.05f;
	/**
	 * Fill colour used only while `backgroundItem` is null; 0 (transparent) skips the fill in
	 * `drawBackground`.
	 */
	public int bgColor = Color.TRANSPARENT;
	public ScaledShape backgroundItem = null;
	public ScaledShape primaryItem = null;
	public ScaledShape stampItem = null;
	/**
	 * Draw order equals list order, so the last entry is on top; selecting an item by touch moves
	 * it to the end.
	 */
	public ArrayList<ScaledShape> items = new ArrayList<ScaledShape>();

	/**
	 * Only value 1 changes anything in `fitToSize`; other values leave the view shape untouched.
	 */
	protected int fitMode = 0;
	/**
	 * Chooses the touch target: 1 the view shape, 4 the primary item, 8 the sticker items; any
	 * other value, including the starting 2, ignores gestures.
	 */
	protected int editMode = 2;
	/**
	 * Index into `items`, or -1 for no selection; every path that changes it by touch or removal
	 * also reports it to the provider.
	 */
	protected int selectedIndex = -1;
	/**
	 * 1 when a drag started on the scale icon, 2 when it started on the rotate icon; only read
	 * while `isTransforming` is true.
	 */
	protected int dragKind;
	protected boolean isTouching = false;
	protected boolean isTransforming = false;
	/**
	 * `onDraw` paints nothing until this is true, and only `invalidateCache` sets it.
	 */
	protected boolean isReady = false;
	protected boolean cacheDirty = true;

	protected boolean useScaleIcon = true;
	protected boolean useRotateIcon = true;

	protected ImageProvider imageProvider;
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Paint paint = new Paint();
	/**
	 * Scratch matrix and corner arrays shared by the draw methods; each method overwrites them, so
	 * a value is only valid until the next helper call.
	 */
	protected Matrix matrix2 = new Matrix();
	protected float[] mappedCorners = new float[8];
	protected float[] corners = new float[8];
	protected Bitmap cacheBitmap;
	protected Path clipPath = new Path();
	/**
	 * Also used as a general two-float scratch point by the draw code, not only for touch input.
	 */
	protected float[] touchPoint = new float[] {0, 0};
	protected float[] centerPoint = new float[] {0, 0};
	/**
	 * View-space center of the item captured when a scale-icon drag starts; it is the pivot for
	 * the whole drag.
	 */
	protected float dragStartX;
	protected float dragStartY;

	public StickerView(Context context, int width, int height)
	{
		super(context, width, height);
	}

	/**
	 * Adds a sticker centered in the view at its bitmap's natural size and returns its index, or
	 * -1 when the cap is reached or no bitmap results. Scale limits take the tighter axis: in a
	 * 1000x800 view, a 200x100 bitmap gets maxScale min(7.5, 12) = 7.5 and minScale min(0.25, 0.4)
	 * = 0.25.
	 */
	public int addSticker(Object tag, Bitmap presets)
	{
		int ret = -1;
		if (this.remainingCount() > 0) {
			ScaledShape shape = new ScaledShape();
			if (presets != null) {
				shape.bitmap = presets;
			} else {
				// The provider is only asked when no preset bitmap is given, and it gets the
				// view's size as a hint.
				shape.bitmap = this.imageProvider.createStickerBitmap(tag, this.shape.width, this.shape.height);
			}
			if (shape.bitmap != null) {
				shape.width = shape.bitmap.getWidth();
				shape.height = shape.bitmap.getHeight();
				shape.centerX = ((float) shape.width) / 2.0f;
				shape.centerY = ((float) shape.height) / 2.0f;
				shape.x = ((float) this.shape.width) / 2.0f - shape.centerX;
				shape.y = ((float) this.shape.height) / 2.0f - shape.centerY;
				shape.tag = tag;
				// Keeps whatever scale the new `ScaledShape` starts with as its default.
				shape.defaultScale = shape.scaleX;
				float maxScaleX = ((float) this.shape.width) * this.addMaxRatio / ((float) shape.width);
				float maxScaleY = ((float) this.shape.height) * this.addMaxRatio / ((float) shape.height);
				shape.maxScale = maxScaleX > maxScaleY ? maxScaleY : maxScaleX;
				float minScaleX = ((float) this.shape.width) * this.addMinRatio / ((float) shape.width);
				float minScaleY = ((float) this.shape.height) * this.addMinRatio / ((float) shape.height);
				shape.minScale = minScaleX > minScaleY ? minScaleY : minScaleX;
				this.items.add(shape);
				ret = this.items.size() - 1;
			}
		}
		return ret;
	}

	/**
	 * Appends a ready-made item unchanged; nothing is recomputed, so the caller must have set its
	 * size, center and scale limits.
	 */
	public int addItem(ScaledShape item)
	{
		int ret = -1;
		if (this.remainingCount() > 0) {
			this.items.add(item);
			ret = this.items.size() - 1;
		}
		return ret;
	}

	/**
	 * Besides freeing the cache this sets `isReady` to false, which stops `onDraw` until
	 * `invalidateCache` runs.
	 */
	public void recycleCache()
	{
		if (this.cacheBitmap != null) {
			this.cacheBitmap.recycle();
			this.cacheBitmap = null;
		}
		this.isReady = false;
	}

	/**
	 * Clips drawing to the on-screen rectangle of the content area. Only the mapped top-left and
	 * bottom-right corners are used, giving an axis-aligned clip. A fractional left or top edge is
	 * pushed in by half a pixel, for example 12.3 becomes 12.8, while the right and bottom edges
	 * are truncated, for example 640.9 becomes 640. This keeps partial edge pixels outside the
	 * clip; the result is then limited to the view's size.
	 */
	protected void clipToBounds(Canvas canvas)
	{
		this.buildMatrix(this.matrix2, this.savedShape);
		this.corners[0] = 0.0f;
		this.corners[1] = 0.0f;
		this.corners[2] = (float) this.savedShape.width;
		this.corners[3] = 0.0f;
		this.corners[4] = (float) this.savedShape.width;
		this.corners[5] = (float) this.savedShape.height;
		this.corners[6] = 0.0f;
		this.corners[7] = (float) this.savedShape.height;
		this.matrix2.mapPoints(this.mappedCorners, this.corners);
		if (this.mappedCorners[0] < 0.0f) {
			this.mappedCorners[0] = 0.0f;
		} else if (this.mappedCorners[0] != ((float) ((int) this.mappedCorners[0]))) {
			this.mappedCorners[0] = this.mappedCorners[0] + 0.5f;
		}
		if (this.mappedCorners[1] < 0.0f) {
			this.mappedCorners[1] = 0.0f;
		} else if (this.mappedCorners[1] != ((float) ((int) this.mappedCorners[1]))) {
			this.mappedCorners[1] = this.mappedCorners[1] + 0.5f;
		}
		this.mappedCorners[4] = (float) ((int) this.mappedCorners[4]);
		this.mappedCorners[5] = (float) ((int) this.mappedCorners[5]);
		if (this.mappedCorners[4] > ((float) this.shape.width)) {
			this.mappedCorners[4] = (float) this.shape.width;
		}
		if (this.mappedCorners[5] > ((float) this.shape.height)) {
			this.mappedCorners[5] = (float) this.shape.height;
		}
		canvas.clipRect(this.mappedCorners[0], this.mappedCorners[1], this.mappedCorners[4], this.mappedCorners[5]);
	}

	/**
	 * The order matters: `recycleCache` clears `isReady`, and it is set true again only
	 * afterwards. Leaving this method uncalled keeps the view blank.
	 */
	public void invalidateCache()
	{
		this.recycleCache();
		this.cacheDirty = true;
		this.isReady = true;
	}

	/**
	 * The provider is only told about the selection reset when there was something to clear.
	 */
	public void clearItems()
	{
		if (this.items != null && this.items.size() > 0) {
			this.items.clear();
			this.selectedIndex = -1;
			this.imageProvider.setSelection(this.selectedIndex);
		}
	}

	/**
	 * After a removal the selection moves to the topmost remaining item, or -1 when the list
	 * becomes empty.
	 */
	public ScaledShape removeSelected()
	{
		ScaledShape ret = null;
		if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
			ret = this.items.remove(this.selectedIndex);
			this.selectedIndex = this.items.size() - 1;
			this.imageProvider.setSelection(this.selectedIndex);
		}
		return ret;
	}

	/**
	 * The background covers the content area, not the whole view. Its on-screen extent is taken
	 * from `savedShape`'s mapped center plus and minus its center scaled by both transforms. For
	 * example, mapped center (500,400), center (300,200), content scale 1 and view scale 1.5 give
	 * a rectangle from (50,100) to (950,700). That rectangle is clamped to the view, so in a
	 * 900-wide view the right edge becomes 900. Only the passed shape's bitmap is used.
	 */
	protected void drawBackground(Canvas canvas, ScaledShape shape, int bgColor)
	{
		if (shape != null) {
			this.touchPoint[0] = this.savedShape.x + this.savedShape.centerX;
			this.touchPoint[1] = this.savedShape.y + this.savedShape.centerY;
			this.mapShapePoints(this.centerPoint, this.touchPoint);
			float cx = this.savedShape.centerX * this.savedShape.scaleX * this.shape.scaleX;
			float cy = this.savedShape.centerY * this.savedShape.scaleY * this.shape.scaleY;
			float x = this.centerPoint[0] - cx;
			float y = this.centerPoint[1] - cy;
			float left = x;
			if (left < 0.0f) {
				left = 0.0f;
			}
			float top = y;
			if (top < 0.0f) {
				top = 0.0f;
			}
			float right = this.centerPoint[0] + cx;
			if (right > ((float) this.shape.width)) {
				right = (float) this.shape.width;
			}
			float btm = this.centerPoint[1] + cy;
			if (btm > ((float) this.shape.height)) {
				btm = (float) this.shape.height;
			}
			if (left < ((float) this.shape.width) && top < ((float) this.shape.height) && right > 0.0f && btm > 0.0f) {
				canvas.save();
				// The canvas is translated to the unclamped top-left, so the repeating tiles stay
				// anchored to the content corner even when the drawn rectangle is clipped; the
				// rectangle is given relative to that origin.
				canvas.translate(x, y);
				if (shape.bitmap != null) {
					this.paint.reset();
					this.paint.setAntiAlias(true);
					this.paint.setFilterBitmap(true);
					BitmapShader shader = new BitmapShader(shape.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					this.paint.setShader(shader);
					canvas.drawRect(left - x, top - y, right - x, btm - y, this.paint);
				}
				canvas.restore();
			}
		} else if (bgColor != 0) {
			canvas.drawColor(bgColor);
		}
	}

	/**
	 * Places and draws the scale and rotate icons around the selected item. Icon positions are
	 * stored back in shape coordinates, and `onActionDown` hit-tests them there, so touches use
	 * where the icons were last drawn.
	 */
	protected void drawControls(Canvas canvas, ScaledShape shape)
	{
		if (shape != null) {
			this.matrix2.reset();
			this.touchPoint[0] = shape.x + shape.centerX;
			this.touchPoint[1] = shape.y + shape.centerY;
			float[] tmp = new float[] {0, 0};
			this.mapShapePoints(tmp, this.touchPoint);
			// Builds the item's view transform without rotation: the center is mapped into view
			// space, then scaling by item scale times view scale is done around that center.
			this.matrix2.postTranslate(tmp[0] - shape.centerX, tmp[1] - shape.centerY);
			this.matrix2.postScale(shape.scaleX * this.shape.scaleX, shape.scaleY * this.shape.scaleY, tmp[0], tmp[1]);
			this.corners[0] = 0.0f;
			this.corners[1] = 0.0f;
			this.corners[2] = (float) shape.width;
			this.corners[3] = 0.0f;
			this.corners[4] = (float) shape.width;
			this.corners[5] = (float) shape.height;
			this.corners[6] = 0.0f;
			this.corners[7] = (float) shape.height;
			this.matrix2.mapPoints(this.mappedCorners, this.corners);
			if (this.scaleIcon != null && this.useScaleIcon) {
				float[] curCorners = new float[8];
				// The item corners are pushed outward by half the icon size so the icon's center
				// sits just outside each corner. They are then rotated by the item's rotation
				// about its center.
				this.corners[0] = this.mappedCorners[0] - this.scaleIcon.centerX;
				this.corners[1] = this.mappedCorners[1] - this.scaleIcon.centerY;
				this.corners[2] = this.mappedCorners[2] + this.scaleIcon.centerX;
				this.corners[3] = this.mappedCorners[3] - this.scaleIcon.centerY;
				this.corners[4] = this.mappedCorners[4] + this.scaleIcon.centerX;
				this.corners[5] = this.mappedCorners[5] + this.scaleIcon.centerY;
				this.corners[6] = this.mappedCorners[6] - this.scaleIcon.centerX;
				this.corners[7] = this.mappedCorners[7] + this.scaleIcon.centerY;
				Matrix cornerMatrix = new Matrix();
				cornerMatrix.postRotate(shape.rotation, tmp[0], tmp[1]);
				cornerMatrix.mapPoints(curCorners, this.corners);
				float[] roundedBorder = new float[8];
				this.corners[0] = 0.0f;
				this.corners[1] = 0.0f;
				this.corners[2] = (float) this.savedShape.width;
				this.corners[3] = 0.0f;
				this.corners[4] = (float) this.savedShape.width;
				this.corners[5] = (float) this.savedShape.height;
				this.corners[6] = 0.0f;
				this.corners[7] = (float) this.savedShape.height;
				// This reuses cornerMatrix after curCorners has been taken from it, so the two steps must
				// stay in this order.
				this.buildMatrix(cornerMatrix, this.savedShape);
				cornerMatrix.mapPoints(roundedBorder, this.corners);
				if (roundedBorder[0] < ((float) this.shape.width) && roundedBorder[1] < ((float) this.shape.height) && roundedBorder[4] > 0.0f && roundedBorder[5] > 0.0f) {
					float cx0 = roundedBorder[0];
					float cy0 = roundedBorder[1];
					float cx2 = roundedBorder[4];
					float cy2 = roundedBorder[5];
					if (cx0 < 0.0f) {
						cx0 = 0.0f;
					}
					if (cy0 < 0.0f) {
						cy0 = 0.0f;
					}
					if (cx2 > ((float) this.shape.width)) {
						cx2 = (float) this.shape.width;
					}
					if (cy2 > ((float) this.shape.height)) {
						cy2 = (float) this.shape.height;
					}
					// The visible area shrinks by half an icon on each side only when it is wider
					// or taller than a full icon, so icons are not placed half off-screen.
					if (cx2 - cx0 > ((float) this.scaleIcon.width)) {
						cx0 = (float) (((double) cx0 + ((double) this.scaleIcon.centerX)));
						cx2 = (float) (((double) cx2 - ((double) this.scaleIcon.centerX)));
					}
					if (cy2 - cy0 > ((float) this.scaleIcon.height)) {
						cy0 = (float) (((double) cy0 + ((double) this.scaleIcon.centerY)));
						cy2 = (float) (((double) cy2 - ((double) this.scaleIcon.centerY)));
					}
					float cpX = (cx0 + cx2) / 2.0f;
					float cpY = (cy0 + cy2) / 2.0f;
					// place the scale icon on a corner inside the visible area, else on the corner nearest its center
					if (curCorners[4] > cx0 && curCorners[4] < cx2 && curCorners[5] > cy0 && curCorners[5] < cy2) {
						this.touchPoint[0] = curCorners[4];
						this.touchPoint[1] = curCorners[5];
					} else if (curCorners[6] > cx0 && curCorners[6] < cx2 && curCorners[7] > cy0 && curCorners[7] < cy2) {
						this.touchPoint[0] = curCorners[6];
						this.touchPoint[1] = curCorners[7];
					} else if (curCorners[0] > cx0 && curCorners[0] < cx2 && curCorners[1] > cy0 && curCorners[1] < cy2) {
						this.touchPoint[0] = curCorners[0];
						this.touchPoint[1] = curCorners[1];
					} else {
						// The top-right corner is a candidate only when no rotate icon is shown,
						// because that icon always takes the top-right corner.
						boolean noRotate;
						if (this.rotateIcon != null) {
							if (this.useRotateIcon) {
								noRotate = false;
							} else {
								noRotate = true;
							}
						} else {
							noRotate = true;
						}
						if (noRotate && curCorners[2] > cx0 && curCorners[2] < cx2 && curCorners[3] > cy0 && curCorners[3] < cy2) {
							this.touchPoint[0] = curCorners[2];
							this.touchPoint[1] = curCorners[3];
						} else {
							float r0;
							float r1;
							float r2;
							float r3;
							float minRadius;
							r0 = BitmapUtils.hypot(cpX - curCorners[0], cpY - curCorners[1]);
							if (this.rotateIcon != null && this.useRotateIcon) {
								// A huge distance keeps the top-right corner from ever being the
								// nearest when the rotate icon occupies it.
								r1 = 999999.0f;
							} else {
								r1 = BitmapUtils.hypot(cpX - curCorners[2], cpY - curCorners[3]);
							}
							r2 = BitmapUtils.hypot(cpX - curCorners[4], cpY - curCorners[5]);
							r3 = BitmapUtils.hypot(cpX - curCorners[6], cpY - curCorners[7]);
							minRadius = r0;
							if (r1 < minRadius) {
								minRadius = r1;
							}
							if (r2 < minRadius) {
								minRadius = r2;
							}
							if (r3 < minRadius) {
								minRadius = r3;
							}
							// When distances tie, the corners are picked in the order
							// bottom-right, top-right, bottom-left, top-left.
							if (minRadius == r2) {
								this.touchPoint[0] = curCorners[4];
								this.touchPoint[1] = curCorners[5];
							} else if (minRadius == r1) {
								this.touchPoint[0] = curCorners[2];
								this.touchPoint[1] = curCorners[3];
							} else if (minRadius == r3) {
								this.touchPoint[0] = curCorners[6];
								this.touchPoint[1] = curCorners[7];
							} else {
								this.touchPoint[0] = curCorners[0];
								this.touchPoint[1] = curCorners[1];
							}
						}
					}
					// The chosen view point is converted back to shape coordinates and the icon is
					// centered on it, so `buildShapeMatrix` draws it at that spot and
					// `isPointInItem` can later hit-test it.
					this.mapViewToShapePoints(this.centerPoint, this.touchPoint);
					this.scaleIcon.x = this.centerPoint[0] - this.scaleIcon.centerX;
					this.scaleIcon.y = this.centerPoint[1] - this.scaleIcon.centerY;
					this.paint.reset();
					this.paint.setAntiAlias(true);
					this.paint.setFilterBitmap(true);
					this.buildShapeMatrix(this.matrix2, this.scaleIcon);
					canvas.drawBitmap(this.scaleIcon.bitmap, this.matrix2, this.paint);
				}
			}
			if (this.rotateIcon != null && this.useRotateIcon) {
				// `mappedCorners` still holds the unrotated item corners from the start of this
				// method, because the scale-icon branch only writes `corners`, `curCorners` and
				// `roundedBorder`.
				this.corners[0] = this.mappedCorners[0] - this.rotateIcon.centerX;
				this.corners[1] = this.mappedCorners[1] - this.rotateIcon.centerY;
				this.corners[2] = this.mappedCorners[2] + this.rotateIcon.centerX;
				this.corners[3] = this.mappedCorners[3] - this.rotateIcon.centerY;
				this.corners[4] = this.mappedCorners[4] + this.rotateIcon.centerX;
				this.corners[5] = this.mappedCorners[5] + this.rotateIcon.centerY;
				this.corners[6] = this.mappedCorners[6] - this.rotateIcon.centerX;
				this.corners[7] = this.mappedCorners[7] + this.rotateIcon.centerY;
				this.matrix2.reset();
				this.matrix2.postRotate(shape.rotation, tmp[0], tmp[1]);
				this.matrix2.mapPoints(this.mappedCorners, this.corners);
				this.touchPoint[0] = this.mappedCorners[2];
				this.touchPoint[1] = this.mappedCorners[3];
				this.mapViewToShapePoints(this.centerPoint, this.touchPoint);
				this.rotateIcon.x = this.centerPoint[0] - this.rotateIcon.centerX;
				this.rotateIcon.y = this.centerPoint[1] - this.rotateIcon.centerY;
				this.paint.reset();
				this.paint.setAntiAlias(true);
				this.paint.setFilterBitmap(true);
				this.buildShapeMatrix(this.matrix2, this.rotateIcon);
				canvas.drawBitmap(this.rotateIcon.bitmap, this.matrix2, this.paint);
			}
		}
	}

	/**
	 * Draws nothing when the shape or its bitmap is null, which is the state `renderToBitmap`
	 * leaves items in.
	 */
	protected void drawItem(Canvas canvas, ScaledShape shape)
	{
		if (shape != null && shape.bitmap != null) {
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			this.buildMatrix(this.matrix2, shape);
			canvas.drawBitmap(shape.bitmap, this.matrix2, this.paint);
		}
	}

	/**
	 * Strokes the item's transformed corners as four 2-pixel lines in translucent white, so
	 * rotated items get a rotated frame.
	 */
	protected void drawOutline(Canvas canvas, ScaledShape shape)
	{
		if (shape != null) {
			this.buildMatrix(this.matrix2, shape);
			this.corners[0] = 0.0f;
			this.corners[1] = 0.0f;
			this.corners[2] = (float) shape.width;
			this.corners[3] = 0.0f;
			this.corners[4] = (float) shape.width;
			this.corners[5] = (float) shape.height;
			this.corners[6] = 0.0f;
			this.corners[7] = (float) shape.height;
			this.matrix2.mapPoints(this.mappedCorners, this.corners);
			this.paint.reset();
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setColor(Color.argb(160, 255, 255, 255));
			this.paint.setStrokeCap(Paint.Cap.SQUARE);
			this.paint.setStrokeJoin(Paint.Join.MITER);
			this.paint.setStrokeWidth(2.0f);
			canvas.drawLine(this.mappedCorners[0], this.mappedCorners[1], this.mappedCorners[2], this.mappedCorners[3], this.paint);
			canvas.drawLine(this.mappedCorners[2], this.mappedCorners[3], this.mappedCorners[4], this.mappedCorners[5], this.paint);
			canvas.drawLine(this.mappedCorners[4], this.mappedCorners[5], this.mappedCorners[6], this.mappedCorners[7], this.paint);
			canvas.drawLine(this.mappedCorners[6], this.mappedCorners[7], this.mappedCorners[0], this.mappedCorners[1], this.paint);
		}
	}

	/**
	 * Layers are drawn in order: background, primary item, stamp, then stickers in list order. The
	 * selected sticker's outline comes last. Controls are left out while a finger is down, so they
	 * disappear during gestures.
	 */
	protected void drawContent(Canvas canvas, int mode)
	{
		canvas.save();
		canvas.setDrawFilter(this.drawFilter);
		this.clipToBounds(canvas);
		this.drawBackground(canvas, this.backgroundItem, this.bgColor);
		this.drawItem(canvas, this.primaryItem);
		this.drawItem(canvas, this.stampItem);
		int count = this.items.size();
		for (int i = 0; i < count; i++) {
			ScaledShape s = this.items.get(i);
			this.drawItem(canvas, s);
		}
		if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
			ScaledShape s = this.items.get(this.selectedIndex);
			this.drawOutline(canvas, s);
			if (!this.isTouching) {
				this.drawControls(canvas, s);
			}
		}
		canvas.restore();
	}

	/**
	 * Renders the content area at output resolution. The longer side of the primary item sets the
	 * size, and `savedShape`'s aspect ratio sets the shape. For a 3000x2000 primary and 800x600
	 * content, the output is 3000x2250. For 600x800 content, 3000/0.75 = 4000 exceeds 3000, so the
	 * output becomes 2250x3000. `primaryItem` must be set. Afterwards only the view shape is
	 * restored.
	 */
	public Bitmap renderToBitmap()
	{
		int w = this.primaryItem.width;
		int h = this.primaryItem.height;
		int maxW = w > h ? w : h;
		float outRatio = ((float) this.savedShape.width) / ((float) this.savedShape.height);
		float realW = (float) maxW;
		float realH = realW / outRatio;
		if (realH > ((float) maxW)) {
			realH = (float) maxW;
			realW = outRatio * realH;
		}
		// the view shape is scaled to the output size while rendering and restored afterwards
		ScaledShape backupShape = (ScaledShape) this.shape.copy();
		// The view scale is chosen so the content width fills the output width. The offsets then
		// put the content's center at the output's center.
		float scale = realW / ((float) this.savedShape.width) / this.savedShape.scaleX;
		this.shape.scaleX = scale;
		this.shape.scaleY = scale;
		int outW = (int) realW;
		int outH = (int) realH;
		this.shape.x = (((float) outW) / 2.0f) - (((this.savedShape.x + this.savedShape.centerX) - this.shape.centerX) * scale) - this.shape.centerX;
		this.shape.y = (((float) outH) / 2.0f) - (((this.savedShape.y + this.savedShape.centerY) - this.shape.centerY) * scale) - this.shape.centerY;
		Bitmap bitmap = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.setDrawFilter(this.drawFilter);
		// `bgColor` is always applied here, even when it is 0. `setBackground` resets it to
		// transparent so a background image is not tinted.
		canvas.drawColor(this.bgColor);
		if (this.backgroundItem != null) {
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			if (this.backgroundItem.bitmap != null) {
				BitmapShader shader = new BitmapShader(this.backgroundItem.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				this.paint.setShader(shader);
				canvas.drawRect(0.0f, 0.0f, realW, realH, this.paint);
				// Each source bitmap is recycled right after it is drawn and the item's reference
				// is cleared. After this method only the view shape is restored, so the view
				// skips these items when it draws again.
				this.backgroundItem.bitmap.recycle();
				this.backgroundItem.bitmap = null;
			}
		}
		// Items go through `setItemMatrix` rather than `buildMatrix` so that a bitmap whose pixel
		// size differs from the item's logical size is drawn at the right size.
		if (this.primaryItem != null && this.primaryItem.bitmap != null) {
			this.setItemMatrix(this.matrix2, this.primaryItem, this.primaryItem.bitmap);
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			canvas.drawBitmap(this.primaryItem.bitmap, this.matrix2, this.paint);
			this.primaryItem.bitmap.recycle();
			this.primaryItem.bitmap = null;
		}
		if (this.stampItem != null && this.stampItem.bitmap != null) {
			this.setItemMatrix(this.matrix2, this.stampItem, this.stampItem.bitmap);
			this.paint.reset();
			this.paint.setAntiAlias(true);
			this.paint.setFilterBitmap(true);
			canvas.drawBitmap(this.stampItem.bitmap, this.matrix2, this.paint);
			this.stampItem.bitmap.recycle();
			this.stampItem.bitmap = null;
		}
		int count = this.items.size();
		for (int i = 0; i < count; i++) {
			ScaledShape shape = this.items.get(i);
			if (shape.bitmap != null) {
				this.setItemMatrix(this.matrix2, shape, shape.bitmap);
				this.paint.reset();
				this.paint.setAntiAlias(true);
				this.paint.setFilterBitmap(true);
				canvas.drawBitmap(shape.bitmap, this.matrix2, this.paint);
				shape.bitmap.recycle();
				shape.bitmap = null;
			}
		}
		this.shape.copyFrom(backupShape);
		return bitmap;
	}

	/**
	 * Maps the bitmap so its center lands on the item's view-space center. It is stretched to item
	 * width times item scale times view scale, then rotated about that center. For example, width
	 * 500, item scale 0.8, view scale 2 and a 1000-pixel bitmap give sx = 0.8.
	 */
	protected void setItemMatrix(Matrix matrix, ScaledShape shape, Bitmap bitmap)
	{
		float[] src = new float[] {shape.x + shape.centerX, shape.y + shape.centerY};
		float[] tmp = new float[] {0, 0};
		this.mapShapePoints(tmp, src);
		matrix.reset();
		if (shape.flip == Shape.Flip.VERTICAL) {
			// A flip is applied first in bitmap pixels. Vertical maps y to height minus y and
			// horizontal maps x to width minus x, so the image stays inside its own bounds before
			// the translation.
			matrix.setValues(new float[] {1.0f, 0.0f, 0.0f, 0.0f, -1.0f, (float) bitmap.getHeight(), 0.0f, 0.0f, 1.0f});
		} else if (shape.flip == Shape.Flip.HORIZONTAL) {
			matrix.setValues(new float[] {-1.0f, 0.0f, (float) bitmap.getWidth(), 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f});
		}
		matrix.postTranslate(tmp[0] - (((float) bitmap.getWidth()) / 2.0f), tmp[1] - (((float) bitmap.getHeight()) / 2.0f));
		float sx = (this.shape.scaleX * shape.scaleX * ((float) shape.width)) / ((float) bitmap.getWidth());
		float sy = (this.shape.scaleY * shape.scaleY * ((float) shape.height)) / ((float) bitmap.getHeight());
		matrix.postScale(sx, sy, tmp[0], tmp[1]);
		matrix.postRotate(shape.rotation, tmp[0], tmp[1]);
	}

	/**
	 * Can be zero or negative if `maxCount` is lowered below the current count; both add methods
	 * refuse in that case.
	 */
	public int remainingCount()
	{
		return this.maxCount - this.items.size();
	}

	/**
	 * Sets the sticker cap from the heap limit in MiB: at least 64 gives 36, at least 32 gives 24,
	 * at least 24 gives 16, and less gives 12. A 48 MiB limit therefore allows 24 stickers.
	 */
	public int calcMaxCount()
	{
		int count = 12;
		long maxMemory = Runtime.getRuntime().maxMemory() / 1048576;
		if (maxMemory >= 64) {
			count = 36;
		} else if (maxMemory >= 32) {
			count = 24;
		} else if (maxMemory >= 24) {
			count = 16;
		}
		return count;
	}

	/**
	 * Must be called after the icon resource ids are set and before touches or adds, since most
	 * paths call the provider. Each icon's center is half its bitmap size, which is what the
	 * placement code offsets by.
	 */
	public void initWithProvider(ImageProvider provider)
	{
		this.imageProvider = provider;
		if (this.scaleIconResId != 0) {
			this.scaleIcon = new ScaledShape();
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), this.scaleIconResId);
			this.scaleIcon.bitmap = bmp;
			this.scaleIcon.width = bmp.getWidth();
			this.scaleIcon.height = bmp.getHeight();
			this.scaleIcon.centerX = ((float) this.scaleIcon.width) / 2.0f;
			this.scaleIcon.centerY = ((float) this.scaleIcon.height) / 2.0f;
		}
		if (this.rotateIconResId != 0) {
			this.rotateIcon = new ScaledShape();
			Bitmap bmp2 = BitmapFactory.decodeResource(this.getResources(), this.rotateIconResId);
			this.rotateIcon.bitmap = bmp2;
			this.rotateIcon.width = bmp2.getWidth();
			this.rotateIcon.height = bmp2.getHeight();
			this.rotateIcon.centerX = ((float) this.rotateIcon.width) / 2.0f;
			this.rotateIcon.centerY = ((float) this.rotateIcon.height) / 2.0f;
		}
	}

	/**
	 * Hit-tests a point against the item's shape-space matrix. The nine matrix values, item size
	 * and point go to `ProcessorV2.IsSelectTarget`, whose answer is returned as it is.
	 */
	protected boolean isPointInItem(ScaledShape item, float px, float py)
	{
		boolean ret = false;
		float[] m = new float[9];
		Matrix matrix = new Matrix();
		this.buildShapeMatrix(matrix, item);
		matrix.getValues(m);
		ret = ProcessorV2.IsSelectTarget(m, item.width, item.height, px, py);
		return ret;
	}

	/**
	 * Frees the cache, the stamp bitmap and every sticker bitmap, nulling each reference so the
	 * draw code skips them. The primary and background bitmaps are not touched here.
	 */
	public void releaseBitmaps()
	{
		this.recycleCache();
		Shape shape;
		if (this.stampItem != null) {
			shape = this.stampItem;
			if (shape.bitmap != null) {
				shape.bitmap.recycle();
				shape.bitmap = null;
			}
		}
		int count = this.items.size();
		for (int i = 0; i < count; i++) {
			shape = (Shape) this.items.get(i);
			if (shape.bitmap != null) {
				shape.bitmap.recycle();
				shape.bitmap = null;
			}
		}
	}

	/**
	 * Replaces any fill colour with a background image. The provider is asked for the content's
	 * on-screen size rounded up, so 801 x 0.75 = 600.75 becomes 601. It falls back to the view
	 * size when the content has no size yet.
	 */
	public void setBackground(Object tag, Bitmap presets)
	{
		this.bgColor = Color.TRANSPARENT;
		this.backgroundItem = new ScaledShape();
		if (presets != null) {
			this.backgroundItem.bitmap = presets;
		} else if (this.savedShape.width > 0 && this.savedShape.height > 0) {
			int w = (int) Math.ceil((double) (((float) this.savedShape.width) * this.savedShape.scaleX));
			int h = (int) Math.ceil((double) (((float) this.savedShape.height) * this.savedShape.scaleY));
			this.backgroundItem.bitmap = this.imageProvider.createBackgroundBitmap(tag, w, h);
		} else {
			this.backgroundItem.bitmap = this.imageProvider.createBackgroundBitmap(tag, this.shape.width, this.shape.height);
		}
		this.backgroundItem.tag = tag;
	}

	/**
	 * Dropping the background item is what makes `drawBackground` use the colour.
	 */
	public void setBgColor(int color)
	{
		this.bgColor = color;
		this.backgroundItem = null;
	}

	/**
	 * A second finger starts a two-pointer transform of the target chosen by `editMode`. In mode 8
	 * the hit test uses the midpoint between the fingers; a hit item is moved to the end of
	 * `items`, so it draws on top and its index becomes the last one.
	 */
	@Override
	protected void onDoublePointerDown(MotionEvent event)
	{
		this.isTouching = true;
		this.isTransforming = false;
		int index;
		switch (this.editMode) {
		case 1:
			{
				this.tempShape = this.shape;
				this.adjustShapeBounds(this.tempShape, this.firstPointerX, this.firstPointerY, this.secondPointerX, this.secondPointerY);
				break;
			}
		// The default branch sits between cases, but each case ends with `break`, so its position
		// has no effect.
		default:
			{
				this.tempShape = null;
				break;
			}
		case 4:
			{
				this.tempShape = this.primaryItem;
				this.beginTransform(this.tempShape, this.firstPointerX, this.firstPointerY, this.secondPointerX, this.secondPointerY);
				break;
			}
		case 8:
			{
				index = this.hitTestIndex(this.items, (this.firstPointerX + this.secondPointerX) / 2.0f, (this.firstPointerY + this.secondPointerY) / 2.0f);
				if (index >= 0) {
					this.tempShape = this.items.get(index);
					this.items.remove(index);
					this.items.add(this.tempShape);
					this.selectedIndex = this.items.size() - 1;
					this.beginTransform(this.tempShape, this.firstPointerX, this.firstPointerY, this.secondPointerX, this.secondPointerY);
					this.imageProvider.setSelection(this.selectedIndex);
					this.invalidate();
				} else if (this.selectedIndex >= 0) {
					if (this.selectedIndex >= 0) {
						this.selectedIndex = -1;
						this.imageProvider.setSelection(this.selectedIndex);
						this.invalidate();
					}
					this.tempShape = null;
				}
				break;
			}
		}
	}

	/**
	 * Creates a stamp centered in the view and scaled to fit it on the tighter axis. A 540x540
	 * stamp in a 1080x1920 view gets min(2, 3.56) = 2. The content area is then recomputed from
	 * the stamp.
	 */
	public void addStamp(Object tag, Bitmap presets)
	{
		this.stampItem = new ScaledShape();
		if (presets != null) {
			this.stampItem.bitmap = presets;
		} else {
			this.stampItem.bitmap = this.imageProvider.createStampBitmap(tag, this.shape.width, this.shape.height);
		}
		// The bitmap is read right away, so the preset or provider result must not be null.
		this.stampItem.width = this.stampItem.bitmap.getWidth();
		this.stampItem.height = this.stampItem.bitmap.getHeight();
		this.stampItem.centerX = ((float) this.stampItem.width) / 2.0f;
		this.stampItem.centerY = ((float) this.stampItem.height) / 2.0f;
		this.stampItem.x = ((float) this.shape.width) / 2.0f - this.stampItem.centerX;
		this.stampItem.y = ((float) this.shape.height) / 2.0f - this.stampItem.centerY;
		float scaleX = ((float) this.shape.width) / ((float) this.stampItem.width);
		float scaleY = ((float) this.shape.height) / ((float) this.stampItem.height);
		this.stampItem.scaleX = scaleX > scaleY ? scaleY : scaleX;
		this.stampItem.scaleY = this.stampItem.scaleX;
		this.stampItem.tag = tag;
		this.updateContentBounds();
	}

	/**
	 * Moves use the raw positions of pointers 0 and 1. The shape set at pointer-down decides
	 * whether anything moves.
	 */
	@Override
	protected void onDoublePointerMove(MotionEvent event)
	{
		if (this.isTouching && this.tempShape != null) {
			switch (this.editMode) {
			case 1:
				{
					this.moveShapeBounds(this.tempShape, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					this.invalidate();
					break;
				}
			case 4:
			case 8:
				{
					this.updateTransform(this.tempShape, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					this.invalidate();
					break;
				}
			}
		}
	}

	/**
	 * Assigning a stamp makes it the source of the content area, ahead of the primary item.
	 */
	public void setStamp(ScaledShape stamp)
	{
		this.stampItem = stamp;
		this.updateContentBounds();
	}

	/**
	 * Lifting one of two fingers ends the whole gesture, exactly like lifting the last finger.
	 */
	@Override
	protected void onPointerUp(MotionEvent event)
	{
		this.onActionUp(event);
	}

	/**
	 * Creates the primary image centered on the view shape's center and fitted on the tighter
	 * axis. Its scale limits come from `maxScaleRatio` and `minScaleRatio`. A 2000x1000 bitmap in
	 * a 1000x1000 view gets scale min(0.5, 1) = 0.5, maxScale min(1, 2) = 1 and minScale min(0.15,
	 * 0.3) = 0.15.
	 */
	public void addPrimaryItem(Object tag, Bitmap presets)
	{
		this.primaryItem = new ScaledShape();
		if (presets != null) {
			this.primaryItem.bitmap = presets;
		} else {
			this.primaryItem.bitmap = this.imageProvider.createPrimaryBitmap(tag, this.shape.width, this.shape.height);
		}
		this.primaryItem.width = this.primaryItem.bitmap.getWidth();
		this.primaryItem.height = this.primaryItem.bitmap.getHeight();
		this.primaryItem.centerX = ((float) this.primaryItem.width) / 2.0f;
		this.primaryItem.centerY = ((float) this.primaryItem.height) / 2.0f;
		this.primaryItem.x = this.shape.centerX - this.primaryItem.centerX;
		this.primaryItem.y = this.shape.centerY - this.primaryItem.centerY;
		float scaleX = ((float) this.shape.width) / ((float) this.primaryItem.width);
		float scaleY = ((float) this.shape.height) / ((float) this.primaryItem.height);
		this.primaryItem.scaleX = scaleX > scaleY ? scaleY : scaleX;
		this.primaryItem.scaleY = this.primaryItem.scaleX;
		this.primaryItem.tag = tag;
		this.primaryItem.defaultScale = this.primaryItem.scaleX;
		float maxScaleX = ((float) this.shape.width) * this.maxScaleRatio / ((float) this.primaryItem.width);
		float maxScaleY = ((float) this.shape.height) * this.maxScaleRatio / ((float) this.primaryItem.height);
		this.primaryItem.maxScale = maxScaleX > maxScaleY ? maxScaleY : maxScaleX;
		float minScaleX = ((float) this.shape.width) * this.minScaleRatio / ((float) this.primaryItem.width);
		float minScaleY = ((float) this.shape.height) * this.minScaleRatio / ((float) this.primaryItem.height);
		this.primaryItem.minScale = minScaleX > minScaleY ? minScaleY : minScaleX;
		this.updateContentBounds();
	}

	/**
	 * Content bounds follow this item only while no stamp is set.
	 */
	public void setPrimaryItem(ScaledShape item)
	{
		this.primaryItem = item;
		this.updateContentBounds();
	}

	public void setFitMode(int mode)
	{
		this.fitMode = mode;
	}

	/**
	 * Switching modes clears the selection and resets the view shape's position and scale. It does
	 * not redraw by itself.
	 */
	public void setEditMode(int editMode)
	{
		this.editMode = editMode;
		this.selectedIndex = -1;
		this.imageProvider.setSelection(this.selectedIndex);
		this.shape.x = 0.0f;
		this.shape.y = 0.0f;
		this.shape.scaleX = 1.0f;
		this.shape.scaleY = 1.0f;
	}

	/**
	 * An out-of-range index clears the selection, and any gesture state is dropped. The provider
	 * is not notified; the redraw comes through `refit`.
	 */
	public void selectItem(int index)
	{
		if (index >= 0 && index < this.items.size()) {
			this.selectedIndex = index;
		} else {
			this.selectedIndex = -1;
		}
		this.isTransforming = false;
		this.isTouching = false;
		this.tempShape = null;
		this.refit();
	}

	public void refit()
	{
		this.fitToSize(this.getWidth(), this.getHeight());
	}

	/**
	 * Every call marks the cache dirty and invalidates, so this is also the general redraw path.
	 * In fit mode 1 the current on-screen content size is scaled by the smaller of the two ratios
	 * to fit w by h. For example, 800x600 in 400x400 gives scale 0.5. A second call then measures
	 * 400x300 and gets scale 1, so repeated calls keep the result.
	 */
	protected void fitToSize(int w, int h)
	{
		this.cacheDirty = true;
		this.invalidate();
		if (this.shape != null && this.savedShape != null) {
			switch (this.fitMode) {
			case 1:
				float realW = (this.shape.scaleX * ((float) this.savedShape.width)) * this.savedShape.scaleX;
				float realH = (this.shape.scaleY * ((float) this.savedShape.height)) * this.savedShape.scaleY;
				if (realW > 0.0f && realH > 0.0f) {
					float scaleX = ((float) w) / realW;
					float scaleY = ((float) h) / realH;
					float scale = scaleX < scaleY ? scaleX : scaleY;
					// Centering uses the unscaled view shape size, not the fitted content size.
					this.shape.x = ((float) (w - this.shape.width)) / 2.0f;
					this.shape.y = ((float) (h - this.shape.height)) / 2.0f;
					this.shape.scaleX *= scale;
					this.shape.scaleY = this.shape.scaleX;
				}
				break;
			}
		}
	}

	/**
	 * Sets the content area from the stamp if present, else the primary item, else the view
	 * itself. The area is centered in the view and scaled to fit on the tighter axis. With no
	 * image the identity is used, so the content is exactly the view.
	 */
	public void updateContentBounds()
	{
		if (this.stampItem != null) {
			this.savedShape.width = this.stampItem.width;
			this.savedShape.height = this.stampItem.height;
			this.savedShape.centerX = this.stampItem.centerX;
			this.savedShape.centerY = this.stampItem.centerY;
			this.savedShape.x = ((float) (this.shape.width - this.savedShape.width)) / 2.0f;
			this.savedShape.y = ((float) (this.shape.height - this.savedShape.height)) / 2.0f;
			float scaleX = ((float) this.shape.width) / ((float) this.savedShape.width);
			float scaleY = ((float) this.shape.height) / ((float) this.savedShape.height);
			this.savedShape.scaleX = scaleX > scaleY ? scaleY : scaleX;
			this.savedShape.scaleY = this.savedShape.scaleX;
		} else if (this.primaryItem != null) {
			this.savedShape.width = this.primaryItem.width;
			this.savedShape.height = this.primaryItem.height;
			this.savedShape.centerX = this.primaryItem.centerX;
			this.savedShape.centerY = this.primaryItem.centerY;
			this.savedShape.x = ((float) (this.shape.width - this.savedShape.width)) / 2.0f;
			this.savedShape.y = ((float) (this.shape.height - this.savedShape.height)) / 2.0f;
			float scaleX = ((float) this.shape.width) / ((float) this.savedShape.width);
			float scaleY = ((float) this.shape.height) / ((float) this.savedShape.height);
			this.savedShape.scaleX = scaleX > scaleY ? scaleY : scaleX;
			this.savedShape.scaleY = this.savedShape.scaleX;
		} else {
			this.savedShape.width = this.shape.width;
			this.savedShape.height = this.shape.height;
			this.savedShape.centerX = this.shape.centerX;
			this.savedShape.centerY = this.shape.centerY;
			this.savedShape.x = 0.0f;
			this.savedShape.y = 0.0f;
			this.savedShape.scaleX = 1.0f;
			this.savedShape.scaleY = 1.0f;
		}
	}

	/**
	 * Starts a single-finger gesture. In mode 8 the scale icon is checked first, then the rotate
	 * icon, then the stickers, so an icon lying over another sticker wins. The icon checks rely on
	 * positions saved by the last `drawControls`.
	 */
	@Override
	protected void onActionDown(MotionEvent event)
	{
		this.isTouching = true;
		int index;
		switch (this.editMode) {
		case 1:
			this.tempShape = this.shape;
			this.saveStartCenter(this.tempShape, this.downX, this.downY);
			break;
		default:
			this.tempShape = null;
			break;
		case 4:
			this.tempShape = this.primaryItem;
			this.saveStartCenter(this.tempShape, this.downX, this.downY);
			break;
		case 8:
			if (this.selectedIndex >= 0 && this.scaleIcon != null && this.isPointInItem(this.scaleIcon, this.downX, this.downY)) {
				this.tempShape = this.items.get(this.selectedIndex);
				this.isTransforming = true;
				this.dragKind = 1;
				// The item's center is taken into view space once and kept as the fixed pivot for
				// every move of this drag.
				float[] src = new float[] { this.tempShape.x + this.tempShape.centerX, this.tempShape.y + this.tempShape.centerY };
				float[] dest = new float[2];
				this.mapShapePoints(dest, src);
				this.dragStartX = dest[0];
				this.dragStartY = dest[1];
				this.beginRotate(this.tempShape, this.dragStartX, this.dragStartY, this.downX, this.downY);
				break;
			}
			if (this.selectedIndex >= 0 && this.rotateIcon != null && this.isPointInItem(this.rotateIcon, this.downX, this.downY)) {
				this.tempShape = this.items.get(this.selectedIndex);
				this.isTransforming = true;
				this.dragKind = 2;
				this.updateInverseMatrix(this.tempShape, this.downX, this.downY);
				break;
			}
			index = this.hitTestIndex(this.items, this.downX, this.downY);
			if (index >= 0) {
				this.tempShape = this.items.get(index);
				// Moving the hit item to the end brings it to the top of the draw order and makes
				// the new selection index the last one.
				this.items.remove(index);
				this.items.add(this.tempShape);
				this.selectedIndex = this.items.size() - 1;
				this.isTransforming = false;
				this.saveStartCenter(this.tempShape, this.downX, this.downY);
				this.imageProvider.setSelection(this.selectedIndex);
				this.invalidate();
			} else {
				if (this.selectedIndex >= 0) {
					this.selectedIndex = -1;
					this.imageProvider.setSelection(this.selectedIndex);
					this.invalidate();
				}
				this.isTransforming = false;
				this.tempShape = null;
			}
			break;
		}
	}

	/**
	 * In mode 8, dragKind 1 routes to `updateRotationAndScale` around the saved pivot and dragKind
	 * 2 routes to `resizeToTouch`. A drag that did not start on an icon translates the item.
	 */
	@Override
	protected void onActionMove(MotionEvent event)
	{
		if (this.isTouching && this.tempShape != null) {
			switch (this.editMode) {
			case 1:
				this.moveShapeTo(this.tempShape, event.getX(), event.getY());
				this.invalidate();
				break;
			case 4:
				this.updateTranslate(this.tempShape, event.getX(), event.getY());
				this.invalidate();
				break;
			case 8:
				if (this.isTransforming) {
					if (this.dragKind == 1) {
						this.updateRotationAndScale(this.tempShape, this.dragStartX, this.dragStartY, event.getX(), event.getY());
					} else if (this.dragKind == 2) {
						this.resizeToTouch(this.tempShape, event.getX(), event.getY());
					}
				} else {
					this.updateTranslate(this.tempShape, event.getX(), event.getY());
				}
				this.invalidate();
				break;
			}
		}
	}

	/**
	 * In mode 4, releasing the primary item pulls its center back inside the content bounds. Those
	 * bounds widen by the amount its half-size exceeds `boundsRatio` times the content's longer
	 * side. For 800x600 content at scale 1, the limit is 200. A primary with center 1000 at scale
	 * 0.5 has half-width 500, so the bounds become -300..1100. A center at 1200 is then moved to x
	 * = 1100 - 1000 = 100.
	 */
	@Override
	protected void onActionUp(MotionEvent event)
	{
		if (this.isTouching && this.editMode == 4 && (this.primaryItem != null && this.primaryItem == this.tempShape)) {
			float maxWidth;
			if (this.savedShape.width > this.savedShape.height) {
				maxWidth = ((float) this.savedShape.width) * this.boundsRatio * this.savedShape.scaleX;
			} else {
				maxWidth = ((float) this.savedShape.height) * this.boundsRatio * this.savedShape.scaleY;
			}
			float left = this.savedShape.x + this.savedShape.centerX - this.savedShape.scaleX * this.savedShape.centerX;
			float top = this.savedShape.y + this.savedShape.centerY - this.savedShape.scaleY * this.savedShape.centerY;
			float right = this.savedShape.x + this.savedShape.centerX + this.savedShape.scaleX * this.savedShape.centerX;
			float btm = this.savedShape.y + this.savedShape.centerY + this.savedShape.scaleY * this.savedShape.centerY;
			float halfPriW = this.primaryItem.scaleX * this.primaryItem.centerX;
			float halfPriH = this.primaryItem.scaleY * this.primaryItem.centerY;
			if (halfPriW > maxWidth) {
				left -= halfPriW - maxWidth;
				right += halfPriW - maxWidth;
			}
			if (halfPriH > maxWidth) {
				top -= halfPriH - maxWidth;
				btm += halfPriH - maxWidth;
			}
			float cx = this.primaryItem.x + this.primaryItem.centerX;
			float cy = this.primaryItem.y + this.primaryItem.centerY;
			if (cx < left) {
				this.primaryItem.x = left - this.primaryItem.centerX;
			} else if (cx > right) {
				this.primaryItem.x = right - this.primaryItem.centerX;
			}
			if (cy < top) {
				this.primaryItem.y = top - this.primaryItem.centerY;
			} else if (cy > btm) {
				this.primaryItem.y = btm - this.primaryItem.centerY;
			}
		}
		this.tempShape = null;
		this.isTransforming = false;
		this.isTouching = false;
		// Clearing `isTouching` before `refit` means the cached redraw brings the controls back.
		this.refit();
	}

	/**
	 * While a finger is down, the content is redrawn straight to the screen each frame. Otherwise
	 * the cache, sized to the view shape, is re-rendered only when `cacheDirty` is set and then
	 * simply blitted.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if (this.isReady && this.savedShape.width > 0 && this.savedShape.height > 0) {
			if (this.isTouching) {
				this.drawContent(canvas, this.editMode);
			} else {
				if (this.cacheBitmap == null && this.shape.width > 0 && this.shape.height > 0) {
					this.cacheBitmap = Bitmap.createBitmap(this.shape.width, this.shape.height, Bitmap.Config.ARGB_8888);
				}
				if (this.cacheBitmap != null) {
					if (this.cacheDirty) {
						Canvas cacheCanvas = new Canvas(this.cacheBitmap);
						// The cache is cleared to transparent first, because the content may not
						// cover the whole bitmap.
						cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
						this.drawContent(cacheCanvas, this.editMode);
						this.cacheDirty = false;
					}
					canvas.save();
					this.paint.reset();
					canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, this.paint);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * The desired size starts at zero and each parent spec is resolved through
	 * `SimpleHorizontalListView.resolveMeasureSpec`. `fitToSize` then runs on every measure pass,
	 * which also marks the cache dirty.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int maxW = 0;
		int maxH = 0;
		maxW = SimpleHorizontalListView.resolveMeasureSpec(maxW, widthMeasureSpec);
		maxH = SimpleHorizontalListView.resolveMeasureSpec(maxH, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(maxW);
		int height = View.MeasureSpec.getSize(maxH);
		this.setMeasuredDimension(width, height);
		this.fitToSize(width, height);
	}

	/**
	 * Supplies bitmaps on demand: each create method gets the caller's tag and the view size as a
	 * hint. `setSelection` receives the selected sticker index, or -1 when nothing is selected.
	 */
	public interface ImageProvider
	{
		public Bitmap createPrimaryBitmap(Object tag, int viewWidth, int viewHeight);

		public Bitmap createBackgroundBitmap(Object tag, int viewWidth, int viewHeight);

		public Bitmap createStampBitmap(Object tag, int viewWidth, int viewHeight);

		public Bitmap createStickerBitmap(Object tag, int viewWidth, int viewHeight);

		public void setSelection(int index);
	}
}

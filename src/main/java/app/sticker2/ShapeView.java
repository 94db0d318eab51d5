/*
 * Base view for dragging, scaling and rotating child shapes under a view-level transform. The
 * field shape is that transform: mapShapePoints maps shape space to view space by scaling about
 * its centre and offsetting by x and y, and mapViewToShapePoints reverses this.
 * updateInverseMatrix records the start values of a gesture (inverse matrix, touch offsets, start
 * scale), and the move helpers then place the target shape from later touch points. buildMatrix
 * composes flip, translate, combined scale and rotation for drawing; buildShapeMatrix does the
 * same without the view's scale.
 */
package app.sticker2;

import android.content.Context;
import android.graphics.Matrix;

import cn.garmevio.display.BaseViewV3;
import cn.garmevio.graphics.ScaledShape;
import cn.garmevio.graphics.Shape;

public abstract class ShapeView extends BaseViewV3 {

	/**
	 * View-level transform; its scale multiplies into each child shape's scale in buildMatrix.
	 */
	public ScaledShape shape;
	public ScaledShape savedShape;
	protected ScaledShape tempShape;
	
	public ShapeView(Context context, int w, int h)
	{
		super(context);
		
		initShape(w, h);
	}
	
	/**
	 * Prepares a drag. It builds the child's view matrix, maps the child's top-right point (width,
	 * 0) to view space, and stores that point's offset from zeroX and zeroY as touchCenterX and
	 * touchCenterY. It also keeps the inverse matrix, post-scaled by the child's own scale, and
	 * the starting scale. Each call overwrites the inherited point, mappedPoint, matrix, touch
	 * centre and start scale fields.
	 */
	protected void updateInverseMatrix(ScaledShape shape, float zeroX, float zeroY)
	{
		//构造shape中相应位置相同的矩阵
		Matrix matrix = new Matrix();
		float[] pt = new float[]{shape.x + shape.centerX, shape.y + shape.centerY};
		float[] viewPt = new float[2];
		mapShapePoints(viewPt, pt);
		matrix.postTranslate(viewPt[0] - shape.centerX, viewPt[1] - shape.centerY);
		matrix.postScale(shape.scaleX * this.shape.scaleX, shape.scaleY * this.shape.scaleY, viewPt[0], viewPt[1]);
		matrix.postRotate(shape.rotation, viewPt[0], viewPt[1]);
		
		//获取右侧点应该放的位置
		this.point[0] = shape.width;
		this.point[1] = 0;
		matrix.mapPoints(this.mappedPoint, this.point);
		
		//保存矩阵和右侧点偏移量
		touchCenterX = mappedPoint[0] - zeroX;
		touchCenterY = mappedPoint[1] - zeroY;
		
		if(this.matrix == null) this.matrix = new Matrix();
		this.matrix.reset();
		
		// invert writes the inverse into this.matrix; if the matrix cannot be inverted, for
		// example because a scale is zero, it returns false and this.matrix keeps the identity
		// from the reset.
		matrix.invert(this.matrix);
		this.matrix.postScale(shape.scaleX, shape.scaleY, shape.centerX, shape.centerY);
		
		//保存原图片的缩放比例
		startScaleX = shape.scaleX;
		startScaleY = shape.scaleY;
	}
	
	protected void adjustShapeBounds(ScaledShape shape, float x1, float y1, float x2, float y2)
	{
		// Passes the midpoint of the two touch points to saveStartCenter and all four coordinates
		// to saveStartScale.
		saveStartCenter(shape, (x1 + x2) / 2, (y1 + y2) / 2);
		saveStartScale(shape, x1, y1, x2, y2);
	}
	
	protected void moveShapeTo(ScaledShape shape, float xPos, float yPos)
	{
		// Keeps the grab offset: the new position is the touch point minus the stored touch offset
		// plus the start position. For example, touchCenterX 50, startShapeX 200 and a touch at 80
		// give x 230.
		shape.x = xPos - touchCenterX + startShapeX;
		shape.y = yPos - touchCenterY + startShapeY;
	}
	
	protected void moveShapeBounds(ScaledShape shape, float x1, float y1, float x2, float y2)
	{
		// Moves to the pinch midpoint first, then updates the scale from the same points.
		moveShapeTo(shape, (x1 + x2) / 2, (y1 + y2) / 2);
		updateScale(shape, x1, y1, x2, y2);
	}
	
	@Override
	protected void buildMatrix(Matrix matrix, ScaledShape shape)
	{
		float[] pt = new float[]{shape.x + shape.centerX, shape.y + shape.centerY};
		float[] viewPt = new float[2];
		mapShapePoints(viewPt, pt);
		matrix.reset();
		
		// The flip matrices mirror within the shape's own box: vertical maps y to height - y and
		// horizontal maps x to width - x, before any translation.
		if(shape.flip == Shape.Flip.VERTICAL) matrix.setValues(new float[]{1, 0, 0, 0, -1, shape.height, 0, 0, 1});
		else if(shape.flip == Shape.Flip.HORIZONTAL) matrix.setValues(new float[]{-1, 0, shape.width, 0, 1, 0, 0, 0, 1});
		// Post-operations apply in order: translate so the shape's centre lands on its view point,
		// then scale and rotate about that point.
		matrix.postTranslate(viewPt[0] - shape.centerX, viewPt[1] - shape.centerY);
		matrix.postScale(shape.scaleX * this.shape.scaleX, shape.scaleY * this.shape.scaleY, viewPt[0], viewPt[1]);
		matrix.postRotate(shape.rotation, viewPt[0], viewPt[1]);
	}
	
	@Override
	protected void updateTranslate(ScaledShape shape, float x, float y)
	{
		//获取触点相对于原触点的偏移量，除以缩放比
		final float xPos = (x - touchCenterX) / this.shape.scaleX + startShapeX;
    	final float yPos = (y - touchCenterY) / this.shape.scaleY + startShapeY;
		shape.x = xPos;
		shape.y = yPos;
	}
	
	//把view中的点转换成目标图像中的点
	protected void mapViewToShapePoints(float[] dst, float[] src)
	{
		// Rounds the length down to an even count, so an odd trailing value is ignored; dst must
		// be at least that long.
		int count = (src.length / 2) * 2;
	    for (int i = 0; i < count; i += 2) {
	        float x = src[i];
	        float y = src[i + 1];
	        // Reverses mapShapePoints: removes the offset and centre, divides by the scale, then
	        // adds the centre back; a view scale of zero gives an infinite or NaN result.
	        dst[i] = (x - this.shape.x - this.shape.centerX) / this.shape.scaleX + this.shape.centerX;
	        dst[i + 1] = (y - this.shape.y - this.shape.centerY) / this.shape.scaleY + this.shape.centerY;
	    }
	}
	
	protected void buildShapeMatrix(Matrix matrix, ScaledShape shape)
	{

		float[] pt = new float[]{shape.x + shape.centerX, shape.y + shape.centerY};
		float[] viewPt = new float[2];
		mapShapePoints(viewPt, pt);
		matrix.reset();
		
		if(shape.flip == Shape.Flip.VERTICAL) matrix.setValues(new float[]{1, 0, 0, 0, -1, shape.height, 0, 0, 1});
		else if(shape.flip == Shape.Flip.HORIZONTAL) matrix.setValues(new float[]{-1, 0, shape.width, 0, 1, 0, 0, 0, 1});
		matrix.postTranslate(viewPt[0] - shape.centerX, viewPt[1] - shape.centerY);
		// Only the child's own scale is applied here, while buildMatrix also multiplies by the
		// view scale; the translate still goes through mapShapePoints.
		matrix.postScale(shape.scaleX, shape.scaleY, viewPt[0], viewPt[1]);
		matrix.postRotate(shape.rotation, viewPt[0], viewPt[1]);
	}
	
	protected void mapShapePoints(float[] dst, float[] src)
	{
		int count = (src.length / 2) * 2;
	    for (int i = 0; i < count; i += 2) {
	        float x = src[i];
	        float y = src[i + 1];
	        // For example, with centerX 100, scaleX 2 and x 10, a point at 150 maps to
	        // (150-100)*2+10+100 = 210.
	        dst[i] = (x - this.shape.centerX) * this.shape.scaleX + this.shape.x + this.shape.centerX;
	        dst[i + 1] = (y - this.shape.centerY) * this.shape.scaleY + this.shape.y + this.shape.centerY;
	    }
	}
	
	/**
	 * Creates the view shape w by h with its centre at half size, gives savedShape the same size
	 * and centre, and clears tempShape. It is called from the constructor, so an override runs
	 * before the subclass's own fields are initialised.
	 */
	protected void initShape(int w, int h)
	{
		shape = new ScaledShape();
		shape.width = w;
		shape.height = h;
		// Dividing by 2f keeps the half pixel for odd sizes; for example, w 101 gives 50.5.
		shape.centerX = w / 2f;
		shape.centerY = h / 2f;
		
		savedShape = new ScaledShape();
		savedShape.width = shape.width;
		savedShape.height = shape.height;
		savedShape.centerX = shape.centerX;
		savedShape.centerY = shape.centerY;
		
		tempShape = null;
	}
}

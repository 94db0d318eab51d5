/*
 * Image-editing overlay view whose behaviour depends on mode2. In mode 1 a one-finger drag marks a
 * stroke between two points held inside the shown image: two circles joined by a dashed line, plus
 * a cache bitmap of the image around the start point that is sent to the ShapeListener. On release
 * the stroke is converted to image coordinates and reported. In mode 4 a circular ShapeTransform
 * with left, right and rotate handles can be moved, rotated and scaled, and its geometry is
 * reported when the gesture ends. Two-finger gestures zoom currentState in every mode, and mode-4
 * drawing needs setMode(4) to have created the shape and handles first.
 */
package cn.garmevio.view.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.elnenor.zaldeZo.R;

import cn.garmevio.imagecore.ProcessorV2;
import app.view.transform.TransformableImageView;
import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

/**
 * Extends RectSelectView and shares its fields: paint, tempState, imageState, baseState,
 * canvasOffsetX/Y and the listener. Every listener call casts selectListener to ShapeListener, so
 * any listener set on this view must implement that interface.
 */
public class BeautyShapeView extends RectSelectView {
    /**
     * Drawable ids decoded into the handle bitmaps by initOverlays; changing them after mode 4 has
     * first been set has no effect, because the bitmaps are only decoded once.
     */
    public int pathIconRes;
    public int rotateIconRes;
    /**
     * lineColor and strokeWidth are shared by the stroke circles, the dashed line, the radius
     * preview and the rotate ring.
     */
    public int lineColor;
    public int strokeWidth;
    /**
     * Turns on antialiasing and bitmap filtering for the cache canvas, which is built fresh on
     * every drawCache call.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 触摸按下圆心位置
     */
    protected float downX, downY;
    /**
     * 移动最终位置
     */
    protected float lastX, lastY;
    /**
     * 初始、最终的圆半径
     */
    protected float baseRadius, radius;
    /**
     * Wall-clock time in milliseconds until which the radius preview circle stays visible;
     * showCircleSize sets it 500 ms ahead.
     */
    protected long radiusShowUntil;
    /**
     * Stored as a whole number, so initOverlays makes the shape diameter exactly 2 * baseSize and
     * its pivot exactly baseSize; onTouchMove relies on this by subtracting baseSize as the pivot.
     */
    protected float baseSize;
    /**
     * Created only in initOverlays, so it stays null until mode 4 has been set once; mode-4
     * drawing and rotatePoints dereference it without a null check.
     */
    protected ShapeTransform shape;
    /**
     * Handle states whose matrices are rebuilt by layoutOverlays on every mode-4 draw, and which
     * getImageState hit-tests in the order left, right, rotate.
     */
    protected TransformableImageView.ImageState leftHandle, rightHandle;
    protected TransformableImageView.ImageState rotateHandle;
    /**
     * Snapshot at the start of a rotate-handle drag. Later rotation and scale are computed
     * relative to these values, not added up step by step.
     */
    protected float startRotation, startDistance, startScaleX, startScaleY;

    private int handleRadius;//缓存图的半边长
    /**
     * Touch point and shape position captured when a shape drag starts; moveShape adds the
     * finger's movement, in bitmap space, to the captured position.
     */
    protected float anchorTouchX, anchorTouchY;
    protected float anchorShapeX, anchorShapeY;
    /**
     * Screen position of the shape centre, used as the fixed pivot for the whole rotate-handle
     * drag.
     */
    private float pivotX2, pivotY2;
    /**
     * Starts at 1 and changes only through setMode; getMode returns it in place of the superclass
     * mode.
     */
    private int mode2 = 1;
    /**
     * Ensures the shape and the handle bitmaps are created once, on the first switch to mode 4.
     */
    private boolean firstSetup = true;
    /**
     * Set by onTouchUp and cleared by onTouchDown. In mode 1, onTouchEnd reports a stroke only if
     * a single-finger press started after the last two-finger press.
     */
    private boolean touched = false;
    private int padding;
    private int cornerRadius;
    /**
     * Position passed with the cache bitmap to onCacheUpdated. checkCorner changes it, and each
     * place that sends a null cache resets it to 0,0.
     */
    private int offsetX2 = 0, offsetY2 = 0;
    /**
     * Allocated once at 2 * handleRadius square and reused for every drag; each drawCache clears
     * it before drawing.
     */
    private Bitmap cacheBitmap;
    /**
     * True only between a mode-1 press and its end. While true, onDraw draws the stroke and
     * rebuilds the cache on every frame.
     */
    private boolean dragging = false;
    private Path path;

    public BeautyShapeView(Context context) {
        super(context);
    }

    /**
     * Draws a white rounded rectangle inset by padding, then draws the image over it with SRC_IN
     * so image pixels show only inside that rectangle. The stroke handles are drawn the same way,
     * so they are clipped to it too. The finished bitmap goes to the listener, and the canvas is
     * detached so the bitmap is not held by it.
     */
    private void drawCache(){
        int len = handleRadius*2;
        if(cacheBitmap == null){
            // Created once; later size changes to handleRadius do not resize it.
            cacheBitmap = Bitmap.createBitmap(len,len, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(cacheBitmap);
        canvas.setDrawFilter(drawFilter);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.paint.reset();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0xFFFFFFFF);
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        // With len 200 and padding 20 the opaque area is 20..180 on both axes, so everything drawn
        // later with SRC_IN is clipped to it.
        RectF rect = new RectF(padding, padding, len - padding, len - padding);
        canvas.drawRoundRect(rect, cornerRadius << 1, cornerRadius << 1, this.paint);
        canvas.save();
        canvas.translate(canvasOffsetX, canvasOffsetY);
        canvas.concat(baseState.matrix);
        this.paint.reset();
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        Matrix matrix = new Matrix();
        float[] pos = new float[4];
        // Maps the cache centre and the press point back through the base matrix, then shifts a
        // copy of the image matrix by their difference. This moves the content under the press
        // point toward the cache centre.
        pos[0] = len/2;
        pos[1] = len/2;
        pos[2] = downX;
        pos[3] = downY;
        float[] src = new float[4];
        invertMapPoints(src, pos, new Matrix[]{baseState.matrix});
        matrix.set(imageState.matrix);
        float x = src[0] - src[2];
        float y = src[1] - src[3];
        matrix.postTranslate(x,y);
        canvas.drawBitmap(imageState.bitmap, matrix, this.paint);
        canvas.restore();

        canvas.save();
        matrix.reset();
        float[] cPos = new float[4];
        cPos[0] = downX;
        cPos[1] = downY;
        cPos[2] = lastX;
        cPos[3] = lastY;
        float[] cSrc = new float[4];
        // Shifts both stroke ends so the start lands at the cache centre: with len 200, start
        // (500,300) and end (560,340), the translation is (-400,-200), giving (100,100) and
        // (160,140).
        matrix.postTranslate(len/2 - cPos[0], len/2 - cPos[1]);
        matrix.mapPoints(cSrc, cPos);
        drawSlimHandles(canvas, lineColor, cSrc[0], cSrc[1], cSrc[2], cSrc[3], this.radius, true);
        canvas.restore();

        if(this.selectListener != null){
            ((ShapeListener)this.selectListener).onCacheUpdated(cacheBitmap,offsetX2,offsetY2);
        }
        canvas.setBitmap(null);
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        this.pathIconRes = R.drawable.beauty_slim_view_path_out;
        this.rotateIconRes = R.drawable.beauty_slim_view_rotate_out;
        this.baseSize = (int) (ScreenUtils.screenWidth * 0.15f);
        // radius is the value that showCircleSize and setManualCircleSize scale; baseRadius stays
        // fixed as their reference.
        this.radius = this.baseRadius = ScreenUtils.scale(48);

        handleRadius = (int) (ScreenUtils.screenWidth * 0.145f);
        padding = ScreenUtils.scale(10);
        cornerRadius = ScreenUtils.scale(5);
        path = new Path();
        this.strokeWidth = ScreenUtils.scale(2);
        this.lineColor = 0xFFFFFFFF;
    }

    @Override
    public float getImgHeight() {
        return this.getCurImgShowRect().height();
    }


    @Override
    public void setMode(int mode) {
        this.resetState();
        this.mode2 = mode;
        dragging = false;
        this.currentState = tempState;
        switch (mode) {
            case 1: {
                RectF rect = getOrgImgShowRect();
                fitState(imageState, rect.width(), rect.height(), 258);
            }
            break;
            case 4: {
                if (this.firstSetup) {
                    this.firstSetup = false;
                    initOverlays();
                }
                RectF rect = getOrgImgShowRect();
                fitState(imageState, rect.width(), rect.height(), 258);
            }
            break;
        }
        this.invalidate();
    }

    @Override
    protected void onTouchDown(MotionEvent event) {
        this.touched = false;
        stopAnim();
        switch (this.mode2) {
            case 1:
                if (this.selectListener != null) {
                    offsetX2 = 0;
                    offsetY2 = 0;
                    ((ShapeListener) this.selectListener).onCacheUpdated(null, offsetX2, offsetY2);
                }
                this.currentState = imageState;
                break;
            case 2:
                this.currentState = imageState;
                break;
            case 4:
                this.currentState = imageState;
                break;
        }
        // Records the starting pointer positions that later calls to transformMatrix scale and
        // translate from.
        this.beginRotateZoom(this.currentState, this.firstX, this.firstY, this.secondX, this.secondY);
        dragging = false;
        if (this.selectListener != null)
            ((ShapeListener) this.selectListener).onModeEvent(this.mode2, event.getPointerCount());
        this.invalidate();
    }

    @Override
    protected void onMultiTouchMove(MotionEvent event) {
        transformMatrix(this.currentState, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        this.invalidate();
    }

    @Override
    protected void onTouchCancel(MotionEvent event) {
        switch (this.mode2) {
            case 1:
                super.onTouchCancel(event);
                break;
            case 2:
                super.onTouchCancel(event);
                break;
        }
        if (this.selectListener != null)
            ((ShapeListener) this.selectListener).onActionStat(this.mode2, event.getPointerCount());
    }

    @Override
    protected void onTouchUp(MotionEvent event) {
        this.touched = true;
        stopAnim();
        this.currentState = getImageState(super.downX, super.downY);
        switch (this.mode2) {
            case 1:
                // The press is clamped to the shown image so both stroke ends stay on the picture.
                // A press left of the image becomes its left edge.
                float[] p = {super.downX, super.downY};
                this.clampToImage(p, 0, 0);
                downX = p[0];
                downY = p[1];
                lastX = downX;
                lastY = downY;
                dragging = true;
                break;
            case 2:
                super.onTouchUp(event);
                break;
            case 4:
                // Records the drag anchor whenever the shape is the target.
                final boolean shapeSelected = (this.currentState == this.shape || this.currentState == this.imageState);
                if (shapeSelected) {
                    this.recordAnchor(this.shape, super.downX, super.downY);
                }
                if (this.currentState == this.rotateHandle) {
                    // The rotate drag pivots on the shape centre in screen coordinates. It saves
                    // the starting angle and distance from there to the finger.
                    PointF cP = this.getShapeCenter();
                    logicPointToScreen(cP, cP);
                    pivotX2 = cP.x;
                    pivotY2 = cP.y;
                    this.beginTransform(this.shape, pivotX2, pivotY2, super.downX, super.downY);
                }
                break;
        }

        if (this.selectListener != null)
            ((ShapeListener) this.selectListener).onModeEvent(this.mode2, event.getPointerCount());
        // Called for every mode after the mode-specific setup, so the superclass can track
        // translation of whatever currentState was chosen.
        this.beginTranslate(this.currentState, super.downX, super.downY);
        this.invalidate();
    }

    @Override
    protected void onTouchMove(MotionEvent event) {

        switch (this.mode2) {
            case 1:
                // Keeps the image itself still while the stroke end follows the finger.
                this.currentState = tempState;
                float[] p = {event.getX(), event.getY()};
                this.clampToImage(p, 0, 0);
                lastX = p[0];
                lastY = p[1];
                // Uses the raw finger position, not the clamped one, to decide where the cache is
                // reported.
                checkCorner(event.getX(), event.getY());
                break;
            case 2:
                super.onTouchMove(event);
                break;
            case 4:
                if (this.currentState == this.shape) {
                    // After moving, the centre is clamped to the shown image and converted back to
                    // bitmap space. A drag past an image edge leaves the shape centred on that
                    // edge.
                    this.moveShape(this.shape, event.getX(), event.getY());

                    PointF c = this.getShapeCenter();
                    logicPointToScreen(c, c);

                    float[] to = {c.x, c.y};
                    this.clampToImage(to, 0, 0);
                    c.set(to[0], to[1]);

                    screenPointToLogic(c, c);
                    transformPoint(c, c, new Matrix[]{this.baseState.matrix, imageState.matrix});

                    // baseSize equals the shape pivot here, so this turns the clamped centre back
                    // into the top-left position.
                    this.shape.posX = c.x - this.baseSize;
                    this.shape.posY = c.y - this.baseSize;
                }
                if (this.currentState == this.rotateHandle) {
                    // Rotation and scale both follow the finger relative to the pivot recorded in
                    // onTouchUp.
                    this.updateTransform(this.shape, pivotX2, pivotY2, event.getX(), event.getY());
                }
                break;
        }
        this.invalidate();
    }

    @Override
    protected void onTouchEnd(MotionEvent event) {
        switch (this.mode2) {
            case 1:
                this.currentState = tempState;
                dragging = false;
                if (this.selectListener != null) {
                    // A stroke is reported only when a single-finger press started it. Its radius
                    // is normalized by the shown width, so a radius of 144 on a 1080-wide image
                    // gives about 0.133.
                    if (touched) {
                        RectF rect = getCurImgShowRect();
                        PointF start = new PointF(downX, downY);
                        PointF end = new PointF(lastX, lastY);
                        viewToImage(start, start);
                        viewToImage(end, end);
                        ((ShapeListener) this.selectListener).onSlimStroke(start.x, start.y, end.x, end.y, radius / rect.width());
                    }
                    offsetX2 = 0;
                    offsetY2 = 0;
                    ((ShapeListener) this.selectListener).onCacheUpdated(null, 0, 0);
                }
                break;
            case 2:
                super.onTouchEnd(event);
                break;
            case 4: {
                RectF rect = getCurImgShowRect();
                TransformableImageView.ImageState state = this.currentState;
                // For a handle, sends the shape centre and a point half the scaled radius out
                // along the rotated x axis, both in image coordinates, plus the scaled radius over
                // the shown width. The left handle uses the negative direction.
                if (state == this.leftHandle && this.selectListener != null && this.shape != null) {
                    float[] dst = new float[4];
                    float[] src = {0, 0, -(this.shape.pivotX * this.shape.scaleX) / 2.0f, 0};
                    this.rotatePoints(dst, src);
                    PointF center = this.getShapeCenter();
                    dst[0] = center.x;
                    dst[1] = center.y;
                    // The two points are mapped to the screen first and then into image pixels, so
                    // the result is independent of the current zoom.
                    logicPointsToScreen(dst, dst);
                    screenToImagePoints(src, dst);
                    ((ShapeListener) this.selectListener).onOverlayTransform(src[0], src[1], src[2], src[3], this.shape.pivotX * this.shape.scaleX / rect.width());
                } else if (state == this.rightHandle && this.selectListener != null && this.shape != null) {
                    float[] dst = new float[4];
                    float[] src = {0, 0, this.shape.pivotX * this.shape.scaleX / 2.0f, 0};
                    this.rotatePoints(dst, src);
                    PointF center = this.getShapeCenter();
                    dst[0] = center.x;
                    dst[1] = center.y;
                    logicPointsToScreen(dst, dst);
                    screenToImagePoints(src, dst);
                    ((ShapeListener) this.selectListener).onOverlayTransform(src[0], src[1], src[2], src[3], this.shape.pivotX * this.shape.scaleX / rect.width());
                } else if (state == this.rotateHandle || state == this.shape) {
                    if (this.selectListener != null && this.shape != null) {
                        ((ShapeListener) this.selectListener).onScaleChanged(this.shape.imageWidth * this.shape.scaleX / rect.width());
                    }
                }
                // Commits the state once a mode-4 gesture has ended.
                commitState();
            }
            break;
        }
        if (this.selectListener != null)
            ((ShapeListener) this.selectListener).onActionStat(this.mode2, event.getPointerCount());
        this.beginTranslate(this.currentState, super.upX, super.upY);
        this.invalidate();
    }

    protected void checkCorner(float x, float y) {
        // When the finger enters the top-left square of size 2 * handleRadius, the cache moves to
        // the right edge. In the top-right square it moves back to 0,0. Anywhere else the last
        // offset is kept.
        int len = handleRadius << 1;
        if (x < len && y < len) {//左上角
            offsetX2 = getWidth() - len;
            offsetY2 = 0;
        } else if (x > getWidth() - len && y < len) {//右上角
            offsetX2 = 0;
            offsetY2 = 0;
        }
    }

    protected void layoutOverlays() {
        // Puts each side handle just outside the ring, at the scaled radius plus half the icon
        // width, along the shape's rotated x axis. The rotate handle goes along the rotated y
        // axis. For example, with pivotX 160, scale 1 and a 60-px icon, the side handles sit 190
        // px from the centre.
        float wL = this.leftHandle.bitmap.getWidth() / 2.0f;
        float hL = this.leftHandle.bitmap.getHeight() / 2.0f;
        float wR = this.rightHandle.bitmap.getWidth() / 2.0f;
        float hR = this.rightHandle.bitmap.getHeight() / 2.0f;
        float wRo = this.rotateHandle.bitmap.getWidth() / 2.0f;
        float hRo = this.rotateHandle.bitmap.getHeight() / 2.0f;
        float width = this.shape.pivotX * this.shape.scaleX + wL;
        float height = this.shape.pivotX * this.shape.scaleX + hRo;

        float[] src = new float[(2 * 3)];
        float[] temp = new float[src.length];

        src[0] = -width;
        src[1] = 0;
        src[2] = width;
        src[3] = 0;
        src[4] = 0;
        src[5] = height;
        this.rotatePoints(temp, src);

        this.leftHandle.matrix.reset();
        // Flips the shared path icon so the left handle mirrors the right one, then rotates both
        // with the shape; the rotate handle is only moved, not turned.
        this.leftHandle.matrix.postScale(-1, 1, wL, hL);
        this.leftHandle.matrix.postRotate(this.shape.rotation, wL, hL);
        this.leftHandle.matrix.postTranslate(temp[0] - wL, temp[1] - hL);

        this.rightHandle.matrix.reset();
        this.rightHandle.matrix.postRotate(this.shape.rotation, wR, hR);
        this.rightHandle.matrix.postTranslate(temp[2] - wR, temp[3] - hR);

        this.rotateHandle.matrix.reset();
        this.rotateHandle.matrix.postTranslate(temp[4] - wRo, temp[5] - hRo);
    }

    /**
     * 重新设定圆大小
     */
    public void showCircleSize(float curScale) {
        this.radius = this.baseRadius * curScale;

        if (this.radius < 1) {
            this.radius = 1;
        }

        this.radiusShowUntil = System.currentTimeMillis() + 500;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);

    }

    @Override
    protected void transformMatrix(TransformableImageView.ImageState state, float x1, float y1, float x2, float y2) {
        state.matrix.set(baseMatrix);
        scaleMatrix(state, x1, y1, x2, y2);
        // Re-centres on the midpoint of the two pointers, so the pinch stays anchored between the
        // fingers.
        translateMatrix(state.matrix, (x2 + x1) / 2.0f, (y2 + y1) / 2.0f);
    }

    protected void drawOverlayItem(Canvas canvas, TransformableImageView.ImageState item) {
        // Draws the handle bitmap with its own matrix after the canvas offset; a null state is
        // skipped.
        if (item != null) {
            canvas.save();
            canvas.translate(this.canvasOffsetX, this.canvasOffsetY);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            canvas.drawBitmap(item.bitmap, item.matrix, this.paint);
            canvas.restore();
        }
    }



    /**
     * Draws a circle at each stroke end, a dashed line between them and a small filled dot at each
     * end. When rect is true each part uses SRC_IN, so on the cache bitmap they appear only inside
     * the rounded rectangle already drawn there.
     */
    protected void drawSlimHandles(Canvas canvas, int color, float X1, float Y1, float X2, float Y2, float radius, boolean rect) {
        canvas.save();

        //圆
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(color);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStrokeJoin(Paint.Join.MITER);
        this.paint.setStrokeMiter(this.strokeWidth * 2);
        if (rect) {
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawCircle(X1, Y1, radius, this.paint);
        canvas.drawCircle(X2, Y2, radius, this.paint);

        //线
        this.paint.setPathEffect(new DashPathEffect(new float[]{15, 8}, 0));
        this.path.reset();
        this.path.moveTo(X1, Y1);
        this.path.lineTo(X2, Y2);
        canvas.drawPath(this.path, this.paint);
        //原点
        int radiu = ScreenUtils.scale(3);
        this.paint.reset();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(color);
        if (rect) {
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawCircle(X1, Y1, radiu, this.paint);
        canvas.drawCircle(X2, Y2, radiu, this.paint);

        canvas.restore();
    }

    //手动调整相关
    public void setManualCircleSize(float curVal) {
        float curScale = (curVal / 2 + 100) / 100;//这里转换成放大或缩小的比例
        if (curScale < 1) {
            curScale = 1;
        } else if (curScale > 1.5) {
            curScale = (float) 1.5;
        }
        this.radius = this.baseRadius * curScale;
        if (this.radius < 1) {
            this.radius = 1;
        }
    }

    @Override
    public int getMode() {
        return this.mode2;
    }

    @Override
    protected TransformableImageView.ImageState getImageState(float... xys) {
        TransformableImageView.ImageState curState;
        switch (this.mode2) {
            case 1:
                curState = tempState;
                break;
            case 4:
                if (this.shape != null) {
                    // The shape is tested at super.downX/super.downY, not at xys. It wins over the
                    // handles when both overlap.
                    if (this.hitShape(super.downX, super.downY)) {
                        curState = this.shape;
                    }else{
                        curState = this.tempState;

                        // An odd number of coordinates skips the handle tests and leaves tempState
                        // selected.
                        if (xys.length % 2 != 0) {
                            break;
                        }
                        // Removes the canvas offset from the caller's array in place, so the
                        // handle matrices, which exclude that offset, can be compared directly.
                        Matrix matrix = new Matrix();
                        matrix.postTranslate(-canvasOffsetX, -canvasOffsetY);
                        matrix.mapPoints(xys);
                        curState = this.hitTest(this.leftHandle, xys);
                        if (curState != this.leftHandle) {
                            curState = this.hitTest(this.rightHandle, xys);
                            if (curState != this.rightHandle) {
                                curState = this.hitTest(this.rotateHandle, xys);
                            }
                        }
                    }

                }else{
                    curState = this.tempState;
                }
                break;
            default:
                curState = super.getImageState(xys);
                break;
        }
        return curState;
    }

    /**
     * Maps the first coordinate pair back into the handle bitmap's own pixel space and accepts it
     * if it falls inside the bitmap bounds. On a miss, or for a null state, it returns tempState.
     */
    private TransformableImageView.ImageState hitTest(TransformableImageView.ImageState state, float... pos) {
        if (state != null) {
            float[] temp = new float[pos.length];
            Matrix inverse = new Matrix();
            state.matrix.invert(inverse);
            inverse.mapPoints(temp, pos);
            if (0 <= temp[0] && temp[0] <= state.bitmap.getWidth()
                    && 0 <= temp[1] && temp[1] <= state.bitmap.getHeight()) {
                return state;
            }
        }
        return this.tempState;
    }


    /**
     * Draws the rotate ring at the shape centre, turned with the shape: a circle, a diameter along
     * the ring's local y axis, and two arrowheads pointing outward at plus and minus size / 3.
     */
    protected void drawRotateHandle(Canvas canvas, int color, float size, float X, float Y, float radius, float rotation) {
        canvas.save();
        canvas.translate(this.canvasOffsetX, this.canvasOffsetY);
        canvas.translate(X, Y);
        canvas.rotate(rotation);

        this.paint.reset();
        this.paint.setColor(color);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStrokeJoin(Paint.Join.MITER);
        this.paint.setStrokeMiter(this.strokeWidth * 2);
        canvas.drawCircle(0, 0, radius, this.paint);
        canvas.drawLine(0, -radius, 0, radius, this.paint);

        canvas.drawLine(-size / 3, 0, -size / 7, -size / 8, this.paint);
        canvas.drawLine(-size / 3, 0, -size / 7, size / 8, this.paint);

        canvas.drawLine(size / 3, 0, size / 7, -size / 8, this.paint);
        canvas.drawLine(size / 3, 0, size / 7, size / 8, this.paint);

        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, ScreenUtils.scale(4), this.paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        this.dragging = false;
        this.currentState = tempState;
        if (this.selectListener != null) {
            ((ShapeListener) this.selectListener).onReset();
        }
    }

    private PointF getShapeCenter() {
        // The centre in bitmap space is the position plus the pivot. Mapping it through the base
        // and image matrices gives the logic coordinates used by the drawing and layout code.
        float[] temp = new float[2];
        temp[0] = this.shape.posX + this.shape.pivotX;
        temp[1] = this.shape.posY + this.shape.pivotY;
        transformPoints(temp, temp, new Matrix[]{this.baseState.matrix, imageState.matrix});
        return new PointF(temp[0], temp[1]);
    }

    protected void recordAnchor(ShapeTransform curShape, float x1, float y1) {
        // Must run before moveShape, which measures the drag from these values.
        this.anchorTouchX = x1;
        this.anchorTouchY = y1;
        this.anchorShapeX = curShape.posX;
        this.anchorShapeY = curShape.posY;
    }

    protected void beginTransform(ShapeTransform curShape, float startX, float startY, float x1, float y1) {
        // Both snapshots have to be taken together, because updateTransform later applies the
        // rotation and scale changes against them.
        this.computeStartAngle(curShape, startX, startY, x1, y1);
        this.computeStartDistance(curShape, startX, startY, x1, y1);
    }

    protected boolean hitShape(float x, float y) {
        // Builds the shape's logic-space matrix and passes its nine values, the shape size and the
        // converted touch point to ProcessorV2.IsSelectTarget.
        float[] m = new float[9];
        Matrix match = new Matrix();
        this.buildMatrix(match, this.shape);
        match.getValues(m);
        PointF pos = new PointF(x, y);
        screenPointToLogic(pos, pos);
        return ProcessorV2.IsSelectTarget(m, this.shape.imageWidth, this.shape.imageHeight, pos.x, pos.y);
    }

    protected void computeStartAngle(ShapeTransform curShape, float startX, float startY, float x1, float y1) {
        // Measures the angle of the vector from the finger to the pivot. atan covers only -90..90
        // degrees, so 180 is added when the finger lies to the right. For pivot (0,0) and finger
        // (10,10), atan(1) gives 45, plus 180 is 225. Vertical and horizontal cases are set
        // directly.
        if (startX - x1 == 0) {
            if (startY >= y1) {
                this.baseRotation = 90;
            } else {
                this.baseRotation = -90;
            }
        } else if (startY - y1 != 0) {
            this.baseRotation = (float) Math.toDegrees(Math.atan((double) (startY - y1) / (startX - x1)));
            if (startX < x1) {
                this.baseRotation += 180;
            }
        } else if (startX >= x1) {
            this.baseRotation = 0;
        } else {
            this.baseRotation = 180;
        }
        this.startRotation = curShape.rotation;
    }

    protected void computeStartDistance(ShapeTransform curShape, float startX, float startY, float x1, float y1) {
        // Together with the current scale, gives the reference that updateScaleFactors divides by.
        this.startDistance = BitmapUtils.hypot(startX - x1, startY - y1);
        this.startScaleX = curShape.scaleX;
        this.startScaleY = curShape.scaleY;
    }

    protected void clampToImage(float[] coords, float offX, float offY) {
        // Clamps each x,y pair in place to the shown image rectangle shifted by the offset. With
        // left 0, right 1080 and offset 0, an x of 1200 becomes 1080.
        RectF rect = getCurImgShowRect();
        float minX = rect.left - offX;
        float minY = rect.top - offY;
        float maxX = rect.right - offX;
        float maxY = rect.bottom - offY;
        for (int i = 0, size = coords.length; i < size; i += 2) {
            if (coords[i] < minX) {
                coords[i] = minX;
            } else if (coords[i] > maxX) {
                coords[i] = maxX;
            }
            if (coords[i + 1] < minY) {
                coords[i + 1] = minY;
            } else if (coords[i + 1] > maxY) {
                coords[i + 1] = maxY;
            }
        }
    }

    protected void rotatePoints(float[] dst, float[] src) {
        // Rotates points by the shape rotation about the origin, then moves them onto the shape
        // centre. An offset of (r,0) therefore lands on the rotated x axis at distance r.
        PointF center = this.getShapeCenter();
        Matrix matrix = new Matrix();
        matrix.postRotate(this.shape.rotation);
        matrix.postTranslate(center.x, center.y);
        matrix.mapPoints(dst, src);
    }

    protected void moveShape(ShapeTransform curShape, float x1, float y1) {
        // Both the finger and the anchor are mapped back into bitmap space before subtracting, so
        // the drag follows the finger at any zoom. An anchor at (100,100) with the shape at
        // (50,50), dragged to (130,90), moves the shape to (80,40).
        float[] to = {x1, y1, this.anchorTouchX, this.anchorTouchY};
        this.invertMapPoints(to, to, new Matrix[]{this.baseState.matrix, imageState.matrix});
        curShape.posX = to[0] - to[2] + this.anchorShapeX;
        curShape.posY = to[1] - to[3] + this.anchorShapeY;
    }

    protected void updateScaleFactors(ShapeTransform curShape, float x1, float y1, float x2, float y2) {
        // Movements within 10 px of the pivot are ignored, which avoids tiny or unstable scale
        // ratios.
        float dis = BitmapUtils.hypot(x1 - x2, y1 - y2);
        if (dis > 10) {
            float scaleDiff = dis / this.startDistance;

            float scaleX = this.startScaleX * scaleDiff;
            float scaleY = this.startScaleY * scaleDiff;

            // Each bound is enforced while keeping the starting ratio between x and y; setScale
            // then clamps each axis again on its own. With start scale 1, distance 100 and a new
            // distance of 150, scale is 1.5 before clamping.
            if (scaleX > curShape.maxScale) {
                scaleX = curShape.maxScale;
                scaleY = scaleX / this.startScaleX * this.startScaleY;
            }
            if (scaleY > curShape.maxScale) {
                scaleY = curShape.maxScale;
                scaleX = scaleY / this.startScaleY * this.startScaleX;
            }
            if (scaleX < curShape.minScale) {
                scaleX = curShape.minScale;
                scaleY = scaleX / this.startScaleX * this.startScaleY;
            }
            if (scaleY < curShape.minScale) {
                scaleY = curShape.minScale;
                scaleX = scaleY / this.startScaleY * this.startScaleX;
            }
            curShape.setScale(scaleX, scaleY);
        }
    }

    protected void updateRotation(ShapeTransform curShape, float startX, float startY, float x1, float y1) {
        // Uses the same angle formula as computeStartAngle. The shape turns by the change in angle
        // since the drag began: a start of 225 and a current 270 add 45 degrees to startRotation.
        float rotation;
        if (startX - x1 == 0) {
            if (startY >= y1) {
                rotation = 90;
            } else {
                rotation = -90;
            }
        } else {
            if (startY - y1 != 0) {
                rotation = (float) Math.toDegrees(Math.atan((double) (startY - y1) / (startX - x1)));
                if (startX < x1) {
                    rotation += 180;
                }
            } else if (startX >= x1) {
                rotation = 0;
            } else {
                rotation = 180;
            }
        }
        curShape.rotation = this.startRotation + rotation - this.baseRotation;
    }

    protected void updateTransform(ShapeTransform curShape, float startX, float startY, float x1, float y1) {
        // Rotation is updated before scale; the two are independent, so the order does not change
        // the result.
        this.updateRotation(curShape, startX, startY, x1, y1);
        this.updateScaleFactors(curShape, startX, startY, x1, y1);
    }

    protected void buildMatrix(Matrix matrix, ShapeTransform curShape) {
        // Moves the bitmap so its pivot lands on the centre, then scales and rotates about the
        // centre. This matches how onDraw places the ring and handles.
        PointF center = this.getShapeCenter();
        matrix.reset();
        matrix.postTranslate(center.x - curShape.pivotX, center.y - curShape.pivotY);//位移
        matrix.postScale(curShape.scaleX, curShape.scaleY, center.x, center.y);//缩放
        matrix.postRotate(curShape.rotation, center.x, center.y);//旋转
    }

    private void initOverlays() {
        // The shape is a square of 2 * baseSize, centred in the image bitmap and rotated -45
        // degrees. Its scale limits make the scaled width about 0.2 to 0.4 of the screen width: on
        // a 1080-px screen, dia is 324, min is about 0.668 and max about 1.335.
        this.shape = new ShapeTransform();
        int dia = (int) (this.baseSize * 2);
        this.shape.imageWidth = dia;
        this.shape.imageHeight = dia;
        this.shape.pivotX = (float) dia / 2;
        this.shape.pivotY = (float) dia / 2;
        this.shape.rotation = -45;

        this.shape.minScale = (ScreenUtils.screenWidth * 2 * 0.1f + 0.5f)/ dia;
        this.shape.maxScale = (ScreenUtils.screenWidth * 2 * 0.2f + 0.5f)/ dia;

        this.shape.posX = (float) imageState.bitmap.getWidth() / 2 - this.shape.pivotX;
        this.shape.posY = (float) imageState.bitmap.getHeight() / 2 - this.shape.pivotY;

        Bitmap path = BitmapFactory.decodeResource(this.getResources(), this.pathIconRes);

        // Both side handles share one decoded bitmap; the left one is mirrored only through its
        // matrix.
        this.leftHandle = new TransformableImageView.ImageState();
        this.leftHandle.bitmap = path;
        this.rightHandle = new TransformableImageView.ImageState();
        this.rightHandle.bitmap = path;

        Bitmap ro = BitmapFactory.decodeResource(this.getResources(), this.rotateIconRes);
        this.rotateHandle = new TransformableImageView.ImageState();
        this.rotateHandle.bitmap = ro;

        this.layoutOverlays();
    }

    private void drawContent(Canvas canvas){
        // Mode 1 draws the stroke and rebuilds the cache while dragging. Otherwise, during the
        // preview window, it draws a radius circle at the view centre and keeps invalidating until
        // the window ends. Mode 4 lays out and draws the ring and handles on every frame, so they
        // follow the shape without separate calls.
        switch (this.mode2) {
            case 1:
                if(dragging) {
                    drawSlimHandles(canvas, lineColor, downX, downY, lastX, lastY, radius, false);
                    drawCache();
                }else if(this.imageState != null && radiusShowUntil > System.currentTimeMillis()){
                    canvas.save();
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(lineColor);
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawCircle(getWidth()/2f,getHeight()/2f,radius,paint);
                    canvas.restore();
                    invalidate();
                }
                break;
            case 4: {
                PointF center = this.getShapeCenter();
                this.drawRotateHandle(canvas, this.lineColor, this.baseSize / 2, center.x, center.y, this.shape.pivotX * this.shape.scaleX, this.shape.rotation);
                this.layoutOverlays();
                if (this.leftHandle != null) {
                    this.drawOverlayItem(canvas, this.leftHandle);
                }
                if (this.rightHandle != null) {
                    this.drawOverlayItem(canvas, this.rightHandle);
                }
                if (this.rotateHandle != null) {
                    this.drawOverlayItem(canvas, this.rotateHandle);
                }
            }
            break;
        }
    }

    /**
     * Callbacks the view sends to its owner. Stroke and overlay positions are in image
     * coordinates, and sizes are fractions of the shown image width.
     */
    public interface ShapeListener extends OnSelectListener {

        void onScaleChanged(float factor);

        void onReset();

        void onModeEvent(int type, int pointCount);

        void onActionStat(int mode2, int pointCount);

        void onOverlayTransform(float startx1, float starty1, float endx1, float endy1, float scale2);

        void onSlimStroke(float tx1, float ty1, float tx2, float ty2, float radius);

        /**
         * A null bitmap means the cache preview should be hidden.
         */
        void onCacheUpdated(Bitmap bitmap,int offsetX, int offsetY);
    }

    /**
     * Holds the mode-4 shape in image-bitmap space: posX/posY is its top-left, pivotX/pivotY is
     * its centre relative to that corner, and scale and rotation are applied about the centre.
     */
    public static class ShapeTransform extends TransformableImageView.ImageState {
        int imageWidth;
        int imageHeight;
        float maxScale = 2.0f;
        float minScale = 0.5f;
        float pivotX;
        float pivotY;
        float posX = 0.0f;
        float posY = 0.0f;
        float scaleY = 1.0f;
        float scaleX = 1.0f;
        float rotation = 0.0f;

        /**
         * Clamps each axis on its own to minScale..maxScale, so clamping here can change the x:y
         * ratio if the caller did not keep it. With max 2, setScale(3, 1) stores 2 and 1.
         */
        void setScale(float ratioX, float ratioY){
            if(ratioX > maxScale){
                this.scaleX = maxScale;
            }else {
                if (ratioX < minScale) {
                    this.scaleX = minScale;
                } else {
                    this.scaleX = ratioX;
                }
            }
            if(ratioY > maxScale){
                this.scaleY = maxScale;
            }else {
                if (ratioY < minScale) {
                    this.scaleY = minScale;
                }else{
                    this.scaleY = ratioY;
                }
            }
        }
    }


}

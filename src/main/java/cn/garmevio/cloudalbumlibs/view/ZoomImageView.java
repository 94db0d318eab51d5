/*
 * Shows an image through a matrix that it fits to the view whenever a new image is set. It adds
 * pinch zoom, a double-tap cycle through three zoom levels, and one- or multi-finger panning.
 * onGlobalLayout fits the image and sets the base, mid and max scales. onTouch drives the gesture
 * detectors and panning. ZoomAnimRunnable animates zoom steps frame by frame. All of them mutate
 * the shared imageMatrix and push it with setImageMatrix. The view asks its parent not to
 * intercept touches while the image is larger than the view, and gives them back when a drag
 * pushes past an edge.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * These limits belong to each instance. Each fit in onGlobalLayout
     * overwrites them.
     */
    private float maxScale = 4.0f;
    /**
     * Target of the first double-tap step; set to twice the base scale by each fit.
     */
    private float midScale = 2.0f;

    /**
     * The fitted scale: where the double-tap cycle returns, and the floor that releasing a pinch
     * animates back to.
     */
    private float baseScale = 1f;

    /**
     * Scratch buffer reused by getScale. Every postScale here is uniform, so reading MSCALE_X
     * alone gives the zoom.
     */
    private final float[] matrixValues = new float[9];
    private final Matrix imageMatrix = new Matrix();
    /**
     * Set by setImageBitmap and setImageDrawable, and cleared only after a successful fit. A
     * layout with no drawable leaves it set.
     */
    private boolean needsLayout = true;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Recomputed on each drag step and read by limitTranslation to decide which axes to clamp.
     */
    private boolean horizontalScrollable;
    private boolean verticalScrollable;
    /**
     * True from a double tap until its animation finishes, so further double taps are ignored
     * meanwhile.
     */
    private boolean animating;
    /**
     * Pointer count from the previous event; a change resets the drag focus.
     */
    private int pointerCount;
    private float lastFocusX;
    private float lastFocusY;
    private boolean dragging;
    private int touchSlop;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registering itself as OnTouchListener routes every touch to onTouch before ImageView's own
     * handling.
     */
    public ZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(animating){
                    return true;
                }
                float x = e.getX();
                float y = e.getY();
                // Cycles base → mid → max → base. For example, with base 0.5, a double tap at 0.5
                // animates to 1.0, at 1.0 to 1.5, and at 1.5 back to 0.5, each pivoting on the tap
                // point at 16 ms per frame.
                if(getScale() < midScale){
                    postDelayed(new ZoomAnimRunnable(midScale,x,y,16),16);
                    animating = true;
                }else if(getScale() >= midScale && getScale() < maxScale){
                    postDelayed(new ZoomAnimRunnable(maxScale,x,y,16),16);
                    animating = true;
                }else {
                    postDelayed(new ZoomAnimRunnable(baseScale,x,y,16),16);
                    animating = true;
                }
                return true;
            }
        });
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);
    }

    /**
     * Maps the drawable's intrinsic bounds through imageMatrix to give the image's current
     * on-screen rectangle. With no drawable, it returns an empty rectangle at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    private float getScale(){
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Only translates imageMatrix; callers push it with setImageMatrix.
     */
    private void centerImage() {
        RectF rect = getMatrixRectF();
        float dx = 0, dy = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // On an axis the image covers, any gap at either edge is closed.
        if (rect.width() >= viewWidth) {
            if (rect.left > 0) {
                dx = -rect.left;
            }
            if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
        }

        if (rect.height() >= viewHeight) {
            if (rect.top > 0) {
                dy = -rect.top;
            }
            if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
        }

        // On an axis where the image is smaller than the view, this overrides the edge correction
        // and centers it. For example, in a 1000 px wide view with rect left 100 and right 700, dx
        // = 500 − 700 + 300 = 100, which moves the image to 200..800.
        if (rect.width() < viewWidth) {
            dx = viewWidth * 0.5f - rect.right + 0.5f * rect.width();
        }

        if (rect.height() < viewHeight) {
            dy = viewHeight * 0.5f - rect.bottom + 0.5f * rect.height();
        }

        imageMatrix.postTranslate(dx, dy);
    }

    // 避免快放时图片移动时出现灰色背景
    private void limitTranslation() {
        RectF rect = getMatrixRectF();
        float dx = 0;
        float dy = 0;
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // Clamps only the axes the current drag marked scrollable. If both edges of an axis show
        // gaps, the bottom or right check runs last and wins.
        if (rect.top > 0 && verticalScrollable) {
            dy = -rect.top;
        }

        if (rect.bottom < viewHeight && verticalScrollable) {
            dy = viewHeight - rect.bottom;
        }

        if (rect.left > 0 && horizontalScrollable) {
            dx = -rect.left;
        }

        if (rect.right < viewWidth && horizontalScrollable) {
            dx = viewWidth - rect.right;
        }

        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * Uses the straight-line distance. For example, with a slop of 8, dx 6 and dy 6 give about
     * 8.49, which starts a drag.
     */
    private boolean exceedsTouchSlop(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal on detach, so the listener is registered only while attached.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * Runs on every global layout but works only when needsLayout is set. The matrix is reset
     * first, so any zoom or pan is discarded.
     */
    @Override
    public void onGlobalLayout() {
        if (!needsLayout) {
            return;
        }
        imageMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        
        float scale = 1.0f;
        
        // These cases shrink an image that is too big on either axis, and enlarge one smaller on
        // both axes until it touches the nearer edge. For example, 2160×1000 in a 1080×1920 view
        // gives 0.5, and 500×400 in 1000×1000 gives min(2, 2.5) = 2. Other sizes, such as an exact
        // width match, keep 1.
        if(intrinsicWidth > viewWidth && intrinsicHeight <= viewHeight){
            scale = 1.0f*viewWidth/intrinsicWidth;
        }
        if(intrinsicHeight > viewHeight && intrinsicWidth <= viewWidth){
            scale = 1.0f*viewHeight/intrinsicHeight;
        }
        if(intrinsicWidth > viewWidth && intrinsicHeight > viewHeight){
            scale = Math.min(1.0f*viewWidth/intrinsicWidth,1.0f*viewHeight/intrinsicHeight);
        }
        if(intrinsicWidth < viewWidth && intrinsicHeight < viewHeight){
            scale = Math.min(1.0f*viewWidth/intrinsicWidth,1.0f*viewHeight/intrinsicHeight);
        }

        baseScale = scale;
        midScale = baseScale*2.0f;
        maxScale = baseScale*3.0f;
        
        // Centers the image at its native size, with integer division, and then scales it about
        // the view's center so it stays centered.
        imageMatrix.postTranslate((viewWidth - intrinsicWidth)/2, (viewHeight - intrinsicHeight) / 2);
        imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        setImageMatrix(imageMatrix);
        needsLayout = false;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Set before super so that the next global layout refits the new image.
        needsLayout = true;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        needsLayout = true;
        super.setImageDrawable(drawable);
    }

    /**
     * Zoom-in is allowed only below maxScale and is capped there; zoom-out is always applied and
     * is not floored here. For example, at scale 2.8 with max 3, a factor of 1.2 becomes 3 / 2.8 ≈
     * 1.071.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null)
            return true;
        if ((scale < maxScale && scaleFactor > 1.0f)
                || scaleFactor < 1.0f) {
            if (scaleFactor * scale > maxScale) {
                scaleFactor = maxScale / scale;
            }
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    /**
     * Returning true lets the detector go on reporting this gesture to onScale.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector consumes the event it reports as a double tap, so that event skips pinch
        // and pan handling.
        if(gestureDetector.onTouchEvent(event)){
            return true;
        }
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        // Uses the average of all pointers as the focus. For example, fingers at (100, 200) and
        // (300, 400) give (200, 300).
        for(int i=0;i<pointerCount;i++){
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        // Resetting the focus when a finger is added or lifted stops the image from jumping by the
        // shift in the average.
        if(pointerCount != this.pointerCount){
            dragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }
        this.pointerCount = pointerCount;
        RectF rect = getMatrixRectF();
        int actionMasked = event.getActionMasked();
        switch (actionMasked){
            case MotionEvent.ACTION_DOWN:
                // While the image overflows the view, the parent is kept from intercepting, so the
                // drag pans the image instead of, for instance, swiping a pager.
                if(rect.width() > getWidth() || rect.height() > getHeight()){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(rect.width() > getWidth() || rect.height() > getHeight()){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                float dx = x - lastFocusX;
                float dy = y - lastFocusY;
                if(!dragging){
                    dragging = exceedsTouchSlop(dx, dy);
                }

                if(dragging && getDrawable() != null){
                    // Releases the parent when the image's left edge sits at 0 and the finger
                    // moves right, or its right edge sits at the view width and the finger moves
                    // left, so the parent can take over past the edge.
                    if(rect.left == 0 && dx > 0 || rect.right == getWidth() && dx < 0){
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    horizontalScrollable = true;
                    verticalScrollable = true;

                    // An axis where the image is narrower than the view is not panned; centerImage
                    // keeps it centered there.
                    if(rect.width() < getWidth()){
                        horizontalScrollable = false;
                        dx = 0;
                    }
                    if(rect.height() < getHeight()){
                        verticalScrollable = false;
                        dy = 0;
                    }
                    imageMatrix.postTranslate(dx, dy);
                    limitTranslation();
                    setImageMatrix(imageMatrix);
                }

                // The focus advances even before the slop is exceeded, so the slop test compares
                // each step with the previous event.
                lastFocusX = x;
                lastFocusY = y;
                return true;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Zeroing the count makes the next event with any remaining fingers reset its
                // focus.
                this.pointerCount = 0;
                // A pinch that ended below the fitted scale animates back to it, pivoting on the
                // last focus at 12 ms per frame.
                if(getScale() < baseScale){
                    postDelayed(new ZoomAnimRunnable(baseScale,x,y,12),12);
                }
                break;
        }
        return true;
    }

    /**
     * Multiplies the scale by 1.07 or 0.93 per frame until it reaches or passes the target, then
     * applies one correcting factor to land exactly on it. For example, going from 1.0 to 2.0
     * takes 11 steps to reach about 2.105, then a factor of about 0.95.
     */
    private class ZoomAnimRunnable implements Runnable{

        private float targetScale;
        private float pivotX;
        private float pivotY;
        private float stepScale;
        private int frameDelay;

        private ZoomAnimRunnable(float targetScale,float pivotX,float pivotY,int frameDelay){
            this.targetScale = targetScale;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.frameDelay = frameDelay;
            // The direction is fixed when the runnable is created. An equal starting scale counts
            // as a zoom-out, which takes one step and then corrects back.
            if(getScale() < targetScale){
                stepScale = 1.07f;
            }else {
                stepScale = 0.93f;
            }
        }
        @Override
        public void run() {
            imageMatrix.postScale(stepScale, stepScale, pivotX, pivotY);
            centerImage();
            setImageMatrix(imageMatrix);
            float currentScale = getScale();
            // Schedules another frame while the target has not yet been reached in the step's
            // direction.
            if(stepScale > 1 && currentScale < targetScale || stepScale < 1 && targetScale < currentScale){
                postDelayed(this,frameDelay);
            }else {
                float rectifyScale = targetScale/currentScale;
                imageMatrix.postScale(rectifyScale, rectifyScale, pivotX, pivotY);
                centerImage();
                setImageMatrix(imageMatrix);
                animating = false;
            }

        }
    }


}

/*
 * Base view that turns raw touch events into one-finger and two-finger callbacks for subclasses.
 * It also offers helpers that move, rotate and scale a ScaledShape. Each begin or save method
 * records a baseline: the finger midpoint, the shape position, the finger angle and spacing, and
 * the shape scale. The matching update method then sets the shape from the change against that
 * baseline, so a begin call must come before its updates within a gesture. buildMatrix places a
 * shape in view space, and hitTestIndex uses it to find the topmost shape under a point.
 */
package cn.garmevio.display;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.ScaledShape;
import cn.garmevio.graphics.Shape;
import cn.garmevio.imagecore.ProcessorV2;

import java.util.ArrayList;

import app.util3.BitmapUtils;

public abstract class BaseViewV3 extends View implements Cloneable {

    /**
     * Reused buffers for resizeToTouch, so that a drag does not allocate new arrays on every move.
     */
    protected float[] mappedPoint = {0, 0};
    protected float[] point = {0, 0};
    /**
     * MotionEvent.getX()
     */
    protected float downX, downY;
    /**
     * Positions of pointer indices 0 and 1 at the last ACTION_POINTER_DOWN. A third finger
     * overwrites them, again with pointers 0 and 1.
     */
    protected float firstPointerX, firstPointerY;
    protected float secondPointerX, secondPointerY;
    /**
     * When false, onTouchEvent dispatches no callbacks but still consumes the event.
     */
    protected boolean enabled;
    /**
     * Baseline finger spacing from saveStartScale. updateScale divides the current spacing by it
     * to get the zoom ratio.
     */
    protected float startDistance;
    protected float startShapeX, startShapeY;
    protected float touchCenterX, touchCenterY;
    protected float startRotation;
    protected float startScaleX, startScaleY;
    protected float startTouchAngle;
    /**
     * Not assigned in this class. resizeToTouch maps points through it, so it must be set before
     * that method is called.
     */
    protected Matrix matrix;

    public BaseViewV3(Context context) {
        super(context);
        initDefaults();
    }

    public BaseViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            // Masking removes the pointer-index bits, so a second or later finger going down or up
            // matches the POINTER cases whatever its index.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    firstPointerX = event.getX(0);
                    firstPointerY = event.getY(0);
                    secondPointerX = event.getX(1);
                    secondPointerY = event.getY(1);
                    onDoublePointerDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move with several fingers down goes to the two-finger handler. The same
                    // ACTION_MOVE code is used for both kinds of move.
                    if (event.getPointerCount() > 1) {
                        onDoublePointerMove(event);
                    } else {
                        onActionMove(event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(event);
                    break;
                case MotionEvent.ACTION_UP:
                // A touch reported outside the view ends the gesture the same way as lifting the
                // finger.
                case MotionEvent.ACTION_OUTSIDE:
                    onActionUp(event);
                    break;
            }
        }
        // Returns true whether or not the view is enabled, so this view keeps receiving the rest
        // of each gesture.
        return true;
    }

    protected abstract void onActionMove(MotionEvent event);

    protected abstract void onDoublePointerMove(MotionEvent event);

    protected abstract void onDoublePointerDown(MotionEvent event);

    protected abstract void onActionDown(MotionEvent event);

    protected abstract void onPointerUp(MotionEvent event);

    protected abstract void onActionUp(MotionEvent event);

    protected void initDefaults() {
        enabled = true;
    }

    /**
     * Needs beginTransform first, since it uses all three baselines. Example: touch centre
     * (100,100), shape start (20,30), new midpoint (110,95) moves the shape to (30,25), and then
     * rotation and scale are applied.
     */
    protected void updateTransform(ScaledShape shape, float x1, float y1, float x2, float y2) {
        float centerX = (x1 + x2) / 2;
        float centerY = (y1 + y2) / 2;
        updateTranslate(shape, centerX, centerY);
        updateRotation(shape, x1, y1, x2, y2);
        updateScale(shape, x1, y1, x2, y2);
    }

    protected void updateTransformFromPoints(ScaledShape shape, float x1, float y1, float x2, float y2) {
        float centerX = (x1 + x2) / 2;
        float centerY = (y1 + y2) / 2;
        float offsetX = 0;
        float offsetY = 0;
        float distance = BitmapUtils.hypot(x1 - x2, y1 - y2);
        // When the fingers are 10 or fewer units apart, scaling is skipped and only translation
        // runs, which avoids ratios from near-zero spacing.
        if (distance > 10) {
            float dist = distance / startDistance;
            float width = startScaleX * dist;
            float height = startScaleY * dist;
            // The four clamps run in order. Each one fixes one axis at the limit and rescales the
            // other axis by the start ratio startScaleY/startScaleX, so the aspect ratio is kept.
            if (width > shape.maxScale) {
                width = shape.maxScale;
                height = width / startScaleX * startScaleY;
            }
            if (height > shape.maxScale) {
                height = shape.maxScale;
                width = height / startScaleY * startScaleX;
            }
            if (width < shape.minScale) {
                width = shape.minScale;
                height = width / startScaleX * startScaleY;
            }
            if (height < shape.minScale) {
                height = shape.minScale;
                width = height / startScaleY * startScaleX;
            }
            shape.setScale(width, height);
            // This is the ratio actually applied after clamping. Example: start scale 1, spacing
            // 100 to 200 gives dist 2, and a maxScale of 1.5 clamps width to 1.5, so dist2 is 1.5.
            float dist2 = dist;
            if (startScaleX != 0) {
                dist2 = width / startScaleX;
            } else if (startScaleY != 0) {
                dist2 = height / startScaleY;
            }
            // keep the scale pivot under the fingers
            offsetX = (startShapeX + shape.centerX - touchCenterX) * (dist2 - 1);
            offsetY = (startShapeY + shape.centerY - touchCenterY) * (dist2 - 1);
        }
        // Finger translation plus the pivot offset. With dist2 1.5 and the shape centre 40 units
        // right of the touch centre, offsetX is 40 × 0.5 = 20.
        shape.x = centerX - touchCenterX + startShapeX + offsetX;
        shape.y = centerY - touchCenterY + startShapeY + offsetY;
    }

    protected void updateTranslate(ScaledShape shape, float x, float y) {
        // Moves the shape by the same distance the midpoint moved from touchCenter. Example: start
        // (20,30), midpoint moved by (+10,−5), result (30,25).
        shape.x = (x - touchCenterX) + startShapeX;
        shape.y = (y - touchCenterY) + startShapeY;
    }

    protected void updateRotationAndScale(ScaledShape shape, float x1, float y1, float x2, float y2) {
        updateRotation(shape, x1, y1, x2, y2);
        updateScale(shape, x1, y1, x2, y2);
    }

    protected void saveStartRotation(ScaledShape shape, float x1, float y1, float x2, float y2) {
        // The angle in degrees of the vector from finger 2 to finger 1, in view coordinates.
        // Vertical and horizontal cases are handled first, so atan never divides by zero.
        if (x1 - x2 == 0) {
            if (y1 >= y2) {
                startTouchAngle = 90;
            } else {
                startTouchAngle = -90;
            }
        } else {
            if (y1 - y2 != 0) {
                // atan alone covers only −90..90, so 180 is added when the vector points left.
                // Example: dx −1, dy 1 gives −45 + 180 = 135. Results fall in −90..270.
                startTouchAngle = (float) Math.toDegrees(Math.atan((double) (y1 - y2) / (x1 - x2)));
                if (x1 < x2) {
                    startTouchAngle += 180;
                }
            } else {
                if (x1 >= x2) {
                    startTouchAngle = 0;
                } else {
                    startTouchAngle = 180;
                }
            }
        }
        // Stored with the finger angle so that updateRotation can turn the shape by the change in
        // angle only.
        startRotation = shape.rotation;
    }

    protected void updateScale(ScaledShape shape, float x1, float y1, float x2, float y2) {
        float dist;
        float width, height;
        float distance = BitmapUtils.hypot(x1 - x2, y1 - y2);
        // Same threshold and clamping as updateTransformFromPoints, but no position change
        // follows, so the shape scales about whatever pivot it uses.
        if (distance > 10) {
            dist = distance / startDistance;
            width = startScaleX * dist;
            height = startScaleY * dist;
            if (width > shape.maxScale) {
                width = shape.maxScale;
                height = width / startScaleX * startScaleY;
            }
            if (height > shape.maxScale) {
                height = shape.maxScale;
                width = height / startScaleY * startScaleX;
            }
            if (width < shape.minScale) {
                width = shape.minScale;
                height = width / startScaleX * startScaleY;
            }
            if (height < shape.minScale) {
                height = shape.minScale;
                width = height / startScaleY * startScaleX;
            }
            shape.setScale(width, height);
        }
    }

    /**
     * x and y are offsets added to touchCenter, and the result is mapped through the matrix field.
     * The mapped x is clamped to at least centerX and the mapped y to at most centerY, so the
     * handle is read in the upper-right quadrant and scales never go negative.
     */
    protected void resizeToTouch(ScaledShape shape, float x, float y) {
        point[0] = x + touchCenterX;
        point[1] = y + touchCenterY;
        matrix.mapPoints(mappedPoint, point);

        if (mappedPoint[0] < shape.centerX) {
            mappedPoint[0] = shape.centerX;
        }
        if (mappedPoint[1] > shape.centerY) {
            mappedPoint[1] = shape.centerY;
        }

        float width;
        float height;
        // A shape scaled about its centre reaches half its scaled size from it, which gives scale
        // = 2 × offset / size. Example: width 100, mapped x 75 past the centre gives scaleX 1.5.
        // No min or max limit is applied here.
        width = 2;
        width *= (mappedPoint[0] - shape.centerX);
        width /= shape.width;
        height = 2;
        height *= (shape.centerY - mappedPoint[1]);
        height /= shape.height;

        shape.setScale(width, height);
    }

    protected void updateRotation(ScaledShape shape, float x1, float y1, float x2, float y2) {
        float angle;
        if (x1 - x2 == 0) {
            if (y1 >= y2) {
                angle = 90;
            } else {
                angle = -90;
            }
        } else {
            if (y1 - y2 != 0) {
                angle = (float) Math.toDegrees(Math.atan((double) (y1 - y2) / (x1 - x2)));
                if (x1 < x2) {
                    angle += 180;
                }
            } else {
                if (x1 >= x2) {
                    angle = 0;
                } else {
                    angle = 180;
                }
            }
        }
        // Example: startRotation 10, start angle 0, and current angle 90 gives rotation 100. Near
        // the −90/270 jump the result can differ by 360, which draws the same way.
        shape.rotation = startRotation + angle - startTouchAngle;
    }

    /**
     * Saves all three baselines, so any update method may follow it.
     */
    protected void beginTransform(ScaledShape shape, float x1, float y1, float x2, float y2) {
        float centerX = (x1 + x2) / 2;
        float centerY = (y1 + y2) / 2;
        saveStartCenter(shape, centerX, centerY);
        saveStartRotation(shape, x1, y1, x2, y2);
        saveStartScale(shape, x1, y1, x2, y2);
    }

    protected void saveStartScale(ScaledShape shape, float x1, float y1, float x2, float y2) {
        startDistance = BitmapUtils.hypot(x1 - x2, y1 - y2);
        startScaleX = shape.scaleX;
        startScaleY = shape.scaleY;
    }

    /**
     * The touch centre and start position are not saved here, so updateTranslate after this uses
     * baselines from an earlier gesture.
     */
    protected void beginRotate(ScaledShape shape, float x1, float y1, float x2, float y2) {
        saveStartRotation(shape, x1, y1, x2, y2);
        saveStartScale(shape, x1, y1, x2, y2);
    }

    protected void beginScale(ScaledShape shape, float x1, float y1, float x2, float y2) {
        float centerX = (x1 + x2) / 2;
        float centerY = (y1 + y2) / 2;
        saveStartCenter(shape, centerX, centerY);
        saveStartScale(shape, x1, y1, x2, y2);
    }

    protected void saveStartCenter(ScaledShape shape, float centerX, float centerY) {
        touchCenterX = centerX;
        touchCenterY = centerY;
        startShapeX = shape.x;
        startShapeY = shape.y;
    }

    /**
     * The flip is set first and then followed by post operations. Mirroring therefore happens in
     * the shape's own width × height box, before it is moved.
     */
    protected void buildMatrix(Matrix matrix, ScaledShape shape) {
        matrix.reset();
        // Example: a vertical flip maps local y to height − y, so with height 50 the row at y 0
        // lands at 50.
        if (shape.flip == Shape.Flip.VERTICAL) {
            matrix.setValues(new float[]{
                    1, 0, 0,
                    0, -1, shape.height,
                    0, 0, 1
            });
        } else if (shape.flip == Shape.Flip.HORIZONTAL) {
            matrix.setValues(new float[]{
                    -1, 0, shape.width,
                    0, 1, 0,
                    0, 0, 1
            });
        }
        // After translating, scale and rotation both pivot on the shape centre in view
        // coordinates, (x + centerX, y + centerY).
        matrix.postTranslate(shape.x, shape.y);
        matrix.postScale(shape.scaleX, shape.scaleY, (shape.x + shape.centerX), (shape.y + shape.centerY));
        matrix.postRotate(shape.rotation, (shape.x + shape.centerX), (shape.y + shape.centerY));
    }


    /**
     * Checks from the end of the list, so a later entry wins when shapes overlap. Returns -1 for
     * an empty list or when no shape contains the point.
     */
    protected int hitTestIndex(ArrayList<? extends ScaledShape> graffitiList, float x, float y) {
        // A local Matrix, so the matrix field used by resizeToTouch is not overwritten. getValues
        // fills the 9-float row-major array that IsSelectTarget receives.
        Matrix matrix = new Matrix();
        float[] values = new float[9];

        int count = graffitiList.size();
        // topmost shape first
        for (int i = count - 1; i >= 0; i--) {
            ScaledShape grfShape = graffitiList.get(i);

            buildMatrix(matrix, grfShape);
            matrix.getValues(values);
            if (ProcessorV2.IsSelectTarget(values, grfShape.width, grfShape.height
                    , x, y)) {
                return i;
            }
        }
        return -1;
    }
}

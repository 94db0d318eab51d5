/*
 * Android view for correcting facial landmark points on a photo. It reads the selected face's
 * normalized point arrays from the static FaceState store and turns them into draggable icons.
 * While the finger moves it writes the edits back and calls FaceState.applyFeatures. Mode 2 grabs
 * single points from faceList, and mode 4 grabs points or whole groups from the other lists,
 * chosen by the enabledGroups bitmask. During a drag, onDraw renders a rounded magnifier of the
 * area under the point and hands it to the listener, while zoomToRect and resetZoom animate to a
 * feature and back. An optional watermark bitmap is drawn at the image's lower left with a pulsing
 * alpha, and backupPoints and restorePoints keep a per-face copy of the store so it can be put
 * back.
 */
package cn.garmevio.view.beauty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import cn.garmevio.image.PocoFaceInfo;

import java.util.ArrayList;

import anim.Tween;

import app.common.BitmapWatermark;

import app.makeup2.FaceState;

import ui.settings.AccountManager;

import app.view.transform.TransformableImageView.ImageState;

import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

/**
 * Each point icon is a CopyableSettings whose centerX/centerY hold the icon's top-left corner in
 * logic coordinates, strength and intensity its half width and half height, and scaleX its
 * rotation in degrees; centerX + strength, centerY + intensity is therefore the landmark itself.
 */
public class FaceBeautyView extends MakeupRegionView
{
    /**
     * Largest screen distance, in pixels, between a touch and a point's landmark for
     * findNearestPoint to grab it; 35 scaled by ScreenUtils in initDefaults.
     */
    public int snapDistance;

    /**
     * Bitmask of groups the touch code may pick: 1 faceList, 2 brow lists, 4 eye lists, 8
     * noseList, 16 mouthList, 32 jawList; initDefaults sets 63, all six bits.
     */
    public int enabledGroups;

    /**
     * Bitmask with the same bit meanings choosing which groups drawGroups and onDraw show;
     * updateFocusRegion only zooms when the value equals one of its single cases, so several bits
     * set leave the zoom alone.
     */
    public int selectedGroups;

    /**
     * Drawable ids read by initPointIcons, one icon and one point per id; eye and brow ids each
     * yield a left and a right point.
     */
    public int[] faceIconIds;

    public int[] eyeIconIds;

    public int[] browIconIds;

    public int[] mouthIconIds;

    public int[] noseIconIds;

    public int[] jawIconIds;

    private final boolean hasAccelerator;

    public FaceBeautyView(Context context, MakeupRegionView.MakeupListener listener)
    {
        super(context, listener);
        // Read once here; drawPreview passes this value to BitmapWatermark.getBottomOffset for the
        // life of the view.
        this.hasAccelerator = AccountManager.getInstance(context).isAddDateEnabled();
    }

    /**
     * When true, mode 4 grabs a whole group through hitRects and onDraw outlines groups, instead
     * of grabbing the nearest single point and showing the magnifier.
     */
    public boolean useGroupTouch = false;

    /**
     * Set by renderMask; while set, drawPoint leaves the currently held point out of the
     * magnifier's work canvas.
     */
    public boolean maskDirty = false;

    /**
     * Group bit found by the last group grab in onTouchUp; the grab is kept only if it equals
     * selectedGroups.
     */
    protected int activeGroup;

    /**
     * When true, onDraw reloads every point position from FaceState before drawing; a grab sets it
     * false so the positions held by the view are drawn as they are while a point or group is
     * held.
     */
    public boolean needsRedraw = true;

    /**
     * Points moved together by moveGroup during a group drag; filled in onTouchUp and emptied by
     * resetFixState.
     */
    public ArrayList<CopyableSettings> draggedGroup = new ArrayList<>();

    public int defaultMode = 2;

    /** Whether the points are drawn while they are being fixed (the fix bar's show-points switch). */
    public boolean showPoints = true;

    /**
     * Output of renderMask, the rounded magnifier image handed to the listener. Both bitmaps are
     * created once as a square of side touchRadius * 2 and reused, and their canvases are detached
     * after each render.
     */
    protected Bitmap maskBitmap;
    protected Canvas maskCanvas;

    /**
     * Scratch bitmap where renderMask draws the image and points before they are cut to the
     * rounded shape.
     */
    protected Bitmap workBitmap;
    protected Canvas workCanvas;

    /**
     * Bounds of the watermark bitmap in its own pixels, set by setPreviewBitmap.
     */
    protected RectF previewRect;
    /**
     * Watermark bounds after previewItem.matrix; onTouchUp maps it fresh to test taps on the
     * watermark.
     */
    protected RectF previewDstRect;

    protected PorterDuffColorFilter tintFilter;

    /**
     * Turns on both the watermark drawing in drawPreview and its tap test in onTouchUp.
     */
    protected boolean drawWaterMark = false;
    /**
     * Set when a touch lands on the watermark, so onTouchEnd skips committing points and notifying
     * the listener for that gesture.
     */
    protected boolean centerTapped;

    /**
     * Top-left position of the magnifier handed to the listener; updateCornerHint moves it away
     * from the finger.
     */
    protected int cornerX, cornerY;

    /**
     * True while a mode 4 point or group is held; together with facePointActive it gates the
     * writes to FaceState in the touch handlers.
     */
    protected boolean groupActive = false;

    /**
     * True while a mode 2 faceList point is held.
     */
    protected boolean facePointActive = false;

    /**
     * Watermark alpha factor: 0.5 or 1 from setImage, animated by the pulse, multiplied by 255 in
     * drawPreview.
     */
    private float alphaScale = 1f;

    /**
     * Chooses the watermark layout in drawPreview: true draws the bitmap at its natural size,
     * false scales it to BitmapWatermark.getLogoSize.
     */
    protected boolean fullStrength = true;

    /**
     * Turns on anti-aliasing and bitmap filtering for the magnifier canvases.
     */
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Point lists per group, filled by initPointIcons. Each is paired with one FaceState array:
     * faceList with rectPoints, eye lists with contourPoints, brow lists with eyePoints, mouthList
     * with eyeRegions plus noseTip, noseList with mouthPoints, jawList with pupils.
     */
    protected ArrayList<CopyableSettings> faceList = new ArrayList<>();
    protected ArrayList<CopyableSettings> eyeListLeft = new ArrayList<>();
    protected ArrayList<CopyableSettings> eyeListRight = new ArrayList<>();
    protected ArrayList<CopyableSettings> browListLeft = new ArrayList<>();
    protected ArrayList<CopyableSettings> browListRight = new ArrayList<>();
    protected ArrayList<CopyableSettings> noseList = new ArrayList<>();
    protected ArrayList<CopyableSettings> mouthList = new ArrayList<>();
    protected ArrayList<CopyableSettings> jawList = new ArrayList<>();

    /**
     * Screen rectangles for group hit testing, rebuilt on each mode 4 onTouchUp in the order the
     * enabled groups are checked.
     */
    protected ArrayList<RectF> hitRects = new ArrayList<>();

    /**
     * Half the magnifier side: 14.5% of the screen width, e.g. 156 px on a 1080 px wide screen,
     * giving a 312 px magnifier.
     */
    protected int touchRadius;

    /**
     * Holds the watermark bitmap and the matrix that drawPreview rebuilds on each draw.
     */
    protected ImageState previewItem;

    /**
     * True while the watermark pulse runs; onTouchEvent swallows every event meanwhile.
     */
    private boolean animating = false;
    /**
     * Inset and corner radius of the magnifier's rounded shape, set in initDefaults.
     */
    private int maskInset;
    private int maskCornerRadius;
    private ValueAnimator pulseAnimator = null;
    /**
     * Copies of the selected face's store arrays, taken by backupPoints and put back by
     * restorePoints.
     */
    private float[] savedFacePoints;
    private float[] savedEyePoints;
    private float[] savedBrowPoints;
    private float[] savedNosePoints;
    private float[] savedMouthPoints;
    private float[] savedFaceRect;
    private float[] savedMakeUpFeatures;
    private float[] savedPupils;
    private float[] savedNoseTip;
    /**
     * Scratch array for the four landmarks that updateAngles passes to computeAngle.
     */
    private float[] cornerBuffer = new float[8];

    @Override
    protected void initDefaults()
    {
        super.initDefaults();
        // Zoom limits, checked by zoomToRect against the image's shown width relative to its
        // original shown width.
        maxZoom = 15f;
        minZoom = 0.5f;
        snapDistance = ScreenUtils.scale(35);
        enabledGroups = 63;
        touchRadius = (int) (ScreenUtils.screenWidth * 0.145f);
        maskInset = ScreenUtils.scale(10);
        maskCornerRadius = ScreenUtils.scale(5);
        tintFilter = new PorterDuffColorFilter(selectColor, PorterDuff.Mode.SRC_IN);
    }

    public void setDrawWaterMark(boolean drawWaterMark)
    {
        this.drawWaterMark = drawWaterMark;
    }

    /**
     * Returns the index of the first rectangle containing (x, y), or -1 when none does; null
     * entries are skipped, so indexes still match the order the rectangles were added.
     */
    private int hitTestRects(ArrayList<RectF> rects, float x, float y)
    {
        for (int i = 0; i < rects.size(); i++)
        {
            RectF rect = rects.get(i);
            if (rect != null && rect.contains(x, y))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the bitmap as the watermark and recycles the previous one, so the view owns the bitmap
     * from here on. For a null or recycled bitmap it returns false and keeps the old state.
     */
    protected boolean setPreviewBitmap(Bitmap bitmap)
    {
        if ((bitmap == null) || (bitmap.isRecycled()))
        {
            return false;
        }
        if (previewItem == null)
        {
            previewItem = new ImageState();
        }
        if ((previewItem.bitmap != null) && (!previewItem.bitmap.isRecycled()))
        {
            previewItem.bitmap.recycle();
            previewItem.bitmap = null;
        }
        previewItem.bitmap = bitmap;
        if (previewDstRect == null)
        {
            previewDstRect = new RectF();
        }
        if (previewRect == null)
        {
            previewRect = new RectF();
        }
        previewRect.setEmpty();
        // The source bounds are the bitmap's own size, e.g. a 200x60 bitmap gives (0, 0, 200, 60).
        previewRect.set(0f, 0f, previewItem.bitmap.getWidth(), previewItem.bitmap.getHeight());
        invalidate();
        return true;
    }

    public boolean setImage(Bitmap bitmap, boolean fullStrength)
    {
        // Any pulse is cancelled first so its update listener cannot overwrite alphaScale after it
        // is set below.
        cancelAnimation();
        resetImageState();
        // A full-strength watermark is drawn at half alpha (0.5 * 255 = 127); otherwise it is
        // fully opaque.
        alphaScale = fullStrength ? 0.5f : 1f;
        this.fullStrength = fullStrength;
        return setPreviewBitmap(bitmap);
    }

    public void setImageAnimated(Bitmap bitmap, boolean fullStrength)
    {
        // Sets the image, then pulses the watermark alpha linearly from its start value down to
        // 0.2 and back, twice, over 1200 ms; touches are swallowed until the animation ends.
        setImage(bitmap, fullStrength);
        animating = true;
        if (fullStrength)
        {
            pulseAnimator = ValueAnimator.ofFloat(0.5f, 0.2f, 0.5f, 0.2f, 0.5f);
        }
        else
        {
            pulseAnimator = ValueAnimator.ofFloat(1f, 0.2f, 1f, 0.2f, 1f);
        }
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.setDuration(1200L);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                // getAnimatedValue returns a boxed Float because the animator was built with
                // ofFloat.
                FaceBeautyView.this.alphaScale = (Float) animator.getAnimatedValue();
                FaceBeautyView.this.invalidate();
            }
        });
        pulseAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animator)
            {
                // This listener clears the flag on a natural end; cancelAnimation removes it first
                // and clears the flag itself.
                FaceBeautyView.this.animating = false;
            }
        });
        pulseAnimator.start();
    }

    public void syncPointsFromStore()
    {
        // Nothing is placed until a face is selected, since every store array is indexed by
        // selectedIndex.
        if (selectedIndex < 0)
        {
            return;
        }

        if ((FaceState.rectPoints != null) && (faceList != null))
        {
            mapPointsToView(FaceState.rectPoints[selectedIndex], 0, faceList);
        }

        if (FaceState.contourPoints != null)
        {
            if (eyeListLeft != null)
            {
                mapPointsToView(FaceState.contourPoints[selectedIndex], 0, eyeListLeft);
            }
            if (eyeListRight != null)
            {
                // The right-side lists read the same array as the left ones, starting 8 floats
                // later for the eye lists and 10 later for the brow lists.
                mapPointsToView(FaceState.contourPoints[selectedIndex], 8, eyeListRight);
            }
        }

        if (FaceState.eyePoints != null)
        {
            if (browListLeft != null)
            {
                mapPointsToView(FaceState.eyePoints[selectedIndex], 0, browListLeft);
            }
            if (browListRight != null)
            {
                mapPointsToView(FaceState.eyePoints[selectedIndex], 10, browListRight);
            }
        }

        if (FaceState.eyeRegions != null && mouthList != null)
        {
            // mouthList takes its first two points from eyeRegions and, when it has a third, that
            // one from noseTip.
            mapTriPointsToView(FaceState.eyeRegions[selectedIndex], FaceState.noseTip[selectedIndex], 0, mouthList);
        }

        if (FaceState.mouthPoints != null && noseList != null)
        {
            mapPointsToView(FaceState.mouthPoints[selectedIndex], 0, noseList);
        }

        if (FaceState.pupils != null && jawList != null)
        {
            mapPointsToView(FaceState.pupils[selectedIndex], 0, jawList);
        }

        // Rotations depend on the new positions, so they are recomputed last.
        updateAngles();
    }

    /**
     * Point i reads the pair at source[offset + 2i], so source must hold offset + 2 *
     * points.size() floats. The normalized pair is mapped into logic coordinates and the half size
     * subtracted so the icon's center lands on the landmark; a 40x40 icon mapped to (200, 300)
     * gets centerX/centerY (180, 280).
     */
    protected void mapPointsToView(float[] source, int offset, ArrayList<CopyableSettings> points)
    {
        float[] normalized = new float[2];
        float[] mapped = new float[2];
        int size = points.size();
        for (int i = 0; i < size; i += 1)
        {
            int index = i * 2 + offset;
            normalized[0] = source[index];
            normalized[1] = source[index + 1];
            logicToView(mapped, normalized);
            CopyableSettings point = points.get(i);
            point.centerX = mapped[0] - point.strength;
            point.centerY = mapped[1] - point.intensity;
        }
    }

    /**
     * Same mapping for a list of two or three points: the first two come from source, the third,
     * when present, from the first pair of extraPoint. The list must hold at least two points.
     */
    protected void mapTriPointsToView(float[] source, float[] extraPoint, int offset, ArrayList<CopyableSettings> points)
    {
        float[] normalized = new float[2];
        float[] mapped = new float[2];
        for (int i = 0; i < 2; i += 1)
        {
            int index = i * 2 + offset;
            normalized[0] = source[index];
            normalized[1] = source[index + 1];
            logicToView(mapped, normalized);
            CopyableSettings point = points.get(i);
            point.centerX = mapped[0] - point.strength;
            point.centerY = mapped[1] - point.intensity;
        }
        if (points.size() == 3)
        {
            normalized[0] = extraPoint[0];
            normalized[1] = extraPoint[1];
            logicToView(mapped, normalized);
            CopyableSettings point = points.get(2);
            point.centerX = mapped[0] - point.strength;
            point.centerY = mapped[1] - point.intensity;
        }
    }

    public void updateFocusRegion()
    {
        // Zooms onto the group chosen by selectedGroups. Each case takes the bounding rectangle of
        // that group's store points, enlarges it with scaleRectClamped (2 for rectPoints, 1.2 for
        // single features, 2.5 for the combined cases), converts it to screen and passes it to
        // zoomToRect; needsRedraw makes the next draw reload the points.
        needsRedraw = true;
        RectF rect;
        switch (selectedGroups)
        {
            case 1:
            {
                RectF logicRect = pointsToRect(FaceState.rectPoints[selectedIndex], 0, 6);
                scaleRectClamped(logicRect, 2f);
                rect = toScreenRect(logicRect);
                break;
            }
            case 2:
            {
                RectF logicRect = pointsToRect(FaceState.eyePoints[selectedIndex], 0, 20);
                scaleRectClamped(logicRect, 1.2f);
                rect = toScreenRect(logicRect);
                break;
            }
            case 4:
            {
                RectF logicRect = pointsToRect(FaceState.contourPoints[selectedIndex], 0, 16);
                scaleRectClamped(logicRect, 1.2f);
                rect = toScreenRect(logicRect);
                break;
            }
            case 8:
            {
                RectF logicRect = pointsToRect(FaceState.mouthPoints[selectedIndex], 0, 32);
                scaleRectClamped(logicRect, 1.2f);
                rect = toScreenRect(logicRect);
                break;
            }
            case 16:
            {
                // pts holds 10 floats, the first 6 of rectPoints followed by the first 4 of
                // eyeRegions, and all 10 go to pointsToRect.
                float[] pts = new float[10];
                for (int i = 0; i < 6; i += 1)
                {
                    pts[i] = FaceState.rectPoints[selectedIndex][i];
                }
                for (int i = 0; i < 4; i += 1)
                {
                    pts[i + 6] = FaceState.eyeRegions[selectedIndex][i];
                }
                RectF logicRect = pointsToRect(pts, 0, 10);
                scaleRectClamped(logicRect, 2.5f);
                rect = toScreenRect(logicRect);
                break;
            }
            case 32:
            {
                // Same layout as the case above, with the first 4 floats of pupils in place of
                // eyeRegions.
                float[] pts = new float[10];
                for (int i = 0; i < 6; i += 1)
                {
                    pts[i] = FaceState.rectPoints[selectedIndex][i];
                }
                for (int i = 0; i < 4; i += 1)
                {
                    pts[i + 6] = FaceState.pupils[selectedIndex][i];
                }
                RectF logicRect = pointsToRect(pts, 0, 10);
                scaleRectClamped(logicRect, 2.5f);
                rect = toScreenRect(logicRect);
                break;
            }
            default:
                rect = null;
                break;
        }

        // A rectangle of zero width or height would make zoomToRect divide by zero, so only a
        // positive-size rectangle triggers the zoom.
        if (rect != null && rect.width() > 0 && rect.height() > 0)
        {
            zoomToRect(rect);
        }
    }

    protected void drawPoint(Canvas canvas, CopyableSettings point)
    {
        // Only the held point is skipped, and only while the magnifier is being rendered into
        // workCanvas, so the magnifier shows the image under the point with renderMask's center
        // icon in its place.
        if ((point != currentState) || (!maskDirty) || (canvas != workCanvas))
        {
            if (point != null)
            {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setStrokeWidth(10f);
                // The icon is placed at its top-left corner and then turned by scaleX degrees
                // about its center; rotating before translating would turn it about a different
                // spot, because the pivot is given in translated coordinates.
                point.matrix.reset();
                point.matrix.postTranslate(point.centerX, point.centerY);
                point.matrix.postRotate(point.scaleX, point.centerX + point.strength, point.centerY + point.intensity);
                canvas.drawBitmap(point.bitmap, point.matrix, paint);
            }
        }
    }

    protected void drawGroups(Canvas canvas)
    {
        // Lists are drawn in the order faceList, eye lists, brow lists, mouthList, noseList,
        // jawList, so later groups paint over earlier ones. The canvas must already be in logic
        // coordinates, i.e. translated by the canvas offset.
        if ((selectedGroups & 1) != 0 && faceList != null)
        {
            for (int i = 0, size = faceList.size(); i < size; i += 1)
            {
                drawPoint(canvas, faceList.get(i));
            }
        }
        if ((selectedGroups & 4) != 0)
        {
            if (eyeListLeft != null)
            {
                for (int i = 0, size = eyeListLeft.size(); i < size; i += 1)
                {
                    drawPoint(canvas, eyeListLeft.get(i));
                }
            }
            if (eyeListRight != null)
            {
                for (int i = 0, size = eyeListRight.size(); i < size; i += 1)
                {
                    drawPoint(canvas, eyeListRight.get(i));
                }
            }
        }
        if ((selectedGroups & 2) != 0)
        {
            if (browListLeft != null)
            {
                for (int i = 0, size = browListLeft.size(); i < size; i += 1)
                {
                    drawPoint(canvas, browListLeft.get(i));
                }
            }
            if (browListRight != null)
            {
                for (int i = 0, size = browListRight.size(); i < size; i += 1)
                {
                    drawPoint(canvas, browListRight.get(i));
                }
            }
        }
        if ((selectedGroups & 0x10) != 0 && mouthList != null)
        {
            for (int i = 0, size = mouthList.size(); i < size; i += 1)
            {
                drawPoint(canvas, mouthList.get(i));
            }
        }
        if ((selectedGroups & 8) != 0 && noseList != null)
        {
            for (int i = 0, size = noseList.size(); i < size; i += 1)
            {
                drawPoint(canvas, noseList.get(i));
            }
        }
        if ((selectedGroups & 0x20) != 0 && jawList != null)
        {
            for (int i = 0, size = jawList.size(); i < size; i++)
            {
                drawPoint(canvas, jawList.get(i));
            }
        }
    }

    // Renders the magnified area around the dragged point and hands it to the listener
    protected void renderMask(ImageState item)
    {
        // Only point icons get a magnifier; for the image itself or tempState nothing is rendered
        // and the listener is not called.
        if ((item != null) && ((item instanceof CopyableSettings)))
        {
            CopyableSettings point = (CopyableSettings) item;
            // Side of both bitmaps, e.g. 312 px when touchRadius is 156.
            int size = touchRadius * 2;
            maskDirty = true;
            // The bitmaps are created at the first render and reused; the previous render detached
            // the canvases, so they are reattached here.
            if (this.maskBitmap == null)
            {
                this.maskBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                this.maskCanvas = new Canvas(this.maskBitmap);
                this.maskCanvas.setDrawFilter(this.drawFilter);
            }
            else
            {
                this.maskCanvas.setBitmap(this.maskBitmap);
            }
            if (this.workBitmap == null)
            {
                // The copy only gives the work bitmap the same size and config as the mask.
                this.workBitmap = this.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                this.workCanvas = new Canvas(this.workBitmap);
                this.workCanvas.setDrawFilter(this.drawFilter);
            }
            else
            {
                this.workCanvas.setBitmap(this.workBitmap);
            }
            // Both bitmaps are cleared, then the work bitmap is filled opaque white (-1 is
            // 0xFFFFFFFF) as the backdrop wherever the image does not reach.
            this.workCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.workCanvas.drawColor(-1, PorterDuff.Mode.SRC);
            this.workCanvas.save();
            this.workCanvas.translate(canvasOffsetX, canvasOffsetY);
            // The magnifier's center is converted from screen to logic coordinates and the canvas
            // shifted by that center minus the landmark, so the landmark lands in the middle of
            // the magnifier.
            PointF center = new PointF(size / 2f, size / 2f);
            screenPointToLogic(center, center);
            PointF pointCenter = new PointF(point.centerX + point.strength, point.centerY + point.intensity);
            this.workCanvas.translate(center.x - pointCenter.x, center.y - pointCenter.y);
            this.workCanvas.concat(this.baseState.matrix);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            this.workCanvas.drawBitmap(imageState.bitmap, imageState.matrix, this.paint);
            this.workCanvas.restore();
            // Points are drawn in a separate save without baseState.matrix, because their centers
            // are already logic coordinates.
            this.workCanvas.save();
            this.workCanvas.translate(canvasOffsetX, canvasOffsetY);
            this.workCanvas.translate(center.x - pointCenter.x, center.y - pointCenter.y);
            drawGroups(this.workCanvas);
            this.workCanvas.restore();
            this.paint.reset();
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(Color.WHITE);
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            // The shape is a white rounded rectangle inset by maskInset on each side with corner
            // radius twice maskCornerRadius; SRC_IN then keeps the work bitmap only where that
            // shape is opaque.
            this.maskCanvas.drawRoundRect(new RectF(this.maskInset, this.maskInset, size - this.maskInset, size - this.maskInset), this.maskCornerRadius << 1, this.maskCornerRadius << 1, this.paint);
            this.paint.reset();
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.maskCanvas.drawBitmap(this.workBitmap, 0f, 0f, this.paint);
            this.paint.reset();
            this.paint.setFilterBitmap(true);
            // The center marker is decoded on every render and drawn 62 scaled units square,
            // centered in the magnifier.
            Bitmap centerIcon = BitmapFactory.decodeResource(getResources(), com.elnenor.zaldeZo.R.drawable.beautify_changepoint_sonwindow_center_icon);
            int iconLeft = (size - ScreenUtils.scale(62)) / 2;
            int iconTop = (size - ScreenUtils.scale(62)) / 2;
            this.maskCanvas.drawBitmap(centerIcon, null, new RectF(iconLeft, iconTop, iconLeft + ScreenUtils.scale(62), iconTop + ScreenUtils.scale(62)), this.paint);
            if (selectListener != null)
            {
                ((MakeupRegionView.MakeupListener) selectListener).onBitmapChanged(maskBitmap, cornerX, cornerY);
            }
            // The canvases stay detached between renders; the next call reattaches them.
            this.maskCanvas.setBitmap(null);
            this.workCanvas.setBitmap(null);
        }
    }

    protected void drawPreview(Canvas canvas)
    {
        // The watermark is drawn only when enabled and a bitmap is set. The matrix is reset on
        // each call so translations do not pile up across frames.
        if ((drawWaterMark) && (previewItem != null) && (previewItem.bitmap != null))
        {
            canvas.save();
            previewItem.matrix.reset();
            previewDstRect.setEmpty();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setColor(-2130706433);

            RectF showRect = getCurImgShowRect();
            float minSide = Math.min(showRect.width(), showRect.height());
            // The left offset and the bottom offset come from BitmapWatermark and depend on the
            // shorter side of the shown image.
            float left = showRect.left + BitmapWatermark.getBottomPadding(minSide);
            float bottomOffset = BitmapWatermark.getBottomOffset(minSide, this.hasAccelerator);
            // At natural size, the bitmap's bottom sits bottomOffset plus 4 scaled units above the
            // image bottom.
            float top = showRect.top + showRect.height() - bottomOffset - previewRect.height() - ScreenUtils.scale(4);
            if (!this.fullStrength)
            {
                // Scaled so its width equals the logo size: a 300 px wide bitmap with a logo size
                // of 150 gives scale 0.5. The top then uses the scaled height, without the extra 4
                // units.
                float scale = BitmapWatermark.getLogoSize(minSide) / this.previewRect.width();
                this.previewItem.matrix.postScale(scale, scale);
                this.previewItem.matrix.mapRect(this.previewDstRect, this.previewRect);
                top = showRect.top + showRect.height() - bottomOffset - this.previewDstRect.height();
                this.paint.setColor(Color.WHITE);
            }

            // For example, alphaScale 0.2 at the bottom of the pulse gives alpha 51.
            this.paint.setAlpha((int) (alphaScale * 255.0f));
            this.previewItem.matrix.postTranslate(left, top);
            canvas.drawBitmap(this.previewItem.bitmap, this.previewItem.matrix, this.paint);

            canvas.restore();
        }
    }

    public boolean logicToView(float[] dst, float[] src)
    {
        // Maps normalized pairs in src (0..1 of the image) onto the current image logic rectangle:
        // with left 100 and width 400, x 0.25 becomes 200. An odd trailing value is ignored, and
        // while there is no image dst is left untouched and false is returned.
        if (imageState != null)
        {
            int count = src.length / 2 * 2;
            for (int i = 0; i < count; i += 2)
            {
                RectF logicRect = getCurImgLogicRect();
                dst[i] = logicRect.left + logicRect.width() * src[i];
                dst[i + 1] = logicRect.top + logicRect.height() * src[i + 1];
            }
            return true;
        }
        return false;
    }

    // Angle in degrees of the line through the first two points, minus the given offset
    protected float computeAngle(float offset, float... points)
    {
        float angle = 0f;
        if (points != null && points.length >= 4)
        {
            // The number of coordinates, rounded down to whole pairs.
            int count = points.length & ~1;
            float firstY = points[1];
            float secondY = points[3];
            // Level line: 0 degrees, or -180 when the third point lies below the first (greater
            // y), or is level with it and the fourth point lies above it.
            if (firstY == secondY)
            {
                if (count >= 6)
                {
                    float thirdY = points[5];
                    if (!(thirdY < firstY) && (thirdY > firstY || count >= 8 && !(points[7] >= firstY)))
                    {
                        angle = -180f;
                    }
                }
            }
            else
            {
                float firstX = points[0];
                float secondX = points[2];
                // Vertical line: 90 degrees, or -90 when the third point lies left of the first,
                // or is level with it and the fourth point lies to its right.
                if (firstX == secondX)
                {
                    angle = 90f;
                    if (count >= 6)
                    {
                        float thirdX = points[4];
                        if (!(thirdX > firstX) && (thirdX < firstX || count >= 8 && !(points[6] <= firstX)))
                        {
                            angle = -90f;
                        }
                    }
                }
                else
                {
                    // General case: atan gives -90..90 degrees, and 180 is added when the first
                    // point lies right of the second. From (0, 0) to (10, 10) atan(-10 / -10)
                    // gives 45; from (10, 10) to (0, 0) it becomes 225.
                    angle = (float) Math.toDegrees(Math.atan((double) (firstY - secondY) / (firstX - secondX)));
                    if (points[0] > points[2])
                    {
                        angle += 180f;
                    }
                }
            }
            // The offset is subtracted in every case once four or more values are given; fewer
            // values return 0 without it.
            angle -= offset;
        }
        return angle;
    }

    public void initPointIcons()
    {
        // Each call appends to the lists, so it belongs after the id arrays are set and before
        // points are synced. The right-side eye and brow points are made with point.copy() from
        // the left ones.
        if (faceIconIds != null)
        {
            for (int i = 0; i < faceIconIds.length; i++)
            {
                faceList.add(loadPoint(faceIconIds[i]));
            }
        }
        if (eyeIconIds != null)
        {
            for (int i = 0; i < eyeIconIds.length; i++)
            {
                CopyableSettings point = loadPoint(eyeIconIds[i]);
                eyeListLeft.add(point);
                eyeListRight.add((CopyableSettings) point.copy());
            }
        }
        if (browIconIds != null)
        {
            for (int i = 0; i < browIconIds.length; i++)
            {
                CopyableSettings point = loadPoint(browIconIds[i]);
                browListLeft.add(point);
                browListRight.add((CopyableSettings) point.copy());
            }
        }
        if (mouthIconIds != null)
        {
            for (int i = 0; i < mouthIconIds.length; i++)
            {
                mouthList.add(loadPoint(mouthIconIds[i]));
            }
        }
        if (noseIconIds != null)
        {
            for (int i = 0; i < noseIconIds.length; i++)
            {
                noseList.add(loadPoint(noseIconIds[i]));
            }
        }
        if (jawIconIds != null)
        {
            for (int i = 0; i < jawIconIds.length; i++)
            {
                jawList.add(loadPoint(jawIconIds[i]));
            }
        }
        updateAngles();
    }

    protected void zoomToRect(RectF rect)
    {
        // Pending zoom and move runnables are dropped first so an older animation cannot finish
        // over this one.
        removeCallbacks(zoomRunnable);
        removeCallbacks(moveRunnable);
        RectF logicRect = getCurImgLogicRect();
        RectF orgRect = getOrgImgShowRect();
        float currentScale = logicRect.width() / orgRect.width();
        float width = rect.width();
        float height = rect.height();
        // The zoom factor that makes rect fill the view is the smaller of the two ratios: a
        // 270x300 rect in a 1080x1920 view gives min(4, 6.4) = 4.
        scale = Math.min((getWidth() * 1f) / width, (getHeight() * 1f) / height);
        Matrix matrix = new Matrix();
        matrix.set(imageState.matrix);
        if (tween == null)
        {
            tween = new Tween();
        }
        scale = scale;
        matrix.postScale(scale, scale);
        // The image bounds are mapped through baseState.matrix and the scaled matrix to find the
        // resulting zoom relative to the original shown width.
        RectF imageRect = new RectF(0f, 0f, imageState.bitmap.getWidth(), imageState.bitmap.getHeight());
        mapRect(imageRect, imageRect, new Matrix[]{baseState.matrix, matrix});
        float newScale = imageRect.width() / orgRect.width();
        // scale is relative to the current zoom. If the result would pass maxZoom (15) or
        // minZoom (0.5), it is cut to the limit. For example, with currentScale 5 and a limit of
        // 15, scale becomes 3.
        if (newScale >= maxZoom)
        {
            scale = maxZoom / currentScale;
        }
        else if (newScale <= minZoom)
        {
            scale = minZoom / currentScale;
        }
        animateTo(imageState, 0f, 1f, 500, 258);
        // The rect's center becomes the pivot in logic coordinates, and the move animation centers
        // the image on it.
        PointF center = new PointF(rect.centerX(), rect.centerY());
        screenPointToLogic(center, center);
        centerImage(pivotX = center.x, pivotY = center.y);
        animateMove(pivotX, pivotY);
    }

    protected int findNearestPoint(ArrayList<CopyableSettings> points, float x, float y, float maxDistance)
    {
        // Returns the index of the point whose landmark, converted to screen, is closest to (x,
        // y), or -1 when that distance exceeds maxDistance. A tie keeps the earlier point, a
        // distance equal to maxDistance still counts, and an empty or null list gives -1.
        int result = -1;
        if (points != null)
        {
            float[] logicPoint = new float[2];
            float[] screenPoint = new float[2];
            float minDistance = 0f;
            int nearest = -1;
            for (int i = 0; i < points.size(); i += 1)
            {
                CopyableSettings point = points.get(i);
                logicPoint[0] = point.centerX + point.strength;
                logicPoint[1] = point.centerY + point.intensity;
                logicPointsToScreen(screenPoint, logicPoint);
                float distance = BitmapUtils.hypot(screenPoint[0] - x, screenPoint[1] - y);
                if ((i == 0) || (minDistance > distance))
                {
                    nearest = i;
                    minDistance = distance;
                }
            }
            if (!(minDistance > maxDistance))
            {
                result = nearest;
            }
        }
        return result;
    }

    protected CopyableSettings loadPoint(int resId)
    {
        // The icon's width goes to rows and its height to columns, and half of each to strength
        // and intensity; a 40x40 icon gets strength 20.
        CopyableSettings point = new CopyableSettings();
        point.bitmap = BitmapFactory.decodeResource(getResources(), resId);
        point.rows = point.bitmap.getWidth();
        point.columns = point.bitmap.getHeight();
        point.strength = point.rows / 2f;
        point.intensity = point.columns / 2f;
        return point;
    }

    // Moves the magnifier to the opposite top corner when the finger covers it
    protected void updateCornerHint(float x, float y)
    {
        // Only a finger inside the top band, within one magnifier side of the top, moves it: near
        // the left edge the magnifier goes to the top-right corner, near the right edge to the
        // top-left. With width 1080 and side 312, a touch at (100, 100) gives x 768. Elsewhere the
        // corner stays where it was.
        int size = touchRadius * 2;
        float limit = size;
        if ((x < limit) && (y < limit))
        {
            cornerX = getWidth() - size;
            cornerY = 0;
        }
        else if ((x > getWidth() - size) && (y < limit))
        {
            cornerX = 0;
            cornerY = 0;
        }
    }

    public void resetZoom()
    {
        // Animates back to the original zoom: scale is the original shown width over the current
        // one, e.g. 0.5 when the image is shown at twice its original width.
        removeCallbacks(zoomRunnable);
        RectF showRect = getCurImgShowRect();
        scale = getOrgImgShowRect().width() / showRect.width();
        animateTo(imageState, 0f, 1f, 500, 258);
        animateZoom();
    }

    @Override
    protected void onTouchDown(MotionEvent event)
    {
        // Any held point is committed before the base class handles the new touch, so edits made
        // so far reach the store; needsRedraw then makes the next draw reload from it. The
        // listener gets a null bitmap to hide the magnifier.
        if ((mode == 4 || mode == 2) && (groupActive || facePointActive))
        {
            syncPointsToStore();
            FaceState.applyFeatures();
        }
        needsRedraw = true;
        super.onTouchDown(event);
        if (selectListener != null)
        {
            ((MakeupRegionView.MakeupListener) selectListener).onBitmapChanged(null, 0f, 0f);
        }
    }

    protected void moveGroup(ArrayList<? extends CopyableSettings> points, float x, float y)
    {
        // Shifts every point by the finger's movement since the last call and stores the new
        // focus, so the deltas stay incremental; focus (100, 100) and finger (110, 95) move all
        // points by (10, -5).
        int size = points.size();
        float dx = x - focusX;
        float dy = y - focusY;
        for (int i = 0; i < size; i += 1)
        {
            CopyableSettings point = points.get(i);
            point.centerX += dx;
            point.centerY += dy;
        }
        focusX = x;
        focusY = y;
    }

    protected void moveItem(ImageState item, float x, float y)
    {
        // Same incremental move for a single point; anything other than a CopyableSettings is left
        // alone and the focus is not updated.
        if ((item instanceof CopyableSettings))
        {
            float dx = x - focusX;
            float dy = y - focusY;
            CopyableSettings point = (CopyableSettings) item;
            point.centerX += dx;
            point.centerY += dy;
            focusX = x;
            focusY = y;
        }
    }

    /**
     * Writes the view positions back in place into the existing FaceState arrays. backupPoints
     * clones them for that reason. There is no selectedIndex guard here; the touch handlers only call
     * this while a point or group is active.
     */
    public void syncPointsToStore()
    {
        if ((FaceState.rectPoints != null) && (faceList != null))
        {
            writePointsToArray(faceList, FaceState.rectPoints[selectedIndex], 0);
        }

        if (FaceState.contourPoints != null)
        {
            if (eyeListLeft != null)
            {
                writePointsToArray(eyeListLeft, FaceState.contourPoints[selectedIndex], 0);
            }
            if (eyeListRight != null)
            {
                writePointsToArray(eyeListRight, FaceState.contourPoints[selectedIndex], 8);
            }
        }

        if (FaceState.eyePoints != null)
        {
            if (browListLeft != null)
            {
                writePointsToArray(browListLeft, FaceState.eyePoints[selectedIndex], 0);
            }
            if (browListRight != null)
            {
                writePointsToArray(browListRight, FaceState.eyePoints[selectedIndex], 10);
            }
        }

        if (FaceState.eyeRegions != null)
        {
            // mouthList is written to eyeRegions alone when it holds two points, and to eyeRegions
            // plus noseTip when it holds three; other sizes are not written.
            if (mouthList != null)
            {
                if (mouthList.size() == 2)
                {
                    writePointsToArray(mouthList, FaceState.eyeRegions[selectedIndex], 0);
                }
                else if (mouthList.size() == 3)
                {
                    writeTriPointsToArray(mouthList, FaceState.eyeRegions[selectedIndex], FaceState.noseTip[selectedIndex], 0);
                }
            }
        }

        if (FaceState.mouthPoints != null)
        {
            if (noseList != null)
            {
                writePointsToArray(noseList, FaceState.mouthPoints[selectedIndex], 0);
            }
        }

        if (FaceState.pupils != null)
        {
            if (jawList != null)
            {
                writePointsToArray(jawList, FaceState.pupils[selectedIndex], 0);
            }
        }
    }

    protected void writePointsToArray(ArrayList<CopyableSettings> points, float[] target, int offset)
    {
        // Inverse of mapPointsToView: each landmark goes from logic to screen to normalized image
        // coordinates and is written in place at target[offset + 2i].
        float[] screenPoint = new float[2];
        float[] normalized = new float[2];
        int size = points.size();
        for (int i = 0; i < size; i += 1)
        {
            CopyableSettings point = points.get(i);
            screenPoint[0] = point.centerX + point.strength;
            screenPoint[1] = point.centerY + point.intensity;
            logicPointsToScreen(screenPoint, screenPoint);
            screenToImagePoints(normalized, screenPoint);
            int index = i * 2 + offset;
            target[index] = normalized[0];
            target[index + 1] = normalized[1];
        }
    }

    protected void writeTriPointsToArray(ArrayList<CopyableSettings> points, float[] target, float[] extraTarget, int offset)
    {
        // Writes only when the list holds exactly three points: the first two into target from
        // offset, the third into the first pair of extraTarget.
        float[] screenPoint = new float[2];
        float[] normalized = new float[2];
        if (points.size() == 3)
        {
            for (int i = 0; i < 2; i += 1)
            {
                CopyableSettings point = points.get(i);
                screenPoint[0] = point.centerX + point.strength;
                screenPoint[1] = point.centerY + point.intensity;
                logicPointsToScreen(screenPoint, screenPoint);
                screenToImagePoints(normalized, screenPoint);
                int index = i * 2 + offset;
                target[index] = normalized[0];
                target[index + 1] = normalized[1];
            }
            CopyableSettings point = points.get(2);
            screenPoint[0] = point.centerX + point.strength;
            screenPoint[1] = point.centerY + point.intensity;
            logicPointsToScreen(screenPoint, screenPoint);
            screenToImagePoints(normalized, screenPoint);
            extraTarget[0] = normalized[0];
            extraTarget[1] = normalized[1];
        }
    }

    protected void updateAngles()
    {
        // Every point of a group gets the same rotation, computed from four of its landmarks,
        // taken in the order 0, 2, 1, 3 for the brow lists and 0, 6, 3, 8 for noseList.
        // computeAngle uses the first two for the angle and the other two only to pick a side when
        // the line is level or vertical; drawPoint turns the icons by this angle.
        if (browListLeft != null && browListLeft.size() >= 4)
        {
            CopyableSettings point = browListLeft.get(0);
            cornerBuffer[0] = point.centerX + point.strength;
            cornerBuffer[1] = point.centerY + point.intensity;
            point = browListLeft.get(2);
            cornerBuffer[2] = point.centerX + point.strength;
            cornerBuffer[3] = point.centerY + point.intensity;
            point = browListLeft.get(1);
            cornerBuffer[4] = point.centerX + point.strength;
            cornerBuffer[5] = point.centerY + point.intensity;
            point = browListLeft.get(3);
            cornerBuffer[6] = point.centerX + point.strength;
            cornerBuffer[7] = point.centerY + point.intensity;
            float angle = computeAngle(0f, cornerBuffer);
            for (int i = 0, size = browListLeft.size(); i < size; i += 1)
            {
                browListLeft.get(i).scaleX = angle;
            }
        }
        if (browListRight != null && browListRight.size() >= 4)
        {
            CopyableSettings point = browListRight.get(0);
            cornerBuffer[0] = point.centerX + point.strength;
            cornerBuffer[1] = point.centerY + point.intensity;
            point = browListRight.get(2);
            cornerBuffer[2] = point.centerX + point.strength;
            cornerBuffer[3] = point.centerY + point.intensity;
            point = browListRight.get(1);
            cornerBuffer[4] = point.centerX + point.strength;
            cornerBuffer[5] = point.centerY + point.intensity;
            point = browListRight.get(3);
            cornerBuffer[6] = point.centerX + point.strength;
            cornerBuffer[7] = point.centerY + point.intensity;
            float angle = computeAngle(0f, cornerBuffer);
            for (int i = 0, size = browListRight.size(); i < size; i += 1)
            {
                browListRight.get(i).scaleX = angle;
            }
        }
        // Index 8 is read, so noseList needs at least nine points.
        if (noseList != null && noseList.size() > 8)
        {
            CopyableSettings point = noseList.get(0);
            cornerBuffer[0] = point.centerX + point.strength;
            cornerBuffer[1] = point.centerY + point.intensity;
            point = noseList.get(6);
            cornerBuffer[2] = point.centerX + point.strength;
            cornerBuffer[3] = point.centerY + point.intensity;
            point = noseList.get(3);
            cornerBuffer[4] = point.centerX + point.strength;
            cornerBuffer[5] = point.centerY + point.intensity;
            point = noseList.get(8);
            cornerBuffer[6] = point.centerX + point.strength;
            cornerBuffer[7] = point.centerY + point.intensity;
            float angle = computeAngle(0f, cornerBuffer);
            for (int i = 0, size = noseList.size(); i < size; i += 1)
            {
                noseList.get(i).scaleX = angle;
            }
        }
    }

    /** Starts fixing the points: this face's points are kept for restorePoints and shown from the store. */
    public void enterFixMode()
    {
        backupPoints();
        syncPointsFromStore();
    }

    /** Ends fixing: no point or group stays active, and the image zooms back. */
    public void resetFixState()
    {
        groupActive = false;
        facePointActive = false;
        draggedGroup.clear();
        resetZoom();
    }

    /** Leaves face picking once a face is chosen: the image zooms back. */
    public void exitFaceSelect()
    {
        resetZoom();
    }

    public void cancelAnimation()
    {
        // Stops the pulse and restores full alpha. The listeners are removed before cancel, so the
        // end listener does not run and animating is cleared here directly; with no pulse started
        // nothing happens.
        if (pulseAnimator != null)
        {
            pulseAnimator.removeAllListeners();
            pulseAnimator.removeAllUpdateListeners();
            pulseAnimator.cancel();
            pulseAnimator = null;
            alphaScale = 1f;
            animating = false;
            invalidate();
        }
    }

    public void backupPoints()
    {
        // Clones each of the selected face's arrays that exist, plus the face rectangle and makeup
        // features from FaceState.faces. Arrays missing from the store keep whatever was saved
        // earlier, and nothing is done while selectedIndex is -1.
        if (selectedIndex == -1)
        {
            return;
        }
        if ((FaceState.rectPoints != null) && (FaceState.rectPoints[selectedIndex] != null))
        {
            this.savedFacePoints = FaceState.rectPoints[selectedIndex].clone();
        }
        if ((FaceState.contourPoints != null) && (FaceState.contourPoints[selectedIndex] != null))
        {
            this.savedEyePoints = FaceState.contourPoints[selectedIndex].clone();
        }
        if ((FaceState.eyePoints != null) && (FaceState.eyePoints[selectedIndex] != null))
        {
            this.savedBrowPoints = FaceState.eyePoints[selectedIndex].clone();
        }
        if ((FaceState.eyeRegions != null) && (FaceState.eyeRegions[selectedIndex] != null))
        {
            this.savedNosePoints = FaceState.eyeRegions[selectedIndex].clone();
        }
        if ((FaceState.mouthPoints != null) && (FaceState.mouthPoints[selectedIndex] != null))
        {
            this.savedMouthPoints = FaceState.mouthPoints[selectedIndex].clone();
        }
        if ((FaceState.pupils != null) && (FaceState.pupils[selectedIndex] != null))
        {
            this.savedPupils = FaceState.pupils[selectedIndex].clone();
        }
        if ((FaceState.noseTip != null) && (FaceState.noseTip[selectedIndex] != null))
        {
            this.savedNoseTip = FaceState.noseTip[selectedIndex].clone();
        }
        if ((FaceState.faces != null) && (FaceState.faces[selectedIndex] != null))
        {
            PocoFaceInfo info = FaceState.faces[selectedIndex];
            this.savedFaceRect = info.getFaceRect().clone();
        }
        if ((FaceState.faces != null) && (FaceState.faces[selectedIndex] != null))
        {
            PocoFaceInfo info = FaceState.faces[selectedIndex];
            this.savedMakeUpFeatures = info.getMakeUpFeatures().clone();
        }
    }

    public void restorePoints()
    {
        // Puts the saved arrays back into the selected face's slots; the saved arrays themselves
        // are stored, not copies. Entries that were never saved are left as they are.
        if (selectedIndex == -1)
        {
            return;
        }
        if (this.savedFacePoints != null)
        {
            FaceState.rectPoints[selectedIndex] = this.savedFacePoints;
        }
        if (this.savedEyePoints != null)
        {
            FaceState.contourPoints[selectedIndex] = this.savedEyePoints;
        }
        if (this.savedBrowPoints != null)
        {
            FaceState.eyePoints[selectedIndex] = this.savedBrowPoints;
        }
        if (this.savedNosePoints != null)
        {
            FaceState.eyeRegions[selectedIndex] = this.savedNosePoints;
        }
        if (this.savedMouthPoints != null)
        {
            FaceState.mouthPoints[selectedIndex] = this.savedMouthPoints;
        }
        if (this.savedPupils != null)
        {
            FaceState.pupils[selectedIndex] = this.savedPupils;
        }
        if (this.savedNoseTip != null)
        {
            FaceState.noseTip[selectedIndex] = this.savedNoseTip;
        }
        if (this.savedFaceRect != null)
        {
            FaceState.faces[selectedIndex].setFaceRect(this.savedFaceRect);
        }
        if (FaceState.faces != null)
        {
            FaceState.faces[selectedIndex].setMakeUpFeatures(this.savedMakeUpFeatures);
        }
    }

    @Override
    protected void onTouchUp(MotionEvent event)
    {
        // Picks what the gesture will move from the touch-down position (downX, downY): mode 2
        // looks for a faceList point, mode 4 for a point or group among the enabled groups, and
        // other modes go to the base class. currentState becomes the point, imageState to pan, or
        // tempState.
        stopAnim();
        touchEnabled = true;
        int index = -1;
        if (mode != 2)
        {
            if (mode != 4)
            {
                super.onTouchUp(event);
            }
            else
            {
                // hitRects and candidates are rebuilt each time in the order eye, brow, mouthList,
                // noseList, jawList. The eye and brow groups add a left and a right rectangle,
                // mouthList and jawList one for each of their first two icons, and noseList one
                // for all its points.
                hitRects.clear();
                ArrayList<CopyableSettings> candidates = new ArrayList<>();
                if ((enabledGroups & 4) != 0)
                {
                    candidates.addAll(eyeListLeft);
                    candidates.addAll(eyeListRight);
                    //左边
                    RectF logicRect = pointsToRect(FaceState.contourPoints[selectedIndex], 0, 8);
                    // Each rectangle is the bounding box of its store points, enlarged 1.3 times
                    // and converted to screen.
                    scaleRectClamped(logicRect, 1.3f);
                    RectF rect = toScreenRect(logicRect);
                    hitRects.add(rect);

                    //右边
                    logicRect = pointsToRect(FaceState.contourPoints[selectedIndex], 8, 8);
                    scaleRectClamped(logicRect, 1.3f);
                    rect = toScreenRect(logicRect);
                    hitRects.add(rect);
                }
                if ((enabledGroups & 2) != 0)
                {
                    candidates.addAll(browListLeft);
                    candidates.addAll(browListRight);

                    RectF logicRect = pointsToRect(FaceState.eyePoints[selectedIndex], 0, 10);
                    scaleRectClamped(logicRect, 1.3f);
                    RectF rect = toScreenRect(logicRect);
                    hitRects.add(rect);

                    logicRect = pointsToRect(FaceState.eyePoints[selectedIndex], 10, 10);
                    scaleRectClamped(logicRect, 1.3f);
                    rect = toScreenRect(logicRect);
                    hitRects.add(rect);
                }
                if ((enabledGroups & 0x10) != 0)
                {
                    candidates.addAll(mouthList);

                    CopyableSettings pt0 = mouthList.get(0);
                    // Built from the icon's own bounds in logic space, shifted by the canvas
                    // offset into view space, then enlarged 1.5 times.
                    RectF rect = new RectF(canvasOffsetX + pt0.centerX, canvasOffsetY + pt0.centerY, canvasOffsetX + pt0.centerX + pt0.strength * 2, canvasOffsetY + pt0.centerY + pt0.intensity * 2);
                    scaleRect(rect, 1.5f);
                    hitRects.add(rect);

                    CopyableSettings pt1 = mouthList.get(1);
                    rect = new RectF(canvasOffsetX + pt1.centerX, canvasOffsetY + pt1.centerY, canvasOffsetX + pt1.centerX + pt1.strength * 2, canvasOffsetY + pt1.centerY + pt1.intensity * 2);
                    scaleRect(rect, 1.5f);
                    hitRects.add(rect);
                }
                if ((enabledGroups & 8) != 0)
                {
                    candidates.addAll(noseList);
                    RectF logicRect = pointsToRect(FaceState.mouthPoints[selectedIndex], 0, 32);
                    scaleRectClamped(logicRect, 1.1f);
                    RectF rect = toScreenRect(logicRect);
                    hitRects.add(rect);
                }
                if ((enabledGroups & 0x20) != 0)
                {
                    candidates.addAll(jawList);

                    CopyableSettings pt0 = jawList.get(0);
                    RectF rect = new RectF(canvasOffsetX + pt0.centerX, canvasOffsetY + pt0.centerY, canvasOffsetX + pt0.centerX + pt0.strength * 2, canvasOffsetY + pt0.centerY + pt0.intensity * 2);
                    scaleRect(rect, 1.5f);
                    hitRects.add(rect);

                    CopyableSettings pt1 = jawList.get(1);
                    rect = new RectF(canvasOffsetX + pt1.centerX, canvasOffsetY + pt1.centerY, canvasOffsetX + pt1.centerX + pt1.strength * 2, canvasOffsetY + pt1.centerY + pt1.intensity * 2);
                    scaleRect(rect, 1.5f);
                    hitRects.add(rect);
                }

                if (useGroupTouch)
                {
                    // Group mode: hit is an index into hitRects, and for the eye and brow groups 0
                    // picks the left list and any other hit the right. currentState becomes
                    // tempState, which onTouchMove treats as a group drag.
                    int hit = hitTestRects(hitRects, downX, downY);
                    currentState = tempState;
                    draggedGroup.clear();
                    needsRedraw = false;
                    if (hit > -1)
                    {
                        if ((enabledGroups & 4) != 0)
                        {
                            activeGroup = 4;
                            if (hit == 0)
                            {
                                draggedGroup.addAll(eyeListLeft);
                            }
                            else
                            {
                                draggedGroup.addAll(eyeListRight);
                            }
                        }
                        // When several bits are enabled, each later block overwrites activeGroup
                        // and adds its own list too.
                        if ((enabledGroups & 2) != 0)
                        {
                            activeGroup = 2;
                            if (hit == 0)
                            {
                                draggedGroup.addAll(browListLeft);
                            }
                            else
                            {
                                draggedGroup.addAll(browListRight);
                            }
                        }
                        if ((enabledGroups & 0x10) != 0)
                        {
                            activeGroup = 16;
                            draggedGroup.addAll(mouthList);
                        }
                        if ((enabledGroups & 8) != 0)
                        {
                            activeGroup = 8;
                            draggedGroup.addAll(noseList);
                        }
                        if ((enabledGroups & 0x20) != 0)
                        {
                            activeGroup = 32;
                            draggedGroup.addAll(jawList);
                        }
                        groupActive = true;

                        // A grab on a group other than the one in selectedGroups is dropped, and
                        // the touch pans the image instead.
                        if (activeGroup != selectedGroups)
                        {
                            groupActive = false;
                            currentState = imageState;
                            needsRedraw = true;
                            draggedGroup.clear();
                        }
                    }
                    else
                    {
                        currentState = imageState;
                        needsRedraw = true;
                    }
                }
                else
                {
                    // Point mode: the nearest candidate within snapDistance is grabbed and the
                    // magnifier placed away from the finger; otherwise the image pans.
                    int nearest = findNearestPoint(candidates, downX, downY, snapDistance);
                    if (nearest >= 0)
                    {
                        groupActive = true;
                        currentState = candidates.get(nearest);
                        needsRedraw = false;
                        updateCornerHint(downX, downY);
                    }
                    else
                    {
                        currentState = imageState;
                        needsRedraw = true;
                    }
                }
                beginTranslate(currentState, downX, downY);
                invalidate();
            }
        }
        else
        {
            // Mode 2 only considers faceList, and only when bit 1 is enabled; otherwise index
            // stays -1 and the image pans.
            if ((enabledGroups & 1) != 0)
            {
                index = findNearestPoint(faceList, downX, downY, snapDistance);
            }
            if (index >= 0)
            {
                facePointActive = true;
                currentState = faceList.get(index);
                needsRedraw = false;
                updateCornerHint(downX, downY);
                invalidate();
            }
            else
            {
                currentState = imageState;
                needsRedraw = true;
            }
            beginTranslate(currentState, downX, downY);
        }
        // Watermark tap test: the mapped bounds are widened by 1 px on each side. A hit calls
        // onRefresh, marks centerTapped so onTouchEnd skips its work, and sets currentState to
        // tempState.
        if (drawWaterMark && this.previewDstRect != null)
        {
            previewDstRect.setEmpty();
            previewItem.matrix.mapRect(this.previewDstRect, previewRect);
            previewDstRect.left -= 1f;
            previewDstRect.top -= 1f;
            previewDstRect.right += 1f;
            previewDstRect.bottom += 1f;
            if (previewDstRect.contains(downX, downY) && selectListener != null)
            {
                centerTapped = true;
                ((MakeupRegionView.MakeupListener) selectListener).onRefresh();
                currentState = tempState;
            }
        }
    }

    @Override
    protected void onTouchMove(MotionEvent event)
    {
        if (mode != 2 && mode != 4)
        {
            super.onTouchMove(event);
        }
        else
        {
            // A held image pans; a held point follows the finger and is then clamped into the
            // shown image.
            ImageState current = currentState;
            if (current != tempState)
            {
                if (current == imageState)
                {
                    resetTranslate(current, event.getX(), event.getY());
                    invalidate();
                    return;
                }
                moveItem(current, event.getX(), event.getY());
                updateCornerHint(event.getX(), event.getY());
                // The clamp works on the landmark: the top-left is converted to screen, the half
                // size added, the result clamped to showRect and converted back. With
                // showRect.left 40 and a landmark at screen x 30, x becomes 40.
                RectF showRect = getCurImgShowRect();
                if (currentState instanceof CopyableSettings)
                {
                    CopyableSettings point = (CopyableSettings) currentState;
                    PointF position = new PointF(point.centerX, point.centerY);
                    logicPointToScreen(position, position);
                    position.x = position.x + point.strength;
                    position.y = position.y + point.intensity;
                    if (position.x < showRect.left)
                    {
                        position.x = showRect.left;
                    }
                    else if (position.x > showRect.right)
                    {
                        position.x = showRect.right;
                    }
                    if (position.y < showRect.top)
                    {
                        position.y = showRect.top;
                    }
                    else if (position.y > showRect.bottom)
                    {
                        position.y = showRect.bottom;
                    }
                    position.x = position.x - point.strength;
                    position.y = position.y - point.intensity;
                    screenPointToLogic(position, position);
                    point.centerX = position.x;
                    point.centerY = position.y;
                    currentState = point;
                }
                // The store is written and the features applied on every move, so the result
                // updates live while dragging.
                if ((mode == 4 || mode == 2) && (groupActive || facePointActive))
                {
                    syncPointsToStore();
                    FaceState.applyFeatures();
                }
                // Rotations follow the moved points.
                updateAngles();
            }
            else if (useGroupTouch && this.draggedGroup.size() > 0)
            {
                // Group drag: tempState is held and draggedGroup was filled by onTouchUp, so all
                // its points move by the same delta.
                moveGroup(draggedGroup, event.getX(), event.getY());
                if ((mode == 4 || mode == 2) && (groupActive || facePointActive))
                {
                    syncPointsToStore();
                    FaceState.applyFeatures();
                }
            }
            else if (useGroupTouch)
            {
                if (currentState == imageState)
                {
                    resetTranslate(currentState, event.getX(), event.getY());
                    invalidate();
                    return;
                }
            }
            invalidate();
            // Once the finger has moved farther than touchSlop from the down point, touchEnabled
            // is cleared; onTouchUp sets it back.
            if (BitmapUtils.hypot(downX - event.getX(), downY - event.getY()) > touchSlop)
            {
                touchEnabled = false;
            }
        }
    }

    @Override
    protected void onTouchEnd(MotionEvent event)
    {
        // A watermark tap ends the gesture here, clearing the flag for the next one.
        if (centerTapped)
        {
            centerTapped = false;
            return;
        }
        // The final positions are committed before the base class ends the gesture; needsRedraw
        // makes the next draw reload them from the store.
        if ((mode == 4 || mode == 2) && (groupActive || facePointActive))
        {
            syncPointsToStore();
            FaceState.applyFeatures();
        }
        needsRedraw = true;
        super.onTouchEnd(event);
        // The listener gets onDone after a faceList point and onReset after a mode 4 grab, then a
        // null bitmap to hide the magnifier; each flag is cleared as it is reported.
        if (selectListener != null)
        {
            if (facePointActive)
            {
                ((MakeupRegionView.MakeupListener) selectListener).onDone();
                facePointActive = false;
            }
            if (groupActive)
            {
                ((MakeupRegionView.MakeupListener) selectListener).onReset();
                groupActive = false;
            }
            ((MakeupRegionView.MakeupListener) selectListener).onBitmapChanged(null, 0f, 0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The base class draws first. Points, the magnifier or group outlines follow only in modes
        // 2 and 4, and the watermark is drawn last in every mode so it stays on top.
        super.onDraw(canvas);
        if (mode == 4 || mode == 2)
        {
            canvas.save();
            canvas.translate(canvasOffsetX, canvasOffsetY);
            // Reloading here places the icons on the current image rectangle after zoom or pan;
            // while a point or group is held the flag is false and the view's own positions are
            // drawn.
            if (needsRedraw)
            {
                syncPointsFromStore();
            }
            if (showPoints)
            {
                drawGroups(canvas);
            }
            canvas.restore();
            // The magnifier is rebuilt on every frame; renderMask ignores anything but a point, so
            // panning produces no magnifier.
            if (!useGroupTouch)
            {
                renderMask(currentState);
            }
            else
            {
                // Group mode draws white outlines, 2 scaled units wide, around the selected groups
                // in place of the magnifier.
                CopyableSettings point;
                RectF logicRect;
                RectF rect;
                if ((selectedGroups & 4) != 0)
                {
                    logicRect = pointsToRect(FaceState.contourPoints[selectedIndex], 0, 8);
                    scaleRectClamped(logicRect, 1.3f);
                    rect = toScreenRect(logicRect);
                    canvas.save();
                    paint.reset();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(ScreenUtils.scale(2));
                    canvas.drawRect(rect, paint);

                    logicRect = pointsToRect(FaceState.contourPoints[selectedIndex], 8, 8);
                    scaleRectClamped(logicRect, 1.3f);
                    canvas.drawRect(toScreenRect(logicRect), paint);
                    canvas.restore();
                }
                if ((selectedGroups & 2) != 0)
                {
                    logicRect = pointsToRect(FaceState.eyePoints[selectedIndex], 0, 10);
                    scaleRectClamped(logicRect, 1.3f);
                    rect = toScreenRect(logicRect);
                    canvas.save();
                    paint.reset();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(ScreenUtils.scale(2));
                    canvas.drawRect(rect, paint);

                    logicRect = pointsToRect(FaceState.eyePoints[selectedIndex], 10, 10);
                    scaleRectClamped(logicRect, 1.3f);
                    canvas.drawRect(toScreenRect(logicRect), paint);
                    canvas.restore();
                }
                // The mouthList and jawList outlines come from icon bounds in logic space, so they
                // need the canvas offset; the other outlines come from toScreenRect and are drawn
                // untranslated.
                if ((selectedGroups & 0x10) != 0)
                {
                    point = mouthList.get(0);
                    rect = new RectF(point.centerX, point.centerY, point.centerX + point.strength * 2, point.centerY + point.intensity * 2);
                    scaleRect(rect, 1.5f);
                    canvas.save();
                    canvas.translate(canvasOffsetX, canvasOffsetY);
                    paint.reset();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(ScreenUtils.scale(2));
                    canvas.drawRect(rect, paint);

                    point = mouthList.get(1);
                    rect = new RectF(point.centerX, point.centerY, point.centerX + point.strength * 2, point.centerY + point.intensity * 2);
                    scaleRect(rect, 1.5f);
                    canvas.drawRect(rect, paint);
                    canvas.restore();
                }
                if ((selectedGroups & 8) != 0)
                {
                    logicRect = pointsToRect(FaceState.mouthPoints[selectedIndex], 0, 32);
                    scaleRectClamped(logicRect, 1.1f);
                    rect = toScreenRect(logicRect);
                    canvas.save();
                    paint.reset();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(ScreenUtils.scale(2));
                    canvas.drawRect(rect, paint);
                    canvas.restore();
                }
                if ((selectedGroups & 0x20) != 0)
                {
                    point = jawList.get(0);
                    rect = new RectF(point.centerX, point.centerY, point.centerX + point.strength * 2, point.centerY + point.intensity * 2);
                    scaleRect(rect, 1.5f);
                    canvas.save();
                    canvas.translate(canvasOffsetX, canvasOffsetY);
                    paint.reset();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(ScreenUtils.scale(2));
                    canvas.drawRect(rect, paint);

                    point = jawList.get(1);
                    rect = new RectF(point.centerX, point.centerY, point.centerX + point.strength * 2, point.centerY + point.intensity * 2);
                    scaleRect(rect, 1.5f);
                    canvas.drawRect(rect, paint);
                    canvas.restore();
                }
            }
        }
        drawPreview(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // While the watermark pulse runs, every event is consumed and ignored, so no gesture
        // starts mid-animation.
        if (animating)
        {
            return true;
        }
        else
        {
            return super.onTouchEvent(event);
        }
    }
}

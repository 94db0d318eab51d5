/*
 * Shows a photo with draggable makeup anchor sprites and free stickers drawn over it, and turns
 * touches into edits of face landmark data. The landmark arrays in FaceState hold positions
 * normalized to the photo, where 0 and 1 are its edges; syncAllSprites turns them into sprite
 * positions through toScreenCoords, and after a drag onActionUp writes the moved sprites back
 * through syncSpritesToFace and then calls FaceState.applyFeatures. editMode decides how a touch
 * is read: 2 drags foundation sprites, 4 drags feature sprites, part groups or stickers, 8 picks a
 * face, and 1 pans the photo and reports taps on parts; a double tap toggles zoom in every mode.
 * Zoom changes are animated by animateToRect through the zoomer tween. setListener must run after
 * the resource-id fields are set, because it decodes every bitmap, and setSelectedImage needs the
 * listener when it is given no bitmap.
 */
package app.beauty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;

import anim.Tween;
import app.evtaren.util.BitmapTintUtils;
import app.makeup2.FaceState;
import app.sticker2.ShapeView;
import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

import cn.garmevio.graphics.ScaledShape;
import cn.garmevio.imagecore.ProcessorV2;
import cn.garmevio.resource.MakeupType;

import java.util.ArrayList;

/**
 * The inherited shape is the view-wide transform that panning and zooming change, savedShape is
 * the fitted photo box built by fitSelectedToView, and tempShape is whatever the current gesture
 * moves.
 */
public class MakeupView extends ShapeView
{
    /**
     * onActionUp calls saveBitmap at the end of every finger lift, so a listener must be set
     * before the view receives touches.
     */
    public interface MakeupListener
    {
        /**
         * onActionUp calls this with (null, 0, 0) after every lift, whether or not anything
         * changed.
         */
        void saveBitmap(Bitmap bmp, int align, int removeOld);

        /**
         * setSelectedImage calls this only when it gets no bitmap, passing the view's width and
         * height as the limits.
         */
        Bitmap loadBitmap(Object resId, int maxWidth, int maxHeight);

        /**
         * Fired by a tap on the foundation box when editMode is neither 2, 4 nor 8.
         */
        void onFoundationChanged();

        /**
         * Fired after feature sprites, groups or stickers dragged in edit mode 4 have been written
         * back to FaceState.
         */
        void onStickersChanged();

        /**
         * Fired after foundation sprites dragged in edit mode 2 have been written back to
         * FaceState.
         */
        void onHandlesChanged();

        /**
         * Receives the index into FaceState.rectPoints of the face box that a tap in edit mode 8
         * landed inside.
         */
        void onFacePartChanged(int partIndex);

        /**
         * The boolean on this and on the eye and cheek callbacks is true for the left part and
         * false for the right.
         */
        void onEyebrowChanged(boolean left);

        void onEyeChanged(boolean left);

        void onLipChanged();

        void onCheekChanged(boolean left);
    }

    /**
     * Type of the entries in stickers; onActionDown casts the touched shape back to it when moving
     * it to the top of the list.
     */
    public static class ItemSprite extends ScaledShape
    {
    }

    /**
     * Drawable ids of the three sticker handles; setListener decodes each non-zero id, so they
     * must be set before that call, and an id of 0 leaves that handle null and unused.
     */
    public int leftHandleRes = 0;
    public int rightHandleRes = 0;
    public int centerHandleRes = 0;
    public float defaultRatio = 0.25f;
    /**
     * Passed as animateToRect's baseFrames, the tween's third argument, when a lift or double tap
     * reframes the photo.
     */
    public int baseSize = 400;
    /**
     * Passed as animateToRect's finalFrames, the interpolation, when a pan lift reframes the
     * photo.
     */
    public int frameCount = 18;
    /**
     * The zoomTo methods pass targetWidth as finalFrames and targetHeight as baseFrames; a double
     * tap also uses targetWidth as finalFrames.
     */
    public int targetHeight = 400;
    public int targetWidth = 258;
    /**
     * Resource ids that setListener turns into sprites; each eyebrow and eye id gives one left
     * sprite plus a copy of it for the right side.
     */
    public int[] foundationResIds;
    public int[] eyebrowResIds;
    public int[] eyeResIds;
    public int[] lipResIds;
    public int[] cheekResIds;
    /**
     * When true, drawContent outlines the face at faceIndex in highlightColor instead of plain
     * white.
     */
    public boolean highlightSelected = true;
    /**
     * In edit mode 4, makes a touch on a part drag every sprite of that part together through
     * selectionGroup; setEditMode resets it to false.
     */
    public boolean groupMode = false;
    /**
     * The photo being edited; its position, centre, size and scale define the normalized image
     * coordinates that toImageCoords and toScreenCoords convert, and most methods do nothing while
     * it is null.
     */
    public ScaledShape selected = null;
    /**
     * Sprites moved together by a group drag; filled in onActionDown and cleared at the end of
     * every onActionUp.
     */
    public ArrayList<ScaledShape> selectionGroup = new ArrayList<>();
    /**
     * Which face in the FaceState arrays the sprites, part boxes and zoom targets use.
     */
    public int faceIndex;
    /**
     * Length in milliseconds of each on and each off phase of the blinking guide brackets.
     */
    public int blinkInterval = 300;
    /**
     * Drives animateToRect's zoom from 0 to 1; every new touch calls finish on it so a running
     * zoom stops before the gesture starts.
     */
    protected Tween zoomer = new Tween();
    /**
     * Landmark sprites per part; sprite i of a list reads and writes floats offset+2i and
     * offset+2i+1 of its FaceState array.
     */
    protected ArrayList<ScaledShape> foundations = new ArrayList<>();
    protected ArrayList<ScaledShape> leftEyebrows = new ArrayList<>();
    protected ArrayList<ScaledShape> rightEyebrows = new ArrayList<>();
    protected ArrayList<ScaledShape> leftEyes = new ArrayList<>();
    protected ArrayList<ScaledShape> rightEyes = new ArrayList<>();
    protected ArrayList<ScaledShape> lips = new ArrayList<>();
    protected ArrayList<ScaledShape> cheeks = new ArrayList<>();
    /**
     * Free stickers in drawing order, so the last one is drawn on top and is the one a touch
     * brings forward.
     */
    protected ArrayList<ItemSprite> stickers = new ArrayList<>();
    protected ScaledShape leftHandle;
    protected ScaledShape rightHandle;
    protected ScaledShape centerHandle;
    /**
     * Index into stickers of the sticker drawn with an outline and handles, or -1 for none.
     */
    protected int selectedIndex = -1;
    /**
     * True from a down to its up; drawContent hides the sticker handles while it is set.
     */
    protected boolean touchDragging = false;
    /**
     * Stays true while the finger has moved no farther than tapSlop from the down point and no
     * second finger came down, so onActionUp can treat the touch as a tap.
     */
    protected boolean longPressPending = false;
    /**
     * Time in System.currentTimeMillis terms until which drawBlinkingGuides keeps flashing
     * guideRects.
     */
    protected long blinkEndTime;
    protected MakeupListener listener;
    /**
     * True while a sticker handle is held; onActionMove then applies dragMode instead of moving a
     * shape.
     */
    protected boolean draggingSticker = false;
    protected boolean showLeftHandle = true;
    protected boolean showRightHandle = true;
    protected boolean inputLocked = false;
    /**
     * 1 pans and reports taps on parts, 2 drags foundation sprites, 4 drags feature sprites,
     * groups and stickers, 8 picks a face; setEditMode maps any other value to 1.
     */
    protected int editMode = 1;
    /**
     * Set when a drag moved landmark sprites; onActionUp then writes them back to FaceState,
     * notifies the listener and clears both flags.
     */
    protected boolean foundationDirty = false;
    protected boolean stickersDirty = false;
    /**
     * Boxes of the last tapped part in normalized image coordinates, framed by drawBlinkingGuides;
     * onActionUp always fills them in left and right pairs, or one box for lips and foundation.
     */
    protected ArrayList<RectF> guideRects = new ArrayList<>();
    /**
     * Time and down point of the previous tap, used by onActionUp to detect a double tap; a time
     * of 0 means no first tap is waiting.
     */
    protected long lastTapTime = 0;
    protected float lastTapX = 0, lastTapY = 0;
    /**
     * Adds antialiasing and bitmap filtering to everything drawContent draws.
     */
    protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Bitmap cacheBitmap;
    protected Canvas drawCanvas;
    protected Paint paint = new Paint();
    protected Matrix matrix3 = new Matrix();
    /**
     * Scratch buffers for four corners as x,y pairs in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    protected float[] mappedPoints = new float[8];
    protected float[] rawPoints = new float[8];
    protected Path path = new Path();
    protected PathEffect dashEffect = new DashPathEffect(new float[]{12, 6}, 1);
    /**
     * Grown on demand and shared by drawContent and the mode-8 tap test, which lay face boxes out
     * at different offsets, so each fills them before use.
     */
    protected float[] rectPoints;
    protected float[] screenPoints;
    protected ArrayList<RectF> meshRects = new ArrayList<>();
    /**
     * A handle's chosen corner in view coordinates and the same point after mapViewToShapePoints.
     */
    protected float[] snapPoint = new float[]{0, 0};
    protected float[] snapPointOut = new float[]{0, 0};
    protected RectF tempRect = new RectF();
    protected Canvas cacheCanvas;
    /**
     * Copies of selectionGroup taken at touch-down; moveGroup offsets from these copies so
     * repeated move events do not add up.
     */
    protected ArrayList<ScaledShape> copiedStickers = new ArrayList<>();
    /**
     * Zoom animation start values (lastScale, lastX, lastY) and the change needed to reach the
     * target (scaleDelta, offsetX, offsetY), all set by animateToRect.
     */
    protected float scaleDelta;
    protected float offsetX;
    protected float offsetY;
    protected float lastScale;
    protected float lastX;
    protected float lastY;
    /**
     * View-space centre of the sticker being rotated, the pivot for dragMode 1.
     */
    protected float dragStartX;
    protected float dragStartY;
    /**
     * 1 rotates and scales from the left handle, 2 resizes from the right handle, 4 marks the
     * centre handle, whose tap removes the sticker.
     */
    protected int dragMode;
    /**
     * Largest movement in pixels that still counts as a tap, also the largest distance between the
     * two taps of a double tap.
     */
    protected int tapSlop;
    /**
     * Set by updateEdgeShift during drags and reset to 0 after every lift.
     */
    protected int shiftX;
    protected int shiftY;
    /**
     * 14.5% of the screen width; updateEdgeShift checks the top corners inside a square of twice
     * this size.
     */
    protected int edgeMargin;
    /**
     * Result of isFreeSticker for the shape the current gesture moves.
     */
    protected boolean hasTarget;
    /**
     * Largest distance in pixels from a sprite's view-space centre at which findNearestIndex still
     * picks it.
     */
    public int hitRadius;
    public int zeroOffset;
    /**
     * Bits enabling touch on parts: 0x01 foundation, 0x02 eyes, 0x04 eyebrows, 0x08 lips, 0x10
     * cheeks.
     */
    public int enabledPartsMask;
    /**
     * The four points that updateRotations hands to computeAngle.
     */
    private float[] anglePoints = new float[8];

    /**
     * Colour of the highlighted face outline drawn by drawContent.
     */
    protected int highlightColor;
    protected PorterDuffColorFilter highlightFilter;
    protected Bitmap overlayBitmap;

    /**
     * Limits the view-wide zoom to between 0.3 and 5 and sizes the touch tolerances from the
     * screen; on a 1080-pixel-wide screen edgeMargin is (int)(0.145 × 1080) = 156.
     */
    public MakeupView(Context context, int width, int height)
    {
        super(context, width, height);
        shape.maxScale = 5.0f;
        shape.minScale = 0.3f;
        // The cast throws ClassCastException unless the view is built with an Activity context.
        Activity activity = (Activity) context;
        ScreenUtils.init(activity);
        edgeMargin = (int) (0.145f * ScreenUtils.screenWidth);
        tapSlop = ScreenUtils.scale(20);
        hitRadius = ScreenUtils.scale(35);
        zeroOffset = 0;
        // 0x1F sets all five part bits, so every part starts touchable.
        enabledPartsMask = 0x1F;
        
        // 初始化高亮效果
        highlightColor = BitmapTintUtils.getColorOrDefault(0xFFE75988);
        // SRC_IN keeps each pixel's alpha and replaces its colour with highlightColor.
        highlightFilter = new PorterDuffColorFilter(highlightColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Cuts src into a grid along its own edges and along every target edge that lies strictly
     * inside it, and returns the cells row by row from the top; null src or targets give an empty
     * list.
     */
    public static ArrayList<RectF> splitRects(RectF src, ArrayList<RectF> targets)
    {
        ArrayList<RectF> result = new ArrayList<>();
        if (src != null && targets != null)
        {
            ArrayList<Float> sortedLeft = new ArrayList<>();
            ArrayList<Float> sortedTop = new ArrayList<>();
            insertSorted(sortedLeft, src.left);
            insertSorted(sortedLeft, src.right);
            insertSorted(sortedTop, src.top);
            insertSorted(sortedTop, src.bottom);
            int count = targets.size();
            for (int i = 0; i < count; i++)
            {
                RectF t = targets.get(i);
                // Edges on or outside src's border are skipped, so no cell reaches beyond src, and
                // insertSorted drops repeated positions so no cell has zero width.
                if (src.left < t.left && t.left < src.right) insertSorted(sortedLeft, t.left);
                if (src.left < t.right && t.right < src.right) insertSorted(sortedLeft, t.right);
                if (src.top < t.top && t.top < src.bottom) insertSorted(sortedTop, t.top);
                if (src.top < t.bottom && t.bottom < src.bottom) insertSorted(sortedTop, t.bottom);
            }
            // n distinct cut positions give n-1 strips; for src (0,0,10,10) and a target
            // (4,4,6,20) the x cuts are 0,4,6,10 and the y cuts 0,4,10, giving 3 × 2 = 6 cells.
            int xCount = sortedLeft.size() - 1;
            int yCount = sortedTop.size() - 1;
            for (int y = 0; y < yCount; y++)
            {
                for (int x = 0; x < xCount; x++)
                {
                    RectF r = new RectF(sortedLeft.get(x), sortedTop.get(y), sortedLeft.get(x + 1), sortedTop.get(y + 1));
                    result.add(r);
                }
            }
        }
        return result;
    }

    /**
     * Swaps edges in place so that left <= right and top <= bottom; null is ignored.
     */
    public static void normalizeRect(RectF r)
    {
        if (r != null)
        {
            float tmp;
            if (r.left > r.right)
            {
                tmp = r.left;
                r.left = r.right;
                r.right = tmp;
            }
            if (r.top > r.bottom)
            {
                tmp = r.top;
                r.top = r.bottom;
                r.bottom = tmp;
            }
        }
    }

    /**
     * Returns the cells of src's grid that overlap none of the rects, normalizing src and every
     * rect in place first; for src (0,0,10,10) and one rect (4,4,6,20) only cell (4,4,6,10)
     * overlaps, so five cells come back.
     */
    public static ArrayList<RectF> excludeOverlaps(RectF src, ArrayList<RectF> rects)
    {
        ArrayList<RectF> result = new ArrayList<>();
        if (src != null && rects != null)
        {
            normalizeRect(src);
            int count = rects.size();
            for (int i = 0; i < count; i++)
            {
                normalizeRect(rects.get(i));
            }
            ArrayList<RectF> region = splitRects(src, rects);
            int regionCount = region.size();
            for (int i = 0; i < regionCount; i++)
            {
                RectF part = region.get(i);
                boolean overlap = false;
                for (int j = 0; j < count; j++)
                {
                    if (intersects(part, rects.get(j)))
                    {
                        overlap = true;
                        break;
                    }
                }
                if (!overlap) result.add(part);
            }
        }
        return result;
    }

    /**
     * Keeps values ascending without duplicates; returns true only when v goes in before an
     * existing element, so for [1,5] adding 3 returns true, adding 9 appends and returns false,
     * and adding 5 changes nothing and returns false.
     */
    public static boolean insertSorted(ArrayList<Float> values, float v)
    {
        boolean inserted = false;
        boolean found = false;
        if (values != null)
        {
            for (int i = 0; i < values.size(); i++)
            {
                Float current = values.get(i);
                if (current > v)
                {
                    values.add(i, v);
                    inserted = true;
                    break;
                }
                else if (current == v)
                {
                    found = true;
                    break;
                }
            }
            if (!inserted && !found)
            {
                values.add(v);
            }
        }
        return inserted;
    }

    /**
     * False when either rect is null or a lies wholly on one side of b; shared edges count as no
     * overlap, so (0,0,4,4) and (4,4,6,20) do not intersect. Each test compares against both of
     * b's edges, so b need not be normalized.
     */
    public static boolean intersects(RectF a, RectF b)
    {
        boolean result = true;
        if (a == null || b == null)
        {
            result = false;
        }
        else if (a.left >= b.left && a.left >= b.right)
        {
            result = false;
        }
        else if (a.right <= b.left && a.right <= b.right)
        {
            result = false;
        }
        else if (a.top >= b.top && a.top >= b.bottom)
        {
            result = false;
        }
        else if (a.bottom <= b.top && a.bottom <= b.bottom)
        {
            result = false;
        }
        return result;
    }

    /**
     * Reads each landmark sprite's centre, converts it with toImageCoords and writes it into the
     * FaceState arrays at faceIndex, the reverse of syncAllSprites. Right brows start at float 8
     * and right eyes at float 10, so the left lists fit at most 4 and 5 sprites before reaching
     * the right side's slots.
     */
    public void syncSpritesToFace()
    {
        if (FaceState.rectPoints != null && foundations != null)
        {
            collectSpritePoints(foundations, FaceState.rectPoints[faceIndex], 0);
        }
        if (FaceState.contourPoints != null)
        {
            if (leftEyebrows != null)
                collectSpritePoints(leftEyebrows, FaceState.contourPoints[faceIndex], 0);
            if (rightEyebrows != null)
                collectSpritePoints(rightEyebrows, FaceState.contourPoints[faceIndex], 8);
        }
        if (FaceState.eyePoints != null)
        {
            if (leftEyes != null)
                collectSpritePoints(leftEyes, FaceState.eyePoints[faceIndex], 0);
            if (rightEyes != null)
                collectSpritePoints(rightEyes, FaceState.eyePoints[faceIndex], 10);
        }
        if (FaceState.eyeRegions != null && cheeks != null)
        {
            collectSpritePoints(cheeks, FaceState.eyeRegions[faceIndex], 0);
        }
        if (FaceState.mouthPoints != null && lips != null)
        {
            collectSpritePoints(lips, FaceState.mouthPoints[faceIndex], 0);
        }
    }

    /**
     * With selected at x 0, centerX 100, width 200 and scaleX 2, a sprite centred at view x 300 is
     * stored as (300 - 0 - 100) / 400 + 0.5 = 1.0, the photo's right edge.
     */
    protected void collectSpritePoints(ArrayList<ScaledShape> sprites, float[] out, int offset)
    {
        float[] src = new float[2];
        float[] dst = new float[2];
        int count = sprites.size();
        for (int i = 0; i < count; i++)
        {
            ScaledShape sprite = sprites.get(i);
            src[0] = sprite.x + sprite.centerX;
            src[1] = sprite.y + sprite.centerY;
            toImageCoords(dst, src);
            int idx = i * 2 + offset;
            out[idx] = dst[0];
            out[idx + 1] = dst[1];
        }
    }

    /**
     * Aims all sprites of each eye and of the lips along the line from sprite 0 to sprite 2 (eyes)
     * or sprite 0 to sprite 6 (lips); the second pair, 1 and 3 or 3 and 8, only settles the result
     * when that line is exactly horizontal or vertical. A part with fewer than 4 eye or 9 lip
     * sprites keeps its rotation.
     */
    protected void updateRotations()
    {
        if (leftEyes != null && leftEyes.size() >= 4)
        {
            ScaledShape s0 = leftEyes.get(0);
            anglePoints[0] = s0.x + s0.centerX;
            anglePoints[1] = s0.y + s0.centerY;
            ScaledShape s2 = leftEyes.get(2);
            anglePoints[2] = s2.x + s2.centerX;
            anglePoints[3] = s2.y + s2.centerY;
            ScaledShape s1 = leftEyes.get(1);
            anglePoints[4] = s1.x + s1.centerX;
            anglePoints[5] = s1.y + s1.centerY;
            ScaledShape s3 = leftEyes.get(3);
            anglePoints[6] = s3.x + s3.centerX;
            anglePoints[7] = s3.y + s3.centerY;
            // Sprite 0 at (100, 200) and sprite 2 at (200, 210) give atan(-10 / -100), about 5.7
            // degrees.
            float angle = computeAngle(0, anglePoints);
            int count = leftEyes.size();
            for (int i = 0; i < count; i++)
            {
                ScaledShape sprite = leftEyes.get(i);
                sprite.rotation = angle;
            }
        }
        if (rightEyes != null && rightEyes.size() >= 4)
        {
            ScaledShape s0 = rightEyes.get(0);
            anglePoints[0] = s0.x + s0.centerX;
            anglePoints[1] = s0.y + s0.centerY;
            ScaledShape s2 = rightEyes.get(2);
            anglePoints[2] = s2.x + s2.centerX;
            anglePoints[3] = s2.y + s2.centerY;
            ScaledShape s1 = rightEyes.get(1);
            anglePoints[4] = s1.x + s1.centerX;
            anglePoints[5] = s1.y + s1.centerY;
            ScaledShape s3 = rightEyes.get(3);
            anglePoints[6] = s3.x + s3.centerX;
            anglePoints[7] = s3.y + s3.centerY;
            float angle = computeAngle(0, anglePoints);
            int count = rightEyes.size();
            for (int j = 0; j < count; j++)
            {
                ScaledShape sprite = rightEyes.get(j);
                sprite.rotation = angle;
            }
        }
        if (lips != null && lips.size() >= 9)
        {
            ScaledShape l0 = lips.get(0);
            anglePoints[0] = l0.x + l0.centerX;
            anglePoints[1] = l0.y + l0.centerY;
            ScaledShape l6 = lips.get(6);
            anglePoints[2] = l6.x + l6.centerX;
            anglePoints[3] = l6.y + l6.centerY;
            ScaledShape l3 = lips.get(3);
            anglePoints[4] = l3.x + l3.centerX;
            anglePoints[5] = l3.y + l3.centerY;
            ScaledShape l8 = lips.get(8);
            anglePoints[6] = l8.x + l8.centerX;
            anglePoints[7] = l8.y + l8.centerY;
            float angle = computeAngle(0, anglePoints);
            int count = lips.size();
            for (int k = 0; k < count; k++)
            {
                ScaledShape sprite = lips.get(k);
                sprite.rotation = angle;
            }
        }
    }

    public void redraw()
    {
        invalidate();
    }

    /**
     * Makes savedShape the fitted photo box: the photo's own size, placed so its centre is the
     * view's centre, scaled by the smaller of the two fit ratios. With no photo it covers the
     * whole view at scale 1.
     */
    public void fitSelectedToView()
    {
        if (selected != null)
        {
            savedShape.width = selected.width;
            savedShape.height = selected.height;
            savedShape.centerX = selected.centerX;
            savedShape.centerY = selected.centerY;
            savedShape.x = (shape.width - savedShape.width) / 2.0f;
            savedShape.y = (shape.height - savedShape.height) / 2.0f;
            float scaleX = (float) shape.width / (float) savedShape.width;
            float scaleY = (float) shape.height / (float) savedShape.height;
            // A 1080x1440 view and a 2160x1440 photo give ratios 0.5 and 1.0, so 0.5 is used for
            // both axes and the whole photo fits.
            if (scaleX > scaleY) scaleX = scaleY;
            savedShape.scaleX = scaleX;
            savedShape.scaleY = scaleX;
        }
        else
        {
            savedShape.width = shape.width;
            savedShape.height = shape.height;
            savedShape.centerX = shape.centerX;
            savedShape.centerY = shape.centerY;
            savedShape.x = 0;
            savedShape.y = 0;
            savedShape.scaleX = 1.0f;
            savedShape.scaleY = 1.0f;
        }
    }

    /**
     * Appends the left and right cheek boxes; a box the caller passes is used as is, a null one is
     * built from eyeRegions floats 4 to 7 or 8 to 11 (two points each). Nothing is added while
     * eyeRegions is null.
     */
    protected void addCheekRects(ArrayList<RectF> out, RectF left, RectF right, boolean mapToScreen)
    {
        if (out != null && FaceState.eyeRegions != null)
        {
            if (left == null)
                left = rectFromPoints(FaceState.eyeRegions[faceIndex], 4, 4);
            if (mapToScreen) mapRectToScreen(left);
            out.add(left);
            if (right == null)
                right = rectFromPoints(FaceState.eyeRegions[faceIndex], 8, 4);
            if (mapToScreen) mapRectToScreen(right);
            out.add(right);
        }
    }

    /**
     * Scales r about its centre and clamps every edge into 0 to 1, so the result stays inside the
     * photo; (0.4, 0.4, 0.6, 0.6) scaled by 1.5 becomes (0.35, 0.35, 0.65, 0.65).
     */
    public void scaleRectAroundCenter(RectF r, float scale)
    {
        float w = r.width() * scale / 2.0f;
        float h = r.height() * scale / 2.0f;
        float cx = (r.left + r.right) / 2.0f;
        float cy = (r.top + r.bottom) / 2.0f;
        r.left = cx - w;
        r.right = cx + w;
        r.top = cy - h;
        r.bottom = cy + h;
        if (r.left < 0)
            r.left = 0;
        else if (r.left > 1)
            r.left = 1;
        if (r.right < 0)
            r.right = 0;
        else if (r.right > 1)
            r.right = 1;
        if (r.top < 0)
            r.top = 0;
        else if (r.top > 1)
            r.top = 1;
        if (r.bottom < 0)
            r.bottom = 0;
        else if (r.bottom > 1)
            r.bottom = 1;
    }

    /**
     * Appends the left and right eye boxes, each the bounding box of five eyePoints points (floats
     * 0 to 9 and 10 to 19) unless the caller supplies it.
     */
    protected void addEyeRects(ArrayList<RectF> out, RectF left, RectF right, boolean mapToScreen)
    {
        if (out != null && FaceState.eyePoints != null)
        {
            if (left == null)
                left = rectFromPoints(FaceState.eyePoints[faceIndex], 0, 10);
            if (mapToScreen) mapRectToScreen(left);
            out.add(left);
            if (right == null)
                right = rectFromPoints(FaceState.eyePoints[faceIndex], 10, 10);
            if (mapToScreen) mapRectToScreen(right);
            out.add(right);
        }
    }

    /**
     * Appends the left and right eyebrow boxes, each the bounding box of four contourPoints points
     * (floats 0 to 7 and 8 to 15) unless the caller supplies it.
     */
    protected void addEyebrowRects(ArrayList<RectF> out, RectF left, RectF right, boolean mapToScreen)
    {
        if (out != null && FaceState.contourPoints != null)
        {
            if (left == null)
                left = rectFromPoints(FaceState.contourPoints[faceIndex], 0, 8);
            if (mapToScreen) mapRectToScreen(left);
            out.add(left);
            if (right == null)
                right = rectFromPoints(FaceState.contourPoints[faceIndex], 8, 8);
            if (mapToScreen) mapRectToScreen(right);
            out.add(right);
        }
    }

    /**
     * Builds the foundation box from rectPoints floats 6 to 9, read as left, top, width and
     * height.
     */
    protected void addFoundationRect(ArrayList<RectF> out, RectF target, boolean mapToScreen)
    {
        if (out != null && FaceState.rectPoints != null)
        {
            if (target == null)
            {
                float[] p = FaceState.rectPoints[faceIndex];
                target = new RectF(p[6], p[7], p[6] + p[8], p[7] + p[9]);
            }
            if (mapToScreen) mapRectToScreen(target);
            out.add(target);
        }
    }

    /**
     * Builds the lip box from all sixteen mouthPoints points unless the caller supplies it.
     */
    protected void addLipRect(ArrayList<RectF> out, RectF target, boolean mapToScreen)
    {
        if (out != null && FaceState.mouthPoints != null)
        {
            if (target == null)
                target = rectFromPoints(FaceState.mouthPoints[faceIndex], 0, 32);
            if (mapToScreen) mapRectToScreen(target);
            out.add(target);
        }
    }

    public void unlock()
    {
        inputLocked = false;
    }

    /**
     * Clips drawing to the photo's on-screen box taken from savedShape's top-left and bottom-right
     * corners. A fractional left or top moves in by half a pixel, for example 10.3 becomes 10.8,
     * and right and bottom are truncated and capped at the view size, so drawing never spills past
     * the photo or the view.
     */
    protected void clipToView(Canvas canvas)
    {
        buildMatrix(matrix3, savedShape);
        rawPoints[0] = 0;
        rawPoints[1] = 0;
        rawPoints[2] = savedShape.width;
        rawPoints[3] = 0;
        rawPoints[4] = savedShape.width;
        rawPoints[5] = savedShape.height;
        rawPoints[6] = 0;
        rawPoints[7] = savedShape.height;
        matrix3.mapPoints(mappedPoints, rawPoints);
        if (mappedPoints[0] < 0)
            mappedPoints[0] = 0;
        else if (mappedPoints[0] != (int) mappedPoints[0])
            mappedPoints[0] += 0.5f;
        if (mappedPoints[1] < 0)
            mappedPoints[1] = 0;
        else if (mappedPoints[1] != (int) mappedPoints[1])
            mappedPoints[1] += 0.5f;
        mappedPoints[4] = (int) mappedPoints[4];
        mappedPoints[5] = (int) mappedPoints[5];
        if (mappedPoints[4] > getWidth()) mappedPoints[4] = getWidth();
        if (mappedPoints[5] > getHeight()) mappedPoints[5] = getHeight();
        canvas.clipRect(mappedPoints[0], mappedPoints[1], mappedPoints[4], mappedPoints[5]);
    }

    /**
     * Converts a rect in normalized image coordinates to view pixels in place, first through
     * toScreenCoords and then mapShapePoints; pts is reused as the output buffer. Nothing changes
     * while selected is null.
     */
    protected void mapRectToScreen(RectF r)
    {
        if (r != null && selected != null)
        {
            float[] pts = new float[4];
            pts[0] = r.left;
            pts[1] = r.top;
            pts[2] = r.right;
            pts[3] = r.bottom;
            float[] mapped = new float[4];
            toScreenCoords(mapped, pts);
            mapShapePoints(pts, mapped);
            r.left = pts[0];
            r.top = pts[1];
            r.right = pts[2];
            r.bottom = pts[3];
        }
    }

    public void lock()
    {
        unlock();
        inputLocked = true;
    }

    /**
     * Places every landmark sprite from the FaceState arrays at faceIndex, using the same offsets
     * as syncSpritesToFace, then re-aims the eye and lip sprites since their positions changed.
     */
    public void syncAllSprites()
    {
        if (FaceState.rectPoints != null && foundations != null)
        {
            writeSpritePositions(FaceState.rectPoints[faceIndex], 0, foundations);
        }
        if (FaceState.contourPoints != null)
        {
            if (leftEyebrows != null)
                writeSpritePositions(FaceState.contourPoints[faceIndex], 0, leftEyebrows);
            if (rightEyebrows != null)
                writeSpritePositions(FaceState.contourPoints[faceIndex], 8, rightEyebrows);
        }
        if (FaceState.eyePoints != null)
        {
            if (leftEyes != null)
                writeSpritePositions(FaceState.eyePoints[faceIndex], 0, leftEyes);
            if (rightEyes != null)
                writeSpritePositions(FaceState.eyePoints[faceIndex], 10, rightEyes);
        }
        if (FaceState.eyeRegions != null && cheeks != null)
        {
            writeSpritePositions(FaceState.eyeRegions[faceIndex], 0, cheeks);
        }
        if (FaceState.mouthPoints != null && lips != null)
        {
            writeSpritePositions(FaceState.mouthPoints[faceIndex], 0, lips);
        }
        updateRotations();
    }

    /**
     * A stored value of 0.5 maps to the photo's centre in toScreenCoords, and the sprite's x and y
     * are set so its own centre lands on that point.
     */
    protected void writeSpritePositions(float[] src, int offset, ArrayList<ScaledShape> sprites)
    {
        float[] pt = new float[2];
        float[] dst = new float[2];
        int count = sprites.size();
        for (int i = 0; i < count; i++)
        {
            int idx = i * 2 + offset;
            pt[0] = src[idx];
            pt[1] = src[idx + 1];
            toScreenCoords(dst, pt);
            ScaledShape sprite = sprites.get(i);
            sprite.x = dst[0] - sprite.centerX;
            sprite.y = dst[1] - sprite.centerY;
        }
    }

    /**
     * interpolation is passed on as finalFrames and duration as baseFrames.
     */
    public void zoomToRect(RectF target, int interpolation, int duration)
    {
        animateToRect(target, interpolation, duration, false);
    }

    /**
     * Starts a zoom that frames target, a rect in normalized image coordinates, in the view. It
     * picks a scale that fits the target, works out the translation that centres it, corrects it
     * so the zoomed photo is centred when narrower than the view or otherwise leaves no empty
     * margin, and stores start values and deltas for the zoomer tween. Nothing happens while
     * selected is null.
     */
    public void animateToRect(RectF target, int finalFrames, int baseFrames, boolean instantUpdate)
    {
        float w = target.left;
        float h = target.top;
        float x = target.right;
        float y = target.bottom;
        // Edges given in reverse order are swapped so the rest can assume left <= right and top <=
        // bottom.
        if (w > x)
        {
            float tmp = x;
            x = w;
            w = tmp;
        }
        if (h > y)
        {
            float tmp = y;
            y = h;
            h = tmp;
        }
        if (selected != null)
        {
            // Size the target would have on screen at view zoom 1; a zero-size target counts as 1
            // pixel so the divisions below stay finite.
            float albumW = selected.width * (x - w) * selected.scaleX;
            if (albumW <= 0) albumW = 1;
            float albumH = selected.height * (y - h) * selected.scaleY;
            if (albumH <= 0) albumH = 1;
            // The smaller ratio makes the whole target fit, then it is clamped to [defaultScale,
            // maxScale]; a 100-pixel-wide target in a 500-pixel view asks for 5 and is capped at
            // maxScale.
            float zoomX = (float) shape.width / albumW;
            float zoomY = (float) shape.height / albumH;
            if (zoomY < zoomX) zoomX = zoomY;
            if (zoomX > shape.maxScale)
            {
                zoomX = shape.maxScale;
            }
            else if (zoomX < shape.defaultScale)
            {
                zoomX = shape.defaultScale;
            }
            float zoomedWidth = albumW * zoomX;
            float zoomedHeight = albumH * zoomX;
            float scaledW = selected.width * selected.scaleX * zoomX;
            float scaledH = selected.height * selected.scaleY * zoomX;
            // tx puts the target's centre at the view's centre; applyTx also removes the photo's
            // own offset, which is scaled about the photo's centre.
            float tx = (shape.width - zoomedWidth) / 2.0f - w * scaledW;
            float applyTx = tx
                    - (selected.x + selected.centerX - selected.centerX * selected.scaleX) * zoomX;
            float ty = (shape.height - zoomedHeight) / 2.0f - h * scaledH;
            float applyTy = ty
                    - (selected.y + selected.centerY - selected.centerY * selected.scaleY) * zoomX;
            float cx = (w + x) * scaledW / 2.0f;
            float centerX = (float) shape.width / 2.0f - cx;
            // Narrower than the view: move the photo's centre to the view's centre. Otherwise
            // shift right if its right edge would stop short of the view, shift left if its left
            // edge would start inside it, else leave the target centred.
            if (scaledW <= shape.width)
            {
                centerX = (float) shape.width / 2.0f - (centerX + scaledW / 2.0f);
            }
            else if (centerX + scaledW < shape.width)
            {
                centerX = shape.width - (scaledW + centerX);
            }
            else if (centerX > 0)
            {
                centerX = -centerX;
            }
            else
            {
                centerX = 0;
            }
            float cy = (h + y) * scaledH / 2.0f;
            float centerY = (float) shape.height / 2.0f - cy;
            if (scaledH <= shape.height)
            {
                centerY = (float) shape.height / 2.0f - (centerY + scaledH / 2.0f);
            }
            else if (centerY + scaledH < shape.height)
            {
                centerY = shape.height - (scaledH + centerY);
            }
            else if (centerY > 0)
            {
                centerY = -centerY;
            }
            else
            {
                centerY = 0;
            }
            float finalW = zoomX;
            float finalTx = applyTx + centerX;
            float finalTy = applyTy + centerY;
            lastScale = shape.scaleX;
            lastX = shape.x;
            lastY = shape.y;
            scaleDelta = finalW - lastScale;
            // The shape's x is applied with scaling about shape.centerX, so a plain translation T
            // at scale s becomes x = T + centerX × s - centerX; the change from lastX is stored.
            // The same holds for y.
            offsetX = finalTx + shape.centerX * finalW - shape.centerX - lastX;
            offsetY = finalTy + finalW * shape.centerY - shape.centerY - lastY;
            // The tween runs from 0 to 1, with baseFrames as its third argument and finalFrames
            // given to setInterpolation.
            zoomer.start(0.0f, 1.0f, baseFrames);
            zoomer.setInterpolation(finalFrames);
        }
    }

    /**
     * Frames the bounding box of the first three rectPoints points (floats 0 to 5), enlarged 1.5
     * times.
     */
    public void zoomToFoundation()
    {
        if (FaceState.rectPoints != null)
        {
            RectF r = rectFromPoints(FaceState.rectPoints[faceIndex], 0, 6);
            scaleRectAroundCenter(r, 1.5f);
            animateToRect(r, targetWidth, targetHeight, true);
        }
    }

    public void zoomToFaceAndCheek()
    {
        if (FaceState.rectPoints != null && FaceState.eyeRegions != null)
        {
            // Six floats from rectPoints plus the first two eyeRegions points make a box over five
            // points, enlarged 2.2 times so the cheeks fit.
            float[] pts = new float[10];
            for (int i = 0; i < 6; i++)
            {
                pts[i] = FaceState.rectPoints[faceIndex][i];
            }
            for (int i = 0; i < 4; i++)
            {
                pts[i + 6] = FaceState.eyeRegions[faceIndex][i];
            }
            RectF r = rectFromPoints(pts, 0, 10);
            scaleRectAroundCenter(r, 2.2f);
            animateToRect(r, targetWidth, targetHeight, true);
        }
    }

    public void zoomToEyebrows()
    {
        if (FaceState.contourPoints != null)
        {
            // All sixteen floats cover both brows, so the frame holds the pair.
            RectF r = rectFromPoints(FaceState.contourPoints[faceIndex], 0, 16);
            scaleRectAroundCenter(r, 1.3f);
            animateToRect(r, targetWidth, targetHeight, true);
        }
    }

    public void zoomToLips()
    {
        if (FaceState.mouthPoints != null)
        {
            RectF r = rectFromPoints(FaceState.mouthPoints[faceIndex], 0, 32);
            scaleRectAroundCenter(r, 1.3f);
            animateToRect(r, targetWidth, targetHeight, true);
        }
    }

    /**
     * Draws sprite with the matrix from buildShapeMatrix, the same builder used for the handles
     * and for hitsHandle.
     */
    protected void drawSpriteAligned(Canvas canvas, ScaledShape sprite)
    {
        if (sprite != null)
        {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            buildShapeMatrix(matrix3, sprite);
            canvas.drawBitmap(sprite.bitmap, matrix3, paint);
        }
    }

    /**
     * Draws the left, right and centre handles at corners of a sticker's box. The box is placed
     * around the sticker centre as mapped by mapShapePoints and scaled by sticker and view scale,
     * each corner is pushed out by half a handle and turned by the sticker's rotation. The right
     * handle goes to the top-right corner and the centre handle near the top-left, while the left
     * handle takes the first corner that lies inside the visible photo area so it stays reachable.
     */
    protected void drawSpriteWithHandles(Canvas canvas, ScaledShape sprite)
    {
        if (sprite != null)
        {
            matrix3.reset();
            snapPoint[0] = sprite.x + sprite.centerX;
            snapPoint[1] = sprite.y + sprite.centerY;
            float[] mapped = new float[2];
            mapShapePoints(mapped, snapPoint);
            // Rotation is left out of this matrix and applied later to the handle positions only.
            matrix3.postTranslate(mapped[0] - sprite.centerX, mapped[1] - sprite.centerY);
            matrix3.postScale(
                    sprite.scaleX * this.shape.scaleX,
                    sprite.scaleY * this.shape.scaleY,
                    mapped[0],
                    mapped[1]);
            rawPoints[0] = 0;
            rawPoints[1] = 0;
            rawPoints[2] = sprite.width;
            rawPoints[3] = 0;
            rawPoints[4] = sprite.width;
            rawPoints[5] = sprite.height;
            rawPoints[6] = 0;
            rawPoints[7] = sprite.height;
            matrix3.mapPoints(mappedPoints, rawPoints);
            float[] screenPts = new float[8];
            float[] corners = new float[8];
            if (leftHandle != null && showLeftHandle)
            {
                // Each corner moves outward by half a handle, so the handle sits just outside the
                // sticker rather than over it.
                rawPoints[0] = mappedPoints[0] - leftHandle.centerX;
                rawPoints[1] = mappedPoints[1] - leftHandle.centerY;
                rawPoints[2] = mappedPoints[2] + leftHandle.centerX;
                rawPoints[3] = mappedPoints[3] - leftHandle.centerY;
                rawPoints[4] = mappedPoints[4] + leftHandle.centerX;
                rawPoints[5] = mappedPoints[5] + leftHandle.centerY;
                rawPoints[6] = mappedPoints[6] - leftHandle.centerX;
                rawPoints[7] = mappedPoints[7] + leftHandle.centerY;
                Matrix tmp = new Matrix();
                tmp.postRotate(sprite.rotation, mapped[0], mapped[1]);
                tmp.mapPoints(screenPts, rawPoints);
                rawPoints[0] = 0;
                rawPoints[1] = 0;
                rawPoints[2] = savedShape.width;
                rawPoints[3] = 0;
                rawPoints[4] = savedShape.width;
                rawPoints[5] = savedShape.height;
                rawPoints[6] = 0;
                rawPoints[7] = savedShape.height;
                buildMatrix(tmp, savedShape);
                tmp.mapPoints(corners, rawPoints);
                // The left handle is drawn only when the photo's on-screen box overlaps the view.
                if (corners[0] < shape.width && corners[1] < shape.height && corners[4] > 0
                        && corners[5] > 0)
                {
                    float left = corners[0];
                    float top = corners[1];
                    float right = corners[4];
                    float bottom = corners[5];
                    if (left < 0) left = 0;
                    if (top < 0) top = 0;
                    if (right > shape.width) right = shape.width;
                    if (bottom > shape.height) bottom = shape.height;
                    // When there is room, the visible area shrinks by half a handle on each side
                    // so a handle placed inside it stays fully on screen.
                    if (right - left > leftHandle.width)
                    {
                        left += leftHandle.centerX;
                        right -= leftHandle.centerX;
                    }
                    if (bottom - top > leftHandle.height)
                    {
                        top += leftHandle.centerY;
                        bottom -= leftHandle.centerY;
                    }
                    float cx = (left + right) / 2.0f;
                    float cy = (top + bottom) / 2.0f;
                    // Preference order is bottom-right, bottom-left, then top-left only with no
                    // centre handle and top-right only with no visible right handle, so the left
                    // handle does not cover another handle.
                    if (screenPts[4] > left && screenPts[4] < right && screenPts[5] > top
                            && screenPts[5] < bottom)
                    {
                        snapPoint[0] = screenPts[4];
                        snapPoint[1] = screenPts[5];
                    }
                    else if (screenPts[6] > left && screenPts[6] < right && screenPts[7] > top
                            && screenPts[7] < bottom)
                    {
                        snapPoint[0] = screenPts[6];
                        snapPoint[1] = screenPts[7];
                    }
                    else if (centerHandle == null && screenPts[0] > left && screenPts[0] < right
                            && screenPts[1] > top && screenPts[1] < bottom)
                    {
                        snapPoint[0] = screenPts[0];
                        snapPoint[1] = screenPts[1];
                    }
                    else if ((rightHandle == null || !showRightHandle) && screenPts[2] > left
                            && screenPts[2] < right && screenPts[3] > top && screenPts[3] < bottom)
                    {
                        snapPoint[0] = screenPts[2];
                        snapPoint[1] = screenPts[3];
                    }
                    else
                    {
                        // 找到距离中心最近的点
                        float d0 = (centerHandle != null)
                                ? 999999
                                : BitmapUtils.hypot(cx - screenPts[0], cy - screenPts[1]);
                        float d1 = (rightHandle != null && showRightHandle)
                                ? 999999
                                : BitmapUtils.hypot(cx - screenPts[2], cy - screenPts[3]);
                        float d2 = BitmapUtils.hypot(cx - screenPts[4], cy - screenPts[5]);
                        float d3 = BitmapUtils.hypot(cx - screenPts[6], cy - screenPts[7]);
                        // Corners taken by other handles count as 999999 away; ties go to
                        // bottom-right, then top-right, bottom-left and top-left.
                        float min = Math.min(Math.min(Math.min(d0, d1), d2), d3);

                        if (min == d2)
                        {
                            snapPoint[0] = screenPts[4];
                            snapPoint[1] = screenPts[5];
                        }
                        else if (min == d1)
                        {
                            snapPoint[0] = screenPts[2];
                            snapPoint[1] = screenPts[3];
                        }
                        else if (min == d3)
                        {
                            snapPoint[0] = screenPts[6];
                            snapPoint[1] = screenPts[7];
                        }
                        else
                        {
                            snapPoint[0] = screenPts[0];
                            snapPoint[1] = screenPts[1];
                        }
                    }
                    // The chosen view point goes through mapViewToShapePoints before it becomes
                    // the handle's position, the reverse of the mapShapePoints step that produced
                    // the sticker centre.
                    mapViewToShapePoints(snapPointOut, snapPoint);
                    leftHandle.x = snapPointOut[0] - leftHandle.centerX;
                    leftHandle.y = snapPointOut[1] - leftHandle.centerY;
                    paint.reset();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    buildShapeMatrix(matrix3, leftHandle);
                    canvas.drawBitmap(leftHandle.bitmap, matrix3, paint);
                }
            }
            // The right handle always sits at the rotated top-right corner, with no check against
            // the visible area.
            if (rightHandle != null && showRightHandle)
            {
                rawPoints[0] = mappedPoints[0] - rightHandle.centerX;
                rawPoints[1] = mappedPoints[1] - rightHandle.centerY;
                rawPoints[2] = mappedPoints[2] + rightHandle.centerX;
                rawPoints[3] = mappedPoints[3] - rightHandle.centerY;
                rawPoints[4] = mappedPoints[4] + rightHandle.centerX;
                rawPoints[5] = mappedPoints[5] + rightHandle.centerY;
                rawPoints[6] = mappedPoints[6] - rightHandle.centerX;
                rawPoints[7] = mappedPoints[7] + rightHandle.centerY;
                matrix3.reset();
                matrix3.postRotate(sprite.rotation, mapped[0], mapped[1]);
                matrix3.mapPoints(screenPts, rawPoints);
                snapPoint[0] = screenPts[2];
                snapPoint[1] = screenPts[3];
                mapViewToShapePoints(snapPointOut, snapPoint);
                rightHandle.x = snapPointOut[0] - rightHandle.centerX;
                rightHandle.y = snapPointOut[1] - rightHandle.centerY;
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                buildShapeMatrix(matrix3, rightHandle);
                canvas.drawBitmap(rightHandle.bitmap, matrix3, paint);
            }
            // The centre handle uses half the offset of the others, so it sits a quarter of its
            // size out from the rotated top-left corner.
            if (centerHandle != null)
            {
                rawPoints[0] = mappedPoints[0] - centerHandle.centerX / 2.0f;
                rawPoints[1] = mappedPoints[1] - centerHandle.centerY / 2.0f;
                rawPoints[2] = mappedPoints[2] + centerHandle.centerX / 2.0f;
                rawPoints[3] = mappedPoints[3] - centerHandle.centerY / 2.0f;
                rawPoints[4] = mappedPoints[4] + centerHandle.centerX / 2.0f;
                rawPoints[5] = mappedPoints[5] + centerHandle.centerY / 2.0f;
                rawPoints[6] = mappedPoints[6] - centerHandle.centerX / 2.0f;
                rawPoints[7] = mappedPoints[7] + centerHandle.centerY / 2.0f;
                matrix3.reset();
                matrix3.postRotate(sprite.rotation, mapped[0], mapped[1]);
                matrix3.mapPoints(screenPts, rawPoints);
                snapPoint[0] = screenPts[0];
                snapPoint[1] = screenPts[1];
                mapViewToShapePoints(snapPointOut, snapPoint);
                centerHandle.x = snapPointOut[0] - centerHandle.centerX;
                centerHandle.y = snapPointOut[1] - centerHandle.centerY;
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                buildShapeMatrix(matrix3, centerHandle);
                canvas.drawBitmap(centerHandle.bitmap, matrix3, paint);
            }
        }
    }

    /**
     * Draws with buildMatrix, the same builder drawSpriteOutline and clipToView use, so the
     * outline matches the drawn bitmap.
     */
    protected void drawSpriteStatic(Canvas canvas, ScaledShape sprite)
    {
        if (sprite != null)
        {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            buildMatrix(matrix3, sprite);
            canvas.drawBitmap(sprite.bitmap, matrix3, paint);
        }
    }

    /**
     * A second finger cancels any tap, sticker drag or running zoom, and starts pinch zooming of
     * the view only when the midpoint of the two fingers lies over the photo; otherwise tempShape
     * stays null and the move events change nothing.
     */
    @Override
    protected void onDoublePointerDown(MotionEvent ev)
    {
        touchDragging = true;
        draggingSticker = false;
        longPressPending = false;
        zoomer.finish();
        tempShape = null;
        if (selected != null)
        {
            ArrayList<ScaledShape> mainImage = new ArrayList<>();
            mainImage.add(selected);
            float cx = (firstPointerX + secondPointerX) / 2.0f;
            float cy = (firstPointerY + secondPointerY) / 2.0f;
            if (hitTestIndex(mainImage, cx, cy) > -1)
            {
                tempShape = shape;
                beginScale(tempShape, firstPointerX, firstPointerY, secondPointerX, secondPointerY);
            }
        }
        // tempShape is null or the view shape here, so hasTarget ends up false.
        hasTarget = isFreeSticker(tempShape);
    }

    @Override
    protected void onDoublePointerMove(MotionEvent ev)
    {
        if (tempShape != null)
        {
            updateTransformFromPoints(tempShape, ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
            invalidate();
        }
    }

    /**
     * Strokes the four sides of sprite's box in translucent white, 2 pixels wide.
     */
    protected void drawSpriteOutline(Canvas canvas, ScaledShape sprite)
    {
        if (sprite != null)
        {
            buildMatrix(matrix3, sprite);
            rawPoints[0] = 0;
            rawPoints[1] = 0;
            rawPoints[2] = sprite.width;
            rawPoints[3] = 0;
            rawPoints[4] = sprite.width;
            rawPoints[5] = sprite.height;
            rawPoints[6] = 0;
            rawPoints[7] = sprite.height;
            matrix3.mapPoints(mappedPoints, rawPoints);
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xa0FFFFFF);
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeWidth(2.0f);
            canvas.drawLine(mappedPoints[0], mappedPoints[1], mappedPoints[2], mappedPoints[3],
                    paint);
            canvas.drawLine(mappedPoints[2], mappedPoints[3], mappedPoints[4], mappedPoints[5],
                    paint);
            canvas.drawLine(mappedPoints[4], mappedPoints[5], mappedPoints[6], mappedPoints[7],
                    paint);
            canvas.drawLine(mappedPoints[6], mappedPoints[7], mappedPoints[0], mappedPoints[1],
                    paint);
        }
    }

    /**
     * Clearing the tap flag before the shared up handling means lifting a finger during a
     * multi-touch is never read as a tap or a double tap.
     */
    @Override
    protected void onPointerUp(MotionEvent ev)
    {
        longPressPending = false;
        onActionUp(ev);
    }

    /**
     * Flashes corner brackets on every guide rect until blinkEndTime passes. remaining /
     * blinkInterval switches parity every blinkInterval ms: with 300, 700 ms left gives 2 and
     * draws, 400 ms left gives 1 and hides.
     */
    protected void drawBlinkingGuides(Canvas canvas)
    {
        long now = System.currentTimeMillis();
        if (blinkEndTime > now)
        {
            long remaining = blinkEndTime - now;
            long blink = remaining / blinkInterval;
            if (blink % 2 == 0)
            {
                paint.reset();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(0xFFFFFFFF);
                paint.setStrokeCap(Paint.Cap.SQUARE);
                paint.setStrokeJoin(Paint.Join.MITER);
                int count = guideRects.size();
                if (count > 0)
                {
                    tempRect.set(guideRects.get(0));
                    mapRectToScreen(tempRect);
                    // Bracket length is the first rect's longer side over 8, capped at a third of
                    // each side and at least 1; a 240x120 rect gives 30, and the stroke is length
                    // / 10, at least 1, so 3. The same size is used for every rect.
                    float size = 8;
                    if (tempRect.width() > tempRect.height())
                    {
                        size = tempRect.width() / size;
                    }
                    else
                    {
                        size = tempRect.height() / size;
                    }
                    float maxLen = tempRect.width() / 3.0f;
                    float maxH = tempRect.height() / 3.0f;
                    if (size > maxLen) size = maxLen;
                    if (size > maxH) size = maxH;
                    if (size < 1) size = 1;
                    float lineWidth = 10;
                    lineWidth = size / lineWidth;
                    if (lineWidth < 1) lineWidth = 1;
                    paint.setStrokeWidth(lineWidth);
                    for (int i = 0; i < count; i++)
                    {
                        tempRect.set(guideRects.get(i));
                        mapRectToScreen(tempRect);
                        canvas.drawLine(tempRect.left, tempRect.top, tempRect.left + size,
                                tempRect.top, paint);
                        canvas.drawLine(tempRect.left, tempRect.top, tempRect.left,
                                tempRect.top + size, paint);
                        canvas.drawLine(tempRect.right, tempRect.top, tempRect.right - size,
                                tempRect.top, paint);
                        canvas.drawLine(tempRect.right, tempRect.top, tempRect.right,
                                tempRect.top + size, paint);
                        canvas.drawLine(tempRect.right, tempRect.bottom, tempRect.right - size,
                                tempRect.bottom, paint);
                        canvas.drawLine(tempRect.right, tempRect.bottom, tempRect.right,
                                tempRect.bottom - size, paint);
                        canvas.drawLine(tempRect.left, tempRect.bottom, tempRect.left + size,
                                tempRect.bottom, paint);
                        canvas.drawLine(tempRect.left, tempRect.bottom, tempRect.left,
                                tempRect.bottom - size, paint);
                    }
                }
            }
            // Invalidating in both phases keeps frames coming so the flashing goes on until
            // blinkEndTime.
            invalidate();
        }
    }

    /**
     * Draws in layer order: photo clipped to its box, stickers, outline and handles of the
     * selected sticker (handles hidden during a touch), drawOverlay, then the blinking guides. In
     * phase 8 it also dims the photo outside every face box and outlines the boxes with dashed
     * lines.
     */
    protected void drawContent(Canvas canvas, int phase)
    {
        canvas.save();
        canvas.setDrawFilter(drawFilter);
        clipToView(canvas);
        drawSpriteStatic(canvas, selected);
        int count = stickers.size();
        for (int i = 0; i < count; i++)
        {
            drawSpriteStatic(canvas, stickers.get(i));
        }
        if (selectedIndex >= 0 && selectedIndex < stickers.size())
        {
            ScaledShape overlaySprite = stickers.get(selectedIndex);
            drawSpriteOutline(canvas, overlaySprite);
            if (!touchDragging)
            {
                drawSpriteWithHandles(canvas, overlaySprite);
            }
        }
        drawOverlay(canvas);
        drawBlinkingGuides(canvas);
        if (phase == 8 && selected != null)
        {
            // Four floats for the photo's corners plus four per face; two faces need 12.
            int needed = 4;
            if (FaceState.rectPoints != null && FaceState.rectPoints.length > 0)
            {
                needed += FaceState.rectPoints.length << 2;
            }
            if (rectPoints == null || rectPoints.length < needed)
            {
                rectPoints = new float[needed];
                screenPoints = new float[needed];
            }
            rectPoints[0] = 0;
            rectPoints[1] = 0;
            rectPoints[2] = selected.width;
            rectPoints[3] = selected.height;
            if (FaceState.rectPoints != null && FaceState.rectPoints.length > 0)
            {
                for (int i = 0; i < FaceState.rectPoints.length; i++)
                {
                    // Face boxes are stored as normalized left, top, width and height, so they are
                    // scaled to photo pixels and turned into corner pairs before sharing the
                    // photo's matrix.
                    int idx = 4 + (i << 2);
                    rectPoints[idx] = selected.width * FaceState.rectPoints[i][6];
                    rectPoints[idx + 1] = selected.height * FaceState.rectPoints[i][7];
                    rectPoints[idx + 2] = rectPoints[idx]
                            + selected.width * FaceState.rectPoints[i][8];
                    rectPoints[idx + 3] = rectPoints[idx + 1]
                            + selected.height * FaceState.rectPoints[i][9];
                }
            }
            buildMatrix(matrix3, selected);
            matrix3.mapPoints(screenPoints, rectPoints);
            meshRects.clear();
            if (FaceState.rectPoints != null && FaceState.rectPoints.length > 0)
            {
                for (int i = 0; i < FaceState.rectPoints.length; i++)
                {
                    int idx = 4 + (i << 2);
                    meshRects.add(new RectF(screenPoints[idx], screenPoints[idx + 1],
                            screenPoints[idx + 2], screenPoints[idx + 3]));
                }
            }
            // The cells of the photo box that overlap no face box become the dimmed area, so the
            // faces stay undimmed without needing a path difference.
            ArrayList<RectF> optimized = excludeOverlaps(
                    new RectF(screenPoints[0], screenPoints[1], screenPoints[2], screenPoints[3]),
                    meshRects);
            path.reset();
            path.setFillType(Path.FillType.WINDING);
            count = optimized.size();
            for (int j = 0; j < count; j++)
            {
                path.addRect(optimized.get(j), Path.Direction.CW);
            }
            paint.reset();
            paint.setColor(0x8C000000);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawPath(path, paint);
            if (FaceState.rectPoints != null && FaceState.rectPoints.length > 0)
            {
                paint.reset();
                paint.setColor(0xFFFFFFFF);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setAntiAlias(true);
                // The dash effect and the 3-pixel width stay on the paint for the highlighted
                // face, so it is dashed too, only in highlightColor.
                paint.setPathEffect(dashEffect);
                for (int j = 0; j < FaceState.rectPoints.length; j++)
                {
                    if (j == faceIndex && highlightSelected)
                        continue;
                    int idx = 4 + (j << 2);
                    canvas.drawRect(screenPoints[idx], screenPoints[idx + 1], screenPoints[idx + 2],
                            screenPoints[idx + 3], paint);
                }
                if (highlightSelected && faceIndex >= 0 && faceIndex < FaceState.rectPoints.length)
                {
                    int idx = 4 + (faceIndex << 2);
                    paint.setColor(highlightColor);
                    canvas.drawRect(screenPoints[idx], screenPoints[idx + 1], screenPoints[idx + 2],
                            screenPoints[idx + 3], paint);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Finds which part of the face at faceIndex the view point (x, y) falls in, after converting
     * it to normalized image coordinates. Parts are tried in order left brow, right brow, left
     * eye, right eye, lips, left cheek, right cheek, foundation box, and the first box that
     * contains the point wins; null comes back when FaceState.faces is null or nothing matches.
     * The FaceState part arrays must all be set whenever faces is.
     */
    protected MakeupType findPartAt(float x, float y, ArrayList<RectF> hits, boolean bubbleRect)
    {
        MakeupType resultType = null;
        RectF rect = null;
        float[] pair = new float[2];
        float[] shapePoint = new float[2];
        if (FaceState.faces != null)
        {
            pair[0] = x;
            pair[1] = y;
            mapViewToShapePoints(shapePoint, pair);
            pair[0] = shapePoint[0];
            pair[1] = shapePoint[1];
            toImageCoords(shapePoint, pair);
            rect = rectFromPoints(FaceState.contourPoints[faceIndex], 0, 8);
            // Brow boxes reach up by their own height, so a brow box from 0.30 to 0.34 tests from
            // 0.26; bubbleRect decides whether hits gets this taller box or the plain one.
            float delta = rect.bottom - rect.top;
            rect.top -= delta;
            RectF leftBrow = rect;
            if (shapePoint[0] >= rect.left && shapePoint[0] <= rect.right && shapePoint[1] >= rect.top
                    && shapePoint[1] <= rect.bottom)
            {
                resultType = MakeupType.EYEBROW_L;
                if (hits != null)
                {
                    if (bubbleRect)
                    {
                        hits.add(rect);
                    }
                    else
                    {
                        hits.add(rectFromPoints(FaceState.contourPoints[faceIndex], 0, 8));
                    }
                }
                return resultType;
            }
            rect = rectFromPoints(FaceState.contourPoints[faceIndex], 8, 8);
            delta = rect.bottom - rect.top;
            rect.top -= delta;
            if (shapePoint[0] >= rect.left && shapePoint[0] <= rect.right && shapePoint[1] >= rect.top
                    && shapePoint[1] <= rect.bottom)
            {
                resultType = MakeupType.EYEBROW_R;
                if (hits != null)
                {
                    if (bubbleRect)
                    {
                        // For a right-side part the left box is added first, so hits.get(0) is
                        // always the left part and hits.get(1) the right.
                        hits.add(leftBrow);
                        hits.add(rect);
                    }
                    else
                    {
                        hits.add(rectFromPoints(FaceState.contourPoints[faceIndex], 0, 8));
                        hits.add(rectFromPoints(FaceState.contourPoints[faceIndex], 8, 8));
                    }
                }
                return resultType;
            }
            rect = rectFromPoints(FaceState.eyePoints[faceIndex], 0, 10);
            if (shapePoint[0] >= rect.left && shapePoint[0] <= rect.right && shapePoint[1] >= rect.top
                    && shapePoint[1] <= rect.bottom)
            {
                resultType = MakeupType.EYE_L;
                if (hits != null)
                {
                    hits.add(rect);
                }
                return resultType;
            }
            rect = rectFromPoints(FaceState.eyePoints[faceIndex], 10, 10);
            if (shapePoint[0] >= rect.left && shapePoint[0] <= rect.right && shapePoint[1] >= rect.top
                    && shapePoint[1] <= rect.bottom)
            {
                resultType = MakeupType.EYE_R;
                if (hits != null)
                {
                    hits.add(rectFromPoints(FaceState.eyePoints[faceIndex], 0, 10));
                    hits.add(rect);
                }
                return resultType;
            }
            rect = rectFromPoints(FaceState.mouthPoints[faceIndex], 0, 32);
            if (shapePoint[0] >= rect.left && shapePoint[0] <= rect.right && shapePoint[1] >= rect.top
                    && shapePoint[1] <= rect.bottom)
            {
                resultType = MakeupType.LIP;
                if (hits != null)
                {
                    hits.add(rect);
                }
                return resultType;
            }
            rect = rectFromPoints(FaceState.eyeRegions[faceIndex], 4, 4);
            if (shapePoint[0] >= rect.left && shapePoint[0] <= rect.right && shapePoint[1] >= rect.top
                    && shapePoint[1] <= rect.bottom)
            {
                resultType = MakeupType.CHEEK_L;
                if (hits != null)
                {
                    hits.add(rect);
                }
                return resultType;
            }
            rect = rectFromPoints(FaceState.eyeRegions[faceIndex], 8, 4);
            if (shapePoint[0] >= rect.left && shapePoint[0] <= rect.right && shapePoint[1] >= rect.top
                    && shapePoint[1] <= rect.bottom)
            {
                resultType = MakeupType.CHEEK_R;
                if (hits != null)
                {
                    hits.add(rectFromPoints(FaceState.eyeRegions[faceIndex], 4, 4));
                    hits.add(rect);
                }
                return resultType;
            }
            // The foundation box is tested last, so any feature inside the face takes precedence
            // over it.
            rect = new RectF(FaceState.rectPoints[faceIndex][6], FaceState.rectPoints[faceIndex][7],
                    FaceState.rectPoints[faceIndex][6] + FaceState.rectPoints[faceIndex][8],
                    FaceState.rectPoints[faceIndex][7] + FaceState.rectPoints[faceIndex][9]);
            if (shapePoint[0] >= rect.left && shapePoint[0] <= rect.right && shapePoint[1] >= rect.top
                    && shapePoint[1] <= rect.bottom)
            {
                resultType = MakeupType.FOUNDATION;
                if (hits != null)
                {
                    hits.add(rect);
                }
                return resultType;
            }
        }
        return resultType;
    }

    /**
     * Maps points in the photo's scaled view space to normalized image coordinates, where the
     * photo's centre is 0.5; returns false and leaves dst untouched while selected is null. Only
     * whole x,y pairs are converted, and dst must be at least as long as src.
     */
    protected boolean toImageCoords(float[] dst, float[] src)
    {
        boolean done = false;
        if (selected != null)
        {
            int count = (src.length / 2) * 2;
            for (int i = 0; i < count; i += 2)
            {
                dst[i] = (src[i] - selected.x - selected.centerX) / (selected.width * selected.scaleX)
                        + 0.5f;
                int j = i + 1;
                dst[j] = (src[j] - selected.y - selected.centerY) / (selected.height * selected.scaleY)
                        + 0.5f;
            }
            done = true;
        }
        return done;
    }

    /**
     * Inverse of toImageCoords; with width 200, scaleX 2, x 0 and centerX 100, the value 1.0 maps
     * to 200 × 0.5 × 2 + 0 + 100 = 300.
     */
    public boolean toScreenCoords(float[] dst, float[] src)
    {
        boolean done = false;
        if (selected != null)
        {
            int count = (src.length / 2) * 2;
            for (int i = 0; i < count; i += 2)
            {
                dst[i] = selected.width * (src[i] - 0.5f) * selected.scaleX + selected.x
                        + selected.centerX;
                int j = i + 1;
                dst[j] = selected.height * (src[j] - 0.5f) * selected.scaleY + selected.y
                        + selected.centerY;
            }
            done = true;
        }
        return done;
    }

    /**
     * Names the part a landmark sprite belongs to by looking it up in each list; foundation
     * sprites give null.
     */
    protected MakeupType getPartType(ScaledShape sprite)
    {
        MakeupType type = null;
        int index = leftEyebrows.indexOf(sprite);
        if (index > -1)
        {
            type = MakeupType.EYEBROW_L;
        }
        else if (rightEyebrows.indexOf(sprite) > -1)
        {
            type = MakeupType.EYEBROW_R;
        }
        else if (leftEyes.indexOf(sprite) > -1)
        {
            type = MakeupType.EYE_L;
        }
        else if (rightEyes.indexOf(sprite) > -1)
        {
            type = MakeupType.EYE_R;
        }
        else if (lips.indexOf(sprite) > -1)
        {
            type = MakeupType.LIP;
        }
        else if ((index = cheeks.indexOf(sprite)) == 0)
        {
            type = MakeupType.CHEEK_L;
        }
        else if (index == 1)
        {
            type = MakeupType.CHEEK_R;
        }
        return type;
    }

    public RectF rectFromPoints(float[] pts, int offset, int count)
    {
        return rectFromPointsInto(pts, offset, count, null);
    }

    /**
     * Returns the bounding box of count / 2 points starting at offset, filling reuse when given;
     * an odd count drops its last value.
     */
    public RectF rectFromPointsInto(float[] pts, int offset, int count, RectF reuse)
    {
        RectF r;
        if (reuse != null)
        {
            r = reuse;
            // setEmpty zeroes a reused rect, so a null or too short pts array returns (0, 0, 0, 0)
            // rather than a stale box.
            r.setEmpty();
        }
        else
        {
            r = new RectF();
        }
        if (pts != null && pts.length >= offset + count)
        {
            count = (count / 2) * 2;
            for (int i = 0; i < count; i += 2)
            {
                if (i == 0)
                {
                    r.left = pts[offset + i];
                    r.right = r.left;
                    r.top = pts[offset + i + 1];
                    r.bottom = r.top;
                }
                else
                {
                    // The first point seeds both edges, so a later value cannot be below left and
                    // above right at once, and the else branches miss nothing.
                    if (r.left > pts[offset + i])
                        r.left = pts[offset + i];
                    else if (r.right < pts[offset + i])
                        r.right = pts[offset + i];
                    if (r.top > pts[offset + i + 1])
                        r.top = pts[offset + i + 1];
                    else if (r.bottom < pts[offset + i + 1])
                        r.bottom = pts[offset + i + 1];
                }
            }
        }
        return r;
    }

    /**
     * Chooses what the gesture moves, by edit mode. Mode 2 picks the nearest foundation sprite,
     * else pans. Mode 4 tries, in order, a whole part for group mode, the nearest enabled landmark
     * sprite, a handle of the selected sticker, then any sticker, else pans. Other modes always
     * pan. saveStartCenter records the start for the chosen shape, except on the group and handle
     * paths, which keep their own start state.
     */
    @Override
    protected void onActionDown(MotionEvent ev)
    {
        touchDragging = true;
        longPressPending = true;
        zoomer.finish();
        int spriteIndex = -1;
        if (editMode == 2)
        {
            // Only the foundation bit of enabledPartsMask lets foundation sprites be picked.
            if ((enabledPartsMask & 0x01) != 0)
            {
                spriteIndex = findNearestIndex(foundations, downX, downY, hitRadius);
            }
            if (spriteIndex >= 0)
            {
                foundationDirty = true;
                tempShape = foundations.get(spriteIndex);
                updateEdgeShift(downX, downY);
                invalidate();
            }
            else
            {
                tempShape = shape;
            }
            saveStartCenter(tempShape, downX, downY);
        }
        else if (editMode == 4)
        {
            MakeupType type;
            // A group drag by part box needs one of the eye, eyebrow or lip bits; cheeks and the
            // foundation box fall through to the nearest-sprite lookup below.
            if (groupMode && (enabledPartsMask & 0x0E) != 0
                    && (type = findPartAt(downX, downY, null, false)) != null
                    && type != MakeupType.CHEEK_L && type != MakeupType.CHEEK_R
                    && type != MakeupType.FOUNDATION)
            {
                tempShape = null;
                selectionGroup.clear();
                switch (type)
                {
                    case EYEBROW_L:
                        selectionGroup.addAll(leftEyebrows);
                        break;
                    case EYEBROW_R:
                        selectionGroup.addAll(rightEyebrows);
                        break;
                    case EYE_L:
                        selectionGroup.addAll(leftEyes);
                        break;
                    case EYE_R:
                        selectionGroup.addAll(rightEyes);
                        break;
                    case LIP:
                        selectionGroup.addAll(lips);
                        break;
                    default:
                        break;
                }
                stickersDirty = true;
                copySelection(selectionGroup, downX, downY);
                invalidate();
                selectedIndex = -1;
            }
            else
            {
                // Only the enabled parts are searched, and the hit index refers to this merged
                // list, not to the part lists.
                ArrayList<ScaledShape> candidates = new ArrayList<>();
                if ((enabledPartsMask & 0x04) != 0)
                {
                    candidates.addAll(leftEyebrows);
                    candidates.addAll(rightEyebrows);
                }
                if ((enabledPartsMask & 0x02) != 0)
                {
                    candidates.addAll(leftEyes);
                    candidates.addAll(rightEyes);
                }
                if ((enabledPartsMask & 0x10) != 0)
                {
                    candidates.addAll(cheeks);
                }
                if ((enabledPartsMask & 0x08) != 0)
                {
                    candidates.addAll(lips);
                }
                int hit = findNearestIndex(candidates, downX, downY, hitRadius);
                if (hit >= 0)
                {
                    if (groupMode)
                    {
                        tempShape = null;
                        selectionGroup.clear();
                        // The picked sprite's part decides which whole list the group drag moves;
                        // both cheeks move together.
                        switch (getPartType(candidates.get(hit)))
                        {
                            case EYEBROW_L:
                                selectionGroup.addAll(leftEyebrows);
                                break;
                            case EYEBROW_R:
                                selectionGroup.addAll(rightEyebrows);
                                break;
                            case EYE_L:
                                selectionGroup.addAll(leftEyes);
                                break;
                            case EYE_R:
                                selectionGroup.addAll(rightEyes);
                                break;
                            case LIP:
                                selectionGroup.addAll(lips);
                                break;
                            case CHEEK_L:
                            case CHEEK_R:
                                selectionGroup.addAll(cheeks);
                                break;
                            default:
                                break;
                        }
                        stickersDirty = true;
                        copySelection(selectionGroup, downX, downY);
                        invalidate();
                        selectedIndex = -1;
                    }
                    else
                    {
                        stickersDirty = true;
                        tempShape = candidates.get(hit);
                        updateEdgeShift(downX, downY);
                        invalidate();
                        selectedIndex = -1;
                        saveStartCenter(tempShape, downX, downY);
                    }
                }
                else
                {
                    // Handles are tested before sticker bodies, so a handle wins where it overlaps
                    // a sticker.
                    if (selectedIndex >= 0)
                    {
                        if (leftHandle != null && hitsHandle(leftHandle, downX, downY))
                        {
                            tempShape = stickers.get(selectedIndex);
                            draggingSticker = true;
                            dragMode = 1;
                            float[] srcPoint = new float[2];
                            srcPoint[0] = tempShape.x + tempShape.centerX;
                            srcPoint[1] = tempShape.y + tempShape.centerY;
                            float[] dstPoint = new float[2];
                            mapShapePoints(dstPoint, srcPoint);
                            dragStartX = dstPoint[0];
                            dragStartY = dstPoint[1];
                            // Rotation pivots on the sticker's centre as mapped into the view,
                            // saved in dragStartX and dragStartY for the move events.
                            beginRotate(tempShape, dstPoint[0], dstPoint[1], downX, downY);
                            return;
                        }
                        if (rightHandle != null && hitsHandle(rightHandle, downX, downY))
                        {
                            tempShape = stickers.get(selectedIndex);
                            draggingSticker = true;
                            dragMode = 2;
                            updateInverseMatrix(tempShape, downX, downY);
                            return;
                        }
                        if (centerHandle != null && hitsHandle(centerHandle, downX, downY))
                        {
                            tempShape = stickers.get(selectedIndex);
                            draggingSticker = true;
                            dragMode = 4;
                            return;
                        }
                    }
                    int hIdx = hitTestIndex(stickers, downX, downY);
                    if (hIdx >= 0)
                    {
                        // bring the touched sticker to the top and select it
                        tempShape = stickers.get(hIdx);
                        // Moving the touched sticker to the end draws it on top and makes it the
                        // selected one.
                        stickers.remove(hIdx);
                        stickers.add((ItemSprite) tempShape);
                        selectedIndex = stickers.size() - 1;
                        draggingSticker = false;
                        invalidate();
                    }
                    else
                    {
                        selectedIndex = -1;
                        tempShape = shape;
                    }
                    saveStartCenter(tempShape, downX, downY);
                }
            }
        }
        else
        {
            tempShape = shape;
            saveStartCenter(tempShape, downX, downY);
        }
        // Only landmark sprites count as free here; the view shape, handles and stickers do not.
        hasTarget = isFreeSticker(tempShape);
    }

    /**
     * Applies a move to whatever onActionDown chose: rotation or resizing for a held handle, a
     * clamped drag for a landmark sprite, a pan for the view shape, or an offset for the whole
     * group. It also ends the tap once the finger moves past tapSlop.
     */
    @Override
    protected void onActionMove(MotionEvent ev)
    {
        if (tempShape != null)
        {
            if (editMode == 4 && draggingSticker)
            {
                // dragMode 4, the centre handle, moves nothing; it only acts as a tap on lift.
                switch (dragMode)
                {
                    case 1:
                        updateRotationAndScale(tempShape, dragStartX, dragStartY, ev.getX(), ev.getY());
                        break;
                    case 2:
                        resizeToTouch(tempShape, ev.getX(), ev.getY());
                        break;
                }
                invalidate();
            }
            else
            {
                if (tempShape != shape)
                {
                    updateTranslate(tempShape, ev.getX(), ev.getY());
                    updateEdgeShift(ev.getX(), ev.getY());
                    // The sprite's centre is kept inside the photo as scaled about its centre;
                    // with the photo at x 0, centerX 100 and scale 2, and a sprite centerX of 10,
                    // x stays between -110 and 290.
                    float minX = selected.x + selected.centerX
                            - selected.centerX * selected.scaleX - tempShape.centerX;
                    float minY = selected.y + selected.centerY
                            - selected.centerY * selected.scaleY - tempShape.centerY;
                    float maxX = selected.x + selected.centerX
                            + selected.centerX * selected.scaleX - tempShape.centerX;
                    float maxY = selected.y + selected.centerY
                            + selected.centerY * selected.scaleY - tempShape.centerY;
                    if (tempShape.x < minX)
                    {
                        tempShape.x = minX;
                    }
                    else if (tempShape.x > maxX)
                    {
                        tempShape.x = maxX;
                    }
                    if (tempShape.y < minY)
                    {
                        tempShape.y = minY;
                    }
                    else if (tempShape.y > maxY)
                    {
                        tempShape.y = maxY;
                    }
                    // Moving one eye or lip sprite can change its part's direction line, so all
                    // rotations are recomputed.
                    updateRotations();
                }
                else
                {
                    moveShapeTo(tempShape, ev.getX(), ev.getY());
                }
                invalidate();
            }
        }
        else if (groupMode && selectionGroup.size() > 0)
        {
            // 移动组
            moveGroup(selectionGroup, ev.getX(), ev.getY());
            invalidate();
        }
        if (longPressPending)
        {
            if (BitmapUtils.hypot(downX - ev.getX(), downY - ev.getY()) > tapSlop)
            {
                longPressPending = false;
            }
        }
    }

    /**
     * Returns in degrees the direction from the first point (coords 0, 1) to the second (coords 2,
     * 3) in view axes, where y grows downward, minus baseAngle: (0,0) to (10,10) gives 45, (10,0)
     * to (0,10) gives 135. A level line gives 0, or -180 when the third point lies below, or level
     * with a fourth point above; a vertical line gives 90, or -90 when the third point lies left,
     * or level with a fourth point right. Fewer than four values give 0.
     */
    protected float computeAngle(float baseAngle, float... coords)
    {
        float angle = 0;
        if (coords != null && coords.length >= 4)
        {
            int len = (coords.length / 2) * 2;
            if (coords[1] == coords[3])
            {
                if (len >= 6 && !(coords[5] < coords[1])
                        && (coords[5] > coords[1] || len >= 8 && !(coords[7] >= coords[1])))
                    angle = -180;
            }
            else if (coords[0] == coords[2])
            {
                angle = 90;
                if (len >= 6 && !(coords[4] > coords[0])
                        && (coords[4] < coords[0] || len >= 8 && !(coords[6] <= coords[0])))
                    angle = -90;
            }
            else
            {
                angle = (float) Math
                        .toDegrees(Math.atan((double) (coords[1] - coords[3]) / (coords[0] - coords[2])));
                if (coords[0] > coords[2]) angle = 180 + angle;
            }
            angle -= baseAngle;
        }
        return angle;
    }

    /**
     * Ends a gesture. A tap that follows another within 900 ms and tapSlop toggles zoom; a pan
     * lift reframes the photo; in mode 8 a tap picks a face; in modes other than 2 and 4 a tap
     * reports the touched part and sets the guide boxes. Moved sprites are then written back to
     * FaceState, a centre-handle tap removes its sticker, and all gesture state is reset.
     */
    @Override
    protected void onActionUp(MotionEvent ev)
    {
        touchDragging = false;
        boolean autoFrame = false;
        if (longPressPending)
        {
            long now = System.currentTimeMillis();
            if (Math.abs(now - lastTapTime) < 900
                    && BitmapUtils.hypot(lastTapX - ev.getX(), lastTapY - ev.getY()) < tapSlop)
            {
                lastTapTime = 0;
                float[] screenPoint = new float[2];
                screenPoint[0] = ev.getX();
                screenPoint[1] = ev.getY();
                float[] shapePoint = new float[2];
                mapViewToShapePoints(shapePoint, screenPoint);
                toImageCoords(screenPoint, shapePoint);
                // Only the lower bounds of the tapped image point are checked.
                if (screenPoint[0] >= 0 && screenPoint[1] >= 0)
                {
                    // With maxScale 5 and defaultScale 1 the zoom target is 0.4 × 6 = 2.4; the 0.5
                    // factor is used only when maxScale is below 1.5 × defaultScale.
                    float zoomTarget = 0.4f * (shape.maxScale + shape.defaultScale);
                    if (zoomTarget < shape.defaultScale)
                        zoomTarget = 0.5f * (shape.maxScale + shape.defaultScale);
                    // Closer to the zoomed-in scale than to the default, so zoom back out to the
                    // whole photo.
                    if (Math.abs(shape.scaleX - shape.defaultScale)
                            > Math.abs(shape.scaleX - zoomTarget))
                    {
                        animateToRect(new RectF(0, 0, 1, 1), targetWidth, baseSize, true);
                    }
                    else
                    {
                        // The half-width of the box to frame, in normalized units: 1 / 2.4 / 2 is
                        // about 0.21, a box about 0.42 of the photo wide around the tapped point.
                        float zoom = zoomTarget != 0 ? shape.defaultScale / zoomTarget : 0.6f;
                        zoom /= 2;
                        animateToRect(new RectF(screenPoint[0] - zoom, screenPoint[1] - zoom,
                                        screenPoint[0] + zoom, screenPoint[1] + zoom), targetWidth,
                                baseSize, true);
                    }
                    autoFrame = true;
                }
            }
            else
            {
                // Stores the down point of this first tap so the second tap can be compared
                // against it.
                lastTapTime = now;
                lastTapX = downX;
                lastTapY = downY;
            }
        }
        else
        {
            lastTapTime = 0;
        }
        if (shape == tempShape && !autoFrame)
        {
            // Zoomed out below 1, the whole photo is framed again.
            if (shape.scaleX < 1 || shape.scaleY < 1)
            {
                animateToRect(new RectF(0, 0, 1, 1), frameCount, baseSize, false);
            }
            else
            {
                float[] anchor = new float[2];
                anchor[0] = selected.x + selected.centerX;
                anchor[1] = selected.y + selected.centerY;
                float[] pt = new float[2];
                mapShapePoints(pt, anchor);
                float width = shape.scaleX * selected.scaleX * selected.width;
                float height = shape.scaleY * selected.scaleY * selected.height;
                boolean clamp = false;
                boolean needsAdjust = true;
                // With a view 1000 wide, a photo 2000 wide on screen and its centre at 1200, the
                // centre is pulled to 1000 so the left edge meets the view's edge, and the framed
                // rect below spans 0 to 0.5 horizontally.
                if (width > shape.width)
                {
                    float half = width / 2.0f;
                    if (pt[0] < shape.width - half)
                    {
                        pt[0] = shape.width - half;
                        clamp = true;
                    }
                    else if (pt[0] > half)
                    {
                        pt[0] = half;
                        clamp = true;
                    }
                }
                else
                {
                    // A photo narrower than the view is always centred on that axis.
                    pt[0] = shape.width / 2.0f;
                    clamp = true;
                }
                if (height > shape.height)
                {
                    float half = height / 2.0f;
                    if (pt[1] < shape.height - half)
                    {
                        pt[1] = shape.height - half;
                    }
                    else if (pt[1] > half)
                    {
                        pt[1] = half;
                    }
                    else if (!clamp)
                    {
                        // already inside the view on both axes
                        needsAdjust = false;
                    }
                }
                else
                {
                    pt[1] = shape.height / 2.0f;
                }
                if (needsAdjust)
                {
                    float half = width / 2.0f;
                    // Turns the clamped on-screen photo box into the fraction of the photo inside
                    // the view, the normalized rect animateToRect expects.
                    float left = pt[0] - half > 0 ? 0 : -(pt[0] - half) / width;
                    float right = pt[0] + half < shape.width ? 1
                            : (width - (pt[0] + half - shape.width)) / width;
                    float halfH = height / 2.0f;
                    float top = pt[1] - halfH > 0 ? 0 : -(pt[1] - halfH) / height;
                    float bottom = pt[1] + halfH < shape.height ? 1
                            : (height - (pt[1] + halfH - shape.height)) / height;
                    animateToRect(new RectF(left, top, right, bottom), frameCount, baseSize, false);
                }
            }
        }
        if (editMode == 8)
        {
            if (longPressPending && listener != null)
            {
                if (selected != null && FaceState.rectPoints != null
                        && FaceState.rectPoints.length > 0)
                {
                    // Here face boxes start at index 0, four floats each, unlike drawContent's
                    // layout that starts after the photo's corners.
                    int needed = FaceState.rectPoints.length << 2;
                    if (rectPoints == null || rectPoints.length < needed)
                    {
                        rectPoints = new float[needed];
                        screenPoints = new float[needed];
                    }
                    for (int i = 0; i < FaceState.rectPoints.length; i++)
                    {
                        int idx = i << 2;
                        rectPoints[idx] = selected.width * FaceState.rectPoints[i][6];
                        rectPoints[idx + 1] = selected.height * FaceState.rectPoints[i][7];
                        rectPoints[idx + 2] = rectPoints[idx]
                                + selected.width * FaceState.rectPoints[i][8];
                        rectPoints[idx + 3] = rectPoints[idx + 1]
                                + selected.height * FaceState.rectPoints[i][9];
                    }
                    buildMatrix(matrix3, selected);
                    matrix3.mapPoints(screenPoints, rectPoints);
                    float touchX = ev.getX();
                    float touchY = ev.getY();
                    for (int i = 0; i < FaceState.rectPoints.length; i++)
                    {
                        int idx = i << 2;
                        // The first face box that strictly contains the lift point is reported, so
                        // on overlap the lowest index wins.
                        if (screenPoints[idx] < touchX && touchX < screenPoints[idx + 2]
                                && screenPoints[idx + 1] < touchY && touchY < screenPoints[idx + 3])
                        {
                            listener.onFacePartChanged(i);
                            break;
                        }
                    }
                }
            }
        }
        else if (editMode != 2 && editMode != 4 && longPressPending && listener != null)
        {
            if (FaceState.faces != null)
            {
                ArrayList<RectF> hitRects = new ArrayList<>();
                MakeupType partType = findPartAt(ev.getX(), ev.getY(), hitRects, false);
                if (partType != null)
                {
                    switch (partType)
                    {
                        case EYEBROW_L:
                            guideRects.clear();
                            // For a left part the right box is passed as null and rebuilt from
                            // FaceState, so guideRects always holds both sides.
                            addEyebrowRects(guideRects, hitRects.get(0), null, false);
                            listener.onEyebrowChanged(true);
                            break;
                        case EYEBROW_R:
                            guideRects.clear();
                            addEyebrowRects(guideRects, hitRects.get(0), hitRects.get(1), false);
                            listener.onEyebrowChanged(false);
                            break;
                        case EYE_L:
                            guideRects.clear();
                            addEyeRects(guideRects, hitRects.get(0), null, false);
                            listener.onEyeChanged(true);
                            break;
                        case EYE_R:
                            guideRects.clear();
                            addEyeRects(guideRects, hitRects.get(0), hitRects.get(1), false);
                            listener.onEyeChanged(false);
                            break;
                        case LIP:
                            guideRects.clear();
                            addLipRect(guideRects, hitRects.get(0), false);
                            listener.onLipChanged();
                            break;
                        case CHEEK_L:
                            guideRects.clear();
                            addCheekRects(guideRects, hitRects.get(0), null, false);
                            listener.onCheekChanged(true);
                            break;
                        case CHEEK_R:
                            guideRects.clear();
                            addCheekRects(guideRects, hitRects.get(0), hitRects.get(1), false);
                            listener.onCheekChanged(false);
                            break;
                        case FOUNDATION:
                            guideRects.clear();
                            addFoundationRect(guideRects, hitRects.get(0), false);
                            listener.onFoundationChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
            else if (FaceState.rectPoints != null)
            {
                // Without detected faces, foundation sprites within 1.5 times hitRadius stand in
                // for parts: index 0 reports the left eye, 1 the right eye and 2 the lips.
                int partIdx = findNearestIndex(foundations, ev.getX(), ev.getY(),
                        hitRadius * 1.5f);
                switch (partIdx)
                {
                    case 0:
                        listener.onEyeChanged(true);
                        break;
                    case 1:
                        listener.onEyeChanged(false);
                        break;
                    case 2:
                        listener.onLipChanged();
                        break;
                }
            }
        }
        if (foundationDirty || stickersDirty)
        {
            // Sprite positions must reach FaceState before applyFeatures runs, and the listener is
            // told only after that.
            syncSpritesToFace();
            FaceState.applyFeatures();
            if (foundationDirty)
            {
                listener.onHandlesChanged();
            }
            if (stickersDirty)
            {
                listener.onStickersChanged();
            }
            foundationDirty = false;
            stickersDirty = false;
        }
        shiftX = 0;
        shiftY = 0;
        listener.saveBitmap(null, 0, 0);
        // a tap on the center handle removes the sticker
        if (draggingSticker && dragMode == 4 && longPressPending)
        {
            int count = stickers.size();
            for (int i = 0; i < count; i++)
            {
                // Only the sticker held by the centre handle is removed, matched by identity.
                if (stickers.get(i) == tempShape)
                {
                    stickers.remove(i);
                    selectedIndex = -1;
                    break;
                }
            }
        }
        longPressPending = false;
        draggingSticker = false;
        tempShape = null;
        selectionGroup.clear();
        invalidate();
        // tempShape is null by now, so hasTarget ends false.
        hasTarget = isFreeSticker(tempShape);
    }

    /**
     * Stores the listener and decodes every handle and landmark bitmap from the resource-id
     * fields, then aims the eye and lip sprites. The lists are appended to, not cleared, so the
     * sprites are added again on each call.
     */
    public void setListener(MakeupListener listener)
    {
        this.listener = listener;
        if (leftHandleRes != 0)
        {
            leftHandle = new ScaledShape();
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), leftHandleRes);
            leftHandle.bitmap = bmp;
            leftHandle.width = bmp.getWidth();
            leftHandle.height = bmp.getHeight();
            leftHandle.centerX = leftHandle.width / 2.0f;
            leftHandle.centerY = leftHandle.height / 2.0f;
        }
        if (rightHandleRes != 0)
        {
            rightHandle = new ScaledShape();
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), rightHandleRes);
            rightHandle.bitmap = bmp;
            rightHandle.width = bmp.getWidth();
            rightHandle.height = bmp.getHeight();
            rightHandle.centerX = rightHandle.width / 2.0f;
            rightHandle.centerY = rightHandle.height / 2.0f;
        }
        if (centerHandleRes != 0)
        {
            centerHandle = new ScaledShape();
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), centerHandleRes);
            centerHandle.bitmap = bmp;
            centerHandle.width = bmp.getWidth();
            centerHandle.height = bmp.getHeight();
            centerHandle.centerX = centerHandle.width / 2.0f;
            centerHandle.centerY = centerHandle.height / 2.0f;
        }
        if (foundationResIds != null)
        {
            for (int i = 0; i < foundationResIds.length; i++)
            {
                foundations.add(loadSprite(foundationResIds[i]));
            }
        }
        if (eyebrowResIds != null)
        {
            for (int i = 0; i < eyebrowResIds.length; i++)
            {
                ScaledShape sprite = loadSprite(eyebrowResIds[i]);
                leftEyebrows.add(sprite);
                // Each right-side eyebrow and eye sprite is a copy of its left counterpart from
                // the same resource.
                rightEyebrows.add((ScaledShape) sprite.copy());
            }
        }
        if (eyeResIds != null)
        {
            for (int i = 0; i < eyeResIds.length; i++)
            {
                ScaledShape sprite = loadSprite(eyeResIds[i]);
                leftEyes.add(sprite);
                rightEyes.add((ScaledShape) sprite.copy());
            }
        }
        if (cheekResIds != null)
        {
            for (int i = 0; i < cheekResIds.length; i++)
            {
                cheeks.add(loadSprite(cheekResIds[i]));
            }
        }
        if (lipResIds != null)
        {
            for (int i = 0; i < lipResIds.length; i++)
            {
                lips.add(loadSprite(lipResIds[i]));
            }
        }
        updateRotations();
    }

    /**
     * Records the touch point and a copy of each shape in src, the baselines moveGroup offsets
     * from.
     */
    protected void copySelection(ArrayList<? extends ScaledShape> src, float x, float y)
    {
        touchCenterX = x;
        touchCenterY = y;
        copiedStickers.clear();
        int count = src.size();
        for (int i = 0; i < count; i++)
        {
            copiedStickers.add((ScaledShape) src.get(i).copy());
        }
    }

    /**
     * Returns the index of the sprite whose centre, mapped to the view by mapShapePoints, lies
     * nearest to (x, y), provided that distance is at most radius; otherwise, and for a null or
     * empty list, -1.
     */
    protected int findNearestIndex(ArrayList<ScaledShape> list, float x, float y, float radius)
    {
        int index = -1;
        if (list != null)
        {
            float[] pt = new float[2];
            float[] mapped = new float[2];
            float minDist = 0;
            int nearest = -1;
            for (int i = 0; i < list.size(); i++)
            {
                ScaledShape sprite = list.get(i);
                pt[0] = sprite.x + sprite.centerX;
                pt[1] = sprite.y + sprite.centerY;
                mapShapePoints(mapped, pt);
                float dist = BitmapUtils.hypot(mapped[0] - x, mapped[1] - y);
                if (i == 0 || minDist > dist)
                {
                    nearest = i;
                    minDist = dist;
                }
            }
            // A distance exactly equal to radius still counts as a hit.
            if (!(minDist > radius))
                index = nearest;
        }
        return index;
    }

    /**
     * True for any shape except the view shape, the three handles and the stickers, which in
     * practice means the landmark sprites; null gives false.
     */
    protected boolean isFreeSticker(ScaledShape shape)
    {
        boolean free = false;
        if (shape != null
                && (shape != this.shape && shape != leftHandle && shape != rightHandle
                        && shape != centerHandle))
        {
            free = true;
            int count = stickers.size();
            for (int i = 0; i < count; i++)
            {
                if (shape == stickers.get(i))
                {
                    free = false;
                    break;
                }
            }
        }
        return free;
    }

    /**
     * Decodes the resource and centres the sprite's pivot on the bitmap, so x and y stay its
     * top-left corner.
     */
    protected ScaledShape loadSprite(int resId)
    {
        ScaledShape sprite = new ScaledShape();
        sprite.bitmap = BitmapFactory.decodeResource(getResources(), resId);
        sprite.width = sprite.bitmap.getWidth();
        sprite.height = sprite.bitmap.getHeight();
        sprite.centerX = sprite.width / 2.0f;
        sprite.centerY = sprite.height / 2.0f;
        return sprite;
    }

    /**
     * A touch in the top-left square of side 2 × edgeMargin sets shiftX to the view width less
     * that side; one in the top-right square resets both shifts; elsewhere they keep their values.
     */
    protected void updateEdgeShift(float x, float y)
    {
        if (x < edgeMargin * 2 && y < edgeMargin * 2)
        {
            shiftX = shape.width - edgeMargin * 2;
            shiftY = 0;
        }
        else if (x > shape.width - edgeMargin * 2 && y < edgeMargin * 2)
        {
            shiftX = 0;
            shiftY = 0;
        }
    }

    /**
     * Moves every group member by the finger's offset from the down point, divided by the view
     * scale to get photo units; dragging 60 pixels at scale 2 moves each by 30. group must match
     * copiedStickers in size and order.
     */
    protected void moveGroup(ArrayList<? extends ScaledShape> group, float x, float y)
    {
        int count = group.size();
        float dx = (x - touchCenterX) / shape.scaleX;
        float dy = (y - touchCenterY) / shape.scaleY;
        for (int i = 0; i < count; i++)
        {
            ScaledShape dst = group.get(i);
            ScaledShape src = copiedStickers.get(i);
            dst.x = src.x + dx;
            dst.y = src.y + dy;
        }
    }

    /**
     * Wraps the photo in a new selected shape centred in the view at the scale that fits it, and
     * limits its own scale to between 0.3 and 2 times that fit, taking the tighter axis. A
     * 2160x1440 photo in a 1080x1440 view gets scale 0.5, maxScale 1.0 and minScale 0.15.
     */
    public void setSelectedImage(Object res, Bitmap bmp)
    {
        selected = new ScaledShape();
        if (bmp != null)
        {
            selected.bitmap = bmp;
        }
        else
        {
            selected.bitmap = listener.loadBitmap(res, shape.width, shape.height);
        }
        selected.width = selected.bitmap.getWidth();
        selected.height = selected.bitmap.getHeight();
        selected.centerX = selected.width / 2.0f;
        selected.centerY = selected.height / 2.0f;
        selected.x = shape.centerX - selected.centerX;
        selected.y = shape.centerY - selected.centerY;
        float scaleX = (float) shape.width / (float) selected.width;
        float scaleY = (float) shape.height / (float) selected.height;
        if (scaleX > scaleY) scaleX = scaleY;
        selected.scaleX = scaleX;
        selected.scaleY = scaleX;
        selected.tag = res;
        selected.defaultScale = scaleX;
        selected.maxScale = 2 * shape.width / (float) selected.width;
        if (selected.maxScale > 2 * shape.height / (float) selected.height)
            selected.maxScale = 2 * shape.height / (float) selected.height;
        selected.minScale = 0.3f * shape.width / (float) selected.width;
        if (selected.minScale > 0.3f * shape.height / (float) selected.height)
            selected.minScale = 0.3f * shape.height / (float) selected.height;
        fitSelectedToView();
    }

    /**
     * Clears the selected sticker and group mode, then keeps mode 2, 4 or 8 and turns anything
     * else into 1.
     */
    public void setEditMode(int mode)
    {
        selectedIndex = -1;
        groupMode = false;
        switch (mode)
        {
            case 2:
                editMode = 2;
                break;
            case 4:
                editMode = 4;
                break;
            case 8:
                editMode = 8;
                break;
            default:
                editMode = 1;
                break;
        }
    }

    /**
     * Drawn over the stickers; the plain view adds nothing (the makeup preview draws its layers).
     */
    protected void drawOverlay(Canvas canvas)
    {
    }

    /**
     * A shape is picked up; the plain view has no magnifier to fill (the makeup preview has).
     */
    protected void onItemSelected(ScaledShape s)
    {
    }

    /**
     * Builds the handle's matrix with buildShapeMatrix and passes its nine values, the handle size
     * and the touch point to ProcessorV2.IsSelectTarget, whose answer is returned.
     */
    protected boolean hitsHandle(ScaledShape shape, float x, float y)
    {
        float[] shapeMatrixValues = new float[9];
        Matrix shapeMatrix = new Matrix();
        buildShapeMatrix(shapeMatrix, shape);
        shapeMatrix.getValues(shapeMatrixValues);
        return ProcessorV2.IsSelectTarget(shapeMatrixValues, shape.width, shape.height, x, y);
    }
}

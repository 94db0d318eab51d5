/*
 * A shutter button that draws a segmented circular recording progress ring, with icons drawn on
 * top. setProgress grows a pending arc while inactive, addSegment commits it, removeLastSegment
 * and removeSegment pop the last segment, and resetProgress clears everything. The code here keeps
 * segmentStarts one entry longer than segmentAngles: it starts at -90 (the top, in Canvas
 * degrees), and each commit appends the previous start plus the full progress. initPaths must run
 * before drawing or any segment call, because it creates the lists, paints and RecordButtonFrames.
 */
package camera.progress;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;

import cn.garmevio.camera3.SegmentTimeCalculator;

import app.camera.layout.ScreenScale;
import app.camera.widget.TypeSelectorModel;
import app.drawing.BitmapLayout;
import app.drawing.LinearGradientSpec;
import app.shutter.ShutterButton;

import java.util.ArrayList;

public class SegmentedProgressView extends ShutterButton {
    /**
     * Degrees committed so far. isAngleValid allows commits and pending progress only while this
     * is in [0, 360).
     */
    protected int totalAngle;
    protected int segmentCount;
    /**
     * Becomes true after a commit. setProgress changes progress only while this is false, and a
     * pending arc is drawn only then.
     */
    protected boolean active;
    public boolean paused = false;
    /**
     * Stored sweep of each segment. This can be shorter than the committed progress, and the
     * difference leaves a gap before the next start.
     */
    private ArrayList<Integer> segmentAngles;

    private ArrayList<Integer> segmentStarts;
    private RecordButtonFrames frames;
    private boolean hasProgress;
    /**
     * Modes 10 and 15 draw lead arcs. Mode 10 also uses a larger minimum step and wider gaps.
     */
    private int mode;
    private Paint linePaint;
    private Paint dimPaint;

    public SegmentedProgressView(Context context) {
        super(context);
    }

    /**
     * Draws the current frame's icons in their own layer, skipping null entries and bitmaps that
     * are missing or recycled.
     */
    private void drawBitmaps(Canvas canvas) {
        int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        if (discSource != null) {
            ArrayList<BitmapLayout> bl = discSource.getBitmaps();
            if (bl != null) {
                for (BitmapLayout i : bl) {
                    if (i != null && i.hasBitmap()) {
                        Bitmap bmp = i.getBitmap();
                        if (bmp != null && !bmp.isRecycled()) {
                            Paint p = i.getPaint();
                            canvas.drawBitmap(bmp, i.getMatrix(), p);
                        }
                    }
                }
            }
        }
        canvas.restoreToCount(sc);
    }

    private boolean isAngleValid() {
        return totalAngle >= 0 && totalAngle < 360;
    }

    /**
     * Marks progress as shown and active. When the model's tag is a SegmentTimeCalculator, its
     * angle lists replace the local ones, and uiEnable becomes 65536 at a full circle or 8192
     * otherwise.
     */
    private void applyExtraConfig(TypeSelectorModel model) {
        hasProgress = true;
        active = true;
        if (this.segmentAngles == null) {
            this.segmentAngles = new ArrayList<>();
        }
        if (this.segmentStarts == null) {
            this.segmentStarts = new ArrayList<>();
            segmentStarts.add(-90);
        }
        Object tag = model.getTag();
        if (tag != null && tag instanceof SegmentTimeCalculator) {
            SegmentTimeCalculator sc = (SegmentTimeCalculator) tag;
            totalAngle = sc.getTotalAngle();
            segmentAngles = sc.getSegmentAngles();
            segmentStarts = sc.getSegmentEndAngles();
            segmentCount = segmentAngles != null ? segmentAngles.size() : 0;
            uiEnable = totalAngle >= 360 ? 65536 : 8192;
        }
    }


    private int getProgressSize() {
        return segmentAngles == null ? 0 : segmentAngles.size();
    }

    /**
     * Canvas.drawArc takes a sweep, so the value passed as endAngle is a length in degrees, not an
     * end position. The canvas is moved to the ring offset because the ring bounds are relative to
     * the disc centre.
     */
    private void drawSegmentArc(Canvas canvas, int startAngle, int endAngle, LinearGradientSpec liner) {
        if (liner != null && liner.hasBounds() && hasProgress) {
            int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(liner.getOffsetX(), liner.getOffsetY());
            paint.reset();
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(liner.getRadius());
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setShader(liner.getShader());
            canvas.drawArc(liner.getBounds(), startAngle, endAngle, false, paint);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * Like drawSegmentArc, but it uses dimPaint at alpha 153 of 255. The shared paint is left
     * untouched, so later arcs draw at full strength.
     */
    private void drawDimmedArc(Canvas canvas, int startAngle, int endAngle, LinearGradientSpec liner) {
        if (liner != null && liner.hasBounds() && hasProgress) {
            int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(liner.getOffsetX(), liner.getOffsetY());
            dimPaint.reset();
            dimPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            dimPaint.setStyle(Paint.Style.STROKE);
            dimPaint.setStrokeWidth(liner.getRadius());
            dimPaint.setStrokeCap(Paint.Cap.BUTT);
            dimPaint.setShader(liner.getShader());
            dimPaint.setAlpha(153);
            canvas.drawArc(liner.getBounds(), startAngle, endAngle, false, dimPaint);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * Draws in solid white with a sweep 2° past the segment, before the segment itself is drawn.
     * In mode 10, a progress of 20 from -90 stores 17, so the segment covers -90 to -73 and white
     * remains visible from -73 to -71.
     */
    private void drawLeadArc(Canvas canvas, int startAngle, int endAngle, LinearGradientSpec liner) {
        if (liner != null && liner.hasBounds() && hasProgress) {
            int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
            canvas.translate(liner.getOffsetX(), liner.getOffsetY());
            canvas.drawArc(liner.getBounds(), startAngle, endAngle + 2, false, linePaint);
            canvas.restoreToCount(sc);
        }
    }

    /**
     * Returns -1 when inactive, otherwise the remaining count. With one segment or none,
     * everything is reset. Outside mode 10, a stored angle of 30 lowers totalAngle by 31.
     */
    public int removeLastSegment() {
        if (!active) {
            return -1;
        }
        paused = false;
        int size = getProgressSize();
        if (size > 1) {
            totalAngle -= (segmentAngles.get(size - 1) + (mode == 10 ? 2 : 1));
            segmentAngles.remove(size - 1);
            // This is an index removal of the last start, which sits at size because starts hold
            // one more entry than angles.
            segmentStarts.remove(size);
        } else {
            resetProgress();
        }
        segmentCount = getProgressSize();
        if (totalAngle < 360) {
            uiEnable = 8192;
        }
        invalidate();
        return segmentCount;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Commits the pending progress. It is first raised to at least 4 in mode 10 or 2 otherwise.
     * Outside mode 10, a progress of 1 becomes 2, the stored sweep is 1, and the next start moves
     * from -90 to -88.
     */
    public void addSegment() {
        active = true;
        if (isAngleValid()) {
            if (mode == 10) {
                if (progress < 4) {
                    progress = 4;
                }
            } else {
                if (progress < 2) {
                    progress = 2;
                }
            }

            active = true;
            totalAngle += progress;
            if (this.segmentAngles == null) {
                this.segmentAngles = new ArrayList<>();
            }
            if (this.segmentStarts == null) {
                this.segmentStarts = new ArrayList<>();
                segmentStarts.add(-90);
            }
            // A first segment that already fills the circle is stored uncut, so the closed ring
            // has no gap.
            if (totalAngle >= 360 && segmentCount == 0) {
                segmentAngles.add(progress);
            } else {
                segmentAngles.add(progress - (mode == 10 ? 3 : 1));
            }

            // This relies on segmentCount still equalling the list size from before the add, so it
            // reads the latest start.
            int startAngle = segmentStarts.get(segmentCount);
            segmentStarts.add(startAngle + progress);

            segmentCount = segmentAngles.size();
            progress = 0;
        }
        invalidate();
    }

    public void unpause() {
        paused = false;
        invalidate();
    }

    /**
     * At a full circle, active stays set, so setProgress keeps ignoring new values.
     */
    public void deactivate() {
        if (isAngleValid()) {
            active = false;
        }
    }

    /**
     * Has no effect while inactive. When paused, drawProgressArc dims only the last committed
     * segment.
     */
    public void pauseRecording() {
        if (!active) {
            return;
        }
        paused = true;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void initPaths() {
        clipPath = new Path();
        clipRegion = new Region();
        drawRegion = new Region();
        transformMatrix = new Matrix();
        segmentAngles = new ArrayList<>();
        segmentStarts = new ArrayList<>();
        segmentStarts.add(-90);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(ScreenScale.scaleBy720(10));
        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        frames = new RecordButtonFrames();
        frames.initFrames(getContext());
        // Starts on the state-16 special-ratio frame until setConfig or refreshState picks
        // another.
        discSource = frames.frameFor(16, true);
        shutterType = 16;
        paint = new Paint();
    }

    public int getVideoSize() {
        return getProgressSize();
    }

    /**
     * deactivate runs last, after totalAngle is back to 0, so it always clears active and lets
     * setProgress work again.
     */
    @Override
    public void resetProgress() //删除所有
    {
        super.resetProgress();
        totalAngle = 0;
        segmentCount = 0;

        if (segmentAngles != null) {
            segmentAngles.clear();
        }
        if (segmentStarts != null) {
            segmentStarts.clear();
            segmentStarts.add(-90);
        }
        hasProgress = false;
        uiEnable = 8192;
        deactivate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBitmaps(canvas);
    }

    /**
     * Draws every committed segment first, then any pending arc. The pending arc starts at
     * segmentStarts[segmentCount], which is the end of the last commit including its gap, or -90
     * when there are no segments.
     */
    @Override
    protected void drawProgressArc(Canvas canvas) {
        if (discSource == null || !hasProgress) {
            return;
        }
        LinearGradientSpec liner = discSource.getLinearGradient();
        for (int i = 0; i < segmentCount; i++) {
            if (mode == 10 || mode == 15) {
                //画出前端两个点
                drawLeadArc(canvas, segmentStarts.get(i), segmentAngles.get(i), liner);
            }
            if (i == segmentCount - 1 && paused) {
                drawDimmedArc(canvas, segmentStarts.get(i), segmentAngles.get(i), liner);
            } else {
                drawSegmentArc(canvas, segmentStarts.get(i), segmentAngles.get(i), liner);
            }
        }
        if (!active && progress != 0) //画追加点
        {
            int startAngle = -90;

            if (segmentCount > 0) {
                startAngle = segmentStarts.get(segmentCount);
            }
            drawSegmentArc(canvas, startAngle, progress, liner);
        }
    }

    @Override
    public Animator createAnimator(int from, int to, long duration) {
        return createAnimatorFor(frames, from, to, duration);
    }

    /**
     * The ratio check is an exact float comparison against 1.7777778 and 10.0. Only type 8 with
     * cell size 128 loads saved segments and switches to frame128.
     */
    @Override
    public void setConfig(TypeSelectorModel model) {
        int cellSize = model.getCellSize();
        int type = model.getSelectedType();
        float ratio = model.getAspectRatio();
        boolean isSpecialRatio = ratio == 1.7777778f || ratio == 10.0f;

        discSource = frames.frameFor(16, isSpecialRatio);
        if (type == 8) {
            if (cellSize == 128) {
                applyExtraConfig(model);
                discSource = frames.frameFor(128, isSpecialRatio);
            }
        }
    }

    /**
     * Overflow is clamped and committed. With totalAngle 350 and progress 15, progress becomes 10
     * and addSegment fills the circle before the listener hears the limit was reached.
     */
    @Override
    public void setProgress(int progress) {
        if (isAngleValid() && !active) //非激动状态才能更新
        {
            hasProgress = true;
            this.progress = progress;
            if (totalAngle < 360 && progress + totalAngle >= 360) {
                this.progress = 360 - totalAngle;
                this.addSegment();
                if (cameraPageListener != null) {
                    cameraPageListener.onMaxProgressReached();
                }
            }
        }
        invalidate();
    }

    @Override
    public void setUIEnable(int uiEnable) {
        super.setUIEnable(uiEnable);
    }

    @Override
    public void refreshState() {
        discSource = frames.frameFor(shutterType, isSpecialRatio());
        invalidate();
    }

    //位置小于段数时删除最后一段
    public void removeSegment(int i) {
        // Subtracts the stored sweep, which excludes any gap, and discards pending progress. The
        // start list loses its last entry so it stays one longer than the angle list.
        if (segmentAngles != null) {
            int size = segmentAngles.size();
            if (i < size) {
                int angle = segmentAngles.remove(size - 1);
                totalAngle -= angle;
                segmentCount = segmentAngles.size();
                progress = 0;
                if (segmentStarts != null) {
                    segmentStarts.remove(size);
                }
            }
        }
    }

    /**
     * Drops the pending arc. When committed segments remain, it re-activates the view, so further
     * setProgress calls are ignored until deactivate.
     */
    public void clearPendingProgress() {
        progress = 0;
        hasProgress = false;
        uiEnable = 8192;
        if (getProgressSize() > 0) {
            active = true;
            hasProgress = true;
        }
    }
}

/*
 * Shows a picture in three horizontal bands and lets the user drag two handle lines to pick a
 * band, or slide the band whole, then records each finished drag as a new rendered step in an
 * undo/redo history of at most six entries. The first step is created from sourceBitmap on the
 * first size change. onTouchEvent asks hitTest for a mode on ACTION_DOWN and then feeds moves to
 * resizeSelection or moveSelection, which set the handles on currentStep. On lift the step is
 * rendered into a new bitmap and pushed onto history, and AdjustListener is told which buttons to
 * enable. fadeOut animates the selection overlay and hint text, while getOutPutBmp and release
 * empty the history.
 */
package app.adjust;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import cn.garmevio.statisticlibs.StatAgent;

/**
 * 增高裁剪控件，可以实现手势移动裁剪框，撤销以及重做等操作。
 */
public class RiseAdjustView extends View {
    //触摸模式
    private static final int MODE_NONE = 1;
    /**
     * The touch modes are distinct values used only for equality tests; a drag that starts in
     * DRAG_TOP or DRAG_BOTTOM can switch to the other one inside resizeSelection.
     */
    private static final int MODE_DRAG_TOP = 4;
    private static final int MODE_DRAG_BOTTOM = 8;
    private static final int MODE_MOVE = 16;

    //是否需要初始化
    private boolean needsInit = true;
    //源Bitmap
    private Bitmap sourceBitmap;
    //控件宽高
    private int viewWidth, viewHeight;

    /**
     * Set from hitTest on ACTION_DOWN and put back to MODE_NONE when the gesture ends.
     */
    private int touchMode = MODE_NONE;

    /**
     * Set to true by startAdjust when the current step has a bitmap, and read through isAdjusting.
     */
    private boolean adjusting;
    /**
     * True from ACTION_DOWN until up, outside or cancel. fadeOut does nothing while it is set, and
     * a running fade aborts if a drag starts.
     */
    private boolean touching;
    /**
     * Set by startAdjust to the inverse of its enableHandles flag; while true, any running fade
     * snaps back to the default alphas and cancels itself.
     */
    private boolean cancelAnimation;

    /**
     * In preview mode onDraw shows only the source bitmap, fitted to the view, and skips the
     * bands, the overlay and the handles.
     */
    private boolean previewMode;

    /**
     * Y of the previous event in a MODE_MOVE drag, so that each ACTION_MOVE passes only the
     * distance moved since the last event.
     */
    private float lastTouchY;
    //不同阶段的蒙层透明度
    private float overlayAlpha = 0.2f;
    //不同阶段的文字透明度
    private float textAlpha = 1.0f;
    //是否绘制裁剪控制点
    private boolean handlesEnabled = true;

    /**
     * Index in history of the step on screen. It starts at 0, which matches the single base entry
     * added in onSizeChanged.
     */
    private int historyIndex;
    //当前裁剪信息
    private CropView currentStep;
    //回撤缓存
    private ArrayList<CropView> history = new ArrayList<>();
    /**
     * One paint serves every drawing phase, so it is reset before each phase; otherwise the color,
     * style or alpha from the previous phase would carry over.
     */
    private Paint linePaint = new Paint();
    private Paint textPaint = new Paint();

    /**
     * Fill color of the selection rectangle while the hint is shown, applied at overlayAlpha.
     */
    private int overlayColor = BitmapTintUtils.getDefaultColor();
    private String hintText;
    //裁剪框边的控制点Bitmap
    private Bitmap handleBitmap;
    //用于绘制源Bitmap的矩阵
    private Matrix sourceMatrix;
    //用于绘制标准线Bitmap的矩阵
    private Matrix handleMatrix;
    /**
     * True after construction and after an ACTION_DOWN that hits a handle. It is cleared on lift,
     * by startAdjust, and when a fade ends normally.
     */
    private boolean drawHint;

    private RiseAdjustView.AdjustListener listener;

    /**
     * These package-private static accessors let other classes in app.adjust read the touch state
     * and change the fade state without the fields being public.
     */
    static boolean isTouching(RiseAdjustView riseAdjustView) {
        return riseAdjustView.touching;
    }

    static int getTouchMode(RiseAdjustView riseAdjustView) {
        return riseAdjustView.touchMode;
    }

    static boolean isAnimationPending(RiseAdjustView riseAdjustView) {
        return riseAdjustView.cancelAnimation;
    }

    static void setOverlayAlpha(RiseAdjustView riseAdjustView, float alpha) {
        riseAdjustView.overlayAlpha = alpha;
    }

    static void setTextAlpha(RiseAdjustView riseAdjustView, float alpha) {
        riseAdjustView.textAlpha = alpha;
    }

    static void setDrawHint(RiseAdjustView riseAdjustView, boolean drawHint) {
        riseAdjustView.drawHint = drawHint;
    }

    //控件尺寸变化处理
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        // Only the first size change builds the base step, tagged 0, as history entry 0. Later
        // size changes update viewWidth and viewHeight only, and steps that already exist keep the
        // size they were given.
        if (needsInit) {
            currentStep = new CropView(true);
            currentStep.setTag(0);
            currentStep.setViewSize(viewWidth, viewHeight);
            currentStep.setBitmap(sourceBitmap);

            history.add(currentStep);
        }

        needsInit = false;
    }

    //绘制源Bitmap
    private void drawSource(Canvas canvas) {
        // The source is drawn only in preview mode; drawOverlay returns early in that mode, so one
        // onDraw paints just one of the two layers.
        if (previewMode) {
            linePaint.reset();
            linePaint.setFilterBitmap(true);
            linePaint.setAntiAlias(true);

            // The fit matrix is built on the first preview draw and then cached; setBitmap and
            // onSizeChanged do not rebuild it.
            if (sourceMatrix == null) {
                float scale;

                //由于绘制源图时保证原始比例，因此采用适中的缩放
                sourceMatrix = new Matrix();
                // The smaller scale keeps the whole image visible with its ratio unchanged. For
                // example, a 720x1280 view and a 1080x1440 bitmap give min(0.667, 0.889) = 0.667,
                // so the image is drawn at 720x960 and translated down by (1280-960)/2 = 160.
                scale = Math.min(viewWidth * 1.0f / sourceBitmap.getWidth(), viewHeight * 1.0f / sourceBitmap.getHeight());
                sourceMatrix.reset();
                sourceMatrix.postScale(scale, scale);
                sourceMatrix.postTranslate((viewWidth - sourceBitmap.getWidth() * scale) / 2, (viewHeight - sourceBitmap.getHeight() * scale) / 2);
            }

            canvas.save();

            canvas.drawBitmap(sourceBitmap, sourceMatrix, linePaint);

            canvas.restore();
        }
    }

    //绘制蒙层
    private void drawOverlay(Canvas canvas) {
        if (previewMode) {
            return;
        }

        linePaint.reset();
        linePaint.setFilterBitmap(true);
        linePaint.setAntiAlias(true);

        linePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is given in units of a 720-wide layout and converted by ScreenScale.
        linePaint.setStrokeWidth(ScreenScale.scaleBy720(1));

        if (currentStep != null && currentStep.bitmap != null) {
            canvas.save();

            //分三段绘制当前图片
            canvas.drawBitmap(currentStep.bitmap, currentStep.topMask, currentStep.topRegion, linePaint);
            // The same bitmap is drawn three times, each with its own source and destination
            // rectangle from the current step, so each band can be placed on its own.
            canvas.drawBitmap(currentStep.bitmap, currentStep.middleMask, currentStep.middleRegion, linePaint);
            canvas.drawBitmap(currentStep.bitmap, currentStep.bottomMask, currentStep.bottomRegion, linePaint);

            // handlesEnabled comes from startAdjust; when it is false, only the three bands are
            // drawn, without hint, outline paths or handle images.
            if (handlesEnabled) {
                //绘制提示文字
                if (drawHint) {
                    linePaint.setColor(overlayColor);
                    // Alpha is a 0..1 fraction turned into 0..255; the default 0.2 gives 51.
                    linePaint.setAlpha((int) (255 * overlayAlpha));
                    linePaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(currentStep.selectionRect, linePaint);

                    textPaint.setAlpha((int) (255 * textAlpha));

                    // textHeight, taken from the font's top-to-bottom extent, is used both for the
                    // minimum-height check and to center the text.
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

                    float textHeight = fontMetrics.bottom - fontMetrics.top;

                    //只有裁剪框大于一定的值的时候才绘制提示文字。
                    if (currentStep.selectionRect.height() > ScreenScale.scaleBy720(20)
                            + textHeight) {
                        float x;
                        float y;

                        x = viewWidth / 2.0f;
                        // The baseline is placed so that the text's vertical middle sits on the
                        // rectangle's middle. For example, a rectangle from 400 to 600 has its
                        // middle at 500, and font metrics of top -30 and bottom 8 give a
                        // textHeight of 38, so y = 500 + 19 - 8 = 511.
                        y = (currentStep.selectionRect.top + currentStep.selectionRect.bottom) / 2.0f
                                + textHeight / 2 - fontMetrics.bottom;
                        canvas.drawText(hintText, x, y, textPaint);
                    }
                }

                //绘制路径
                linePaint.reset();
                linePaint.setFilterBitmap(true);
                linePaint.setAntiAlias(true);
                // White at alpha 0xb3, which is about 70% opacity.
                linePaint.setColor(0xb3ffffff);
                linePaint.setStyle(Paint.Style.STROKE);
                linePaint.setStrokeWidth(ScreenScale.scaleBy720(2));
                canvas.drawPath(currentStep.topPath, linePaint);
                canvas.drawPath(currentStep.bottomPath, linePaint);

                //绘制标准线
                linePaint.reset();
                linePaint.setFilterBitmap(true);
                linePaint.setAntiAlias(true);

                // true selects the top handle and false the bottom one; each handle image is
                // centered vertically on its line.
                int y1 = currentStep.getHandlePosition(true);
                int y2 = currentStep.getHandlePosition(false);

                //绘制裁剪框上下边的标准线Bitmap所使用的矩阵
                handleMatrix.reset();
                // The handle image is centered horizontally on a fixed column inset from the right
                // edge by 122 units of the 720-based layout.
                handleMatrix.postTranslate(viewWidth - ScreenScale.scaleBy720(122) - handleBitmap.getWidth() / 2.0f,
                        y1 - handleBitmap.getHeight() / 2.0f);
                canvas.drawBitmap(handleBitmap, handleMatrix, linePaint);

                handleMatrix.reset();
                handleMatrix.postTranslate(viewWidth - ScreenScale.scaleBy720(122) - handleBitmap.getWidth() / 2.0f,
                        y2 - handleBitmap.getHeight() / 2.0f);
                canvas.drawBitmap(handleBitmap, handleMatrix, linePaint);
            }

            canvas.restore();
        }
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        drawSource(canvas);
        drawOverlay(canvas);
    }

    //测试触摸点，并返回触摸模式
    public int hitTest(float x, float y) {
        // The top touch area is checked first, so it wins where the two areas overlap; a touch
        // between the handles means move. Each hit on a handle also logs a statistics event.
        int mode = MODE_NONE;

        if (currentStep != null) {
            if (currentStep.hasBitmap()) {
                if (currentStep.topTouchArea.contains(x, y)) {
                    mode = MODE_DRAG_TOP;
                    StatAgent.onEventResId(getContext(), R.string.美颜美图_增高页_主页面_上标准线);
                } else if (currentStep.bottomTouchArea.contains(x, y)) {
                    mode = MODE_DRAG_BOTTOM;
                    StatAgent.onEventResId(getContext(), R.string.美颜美图_增高页_主页面_下标准线);
                } else if (currentStep.isWithinHandles(y)) {
                    mode = MODE_MOVE;
                }
            }
        }

        return mode;
    }

    //移动裁剪框
    private void moveSelection(int offset) {
        int top;
        int bottom;
        int topHandle, bottomHandle;

        if (currentStep != null) {
            if (currentStep.hasBitmap()) {
                // The shift is clamped so that the band keeps its height and stays within the
                // image edges. For example, with edges 100..900, handles at 150..400 and an offset
                // of -80, the top would reach 70, so the offset becomes -50 and the handles land
                // at 100..350.
                top = currentStep.getTopEdge();
                bottom = currentStep.getBottomEdge();

                topHandle = currentStep.getHandlePosition(true);
                bottomHandle = currentStep.getHandlePosition(false);

                if (topHandle + offset <= top) {
                    offset = top - topHandle;
                } else if (bottomHandle + offset >= bottom) {
                    offset = bottom - bottomHandle;
                }

                currentStep.setHandles(topHandle + offset, bottomHandle + offset);
                invalidate();
            }
        }
    }

    //调整裁剪框尺寸
    private void resizeSelection(float position) {
        int top;
        int bottom;
        int topHandle, bottomHandle;

        if (currentStep != null) {
            if (currentStep.hasBitmap()) {
                top = currentStep.getTopEdge();
                bottom = currentStep.getBottomEdge();

                // The finger position is clamped to the image's top and bottom edges before it is
                // applied to a handle.
                if (position < top) {
                    position = top;
                } else if (position > bottom) {
                    position = bottom;
                }

                topHandle = currentStep.getHandlePosition(true);
                bottomHandle = currentStep.getHandlePosition(false);

                // MODE_MOVE leaves both handles unchanged here and only re-applies them.
                switch (touchMode) {
                    case MODE_NONE:
                        return;
                    case MODE_MOVE:
                        break;
                    //拖动上边的标准线
                    case MODE_DRAG_TOP:
                        // Dragging the top handle past the bottom one collapses both to the bottom
                        // position and hands the drag to the bottom handle. For example, with
                        // handles 300..500 and the finger at 520, both become 500 and the mode
                        // becomes DRAG_BOTTOM; the next move to 560 sets the bottom to 560.
                        if ((int) position >= bottomHandle) {
                            touchMode = MODE_DRAG_BOTTOM;
                            topHandle = bottomHandle;
                        } else {
                            topHandle = (int) position;
                        }
                        break;
                    //拖动下边的标准线
                    case MODE_DRAG_BOTTOM:
                        if ((int) position <= topHandle) {
                            touchMode = MODE_DRAG_TOP;
                            bottomHandle = topHandle;
                        } else {
                            bottomHandle = (int) position;
                        }
                        break;
                }

                currentStep.setHandles(topHandle, bottomHandle);
                invalidate();
            }
        }
    }

    /**
     * Resets the hint and the alphas to their defaults, and passes the step one fifth of the
     * requested zoom (1.0 becomes 0.2). Turning handles off also sets cancelAnimation, so any fade
     * in progress stops.
     */
    public void startAdjust(float zoom, boolean enableHandles) {
        drawHint = false;
        overlayAlpha = 0.2f;
        textAlpha = 1.0f;
        cancelAnimation = !enableHandles;

        if (currentStep != null) {
            if (currentStep.hasBitmap()) {
                adjusting = true;

                currentStep.setZoom(0.2f * zoom);
            }
        }

        handlesEnabled = enableHandles;

        invalidate();
    }

    public void fadeOut() {
        //只有在当前没有触摸时执行
        if (!touching) {
            // The alphas at the start are captured and scaled by a value running from 1 to 0 over
            // 400 ms; for example, an overlay of 0.2 at the halfway value 0.5 gives 0.1.
            final float startOverlay = overlayAlpha, startText = textAlpha;

            //蒙层和提示文字的渐隐动画
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();

                    overlayAlpha = startOverlay * value;
                    textAlpha = startText * value;

                    //在动画播放过程中，如果开始拖动，那么立即停止动画
                    if ((touching && touchMode != MODE_NONE) || cancelAnimation) {
                        overlayAlpha = 0.2f;
                        textAlpha = 1.0f;
                        animation.removeAllUpdateListeners();
                        animation.removeAllListeners();
                        animation.cancel();
                    }

                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After a normal finish the hint is hidden, and the alphas are restored so the
                    // next drag shows the overlay at full strength.
                    drawHint = false;
                    overlayAlpha = 0.2f;
                    textAlpha = 1.0f;
                }
            });
            animator.setDuration(400);
            animator.start();
        }
    }

    public void setOnListener(RiseAdjustView.AdjustListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared without masking, so secondary-pointer actions fall to the default
        // branch and go to the superclass.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;

                touchMode = hitTest(event.getX(), event.getY());
                if (touchMode != MODE_NONE) {
                    drawHint = true;
                    lastTouchY = event.getY();
                    if (touchMode != MODE_MOVE) {
                        // Applying the position on down makes the touched handle jump to the
                        // finger at once; a move only needs a redraw to show the hint.
                        resizeSelection(event.getY());
                    } else {
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_MOVE) {
                    moveSelection((int) (event.getY() - lastTouchY));
                    lastTouchY = event.getY();
                } else {
                    // Gestures in MODE_NONE also reach resizeSelection, which returns before
                    // changing anything.
                    resizeSelection(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                drawHint = false;

                if (touchMode != MODE_NONE) {
                    //还原拖动模式
                    touchMode = MODE_NONE;

                    //将当前的裁剪结果渲染成Bitmap
                    if (currentStep != null && currentStep.hasBitmap()) {
                        // A step is committed only when its ratio is non-zero; otherwise the view
                        // is just redrawn.
                        if (currentStep.ratio != 0.0f) {
                            // The new step holds the rendered result with the same handles and
                            // zoom 0, while the old step gets its handles restored and its zoom
                            // cleared, so undoing back to it shows it as it was before the drag.
                            Bitmap bitmap = currentStep.render();

                            CropView next = new CropView(false);
                            next.setViewSize(viewWidth, viewHeight);
                            next.setHandles(currentStep.getHandlePosition(true), currentStep.getHandlePosition(false));
                            next.setBitmap(bitmap);
                            next.setZoom(0.0f);

                            currentStep.restoreHandles();
                            currentStep.setZoom(0.0f);

                            if (history != null) {
                                // When steps have been undone, the entries after historyIndex are
                                // dropped before the new step is appended. For example, with size
                                // 5 and index 2, entries 3 and 4 go, the add makes size 4, and the
                                // index becomes 3.
                                if (historyIndex != history.size() - 1) {
                                    int i = historyIndex + 1;
                                    while (i < history.size()) {
                                        history.remove(i);
                                    }

                                    if (listener != null) {
                                        listener.onLimitReached();
                                    }
                                }

                                history.add(next);
                                // History holds at most six steps; the oldest one, which can be
                                // the tagged base step, is dropped first.
                                if (history.size() > 6) {
                                    history.remove(0);
                                }

                                historyIndex = history.size() - 1;
                            }
                            currentStep = next;

                            if (listener != null) {
                                if (history != null) {
                                    // Redo is enabled when more than one entry exists, and undo
                                    // when the new step has no tag; only the base step created in
                                    // onSizeChanged is given a tag.
                                    listener.setRedoEnabled(history.size() > 1);
                                    listener.setUndoEnabled(currentStep.getTag() == null);

                                    if (currentStep != null) {
                                        // onHistoryChanged fires on a commit that leaves exactly
                                        // two entries.
                                        if (history.size() == 2) {
                                            listener.onHistoryChanged();
                                        }
                                    }
                                }

                                listener.onCommit();
                            }
                        }

                        invalidate();
                    }
                } else {
                    //如果没有拖动仅仅是点了下屏幕，那么不做操作，直接返回
                    return true;
                }
                break;
            default:
                // Other actions get the superclass result; every handled branch consumes the
                // event.
                return super.onTouchEvent(event);
        }

        //消耗该事件
        return true;
    }


    /**
     * Before the first size change there is no current step, so the bitmap is only stored here and
     * onSizeChanged hands it to the base step.
     */
    public void setBitmap(Bitmap source) {
        sourceBitmap = source;

        if (sourceBitmap != null) {
            if (currentStep != null) {
                currentStep.setBitmap(sourceBitmap);
                invalidate();
            }
        }
    }

    /**
     * Returns null when there is no current step or it has no bitmap. The kept step is removed
     * from history before the recycling loop, so its own bitmap stays usable for render.
     */
    public Bitmap getOutPutBmp() {
        if (currentStep != null && currentStep.hasBitmap()) {
            // Takes the entry undo or redo moved to (the one shown), then recycles every other
            // entry's bitmap and empties history. Undo and redo have nothing left after this call.
            currentStep = history.remove(historyIndex);
            for (CropView curr : history) {
                if (curr != null) {
                    if (curr.bitmap != null) {
                        if (!curr.bitmap.isRecycled()) {
                            curr.bitmap.recycle();
                            curr.bitmap = null;
                        }
                    }
                }
            }
            history.clear();
            return currentStep.render();
        }
        return null;
    }

    //撤销到上一次未提交时的状态
    public void undo() {
        if (history != null) {
            //还原到上一个裁剪信息
            CropView previous = history.get(--historyIndex);

            if (previous != null) {
                // The step being left has its zoom cleared, as in the commit path, before the
                // earlier step becomes current.
                if (currentStep != null && currentStep.hasBitmap() && currentStep.ratio != 0.0f) {
                    currentStep.setZoom(0);
                }
                currentStep = previous;
                invalidate();
            }

            if (listener != null) {
                listener.onCancel();
                // Reaching index 0 reports a reset and turns undo off; onCancel fires on every
                // undo.
                if (historyIndex == 0) {
                    listener.onReset();

                    listener.setUndoEnabled(false);
                }
            }
        }
    }

    //重做到下一步
    public void redo() {
        if (history != null) {
            //历史记录中的下一步
            CropView next = history.get(++historyIndex);

            if (next != null) {
                if (currentStep != null && currentStep.hasBitmap() && currentStep.ratio != 0.0f) {
                    currentStep.setZoom(0);
                }
                currentStep = next;
                invalidate();
            }

            if (listener != null) {
                listener.setUndoEnabled(true);

                listener.onHistoryChanged();
                // Reaching the newest entry reports onLimitReached; undo is always turned back on
                // after a redo.
                if (historyIndex == history.size() - 1) {
                    listener.onLimitReached();
                }
            }
        }
    }

    /**
     * Recycles every history bitmap and the source, and drops the listener and the current step.
     * The handle image is kept until releaseHandleBitmap is called.
     */
    public void release() {
        for (CropView curr : history) {
            if (curr != null) {
                if (curr.bitmap != null) {
                    if (!curr.bitmap.isRecycled()) {
                        curr.bitmap.recycle();
                        curr.bitmap = null;
                    }
                }
            }
        }

        history.clear();

        listener = null;

        if (sourceBitmap != null) {
            if (!sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
        }

        sourceBitmap = null;
        currentStep = null;
    }

    //回收标准线Bitmap
    public void releaseHandleBitmap() {
        // Recycled at most once; the null assignment makes later calls do nothing.
        if (handleBitmap != null && !handleBitmap.isRecycled()) {
            handleBitmap.recycle();
            handleBitmap = null;
        }
    }

    /**
     * The shown image height is the sum of the three band heights, or 0 when there is no current
     * step or it has no bitmap.
     */
    public float getImgHeight() {
        if (currentStep != null) {
            if (currentStep.hasBitmap()) {
                return currentStep.topRegion.height()
                        + currentStep.middleRegion.height()
                        + currentStep.bottomRegion.height();
            }
        }

        return 0;
    }

    //外部回调接口
    public interface AdjustListener {
        //当前提交时回调
        void onCommit();

        //撤销到第一步时回调
        void onReset();

        //撤销时回调
        void onCancel();

        //设置撤销功能开关
        void setUndoEnabled(boolean enabled);

        //设置重做功能开关
        void setRedoEnabled(boolean enabled);

        //历史状态切换
        void onHistoryChanged();

        //已经到了历史记录的最后一步
        void onLimitReached();
    }

    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * Only changes the flag and redraws; the cached fit matrix is built on the next preview draw
     * if it does not exist yet.
     */
    public void setPreview(boolean preview) {
        this.previewMode = preview;
        invalidate();
    }

    public RiseAdjustView(Context context) {
        super(context);

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                context.getResources().getDisplayMetrics()));
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        hintText = getContext().getString(R.string.rise_page_sel_area_text);

        // The handle image is a square 70 units wide in the 720-based layout, made up of two
        // drawables drawn over each other.
        handleBitmap = Bitmap.createBitmap(ScreenScale.scaleBy720(70), ScreenScale.scaleBy720(70),
                Bitmap.Config.ARGB_8888);

        Bitmap top = BitmapFactory.decodeResource(getResources(), R.drawable.rise_adjust_bk);
        Bitmap bottom = BitmapFactory.decodeResource(getResources(), R.drawable.rise_adjust_logo);

        // Only the second drawable is tinted, by BitmapTintUtils, before it is drawn onto the
        // handle image.
        bottom = BitmapTintUtils.tintBitmap(context, bottom);

        Canvas canvas = new Canvas(handleBitmap);

        linePaint.reset();
        linePaint.setFilterBitmap(true);
        linePaint.setAntiAlias(true);

        handleMatrix = new Matrix();

        // The larger of the two ratios makes the second drawable cover the whole square. For
        // example, a 70x70 target and a 35x50 drawable give max(2.0, 1.4) = 2.0, and the same
        // matrix is used for both drawables.
        float scale = Math.max(handleBitmap.getWidth() * 1.0f / bottom.getWidth(),
                handleBitmap.getHeight() * 1.0f / bottom.getHeight());

        handleMatrix.postScale(scale, scale);

        canvas.drawBitmap(top, handleMatrix, linePaint);
        canvas.drawBitmap(bottom, handleMatrix, linePaint);

        // The hint starts enabled, so it can show from the first press.
        drawHint = true;
    }
}

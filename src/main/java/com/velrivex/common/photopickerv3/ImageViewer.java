/*
 * A full-screen pager for a list of images and videos that keeps at most three ImageSlot entries:
 * the shown item and its neighbours. It draws the current slot and slides the adjacent ones in
 * beside it. Two worker threads decode slots, one for local files and cached URLs and one for URLs
 * that still need downloading; each marks a slot loaded and, for the current index, fits and
 * animates it into place. dispatchTouchEvent turns drags, pinches, flings and taps into a target
 * displayRect, and animateRect tweens curRect toward it on its own thread. GIFs play through a
 * decoder plus a frame thread, and no slot is laid out until onSizeChanged supplies a size.
 */
package com.velrivex.common.photopickerv3;

import cn.garmevio.album.model.ImageMedia;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import cn.garmevio.communitylib.R;

import account.StoragePaths;

import app.gif.DecodeListener;
import app.gif.GifDecoder;
import app.gif.GifFrame;

import app.imagecache.Downloader;
import app.imagecache.FileCache;

import app.util2.CommonUtils;

import anim.Tween;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览控件，支持左右切换、缩放与GIF播放
 */
public class ImageViewer extends View {

    /**
     * Holds only items with a non-null path, as filtered by setMediaList, which appends and never
     * clears; getMediaList hands out this same list, so changes made by callers are seen by the
     * pager.
     */
    private ArrayList<ImageMedia> mediaList = new ArrayList<ImageMedia>();
    /**
     * Index into mediaList of the shown item; setSel, showNext and showPrevious update it even
     * before the view has a size, so onSizeChanged can lay out the remembered index later.
     */
    private int curIndex = 0;

    //普通图片要不要缩放到这个尺寸
    private int maxBitmapSize = 640;

    /**
     * 加载进度条
     */
    private class ProgressIndicator {
        /**
         * Arc length in degrees, drawn from the 180 degree start; it begins at 1 so a small arc
         * shows before the first progress report.
         */
        private float sweep = 1;
        private int arcColor = Color.WHITE;
        private int textColor = Color.WHITE;
        private int trackColor = 0xFF444444;
        private float textSize = CommonUtils.scaleByScreenWidth(25);
        private float strokeWidth = CommonUtils.scaleByScreenWidth(10);
        private float radius = CommonUtils.scaleByScreenWidth(45);
        /**
         * Once set, the label replaces the ring, so a failed slot shows only its message; nothing
         * here resets it to null on the same indicator.
         */
        private String label;

        /**
         * Draws either the label or the progress ring centred on the given point; new Paint
         * objects are created on every call, and it is called from onDraw.
         */
        public void draw(Canvas canvas, int centerX, int centerY) {
            if (label != null) {
                Paint textPaint = new Paint();
                textPaint.setAntiAlias(true);
                textPaint.setColor(textColor);
                textPaint.setTextSize(textSize);
                // The text starts at the ring's left edge and sits below where the ring would be,
                // 20 scaled pixels past its radius.
                canvas.drawText(label, (centerX - radius), (centerY + radius + CommonUtils.scaleByScreenWidth(20)), textPaint);

            } else {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setAntiAlias(true);
                paint.setColor(trackColor);
                canvas.drawCircle(centerX, centerY, radius, paint);
                paint.setColor(arcColor);
                RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                // The grey track is a full circle; the white arc starts at 180 degrees, the left
                // side, and grows clockwise by sweep.
                canvas.drawArc(oval, 180, sweep, false, paint);
            }
        }

        public void setProgress(float progress, float total) {
            // Converts bytes received to degrees, truncated to a whole number: 512 of 2048 bytes
            // gives 90, a quarter of the ring.
            sweep = (int) (progress * 360 / total);
        }

        public void setLabel(String s) {
            label = s;
        }

    }

    /**
     * One cached page. bitmap may be downsampled, a GIF frame or a video thumbnail, while width
     * and height keep the real size used for layout. loaded turns true after a loader's attempt,
     * whether it succeeded or not, so a failed slot is not retried while it stays in slots.
     */
    private class ImageSlot {
        public Bitmap bitmap;    // 大图bitmap
        public RectF rect = new RectF();        // bitmap的矩形区域
        public int index;        // bitmap的索引
        public boolean loaded = false;        // 加载完毕
        /**
         * Filled by decodeSlotBitmap from the bounds pass and swapped for a 90 or 270 degree EXIF
         * rotation, so they describe the image as shown; for videos they are the thumbnail's size.
         */
        public int width, height;        //真实图片尺寸

        /**
         * Fixed at creation by loadSlot; index is the position in mediaList that getLeftImage,
         * getRightImage and loadSlot match against.
         */
        public ImageMedia media;
        /**
         * Kept per slot, so a download's progress stays with its own slot when the user pages away
         * and back.
         */
        public ProgressIndicator indicator = new ProgressIndicator();
        /**
         * The local file that was decoded, a cache file for URLs; it stays null until
         * decodeSlotBitmap resolves a file, and it stays null for videos.
         */
        public String path;

        public ImageSlot() {
        }
    }

    /**
     * 是否绘制加载进度
     */
    private boolean drawCircle = true;
    /**
     * When true, two-finger pinching and the long-press callback are skipped in the touch code.
     */
    private boolean isVideo = false;

    /**
     * 缓存的图片槽
     */
    private ArrayList<ImageSlot> slots = new ArrayList<ImageSlot>();

    /**
     * 当前显示的图片
     */
    private ImageSlot curSlot = null;

    /**
     * 图片加载通知
     */
    private LoadListener loadListener = null;

    /**
     * 图片切换通知
     */
    private SwitchListener switchListener = null;

    /**
     * 单击通知
     */
    private View.OnClickListener clickListener = null;

    /**
     * 长按通知
     */
    private View.OnLongClickListener longClickListener = null;

    /**
     * 是否显示到头提示
     */
    private boolean showEndToast = true;

    /**
     * Upper limit for scale on release; recomputed by calcFitScale whenever the current bitmap's
     * pixel size changes.
     */
    private float maxScale = 3f;
    /**
     * Created by setUrlImageCachePath or lazily in decodeSlotBitmap; while it is null, isUrlCached
     * answers false, so every URL slot goes to secondaryLoader.
     */
    private FileCache urlCache = null;
    private String urlCachePath;

    /**
     * 控件停止运行
     */
    private boolean stopped = false;
    /**
     * Each flag guards one worker thread: its starter sets it before starting the thread, and the
     * thread clears it on exit.
     */
    private boolean primaryLoaderRunning = false;
    private boolean secondaryLoaderRunning = false;
    private boolean frameThreadRunning = false;

    /**
     * 初始图片区域
     */
    private RectF baseRect;
    /**
     * Video marker icon drawn over the centre of a video slot; release drops it, which stops that
     * drawing.
     */
    private Bitmap placeholderBitmap;

    /**
     * 控件大小改变时更新
     */
    private int viewWidth = 0, viewHeight = 0;
    /**
     * Pixel size of the bitmap currently drawn for the current slot, which may be downsampled;
     * scale maps it to the screen, so curWidth * scale is the displayed width.
     */
    private int curWidth = 0, curHeight = 0;

    /**
     * Fraction across the current rectangle where the zoom anchor lies, 0.5 after a size change;
     * pinch and double-tap zoom keep the image point at this fraction under the same screen point.
     */
    private float touchRatioX;
    private float touchRatioY;


    /**
     * 切换动画结束后复位周围图片的位置
     */
    private Runnable refreshSlotsTask = new Runnable() {
        @Override
        public void run() {
            // 复位周围图片的位置
            synchronized (slots) {
                // Runs on the main thread after a page switch and re-centres every other slot that
                // has a bitmap; onDraw later shifts them sideways next to the current image.
                for (int i = 0; i < slots.size(); i++) {
                    ImageSlot slot = slots.get(i);
                    // The current slot is skipped because curRect is its rect object and holds the
                    // user's zoom and pan.
                    if (slot != curSlot) {
                        if (slot.bitmap != null) {
                            fitRectToImage(slot.rect, slot.width, slot.height);
                        }
                    }
                }
            }
        }
    };

    // 绘制相关成员变量
    private Paint paint = new Paint();
    /**
     * The rectangle being drawn; after a switch or setSel it is the current slot's own rect
     * object, so moving curRect moves that slot.
     */
    private RectF curRect = new RectF();
    /**
     * Target rectangle computed by gestures and switches; the animation moves curRect toward it,
     * while a drag copies it into curRect directly.
     */
    private RectF displayRect = new RectF();
    /**
     * Fit-to-view rectangle of the current image; on release, a rectangle smaller than it snaps
     * back to it.
     */
    private RectF fitRect = new RectF();
    /**
     * Ratio of displayed width to curWidth; a 640 pixel bitmap shown 1080 wide has a scale of
     * 1.6875.
     */
    private float scale = 1.0f;

    /**
     * 原图尺寸超过以下尺寸，则缩放
     */
    private int maxTextureWidth = 0, maxTextureHeight = 0;
    /**
     * Set on the first onDraw so the texture query through the Canvas runs once; until then
     * maxTextureWidth and maxTextureHeight stay 0, which decodeScaled treats as no limit.
     */
    private boolean maxSizeQueried = false;

    /**
     * 使用Filter优化图像绘制
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * 用于绘制图片
     */
    private Rect tmpDrawRect = new Rect();
    private Rect bounds = new Rect();

    /**
     * 触摸响应相关变量
     */
    private float downX = 0, downY = 0;
    /**
     * pinchStartDistance and pinchStartScale are captured when a pinch begins; each move sets
     * scale = start scale * distance / start distance, so going from 200 to 300 pixels at scale
     * 1.0 gives 1.5.
     */
    private float pinchStartDistance = 0.0f;
    private float pinchDistance = 0.0f;
    private float pinchStartScale = 0.0f;
    /**
     * Rectangle at the start of the drag or pinch; each move is computed from this same starting
     * point rather than from the previous frame.
     */
    private RectF startRect = new RectF();
    /**
     * tapPending is set on down and cleared once a finger moves past touchSlop, a second finger
     * pinches or the gesture ends; clicks, double taps and long presses act only while it is still
     * set.
     */
    private boolean pinching = false, dragging = false, tapPending = false;
    /**
     * tapCount counts ups within the 500 ms window that began at lastTapTime; downTime marks the
     * start of a drag for the swipe-speed test.
     */
    private long downTime = 0, lastTapTime = 0, tapCount = 0;

    /**
     * 下面这几个变量是和辅助手势相关的
     */
    private VelocityTracker velocityTracker = null;
    /**
     * Fling thresholds from ViewConfiguration, read in initView; maxFlingVelocity caps the
     * computed velocity, and minFlingVelocity decides whether a release flings.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Movement beyond this many scaled pixels on either axis ends tap handling for the gesture.
     */
    private int touchSlop = CommonUtils.scaleByScreenWidth(10);

    /**
     * 处理单击
     */
    private Runnable singleTapTask = new Runnable() {

        @Override
        public void run() {
            // Posted 200 ms after a single tap; the next down removes it, so the first half of a
            // double tap never reports a click.
            if (clickListener != null) {
                clickListener.onClick(ImageViewer.this);
            }
        }
    };

    /**
     * 处理长按
     */
    private Runnable longPressTask = new Runnable() {

        @Override
        public void run() {
            // Posted 600 ms after a down; it fires only if the finger has neither moved past the
            // slop nor lifted, since both clear tapPending.
            if (longClickListener != null && tapPending && !isVideo) {
                longClickListener.onLongClick(ImageViewer.this);
            }
        }
    };

    // 动画相关
    private Tween animLeft = new Tween();
    /**
     * Together with animLeft, these tweens drive the four edges of curRect with the same length
     * and mode.
     */
    private Tween animTop = new Tween();
    private Tween animRight = new Tween();
    private Tween animBottom = new Tween();
    /**
     * True while an animationLoop thread runs, so animateRect reuses that thread instead of
     * starting another.
     */
    private boolean animating = false;
    /**
     * Run on the main thread after the loop ends, including when stopAnimations ends it early;
     * animateRect replaces it on each call.
     */
    private Runnable pendingEndAction = null;
    /**
     * Created on the constructing thread, the UI thread for a view, so posted tasks run there.
     */
    private Handler handler = new Handler();

    /**
     * 调整图片水平位置，窄图居中，宽图贴边
     */
    private void clampHorizontal(RectF rect) {
        // Keeps the width. A rect narrower than the view is centred; a wider one is shifted to
        // close any gap at a side. Example: in a 1080 view, a rect 2000 wide at left 100 becomes 0
        // to 2000.
        float wd = rect.width();
        float wh = rect.width();
        if (wh < viewWidth) {
            rect.left = (viewWidth - wd) / 2;
            rect.right = rect.left + wd;
        } else {
            if (rect.left > 0) {
                rect.left = 0;
                rect.right = rect.left + wd;
            }
            if (rect.right < viewWidth) {
                rect.right = viewWidth;
                rect.left = rect.right - wd;
            }
        }
    }

    /**
     * 调整图片垂直位置，矮图居中，高图贴边
     */
    private void clampVertical(RectF rect) {
        // Vertical twin of clampHorizontal: a rect shorter than the view is centred, and a taller
        // one is shifted until neither top nor bottom shows a gap.
        float hd = rect.height();
        float hh = rect.height();
        if (hh < viewHeight) {
            rect.top = (viewHeight - hd) / 2;
            rect.bottom = rect.top + hd;
        } else {
            if (rect.top > 0) {
                rect.top = 0;
                rect.bottom = rect.top + hd;
            }
            if (rect.bottom < viewHeight) {
                rect.bottom = viewHeight;
                rect.top = rect.bottom - hd;
            }
        }
    }

    // 矩形动画线程
    private Runnable animationLoop = new Runnable() {

        @Override
        public void run() {
            // Runs on its own thread and stops once any tween reports finished, so stopAnimations
            // ends it within one frame; postInvalidate redraws from off the UI thread.
            while (true) {
                if (animLeft.isFinished() || animTop.isFinished() || animRight.isFinished() || animBottom.isFinished()) {
                    break;
                }
                // 更新几何参数
                curRect.left = animLeft.getValue();
                curRect.top = animTop.getValue();
                curRect.right = animRight.getValue();
                curRect.bottom = animBottom.getValue();
                postInvalidate();

                // 每秒动画约60次
                try {
                    // A 17 ms sleep gives about 59 frames per second.
                    Thread.sleep(17);
                } catch (InterruptedException ex) {
                    break;
                }
            }
            // Cleared before the end action is posted, so that action or the next gesture can
            // start a fresh loop.
            animating = false;

            // 动画结束后执行回调
            if (pendingEndAction != null) {
                handler.post(pendingEndAction);
            }
        }
    };

    /**
     * 图片加载：加载本地图片与已缓存的网络图片
     */
    private Runnable primaryLoader = new Runnable() {

        @Override
        public void run() {
            // Each pass picks the first unloaded slot under the slots lock and decodes it outside
            // the lock, so the UI thread can add or evict slots meanwhile; the thread ends when
            // nothing is left or stopped is set.
            while (!stopped) {
                ImageSlot slotToLoad = null;
                boolean allLoaded = true;

                // 搜索待加载图片：本地图片或已缓存的网络图片
                synchronized (slots) {
                    for (ImageSlot slot : slots) {
                        if (!slot.loaded) {
                            // URLs not yet in the cache are left to secondaryLoader.
                            if (!slot.media.getPath().startsWith("http") || isUrlCached(slot.media.getPath())) {
                                allLoaded = false;
                                slotToLoad = slot;
                                break;
                            }
                        }
                    }
                }

                // 全部加载完毕后，以更高分辨率重新解码当前的大图（GIF除外）
                if(allLoaded) {
                    // Once nothing is left to load, a current non-GIF image whose real size
                    // exceeds maxBitmapSize, and whose decoded path does not start with http, is
                    // decoded again through decodeScaled with 40 percent of the heap as its
                    // budget, for sharper zoom. After that the loop ends unless the rescan below
                    // finds a new slot.
                    if (curSlot != null && curSlot.bitmap != null && (curSlot.width > maxBitmapSize || curSlot.height > maxBitmapSize)) {
                        String path = curSlot.path;
                        if (path != null && !path.startsWith("http") && !path.endsWith(".gif") && !path.endsWith(".GIF")) {
                            // The slot is held in a local because the user may page away during
                            // the decode; if it is no longer current, its large bitmap is scaled
                            // back down to maxBitmapSize.
                            ImageSlot tmpSlot = curSlot;
                            if ((tmpSlot.bitmap = decodeScaled(path, 0.4f)) != null) {
                                if (curSlot == tmpSlot) {
                                    curWidth = curSlot.bitmap.getWidth();
                                    curHeight = curSlot.bitmap.getHeight();
                                    // Recomputing scale from displayRect keeps the on-screen size
                                    // unchanged even though the pixel size grew, and resetting the
                                    // pinch start lets a pinch in progress continue without a
                                    // jump.
                                    scale = displayRect.width() / curWidth;
                                    maxScale = calcFitScale(curWidth, curHeight);
                                    pinchStartScale = scale;
                                    pinchStartDistance = pinchDistance;
                                    postInvalidate();
                                } else {
                                    tmpSlot.bitmap = CommonUtils.scaleBitmap(tmpSlot.bitmap, maxBitmapSize, true);
                                }
                            }
                            // Rescans for slots added while decoding; this scan has no URL filter,
                            // so an uncached URL slot found here is downloaded by this thread.
                            allLoaded = true;
                            synchronized (slots) {
                                for (ImageSlot slot : slots) {
                                    if (!slot.loaded) {
                                        allLoaded = false;
                                        slotToLoad = slot;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // 已经全部加载完成，结束线程
                if (allLoaded) {
                    break;
                }

                ImageSlot tmpSlot = slotToLoad;

                if (tmpSlot != null) {
                    if (tmpSlot.media != null) {

                        // 异步加载图片
                        if (tmpSlot.bitmap == null) {
                            // A bitmap already set, for example by setCurBitmap, is kept without
                            // decoding.
                            tmpSlot.bitmap = decodeSlotBitmap(tmpSlot);
                        }
                        if(tmpSlot.bitmap == null) {
                            if(tmpSlot.media.getPath().startsWith("http")) {
                                tmpSlot.indicator.setLabel("下载图片失败");
                            }else{
                                // For a video slot, tmpSlot.path is still null; new File(null)
                                // then throws NullPointerException, which the catch turns into the
                                // generic failure message.
                                try{
                                    File file = new File(tmpSlot.path);
                                    // The "deleted" message is shown only for paths under
                                    // StoragePaths.externalRoot whose file no longer exists. Other
                                    // local failures get the generic message.
                                    if(tmpSlot.media.getPath().startsWith(StoragePaths.externalRoot) && !file.exists()) {
                                        tmpSlot.indicator.setLabel("图片已被删除");
                                    }else{
                                        tmpSlot.indicator.setLabel("加载图片失败");
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                    tmpSlot.indicator.setLabel("加载图片失败");
                                }
                            }
                        }
                        if (tmpSlot.bitmap != null) {

                            // 重新设置大小与位置
                            if (tmpSlot.index == curIndex) {
                                curWidth = tmpSlot.bitmap.getWidth();
                                curHeight = tmpSlot.bitmap.getHeight();

                                placeRectCentered(curRect, tmpSlot.width, tmpSlot.height);
                                fitRectToImage(displayRect, tmpSlot.width, tmpSlot.height);

                                // scale compares the fitted width with the decoded width: a 480
                                // pixel wide bitmap fitted 1080 wide gives 2.25.
                                scale = displayRect.width() / curWidth;
                                maxScale = calcFitScale(curWidth, curHeight);
                                fitRect.set(displayRect);

                                // Distance decides the length in animateRectTo; the second
                                // argument is only the mode passed on to the tweens.
                                animateRectTo(displayRect, 0x0802);

                                // GIF playback starts only for GIFs no larger than 1000 on either
                                // side; larger ones stay as the static first decode.
                                if (tmpSlot.path != null && curSlot != null && curSlot.media != null && curSlot.media.isGif()) {
                                    if (tmpSlot.width <= 1000 && tmpSlot.height <= 1000) {
                                        loadGifFile(tmpSlot.path);
                                    }
                                }
                            } else {
                                // A neighbour is fitted around the view centre; onDraw and
                                // updateNeighborRects shift it beside the current image.
                                fitRectToImage(tmpSlot.rect, tmpSlot.width, tmpSlot.height);
                            }
                        }
                    }

                    // 标记已经加载过的图片
                    tmpSlot.loaded = true;

                    // 刷新画面
                    if (tmpSlot.index == curIndex) {
                        postInvalidate();
                    }
                }
            }
            // Cleared on exit so the next loadSlot can start a new thread.
            primaryLoaderRunning = false;
        }

    };

    /**
     * 图片加载：加载尚未缓存的网络图片
     */
    private Runnable secondaryLoader = new Runnable() {

        @Override
        public void run() {
            // Same loop as primaryLoader, but for URLs not yet cached: decodeSlotBitmap waits on
            // the download while reporting progress to the slot's indicator.
            while (!stopped) {
                ImageSlot slotToLoad = null;
                boolean allLoaded = true;

                // 搜索待加载图片：尚未缓存的网络图片
                synchronized (slots) {
                    for (ImageSlot slot : slots) {
                        if (!slot.loaded) {
                            if (slot.media.getPath().startsWith("http") && !isUrlCached(slot.media.getPath())) {
                                allLoaded = false;
                                slotToLoad = slot;
                                break;
                            }
                        }
                    }
                }

                // 全部加载完毕后，以更高分辨率重新解码当前的网络大图（GIF除外）
                if(allLoaded) {
                    if (curSlot != null && curSlot.bitmap != null && (curSlot.width > maxBitmapSize || curSlot.height > maxBitmapSize)) {
                        String path = curSlot.path;
                        // The GIF test looks at the cached file's path, not the URL, since
                        // curSlot.path is where decodeSlotBitmap put the download.
                        if (curSlot.path != null && curSlot.media.getPath().startsWith("http") && !path.endsWith(".gif") && !path.endsWith(".GIF")) {
                            ImageSlot tmpSlot = curSlot;
                            if ((tmpSlot.bitmap = decodeScaled(curSlot.path, 0.4f)) != null) {
                                if (curSlot == tmpSlot) {
                                    curWidth = curSlot.bitmap.getWidth();
                                    curHeight = curSlot.bitmap.getHeight();
                                    scale = displayRect.width() / curWidth;
                                    maxScale = calcFitScale(curWidth, curHeight);
                                    pinchStartScale = scale;
                                    pinchStartDistance = pinchDistance;
                                    postInvalidate();
                                } else {
                                    tmpSlot.bitmap = CommonUtils.scaleBitmap(tmpSlot.bitmap, maxBitmapSize, true);
                                }
                            }
                            allLoaded = true;
                            synchronized (slots) {
                                for (ImageSlot slot : slots) {
                                    if (!slot.loaded) {
                                        allLoaded = false;
                                        slotToLoad = slot;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // 已经全部加载完成，结束线程
                if (allLoaded) {
                    break;
                }

                ImageSlot tmpSlot = slotToLoad;

                if (tmpSlot != null) {
                    if (tmpSlot.media != null) {

                        // 异步加载图片
                        if (tmpSlot.bitmap == null) {
                            tmpSlot.bitmap = decodeSlotBitmap(tmpSlot);
                        }
                        // This loader has no deleted-file check, so any failure here gets the
                        // download or generic load message.
                        if(tmpSlot.bitmap == null) {
                            if(tmpSlot.media.getPath().startsWith("http")) {
                                tmpSlot.indicator.setLabel("下载图片失败");
                            }else{
                                tmpSlot.indicator.setLabel("加载图片失败");
                            }
                        }
                        if (tmpSlot.bitmap != null) {

                            // 重新设置大小与位置
                            if (tmpSlot.index == curIndex) {
                                curWidth = tmpSlot.bitmap.getWidth();
                                curHeight = tmpSlot.bitmap.getHeight();

                                placeRectCentered(curRect, tmpSlot.width, tmpSlot.height);
                                fitRectToImage(displayRect, tmpSlot.width, tmpSlot.height);

                                scale = displayRect.width() / curWidth;
                                maxScale = calcFitScale(curWidth, curHeight);
                                fitRect.set(displayRect);

                                animateRectTo(displayRect, 0x0802);

                                if (curSlot != null && curSlot.media != null && curSlot.media.isGif()) {
                                    if (tmpSlot.width <= 1000 && tmpSlot.height <= 1000) {
                                        loadGifFile(tmpSlot.path);
                                    }
                                }
                            } else {
                                fitRectToImage(tmpSlot.rect, tmpSlot.width, tmpSlot.height);
                            }
                        }
                    }
                    // 标记已经加载过的图片
                    tmpSlot.loaded = true;

                    // 刷新画面
                    if (tmpSlot.index == curIndex) {
                        postInvalidate();
                    }
                }

            }
            secondaryLoaderRunning = false;
        }

    };
    /**
     * Plays a GIF. While the decoder reports isAlive, the loop polls every 10 ms; otherwise it
     * takes the next frame, puts it into curSlot.bitmap, redraws and sleeps for the frame's delay
     * in milliseconds. Nulling gifDecoder through stopDecoder, or setting stopped, ends the loop.
     */
    private Runnable frameLoop = new Runnable() {

        @Override
        public void run() {
            if (gifDecoder == null) {
                frameThreadRunning = false;
                return;
            }

            GifDecoder decoder;
            // gifDecoder is read into a local on each pass because other threads may replace or
            // null the field at any time.
            while (!stopped && (decoder = gifDecoder) != null) {
                if (!decoder.isAlive()) {

                    GifFrame frame = decoder.next();
                    if (frame != null) {
                        // Frames go into whichever slot is current at that moment.
                        curSlot.bitmap = frame.getBitmap();
                        if (curSlot.bitmap != null) {
                            postInvalidate();
                        }
                        SystemClock.sleep(frame.delay);
                    } else {
                        SystemClock.sleep(10);
                    }
                } else {
                    SystemClock.sleep(10);
                }
            }
            frameThreadRunning = false;
        }

    };

    /**
     * Returns false when no cache exists, which sends every URL to secondaryLoader's download
     * path.
     */
    private boolean isUrlCached(String url) {
        if (urlCache != null) {
            return urlCache.isCached(url);
        }
        return false;
    }

    /**
     * 加载与显示GIF
     */
    private GifDecoder gifDecoder;
    /**
     * Called from loader threads and the UI thread. It announces a cleared load state on the main
     * thread, recycles any earlier decoder, reads the whole file into memory and starts a new
     * decoder whose callback later starts the frame thread.
     */
    private void loadGifFile(String image_path) {

        File file = null;
        // 通知清除加载状态
        if (loadListener != null) {
            Runnable notify = new Runnable() {

                @Override
                public void run() {
                    if (loadListener != null) {
                        loadListener.onLoadCleared(null);
                    }
                }

            };
            handler.post(notify);
        }

        // GIF图片解码
        if (gifDecoder != null) {
            gifDecoder.recycle();
            gifDecoder = null;
        }
        try {
            file = new File(image_path);
            // A missing file returns quietly, leaving the static bitmap and no decoder.
            if (!file.exists()) {
                return;
            }
            FileInputStream stream = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            int nRead;
            // The file is copied in 10 KB chunks into one byte array that the decoder receives
            // whole.
            byte[] data = new byte[10 * 1024];

            while ((nRead = stream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            stream.close();

            // The callback keeps its decoder so onDecodeFinished can tell a current result from
            // one belonging to a replaced decoder.
            DecoderCallback callback = new DecoderCallback();
            gifDecoder = new GifDecoder(buffer.toByteArray(), callback);
            gifDecoder.setFrameFormat(1);
            gifDecoder.start();
            callback.decoder = gifDecoder;
        } catch (Exception e) {
        }

    }

    private void stopDecoder() {
        // Called before any page change; nulling the field also ends frameLoop at its next check.
        if (gifDecoder != null) {
            gifDecoder.recycle();
            gifDecoder = null;
        }
    }

    /**
     * GIF加载与刷新
     */
    private class DecoderCallback implements DecodeListener {

        public GifDecoder decoder = null;

        @Override
        public void onDecodeFinished(final boolean succeed, int reason) {
            // Results from a decoder that has since been replaced or stopped are dropped.
            if (decoder != gifDecoder) return;
            // The load listener hears about the result only when reason is -1, and always on the
            // main thread through handler.
            if (loadListener != null && reason == -1) {
                Runnable notify = new Runnable() {

                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onLoadStateChanged(null, succeed);
                        }
                    }

                };
                handler.post(notify);
            }
            // Success starts frameLoop if it is not already running; failure drops the decoder, so
            // the slot keeps its static bitmap.
            if (succeed) {
                startFrameThread();
            } else {
                stopDecoder();
            }
        }

    }

    /**
     * 传入图片的宽度高度，返回最大可以放大多少倍
     */
    private float calcFitScale(int w, int h) {
        // Starts at 3x. When the image at 3x still fits inside the view on both axes, the limit
        // becomes 1.1 times the scale that fills the view on its tighter axis. Example: 100x200 in
        // a 1080x1920 view gives min(11.88, 10.56) = 10.56.
        float tmpScale;

        // 固定放大3倍
        tmpScale = 3.0f;
        if ((int) (w * tmpScale) < getWidth() && (int) (h * tmpScale) < getHeight()) {
            tmpScale = getWidth() / (float) w * 1.1f;
            if (tmpScale >= getHeight() / (float) h * 1.1f) {
                tmpScale = getHeight() / (float) h * 1.1f;
            }
        }

        return tmpScale;
    }

    /**
     * 根据地址，加载普通图片
     */
    private Bitmap decodeSlotBitmap(final ImageSlot tmpSlot) {
        // Runs on a loader thread. Videos yield a thumbnail; other items may first be fetched
        // through the URL cache, then bounds-decoded, sampled, rotated by EXIF and scaled to
        // maxBitmapSize. The slot's path, width and height are set as side effects, and null is
        // returned on failure.
        Bitmap bmp = null;
        if (tmpSlot.media.isVideo()) {
            bmp = ThumbnailUtils.createVideoThumbnail(tmpSlot.media.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (bmp != null) {
                tmpSlot.width = bmp.getWidth();
                tmpSlot.height = bmp.getHeight();
            }
        } else {
            String path = tmpSlot.media.getPath();

            // 如果是URL的话，先尝试从cache中获取
            if (path.startsWith("http")) {
                if (urlCache == null) {
                    // Created here when setUrlImageCachePath was never called, with a 50 * 1024 *
                    // 1024 size argument.
                    urlCache = new FileCache(urlCachePath, 50 * 1024 * 1024, 1);
                }
                // The returned local path replaces the URL for decoding; a null result skips
                // decoding and leaves the slot failed.
                path = urlCache.fetchWithListener(path, new Downloader.DownloadListener2() {

                    @Override
                    public void onComplete(String url, String path) {
                    }

                    @Override
                    public void onProgress(String url, int bytes, int total) {
                        // Progress is recorded and drawn only while this slot is the current page.
                        if (tmpSlot.index == curIndex) {
                            tmpSlot.indicator.setProgress(bytes, total);
                            postInvalidate();
                        }
                    }

                });

            }

            // 缓冲区文件存在
            if (path != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // The bounds pass fills outWidth, outHeight and outMimeType; those real dimensions
                // become the slot's layout size.
                opts.inJustDecodeBounds = true;
                CommonUtils.decodeBitmap(path, opts, true);
                opts.inJustDecodeBounds = false;
                tmpSlot.path = path;
                tmpSlot.width = opts.outWidth;
                tmpSlot.height = opts.outHeight;

                // 采样率
                int scale = (opts.outHeight > opts.outWidth ? opts.outHeight
                        : opts.outWidth)
                        / maxBitmapSize;
                // The sample size is the longer side divided by maxBitmapSize in integer maths:
                // 4000x3000 gives 6, while any image under 640 gives 0.
                opts.inSampleSize = scale;

                bmp = BitmapFactory.decodeFile(path, opts);

                //对jpeg进行旋转矫正
                if (bmp != null && (opts.outMimeType == null || opts.outMimeType.equals("image/jpeg"))) {
                    int orientation = readExifRotation(path);
                    if (orientation != 0) {

                        //宽高互换
                        if (orientation % 180 != 0) {
                            tmpSlot.width = opts.outHeight;
                            tmpSlot.height = opts.outWidth;
                        }
                        Matrix matrix = new Matrix();
                        matrix.setRotate(orientation);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                    }
                }

                //缩放

                if (bmp != null) {
                    // showNext, showPrevious and the loaders rely on slot bitmaps staying at this
                    // size unless the current one is decoded again larger.
                    bmp = CommonUtils.scaleBitmap(bmp, maxBitmapSize, true);
                }
            }
        }
        return bmp;
    }

    /**
     * 返回jpeg图片的exif标签内的旋转角度
     *
     * @param path jpeg文件路径
     */
    public static int readExifRotation(String path) {
        // Returns degrees from the EXIF orientation, or 0 for a null path or any error while
        // reading, so callers rotate only when a value is found.
        int orientation = 0;
        if (path == null) return orientation;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getRotationDegrees();

        } catch (Exception ex) {
        }
        return orientation;
    }

    /**
     * 获取设备支持最大纹理尺寸
     */
    private void queryMaxBitmapSize(Canvas canvas) {
        try {
            // Looked up by reflection, so a platform without these methods lands in the catch and
            // keeps both limits at 0.
            Method methHeight = Canvas.class.getMethod("getMaximumBitmapHeight");
            Method methWidth = Canvas.class.getMethod("getMaximumBitmapWidth");

            Object outHeight = methHeight.invoke(canvas);
            // A null result counts as 0, which decodeScaled treats as no limit.
            int tmpHeight = (outHeight != null)?(Integer) outHeight : 0;
            Object outWidth = methWidth.invoke(canvas);
            int tmpWidth = (outWidth != null)?(Integer) outWidth : 0;

            maxTextureWidth = tmpWidth;
            maxTextureHeight = tmpHeight;

        } catch (Exception ex) {
            // 无法获取时保持默认值
        }
    }


    private void initView(Context context) {
        // Loads the video icon and the fling thresholds once per view; clickable and focusable are
        // set so the view receives touch events.
        placeholderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.preview_video_icon);

        //设置界面滑动控制参数
        ViewConfiguration config = ViewConfiguration.get(context);
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();

        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDrawingCacheEnabled(false);
    }

    public ImageViewer(Context context) {
        this(context, null);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors route here, so initView runs once for each instance.
     */
    public ImageViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 统一初始化
        initView(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Gestures are ignored until the view has a size and a current slot; every event is still
        // passed to super at the end.
        if (viewWidth == 0 || viewHeight == 0 || curSlot == null) {
            return super.dispatchTouchEvent(event);
        }

        // 监听手势变化
        if (velocityTracker == null) {
            // Obtained on the first event of a gesture and recycled when it ends.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        // 手势响应
        int action = event.getAction();
        // getAction() is not masked, so pointer events carry the pointer index in their code; the
        // numeric cases below cover such codes beside the named ones.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                invalidate();
                // A new gesture resets the drag and pinch state and makes this touch a possible
                // tap.
                pinching = false;
                dragging = false;
                tapPending = true;
                downX = x;
                downY = y;

                // 处理单击与双击
                handler.removeCallbacks(singleTapTask);
                // Opens a new double-tap window when no tap is counted or the last window is 500
                // ms old; lastTapTime is the start of that window.
                if (tapCount == 0 || System.currentTimeMillis() - lastTapTime >= 500) {
                    tapCount = 0;
                    lastTapTime = System.currentTimeMillis();
                }

                // 处理长按
                handler.removeCallbacks(longPressTask);
                // The 600 ms long-press task is posted again on each down.
                handler.postDelayed(longPressTask, 600);

            }
            break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case 0x105: {
                invalidate();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                velocityTracker.addMovement(event);
                // Finishing the tweens hands curRect back to the finger at once and ends any
                // running animationLoop.
                stopAnimations();

                if (event.getPointerCount() == 1) {
                    pinching = false;

                    // Later moves offset startRect by the distance from the first move, so the
                    // image follows the finger without drift.
                    if (dragging) {
                        float dx = x - downX;
                        float dy = y - downY;
                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            tapPending = false;
                            tapCount = 0;
                        }
                        displayRect.left = startRect.left + dx;
                        displayRect.right = startRect.right + dx;
                        displayRect.top = startRect.top + dy;
                        displayRect.bottom = startRect.bottom + dy;
                        if (displayRect.height() > viewHeight) {
                            // A tall image may be pulled past its edge by up to 10 percent of the
                            // view height: in a 2000 pixel view its top stops at 200 and its
                            // bottom at 1800.
                            if (displayRect.top >= viewHeight * 0.1f) {
                                displayRect.top = viewHeight * 0.1f;
                                displayRect.bottom = displayRect.top + curRect.height();
                            }
                            if (displayRect.bottom <= viewHeight - viewHeight * 0.1f) {
                                displayRect.bottom = viewHeight - viewHeight * 0.1f;
                                displayRect.top = displayRect.bottom - curRect.height();
                            }
                        } else {
                            // Short images stay centred vertically; horizontal movement is left
                            // free so neighbours can be dragged into view.
                            clampVertical(displayRect);
                        }
                        curRect.set(displayRect);
                    }

                    // The first move of a drag only records the start. It resets downX and downY,
                    // so later slop tests measure from this point, and it sets downTime for the
                    // swipe timer.
                    if (!dragging) {
                        float dx = x - downX;
                        float dy = y - downY;
                        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                            tapPending = false;
                            tapCount = 0;
                        }
                        downX = x;
                        downY = y;
                        dragging = true;
                        startRect.set(curRect);
                        downTime = System.currentTimeMillis();
                    }
                } else {
                    if (!isVideo) {
                        dragging = false;
                        tapPending = false;
                        // The distance is the larger of the horizontal and vertical gaps, not the
                        // diagonal: points (100,100) and (400,200) give 300.
                        float x1 = (int) event.getX(0);
                        float y1 = (int) event.getY(0);
                        float x2 = (int) event.getX(1);
                        float y2 = (int) event.getY(1);

                        float dx = Math.abs(x1 - x2);
                        float dy = Math.abs(y1 - y2);
                        if (dx > dy) {
                            pinchDistance = dx;
                        } else {
                            pinchDistance = dy;
                        }

                        // The new size is anchored so the image point at touchRatio stays put: a
                        // startRect 1000 wide growing to 1500 at ratio 0.4 moves its left edge by
                        // 200 to the left.
                        if (pinching) {
                            scale = pinchStartScale * pinchDistance / pinchStartDistance;
                            int nw = (int) (curWidth * scale), nh = (int) (curHeight * scale);
                            displayRect.left = startRect.left + (int) ((startRect.width() - nw) * touchRatioX);
                            displayRect.right = displayRect.left + nw;
                            displayRect.top = startRect.top + (int) ((startRect.height() - nh) * touchRatioY);
                            displayRect.bottom = displayRect.top + nh;
                            clampVertical(displayRect);
                            curRect.set(displayRect);
                        }

                        // On the first two-finger move the anchor is set at the midpoint between
                        // the fingers, as a fraction of curRect, and the current scale and
                        // distance become the reference.
                        if (!pinching) {
                            pinching = true;
                            pinchStartDistance = pinchDistance;
                            pinchStartScale = scale;

                            float y0 = y1 >= y2 ? y2 : y1;
                            float x0 = x1 >= x2 ? (x2 + dx / 2) : (x1 + dx / 2);
                            float rx = x0 - curRect.left;
                            float ry = y0 + dy / 2 - curRect.top;
                            touchRatioX = rx / (curRect.width());
                            touchRatioY = ry / (curRect.height());
                            startRect.set(curRect);
                        }
                    }
                }
                invalidate();
            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case 0x106:
            case MotionEvent.ACTION_CANCEL: {
                // Set when the release switches pages, which suppresses the fling and the
                // single-tap click below.
                boolean autoNav = false;
                if (dragging) {

                    // 惯性滑动，快速翻页
                    long time = System.currentTimeMillis() - downTime;
                    downTime = System.currentTimeMillis();
                    float dx = x - downX;
                    // A swipe must cover more than 6 percent of the view width, about 65 pixels on
                    // a 1080 pixel view.
                    if (Math.abs(dx) > viewWidth * 0.06) {
                        if (time < 200) {
                            // Under 200 ms counts as a quick swipe. It pages only when the image
                            // fits the view, or when its right edge is already inside the view for
                            // a leftward swipe or its left edge for a rightward one, so zoomed
                            // images pan first.
                            if ((curRect.width() <= viewWidth && curRect.height() <= viewHeight) || (displayRect.right <= viewWidth && dx < 0) || (displayRect.left >= 0 && dx > 0)) {
                                if (dx > 0) {
                                    if (curIndex <= 0) {
                                        autoNav = false;
                                        if (showEndToast)
                                            showToast("已经没有了");
                                    } else {
                                        showPrevious();
                                        autoNav = true;
                                    }
                                } else {
                                    if (curIndex >= mediaList.size() - 1) {
                                        autoNav = false;
                                        if (showEndToast)
                                            showToast("已经没有了");
                                    } else {
                                        showNext();
                                        autoNav = true;
                                    }
                                }
                            }
                        } else {
                            // A slower drag pages once the image is more than half off the screen:
                            // a right edge left of centre goes forward, and a left edge right of
                            // centre goes back.
                            if (curRect.right < viewWidth / 2) {
                                if (curIndex >= mediaList.size() - 1) {
                                    autoNav = false;
                                    if (showEndToast)
                                        showToast("已经没有了");
                                } else {
                                    showNext();
                                    autoNav = true;
                                }
                            } else if (curRect.left >= viewWidth / 2) {
                                if (curIndex > 0) {
                                    showPrevious();
                                    autoNav = true;
                                } else {
                                    autoNav = false;
                                    if (showEndToast)
                                        showToast("已经没有了");
                                }
                            }
                        }
                    }
                    if (!autoNav) {
                        // Velocity in pixels per second, capped at maxFlingVelocity and quartered,
                        // becomes the fling distance; the vertical fling is dropped for images
                        // shorter than the view.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        int velocityX = (int) velocityTracker.getXVelocity() / 4;
                        int velocityY = (int) velocityTracker.getYVelocity() / 4;

                        if (displayRect.height() < viewHeight) {
                            velocityY = 0;
                        }
                        // Below minFlingVelocity there is no fling, only the clamp and settle.
                        if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) > minFlingVelocity) {
                            displayRect.offset(velocityX, velocityY);
                        }

                        // 图片未铺满屏幕时快速回弹
                        int duration = 2050;
                        if (displayRect.right < viewWidth || displayRect.left > 0 || displayRect.top > 0 || displayRect.bottom < viewHeight) {
                            duration = 18;
                        }
                        clampVertical(displayRect);
                        clampHorizontal(displayRect);
                        animateRectTo(displayRect, duration);
                    } else {
                        // After a page switch, the release must not count toward a double tap.
                        tapCount = 0;
                    }
                }

                // 单击与双击
                if (tapPending) {

                    // The second counted up inside the 500 ms window is a double tap; a later one
                    // just resets the count.
                    if (++tapCount >= 2) {
                        tapCount = 0;
                        if (System.currentTimeMillis() - lastTapTime < 500) {

                            handler.removeCallbacks(singleTapTask);
                            float newScale;
                            boolean zoomIn;
                            // Fitting images zoom to three times their displayed width, capped at
                            // maxScale: shown 1080 wide from a 640 pixel bitmap, this gives 5.06.
                            // Larger images return to fit.
                            if (curRect.width() <= viewWidth && curRect.height() <= viewHeight) {
                                newScale = curRect.width() * 3 / curWidth;
                                if (newScale > maxScale) {
                                    newScale = maxScale;
                                }
                                zoomIn = true;
                            } else {
                                newScale = 1.0f;
                                zoomIn = false;
                            }

                            if (zoomIn) {
                                // 以触摸点为中心放大
                                scale = newScale;
                                // The anchor is the tap point, so that spot stays under the finger
                                // while zooming.
                                float rx = x - curRect.left;
                                float ry = y - curRect.top;
                                touchRatioX = rx / curRect.width();
                                touchRatioY = ry / curRect.height();

                                int nw = (int) (curWidth * scale), nh = (int) (curHeight * scale);
                                displayRect.left = curRect.left + (int) ((curRect.width() - nw) * touchRatioX);
                                displayRect.right = displayRect.left + nw;
                                displayRect.top = curRect.top + (int) ((curRect.height() - nh) * touchRatioY);
                                displayRect.bottom = displayRect.top + nh;
                                clampVertical(displayRect);
                                clampHorizontal(displayRect);
                                animateRect(displayRect, 0x0802, 500, null);

                            } else {
                                // 切换到窗口尺寸
                                fitRectToImage(displayRect, curWidth, curHeight);
                                // The fit here uses the bitmap's pixel size, not the slot's real
                                // size.
                                scale = displayRect.width() / curWidth;
                                animateRect(displayRect, 0x0802, 500, null);
                            }

                        }
                    } else if (System.currentTimeMillis() - lastTapTime < 500) {
                        // A single tap released within 500 ms of its down reports its click after
                        // 200 ms, unless a page switch just happened or a new down cancels it.
                        if (!autoNav) {
                            handler.postDelayed(singleTapTask, 200);
                        }
                    }
                }

                // 饱和处理
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Runs only on the last finger's up or a cancel. Anything smaller than fitRect
                    // snaps back to fit, and a scale above maxScale shrinks to it around the pinch
                    // anchor taken from startRect.
                    if (displayRect.width() < fitRect.width() || displayRect.height() < fitRect.height()) {
                        displayRect.set(fitRect);
                        scale = fitRect.width() / curWidth;
                        animateRectTo(displayRect, 0x0802);

                    } else {
                        if (scale > maxScale) {
                            scale = maxScale;
                            int nw = (int) (curWidth * scale), nh = (int) (curHeight * scale);
                            displayRect.left = startRect.left + (int) ((startRect.width() - nw) * touchRatioX);
                            displayRect.right = displayRect.left + nw;
                            displayRect.top = startRect.top + (int) ((startRect.height() - nh) * touchRatioY);
                            displayRect.bottom = displayRect.top + nh;
                            clampVertical(displayRect);
                            // Only the vertical clamp is applied on this path.
                            animateRect(displayRect, 0x0802, 500, null);
                        }
                    }
                }

                // Any of the listed release codes ends the gesture state, so a finger left down
                // starts a fresh drag on its next move.
                dragging = false;
                pinching = false;
                invalidate();
                tapPending = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
            }
            break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 获取左侧相邻图片
     */
    private ImageSlot getLeftImage() {
        // Returns the cached slot for curIndex - 1, or null at the start of the list or when that
        // slot is not in slots.
        int searchIndex = curIndex - 1;
        if (searchIndex < 0 || searchIndex >= mediaList.size()) {
            return null;
        }
        ImageSlot tmpSlot = null;
        synchronized (slots) {
            for (int i = 0; i < slots.size(); i++) {
                ImageSlot slot = slots.get(i);
                if (slot.index == searchIndex) {
                    tmpSlot = slot;
                    break;
                }
            }
        }
        return tmpSlot;
    }

    /**
     * 获取右侧相邻图片
     */
    private ImageSlot getRightImage() {
        // Same search for curIndex + 1; returns null past the end of the list or when that slot is
        // not cached.
        int searchIndex = curIndex + 1;
        if (searchIndex < 0 || searchIndex >= mediaList.size()) {
            return null;
        }
        ImageSlot tmpSlot = null;
        synchronized (slots) {
            for (int i = 0; i < slots.size(); i++) {
                ImageSlot slot = slots.get(i);
                if (slot.index == searchIndex) {
                    tmpSlot = slot;
                    break;
                }
            }
        }
        return tmpSlot;
    }

    private void showToast(String text) {
        // Shown centred on screen for the end-of-list message.
        Toast toast = Toast.makeText(this.getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 启动加载线程
     */
    private void startPrimaryLoader() {
        // The flag is set before start and cleared by the thread on exit, so at most one thread per
        // loader runs. New slots added while it runs are picked up by its next scan.
        if (!primaryLoaderRunning) {
            primaryLoaderRunning = true;
            new Thread(primaryLoader).start();
        }
    }

    /**
     * 启动网络图片加载线程
     */
    private void startSecondaryLoader() {
        // Same guard as startPrimaryLoader, for the URL download thread.
        if (!secondaryLoaderRunning) {
            secondaryLoaderRunning = true;
            new Thread(secondaryLoader).start();
        }
    }

    /**
     * 启动GIF帧刷新线程
     */
    private void startFrameThread() {
        // Started from DecoderCallback; the flag keeps one frame thread at a time, and frameLoop
        // exits at once if no decoder is set.
        if (!frameThreadRunning) {
            frameThreadRunning = true;
            new Thread(frameLoop).start();
        }
    }

    /**
     * 根据移动距离计算动画时长，将矩形动画移动到目标位置
     *
     * @param dstRect  目标区域
     * @param duration 动画模式
     */
    private void animateRectTo(RectF dstRect, int duration) {
        // The length is the distance moved by the top-left corner in pixels, read as milliseconds
        // and kept between 300 and 2000: moving 600 right and 800 down takes 1000 ms.
        float dx = Math.abs(curRect.left - dstRect.left);
        float dy = Math.abs(curRect.top - dstRect.top);
        int realDuration = (int) Math.sqrt(dx * dx + dy * dy);
        if (realDuration < 300) {
            realDuration = 300;
        } else {
            if (realDuration > 2000) realDuration = 2000;
        }
        animateRect(dstRect, duration, realDuration, null);
    }

    /**
     * The second argument goes to setInterpolation of each animator and plays no part in timing; the length
     * is realDuration. If the loop is already running it is reused and follows the new targets,
     * and any earlier end action is replaced.
     */
    private void animateRect(RectF dstRect, int duration, int realDuration, Runnable endAction) {
        // Each tween starts from curRect's current edge, so an interrupted animation continues
        // smoothly from where it stopped.
        pendingEndAction = endAction;

        animLeft.finish();
        animTop.finish();
        animRight.finish();
        animBottom.finish();

        animLeft.start(curRect.left, dstRect.left, realDuration);
        animTop.start(curRect.top, dstRect.top, realDuration);
        animRight.start(curRect.right, dstRect.right, realDuration);
        animBottom.start(curRect.bottom, dstRect.bottom, realDuration);

        animLeft.setInterpolation(duration);
        animTop.setInterpolation(duration);
        animRight.setInterpolation(duration);
        animBottom.setInterpolation(duration);

        // A loop that ends clears animating, so the next call starts another thread.
        if (!animating) {
            new Thread(animationLoop).start();
            animating = true;
        }
    }

    /**
     * 停止已经运行的动画
     */
    private void stopAnimations() {
        // Finishing all tweens makes animationLoop exit on its next check, after which it still
        // posts any pending end action.
        animLeft.finish();
        animTop.finish();
        animRight.finish();
        animBottom.finish();
    }

    /**
     * 更新左右相邻图片的位置
     */
    private void updateNeighborRects() {
        // Places the neighbours beside the current image, with the centring margins of both images
        // plus 10 pixels between them. Example: view 1080, current image 1080 wide at left 0, left
        // neighbour 800 wide: margin 140, right edge -150, left edge -950. showNext and
        // showPrevious call this before changing the index, so the incoming slot starts off-screen
        // and slides in.
        ImageSlot tmpSlot = getLeftImage();
        if (tmpSlot != null) {
            float wd = tmpSlot.rect.width();
            float offset = (viewWidth - wd) / 2;
            if (offset < 0) offset = 0;
            float offset2 = (viewWidth - curRect.width()) / 2;
            if (offset2 < 0) offset2 = 0;
            tmpSlot.rect.right = curRect.left - offset2 - 10 - offset;
            tmpSlot.rect.left = tmpSlot.rect.right - wd;
        }
        tmpSlot = getRightImage();
        if (tmpSlot != null) {
            float wd = tmpSlot.rect.width();
            float offset = (viewWidth - wd) / 2.0f;
            if (offset < 0.0f) offset = 0.0f;
            float offset2 = (viewWidth - curRect.width()) / 2.0f;
            if (offset2 < 0.0f) offset2 = 0.0f;
            tmpSlot.rect.left = curRect.right + offset2 + 10 + offset;
            tmpSlot.rect.right = tmpSlot.rect.left + wd;
        }
    }

    /**
     * 释放已经分配的资源
     */
    public void release() {
        // Drops bitmap references and stops animation; stopped makes both loaders and frameLoop
        // exit at their next loop check, though a decode already in progress finishes first.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        synchronized (slots) {
            for (int i = 0; i < slots.size(); i++) {
                slots.get(i).bitmap = null;
            }
        }
        stopAnimations();
        stopped = true;
        placeholderBitmap = null;
    }

    /**
     * 根据可用内存与最大纹理尺寸计算采样率并解码图片，内存溢出时逐步增大采样率重试
     *
     * @param filename 图片路径
     * @param memScale 可使用的最大内存比例
     */
    public Bitmap decodeScaled(String filename, float memScale) {
        // The target side is half the square root of the pixel budget: a 256 MB heap at memScale
        // 0.4 gives 107374182 bytes, 26843545 pixels, a square root of 5181, halved to 2590.
        int targetSize = (int) (Runtime.getRuntime().maxMemory() * memScale);
        targetSize /= 4; // 1像素=4字节
        targetSize = (int) (Math.sqrt(targetSize) / 2);

        // 使用最大纹理限制图片尺寸
        int max = maxTextureWidth >= maxTextureHeight ? maxTextureHeight : maxTextureWidth;
        // The smaller texture side caps the target once the texture query has run; 0 means unknown
        // and leaves the target alone.
        if (max > 0 && targetSize > max) {
            targetSize = max;
        }

        // 计算采样率
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // RGB_565 is set on the shared options, so the real decode below prefers two bytes per
        // pixel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(filename, opts);
        opts.inJustDecodeBounds = false;
        // A 4000 pixel side against a 2590 target gives 1; a quotient of 0, for images smaller
        // than the target, is raised to 1.
        int scale = (opts.outHeight > opts.outWidth ? opts.outHeight : opts.outWidth) / targetSize;
        opts.inSampleSize = scale == 0 ? 1 : scale;

        // 生成采样图像,防止内存溢出导致崩溃
        int counts = 4;
        Bitmap bmp = null;
        // Up to four attempts, each OutOfMemoryError raising the sample size by one; if all fail
        // the result is null.
        for (int i = 0; i < counts; i++) {
            try {
                bmp = BitmapFactory.decodeFile(filename, opts);
                break;
            } catch (OutOfMemoryError e) {
                opts.inSampleSize++;
            }
        }

        // 使用最大纹理限制图片尺寸
        if (bmp != null && max > 0) {
            int w = bmp.getWidth(), h = bmp.getHeight();
            // A result still above the texture limit on its longer side is scaled down to it.
            if ((w <= h ? h : w) > max) {
                bmp = CommonUtils.scaleBitmap(bmp, max);
            }
        }

        //对jpeg进行旋转矫正
        if (bmp != null && (opts.outMimeType == null || opts.outMimeType.equals("image/jpeg"))) {
            int orientation = readExifRotation(filename);
            // If rotation runs out of memory, the unrotated bitmap is returned.
            if (orientation != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);
                try {
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
                } catch (OutOfMemoryError tr) {
                    tr.printStackTrace();
                }
            }
        }
        return bmp;
    }

    /**
     * 显示下一张图片
     */
    public void showNext() {
        // Switching order: stop GIF playback, place the neighbours relative to the outgoing image,
        // change the index, shrink the outgoing bitmap back to maxBitmapSize if it grew, then
        // touch the old, new and following slots so the three-slot list keeps exactly those.
        int prevIndex = curIndex;
        int idx = curIndex + 1;
        if (idx >= 0 && idx < mediaList.size()) {
            stopDecoder();

            updateNeighborRects();
            curIndex = idx;
            // Without a size only the index changes; onSizeChanged's setSel lays it out later.
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }
            // 缩小过大的当前图片
            if (curSlot != null && curSlot.bitmap != null && (curSlot.bitmap.getWidth() > maxBitmapSize || curSlot.bitmap.getHeight() > maxBitmapSize)) {
                curSlot.bitmap = CommonUtils.scaleBitmap(curSlot.bitmap, maxBitmapSize);
            }
            // loadSlot moves reused slots to the end and evicts from the front, so touching
            // prevIndex first leaves the far slot as the one evicted.
            loadSlot(prevIndex);
            curSlot = loadSlot(idx);
            loadSlot(prevIndex + 2);
            curWidth = 0;
            curHeight = 0;
            scale = 1.0f;
            if (curSlot.bitmap != null) {
                curWidth = curSlot.bitmap.getWidth();
                curHeight = curSlot.bitmap.getHeight();
                // scale relates the slot's current rect, positioned by updateNeighborRects, to the
                // bitmap width.
                scale = curSlot.rect.width() / curWidth;
                maxScale = calcFitScale(curWidth, curHeight);
            }
            // curRect becomes the slot's own rect object, so the animation moves that slot.
            curRect = curSlot.rect;
            displayRect.set(curRect);
            fitRect.set(displayRect);

            // 按图片尺寸计算适配区域
            if (curSlot.bitmap != null) {
                // fitRect uses the real image size, not the bitmap's.
                fitRectToImage(fitRect, curSlot.width, curSlot.height);
                if (curSlot.media.isGif() && curSlot.width <= 1000 && curSlot.height <= 1000) {
                    String path = curSlot.path;
                    if (path != null) {
                        loadGifFile(path);
                    }
                }
            }
            clampVertical(displayRect);
            clampHorizontal(displayRect);
            // displayRect, clamped back into view, is the target: the slot slides in from beside
            // the old image, and refreshSlotsTask re-centres the other slots when the slide ends.
            animateRect(displayRect, 0x0802, 500, refreshSlotsTask);

            //切换通知
            if (switchListener != null) {
                // Listeners are called synchronously, before the slide finishes.
                switchListener.onPageSelected(curSlot.media, idx);
            }
        } else {
            if (showEndToast)
                showToast("已经没有了");
        }
    }

    /**
     * 获取当前显示的bitmap
     */
    public Bitmap getCurBitmap() {
        // May return a downsampled image, the latest GIF frame or a video thumbnail; returns null
        // before any slot exists or while the current one is still loading.
        if (curSlot != null) {
            return curSlot.bitmap;
        }
        return null;
    }

    /**
     * Returns the remembered index, which is set even before the view has a size.
     */
    public int getCurSel() {
        return curIndex;
    }

    /**
     * 获取图片数量
     */
    public int getImageCount() {
        return mediaList.size();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<ImageMedia> getMediaList() {
        return mediaList;
    }

    /**
     * 改变是否显示下面的Toast
     *
     * @param showEndToast 是否显示已经没有了Toast
     */
    public void setShowEndToast(boolean showEndToast) {
        this.showEndToast = showEndToast;
    }

    /**
     * 保持左边位置，按图片尺寸设置宽度并垂直居中
     */
    private void placeRectCentered(RectF rect, int w, int h) {
        //原始大小
        w = w * CommonUtils.getScreenShortSide() / 240;
        // Same sizing as fitRectToImage: the real size times the short screen side over 240,
        // shrunk to fit if it reaches the view on either axis. Unlike fitRectToImage it keeps
        // rect.left and centres only vertically. Example: 240x480 on a 1080 short side becomes
        // 1080x2160, and 960x1920 in a 1080x1920 view.
        h = h * CommonUtils.getScreenShortSide() / 240;
        if (w >= h) {
            //宽图片
            if (w >= viewWidth || h >= viewHeight) {
                float r = (float) w / h;
                if (r > (float) viewWidth / viewHeight) {
                    w = viewWidth;
                    h = (int) (w / r);
                } else {
                    h = viewHeight;
                    w = (int) (h * r);
                }
            }
        } else {
            //长图片
            if (w >= viewWidth || h >= viewHeight) {
                float r = (float) w / h;
                if (r > (float) viewWidth / viewHeight) {
                    w = viewWidth;
                    h = (int) (w / r);
                } else {
                    h = viewHeight;
                    w = (int) (h * r);
                }
            }
        }
        rect.right = rect.left + w;
        rect.top = (viewHeight - h) / 2;
        rect.bottom = rect.top + h;
    }

    /**
     * 根据图片尺寸，在当前窗口内合适的位置缩放
     */
    private void fitRectToImage(RectF rect, int w, int h) {
        //原始大小
        w = w * CommonUtils.getScreenShortSide() / 240;
        // The aspect test picks the constraining axis: a ratio above the view's ratio pins the
        // width, otherwise the height. A scaled size that stays below the view on both axes is
        // kept as it is and centred.
        h = h * CommonUtils.getScreenShortSide() / 240;
        if (w >= h) {
            //宽图片
            if (w >= viewWidth || h >= viewHeight) {
                float r = (float) w / h;
                if (r > (float) viewWidth / viewHeight) {
                    w = viewWidth;
                    h = (int) (w / r);
                } else {
                    h = viewHeight;
                    w = (int) (h * r);
                }
            }
        } else {
            //长图片
            if (w >= viewWidth || h >= viewHeight) {
                float r = (float) w / h;
                if (r > (float) viewWidth / viewHeight) {
                    w = viewWidth;
                    h = (int) (w / r);
                } else {
                    h = viewHeight;
                    w = (int) (h * r);
                }
            }
        }
        // Centred on both axes; integer maths rounds the margins down.
        rect.left = (viewWidth - w) / 2;
        rect.right = rect.left + w;
        rect.top = (viewHeight - h) / 2;
        rect.bottom = rect.top + h;
    }

    /**
     * 绘制当前图片与相邻图片
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // 获取最大纹理
        if (!maxSizeQueried) {
            // The texture size is read once from the first Canvas seen; decodeScaled uses it
            // later.
            maxSizeQueried = true;
            queryMaxBitmapSize(canvas);
        }

        // 数据还没有就绪，不绘制
        if (viewWidth == 0 || viewHeight == 0 || curSlot == null) {
            return;
        }

        // 绘制当前图片
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        // 消除锯齿
        canvas.setDrawFilter(drawFilter);

        if (curSlot.bitmap != null) {
            // The current image is drawn into curSlot.rect, which is the same object as curRect
            // once a page has been selected.
            canvas.drawBitmap(curSlot.bitmap, null, curSlot.rect, paint);
        }

        // 绘制周边图片
        ImageSlot tmpSlot;
        float wd, offset, offset2;
        // A neighbour is drawn only when a gap shows on its side; its rect is repositioned on
        // every frame with the same spacing as updateNeighborRects.
        if (curRect.left > 0) {
            tmpSlot = getLeftImage();
            if (tmpSlot != null) {
                wd = tmpSlot.rect.width();
                offset = (viewWidth - wd) / 2.0f;
                if (offset < 0.0f) offset = 0.0f;
                offset2 = (viewWidth - curRect.width()) / 2.0f;
                if (offset2 < 0.0f) offset2 = 0.0f;
                tmpSlot.rect.right = curRect.left - offset2 - 10 - offset;
                tmpSlot.rect.left = tmpSlot.rect.right - wd;
                if (tmpSlot.bitmap != null) {
                    canvas.drawBitmap(tmpSlot.bitmap, null, tmpSlot.rect, paint);
                }
            }
        }
        if (curRect.right < viewWidth) {
            tmpSlot = getRightImage();
            if (tmpSlot != null) {
                wd = tmpSlot.rect.width();
                offset = (viewWidth - wd) / 2.0f;
                if (offset < 0.0f) offset = 0.0f;
                offset2 = (viewWidth - curRect.width()) / 2.0f;
                if (offset2 < 0.0f) offset2 = 0.0f;
                tmpSlot.rect.left = curRect.right + offset2 + 10 + offset;
                tmpSlot.rect.right = tmpSlot.rect.left + wd;
                if (tmpSlot.bitmap != null) {
                    canvas.drawBitmap(tmpSlot.bitmap, null, tmpSlot.rect, paint);
                }
            }
        }

        // 图片尚未加载完毕的时候
        if (drawCircle && !(curSlot.loaded && curSlot.bitmap != null))
            curSlot.indicator.draw(canvas,
                    (int) (curSlot.rect.left + curSlot.rect.width() / 2.0f),
                    (int) (curSlot.rect.top + curSlot.rect.height() / 2.0f));
        // The video icon is centred on the current slot at its own pixel size; tmpDrawRect is
        // reused across frames.
        if (placeholderBitmap != null && curSlot.media.isVideo()) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            int sw = placeholderBitmap.getWidth();
            int sh = placeholderBitmap.getHeight();
            int left = (int) (curSlot.rect.left + curSlot.rect.width() / 2.0f - sw / 2);
            int top = (int) (curSlot.rect.top + curSlot.rect.height() / 2.0f - sh / 2);
            tmpDrawRect.set(left, top, left + sw, top + sh);
            canvas.drawBitmap(placeholderBitmap, null, tmpDrawRect, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are ignored, keeping the last usable view size for layout.
        if (w <= 0 || h <= 0) {
            return;
        }

        // 停止动画计算
        stopAnimations();

        // 更新参数
        viewWidth = w;
        viewHeight = h;

        // 默认中心点
        touchRatioX = 0.5f;
        touchRatioY = 0.5f;

        // 0.7比例，限制最大尺寸
        int min = (int) (w * 0.7);
        if (min > (h * 0.7)) {
            min = (int) (h * 0.7);
        }

        // 以中心点，设置0.7比例矩形区域作为初始图片所占区域
        int offset = (h - min) / 2;
        // baseRect spans the full width and is 0.7 of the shorter side tall, centred: 1080x1920
        // gives a rect 756 tall, from 582 to 1338.
        baseRect = new RectF(0, offset, w, offset + min);

        // Selecting the remembered index again lays out slots that were waiting for a size, and
        // lays out the current page again after a resize.
        setSel(curIndex);

    }

    /**
     * 给外部设置加载监听
     *
     * @param loadListener 加载监听
     */
    public void setLoadListener(LoadListener loadListener) {
        // Only the GIF path reports to this listener, always on the main thread and with a null
        // image.
        this.loadListener = loadListener;
    }

    /**
     * 创建或复用已有的图片区域并加载新图片
     */
    private ImageSlot loadSlot(int idx) {
        // Reuses a slot by moving it to the end, the most recent position; otherwise it evicts the
        // front slot once three exist and creates a new one at baseRect. Either way it makes sure
        // the loader threads are running, the download thread only for URLs. Returns null for an
        // index outside the list.
        if (idx < 0 || idx >= mediaList.size()) {
            return null;
        }

        ImageSlot targetSlot = null;
        ImageSlot tmpSlot = null;
        synchronized (slots) {
            // mediaList is read under the slots lock, like the slot list itself.
            ImageMedia mediaItem = mediaList.get(idx);

            // 查找现有槽
            for (int i = 0; i < slots.size(); i++) {
                ImageSlot slot = slots.get(i);
                if (slot.index == idx) {
                    tmpSlot = slot;
                    break;
                }
            }

            // 如果有就用有的
            targetSlot = tmpSlot;
            if (targetSlot != null) {
                slots.remove(targetSlot);
                slots.add(targetSlot);

            } else {

                // 否则新建
                if (slots.size() >= 3) {
                    // The oldest entry is evicted and its bitmap reference dropped; a loader still
                    // decoding it finishes, but the slot is no longer in slots.
                    tmpSlot = slots.remove(0);
                    if (tmpSlot != null && tmpSlot.bitmap != null) {
                        tmpSlot.bitmap = null;
                    }
                }
                ImageSlot slot = new ImageSlot();
                slot.media = mediaItem;
                slot.index = idx;
                // Callers reach this only after onSizeChanged, so baseRect is set.
                slot.rect.set(baseRect);
                targetSlot = slot;
                slots.add(targetSlot);
            }
        }
        startPrimaryLoader();
        if (targetSlot.media.getPath().startsWith("http")) {
            startSecondaryLoader();
        }

        return targetSlot;
    }

    /**
     * 显示上一张图片
     */
    public void showPrevious() {
        // Mirror of showNext toward lower indices; the third slot touched is the one before the
        // new page.
        int prevIndex = curIndex;
        int idx = curIndex - 1;
        if (idx >= 0 && idx < mediaList.size()) {
            stopDecoder();

            updateNeighborRects();
            curIndex = idx;
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }
            // 缩小过大的当前图片
            if (curSlot != null && curSlot.bitmap != null && (curSlot.bitmap.getWidth() > maxBitmapSize || curSlot.bitmap.getHeight() > maxBitmapSize)) {
                curSlot.bitmap = CommonUtils.scaleBitmap(curSlot.bitmap, maxBitmapSize);
            }
            loadSlot(prevIndex);
            curSlot = loadSlot(idx);
            loadSlot(prevIndex - 2);
            curWidth = 0;
            curHeight = 0;
            scale = 1.0f;
            if (curSlot.bitmap != null) {
                curWidth = curSlot.bitmap.getWidth();
                curHeight = curSlot.bitmap.getHeight();
                scale = curSlot.rect.width() / curWidth;
                maxScale = calcFitScale(curWidth, curHeight);
            }
            curRect = curSlot.rect;
            displayRect.set(curRect);
            fitRect.set(displayRect);

            // 按图片尺寸计算适配区域
            if (curSlot.bitmap != null) {
                fitRectToImage(fitRect, curSlot.width, curSlot.height);
                if (curSlot.media.isGif() && curSlot.width <= 1000 && curSlot.height <= 1000) {
                    String path = curSlot.path;
                    if (path != null) {
                        loadGifFile(path);
                    }
                }
            }
            clampVertical(displayRect);
            clampHorizontal(displayRect);
            animateRect(displayRect, 0x0802, 500, refreshSlotsTask);

            //切换通知
            if (switchListener != null) {
                switchListener.onPageSelected(curSlot.media, idx);
            }
        } else {
            if (showEndToast)
                showToast("已经没有了");
        }
    }

    /**
     * 给外部设置切换监听
     *
     * @param switchListener 切换监听
     */
    public void setSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * 设置当前图片
     *
     * @param bmp 图片
     */
    public void setCurBitmap(Bitmap bmp) {
        // Swaps in an external bitmap while keeping displayRect: scale is recomputed so the
        // on-screen size stays the same, and the slot's real width and height are left unchanged.
        // Ignored without a current slot or with a null bitmap.
        if(curSlot != null && bmp != null){
            curSlot.bitmap = bmp;
            curWidth = curSlot.bitmap.getWidth();
            curHeight = curSlot.bitmap.getHeight();
            scale = displayRect.width() / curWidth;
            maxScale = calcFitScale(curWidth, curHeight);
            pinchStartScale = scale;
            pinchStartDistance = pinchDistance;
            postInvalidate();
        }
    }

    /**
     * 是否绘制加载进度
     *
     * @param drawCircle 是否绘制
     */
    public void setIsDrawCircle(boolean drawCircle) {
        this.drawCircle = drawCircle;
    }

    /**
     * 是否为视频预览（禁用双指缩放与长按）
     *
     * @param isVideo 是否为视频
     */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
    /**
     * 选中指定位置的图片
     *
     * @param idx 位置
     */
    public void setSel(int idx) {
        // Selects an item directly, without animation: loads it and both neighbours, resets its
        // rect to baseRect and fits it if a bitmap is already there; otherwise the loader fits and
        // animates it once decoded. Out-of-range indices are ignored.
        if (idx < 0 || idx >= mediaList.size()) {
            return;
        }
        stopDecoder();
        curIndex = idx;
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        // 直接设置当前图片尺寸与区域
        curSlot = loadSlot(idx);
        loadSlot(idx - 1);
        loadSlot(idx + 1);
        curSlot.rect.set(baseRect);
        scale = 1.0f;
        if (curSlot.bitmap != null) {
            curWidth = curSlot.bitmap.getWidth();
            curHeight = curSlot.bitmap.getHeight();
            fitRectToImage(curSlot.rect, curSlot.width, curSlot.height);
            scale = curRect.width() / curWidth;
            maxScale = calcFitScale(curWidth, curHeight);
            if (curSlot.media.isGif() && curSlot.width <= 1000 && curSlot.height <= 1000) {
                String path = curSlot.path;
                if (path != null) {
                    loadGifFile(path);
                }
            }
        }

        curRect = curSlot.rect;
        displayRect.set(curRect);
        fitRect.set(displayRect);
        postInvalidate();
        if (switchListener != null) {
            switchListener.onPageSelected(curSlot.media, idx);
        }
    }

    public void setMediaList(List<ImageMedia> mediaList) {
        // Appends items that have a path, skipping nulls; it neither clears earlier items nor
        // starts loading, so a later setSel or onSizeChanged does that.
        if(mediaList != null && !mediaList.isEmpty()) {
            for (ImageMedia media : mediaList){
                if(media != null && media.getPath() != null)
                    this.mediaList.add(media);
            }
        }
    }

    /**
     * 设置点击监听
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Kept for singleTapTask and not passed to super.
        this.clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // Used by longPressTask, which skips it for videos.
        this.longClickListener = listener;
    }
    public void setUrlImageCachePath(String cachePath) {
        // Creates the cache at once with a 50 * 1024 * 1024 size argument; calling this before
        // loading lets primaryLoader treat already cached URLs as local.
        urlCachePath = cachePath;
        urlCache = new FileCache(urlCachePath, 50 * 1024 * 1024, 1);
    }

    /**
     * Called only from the GIF path with a null image, always on the main thread through handler.
     */
    public interface LoadListener {

        /**
         * 图片清空
         *
         * @param image 图片
         */
        void onLoadCleared(ImageMedia image);

        /**
         * 图片加载完成或出错
         *
         * @param image 图片
         * @param succeed 加载成功
         */
        void onLoadStateChanged(ImageMedia image, boolean succeed);
    }

    /**
     * 切换监听
     */
    public interface SwitchListener {

        /**
         * 切换完成，指定为某张图
         *
         * @param image 图片
         * @param position 位置
         */
        void onPageSelected(ImageMedia image, int position);
    }
}

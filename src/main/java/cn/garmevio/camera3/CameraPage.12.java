package cn.garmevio.camera3;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import core.BasePage;
import core.CameraConfig;
import core.PageTask;
import app.patch.PatchViewFactory;
import media.decode.PixelListener;
import media.decode.TrackListener;
import app.camera.RenderFilterManager;
import preview.CameraController;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import app.render.RenderTask;
import app.camera.layout.ScreenOffsets;
import app.camera.layout.ScreenScale;
import app.navigation.BaseSite2;
import app.util3.ScreenUtils;
import video.VideoCallback;
import video.VideoListener;
import app.widget.ScaleSeekBar;
import cn.garmevio.dynamicsticker.StickerInfo;
import cn.garmevio.dynamicsticker.StickerSoundManager;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.DateWatermarkRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.IColorFilterResImpl;
import cn.garmevio.resource.ResType;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.utils.WaitAnimDialog;
import cn.garmevio.video.encoder2.SegmentFiles;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import cn.garmevio.widget.RateDialog;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.render.RenderSurface;

public class CameraPage extends BasePage implements VideoCallback, CameraPopSetting.OnSettingChangeListener, RecorderControl,
        RecorderCallbacks, TrackListener<IFace>, PixelListener, VideoListener,
        CameraPreviewListener, KeyBroadCastReceiver.SystemKeyListener, BitmapScaler.ScaleCallback
{
    private static int sOpenCount;
    private boolean isPreviewing;
    private ScaleSeekBar bottomBar;
    private boolean hasCaptureVideo;
    private boolean isLoading;
    private boolean isMirror;
    private boolean mIsRecording;
    private boolean isPaused;
    private boolean isResumed;
    private StickerSoundManager stickerSoundManager;
    private boolean cameraReady;
    private boolean frontCamera;
    private boolean framePause;
    private boolean needAnimate;
    private boolean cancelRecord;
    private VideoSegmentRecorder videoEncoder;
    private boolean autoFocus;
    private boolean frontFlashing;
    private DateWatermarkRes mTextureSize;
    private boolean stickerReady;
    private Handler handler;
    private WaitAnimDialog waitDialog;
    private boolean isOnline;
    private SegmentFiles segmentFiles;
    private boolean isScale;
    private FilterRes filterRes;
    private CameraTabView bottomPanel;
    private RateDialog dialog;
    private int timeDownNum;
    private boolean hasOnLineBottom;
    private boolean frontCameraSetting;
    private boolean isKeepScreenOn;
    private int flashState;
    private boolean isCountingDown;
    private final Object lock = new Object();
    protected int screenWidth = CameraConfig.getScreenWidth();
    private int mFrameRate = 15;
    private boolean isPending = false;
    private int cameraRotation2 = 90;
    private int cameraMode = -3;
    private int currentCameraId = -1;
    private boolean filterEnabled = true;
    private volatile int frameCount = 0;
    private int beautyLevel3 = -1;
    private int defaultFilterId = 0;
    private volatile boolean isPhotoTaking = false;
    private boolean allowRecord = true;
    private boolean flipCamera = false;
    private boolean isFirstEnter;
    private final int maxRecordMs;
    private int currentMode;
    private boolean showSwitchCamera;
    private int pictureCaptureType;
    private CameraHelper cameraHelper;

    @Override
    public void onFilterDownloadMore() {
        // The stat event is logged only for modes 1, 2, 4 and 8. Other modes still open the
        // resource list. mSite is read again into a local before use.
        if (mSite != null) {
            closePopups();
            int res;
            switch (currentMode) {
                case 1:
                    res = com.elnenor.zaldeZo.R.string.拍照_表情包拍摄_滤镜列表_下载更多;
                    break;
                case 2:
                    res = com.elnenor.zaldeZo.R.string.拍照_美颜拍照_滤镜列表_下载更多;
                    break;
                case 4:
                    res = com.elnenor.zaldeZo.R.string.拍照_萌妆照拍摄页_滤镜列表_下载更多;
                    break;
                case 8:
                    res = com.elnenor.zaldeZo.R.string.拍照_视频拍摄页_滤镜列表_下载更多;
                    break;
                default:
                    res = -1;
                    break;
            }
            if (res != -1) {
                StatAgent.onEventResId(getContext(), res);
            }
            BaseSite2 site = mSite;
            if (site != null) {
                site.openMoreResources(getContext(), ResType.FILTER);
            }
        }
    }

    private void setCameraFilterRes(boolean next) {
        // Filter switching is ignored while mirrored. An open panel is closed before the next
        // filter is chosen.
        if (isMirror) {
            return;
        }
        if (bottomPanel != null && bottomPanel.isPanelShowing()) {
            bottomPanel.closePanel();
        }
        if (bottomPanel != null) {
            bottomPanel.setCameraFilterNext(next);
        }
    }

    private class StickerChangeListener extends StickerSoundManager.SimpleListener {
        @Override
        public void onStickerChanged(StickerInfo info) {
            // Sticker changes after the page is inactive are ignored. Otherwise, any sound still
            // playing is stopped.
            if (!CameraPage.isPageActive(CameraPage.this)) {
                return;
            }
            if (CameraPage.getStickerSoundManager(CameraPage.this) != null) {
                CameraPage.getStickerSoundManager(CameraPage.this).stop();
            }
        }

        @Override
        public void onSoundStateChanged(int index, int state, boolean mute) {
            CameraPage.setStickerMuted(CameraPage.this, mute);
            if (CameraPage.getBottomPanel(CameraPage.this) != null && CameraPage.getBottomPanel(CameraPage.this).stickerLayout != null) {
                CameraPage.getBottomPanel(CameraPage.this).stickerLayout.setStickerSoundMute(mute);
            }
        }
    }

    /**
     * Per-gesture state: mState is -1 until the first scroll picks an axis, then 0 for horizontal
     * (filter switch) and 1 for vertical (bottom bar drag). isHolding tracks the pending long-hold
     * message 14.
     */
    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean isHolding;
        private final int focusSlop;
        private int mState;

        /**
         * The vertical range is offsetBottom to ScreenUtils.screenWidth * heightRatio + offsetBottom +
         * spacing. For example, screenW 1080 at 4:3 gives 1440 + offsetBottom + spacing. With
         * excludeMargin false, x is not checked at all.
         */
        private boolean isInsideFocusArea(float x, float y, boolean excludeMargin) {
            float offsetBottom = ScreenOffsets.computeBottomOffset(CameraPage.getRatio(CameraPage.this));
            float heightRatio = CameraPage.getRatio(CameraPage.this);
            float spacing;
            // Screens taller than 16:9, and exactly 16:9, use a 4:3 preview height. Only the
            // taller ones add extra spacing, which is larger when the scale ratio is above
            // 1.9166666. The 16:9 test is an exact float comparison.
            if (CameraPage.getRatio(CameraPage.this) > 1.7777778F) {
                spacing = CameraPage.getScaleRatio(CameraPage.this) > 1.9166666F ? ScreenScale.scaleAdaptive(200) : ScreenScale.scaleAdaptive(80);
                heightRatio = 1.3333334F;
            } else {
                float ratio = CameraPage.getRatio(CameraPage.this);
                spacing = 0.0F;
                if (ratio == 1.7777778F) {
                    heightRatio = 1.3333334F;
                }
            }

            float maxHeight = ScreenUtils.screenWidth * heightRatio + offsetBottom + spacing;
            if (excludeMargin) {
                float margin = CameraPage.readGifScaleOffset(CameraPage.this);
                if (x < margin || x > ScreenUtils.screenWidth - margin || y < offsetBottom + margin || y > maxHeight - margin) {
                    return false;
                }
            }
            return !(y < offsetBottom) && !(y > maxHeight);
        }

        // 0 and 2 are horizontal swipes, 1 and 3 vertical ones, -1 none
        private int getSwipeDirection(float minDistance, float startX, float startY, float endX, float endY) {
            int direction = -1;
            if (startX - endX > minDistance && Math.abs(startX - endX) * 0.77f > Math.abs(startY - endY)) {
                direction = 0;
            } else if (endX - startX > minDistance && Math.abs(startX - endX) * 0.77f > Math.abs(startY - endY)) {
                direction = 2;
            } else if (startY - endY > minDistance && Math.abs(startY - endY) * 0.77f > Math.abs(startX - endX)) {
                direction = 1;
            } else if (endY - startY > minDistance && Math.abs(startY - endY) * 0.77f > Math.abs(startX - endX)) {
                direction = 3;
            }
            return direction;
        }

        private void handleFocusDrag(MotionEvent e1, MotionEvent e2, float distanceY, boolean isSpecialMode) {
            // The axis is chosen only while mState is -1. If the first scrolls stay under the 30
            // px threshold, the choice is retried on the next scroll. Once chosen, it holds until
            // onDown resets it.
            if (mState == -1) {
                int slidingDirection = getSwipeDirection(30.0F, e1.getX(), e1.getY(), e2.getX(), e2.getY());
                Handler pageHandler = CameraPage.getPageHandler(CameraPage.this);
                if (pageHandler != null) {
                    switch (slidingDirection) {
                        case 0:
                        case 2:
                            if (isSpecialMode) return;
                            mState = 0;
                            // Clearing any queued 13 first leaves at most one pending filter
                            // switch per gesture. The direction travels in arg1.
                            pageHandler.removeMessages(13);
                            Message msg = Message.obtain(pageHandler, 13, slidingDirection, 0);
                            pageHandler.sendMessageDelayed(msg, 15L);
                            break;
                        case 1:
                        case 3:
                            // mState becomes 1 before the focus-area check. Later scrolls in the
                            // same gesture reach the drag below without repeating that check.
                            mState = 1;
                            if (CameraPage.getMode(CameraPage.this) == 1) {
                                if (!isInsideFocusArea(e2.getX(), e2.getY(), true)) return;
                            }
                            if (CameraPage.isStickerReady(CameraPage.this)) {
                                pageHandler.removeMessages(28);
                                if (CameraPage.getBottomBar(CameraPage.this) != null && CameraPage.getBottomBar(CameraPage.this).getVisibility() == View.GONE) {
                                    // Message 27 with FALSE is sent only when the bar is hidden,
                                    // and only after any pending 28 is removed.
                                    pageHandler.sendMessage(Message.obtain(pageHandler, 27, Boolean.FALSE));
                                }
                            }
                            break;
                    }
                }
            }
            if (mState == 1) {
                // Dragging is ignored until the sticker is ready, even once the vertical axis is
                // chosen.
                if (!CameraPage.isStickerReady(CameraPage.this)) return;
                if (CameraPage.getBottomBar(CameraPage.this) != null) {
                    CameraPage.getBottomBar(CameraPage.this).drag(distanceY);
                }
            }
        }

        /**
         * A true result means the event is consumed and the caller stops. That happens outside the
         * focus area, or when a record state is active while not recording or with no record times
         * left.
         */
        private boolean handleTouchArea(float x, float y, boolean isDown) {
            if (!isInsideFocusArea(x, y, false)) return true;
            if (CameraPage.getRecordState(CameraPage.this) != null && CameraPage.getRecordState(CameraPage.this).isActive()
                    && (!CameraPage.isRecordingActive(CameraPage.this) || CameraPage.getRecordTimes(CameraPage.this) <= 0)) {
                return true;
            }
            if (isDown) {
                if (!isHolding) {
                    isHolding = true;
                    // A hold that lasts 5000 ms without a scroll or tap fires message 14. Each
                    // later non-down event removes it.
                    CameraPage.getPageHandler(CameraPage.this).sendEmptyMessageDelayed(14, 5000L);
                }
            } else {
                if (isHolding) {
                    isHolding = false;
                    CameraPage.getPageHandler(CameraPage.this).removeMessages(14);
                }
                CameraPage.getRenderConfig(CameraPage.this);
                if (CameraPage.getBottomPanel(CameraPage.this) != null && CameraPage.getBottomPanel(CameraPage.this).isPanelShowing()) {
                    return CameraPage.getBottomPanel(CameraPage.this).closePanel();
                }
            }
            return false;
        }

        private void resetState() {
            isHolding = false;
            mState = -1;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (handleTouchArea(e.getX(), e.getY(), true)) {
                return true;
            }
            // Starts each gesture with no axis chosen.
            mState = -1;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (handleTouchArea(e2.getX(), e2.getY(), false)) {
                return true;
            }
            // In modes 1 or 8 with orientation degree 8, a scroll neither cancels the countdown
            // nor switches filters horizontally.
            boolean isSpecialMode = ((CameraPage.getMode(CameraPage.this) == 1 || CameraPage.getMode(CameraPage.this) == 8)
                    && CameraPage.getOrientationDegree(CameraPage.this) == 8);
            if (!isSpecialMode) {
                if (CameraPage.this.isCountingDown()) {
                    CameraPage.this.cancelCountDown();
                }
            }
            handleFocusDrag(e1, e2, distanceY, isSpecialMode);
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float x1 = e.getX();
            float y1 = e.getY();
            if (handleTouchArea(x1, y1, false)) {
                return true;
            }
            if (CameraPage.isAwaitingResult(CameraPage.this) && (CameraPage.getMode(CameraPage.this) == 1 || CameraPage.getMode(CameraPage.this) == 8)
                    && CameraPage.getOrientationDegree(CameraPage.this) == 10) {
                return true;
            }
            if (CameraPage.isAwaitingResult(CameraPage.this)) {
                CameraPage.getRenderConfig(CameraPage.this);
                return CameraPage.getBottomPanel(CameraPage.this) != null && CameraPage.getBottomPanel(CameraPage.this).handleSingleTap();
            }
            if (!CameraPage.isRecordingActive(CameraPage.this) || CameraPage.getRecordTimes(CameraPage.this) > 0
                    || CameraPage.getOrientationDegree(CameraPage.this) != 8) {
                x1 = e.getX();
                y1 = e.getY();
                if (CameraPage.getMode(CameraPage.this) == 1) {
                    if (!isInsideFocusArea(x1, y1, true)) return false;
                }
                // The tap is mapped into preview coordinates. On screens taller than 16:9, x is
                // squeezed toward the centre by scale = 1.7777778 / ratio. For example, at ratio
                // 2.0 and width 1080 the scale is about 0.889, so x = 0 maps to 60 and x = 1080
                // maps to 1020. At 16:9 or shorter, y is moved up by the notch offset only when
                // the scale ratio exceeds 1.9166666.
                if (CameraPage.getRatio(CameraPage.this) <= 1.7777778F) {
                    if (CameraPage.getScaleRatio(CameraPage.this) > 1.9166666F) {
                        y1 -= (float) ScreenOffsets.computeNotchOffset(CameraPage.getRatio(CameraPage.this));
                    }
                } else {
                    float scale = 1.7777778F / CameraPage.getRatio(CameraPage.this);
                    x1 = x1 * scale + CameraPage.getScreenWidth(CameraPage.this) * (1.0F - scale) / 2.0F;
                }
                Handler pageHandler = CameraPage.getPageHandler(CameraPage.this);
                CameraPage.setPendingFlash(CameraPage.this, 2);
                // Removing queued focus (15) and bar (27, 28) messages first means rapid taps
                // leave only the latest focus point pending.
                pageHandler.removeMessages(15);
                pageHandler.removeMessages(27);
                pageHandler.removeMessages(28);
                CameraPage.showFocusView(CameraPage.this, x1, y1, x1, y1);
                // The focus area is a zero-size rect at the tap point. The focus and bar messages
                // run 80 ms later, after the focus view is shown.
                Message msg = Message.obtain(pageHandler, 15, new RectF(x1, y1, x1, y1));
                pageHandler.sendMessageDelayed(msg, 80L);
                pageHandler.sendMessageDelayed(Message.obtain(pageHandler, 27, Boolean.TRUE), 80L);
            }
            return true;
        }

        private TouchGestureListener() {
            focusSlop = 30;
            mState = -1;
        }
    }

    /**
     * zoomValue is volatile because it is written by the UI and read when the render task runs.
     * Priority 10 is what getPriority reports for this task.
     */
    private static class FilterAlphaApplier implements RenderTask<RenderFilterManager> {
        public volatile float zoomValue;

        public int getPriority() {
            return 10;
        }

        @Override
        public void apply(RenderSurface surface, RenderFilterManager filterManager) {
            if (filterManager != null) {
                filterManager.setSmoothLevel(zoomValue);
            }
        }
    }

    private static final class ColorFilterEffect extends EffectApplier {
        IColorFilterResImpl colorFilter;
        int pendingAlpha = -1;

        /**
         * pendingAlpha is a one-shot override, with -1 meaning none. The filter's own alpha is
         * swapped in only around setColorFilter and then put back, so the shared colorFilter
         * object keeps its stored alpha. The override is cleared after each apply.
         */
        @Override
        void applyTo(@NonNull RenderFilterManager manager) {
            int tempAlpha = -1;
            if (colorFilter != null && pendingAlpha != -1) {
                tempAlpha = colorFilter.getAlpha();
                colorFilter.setAlpha(pendingAlpha);
            }

            manager.setColorFilter(colorFilter);

            if (colorFilter != null && tempAlpha != -1) {
                colorFilter.setAlpha(tempAlpha);
            }
            pendingAlpha = -1;
        }

        int getKind() {
            return 1;
        }

        private ColorFilterEffect() {
            super();
        }
    }

    private static final class ShapeApplier extends EffectApplier {
        IShapeData head;

        @Override
        void applyTo(@NonNull RenderFilterManager manager) {
            manager.setShapeData4(head);
        }

        int getKind() {
            return 4;
        }

        private ShapeApplier() {
            super();
        }
    }

    private static final class BeautyApplier extends EffectApplier {
        IBeautyData head;

        @Override
        void applyTo(@NonNull RenderFilterManager manager) {
            manager.setBeautyData(head);
        }

        int getBeautyType() {
            return 3;
        }

        private BeautyApplier() {
            super();
        }
    }

    private static final class IntensityEffect extends EffectApplier {
        /**
         * Values range from 0 to 100 and are passed as they are to setColorAlpha.
         */
        @IntRange(from = 0, to = 100)
        public int intensity = 0;

        @Override
        void applyTo(@NonNull RenderFilterManager manager) {
            manager.setColorAlpha(intensity);
        }

        int getKind() {
            return 2;
        }

        private IntensityEffect() {
            super();
        }
    }

    /**
     * One-shot: the target is dropped after running, so running it again does nothing until
     * setTarget is called. setTarget returns this so the task can be set and posted in one
     * expression.
     */
    private static class PendingTask implements Runnable {
        PageTask target;

        PendingTask setTarget(PageTask target) {
            this.target = target;
            return this;
        }

        @Override
        public void run() {
            if (this.target != null) {
                this.target.execute();
            }
            this.target = null;
        }
    }

    private class PatchActionHandler implements PatchViewFactory.OnPatchActionListener {
        @Override
        public void onAction(View view, int type, int option) {
            if (type == 1) {
                if (option == 1) {
                    CameraPage.setPatchEnabled(CameraPage.this, true);
                    CameraConfig.getInstance().put("usePatchBtn", Boolean.TRUE);
                    if (CameraPage.getPatchHelper(CameraPage.this) != null) {
                        CameraPage.getPatchHelper(CameraPage.this).setShowing(false);
                        CameraPage.getPatchHelper(CameraPage.this).dismiss();
                    }
                    CameraPage.showPatchDialog(CameraPage.this, 2, null);
                }
            } else if (type == 2) {
                if (option == 0) {
                    CameraPage.setPatchEnabled(CameraPage.this, true);
                    CameraPage.getPatchHelper(CameraPage.this).setConfirmed(true);
                    CameraPage.applyPatch(CameraPage.this);
                    Toast.makeText(CameraPage.this.getContext().getApplicationContext(),
                            com.elnenor.zaldeZo.R.string.camerapage_to_take_photo, Toast.LENGTH_SHORT).show();
                    PageNavigator.notifyAction(CameraPage.this.getContext());
                    CameraPage.this.resumePreview();
                } else if (option == 1) {
                    CameraPage.skipPatch(CameraPage.this);
                }
            } else if (type == 3) {
                if (option == 1) {
                    CameraPage.setPatchEnabled(CameraPage.this, true);
                    CameraPage.setPatchDegree(CameraPage.this,
                            (((PatchViewFactory.RotateView) view).getRotate() + CameraPage.this.getPicturePatchDegree()) % 360);
                    CameraPage.applyPatch(CameraPage.this);
                    CameraPage.showPatchDialog(CameraPage.this, 4, null);
                }
            } else if (type == 4 && !CameraPage.isPatchSaving(CameraPage.this) && !CameraPage.isRotatePatching(CameraPage.this)
                    && !CameraPage.isPatchDone(CameraPage.this) && CameraPage.isPatchEnabled(CameraPage.this)) {
                CameraPage.setPatchEnabled(CameraPage.this, false);
                CameraPage.getPatchHelper(CameraPage.this).setShowing(false);
                CameraPage.getPatchHelper(CameraPage.this).dismiss();
                CameraController controller = CameraPage.getCameraController(CameraPage.this);
                if (controller != null) {
                    controller.stopPreview();
                    controller.openCamera(CameraPage.getTargetCameraId(CameraPage.this));
                }
                PageNavigator.notifyAction(CameraPage.this.getContext());
            }
        }

        @Override
        public void onClose(View view, int type, int option) {
            if (type == 1 && option == 0) {
                PageNavigator.notifyAction(CameraPage.this.getContext());
                if (CameraPage.isPatchDone(CameraPage.this)) {
                    CameraPage.this.finishPatch();
                } else {
                    CameraPage.setPatchEnabled(CameraPage.this, false);
                    // Resetting the capture time to 0 comes before the capture is taken again with
                    // the same mirror setting.
                    CameraPage.resetCaptureTime(CameraPage.this, 0L);
                    CameraPage page = CameraPage.this;
                    CameraPage.capture(page, CameraPage.isCaptureMirrored(page));
                }
            }
            if (type == 4 && view instanceof PatchViewFactory.RotateView && ((PatchViewFactory.RotateView) view).isChanged()) {
                if (CameraPage.isRotatePatching(CameraPage.this)) {
                    CameraPage.setRotatePatching(CameraPage.this, false);
                    CameraController controller = CameraPage.getCameraController(CameraPage.this);
                    // The camera restarts only when the open camera differs from the current id.
                    // The patch flag is off during restartCamera and then set back to its earlier
                    // value. The dialog is shown 100 ms later.
                    if (controller != null && controller.getCamera() != null
                            && CameraPage.getCurrentCameraId(CameraPage.this) != controller.getCamera().getCameraId()) {
                        boolean patchEnabled = CameraPage.isPatchEnabled(CameraPage.this);
                        CameraPage.setPatchEnabled(CameraPage.this, false);
                        CameraPage.this.restartCamera();
                        CameraPage.setPatchEnabled(CameraPage.this, patchEnabled);
                        CameraPage.this.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CameraPage.showPatchDialog(CameraPage.this, 1, null);
                            }
                        }, 100L);
                    }
                } else if (CameraPage.isPatchDone(CameraPage.this)) {
                    PageNavigator.notifyAction(CameraPage.this.getContext());
                    CameraPage.this.finishPatch();
                } else {
                    CameraPage.resetCaptureTime(CameraPage.this, 0L);
                    CameraPage page = CameraPage.this;
                    CameraPage.capture(page, CameraPage.isCaptureMirrored(page));
                }
            }
        }
    }

    /**
     * Both callbacks run on the main thread. Either bitmap may be null.
     */
    private interface PictureCallback {
        @MainThread
        void onResult(@Nullable Bitmap first, @Nullable Bitmap second);

        @MainThread
        void prepare();
    }

    /**
     * Subclasses only ever get a non-null manager, because a null manager skips the apply step.
     */
    private static abstract class EffectApplier implements RenderTask<RenderFilterManager> {
        @Override
        public void apply(RenderSurface surface, RenderFilterManager filterManager) {
            if (filterManager != null) {
                applyTo(filterManager);
            }
        }

        abstract void applyTo(@NonNull RenderFilterManager renderFilterManager);
    }
}

package cn.garmevio.camera3;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;

import bgm.BgmInfo;
import beauty.ActivityBeauty;
import beauty.BeautyManager;
import camera.CameraHandler;
import cn.garmevio.camera3.beauty.data.BeautyData2;
import cn.garmevio.camera3.beauty.data.BeautyInfo;
import cn.garmevio.dynamicsticker.StickerSoundManager;
import cn.garmevio.dynamicsticker.TypeValue;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.IColorFilterResImpl;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.video.encoder2.SegmentFiles;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.sticker.StickerRes;
import com.elnenor.gl.filter.sticker.OnDrawStickerResListener;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.CameraSurfaceView;
import com.elnenor.render.RenderSurface;
import java.util.ArrayList;
import java.util.HashMap;

import frame.BasePage;
import frame.PageData;
import frame.PreviewParams;
import app.camera.layout.BgmOptionFactory;
import app.camera.layout.ScreenOffsets;
import app.options.VideoStickerManager;
import panel.FilterPanel;
import panel.PanelState;
import panel.RecordState;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import app.camera.RenderFilterManager;
import tab.ShutterListener;
import tab.TabListener;
import app.render.RenderTask;
import media.decode.PixelListener;
import media.decode.TrackListener;
import app.widget.FocusOverlayView;

public class CameraPage extends BasePage
        implements TabListener, CameraPopSetting.OnSettingChangeListener, RecorderControl,
        RecorderCallbacks,
        TrackListener<IFace>,
        PixelListener,
        ShutterListener,
        CameraPreviewListener,
        KeyBroadCastReceiver.SystemKeyListener, TouchHelper.OnGestureListener {
    private static int sPageCount;
    private static int sPageState;
    private boolean isPageClosed;
    private PageData pendingPageResult;
    private boolean touchBlocked;
    private FocusOverlayView.OnFocusListener focusListener;
    private VideoStickerRes videoSticker;
    private ArrayList<Integer> historyIds;
    private boolean stickerLoaded;
    private RectF previewRect;
    private int stickerTjId;
    private float exposureSize;
    private String activityTag;
    private boolean isStickerPreviewBack;
    private int currentCameraId;
    private ColorFilterEffect colorApplier;
    private PreviewParams cameraParams;
    private boolean isPaused;
    private Bitmap lastBitmap;
    private StickerSoundManager dynamicSticker;
    private boolean hasStickerSound;
    private int previewWidth;
    private BgmInfo bgmRes;
    private boolean isThirdParty;
    private boolean recordAudioEnable;
    private VideoSegmentRecorder videoEncoder;
    private boolean recordCancelled;
    private Handler handler;
    private PanelState panelState;
    private volatile boolean shutterEnabled;
    private boolean isStartingRecord;
    private boolean isRecordPressed;
    private CameraRenderView renderView;
    private boolean isTouching;
    private int gifOrientation;
    private volatile int segmentCount;
    private ImageView previewImage;
    private int bufferSize;
    private SegmentFiles segmentFiles;
    private boolean hasInitialized;
    private FocusOverlayView beautyController;
    private FilterRes filterRes;
    private FrameLayout rlTopBar;
    private boolean isPageStopped;
    private long recordStartTime;
    private CameraTabView bottomPanel;
    private int dragState;
    private boolean resultDeferred;
    private int cameraId;
    private boolean isRecordMode;
    private final Object lock = new Object();
    private int frameRate = 15;
    private int faceId = -2;
    private int previousStickerId = -3;
    private int selectedStickerId = -1;
    private int mThumbWidth = 240;
    private int mThumbHeight = 240;
    private int designWidth = 540;
    private int designHeight = 960;
    private long mMinSegmentMs = 1000L;
    private boolean enableSegmentShooting = true;
    private boolean allowRecord = true;
    private int pressedMode = -1;
    private int captureDelay = 0;
    private volatile Object recordLock = new Object();
    private volatile int recordState = 0;
    private int filterAlpha = -1;
    private int retryCount = 0;
    private volatile boolean hasPendingResult = false;
    private volatile boolean resultReady = false;
    private boolean allowRotate = true;
    private boolean isFirstResume = true;
    private volatile boolean finishRequested = false;
    private float aspectRatio;
    private int screenHeight;
    private int cameraState;
    private float ratio;
    private int cameraHeight;
    private boolean cameraOpened;
    private boolean isPreviewing;
    private long bgmStartMs;
    private long lastTime;

    private static final class ColorFilterEffect extends EffectApplier {
        IColorFilterResImpl colorFilter;
        int pendingAlpha = -1;

        @Override
        void applyTo(@NonNull RenderFilterManager manager) {
            // apply the pending alpha only for this draw, then restore the filter's own alpha
            IColorFilterRes current = colorFilter;
            int alpha;
            // A pendingAlpha of -1 means no override. In that case alpha stays -1 and nothing is
            // restored after the draw.
            if (current != null && pendingAlpha != -1) {
                alpha = current.getAlpha();
                colorFilter.setAlpha(pendingAlpha);
            } else {
                alpha = -1;
            }
            manager.setColorFilter(colorFilter);
            IColorFilterResImpl restored = colorFilter;
            if (restored != null && alpha != -1) {
                restored.setAlpha(alpha);
            }
            // Cleared on every call, so an override never carries over to the next application.
            pendingAlpha = -1;
        }

        int getKind() {
            return 1;
        }

        private ColorFilterEffect() {
            super();
        }
    }

    private void applyStickerState() {
        VideoStickerManager manager = VideoStickerManager.getInstance();
        int index = 0;
        manager.setLoaded(false);
        reportStickerUse(faceId);
        // Resuming after recorded segments keeps the sticker in step with the encoder's elapsed
        // time. Otherwise it restarts at the BGM index, or 0 when there is no BGM.
        if (videoEncoder != null && this.segmentCount > 0) {
            BgmInfo bgm = bgmRes;
            if (bgm != null) {
                index = bgm.getIndex();
            }
            StickerSoundManager sticker = dynamicSticker;
            long duration;
            if (sticker != null) {
                duration = sticker.getBgmDuration();
            } else {
                duration = 0L;
            }
            // A zero or negative BGM duration would make the modulo divide by zero, so 1 is used
            // instead. Example: elapsed 7300 ms, duration 3000 ms, index 2 gives frame 1300 + 2 =
            // 1302.
            long divisor = duration <= 0L ? 1L : duration;
            seekStickerFrame((int) (videoEncoder.getElapsedTime() % divisor) + index);
        } else {
            BgmInfo bgm = bgmRes;
            seekStickerFrame(bgm != null ? bgm.getIndex() : index);
        }
        CameraSurfaceView view = renderView;
        if (view != null) {
            view.queueTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void onRender(RenderSurface surface, RenderFilterManager filterManager) {
                    if (surface == null) {
                        return;
                    }
                    // The render-side switch runs only when the target camera id equals this
                    // value. It flags a sticker resource change and clears the render flag.
                    if (getTargetCameraId(CameraPage.this) == 39165) {
                        filterManager.setColorRenderStyle(true);
                        StickerDrawHelper.getInstance().mResIsChange = true;
                        setRenderFlag(CameraPage.this, 0);
                    }
                }
            });
        }
    }

    private void stopStickerPlayback() {
        StickerSoundManager sticker = dynamicSticker;
        if (sticker != null) {
            sticker.stopDelayEffects();
        }
    }

    static float getRatio(CameraPage page) {
        return page.ratio;
    }

    static void setRecordPressed(CameraPage page, boolean pressed) {
        page.isRecordPressed = pressed;
    }

    static boolean callHasValidSticker(CameraPage page) {
        return page.hasValidSticker();
    }

    static void callSetHasStickerSound(CameraPage page, boolean flag) {
        page.setHasStickerSound(flag);
    }

    private void applyRenderSize(boolean flag, float focusX, float focusY, float meterX, float meterY) {
        CameraHandler cameraHandler = getCameraHandler();
        // Focus is applied when focus areas are supported and the focus point is positive, or when
        // metering areas are supported and the metering point is positive. In both cases
        // setFocusArea receives the focus point.
        if (cameraHandler != null && cameraHandler.getCameraInfo() != null
                && (cameraHandler.getCameraInfo().isFocusAreaSupported() && focusX > 0.0F && focusY > 0.0F
                || cameraHandler.getCameraInfo().isMeteringAreaSupported() && meterX > 0.0F && meterY > 0.0F)) {
            if (flag && beautyController != null) {
                float ratio = this.ratio;
                float yOffset;
                float xOffset;
                // 1.7777778 is 16:9. At or below it the point is used as is, except that screens
                // with aspectRatio above 1.9166666 shift y by the notch offset.
                if (ratio <= 1.7777778F) {
                    if (aspectRatio > 1.9166666F) {
                        yOffset = ScreenOffsets.computeNotchOffset(ratio) + focusY;
                        xOffset = focusX;
                    } else {
                        xOffset = focusX;
                        yOffset = focusY;
                    }
                } else {
                    // For previews wider than 16:9 the visible area is cropped horizontally, so x
                    // is mapped back into it. Example: ratio 2.0 gives scale 0.8889. With
                    // previewWidth 1080 the crop is 60 px per side, so focusX 600 becomes (600 -
                    // 60) / 0.8889 = 607.5.
                    float scale = 1.7777778F / ratio;
                    xOffset = (focusX - previewWidth * (1.0F - scale) / 2.0F) / scale;
                    yOffset = focusY;
                }
                beautyController.showAt(xOffset, yOffset);
            }
            cameraHandler.setFocusArea(focusX, focusY, -1.0F, -1.0F, getRenderHelper().transform);
        }
    }

    private void postRunnable(Runnable runnable) {
        postDelayedRunnable(runnable, 0L);
    }

    private void startBlinkAnimation() {
        // allowRotate is cleared here, so the blink starts only once until something sets it
        // again. It starts only when the image has no drawable yet.
        if (allowRotate) {
            ImageView image = previewImage;
            if (image != null && image.getDrawable() == null) {
                allowRotate = false;
                previewImage.setImageResource(com.elnenor.zaldeZo.R.drawable.camera_photo_blink);
                AnimationDrawable animationDrawable = (AnimationDrawable) previewImage.getDrawable();
                if (animationDrawable != null) {
                    try {
                        // Stopping first makes start() replay from the first frame even if the
                        // animation was already running.
                        animationDrawable.stop();
                        animationDrawable.start();
                        Handler current = handler;
                        if (current != null) {
                            // Removing before sending keeps a single pending message 35 after 500
                            // ms.
                            current.removeMessages(35);
                            handler.sendEmptyMessageDelayed(35, 500L);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    static int getCameraState(CameraPage page) {
        return page.cameraState;
    }

    static void setTouching(CameraPage page, boolean touching) {
        page.isTouching = touching;
    }

    static boolean callIsShapeDataPending(CameraPage page) {
        return page.isShapeDataPending();
    }

    static void callApplyStickerFilter(CameraPage page, VideoStickerRes res, boolean flag) {
        page.applyStickerFilter(res, flag);
    }

    private HashMap<String, Object> buildStatParams(int tab) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tab_type", tab);
        // Sticker fields are reported only for tabs 4, 1 and 8.
        if (tab == 4 || tab == 1 || tab == 8) {
            params.put("res_id", faceId);
            params.put("res_category_id", VideoStickerManager.getInstance().getState(16));
            params.put("res_tj_id", String.valueOf(stickerTjId));
        }
        FilterRes res = this.filterRes;
        int defaultOrientation = 0;
        // Sticker filters are not reported as filters. They give filter_id 0 and filter_tj_id -1,
        // the same as no filter.
        params.put("filter_id", res != null && !res.m_isStickerFilter ? res.m_id : 0);
        FilterRes tjRes = this.filterRes;
        params.put("filter_tj_id", String.valueOf(tjRes != null && !tjRes.m_isStickerFilter ? tjRes.m_tjId : -1));
        params.put("key_use_sticker_id_arr", historyIds);
        if (tab == 4) {
            params.put("orientation", bufferSize);
        } else if (tab == 1) {
            params.put("orientation", gifOrientation);
        } else if (tab == 8) {
            VideoSegmentRecorder encoder = this.videoEncoder;
            params.put("orientation", encoder != null ? encoder.getOrientation() : defaultOrientation);
        } else if (tab == 2) {
            // Tab 2 recomputes the orientation and also writes it into bufferSize, using the same
            // formula as prepareSnapshot.
            params.put("orientation", bufferSize = (4 - dragState) * 90 % 360);
        }
        return params;
    }

    /**
     * Silently drops the runnable when there is no handler or the runnable is null.
     */
    private void postDelayedRunnable(Runnable runnable, long delay) {
        Handler current = handler;
        if (current != null && runnable != null) {
            current.postDelayed(runnable, delay);
        }
    }

    private void setStickerIndex(int index) {
        StickerSoundManager sticker = dynamicSticker;
        if (sticker != null) {
            sticker.setIndex(index);
        }
    }

    static int getCaptureDelay(CameraPage page) {
        return page.captureDelay;
    }

    static void setStickerLoaded(CameraPage page, boolean loaded) {
        page.stickerLoaded = loaded;
    }

    static boolean callIsStickerSoundReady(CameraPage page) {
        return page.isStickerSoundReady();
    }

    static void callUpdateStickerRender(CameraPage page, VideoStickerRes res, boolean flag, boolean flag2) {
        page.updateStickerRender(res, flag, flag2);
    }

    /**
     * Euclidean distance between two points.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Both the method lock and isStartingRecord prevent overlapping starts. recordState goes 0, 1,
     * 2, and it stays at 1 when startRecording throws.
     */
    private synchronized void startRecord() {
        if (this.videoEncoder != null && !isStartingRecord) {
            isStartingRecord = true;
            synchronized (recordLock) {
                recordState = 0;
                CameraSurfaceView view = renderView;
                if (view != null) {
                    // The encoder is handed to the render surface through a queued task, so it is
                    // attached on the render thread and not here.
                    view.queueTaskWithFlag(8, new RenderTask<RenderFilterManager>() {
                        @Override
                        public void onRender(RenderSurface surface, RenderFilterManager filterManager) {
                            surface.setVideoEncoder(getEncoder(CameraPage.this));
                            surface.postEvent(0);
                            surface.postEvent(6);
                        }
                    });
                }
                prepareRecord();
                try {
                    recordState = 1;
                    this.videoEncoder.setRecordListener(recordListener);
                    this.videoEncoder.startRecording();
                    recordState = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally so that a failed start does not block later attempts.
                    isStartingRecord = false;
                }
            }
            return;
        }
    }

    private void playDelayedEffects() {
        StickerSoundManager sticker = dynamicSticker;
        if (sticker != null) {
            sticker.playDelayedEffects();
        }
    }

    static VideoStickerRes getVideoSticker(CameraPage page) {
        return page.videoSticker;
    }

    static void setCurrentCameraId(CameraPage page, int id) {
        page.currentCameraId = id;
    }

    static void callShowSdkOutOfDateDialog(CameraPage page) {
        page.showSdkOutOfDateDialog();
    }

    static void callSetStickerName(CameraPage page, String name) {
        page.setStickerName(name);
    }

    /**
     * boardType 0 maps to delay effects, 1 to action effects, and any other value passes a null
     * type. Returns 1 for playing, 2 for stopped, and 0 otherwise or when there is no sticker
     * manager.
     */
    private int getSoundStatus(int boardType) {
        TypeValue.SoundType type = boardType == 0 ? TypeValue.SoundType.EFFECT_DELAY
                : boardType == 1 ? TypeValue.SoundType.EFFECT_ACTION : null;
        StickerSoundManager sticker = dynamicSticker;
        if (sticker != null) {
            TypeValue.SoundStatus status = sticker.getSoundStatus(type);
            if (status != null) {
                if (status.isPlaying()) {
                    return 1;
                }
                if (status.isStop()) {
                    return 2;
                }
            }
        }
        return 0;
    }

    private void sendPhotoResult(Bitmap bitmap) {
        FilterRes res = this.filterRes;
        // A watermark is flagged only for a non-sticker filter that has one.
        boolean hasWaterMark = res != null && !res.m_isStickerFilter && res.m_isHaswatermark;
        reportCaptureStat();
        saveFilterId();
        reportStickerUse(faceId);
        HashMap<String, Object> params = new HashMap<>(buildStatParams(cameraState));
        params.put("bmp", bitmap);
        params.put("ratio", ratio);
        params.put("has_water_mark", hasWaterMark);
        params.put("cameraId", cameraId);
        if (!TextUtils.isEmpty(activityTag)) {
            params.put("channelValue", activityTag);
        }
        site.openPhotoResult(getContext(), params);
    }

    /**
     * Only acts when a delay is set. It removes the countdown message that belongs to the current
     * tab and replaces any queued message 12 with exactly one immediate one. pressedMode is reset
     * in every case.
     */
    private void cancelCountdown() {
        Handler current = handler;
        if (current != null && captureDelay > 0) {
            int mode = cameraState;
            if (mode == 2 || mode == 4) {
                current.removeMessages(11);
            }
            int recordMode = cameraState;
            if (recordMode == 8 || recordMode == 1) {
                handler.removeMessages(23);
            }
            handler.removeMessages(12);
            handler.sendEmptyMessage(12);
        }
        pressedMode = -1;
    }

    static RectF getPreviewRect(CameraPage page) {
        return page.previewRect;
    }

    static void setRecordAudioEnable(CameraPage page, boolean enable) {
        page.recordAudioEnable = enable;
    }

    static boolean callIsRecordBusy(CameraPage page) {
        return page.isRecordBusy();
    }

    static void callResetStickerWhenInvalid(CameraPage page) {
        page.resetStickerWhenInvalid();
    }

    /**
     * The first lookup of a type registers an empty record under the lock and returns null. Later
     * lookups read from that record.
     */
    private Object getUserRecordValue(UserRecord.RecordType recordType, UserRecord.RecordInfoType infoType) {
        synchronized (lock) {
            UserRecord record = UserRecord.get(recordType);
            if (record != null) {
                return record.getInfo(infoType);
            }
            UserRecord.register(recordType, new UserRecord());
        }
        return null;
    }

    private void sendVideoResult(String mp4Path, long duration) {
        isPaused = true;
        reportCaptureStat();
        saveFilterId();
        reportStickerUse(faceId);
        HashMap<String, Object> params = new HashMap<>(buildStatParams(cameraState));
        params.put("mp4Path", mp4Path);
        // The duration is narrowed to int milliseconds for the result page.
        params.put("duration", (int) duration);
        params.put("width", mThumbWidth);
        params.put("height", mThumbHeight);
        site.openGifResult(getContext(), params);
    }

    /**
     * Unlike cancelCountdown, this runs regardless of captureDelay or tab.
     */
    private void stopCountdownTimer() {
        Handler current = handler;
        if (current != null) {
            current.removeMessages(11);
            handler.removeMessages(12);
            handler.sendEmptyMessage(12);
        }
    }

    static boolean isTouchBlocked(CameraPage page) {
        return page.touchBlocked;
    }

    static void setPanelState(CameraPage page, PanelState state) {
        page.panelState = state;
    }

    static boolean callIsSdkInvalid(CameraPage page) {
        return page.isSdkInvalid();
    }

    static void callUpdateRecordBtnUI(CameraPage page, boolean flag) {
        page.updateRecordBtnUI(flag);
    }

    private void handleRecordMessage(int what, int arg, Object obj) {
        long duration = 0L;
        SegmentFiles files = null;
        switch (what) {
            case 3:
                {
                    CameraTabView panel = bottomPanel;
                    if (panel != null) {
                        panel.setShutterEnable(262144);
                        enableShutterDelayed(0L);
                    }
                    shutterEnabled = true;
                    break;
                }
            case 5:
            case 6:
                if (cameraState == 8) {
                    applyStickerState();
                }
                break;
            case 8:
                {
                    // A value of 1000 or more marks that the length limit was reached: 1040
                    // becomes progress 40 and recording is stopped before the progress is drawn.
                    if (arg >= 1000) {
                        arg -= 1000;
                        stopRecordByLimit();
                    }
                    if (obj instanceof Long) {
                        duration = (Long) obj;
                    }
                    int mode = cameraState;
                    int normalState = 8192;
                    if (mode == 1) {
                        CameraTabView panel = bottomPanel;
                        if (panel != null) {
                            // In mode 1 the progress uses state 32768 while the clip is still
                            // shorter than mMinSegmentMs (1000 ms by default) and 8192 once it is
                            // long enough.
                            panel.updateRecordProgress(arg, null, duration < mMinSegmentMs ? 32768 : normalState);
                        }
                        break;
                    }
                    // recording is capped at five minutes
                    if (duration >= 300000L) {
                        duration -= 300000L;
                        stopRecordByLimit();
                        SegmentFiles current = this.segmentFiles;
                        if (current != null) {
                            current.setListener(null);
                        }
                    }
                    lastTime = duration;
                    String timeText = SegmentTimeCalculator.formatDuration(bgmStartMs, duration);
                    CameraTabView panel = bottomPanel;
                    if (panel != null) {
                        panel.updateRecordProgress(arg, timeText, 8192);
                    }
                    break;
                }
            case 9:
                {
                    SegmentFiles current = this.segmentFiles;
                    if (current != null && current.getSegmentCount() != segmentCount) {
                        this.segmentFiles = null;
                    }
                }
                // falls through
            case 10:
                // A cancelled recording or arg 1 resets the shutter. Otherwise the shutter is
                // re-enabled after one second, and only when at least one segment exists.
                if (!recordCancelled && arg != 1) {
                    if (segmentCount > 0) {
                        bottomPanel.setShutterEnable(16384);
                        if (!finishRequested) {
                            bottomPanel.onSegmentPaused();
                        }
                        enableShutterDelayed(1000L);
                    }
                } else {
                    bottomPanel.resetShutter();
                }
                break;
            case 11:
                if (obj instanceof SegmentFiles) {
                    files = (SegmentFiles) obj;
                }
                if (files != null && site != null) {
                    // Mode 1 skips the segment flow and opens the GIF/video result directly.
                    if (cameraState == 1) {
                        RecordState.setActive(false);
                        sendVideoResult(files.getOutputPath(), files.getDuration());
                        break;
                    }
                    VideoStickerManager.getInstance().setSoundEnabled(isRecordSoundOn());
                    // With a BGM limit and segment shooting on, a result shorter than bgmStartMs
                    // is held back, so nothing opens until more is recorded or finishRequested is
                    // set.
                    if (files.getDuration() < bgmStartMs && isBgmLimited() && enableSegmentShooting && !finishRequested) {
                        break;
                    }
                    // finishRequested is cleared before the result is sent, so the next session
                    // starts without a pending finish.
                    finishRequested = false;
                    RecordState.setActive(false);
                    this.segmentFiles = files;
                    sendSegmentResult();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A result is produced only in recordState 11, with an output path and at least one segment.
     * The encoder is released before the result page opens.
     */
    private void sendSegmentResult() {
        if (this.recordState != 11) {
            return;
        }
        SegmentFiles files = this.segmentFiles;
        if (files != null && files.getOutputPath() != null) {
            if (segmentCount <= 0) {
                return;
            }
            VideoSegmentRecorder encoder = this.videoEncoder;
            if (encoder != null) {
                encoder.release();
            }
            resetRenderRotation();
            saveFilterId();
            reportCaptureStat();
            final HashMap<String, Object> params = new HashMap<>(buildStatParams(cameraState));
            params.put("width", designWidth);
            params.put("height", designHeight);
            params.put("ratio", ratio);
            params.put("thirdParty", isThirdParty);
            params.put("segmentFiles", this.segmentFiles);
            params.put("record_audio_enable", recordAudioEnable);
            if (!TextUtils.isEmpty(activityTag)) {
                params.put("channelValue", activityTag);
            }
            if (bottomPanel != null) {
                VideoStickerRes res = videoSticker;
                if (res != null) {
                    StickerRes stickerRes = res.mStickerRes;
                    if (stickerRes != null && stickerRes.getSoundRes() != null) {
                        BgmInfo bgm = bgmRes;
                        boolean isLocalSound = bgm != null && bgm.isLocal();
                        params.put("stickerInfo", BgmOptionFactory.createStickerBgm(getContext(), videoSticker, isLocalSound));
                    }
                }
                BgmInfo bgm = bgmRes;
                params.put("bgmInfo", bgm != null ? bgm.clone() : null);
            }
            // These flags are set before the 300 ms delayed open, so the page already counts as
            // paused while the transition is pending.
            isStickerPreviewBack = true;
            isPaused = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraPage page = CameraPage.this;
                    page.site.openVideoResult(page.getContext(), params);
                }
            }, 300L);
        }
    }

    /**
     * Returns false while an unrecycled lastBitmap is still held, so a second snapshot is not
     * requested. When renderView is null it returns true without queuing any capture.
     */
    private boolean prepareSnapshot() {
        Bitmap bitmap = lastBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            return false;
        }
        // Orientation from dragState: 0, 1, 2 and 3 give 0, 270, 180 and 90 degrees. The result is
        // stored in bufferSize and later reported as the photo orientation.
        bufferSize = (4 - dragState) * 90 % 360;
        CameraSurfaceView view = renderView;
        if (view != null) {
            view.queueTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void onRender(RenderSurface surface, RenderFilterManager filterManager) {
                    if (filterManager != null) {
                        filterManager.setFaceRectEnabled(false);
                    }
                }
            });
            renderView.queueTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void onRender(RenderSurface surface, RenderFilterManager filterManager) {
                    if (filterManager != null) {
                        filterManager.setFaceRectEnabled(false);
                    }
                    if (surface != null) {
                        surface.postEvent(0);
                        surface.postEvent(2);
                    }
                }
            });
        }
        return true;
    }

    private void setCameraFilterRes(int filterId) {
        CameraTabView panel = bottomPanel;
        if (panel != null) {
            panel.selectFilter(filterId, true, true);
        }
    }

    private void setCameraFocusState(boolean isFocus) {
        CameraHandler cameraHandler = getCameraHandler();
        if (cameraHandler == null) {
            return;
        }
        cameraHandler.setFocusEnabled(isFocus);
        cameraHandler.setMeteringEnabled(isFocus);
    }

    private void setColorFilter(FilterRes res) {
        ColorFilterEffect effect;
        // Alpha is recomputed only when the filter changes or is null, so re-selecting the same
        // filter keeps the current filterAlpha. A COLOR_FILTER_ALPHA extra is consumed once and
        // then removed.
        if (res == null || (effect = colorApplier) == null || effect.colorFilter != res) {
            if (site.extras.containsKey("COLOR_FILTER_ALPHA")) {
                filterAlpha = (Integer) site.extras.get("COLOR_FILTER_ALPHA");
                site.extras.remove("COLOR_FILTER_ALPHA");
            } else {
                filterAlpha = res != null ? res.getAlpha() : -1;
            }
        }
        setFilterWithAlpha(res, filterAlpha);
        CameraTabView panel = bottomPanel;
        if (panel != null) {
            FilterPanel filterPanel = panel.filterPanel;
            if (filterPanel != null) {
                filterPanel.setAdapterSeekBarProgress(filterAlpha);
            }
        }
    }

    private void setFilterMsgToastShow(boolean show) {
        CameraTabView panel = bottomPanel;
        if (panel != null) {
            panel.setShowFilterMsgToast(show);
        }
    }

    /**
     * Sticker sound is tracked only in video mode. Any other mode forces it off.
     */
    private void setHasStickerSound(boolean stickerSound) {
        if (isVideoMode()) {
            hasStickerSound = stickerSound;
        } else {
            hasStickerSound = false;
        }
    }

    private void setMakeupAlpha(int alpha) {
        CameraTabView panel = bottomPanel;
        if (panel != null) {
            panel.setMakeupAlpha(alpha);
        }
    }

    private void setPopView(FrameLayout frameLayout) {
        CameraTabView panel = bottomPanel;
        if (panel != null) {
            panel.setPopView(frameLayout);
        }
    }

    private void setStickerDrawListener(OnDrawStickerResListener listener) {
        CameraSurfaceView view = renderView;
        if (view != null) {
            view.queueTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void onRender(RenderSurface surface, RenderFilterManager filterManager) {
                    if (filterManager != null) {
                        filterManager.setStickerListener(listener);
                    }
                }
            });
        }
    }

    private void setUsedStickerFilter(boolean used) {
        CameraTabView panel = bottomPanel;
        if (panel != null) {
            panel.setUsedStickerFilter(used);
        }
    }

    static boolean isCameraOpened(CameraPage page) {
        return page.cameraOpened;
    }

    static void setExposureSize(CameraPage page, float size) {
        page.exposureSize = size;
    }

    static void callOpenCameraForState(CameraPage page) {
        page.openCameraForState();
    }

    static void callShowToastMessage(CameraPage page, String message) {
        page.showToastMessage(message);
    }

    /**
     * Activity tag lv_201808 uses its own beauty data. Otherwise the first entry of the beauty
     * list is used, and nothing is applied when the list is empty.
     */
    private void applyDefaultBeauty(boolean enable) {
        if (!enable) {
            return;
        }
        BeautyData2 data;
        if ("lv_201808".equals(activityTag)) {
            data = ActivityBeauty.getData();
        } else {
            ArrayList<BeautyInfo> list = BeautyManager.getInstance().getBeautyList(getContext(), null);
            if (list != null && list.size() > 0) {
                data = list.get(0).getData();
            } else {
                data = null;
            }
        }
        if (data != null) {
            applyBeautyData(data);
        }
    }

    /**
     * The result is always stored, but it is applied immediately only when it is not deferred or
     * is already marked ready.
     */
    private void onPageResult(PageData data) {
        pendingPageResult = data;
        hasPendingResult = true;
        if (!resultDeferred || resultReady) {
            applyPageResult(data);
        }
    }

    /**
     * Does nothing once the page is stopped or closed. The preview starts 3200 ms later,
     * restarting it if the camera is already ready and starting it otherwise.
     */
    private void scheduleCameraStart() {
        if (!isPageStopped && !isPageClosed) {
            resetRenderRotation();
            PreviewParams params = cameraParams;
            if (params != null) {
                params.timeout = 10000;
                params.update(0, 1);
            }
            Handler current = handler;
            if (current != null) {
                current.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraHandler cameraHandler = getCameraHandlerOf(CameraPage.this);
                        if (cameraHandler != null) {
                            if (!isCameraReady(CameraPage.this)) {
                                cameraHandler.startPreview();
                            } else {
                                cameraHandler.restartPreview();
                            }
                        }
                    }
                }, 3200L);
            }
        }
    }
}

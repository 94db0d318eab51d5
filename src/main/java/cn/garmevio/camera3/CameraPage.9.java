package cn.garmevio.camera3;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import app.common.MemoryWarningDialog;
import app.options.VideoStickerManager;
import app.panel.BlockingPanel;
import app.panel.CameraCallback;
import app.panel.PanelListener;
import app.patch.BasePage;
import app.patch.CameraPrefs;
import app.patch.CameraSettingHelper;
import app.patch.PhotoItem;
import app.render.RenderTask;
import app.config.AppConfig2;
import app.camera.RenderFilterManager;
import camera.CameraHandler;
import camera.CameraThread;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import media.decode.PixelListener;
import media.decode.TrackListener;

import cn.garmevio.camera.CountDownView;
import cn.garmevio.camera3.widget.seekbar.AlphaSeekBar;
import cn.garmevio.resource.DateWatermarkRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.video.encoder2.SegmentFiles;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import cn.garmevio.widget.BaseDialog;

import com.elnenor.zaldeZo.R;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.makeup.RealTimeMakeUpRes;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderSurface;
import com.elnenor.tracker.PocoFaceTracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CameraPage extends BasePage implements CameraCallback, CameraPopSetting.SettingListener, RecorderControl, RecorderCallbacks, TrackListener<IFace>, PixelListener, PanelListener, CameraPreviewListener, KeyBroadCastReceiver.SystemKeyListener, BitmapScaler.Callback
{
    private boolean captureBusy;
    private PhotoItem cameraConfig;
    private boolean stickerMaterialSelected;
    private boolean faceDetecting;
    private int previewWidth;
    private BlockingPanel blockingPanel;
    private int retryCount;
    private boolean cameraSwitching;
    private int previewHeight;
    private boolean cameraReady;
    private int frameWidth;
    private int frameHeight;
    private String activityTag;
    private int previewTopMargin;
    private boolean awaitingResult;
    private int cameraMode;
    private boolean previewing;
    private int channelSticker;
    private boolean isPreviewing;
    private String lastStickerTip;
    private boolean hasFilterRes;
    private boolean mSoundOn;
    private boolean flashRequested;
    private boolean autoFocusEnabled;
    private boolean isAutoFocus;
    private boolean flashOn;
    private boolean allowRotate;
    private float previewRatio;
    private int cameraId2;
    private AlphaSeekBar filterAlphaBar;
    private boolean isMirror;
    private int displayMode;
    private boolean isFirstFrameWait;
    private boolean cameraSwitchPending;
    private boolean effectLoaded;
    private boolean lastSound;
    private VideoSegmentRecorder videoEncoder;
    private boolean isFace;
    private boolean clearFilter;
    private boolean materialSwitching;
    private boolean isFromIntent;
    private DateWatermarkRes mTextureSize;
    private Handler handler;
    private volatile boolean recorderPrepared;
    private boolean capturing;
    private CameraRenderView renderView;
    private volatile int cameraPhase;
    private CameraSettingHelper cameraSettingHelper;
    private ImageView previewImage;
    private int beautyLevel;
    private SegmentFiles segmentFiles;
    private FilterRes filterRes;
    private BitmapScaler cameraLayoutView;
    private CameraRatioView cameraLayer;
    private CameraTabView bottomPanel;
    private CameraPopSetting popSetting;
    private CountDownView countDownView;
    private int videoBitrate;
    private int filterGroup;
    private int dragState;
    private boolean frontFlashEnabled;
    private int cameraId3;
    private boolean materialChanged;
    private boolean isFrontCamera;
    private boolean previewStarted = false;
    private int cameraType = -1;
    private int cameraRotation2 = 90;
    private int countdownValue = -3;
    private int minPreviewSize = 240;
    private int midPreviewSize = 540;
    private int maxPreviewSize = 768;
    private boolean autoSaveEnabled = true;
    private boolean soundEnabled = true;
    private int countDownState = -1;
    private int countdownStage = -1;
    private int captureStage = -1;
    private String flashMode = "off";
    private int captureDelay = 0;
    /**
     * This lock guards the recorder-ready flag and frameCount when both are read together in
     * canTakePicture.
     */
    private volatile Object recordLock = new Object();
    private volatile int frameCount = 0;
    private int filterId = 0;
    private int beautyIndex = -1;
    private volatile boolean isPhotoTaking = false;
    private int lastAnimState = -1;
    private boolean showFilterTip = true;
    private volatile boolean mRecordPaused = false;
    private int beautyLevel2;
    private int bufferSize;
    private int cameraState;
    private boolean faceDetected2;
    private long lastTime;
    private int defaultFilterId;

    @Override
    public void handleCameraEvent(int i, HashMap<String, Object> hashMap) {
        super.handleCameraEvent(i, hashMap);
        // Every event clears the capture flags. On the front camera, flash is also forced off and
        // the off mode is persisted.
        capturing = false;
        captureBusy = false;
        isPhotoTaking = false;
        if (isFrontCamera) {
            frontFlashEnabled = false;
            flashMode = "off";
            CameraPrefs.getInstance().put("frontFlashModeStr", flashMode);
        }

        if (bottomPanel != null && bottomPanel.shapeListener != null) {
            bottomPanel.shapeListener.onEvent(i, hashMap);
        }

        if (i == 65) {
            CameraHandler handler = getCameraHandler();
            if (handler != null) {
                handler.setFlashMode(flashMode);
            }
        } else if (i == 14 || i == 44 || i == 41) {
            if (bottomPanel != null) {
                bottomPanel.clearPanel();
            }
        } else if (i == 9) {
            showGuidanceDialog(true);
        } else if (i == 81) {
            if (hashMap != null) {
                Object changed = hashMap.get("is_change");
                if (changed instanceof Boolean && (Boolean) changed && bottomPanel != null) {
                    materialChanged = true;
                    bottomPanel.resetPanel();
                    if (!isStickerFilter() && filterRes != null) {
                        int[] position = bottomPanel.panelHelper.filterManager.findItem(filterRes.m_id);
                        // A null or negative position means the current filter is no longer in the
                        // list. The selection is then reset to no filter.
                        if (position == null || position[0] < 0 || position[1] < 0) {
                            bottomPanel.panelHelper.filterManager.reset();
                            bottomPanel.panelHelper.filterManager.setCurrentIndex(-1);
                            setFilterMsgToastShow(false);
                            bottomPanel.selectMaterial(-12, true);
                        }
                    }
                }
            }
        } else if (i == 80 && hashMap != null && hashMap.get("material_id") != null
                && hashMap.get("material_id") instanceof Integer) {
            materialChanged = true;
            int id = (Integer) hashMap.get("material_id");
            if (id != 0 && bottomPanel != null) {
                stickerMaterialSelected = true;
                bottomPanel.resetPanel();
                bottomPanel.selectMaterial(id, true);
            }
        }

        // This runs for every event code, whether or not it matched a branch above.
        onResumePage();
        sendDelayedMessage(200L);
    }

    @Override
    public void openGallery() {
        if (capturing) {
            return;
        }
        CameraHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            cameraHandler.setFlashMode("off");
        }

        if (cameraSettingHelper != null) {
            cameraSettingHelper.release();
        }

        setKeepScreenOn(false);
        resetStickerHandler();
        StatAgent.onEventResId(getContext(), R.string.拍照_美颜拍照_主页面_选相册);
        if ("newyearchangeface_201902".equals(activityTag)) {
            StatAgent.onEventResId(getContext(), R.string.古风换脸_古风拍照页_主页面_点击相册);
        }

        if (site != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("COLOR_FILTER_ID", filterRes != null ? filterRes.m_id : 0);
            site.openWithParams(getContext(), params);
        }
    }

    @Override
    public void applyStickerRes(Object obj, boolean prepare, boolean twoBackCamera) {
        if (cameraState == 2) {
            return;
        }
        if (isSingleShotLocked() && hasValidSticker()) {
            VideoStickerManager.getInstance().deselectSticker();
            resetSticker2();
            if (bottomPanel != null && bottomPanel.stickerView != null) {
                bottomPanel.stickerView.setVisible(false);
            }
            return;
        }

        // Without twoBackCamera the sticker is not applied. Only state 8 shows the
        // unsupported-ratio tip.
        if (!twoBackCamera) {
            if (cameraState == 8) {
                notifyImageSaved(getResources().getString(R.string.camerapage_sticker_ratio_unsupport_tip2));
            }
            return;
        }

        setStickerDrawListener(stickerListener);

        boolean hasMakeUpRes = false;
        VideoStickerRes stickerRes = obj == null ? null : (VideoStickerRes) obj;
        if (stickerRes != null && stickerRes.mStickerRes != null && stickerRes.mStickerRes.getColorFilterRes() != null) {
            // A sticker that carries its own colour filter cancels a pending delayed filter-name
            // message and resets group 2 to 0.
            if (filterGroup == 2) {
                filterGroup = 0;
                if (handler != null) {
                    handler.removeMessages(34);
                }
            }
        } else if (stickerRes != null && beautyIndex > 0) {
            setCameraFilterRes(beautyIndex);
        }

        if (stickerRes != null && stickerRes.mStickerRes != null && stickerRes.mStickerRes.getRealTimeMakeUpRes() != null) {
            // Alpha is scaled by 100 and truncated, so 0.75 gives 75 and 0.555 gives 55.
            setMakeupAlpha((int) (((RealTimeMakeUpRes) stickerRes.mStickerRes.getRealTimeMakeUpRes()).getAlpha() * 100f));
            hasMakeUpRes = true;
        }

        if (isStickerPending() && stickerRes != null) {
            addHistoryId(stickerRes.m_id);
        }

        if (stickerRes != null) {
            updateAspectRatios(stickerRes.getRatios());
        } else {
            if (beautyIndex > 0) {
                setCameraFilterRes(beautyIndex);
            }
            updateAspectRatios(null);
        }

        if (renderView != null) {
            renderView.queueEvent(5, new StickerSelectListener(this, hasMakeUpRes, stickerRes, prepare));
        }
    }

    @Override
    public boolean isCaptureLocked() {
        return capturing;
    }

    @Override
    public void onPreviewStopped() {
    }

    @Override
    public void onStickerReady() {
        setStickerDrawListener(stickerListener);
        loadStickerIfReady();
    }

    @Override
    public void onCrop(int i, int i2, float f, float f2) {
        if (cameraLayoutView != null) {
            cameraLayoutView.setLayoutHeight((int) f2);
        }

        if (countDownView != null) {
            countDownView.rotateTo((int) f2);
        }

        cameraRotation2 = i2;
        // Maps the rotation to a quarter-turn index 0..3 with integer division. For example, 90
        // gives 360 % 360 / 90 = 0, 0 gives 90 / 90 = 1, 270 gives 180 / 90 = 2, and 180 gives 270
        // / 90 = 3.
        dragState = (450 - i2) % 360 / 90;
        refreshRenderRatio();
        StickerDrawHelper.getInstance().setScreenOrientation(dragState);
    }

    @Override
    public boolean canTakePicture() {
        // Any other camera state skips every check and always allows the picture.
        if (cameraState == 1 || cameraState == 8) {
            synchronized (recordLock) {
                // Frame and recorder state are read under recordLock. The listed frameCount
                // values, a missing face, a loading effect or an unexpired interval all refuse the
                // capture.
                if (!recorderPrepared || frameCount == 0 || frameCount == 1 || frameCount == 2 || frameCount == 10
                        || frameCount == 11 || !faceDetected2 || effectLoaded || !isIntervalElapsed()) {
                    return false;
                }
            }
            if (!autoSaveEnabled && cameraPhase == 1) {
                return false;
            }
            // If the encoder is not recording yet, an idle encoder is started, but this call still
            // returns false. The caller has to ask again once recording is active.
            if (videoEncoder != null) {
                if (!videoEncoder.isRecordingActive()) {
                    if (videoEncoder.isIdle()) {
                        startEncoding();
                    }
                    return false;
                }
                if (!videoEncoder.canStop()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public ArrayList parseTracks(byte[] data, int width, int height, int textureId, boolean flip, int maxFaces, int detectionFlags) {
        // Tracking is skipped, returning null, while capturing or while a camera switch is in
        // progress.
        if (capturing || cameraSwitchPending || cameraSwitching) {
            return null;
        }
        return PocoFaceTracker.getInstance().trackFaces2(data, width, height, textureId, flip, maxFaces, detectionFlags);
    }

    public boolean isRecordingVideo() {
        // True only in state 8 with at least one recorded phase.
        return cameraState == 8 && cameraPhase > 0;
    }

    @Override
    public void switchCamera() {
        if (capturing) {
            return;
        }

        boolean frontCameraSelected = cameraLayer.isFrontCamera();
        StatAgent.onEventResId(getContext(), frontCameraSelected
                ? R.string.拍照_拍照_顶部设置_切换前置镜头 : R.string.拍照_拍照_顶部设置_切换后置镜头);
        if ("newyearchangeface_201902".equals(activityTag)) {
            StatAgent.onEventResId(getContext(), R.string.古风换脸_古风拍照页_主页面_切换镜头);
        }

        if (frontCameraSelected) {
            // A stored torch mode is reset to off when switching, while any other stored flash
            // mode is kept.
            if (CameraPrefs.getInstance().getString("flashModeStr").equals("torch")) {
                flashMode = "off";
                CameraPrefs.getInstance().put("flashModeStr", flashMode);
            }
        } else {
            if (CameraPrefs.getInstance().getString("frontFlashModeStr").equals("torch")) {
                flashMode = "off";
                CameraPrefs.getInstance().put("frontFlashModeStr", "off");
            }
            frontFlashEnabled = false;
        }

        CameraHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            // Set before switching so that parseTracks pauses and onCameraOpened treats the next
            // open as a switch. It is never set when no handler is available.
            cameraSwitchPending = true;
            cameraHandler.switchCamera();
        }

        if (popSetting != null) {
            popSetting.setCameraMode(frontCameraSelected);
        }
    }

    @Override
    public boolean isBusy() {
        if (cameraState == 1) {
            return true;
        }
        // State 1 is always busy. State 8 counts as busy only once the interval has elapsed.
        return cameraState == 8 && isIntervalElapsed();
    }

    public boolean isSingleShotLocked() {
        return false;
    }

    @Override
    public void onCaptureStep() {
        retryCount++;
        // Runs only on exactly the second step. The counter restarts from 0 in onTimerReset.
        if (retryCount == 2) {
            lastAnimState = -1;
            updateCameraDegree(8);
        }
    }

    @Override
    public void onColorFilterSelected(FilterRes filterRes, boolean animate) {
        if (filterRes != null) {
            setColorFilter(filterRes);
            // The name is announced only when the id actually changes and animate is set. It is
            // skipped for the first filter when the page came from an intent, and for a first
            // filter with id 0.
            if ((this.filterRes == null || this.filterRes.m_id != filterRes.m_id)
                    && ((this.filterRes != null || !isFromIntent) && ((this.filterRes != null || filterRes.m_id != 0)))
                    && animate) {
                // In group 1 the announcement is delayed by 1000 ms. Any earlier pending message
                // 34 is removed first, so only the latest name is shown.
                if (filterGroup == 1) {
                    filterGroup = 2;
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = 34;
                        // Id 0 is shown with the localized "none" label rather than the resource
                        // name.
                        msg.obj = filterRes.m_id == 0 ? getContext().getString(R.string.filter_type_none) : filterRes.m_name;
                        handler.removeMessages(34);
                        handler.sendMessageDelayed(msg, 1000L);
                    }
                } else {
                    String name = filterRes.m_id == 0 ? getContext().getString(R.string.filter_type_none) : filterRes.m_name;
                    reportGifSaved(name);
                }
            }
        }

        setUsedStickerFilter(false);
        this.filterRes = filterRes;
        // A null filter leaves beautyIndex at -1, which the sticker path treats as no filter to
        // restore.
        beautyIndex = filterRes != null ? filterRes.m_id : -1;

        if (AppConfig2.isFilterAlphaEnabled(getContext()) && filterRes != null && filterAlphaBar != null) {
            // The stored alpha is divided by 10 for the bar, so an alpha of 80 shows as 8.0.
            filterAlphaBar.setSelectedValue(filterRes.getAlpha() / 10f);
            filterAlphaBar.refresh();
        }
    }

    @Override
    public boolean isStickerPending() {
        if (cameraState != 1 && cameraState != 8) {
            return false;
        }
        // Outside states 1 and 8 nothing is pending, whatever frameCount holds.
        return frameCount == 8;
    }

    @Override
    public void onCameraOpened() {
        // The flag is copied before posting because it is cleared at the end of this method,
        // before the posted runnable runs.
        final boolean switching = cameraSwitchPending;
        CameraThread cameraThread = getCameraThread();
        if (cameraThread != null) {
            cameraId2 = cameraThread.getCameraId();
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    restartCameraSession(CameraPage.this, switching);
                    refreshCameraView(CameraPage.this, isCameraFlagSet(CameraPage.this));
                    updateMirror(CameraPage.this, isCameraFlagSet(CameraPage.this));
                    saveCameraSettingsFlag(CameraPage.this, isCameraFlagSet(CameraPage.this));
                    applyJallaTecFlag(CameraPage.this, isCameraFlagSet(CameraPage.this));
                    updateRecordingState(CameraPage.this, isCameraFlagSet(CameraPage.this));
                    setCameraFlag(CameraPage.this, false);
                }
            });
        }

        if (renderView != null) {
            renderView.setRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void onRender(RenderSurface surface, RenderFilterManager renderManager) {
                    surface.setSizeListener(CameraPage.this);
                    surface.setFrameListener(CameraPage.this);
                    surface.setDrawEnabled(true);
                    if (renderManager != null) {
                        int renderMode = readRenderMode(CameraPage.this);
                        renderManager.setFaceRectEnabled(isBeautyMode(CameraPage.this) && renderMode == 0);
                        renderManager.setSkinEnabled(renderMode != 0 && true);
                        renderManager.setRenderScale(1f / getRatio(CameraPage.this), getDragState(CameraPage.this), getPreviewOffset(CameraPage.this));
                        renderManager.startGifAnim(getMode(CameraPage.this) == 1);
                    }

                    if (getEncoder(CameraPage.this) != null
                            && (getMode(CameraPage.this) == 1
                            || getMode(CameraPage.this) == 8)) {
                        surface.setEncoder(getEncoder(CameraPage.this));
                        surface.setRenderMode(0);
                        surface.setRenderMode(6);
                    }
                }
            });
        }

        if (videoEncoder != null) {
            videoEncoder.setBitrate(videoBitrate);
            videoEncoder.setWatermark(mTextureSize);
        }

        // Only an open that was not started by switchCamera waits for a first frame. A switch just
        // consumes its pending flag here.
        if (cameraSwitchPending) {
            cameraSwitchPending = false;
        } else {
            isFirstFrameWait = true;
        }
    }

    @Override
    public void onSize(int width, int height) {
        PocoFaceTracker.getInstance().resetTracker(width, height);
    }

    @Override
    public void onCameraStopped() {
        // Any state other than 2 only blocks the panel and sets flashOn. Nothing else is torn
        // down.
        if (cameraState != 2) {
            if (blockingPanel != null) {
                blockingPanel.setState(7);
            }
            flashOn = true;
            return;
        }

        flashOn = false;
        if (bottomPanel != null && bottomPanel.isVisible()) {
            bottomPanel.hide();
        }
        // Setting capturing blocks openGallery, switchCamera and face tracking until it is cleared
        // in handleCameraEvent.
        capturing = true;
        setMirror(false);
        showPatchView(1, null);
    }

    @Override
    public void pause() {
    }

    /**
     * Flips a JPEG horizontally and re-encodes it at full quality.
     */
    @SuppressLint("WrongThread")
    public byte[] mirrorJpeg(byte[] data) {
        // decodeByteArray returns null for undecodable data, and the next line then throws. The
        // input bitmap is recycled after copying.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Bitmap mirrored = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int color = bitmap.getPixel(x, y);
                mirrored.setPixel(bitmap.getWidth() - x - 1, y, color);
            }
        }
        bitmap.recycle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is a freshly encoded JPEG, so metadata in the input, such as orientation
        // tags, is not carried over.
        mirrored.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    @Override
    public void onTimerReset() {
        retryCount = 0;
        resetRecordTimer();
    }

    @Override
    public boolean isCountingDown() {
        // A countdown is running only when a delay is set and the countdown state has started,
        // above -1.
        return captureDelay > 0 && countDownState > -1;
    }

    @Override
    public void onToggle(boolean withCountdown) {
        captureStage = 0;
        // A countdown starts only outside state 2, and only if one has not already been started.
        if (withCountdown && cameraState != 2 && countdownStage == -1) {
            countdownStage = 0;
        }
        // Any queued message 16 is removed first, so at most one is pending.
        handler.removeMessages(16);
        handler.sendEmptyMessage(16);
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void onSnapRequested() {
        maybeStartCountdown();
    }

    @Override
    public void setTouchCapture(boolean enabled) {
        awaitingResult = enabled;
        if (enabled) {
            showToast(getResources().getString(R.string.camerapage_setting_touch_capture_on));
            StatAgent.onEventResId(getContext(), R.string.拍照_拍照_更多设置_触屏开);
        } else {
            showToast(getResources().getString(R.string.camerapage_setting_touch_capture_off));
            StatAgent.onEventResId(getContext(), R.string.拍照_拍照_更多设置_触屏关);
        }
    }

    @Override
    public void onExit() {
        releaseResources();
        if (site != null) {
            site.goBack(getContext());
        }
    }

    @Override
    public void showDelayDialog(int delaySeconds) {
        showRecordTipDialog(delaySeconds, new MemoryWarningDialog.OnButtonClickListener() {
            @Override
            public void onClick(BaseDialog baseDialog) {
                if (baseDialog != null) {
                    baseDialog.dismiss();
                    updateRecordDuration(CameraPage.this, 50L);
                }
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setSelection(CameraPage.this, -1);
            }
        });
    }

    @Override
    public void onHomeKey() {
    }

    @Override
    public void onShutterClick() {
        int shutterMode = bottomPanel.getVideoShutterEnable();
        // Returns early only for shutter modes other than these two, and only while the interval
        // has elapsed.
        if (shutterMode != 8192 && shutterMode != 262144 && isIntervalElapsed()) {
            return;
        }

        // mRecordPaused guards against repeated shutter handling. It is cleared again only when
        // none of the recording branches below applies.
        if (mRecordPaused) {
            return;
        }
        mRecordPaused = true;

        StatAgent.onEventResId(getContext(), R.string.拍照_视频拍摄页_主页面_完成拍摄);
        if (frameCount == 9 && videoEncoder != null) {
            videoEncoder.cancelRecording();
        } else if (frameCount == 3 && videoEncoder != null) {
            if (segmentFiles != null) {
                // A missing output path, or a segment count that differs from cameraPhase, resyncs
                // cameraPhase from the encoder and cancels the recording instead of sending the
                // result.
                if (segmentFiles.getOutputPath() == null
                        || segmentFiles.getSegmentCount() != cameraPhase) {
                    cameraPhase = videoEncoder.getSegmentCount();
                    videoEncoder.cancelRecording();
                } else {
                    // Setting frameCount to 11 makes canTakePicture refuse further captures while
                    // the result is sent.
                    frameCount = 11;
                    sendSegmentResult();
                }
            } else if (cameraPhase > 0) {
                videoEncoder.cancelRecording();
            }
        } else {
            mRecordPaused = false;
        }

        sendDelayedMessage(50L);
    }

    @Override
    public void setCaptureDelay(int seconds) {
        captureDelay = seconds;
        if (seconds == 1) {
            showToast(getResources().getString(R.string.camerapage_setting_capture_time_1s));
            StatAgent.onEventResId(getContext(), R.string.拍照_拍照_更多设置_延时_1秒);
        } else if (seconds == 2) {
            showToast(getResources().getString(R.string.camerapage_setting_capture_time_2s));
            StatAgent.onEventResId(getContext(), R.string.拍照_拍照_更多设置_延时_2秒);
        } else if (seconds == 10) {
            showToast(getResources().getString(R.string.camerapage_setting_capture_time_10s));
            StatAgent.onEventResId(getContext(), R.string.拍照_拍照_更多设置_延时_10秒);
        } else {
            showToast(getResources().getString(R.string.camerapage_setting_capture_time_off));
            StatAgent.onEventResId(getContext(), R.string.拍照_拍照_更多设置_延时_手动);
        }
    }

    @Override
    public void onTracks(ArrayList<IFace> faces, int width, int height) {
        // This is a one-shot trigger. The first non-null face list, even an empty one, clears
        // mSoundOn and schedules message 21 after 100 ms.
        if (mSoundOn && cameraState != 2) {
            if (handler != null && faces != null) {
                mSoundOn = false;
                handler.sendEmptyMessageDelayed(21, 100L);
            }
        }

        // Face rectangles are reported only for the back camera, in state 2, while detection is
        // on.
        if (!isFrontCamera && cameraState == 2 && faceDetecting) {
            RectF rect = null;
            if (faces != null && !faces.isEmpty()) {
                IFace face = faces.get(0);
                if (face != null && face.getRect() != null) {
                    rect = new RectF();
                    // Width and height are computed first into left and top, and right and bottom
                    // then read them back as half-size offsets, so this order must hold. The
                    // resulting RectF is not an ordinary box: left and top hold the face size in
                    // pixels, and right and bottom hold its centre. For example, with normalised
                    // left 0.2, right 0.6 and width 1000, left becomes 400 and right becomes 200 +
                    // 200 = 400.
                    rect.left = (face.getRect().right - face.getRect().left) * width;
                    rect.top = (face.getRect().bottom - face.getRect().top) * height;
                    rect.right = face.getRect().left * width + rect.left / 2f;
                    rect.bottom = face.getRect().top * height + rect.top / 2f;
                }
            }
            // Message 29 is sent even when no face is found, so its receiver gets a null rect in
            // that case.
            handler.obtainMessage(29, rect).sendToTarget();
        }
    }

    @Override
    public void onReturnToPreview() {
        onBackPressed();
    }

    @Override
    public void onCameraIdChanged(int cameraId, boolean front) {
        setBeautyLevel(cameraId);
    }

    public boolean getAudioMute() {
        return hasActiveSticker();
    }

    public String getMachineMode() {
        // The model has its spaces and hyphens removed, then build id, release and SDK level are
        // joined with commas and lowercased. For example, model "Ab C-1", id "XYZ1", release "9"
        // and SDK "28" give "abc1,xyz1,9,28".
        String model = Build.MODEL.replace(" ", "").replace("-", "") + ",";
        model += Build.ID + ",";
        model += Build.VERSION.RELEASE + ",";
        model += Build.VERSION.SDK;
        model = model.toLowerCase();
        return model;
    }

    /**
     * Only camera ids 0 and 1 have a stored degree. Any other id returns 0.
     */
    public int getPicturePatchDegree() {
        if (cameraId3 == 0) {
            return CameraPrefs.getInstance().getInt("picturePatch_0");
        }
        if (cameraId3 == 1) {
            return CameraPrefs.getInstance().getInt("picturePatch_1");
        }
        return 0;
    }

}

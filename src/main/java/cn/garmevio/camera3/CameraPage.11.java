package cn.garmevio.camera3;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import app.camera.RenderFilterManager;
import app.options.VideoStickerManager;
import app.patch.BasePage;
import app.patch.CameraConfig;
import app.patch.CameraParams;
import app.patch.ImageCodec;
import app.patch.PatchInfo;
import app.patch.PhotoItem;
import app.patch.SensorHelper;
import app.render.RenderTask;
import app.ui.AudioFocusHelper;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;
import app.widget.AdvertView;
import app.widget.BeautyController;
import app.widget.ClearVideoDialog;
import camera.CameraHandler;
import camera.CameraThread;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import controls.PanelListener;
import controls.ShutterListener;
import face.FaceChecker;
import filters.FilterPanel;
import media.decode.PixelListener;
import media.decode.TrackListener;
import stickerlist.StickerListPanel;

import cn.garmevio.camera.CountDownView;
import cn.garmevio.camera3.ui.bgm.BgmPanel;
import cn.garmevio.resource.DateWatermarkRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statisticlibs.StatReporter;
import cn.garmevio.utils.WaitAnimDialog;
import cn.garmevio.video.encoder2.SegmentFiles;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import cn.garmevio.widget.RateDialog;

import ui.settings.AccountManager;
import ui.settings.UserInfo2;

import com.elnenor.zaldeZo.R;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderSurface;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 相机页面.
 */
public class CameraPage extends BasePage implements ShutterListener, CameraPopSetting.SettingListener, RecorderControl, RecorderCallbacks, TrackListener<IFace>, PixelListener, PanelListener,
        CameraPreviewListener, KeyBroadCastReceiver.SystemKeyListener, BitmapScaler.Listener {
    /**
     * These counters are shared by all pages. onPause uses them so that only the last open page
     * releases the camera.
     */
    private static int openPageCount;
    private static int sResumeCount;
    private boolean captureBusy;
    private boolean voiceTipEnabled;
    private BeautyController.Listener beautyListener;
    private int stickerIndex;
    private VideoStickerRes videoStickerRes;
    private boolean cameraSwitching;
    private boolean stickerLoaded;
    private AdvertView advImg;
    private boolean stickerChanged;
    private boolean previewReady;
    private int stickerCount;
    private String activityTag;
    private int stickerGroupIndex;
    private int beautyLevel;
    private boolean shutterLocked;
    private FrameTask frameTask;
    private String stickerResPath;
    private CameraParams cameraParams;
    private boolean isPaused;
    private boolean stickerApplied;
    private Toast toast;
    private boolean faceFound;
    private boolean soundOn;
    private boolean gifMode;
    private boolean flashOn;
    private boolean filterChanged;
    private boolean waitingResult;
    private EditText widthInput;
    private boolean isResumed;
    private EditText heightInput;
    private boolean isFirstFrameWait;
    private EditText bitrateInput;
    private EditText frameRateInput;
    private boolean videoPrepared;
    private boolean mirrorSupported;
    private KeyHandler keyHandler;
    private VideoSegmentRecorder videoEncoder;
    private float zoomScale;
    private boolean fromCamera;
    private boolean tabRestored;
    private boolean fromPreview;
    private DateWatermarkRes watermarkRes;
    private boolean frontCameraSetting;
    private Handler handler;
    private WaitAnimDialog waitDialog;
    private volatile boolean recordPaused;
    private PageListener pageListener;
    private FrameLayout rootLayout;
    private boolean capturing;
    private CameraRenderView renderView;
    private int mCachedOrientation;
    private volatile int cameraPhase;
    private SensorHelper cameraSettingHelper;
    private ImageView focusImage;
    private int stickerType;
    private SegmentFiles segmentFiles;
    private BeautyController beautyController;
    private FilterRes filterRes;
    private FrameLayout previewLayout;
    private BitmapScaler cameraLayoutView;
    private boolean pageLeft;
    private CameraLayer cameraLayer;
    private boolean decorateCapture;
    private BottomPanel bottomPanel;
    private CameraPopSetting popSetting;
    private FrameLayout maskLayout;
    private CountDownView countDownView;
    private int frameTopPadding;
    private RateDialog rateDialog;
    private int dragState;
    private boolean skipShutter;
    private boolean keepRatio;
    private boolean blinkOnCapture;
    private FaceChecker faceChecker;
    private boolean stickerReady;
    private boolean frontCamera;
    protected int screenWidth = CameraConfig.getScreenWidth();
    protected int screenHeight = CameraConfig.getScreenHeight();
    private int defaultFrameRate = 15;
    private boolean debugMode = false;
    private int selectedFilterId = -1;
    private int faceId = -2;
    private int cameraMode = -3;
    private boolean firstOpen = true;
    private boolean disabled = false;
    private int pendingTab = -1;
    /**
     * onTabChange compares these with the encoder size to decide whether the running encoder can
     * be kept.
     */
    private int designWidth = 540;
    private int designHeight = 960;
    private int frameRate = -1;
    /**
     * This is also the maximum clip length in tab 1.
     */
    private long countDownDurationMs = 3000L;
    private int photoMaxSize = 768;
    private boolean rotateWithDevice = true;
    private boolean mirrorVideo = true;
    private int beautySwitchCount = -1;
    private String flashMode = "off";
    private boolean mirrorEnabled = true;
    /**
     * recordLock guards recordState: 0 after a reset, 3 or 9 when a recording may start, and 7
     * after a successful pause.
     */
    private volatile Object recordLock = new Object();
    private volatile int recordState = 0;
    private int stickerRetry = 0;
    private volatile boolean encoderReleased = false;
    private volatile boolean encoderStopped = false;
    private boolean needBlink = true;
    private final int pageType;
    private int viewHeight;
    private int bottomHeight;
    private int cameraState;
    private float ratio;
    private int previousTab;
    private boolean recordReady;
    private boolean faceMaskShown;
    private long videoMaxDuration;
    private long lastClickTime;
    private int pageCount;
    private CapturePopup capturePopup;

    /**
     * Callbacks for processFrame. Both run on the main thread, and either bitmap may be null.
     */
    private interface BitmapCallback {
        @MainThread
        void onResult(@Nullable Bitmap bitmap, @Nullable Bitmap mainBitmap);

        @MainThread
        void prepare();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRecordTimeUpdate(int time) {
        // Only times below 1000 are forwarded, as message 19 with the time in both arguments.
        if (time < 1000) {
            Handler handler = this.handler;
            if (handler != null) {
                handler.obtainMessage(19, time, time).sendToTarget();
            }
        }
    }

    @Override
    public void onTabChange(int state) {
        switch (state) {
            case 1:
                // Tab values are 1, 2, 4 and 8. Any other value logs no event but still switches
                // the tab.
                StatAgent.onEventResId(getContext(), R.string.拍照_拍照_切换模式_表情包);
                break;
            case 2:
                StatAgent.onEventResId(getContext(), R.string.拍照_拍照_切换模式_美颜拍照);
                break;
            case 4:
                StatAgent.onEventResId(getContext(), R.string.拍照_拍照_切换模式_萌妆照);
                break;
            case 8:
                StatAgent.onEventResId(getContext(), R.string.拍照_拍照_切换模式_视频);
                break;
        }
        // previousTab must take the old tab before cameraState is overwritten. Every later
        // comparison of previousTab with cameraState depends on this order.
        int lastTab = previousTab = cameraState;
        cameraState = state;
        if (lastTab != state) {
            View view = advImg;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                advImg.setVisibility(View.GONE);
            }
            clearIntegerList();
        }
        // Message 16 is sent on every call, even when the tab is unchanged.
        handler.sendEmptyMessage(16);
        CameraConfig.getInstance().put("selectTab", cameraState);
        if (cameraLayoutView != null) {
            cameraLayoutView.setTab(state);
        }
        if(popSetting != null){
            popSetting.setTabType(state);
        }
        boolean zoomChange = false;
        boolean ratioChanged = false;
        if (cameraLayer != null && bottomPanel != null) {
            float oldRatio = cameraLayer.getCurrRatio();
            float currRatio;
            if (keepRatio) {
                currRatio = clampAspectRatio(ratio);
            } else {
                currRatio = syncRatio(false);
            }
            if (oldRatio != currRatio) {//比例有变化
                // Below 16:9 the first argument becomes 4:3, so 1.0 gives 1.3333334 while 2.0
                // stays 2.0. The last argument is false only when entering tab 1 from a ratio of
                // 4:3 or less.
                ratioChanged = changeRatio(currRatio < 1.7777778f ? 1.3333334f : currRatio, currRatio,
                        cameraState == 1 && oldRatio <= 1.3333334f
                                ? false : true);
            } else {
                // This is true only when the ratio did not change. The render task then refreshes
                // the face, color, skin and mouth flags, and the blink may play at once.
                zoomChange = true;
            }
            if (!keepRatio) {
                syncRatio(true);
            }
            // Front and back cameras each keep their own saved flash mode.
            if (cameraState == 2) {
                // 切换为美颜拍照，要获取之前的闪关灯模式
                flashMode = CameraConfig.getInstance().getString(frontCamera ? "frontFlashModeStr" : "flashModeStr");
            }
            if (!"off".equals(flashMode)) {
                if ("torch".equals(flashMode)) {
                    // 手电筒状态时，需要切换成关闭闪关灯状态
                    flashMode = "off";
                    CameraConfig.getInstance().put(frontCamera ? "frontFlashModeStr" : "flashModeStr", flashMode);
                }
                CameraHandler cameraHandler = getCameraHandler();
                if (cameraHandler != null) {
                    // Outside tab 2 the camera flash is always forced off. The stored mode is kept
                    // for when tab 2 returns.
                    cameraHandler.setFlashMode(cameraState == 2 ? flashMode : "off");
                }
            }
            computePreviewSize(currRatio);
            updatePatchButton();
            updateBottomBarOffset(currRatio);
            // 大于16:9的比例按10传给popSetting
            float dispRatio = currRatio <= 1.7777778f ? currRatio : 10.0f;
            if(popSetting != null){
                popSetting.updateRatio(dispRatio);
            }
            bottomPanel.setTabType(cameraState);
            bottomPanel.setShutterMode(16);

            float actualRatio = dispRatio;
            bottomPanel.setPreviewRatio(actualRatio);
            cameraLayer.setTabTy(cameraState);
            cameraLayer.setCurrRatio(actualRatio);

            VideoStickerManager.getInstance().setScale(actualRatio);//贴纸
            VideoStickerManager.getInstance().setMode(cameraState);

            if (!disabled && previousTab != cameraState && 4 == cameraState && trySetCameraId(cameraMode)) {
                VideoStickerManager.getInstance().putState(4, faceId);
            }

            VideoStickerManager.getInstance().resetSelection();//重置状态

            BgmPanel bgmPanel = bottomPanel.bgmPanel;
            if (null != bgmPanel) {
                bgmPanel.onMusicEvent(cameraState);
            }

            bottomPanel.refreshLayout();
            cameraLayer.updateLayout();
        }
        // Zoom is reset only on the back camera, only when the ratio is unchanged and only when
        // the camera is open.
        if (!frontCamera && !ratioChanged) {
            if (getCameraThread() != null && getCameraThread().isCameraOpened()) {
                getCameraHandler().setZoom(0.0f);
            }
        }

        maybeStartCountdown();

        StickerDrawHelper.getInstance().setMode(cameraState == 1);
        StickerDrawHelper.getInstance().setPreviewRatio(ratio);
        StickerDrawHelper.getInstance().setFrameTopPadding(frameTopPadding);

        // This is set only when the ratio changed and tab 2 is left or entered. The delayed
        // runnable below clears it after 200 ms.
        if (ratioChanged && (previousTab == 2 || cameraState == 2)) {
            cameraSwitching = true;
        }
        if (renderView != null) {
            frontCameraSetting = true;
            final boolean zoomUnchanged = zoomChange;
            // The task runs later on the render thread and reads page state through the static
            // accessors at that time. Tabs 1 and 8 render with type 6 into the encoder. Other tabs
            // use type 0, and tab 2 also enables effects.
            renderView.runOnRender(new RenderTask<RenderFilterManager>() {
                @Override
                public void onRender(RenderSurface surface, RenderFilterManager filter) {
                    int mode = CameraPage.getMode(CameraPage.this);
                    if (mode == 2) {
                        surface.setRenderType(0);
                        filter.setEffectEnabled(true);
                    } else if (CameraPage.getMode(CameraPage.this) != 1 && CameraPage.getMode(CameraPage.this) != 8) {
                        surface.setRenderType(0);
                    } else {
                        surface.setVideoEncoder(CameraPage.getEncoder(CameraPage.this));
                        surface.setRenderType(6);
                        filter.setEffectEnabled(!CameraPage.getPreviewStarted(CameraPage.this));
                    }
                    if (zoomUnchanged && filter != null) {
                        int renderMode = CameraPage.readRenderMode(CameraPage.this);
                        filter.setFaceRectEnabled(CameraPage.isBeautyMode(CameraPage.this) && renderMode == 0);
                        filter.setColorEnabled(renderMode == 0 || !CameraPage.isPictureSavingFlag(CameraPage.this) && CameraPage.getFocusIndex(CameraPage.this) <= 0);
                        filter.setSkinEnabled(renderMode != 0);
                        filter.setMouthEnabled(renderMode != 0 && !CameraPage.isPictureSavingFlag(CameraPage.this) && CameraPage.getFocusIndex(CameraPage.this) > 0);
                    }
                    // The filter takes the inverse ratio, so 1.3333334 gives 0.75.
                    filter.setFrameParams(1f / CameraPage.getRatio(CameraPage.this), CameraPage.getDragState(CameraPage.this), CameraPage.getFrameTopPadding(CameraPage.this));
                    filter.startGifAnim(CameraPage.getMode(CameraPage.this) == 1);
                }
            });
        }

        // 视频编码
        if (videoEncoder != null) {
            videoEncoder.setFrameTopPadding(frameTopPadding);
            videoEncoder.setWatermark(watermarkRes);
        }

        if (handler != null && (cameraState == 2 || !ratioChanged)) {
            beautySwitchCount = -1;
            if (cameraState == 2) {
                setBeautyPan(null);
            }
        }
        // 编码器参数还能沿用时只更新参数，否则取消当前录制
        if (cameraState == 1 || cameraState == 8) {
            // The running encoder is kept only when resetRotation returns false, its size still
            // matches designWidth x designHeight (540 x 960 by default) and it is recording.
            // Otherwise the branch below cancels it and schedules message 22.
            if (videoEncoder != null && !videoEncoder.resetRotation(cameraState == 8 && mirrorEnabled && mirrorSupported) && videoEncoder.isSameSize(designWidth, designHeight) && videoEncoder.isRecordingActive()) {
                if(videoEncoder != null){
                    // Tab 1 clips run from 1000 ms to countDownDurationMs (3000 by default), are
                    // never mirrored and are not merged. Tab 8 has no minimum (-1), stops at
                    // videoMaxDuration, merges segments and mirrors only when mirroring is enabled
                    // and supported.
                    if (cameraState == 1) {
                        videoEncoder.setAutoMerge(false);
                        videoEncoder.setMinDuration(1000L);
                        videoEncoder.setMaxDuration(countDownDurationMs);
                        videoEncoder.setMirrored(false);
                    } else if (cameraState == 8) {
                        videoEncoder.setAutoMerge(true);
                        videoEncoder.setMinDuration(-1L);
                        videoEncoder.setMaxDuration(videoMaxDuration);
                        videoEncoder.setMirrored(mirrorEnabled && mirrorSupported);
                    }
                }
            } else {
                // recordState is reset under recordLock, the same lock onShutterClick holds while
                // it reads the state.
                synchronized (recordLock) {
                    recordState = 0;
                }
                recordPaused = false;
                if (videoEncoder != null && videoEncoder.isRecordingActive()) {
                    try {
                        videoEncoder.cancelRecording();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Removing the message first leaves a single message 22 pending, 300 ms after the
                // latest tab switch.
                handler.removeMessages(22);
                handler.sendEmptyMessageDelayed(22, 300L);
            }
        }

        if (previousTab != cameraState) {
            if (cameraState == 2) {
                transformSticker(null, true);
                // Entering tab 2 clears the sticker. The blink is armed only when not capturing
                // and flash is off, and it plays at once only if the ratio stayed the same.
                if (!capturing && !flashOn) {
                    needBlink = true;
                    if (!ratioChanged && zoomChange) {
                        startBlinkAnimation();
                    }
                }
            }
            // Leaving the old tab is logged before entering the new one.
            reportModeStat(previousTab, false);
            reportModeStat(cameraState, true);
        }

        if (cameraSwitching) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraPage.setCameraSwitching(CameraPage.this, false);
                    }
                }, 200L);
            }
        }
        if (!ratioChanged && flashOn) {
            onCameraStopped();
        }
        sendDelayedMessage(300L);
    }

    public void restoreCamera() {
        tabRestored = true;
        cameraSwitching = false;
        if (isCountingDown()) {
            cancelCountDown();
        }
        clearStickerListener();
        if (null != videoEncoder) {
            videoEncoder.clearRecordData();
        }
        onShutterTap();
        if (cameraState == 1 && bottomPanel != null) {
            bottomPanel.resetShutter();
        }
        // The sensor helper is always stopped but released only when the page is not paused.
        if (null != cameraSettingHelper) {
            cameraSettingHelper.stop();
            if (!isPaused) {
                cameraSettingHelper.release();
            }
        }
        updateKeepScreenOn(false);
        if (toast != null) {
            toast = null;
        }
        // 手电筒状态不保留，改为off
        if (frontCamera) {
            if (CameraConfig.getInstance().getString("frontFlashModeStr").equals("torch")) {
                flashMode = "off";
                CameraConfig.getInstance().put("frontFlashModeStr", flashMode);
            }
        } else {
            if (CameraConfig.getInstance().getString("flashModeStr").equals("torch")) {
                flashMode = "off";
                CameraConfig.getInstance().put("flashModeStr", flashMode);
            }
        }
        CameraConfig.getInstance().put("videoFrameRate", frameRate);
        CameraHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            // The flash is switched off and the frame listener detached, so no further frames
            // reach this page.
            cameraHandler.setFlashMode("off");
            CameraThread cameraThread = (CameraThread) cameraHandler.getThread();
            if (cameraThread != null) {
                cameraThread.setFrameListener(null);
            }
        }
        if (null != cameraParams) {
            cameraParams.clear();
        }
        ImageCodec.setMuted(getContext(), false);
        AudioFocusHelper.abandonFocus(getContext());
        // The flash and frame-rate values put above are written by this save.
        CameraConfig.getInstance().save();
        if (popSetting != null && popSetting.isShowing()) {
            popSetting.hide();
        }
        if (beautyController != null) {
            beautyController.hideFocus();
        }
        releaseOverlay();
        clearPendingMessages();
    }

    @Override
    public void onFlashStateChange(String state) {
        flashMode = state;
        CameraHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            cameraHandler.setFlashMode(flashMode);
        }

        int eventId;
        switch (state) {
            case "on":
                eventId = R.string.拍照_拍照_更多设置_后置_闪光灯开;
                break;
            case "off":
                eventId = R.string.拍照_拍照_更多设置_后置_闪光灯关;
                break;
            case "auto":
                eventId = R.string.拍照_拍照_更多设置_后置_闪光灯自动;
                break;
            default:
                // Any state other than on, off and auto is logged as torch. The back-camera events
                // are used for both cameras.
                eventId = R.string.拍照_拍照_更多设置_后置_手电筒;
                break;
        }
        StatAgent.onEventResId(getContext(), eventId);
    }

    @Override
    public void onShutterClick() {
        // A pending skip uses up the click and only calls setFilterIndex(0).
        if (skipShutter) {
            setFilterIndex(0);
            return;
        }
        if (cameraState != 2 && cameraState != 4 && !capturing) {
            if (cameraState == 1 || cameraState == 8) {
                // 只有录制状态为3或9时才能开始录制
                synchronized (recordLock) {
                    // Recording starts only from state 3 or 9, with recordReady set and the click
                    // interval elapsed.
                    if (recordState != 3 && recordState != 9 || !recordReady || !isIntervalElapsed()) {
                        return;
                    }
                }
                if (isStickerPending() && !isBusy() || !isStickerPending() && !canTakePicture()) {
                    return;
                }
                final int tabLock = cameraState;
                if (videoEncoder != null) {
                    videoEncoder.setHorizontalFlip(mirrorVideo && tabLock == 8);
                    // An encoder that is not recording drops the click and resets the shutter.
                    if (!videoEncoder.isRecordingActive()) {
                        bottomPanel.resetShutter();
                        return;
                    }
                    try {
                        if(rotateWithDevice){
                            // This maps dragState to degrees: 0 gives 0, 1 gives 270, 2 gives 180
                            // and 3 gives 90.
                            mCachedOrientation = (4 - dragState) * 90 % 360;
                        }else {
                            mCachedOrientation = 0;
                        }
                        // The capture stat is sent only in tab 8 while cameraPhase is 0.
                        if (cameraState == 8 && cameraPhase == 0) {
                            reportCaptureStat();
                        }
                        synchronized (recordLock) {
                            updateRecordQuality();
                            videoEncoder.setFrameTopPadding(frameTopPadding);

                            videoEncoder.setRotation(mCachedOrientation);

                            // A successful pause moves to state 7, and a failure calls
                            // setFilterIndex(0). The quality, padding and rotation updates happen
                            // under the same lock.
                            if (videoEncoder.pauseRecording()) {
                                recordState = 7;
                            } else {
                                setFilterIndex(0);
                            }
                        }
                    } catch (Exception e) {
                        // Errors go to the crash report and are swallowed, so the click has no
                        // effect.
                        e.printStackTrace();
                        CrashReport.postCatchedException(e);
                    }
                }
            }
        } else {
            if (!capturing && "newyearchangeface_201902".equals(activityTag)) {
                StatAgent.onEventResId(getContext(), R.string.古风换脸_古风拍照页_主页面_点击拍照);
            }
            // Tabs 2 and 4, and any click while capturing, are handled through message 24.
            if (handler != null) {
                handler.sendEmptyMessage(24);
            }
        }
    }

    @Override
    public void onBuffer(byte[] data, int width, int height) {
        if (handler != null) {
            handler.removeMessages(12);
            if (blinkOnCapture) {
                handler.obtainMessage(25, 1, 1).sendToTarget();
            }
        }
        int degrees = getPictureDegree();
        byte[] jpeg;
        // 机型为 kftt 时先对数据做转换
        if (getMachineMode().indexOf("kftt") != -1) {
            jpeg = mirrorJpeg(data);
        } else {
            jpeg = data;
        }
        // While capturing, the frame is decoded and rotated and then sent as message 17. The rest
        // is skipped.
        if (capturing) {
            captureBusy = false;
            if (handler != null) {
                byte[] result = decodeAndRotate(jpeg, frontCamera, degrees, ratio, 0, 1024);

                handler.obtainMessage(17, result).sendToTarget();
            }
            return;
        }
        if (decorateCapture) {
            processFrame(data, false, true, new BitmapCallback() {
                @Override
                @MainThread
                public void prepare() {
                    CameraPage.updateFaceMode(CameraPage.this, true);
                }

                @Override
                @MainThread
                public void onResult(@Nullable Bitmap bitmap, @Nullable Bitmap mainBitmap) {
                    // A null or recycled result is ignored. The photo is delivered only when face
                    // detection is off or focusing is active; otherwise it is only stored in the
                    // camera info.
                    if (mainBitmap != null && !mainBitmap.isRecycled()) {
                        byte[] buffer = ImageCodec.encodeJpg(mainBitmap, true);
                        CameraPage.setCameraInfo(CameraPage.this, new PhotoItem());
                        CameraPage.getCameraInfo(CameraPage.this).setSource(CameraPage.this.getContext(), buffer, 0, 0, -1f);
                        CameraPage.setShutterBusy(CameraPage.this, true);
                        if (!CameraPage.isFaceDetectOn(CameraPage.this) || CameraPage.isFocusing(CameraPage.this)) {
                            CameraPage page = CameraPage.this;
                            CameraPage.onPhotoReady(page, CameraPage.getCameraInfo(page));
                        }
                    }
                }
            });
        } else {
            float tempRatio = ratio;
            // Only non-4:3 photos are re-encoded. They come out already rotated, so they are
            // stored with 0 degrees and no mirror flag. 4:3 data keeps its degrees and a
            // front-camera flag of 1.
            if (tempRatio != 1.3333334f) {
                //裁图
                float videoRatio = frameTopPadding * 1.0f / (ScreenUtils.fullScreenWidth * 4.0f / 3.0f);
                jpeg = ImageCodec.encodeScaled(jpeg, frontCamera, degrees, tempRatio, videoRatio, CameraConfig.getInstance().getInt("photoSize"), 100);
            }
            PhotoItem temp = new PhotoItem();
            try {
                if (ratio != 1.3333334f) {
                    temp.setSource(getContext(), jpeg, 0, 0, (float) -1);
                } else {
                    temp.setSource(getContext(), jpeg, degrees, frontCamera ? 1 : 0, (float) -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Upload runs only when both switches are on and a user id exists. Its errors are
            // swallowed, so the photo is still passed on.
            if (StatReporter.enabled && StatReporter.serverSwitch) {
                try {
                    UserInfo2 user = AccountManager.getUserInfo(getContext());
                    String useId;
                    if (user != null) {
                        useId = user.getUserId(false);
                    } else {
                        useId = null;
                    }
                    if (useId != null) {
                        float statRatio = ratio;
                        if (statRatio != 1.3333334f) {
                            PatchInfo[] pi = temp.getPatchInfos(getContext());
                            if (pi != null && pi.length > 0) {
                                PatchInfo info = pi[0];
                                if (info != null) {
                                    String dataPath = (String) info.tag;
                                    StatReporter.uploadPath(getContext(), dataPath, FileUtils2.getAppVersion(getContext()), useId);
                                }
                            }
                        } else {
                            Bitmap statBmp = ImageCodec.decodeScaled(jpeg, frontCamera, degrees, statRatio,
                                    frameTopPadding * 1.0f / (ScreenUtils.fullScreenWidth * 4.0f / 3.0f), 640, false);
                            if (statBmp != null) {
                                StatReporter.uploadBitmap(getContext(), statBmp, FileUtils2.getAppVersion(getContext()), useId);
                            }
                        }

                        temp.release();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            onPhotoTaken(temp);
        }
        // The capture path clears this earlier, before it returns.
        captureBusy = false;
    }

    @Override
    public void onToggleVoice(boolean state) {
        voiceTipEnabled = state;
        showVoiceGuide(state, true);
        StatAgent.onEventResId(getContext(), state ? R.string.拍照_拍照_更多设置_语言提示开 : R.string.拍照_拍照_更多设置_语音提示关);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // This runs before the open-page check, so every pause stops receiving key events even
        // when the release is skipped.
        KeyBroadCastReceiver.removeListener(this);

        // 打开了多个页面时，计数未到最后一个之前不做释放
        int openCount = openPageCount;
        if (openCount > 1) {
            int resumeCount = sResumeCount;
            // With several pages open, each pause counts sResumeCount up and returns until it
            // reaches openPageCount, so only the last pause releases the camera. With 3 pages and
            // a count of 0, the first two pauses return (1, 2) and the third (3) falls through. A
            // count already above openPageCount falls through without counting.
            if (resumeCount <= openCount && (sResumeCount = resumeCount + 1) != openCount) {
                return;
            }
        }
        pageLeft = true;
        if (capturePopup != null) {
            capturePopup.dismiss();
        }
        setFilterIndex(1);
        if (bottomPanel != null) {
            FilterPanel filterPanel = bottomPanel.filterPanel;
            if (filterPanel != null) {
                filterPanel.onPagePause();
            }
        }
        // Rendering is paused before restoreCamera switches off the flash and detaches the frame
        // listener.
        if (renderView != null) {
            renderView.pauseRender();
        }

        if (beautyController != null) {
            isFirstFrameWait = true;
            beautyController.restoreMask();
        }

        restoreCamera();

        if (bottomPanel != null) {
            bottomPanel.release();
            StickerListPanel stickerPanel = bottomPanel.stickerPanel;
            if (stickerPanel != null) {
                stickerPanel.onPagePause();
            }
        }

        if (cameraLayoutView != null) {
            cameraLayoutView.onPagePause();
        }
        skipShutter = false;
        updateCameraDegree(0);
    }

    @Override
    public void showDiscardDialog() {
        ClearVideoDialog adlg = new ClearVideoDialog(getContext());
        adlg.setListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Only button 2 discards the recorded segment. Every button dismisses the dialog
                // and resets the selection to -1.
                if (which == 2) {

                    // 清除数据
                    StatAgent.onEventResId(CameraPage.this.getContext(), R.string.拍照_视频拍摄页_主页面_返回_放弃拍摄);
                    if (null != CameraPage.getEncoder(CameraPage.this)) {
                        CameraPage.getEncoder(CameraPage.this).removeSegment(true);
                        CameraPage.refreshCameraState(CameraPage.this);
                    }

                    if (null != CameraPage.getEncoder(CameraPage.this)) {
                        CameraPage.getEncoder(CameraPage.this).setMaxDuration(CameraPage.getCurrentTime(CameraPage.this));
                    }

                    if (null != CameraPage.getBottomPanel(CameraPage.this)) {
                        CameraPage.getBottomPanel(CameraPage.this).resetRecordProgress();
                        if (CameraPage.isRecordingLocked(CameraPage.this)) {
                            CameraPage.getBottomPanel(CameraPage.this).setShutterEnable(8192);
                        }
                        CameraPage page = CameraPage.this;
                        // This reselects the current sticker, or index 0 when there is none.
                        CameraPage.selectSticker(page, CameraPage.getStickerParam(page) != null ? CameraPage.getStickerParam(CameraPage.this).getIndex() : 0);
                    }
                }
                dialogInterface.dismiss();
                CameraPage.setSelection(CameraPage.this, -1);
            }
        });
        adlg.show();
    }


}

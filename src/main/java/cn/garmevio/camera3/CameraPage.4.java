package cn.garmevio.camera3;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import audio.BgmInfo;
import jallatec.FaceShapeData;
import makeup.CaptureOptions;
import codec.StringCodec;
import control.BlockingPanel;
import control.CameraCallback;
import control.CameraEventListener;
import control.CameraListener;
import media.decode.PixelListener;
import media.decode.TrackListener;
import app.camera.RenderFilterManager;
import filter.RenderParams;
import framework.BasePage;
import framework.PageSite;
import framework.ScreenConfig;
import app.widget.FocusOverlayView;
import overlay.RatioSelector;
import panel.BottomPanelGroup;
import app.ui.PermissionTipDialog;
import quality.QualityConfig;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import app.render.RenderTask;
import task.TaskQueue;
import util.TimeLog;
import util.TipDialog;

import cn.garmevio.camera3.ui.bgm.CameraBgmView;
import cn.garmevio.camera3.widget.seekbar.AlphaSeekBar;
import cn.garmevio.dynamicsticker.StickerSoundManager;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import cn.garmevio.widget.UpdateTipDialog;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.data.sticker.StickerRes;
import com.elnenor.gl.filter.shape.FaceShapeType;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.CameraSurfaceView;
import com.elnenor.render.RenderHelper;
import com.elnenor.render.RenderSurface;
import com.elnenor.tracker.PocoFaceTracker;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CameraPage extends BasePage implements CameraCallback, CameraPopSetting.OnSettingChangeListener, RecorderControl,
        RecorderCallbacks, TrackListener<IFace>, PixelListener, CameraEventListener,
        CameraPageCallback, KeyBroadCastReceiver.SystemKeyListener, CameraToastPop.Callback {
    private boolean skipStickerFilter;
    private int pendingStickerId;
    private BlockingPanel blockingPanel;
    private VideoStickerRes videoSticker;
    private boolean gridFlag;
    private int layoutMode;
    private RectF previewRect;
    private int imageState;
    private boolean pageClosing;
    private int displayMode;
    private float zoomScale;
    private int beautyType;
    private int flashMode;
    private ShapeApplier shapeTask;
    private int filterIndex;
    private String lastStickerTip;
    private PageSite pageSite;
    private boolean mSoundOn;
    private Bitmap lastBitmap;
    private boolean isResumed;
    private StickerSoundManager dynamicSticker;
    private boolean started;
    private boolean cameraSessionKey;
    private boolean videoRecording;
    private boolean paused;
    private boolean showGrid;
    private int rotation;
    private BgmInfo bgmInfo;
    private AlphaSeekBar filterAlphaBar;
    private int previewHeight;
    private CameraListener cameraListener;
    private EditText editText1;
    private boolean firstFrame;
    private EditText editText2;
    private EditText editText3;
    private EditText editText4;
    private boolean permissionGranted;
    private boolean gestureEnabled;
    private TextWatcher textWatcher;
    private boolean takingPicture;
    private RenderStateTask renderStateTask;
    private VideoSegmentRecorder videoEncoder;
    private Handler handler;
    private PermissionTipDialog guidanceDialog;
    private TouchGestureListener gestureListener;
    private boolean focusing;
    private CameraRenderView renderView;
    private boolean locked;
    private volatile int cameraPhase;
    private ImageView previewImage;
    private boolean isKeepScreenOn;
    private RatioSelector ratioSelector;
    private FilterRes filterRes;
    private CameraToastPop toastPop;
    private CameraTabView bottomPanel;
    private CameraPopSetting popSetting;
    private float[] matrixValues;
    private int previewWidth;
    private UpdateTipDialog sdkTipDialog;
    private int frameTopPadding;
    private FocusOverlayView focusView;
    private boolean stickerLoaded;
    private boolean restoreStickerFilter;
    private boolean frontCamera;
    private final Object lock = new Object();
    protected int screenHeight = ScreenConfig.getScreenHeight();
    private int deviceOrientation = 90;
    private int selectedTab = 7;
    private int stickerId = -2;
    private int cameraMode = -3;
    private int lastStickerId = -1;
    private int maxPreviewSize = 768;
    private long minInterval = 1000L;
    private boolean showRatioTip = true;
    private boolean firstResume = true;
    private boolean soundEnabled = true;
    private volatile Object recordLock = new Object();
    private volatile int frameCount = 0;
    private int defaultFilterId = 0;
    private volatile boolean cameraRunningFlag = false;
    private int currentCameraId = -1;
    private boolean showBgmTip = true;
    private boolean autoSaveEnabled = true;
    private boolean tipShown = false;
    private boolean needReset;
    private float aspectRatio;
    private int pageState;
    private int cameraState;
    private float ratio;
    private int stickerMode;
    private boolean recordTipShown;
    private long currentTime;
    private long lastTime;
    private int faceCount;

    private static final class ShapeApplier extends EffectApplier {
        IShapeData shapeData;

        @Override
        void apply(@NonNull RenderFilterManager manager) {
            manager.setShapeData(shapeData);
        }

        int getType() {
            return 4;
        }

        private ShapeApplier() {
            super();
        }
    }

    private interface PictureCallback {
        @MainThread
        void onResult(@Nullable Bitmap origin, @Nullable Bitmap beauty);

        @MainThread
        void prepare();
    }

    private boolean checkRecordTipShown(int mode, TipDialog.OnConfirmListener confirmListener, DialogInterface.OnDismissListener listener) {
        if (!recordTipShown) {
            TipDialog.Builder builder = new TipDialog.Builder(getContext());
            // Mode 1 shows the GIF tip and mode 8 the video tip. Any other mode passes message id
            // 0. Returns false whenever the dialog is shown; recordTipShown is not set here.
            builder.setMessage(mode != 1 ? mode != 8 ? 0 : com.elnenor.zaldeZo.R.string.camerapage_camera_open_video_record_tips
                    : com.elnenor.zaldeZo.R.string.camerapage_camera_open_gif_record_tips);
            builder.setPositiveButton(com.elnenor.zaldeZo.R.string.camerapage_camera_open_sticker_record_tips_ensure, confirmListener);
            builder.setOnDismissListener(listener);
            builder.show();
            return false;
        }
        return true;
    }

    /**
     * Recording may start only with no recorded segments and no BGM preview playing.
     */
    private boolean canStartRecord() {
        VideoSegmentRecorder encoder = this.videoEncoder;
        if (encoder != null && encoder.getSegmentCount() > 0) {
            return false;
        }
        CameraTabView panel = bottomPanel;
        if (panel != null) {
            CameraBgmView bgmView = panel.bgmView;
            if (bgmView != null && bgmView.isPlaying()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reuses one RectF, so each call overwrites the rectangle returned by the previous call.
     */
    private RectF setRectF(float left, float top, float right, float bottom) {
        if (previewRect == null) {
            previewRect = new RectF();
        }
        previewRect.set(left, top, right, bottom);
        return previewRect;
    }

    static boolean isFocusing(CameraPage pt) {
        return pt.focusing;
    }

    static int getFrameTopPadding(CameraPage pt) {
        return pt.frameTopPadding;
    }

    /**
     * cameraPhase is volatile, so this write is visible to other threads without the lock.
     */
    static void setCaptureState(CameraPage pt, int state) {
        pt.cameraPhase = state;
    }

    static void resetShape(CameraPage pt) {
        pt.pauseStickers();
    }

    // a non-positive id falls back to the pending sticker while in state 4
    private boolean updateStickerId(int id) {
        if (id <= 0) {
            int pending = pendingStickerId;
            if (pending > 0 && cameraState == 4) {
                pendingStickerId = 0;
                id = pending;
            }
        }
        // Ids of 0 and above are stored. Ids of -1 and below leave stickerId untouched and return
        // false. The pending id is consumed once, because it is zeroed when used.
        if (id > -1) {
            stickerId = id;
            return true;
        }
        return false;
    }

    private boolean isVideoMode() {
        return cameraState == 8;
    }

    private void applyRenderState(boolean aOpenCamera, int mode) {
        CameraSurfaceView view = renderView;
        if (view != null) {
            view.postRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager manager) {
                    if (manager != null) {
                        // When not recording, preview is always on and resume is off. When
                        // recording, preview and record-resume are exact opposites, decided by the
                        // picture-saving flag and focus index.
                        manager.setPreviewEnabled(!aOpenCamera
                                || !isPictureSavingFlag(CameraPage.this) && getFocusIndex(CameraPage.this) <= 0);
                        manager.setRecording(aOpenCamera);
                        manager.setRecordResumed(aOpenCamera
                                && !isPictureSavingFlag(CameraPage.this) && getFocusIndex(CameraPage.this) > 0);
                    }
                }
            }, mode);
        }
    }

    static boolean isLocked(CameraPage pt) {
        return pt.locked;
    }

    static int getCaptureState(CameraPage pt) {
        return pt.cameraPhase;
    }

    static void setPendingUrl(CameraPage pt, String url) {
        pt.lastStickerTip = url;
    }

    static void updateZoom(CameraPage pt, int offset) {
        pt.handleModeChange(offset);
    }

    /**
     * True only for FaceShapeData that is present and disabled; other shape data counts as ready.
     */
    private boolean isShapeDataPending() {
        ShapeApplier task = shapeTask;
        if (task != null) {
            IShapeData shape = task.shapeData;
            if (shape instanceof FaceShapeData && !((FaceShapeData) shape).getEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * minInterval defaults to 1000 ms. With current 1500 and last 600, the gap is 900, so this
     * returns false.
     */
    private boolean isIntervalElapsed() {
        return currentTime - lastTime >= minInterval;
    }

    private void applyStickerFilter(VideoStickerRes res, boolean reset) {
        // The restore and skip flags are one-shot. They are read and cleared before any branch, so
        // every call consumes them whether or not they take effect.
        boolean restore = restoreStickerFilter;
        restoreStickerFilter = false;
        boolean skip = skipStickerFilter;
        skipStickerFilter = false;
        // On a reset in state 2, a sticker-supplied filter is dropped in favour of filter id 0.
        if (reset && isStickerFilterUsed() && cameraState == 2) {
            setUsedStickerFilter(false);
            setFilterMsgToastShow(false);
            setCameraFilterRes(0);
            return;
        }
        if (reset && !isStickerFilterUsed()) {
            // In sticker mode 2, a reset applies the sticker's own colour filter when it has one.
            if (stickerMode == 2 && res != null) {
                StickerRes mStickerRes = res.mStickerRes;
                if (mStickerRes != null && mStickerRes.getColorFilterRes() != null) {
                    setColorFilter(this.filterRes = (FilterRes) res.mStickerRes.getColorFilterRes());
                    updateFilterAlphaBar();
                    onStickerFilterApplied();
                    return;
                }
            }
            // In video mode, a reset with no filter, or with filter id 0, falls back to
            // defaultFilterId.
            if (cameraState == 8) {
                BaseRes current = this.filterRes;
                if (current == null || current.m_id == 0) {
                    setFilterMsgToastShow(false);
                    setUsedStickerFilter(false);
                    setCameraFilterRes(defaultFilterId);
                    return;
                }
            }
            setUsedStickerFilter(false);
            setColorFilter(this.filterRes);
            return;
        }
        if (!skip && res != null && res.mStickerRes != null) {
            if (restore) {
                // When restoring, a sticker_filter_id page parameter other than -1 replaces the
                // current filter with the sticker's. A resulting non-sticker filter is kept as it
                // is.
                if (getParamValue(mSite.params, "sticker_filter_id", Integer.valueOf(-1), Integer.class).intValue() != -1) {
                    this.filterRes = (FilterRes) res.mStickerRes.getColorFilterRes();
                }
                FilterRes current = this.filterRes;
                if (current != null && !current.m_isStickerFilter) {
                    setUsedStickerFilter(false);
                    setColorFilter(this.filterRes);
                    return;
                }
            }
            if (res.mStickerRes.getColorFilterRes() != null) {
                setColorFilter(this.filterRes = (FilterRes) res.mStickerRes.getColorFilterRes());
                onStickerFilterApplied();
                return;
            }
        }
        // Fallback: a user-chosen filter is reapplied, while a leftover sticker filter is replaced
        // by id 0.
        if (!isStickerFilterUsed()) {
            setUsedStickerFilter(false);
            setColorFilter(this.filterRes);
        } else {
            setFilterMsgToastShow(false);
            setCameraFilterRes(0);
        }
    }

    static int getFilterIndex(CameraPage pt) {
        return pt.filterIndex;
    }

    static String getPendingUrl(CameraPage pt) {
        return pt.lastStickerTip;
    }

    /**
     * Writes displayMode, which getFocusIndex reads back.
     */
    static void setFocusIndex(CameraPage pt, int index) {
        pt.displayMode = index;
    }

    static void refreshOverlay(CameraPage pt) {
        pt.listenPreviewPatchDegree();
    }

    private boolean isStickerFilterUsed() {
        FilterRes current = this.filterRes;
        return current != null && current.m_isStickerFilter;
    }

    private void updateKeepScreenOn(boolean keepOn) {
        if (keepOn && !isKeepScreenOn) {
            ((Activity) getContext()).getWindow().addFlags(128);
            isKeepScreenOn = true;
        } else if (!keepOn && isKeepScreenOn) {
            ((Activity) getContext()).getWindow().clearFlags(128);
            isKeepScreenOn = false;
        }
    }

    private void updateStickerBgm(VideoStickerRes res, boolean checkDefault, boolean keepSelected) {
        // BGM follows the sticker only in video mode (state 8).
        if (!isVideoMode()) {
            return;
        }
        if (bottomPanel != null) {
            boolean autoPlay;
            if (!isRecording()) {
                BgmInfo info = bgmInfo;
                // Auto-play is chosen only when nothing is recording, the BGM view is not already
                // playing, and either no BGM is set, keepSelected is false, or checkDefault is set
                // and the current BGM is the default.
                if (info == null || !keepSelected || checkDefault && info.isDefault()) {
                    CameraTabView panel = bottomPanel;
                    if (panel != null) {
                        CameraBgmView bgmView = panel.bgmView;
                        if (bgmView != null && bgmView.isPlaying()) {
                            autoPlay = false;
                        } else {
                            autoPlay = true;
                        }
                    } else {
                        autoPlay = true;
                    }
                } else {
                    autoPlay = false;
                }
            } else {
                autoPlay = false;
            }
            setBgm(bottomPanel.getStickerBgm(res, autoPlay), autoPlay);
        }
    }

    static boolean isVideoRecording(CameraPage pt) {
        return pt.videoRecording;
    }

    static int getFocusIndex(CameraPage pt) {
        return pt.displayMode;
    }

    /**
     * Writes mSoundOn.
     */
    static void setStickerChanged(CameraPage pt, boolean flag) {
        pt.mSoundOn = flag;
    }

    static void updateMode(CameraPage pt, int mode) {
        pt.onCaptureClicked(mode);
    }

    private boolean hasCountdown() {
        return beautyType != 0;
    }

    private boolean setDynamicStickerEnabled(boolean aStickerRes, boolean onSwitch) {
        StickerSoundManager mgr = dynamicSticker;
        boolean result;
        if (mgr != null) {
            // Without a manager this returns false. cameraSessionKey changes only when the manager
            // accepts the new state.
            result = mgr.setMuted(aStickerRes, onSwitch);
        } else {
            result = false;
        }
        if (result) {
            cameraSessionKey = aStickerRes;
        }
        return result;
    }

    static boolean hasGesture(CameraPage pt) {
        return pt.gestureEnabled;
    }

    static boolean isStickerLoaded(CameraPage pt) {
        return pt.stickerLoaded;
    }

    /**
     * Writes cameraRunningFlag, which isCameraRunning reads back; focusing is not touched.
     */
    static void setFocusing(CameraPage pt, boolean flag) {
        pt.cameraRunningFlag = flag;
    }

    static void refreshSticker(CameraPage pt) {
        pt.releaseDynamicSticker();
    }

    private float clampAspectRatio(float val) {
        if (val > aspectRatio) {
            // Values above aspectRatio are clamped. With aspectRatio 2.0, an input of 2.1 becomes
            // 2.0. With aspectRatio 1.5, an input of 1.7 becomes 4:3 (1.3333).
            val = aspectRatio >= (16.0f / 9f) ? aspectRatio : (4.0f / 3f);
        }
        return val;
    }

    private static void setSingleRenderMode(RenderSurface surface, RenderFilterManager manager) {
        surface.setRenderMode(1);
    }

    private void showStickerTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        CameraToastPop pop = toastPop;
        if (pop != null) {
            // Null or empty tips are ignored. The second argument is true only in state 1.
            pop.showTip(tip, cameraState == 1);
        }
    }

    static BottomPanelGroup getBottomPanelGroup(CameraPage pt) {
        return null;
    }

    static boolean isCameraRunning(CameraPage pt) {
        return pt.cameraRunningFlag;
    }

    /**
     * Writes gridFlag, which isPictureSavingFlag reads back.
     */
    static void setPictureSaving(CameraPage pt, boolean flag) {
        pt.gridFlag = flag;
    }

    static void setPreviewBitmap(CameraPage pt, Bitmap bitmap) {
        pt.sendPhotoResult(bitmap);
    }

    private boolean isSdkInvalid() {
        return !PocoFaceTracker.getInstance().checkSdkIsValid();
    }

    private static void notifyPrepare(PictureCallback callback) {
        if (callback != null) {
            callback.prepare();
        }
    }

    private void showSdkOutOfDateDialog() {
        // Created once, with its listeners bound at creation. Later calls only re-show it if it is
        // hidden.
        if (sdkTipDialog == null) {
            sdkTipDialog = new UpdateTipDialog(getContext());
            sdkTipDialog.setMessage(getContext().getString(com.elnenor.zaldeZo.R.string.camerapage_sdk_out_of_date_tip_msg));
            sdkTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing resets the stored camera id to -1.
                    setCameraId(CameraPage.this, -1);
                }
            });
            sdkTipDialog.setCallback(new UpdateTipDialog.Callback() {
                @Override
                public void onConfirm() {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + CameraPage.this.getContext().getPackageName());
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        // FLAG_ACTIVITY_NEW_TASK lets the view intent start from whatever context
                        // the page holds.
                        intent.addFlags(268435456);
                        CameraPage.this.getContext().startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(CameraPage.this.getContext().getApplicationContext(),
                                CameraPage.this.getResources()
                                        .getString(com.elnenor.zaldeZo.R.string.not_installed_app_store), 1).show();
                    }
                }

                @Override
                public void onCancel() {
                    closePage(CameraPage.this);
                }
            });
        }
        if (!sdkTipDialog.isTipShowing()) {
            sdkTipDialog.showTip();
        }
    }

    static ImageView getPreviewImage(CameraPage pt) {
        return pt.previewImage;
    }

    static boolean isPictureSavingFlag(CameraPage pt) {
        return pt.gridFlag;
    }

    static void setStickerId(CameraPage pt, int id) {
        pt.stickerId = id;
    }

    static void resetPreview(CameraPage pt) {
        pt.startPreviewTimer();
    }

    private void checkShapeSticker() {
        // An AR or shape sticker whose shape data is disabled is deselected and the preview reset.
        // The sticker UI is refreshed in every case.
        if (isShapeSticker() && isShapeDataPending()) {
            bottomPanel.stickerList.setChecked(false);
            selectSticker(-1);
            clearStickerShape();
            startPreviewTimer();
            refreshBeautyParams();
            stickerId = -1;
        }
        refreshStickerUI();
    }

    private static void notifyResult(PictureCallback callback, Bitmap origin, Bitmap beauty) {
        if (callback != null) {
            callback.onResult(origin, beauty);
        }
    }

    private void updateBottomPanel(boolean state) {
        CameraTabView panel = bottomPanel;
        if (panel != null) {
            panel.updateState(state);
            // Hiding an open panel here also suppresses the BGM tip.
            if (bottomPanel.isPanelShowing()) {
                showBgmTip = false;
                bottomPanel.hidePanel();
            }
        }
    }

    static CameraTabView getBottomPanel(CameraPage pt) {
        return pt.bottomPanel;
    }

    static int getStickerId(CameraPage pt) {
        return pt.stickerId;
    }

    static void setPageMode(CameraPage pt, int mode) {
        pt.imageState = mode;
    }

    static void applyBeautyData(CameraPage pt, IBeautyData data) {
        pt.setBeautyData(data);
    }

    // 10.0F stands for the full screen ratio
    private void updateRatios(String[] ratios) {
        int selected = -1;
        float[] values;
        if (ratios != null) {
            int length = ratios.length;
            values = new float[length];
            float value = 0.0F;
            boolean found = false;
            for (int index = 0; index < length; index++) {
                if (!TextUtils.isEmpty(ratios[index])) {
                    if ("3:4".equals(ratios[index])) {
                        // Values are height over width: "3:4" gives 1.3333334 and "16:9" gives
                        // 0.5625.
                        value = 1.3333334F;
                    } else if ("9:16".equals(ratios[index])) {
                        value = 1.7777778F;
                    } else if ("1:1".equals(ratios[index])) {
                        value = 1.0F;
                    } else if ("16:9".equals(ratios[index])) {
                        value = 0.5625F;
                    } else if ("full".equals(ratios[index])) {
                        value = 10.0F;
                    }
                    if (!found) {
                        float current = this.ratio;
                        // The first entry equal to the current ratio wins. "full" also matches any
                        // current ratio taller than 16:9.
                        if (value == current || value == 10.0F && current > 1.7777778F) {
                            found = true;
                            selected = index;
                        }
                    }
                    values[index] = value;
                }
            }
            // With no match, the first entry is selected, provided it holds a known ratio.
            if (!found && length > 0 && values[0] != 0.0F) {
                RatioSelector selector = ratioSelector;
                if (selector != null) {
                    selector.resetSelection();
                }
                selected = 0;
            }
        } else {
            // A null list uses the defaults and leaves the selection at -1.
            values = ScreenConfig.Ratio.defaultRatios;
        }
        Handler h = handler;
        if (h != null) {
            // Earlier pending ratio updates are dropped, so only the latest list reaches the
            // handler. The selection is sent in both arg1 and arg2.
            h.removeMessages(33);
            handler.obtainMessage(33, selected, selected, values).sendToTarget();
        }
    }

    // runs on the render thread, results are posted back to the main thread
    private void renderPicture(PictureCallback callback, byte[] data, boolean cropped, boolean withBeauty,
            RenderSurface surface, RenderFilterManager manager) {
        // Prepare is posted before any rendering, so the main thread hears of the capture before
        // the slow render passes start.
        postToMain(() -> notifyPrepare(callback));
        CaptureOptions options = new CaptureOptions();
        options.filterRes = filterRes;
        options.level = QualityConfig.getLevel(selectedTab);
        options.detail = QualityConfig.getDetail(selectedTab);
        options.strength = QualityConfig.getStrength(selectedTab);
        int mirror = this.frontCamera ? 1 : 0;
        // Inverts the picture degree into the range 0..359: 90 gives 270, 270 gives 90, and 0
        // stays 0 instead of 360.
        int degree = (360 - getPictureDegree()) % 360;
        // Shifts the device orientation back by 90 degrees: the default 90 gives 0, and 0 gives
        // 270.
        int orientation = (deviceOrientation + 270) % 360;
        int height = ScreenConfig.getScreenHeight();
        RenderParams params = new RenderParams();
        // Counts as full screen only when the screen is taller than 16:9 (1.7777778).
        params.setData(data).setOptions(options).setFullScreen(aspectRatio > 1.7777778F).setHighQuality(true)
                .setScreenHeight(height).setMirror(mirror).setPictureDegree(degree).setOrientation(orientation)
                .setCropped(cropped).setPreviewSize(ratio, previewWidth, previewHeight);
        TimeLog.start("render org");
        Bitmap origin = manager.render(params, 0);
        // The original is rendered first and handed back to the params, so the beauty pass can
        // build on it. The mask is cleared before that pass.
        params.setOriginBitmap(origin);
        TimeLog.end("render org");
        Bitmap beauty = null;
        params.setMaskBitmap(null);
        if (withBeauty) {
            TimeLog.start("render beauty");
            beauty = manager.render(params, 1);
            TimeLog.end("render beauty");
        }
        params.release();
        // The result is null when withBeauty is false; it is copied into a final local so the
        // lambda can capture it.
        Bitmap beautyResult = beauty;
        postToMain(() -> notifyResult(callback, origin, beautyResult));
    }

    private void showGuidanceDialog(boolean show) {
        // Built only when asked to show and none exists, so repeated show calls do not stack
        // dialogs.
        if (show && guidanceDialog == null) {
            guidanceDialog = new PermissionTipDialog(getContext());
            guidanceDialog.setButtonListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        if (mSite != null) {
                            String url = "http://wap.example/beauty_camera/prod/public/index.php?r=Softtext/Guidance&key=";
                            try {
                                // The key is the device fingerprint, passed through StringCodec
                                // and URL-encoded. If encoding fails, the URL is opened without a
                                // key.
                                url += URLEncoder.encode(StringCodec.encode(Build.FINGERPRINT), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("url", url);
                            mSite.openWebPage(getContext(), params);
                        }
                    }
                    dialog.dismiss();
                }
            });
            guidanceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Only a user-dismissable dialog sends the page back. A programmatic hide sets
                    // dismissable to false first, so the page stays. The field is cleared on every
                    // dismiss, so the next show builds a new dialog.
                    if (getGuidanceDialog(CameraPage.this) != null && getGuidanceDialog(CameraPage.this).isDismissable()) {
                        CameraPage.this.onBack();
                    }
                    setGuidanceDialog(CameraPage.this, null);
                }
            });
            guidanceDialog.show();
        } else if (!show && guidanceDialog != null) {
            guidanceDialog.setDismissable(false);
            guidanceDialog.dismiss();
        }
    }

    static PermissionTipDialog getGuidanceDialog(CameraPage pt) {
        return pt.guidanceDialog;
    }

    static StickerSoundManager getDynamicStickerManager(CameraPage pt) {
        return pt.dynamicSticker;
    }

    static void setMatrixValues(CameraPage pt, float[] values) {
        pt.matrixValues = values;
    }

    static void pushFloatParam(CameraPage pt, float value) {
        pt.pushFloatRender(value);
    }

    private void restoreStickerSound() {
        // Sticker sound forces the state on; otherwise the previously stored state is reapplied.
        if (hasStickerSound()) {
            cameraSessionKey = true;
        }
        setDynamicStickerEnabled(cameraSessionKey, false);
    }

    /**
     * The frame is copied before queuing because rendering happens later on the render thread, so
     * later changes to the caller's array cannot reach the queued job. Null data throws here. If
     * there is no render helper, surface or task queue, the job is dropped and the callback never
     * gets prepare or onResult.
     */
    private void takePicture(byte[] data, PictureCallback callback, boolean cropped, boolean withBeauty) {
        int length = data.length;
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        RenderHelper helper = getRenderHelper();
        if (helper != null) {
            RenderSurface surface = helper.getSurface();
            if (surface != null) {
                // Switches the render mode first through runOnce, ahead of the picture job posted
                // below.
                surface.runOnce((RenderTask<RenderFilterManager>) (renderSurface, filterManager) -> setSingleRenderMode(renderSurface, filterManager));
            }
        }
        RenderTask<RenderFilterManager> task = (renderSurface, filterManager) ->
                renderPicture(callback, copy, cropped, withBeauty, renderSurface, filterManager);
        RenderHelper helper1 = getRenderHelper();
        if (helper1 != null) {
            RenderSurface surface = helper1.getSurface();
            TaskQueue queue;
            if (surface != null) {
                queue = surface.getTaskQueue();
            } else {
                queue = null;
            }
            if (queue != null) {
                queue.post(task);
            }
        }
    }

    private void showFilterName(String name) {
        if (name != null) {
            CameraToastPop pop = toastPop;
            if (pop != null) {
                pop.showFilterName(name);
            }
        }
    }

    static CameraPopSetting getPopSetting(CameraPage pt) {
        return pt.popSetting;
    }

    static Object getRecordLock(CameraPage pt) {
        return pt.recordLock;
    }

    static void setCameraId(CameraPage pt, int id) {
        pt.currentCameraId = id;
    }

    static void applyShapeData(CameraPage pt, IShapeData data) {
        pt.setShapeData(data);
    }

    private boolean isShapeSticker() {
        VideoStickerRes res = videoSticker;
        if (res != null) {
            StickerRes mStickerRes = res.mStickerRes;
            // AR stickers count as shape stickers, as does any shape type name that maps to a
            // non-zero id.
            if (mStickerRes != null && mStickerRes.isARRes()) {
                return true;
            }
            if (FaceShapeType.getShapeIdByName(videoSticker.m_shape_type) != 0) {
                return true;
            }
        }
        return false;
    }

    private void notifyBlockingPanel() {
        BlockingPanel panel = blockingPanel;
        if (panel != null) {
            panel.onEvent(1);
        }
    }

    private void showOffsetTip(String tip) {
        CameraToastPop pop = toastPop;
        if (pop != null) {
            // The GIF scale offset applies only in state 1; other states use 0.
            pop.showTipWithOffset(tip, cameraState == 1 ? (int) getGifScaleOffset() : 0);
        }
    }

    static PageSite getPageSite(CameraPage pt) {
        return pt.pageSite;
    }

    static long getCurrentTime(CameraPage pt) {
        return pt.currentTime;
    }

    static void setLastBitmap(CameraPage pt, Bitmap bitmap) {
        pt.lastBitmap = bitmap;
    }
}

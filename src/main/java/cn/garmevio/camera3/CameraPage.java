package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import camerabase.BasePage;
import camerabase.CameraConfig;
import camerabase.PageCallback;
import camerabase.PageListener;
import app.patch.PhotoItem;
import app.patch.StickerPrefs;
import camerathread.CameraThread;
import codec.EncoderCapabilities;
import controls.PreviewSettings;
import controls.ShutterListener;
import controls.TabController;
import controls.TabListener;
import encoder.EncoderListener;
import encoder.EncoderSession;
import focus.FocusController;
import guide.GuideHelper;
import panel.FilterPanel;
import panel.PanelAdapter;
import panel.PanelHelper;
import app.common.AudioRecordPermission;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import app.camera.RenderFilterManager;
import app.render.RenderTask;
import app.camera.layout.ScreenScale;
import ui.settings.AccountManager;
import app.navigation.BaseSite2;
import sound.SoundPlayer;
import app.config.PropertyStorage;
import media.decode.PixelListener;
import media.decode.TrackListener;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

import cn.garmevio.camera.CountDownView;
import app.widget.ScaleSeekBar;
import cn.garmevio.dynamicsticker.StickerSoundManager;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DateWatermarkRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.IColorFilterResImpl;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceItem;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.resource.WatermarkResManager;
import cn.garmevio.utils.WaitAnimDialog;
import cn.garmevio.video.encoder2.SegmentFiles;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import cn.garmevio.widget.RateDialog;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.sticker.OnDrawStickerResListener;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderHelper;
import com.elnenor.render.RenderSurface;
import java.util.ArrayList;
import java.util.Locale;

public class CameraPage extends BasePage
        implements ShutterListener, CameraPopSetting.PopSettingListener, RecorderControl,
        RecorderCallbacks, TrackListener<IFace>, PixelListener,
        TabListener, CameraPreviewListener, KeyBroadCastReceiver.SystemKeyListener,
        BitmapScaler.ScaleListener {

    /**
     * Carries the zoom level into a render task. zoomValue is volatile because it is set outside
     * the task and read when the task runs.
     */
    private static class ZoomTask implements RenderTask<RenderFilterManager> {
        public volatile float zoomValue;

        public int getPriority() {
            return 10;
        }

        @Override
        public void apply(RenderSurface renderSurface, RenderFilterManager renderFilterManager) {
            // A null manager leaves the zoom unapplied.
            if (renderFilterManager != null) {
                renderFilterManager.setZoomValue(zoomValue);
            }
        }
    }

    private static final class ColorFilterEffect extends EffectApplier {
        int getKind() {
            return 1;
        }

        IColorFilterResImpl colorFilter;
        int pendingAlpha = -1;

        /**
         * Applies the color filter with pendingAlpha as a one-shot override. The filter's own
         * alpha is swapped in only for the setColorFilter call and restored afterwards, so the
         * filter object keeps its stored alpha. -1 means no override.
         */
        @Override
        void applyTo(@NonNull RenderFilterManager mgr) {
            int oldAlpha = -1;
            if (colorFilter != null && pendingAlpha != -1) {
                oldAlpha = colorFilter.getAlpha();
                colorFilter.setAlpha(pendingAlpha);
            }
            mgr.setColorFilter(colorFilter);
            if (colorFilter != null && oldAlpha != -1)
                colorFilter.setAlpha(oldAlpha);
            // Reset so the override covers this one call only. A later apply uses the filter's own
            // alpha unless a new pendingAlpha is set.
            pendingAlpha = -1;
        }
    }

    private static final class ShapeApplier extends EffectApplier {
        int getKind() {
            return 4;
        }

        IShapeData shapeData;

        @Override
        void applyTo(@NonNull RenderFilterManager mgr) {
            mgr.setShapeData(shapeData);
        }
    }

    private static final class BeautyApplier extends EffectApplier {
        IBeautyData beautyData;

        @Override
        void applyTo(@NonNull RenderFilterManager mgr) {
            mgr.setBeautyData(beautyData);
        }

        int getKind() {
            return 3;
        }
    }

    private static final class IntensityEffect extends EffectApplier {
        int getKind() {
            return 2;
        }

        /**
         * Kept in 0–100 and passed unchanged to setColorAlpha.
         */
        @IntRange(from = 0, to = 100)
        public int intensity = 0;

        @Override
        void applyTo(@NonNull RenderFilterManager mgr) {
            mgr.setColorAlpha(intensity);
        }
    }

    private static int openPageCount;
    private static int sResumeCount;
    private boolean isPreviewStarted;
    private PhotoItem cameraConfig;
    private boolean isStickerLoading;
    private boolean isFilterLoading;
    private FilterPanel.Callback filterPanelCallback;
    private int stickerGroupId;
    private PreviewSettings previewSettings;
    private VideoStickerRes videoSticker;
    private int lastMessageWhat;
    private boolean isPaused;
    private ArrayList<Integer> historyIds;
    private boolean isResumed;
    private boolean hasCaptured;
    private int previewWidth;
    private boolean isMirror;
    private boolean isFrontCamera;
    private int previewHeight;
    private PanelAdapter panelAdapter;
    private boolean isTakingPhoto;
    private boolean isSwitchingCamera;
    private RectF previewRect;
    private boolean isStickerPanelShown;
    private boolean isCountingDown;
    private int countdownSeconds;
    private MainThreadNotifier.NotifyListener cameraInfo;
    private boolean isFocusing;
    private int focusX;
    private float zoomRatio;
    private boolean isFlashOn;
    private int focusY;
    private int musicId;
    private String stickerTip;
    private int focusAreaSize;
    private boolean isZooming;
    private BeautyApplier beautyApplier;
    private int cameraId;
    private boolean isFaceDetected;
    private ShapeApplier shapeTask;
    private boolean isGridShown;
    private int faceCount;
    private ColorFilterEffect colorApplier;
    private boolean isTouchFocusEnabled;
    private String filterName;
    private PageListener pageListener;
    private IntensityEffect beautyLevelApplier;
    private int currentFilterId;
    private boolean isSoundPlaying;
    private boolean isStickerMuted;
    private boolean isVideoMode;
    private Toast toast;
    private Bitmap lastBitmap;
    private boolean isRecordPaused;
    private boolean isFirstFrame;
    private StickerSoundManager stickerSoundManager;
    private boolean isShowingDialog;
    private boolean isBackPressed;
    private boolean isTimerEnabled;
    private String videoPath;
    private boolean isTouchEnabled;
    private boolean isAnimating;
    private boolean isBeautyShown;
    private boolean isMusicPlaying;
    private boolean isFaceTrackEnabled;
    private float beautyAlpha;
    private boolean isShapeShown;
    private int seekBarProgress;
    private int tabIndex;
    private GuideHelper guideHelper;
    private ScaleSeekBar scaleSeekBar;
    private boolean isWaiting;
    private int recordCount;
    private TabController tabController;
    private EditText firstInput;
    private boolean isPermissionChecked;
    private EditText secondInput;
    private boolean isTimerRunning;
    private EditText thirdInput;
    private boolean isStopping;
    private EditText fourthInput;
    private boolean startPending;
    private boolean audioRecordEnabled;
    private TextWatcher textWatcher;
    private boolean isRecordStopping;
    private ZoomTask zoomTask;
    private boolean isHdrOn;
    private VideoSegmentRecorder mEncoder;
    private float lastTouchDistance;
    private boolean cameraReady;
    private boolean isRecordButtonLocked;
    private boolean isSaving;
    private DateWatermarkRes dateWatermarkRes;
    private boolean isRecordFinished;
    private boolean isSoundLoaded;
    private Handler handler;
    private SoundPlayer soundPlayer;
    private GestureDetector gestureDetector;
    private WaitAnimDialog waitDialog;
    private volatile boolean recordingActive;
    private TouchGestureListener gestureListener;
    private boolean isEncoderReleased;
    private boolean isDestroyed;
    private FrameLayout previewContainer;
    private boolean isFilterPanelShown;
    private boolean isRecordStarted;
    private CameraRenderView renderView;
    private boolean isPageVisible;
    private int cameraOrientation;
    private volatile int recordProgressValue;
    private PageCallback pageCallback;
    private ImageView previewImage;
    private boolean isNewFilter;
    private int displayRotation;
    private SegmentFiles segmentFiles;
    private boolean isReleased;
    private FilterPanel filterPanel;
    private FilterRes mFilterRes;
    private FrameLayout bottomContainer;
    private int faceDetectCount;
    private BitmapScaler cameraLayoutView;
    private int frameCount;
    private boolean isSegmentSaved;
    private CameraRatioView cameraLayer;
    private boolean isShutterPressed;
    private long recordStartTime;
    private CameraTabView bottomPanel;
    private CameraPopSetting cameraSetting;
    private FrameLayout popupContainer;
    private float[] matrixValues;
    private CountDownView countDownView;
    private int screenOrientation;
    private int segmentIndex;
    private RateDialog rateDialog;
    private int lastOrientation;
    private boolean isAudioPermissionAsked;
    private PanelHelper panelHelper;
    private boolean isBlinking;
    private boolean isFaceLost;
    private FocusController focusController;
    private int blinkCount;
    private boolean isStickerMusicOn;
    private boolean isRecordAudioOn;
    private final Object lock = new Object();
    protected int screenWidth = CameraConfig.getScreenWidth();
    protected int screenHeight = CameraConfig.getScreenHeight();
    private int maxZoom = 15;
    private boolean isTorchMode = false;
    private int lastTabIndex = -1;
    private int previewDegree = 90;
    private int defaultBeautyLevel = 7;
    private int selectedStickerId = -1;
    private int previousStickerId = -2;
    private int cameraMode = -3;
    private boolean isFirstResume = true;
    private boolean isStickerChanged = false;
    private int pendingTab = -1;
    private boolean isFilterChanged = false;
    private int flashTipCount = 0;
    private int thumbWidth = 240;
    private int thumbHeight = 240;
    private int videoWidth = 540;
    private int videoHeight = 960;
    private int frameRate = -1;
    private long countDownDurationMs = 3000L;
    private int maxPreviewSize = 768;
    private long mMinSegmentMs = 1000L;
    private boolean isSoundEnabled = true;
    private boolean isVibrateEnabled = true;
    private boolean isAutoSave = true;
    private int lastFilterIndex = -1;
    private int lastShapeIndex = -1;
    private int lastBeautyIndex = -1;
    private String flashMode = "off";
    private float zoomScale = 1.0F;
    private int ratioIndex = 0;
    private boolean canSwitchCamera = true;
    private volatile Object recordLock = new Object();
    private volatile int recordState = 0;
    private int pendingStickerId = -1;
    private int pendingFilterId = -1;
    private int retryCount = 0;
    private int lastRecordState = -1;
    private volatile boolean isCapturing = false;
    private volatile boolean isEncoding = false;
    private int pendingBeautyLevel = -1;
    private int pendingShapeLevel = -1;
    private boolean isFilterTipEnabled = true;
    private boolean isBeautyEnabled = true;
    private boolean isShapeEnabled = true;
    private boolean isDebugMode = false;
    private ResourceLoader.ResListener resListener = new ResourceLoader.ResListener() {
        @Override
        public void onAllComplete(int resType, int flag, ResourceItem[] items) {
            // Refreshes the bottom panel's filters only when the first loaded filter item has type
            // 2. Null items do nothing.
            if (resType == ResType.FILTER.GetValue() && items != null && ((BaseRes) items[0]).m_type == 2
                    && CameraPage.getBottomPanel(CameraPage.this) != null) {
                CameraPage.getBottomPanel(CameraPage.this).refreshFilters();
            }
        }

        @Override
        public void onComplete(int resType, int flag, ResourceItem item) {}
    };
    private OnDrawStickerResListener stickerListener = new OnDrawStickerResListener() {
        @Override
        public int getPlayState(int type) {
            return CameraPage.getStickerPlayState(CameraPage.this, type);
        }

        @Override
        public void onAnimStateChange(int state) {
            if (state == 1 && CameraPage.getRenderHelper(CameraPage.this) != null
                    && CameraPage.getRenderHelper(CameraPage.this).getRenderer() != null) {
                RenderFilterManager manager = (RenderFilterManager) CameraPage.getRenderHelper(CameraPage.this)
                        .getRenderer().getFilterManager();
                if (manager == null) {
                    return;
                }
                // these stickers switch a render effect off when their animation state changes
                if (CameraPage.getCurrentStickerId(CameraPage.this) == 38559) {
                    manager.setStickerEffectEnabled(false);
                } else if (CameraPage.getCurrentStickerId(CameraPage.this) == 39165) {
                    manager.setFaceEffectEnabled(false);
                } else if (CameraPage.getCurrentStickerId(CameraPage.this) == 41744) {
                    manager.setStickerEffectEnabled(false);
                }
            }
        }

        @Override
        public void onAnimTrigger(int state) {
            if (state == 1 && CameraPage.getRenderHelper(CameraPage.this) != null
                    && CameraPage.getRenderHelper(CameraPage.this).getRenderer() != null) {
                RenderFilterManager manager = (RenderFilterManager) CameraPage.getRenderHelper(CameraPage.this)
                        .getRenderer().getFilterManager();
                if (manager == null) {
                    return;
                }
                if (CameraPage.getCurrentStickerId(CameraPage.this) == 38559) {
                    manager.setStickerEffectEnabled(true);
                } else if (CameraPage.getCurrentStickerId(CameraPage.this) == 41744) {
                    manager.setStickerEffectEnabled(true);
                }
            }
        }

        @Override
        public void onPlayActionAnimMusic(int action, int state) {}

        // Music playback is posted to the page handler. If no handler exists yet, the call is
        // dropped.
        @Override
        public void onPlayActionMusic(int action) {
            if (CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).post(new Runnable() {
                    @Override
                    public void run() {
                        CameraPage.playActionMusic(CameraPage.this, action);
                    }
                });
            }
        }

        @Override
        public void onPlayAnimMusic(int state) {
            // State 1 starts the animation music and state 0 stops it. Other states are ignored.
            if (state == 1) {
                if (CameraPage.getHandler(CameraPage.this) != null) {
                    CameraPage.getHandler(CameraPage.this).post(new Runnable() {
                        @Override
                        public void run() {
                            CameraPage.playAnimMusic(CameraPage.this);
                        }
                    });
                }
            } else if (state == 0 && CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).post(new Runnable() {
                    @Override
                    public void run() {
                        CameraPage.stopAnimMusic(CameraPage.this);
                    }
                });
            }
        }
    };
    private volatile boolean isSwitchingMode = false;
    // Encoder callbacks arrive on the encoder thread: the state is updated under the record lock
    // and then forwarded to the UI handler as message 36.
    private EncoderListener recordListener = new EncoderListener<EncoderSession, SegmentFiles>() {
        @Override
        public void onStopped(int reason) {
            CameraPage.setRecordingActive(CameraPage.this, false);
            // With reason 1 in mode 8, the stop is sent straight to the UI as state 10 with arg 1.
            // The record state is left unchanged.
            if (reason == 1 && CameraPage.getMode(CameraPage.this) == 8 && CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).obtainMessage(36, 10, 1, null).sendToTarget();
                return;
            }
            // Record state is written under the record lock, because callbacks arrive on the
            // encoder thread while other threads read it.
            synchronized (CameraPage.getRecordLock(CameraPage.this)) {
                CameraPage.setRecordState(CameraPage.this, 10);
            }
            // Otherwise, in mode 8, state 10 reaches the UI only when a stop was requested and at
            // least one segment exists, or when the recording was discarded.
            if ((CameraPage.isStopRequested(CameraPage.this) && CameraPage.getRecordedSegmentCount(CameraPage.this) > 0
                    || CameraPage.isRecordDiscarded(CameraPage.this)) && CameraPage.getMode(CameraPage.this) == 8
                    && CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).obtainMessage(36, 10, -1, null).sendToTarget();
            }
        }

        @Override
        public void onInterrupted() {
            synchronized (CameraPage.getRecordLock(CameraPage.this)) {
                CameraPage.setRecordState(CameraPage.this, 9);
            }
            if (CameraPage.isStopRequested(CameraPage.this) && CameraPage.getMode(CameraPage.this) == 8
                    && CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).obtainMessage(36, 9, -1, null).sendToTarget();
            }
        }

        @Override
        public void onAudioStateChanged(boolean enabled) {
            if (CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).post(new Runnable() {
                    @Override
                    public void run() {
                        CameraPage.onAudioRecordStateChanged(CameraPage.this, enabled);
                    }
                });
            }
        }

        @Override
        public void onProgress(int state, float progress, long timeMs, int value, long totalMs) {
            // Only state 0 moves the record state to 8. The progress message is sent for every
            // state.
            if (state == 0) {
                synchronized (CameraPage.getRecordLock(CameraPage.this)) {
                    CameraPage.setRecordState(CameraPage.this, 8);
                }
            }
            CameraPage.setRecordProgressValue(CameraPage.this, value);
            if (CameraPage.getHandler(CameraPage.this) != null) {
                // Scales progress by 3.6 for the message arg. For example, progress 50 gives 180
                // and 100 gives 360.
                int round = Math.round(progress * 3.6F);
                // State 4 is marked by adding 1000, so 180 becomes 1180. The receiver has to take
                // the 1000 off again.
                int arg = state == 4 ? round + 1000 : round;
                CameraPage.getHandler(CameraPage.this).obtainMessage(36, 8, arg, Long.valueOf(timeMs)).sendToTarget();
            }
        }

        @Override
        public void onSegmentFinished(long duration, String path, SegmentFiles files) {
            // A discarded recording leaves the record state alone and posts nothing for the
            // finished segment.
            if (CameraPage.isRecordDiscarded(CameraPage.this)) {
                return;
            }
            synchronized (CameraPage.getRecordLock(CameraPage.this)) {
                CameraPage.setRecordState(CameraPage.this, 11);
            }
            // In mode 1, a finished segment switches the render surface to record mode 1, inside a
            // task run by the render view.
            if (CameraPage.getMode(CameraPage.this) == 1 && CameraPage.getRenderView(CameraPage.this) != null) {
                CameraPage.getRenderView(CameraPage.this).queueRenderTask(new RenderTask<RenderFilterManager>() {
                    @Override
                    public void apply(RenderSurface renderSurface, RenderFilterManager renderFilterManager) {
                        if (renderSurface != null) {
                            renderSurface.setRecordMode(1);
                        }
                    }
                });
            }
            if (CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).obtainMessage(36, 11, -1, files).sendToTarget();
            }
        }

        @Override
        public void onPrepared(EncoderSession session) {
            // startPending is cleared together with state 3 under the same lock. A reader holding
            // the lock never sees the prepared state with a start still pending.
            synchronized (CameraPage.getRecordLock(CameraPage.this)) {
                CameraPage.setRecordState(CameraPage.this, 3);
                CameraPage.setStartPending(CameraPage.this, false);
            }
            if (CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).obtainMessage(36, 3, -1, null).sendToTarget();
            }
        }

        @Override
        public void onPaused(EncoderSession session) {
            synchronized (CameraPage.getRecordLock(CameraPage.this)) {
                CameraPage.setRecordState(CameraPage.this, 5);
            }
            // In mode 8 with audio wanted, each pause rechecks audio. An enabled flag is checked
            // again against the current permission, and audio is turned off in the encoder if
            // permission is gone. Otherwise the permission check runs, and audio is turned on if
            // it now passes.
            if (CameraPage.getMode(CameraPage.this) == 8 && CameraPage.shouldRecordAudio(CameraPage.this)) {
                if (CameraPage.isAudioRecordEnabled(CameraPage.this)) {
                    CameraPage page = CameraPage.this;
                    CameraPage.setAudioRecordEnabled(page, AudioRecordPermission.isGranted(page.getContext()));
                    if (!CameraPage.isAudioRecordEnabled(CameraPage.this) && CameraPage.getEncoder(CameraPage.this) != null) {
                        CameraPage.getEncoder(CameraPage.this).setAudioEnabled(false);
                    }
                } else {
                    CameraPage.checkAudioRecordPermission(CameraPage.this);
                    if (CameraPage.isAudioRecordEnabled(CameraPage.this) && CameraPage.getEncoder(CameraPage.this) != null) {
                        CameraPage.getEncoder(CameraPage.this).setAudioEnabled(true);
                    }
                }
            }
            if (CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).obtainMessage(36, 5, -1, null).sendToTarget();
            }
        }

        @Override
        public void onResume() {
            synchronized (CameraPage.getRecordLock(CameraPage.this)) {
                CameraPage.setRecordState(CameraPage.this, 6);
            }
            if (CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).obtainMessage(36, 6, -1, null).sendToTarget();
            }
        }
    };
    private boolean autoFocus;
    private boolean isFirstLaunch;
    private String deviceModel;
    private final int maxRecordMs;
    private float aspectRatio;
    private int orientation;
    private int maxEncodeWidth;
    private int maxEncodeHeight;
    private int cameraState;
    private float ratio;
    private int selectedTab;
    private boolean faceDetected2;
    private boolean isPatchDone;
    private boolean isCameraOpened;
    private boolean hdrEnabled;
    private long bgmStartMs;
    private long lastTime;
    private int filterId;
    private AccelerometerListener capturePopup;

    public CameraPage(Context context, BaseSite2 site) {
        super(context, site);

        ScreenUtils.init(context);
        this.autoFocus = true;
        this.isFirstLaunch = true;

        UserRecord.init();
        // The stored sticker record replaces the initial cameraMode of -3 only when it is an
        // Integer.
        Object value = getUserRecordValue(UserRecord.RecordType.STICKER, UserRecord.RecordInfoType.STICKER_ID);
        if (value != null && value instanceof Integer) {
            cameraMode = (Integer) value;
        }

        // A fixed locale keeps the upper-cased model name independent of the device's default
        // locale.
        this.deviceModel = Build.MODEL.toUpperCase(Locale.CHINA);

        this.maxRecordMs = FileUtils2.getMaxRecordDuration(context);
        CameraConfig.getInstance().init(getContext());

        StickerPrefs.getInstance().init(getContext());

        // Screen height over width. For example, 2340 / 1080 ≈ 2.17.
        this.aspectRatio = ((float) ScreenUtils.screenHeight * (float) 1) / ScreenUtils.screenWidth;
        this.orientation = ScreenScale.scaleAdaptive(188) + (ScreenUtils.hasNavigationBar ? ScreenUtils.navigationBarHeight : 0);

        this.maxEncodeWidth = CameraConfig.getInstance().getInt("videoEncoderMaxWidth");
        this.maxEncodeHeight = CameraConfig.getInstance().getInt("videoEncoderMaxHeight");
        int ver = CameraConfig.getInstance().getInt("videoEncoderSizeVer");

        // query the hardware encoder limits when none are cached yet
        if (maxEncodeWidth < 0 || maxEncodeHeight < 0 || ver < 1) {
            // Probing runs once. The version key and the resulting sizes, or the fallback, are all
            // stored, so later pages skip this block. A failing load is only printed and falls
            // through to the fallback.
            CameraConfig.getInstance().put("videoEncoderSizeVer", 1);

            EncoderCapabilities ef = new EncoderCapabilities();
            try {
                ef.load();
            } catch (Exception e) {
                e.printStackTrace();
            }

            EncoderCapabilities.CodecInfo detail = ef.getBestCodec();

            if (detail != null) {
                int[] size = detail.getMaxSize(detail.profile);
                if (size != null && size.length == 2) {
                    // The first element is taken as the height and the second as the width.
                    maxEncodeHeight = size[0];
                    maxEncodeWidth = size[1];
                }
            }

            // If no codec gives a usable size, the limits fall back to 1080 x 1920, so the stored
            // limits are always positive.
            if (maxEncodeWidth <= 0 || maxEncodeHeight <= 0) {
                maxEncodeWidth = 1080;
                maxEncodeHeight = 1920;
            }

            CameraConfig.getInstance().put("videoEncoderMaxWidth", maxEncodeWidth);
            CameraConfig.getInstance().put("videoEncoderMaxHeight", maxEncodeHeight);
        }

        this.cameraState = 2;
        this.ratio = 4.0f / 3.0f;
        int selectedTabTemp = CameraConfig.getInstance().getInt("selectTab");

        int flag = PropertyStorage.getInt(getContext(), "camera_page_version");
        // Stored page versions below 228 clear the preview patch flag.
        if (flag < 228) {
            CameraConfig.getInstance().put("fixPreviewPatch_1", Boolean.FALSE);
        }

        // settings saved by older page versions are reset
        boolean canSkip;
        // Versions below 206 also reset the ratios to 4:3 and 16:9, force tab 4, clear the filter
        // id and the guide flag, and pass canSkip = true to initStickers.
        if (flag < 206) {
            CameraConfig.getInstance().put("cuteRatio", 4.0f / 3.0f);
            CameraConfig.getInstance().put("videoRatio", 16.0f / 9.0f);

            this.cameraState = 4;
            CameraConfig.getInstance().put("selectTab", cameraState);
            CameraConfig.getInstance().put("cameraFilterId", 0);

            PropertyStorage.remove(context, "camera_tailor_made_guide_flag");
            PropertyStorage.getInstance().save(context);

            canSkip = true;
        } else {
            // A saved tab of -1 keeps the default cameraState of 2.
            if (selectedTabTemp != -1) {
                this.cameraState = selectedTabTemp;
            }
            canSkip = false;
        }

        this.frameRate = CameraConfig.getInstance().getInt("videoFrameRate");
        this.selectedTab = cameraState;
        this.faceDetected2 = true;
        this.setBackground(null);

        if (ResourceCache2.getInstance() != null) {
            ResourceCache2.getInstance().addListener(resListener);
        }

        boolean flagSound = CameraConfig.getInstance().getBoolean("noSound");
        // noSound must be the inverse of the account's sound setting. When the two agree, noSound
        // is flipped and stored.
        if (flagSound == AccountManager.getInstance(getContext()).isSoundOn()) {
            flagSound = !AccountManager.getInstance(getContext()).isSoundOn();
            CameraConfig.getInstance().put("noSound", flagSound);
        }

        this.isPatchDone = !AccountManager.getInstance(getContext()).isPatchPending();
        this.isCameraOpened = AccountManager.getInstance(getContext()).isCameraOpened();

        this.hdrEnabled = AccountManager.getInstance(getContext()).isHdrEnabled();

        // An empty or missing string setting falls back to the name derived from the integer flash
        // setting.
        if (TextUtils.isEmpty(flashMode = CameraConfig.getInstance().getString("flashModeStr"))) {
            flashMode = CameraConfig.FlashMode.toName(CameraConfig.getInstance().getInt("flashMode"));
        }

        // The record duration defaults to 10 s. The stored value is in seconds, so 15 gives 15000
        // ms. The long cast keeps the multiplication out of int range limits.
        this.bgmStartMs = 10000L;
        if (!PropertyStorage.isAbsent(getContext(), "camera_record_duration")) {
            this.bgmStartMs = (long) PropertyStorage.getInt(getContext(), "camera_record_duration") * 1000;
        }

        this.lastTime = 0;
        this.filterId = AccountManager.getInstance(getContext())
                .getFilterId(WatermarkResManager.getInstance().getDefaultWatermarkId(getContext()));

        // Registers this page with the key receiver's static listener list, which holds a
        // reference to the page.
        KeyBroadCastReceiver.addListener(this);
        this.initStickers(canSkip);
        this.initGesture(context);
        // The message handler exists only from here on. The listeners above check it for null
        // before posting.
        this.createMessageHandler();
        this.initListeners();
        this.initViews();
        if (FileUtils2.isSensorSupported()) {
            // Created only on devices where the sensor is supported. capturePopup stays null
            // otherwise.
            this.capturePopup = new AccelerometerListener(context) {
                @Override
                public void onStable() {
                    // Acts when the device settles in capture mode 0 or 1, with a camera thread,
                    // in mode 2 or 4. Pending messages 15 and 31 are dropped and a single 31 is
                    // sent 20 ms later, so repeated stable events collapse into one.
                    if ((CameraPage.getCaptureMode(CameraPage.this) == 0 || CameraPage.getCaptureMode(CameraPage.this) == 1)
                            && CameraPage.getCameraThread2(CameraPage.this) != null
                            && (CameraPage.getMode(CameraPage.this) == 2 || CameraPage.getMode(CameraPage.this) == 4)) {
                        CameraPage.setPendingFlash(CameraPage.this, 1);
                        CameraPage.getHandler(CameraPage.this).removeMessages(15);
                        CameraPage.getHandler(CameraPage.this).removeMessages(31);
                        CameraPage.getHandler(CameraPage.this).sendEmptyMessageDelayed(31, 20);
                    }
                }
            };
        }

        // These counters are static and shared by all pages. Each construction counts one more
        // opened page and restarts the resume count.
        openPageCount++;
        sResumeCount = 0;
    }

    /**
     * These static accessors take the page, giving the listener classes above access to its
     * private state.
     */
    static boolean isCameraReady(CameraPage page) {
        return page.cameraReady;
    }

    static void setRenderer(CameraPage page, PhotoItem config) {
        page.cameraConfig = config;
    }

    static CameraThread getCameraThread2(CameraPage page) {
        return page.getCameraThread();
    }

    static void releaseCamera(CameraPage page) {
        page.startBlinkAnimation();
    }
}

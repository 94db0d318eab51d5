package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import app.patch.PhotoItem;
import app.patch.StickerPrefs;
import app.common.AudioRecordPermission;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import app.camera.RenderFilterManager;
import app.render.RenderTask;
import app.camera.layout.ScreenScale;
import ui.settings.AccountManager;
import jallatec.FontStore;
import app.stat.pending.PendingStats;
import jallatec.InfoUtils;
import app.navigation.BaseSite2;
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
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import jallatec.BeautyPresets;
import camera.CameraHandler;
import app.camera.layout.ScreenOffsets;
import app.options.VideoStickerManager;
import shape.ShapeConfig;
import app.widget.FocusOverlayView;
import cn.garmevio.camera3.beauty.data.BeautyData2;
import cn.garmevio.dynamicsticker.SoundPlayer;
import cn.garmevio.gldraw2.MyCameraRenderView;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.resource.RedDotJsonParser;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import app.sticker.sound.StickerSound;
import app.model2.MusicLoader.MusicInfo;
import app.sticker.sound.StickerSoundGroup;
import app.media.MediaItem2;
import cn.garmevio.camera3.beauty.data.ShapeInfo;
import cn.garmevio.filter4.WatermarkItem;
import cn.garmevio.framework.ModalPage;
import page.CameraPageListener;
import camera.recorder.callback.ResultCallback;
import app.widget.ClearVideoDialog;
import app.widget.TabPreviewLayout;
import app.ui.PermissionTipDialog;
import app.popup.TipDialog;
import app.beauty.callback.CallbackAdapter;
import cn.garmevio.dynamicsticker.TypeValue;
import makeup.CaptureOptions;
import app.camera.CameraData;
import cn.garmevio.resource.BaseResource;
import app.patch.CameraConfig;
import camera.CameraThread;
import ixrora.MuxerWrapper;
import ixrora.RecordListener;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statistics.StatBean;
import java.util.HashMap;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import jallatec.FaceShapeData;
import cn.garmevio.camera3.ui.bgm.CameraBgmView;
import cn.garmevio.camera3.beauty.recycler.ShapeExAdapter;
import com.elnenor.gl.filter.data.sticker.StickerRes;
import com.elnenor.gl.filter.shape.FaceShapeType;
import com.elnenor.tracker.PocoFaceTracker;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Pair;
import android.view.ViewGroup;
import com.elnenor.zaldeZo.R;
import app.patch.PatchViewFactory;
import app.config.AppConfig2;
import app.ui.AudioFocusHelper;
import android.graphics.drawable.AnimationDrawable;
import cn.garmevio.camera3.beauty.data.BeautyInfo;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import app.camera.layout.BgmOptionFactory;
import android.graphics.Color;
import cn.garmevio.camera.activity.CameraActivity;
import cn.garmevio.resource.FilterResManager;
import app.camera.widget.TypeSelectorModel;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.widget.BaseDialog;
import app.patch.ImageCodec;
import app.common.MemoryWarningDialog;
import android.annotation.SuppressLint;
import com.elnenor.gl.filter.data.makeup.RealTimeMakeUpRes;
import java.io.ByteArrayOutputStream;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.camera.layout.TaskExecutor;
import java.nio.IntBuffer;
import app.patch.PatchInfo;
import cn.garmevio.statisticlibs.StatReporter;
import ui.settings.UserInfo2;
import com.tencent.bugly.crashreport.CrashReport;

public class CameraPage extends ModalPage
        implements CameraPageListener, RecorderControl, RecorderCallbacks, TrackListener<IFace>, PixelListener, KeyBroadCastReceiver.SystemKeyListener {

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
        public void run(RenderSurface renderSurface, RenderFilterManager renderFilterManager) {
            // A null manager leaves the zoom unapplied.
            if (renderFilterManager != null) {
                renderFilterManager.setZoomValue(zoomValue);
            }
        }
    }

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

    /**
     * Carries shape data to the render filter manager, under type 4.
     */
    private static final class ShapeApplier extends EffectApplier {
        IShapeData shapeData;

        @Override
        void applyTo(@NonNull RenderFilterManager manager) {
            manager.setShapeData(shapeData);
        }

        int getKind() {
            return 4;
        }

        private ShapeApplier() {
            super();
        }
    }

    /**
     * Carries beauty data to the render filter manager, under type 3.
     */
    private static final class BeautyApplier extends EffectApplier {
        IBeautyData beautyData;

        @Override
        void applyTo(@NonNull RenderFilterManager manager) {
            manager.setBeautyData(beautyData);
        }

        int getKind() {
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

    private static int openPageCount;

    private static int sResumeCount;

    private boolean isPreviewStarted;

    private PhotoItem cameraConfig;

    private boolean isStickerLoading;

    private boolean isFilterLoading;

    private int stickerGroupId;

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

    private ScaleSeekBar scaleSeekBar;

    private boolean isWaiting;

    private int recordCount;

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

    private GestureDetector gestureDetector;

    private WaitAnimDialog waitDialog;

    private volatile boolean recordingActive;

    private boolean isEncoderReleased;

    private boolean isDestroyed;

    private FrameLayout previewContainer;

    private boolean isFilterPanelShown;

    private boolean isRecordStarted;

    private CameraRenderView renderView;

    private boolean isPageVisible;

    private int cameraOrientation;

    private ImageView previewImage;

    private boolean isNewFilter;

    private int displayRotation;

    private SegmentFiles segmentFiles;

    private boolean isReleased;

    private FilterPanel filterPanel;

    private FilterRes mFilterRes;

    private FrameLayout bottomContainer;

    private int faceDetectCount;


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

    private int videoRecordTimeType = 768;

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
        public void onAllComplete(int resType, int flag, BaseResource[] items) {
            // Refreshes the bottom panel's filters only when the first loaded filter item has type
            // 2. Null items do nothing.
            if (resType == ResType.FILTER.GetValue() && items != null && ((BaseRes) items[0]).m_type == 2
                    && CameraPage.getBottomPanel(CameraPage.this) != null) {
                CameraPage.getBottomPanel(CameraPage.this).refreshFilters();
            }
        }

        @Override
        public void onComplete(int resType, int flag, BaseResource item) {}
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
                        .getRenderer();
                if (manager == null) {
                    return;
                }
                // these stickers switch a render effect off when their animation state changes
                if (CameraPage.getCurrentStickerId(CameraPage.this) == 38559) {
                    manager.setEffectEnabled(false);
                } else if (CameraPage.getCurrentStickerId(CameraPage.this) == 39165) {
                    manager.setFaceRectEnabled(false);
                } else if (CameraPage.getCurrentStickerId(CameraPage.this) == 41744) {
                    manager.setEffectEnabled(false);
                }
            }
        }

        @Override
        public void onAnimTrigger(int state) {
            if (state == 1 && CameraPage.getRenderHelper(CameraPage.this) != null
                    && CameraPage.getRenderHelper(CameraPage.this).getRenderer() != null) {
                RenderFilterManager manager = (RenderFilterManager) CameraPage.getRenderHelper(CameraPage.this)
                        .getRenderer();
                if (manager == null) {
                    return;
                }
                if (CameraPage.getCurrentStickerId(CameraPage.this) == 38559) {
                    manager.setEffectEnabled(true);
                } else if (CameraPage.getCurrentStickerId(CameraPage.this) == 41744) {
                    manager.setEffectEnabled(true);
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

    // and then forwarded to the UI handler as message 36.
    private RecordListener recordListener = new RecordListener() {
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

        /** A segment ended (paused): the next one may start (state 9). */
        @Override
        public void onSegmentPaused() {
            synchronized (CameraPage.getRecordLock(CameraPage.this)) {
                CameraPage.setRecordState(CameraPage.this, 9);
            }
            if (CameraPage.isStopRequested(CameraPage.this) && CameraPage.getMode(CameraPage.this) == 8
                    && CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).obtainMessage(36, 9, -1, null).sendToTarget();
            }
        }

        // The merge of a long recording takes a while: the wait dialog shows meanwhile.
        @Override
        public void onMerging(boolean merging) {
            if (CameraPage.getHandler(CameraPage.this) != null) {
                CameraPage.getHandler(CameraPage.this).post(new Runnable() {
                    @Override
                    public void run() {
                        showWaitDialog(merging);
                    }
                });
            }
        }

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
            CameraPage.setSegmentCount(CameraPage.this, value);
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
        public void onFinished(long duration, String path, SegmentFiles files) {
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
                    public void run(RenderSurface renderSurface, RenderFilterManager renderFilterManager) {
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
        public void onEncoderCreated(MuxerWrapper session) {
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

        /** The encoder started a segment (state 5): the audio permission is checked again. */
        @Override
        public void onEncoderStarted(MuxerWrapper encoder) {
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
                    CameraPage.onAudioRecordStateChanged(page, AudioRecordPermission.hasRecordAudioPermission(page.getContext()));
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

    private long recordLimitMs;

    private long lastTime;

    private int filterId;

    private AccelerometerListener capturePopup;

    private BaseSite2 site;

    public CameraPage(Context context, BaseSite2 site) {
        super(context, site);
        this.site = site;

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
            PropertyStorage.getInstance().commit(context);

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
        this.recordLimitMs = 10000L;
        if (!PropertyStorage.isAbsent(getContext(), "camera_record_duration")) {
            this.recordLimitMs = (long) PropertyStorage.getInt(getContext(), "camera_record_duration") * 1000;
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

    static void callStartBlinkAnimation(CameraPage page) {
        page.startBlinkAnimation();
    }

    private FocusOverlayView.FocusListener overlayListener;

    private int currentSticker;

    private UIObserver uiObserver;

    private ScaleSeekBar zoomSeekBar;

    private boolean previewStarted;

    private boolean touchCapture;

    private boolean frontCamera;

    private int photoCount;

    private int pendingShapeId;

    private String activityTag;

    private int photoIndex;

    private boolean faceDetected;

    private int captureState;

    private StickerSoundManager dynamicSticker;

    private String lastSavePath;

    private boolean stickerSoundMuted;

    private float previewRatio;

    private boolean hdEnabled;

    private boolean paused;

    private CameraBgmView.CameraMusicListener musicListener;

    private boolean ratioAdjusted;

    private boolean soundPaused;

    private boolean shapeReset;

    private boolean pageClosed;

    private FrameLayout cameraRootLayout;

    private boolean switchCameraPending;


    private boolean resetPending;

    private ImageView newImage;

    private FocusOverlayView beautyController;

    private BitmapScaler cameraLayout;

    private TopBar topBar;

    private CameraPopSetting popSetting;

    private FrameLayout popLayout;

    private int frameTopPadding;

    private BeautySelectorCallback beautySelectorCB;

    private int targetCameraId;

    private boolean disabled = false;

    private int startTabIndex = -1;

    private int stickerCategoryId = -2;

    private boolean enabled = true;

    private boolean videoRecording = false;

    private int currentCameraId = -1;

    private int cameraRotation = 0;

    private boolean firstResume = true;

    private boolean autoResume = true;

    private boolean stickerReady;

    private String resPath;

    private int initialMode;

    private float cameraAspectRatio;

    private int lastFilterId;

    private int shootMode;

    private float currentRatio;

    private int recordDuration;

    private class StickerChangeListener extends StickerSoundManager.SoundEventAdapter
    {
        @Override
        public void onPlayerReady(SoundPlayer player)
        {
            // A player that becomes ready before the camera is ready is ignored.
            if(!checkCameraReady(CameraPage.this))
            {
                return;
            }
            if(getDynamicStickerManager(CameraPage.this) != null)
            {
                getDynamicStickerManager(CameraPage.this).resumeAll(getContext());
            }
        }

        @Override
        public void onVolumeChanged(int from, int to, boolean wasMuted)
        {
            // The sticker view receives the same mute state as the page, so the two stay in step.
            setStickerSoundMute(CameraPage.this, wasMuted);
            if(getBottomPanel(CameraPage.this) != null && getBottomPanel(CameraPage.this).stickerView != null)
            {
                getBottomPanel(CameraPage.this).stickerView.setStickerSoundMute(wasMuted);
            }
        }
    }

    private void applyRenderLayout(float aspectRatio)
    {
        if(renderView != null)
        {
            // This is the bottom margin for the preview. On a 1080x2340 screen with no notch, a
            // 16:9 preview gives 2340-1920=420.
            int off = 0;
            final float RATIO_16_9 = 1.7777778f;

            // Only screens taller than 16:9 lift the bottom container. Ratios up to 16:9 keep it
            // at 0 on such screens.
            if(cameraAspectRatio > RATIO_16_9)
            {
                if(aspectRatio <= RATIO_16_9)
                {
                    off = ScreenUtils.screenHeight - Math.round(previewWidth * RATIO_16_9) - ScreenOffsets.computeNotchOffset(aspectRatio);
                }

                FrameLayout.LayoutParams tempLps = (FrameLayout.LayoutParams)bottomContainer.getLayoutParams();
                if(tempLps != null && off != tempLps.bottomMargin)
                {
                    tempLps.bottomMargin = off;
                    bottomContainer.setLayoutParams(tempLps);
                }
            }
            if(aspectRatio <= 1.3333334f)
            {
                // This replaces any earlier offset rather than adding to it. For example, a 4:3
                // preview on 1080x2340 gives 2340-1440=900, less the notch.
                off += ScreenUtils.screenHeight - Math.round(previewWidth * 1.3333334f) - ScreenOffsets.computeNotchOffset(aspectRatio) - off;
            }

            FrameLayout.LayoutParams previewLps = (FrameLayout.LayoutParams)renderView.getLayoutParams();
            // A width of 0 or less means no fixed width yet, such as a match-parent value, so the
            // preview width is used.
            if(previewLps.width <= 0)
            {
                previewLps.width = previewWidth;
            }
            previewLps.height = (int)(previewLps.width * aspectRatio);
            previewLps.bottomMargin = off;
            renderView.setLayoutParams(previewLps);

            // newImage moves only for a positive offset, so its earlier margin stays when off is
            // 0.
            if(newImage != null && off > 0)
            {
                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)newImage.getLayoutParams();
                lp2.bottomMargin = off;
                newImage.setLayoutParams(lp2);
            }
        }
    }

    static int getPhotoIndex(CameraPage page)
    {
        return page.photoIndex;
    }

    static void setFaceDetected(CameraPage page, boolean detected)
    {
        page.faceDetected = detected;
    }

    static int callResolveId(CameraPage page, int value)
    {
        return page.resolveId(value);
    }

    static void callUpdateFaceRect(CameraPage page, RectF rect)
    {
        page.updateFaceRect(rect);
    }

    private void setPendingCamera(int cameraId)
    {
        // Only camera ids 0 and 1 are accepted. Any other id leaves the pending state unchanged.
        if(cameraId == 0 || cameraId == 1)
        {
            switchCameraPending = true;
            resetPending = true;
            targetCameraId = cameraId;
        }
    }

    // 返回是否重新设置了相机预览
    private boolean changeRatio(float targetRatio, float ratio, boolean animate)
    {
        beautyController.setMaskColor(shootMode == 1 ? -1 : -16777216);
        beautyController.animateToRatio(ratio, animate);
        if(ratio == 10.0F)
        {
            currentRatio = cameraAspectRatio;
        }
        else
        {
            currentRatio = ratio;
        }
        frameTopPadding = ScreenOffsets.computeTopOffset(ratio);
        updateRatioViews(ratio);
        float oldRatio = previewRatio;
        // Every ratio at or below 4:3 shares the 4:3 preview, so no restart is needed.
        if(oldRatio == 1.3333334F && ratio <= 1.3333334F)
        {
            ratioAdjusted = animate;
            return false;
        }
        // Every ratio at or above 16:9 shares one preview stream, so only the layout changes.
        boolean keepPreview = oldRatio >= 1.7777778F && ratio >= 1.7777778F;
        updatePreviewRatio(targetRatio);
        if(keepPreview)
        {
            applyRenderLayout(previewRatio);
            ratioAdjusted = true;
            return false;
        }
        CameraHandler cameraHandler = getCameraHandler();
        if(cameraHandler != null)
        {
            if(previewRatio >= 1.7777778F)
            {
                int width = previewWidth;
                // The camera preview is capped at 16:9 even when previewRatio is longer. For
                // example, a width of 1080 requests 1080x1920.
                cameraHandler.setPreviewSize(width, (int)(width * 1.7777778F), cameraRotation);
            }
            else
            {
                cameraHandler.setPreviewSize(previewWidth, previewHeight, cameraRotation);
            }
            // The picture size is set only for 4:3. Other ratios keep the current picture size.
            if(previewRatio == 1.3333334F)
            {
                cameraHandler.setPictureSize(previewWidth, previewHeight);
            }
            cameraHandler.restartPreview();
        }
        applyRenderLayout(previewRatio);
        return true;
    }

    static int getPhotoCount(CameraPage page)
    {
        return page.photoCount;
    }

    static void setStickerSoundMute(CameraPage page, boolean mute)
    {
        page.stickerSoundMuted = mute;
    }

    static void callHandleEvent(CameraPage page, int what, int arg, Object obj)
    {
        page.handleEvent(what, arg, obj);
    }

    private void processPictureAsync(byte[] data, boolean mirror, boolean saveOriginal, PictureCallback callback)
    {
        runOnRenderThread(() -> processPicture(data, callback, mirror, saveOriginal));
    }

    private void applyActivityBeauty(boolean apply)
    {
        if(!apply)
        {
            return;
        }
        if("lv_201808".equals(activityTag))
        {
            setShapeData(BeautyPresets.buildDefaultPreset());
        }
        else if("innisfree_201901".equals(activityTag))
        {
            setBeautyData(BeautyPresets.createDefaultBeautyData());
            setShapeData(BeautyPresets.buildDefaultPreset());
        }
        else if("newyearchangeface_201902".equals(activityTag))
        {
            BeautyData2 data = BeautyPresets.createDefaultBeautyData();
            data.setSmoothSkin(50.0F);
            setBeautyData(data);
            setShapeData(BeautyPresets.buildDefaultPreset());
        }
        else
        {
            CameraTabView panel = bottomPanel;
            if(panel != null)
            {
                ShapeSelectView shapeView = panel.shapeView;
                if(shapeView != null)
                {
                    shapeView.setClickShapeSensor(false);
                    int shapeId = ShapeConfig.getInstance(getContext()).getShapeId();
                    int defaultShapeId = 16;
                    // Only while the shape guide flag is absent, an unset shape or shape 16 is
                    // replaced by 288 and persisted.
                    if((shapeId == -1 || shapeId == 16) && PropertyStorage.isAbsent(getContext(), "camera_beauty_selector_mode_shape_guide_flag"))
                    {
                        ShapeConfig.getInstance(getContext()).setShapeId(288);
                        shapeId = 288;
                    }
                    // 0 means no pending shape. A pending one is applied by restorePendingShape
                    // instead.
                    if(pendingShapeId == 0)
                    {
                        int id = shapeId != -1 ? shapeId : defaultShapeId;
                        bottomPanel.shapeView.setCameraShapeId(id);
                    }
                }
            }
        }
    }

    private void restorePendingShape()
    {
        // The pending id is applied once and then cleared to 0.
        int shapeId = pendingShapeId;
        if(shapeId != 0)
        {
            bottomPanel.shapeView.setCameraShapeId(shapeId);
            pendingShapeId = 0;
        }
    }

    static ScaleSeekBar getZoomSeekBar(CameraPage page)
    {
        return page.zoomSeekBar;
    }

    static void setPhotoIndex(CameraPage page, int index)
    {
        page.photoIndex = index;
    }

    static void callUpdateFilterState(CameraPage page, boolean value)
    {
        page.updateFilterState(value);
    }

    private void addHistoryId(int id)
    {
        if(historyIds == null)
        {
            historyIds = new ArrayList<>();
        }
        historyIds.add(Integer.valueOf(id));
    }

    private void saveCameraSetting(boolean save)
    {
        if(save)
        {
            CameraSetting.Builder builder = new CameraSetting.Builder();
            builder.setFrontCamera(frontCamera);
            builder.setShootMode(shootMode);
            float ratio = currentRatio;
            // Ratios longer than 16:9 are stored as the sentinel 10, so a restore follows the
            // current screen's ratio.
            builder.setRatio(ratio > 1.7777778F ? 10.0F : ratio);
            builder.setStickerId(stickerCategoryId);
            builder.setDisabled(disabled);
            builder.setTouchCapture(touchCapture);
            builder.setEnabled(enabled);
            builder.setCameraId(currentCameraId);
            String from = comeFrom;
            builder.setTemplate(from != null && from.equals("template"));
            builder.setBeautyEnabled(isBeautyEnabled());
            builder.setFilterEnabled(isFilterEnabled());
            builder.setHdEnabled(hdEnabled);
            int tabIndex = startTabIndex;
            // -1 means no start tab was chosen, so the builder keeps its own default.
            if(tabIndex != -1)
            {
                builder.setStartTab(tabIndex);
            }
            VideoStickerManager.getInstance().saveCameraSetting(builder.build(getContext()));
        }
    }

    static boolean isPreviewStarted(CameraPage page)
    {
        return page.previewStarted;
    }

    static void setPhotoCount(CameraPage page, int count)
    {
        page.photoCount = count;
    }

    static void callUpdateMusicState(CameraPage page, boolean value)
    {
        page.updateMusicState(value);
    }

    private void resumeCamera()
    {
        // Both branches post message 0 after 100 ms. A pending switch replaces opening the camera.
        if(switchCameraPending)
        {
            switchCamera();
            Handler handler = this.handler;
            if(handler != null)
            {
                handler.sendEmptyMessageDelayed(0, 100L);
            }
        }
        else
        {
            if(!isCameraOpened())
            {
                openCamera();
            }
            Handler handler = this.handler;
            if(handler != null)
            {
                handler.sendEmptyMessageDelayed(0, 100L);
            }
        }
    }

    private void updateStickerDrawParams()
    {
        // Mode 2 leaves the sticker draw parameters untouched.
        if(shootMode != 2)
        {
            StickerDrawHelper.getInstance().setMode(shootMode == 1);
            StickerDrawHelper.getInstance().setPreviewRatio(currentRatio);
            StickerDrawHelper.getInstance().setFrameTopPadding(frameTopPadding);
        }
    }

    private void stopStickerSound()
    {
        StickerSoundManager manager = dynamicSticker;
        if(manager != null)
        {
            manager.stopAll();
        }
    }

    static int getCaptureState(CameraPage page)
    {
        return page.captureState;
    }

    static void setLastSavePath(CameraPage page, String path)
    {
        page.lastSavePath = path;
    }

    static void callUpdateBeautyState(CameraPage page, boolean value)
    {
        page.updateBeautyState(value);
    }

    private boolean showShapeGuide()
    {
        // The guide runs only once. The flag is written inside the delayed task, and true is
        // returned only when that task is scheduled.
        if(PropertyStorage.isAbsent(getContext(), "camera_beauty_selector_mode_shape_guide_flag") && bottomPanel.isBeautyPanelShowing()
                && bottomPanel.shapeView.getCurrentTabType() == 2)
        {
            int shapeId = bottomPanel.shapeView.getCurrentSelShapeId();
            if(shapeId != -1 && shapeId != 16)
            {
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PropertyStorage.putFlag(CameraPage.this.getContext(), "camera_beauty_selector_mode_shape_guide_flag");
                        getBottomPanel(CameraPage.this).shapeView.selectShape(shapeId, true);
                    }
                }, 150L);
                return true;
            }
        }
        return false;
    }

    private void initStickers(boolean encodeVideo)
    {
        // Only the presence of the key is tested, not its value.
        if(CameraConfig.getInstance().contains("resetStickerId"))
        {
            CameraConfig.getInstance().put("resetStickerId", Boolean.FALSE);
            int[] randomStickers = RedDotJsonParser.getStickerIds();
            if(randomStickers != null)
            {
                // The index is 0..99 taken modulo the array length, so it always falls within the
                // array.
                currentSticker = randomStickers[(int)(Math.random() * 100) % randomStickers.length];
            }
        }

        stickerSoundMuted = StickerPrefs.getInstance().isMuted();
        // -2 marks an unset category. A camera mode of -3 resolves to category -1.
        if(stickerCategoryId == -2)
        {
            if(VideoStickerManager.isReleased() && !VideoStickerManager.isInitialized())
            {
                stickerCategoryId = encodeVideo || cameraMode == -3 ? -1 : cameraMode;
            }
            else
            {
                stickerCategoryId = cameraMode != -3 ? cameraMode : -1;
                enabled = VideoStickerManager.getInstance().isNewFlag();
            }
        }

        dynamicSticker = new StickerSoundManager();
        dynamicSticker.attachContext(getContext());
        dynamicSticker.setListener(new StickerChangeListener());
    }

    private void startStickerSound()
    {
        // Sound starts only when no panel is open, nothing is being shot, the page is active, and
        // sticker sound is enabled.
        CameraTabView panel = bottomPanel;
        if(panel != null && panel.isAnyPanelShowing())
        {
            return;
        }
        if(isShooting())
        {
            return;
        }
        if(!isPageActive())
        {
            return;
        }
        if(!isStickerSoundEnabled())
        {
            return;
        }
        StickerSoundManager manager = dynamicSticker;
        if(manager != null)
        {
            manager.resumeAll(getContext());
        }
    }

    static boolean isRecordingActive(CameraPage page)
    {
        return page.recordingActive;
    }

    static void setPreviewStarted(CameraPage page, boolean started)
    {
        page.previewStarted = started;
    }

    static void callUpdateCameraState(CameraPage page, boolean value)
    {
        page.updateCameraState(value);
    }

    private void updatePreviewRatio(float aspectRatio)
    {
        // Any ratio up to 4:3, including 1:1, maps to a 4:3 preview. If the preview is already
        // 4:3, nothing is recomputed.
        if(aspectRatio <= 1.3333334f)
        {
            if(previewRatio == 1.3333334f)
            {
                return;
            }
            aspectRatio = 1.3333334f;
        }
        else if(aspectRatio == 10)
        {
            aspectRatio = cameraAspectRatio;
        }

        this.previewRatio = aspectRatio;
        // For example, a width of 1080 at 4:3 gives 1440.
        this.previewHeight = (int)(this.previewWidth * aspectRatio);
    }

    private void resetStickerSound()
    {
        // Only this category forces sound back on before the state is refreshed.
        if(stickerCategoryId == 39165)
        {
            stickerSoundMuted = false;
        }
        setHasStickerSound(false);
        refreshStickerSound();
    }

    // 按比例旋转、裁剪照片并返回 JPG 数据
    private byte[] cropPicture(byte[] data, boolean mirror, int rotation, float ratio, int topOffset, int maxSize)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        int length = data.length;
        int top = 0;
        // This is a bounds-only pass, so only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeByteArray(data, 0, length, options);
        options.inJustDecodeBounds = false;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int longSide;
        if(outWidth > outHeight)
        {
            longSide = outWidth;
        }
        else
        {
            longSide = outHeight;
        }
        float picRatio = 1.0F;
        float srcRatio = outHeight * 1.0F / outWidth;
        // This branch runs only when the requested ratio is longer than the source's long-to-short
        // ratio. srcRatio is flipped so landscape and portrait sources compare the same way.
        if(ratio > (srcRatio < 1.0F ? 1.0F / srcRatio : srcRatio))
        {
            if(outWidth > outHeight)
            {
                longSide = outWidth;
            }
            else
            {
                longSide = outHeight;
            }
            int sample = longSide / maxSize;
            if(sample <= 0)
            {
                sample = 1;
            }
            // Estimates the sampled ARGB_8888 size at 4 bytes per pixel against a quarter of the
            // heap. For example, 4000x3000 with sample 2 gives 2000*1500*4 = 12,000,000 bytes.
            if(outWidth / sample * (outHeight / sample) * 4 > Runtime.getRuntime().maxMemory() * 0.25F)
            {
                longSide = options.outWidth;
                int height = options.outHeight;
                if(longSide <= height)
                {
                    longSide = height;
                }
            }
        }
        if(longSide > maxSize)
        {
            // This uses integer division, so for example a 4000 long side with maxSize 1920 gives
            // inSampleSize 2.
            options.inSampleSize = longSide / maxSize;
        }
        if(options.inSampleSize < 1)
        {
            options.inSampleSize = 1;
        }
        Bitmap decoded = ImageUtils.DecodeJpg(data, options.inSampleSize);
        byte[] result = null;
        if(decoded != null && !decoded.isRecycled())
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if(mirror)
            {
                matrix.postScale(-1.0F, 1.0F);
            }
            Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            if(rotated != null && !rotated.isRecycled())
            {
                int width = rotated.getWidth();
                int height = rotated.getHeight();
                // The crop start is the preview's top offset scaled to the photo. For example,
                // topOffset 200 on a 1920 preview height on a 4000-long photo gives a start of
                // about 416.
                float offsetScale = topOffset * 1.0F / previewHeight;
                int y;
                int x;
                if(height > width)
                {
                    float longLen = height;
                    float shortLen = width;
                    picRatio = 1.0F * longLen / shortLen;
                    y = (int)(longLen * offsetScale);
                    height = (int)(shortLen * ratio);
                    x = 0;
                }
                else if(height < width)
                {
                    float longLen = width;
                    float shortLen = height;
                    picRatio = 1.0F * longLen / shortLen;
                    x = (int)(longLen * offsetScale);
                    width = (int)(shortLen * ratio);
                    y = 0;
                }
                else
                {
                    x = 0;
                    y = 0;
                }
                // A photo already at the requested ratio is encoded whole. A square photo keeps
                // picRatio at 1.0, so a 1.0 request also lands here.
                if(picRatio == ratio)
                {
                    return ImageUtils.JpgEncode(rotated, 100);
                }
                // An x beyond the bitmap falls back to 0. A y beyond the height leaves top at 0.
                if(x > rotated.getWidth())
                {
                    x = 0;
                }
                if(y <= rotated.getHeight())
                {
                    top = y;
                }
                // The crop size is clamped so it never runs past the right or bottom edge of the
                // rotated bitmap.
                Bitmap cropped = Bitmap.createBitmap(rotated, x, top,
                        x + width > rotated.getWidth() ? rotated.getWidth() - x : width,
                        top + height > rotated.getHeight() ? rotated.getHeight() - top : height);
                if(!rotated.isRecycled())
                {
                    rotated.recycle();
                }
                if(cropped != null && !cropped.isRecycled())
                {
                    result = ImageUtils.JpgEncode(cropped, 100);
                }
            }
        }
        return result;
    }

    static boolean isPageClosed(CameraPage page)
    {
        return page.pageClosed;
    }

    /**
     * cameraPhase is volatile, so this write is visible to other threads without the lock.
     */
    static void setCaptureState(CameraPage pt, int state) {
        pt.cameraPhase = state;
    }

    static void callApplyActivityBeauty(CameraPage page, boolean apply)
    {
        page.applyActivityBeauty(apply);
    }

    // 逐步缩小尺寸，直到宽高都是 16 的倍数且不超过上限
    private float[] calcAlignedSize(int width, int height, int maxWidth, int maxHeight)
    {
        float[] size = new float[2];
        float w = size[0] = width;
        float h = size[1] = height;
        float scale = 1.0F;
        while(scale >= 0.5F)
        {
            int scaledWidth = Math.round(w * scale);
            int scaledHeight = Math.round(h * scale);
            scale -= 1e-05F;
            if(scaledWidth % 16 != 0 || scaledHeight % 16 != 0)
            {
                continue;
            }
            size[0] = scaledWidth;
            size[1] = scaledHeight;
            if(scaledWidth <= maxWidth && scaledHeight <= maxHeight)
            {
                break;
            }
        }
        return size;
    }

    private void initViews()
    {
        setBackgroundColor(Color.WHITE);
        // Starts at 16:9 and falls back to 4:3 when 16:9 would be taller than the screen. For
        // example, a width of 1080 gives 1920.
        previewRatio = 1.7777778F;
        int screenWidth = ScreenUtils.screenWidth;
        previewWidth = screenWidth;
        if((previewHeight = (int)(screenWidth * previewRatio)) > ScreenUtils.screenHeight)
        {
            previewRatio = 1.3333334F;
            previewHeight = (int)(screenWidth * 1.3333334F);
        }
        cameraRootLayout = new FrameLayout(getContext());
        float aspectRatio = this.cameraAspectRatio;
        int bottomMargin;
        // Screens longer than 16:9 lift the preview off the bottom. Above about 1.92, a scaled 100
        // is also held back from the gap. For example, 1080x2040 gives a margin of 2040-1920=120.
        if(aspectRatio > 1.7777778F)
        {
            int space;
            int reserve;
            if(aspectRatio > 1.9166666F)
            {
                space = ScreenUtils.screenHeight - previewHeight;
                reserve = ScreenScale.scaleBy1920(100);
            }
            else
            {
                space = ScreenUtils.screenHeight;
                reserve = previewHeight;
            }
            bottomMargin = space - reserve;
        }
        else
        {
            bottomMargin = 0;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(previewWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(cameraRootLayout, params);
        renderView = new MyCameraRenderView(getContext());
        videoEncoder = new VideoSegmentRecorder();
        videoEncoder.initVideoDir(getContext());
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(previewWidth, previewHeight);
        params1.gravity = Gravity.BOTTOM;
        params1.bottomMargin = bottomMargin;
        cameraRootLayout.addView(renderView, params1);
        newImage = new ImageView(getContext());
        int width = previewWidth;
        // This image is always 4:3 high and is bottom-aligned with the preview.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, Math.round(width * 1.3333334F));
        params2.gravity = Gravity.BOTTOM;
        params2.bottomMargin = bottomMargin;
        cameraRootLayout.addView(newImage, params2);
        beautyController = new FocusOverlayView(getContext());
        beautyController.setBgColor(-1);
        beautyController.setListener(overlayListener = dataListener);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cameraRootLayout.addView(beautyController, params3);
        bottomContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params4.bottomMargin = bottomMargin;
        cameraRootLayout.addView(bottomContainer, params4);
        countDownView = new CountDownView(getContext());
        countDownView.setText("");
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params5.gravity = Gravity.CENTER_HORIZONTAL;
        bottomContainer.addView(countDownView, params5);
        cameraLayout = new BitmapScaler(getContext());
        cameraLayout.setUIObserver(uiObserver);
        cameraLayout.setCameraPageListener(this);
        cameraLayout.setCameraLayoutV3Listen(this);
        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bottomContainer.addView(cameraLayout, params6);
        BitmapScaler layout = cameraLayout;
        topBar = layout.topBar;
        CameraTabView panel = bottomPanel = layout.bottomPanel;
        popSetting = layout.popSetting;
        panel.setCameraFilterListener(this);
        CameraBgmView bgmPage = new CameraBgmView(getContext());
        bottomPanel.setBgmView(bgmPage);
        if (musicListener instanceof CameraBgmView.CameraMusicListenerAdapter) {
            bgmPage.setCameraMusicListener((CameraBgmView.CameraMusicListenerAdapter) musicListener);
        }
        bottomPanel.setBeautySelectorCB(beautySelectorCB);
        bottomPanel.stickerView.setUnLockUIListener(this);
        bottomPanel.filterView.setUnLockUIListener(this);
        popSetting.setUIListener(this);
        popLayout = new FrameLayout(getContext());
        popLayout.setBackgroundDrawable(null);
        FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(popLayout, params7);
        setPopView(popLayout);
        zoomSeekBar = new ScaleSeekBar(getContext());
        zoomSeekBar.setVisibility(View.GONE);
        zoomSeekBar.setOnSeekBarChangeListener(new ScaleSeekBar.OnScaleChangeListener()
        {
            @Override
            public void onStopTracking(ScaleSeekBar seekBar)
            {
                // Maps the bar position onto a zoom scale from 0 to 0.4.
                float scale = seekBar.getValue() * 0.4F / seekBar.getMaxValue();
                setZoomScale(CameraPage.this, scale);
                applyZoom(CameraPage.this, scale);
                // Message 28 is posted 3 seconds after the touch ends and is removed when a new
                // touch starts.
                getUiHandler(CameraPage.this).sendMessageDelayed(Message.obtain(getUiHandler(CameraPage.this), 28), 3000L);
            }

            @Override
            public void onProgressChanged(ScaleSeekBar seekBar)
            {
                float scale = seekBar.getValue() * 0.4F / seekBar.getMaxValue();
                setZoomScale(CameraPage.this, scale);
                applyZoom(CameraPage.this, scale);
            }

            @Override
            public void onStartTracking(ScaleSeekBar seekBar)
            {
                float scale = seekBar.getValue() * 0.4F / seekBar.getMaxValue();
                setZoomScale(CameraPage.this, scale);
                applyZoom(CameraPage.this, scale);
                getUiHandler(CameraPage.this).removeMessages(28);
            }
        });
        FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(ScreenScale.scaleAdaptive(200), ScreenScale.scaleAdaptive(288));
        params8.gravity = Gravity.RIGHT;
        addView(zoomSeekBar, params8);
        initExtraViews();
    }

    private int saveFilterId()
    {
        CameraTabView panel = bottomPanel;
        if(panel != null)
        {
            int filterUri = panel.getFilterUri();
            CameraConfig.getInstance().put("cameraFilterId", filterUri);
            return filterUri;
        }
        // Without a bottom panel, nothing is stored and 0 is returned.
        return 0;
    }

    static int getCountdownSeconds(CameraPage page)
    {
        return page.countdownSeconds;
    }

    static void setRecordingActive(CameraPage page, boolean active)
    {
        page.recordingActive = active;
    }

    static void callSaveCameraSetting(CameraPage page, boolean save)
    {
        page.saveCameraSetting(save);
    }

    private void closeBottomPanels()
    {
        CameraTabView panel = bottomPanel;
        if(panel != null)
        {
            panel.hidePanels();
        }
    }

    private static final String CAMERA_PAGE_VERSION = "camera_page_version";

    private boolean isExiting;

    private boolean faceGuideTakePicture;

    private boolean cameraSwitching;

    private ScaleSeekBar bottomBar;

    private boolean previewPaused;

    private int stickerId;

    private float exposureSize;

    private int savedShapeId;

    private PendingTask pendingTask;

    private boolean hasOpenedNextPage;

    private Bitmap tempPreviewBmp;

    private String stickerTag;

    private boolean soundMuted;

    private MediaItem2 bgmRes;

    private boolean captureLocked;

    private boolean hasAudioPermission;

    private VideoSegmentRecorder videoRecorder;

    private boolean initialized;

    private DateWatermarkRes videoWatermarkRes;

    private boolean viewLocked;

    private boolean cameraOpened;

    private volatile int cameraPhase;

    private CameraSettingHelper cameraSettingHelper;

    private FilterRes filterRes;

    private int previewPatch;

    private int picturePatch;

    private boolean firstLaunch;

    private boolean frontSplashMask;

    private int pictureId = -1;

    private int resultState = -2;

    private int pendingState = -3;

    private int previousMode = -1;

    /**
     * 预览视频的宽高
     */
    private int designWidth = 540;

    /**
     * computePreviewSize never changes these defaults in modes 2 and 4.
     */
    private int designHeight = 960;

    private boolean videoWatermarkEnable = true;

    private boolean canTakePicture = true;

    private float defaultFilterAlpha = 1.0F;

    private boolean firstStart = true;

    private int filterAlpha = -1;

    private volatile boolean recordStarted = false;

    private volatile boolean recordFinished = false;

    /**
     * -1 until the original screen value is captured on entering mode 8.
     */
    private int savedScreenValue = -1;

    private int lastScreenMode = -1;

    private boolean needReset = true;

    private float fullScreenRatio;

    private boolean showDateWatermark;

    private int watermarkId;

    private void initVideoWatermark() {
        // An explicit watermark (neither 0 nor the "none" resource id) wins over the date
        // watermark. Its resource is set only while videoWatermarkRes is null, so an existing one
        // is kept. The date path builds a new one on every call.
        if (watermarkId != 0 && watermarkId != getResources().getInteger(com.elnenor.zaldeZo.R.integer.滤镜_水印_无)) {
            WatermarkItem item = WatermarkResManager.getInstance().findById(watermarkId);
            if (item != null && item.videoRes != null && videoWatermarkRes == null) {
                videoWatermarkRes = new DateWatermarkRes();
                videoWatermarkRes.setId(watermarkId);
                videoWatermarkRes.setRes(item.videoRes);
            }
        } else if (showDateWatermark) {
            videoWatermarkRes = new DateWatermarkRes();
            videoWatermarkRes.setId(0);
            videoWatermarkRes.setRes(com.elnenor.zaldeZo.R.drawable.__wat__non_video_res);
        }
        if (videoWatermarkRes != null) {
            // Layout values are given against a 1080-wide reference.
            videoWatermarkRes.setBaseW(1080.0F);
            videoWatermarkRes.setScale(1.0F);
            videoWatermarkRes.setOffsetX(22.0F);
            videoWatermarkRes.setOffsetY(22.0F);
            // Only the date watermark is prepared here.
            if (showDateWatermark) {
                videoWatermarkRes.generateBitmap(getContext(), ScreenUtils.density);
            }
        }
    }

    private void savePatchDegree() {
        // Only camera ids 0 and 1 have keys. Any other id writes nothing, but commit still runs.
        if (cameraId == 0) {
            CameraConfig.getInstance().putInt("previewPatch_0", previewPatch);
            CameraConfig.getInstance().putInt("picturePatch_0", picturePatch);
        } else if (cameraId == 1) {
            CameraConfig.getInstance().putInt("previewPatch_1", previewPatch);
            CameraConfig.getInstance().putInt("picturePatch_1", picturePatch);
        }
        CameraConfig.getInstance().commit();
    }

    private void resetBeautyShape() {
        bottomPanel.beautyPanel.reset();
        // Type 16 shape data is used when present, and the default preset otherwise.
        ShapeInfo shapeInfo = (ShapeInfo) InfoUtils.getById(FontStore.getInstance().loadData(getContext()), 16);
        setShapeData(shapeInfo != null && shapeInfo.getData() != null ? shapeInfo.getData() : BeautyPresets.buildDefaultPreset());
        // The current shape id is saved before it is set to -1, so these two lines must stay in
        // this order.
        savedShapeId = ShapeConfig.getInstance(getContext()).getShapeId();
        ShapeConfig.getInstance(getContext()).setShapeId(-1);
    }

    private void updateCameraLayer() {
        CameraThread cameraThread = getCameraThread();
        // Camera info is bound only when a camera thread exists. The layer is updated either way.
        if (cameraThread != null) {
            cameraLayer.bindCameraInfo(cameraThread.getCameraInfo());
        }
        cameraLayer.update();
    }

    private void updateStickerSound(int value) {
        // Does nothing until a sticker sound manager exists.
        if (dynamicSticker != null) {
            dynamicSticker.setMuted(value == 0, true);
        }
    }

    /**
     * With saveFlag true, the current ratio is written under the mode's key. With false, it is
     * read back and clamped. Unknown modes skip storage, so a read only clamps the current value.
     */
    private float syncRatio(boolean saveFlag) {
        //参数：是否保存，图片的比例
        if (cameraMode == 2) {
            if (saveFlag)
                CameraConfig.getInstance().putValue("photoRatio", ratio);
            else
                ratio = CameraConfig.getInstance().getFloat("photoRatio");
        } else if (cameraMode == 4) {
            if (saveFlag)
                CameraConfig.getInstance().putValue("cuteRatio", ratio);
            else
                ratio = CameraConfig.getInstance().getFloat("cuteRatio");
        } else if (cameraMode == 8) {
            if (saveFlag)
                CameraConfig.getInstance().putValue("videoRatio", ratio);
            else
                ratio = CameraConfig.getInstance().getFloat("videoRatio");
        } else if (cameraMode == 1) {
            if (saveFlag)
                CameraConfig.getInstance().putValue("gifRatio", ratio);
            else
                ratio = CameraConfig.getInstance().getFloat("gifRatio");
        }
        if (!saveFlag) {
            ratio = clampAspectRatio(ratio);
        }
        return ratio;
    }

    private void onCameraOpen(boolean isSwitch) {
        // The version code is recorded only when it grows. This runs before the handler check, so
        // it happens even without a camera handler.
        int savedCode = PropertyStorage.getInt(getContext(), CAMERA_PAGE_VERSION);
        int currentCode = FileUtils2.getVersionCode(getContext());
        if (savedCode < currentCode) {
            PropertyStorage.putString(getContext(), CAMERA_PAGE_VERSION, Integer.toString(currentCode));
        }
        CameraHandler cameraHandler = getCameraHandler();
        if (cameraHandler == null) {
            return;
        }
        CameraThread cameraThread = getCameraThread();
        if (cameraThread != null) {
            cameraId = cameraThread.getCameraId();
            frontCamera = cameraThread.isFrontCamera();
            if (bottomBar != null) {
                bottomBar.setMax(cameraThread.getMaxZoom());
                bottomBar.setMin(cameraThread.getMinZoom());
            }
        }
        // Without a camera thread, the previous cameraId is persisted.
        CameraConfig.getInstance().putValue("lastCameraId", cameraId);
        cameraHandler.setPatchDegree(getPreviewPatchDegree());
        applyPreviewSize();
        cameraLayer.update();
        boolean noSound = CameraConfig.getInstance().getBoolean("noSound");
        // Flash and face-guided capture are restored only in mode 2; other modes always use "off".
        // A muted shutter also turns face-guided capture off.
        if (cameraMode == 2) {
            flashMode = CameraConfig.getInstance().getString("flashModeStr");
            faceGuideTakePicture = CameraConfig.getInstance().getBoolean("faceGuideTakePicture");
            if (noSound) {
                faceGuideTakePicture = false;
            }
        } else {
            flashMode = "off";
        }
        if (cameraThread != null) {
            // The front-flash option is updated only for the front camera.
            if (popSetting != null && frontCamera) {
                popSetting.setShowFrontFlash(cameraThread.isFrontFlashSupported());
            }
            cameraHandler.setFlashMode(flashMode);
        }
        setCameraFocusState(false);
        cameraHandler.setSilent(noSound);
        touchCapture = CameraConfig.getInstance().getBoolean("touchCapture");
        // The settings helper is created and started once per page. Every later open only
        // refreshes it.
        if (cameraSettingHelper == null) {
            cameraSettingHelper = CameraSettingHelper.getInstance();
            cameraSettingHelper.init(getContext());
            cameraSettingHelper.prepare();
            cameraSettingHelper.start();
        }
        if (cameraSettingHelper != null) {
            cameraSettingHelper.refresh();
        }
        refreshCameraUi(true);
        afterCameraOpen();
    }

    private void reportCaptureStat() {
        StatBean.Ratio ratioType;
        // These are exact float comparisons, so ratio must hold exactly these constants (4f/3f is
        // 1.3333334F, 16f/9f is 1.7777778F). Any other value, including a full-screen ratio, is
        // reported as FULL.
        if (ratio == 1.3333334F) {
            ratioType = StatBean.Ratio.s3_4;
        } else if (ratio == 1.0F) {
            ratioType = StatBean.Ratio.s1_1;
        } else if (ratio == 1.7777778F) {
            ratioType = StatBean.Ratio.s9_16;
        } else if (ratio == 0.5625F) {
            ratioType = StatBean.Ratio.s16_9;
        } else {
            ratioType = StatBean.Ratio.FULL;
        }

        StatBean.CameraId cameraIdType = frontCamera ? StatBean.CameraId.前置镜头 : StatBean.CameraId.后置镜头;

        StatBean.Feature feature;

        int shapeId = ShapeConfig.getInstance(getContext()).getShapeId();
        // Shape id 288 is reported as 我的. Ids 1 to 7 map to the presets, and anything else maps to
        // 无.
        if (shapeId != 288) {
            switch (shapeId) {
                case 1:
                    feature = StatBean.Feature.自然修饰;
                    break;

                case 2:
                    feature = StatBean.Feature.芭比公主;
                    break;

                case 3:
                    feature = StatBean.Feature.精致网红;
                    break;

                case 4:
                    feature = StatBean.Feature.激萌少女;
                    break;

                case 5:
                    feature = StatBean.Feature.摩登女王;
                    break;

                case 6:
                    feature = StatBean.Feature.呆萌甜心;
                    break;

                case 7:
                    feature = StatBean.Feature.嘟嘟童颜;
                    break;

                default:
                    feature = StatBean.Feature.无;
                    break;
            }
        } else {
            feature = StatBean.Feature.我的;
        }

        StatBean bean = new StatBean();
        String filter = Integer.toString(filterRes != null ? filterRes.m_tjId : 0);
        String sticker = Integer.toString(stickerId > 0 ? stickerId : 0);
        if (cameraMode == 8) {
            if (bean.filterId == null) {
                bean.filterId = filter;
            }
            if (bean.stickerId == null) {
                bean.stickerId = sticker;
            }
        } else {
            bean.filterId = filter;
            bean.stickerId = sticker;
        }
        bean.feature = feature;
        switch (cameraMode) {
            case 2:
                bean.saveType = StatBean.SaveType.高清拍照;
                if ("newyearchangeface_201902".equals(activityTag)) {
                    // 年味玩法-换脸
                    bean.saveType = StatBean.SaveType.古风换脸;
                }
                bean.ratio = ratioType;
                bean.cameraId = cameraIdType;
                PendingStats.savePhotoStat(bean);
                break;

            case 4:
                bean.saveType = StatBean.SaveType.萌妆照;
                bean.ratio = ratioType;
                bean.cameraId = cameraIdType;
                PendingStats.saveCuteStat(bean);
                break;

            // Mode 1 reports neither ratio nor camera id.
            case 1:
                bean.saveType = StatBean.SaveType.表情包;
                PendingStats.saveEmojiStat(bean);
                break;

            case 8:
                bean.saveType = StatBean.SaveType.视频;
                bean.ratio = ratioType;

                // lastTime is in milliseconds and is rounded to whole seconds: 2499 ms gives 2 and
                // 2500 ms gives 3. Zero or negative leaves duration unset.
                long currentVideoDuration = lastTime;
                if (currentVideoDuration > 0) {
                    int duration = Math.round(currentVideoDuration * 1.0f / 1000);
                    bean.duration = StatBean.Duration.getDuration(duration);
                }

                // A negative order means no music id is reported.
                if (bgmRes != null && bgmRes.getOrder() >= 0) {
                    bean.musicId = Integer.toString(bgmRes.getOrder());
                }
                PendingStats.saveVideoStat(bean);
                break;
        }
    }

    /**
     * Acts only when the mode changes. lastScreenMode starts at -1, so the first call always
     * applies.
     */
    private void updateScreenMode(int mode) {
        if (mode != lastScreenMode) {
            // savedScreenValue stays -1 until the first switch to mode 8. After that, the captured
            // value is passed back on every later change.
            int value = ScreenUtils.setSystemBarVisible(getContext(), mode == 0, savedScreenValue, mode == 0, ScreenUtils.translucentStatusBar);
            // 进入视频模式时记录原始值
            if (savedScreenValue == -1 && mode == 8) {
                savedScreenValue = value;
            }
            lastScreenMode = mode;
        }
    }

    private boolean isTopPage() {
        ModalPage page = PageNavigator.getTopPage(getContext());
        return page != null && page instanceof CameraPage;
    }

    private void onPhotoTaken(PhotoItem photo) {
        // Each UI step is posted to handler. With no handler, the dialog is not hidden and the
        // next page never opens.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showWaitDialog(false);
                }
            });
        }
        if (photo != null) {
            // State is saved and stats are reported before the page state changes and the next
            // page opens.
            saveCameraState();
            reportCaptureStat();
            applyPageState(resultState);
            // The params map is a new copy, so these puts leave buildStatParams' map untouched.
            final HashMap<String, Object> params = new HashMap<>(buildStatParams(cameraMode));
            params.put("COLOR_FILTER_ID", filterRes != null ? filterRes.m_id : 0);
            params.put("COLOR_FILTER_ALPHA", filterAlpha);
            params.put("cameraId", cameraId);
            params.put("img_file", photo);
            params.put("ratio", ratio);
            params.put("from_camera", Boolean.TRUE);
            params.put("tempPreviewBmp", tempPreviewBmp);
            params.put("exposure_size", exposureSize);
            params.put("default_filter_alpha", defaultFilterAlpha);
            params.put("CAMERA_TAILOR_MADE_PARAMS", getBeautyShapeDataPair());
            params.put("camera_flash_mode", flashMode);
            params.put("front_splash_mask", frontSplashMask);
            params.put("pictureId", pictureId);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The changeface activity does not mark the next page as opened.
                        if (!"newyearchangeface_201902".equals(activityTag)) {
                            hasOpenedNextPage = true;
                        }
                        if (site != null) {
                            site.openPage(getContext(), params);
                        }
                    }
                });
            }
        }
    }

    /**
     * Sizes the preview and encode surface for every mode except 2 and 4; those modes keep
     * whatever designWidth and designHeight already hold. The ratio parameter is height over width
     * and shadows the field, so the overrides below change only this computation, never the stored
     * ratio. Example: a 1440-wide screen at ratio 0.5625 gets scale 0.75, giving 1080 x 608.
     */
    private void computePreviewSize(float ratio) {
        if (cameraMode != 2 && cameraMode != 4) {
            int screenWidth = ScreenUtils.screenWidth;
            int width = 1080;
            // Screen width is snapped down to the 1440 or 1080 tier. Narrower screens keep their
            // own width.
            if (screenWidth > 1440) {
                screenWidth = 1440;
            } else if (screenWidth > 1080) {
                screenWidth = 1080;
            }
            float scale = 1.0F;
            // Mode 1 keeps scale 1.0 and the ratio it was given.
            if (cameraMode != 1) {
                if (ratio == 0.5625F) {
                    if (screenWidth > 1080) {
                        scale = 0.75F;
                    } else if (screenWidth <= 720 && screenWidth > 600) {
                        // On this one device model, a slightly different ratio and scale replace
                        // the 0.75 step.
                        if (!"1501_M02".equals(deviceModel)) {
                            scale = 0.75F;
                        } else {
                            ratio = 0.55882F;
                            scale = 0.75555F;
                        }
                    }
                } else if (ratio == 1.0F) {
                    // 1:1 example: 720 * 0.88888 rounds to 640, giving 640 x 640.
                    if (screenWidth > 1080 || screenWidth <= 720 && screenWidth > 600) {
                        scale = 0.88888F;
                    }
                } else if (ratio == 1.3333334F) {
                    if (screenWidth > 1080) {
                        scale = 0.75F;
                    } else if (screenWidth <= 720 && screenWidth > 600) {
                        // 3:4 example: 720 * 0.66666 rounds to 480, giving 480 x 640.
                        scale = 0.66666F;
                    }
                } else if (ratio != 1.7777778F) {
                    // 全面屏比例
                    ratio = fullScreenRatio;
                    int fullHeight = Math.round(screenWidth * ratio);
                    // Width tiers are 1072 above 720, 720 above 600, and otherwise the screen
                    // width. Screens wider than 1080 keep 1080.
                    if (screenWidth <= 1080) {
                        if (screenWidth > 720) {
                            width = 1072;
                        } else if (screenWidth > 600) {
                            width = 720;
                        } else {
                            width = screenWidth;
                        }
                    }
                    int height = Math.round(width * ratio);
                    // Clamps to the encoder limit while keeping the ratio, checking width first.
                    // Example: width 1080, limit 720 and ratio 2.0 give 720 x 1440. A limit of 0
                    // on either side disables the clamp.
                    if (maxEncodeWidth > 0 && maxEncodeHeight > 0 && (width > maxEncodeWidth || height > maxEncodeHeight)) {
                        if (width > maxEncodeWidth) {
                            height = Math.round(maxEncodeWidth * ratio);
                            width = maxEncodeWidth;
                        } else if (height > maxEncodeHeight) {
                            width = Math.round(maxEncodeHeight / ratio);
                            height = maxEncodeHeight;
                        }
                    }
                    float[] size = computeEncodeSize(screenWidth, fullHeight, width, height);
                    if (size != null && size.length == 2) {
                        designWidth = (int) size[0];
                        designHeight = (int) size[1];
                        // Full-screen sizing ends here only when computeEncodeSize returns a
                        // two-element array. Otherwise it falls through to the generic path, using
                        // scale 1.0 and fullScreenRatio.
                        return;
                    }
                } else if (screenWidth > 1080) {
                    scale = 0.75F;
                } else if (screenWidth <= 720 && screenWidth > 600) {
                    if (!"1501_M02".equals(deviceModel)) {
                        scale = 0.75F;
                    } else {
                        ratio = 1.7647F;
                        scale = 0.75555F;
                    }
                }
            }
            // Generic path: width is scale times the snapped screen width, and height is width
            // times ratio, both rounded.
            float screenWidthF = screenWidth;
            designWidth = Math.round(scale * screenWidthF);
            int height = Math.round(designWidth * ratio);
            designHeight = height;
            int limitWidth = maxEncodeWidth;
            if (limitWidth > 0 && maxEncodeHeight > 0) {
                int limitHeight = maxEncodeHeight;
                // Over the encoder limit, the size is replaced only when computeEncodeSize returns
                // two values. Otherwise the unclamped size stays.
                if (designWidth > limitWidth || height > limitHeight) {
                    if (designWidth > limitWidth) {
                        height = Math.round(limitWidth * ratio);
                    } else if (height > limitHeight) {
                        limitWidth = Math.round(limitHeight / ratio);
                        height = limitHeight;
                    } else {
                        limitWidth = designWidth;
                    }
                    float[] size = computeEncodeSize(screenWidth, Math.round(screenWidthF * ratio), limitWidth, height);
                    if (size != null && size.length == 2) {
                        designWidth = (int) size[0];
                        designHeight = (int) size[1];
                    }
                }
            }
        }
    }

    /**
     * Unlike onPhotoTaken, this runs synchronously, does not save camera state, and sends no
     * default_filter_alpha or pictureId.
     */
    private void onPictureTakenWithLayout(PhotoItem photo) {
        showWaitDialog(false);
        if (photo != null) {
            // Layout mode is 5 for 9:16 (1.7777778F), 7 for 1:1, and 4 for every other ratio.
            int layoutMode = ratio == 1.7777778F ? 5 : ratio == 1.0F ? 7 : 4;
            reportCaptureStat();
            applyPageState(resultState);
            HashMap<String, Object> params = new HashMap<>(buildStatParams(cameraMode));
            params.put("COLOR_FILTER_ID", filterRes != null ? filterRes.m_id : 0);
            params.put("COLOR_FILTER_ALPHA", filterAlpha);
            params.put("cameraId", cameraId);
            params.put("img_file", photo);
            params.put("layout_mode", layoutMode);
            params.put("from_camera", Boolean.TRUE);
            params.put("ratio", ratio);
            params.put("tempPreviewBmp", tempPreviewBmp);
            params.put("exposure_size", exposureSize);
            params.put("CAMERA_TAILOR_MADE_PARAMS", getBeautyShapeDataPair());
            params.put("camera_flash_mode", flashMode);
            params.put("front_splash_mask", frontSplashMask);
            if (!"newyearchangeface_201902".equals(activityTag)) {
                hasOpenedNextPage = true;
            }
            if (site != null) {
                site.openPage(getContext(), params);
            }
        }
    }

    /**
     * BGM counts only in video mode with a valid item. Otherwise the sticker's sound decides, and
     * no sticker means no sound.
     */
    private boolean hasSound() {
        if (hasVideoBgm()) {
            return true;
        }
        if (dynamicSticker != null) {
            return dynamicSticker.hasSound();
        }
        return false;
    }

    private boolean hasVideoBgm() {
        if (cameraMode == 8) {
            if (bgmRes != null && bgmRes.isValid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parent page gets a start or end event, while the mode event fires only on end. Unknown
     * modes send nothing.
     */
    private void reportModeStat(int mode, boolean isEnd) {
        int parentStatId = -1;
        int modeStatId = -1;

        switch (mode) {
            case 1:
                parentStatId = com.elnenor.zaldeZo.R.string.拍照_表情包拍摄_主页面;
                modeStatId = com.elnenor.zaldeZo.R.string.表情包拍摄页;
                break;
            case 2:
                parentStatId = com.elnenor.zaldeZo.R.string.拍照_美颜拍照_主页面;
                modeStatId = com.elnenor.zaldeZo.R.string.高清拍照页;
                break;
            case 4:
                parentStatId = com.elnenor.zaldeZo.R.string.拍照_萌妆照拍摄页_主页面;
                modeStatId = com.elnenor.zaldeZo.R.string.萌妆照拍摄页;
                break;
            case 8:
                parentStatId = com.elnenor.zaldeZo.R.string.拍照_视频拍摄页_主页面;
                modeStatId = com.elnenor.zaldeZo.R.string.视频拍摄页;
                break;
            default:
                break;
        }

        if (parentStatId != -1) {
            if (isEnd) {
                StatAgent.onPageEndResId(getContext(), parentStatId);
            } else {
                StatAgent.onPageStartResId(getContext(), parentStatId);
            }
        }

        if (modeStatId != -1 && isEnd) {
            StatAgent.onEventResId(getContext(), modeStatId);
        }
    }

    private void checkFaceSupport() {
        try {
            // Permission is re-checked only until it is granted, and only while cameraPhase is 0.
            // Any throwable from the check counts as not granted.
            if (!hasAudioPermission && cameraPhase == 0) {
                hasAudioPermission = AudioRecordPermission.hasRecordAudioPermission(getContext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            hasAudioPermission = false;
        }
    }

    /**
     * Does nothing outside video mode. A failed item reuses its own resource when that resource is
     * a StickerSoundGroup. Otherwise a one-sound BGM group is built from the local path, and a
     * null path leaves no group.
     */
    private void applyBgm(MediaItem2 bgmBean, boolean saveFlag) {
        if (!isVideoMode()) {
            return;
        }
        StickerSoundGroup group = null;
        if (bgmBean != null) {
            if (bgmBean.isFailed()) {
                if (bgmBean.getResource() != null && bgmBean.getResource() instanceof StickerSoundGroup) {
                    group = (StickerSoundGroup) bgmBean.getResource();
                }
            } else {
                String localPath = bgmBean.getLocalPath(getContext());
                if (localPath != null) {
                    group = new StickerSoundGroup();
                    StickerSound sound = new StickerSound();
                    sound.soundType = TypeValue.SoundType.BGM;
                    sound.url = localPath;
                    sound.repeat = false;
                    sound.bgm = true;
                    sound.channel = bgmBean.getIndex();
                    // The limit in ms is narrowed to int for loopCount, so 15000 ms stays
                    // 15000. Only offsets below about 24.8 days fit.
                    sound.loopCount = (int) recordLimitMs;
                    group.addSound(sound);
                }
            }
        }

        if (saveFlag) {
            // When a different valid item is replaced, its index is reset to 0 before the
            // reference moves to the new item.
            if (bgmRes != null && bgmRes.isValid() && bgmRes != bgmBean) {
                bgmRes.setIndex(0);
            }
            bgmRes = bgmBean;
            if (soundMuted) {
                setStickerSoundMuted(false, false);
            }
            if (bgmBean != null) {
                // The paused flag follows the item's state: true for a usable item, false for a
                // failed one. A null item leaves it unchanged.
                VideoStickerManager.getInstance().setPaused(!bgmBean.isFailed());
            }

            if (dynamicSticker != null) {
                // With no group, or a group without sounds, the sticker sound manager is released
                // instead of loaded.
                if (group == null || group.sounds == null) {
                    releaseDynamicSticker();
                } else {
                    dynamicSticker.loadSounds(getContext(), group);
                }
            }
        }
    }

    private boolean skipStickerFilter;

    private boolean gridFlag;

    private int layoutMode;

    private int imageState;

    private boolean pageClosing;

    private int displayMode;

    private int beautyType;

    private int filterIndex;

    private String lastStickerTip;

    private boolean mSoundOn;

    private boolean started;

    private boolean showGrid;

    private int rotation;

    private MediaItem2 bgmInfo;

    private AlphaSeekBar filterAlphaBar;

    private EditText editText1;

    private boolean firstFrame;

    private EditText editText2;

    private EditText editText3;

    private EditText editText4;

    private boolean permissionGranted;

    private boolean gestureEnabled;

    private boolean takingPicture;

    private VideoSegmentRecorder videoEncoder;

    private PermissionTipDialog guidanceDialog;

    private boolean focusing;

    private boolean locked;

    private boolean isKeepScreenOn;

    private RatioSelector ratioSelector;

    private CameraToastPop toastPop;

    private UpdateTipDialog sdkTipDialog;

    private FocusOverlayView focusView;

    private boolean stickerLoaded;

    private boolean restoreStickerFilter;

    private int deviceOrientation = 90;

    private int lastStickerId = -1;

    private long minInterval = 1000L;

    private boolean showRatioTip = true;

    private boolean soundEnabled = true;

    private int defaultFilterId = 0;

    private volatile boolean cameraRunningFlag = false;

    private boolean showBgmTip = true;

    private boolean videoMultiSectionEnable = true;

    private boolean tipShown = false;

    private int pageState;

    private int stickerMode;

    private boolean recordTipShown;

    private long currentTime;

    /**
     * Both callbacks run on the main thread. Either bitmap may be null.
     */
    /**
     * Callbacks of a photo being rendered. Both run on the main thread, and either bitmap may be
     * null.
     */
    private interface PictureCallback {
        @MainThread
        void onResult(@Nullable Bitmap first, @Nullable Bitmap second);

        @MainThread
        void prepare();
    }

    private boolean checkRecordTipShown(int mode, MemoryWarningDialog.OnButtonClickListener confirmListener, DialogInterface.OnDismissListener listener) {
        if (!recordTipShown) {
            MemoryWarningDialog.DialogBuilder builder = new MemoryWarningDialog.DialogBuilder(getContext());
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
            CameraBgmView bgmView = (CameraBgmView) panel.bgmView;
            if (bgmView != null && bgmView.isAnyPanelVisible()) {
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
        CameraRenderView view = renderView;
        if (view != null) {
            view.postRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager manager) {
                    if (manager != null) {
                        // When not recording, preview is always on and resume is off. When
                        // recording, preview and record-resume are exact opposites, decided by the
                        // picture-saving flag and focus index.
                        manager.setColorEnabled(!aOpenCamera
                                || !isPictureSavingFlag(CameraPage.this) && getFocusIndex(CameraPage.this) <= 0);
                        manager.setSkinEnabled(aOpenCamera);
                        manager.setMouthEnabled(aOpenCamera
                                && !isPictureSavingFlag(CameraPage.this) && getFocusIndex(CameraPage.this) > 0);
                    }
                }
            }, mode);
        }
    }

    static boolean isLocked(CameraPage pt) {
        return pt.locked;
    }

    static void setLastStickerTip(CameraPage pt, String tip) {
        pt.lastStickerTip = tip;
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
     * Shutter actions in the video tabs are at least minInterval (1000 ms) apart: with the last
     * one at 600 and now 1500, the gap is 900, so this returns false.
     */
    private boolean isIntervalElapsed() {
        return System.currentTimeMillis() - lastClickTime >= minInterval;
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
                if (readParam(site.params2, "sticker_filter_id", Integer.valueOf(-1), Integer.class).intValue() != -1) {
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

    static String getLastStickerTip(CameraPage pt) {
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
                MediaItem2 info = bgmInfo;
                // Auto-play is chosen only when nothing is recording, the BGM view is not already
                // playing, and either no BGM is set, keepSelected is false, or checkDefault is set
                // and the current BGM is the default.
                if (info == null || !keepSelected || checkDefault && info.isDefault()) {
                    CameraTabView panel = bottomPanel;
                    if (panel != null) {
                        CameraBgmView bgmView = (CameraBgmView) panel.bgmView;
                        if (bgmView != null && bgmView.isAnyPanelVisible()) {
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
            applyBgm(bottomPanel.getStickerBgm(res, autoPlay), autoPlay);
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

    private boolean setStickerSoundMuted(boolean mute, boolean onSwitch) {
        StickerSoundManager mgr = dynamicSticker;
        boolean result;
        if (mgr != null) {
            // Without a manager this returns false. stickerSoundMuted changes only when the manager
            // accepts the new state.
            result = mgr.setMuted(mute, onSwitch);
        } else {
            result = false;
        }
        if (result) {
            stickerSoundMuted = mute;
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

    static void callSendPhotoResult(CameraPage pt, Bitmap bitmap) {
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
            selectSticker(this, -1);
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
            values = CameraConfig.DEFAULT_RATIOS;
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
        int mirror = this.frontCamera ? 1 : 0;
        // Inverts the picture degree into the range 0..359: 90 gives 270, 270 gives 90, and 0
        // stays 0 instead of 360.
        int degree = (360 - getPictureDegree()) % 360;
        // Shifts the device orientation back by 90 degrees: the default 90 gives 0, and 0 gives
        // 270.
        int orientation = (deviceOrientation + 270) % 360;
        int height = CameraConfig.getScreenHeight();
        CameraData params = new CameraData();
        // Counts as full screen only when the screen is taller than 16:9 (1.7777778).
        params.setImageBytes(data).setCallback(options).setFullScreen(aspectRatio > 1.7777778F).setAutoScale(true)
                .setMaxSize(height).setMode(mirror).setRotation(degree).setOrientation(orientation)
                .setFlipped(cropped).prepare(ratio, previewWidth, previewHeight);
        Bitmap origin = manager.captureBitmap(params, 0);
        // The original is rendered first and handed back to the params, so the beauty pass can
        // build on it.
        params.setThumbnailBitmap(origin);
        Bitmap beauty = null;
        if (withBeauty) {
            beauty = manager.captureBitmap(params, 1);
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
                        if (site != null) {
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
                            site.openWebPage(getContext(), params);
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
                        CameraPage.this.onBackPressed();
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
            stickerSoundMuted = true;
        }
        setStickerSoundMuted(stickerSoundMuted, false);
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
        SettingPanel panel = blockingPanel;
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

    static BaseSite2 getPageSite(CameraPage pt) {
        return pt.site;
    }

    static long getCurrentTime(CameraPage pt) {
        return pt.currentTime;
    }

    static void setLastBitmap(CameraPage pt, Bitmap bitmap) {
        pt.lastBitmap = bitmap;
    }

    private boolean captureFlag;

    private SettingPanel blockingPanel;

    private boolean effectLoaded;

    private boolean isRecordingVideo;

    private float previewScale;

    private boolean isStickerShown;

    private int cameraId2;

    private boolean isPopShowing;

    private boolean stickerChanged;

    private boolean isTakingPicture;

    private DateWatermarkRes watermarkRes;

    private boolean isLandscape;

    private volatile boolean renderBusy;

    private boolean videoMode;

    private boolean hideBeautySetting;

    private boolean hasVideo;

    private volatile int recordedCount;

    private int bufferSize;

    private CameraUiLayer uiLayer;

    private long lastCaptureTime;

    private int dragState;

    private int cameraId3;

    private boolean flagP = false;

    private int cameraRotation2 = 90;

    private int selectedIndex = -1;

    private boolean autoSave = true;

    private int countDownState = -1;

    private boolean firstShow = true;

    private volatile Object renderLock = new Object();

    private volatile int renderState = 0;

    private boolean canShoot = true;

    private boolean isVideoRecording;

    private int frameIndex;

    private boolean handleTailorMadeGuide() {
        // The guide is handled only while hideBeautySetting is off or when opened from the
        // template or community source. It is never handled while recording or counting down.
        if (!hideBeautySetting || "template".equals(comeFrom) || "community".equals(comeFrom)) {
            if (isRecordingVideo) {
                return false;
            }
            if (isCountingDown) {
                return false;
            }
            if (flagP) {
                // The cleared flag is saved to storage before the panel marker is hidden.
                if (PropertyStorage.isAbsent(getContext(), "camera_tailor_made_new_flag")) {
                    PropertyStorage.putFlag(getContext(), "camera_tailor_made_new_flag");
                    PropertyStorage.getInstance().commit(getContext());
                    CameraTabView panel = bottomPanel;
                    if (panel != null) {
                        TailorMadeView tailorMadeView = panel.tailorMadeView;
                        if (tailorMadeView != null) {
                            tailorMadeView.hideNewFlag();
                        }
                    }
                }
                // This is the only path that returns true, and it disables the bottom panel first.
                setBottomPanelEnabled(false);
                return true;
            }
        }
        return false;
    }

    private void sendDelayedMessage(long delayTime) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, delayTime);
        }
    }

    private void showVoiceGuide(boolean open, boolean showOpenTip) {
        if (open) {
            // The mute state is read before unmuting, so the volume-level tip shows only when
            // sound was off and the level is 0.
            boolean soundOff = ImageCodec.volumeMuted;
            ImageCodec.setMuted(getContext(), false);
            if (ImageCodec.savedVolume == 0 && soundOff) {
                showToast(getResources().getString(R.string.camerapage_adjust_volume_level));
            } else if (showOpenTip) {
                showToast(getResources().getString(R.string.camerapage_zipai_volume_open));
            }
            int times = CameraConfig.getInstance().getInt("useVoiceGuideTimes");
            CameraConfig.getInstance().putInt("useVoiceGuideTimes", times + 1);
            AudioFocusHelper.requestFocus(getContext());
            ShutterSound timer = cameraParams;
            // The duration is set before start, so this run lasts 5500 ms.
            timer.duration = 5500;
            timer.start(0, 6);
        } else {
            showToast(getResources().getString(R.string.camerapage_zipai_volume_close));
            cameraParams.stop();
            // Turning the guide off restores the mute state from the saved noSound setting.
            boolean noSound = CameraConfig.getInstance().getBoolean("noSound");
            ImageCodec.setMuted(getContext(), noSound);
        }
    }

    private void releaseResources() {
        // Each field released here is set to null, so a second call skips it. uiLayer,
        // beautyController and bottomBar are not nulled.
        if (videoEncoder != null) {
            videoEncoder.releaseFilter();
            videoEncoder = null;
        }

        if (resListener != null) {
            if (ResourceCache2.getInstance() != null) {
                ResourceCache2.getInstance().removeListener(resListener);
            }
            resListener = null;
        }

        if (dynamicSticker != null) {
            dynamicSticker.setListener(null);
            dynamicSticker.release(getContext());
            dynamicSticker = null;
        }

        if (blockingPanel != null) {
            blockingPanel.deleteObservers();
            blockingPanel = null;
        }

        if (uiLayer != null) {
            uiLayer.dismiss();
            uiLayer.release();
        }

        if (beautyController != null) {
            beautyController.recycleBitmap();
        }

        if (bottomBar != null) {
            bottomBar.setOnSeekBarChangeListener(null);
        }

        // The edit text listeners are detached only in debug mode.
        if (AppConfig2.isDebugMode(getContext())) {
            if (editText1 != null) {
                editText1.setKeyListener(null);
                editText1.removeTextChangedListener(textWatcher);
            }

            if (editText2 != null) {
                editText2.setKeyListener(null);
                editText2.removeTextChangedListener(textWatcher);
            }

            if (editText3 != null) {
                editText3.setKeyListener(null);
                editText3.removeTextChangedListener(textWatcher);
            }

            if (editText4 != null) {
                editText4.setKeyListener(null);
                editText4.removeTextChangedListener(textWatcher);
            }
        }

        // Views are removed only after the listeners and observers above are detached.
        removeAllViews();
    }

    private void selectSetting(int index) {
        SettingPanel panel = blockingPanel;
        if (panel != null) {
            if (index >= 0) {
                panel.select(index);
            } else {
                panel.select(index);
            }
        }
    }

    private void setMirror(boolean isrecord) {
        // The flag is copied to a final local so the anonymous task can capture it. The task skips
        // a null manager.
        final boolean isNeedRecord = isrecord;
        if (renderView != null) {
            renderView.queueRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager manager) {
                    if (manager != null) {
                        manager.setFaceRectEnabled(isNeedRecord);
                    }
                }
            });
        }
    }

    private void resetPatchCount() {
        beautyType = 0;
    }

    private void startPreviewTimer() {
        // This is a re-entry guard. While isTakingPhoto is set, later calls return without
        // queueing another task or rescheduling message 12.
        if (isTakingPhoto) {
            return;
        }
        isTakingPhoto = true;

        // Evaluated as ((4 - dragState) * 90) % 360. dragState 0 gives 0, 1 gives 270 and 3 gives
        // 90; values above 4 make the result negative.
        bufferSize = (4 - dragState) * 90 % 360;

        if (renderView != null) {
            // When it runs, the render-side task drops surface tasks 0 and 2 and any pending
            // message 12.
            renderView.queueRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager manager) {
                    if (surface != null) {
                        surface.removeTask(0);
                        surface.removeTask(2);
                    }
                    if (handler != null) {
                        handler.removeMessages(12);
                    }
                }
            });
        }

        if (handler != null) {
            handler.removeMessages(12);
            // Any earlier message 12 is removed first, so only one is pending, due 5000 ms after
            // the latest call.
            handler.sendEmptyMessageDelayed(12, 5000L);
        }
    }

    private void showPatchView(int type, Bitmap bitmap) {
        if (!canShowPatch()) {
            return;
        }
        // Any open popup is closed first. Every variant below carries the same tag.
        PageNavigator.closePopup(getContext());
        if (type == 1) {
            PatchViewFactory patchViewFactory = PatchViewFactory.create(getContext(), type, new PatchActionHandler());
            if (patchViewFactory != null) {
                FrameLayout overlayLayout = new FrameLayout(getContext());
                overlayLayout.setClickable(true);
                overlayLayout.setBackgroundColor(-1644167168);
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // The content sits centred near the top at a scaled margin.
                contentParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                contentParams.topMargin = ScreenScale.scaleBy720(396);
                overlayLayout.addView(patchViewFactory.containerView, contentParams);
                overlayLayout.setTag("patch_tag_view");
                PageNavigator.showPopup(getContext(), overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else if (type == 2) {
            PatchViewFactory patchViewFactory = PatchViewFactory.create(getContext(), type, new PatchActionHandler());
            if (patchViewFactory != null) {
                int contentHeight = ScreenScale.scaleBy720(320);
                int navigationBarHeight = ScreenUtils.getNavigationBarHeight((Activity) getContext());
                // The bar height is added only when positive, so the panel content clears the
                // navigation bar.
                int height = navigationBarHeight > 0 ? contentHeight + navigationBarHeight : contentHeight;
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                ViewGroup container = new FrameLayout(getContext());
                container.addView(patchViewFactory.containerView, contentParams);
                FrameLayout overlayLayout = new FrameLayout(getContext());
                overlayLayout.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // This pins the panel to the screen bottom.
                containerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                overlayLayout.addView(container, containerParams);
                overlayLayout.setClickable(true);
                overlayLayout.setTag("patch_tag_view");
                PageNavigator.showPopup(getContext(), overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Type 2 also snapshots both patch degrees at the moment the panel is shown.
                previewPatch = getPreviewPatchDegree();
                picturePatch = getPicturePatchDegree();
            }
        } else if (type == 3) {
            PatchViewFactory patchViewFactory = PatchViewFactory.create(getContext(), type, new PatchActionHandler());
            if (patchViewFactory != null) {
                FrameLayout overlayLayout = new FrameLayout(getContext());
                overlayLayout.setBackgroundColor(-1644167168);
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                contentParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                contentParams.topMargin = ScreenScale.scaleBy720(274);
                overlayLayout.addView(patchViewFactory.containerView, contentParams);
                overlayLayout.setTag("patch_tag_view");
                overlayLayout.setClickable(false);
                // Android's setOnClickListener turns clickable back on, so this empty listener
                // makes the overlay swallow taps despite the line above.
                overlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                });
                ((PatchViewFactory.PatchTipsView) patchViewFactory.contentView).setPicture(bitmap);
                PageNavigator.showPopup(getContext(), overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        } else if (type == 4) {
            PatchViewFactory patchViewFactory = PatchViewFactory.create(getContext(), type, new PatchActionHandler());
            if (patchViewFactory != null) {
                FrameLayout overlayLayout = new FrameLayout(getContext());
                overlayLayout.setBackgroundColor(-1644167168);
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                contentParams.gravity = Gravity.CENTER;
                overlayLayout.setClickable(false);
                overlayLayout.addView(patchViewFactory.containerView, contentParams);
                overlayLayout.setTag("patch_tag_view");
                overlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                });
                PageNavigator.showPopup(getContext(), overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void resetSticker() {
        // Index -1 with a null resource clears the drawn sticker.
        StickerDrawHelper.getInstance().setStickerRes(-1, null);
        effectLoaded = false;
        displayMode = 0;
        videoSticker = null;
    }

    private void onCaptureClicked(int cameraMode) {
        StatAgent.onPageStartResId(getContext(), R.string.拍照_拍照_美形定制页);

        // True for every state except 2.
        boolean isRecording = cameraState != 2;
        applyRenderState(isRecording, 0);
        canShoot = true;
        maybeStartCountdown();
        sendDelayedMessage(300L);
    }

    private void showToast(String text) {
        if (text == null) {
            return;
        }
        CameraUiLayer layer = uiLayer;
        if (layer != null) {
            layer.showToast(text);
        }
    }

    @Nullable
    private Pair<IBeautyData, IShapeData> getBeautyShapeDataPair() {
        // Returns null unless both appliers exist and hold FaceShapeData and BeautyData2.
        if (shapeTask == null ||
                beautyApplier == null ||
                !(shapeTask.shapeData instanceof FaceShapeData) ||
                !(beautyApplier.beautyData instanceof BeautyData2)) {
            return null;
        }
        // The pair holds the results of Clone() rather than the applier fields themselves.
        BeautyData2 clonedBeauty =
                ((BeautyData2) beautyApplier.beautyData).Clone();
        FaceShapeData clonedShape =
                ((FaceShapeData) shapeTask.shapeData).Clone();
        return new Pair<>(clonedBeauty, clonedShape);
    }

    private CameraHandler getCameraHandler() {
        RenderHelper helper = getRenderHelper();
        if (helper != null) {
            return helper.getCameraHandler();
        }
        return null;
    }

    @NonNull
    private Point getCameraPictureSize() {
        // Falls back to the preview size when the camera thread, its parameters or the picture
        // size is missing, so the result is never null.
        Point size = null;
        if (getCameraThread() != null && getCameraThread().getParameters() != null) {
            Camera.Size camSize = getCameraThread().getParameters().getPictureSize();
            if (camSize != null) {
                size = new Point(camSize.width, camSize.height);
            }
        }

        if (size == null) {
            size = new Point(previewWidth, previewHeight);
        }

        return size;
    }

    private CameraThread getCameraThread() {
        RenderHelper helper = getRenderHelper();
        if (helper != null) {
            return helper.getCameraThread();
        }
        return null;
    }

    private float getGifScaleOffset() {
        // This is half of 31.94% of the screen width; a width of 1080 gives about 172.5.
        return ScreenUtils.screenWidth * 0.3194F * 0.5F;
    }

    private int getPictureDegree() {
        int degree = cameraRotation2;
        int patchDegree = getPicturePatchDegree();
        if (frontCamera) {
            // 前置摄像头的角度方向相反
            degree = (360 - degree % 360) % 360;
            if (patchDegree != 0) {
                // The front patch is subtracted. Adding 360 first keeps Java's remainder from
                // going negative for patches up to 360, so 270 with a patch of 90 gives 180.
                degree = (degree - patchDegree + 360) % 360;
            }
        } else if (patchDegree != 0) {
            // The back camera adds the patch instead, so 90 with a patch of 90 gives 180.
            degree = (degree + patchDegree) % 360;
        }
        return degree;
    }

    private float getPictureOffsetY() {
        // This is float division, so a zero previewHeight yields Infinity or NaN instead of
        // throwing. 160 over 1920 gives about 0.083.
        return frameTopPadding * 1.0f / previewHeight;
    }

    private float getPictureRatio() {
        float ratio = this.ratio;
        // This is exact float equality. Only a ratio stored as exactly the float for 1:1, 4:3 or
        // 16:9 matches, and anything else returns 0.
        if (ratio == 1.0F) {
            return 1.0F;
        }
        if (ratio == 1.3333334F) {
            return 1.3333334F;
        }
        if (ratio == 1.7777778F) {
            return 1.7777778F;
        }
        return 0.0F;
    }

    private int getPictureRotate() {
        int rotate;
        if (frontCamera) {
            rotate = 90 + getPicturePatchDegree();
        } else {
            // 630 is 270 plus a full turn, which keeps the value positive before the modulo. Patch
            // 0 gives 270 and patch 90 gives 180; the front branch gives 90 and 180.
            rotate = 630 - getPicturePatchDegree();
        }
        rotate %= 360;
        return rotate;
    }

    private int getPictureScreenRotate() {
        // The multiply and modulo bind before the subtraction. dragState 1 gives 270 and 2 gives
        // 180; 0 gives 0 because the outer modulo folds 360 back.
        return (360 - dragState * 90 % 360) % 360;
    }

    private RenderHelper getRenderHelper() {
        CameraRenderView surfaceView = renderView;
        if (surfaceView != null) {
            return surfaceView.getRenderHelper();
        }
        return null;
    }

    private int getRenderMode() {
        // State 1 maps to 2, state 2 maps to 0, and every other state maps to 1.
        int state = cameraState;
        if (state == 1) {
            return 2;
        }
        if (state == 2) {
            return 0;
        }
        return 1;
    }

    private void resetAllState() {
        VideoStickerManager.getInstance().deselectSticker();
        resetSticker();
        applyRenderState(false, 0);
        applyStickerFilter(null, false);
    }

    private void listenPreviewPatchDegree() {
        CameraHandler handler = getCameraHandler();
        if (handler != null) {
            handler.requestPreviewPatchDegree(new ResultCallback<Integer>() {
                @Override
                public void onResult(Integer degree) {
                    // Each reported degree overwrites previewPatch.
                    previewPatch = degree;
                }
            });
        }
    }

    private void showShapeUnsupportedTip() {
        if (cameraState != 2) {
            showTip(getResources().getString(R.string.camerapage_sticker_no_support_shape));
        }
    }

    private void clearIntegerList() {
        if (historyIds != null) {
            historyIds.clear();
        }
    }

    private void onShapePageEnd(int state) {
        StatAgent.onPageEndResId(getContext(), R.string.拍照_拍照_美形定制页);
        // Leaving the page in state 2 closes it when shape is unsupported.
        if (state == 2 && !isShapeSupported()) {
            closeShapePage();
        }
    }

    private void maybeStartCountdown() {
        // A countdown starts only when shooting is allowed and nothing is being taken, saved or
        // shown in a popup. State 1 never starts one.
        if (canShoot && !isTakingPicture && !isPopShowing && !isSaving) {
            if (cameraState == 1) {
                return;
            }
            CameraTabView panel = bottomPanel;
            if (panel != null) {
                panel.startCountDown();
            }
        }
    }

    private void updateStickerRange(int startIndex, int duration) {
        if (hasVideoBgm()) {
            bgmRes.setIndex(startIndex);
            if (dynamicSticker != null) {
                // The range ends at start plus duration, so start 1000 with duration 3000 covers
                // 1000 to 4000.
                dynamicSticker.setBgmRange(startIndex, startIndex + duration);
            }
        }
    }

    private void setupCameraHandler() {
        if (renderView == null) {
            return;
        }

        CameraHandler handler = getCameraHandler();
        if (handler == null) {
            return;
        }

        // At 16:9 or taller, the requested height is recomputed from the width and truncated to
        // int. A width of 1080 asks for 1920.
        if (previewRatio >= 1.7777778F) {
            int targetWidth = previewWidth;
            int targetHeight = (int) (previewWidth * 1.7777778F);
            handler.setPreviewSize(targetWidth, targetHeight, cameraRotation);
        } else {
            handler.setPreviewSize(previewWidth, previewHeight, cameraRotation);
        }

        // The picture size is pinned to the preview size only in state 2.
        if (cameraState == 2) {
            handler.setPictureSize(previewWidth, previewHeight);
        }

        CameraThread cameraThread = (CameraThread) handler.getCamera();
        if (cameraThread != null) {
            cameraThread.setRecorderControl(this);
            cameraThread.setRecorderCallbacks(this);
        }

        // All handler setup, including the recorder hooks, happens before cameraReady is raised
        // and stopCameraThread runs.
        handler.setZoom(cameraId3);
        cameraReady = true;
        stopCameraThread();
    }

    private void showTip(String text) {
        if (text != null) {
            CameraUiLayer layer = uiLayer;
            if (layer != null) {
                layer.showTip(text);
            }
        }
    }

    private void releaseFilterResources() {
        if (cameraSettingHelper != null && !isPaused) {
            cameraSettingHelper.hide();
        }
        BaseSite2 currentSite = site;
        if (currentSite != null) {
            currentSite.setActive(getContext(), false);
        }
    }

    private void refreshSticker() {
        if (dynamicSticker != null) {
            dynamicSticker.playBgm();
        }
    }

    private void showWaitDialog(boolean show) {
        // The dialog is created lazily and reused. The context must be an Activity for the cast.
        if (waitDialog == null) {
            waitDialog = new WaitAnimDialog((Activity) getContext());
        }

        if (show) {
            waitDialog.show();
        } else {
            waitDialog.dismiss();
        }
    }

    private void restoreAfterRecord() {
        // The volatile count is read once into a local.
        int count = this.recordedCount;
        int defaultIndex = 0;
        // With nothing recorded, the sticker index goes back to the BGM index, or to 0 when there
        // is no BGM.
        if (count <= 0) {
            MediaItem2 bgm = bgmRes;
            setStickerIndex(bgm != null ? bgm.getIndex() : defaultIndex);
            trimRecentFilters(true);
        } else {
            trimRecentFilters(false);
        }
        if (bottomPanel != null && isVideoMode()) {
            bottomPanel.setShutterEnable(8192);
        }
    }

    private void clearStickerListener() {
        setStickerDrawListener(null);
        if (dynamicSticker != null) {
            dynamicSticker.pauseAll(getContext());
        }
    }

    private void updateViews() {}

    private void dismissTips() {
        CameraUiLayer layer = uiLayer;
        if (layer != null) {
            layer.dismiss();
        }
    }

    private static int sPageCount;

    private static int sPageState;

    private boolean isPageClosed;

    private PageData pendingPageResult;

    private boolean touchBlocked;

    private int stickerTjId;

    private boolean isStickerPreviewBack;

    private boolean hasStickerSound;

    private boolean isThirdParty;

    private boolean recordAudioEnable;

    private boolean recordCancelled;

    private PanelState panelState;

    private volatile boolean shutterEnabled;

    private boolean isStartingRecord;

    private boolean isRecordPressed;

    private boolean isTouching;

    private int gifOrientation;

    private volatile int segmentCount;

    private boolean hasInitialized;

    private FrameLayout rlTopBar;

    private boolean isPageStopped;

    private boolean resultDeferred;

    private boolean isRecordMode;

    private int faceId = -2;

    private int mThumbWidth = 240;

    private int mThumbHeight = 240;

    private boolean enableSegmentShooting = true;

    private boolean allowRecord = true;

    private int pressedMode = -1;

    private int captureDelay = 0;

    private volatile boolean hasPendingResult = false;

    private volatile boolean resultReady = false;

    private boolean allowRotate = true;

    private volatile boolean finishRequested = false;

    private int cameraHeight;

    private boolean isPreviewing;

    private void applyStickerState() {
        VideoStickerManager manager = VideoStickerManager.getInstance();
        int index = 0;
        manager.setLoaded(false);
        reportStickerUse(faceId);
        // Resuming after recorded segments keeps the sticker in step with the encoder's elapsed
        // time. Otherwise it restarts at the BGM index, or 0 when there is no BGM.
        if (videoEncoder != null && this.segmentCount > 0) {
            MediaItem2 bgm = bgmRes;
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
            MediaItem2 bgm = bgmRes;
            seekStickerFrame(bgm != null ? bgm.getIndex() : index);
        }
        CameraRenderView view = renderView;
        if (view != null) {
            view.queueRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager filterManager) {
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

    private void applyFocusArea(boolean flag, float focusX, float focusY, float meterX, float meterY) {
        CameraHandler cameraHandler = getCameraHandler();
        // Focus is applied when focus areas are supported and the focus point is positive, or when
        // metering areas are supported and the metering point is positive. In both cases
        // setFocusArea receives the focus point.
        if (cameraHandler != null && getCameraThread() != null
                && (getCameraThread().isFocusAreaSupported() && focusX > 0.0F && focusY > 0.0F
                || getCameraThread().isMeteringAreaSupported() && meterX > 0.0F && meterY > 0.0F)) {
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
            params.put("orientation", encoder != null ? encoder.getRotation() : defaultOrientation);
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
            sticker.seekBgm(index);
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
                CameraRenderView view = renderView;
                if (view != null) {
                    // The encoder is handed to the render surface through a queued task, so it is
                    // attached on the render thread and not here.
                    view.queueTaskWithFlag(8, new RenderTask<RenderFilterManager>() {
                        @Override
                        public void run(RenderSurface surface, RenderFilterManager filterManager) {
                            surface.setVideoEncoder(getEncoder(CameraPage.this));
                            surface.postEvent(0);
                            surface.postEvent(6);
                        }
                    });
                }
                prepareRecord();
                applyRecordLimits();
                try {
                    recordState = 1;
                    this.videoEncoder.setListener(recordListener);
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
                    recordReady = true;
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
                    }
                    lastTime = duration;
                    String timeText = SegmentTimeCalculator.formatDuration(recordLimitMs, duration);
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
                        recordingActive = false;
                        sendVideoResult(files.getOutputPath(), files.getDuration());
                        break;
                    }
                    VideoStickerManager.getInstance().setSoundEnabled(isRecordSoundOn());
                    // With a BGM limit and segment shooting on, a result shorter than recordLimitMs
                    // is held back, so nothing opens until more is recorded or finishRequested is
                    // set.
                    if (files.getDuration() < recordLimitMs && isBgmLimited() && enableSegmentShooting && !finishRequested) {
                        break;
                    }
                    // finishRequested is cleared before the result is sent, so the next session
                    // starts without a pending finish.
                    finishRequested = false;
                    recordingActive = false;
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
                encoder.releaseFilter();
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
                        MediaItem2 bgm = bgmRes;
                        boolean isLocalSound = bgm != null && bgm.isLocal();
                        params.put("stickerInfo", BgmOptionFactory.createStickerBgm(getContext(), videoSticker, isLocalSound));
                    }
                }
                MediaItem2 bgm = bgmRes;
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
        CameraRenderView view = renderView;
        if (view != null) {
            view.queueRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager filterManager) {
                    if (filterManager != null) {
                        filterManager.setFaceRectEnabled(false);
                    }
                }
            });
            renderView.queueRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager filterManager) {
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
        cameraHandler.setAutoFocus(isFocus);
        cameraHandler.setFaceDetect(isFocus);
    }

    private void setColorFilter(FilterRes res) {
        ColorFilterEffect effect;
        // Alpha is recomputed only when the filter changes or is null, so re-selecting the same
        // filter keeps the current filterAlpha. A COLOR_FILTER_ALPHA extra is consumed once and
        // then removed.
        if (res == null || (effect = colorApplier) == null || effect.colorFilter != res) {
            if (site.extras2.containsKey("COLOR_FILTER_ALPHA")) {
                filterAlpha = (Integer) site.extras2.get("COLOR_FILTER_ALPHA");
                site.extras2.remove("COLOR_FILTER_ALPHA");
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
        CameraRenderView view = renderView;
        if (view != null) {
            view.queueRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager filterManager) {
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
            setBeautyData(data);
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
            ShutterSound params = cameraParams;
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

	private PendingAction pendingAction;

	private FocusOverlayView.FocusListener dataListener;

	private Controller controller;

	private boolean focused;

	private int captureCount;

	private boolean grounded;

	private boolean hideStickerBtn;

	private boolean compactMode;

	private boolean resumed;

	private String pendingFilterName;

	private int presetFilterId;

	private ShutterSound cameraParams;

	private IntensityEffect intensityApplier;

	private boolean typeTwoDisabled;

	private boolean typeFourDisabled;

	private boolean hideToastMode;

	private String stickerPath;

	private boolean hidePatchBtn;

	private boolean clearFilter;

	private boolean resultShowing;

	private boolean stopped;

	private boolean released;

	private MusicListener filterListener;

	private boolean recording;

	private boolean isFromIntent;

	private TouchGestureListener gestureListener;

	private boolean capturing;

	private boolean arMode;

	private int filterGroup;

	private boolean musicPlaying;

	private CallbackAdapter beautyCallback;

	private int mFrameRate = 15;

	private boolean patchDisabled = false;

	private boolean suspended = false;

	private int countdownStage = -1;

	private int captureStage = -1;

	private boolean filterEnabled = true;

	private int cameraFilterId = -1; // 摄像头 滤镜值

	private int beautyIndex = -1;

	private volatile boolean isPhotoTaking = false;

	private volatile boolean cameraRunning = false;

	private int cachedDegree = -1;

	private boolean flipCamera = false;

	private int contentHeight;

	private int contentWidth;

	private int lastLevel;

	static int getCaptureStage(CameraPage page) {
		return page.captureStage;
	}

	static void setVideoSticker(CameraPage page, VideoStickerRes res) {
		page.videoSticker = res;
	}

	static void onStickerChanged(CameraPage page) {
		page.handleStickerChanged();
	}

	static void updateRecordEnabled(CameraPage page, boolean enabled) {
		page.setRecordEnabled(enabled);
	}

	private void initListeners() {
		dataListener = new FocusOverlayView.FocusListener() {

			@Override
			public void onPulseEnd() {
				setFocusing(CameraPage.this, true);
				if (isShutterBusy(CameraPage.this)) {
					applyPendingAction(CameraPage.this, getPendingAction(CameraPage.this));
				}
			}

			// If the page is waiting for focus and the sticker is ready, this returns early. It
			// skips the scene reset and the flash and release handling below.
			@Override
			public void onFadeOutEnd() {
				if (isWaitingFocus(CameraPage.this)) {
					if (isStickerReady(CameraPage.this)) {
						callMaybeStartCountdown(CameraPage.this);
						setWaitingFocus(CameraPage.this, false);
						return;
					}
					else {
						if (CameraPage.this.isBusy()) {
							onCameraStopped();
						}
						else {
							setStickerSoundEnabled(CameraPage.this, false);
							if (!isTakingPhoto(CameraPage.this)) {
								resetPreviewState(CameraPage.this);
							}
						}
						setWaitingFocus(CameraPage.this, false);
						// onCaptureDone is posted only when the page runs inside CameraActivity.
						if (getContext() instanceof CameraActivity) {
							getHandler(CameraPage.this).post(new Runnable() {

								@Override
								public void run() {
									// site is read once into a local, so the null check and the
									// call use the same reference.
									final BaseSite2 currentSite = site;
									if (currentSite != null) {
										currentSite.onCaptureDone(getContext());
									}
								}
							});
						}
					}
				}
				if (isSceneReady(CameraPage.this)) {
					setSceneReady(CameraPage.this, false);
				}
				if (isFlashOn(CameraPage.this)) {
					onCameraStopped();
				}
				else {
					if (readRenderMode(CameraPage.this) == 0) {
						callStartBlinkAnimation(CameraPage.this);
					}
					updateRecordDuration(CameraPage.this, 100L);
				}
			}

			@Override
			public void onRatioAnimated(float ratio) {
				// Centers the 148-pixel countdown view on the computed top offset. For example,
				// with an offset of 500 and 148 pixels real, it sits at 426.
				if (getCountDownView(CameraPage.this) != null) {
					getCountDownView(CameraPage.this).setTranslationY(
							getSceneHelper(CameraPage.this).computeTopOffset(ratio) - ScreenUtils.scale(148) / 2.f);
				}
				if (isFocusing(CameraPage.this) && getRenderView(CameraPage.this) != null) {
					setFrontCameraSetting(CameraPage.this, false);
					getRenderView(CameraPage.this).queueRenderTask(new RenderTask<RenderFilterManager>() {

						@Override
						public void run(RenderSurface target, RenderFilterManager renderer) {
							if (renderer != null) {
								// With a nonzero mode, color and mouth are never enabled together.
								// Color needs focus index <= 0, and mouth needs > 0 and no picture
								// being saved.
								int mode = readRenderMode(CameraPage.this);
								renderer.setFaceRectEnabled(isBeautyMode(CameraPage.this) && mode == 0);
								renderer.setColorEnabled(mode == 0 ||
										!isPictureSavingFlag(CameraPage.this) && getFocusIndex(CameraPage.this) <= 0);
								renderer.setSkinEnabled(mode != 0);
								renderer.setMouthEnabled(mode != 0 &&
										!isPictureSavingFlag(CameraPage.this) && getFocusIndex(CameraPage.this) > 0);

								// 处理缩放
								renderer.setRatio(1.f / getRatio(CameraPage.this), getDragState(CameraPage.this),
										getFrameTopPadding(CameraPage.this));
							}
						}
					});
				}
			}
		};
		beautyCallback = new CallbackAdapter() {

			@Override
			public void onPanelClosed() {
				resetFilterSelection();
				final BaseSite2 currentSite = site;
				if (currentSite != null) {
					currentSite.onBeautyClick(getContext());
				}
			}

			@Override
			public void onShapeApplied(@Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData data) {
				// Shape data is applied first. A null info leaves the sticker path and the stored
				// shape id unchanged.
				applyShapeData(CameraPage.this, data);
				if (info != null) {
					callSetStickerName(CameraPage.this, info.m_name);
					ShapeConfig.getInstance(getContext()).setShapeId(info.m_uri);
				}
				if (isCameraFlagSet(CameraPage.this)) {
					if (isPlayReady(CameraPage.this)) {
						getBottomPanel(CameraPage.this).tabLayout.setExpanded(false);
						setCaptureStep(CameraPage.this, -1);
						onStickerChanged(CameraPage.this);
						refreshSticker(CameraPage.this);
						refreshPreview(CameraPage.this);
						resetFilter(CameraPage.this);
					}
				}
				// Runs whether or not the flags above were set.
				applyPendingShape(CameraPage.this);
			}

			@Override
			public void onSeekChanged(boolean zoom, int level) {
				if (zoom) {
					updateZoom(CameraPage.this, level);
				}
				else {
					updateMode(CameraPage.this, level);
				}
			}

			@Override
			public void onPositionChanged(int state, int from) {
				super.onPositionChanged(state, from);
				// Only leaving state 2 is handled here. refreshState runs only when no pending
				// shape was applied.
				if (from == 2) {
					if (!applyPendingShape(CameraPage.this)) {
						refreshState(CameraPage.this);
					}
				}
			}

			@Override
			public void setBeautyData(int level, IBeautyData beauty) {
				applyBeautyData(CameraPage.this, beauty);
			}

			@Override
			public void onShapeValueChanged(int faceIndex, @Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData data) {
				applyShapeData(CameraPage.this, data);
			}
		};
		filterListener = new MusicListener() {

			@Override
			public void onMusicSelected(MusicInfo music) {
				// A null selection means no music: the sticker is refreshed and playback is marked
				// as stopped.
				if (music == null) {
					refreshSticker(CameraPage.this);
					MusicManager.getInstance().setPlaying(false);
				}
				else {
					playMusic(CameraPage.this, music, true);
				}
			}

			@Override
			public long getPlayPosition() {
				return getCurrentTime(CameraPage.this);
			}

			@Override
			public long getDuration() {
				// Reports 0 when there is no sticker sound manager.
				return getDynamicStickerManager(CameraPage.this) != null ? getDynamicStickerManager(CameraPage.this).getBgmDuration() : 0L;
			}

			@Override
			public void onSeek(int position) {
				callSeekTo(CameraPage.this, position, (int) getCurrentTime(CameraPage.this));
			}

			@Override
			public void onVolumeChanged(float volume, boolean fromUser) {
				if (getDynamicStickerManager(CameraPage.this) != null) {
					getDynamicStickerManager(CameraPage.this).setVolume(volume);
				}
			}

			@Override
			public void onCancel() {
				resetShape(CameraPage.this);
			}

			@Override
			public void onConfirm() {
				applyMusic(CameraPage.this);
			}
		};
		cameraInfo = new MainThreadNotifier.NotifyListener() {

			@Override
			public void onNotify(int type, Object[] params) {
				// Only notify type 111 in mode 8 acts. The tap is posted to the handler, and it is
				// dropped when the handler is null.
				if (type == 111) {
					if (getMode(CameraPage.this) == 8) {
						if (getHandler(CameraPage.this) != null) {
							getHandler(CameraPage.this).post(new Runnable() {

								@Override
								public void run() {
									onShutterTap();
								}
							});
						}
					}
				}
			}
		};
		// Each call creates new listeners and adds one more registration.
		MainThreadNotifier.addListener(cameraInfo);
	}

	private void reportPinchZoomStat() {
		// Other cameraState values report no event.
		switch (cameraState) {
			case 1: //表情包
				StatAgent.onEventResId(getContext(), com.elnenor.zaldeZo.R.string.拍照_表情包拍摄_主页面_双指放大拍摄);
				break;
			case 2: //美颜拍照
				StatAgent.onEventResId(getContext(), com.elnenor.zaldeZo.R.string.拍照_美颜拍照_主页面_双指放大拍摄);
				break;
			case 4: //萌妆照
				StatAgent.onEventResId(getContext(), com.elnenor.zaldeZo.R.string.拍照_萌妆照拍摄页_主页面_双指放大拍摄);
				break;
			case 8: //视频
				StatAgent.onEventResId(getContext(), com.elnenor.zaldeZo.R.string.拍照_视频拍摄页_主页面_双指放大拍摄);
				break;
		}
	}

	static void updateFilterPanel(CameraPage page) {
		page.refreshFilterPanel();
	}

	static void handlePictureTaken(CameraPage page, int type, Bitmap bitmap) {
		page.onPictureTaken(type, bitmap);
	}

	private void initCameraSettings() {
		int lastCameraId = CameraConfig.getInstance().getInt("lastCameraId");
		// This check uses the id as passed in, before it is replaced by the last used id below.
		if (cameraId3 > -2 && !isFromIntent) {
			CameraConfig.getInstance().put("faceGuideTakePicture", Boolean.FALSE);
		}
		// 摄像头ID无效或从外部打开时，使用上次的摄像头
		if (cameraId3 < 0 || cameraId3 > 1 || isFromIntent) {
			cameraId3 = lastCameraId;
		}
		frontCamera = cameraId3 == 1;
		screenHeight = CameraConfig.getScreenHeight();
		screenWidth = CameraConfig.getScreenWidth();
	}

	private void updatePreviewScale() {
		CameraRenderView view = renderView;
		if (view != null) {
			view.queueRenderTask(new RenderTask<RenderFilterManager>() {

				@Override
				public void run(RenderSurface target, RenderFilterManager renderer) {
					if (renderer != null) {
						renderer.setRatio(1.f / getRatio(CameraPage.this), getDragState(CameraPage.this),
								getFrameTopPadding(CameraPage.this));
					}
				}
			});
		}
	}

	static float getFullScreenRatio(CameraPage page) {
		return page.fullScreenRatio;
	}

	static void setCountdownStage(CameraPage page, int stage) {
		page.countdownStage = stage;
	}

	static void callSeekTo(CameraPage page, int position, int currentTime) {
		page.seekTo(position, currentTime);
	}

	static void refreshPreview(CameraPage page) {
		page.updatePreview();
	}

	private void initSound() {
		if (cameraParams == null) {
			cameraParams = new ShutterSound();
		}
		if (!cameraParams.isLoaded()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					getCameraParams(CameraPage.this).load(getContext());
				}
			}, "initSound").start();
		}
	}

	private void clearPendingMessages() {
		if (handler != null) {
			handler.removeMessages(23);
			handler.removeMessages(24);
			handler.removeMessages(10);
			handler.removeMessages(11);
			handler.removeMessages(13);
			handler.removeMessages(14);
			handler.removeMessages(15);
			handler.removeMessages(16);
			handler.removeMessages(17);
			handler.removeMessages(21);
			handler.removeMessages(31);
			handler.removeMessages(32);
			handler.removeMessages(36);
		}
	}

	private void updateBottomBarOffset(float scaleRatio) {
		if (bottomBar != null) {
			final int barHeight = ScreenOffsets.computeBottomOffset(scaleRatio);
			final int topHeight = ScreenOffsets.computeTopOffset(scaleRatio);

			// Worked example: screen height 2000, bar 200, top 300 and scaled 288 of 288 give 200
			// + (2000 - 200 - 300 - 288) / 2 = 806.
			final float top = barHeight + (ScreenUtils.screenHeight - barHeight - topHeight - ScreenScale.scaleAdaptive(288)) / 2.f;
			bottomBar.setTranslationY(top);
		}
	}

	static TouchGestureListener getGestureListener(CameraPage page) {
		return page.gestureListener;
	}

	static void cancelCountdown(CameraPage page) {
		page.cancelCountdown();
	}

	static void resetPreviewState(CameraPage page) {
		resetPreview(page);
	}

	/**
	 * Order matters. ratio is clamped or synced before the bottom bar offset, countdown offset,
	 * frameTopPadding, seek bar and preview layout, since all of them read it.
	 */
	private void applyCameraConfig(boolean init) {
		TypeSelectorModel.Builder builder = new TypeSelectorModel.Builder();
		builder.setExtraFlags(captureDelay);
		builder.requireType(mFrameRate);
		builder.setDefaultType(cameraState);

		if (segmentFiles != null) {
			SegmentTimeCalculator segment = new SegmentTimeCalculator();
			segment.updateSegments(segmentFiles);
			// Cell size 128 applies with segments. compactMode below can overwrite it with 32.
			builder.setCellSize(128);
			builder.setTag(segment);

			// lastTime is reset to 0 when there are no segment files. recordLimitMs then keeps its
			// previous value.
			recordLimitMs = segmentFiles.getDuration();
			lastTime = segmentFiles.getByteCount();
		}
		else {
			lastTime = 0L;
		}
		if (init) {
			ratio = clampAspectRatio(ratio);
		}
		else {
			syncRatio(false);
		}
		updateBottomBarOffset(ratio);

		if (isMirror) {
			builder.setCompact(false);
		}
		if (focused) {
			builder.setInteractive(false);
		}
		if (grounded) {
			builder.setShowCount(false);
		}
		if (hideStickerBtn) {
			builder.setShowTitle(false);
		}
		if (hideBeautySetting) {
			builder.setShowBadge(false);
		}
		if (typeTwoDisabled) {
			builder.disallowType(2);
		}
		if (typeFourDisabled) {
			builder.disallowType(4);
		}
		// Type 1 is disallowed under the same conditions in which updatePatchButton hides the
		// patch button: hidePatchBtn, a counter of 3 or more, or cameraState other than 2.
		if (hidePatchBtn) {
			builder.disallowType(1);
		}
		else if (CameraConfig.getInstance().getInt("showCameraPatchBtn") >= 3 || cameraState != 2) {
			builder.disallowType(1);
		}

		if (compactMode) {
			// compactMode is cleared for good once cameraState is 2.
			if (cameraState == 2) {
				compactMode = false;
			}
			else {
				builder.setCellSize(32);
			}
		}

		if (!TextUtils.isEmpty(flashMode)) {
			// For the rear camera, torch becomes off. The stored flashModeStr is written only when
			// it differs.
			if (!frontCamera) {
				if ("torch".equals(flashMode)) {
					flashMode = "off";
				}
			}

			if (!frontCamera && !CameraConfig.getInstance().getString("flashModeStr").equals(flashMode)) {
				CameraConfig.getInstance().put("flashModeStr", flashMode);
			}
		}
		// For the front camera, the flash mode depends only on frontSplashMask. It overrides any
		// earlier value.
		if (frontSplashMask && frontCamera) {
			flashMode = "torch";
			CameraConfig.getInstance().put("frontFlashModeStr", flashMode);
		}
		else if (!frontSplashMask && frontCamera) {
			flashMode = "off";
			CameraConfig.getInstance().put("frontFlashModeStr", flashMode);
		}
		if (hideToastMode) {
			cameraLayout.setIsShowToastMode(false);
		}

		if (clearFilter) {
			cameraLayout.clearFilter();
		}
		if ("innisfree_201901".equals(pendingFilterName)) {
			allowRotate = false;
			cameraLayout.selectFilter(presetFilterId, true);
		}
		else if ("newyearchangeface_201902".equals(pendingFilterName)) {
			allowRotate = false;
			cameraLayout.selectFilter(presetFilterId, true);
			StatAgent.onPageEndResId(getContext(), com.elnenor.zaldeZo.R.string.古风换脸_古风拍照页_主页面);
		}

		builder.addFlags(videoRecordTimeType);
		builder.setShowBorder(cameraId3 == 1);
		// Ratios above 16/9 are passed as 10. For example, 2.0 becomes 10 and 1.7777 is unchanged.
		builder.setAspectRatio(ratio > (16 / 9f) ? 10 : ratio);

		TypeSelectorModel model = builder.build(getContext());
		if (cameraLayout != null) {
			cameraLayout.setUIConfig(model);
			if (!isFromIntent) {
				// Applies the mode 1500 ms later. This is skipped when the page was opened from an
				// intent.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						applyMode(CameraPage.this, getMode(CameraPage.this), true);
						getCameraLayout(CameraPage.this).setTab(getMode(CameraPage.this));
					}
				}, 1500);
			}
		}

		if (beautyController != null) {
			if (cameraState == 1) {
				// -1 as an ARGB int is opaque white.
				beautyController.setMaskColor(-1);
			}
			else {
				// Upper-cased with a fixed locale, so the model comparison does not depend on the
				// device's default locale.
				String model2 = android.os.Build.MODEL.toUpperCase(Locale.CHINA);
				boolean isADY = "ADY-AL00".equals(model2);

				// The listed model gets half-transparent white. All others get black.
				beautyController.setMaskColor(isADY ? 0x7fffffff : Color.BLACK);
			}
			beautyController.setRatio(model.getAspectRatio());

			if (countDownView != null) {
				countDownView.setTranslationY(beautyController.computeTopOffset(ratio) - ScreenUtils.scale(148) / 2.f);
			}
		}
		frameTopPadding = ScreenOffsets.computeBarHeight(ratio);

		// 更新底部控制区域的位置
		updateSeekBar(ratio);

		setPreviewRatio(ratio);
		updatePreviewLayout(previewRatio);
	}

	/**
	 * true clears the whole list and false removes only the last id. A null or empty list is left
	 * alone.
	 */
	private void clearIntegerListIfAny(boolean flag) {
		if (historyIds != null && historyIds.size() > 0) {
			if (flag) {
				historyIds.clear();
			}
			else {
				int size = historyIds.size();
				historyIds.remove(size - 1);
			}
		}
	}

	private void updatePatchButton() {
		if (patchDisabled || hidePatchBtn) {
			cameraLayer.setPatchButtonVisible(false);
		}
		else {
			// While the counter is below 3 and cameraState is 2, every call adds 1, even when the
			// button stays hidden. So it is offered on at most three calls.
			int val = CameraConfig.getInstance().getInt("showCameraPatchBtn");
			if (val < 3 && cameraState == 2) {
				if (!CameraConfig.getInstance().getBoolean("usePatchBtn")) {
					if (!capturing) {
						cameraLayer.setPatchButtonVisible(true);
					}
				}
				CameraConfig.getInstance().put("showCameraPatchBtn", val + 1);
			}
			else {
				cameraLayer.setPatchButtonVisible(false);
			}
		}
	}

	static PendingAction getPendingAction(CameraPage page) {
		return page.pendingAction;
	}

	static void setCaptureCount(CameraPage page, int count) {
		page.captureCount = count;
	}

	static void updateFaceRect(CameraPage page, boolean visible, float left, float top, float right, float bottom) {
		page.onFaceRectChanged(visible, left, top, right, bottom);
	}

	static void updateShutterEnabled(CameraPage page, boolean enabled) {
		page.setShutterEnabled(enabled);
	}

	private void initFilter(boolean restore) {
		int filterId = 0;
		if (!capturing && !isMirror) {
			if (restore) {
				// cameraFilterId -1 means unset, so the saved config value is used.
				int savedId = cameraFilterId;
				if (savedId == -1) {
					savedId = CameraConfig.getInstance().getInt("cameraFilterId");
				}
				// 视频模式下没有保存的滤镜时使用默认滤镜
				if (!isFromIntent && savedId <= 0 && cameraFilterId <= 0 && cameraState == 8 && filterRes == null) {
					savedId = defaultFilterId;
					cameraFilterId = savedId;
				}
				// An id with no matching resource is stored as 0, and filter 0 is applied.
				if (FilterResManager.getInstance().findRes(savedId, true) == null) {
					CameraConfig.getInstance().put("cameraFilterId", 0);
				}
				else {
					filterId = savedId;
				}
				// filterGroup is only set for a positive id. It is not reset otherwise.
				if (filterId > 0) {
					filterGroup = 1;
				}
				setCameraFilterRes(filterId);
				CameraTabView panel = bottomPanel;
				if (panel != null && !isMirror) {
					panel.setFilterScrollToGroupByUri(1763);
				}
			}
			else if (filterRes != null) {
				if (hasColorFilter()) {
					setColorFilter(filterRes);
				}
				else {
					setFilterMsgToastShow(false);
					setCameraFilterRes(filterRes.m_id);
				}
			}
			else {
				setCameraFilterRes(0);
			}
		}
		else {
			setCameraFilterRes(0);
		}
	}

	/**
	 * filterAlpha is stored even when renderView is null. In that case no effect is queued.
	 */
	private void setFilterAlpha(int alpha) {
		filterAlpha = alpha;
		if (renderView != null) {
			if (intensityApplier == null) {
				intensityApplier = new IntensityEffect();
			}
			intensityApplier.intensity = alpha;
			renderView.queueRenderTask(intensityApplier);
		}
	}

	private void updateSeekBar(float scaleRatio) {
		if (cameraLayout != null) {
			// Ratios above 16:9 use the full-screen ratio instead.
			if (scaleRatio > 1.7777778f) {
				scaleRatio = fullScreenRatio;
			}
			// Rounding before doubling keeps the height even. Example: offset 200, width 1080 and
			// ratio 4/3 give round(200 + 720) * 2 = 1840.
			int height = Math.round(ScreenOffsets.computeBottomOffset(scaleRatio) + ScreenUtils.screenWidth * scaleRatio / 2.f) * 2;
			cameraLayout.setPreviewBottom(height);
		}
	}

	static boolean isArMode(CameraPage page) {
		return page.arMode;
	}

	static void setCaptureStage(CameraPage page, int stage) {
		page.captureStage = stage;
	}

	static CameraHandler obtainCameraHandler(CameraPage page) {
		return page.getCameraHandler();
	}

	static void finishRecording(CameraPage page) {
		page.stopRecordByLimit();
	}

	private void initGesture(Context context) {
		gestureListener = new TouchGestureListener();
		gestureDetector = new GestureDetector(context, gestureListener);
		// Long press is off, so the gesture listener never receives long-press events.
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * The alpha is used for one render only. Pass -1 to keep the filter's own alpha.
	 */
	private void setFilterWithAlpha(FilterRes filter, int alpha) {
		if (renderView != null) {
			if (colorApplier == null) {
				colorApplier = new ColorFilterEffect();
			}
			colorApplier.colorFilter = filter;
			colorApplier.pendingAlpha = alpha;
			renderView.queueRenderTask(colorApplier);
		}
	}

    private boolean layoutReady;

    private boolean faceDetecting;

    private int stickerIndex;

    private VideoStickerRes currentStickerRes;

    private ArrayList<Integer> stickerHistoryList;

    private boolean hideMusicBtn;

    private boolean stickerSelected;

    private int faceWidth;

    private boolean hidePhotoPickerBtn;

    private int faceHeight;

    private boolean showStickerSelector;

    private float exposureValue;

    private boolean isBusiness;

    private int channelFaceNum;

    private boolean cameraSwitching2;

    private boolean hideTailorMadeTip;

    private boolean stickerTipShown;

    private boolean hideSettingBtn;

    private boolean hideWaterMark;

    private boolean flashAvailable;

    private EditText editText;

    private boolean flashEnabled;

    private boolean isFirstFrameWait;

    private boolean faceTrackingEnabled;

    private boolean isThirdPartyPicture;

    private DateWatermarkRes mTextureSize;

    private volatile boolean cancelled;

    private boolean stopForExit;

    private boolean isPatchFinishToClose;

    private int stickerCount;

    private boolean isFilterBeautifyProcess;

    private long lastBackPressTime;

    private cn.garmevio.widget.RateDialog dialog;

    private boolean forceTabRatio;

    private boolean pageRestored;

    private boolean tailorMadeSetting = false;

    private int channelSticker = -1;

    private int filterBeautifyProcessMask = 7;

    private int captureMode = -3;

    private boolean hideStickerManager = false;

    private boolean videoMultiOrientationEnable = true;

    private int beautyLevel3 = -1;

    private int pageId;

    private void saveUserRecord(UserRecord.RecordType type, UserRecord.RecordInfoType infoType, Object obj)
    {
        // Lookup and register happen under one lock, so two threads never register separate
        // records for the same type.
        synchronized(lock)
        {
            UserRecord record = UserRecord.get(type);
            if(record == null)
            {
                record = new UserRecord();
                UserRecord.register(type, record);
            }

            record.setInfo(infoType, obj);
        }
    }

    @Override
    public void onShutterTap()
    {
        // Taps are ignored in every state except 1 and 8.
        if(cameraState != 1 && cameraState != 8)
        {
            return;
        }
        // With a sticker pending the tap needs isBusy() to be true. Without one it needs
        // canTakePicture().
        if(isStickerPending() && !isBusy() || !isStickerPending() && !canTakePicture())
        {
            return;
        }

        if(flashEnabled)
        {
            clearStickerListener();
        }
        else
        {
            pauseStickers();
        }

        if(cameraState == 8)
        {
            VideoStickerManager.getInstance().setLocked(isRecordingVideo());
        }

        // Everything below needs recordState at 8 and an encoder. The checks above still run for
        // every accepted tap.
        if(recordState != 8 || videoEncoder == null)
        {
            return;
        }

        // stopForExit is set by onBackPressed just before it calls this method. It is consumed
        // here and cleared, so the next tap behaves normally, and the recording is cancelled
        // rather than stopped.
        if(stopForExit)
        {
            stopForExit = false;
            videoEncoder.cancelRecording();
            cancelled = false;
        }
        else if(cameraState == 1)
        {
            // In state 1, a delayed message is sent only when cancelRecording reports false.
            if(!videoEncoder.cancelRecording())
            {
                cancelled = false;
                sendDelayedMessage(200);
            }
        }
        else
        {
            // Previewing discards the recording with cancelRecording. Otherwise stopRecording ends
            // it.
            if(isPreviewing)
            {
                videoEncoder.cancelRecording();
                cancelled = false;
            }
            else
            {
                videoEncoder.stopRecording();
                lastClickTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // only resume when this page is on top
        try
        {
            // Resume work only continues when a CameraPage is on top. If the lookup throws, the
            // exception is printed and resume carries on as if the check passed.
            ModalPage topPage = DefaultFramework.create().getPageHost().GetTopPage();
            if(topPage == null || !(topPage instanceof CameraPage))
            {
                return;
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Registered before the resume-count gate below, so key events are delivered even when the
        // rest of the resume is skipped.
        KeyBroadCastReceiver.addListener(this);

        // When more than one camera page has been opened, sResumeCount acts as a countdown and
        // only the resume that brings it to zero continues. For example, with a count of 2 the
        // first resume drops it to 1 and returns, and the second drops it to 0 and proceeds.
        if(openPageCount > 1 && sResumeCount > 0)
        {
            if(--sResumeCount != 0)
            {
                return;
            }
        }

        if(capturePopup != null)
        {
            capturePopup.release();
        }

        CameraConfig.getInstance().init(getContext());

        pageRestored = true;
        if(beautyController != null)
        {
            isFirstFrameWait = true;
            beautyController.restoreMask();
        }

        if(renderView != null)
        {
            float height;
            // 1.7777778 is 16/9. At that ratio or taller, the viewport height is derived from the
            // width instead of using previewHeight. For example, a width of 1080 gives 1920.
            if(previewRatio >= 1.7777778F)
            {
                height = previewWidth * 1.7777778F;
                renderView.setViewport(previewWidth, (int) height, cameraRotation);
            }
            else
            {
                renderView.setViewport(previewWidth, previewHeight, cameraRotation);
            }
            renderView.requestRender();
        }

        StickerListPanel stickerPanel = null;
        if (bottomPanel != null)
        {
            stickerPanel = bottomPanel.stickerPanel;
        }
        if(stickerPanel != null)
        {
            stickerPanel.onResume();
        }

        if(bottomPanel != null)
        {
            ShapeSelectView shapeView = bottomPanel.shapeView;
            if(shapeView != null)
            {
                shapeView.hide();
            }
        }

        setFlashOnIfNeeded(true);

        setBeautyLoaded(true);
        StickerDrawHelper.getInstance().onResume();


        // The panel is only refreshed while the sticker manager is initialized and not released.
        // Tab type and ratio are pushed first, so show and refresh see the current values.
        if(bottomPanel != null && bottomPanel.stickerPanel != null && !VideoStickerManager.isReleased())
        {
            if(VideoStickerManager.isInitialized())
            {
                VideoStickerManager.getInstance().setMode(cameraState);
                VideoStickerManager.getInstance().setScale(ratio);

                bottomPanel.stickerPanel.show();
                bottomPanel.stickerPanel.refresh();
            }
        }

        setStickerDrawListener(stickerListener);

        loadStickerIfReady();

        startCameraSession();

        cameraSwitching2 = false;

        // State 2 skips the delayed render work. The shape filter is reapplied 500 ms later, and
        // only when the focus index is above zero.
        if(cameraState != 2)
        {
            if(renderView != null)
            {

                renderView.postRenderTask(new RenderTask<RenderFilterManager>()
                {
                    @Override
                    public void run(RenderSurface surface, RenderFilterManager engine)
                    {
                        if(engine != null)
                        {
                            if(getFocusIndex(CameraPage.this) > 0)
                            {
                                engine.changeShapeFilter(getFocusIndex(CameraPage.this));
                            }
                        }
                    }
                }, 500);

                // Skipped while single shot is locked.
                if(!isSingleShotLocked())
                {
                    applyRenderState(true, 500);
                }
            }
        }

        // Clears the stored back-press time so back-press timing starts over after each resume.
        lastBackPressTime = 0;
        updateCameraDegree(8);
    }

    @Override
    public void onAlphaChanged(int alpha)
    {
        if(renderView != null)
        {
            // The alpha is applied inside a render task, not on the calling thread. The input 0 to
            // 100 maps to 0 to 1, so 75 becomes 0.75.
            renderView.queueRenderTask(new RenderTask<RenderFilterManager>()
            {
                @Override
                public void run(RenderSurface surface, RenderFilterManager engine)
                {
                    if(StickerDrawHelper.getInstance().mRealTimeMakeUpRes != null)
                    {
                        StickerDrawHelper.getInstance().mRealTimeMakeUpRes.setAlpha(alpha / 100f);
                    }
                }
            });
        }
    }

    @Override
    public void stop()
    {
        // Returning captureStage to -1 lets the next onData arm its delayed message again.
        captureStage = -1;
        faceHeight = 0;
        faceWidth = 0;
    }

    @Override
    public void onData(byte[] data)
    {
        // Arms only once per stop: stop() resets captureStage to -1, and the next frame sends
        // message 31 after 1000 ms.
        if(captureStage == -1)
        {
            captureStage = 2;
            handler.sendMessageDelayed(handler.obtainMessage(31, 1, 1), 1000);
        }

        // isFirstFrameWait is set in onResumePage when beautyController exists, so only the first
        // frame after that resume sends message 10.
        if(isFirstFrameWait)
        {
            isFirstFrameWait = false;
            handler.sendEmptyMessageDelayed(10, 600);

            if(autoFocus)
            {
                if(renderView != null)
                {
                    RectF rectF = new RectF();
                    rectF.left = renderView.getWidth();
                    rectF.top = renderView.getHeight();
                    rectF.right = renderView.getWidth() / 2f;
                    rectF.bottom = renderView.getHeight() / 2f;
                    // countdownStage is reset before message 29 is posted.
                    countdownStage = 0;
                    handler.obtainMessage(29, rectF).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onRecordStop()
    {
        clearStickerListener();
    }

    @Override
    public void onPageData(HashMap<String, Object> params)
    {
        // Starts at -2 so an absent "startMode" stays negative and is then turned into 1. When
        // params is null it stays -2.
        cameraId3 = -2;
        int stickerId;
        boolean hasRatio;
        int patchCamera;
        if(params != null)
        {
            // Each read passes the field's current value as the default, so a field keeps its
            // value when its key is absent. Field names do not follow the keys; the key on each
            // line is what sets the field.
            patchCamera = readParam(params, "patchCamera", -1, Integer.class).intValue();
            cameraId3 = readParam(params, "startMode", cameraId3, Integer.class).intValue();

            isPatchFinishToClose = readParam(params, "isPatchFinishToClose", isPatchFinishToClose, Boolean.class).booleanValue();
            hidePhotoPickerBtn = readParam(params, "hidePhotoPickerBtn", hidePhotoPickerBtn, Boolean.class).booleanValue();
            hideStickerBtn = readParam(params, "hideStickerBtn", hideStickerBtn, Boolean.class).booleanValue();
            isMirror = readParam(params, "hideFilterSelector", isMirror, Boolean.class).booleanValue();
            hideBeautySetting = readParam(params, "hideBeautySetting", hideBeautySetting, Boolean.class).booleanValue();
            hideWaterMark = readParam(params, "hideWaterMark", hideWaterMark, Boolean.class).booleanValue();
            hideSettingBtn = readParam(params, "hideSettingBtn", hideSettingBtn, Boolean.class).booleanValue();

            isResumed = readParam(params, "hideRatioBtn", isResumed, Boolean.class).booleanValue();
            hidePatchBtn = readParam(params, "hidePatchBtn", hidePatchBtn, Boolean.class).booleanValue();

            hideStickerManager = readParam(params, "hideStickerManagerBtn", hideStickerManager, Boolean.class).booleanValue();

            comeFrom = readParam(params, "comeFrom", null, String.class);
            if(!TextUtils.isEmpty(comeFrom))
            {
                // Sets flashAvailable for these two sources; nothing here clears it again.
                if("template".equals(comeFrom) || "community".equals(comeFrom))
                {
                    flashAvailable = true;
                }
            }

            isBusiness = readParam(params, "isBusiness", isBusiness, Boolean.class).booleanValue();
            activityTag = readParam(params, "channelValue", activityTag, String.class);
            channelFaceNum = readParam(params, "channelFaceNum", channelFaceNum, Integer.class).intValue();
            tailorMadeSetting = readParam(params, "tailorMadeSetting", tailorMadeSetting, Boolean.class).booleanValue();
            hideTailorMadeTip = readParam(params, "hideTailorMadeTip", hideTailorMadeTip, Boolean.class).booleanValue();
            isFilterBeautifyProcess = readParam(params, "isFilterBeautifyProcess", isFilterBeautifyProcess, Boolean.class).booleanValue();
            filterBeautifyProcessMask = readParam(params, "filterBeautifyProcessMask", filterBeautifyProcessMask, Integer.class).intValue();
            isThirdParty = readParam(params, "isThirdPartyVideo", isThirdParty, Boolean.class).booleanValue();
            isThirdPartyPicture = readParam(params, "isThirdPartyPicture", isThirdPartyPicture, Boolean.class).booleanValue();
            // One key sets both selectedTab and cameraState.
            selectedTab = cameraState = readParam(params, "selectTabType", cameraState, Integer.class).intValue();
            mFrameRate = readParam(params, "showTabType", mFrameRate, Integer.class).intValue();
            hideToastMode = readParam(params, "hideToastMode", hideToastMode, Boolean.class).booleanValue();
            clearFilter = readParam(params, "hideBottomLayout", clearFilter, Boolean.class).booleanValue();
            // Read only while still -1, so a channel sticker set by an earlier call is kept.
            if (channelSticker == -1)
            {
                channelSticker = readParam(params, "camera_sticker_sticker_id", channelSticker, Integer.class).intValue();
            }
            // Only a positive ratio replaces the current one; hasRatio records whether that
            // happened.
            float ratio2 = readParam(params, "selectRatio", 0.0f, Float.class).floatValue();
            if(ratio2 > 0)
            {
                ratio = ratio2;
                hasRatio = true;
            }
            else
            {
                hasRatio = false;
            }
            boolean forceRatio = readParam(params, "forceTabRatio", forceTabRatio, Boolean.class).booleanValue();
            // forceTabRatio can only be true when a positive ratio came with it.
            forceTabRatio = (forceRatio && hasRatio);
            flashMode = readParam(params, "camera_flash_mode", flashMode, String.class);
            frontSplashMask = readParam(params, "front_splash_mask", frontSplashMask, Boolean.class).booleanValue();
            showStickerSelector = readParam(params, "isShowStickerSelector", showStickerSelector, Boolean.class).booleanValue();

            videoRecordTimeType = readParam(params, "videoRecordTimeType", videoRecordTimeType, Integer.class).intValue();
            mMinSegmentMs = readParam(params, "videoRecordMinDuration", mMinSegmentMs, Long.class).longValue();
            videoMultiSectionEnable = readParam(params, "videoMultiSectionEnable", videoMultiSectionEnable, Boolean.class).booleanValue();
            videoMultiOrientationEnable = readParam(params, "videoMultiOrientationEnable", videoMultiOrientationEnable, Boolean.class).booleanValue();
            stickerCategoryId = readParam(params, "camera_sticker_category_id", stickerCategoryId, Integer.class).intValue();
            currentCameraId = readParam(params, "key_camera_sticker_category_id_just_goto", currentCameraId, Integer.class).intValue();
            stickerId = readParam(params, "camera_sticker_sticker_id", -1, Integer.class).intValue();
            enabled = readParam(params, "camera_sticker_remember_sticker_id", enabled, Boolean.class).booleanValue();
            cameraFilterId = readParam(params, "camera_filter_id", cameraFilterId, Integer.class).intValue();
            beautyLevel3 = readParam(params, "COLOR_FILTER_ALPHA", cameraId3, Integer.class).intValue();
            filterEnabled = readParam(params, "videoRecordSoundEnable", true, Boolean.class).booleanValue();

            faceDetected = readParam(params, "videoMusicEnable", true, Boolean.class).booleanValue();

            videoWatermarkEnable = readParam(params, "videoWatermarkEnable", true, Boolean.class).booleanValue();
            hideMusicBtn = readParam(params, "hideMusicBtn", false, Boolean.class).booleanValue();

            if(cameraId3 < 0)
            {
                cameraId3 = 1;
            }
        }
        else
        {
            hasRatio = false;
            stickerId = -1;
            patchCamera = -1;
        }

        // In states 1 and 8, unless faceDetected2 is set, this path shows the record tip dialog
        // and returns. The site params, sticker id, duration bits and resetCamera below are then
        // not applied on this call.
        if(!faceDetected2)
        {
            if(cameraState == 1 || cameraState == 8)
            {
                checkRecordTipShown(cameraState, new MemoryWarningDialog.OnButtonClickListener()
                {
                    @Override
                    public void onClick(final BaseDialog dialog)
                    {
                        if(dialog != null)
                        {
                            dialog.dismiss();
                        }
                        refreshZoomUi(CameraPage.this);
                    }
                }, new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        setSelection(CameraPage.this, -1);
                    }
                });

                return;
            }
        }

        // On return to this page ("isPageBack"), the site's own params override the values read
        // from the argument above.
        BaseSite pageSite = site;
        if(pageSite != null)
        {
            params = pageSite.params2;
            if(params != null)
            {
                isFromIntent = readParam(params, "isPageBack", isFromIntent, Boolean.class).booleanValue();
                if(isFromIntent)
                {
                    captureDelay = readParam(site.params2, "timer", captureDelay, Integer.class).intValue();
                    recordAudioEnable = readParam(site.params2, "record_audio_enable", recordAudioEnable, Boolean.class).booleanValue();
                    mFrameRate = readParam(site.params2, "showTabType", mFrameRate, Integer.class).intValue();
                    selectedTab = cameraState = readParam(site.params2, "selectTabType", cameraState, Integer.class).intValue();
                    ratio = readParam(site.params2, "selectRatio", ratio, Float.class).floatValue();
                    flashMode = readParam(site.params2, "camera_flash_mode", flashMode, String.class);
                    frontSplashMask = readParam(site.params2, "front_splash_mask", frontSplashMask, Boolean.class).booleanValue();
                    isStickerPreviewBack = readParam(site.params2, "isStickerPreviewBack", isStickerPreviewBack, Boolean.class).booleanValue();
                    stickerCategoryId = readParam(site.params2, "camera_sticker_category_id", stickerCategoryId, Integer.class).intValue();
                    stickerId = readParam(site.params2, "camera_sticker_sticker_id", stickerId, Integer.class).intValue();
                    hideStickerManager = readParam(site.params2, "hideStickerManagerBtn", hideStickerManager, Boolean.class).booleanValue();
                    bgmRes = readParam(site.params2, "camera_music_info", null, MediaItem2.class);

                    // State 1 never keeps the sticker preview back flag.
                    if(cameraState == 1)
                    {
                        isStickerPreviewBack = false;
                    }

                    tailorMadeSetting = false;
                    faceTrackingEnabled = true;
                    showStickerSelector = false;
                }

                // pageRestored follows isFromIntent whenever the site has params.
                pageRestored = isFromIntent;
            }
        }

        // trySetCameraId is called even when stickerId is -1. Only a real id marks disabled.
        if(stickerId > -1)
        {
            disabled = true;
        }
        trySetCameraId(stickerId);

        // record time type bits select the maximum record duration
        int filterType = videoRecordTimeType;
        filterType = filterType & 256;
        if(filterType > 0 && (videoRecordTimeType & 512) <= 0)
        {
            recordLimitMs = 10 * 1000;
        }
        else if((videoRecordTimeType & 256) <= 0 && (videoRecordTimeType & 512) > 0)
        {
            recordLimitMs = 180 * 1000;
        }
        else if((videoRecordTimeType & 1024) > 0)
        {
            recordLimitMs = 60 * 1000;
        }
        // Clamps mMinSegmentMs to the range 1000 to recordLimitMs. For example, 500 becomes 1000, and
        // 20000 with a 10000 ms maximum becomes 10000. The lower bound is tested first, so a value
        // under 1000 ends as 1000 even when the maximum is smaller.
        lastTime = 0;
        if(mMinSegmentMs < 1000)
        {
            mMinSegmentMs = 1000;
        }
        else if(mMinSegmentMs > recordLimitMs)
        {
            mMinSegmentMs = recordLimitMs;
        }

        // These three activity tags clear isPatchDone.
        if("lv_201808".equals(activityTag) || "innisfree_201901".equals(activityTag) || "newyearchangeface_201902".equals(activityTag))
        {
            isPatchDone = false;
        }

        // Runs last so it sees every field set above: the tab row and ratio from them, then the camera.
        applyCameraConfig(true);
        resetCamera(patchCamera, hasRatio);
    }

    @Override
    public void onPageHidden(int direction, HashMap<String, Object> states)
    {
        if(bottomPanel != null)
        {
            if(bottomPanel.isPanelShowing())
            {
                bottomPanel.hideAll();
            }
        }

        popSetting.setVisible(true);
        popSetting.setOffset(-orientation, 0);

        if(bottomBar != null)
        {
            bottomBar.setVisibility(View.GONE);
        }

        // The delayed message is sent whether or not the panel was showing.
        sendDelayedMessage(300);
    }

    @Override
    public void onTopSettingVisible(boolean visible)
    {
        if(visible)
        {
            StatAgent.onPageStartResId(getContext(), R.string.拍照_拍照_顶部设置);

            if(cameraLayer != null)
            {
                cameraLayer.setAlpha(1.0f);
                cameraLayer.setEnabled(true);
            }
        }
    }

    @Override
    public void onRecordDurationChanged(int seconds)
    {
        // Seconds to milliseconds, so 15 becomes 15000. Only 10, 15, 30, 60 and 180 show a tip;
        // other values update the limit silently.
        recordLimitMs = seconds * 1000L;
        lastTime = 0;

        if(seconds == 10)
        {
            cameraLayout.showTip(getContext().getString(R.string.camera_video_duration_ten_second), seconds);
        }
        else if(seconds == 15)
        {
            cameraLayout.showTip(getContext().getString(R.string.camera_video_duration_fifteen_second), seconds);
        }
        else if(seconds == 30)
        {
            cameraLayout.showTip(getContext().getString(R.string.camera_video_duration_half_a_minute), seconds);
        }
        else if(seconds == 60)
        {
            cameraLayout.showTip(getContext().getString(R.string.camera_video_duration_one_minute), seconds);
        }
        else if(seconds == 180)
        {
            cameraLayout.showTip(getContext().getString(R.string.camera_video_duration_three_minute), seconds);
        }

        if(videoEncoder != null)
        {
            // Keeps the encoder's limit in step with the chosen duration.
            videoEncoder.setMaxDuration(recordLimitMs);
        }

        if(bottomPanel != null)
        {
            CameraBgmView bgmView = (CameraBgmView) bottomPanel.bgmView;
            if(bgmView != null)
            {
                bgmView.reset();
            }

            updateStickerRange(0, (int) recordLimitMs);

        }
    }

    @Override
    public void onBackPressed()
    {
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            dialog = null;
            scheduleRefresh();
            return;
        }

        // The checks below run in priority order and each one consumes the press. When
        // guidanceDialog is set they are all skipped and the page exits.
        if(guidanceDialog == null)
        {
            ViewGroup viewGroup = PageNavigator.getTopLayer(getContext());
            // the lens calibration that the settings opened: back leaves it for the settings
            if(isPatchFinishToClose && viewGroup != null && viewGroup.getChildCount() > 0 && "patch_tag_view".equals(viewGroup.getChildAt(0).getTag()))
            {
                getPatchHelper(this).dismiss();
                closePage(this);
                return;
            }
            if(capturing && viewGroup != null && viewGroup.getChildCount() > 0)
            {
                View view = viewGroup.getChildAt(0);
                if(view != null && view.getTag() instanceof String && view.getTag().equals("patch_tag_view"))
                {
                    return;
                }
            }

            if(isCountingDown())
            {
                dismissOverlay();
                return;
            }

            if(bottomPanel != null)
            {
                if(bottomPanel.isMusicPageShowing())
                {
                    return;
                }
            }

            if(bottomPanel != null)
            {
                if(bottomPanel.isPanelShowing())
                {
                    bottomPanel.hideAll();
                    return;
                }
            }

            // While recording in state 8, back first stops the recording through onShutterTap. A
            // pending record is stopped through stopCapture. Exit only happens on a later press.
            if(cameraState == 8 && bottomPanel != null)
            {
                if(recordState == 8)
                {
                    stopForExit = true;
                    onShutterTap();
                    return;
                }
                if(bottomPanel.isPendingRecord())
                {
                    stopCapture();
                    return;
                }
            }
        }

        faceDetecting = false;

        if(site != null)
        {
            StatAgent.onEventResId(getContext(), R.string.拍照_拍照_切换模式_退出拍照);
            if("newyearchangeface_201902".equals(activityTag))
            {
                StatAgent.onEventResId(getContext(), R.string.古风换脸_古风拍照页_主页面_返回);
            }
            site.exit(getContext());
        }
    }

    public void startCameraSession()
    {
        if(handler != null)
        {
            // Drops any pending message 36 before the session restarts.
            handler.removeMessages(36);
        }

        isPreviewing = false;
        cameraSwitching = false;

        if(videoEncoder != null)
        {
            // The segment count decides the UI. Zero starts the timer, and otherwise the count and
            // the elapsed time, formatted against recordLimitMs, are shown.
            cameraPhase = videoEncoder.getSegmentCount();

            if(cameraState == 8)
            {
                if(bottomPanel != null && bottomPanel.getMode() != 32 && !bottomPanel.isPanelShowing())
                {
                    if(cameraPhase == 0)
                    {
                        bottomPanel.startTimer();
                    }
                    else
                    {
                        bottomPanel.setCountdown(cameraPhase);
                        long recordTime = videoEncoder.getElapsedTime();
                        bottomPanel.setRecordTimeText(SegmentTimeCalculator.formatDuration(recordLimitMs, recordTime));
                    }

                    if(isIntervalElapsed())
                    {
                        bottomPanel.setShutterEnable(8192);
                    }
                }
            }
        }

        if(cameraState == 8 || cameraState == 1)
        {
            VideoStickerManager.getInstance().setPaused(false);
        }

        // Steps run in this order: init, reset, release, apply.
        if(cameraSettingHelper != null)
        {
            cameraSettingHelper.init(getContext());
            cameraSettingHelper.reset();
            cameraSettingHelper.release();
            cameraSettingHelper.apply();
        }

        setScreenAwake(true);

        CameraThread cameraThread = getCameraThread();
        if(cameraThread != null)
        {
            cameraThread.setDataCallback(this);
            cameraThread.setZoomCallback(this);
            cameraThread.getHandler().setFlashMode(flashMode);
        }

        initSound();

        boolean noSound = CameraConfig.getInstance().getBoolean("noSound");
        ImageCodec.setMuted(getContext(), noSound);

        if(videoEncoder != null)
        {
            // The listener and watermark are set before resumeRecording, so the resumed encoder
            // reports through this page.
            videoEncoder.setListener(recordListener);
            videoEncoder.setWatermark(mTextureSize);
            videoEncoder.resumeRecording();

            if(cameraState == 8)
            {
                // Audio is only prepared when the site allows sound (filterEnabled). The recorder's
                // sound ("mirrored") then follows recordAudioEnable, and otherwise it is forced off.
                if(filterEnabled)
                {
                    prepareAudioRecord();
                    videoEncoder.setMirrored(recordAudioEnable);
                }
                else
                {
                    videoEncoder.setMirrored(false);
                }
            }

            int state = cameraState;
            // Encoding only starts in states 1 and 8.
            if(state == 1 || state == 8)
            {
                startEncoding();
            }
        }
    }

    @Override
    public void onCameraClosed()
    {
    }

    @Override
    public void onPageShown(int requestCode, HashMap<String, Object> params)
    {
        if(params != null)
        {
            if(params.containsKey("isResumeVideoPause"))
            {
                // segmentFiles is replaced only when the flag is true and the manager is present.
                if((Boolean) params.get("isResumeVideoPause") && params.containsKey("resumeVideoMgr"))
                {
                    segmentFiles = (SegmentFiles) params.get("resumeVideoMgr");
                }
            }
            if(params.containsKey("key_use_sticker_id_arr"))
            {
                Object stickerHistoryObj = params.get("key_use_sticker_id_arr");
                if(stickerHistoryObj != null && stickerHistoryObj instanceof ArrayList)
                {
                    stickerHistoryList = (ArrayList<Integer>) stickerHistoryObj;
                }
            }

            if(params.containsKey("isShowStickerSelector"))
            {
                showStickerSelector = (Boolean) params.get("isShowStickerSelector");
            }
        }

        // Called after the fields are updated, so base handling sees them.
        super.onPageShown(requestCode, params);
    }

    @Override
    public void onDeleteLastSegment()
    {
        // The event is logged even when there is no encoder.
        StatAgent.onEventResId(getContext(), R.string.拍照_视频拍摄页_主页面_删除上一段);
        if(videoEncoder != null)
        {
            videoEncoder.removeSegment(false);
        }
    }

    private boolean captureBusy;

    private boolean stickerMaterialSelected;

    private int frameWidth;

    private int frameHeight;

    private int previewTopMargin;

    private boolean awaitingResult;

    private boolean previewing;

    private boolean flashOn;

    private boolean cameraSwitchPending;

    private boolean lastSound;

    private boolean isFace;

    private boolean materialSwitching;


    private int beautyLevel;

    private int videoBitrate;

    private boolean frontFlashEnabled;

    private boolean materialChanged;

    private int cameraType = -1;

    private int countdownValue = -3;

    private int minPreviewSize = 240;

    private int midPreviewSize = 540;

    private int lastAnimState = -1;

    private boolean showFilterTip = true;

    private volatile boolean mRecordPaused = false;

    private int beautyLevel2;

    @Override
    public void handleCameraEvent(int i, HashMap<String, Object> hashMap) {
        // Every event clears the capture flags. On the front camera, flash is also forced off and
        // the off mode is persisted.
        capturing = false;
        captureBusy = false;
        isPhotoTaking = false;
        if (isFrontCamera) {
            frontFlashEnabled = false;
            flashMode = "off";
            CameraConfig.getInstance().put("frontFlashModeStr", flashMode);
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
        onResume();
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
            resetSticker();
            if (bottomPanel != null && bottomPanel.stickerView != null) {
                bottomPanel.stickerView.setVisible(false);
            }
            return;
        }

        // Without twoBackCamera the sticker is not applied. Only state 8 shows the
        // unsupported-ratio tip.
        if (!twoBackCamera) {
            if (cameraState == 8) {
                showToast(getResources().getString(R.string.camerapage_sticker_ratio_unsupport_tip2));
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
            renderView.queueRenderTask(new StickerSelectListener(this, hasMakeUpRes, stickerRes, prepare));
        }
    }

    @Override
    public boolean isPressLocked() {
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
        if (cameraLayout != null) {
            cameraLayout.setLayoutHeight((int) f2);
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
                // Frame and recorder state are read under recordLock. The listed recordState
                // values, a missing face, a loading effect or an unexpired interval all refuse the
                // capture.
                if (!recordReady || recordState == 0 || recordState == 1 || recordState == 2 || recordState == 10
                        || recordState == 11 || !faceDetected2 || effectLoaded || !isIntervalElapsed()) {
                    return false;
                }
            }
            if (!videoMultiSectionEnable && cameraPhase == 1) {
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
            if (CameraConfig.getInstance().getString("flashModeStr").equals("torch")) {
                flashMode = "off";
                CameraConfig.getInstance().put("flashModeStr", flashMode);
            }
        } else {
            if (CameraConfig.getInstance().getString("frontFlashModeStr").equals("torch")) {
                flashMode = "off";
                CameraConfig.getInstance().put("frontFlashModeStr", "off");
            }
            frontFlashEnabled = false;
        }

        CameraHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            // Set before switching so that parseTracks pauses and onCameraOpened treats the next
            // open as a switch. It is never set when no handler is available.
            cameraSwitchPending = true;
            cameraHandler.switchCamera();
            // the page follows the camera the device opened
            post(this::onCameraOpened);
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
                    showFilterName(name);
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
        // Outside states 1 and 8 nothing is pending, whatever recordState holds.
        return recordState == 8;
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
            renderView.queueRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager renderManager) {
                    surface.setSizeListener(CameraPage.this);
                    surface.setFrameListener(CameraPage.this);
                    surface.setDrawEnabled(true);
                    if (renderManager != null) {
                        int renderMode = readRenderMode(CameraPage.this);
                        renderManager.setFaceRectEnabled(isBeautyMode(CameraPage.this) && renderMode == 0);
                        renderManager.setSkinEnabled(renderMode != 0 && true);
                        renderManager.setRatio(1f / getRatio(CameraPage.this), getDragState(CameraPage.this), getPreviewOffset(CameraPage.this));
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
        checkRecordTipShown(delaySeconds, new MemoryWarningDialog.OnButtonClickListener() {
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
    public void onGlobalActions() {
    }

    @Override
    public void onRecentApps() {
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
                                lastClickTime = System.currentTimeMillis();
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
        setBeautyLevel(this, cameraId);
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
        if (cameraId == 0) {
            return CameraConfig.getInstance().getInt("picturePatch_0");
        }
        if (cameraId == 1) {
            return CameraConfig.getInstance().getInt("picturePatch_1");
        }
        return 0;
    }

    private ResourceHolder patchHolder;

    private boolean needPlayMusic;

    private boolean frontFlashing;

    private boolean capturePrepared;

    private float lastFocusDistance;

    private boolean handlerReady;

    private boolean cameraSettingFlag;

    private int previewRotation;

    private boolean homePressed;

    private int selectedPage;

    private int previewMode;

    private boolean isBusy;

    private int recordType;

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

    /**
     * The stored preview rotation depends on the camera facing. When both lookups report 0 and the
     * fix flag is unset, 90 is stored for the back camera. For the front camera, 270 is stored
     * when cameraId2 > 0 and 90 otherwise. The flag makes sure this default is written only once.
     * Any other camera id returns 90.
     */
    public int getPreviewPatchDegree() {
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // Default the patch degree when nothing has been stored yet
            if (!CameraConfig.getInstance().getBoolean("fixPreviewPatch_0")) {
                int ret0 = CameraConfig.getInstance().getIntDefault("previewPatch_0", true);
                int ret1 = CameraConfig.getInstance().getInt("previewPatch_0");
                if (ret0 == 0 && ret1 == 0) {
                    CameraConfig.getInstance().put("previewPatch_0", 90);
                    CameraConfig.getInstance().put("fixPreviewPatch_0", true);
                }
            }
            return CameraConfig.getInstance().getInt("previewPatch_0");
        } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (!CameraConfig.getInstance().getBoolean("fixPreviewPatch_1")) {
                int ret0 = CameraConfig.getInstance().getIntDefault("previewPatch_1", true);
                int ret1 = CameraConfig.getInstance().getInt("previewPatch_1");
                if (ret0 == 0 && ret1 == 0) {
                    CameraConfig.getInstance().put("previewPatch_1", cameraId2 > 0 ? 270 : 90);
                    CameraConfig.getInstance().put("fixPreviewPatch_1", true);
                }
            }
            return CameraConfig.getInstance().getInt("previewPatch_1");
        }
        return 90;
    }

    @Override
    public void onSettingShow() {
        StatAgent.onPageStartResId(getContext(), R.string.拍照_拍照_顶部设置);
        if (topBar != null) {
            topBar.setBarAlpha(1);
            topBar.setBarClickable(true);
        }
        if (popSetting != null) {
            popSetting.slide(0, -orientation);
        }

    }

    /**
     * The sticker is ignored while a sticker filter is active, or when it is not a
     * VideoStickerRes. Its color filter, when present, replaces the current filter and releases
     * beauty.
     */
    @Override
    public void onStickerSelected(Object vertical) {
        if (isStickerFilter()) {
            return;
        }
        if (vertical == null || !(vertical instanceof VideoStickerRes)) {
            return;
        }
        VideoStickerRes copy = (VideoStickerRes) vertical;
        if (copy.mStickerRes != null) {
            if (copy.mStickerRes.getColorFilterRes() != null) {
                filterRes = (FilterRes) copy.mStickerRes.getColorFilterRes();
                setColorFilter(filterRes);
                releaseBeauty();
            }
        }
    }

    /**
     * Frames arrive through PixelListener; a null buffer or a zero width or height is dropped
     * without posting anything. The work is posted to the page handler, so the bitmap is built on
     * the handler's thread, not the caller's.
     */
    @Override
    public void onFrame(final IntBuffer buffer, final int width, final int height) {
        if (buffer != null && width != 0 && height != 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    System.gc();
                    Bitmap copy = null;
                    // The buffer must hold at least width * height ARGB_8888 pixels.
                    // copyPixelsFromBuffer reads from the buffer's current position, so rewind
                    // first or an already-read buffer comes up short and throws.
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    buffer.rewind();
                    bitmap.copyPixelsFromBuffer(buffer);
                    if (!bitmap.isRecycled()) {
                        // Crop to the preview ratio and rotate to the output orientation
                        int y = 0, h = height;
                        // Only the 1:1 and 0.5625 ratios are cropped. The crop starts at the frame
                        // top padding and is width * ratio tall. For example, width 1080 at 0.5625
                        // gives round(607.5) = 608 rows.
                        if (CameraPage.getRatio(CameraPage.this) == 1 || CameraPage.getRatio(CameraPage.this) == 0.5625f) {
                            y = CameraPage.getFrameTopPadding(CameraPage.this);
                            h = Math.round(width * CameraPage.getRatio(CameraPage.this));
                        }
                        // A second bitmap is made only when rotating or cropping, and the
                        // full-size source is recycled right after. Otherwise the source is passed
                        // on as it is and must not be recycled.
                        if (CameraPage.getPendingFilter(CameraPage.this) > 0 || y > 0 || h != height) {
                            Matrix m = new Matrix();
                            m.postRotate(CameraPage.getPendingFilter(CameraPage.this));
                            copy = Bitmap.createBitmap(bitmap, 0, y, width, h, m, true);
                            bitmap.recycle();
                        } else {
                            copy = bitmap;
                        }
                    }
                    if (copy != null && !copy.isRecycled()) {
                        // In mode 2 the bitmap is stored and message 24 is sent. In every other
                        // mode it goes to the preview path, with the gallery opened and lastPageId
                        // set first.
                        if (CameraPage.getMode(CameraPage.this) == 2) {
                            CameraPage.setLastBitmap(CameraPage.this, copy);
                            CameraPage.getHandler(CameraPage.this).sendEmptyMessage(24);
                        } else {
                            if (CameraPage.getBottomPanel(CameraPage.this) != null) {
                                CameraPage.getBottomPanel(CameraPage.this).openGallery();
                            }
                            if (CameraPage.this.site.extras2 != null) {
                                CameraPage.this.site.extras2.put("lastPageId", 100);
                            }
                            CameraPage.setPendingLandscape(CameraPage.this, true);
                            CameraPage.setSoundMuted(CameraPage.this, true);
                            CameraPage.callSendPhotoResult(CameraPage.this, copy);
                        }
                    }
                    // The busy flag is cleared on every path, even when no bitmap was produced, so
                    // the next capture is never blocked.
                    CameraPage.setTakingPhoto(CameraPage.this, false);
                }
            });
            
        }
    }

    /**
     * With uiEvent true the ratio is applied. With uiEvent false it is only reported as
     * unsupported by the sticker. The ratio checks are exact float equality, so only values
     * computed as 4f / 3, 16f / 9 and so on match.
     */
    @Override
    public void onRatioChange(final float ratio, final boolean uiEvent) {
        if (uiEvent) {
            resetRenderRotation();
            float finalRatio = ratio;
            // 统计打点
            if (ratio == 1f){
                StatAgent.onEventResId(getContext() , R.string.拍照_拍照_顶部设置_1_1照片比例);
            }else if (ratio == 4f/3){
                StatAgent.onEventResId(getContext() , R.string.拍照_拍照_顶部设置_4_3照片比例);
            }else if (ratio == 16f/9){
                StatAgent.onEventResId(getContext() , R.string.拍照_拍照_顶部设置_16_9照片比例);
            }else if (ratio == 9f/16){
                StatAgent.onEventResId(getContext() , R.string.拍照_拍照_顶部设置_9_16照片比例);
            }else{
                StatAgent.onEventResId(getContext() , R.string.拍照_拍照_顶部设置_全屏照片比例);
            }
            VideoStickerManager.getInstance().setScale(ratio);
            bottomPanel.setPreviewRatio(ratio);
            bottomPanel.updateRatioViews();
            topBar.setCurrRatio(ratio);
            topBar.refreshRatio();
            finalRatio = clampAspectRatio(finalRatio);
            // the chosen ratio is the page's: the photo is cut to it and syncRatio keeps it for the tab
            this.ratio = finalRatio;
            updateBottomBarOffset(finalRatio);
            // The first argument is the clamped ratio when it is at least 16/9, and 4/3 otherwise.
            // For example, 1:1 passes (4/3, 1).
            changeRatio(finalRatio >= 16f / 9 ? finalRatio : 4f / 3, finalRatio, true);
            // This reads the field this.ratio, not the parameter, so it must stay after
            // changeRatio.
            StickerDrawHelper.getInstance().setPreviewRatio(this.ratio);
            StickerDrawHelper.getInstance().setFrameTopPadding(frameTopPadding);
            if (renderView != null) {
                // The render task reads ratio and padding when it runs on the render thread, not
                // when it is posted.
                renderView.queueRenderTask(new RenderTask<RenderFilterManager>() {
                    @Override
                    public void run(RenderSurface renderSurface, RenderFilterManager renderFilterManager) {
                        if (renderFilterManager != null) {
                            renderFilterManager.setRatio(1f / CameraPage.getRatio(CameraPage.this),
                                    CameraPage.getDragState(CameraPage.this),
                                    CameraPage.getFrameTopPadding(CameraPage.this));
                        }
                    }
                });
            }
            // The preview size and encoder size are recomputed only in camera states 1 and 8.
            // effectLoaded is set under recordLock, and only when recordState is 9 and cameraPhase
            // is 0.
            if (cameraState == 1 || cameraState == 8) {
                computePreviewSize(finalRatio);
                if (videoEncoder != null) {
                    updateRecordQuality();
                    if (videoEncoder.setVideoSize(designWidth, designHeight)) {
                        synchronized (recordLock) {
                            if (recordState == 9 && cameraPhase == 0) {
                                effectLoaded = true;
                            }
                        }
                    }
                }
            }
            syncRatio(true);
            if (videoEncoder != null) {
                videoEncoder.setBitrate(frameTopPadding);
            }
            sendDelayedMessage(1000);
        } else {
            // The ratio is not supported by the sticker: show a tip naming it
            String ratioText = getResources().getString(R.string.camerapage_camera_ratio_full);
            if (ratio == 1f) {
                ratioText = "1:1";
            } else if (ratio == 4f / 3) {
                ratioText = "3:4";
            } else if (ratio == 16f / 9) {
                ratioText = "9:16";
            } else if (ratio == 9f / 16) {
                ratioText = "16:9";
            } else if (aspectRatio <= 16f / 9) {
                return;
            }
            String tip = getResources().getString(R.string.camerapage_sticker_ratio_unsupport_tip, ratioText);
            if (tip != null) {
                if (cameraLayout != null) {
                    cameraLayout.showTip(tip);
                }
            }
        }
    }

    @Override
    public void onMoreSetting() {
        // Ignored while capturing. The top bar is hidden and disabled only when both the popup and
        // the bar exist. onSettingShow reverses the slide.
        if (capturing){
            return;
        }
        // 统计打点 顶部：更多设置
        StatAgent.onEventResId(getContext() , R.string.拍照_拍照_顶部设置_更多设置);
        StatAgent.onPageEndResId(getContext() ,R.string.拍照_拍照_顶部设置);
        if (popSetting != null) {
            if (topBar != null) {
                topBar.setBarClickable(false);
                topBar.setBarAlpha(0);
                popSetting.refresh();
                popSetting.setExpanded(false);
                popSetting.slide(-orientation, 0);
            }
        }
    }

    @Override
    public void onLeave() {
        // This makes the next focus gain reload the sticker. The refresh is posted with no delay,
        // so it runs after the current message finishes.
        flashEnabled = true;
        pausePreview();
        if (isRecording()) {
            onRecordStop();
        }
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraPage.this.refreshPage();
                }
            }, 0L);
        }
    }

    @Override
    public boolean onKeyDown2(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown2(keyCode, event);
        }
        // The first press and presses within a second of the last ignored one are swallowed
        if (lastBackPressTime <= 0L || System.currentTimeMillis() - lastBackPressTime < 1000L) {
            lastBackPressTime = System.currentTimeMillis();
            return true;
        }
        // While the blocking panel shows, keys are consumed unless a capture is busy with a
        // positive delay.
        if (blockingPanel != null && blockingPanel.isShowing() && (!captureBusy || captureDelay <= 0)) {
            return true;
        }
        if (bottomPanel != null && bottomPanel.isAnimating()) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                homePressed = true;
                return super.onKeyDown2(keyCode, event);
            case KeyEvent.KEYCODE_CAMERA:
                break;
            case KeyEvent.KEYCODE_UNKNOWN:
            case KeyEvent.KEYCODE_ENTER:
                // In state 1, ENTER and UNKNOWN report themselves as unhandled. In other states
                // they fall through and fire the shutter below, like the camera key.
                if (cameraState == 1) {
                    return false;
                }
                break;
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // The volume keys go back to the system while a popup or the music view is open,
                // or while front flashing is on in video mode. Otherwise they act as a shutter.
                if ((frontFlashing && isVideoMode()) || (bottomPanel != null && bottomPanel.isPopupShowing()))
                    return super.onKeyDown2(keyCode, event);
                if (bottomPanel != null) {
                    CameraBgmView bgmView = (CameraBgmView) bottomPanel.bgmView;
                    if (bgmView != null) {
                        if (bgmView.isAnyPanelVisible())
                            return super.onKeyDown2(keyCode, event);
                    }
                }
                if (cameraHelper != null && cameraHelper.isFullyVisible()) {
                    cameraHelper.hidePreview();
                    return true;
                }
                if (!capturing){
                    if (isSingleShotLocked()) {
                        return true;
                    }
                    if (bottomPanel != null) {
                        bottomPanel.performShutter();
                    }
                }
                return true;
            // Each zoom key press moves one zoom step.
            case KeyEvent.KEYCODE_ZOOM_IN:
            case KeyEvent.KEYCODE_ZOOM_OUT:
                CameraHandler zoom = getCameraHandler();
                if (zoom != null) {
                    zoom.setZoom((keyCode == KeyEvent.KEYCODE_ZOOM_IN) ? 1 : -1);
                }
                return true;
            default:
                return super.onKeyDown2(keyCode, event);
        }
        // The shutter fires only when no capture is running. The key is consumed either way.
        if (!capturing){
            if (bottomPanel != null) {
                bottomPanel.performShutter();
            }
        }
        return true;
    }

    @Override
    public boolean onKeyUp2(int keyCode, KeyEvent event) {
        // Key-up for the camera and focus keys is consumed, matching their key-down handling, so
        // the system sees neither half.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            default:
                return super.onKeyUp2(keyCode, event);
        }
    }

    @Override
    public void onStartCapture() {
        if (popSetting.isDropDownShowing()) {
            //关闭下拉弹窗
            popSetting.dismissDropDown();
        }
        // The countdown starts from the timer setting. States 2 and 4 capture through message 11,
        // and states 1 and 8 through message 23.
        countDownState = captureDelay;
        if (cameraState == 2 || cameraState == 4) {
            captureBusy = true;
            doNothing();
            handler.sendEmptyMessage(11);
        }
        if (cameraState == 1 || cameraState == 8) {
            handler.sendEmptyMessage(23);
        }
    }

    @Override
    public void onShutter() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean base = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastFocusDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinch to zoom
                if (!frontCamera && event.getPointerCount() >= 2 && getCameraThread() != null && getCameraThread().isZoomSupported()) {
                    float distance = distance(event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));
                    float change = 0;
                    // Zooming in needs the fingers to spread by more than 5 px since the last
                    // move, and the current zoom to be below 70% of the maximum. For example, with
                    // a maximum of 60 it stops stepping in once zoom reaches 42. Zooming out needs
                    // a pinch of more than 5 px and has no floor here.
                    if (lastFocusDistance > 0 && (change = distance - lastFocusDistance) > 0 && Math.abs(change) > 5) {
                        if (getCameraThread().getZoom() < getCameraThread().getMaxZoom() * 0.7f) {
                            reportPinchZoomStat();
                            getCameraHandler().setZoom(1);
                        }
                    } else if (change < 0 && Math.abs(change) > 5) {
                        reportPinchZoomStat();
                        getCameraHandler().setZoom(-1);
                    }
                    // The distance is updated on every move, so the 5 px threshold applies to each
                    // event's change, not to the total movement.
                    lastFocusDistance = distance;
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                base = true;
                lastFocusDistance = 0;
                break;
        }
        if (gestureDetector != null) {
            // On up or cancel, when the gesture detector does not consume the event, the bottom
            // bar gets its touch-up and message 28 follows after 3 s.
            if (!gestureDetector.onTouchEvent(event) && base) {
                if (bottomBar != null) {
                    bottomBar.release();
                }
                handler.sendMessageDelayed(Message.obtain(handler, 28), 3000L);
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            lastAnimState = -1;
            updateCameraDegree(8);
        }

        // The flag is set in onLeavePage, so the sticker reloads once on the first focus gain
        // after leaving the page. It is cleared first so later focus changes skip the reload.
        if (flashEnabled && hasFocus) {
            flashEnabled = false;
            loadStickerIfReady();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The first call is delayed by 200 ms. The value passed on is inverted: GONE becomes
        // VISIBLE, and any other visibility becomes GONE.
        if (firstLaunch) {
            firstLaunch = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraPage.applyCameraDegree(CameraPage.this, visibility == View.GONE ? View.VISIBLE : View.GONE);
                }
            }, 200L);
        } else {
            updateCameraDegree(visibility == View.GONE ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onFlashChange(boolean open) {
        // A fixed locale keeps the upper-casing independent of the user's locale, for example
        // Turkish dotted and dotless i.
        String man = Build.MANUFACTURER.toUpperCase(Locale.CHINA);
        String mod = Build.MODEL.toUpperCase(Locale.CHINA);
        // The mask is set only with the flash on, for one manufacturer whose model name also
        // starts with the same prefix.
        frontSplashMask = (open && man != null && "OPPO".equals(man) && mod != null && mod.startsWith("OPPO"));

        // Turning the flash on uses torch mode, not "on", so the light stays lit.
        flashMode = String.valueOf(open ? "torch" : "off");

        // This local variable hides the page's message handler field.
        CameraHandler handler = getCameraHandler();
        if (handler != null) {
            handler.setFlashMode(flashMode);
        }
    }

    @Override
    public void onDestroy() {
        KeyBroadCastReceiver.removeListener(this);
        if (capturePopup != null) {
            capturePopup.release();
        }
        // The shared page count never goes below zero. It is decremented before the sticker
        // manager check further down.
        if (openPageCount > 0) {
            openPageCount = openPageCount - 1;
        }
        CameraConfig.getInstance().put("faceGuideTakePicture", false);

        // The page state is written to extras2 so that a later page can restore it. The flash mode
        // is saved here, before it is forced to off below.
        if (site != null) {
            if (site.extras2 != null) {

                site.extras2.put("record_audio_enable", recordAudioEnable);

                site.extras2.put("timer", captureDelay);

                site.extras2.put("sticker_filter_id", (filterRes != null && filterRes.m_isStickerFilter) ? filterRes.getResId() : -1);

                site.extras2.put("camera_flash_mode", flashMode);
                site.extras2.put("front_splash_mask", frontSplashMask);
                site.extras2.put("selectTabType", cameraState);
                site.extras2.put("showTabType", mFrameRate);
                site.extras2.put("selectRatio", ratio);
                site.extras2.put("isStickerPreviewBack", isStickerPreviewBack);
                site.extras2.put("isPageBack", true);
                site.extras2.put("exposureValue", exposureSize);
                site.extras2.put("camera_sticker_sticker_id", faceId);
                site.extras2.put("camera_sticker_category_id", stickerCategoryId);
                site.extras2.put("hideStickerManagerBtn", hideStickerManager);
                site.extras2.put("camera_music_info", bgmRes);
                // -1 means no alpha was chosen, so the key is left out.
                if (beautyLevel3 != -1) {
                    site.extras2.put("COLOR_FILTER_ALPHA", beautyLevel3);
                }
            }

            // These keys are updated only when already present. startMode is always written and
            // tailorMadeSetting is always removed.
            if (site.params2 != null) {
                if (site.params2.containsKey("selectTabType")) {
                    site.params2.put("selectTabType", cameraState);
                }

                if (site.params2.containsKey("selectRatio")) {
                    site.params2.put("selectRatio", ratio);
                }

                site.params2.put("startMode", CameraConfig.getInstance().getInt("lastCameraId"));
                site.params2.remove("tailorMadeSetting");
                if(site.params2.containsKey("camera_sticker_sticker_id")){
                    site.params2.put("camera_sticker_sticker_id",faceId);
                }
                if(site.params2.containsKey("camera_sticker_category_id")){
                    site.params2.put("camera_sticker_category_id",stickerCategoryId);
                }
                if(site.params2.containsKey("camera_filter_id")){
                    site.params2.put("camera_filter_id",cameraFilterId);
                }
            }
        }

        if (bottomPanel != null) {
            ShapePanel shapePanel = bottomPanel.shapePanel;
            if (shapePanel != null) {
                shapePanel.release();
            }
        }

        if (bottomPanel != null) {
            CameraBgmView bgmView = (CameraBgmView) bottomPanel.bgmView;
            if (bgmView != null) {
                bgmView.release();
            }
        }

        // The frame and preview callbacks are detached before rendering pauses and the camera is
        // restored, so no frame is delivered to a closing page.
        CameraThread cameraThread = getCameraThread();
        if (cameraThread != null) {
            cameraThread.setDataCallback(null);
            cameraThread.setClipCallback(null);
        }
        if (renderView != null) {
            renderView.onPause();
        }
        if (cameraInfo != null) {
            MainThreadNotifier.removeListener(cameraInfo);
            cameraInfo = null;
        }

        restoreCamera();
        if (patchHolder != null) {
            // The holder is released on the task executor instead of this thread. PendingTask
            // drops its reference after release, so a second run does nothing.
            TaskExecutor.getInstance().execute(new PendingTask().setTarget(patchHolder));
        }

        // Both stored flash settings are reset to off, so the next open starts without the flash.
        flashMode = "off";

        CameraConfig.getInstance().put("frontFlashModeStr", flashMode);

        CameraConfig.getInstance().put("flashModeStr", flashMode);

        if (cameraSettingHelper != null) {
            cameraSettingHelper.clear();
        }

        PageNavigator.reset(getContext());

        //清理弹出框
        showWaitDialog(false);

        ShapeConfig.getInstance(getContext()).clear();

        //资源重置
        StickerPrefs.getInstance().setMuted(stickerSoundMuted);
        // Only when no other camera page is open is the sticker manager released. Otherwise only
        // its callbacks are cleared, so the other pages keep their stickers.
        if (openPageCount <= 0){
            VideoStickerManager.getInstance().release();
        }else{
            VideoStickerManager.getInstance().clearCallback();
        }
        // -3 is the initial value. If it is unchanged, no sticker record is saved and the reset
        // flag is stored instead.
        if (cameraMode == -3) {
            CameraConfig.getInstance().put("resetStickerId", true);
        } else {
            saveUserRecord(UserRecord.RecordType.STICKER, UserRecord.RecordInfoType.STICKER_ID, cameraMode);
        }

        releaseResources();
        StickerPrefs.getInstance().reset();
        CameraConfig.getInstance().save();
        StickerDrawHelper.getInstance().clearAll();
        if ("newyearchangeface_201902".equals(activityTag)) {
            StatAgent.onPageStartResId(getContext(), R.string.古风换脸_古风拍照页_主页面);
        }
        // The render view is destroyed and detached only when both the container and the view
        // exist.
        if (previewContainer != null && renderView != null) {
            renderView.destroy();
            previewContainer.removeView(renderView);
            renderView = null;
        }
        if (handler != null) {
            // Pending messages and posted runnables are dropped before the handler is nulled.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        cameraSettingHelper = null;
        gestureDetector = null;
        gestureListener = null;
        handlerReady = true;
        waitDialog = null;
        updateCameraDegree(0);
        if (ScreenUtils.translucentStatusBar) {
            ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(0);
            ScreenUtils.setSystemUiMode(getContext(), 0);
        }
    }

    private boolean voiceTipEnabled;

    private VideoStickerRes videoStickerRes;

    private AdvertView advImg;

    private int stickerGroupIndex;

    private boolean shutterLocked;

    private String stickerResPath;

    private boolean stickerApplied;

    private boolean faceFound;

    private boolean soundOn;

    private boolean gifMode;

    private boolean filterChanged;

    private boolean waitingResult;

    private EditText widthInput;

    private EditText heightInput;

    private EditText bitrateInput;

    private EditText frameRateInput;

    private boolean videoPrepared;

    private boolean fromCamera;

    private boolean tabRestored;

    private boolean fromPreview;

    private boolean frontCameraSetting;

    private volatile boolean recordPaused;

    private FrameLayout rootLayout;

    private int mCachedOrientation;

    private ImageView focusImage;

    private int stickerType;

    private FrameLayout previewLayout;

    private boolean pageLeft;

    private boolean decorateCapture;

    private FrameLayout maskLayout;

    private boolean skipShutter;

    private boolean keepRatio;

    private boolean blinkOnCapture;

    private int defaultFrameRate = 15;

    private boolean debugMode = false;

    private int selectedFilterId = -1;

    private boolean firstOpen = true;

    private int photoMaxSize = 768;

    private boolean rotateWithDevice = true;

    private boolean mirrorVideo = true;

    private int beautySwitchCount = -1;

    private int stickerRetry = 0;

    private volatile boolean encoderReleased = false;

    private volatile boolean encoderStopped = false;

    private boolean needBlink = true;

    private int pageType;

    private int viewHeight;

    private int bottomHeight;

    private int previousTab;

    private boolean recordReady;

    private boolean faceMaskShown;

    private long lastClickTime;

    private int pageCount;

    @Override
    public void onStart3() {
        super.onStart3();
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
        if (cameraLayout != null) {
            cameraLayout.setTab(state);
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
                getCameraHandler().setZoom(0);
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
            renderView.queueRenderTask(new RenderTask<RenderFilterManager>() {
                @Override
                public void run(RenderSurface surface, RenderFilterManager filter) {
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
                    filter.setRatio(1f / CameraPage.getRatio(CameraPage.this), CameraPage.getDragState(CameraPage.this), CameraPage.getFrameTopPadding(CameraPage.this));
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
        if (cameraState == 8 && previousTab != 8 && filterEnabled) {
            // the video tab entered: its sound is prepared, as when the page resumes in this tab
            prepareAudioRecord();
        }
        // 编码器参数还能沿用时只更新参数，否则取消当前录制
        if (cameraState == 1 || cameraState == 8) {
            // The running encoder is kept only when resetRotation returns false, its size still
            // matches designWidth x designHeight (540 x 960 by default) and it is recording.
            // Otherwise the branch below cancels it and schedules message 22.
            if (videoEncoder != null && !videoEncoder.resetRotation(cameraState == 8 && filterEnabled && recordAudioEnable) && videoEncoder.isSameSize(designWidth, designHeight) && videoEncoder.isRecordingActive()) {
                if(videoEncoder != null){
                    // Tab 1 clips run from 1000 ms to countDownDurationMs (3000 by default), are
                    // recorded without sound and are not merged. Tab 8 has no minimum (-1), stops at
                    // the record duration (recordLimitMs), merges segments and records sound (the recorder's
                    // "mirrored") when the site allows it and the microphone may be used.
                    if (cameraState == 1) {
                        videoEncoder.setMergeOnFinish(false);
                        videoEncoder.setMinDuration(1000L);
                        videoEncoder.setMaxDuration(countDownDurationMs);
                        videoEncoder.setMirrored(false);
                    } else if (cameraState == 8) {
                        videoEncoder.setMergeOnFinish(true);
                        videoEncoder.setMinDuration(-1L);
                        videoEncoder.setMaxDuration(recordLimitMs);
                        videoEncoder.setMirrored(filterEnabled && recordAudioEnable);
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
            cancelCountdown();
        }
        clearStickerListener();
        if (null != videoEncoder) {
            videoEncoder.clearAll();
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
                cameraThread.setDataCallback(null);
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
                byte[] result = ImageCodec.encodeScaled(jpeg, frontCamera, degrees, ratio, 0, 1024, 100);

                handler.obtainMessage(17, result).sendToTarget();
            }
            return;
        }
        if (decorateCapture) {
            processPictureAsync(data, false, true, new PictureCallback() {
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
                        CameraPage.setCapturedPhoto(CameraPage.this, new PhotoItem());
                        CameraPage.getCapturedPhoto(CameraPage.this).setSource(CameraPage.this.getContext(), buffer, 0, 0, -1f);
                        CameraPage.setShutterBusy(CameraPage.this, true);
                        if (!CameraPage.isFaceDetectOn(CameraPage.this) || CameraPage.isFocusing(CameraPage.this)) {
                            CameraPage page = CameraPage.this;
                            CameraPage.onPhotoReady(page, CameraPage.getCapturedPhoto(page));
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
                            PatchInfo[] pi = temp.getInfoAfterSave(getContext());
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

                        temp.clearCache();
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
            capturePopup.stop();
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
            renderView.onPause();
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

        if (cameraLayout != null) {
            cameraLayout.onPagePause();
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
                        CameraPage.selectSticker(page, CameraPage.getBgmRes(page) != null ? CameraPage.getBgmRes(CameraPage.this).getIndex() : 0);
                    }
                }
                dialogInterface.dismiss();
                CameraPage.setSelection(CameraPage.this, -1);
            }
        });
        adlg.show();
    }

    private static int sOpenCount;

    private boolean hasCaptureVideo;

    private boolean isLoading;

    private boolean mIsRecording;

    private boolean framePause;

    private boolean needAnimate;

    private boolean cancelRecord;

    private boolean isOnline;

    private boolean isScale;

    private int timeDownNum;

    private boolean hasOnLineBottom;

    private int flashState;

    private boolean isPending = false;

    private boolean isFirstEnter;

    private int currentMode;

    private boolean showSwitchCamera;

    private int pictureCaptureType;

    private TabPreviewLayout cameraHelper;

    @Override
    public void onFilterDownloadMore() {
        // The stat event is logged only for modes 1, 2, 4 and 8. Other modes still open the
        // resource list. site is read again into a local before use.
        if (site != null) {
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
            BaseSite2 site = CameraPage.this.site;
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
            if (CameraPage.isRecordingActive(CameraPage.this)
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
            // In modes 1 or 8 with record state 8, a scroll neither cancels the countdown
            // nor switches filters horizontally.
            boolean isSpecialMode = ((CameraPage.getMode(CameraPage.this) == 1 || CameraPage.getMode(CameraPage.this) == 8)
                    && CameraPage.getRecordState(CameraPage.this) == 8);
            if (!isSpecialMode) {
                if (CameraPage.this.isCountingDown()) {
                    CameraPage.this.cancelCountdown();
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
                    && CameraPage.getRecordState(CameraPage.this) == 10) {
                return true;
            }
            if (CameraPage.isAwaitingResult(CameraPage.this)) {
                CameraPage.getRenderConfig(CameraPage.this);
                return CameraPage.getBottomPanel(CameraPage.this) != null && CameraPage.getBottomPanel(CameraPage.this).handleSingleTap();
            }
            if (!CameraPage.isRecordingActive(CameraPage.this) || CameraPage.getRecordTimes(CameraPage.this) > 0
                    || CameraPage.getRecordState(CameraPage.this) != 8) {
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
        public void run(RenderSurface surface, RenderFilterManager filterManager) {
            if (filterManager != null) {
                filterManager.setSmoothLevel(zoomValue);
            }
        }
    }

    private class PatchActionHandler implements PatchViewFactory.OnPatchActionListener {
        @Override
        public void onLeftAction(View view, int type, int option) {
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
                            (((PatchViewFactory.PatchTipsView) view).getRotate() + CameraPage.this.getPicturePatchDegree()) % 360);
                    CameraPage.applyPatch(CameraPage.this);
                    CameraPage.showPatchDialog(CameraPage.this, 4, null);
                }
            } else if (type == 4 && !CameraPage.isPatchSaving(CameraPage.this) && !CameraPage.isRotatePatching(CameraPage.this)
                    && !CameraPage.isPatchDone(CameraPage.this) && CameraPage.isPatchEnabled(CameraPage.this)) {
                CameraPage.setPatchEnabled(CameraPage.this, false);
                CameraPage.getPatchHelper(CameraPage.this).setShowing(false);
                CameraPage.getPatchHelper(CameraPage.this).dismiss();
                CameraThread controller = CameraPage.getCameraController(CameraPage.this);
                if (controller != null) {
                    controller.stopPreview();
                    controller.openCamera(CameraPage.getTargetCameraId(CameraPage.this));
                }
                PageNavigator.notifyAction(CameraPage.this.getContext());
            }
        }

        @Override
        public void onRightAction(View view, int type, int option) {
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
            if (type == 4 && view instanceof PatchViewFactory.PatchTipsView && ((PatchViewFactory.PatchTipsView) view).isCanQuit()) {
                if (CameraPage.isRotatePatching(CameraPage.this)) {
                    CameraPage.setRotatePatching(CameraPage.this, false);
                    CameraThread controller = CameraPage.getCameraController(CameraPage.this);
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
     * Subclasses only ever get a non-null manager, because a null manager skips the apply step.
     */
    private static abstract class EffectApplier implements RenderTask<RenderFilterManager> {
        @Override
        public void run(RenderSurface surface, RenderFilterManager filterManager) {
            if (filterManager != null) {
                applyTo(filterManager);
            }
        }

        abstract void applyTo(@NonNull RenderFilterManager renderFilterManager);
    }

    // ---- state the listener classes above reach through the page (accessors of the joined pieces) ----

    private PhotoItem capturedPhoto;
    private boolean waitingFocus;
    private boolean sceneReady;
    private boolean shutterBusy;
    private boolean rotatePatching;
    private boolean patchSaving;
    private boolean patchEnabled;
    private boolean stopRequested;
    private boolean recordDiscarded;
    private boolean cameraFlag;
    private boolean pendingLandscape;
    private boolean stickerSoundEnabled = true;
    private int captureStep = -1;
    private int renderFlag;
    private int selection = -1;
    private int pendingFlash;

    private static <T> T readParam(HashMap<String, Object> params, String key, T defValue, Class<T> type) {
        Object value = params != null ? params.get(key) : null;
        return type.isInstance(value) ? type.cast(value) : defValue;
    }

    static Handler getHandler(CameraPage page) {
        return page.handler;
    }

    static Handler getPageHandler(CameraPage page) {
        return page.handler;
    }

    static Handler getUiHandler(CameraPage page) {
        return page.handler;
    }

    static int getMode(CameraPage page) {
        return page.cameraState;
    }

    static int getCaptureMode(CameraPage page) {
        return page.captureMode;
    }

    static int getRecordState(CameraPage page) {
        return page.recordState;
    }

    static int getRecordState2(CameraPage page) {
        return page.recordState;
    }

    static void setRecordState(CameraPage page, int state) {
        page.recordState = state;
    }

    static int getRecordTimes(CameraPage page) {
        return page.segmentCount;
    }

    static int getRecordedSegmentCount(CameraPage page) {
        return page.segmentCount;
    }

    static void setSegmentCount(CameraPage page, int value) {
        page.segmentCount = value;
    }

    static VideoSegmentRecorder getEncoder(CameraPage page) {
        return page.videoEncoder;
    }

    static boolean isStopRequested(CameraPage page) {
        return page.stopRequested;
    }

    static boolean isRecordDiscarded(CameraPage page) {
        return page.recordDiscarded;
    }

    static boolean isRecordingLocked(CameraPage page) {
        return page.isRecordButtonLocked;
    }

    static void setStartPending(CameraPage page, boolean pending) {
        page.startPending = pending;
    }

    static boolean isAudioRecordEnabled(CameraPage page) {
        return page.audioRecordEnabled;
    }

    static boolean shouldRecordAudio(CameraPage page) {
        return page.recordAudioEnable;
    }

    static void checkAudioRecordPermission(CameraPage page) {
        page.audioRecordEnabled = AudioRecordPermission.hasRecordAudioPermission(page.getContext());
    }

    static void onAudioRecordStateChanged(CameraPage page, boolean enabled) {
        page.audioRecordEnabled = enabled;
    }

    static boolean checkCameraReady(CameraPage page) {
        return page.cameraReady;
    }

    static CameraHandler getCameraHandlerOf(CameraPage page) {
        return page.getCameraHandler();
    }

    static CameraThread getCameraController(CameraPage page) {
        return page.getCameraThread();
    }

    static int getCurrentCameraId(CameraPage page) {
        return page.currentCameraId;
    }

    static int getTargetCameraId(CameraPage page) {
        return page.targetCameraId;
    }

    static int getCurrentStickerId(CameraPage page) {
        return page.targetCameraId;
    }

    static void setCameraSwitching(CameraPage page, boolean switching) {
        page.cameraSwitching = switching;
    }

    static void setFrontCameraSetting(CameraPage page, boolean front) {
        page.frontCameraSetting = front;
    }

    static PhotoItem getCapturedPhoto(CameraPage page) {
        return page.capturedPhoto;
    }

    static void setCapturedPhoto(CameraPage page, PhotoItem photo) {
        page.capturedPhoto = photo;
    }

    static ShutterSound getCameraParams(CameraPage page) {
        return page.cameraParams;
    }

    static CountDownView getCountDownView(CameraPage page) {
        return page.countDownView;
    }

    static ScaleSeekBar getBottomBar(CameraPage page) {
        return page.bottomBar;
    }

    static CameraRenderView getRenderView(CameraPage page) {
        return page.renderView;
    }

    static int getDragState(CameraPage page) {
        return page.dragState;
    }

    static float getScaleRatio(CameraPage page) {
        return page.aspectRatio;
    }

    static int getScreenWidth(CameraPage page) {
        return page.screenWidth;
    }

    static int getPendingFilter(CameraPage page) {
        return page.pendingFilterId;
    }

    static boolean getPreviewStarted(CameraPage page) {
        return page.previewStarted;
    }

    static boolean isStickerReady(CameraPage page) {
        return page.stickerReady;
    }

    static boolean isAwaitingResult(CameraPage page) {
        return page.awaitingResult;
    }

    static boolean isFlashOn(CameraPage page) {
        return page.isFlashOn;
    }

    static void setPendingFlash(CameraPage page, int flash) {
        page.pendingFlash = flash;
    }

    static void setTakingPhoto(CameraPage page, boolean taking) {
        page.isTakingPhoto = taking;
    }

    static void setSoundMuted(CameraPage page, boolean muted) {
        page.soundMuted = muted;
    }

    static void setStickerSoundEnabled(CameraPage page, boolean enabled) {
        page.stickerSoundEnabled = enabled;
    }

    static void setZoomScale(CameraPage page, float scale) {
        page.zoomScale = scale;
    }

    static void applyZoom(CameraPage page, float scale) {
        if (page.zoomTask == null) {
            page.zoomTask = new ZoomTask();
        }
        page.zoomTask.zoomValue = scale;
        if (page.renderView != null) {
            page.renderView.queueRenderTask(page.zoomTask);
        }
    }

    static boolean isWaitingFocus(CameraPage page) {
        return page.waitingFocus;
    }

    static void setWaitingFocus(CameraPage page, boolean waiting) {
        page.waitingFocus = waiting;
    }

    static boolean isSceneReady(CameraPage page) {
        return page.sceneReady;
    }

    static void setSceneReady(CameraPage page, boolean ready) {
        page.sceneReady = ready;
    }

    static boolean isShutterBusy(CameraPage page) {
        return page.shutterBusy;
    }

    static void setShutterBusy(CameraPage page, boolean busy) {
        page.shutterBusy = busy;
    }

    static boolean isCameraFlagSet(CameraPage page) {
        return page.cameraFlag;
    }

    static void setCameraFlag(CameraPage page, boolean flag) {
        page.cameraFlag = flag;
    }

    static void setPendingLandscape(CameraPage page, boolean landscape) {
        page.pendingLandscape = landscape;
    }

    static void setCaptureStep(CameraPage page, int step) {
        page.captureStep = step;
    }

    static void setRenderFlag(CameraPage page, int flag) {
        page.renderFlag = flag;
    }

    static void setSelection(CameraPage page, int selection) {
        page.selection = selection;
    }

    static boolean isPatchDone(CameraPage page) {
        return page.isPatchDone;
    }

    static boolean isPatchEnabled(CameraPage page) {
        return page.patchEnabled;
    }

    static void setPatchEnabled(CameraPage page, boolean enabled) {
        page.patchEnabled = enabled;
    }

    static boolean isPatchSaving(CameraPage page) {
        return page.patchSaving;
    }

    static boolean isRotatePatching(CameraPage page) {
        return page.rotatePatching;
    }

    static void setRotatePatching(CameraPage page, boolean patching) {
        page.rotatePatching = patching;
    }

    static void applyPatch(CameraPage page) {
        page.savePatchDegree();
    }

    static void showPatchDialog(CameraPage page, int type, Bitmap bitmap) {
        page.showPatchView(type, bitmap);
    }

    static boolean applyPendingShape(CameraPage page) {
        boolean pending = page.pendingShapeId != 0;
        page.restorePendingShape();
        return pending;
    }

    static void applyMusic(CameraPage page) {
        page.applyBgm(page.bgmRes, true);
    }

    static void closePage(CameraPage page) {
        page.onExit();
    }

    static void applyCameraDegree(CameraPage page, int visibility) {
        page.updateCameraDegree(visibility);
    }

    static void playActionMusic(CameraPage page, int action) {
        if (page.dynamicSticker != null) {
            page.dynamicSticker.playFaceActions(action);
        }
    }

    static void playAnimMusic(CameraPage page) {
        if (page.dynamicSticker != null) {
            page.dynamicSticker.playDelayedEffects();
        }
    }

    static void stopAnimMusic(CameraPage page) {
        if (page.dynamicSticker != null) {
            page.dynamicSticker.stopDelayEffects();
        }
    }

    static int getStickerPlayState(CameraPage page, int type) {
        return page.getSoundStatus(type);
    }

    static MediaItem2 getBgmRes(CameraPage page) {
        return page.bgmRes;
    }

    static void selectSticker(CameraPage page, int index) {
        page.setStickerIndex(index);
    }

    static boolean isBeautyMode(CameraPage page) {
        return page.cameraState == 2;
    }

    static boolean isCaptureMirrored(CameraPage page) {
        return page.isMirror;
    }

    static void updateMirror(CameraPage page, boolean mirror) {
        page.isMirror = mirror;
    }

    static boolean isTakingPhoto(CameraPage page) {
        return page.isTakingPhoto;
    }

    static boolean isFaceDetectOn(CameraPage page) {
        return page.isFaceTrackEnabled;
    }

    static void updateFaceMode(CameraPage page, boolean on) {
        page.isFaceTrackEnabled = on;
    }

    static boolean isPlayReady(CameraPage page) {
        return page.isSoundLoaded;
    }

    static void onPhotoReady(CameraPage page, PhotoItem photo) {
        page.onPhotoTaken(photo);
    }

    static float readGifScaleOffset(CameraPage page) {
        return page.getGifScaleOffset();
    }

    static int readRenderMode(CameraPage page) {
        return page.getRenderMode();
    }

    static int getPreviewOffset(CameraPage page) {
        return page.frameTopPadding;
    }

    static RenderHelper getRenderConfig(CameraPage page) {
        return page.getRenderHelper();
    }

    static FocusOverlayView getSceneHelper(CameraPage page) {
        return page.beautyController;
    }

    static void showFocusView(CameraPage page, float x, float y, float meterX, float meterY) {
        page.applyFocusArea(true, x, y, meterX, meterY);
    }

    static void resetCaptureTime(CameraPage page, long time) {
        page.lastCaptureTime = time;
    }

    static void setGuidanceDialog(CameraPage page, PermissionTipDialog dialog) {
        page.guidanceDialog = dialog;
    }

    static void updateRecordDuration(CameraPage page, long delay) {
        page.sendDelayedMessage(delay);
    }

    static void updateRecordingState(CameraPage page, boolean active) {
        page.recordingActive = active;
    }

    static void restartCameraSession(CameraPage page, boolean switching) {
        page.onCameraOpen(switching);
    }

    static void refreshCameraView(CameraPage page, boolean flag) {
        page.updateCameraLayer();
    }

    static void saveCameraSettingsFlag(CameraPage page, boolean save) {
        page.saveCameraSetting(save);
    }

    static void applyJallaTecFlag(CameraPage page, boolean apply) {
        page.applyActivityBeauty(apply);
    }

    static void applyMode(CameraPage page, int mode, boolean openCamera) {
        page.applyRenderState(openCamera, mode);
    }

    static void refreshCameraState(CameraPage page) {
        page.restoreAfterRecord();
    }

    static void callMaybeStartCountdown(CameraPage page) {
        page.maybeStartCountdown();
    }

    static void refreshState(CameraPage page) {
        page.applyStickerState();
    }

    static void refreshZoomUi(CameraPage page) {
        page.updateBottomPanel(true);
    }

    static void resetFilter(CameraPage page) {
        page.setColorFilter(null);
    }

    static void skipPatch(CameraPage page) {
        page.patchEnabled = false;
        page.finishPatch();
    }

    static RenderHelper getRenderHelper(CameraPage page) {
        return page.getRenderHelper();
    }

    /**
     * Switches the page to the chosen sticker; a null sticker clears it, mapping to target id -1 and
     * mode 0.
     */
    static class StickerSelectListener implements RenderTask<RenderFilterManager> {
        final CameraPage page;
        final boolean clearMode;
        final VideoStickerRes sticker;
        final boolean fromRestore;

        StickerSelectListener(CameraPage page, boolean clearMode, VideoStickerRes sticker, boolean fromRestore) {
            this.page = page;
            this.clearMode = clearMode;
            this.sticker = sticker;
            this.fromRestore = fromRestore;
        }

        @Override
        public void run(RenderSurface s, RenderFilterManager h) {
            // h may be null; filter toggles are then skipped but page state is still updated.
            if (h != null) {
                h.setTeethEnabled(!this.clearMode);
                h.setMakeupEnabled(!this.clearMode);
                h.setCropEnabled(!this.clearMode);
                // Overridden at the end by the previewStarted check, so this only holds for the page
                // updates in between.
                h.setEffectEnabled(true);
            }

            final VideoStickerRes newSticker = this.sticker;
            // Read before it is overwritten so sameId can compare the previous and new target ids.
            final int oldId = CameraPage.getTargetCameraId(this.page);
            CameraPage.setTargetCameraId(this.page, newSticker != null ? newSticker.m_id : -1);
            CameraPage.setFallbackFilterId(this.page, CameraPage.getTargetCameraId(this.page));
            CameraPage.setPageMode(this.page, newSticker != null ? newSticker.m_tjId : 0);
            CameraPage.setVideoSticker(this.page, newSticker);
            // Every per-sticker flag is reset first, so the branches below set only what the new
            // sticker needs.
            CameraPage.setPictureSaving(this.page, false);
            CameraPage.setStickerAction(this.page, -1);
            CameraPage.setShapeState(this.page, -1);
            CameraPage.setLastStickerTip(this.page, null);
            CameraPage.setStickerChanged(this.page, false);
            CameraPage.setSegmentPending(this.page, false);
            CameraPage.setPreviewStarted(this.page, false);
            int beautyLevel = -1;
            if (newSticker != null) {
                int focusIndex = FaceShapeType.getShapeIdByName(newSticker.m_shape_type);
                boolean show3D = CameraPage.isCameraFlagSet(this.page);
                if (show3D && CameraPage.isPlayReady(this.page)) {
                    if (CameraPage.getHandler(this.page) != null) {
                        // Removing first keeps at most one pending message, so quick reselects restart
                        // the 150 ms delay.
                        CameraPage.getHandler(this.page).removeMessages(37);
                        CameraPage.getHandler(this.page).sendEmptyMessageDelayed(37, 150L);
                    }
                } else if (!show3D && CameraPage.isShutterReady(this.page)) {
                    if (CameraPage.getHandler(this.page) != null) {
                        CameraPage.getHandler(this.page).removeMessages(38);
                        CameraPage.getHandler(this.page).sendEmptyMessageDelayed(38, 100L);
                    }
                }

                if (CameraPage.getDelayValue(this.page) > 0) {
                    // Stored delay value wins only when the sticker has no shape. Example: delay 3,
                    // shape id 0 gives focus 3 and level 1.
                    if (focusIndex <= 0) {
                        CameraPage.setFocusIndex(this.page, CameraPage.getDelayValue(this.page));
                        beautyLevel = 1;
                    } else {
                        CameraPage.setFocusIndex(this.page, focusIndex);
                        CameraPage.setDelayValue(this.page, 0);
                        beautyLevel = 0;
                    }
                } else {
                    CameraPage.setFocusIndex(this.page, focusIndex);
                    // Level 1 when the sticker has no shape, 0 when it has one.
                    beautyLevel = CameraPage.getFocusIndex(this.page) <= 0 ? 1 : 0;
                }

                CameraPage.updateStickerSound(this.page, CameraPage.isSoundEnabled(this.page) && newSticker.m_has_music);
                CameraPage.setLastStickerTip(this.page, newSticker.m_prompt_text);
                if (newSticker.mStickerRes != null) {
                    CameraPage.setPreviewStarted(this.page, newSticker.mStickerRes.getFilterPos() != null);
                    if (newSticker.mStickerRes.getOrderStickerRes() != null && !newSticker.mStickerRes.getOrderStickerRes().isEmpty()) {
                        CameraPage.setPictureSaving(this.page, CameraPage.getFocusIndex(this.page) > 0);
                        if (CameraPage.getFocusIndex(this.page) > 0 && CameraPage.getDelayValue(this.page) > 0) {
                            CameraPage.setSegmentPending(this.page, true);
                        }
                    }

                    CameraPage.setStickerAction(this.page, newSticker.mStickerRes.getAction());
                    if (newSticker.m_has_music && newSticker.mStickerRes.getSoundRes() != null && newSticker.mStickerRes.getSoundRes().getSounds() != null) {
                        // Each effect-action sound overwrites the shape state, so the last one in the
                        // list wins.
                        for (Object item : newSticker.mStickerRes.getSoundRes().getSounds()) {
                            StickerSound sound = (StickerSound) item;
                            if (sound != null && sound.soundType.isEffectAction()) {
                                CameraPage.setShapeState(this.page, sound.action);
                            }
                        }
                    }
                } else {
                    if (CameraPage.getBeautyLevel(this.page) == 1 && CameraPage.getDelayValue(this.page) == 0 && CameraPage.getFocusIndex(this.page) > 0) {
                        CameraPage.setSegmentPending(this.page, true);
                    }
                    CameraPage.setDelayValue(this.page, CameraPage.getFocusIndex(this.page));
                    // Level 2 is never stored; it only selects the branch below.
                    beautyLevel = 2;
                }
            } else {
                CameraPage.setFocusIndex(this.page, 0);
                CameraPage.setDelayValue(this.page, 0);
                CameraPage.updateStickerSound(this.page, false);
                if (CameraPage.isShutterReady(this.page)) {
                    CameraPage.getHandler(this.page).post(new DismissRunnable(this));
                }
            }

            // Going from stored level 1 to level 2 updates only the shape id; the sticker resource is
            // not replaced and nothing is posted.
            if (CameraPage.getBeautyLevel(this.page) == 1 && beautyLevel == 2) {
                CameraPage.setPictureSaving(this.page, true);
                StickerDrawHelper.getInstance().setShapeTypeId(CameraPage.getFocusIndex(this.page));
            } else {
                // Needs a positive old id, so -1 or 0 never count as the same sticker.
                boolean sameId = oldId > 0 && oldId == CameraPage.getTargetCameraId(this.page);
                if (StickerDrawHelper.getInstance().setStickerRes(CameraPage.getTargetCameraId(this.page), newSticker != null ? newSticker.mStickerRes : null)) {
                    StickerDrawHelper.getInstance().setShapeTypeId(CameraPage.getFocusIndex(this.page));
                    if (h != null) {
                        h.setSkinEnabled(CameraPage.getTargetCameraId(this.page) > 0);
                        h.resetStickerData();
                    }

                    // Apply the sticker on the handler's thread
                    if (CameraPage.getHandler(this.page) != null) {
                        CameraPage.getHandler(this.page).post(new ApplyStickerRunnable(this, newSticker, sameId));
                    }

                    if (CameraPage.getCameraId(this.page) > 0 || CameraPage.getShapeState(this.page) > 0) {
                        CameraPage.setStickerChanged(this.page, true);
                    }

                    // Debounced like the others: at most one message 21, sent 100 ms later, and only
                    // when prompt text is pending.
                    if (CameraPage.getLastStickerTip(this.page) != null && CameraPage.getHandler(this.page) != null) {
                        CameraPage.getHandler(this.page).removeMessages(21);
                        CameraPage.getHandler(this.page).sendEmptyMessageDelayed(21, 100L);
                    }
                } else if (CameraPage.getHandler(this.page) != null) {
                    CameraPage.getHandler(this.page).post(new ApplyStickerFallbackRunnable(this, newSticker, sameId));
                }
            }

            // Skipping level 2 keeps the previous stored level for the next selection's check.
            if (beautyLevel != 2) {
                CameraPage.setBeautyLevel(this.page, beautyLevel);
            }

            // Runs last so the filter flags read the state set above.
            if (h != null) {
                h.setMaskEnabled(false);
                h.setColorEnabled(!CameraPage.isPictureSavingFlag(this.page) && CameraPage.getFocusIndex(this.page) <= 0);
                h.setMouthEnabled(!CameraPage.isPictureSavingFlag(this.page) && CameraPage.getFocusIndex(this.page) > 0);
                h.changeShapeFilter(CameraPage.getFocusIndex(this.page));
                h.setEffectEnabled(!CameraPage.getPreviewStarted(this.page));
            }
        }

    /**
     * Posted when the draw helper accepts the new sticker resource, so the selected sticker is
     * applied.
     */
    static class ApplyStickerRunnable implements Runnable {
        final StickerSelectListener listener;
        final VideoStickerRes sticker;
        final boolean flag;

        ApplyStickerRunnable(StickerSelectListener listener, VideoStickerRes sticker, boolean flag) {
            this.listener = listener;
            this.sticker = sticker;
            this.flag = flag;
        }

        @Override
        public void run() {
            // The flagged apply runs only with sound enabled; the sticker's filter is applied either
            // way, after it.
            if (CameraPage.isSoundEnabled(this.listener.page)) {
                CameraPage.applyStickerWithFlags(this.listener.page, this.sticker, this.listener.fromRestore, this.flag);
            }
            CameraPage.callApplyStickerFilter(this.listener.page, this.sticker, this.listener.fromRestore);
        }
    }

    /**
     * Posted to the page handler by the sticker listener when the sticker is cleared.
     */
    static class DismissRunnable implements Runnable {
        final StickerSelectListener listener;

        DismissRunnable(StickerSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // Dismisses only when a bottom panel exists and is showing; otherwise run does nothing.
            if (CameraPage.getBottomPanel(this.listener.page) != null && CameraPage.getBottomPanel(this.listener.page).isShowing()) {
                CameraPage.dismissBottomPanel(this.listener.page);
            }
        }
    }

    /**
     * Posted when the draw helper rejects the selected sticker resource.
     */
    static class ApplyStickerFallbackRunnable implements Runnable {
        final StickerSelectListener listener;
        final VideoStickerRes sticker;
        final boolean flag;

        ApplyStickerFallbackRunnable(StickerSelectListener listener, VideoStickerRes sticker, boolean flag) {
            this.listener = listener;
            this.sticker = sticker;
            this.flag = flag;
        }

        @Override
        public void run() {
            if (CameraPage.isSoundEnabled(this.listener.page)) {
                CameraPage.applyStickerWithFlags(this.listener.page, this.sticker, this.listener.fromRestore, this.flag);
            }
            // Unlike ApplyStickerRunnable, this applies the filter of the page's current sticker
            // resource, not the selected one.
            CameraPage.callApplyStickerFilter(this.listener.page, CameraPage.getStickerRes(this.listener.page), this.listener.fromRestore);
        }
    }
    }

    private int stickerDelayValue;
    private boolean segmentPending;
    private int shapeState = -1;
    private int stickerAction = -1;

    static int getDelayValue(CameraPage page) {
        return page.stickerDelayValue;
    }

    static void setDelayValue(CameraPage page, int value) {
        page.stickerDelayValue = value;
    }

    static void setSegmentPending(CameraPage page, boolean pending) {
        page.segmentPending = pending;
    }

    static boolean isSoundEnabled(CameraPage page) {
        return page.isSoundEnabled;
    }

    static boolean isShutterReady(CameraPage page) {
        return page.shutterEnabled;
    }

    static int getShapeState(CameraPage page) {
        return page.shapeState;
    }

    static void setShapeState(CameraPage page, int state) {
        page.shapeState = state;
    }

    static int getBeautyLevel(CameraPage page) {
        return page.beautyLevel3;
    }

    static void setBeautyLevel(CameraPage page, int level) {
        page.beautyLevel3 = level;
    }

    static void setTargetCameraId(CameraPage page, int id) {
        page.targetCameraId = id;
    }

    static void setFallbackFilterId(CameraPage page, int id) {
        page.lastFilterId = id;
    }

    static void setStickerAction(CameraPage page, int action) {
        page.stickerAction = action;
    }

    static int getCameraId(CameraPage page) {
        return page.cameraId;
    }

    static VideoStickerRes getStickerRes(CameraPage page) {
        return page.videoSticker;
    }

    static void applyStickerWithFlags(CameraPage page, VideoStickerRes res, boolean restore, boolean sameSticker) {
        page.updateStickerRender(res, restore, sameSticker);
    }

    static void dismissBottomPanel(CameraPage page) {
        page.bottomPanel.hideAll();
    }

    /**
     * Takes the photo on the camera device; mirrored says whether the front camera's picture is
     * flipped.
     */
    static void capture(CameraPage page, boolean mirrored) {
        CameraThread thread = page.getCameraThread();
        if (thread != null) {
            page.isMirror = mirrored;
            thread.takePicture();
        }
    }

    // ---- the camera device and the recorder as the page drives them ----

    private boolean isCameraOpened() {
        CameraThread thread = getCameraThread();
        return thread != null && thread.isCameraOpened();
    }

    private void openCamera() {
        CameraThread thread = getCameraThread();
        if (thread != null) {
            thread.openCamera(frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
            if (thread.isCameraOpened()) {
                setupCameraHandler();
                onCameraOpened();
            } else {
                // the camera can't be opened (taken, or no permission): the guidance dialog
                handleCameraEvent(9, null);
            }
        }
    }

    private void pausePreview() {
        CameraThread thread = getCameraThread();
        if (thread != null) {
            thread.stopPreview();
        }
    }

    private void resumePreview() {
        CameraThread thread = getCameraThread();
        if (thread != null) {
            thread.startPreview();
        }
    }

    /**
     * The window shows (VISIBLE) or hides (GONE) the preview.
     */
    private void updateCameraDegree(int visibility) {
        if (visibility == View.VISIBLE) {
            resumePreview();
        } else {
            pausePreview();
        }
    }

    /**
     * The camera is set up: a reopen still pending (message 0) is dropped.
     */
    private void stopCameraThread() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    private void postToMain(Runnable runnable) {
        post(runnable);
    }

    /** The sound is recorded when the microphone may be used (the recorder reads recordAudioEnable). */
    private void prepareAudioRecord() {
        checkAudioRecordPermission(this);
        recordAudioEnable = audioRecordEnabled;
    }

    private void startEncoding() {
        if (videoEncoder != null) {
            applyRecordLimits();
            videoEncoder.startRecording();
        }
    }

    /**
     * The recorder's limits for its tab, as a tab switch with a running recorder sets them: the
     * GIF tab's clip runs from 1000 ms to countDownDurationMs, the video tab's recording to the
     * stored record duration, with sound when the site allows it and the microphone may be used.
     */
    private void applyRecordLimits() {
        if (cameraState == 8) {
            videoEncoder.setMinDuration(-1L);
            videoEncoder.setMaxDuration(recordLimitMs);
            videoEncoder.setMirrored(filterEnabled && recordAudioEnable);
        } else if (cameraState == 1) {
            videoEncoder.setMinDuration(1000L);
            videoEncoder.setMaxDuration(countDownDurationMs);
        }
    }

    /**
     * The recording reached its length limit: it stops and finishes into the result.
     */
    private void stopRecordByLimit() {
        finishRequested = true;
        if (videoEncoder != null) {
            videoEncoder.stopRecording();
        }
    }

    private void updateRecordQuality() {
        if (videoEncoder != null) {
            videoEncoder.setFrameRate(frameRate > 0 ? frameRate : mFrameRate);
            videoEncoder.setBitrate(Math.max(designWidth * designHeight * 4, 1_000_000));
        }
    }

    /**
     * The encoded size for a recording shown full screen: the design size cut to the screen's
     * aspect, in even pixels as encoders want them.
     */
    private float[] computeEncodeSize(int screenWidth, int screenHeight, int width, int height) {
        if (screenWidth <= 0 || screenHeight <= 0 || width <= 0 || height <= 0) {
            return null;
        }
        float screenRatio = (float) screenHeight / screenWidth;
        if ((float) height / width > screenRatio) {
            height = Math.round(width * screenRatio);
        } else {
            width = Math.round(height / screenRatio);
        }
        return new float[]{width & ~1, height & ~1};
    }

    /**
     * Decodes a taken photo on the render thread, turned by the picture's degree and mirrored for
     * the front camera, and hands it to the main thread; the original is kept only when asked.
     */
    private void processPicture(byte[] data, PictureCallback callback, boolean mirror, boolean saveOriginal) {
        postToMain(() -> notifyPrepare(callback));
        Bitmap picture = ImageCodec.decodeScaled(data, mirror, getPictureDegree(), 0, 0,
                Math.max(CameraConfig.getInstance().getInt("photoSize"), 1024), false);
        Bitmap original = saveOriginal ? picture : null;
        postToMain(() -> {
            if (callback != null) {
                callback.onResult(original, picture);
            }
        });
    }

    /**
     * The beauty and shape data go to the renderer as render tasks.
     */
    private void setBeautyData(IBeautyData data) {
        if (beautyApplier == null) {
            beautyApplier = new BeautyApplier();
        }
        beautyApplier.beautyData = data;
        if (renderView != null) {
            renderView.queueRenderTask(beautyApplier);
        }
    }

    private void setShapeData(IShapeData data) {
        if (shapeTask == null) {
            shapeTask = new ShapeApplier();
        }
        shapeTask.shapeData = data;
        if (renderView != null) {
            renderView.queueRenderTask(shapeTask);
        }
    }

    // ---- what the shutter and the record views ask the page ----

    @Override
    public boolean isShutterEnabled() {
        return shutterEnabled;
    }

    @Override
    public boolean isVideoReady() {
        return recordReady;
    }

    @Override
    public boolean canRecord() {
        return canTakePicture();
    }

    @Override
    public boolean shouldPassDownEvent() {
        return isBusy();
    }

    @Override
    public boolean isPanelShowing() {
        return bottomPanel != null && bottomPanel.isPanelShowing();
    }

    @Override
    public void hidePanel() {
        if (bottomPanel != null) {
            bottomPanel.hidePanel();
        }
    }

    @Override
    public void onMaxProgressReached() {
        stopRecordByLimit();
    }

    // ---- the page's own state checks and small steps ----

    private boolean isPageActive() {
        return isTopPage();
    }

    private boolean hasActiveSticker() {
        return videoSticker != null;
    }

    private boolean isShapeSupported() {
        return !isSdkInvalid();
    }

    private boolean isFilterEnabled() {
        return filterEnabled;
    }

    /**
     * With background music the recording is as long as the music's chosen part.
     */
    private boolean isBgmLimited() {
        return hasVideoBgm();
    }

    private void releaseDynamicSticker() {
        if (dynamicSticker != null) {
            dynamicSticker.stopAll();
        }
    }

    private void enableShutterDelayed(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                shutterEnabled = true;
            }
        }, delay);
    }

    private void resetRecordTimer() {
        lastTime = 0;
        recordStartTime = 0;
    }

    private void loadStickerIfReady() {
        if (videoSticker != null && stickerReady) {
            applyStickerState();
        }
    }

    /**
     * The sticker used for a capture is the one the camera starts with next time.
     */
    private void reportStickerUse(int stickerId) {
        UserRecord record = UserRecord.get(UserRecord.RecordType.STICKER);
        if (record != null && stickerId > 0) {
            record.setInfo(UserRecord.RecordInfoType.STICKER_ID, stickerId);
        }
    }

    private void runOnRenderThread(Runnable runnable) {
        if (renderView != null) {
            renderView.queueRenderTask((surface, manager) -> runnable.run());
        }
    }

    static void updateStickerSound(CameraPage page, boolean on) {
        page.updateStickerSound(on ? 1 : 0);
    }

    // ---- the page's small steps that its pieces call ----

    /** Where the page was opened from ("template", "community" …), from the page's params. */
    private String comeFrom;

    private void updateRatioViews(float ratio) {
        if (topBar != null) {
            topBar.setCurrRatio(ratio);
        }
        if (cameraLayer != null) {
            cameraLayer.setCurrRatio(ratio);
        }
        if (bottomPanel != null) {
            bottomPanel.updateRatioViews();
        }
    }

    private boolean isBeautyEnabled() {
        return isBeautyEnabled;
    }

    private boolean isShooting() {
        return isCapturing || isTakingPhoto;
    }

    private boolean isStickerSoundEnabled() {
        return isSoundEnabled && !isStickerMuted;
    }

    private void refreshStickerSound() {
        if (hasStickerSound && isStickerSoundEnabled()) {
            startStickerSound();
        } else {
            stopStickerSound();
        }
    }

    private void saveCameraState() {
        CameraConfig.getInstance().putValue("lastCameraId", cameraId);
    }

    private void applyPageState(int state) {
        resultState = state;
    }

    private boolean isRecording() {
        return recordState == 1 || recordingActive;
    }

    private boolean hasStickerSound() {
        return hasStickerSound;
    }

    private void setBottomPanelEnabled(boolean enabled) {
        if (bottomPanel != null) {
            bottomPanel.setEnabled(enabled);
        }
    }

    private boolean isStickerFilter() {
        return isStickerFilterUsed();
    }

    private boolean hasColorFilter() {
        return filterRes != null && filterRes.m_id != 0;
    }

    private void setScreenAwake(boolean awake) {
        updateKeepScreenOn(awake);
    }

    private boolean isRecordSoundOn() {
        return recordAudioEnable;
    }

    private void doNothing() {
    }

    /** The page's message handler on the main thread; each message goes to handleEvent. */
    private void createMessageHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 36) {
                    // the recorder's events: what it tells in arg1, its value in arg2
                    handleRecordMessage(msg.arg1, msg.arg2, msg.obj);
                } else {
                    handleEvent(msg.what, msg.arg1, msg.obj);
                }
            }
        };
    }

    /** The page's messages, by the ids their senders post. */
    private void handleEvent(int what, int arg, Object obj) {
        switch (what) {
            case 0: // the camera switched or the record time moved: the camera layer follows
                refreshCameraView(this, true);
                break;
            case 10: // the first frame after a resume
                refreshPreview(this);
                break;
            case 11: // a photo in the beauty and sticker tabs: the countdown's seconds, then the picture
                if (countDownState > 0) {
                    countDownView.setText(String.valueOf(countDownState--));
                    handler.sendEmptyMessageDelayed(11, 1000L);
                } else {
                    countDownView.setText("");
                    countDownState = -1;
                    capture(this, isMirror);
                }
                break;
            case 17: // the patch wizard's photo: its rotate step
                showPatchView(3, BitmapFactory.decodeByteArray((byte[]) obj, 0, ((byte[]) obj).length));
                break;
            case 12: // the picture arrived (or never did): the shutter is free again
                isTakingPhoto = false;
                enableShutterDelayed(0L);
                break;
            case 15: // a touch to focus
            case 29: {
                RectF r = (RectF) obj;
                if (r != null) {
                    showFocusView(this, r.left, r.top, r.right, r.bottom);
                }
                break;
            }
            case 19: // the record time
                updateRecordDuration(this, arg);
                break;
            case 21: // the first face: the sticker's sound
                startStickerSound();
                break;
            case 22: // after a switch to the video or GIF tab: its recorder, cancelled there, is prepared again
                startRecord();
                break;
            case 23: // a recording in the video and GIF tabs, after its countdown
                startRecord();
                break;
            case 24: // a shutter click
                onStartCapture();
                break;
            case 25: // the front flash's blink
            case 35:
                startBlinkAnimation();
                break;
            case 27: { // the zoom bar shows or hides
                ScaleSeekBar bar = zoomSeekBar;
                if (bar != null) {
                    bar.setVisibility(Boolean.TRUE.equals(obj) ? View.VISIBLE : View.GONE);
                }
                break;
            }
            case 28:
                if (zoomSeekBar != null) {
                    zoomSeekBar.setVisibility(View.GONE);
                }
                break;
            case 31: // the device settled, or the first frame came: focus on the preview's centre
                if (renderView != null) {
                    applyFocusArea(false, renderView.getWidth() / 2f, renderView.getHeight() / 2f, renderView.getWidth() / 2f, renderView.getHeight() / 2f);
                }
                break;
            case 33: // the ratios the sticker allows
                updateRatios((String[]) obj);
                setSelection(this, arg);
                break;
            case 34:
                showFilterName((String) obj);
                break;
            case 37:
                playAnimMusic(this);
                break;
            case 38:
                playActionMusic(this, 0);
                break;
            default:
                break;
        }
    }

    private void afterCameraOpen() {
        isCameraOpened = true;
        shutterEnabled = true;
        updateCameraLayer();
    }

    private void refreshCameraUi(boolean force) {
        if (cameraLayer != null) {
            cameraLayer.update();
        }
        if (topBar != null) {
            topBar.refreshRatio();
        }
        if (popSetting != null && force) {
            popSetting.refresh();
        }
    }

    private void applyPreviewSize() {
        updatePreviewLayout(previewRatio);
    }

    private void updatePreviewLayout(float ratio) {
        applyRenderLayout(ratio);
        if (cameraLayer != null) {
            cameraLayer.updateLayout();
        }
    }

    private void setPreviewRatio(float ratio) {
        previewRatio = ratio;
    }

    private void updatePreview() {
        resumePreview();
        if (renderView != null) {
            renderView.requestRender();
        }
    }

    private boolean canShowPatch() {
        return !isPaused && isPageActive();
    }

    private void closePopups() {
        PageNavigator.closePopup(getContext());
        if (popSetting != null) {
            popSetting.hide();
        }
    }

    private void dismissOverlay() {
        cancelCountdown();
    }

    private void releaseOverlay() {
        PageNavigator.closePopup(getContext());
    }

    private void stopCapture() {
        cancelCountdown();
        if (bottomPanel != null) {
            bottomPanel.resetShutter();
        }
    }

    private void setShutterEnabled(boolean enabled) {
        shutterEnabled = enabled;
        if (bottomPanel != null) {
            bottomPanel.updateState(enabled);
        }
    }

    private void setRecordEnabled(boolean enabled) {
        setShutterEnabled(enabled);
    }

    private void updateRecordBtnUI(boolean recording) {
        if (bottomPanel != null && !recording) {
            bottomPanel.resetShutter();
        }
    }

    private void showToastMessage(String message) {
        showToast(message);
    }

    private void refreshFilterPanel() {
        if (bottomPanel != null) {
            bottomPanel.refreshFilters();
        }
    }

    private void updateFilterAlphaBar() {
        if (bottomPanel != null && bottomPanel.filterPanel != null) {
            bottomPanel.filterPanel.setAdapterSeekBarProgress(filterAlpha);
        }
    }

    private void onStickerFilterApplied() {
        if (bottomPanel != null) {
            bottomPanel.setUsedStickerFilter(true);
        }
    }

    private void setFilterIndex(int index) {
        skipShutter = false;
        lastFilterIndex = index;
    }

    private void trimRecentFilters(boolean all) {
        if (historyIds != null && (all || historyIds.size() > 10)) {
            historyIds.clear();
        }
    }

    private void setStickerName(String name) {
        stickerTip = name;
    }

    private boolean hasValidSticker() {
        return videoSticker != null && videoSticker.mStickerRes != null;
    }

    private boolean isStickerSoundReady() {
        return hasStickerSound && isSoundLoaded;
    }

    private boolean isRecordBusy() {
        return isRecording() || isRecordStopping;
    }

    private void pauseStickers() {
        stopStickerPlayback();
    }

    private void resetStickerHandler() {
        stopStickerSound();
    }

    private void resetStickerWhenInvalid() {
        if (!hasValidSticker()) {
            resetSticker();
        }
    }

    private void handleStickerChanged() {
        isStickerChanged = true;
        refreshSticker();
    }

    private void refreshStickerUI() {
        if (bottomPanel != null && bottomPanel.stickerPanel != null) {
            bottomPanel.stickerPanel.refresh();
        }
    }

    private void clearStickerShape() {
        resetShape(this);
    }

    private void closeShapePage() {
        if (bottomPanel != null && bottomPanel.shapeView != null) {
            bottomPanel.shapeView.hide();
        }
    }

    private void setBeautyLoaded(boolean loaded) {
        stickerLoaded = loaded;
    }

    private void setFlashOnIfNeeded(boolean on) {
        if (on && isFlashOn) {
            onFlashChange(true);
        }
    }

    private void resetCamera(int cameraId, boolean hasRatio) {
        if (cameraId >= 0) {
            setCameraId(this, cameraId);
            frontCamera = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        resumeCamera();
        // a camera to patch (settings' lens calibration): the wizard's first step once the page shows
        if (cameraId >= 0 && handler != null) {
            handler.post(this::onCameraStopped);
        }
    }

    private boolean trySetCameraId(int id) {
        if (id >= 0 && id == currentCameraId) {
            setCameraId(this, id);
            return true;
        }
        return false;
    }

    private void resetRenderRotation() {
        dragState = 0;
        refreshRenderRatio();
    }

    private void refreshRenderRatio() {
        applyRenderLayout(previewRatio);
    }

    private void updateAspectRatios(String[] ratios) {
        if (ratios != null) {
            updateRatios(ratios);
        }
    }

    private void scheduleRefresh() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0, 100L);
        }
    }

    private void openCameraForState() {
        openCamera();
    }

    /** The rotation-fix popup the page shows (tag "patch_tag_view"): whether it shows and was confirmed. */
    private static class PatchPopup {
        private final Context context;
        private boolean showing;
        private boolean confirmed;

        PatchPopup(Context context) {
            this.context = context;
        }

        void setShowing(boolean showing) {
            this.showing = showing;
        }

        void setConfirmed(boolean confirmed) {
            this.confirmed = confirmed;
        }

        void dismiss() {
            PageNavigator.closePopup(context);
        }
    }

    private PatchPopup patchPopup;

    static PatchPopup getPatchHelper(CameraPage page) {
        if (page.patchPopup == null) {
            page.patchPopup = new PatchPopup(page.getContext());
        }
        return page.patchPopup;
    }

    /** The picture's rotation that the wizard's turns chose. */
    static void setPatchDegree(CameraPage page, int degree) {
        page.picturePatch = degree;
    }

    /** The wizard is done: its popup closes and the preview goes on (or the page closes when asked). */
    private void finishPatch() {
        getPatchHelper(this).setShowing(false);
        getPatchHelper(this).dismiss();
        if (isPatchFinishToClose) {
            closePage(this);
        } else {
            resumePreview();
        }
    }

    private void restartCamera() {
        onCameraOpen(false);
    }

    private void initExtraViews() {
        cameraLayer = new CameraRatioView(getContext());
        addView(cameraLayer, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        toastPop = new CameraToastPop(getContext());
        toastPop.setVisibility(View.GONE);
        FrameLayout.LayoutParams toastParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        toastParams.gravity = Gravity.CENTER;
        addView(toastPop, toastParams);
        uiLayer = new CameraUiLayer(getContext());
        addView(uiLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void handleModeChange(int level) {
        CameraHandler cameraHandler = getCameraHandler();
        if (cameraHandler != null) {
            cameraHandler.setZoom(level);
        }
    }

    private final RectF faceRect = new RectF();
    private boolean faceRectVisible;

    private void onFaceRectChanged(boolean visible, float left, float top, float right, float bottom) {
        faceRectVisible = visible;
        faceRect.set(left, top, right, bottom);
    }

    private void updateFaceRect(RectF rect) {
        if (rect != null) {
            onFaceRectChanged(true, rect.left, rect.top, rect.right, rect.bottom);
        } else {
            onFaceRectChanged(false, 0, 0, 0, 0);
        }
    }

    private void onPictureTaken(int type, Bitmap bitmap) {
        if (bitmap != null) {
            sendPhotoResult(bitmap);
        }
    }

    private void seekTo(int position, int currentTime) {
        StickerSoundManager manager = dynamicSticker;
        if (manager != null) {
            manager.seekBgm(position);
        }
    }

    /** The sticker's music to the place the recording has reached. */
    private void seekStickerFrame(int position) {
        StickerSoundManager manager = dynamicSticker;
        if (manager != null) {
            manager.seekBgm(position);
        }
    }

    private void updateBeautyState(boolean enabled) {
        isBeautyEnabled = enabled;
    }

    private void updateCameraState(boolean opened) {
        isCameraOpened = opened;
    }

    private void updateFilterState(boolean changed) {
        isFilterChanged = changed;
    }

    private void updateMusicState(boolean playing) {
        isMusicPlaying = playing;
    }

    static BitmapScaler getCameraLayout(CameraPage page) {
        return page.cameraLayout;
    }

    static void applyPendingAction(CameraPage page, PendingAction action) {
        if (action != null) {
            action.apply();
        }
    }

    private void resetFilterSelection() {
        if (bottomPanel != null) {
            bottomPanel.resetPanel();
        }
    }

    private void refreshPage() {
        refreshCameraUi(true);
        refreshStickerUI();
    }

    /** RecorderControl's start: a recording begins. */
    @Override
    public void start() {
        startRecord();
    }

    private int resolveId(int value) {
        return value >= 0 ? value : stickerId;
    }

    /** The beauty strength (0 to 1) to the renderer. */
    private void pushFloatRender(float value) {
        beautyAlpha = value;
        setBeautyLevel(this, Math.round(value * 10));
    }

    private void refreshBeautyParams() {
        applyDefaultBeauty(true);
    }

    private void releaseBeauty() {
        pendingBeautyLevel = -1;
        pendingShapeLevel = -1;
    }

    private void setBeautyPan(BeautyData2 data) {
        if (data != null) {
            setBeautyData(data);
        } else {
            applyDefaultBeauty(true);
        }
    }

    private void transformSticker(VideoStickerRes res, boolean clear) {
        if (res == null && clear) {
            resetSticker();
        }
    }

    private void prepareRecord() {
        recordStartTime = System.currentTimeMillis();
        isRecordFinished = false;
        isRecordStopping = false;
    }

    private void applyPageResult(PageData data) {
        hasPendingResult = false;
        pendingPageResult = null;
        refreshPage();
    }

    /** A sticker with music: its sounds loaded into the sticker sound player. */
    private void updateStickerRender(VideoStickerRes res, boolean restore, boolean sameSticker) {
        StickerSoundManager manager = dynamicSticker;
        if (sameSticker || manager == null || res == null || res.mStickerRes == null) {
            return;
        }
        Object sound = res.mStickerRes.getSoundRes();
        if (sound instanceof StickerSoundGroup) {
            manager.loadSounds(getContext(), (StickerSoundGroup) sound);
        }
    }

    /** The camera's zoom changed: the zoom bar follows. */
    @Override
    public void onZoomChanged(int zoom) {
        ScaleSeekBar bar = zoomSeekBar;
        if (bar != null) {
            bar.setValue(zoom);
        }
    }

    /** A piece of the user's music chosen in the picker: it becomes the recording's BGM. */
    static void playMusic(CameraPage page, MusicInfo music, boolean play) {
        MusicManager.getInstance().setPlaying(play);
        MediaItem2 item = new MediaItem2();
        item.setName(music.getName());
        item.setResource(music.getPath());
        item.setDuration(music.getDuration());
        page.applyBgm(item, true);
    }
}

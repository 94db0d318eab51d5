package cn.garmevio.camera3;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.patch.CameraSettingHelper;
import app.patch.PatchBase;
import app.patch.PatchPrefs;
import app.patch.PhotoItem;
import app.widget.FocusOverlayView;
import app.widget.ScaleSeekBar;
import app.options.VideoStickerManager;
import app.sticker.sound.StickerSound;
import app.sticker.sound.StickerSoundGroup;
import app.stat.pending.PendingStats;
import app.common.AudioRecordPermission;
import app.media.MediaItem2;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;
import app.config.PropertyStorage;
import jallatec.BeautyDataUtils;
import jallatec.BeautyPresets;
import jallatec.FontStore;
import callback.FaceCallback;
import callback.PhotoCallback;
import camera.CameraHandler;
import camera.CameraThread;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import media.decode.PixelListener;
import media.decode.TrackListener;
import shape.ShapeConfig;
import cn.garmevio.camera3.beauty.data.ShapeInfo;
import cn.garmevio.dynamicsticker.StickerSoundManager;
import cn.garmevio.dynamicsticker.TypeValue;
import cn.garmevio.filter4.WatermarkItem;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.DateWatermarkRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.WatermarkResManager;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statistics.StatBean;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import cn.garmevio.widget.RateDialog;

import com.elnenor.face.IFace;
import com.elnenor.render.CameraRenderView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 美颜相机主拍摄页。
 */
public class CameraPage extends PatchBase implements PhotoCallback, CameraPopSetting.PopSettingListener, RecorderControl, RecorderCallbacks,
        TrackListener<IFace>, PixelListener, FaceCallback, CameraPreviewListener, KeyBroadCastReceiver.SystemKeyListener, BitmapScaler.ScaleListener {
    private static final String CAMERA_PAGE_VERSION = "camera_page_version";
    private boolean isExiting;
    private boolean faceGuideTakePicture;
    private boolean cameraSwitching;
    private ScaleSeekBar bottomBar;
    private boolean previewPaused;
    private int stickerId;
    private float exposureSize;
    private int savedShapeId;
    private String activityTag;
    private boolean touchCapture;
    private PendingTask pendingTask;
    private DeferredTask deferredTask;
    private QueuedTask queuedTask;
    private boolean hasOpenedNextPage;
    private Toast toast;
    private Bitmap tempPreviewBmp;
    private StickerSoundManager dynamicSticker;
    private boolean stickerReady;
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
    private Handler handler;
    private FrameLayout previewContainer;
    private CameraRenderView renderView;
    private volatile int cameraPhase;
    private CameraSettingHelper cameraSettingHelper;
    private boolean isDestroyed;
    private FocusOverlayView beautyController;
    private FilterRes filterRes;
    private int previewPatch;
    private int picturePatch;
    private CameraRatioView cameraLayer;
    private CameraTabView bottomPanel;
    private CameraPopSetting popSetting;
    private RateDialog rateDialog;
    private boolean firstLaunch;
    private boolean frontSplashMask;
    private int cameraId;
    /**
     * 是否为前置摄像头
     */
    private boolean frontCamera;
    /**
     * 屏幕高度
     */
    protected int screenHeight = PatchPrefs.getScreenHeight();
    private int pictureId = -1;
    private int screenOrientation = 90;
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
    private boolean isAutoFocus = true;
    private boolean canTakePicture = true;
    private String flashMode = "off";
    private float defaultFilterAlpha = 1.0F;
    private boolean firstStart = true;
    private volatile Object recordLock = new Object();
    private volatile int recordState = 0;
    private int filterAlpha = -1;
    private volatile boolean recordStarted = false;
    private volatile boolean recordFinished = false;
    /**
     * -1 until the original screen value is captured on entering mode 8.
     */
    private int savedScreenValue = -1;
    private int lastScreenMode = -1;
    private boolean needReset = true;
    /**
     * 用于记录设备型号
     */
    private String deviceModel;
    private float fullScreenRatio;
    /**
     * 最大编码宽高
     */
    private int maxEncodeWidth;
    private int maxEncodeHeight;
    private int cameraMode;
    private float ratio;
    private boolean showDateWatermark;
    private long bgmStartMs;
    /**
     * 视频时长
     */
    private long lastTime;
    private int watermarkId;
    private CameraPageHelper pageHelper;

    private void initVideoWatermark() {
        // An explicit watermark (neither 0 nor the "none" resource id) wins over the date
        // watermark. Its resource is set only while videoWatermarkRes is null, so an existing one
        // is kept. The date path builds a new one on every call.
        if (watermarkId != 0 && watermarkId != getResources().getInteger(com.elnenor.zaldeZo.R.integer.滤镜_水印_无)) {
            WatermarkItem item = WatermarkResManager.getInstance().getWatermarkItem(watermarkId);
            if (item != null && item.videoRes != null && videoWatermarkRes == null) {
                videoWatermarkRes = new DateWatermarkRes();
                videoWatermarkRes.setWatermarkId(watermarkId);
                videoWatermarkRes.setResource(item.videoRes);
            }
        } else if (showDateWatermark) {
            videoWatermarkRes = new DateWatermarkRes();
            videoWatermarkRes.setWatermarkId(0);
            videoWatermarkRes.setResource(com.elnenor.zaldeZo.R.drawable.__wat__non_video_res);
        }
        if (videoWatermarkRes != null) {
            // Layout values are given against a 1080-wide reference.
            videoWatermarkRes.setReferenceWidth(1080.0F);
            videoWatermarkRes.setScale(1.0F);
            videoWatermarkRes.setLeftMargin(22.0F);
            videoWatermarkRes.setBottomMargin(22.0F);
            // Only the date watermark is prepared here.
            if (showDateWatermark) {
                videoWatermarkRes.prepare(getContext(), ScreenUtils.density);
            }
        }
    }

    private void savePatchDegree() {
        // Only camera ids 0 and 1 have keys. Any other id writes nothing, but commit still runs.
        if (cameraId == 0) {
            PatchPrefs.getInstance().putInt("previewPatch_0", previewPatch);
            PatchPrefs.getInstance().putInt("picturePatch_0", picturePatch);
        } else if (cameraId == 1) {
            PatchPrefs.getInstance().putInt("previewPatch_1", previewPatch);
            PatchPrefs.getInstance().putInt("picturePatch_1", picturePatch);
        }
        PatchPrefs.getInstance().commit();
    }

    private void resetBeautyShape() {
        bottomPanel.beautyPanel.reset();
        // Type 16 shape data is used when present, and the default preset otherwise.
        ShapeInfo shapeInfo = (ShapeInfo) BeautyDataUtils.findByType((ArrayList) FontStore.getInstance().loadData(getContext()), 16);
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
            dynamicSticker.setSoundState(value);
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
                PatchPrefs.getInstance().putValue("photoRatio", ratio);
            else
                ratio = PatchPrefs.getInstance().getFloat("photoRatio");
        } else if (cameraMode == 4) {
            if (saveFlag)
                PatchPrefs.getInstance().putValue("cuteRatio", ratio);
            else
                ratio = PatchPrefs.getInstance().getFloat("cuteRatio");
        } else if (cameraMode == 8) {
            if (saveFlag)
                PatchPrefs.getInstance().putValue("videoRatio", ratio);
            else
                ratio = PatchPrefs.getInstance().getFloat("videoRatio");
        } else if (cameraMode == 1) {
            if (saveFlag)
                PatchPrefs.getInstance().putValue("gifRatio", ratio);
            else
                ratio = PatchPrefs.getInstance().getFloat("gifRatio");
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
        PatchPrefs.getInstance().putValue("lastCameraId", cameraId);
        cameraHandler.setPatchDegree(getPreviewPatchDegree());
        applyPreviewSize();
        cameraLayer.update();
        boolean noSound = PatchPrefs.getInstance().getBoolean("noSound");
        // Flash and face-guided capture are restored only in mode 2; other modes always use "off".
        // A muted shutter also turns face-guided capture off.
        if (cameraMode == 2) {
            flashMode = PatchPrefs.getInstance().getString("flashModeStr");
            faceGuideTakePicture = PatchPrefs.getInstance().getBoolean("faceGuideTakePicture");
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
        touchCapture = PatchPrefs.getInstance().getBoolean("touchCapture");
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
                        if (baseSite != null) {
                            baseSite.openPage(getContext(), params);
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
            if (baseSite != null) {
                baseSite.openPage(getContext(), params);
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
                    // The start offset in ms is narrowed to int for loopCount, so 15000 ms stays
                    // 15000. Only offsets below about 24.8 days fit.
                    sound.loopCount = (int) bgmStartMs;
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
                setDynamicStickerEnabled(false, false);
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
}

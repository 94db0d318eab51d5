package cn.garmevio.camera3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import jallatec.BeautyPresets;
import camera.CameraHandler;
import app.config.PropertyStorage;
import app.camera.layout.ScreenOffsets;
import app.camera.layout.ScreenScale;
import listener.CameraMusicListener;
import listener.CameraUiListener;
import listener.StatusListener;
import listener.UIObserver;
import app.options.VideoStickerManager;
import patch.BaseView;
import patch.CameraPrefs;
import app.patch.StickerPrefs;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import selector.BeautySelectorCallback;
import setting.CameraSetting;
import shape.ShapeConfig;
import shape.ShapeSelectView;
import media.decode.PixelListener;
import media.decode.TrackListener;
import app.util3.ScreenUtils;
import app.widget.FocusOverlayView;
import app.widget.ScaleSeekBar;

import cn.garmevio.camera.CountDownView;
import cn.garmevio.camera3.beauty.data.BeautyData2;
import cn.garmevio.dynamicsticker.SoundPlayer;
import cn.garmevio.dynamicsticker.StickerSoundManager;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.gldraw2.MyCameraRenderView;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.resource.RedDotJsonParser;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import com.elnenor.render.CameraRenderView;
import java.util.ArrayList;

public class CameraPage extends BaseView implements CameraUiListener, CameraPopSetting.UIListener, RecorderControl, RecorderCallbacks, TrackListener<IFace>, PixelListener, StatusListener, CameraPreviewListener, KeyBroadCastReceiver.SystemKeyListener, BitmapScaler.CameraLayoutListener
{
    private FocusOverlayView.Listener overlayListener;
    private int currentSticker;
    private UIObserver uiObserver;
    private ArrayList<Integer> historyIds;
    private ScaleSeekBar zoomSeekBar;
    private boolean previewStarted;
    private MainThreadNotifier.Listener notifierListener;
    private boolean touchCapture;
    private boolean frontCamera;
    private int photoCount;
    private int pendingShapeId;
    private String activityTag;
    private int photoIndex;
    private CaptureWorker captureWorker;
    private boolean faceDetected;
    private int captureState;
    private StickerSoundManager dynamicSticker;
    private String lastSavePath;
    private boolean cameraSessionKey;
    private float previewRatio;
    private boolean hdEnabled;
    private int previewWidth;
    private boolean paused;
    private int previewHeight;
    private CameraMusicListener musicListener;
    private boolean ratioAdjusted;
    private boolean soundPaused;
    private boolean shapeReset;
    private boolean pageClosed;
    private Handler handler;
    private TouchGestureListener gestureListener;
    private FrameLayout cameraRootLayout;
    private boolean switchCameraPending;
    private CameraRenderView neonRenderer;
    private boolean resetPending;
    private ImageView newImage;
    private int countdownSeconds;
    private FocusOverlayView beautyController;
    private FrameLayout bottomContainer;
    private BitmapScaler cameraLayout;
    private boolean recordingActive;
    private TopBar topBar;
    private BottomPanel bottomPanel;
    private CameraPopSetting popSetting;
    private FrameLayout popLayout;
    private CountDownView countDownView;
    private int frameTopPadding;
    private BeautySelectorCallback beautySelectorCB;
    private int targetCameraId;
    protected int screenHeight = CameraPrefs.getScreenMode();
    private boolean disabled = false;
    private int startTabIndex = -1;
    private int stickerCategoryId = -2;
    private int cameraMode = -3;
    private boolean enabled = true;
    private boolean videoRecording = false;
    private int currentCameraId = -1;
    private int cameraRotation = 0;
    private boolean firstResume = true;
    private volatile int flashMode = 0;
    private boolean autoResume = true;
    private boolean stickerReady;
    private String resPath;
    private final int initialMode;
    private float cameraAspectRatio;
    private int orientation;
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
                getDynamicStickerManager(CameraPage.this).resume();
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

    private interface BitmapCallback
    {
        @MainThread
        void onResult(@Nullable Bitmap bmp, @Nullable Bitmap bmp2);

        @MainThread
        void prepare();
    }

    private void applyRenderLayout(float aspectRatio)
    {
        if(neonRenderer != null)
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
                    off = ScreenUtils.screenHeight - Math.round(previewWidth * RATIO_16_9) - ScreenOffsets.getNotch(aspectRatio);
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
                off += ScreenUtils.screenHeight - Math.round(previewWidth * 1.3333334f) - ScreenOffsets.getNotch(aspectRatio) - off;
            }

            FrameLayout.LayoutParams previewLps = (FrameLayout.LayoutParams)neonRenderer.getLayoutParams();
            // A width of 0 or less means no fixed width yet, such as a match-parent value, so the
            // preview width is used.
            if(previewLps.width <= 0)
            {
                previewLps.width = previewWidth;
            }
            previewLps.height = (int)(previewLps.width * aspectRatio);
            previewLps.bottomMargin = off;
            neonRenderer.setLayoutParams(previewLps);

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
        beautyController.setRatio(ratio, animate);
        if(ratio == 10.0F)
        {
            currentRatio = cameraAspectRatio;
        }
        else
        {
            currentRatio = ratio;
        }
        frameTopPadding = ScreenOffsets.getTopPadding(ratio);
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
        page.cameraSessionKey = mute;
    }

    static void callHandleEvent(CameraPage page, int what, int arg, Object obj)
    {
        page.handleEvent(what, arg, obj);
    }

    private void processPictureAsync(byte[] data, boolean mirror, boolean saveOriginal, BitmapCallback callback)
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
            applyShapeData(BeautyPresets.getDefaultShape());
        }
        else if("innisfree_201901".equals(activityTag))
        {
            applyBeautyData(BeautyPresets.getDefaultBeauty());
            applyShapeData(BeautyPresets.getDefaultShape());
        }
        else if("newyearchangeface_201902".equals(activityTag))
        {
            BeautyData2 data = BeautyPresets.getDefaultBeauty();
            data.setSmoothSkin(50.0F);
            applyBeautyData(data);
            applyShapeData(BeautyPresets.getDefaultShape());
        }
        else
        {
            BottomPanel panel = bottomPanel;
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
            String from = openFrom;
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
            manager.stop();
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
        if(CameraPrefs.getInstance().contains("resetStickerId"))
        {
            CameraPrefs.getInstance().put("resetStickerId", Boolean.FALSE);
            int[] randomStickers = RedDotJsonParser.getStickerIds();
            if(randomStickers != null)
            {
                // The index is 0..99 taken modulo the array length, so it always falls within the
                // array.
                currentSticker = randomStickers[(int)(Math.random() * 100) % randomStickers.length];
            }
        }

        cameraSessionKey = StickerPrefs.getInstance().isMuted();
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
        BottomPanel panel = bottomPanel;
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
            manager.start(getContext());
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
            cameraSessionKey = false;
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

    static void setCaptureState(CameraPage page, int state)
    {
        page.captureState = state;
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
        setBackgroundColor(-1);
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
                reserve = ScreenScale.scaleByHeight(100);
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
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(previewWidth, -1);
        addView(cameraRootLayout, params);
        neonRenderer = new MyCameraRenderView(getContext());
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(previewWidth, previewHeight);
        params1.gravity = 80;
        params1.bottomMargin = bottomMargin;
        cameraRootLayout.addView(neonRenderer, params1);
        newImage = new ImageView(getContext());
        int width = previewWidth;
        // This image is always 4:3 high and is bottom-aligned with the preview.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, Math.round(width * 1.3333334F));
        params2.gravity = 80;
        params2.bottomMargin = bottomMargin;
        cameraRootLayout.addView(newImage, params2);
        beautyController = new FocusOverlayView(getContext());
        beautyController.setBgColor(-1);
        beautyController.setListener(overlayListener);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(-1, -1);
        cameraRootLayout.addView(beautyController, params3);
        bottomContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(-1, -1);
        params4.bottomMargin = bottomMargin;
        cameraRootLayout.addView(bottomContainer, params4);
        countDownView = new CountDownView(getContext());
        countDownView.setText("");
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(-2, -2);
        params5.gravity = 1;
        bottomContainer.addView(countDownView, params5);
        cameraLayout = new BitmapScaler(getContext());
        cameraLayout.setUIObserver(uiObserver);
        cameraLayout.setCameraPageListener(this);
        cameraLayout.setCameraLayoutV3Listen(this);
        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(-1, -1);
        bottomContainer.addView(cameraLayout, params6);
        BitmapScaler layout = cameraLayout;
        topBar = layout.topBar;
        BottomPanel panel = bottomPanel = layout.bottomPanel;
        popSetting = layout.popSetting;
        panel.setCameraFilterListener(this);
        bottomPanel.setCameraMusicListener(musicListener);
        bottomPanel.setBeautySelectorCB(beautySelectorCB);
        bottomPanel.stickerView.setUnLockUIListener(this);
        bottomPanel.filterView.setUnLockUIListener(this);
        popSetting.setUIListener(this);
        popLayout = new FrameLayout(getContext());
        popLayout.setBackgroundDrawable(null);
        FrameLayout.LayoutParams params7 = new FrameLayout.LayoutParams(-1, -1);
        addView(popLayout, params7);
        setPopView(popLayout);
        zoomSeekBar = new ScaleSeekBar(getContext());
        zoomSeekBar.setVisibility(View.GONE);
        zoomSeekBar.setOnSeekBarChangeListener(new ScaleSeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(ScaleSeekBar seekBar)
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
            public void onStartTrackingTouch(ScaleSeekBar seekBar)
            {
                float scale = seekBar.getValue() * 0.4F / seekBar.getMaxValue();
                setZoomScale(CameraPage.this, scale);
                applyZoom(CameraPage.this, scale);
                getUiHandler(CameraPage.this).removeMessages(28);
            }
        });
        FrameLayout.LayoutParams params8 = new FrameLayout.LayoutParams(ScreenScale.scale(200), ScreenScale.scale(288));
        params8.gravity = 5;
        addView(zoomSeekBar, params8);
        initExtraViews();
    }

    private int saveFilterId()
    {
        BottomPanel panel = bottomPanel;
        if(panel != null)
        {
            int filterUri = panel.getFilterUri();
            CameraPrefs.getInstance().put("cameraFilterId", filterUri);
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
        BottomPanel panel = bottomPanel;
        if(panel != null)
        {
            panel.hidePanels();
        }
    }
}

package cn.garmevio.camera3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.widget.FocusOverlayView;
import app.widget.ScaleSeekBar;

import cn.garmevio.camera.CountDownView;
import cn.garmevio.camera3.beauty.data.BeautyData2;
import cn.garmevio.resource.DateWatermarkRes;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.utils.WaitAnimDialog;

import com.elnenor.zaldeZo.R;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.CameraSurfaceView;
import com.elnenor.render.RenderHelper;
import com.elnenor.render.RenderSurface;
import java.util.ArrayList;

import app.options.VideoStickerManager;
import app.patch.BasePage;
import app.patch.CameraSettingHelper;
import app.patch.PatchSettings;
import app.patch.PatchViewFactory;
import app.patch.VoiceGuideTimer;
import app.patch.VolumeHelper;
import app.navigation.BaseSite2;
import app.camera.layout.ScreenScale;
import app.util3.ScreenUtils;
import app.config.AppConfig2;
import app.config.PropertyStorage;
import app.ui.AudioFocusHelper;
import app.media.MediaItem2;
import app.render.RenderTask;
import app.camera.RenderFilterManager;
import app.camera.setting.SettingCallback;
import app.camera.setting.SettingListener;
import app.camera.setting.SettingPanel;
import jallatec.FaceShapeData;
import camera.CameraHandler;
import camera.CameraThread;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import camera.recorder.callback.ValueCallback;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.dynamicsticker.StickerSoundManager;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import media.decode.PixelListener;
import media.decode.TrackListener;

/**
 * 相机页
 */
public class CameraPage extends BasePage implements SettingListener, CameraPopSetting.Listener, RecorderControl, RecorderCallbacks, TrackListener<IFace>, PixelListener, SettingCallback, CameraPreviewListener, KeyBroadCastReceiver.SystemKeyListener, CameraUiLayer.Callback {
    private boolean captureFlag;
    private SettingPanel blockingPanel;
    private VideoStickerRes videoSticker;
    private ArrayList<Integer> historyIds;
    private boolean effectLoaded;
    private ScaleSeekBar bottomBar;
    private boolean isRecordingVideo;
    private int displayMode;
    private float previewScale;
    private boolean isSaving;
    private int beautyType;
    private String activityTag;
    private boolean isStickerShown;
    private BeautyApplier beautyApplier;
    private ShapeApplier shapeTask;
    private VoiceGuideTimer cameraParams;
    private boolean isPaused;
    private boolean isCountingDown;
    private StickerSoundManager dynamicSticker;
    private float previewRatio;
    private int cameraId2;
    private int previewWidth;
    private MediaItem2 bgmRes;
    private boolean isPopShowing;
    private int previewHeight;
    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    private EditText editText4;
    private boolean previewStarted;
    private TextWatcher textWatcher;
    private boolean stickerChanged;
    private boolean isTakingPicture;
    private VideoSegmentRecorder videoEncoder;
    private float zoomScale;
    private boolean cameraReady;
    private boolean isMirror;
    private DateWatermarkRes watermarkRes;
    private boolean isLandscape;
    private Handler handler;
    private WaitAnimDialog waitDialog;
    private volatile boolean renderBusy;
    private boolean videoMode;
    private boolean isTakingPhoto;
    private boolean inited;
    private boolean hasVideo;
    private CameraRenderView renderView;
    private volatile int recordedCount;
    private CameraSettingHelper cameraSettingHelper;
    private int bufferSize;
    private FocusOverlayView beautyController;
    private int previewPatch;
    private CameraUiLayer uiLayer;
    private int picturePatch;
    private CameraStateHelper stateHelper;
    private long lastCaptureTime;
    private CameraTabView bottomPanel;
    private CountDownView countDownView;
    private int frameTopPadding;
    private int dragState;
    private int cameraId3;
    private boolean frontCamera;
    private final Object lock = new Object();
    private boolean flagP = false;
    private int cameraRotation2 = 90;
    private int lastOrientation = -3;
    private int frameRate = -1;
    private int cameraRotation = 0;
    private int selectedIndex = -1;
    private boolean isFirstFrame = true;
    private boolean autoSave = true;
    private int countDownState = -1;
    private boolean firstShow = true;
    private volatile Object renderLock = new Object();
    private volatile int renderState = 0;
    private boolean canShoot = true;
    private int screenOrientation;
    private int cameraState;
    private float ratio;
    private boolean isVideoRecording;
    private int frameIndex;

    /**
     * Carries shape data to the render filter manager, under type 4.
     */
    private static final class ShapeApplier extends DataApplier {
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

    /**
     * Carries beauty data to the render filter manager, under type 3.
     */
    private static final class BeautyApplier extends DataApplier {
        IBeautyData beautyData;

        @Override
        void apply(@NonNull RenderFilterManager manager) {
            manager.setBeautyData(beautyData);
        }

        int getType() {
            return 3;
        }

        private BeautyApplier() {
            super();
        }
    }

    private boolean handleTailorMadeGuide() {
        // The guide is handled only before init or when opened from the template or community
        // source. It is never handled while recording or counting down.
        if (!inited || "template".equals(sourceTag) || "community".equals(sourceTag)) {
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
                    PropertyStorage.getInstance().save(getContext());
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
            boolean soundOff = VolumeHelper.soundOff;
            VolumeHelper.setSoundOff(getContext(), false);
            if (VolumeHelper.volumeLevel == 0 && soundOff) {
                showToast(getResources().getString(R.string.camerapage_adjust_volume_level));
            } else if (showOpenTip) {
                showToast(getResources().getString(R.string.camerapage_zipai_volume_open));
            }
            int times = PatchSettings.getInstance().getInt("useVoiceGuideTimes");
            PatchSettings.getInstance().putInt("useVoiceGuideTimes", times + 1);
            AudioFocusHelper.request(getContext());
            VoiceGuideTimer timer = cameraParams;
            // The duration is set before start, so this run lasts 5500 ms.
            timer.duration = 5500;
            timer.start(0, 6);
        } else {
            showToast(getResources().getString(R.string.camerapage_zipai_volume_close));
            cameraParams.stop();
            // Turning the guide off restores the mute state from the saved noSound setting.
            boolean noSound = PatchSettings.getInstance().getBoolean("noSound");
            VolumeHelper.setSoundOff(getContext(), noSound);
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
            renderView.queueTask(new RenderTask<RenderFilterManager>() {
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
            renderView.queueTask(new RenderTask<RenderFilterManager>() {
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
            PatchViewFactory patchViewFactory = PatchViewFactory.create(getContext(), type, new PatchActionListener());
            if (patchViewFactory != null) {
                FrameLayout overlayLayout = new FrameLayout(getContext());
                overlayLayout.setClickable(true);
                overlayLayout.setBackgroundColor(-1644167168);
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-2, -2);
                // 49 is TOP | CENTER_HORIZONTAL and -2 is WRAP_CONTENT, so the content sits
                // centred near the top at a scaled margin.
                contentParams.gravity = 49;
                contentParams.topMargin = ScreenScale.getRealPixel(396);
                overlayLayout.addView(patchViewFactory.containerView, contentParams);
                overlayLayout.setTag("patch_tag_view");
                PageNavigator.showPopup(getContext(), overlayLayout, new FrameLayout.LayoutParams(-1, -1));
            }
        } else if (type == 2) {
            PatchViewFactory patchViewFactory = PatchViewFactory.create(getContext(), type, new PatchActionListener());
            if (patchViewFactory != null) {
                int contentHeight = ScreenScale.getRealPixel(320);
                int navigationBarHeight = ScreenUtils.getNavigationBarHeight((Activity) getContext());
                // The bar height is added only when positive, so the panel content clears the
                // navigation bar.
                int height = navigationBarHeight > 0 ? contentHeight + navigationBarHeight : contentHeight;
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, height);
                ViewGroup container = new FrameLayout(getContext());
                container.addView(patchViewFactory.containerView, contentParams);
                FrameLayout overlayLayout = new FrameLayout(getContext());
                overlayLayout.setBackgroundColor(0);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -2);
                // 81 is BOTTOM | CENTER_HORIZONTAL, which pins the panel to the screen bottom.
                containerParams.gravity = 81;
                overlayLayout.addView(container, containerParams);
                overlayLayout.setClickable(true);
                overlayLayout.setTag("patch_tag_view");
                PageNavigator.showPopup(getContext(), overlayLayout, new FrameLayout.LayoutParams(-1, -1));
                // Type 2 also snapshots both patch degrees at the moment the panel is shown.
                previewPatch = getPreviewPatchDegree();
                picturePatch = getPicturePatchDegree();
            }
        } else if (type == 3) {
            PatchViewFactory patchViewFactory = PatchViewFactory.create(getContext(), type, new PatchActionListener());
            if (patchViewFactory != null) {
                FrameLayout overlayLayout = new FrameLayout(getContext());
                overlayLayout.setBackgroundColor(-1644167168);
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-2, -2);
                contentParams.gravity = 49;
                contentParams.topMargin = ScreenScale.getRealPixel(274);
                overlayLayout.addView(patchViewFactory.containerView, contentParams);
                overlayLayout.setTag("patch_tag_view");
                overlayLayout.setClickable(false);
                // Android's setOnClickListener turns clickable back on, so this empty listener
                // makes the overlay swallow taps despite the line above.
                overlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                });
                ((PatchViewFactory.PictureView) patchViewFactory.contentView).setPicture(bitmap);
                PageNavigator.showPopup(getContext(), overlayLayout, new FrameLayout.LayoutParams(-1, -1));
            }
        } else if (type == 4) {
            PatchViewFactory patchViewFactory = PatchViewFactory.create(getContext(), type, new PatchActionListener());
            if (patchViewFactory != null) {
                FrameLayout overlayLayout = new FrameLayout(getContext());
                overlayLayout.setBackgroundColor(-1644167168);
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-2, -2);
                // 17 is CENTER.
                contentParams.gravity = 17;
                overlayLayout.setClickable(false);
                overlayLayout.addView(patchViewFactory.containerView, contentParams);
                overlayLayout.setTag("patch_tag_view");
                overlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {}
                });
                PageNavigator.showPopup(getContext(), overlayLayout, new FrameLayout.LayoutParams(-1, -1));
            }
        }
    }

    private void resetSticker2() {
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
            degree = (360 - (degree + cameraId2) % 360) % 360;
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
        float top = frameTopPadding * 1.0f / previewHeight;
        return top;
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
        int degree = (360 - dragState * 90 % 360) % 360;
        return degree;
    }

    private RenderHelper getRenderHelper() {
        CameraSurfaceView surfaceView = renderView;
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
        resetSticker2();
        applyRenderState(false, 0);
        applyStickerFilter(null, false);
    }

    private void listenPreviewPatchDegree() {
        CameraHandler handler = getCameraHandler();
        if (handler != null) {
            handler.requestPreviewPatchDegree(new ValueCallback<Integer>() {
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
        if (isVideoBgmPlaying()) {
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
            dynamicSticker.refresh();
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
}

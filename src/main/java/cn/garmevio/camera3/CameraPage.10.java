package cn.garmevio.camera3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.camera.RenderFilterManager;
import app.camera.layout.TaskExecutor;
import app.media.MediaItem2;
import app.options.VideoStickerManager;
import app.patch.AppConfig;
import app.patch.BasePage;
import app.patch.ResourceHolder;
import app.patch.SettingHelper;
import app.patch.StickerPrefs;
import app.render.RenderTask;
import app.util3.ScreenUtils;
import app.widget.FocusOverlayView;
import app.widget.ScaleSeekBar;
import app.widget.TabPreviewLayout;

import camera.CameraHandler;
import camera.CameraThread;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import media.decode.PixelListener;
import media.decode.TrackListener;
import panel.BlockingPanel;
import panel.PanelCallback;
import panel.PanelListener;

import shape.ShapeConfig;
import shape.ShapePanel;

import cn.garmevio.camera.CountDownView;
import cn.garmevio.camera3.ui.bgm.CameraBgmView;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.utils.WaitAnimDialog;
import cn.garmevio.video.encoder2.SegmentFiles;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import cn.garmevio.widget.RateDialog;

import com.elnenor.zaldeZo.R;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.RenderSurface;
import java.nio.IntBuffer;
import java.util.Locale;

public class CameraPage extends BasePage implements
        PanelListener,
        CameraPopSetting.OnSettingListener,
        RecorderControl,
        RecorderCallbacks,
        TrackListener<IFace>,
        PixelListener,
        PanelCallback,
        CameraPreviewListener,
        KeyBroadCastReceiver.SystemKeyListener,
        BitmapScaler.Callback {

    /**
     * This count is static, so it is shared by every CameraPage instance. onPageClose uses it to
     * decide whether to release the sticker manager or only clear its callbacks.
     */
    private static int openPageCount;
    private boolean captureBusy;
    private int currentSticker;
    private BlockingPanel blockingPanel;
    private VideoStickerRes videoSticker;
    private ScaleSeekBar bottomBar;
    private int bufferSize;
    private MainThreadNotifier.NotifyListener cameraInfo;
    private boolean isCameraOpened;
    private int imageState;
    private float exposureSize;
    private String activityTag;
    private VideoCallback videoListener;
    private int selectedTab;
    private boolean isStickerPreviewBack;
    private ResourceHolder patchHolder;
    private boolean needPlayMusic;
    private boolean frontFlashing;
    private boolean cameraSessionKey;
    private boolean capturePrepared;
    private int cameraId2;
    private MediaItem2 bgmRes;
    private boolean flashEnabled;
    private boolean effectLoaded;
    private boolean recordAudioEnabled;
    private VideoSegmentRecorder videoEncoder;
    private float lastFocusDistance;
    private boolean handlerReady;
    private Handler handler;
    private GestureDetector gestureDetector;
    private WaitAnimDialog waitDialog;
    private CameraEventHandler gestureListener;
    private boolean cameraSettingFlag;
    private FrameLayout previewContainer;
    private boolean capturing;
    private CameraRenderView renderView;
    private volatile int cameraPhase;
    private SettingHelper cameraSettingHelper;
    private ImageView previewImage;
    private int previewRotation;
    private SegmentFiles segmentFiles;
    private FocusOverlayView focusView;
    private FilterRes filterRes;
    private BitmapScaler cameraLayoutView;
    private CameraTopBar topBar;
    private long lastBackPressTime;
    private BottomPanel bottomPanel;
    private CameraPopSetting popSetting;
    private CountDownView countDownView;
    private int frameTopPadding;
    private RateDialog dialog;
    private boolean homePressed;
    private TabPreviewLayout cameraHelper;
    private boolean displayMode;
    private boolean frontSplashMask;
    private int cameraId3;
    private boolean frontCamera;
    private final Object renderLock = new Object();
    protected int screenWidth = AppConfig.getScreenWidth();
    protected int screenHeight = AppConfig.getScreenHeight();
    private int mFrameRate = 15;
    private int cameraRotation2 = 90;
    private int stickerCategoryId = -1;
    private int faceId = -2;
    private int cameraMode = -3;
    private boolean hideStickerManager = false;
    private int designWidth = 540;
    private int designHeight = 960;
    private int frameRate = -1;
    private long countDownDurationMs = 3000L;
    private int maxPreviewSize = 768;
    private long mMinSegmentMs = 1000L;
    private boolean autoSaveEnabled = true;
    private boolean autoFocus2 = true;
    private boolean isAutoFocus = true;
    private int countDownState = -1;
    private String flashMode = "off";
    private int captureDelay = 0;
    private volatile Object recordLock = new Object();
    private volatile int frameCount = 0;
    private int beautyLevel3 = -1;
    private int cameraFilterId = -1;
    private int lastAnimState = -1;
    private boolean firstLaunch;
    private final int maxRecordMs;
    private float aspectRatio;
    private int orientation;
    private int selectedPage;
    private int cameraState;
    private float ratio;
    private int previewMode;
    private boolean isBusy;
    private int recordType;
    private CameraSetupCallback capturePopup;

    /**
     * PendingTask runs the holder release on another thread. setTarget returns this so it can be
     * passed straight to execute.
     */
    private static class PendingTask implements Runnable {
        ResourceHolder mHolder;

        PendingTask setTarget(ResourceHolder holder) {
            mHolder = holder;
            return this;
        }

        @Override
        public void run() {
            if (mHolder != null) {
                mHolder.release();
            }
            mHolder = null;
        }
    }

    /**
     * The stored preview rotation depends on the camera facing. When both lookups report 0 and the
     * fix flag is unset, 90 is stored for the back camera. For the front camera, 270 is stored
     * when cameraId2 > 0 and 90 otherwise. The flag makes sure this default is written only once.
     * Any other camera id returns 90.
     */
    public int getPreviewPatchDegree() {
        if (cameraId3 == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // Default the patch degree when nothing has been stored yet
            if (!AppConfig.getInstance().getBoolean("fixPreviewPatch_0")) {
                int ret0 = AppConfig.getInstance().getIntDefault("previewPatch_0", true);
                int ret1 = AppConfig.getInstance().getInt("previewPatch_0");
                if (ret0 == 0 && ret1 == 0) {
                    AppConfig.getInstance().put("previewPatch_0", 90);
                    AppConfig.getInstance().put("fixPreviewPatch_0", true);
                }
            }
            return AppConfig.getInstance().getInt("previewPatch_0");
        } else if (cameraId3 == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (!AppConfig.getInstance().getBoolean("fixPreviewPatch_1")) {
                int ret0 = AppConfig.getInstance().getIntDefault("previewPatch_1", true);
                int ret1 = AppConfig.getInstance().getInt("previewPatch_1");
                if (ret0 == 0 && ret1 == 0) {
                    AppConfig.getInstance().put("previewPatch_1", cameraId2 > 0 ? 270 : 90);
                    AppConfig.getInstance().put("fixPreviewPatch_1", true);
                }
            }
            return AppConfig.getInstance().getInt("previewPatch_1");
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

    @Override
    public void onRecordStop() {
        resetRecordTimer();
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
                            CameraPage.setPreviewBitmap(CameraPage.this, copy);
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
                renderView.runOnRender(new RenderTask<RenderFilterManager>() {
                    @Override
                    public void onRender(RenderSurface renderSurface, RenderFilterManager renderFilterManager) {
                        if (renderFilterManager != null) {
                            renderFilterManager.setPreviewParams(1f / CameraPage.getRatio(CameraPage.this),
                                    CameraPage.getDragState(CameraPage.this),
                                    CameraPage.getFrameTopPadding(CameraPage.this));
                        }
                    }
                });
            }
            // The preview size and encoder size are recomputed only in camera states 1 and 8.
            // effectLoaded is set under recordLock, and only when frameCount is 9 and cameraPhase
            // is 0.
            if (cameraState == 1 || cameraState == 8) {
                computePreviewSize(finalRatio);
                if (videoEncoder != null) {
                    updateRecordQuality();
                    if (videoEncoder.setSize2(designWidth, designHeight)) {
                        synchronized (recordLock) {
                            if (frameCount == 9 && cameraPhase == 0) {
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
                if (cameraLayoutView != null) {
                    cameraLayoutView.showTip(tip);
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
    public void onLeavePage() {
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
    public boolean onPageKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onPageKeyDown(keyCode, event);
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
                return super.onPageKeyDown(keyCode, event);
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
                    return super.onPageKeyDown(keyCode, event);
                if (bottomPanel != null) {
                    CameraBgmView bgmView = bottomPanel.bgmView;
                    if (bgmView != null) {
                        if (bgmView.isShowing())
                            return super.onPageKeyDown(keyCode, event);
                    }
                }
                if (cameraHelper != null && cameraHelper.isShowing()) {
                    cameraHelper.hide();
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
            // 168 and 169 are KEYCODE_ZOOM_IN and KEYCODE_ZOOM_OUT, so each press moves one zoom
            // step.
            case 168:
            case 169:
                CameraHandler zoom = getCameraHandler();
                if (zoom != null) {
                    zoom.zoom((keyCode == 168) ? 1 : -1);
                }
                return true;
            default:
                return super.onPageKeyDown(keyCode, event);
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
    public boolean onPageKeyUp(int keyCode, KeyEvent event) {
        // Key-up for the camera and focus keys is consumed, matching their key-down handling, so
        // the system sees neither half.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                return true;
            default:
                return super.onPageKeyUp(keyCode, event);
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
                    float distance = calcDistance(event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1));
                    float change = 0;
                    // Zooming in needs the fingers to spread by more than 5 px since the last
                    // move, and the current zoom to be below 70% of the maximum. For example, with
                    // a maximum of 60 it stops stepping in once zoom reaches 42. Zooming out needs
                    // a pinch of more than 5 px and has no floor here.
                    if (lastFocusDistance > 0 && (change = distance - lastFocusDistance) > 0 && Math.abs(change) > 5) {
                        if (getCameraThread().getZoom() < getCameraThread().getMaxZoom() * 0.7f) {
                            reportPinchZoomStat();
                            getCameraHandler().zoom(1);
                        }
                    } else if (change < 0 && Math.abs(change) > 5) {
                        reportPinchZoomStat();
                        getCameraHandler().zoom(-1);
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
                    bottomBar.onTouchUp();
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
    public void onPageClose() {
        KeyBroadCastReceiver.removeListener(this);
        if (capturePopup != null) {
            capturePopup.release();
        }
        // The shared page count never goes below zero. It is decremented before the sticker
        // manager check further down.
        if (openPageCount > 0) {
            openPageCount = openPageCount - 1;
        }
        AppConfig.getInstance().put("faceGuideTakePicture", false);

        // The page state is written to extras2 so that a later page can restore it. The flash mode
        // is saved here, before it is forced to off below.
        if (site != null) {
            if (site.extras2 != null) {

                site.extras2.put("record_audio_enable", recordAudioEnabled);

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

                site.params2.put("startMode", AppConfig.getInstance().getInt("lastCameraId"));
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
            CameraBgmView bgmView = bottomPanel.bgmView;
            if (bgmView != null) {
                bgmView.release();
            }
        }

        // The frame and preview callbacks are detached before rendering pauses and the camera is
        // restored, so no frame is delivered to a closing page.
        CameraThread cameraThread = getCameraThread();
        if (cameraThread != null) {
            cameraThread.setPreviewCallback(null);
            cameraThread.setFrameCallback(null);
        }
        if (renderView != null) {
            renderView.pauseRender();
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

        AppConfig.getInstance().put("frontFlashModeStr", flashMode);

        AppConfig.getInstance().put("flashModeStr", flashMode);

        if (cameraSettingHelper != null) {
            cameraSettingHelper.clear();
        }

        PageNavigator.reset(getContext());

        //清理弹出框
        showWaitDialog(false);

        ShapeConfig.getInstance(getContext()).clear();

        //资源重置
        StickerPrefs.getInstance().setMuted(cameraSessionKey);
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
            AppConfig.getInstance().put("resetStickerId", true);
        } else {
            saveUserRecord(UserRecord.RecordType.STICKER, UserRecord.RecordInfoType.STICKER_ID, cameraMode);
        }

        releaseResources();
        StickerPrefs.getInstance().reset();
        AppConfig.getInstance().save();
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
}

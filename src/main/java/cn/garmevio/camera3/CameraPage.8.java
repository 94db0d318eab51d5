package cn.garmevio.camera3;

import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.widget.FocusOverlayView;
import app.widget.ScaleSeekBar;
import camera.CameraThread;
import cn.garmevio.camera3.ui.bgm.BgmSelectView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.DateWatermarkRes;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.utils.WaitAnimDialog;
import cn.garmevio.video.encoder2.SegmentFiles;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import cn.garmevio.widget.BaseDialog;

import com.elnenor.zaldeZo.R;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.sticker.StickerDrawHelper;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.CameraSurfaceView;
import com.elnenor.render.RenderSurface;
import java.util.ArrayList;
import java.util.HashMap;

import app.camera.RenderFilterManager;
import guide.GuidanceDialog;
import keys.CameraKeys;
import app.media.MediaItem2;
import cn.garmevio.camera3.ui.bgm.CameraBgmView;
import app.patch.ImageCodec;
import patch.PatchBase;
import patch.PatchCameraHelper;
import patch.PatchManager;
import preview.PreviewController;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import setting.CameraPageCallback;
import setting.CameraSettingCallback;
import setting.SettingController;
import shape.ShapeView;
import app.options.VideoStickerManager;
import app.render.RenderTask;
import app.common.MemoryWarningDialog;
import media.decode.PixelListener;
import media.decode.TrackListener;

public class CameraPage extends PatchBase implements CameraPageCallback, CameraPopSetting.PopSettingListener, RecorderControl, RecorderCallbacks, TrackListener<IFace>, PixelListener, CameraSettingCallback, CameraPreviewListener, KeyBroadCastReceiver.SystemKeyListener, BitmapScaler.ScaleCallback
{
    private static int openPageCount;
    private static int sResumeCount;
    private boolean layoutReady;
    private boolean stickerLoaded;
    private boolean faceDetecting;
    private FocusOverlayView.FocusListener focusListener;
    private int stickerIndex;
    private SettingController settingController;
    private VideoStickerRes currentStickerRes;
    private boolean cameraSwitching;
    private ArrayList<Integer> stickerHistoryList;
    private boolean hideMusicBtn;
    private boolean stickerSelected;
    private int faceWidth;
    private boolean hidePhotoPickerBtn;
    private boolean stickerChanged;
    private int faceHeight;
    private ScaleSeekBar bottomBar;
    private boolean hovered;
    private RectF previewRect;
    private boolean inited;
    private boolean showStickerSelector;
    private float exposureValue;
    private boolean isZoomEnabled;
    private String activityTag;
    private int channelFaceNum;
    private boolean isStickerPreviewBack;
    private boolean cameraSwitching2;
    private boolean isMirror;
    private String lastStickerTip;
    private boolean autoFocusEnabled;
    private boolean stickerTipShown;
    private boolean hideSettingBtn;
    private boolean hideWaterMark;
    private boolean isResumed;
    private boolean previewReady;
    private boolean backCamera;
    private boolean clearFilter;
    private boolean flashAvailable;
    private float previewRatio;
    private boolean faceDetected;
    private int previewWidth;
    private MediaItem2 bgmRes;
    private boolean hasFilterRes;
    private int previewHeight;
    private EditText editText;
    private boolean flashEnabled;
    private boolean isFirstFrameWait;
    private boolean recordAudioEnable;
    private boolean faceTrackingEnabled;
    private boolean flashRequested;
    private VideoSegmentRecorder videoEncoder;
    private boolean isPreviewing;
    private boolean isFromIntent;
    private DateWatermarkRes mTextureSize;
    private Handler handler;
    private GuidanceDialog guidanceDialog;
    private WaitAnimDialog waitDialog;
    private volatile boolean cancelled;
    private GestureListener gestureListener;
    private FrameLayout previewContainer;
    private boolean capturing;
    private boolean stopForExit;
    private CameraRenderView renderView;
    private volatile int cameraPhase;
    private PatchCameraHelper cameraSettingHelper;
    private ImageView previewImage;
    private boolean hasOnlineRes;
    private int stickerCount;
    private SegmentFiles segmentFiles;
    private FocusOverlayView beautyController;
    private FrameLayout bottomContainer;
    private BitmapScaler cameraLayoutView;
    private CameraRatioView cameraLayer;
    private boolean cameraReady2;
    private long lastBackPressTime;
    private CameraTabView bottomPanel;
    private CameraPopSetting popSetting;
    private cn.garmevio.widget.RateDialog dialog;
    private boolean forceTabRatio;
    private boolean frontSplashMask;
    private PreviewController previewController;
    private int cameraId3;
    private boolean pageRestored;
    private final Object lock = new Object();
    protected int screenHeight = PatchManager.getScreenHeight();
    private int mFrameRate = 15;
    private boolean tailorMadeSetting = false;
    private int channelSticker = -1;
    private int defaultTab = 7;
    private int stickerCategoryId = -1;
    private int captureMode = -3;
    private boolean enabled = true;
    private boolean disabled = false;
    private int currentCameraId = -1;
    private boolean hideStickerManager = false;
    private int cameraRotation = 0;
    private long countDownDurationMs = 3000L;
    private int maxPreviewSize = 768;
    private long mMinSegmentMs = 1000L;
    private boolean autoSaveEnabled = true;
    private boolean autoFocus2 = true;
    private boolean isAutoFocus = true;
    private int countdownStage = -1;
    private int captureStage = -1;
    private String flashMode = "off";
    private int captureDelay = 0;
    private boolean filterEnabled = true;
    private volatile int frameCount = 0;
    private int beautyLevel3 = -1;
    private int cameraFilterId = -1;
    private volatile boolean cameraRunning = false;
    private boolean autoFocus;
    private final int pageId;
    private int orientation;
    private int cameraState;
    private float ratio;
    private int selectedTab;
    private boolean faceDetected2;
    private boolean isPatchDone;
    private long bgmStartMs;
    private long lastTime;
    private int recordCount;
    private CameraSetupCallback capturePopup;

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

        // Everything below needs frameCount at 8 and an encoder. The checks above still run for
        // every accepted tap.
        if(frameCount != 8 || videoEncoder == null)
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
            }
        }
    }

    @Override
    public void onResumePage()
    {
        super.onResumePage();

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

        PatchManager.getInstance().init(getContext());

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

        CameraBgmView stickerPanel = null;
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
            ShapeView shapeView = bottomPanel.shapeView;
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
                VideoStickerManager.getInstance().setTabType(cameraState);
                VideoStickerManager.getInstance().setRatio(ratio);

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

                renderView.queueTask(new RenderTask<RenderFilterManager>()
                {
                    @Override
                    public void execute(RenderSurface surface, RenderFilterManager engine)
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
            renderView.postTask(new RenderTask<RenderFilterManager>()
            {
                @Override
                public void execute(RenderSurface surface, RenderFilterManager engine)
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
    public void applyPageParams(HashMap<String, Object> params)
    {
        super.applyPageParams(params);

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

            hasOnlineRes = readParam(params, "isPatchFinishToClose", hasOnlineRes, Boolean.class).booleanValue();
            hidePhotoPickerBtn = readParam(params, "hidePhotoPickerBtn", hidePhotoPickerBtn, Boolean.class).booleanValue();
            hovered = readParam(params, "hideStickerBtn", hovered, Boolean.class).booleanValue();
            isMirror = readParam(params, "hideFilterSelector", isMirror, Boolean.class).booleanValue();
            inited = readParam(params, "hideBeautySetting", inited, Boolean.class).booleanValue();
            hideWaterMark = readParam(params, "hideWaterMark", hideWaterMark, Boolean.class).booleanValue();
            hideSettingBtn = readParam(params, "hideSettingBtn", hideSettingBtn, Boolean.class).booleanValue();

            isResumed = readParam(params, "hideRatioBtn", isResumed, Boolean.class).booleanValue();
            backCamera = readParam(params, "hidePatchBtn", backCamera, Boolean.class).booleanValue();

            hideStickerManager = readParam(params, "hideStickerManagerBtn", hideStickerManager, Boolean.class).booleanValue();

            String comeFrom = readParam(params, "comeFrom", null, String.class);
            if(!TextUtils.isEmpty(comeFrom))
            {
                // Sets flashAvailable for these two sources; nothing here clears it again.
                if("template".equals(comeFrom) || "community".equals(comeFrom))
                {
                    flashAvailable = true;
                }
            }

            isZoomEnabled = readParam(params, "isBusiness", isZoomEnabled, Boolean.class).booleanValue();
            activityTag = readParam(params, "channelValue", activityTag, String.class);
            channelFaceNum = readParam(params, "channelFaceNum", channelFaceNum, Integer.class).intValue();
            tailorMadeSetting = readParam(params, "tailorMadeSetting", tailorMadeSetting, Boolean.class).booleanValue();
            autoFocusEnabled = readParam(params, "hideTailorMadeTip", autoFocusEnabled, Boolean.class).booleanValue();
            cameraReady2 = readParam(params, "isFilterBeautifyProcess", cameraReady2, Boolean.class).booleanValue();
            defaultTab = readParam(params, "filterBeautifyProcessMask", defaultTab, Integer.class).intValue();
            hasFilterRes = readParam(params, "isThirdPartyVideo", hasFilterRes, Boolean.class).booleanValue();
            flashRequested = readParam(params, "isThirdPartyPicture", flashRequested, Boolean.class).booleanValue();
            // One key sets both selectedTab and cameraState.
            selectedTab = cameraState = readParam(params, "selectTabType", cameraState, Integer.class).intValue();
            mFrameRate = readParam(params, "showTabType", mFrameRate, Integer.class).intValue();
            previewReady = readParam(params, "hideToastMode", previewReady, Boolean.class).booleanValue();
            clearFilter = readParam(params, "hideBottomLayout", clearFilter, Boolean.class).booleanValue();
            // Read only while still -1, so a channel sticker set by an earlier call is kept.
            if (channelSticker == -1)
            {
                channelSticker = readParam(params, CameraKeys.STICKER_CHANNEL_KEY, channelSticker, Integer.class).intValue();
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

            maxPreviewSize = readParam(params, "videoRecordTimeType", maxPreviewSize, Integer.class).intValue();
            mMinSegmentMs = readParam(params, "videoRecordMinDuration", mMinSegmentMs, Long.class).longValue();
            autoSaveEnabled = readParam(params, "videoMultiSectionEnable", autoSaveEnabled, Boolean.class).booleanValue();
            autoFocus2 = readParam(params, "videoMultiOrientationEnable", autoFocus2, Boolean.class).booleanValue();
            stickerCategoryId = readParam(params, "camera_sticker_category_id", stickerCategoryId, Integer.class).intValue();
            currentCameraId = readParam(params, "key_camera_sticker_category_id_just_goto", currentCameraId, Integer.class).intValue();
            stickerId = readParam(params, "camera_sticker_sticker_id", -1, Integer.class).intValue();
            enabled = readParam(params, "camera_sticker_remember_sticker_id", enabled, Boolean.class).booleanValue();
            cameraFilterId = readParam(params, "camera_filter_id", cameraFilterId, Integer.class).intValue();
            beautyLevel3 = readParam(params, "COLOR_FILTER_ALPHA", cameraId3, Integer.class).intValue();
            filterEnabled = readParam(params, "videoRecordSoundEnable", true, Boolean.class).booleanValue();

            faceDetected = readParam(params, "videoMusicEnable", true, Boolean.class).booleanValue();

            isAutoFocus = readParam(params, "videoWatermarkEnable", true, Boolean.class).booleanValue();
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
                showRecordTipDialog(cameraState, new MemoryWarningDialog.OnButtonClickListener()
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
            params = pageSite.pageParams;
            if(params != null)
            {
                isFromIntent = readParam(params, "isPageBack", isFromIntent, Boolean.class).booleanValue();
                if(isFromIntent)
                {
                    captureDelay = readParam(site.pageParams, "timer", captureDelay, Integer.class).intValue();
                    recordAudioEnable = readParam(site.pageParams, "record_audio_enable", recordAudioEnable, Boolean.class).booleanValue();
                    mFrameRate = readParam(site.pageParams, "showTabType", mFrameRate, Integer.class).intValue();
                    selectedTab = cameraState = readParam(site.pageParams, "selectTabType", cameraState, Integer.class).intValue();
                    ratio = readParam(site.pageParams, "selectRatio", ratio, Float.class).floatValue();
                    flashMode = readParam(site.pageParams, "camera_flash_mode", flashMode, String.class);
                    frontSplashMask = readParam(site.pageParams, "front_splash_mask", frontSplashMask, Boolean.class).booleanValue();
                    isStickerPreviewBack = readParam(site.pageParams, "isStickerPreviewBack", isStickerPreviewBack, Boolean.class).booleanValue();
                    stickerCategoryId = readParam(site.pageParams, "camera_sticker_category_id", stickerCategoryId, Integer.class).intValue();
                    stickerId = readParam(site.pageParams, "camera_sticker_sticker_id", stickerId, Integer.class).intValue();
                    hideStickerManager = readParam(site.pageParams, "hideStickerManagerBtn", hideStickerManager, Boolean.class).booleanValue();
                    bgmRes = readParam(site.pageParams, "camera_music_info", null, MediaItem2.class);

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
        int filterType = maxPreviewSize;
        filterType = filterType & 256;
        if(filterType > 0 && (maxPreviewSize & 512) <= 0)
        {
            bgmStartMs = 10 * 1000;
        }
        else if((maxPreviewSize & 256) <= 0 && (maxPreviewSize & 512) > 0)
        {
            bgmStartMs = 180 * 1000;
        }
        else if((maxPreviewSize & 1024) > 0)
        {
            bgmStartMs = 60 * 1000;
        }
        // Clamps mMinSegmentMs to the range 1000 to bgmStartMs. For example, 500 becomes 1000, and
        // 20000 with a 10000 ms maximum becomes 10000. The lower bound is tested first, so a value
        // under 1000 ends as 1000 even when the maximum is smaller.
        lastTime = 0;
        if(mMinSegmentMs < 1000)
        {
            mMinSegmentMs = 1000;
        }
        else if(mMinSegmentMs > bgmStartMs)
        {
            mMinSegmentMs = bgmStartMs;
        }

        // These three activity tags clear isPatchDone.
        if("lv_201808".equals(activityTag) || "innisfree_201901".equals(activityTag) || "newyearchangeface_201902".equals(activityTag))
        {
            isPatchDone = false;
        }

        // Runs last so it sees every field set above.
        resetCamera(patchCamera, hasRatio);
    }

    @Override
    public void onPageHidden()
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
    public void onVideoDurationChanged(int seconds)
    {
        // Seconds to milliseconds, so 15 becomes 15000. Only 10, 15, 30, 60 and 180 show a tip;
        // other values update the limit silently.
        bgmStartMs = seconds * 1000L;
        lastTime = 0;

        if(seconds == 10)
        {
            cameraLayoutView.showTip(getContext().getString(R.string.camera_video_duration_ten_second), seconds);
        }
        else if(seconds == 15)
        {
            cameraLayoutView.showTip(getContext().getString(R.string.camera_video_duration_fifteen_second), seconds);
        }
        else if(seconds == 30)
        {
            cameraLayoutView.showTip(getContext().getString(R.string.camera_video_duration_half_a_minute), seconds);
        }
        else if(seconds == 60)
        {
            cameraLayoutView.showTip(getContext().getString(R.string.camera_video_duration_one_minute), seconds);
        }
        else if(seconds == 180)
        {
            cameraLayoutView.showTip(getContext().getString(R.string.camera_video_duration_three_minute), seconds);
        }

        if(videoEncoder != null)
        {
            // Keeps the encoder's limit in step with the chosen duration.
            videoEncoder.setMaxDuration(bgmStartMs);
        }

        if(bottomPanel != null)
        {
            BgmSelectView bgmView = bottomPanel.bgmView;
            if(bgmView != null)
            {
                bgmView.reset();
            }

            updateStickerRange(0, (int) bgmStartMs);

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
                if(frameCount == 8)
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
            // the elapsed time, formatted against bgmStartMs, are shown.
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
                        bottomPanel.setRecordTimeText(SegmentTimeCalculator.formatDuration(bgmStartMs, recordTime));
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
            VideoStickerManager.getInstance().setActive(true);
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
            cameraThread.getHandler().setFlashMode(flashMode, true);
        }

        initSound();

        boolean noSound = PatchManager.getInstance().isEnabled("noSound");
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
                // Audio is only prepared when filterEnabled is set. Mirroring then follows
                // recordAudioEnable, and otherwise it is forced off.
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
    public void onPageResult(int requestCode, HashMap<String, Object> params)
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
        super.onPageResult(requestCode, params);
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
}

package page;

import java.util.HashMap;

import cn.garmevio.resource.FilterRes;

/**
 * The camera page as the views of its layout know it (the bottom panel, shutter, settings popup,
 * ratio and patch views call it): capture, recording, camera, flash, ratio, filter and sticker
 * choices.
 */
public interface CameraPageListener {
    void onShutterClick();

    void onShutterTap();

    void onStartCapture();

    void onSnapRequested();

    void onCaptureStep();

    boolean canTakePicture();

    boolean isBusy();

    boolean isPressLocked();

    boolean shouldPassDownEvent();

    boolean isShutterEnabled();

    boolean isVideoReady();

    boolean canRecord();

    boolean isCountingDown();

    boolean isStickerPending();

    void setCaptureDelay(int seconds);

    void showDelayDialog(int delaySeconds);

    void onTimerReset();

    void setTouchCapture(boolean enabled);

    void onRecordStop();

    void onRecordTimeUpdate(int time);

    void onDeleteLastSegment();

    void showDiscardDialog();

    void onRecordDurationChanged(int seconds);

    void onMaxProgressReached();

    boolean isPanelShowing();

    void hidePanel();

    void onToggleVoice(boolean state);

    void onTabChange(int state);

    void switchCamera();

    void onCameraIdChanged(int cameraId, boolean front);

    void onCameraOpened();

    void onCameraClosed();

    void onCameraStopped();

    void onPreviewStopped();

    void onReturnToPreview();

    void onFlashChange(boolean open);

    void onFlashStateChange(String state);

    void onRatioChange(float ratio, boolean uiEvent);

    void onSettingShow();

    void onMoreSetting();

    void onTopSettingVisible(boolean visible);

    void onAlphaChanged(int alpha);

    void onColorFilterSelected(FilterRes filterRes, boolean animate);

    void onFilterDownloadMore();

    void onStickerSelected(Object sticker);

    void onStickerReady();

    void applyStickerRes(Object res, boolean prepare, boolean twoBackCamera);

    void openGallery();

    void handleCameraEvent(int event, HashMap<String, Object> params);
}

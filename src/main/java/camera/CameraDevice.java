/*
 * Operations a camera implementation exposes to CameraHandler. The handler calls them from
 * CameraCommand objects on its own thread and passes lifecycle messages through dispatch. The
 * interface also inherits the callback setters of CameraCallbacks.
 */
package camera;

import android.os.Message;

import java.util.Map;

/**
 * 操作摄像机
 */
public interface CameraDevice<CAMERA, PARAMETERS> extends CameraCallbacks {

    int getCameraId();

    int getOrientation();

    int getRotation();

    /**
     * 设置自动聚焦
     */
    void setAutoFocus(boolean isAuto);

    /**
     * 设置人脸识别
     */
    void setFaceDetect(boolean faceDetect);

    /**
     * 设置录制参数
     */
    void setRecordParams(int type, int videoSize, int audioSize);

    /**
     * Also receives the degree given to CameraHandler.setPatchDegree.
     */
    void setRotation(int rotation);

    /**
     * 设置相机质量
     */
    void setQuality(int quality);

    /**
     * 打开相机
     */
    void start();

    void close();

    /**
     * 照相机是否已经打开
     */
    boolean isOpen();

    void setName(String modeName);

    /**
     * 设置模式
     */
    void setMode(int mode);

    /**
     * The handler whose commands drive this device; CameraHandler holds the device only weakly.
     */
    CameraHandler getHandler();

    /**
     * 设置照相机的缩放
     */
    void setZoom(int zoom);

    int getZoom();

    /**
     * 设置预览的宽和高
     */
    void setPreviewSize(int longSide, int shortSide);


    Map<Integer, CameraSize> getPreviewSizes();

    boolean isReady();

    /**
     * CameraHandler passes a rectangle's left, top, right and bottom edges here in that order,
     * with its expandLeftRatio as ratio.
     */
    void setFrameRect(float x, float y, float width, float height, float ratio);

    void setExposure(float exposure);

    /**
     * 设置闪光灯
     */
    boolean setFlashMode(int mode);

    /**
     * 设置滤镜
     */
    void setColorEffect(String vid, boolean recordAudioHist);

    /**
     * 设置预览窗口
     */
    void setPreviewSurface(PreviewSurface surface);

    /**
     * 处理消息
     */
    void dispatch(Message msg);

    /**
     * 是否左右翻转
     */
    void setMirrored(boolean mirror);

    /**
     * 视频相关
     */
    void startRecord();

    void stopRecord();


    void setPictureSize(int width, int height);

    /**
     * Whether the camera's shutter sound is off.
     */
    void setSilent(boolean silent);

    /**
     * Turns to the other camera (front or back).
     */
    void switchCamera();
}

package camera;

import camera.recorder.callback.ClipCallback;
import camera.recorder.callback.DataCallback;
import camera.recorder.callback.SwitchCallback;

/**
 * 设置拍照模式数据回传
 */
public interface CameraCallbacks {
    /**
     * 输出拍照数据到回调
     */
    void setDataCallback(DataCallback callback);

    /**
     * 输出拍照剪切数据回调
     */
    void setClipCallback(ClipCallback callback);

    /**
     * 摄像头切换成功与失败回调
     */
    void setSwitchCallback(SwitchCallback callback);
}

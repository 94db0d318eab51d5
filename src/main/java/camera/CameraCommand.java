/*
 * A deferred action on a CameraDevice that CameraHandler runs on its thread; target optionally
 * receives a result.
 */
package camera;

import camera.recorder.callback.ResultCallback;

/**
 * 代理摄像机命令
 */
public abstract class CameraCommand {

    protected ResultCallback target;

    public CameraCommand() {

    }

    public CameraCommand(ResultCallback callback) {
        target = callback;
    }

    abstract void execute(CameraDevice camera);
}

/*
 * Moves camera control onto the thread that built the handler. Each setter wraps its call in a
 * CameraCommand posted under a message code, and handleCameraMessage runs it against the weakly
 * held CameraDevice. Until the preview surface command has run, every other command is parked in
 * pendingMessages. Running the surface command sets stopped, dispatches MSG_STOP to the camera and
 * triggers MSG_RETRY, which replays and clears the parked commands and then reschedules itself at
 * 500 ms until it has done so twice. After release() or quit(), posts are dropped.
 */
package camera;

import android.os.Handler;
import android.os.Message;

import camera.recorder.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 代理摄像机命令
 */
public class CameraHandler extends Handler {
    private final boolean debug = false;
    /**
     * Codes 1 to 5 fall in the range that handleCameraMessage forwards to camera.dispatch. Codes
     * 16 and 17 have cases of their own, and every code from 81 up is in the range where msg.obj
     * runs as a CameraCommand.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_START = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_RESTART = 4;
    private static final int MSG_STOP = 5;
    private static final int MSG_QUIT = 16;
    private static final int MSG_RETRY = 17;
    private static final int MSG_ZOOM = 81;
    private static final int MSG_STOP_RECORD = 82;
    private static final int MSG_START_RECORD = 83;
    private static final int MSG_CHANGE_RECORD_PARAMS = 84;
    private static final int MSG_SET_PREVIEW_SIZE = 87;
    private static final int MSG_ROTATE = 96;
    private static final int MSG_FOCUS_MODE = 98;
    private static final int MSG_QUALITY = 104;
    private static final int MSG_EXPOSURE = 105;
    private static final int MSG_REQUEST_FACE = 112;
    private static final int MSG_AUTOFOCUS = 113;
    private static final int MSG_SET_FRAME_RECT = 114;
    private static final int MSG_COLOR_EFFECT = 118;
    private static final int MSG_FLASH = 120;
    private static final int MSG_SET_PREVIEW_SURFACE = 128;
    private static final int MSG_MIRROR = 132;
    private static final int MSG_QUERY_ZOOM = 133;
    /**
     * Commands posted before the preview surface message has run. Guarded by locking the list
     * itself, and cleared by release().
     */
    private ArrayList<Message> pendingMessages;
    /**
     * False until the surface command has run, and while false postDelayed parks commands instead
     * of queueing them. Once true, setPreviewSurface ignores further surfaces; release() sets it
     * back to false.
     */
    private boolean stopped;
    /**
     * Weak, so this handler does not keep the device alive; once the device is collected or
     * cleared, handleCameraMessage returns false for every message.
     */
    private WeakReference<CameraDevice> cameraRef;
    /**
     * Set by release() and quit() and never cleared, so post() drops commands from then on; direct
     * sends such as startPreview still go through.
     */
    private boolean released;
    /**
     * Counts how often MSG_RETRY has rescheduled itself, up to 2, and nothing here resets it. Once
     * it reaches 2, postDelayed sends a fresh retry for each parked command, because no scheduled
     * retry remains.
     */
    private int retryCount;


    /**
     * Relies on the implicit no-argument Handler constructor, so the handler must be created on a
     * thread with a Looper, and every command runs on that thread.
     */
    public CameraHandler(CameraDevice camera) {
        this.cameraRef = new WeakReference<>(camera);
        this.released = false;
        this.pendingMessages = new ArrayList<>();
        this.stopped = false;
    }

    /**
     * 发送消息
     *
     * @param what    消息
     * @param command 命令
     */
    private void post(int what, CameraCommand command) {
        postDelayed(what, command, 0);
    }

    /**
     * Parked commands ignore delay and wait for the next MSG_RETRY. For example, setZoom(2) sent
     * before the surface sits in pendingMessages until the surface command triggers the replay;
     * sent after the surface, it goes straight into the queue with its delay. A null command or a
     * released handler sends nothing.
     */
    private void postDelayed(int what, CameraCommand command, int delay) {
        if (released || command == null) return;
        // 预览surface处理之前，除设置surface外的消息先保存到队列中
        if (!stopped && what != MSG_SET_PREVIEW_SURFACE) {
            synchronized (pendingMessages) {
                pendingMessages.add(obtainMessage(what, command));
                if (retryCount >= 2) {
                    // Removing the queued retry first keeps a single MSG_RETRY pending for a burst
                    // of posts.
                    removeMessages(MSG_RETRY);
                    sendEmptyMessage(MSG_RETRY);
                }
            }
        } else {
            sendMessageDelayed(obtainMessage(what, command), delay);
        }
    }

    /**
     * 设置为视频模式
     */
    public void setModeVideo() {
        setMode(3);
    }

    /**
     * 设置为图片模式
     */
    public void setModePhoto() {
        setMode(2);
    }

    /**
     * All mode changes travel under MSG_FOCUS_MODE: video is mode 3 and photo is mode 2.
     */
    public void setMode(final int mode) {
        post(MSG_FOCUS_MODE, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setMode(mode);
            }
        });
    }

    public void setZoom(final int step) {
        post(MSG_ZOOM, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setZoom(step);
            }
        });
    }

    /**
     * The zoom is delivered on the handler thread when the command runs, which may be after the
     * surface is set if the query was parked.
     */
    public void queryZoom(final ResultCallback<Integer> callback) {
        post(MSG_QUERY_ZOOM, new CameraCommand(callback) {
            @Override
            public void execute(CameraDevice camera) {
                int zoom = camera.getZoom();
                if (target != null) {
                    target.onResult(zoom);
                }
            }
        });
    }

    /**
     * 开启/关闭自动聚焦
     */
    public void setAutoFocus(final boolean enabled) {
        post(MSG_AUTOFOCUS, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setAutoFocus(enabled);
            }
        });
    }

    public void setFaceDetect(final boolean faceDetect) {
        post(MSG_REQUEST_FACE, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setFaceDetect(faceDetect);
            }
        });
    }

    /**
     * The device's own boolean result is not known here, because the command runs later; this
     * returns true once post() returns.
     */
    public boolean setFlashMode(final int flashMode) {
        post(MSG_FLASH, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setFlashMode(flashMode);
            }
        });
        return true;
    }

    public void setColorEffect(String vid) {
        setColorEffect(vid, false);
    }

    public void setColorEffect(final String vid, final boolean recordAudioHist) {
        post(MSG_COLOR_EFFECT, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setColorEffect(vid, recordAudioHist);
            }
        });
    }

    /** Focus and metering at a point of the view, taken to the camera's frame through transform. */
    public void setFocusArea(float x, float y, float width, float height, android.graphics.Matrix transform) {
        // Example: x 10, y 20, width 30 and height 40 give edges 10, 20, 40, 60. A transform
        // scaling by 2 maps them through mapRect, which keeps the bounding box, to 20, 40, 80,
        // 120, and these go on with ratio 1.
        android.graphics.RectF rect = new android.graphics.RectF(x, y, x + width, y + height);
        if (transform != null) {
            transform.mapRect(rect);
        }
        setFrameRect(rect.left, rect.top, rect.right, rect.bottom, 1f);
    }

    public void setFrameRect(final float left, final float top, final float right, final float bottom, final float expandLeftRatio) {
        setFrameRectDelayed(0, left, top, right, bottom, expandLeftRatio);

    }

    /**
     * The delay applies only once stopped is true; before that, the command is parked like any
     * other.
     */
    public void setFrameRectDelayed(int delay, final float left, final float top, final float right, final float bottom, final float expandLeftRatio) {
        postDelayed(MSG_SET_FRAME_RECT, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setFrameRect(left, top, right, bottom, expandLeftRatio);
            }
        }, delay);

    }

    public void setExposure(final float exposure) {
        post(MSG_EXPOSURE, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setExposure(exposure);
            }
        });
    }

    public void setQuality(final int quality) {
        post(MSG_QUALITY, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setQuality(quality);
            }
        });
    }

    public void release() {
        // Parked commands are discarded rather than run, and released stays true, so no later post
        // is accepted.
        this.stopped = false;
        this.released = true;
        if (pendingMessages != null) {
            synchronized (pendingMessages) {
                pendingMessages.clear();
            }
        }
        // Clearing cameraRef makes handleCameraMessage return false for messages handled
        // after this point.
        if (cameraRef != null) {
            cameraRef.clear();
            cameraRef = null;
        }
        // This also removes any scheduled MSG_RETRY and any queued lifecycle messages.
        removeCallbacksAndMessages(null);
    }

    public CameraDevice getCamera() {
        return cameraRef == null ? null : cameraRef.get();
    }

    /**
     * Returns false when the device is gone or the code has no case, and true otherwise. Codes 1
     * to 7 are lifecycle messages passed whole to camera.dispatch.
     */
    public boolean handleCameraMessage(Message msg) {
        CameraDevice camera = getCamera();
        if (camera == null) {
            return false;
        }
        switch (msg.what) {
            // 交给摄像机处理
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                camera.dispatch(msg);
                break;
            // 执行命令
            case 32:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 96:
            case 97:
            case 98:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            {
                // The command range also covers codes with no constant in this class. Any message
                // there whose obj is a CameraCommand runs, and the code matters only for the
                // surface check below.
                if (msg.obj instanceof CameraCommand) {
                    ((CameraCommand) msg.obj).execute(camera);
                }
                // stopped is set first so that commands posted from now on skip the list. MSG_STOP
                // is sent before MSG_RETRY, so the camera handles it before the parked commands
                // replay.
                if (msg.what == MSG_SET_PREVIEW_SURFACE) {
                    stopped = true;
                    sendEmptyMessage(MSG_STOP);
                    synchronized (pendingMessages) {
                        if (!pendingMessages.isEmpty()) {
                            removeMessages(MSG_RETRY);
                            sendEmptyMessage(MSG_RETRY);
                        }
                    }
                }
            }
            break;
            // quit() has already emptied the queue; this also removes messages sent directly since
            // then. arg1 and arg2 carry canLoop and processLeftTask as 1 or 0.
            case MSG_QUIT:
                removeCallbacksAndMessages(null);
                camera.dispatch(msg);
                break;
            case MSG_RETRY:
                synchronized (pendingMessages) {
                    if (!pendingMessages.isEmpty()) {
                        // Parked commands run in the order they were posted, under the list's
                        // lock, and the list is cleared only after all of them have run.
                        for (Message background : pendingMessages) {
                            if (background != null) {
                                if (background.obj instanceof CameraCommand) {
                                    ((CameraCommand) background.obj).execute(camera);
                                }
                            }
                        }
                        pendingMessages.clear();
                    }
                }
                // The first retry, with retryCount 0, schedules a second one 500 ms later, that
                // one schedules a third, and the third ends the chain at 2.
                if (retryCount < 2) {
                    retryCount++;
                    sendEmptyMessageDelayed(MSG_RETRY, 500);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 设置录制参数
     */
    public void setRecordParams(final int mode, final int videoBR, final int audioBitRate) {
        post(MSG_CHANGE_RECORD_PARAMS, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setRecordParams(mode, videoBR, audioBitRate);
            }
        });
    }

    /**
     * 设置预览尺寸
     */
    public void setPreviewSize(final int longSide, final int shortSide) {
        post(MSG_SET_PREVIEW_SIZE, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setPreviewSize(longSide, shortSide);
            }
        });
    }

    public void setRotation(final int rotation) {
        post(MSG_ROTATE, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setRotation(rotation);
            }
        });
    }

    /**
     * 设置镜像
     */
    public void setMirrored(final boolean mirrored) {
        post(MSG_MIRROR, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.setMirrored(mirrored);
            }
        });
    }

    public void setPreviewSurface(final PreviewSurface previewSurface) {
        // The surface code is exempt from parking, so this command goes straight to the queue
        // unless the handler is released.
        if (stopped || previewSurface == null) {
            return;
        }
        post(MSG_SET_PREVIEW_SURFACE, new CameraCommand() {
            @Override
            void execute(CameraDevice camera) {
                camera.setPreviewSurface(previewSurface);
            }
        });
    }


    /**
     * 退出CameraHandler
     */
    public void quit(boolean canLoop, boolean processLeftTask) {
        // released is set before the queue is emptied, so post() accepts nothing new; MSG_QUIT is
        // sent directly and so is not affected by that check.
        released = true;
        removeCallbacksAndMessages(null);
        sendMessage(obtainMessage(MSG_QUIT, canLoop ? 1 : 0, processLeftTask ? 1 : 0));
    }

    public void quitSafely(boolean canLoop) {
        // Passes true as canLoop and forwards its own argument as processLeftTask.
        quit(true, canLoop);
    }

    @Override
    public void handleMessage(Message msg) {
        handleCameraMessage(msg);
    }

    /**
     * 移除启动相关消息
     */
    public void removeStartMessages() {
        // Only lifecycle codes 1 to 4 are removed; MSG_STOP and all commands stay.
        removeMessages(MSG_INIT);
        removeMessages(MSG_START);
        removeMessages(MSG_PAUSE);
        removeMessages(MSG_RESTART);
    }

    public void stopRecording() {
        post(MSG_STOP_RECORD, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.stopRecord();
            }
        });
    }

    /*************************************** 视频模式处理 ***************************************/
    public void startRecording() {
        post(MSG_START_RECORD, new CameraCommand() {
            @Override
            public void execute(CameraDevice camera) {
                camera.startRecord();
            }
        });
    }


    /**
     * Sets the preview size and the screen rotation it is shown at.
     */
    public void setPreviewSize(int longSide, int shortSide, int rotation) {
        // Two commands posted in order, so the size is applied before the rotation, whether they
        // are queued or parked.
        setPreviewSize(longSide, shortSide);
        setRotation(rotation);
    }

    public void setPictureSize(final int width, final int height) {
        // Shares MSG_SET_PREVIEW_SIZE with setPreviewSize; the command object, not the code,
        // decides the action.
        post(MSG_SET_PREVIEW_SIZE, new CameraCommand() {
            @Override
            void execute(CameraDevice camera) {
                camera.setPictureSize(width, height);
            }
        });
    }

    /**
     * The flash mode by name (off, auto, on, torch).
     */
    public boolean setFlashMode(String name) {
        // The position in the list is the mode: off 0, auto 1, on 2, torch 3. Any other name,
        // including null, gives -1 and returns false without posting.
        int mode = java.util.Arrays.asList("off", "auto", "on", "torch").indexOf(name);
        return mode >= 0 && setFlashMode(mode);
    }

    /**
     * The rotation the preview is corrected by (the rotation-fix wizard's choice).
     */
    public void setPatchDegree(final int degree) {
        post(MSG_ROTATE, new CameraCommand() {
            @Override
            void execute(CameraDevice camera) {
                camera.setRotation(degree);
            }
        });
    }

    /**
     * Hands the device's orientation (the preview's own rotation) to the callback.
     */
    public void requestPreviewPatchDegree(final ResultCallback<Integer> callback) {
        // Posted under MSG_QUERY_ZOOM; the callback receives camera.getOrientation() on the
        // handler thread.
        post(MSG_QUERY_ZOOM, new CameraCommand(callback) {
            @Override
            void execute(CameraDevice camera) {
                if (target != null) {
                    target.onResult(camera.getOrientation());
                }
            }
        });
    }

    public void setSilent(final boolean silent) {
        // Posted under MSG_QUALITY.
        post(MSG_QUALITY, new CameraCommand() {
            @Override
            void execute(CameraDevice camera) {
                camera.setSilent(silent);
            }
        });
    }

    public void switchCamera() {
        // Posted under MSG_MIRROR.
        post(MSG_MIRROR, new CameraCommand() {
            @Override
            void execute(CameraDevice camera) {
                camera.switchCamera();
            }
        });
    }

    public void startPreview() {
        // Sent directly, bypassing released and the parking list; the camera receives it through
        // dispatch.
        sendEmptyMessage(MSG_START);
    }

    public void restartPreview() {
        sendEmptyMessage(MSG_RESTART);
    }

    public CameraDevice getThread() {
        // Same as getCamera(): null after release or once the device is collected.
        return getCamera();
    }
}

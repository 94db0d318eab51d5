package camera;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camera.recorder.callback.ClipCallback;
import camera.recorder.callback.DataCallback;
import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;
import camera.recorder.callback.SwitchCallback;
import camera.recorder.callback.ZoomCallback;

/**
 * The camera device: Android's camera (android.hardware.Camera) driven through its CameraHandler,
 * on the looper of the thread that makes it. dispatch runs the lifecycle messages: 1 open, 2 start
 * the preview, 3 stop it, 4 restart it, 5 the preview surface is set (the preview starts if the
 * camera is open), 16 close. Preview frames go to the data callback (onData); a photo is the
 * camera's JPEG to the recorder callbacks (onShutter, then onBuffer with the picture size), or the
 * last preview frame encoded as JPEG when the camera hands back no bytes.
 */
public class CameraThread implements CameraDevice<Camera, Camera.Parameters> {
    private static final int MSG_OPEN = 1;
    private static final int MSG_START_PREVIEW = 2;
    private static final int MSG_STOP_PREVIEW = 3;
    private static final int MSG_RESTART_PREVIEW = 4;
    private static final int MSG_SURFACE_READY = 5;
    private static final int MSG_QUIT = 16;

    private final CameraHandler handler;
    private Camera camera;
    private Camera.Parameters parameters;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private int cameraId;
    private int rotation;
    private int zoom;
    private int mode;
    private int quality;
    private boolean mirrored;
    private boolean previewing;
    private boolean recording;
    private String name;
    private int previewLongSide = 1280;
    private int previewShortSide = 720;
    private int pictureWidth;
    private int pictureHeight;
    private PreviewSurface previewSurface;
    private byte[] lastFrame;
    private DataCallback dataCallback;
    private ClipCallback clipCallback;
    private SwitchCallback switchCallback;
    private ZoomCallback zoomCallback;
    private RecorderCallbacks recorderCallbacks;
    private RecorderControl recorderControl;

    public CameraThread(int cameraId) {
        this.cameraId = cameraId;
        this.handler = new CameraHandler(this);
    }

    @Override
    public CameraHandler getHandler() {
        return handler;
    }

    public CameraThread getCamera() {
        return this;
    }

    public Camera.Parameters getParameters() {
        return parameters;
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    public boolean isFrontCamera() {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    @Override
    public boolean isOpen() {
        return camera != null;
    }

    @Override
    public boolean isReady() {
        return camera != null && previewing;
    }

    @Override
    public int getOrientation() {
        return cameraInfo.orientation;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(int rotation) {
        this.rotation = rotation;
        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation());
        }
    }

    private int displayOrientation() {
        if (isFrontCamera()) {
            return (360 - (cameraInfo.orientation + rotation) % 360) % 360;
        }
        return (cameraInfo.orientation - rotation + 360) % 360;
    }

    @Override
    public void setName(String modeName) {
        this.name = modeName;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
        if (parameters != null) {
            parameters.setRecordingHint(mode == 3);
            applyParameters();
        }
    }

    @Override
    public void setQuality(int quality) {
        this.quality = quality;
        if (parameters != null) {
            parameters.setJpegQuality(Math.max(1, Math.min(100, quality)));
            applyParameters();
        }
    }

    @Override
    public void setRecordParams(int type, int videoSize, int audioSize) {
        setMode(type);
    }

    /**
     * Opens the camera given at construction (message 1 through the handler does the same).
     */
    @Override
    public void start() {
        openCamera(cameraId);
    }

    public void openCamera(int id) {
        if (camera != null && id == cameraId) {
            return;
        }
        close();
        cameraId = id;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
            if (switchCallback != null) {
                switchCallback.onEnabledChanged(false);
            }
            return;
        }
        Camera.getCameraInfo(id, cameraInfo);
        parameters = camera.getParameters();
        applyPreviewSize();
        if (pictureWidth > 0 && pictureHeight > 0) {
            setPictureSize(pictureWidth, pictureHeight);
        }
        camera.setDisplayOrientation(displayOrientation());
        if (switchCallback != null) {
            switchCallback.onEnabledChanged(true);
        }
        if (previewSurface != null) {
            startPreview();
        }
    }

    @Override
    public void close() {
        if (camera != null) {
            stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            parameters = null;
        }
    }

    public void startPreview() {
        if (camera == null || previewing) {
            return;
        }
        try {
            if (previewSurface != null) {
                if (previewSurface.getHolder() != null) {
                    camera.setPreviewDisplay(previewSurface.getHolder());
                } else if (previewSurface.getTexture() != null) {
                    camera.setPreviewTexture(previewSurface.getTexture());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                onFrame(data);
            }
        });
        camera.startPreview();
        previewing = true;
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    private void onFrame(byte[] data) {
        lastFrame = data;
        if (dataCallback != null) {
            dataCallback.onData(data);
        }
    }

    @Override
    public void dispatch(Message msg) {
        switch (msg.what) {
            case MSG_OPEN:
                openCamera(cameraId);
                break;
            case MSG_START_PREVIEW:
            case MSG_SURFACE_READY:
                startPreview();
                break;
            case MSG_STOP_PREVIEW:
                stopPreview();
                break;
            case MSG_RESTART_PREVIEW:
                stopPreview();
                startPreview();
                break;
            case MSG_QUIT:
                close();
                break;
            default:
                break;
        }
    }

    @Override
    public void setPreviewSurface(PreviewSurface surface) {
        previewSurface = surface;
        if (camera != null) {
            stopPreview();
            startPreview();
        }
    }

    @Override
    public void setPreviewSize(int longSide, int shortSide) {
        previewLongSide = Math.max(longSide, shortSide);
        previewShortSide = Math.min(longSide, shortSide);
        if (camera != null) {
            boolean wasPreviewing = previewing;
            stopPreview();
            applyPreviewSize();
            if (wasPreviewing) {
                startPreview();
            }
        }
    }

    private void applyPreviewSize() {
        if (parameters == null) {
            return;
        }
        Camera.Size best = closest(parameters.getSupportedPreviewSizes(), previewLongSide, previewShortSide);
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            applyParameters();
        }
    }

    @Override
    public void setPictureSize(int width, int height) {
        pictureWidth = width;
        pictureHeight = height;
        if (parameters == null) {
            return;
        }
        Camera.Size best = closest(parameters.getSupportedPictureSizes(), Math.max(width, height), Math.min(width, height));
        if (best != null) {
            parameters.setPictureSize(best.width, best.height);
            applyParameters();
        }
    }

    /**
     * The size whose aspect is nearest to longSide:shortSide, and of those the nearest in area.
     */
    private static Camera.Size closest(List<Camera.Size> sizes, int longSide, int shortSide) {
        if (sizes == null || sizes.isEmpty() || shortSide <= 0) {
            return null;
        }
        float aspect = (float) longSide / shortSide;
        Camera.Size best = null;
        float bestScore = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int l = Math.max(size.width, size.height);
            int s = Math.min(size.width, size.height);
            float score = Math.abs((float) l / s - aspect) * 1_000_000f + Math.abs(l * s - longSide * shortSide) / 1000f;
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    @Override
    public Map<Integer, CameraSize> getPreviewSizes() {
        HashMap<Integer, CameraSize> sizes = new HashMap<>();
        if (parameters != null && parameters.getSupportedPreviewSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                CameraSize cameraSize = new CameraSize(size);
                sizes.put(cameraSize.getArea(), cameraSize);
            }
        }
        return sizes;
    }

    private void applyParameters() {
        if (camera != null && parameters != null) {
            try {
                camera.setParameters(parameters);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isZoomSupported() {
        return parameters != null && parameters.isZoomSupported();
    }

    public int getMaxZoom() {
        return parameters != null && parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    public int getMinZoom() {
        return 0;
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(zoom, getMaxZoom()));
        if (isZoomSupported()) {
            parameters.setZoom(this.zoom);
            applyParameters();
        }
        if (zoomCallback != null) {
            zoomCallback.onZoomChanged(this.zoom);
        }
        if (recorderCallbacks != null) {
            recorderCallbacks.onZoomChanged(this.zoom);
        }
    }

    @Override
    public void setAutoFocus(boolean isAuto) {
        if (parameters == null) {
            return;
        }
        String wanted = isAuto ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_AUTO;
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null && modes.contains(wanted)) {
            parameters.setFocusMode(wanted);
            applyParameters();
        }
    }

    @Override
    public void setFaceDetect(boolean faceDetect) {
        if (camera != null && parameters != null && parameters.getMaxNumDetectedFaces() > 0) {
            if (faceDetect) {
                camera.startFaceDetection();
            } else {
                camera.stopFaceDetection();
            }
        }
    }

    /**
     * The area to focus and meter on, in fractions of the preview (0..1).
     */
    @Override
    public void setFrameRect(float x, float y, float width, float height, float ratio) {
        if (camera == null || parameters == null) {
            return;
        }
        Rect area = new Rect(toArea(x), toArea(y), toArea(width), toArea(height));
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        List<Camera.Area> areas = java.util.Collections.singletonList(new Camera.Area(area, 1000));
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        applyParameters();
        camera.autoFocus(null);
    }

    private static int toArea(float fraction) {
        return Math.round(Math.max(0f, Math.min(1f, fraction)) * 2000f) - 1000;
    }

    @Override
    public void setExposure(float exposure) {
        if (parameters == null) {
            return;
        }
        int min = parameters.getMinExposureCompensation();
        int max = parameters.getMaxExposureCompensation();
        if (max > min) {
            parameters.setExposureCompensation(Math.round(min + (max - min) * Math.max(0f, Math.min(1f, exposure))));
            applyParameters();
        }
    }

    /**
     * 0 off, 1 auto, 2 on, 3 torch; false when the camera has no such mode.
     */
    @Override
    public boolean setFlashMode(int mode) {
        String[] names = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO,
                Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_TORCH};
        if (parameters == null || mode < 0 || mode >= names.length) {
            return false;
        }
        List<String> supported = parameters.getSupportedFlashModes();
        if (supported == null || !supported.contains(names[mode])) {
            return false;
        }
        parameters.setFlashMode(names[mode]);
        applyParameters();
        return true;
    }

    public boolean isFrontFlashSupported() {
        List<String> supported = parameters != null ? parameters.getSupportedFlashModes() : null;
        return isFrontCamera() && supported != null && supported.contains(Camera.Parameters.FLASH_MODE_ON);
    }

    @Override
    public void setColorEffect(String vid, boolean recordAudioHist) {
        if (parameters == null || vid == null) {
            return;
        }
        List<String> effects = parameters.getSupportedColorEffects();
        if (effects != null && effects.contains(vid)) {
            parameters.setColorEffect(vid);
            applyParameters();
        }
    }

    @Override
    public void setMirrored(boolean mirror) {
        mirrored = mirror;
    }

    /**
     * Takes a photo: onShutter, then onData with the JPEG.
     */
    public void takePicture() {
        if (camera == null) {
            return;
        }
        camera.takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                if (recorderCallbacks != null) {
                    recorderCallbacks.onShutter();
                }
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                if (data == null || data.length == 0) {
                    data = encodeLastFrame();
                }
                previewing = false;
                if (data != null && recorderCallbacks != null && parameters != null) {
                    Camera.Size size = parameters.getPictureSize();
                    recorderCallbacks.onBuffer(data, size.width, size.height);
                }
            }
        });
    }

    private byte[] encodeLastFrame() {
        if (lastFrame == null || parameters == null) {
            return null;
        }
        Camera.Size size = parameters.getPreviewSize();
        int width = size.width;
        int height = size.height;
        if (lastFrame.length < width * height * 3 / 2) {
            return null;
        }
        // NV21: the luma plane, then interleaved V and U at half resolution
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int uvRow = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = Math.max(0, (lastFrame[y * width + x] & 0xff) - 16);
                int v = (lastFrame[uvRow + (x & ~1)] & 0xff) - 128;
                int u = (lastFrame[uvRow + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp((int) (1.164f * luma + 1.596f * v));
                int g = clamp((int) (1.164f * luma - 0.813f * v - 0.391f * u));
                int b = clamp((int) (1.164f * luma + 2.018f * u));
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 95, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    @Override
    public void startRecord() {
        recording = true;
        if (recorderControl != null) {
            recorderControl.start();
        }
    }

    @Override
    public void stopRecord() {
        recording = false;
        if (recorderControl != null) {
            recorderControl.stop();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void setDataCallback(DataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public void setClipCallback(ClipCallback callback) {
        clipCallback = callback;
    }

    @Override
    public void setSwitchCallback(SwitchCallback callback) {
        switchCallback = callback;
    }

    public void setZoomCallback(ZoomCallback callback) {
        zoomCallback = callback;
    }

    public void setRecorderCallbacks(RecorderCallbacks callbacks) {
        recorderCallbacks = callbacks;
    }

    public void setRecorderControl(RecorderControl control) {
        recorderControl = control;
    }

    @Override
    public void setSilent(boolean silent) {
        if (camera != null && cameraInfo.canDisableShutterSound) {
            camera.enableShutterSound(!silent);
        }
    }

    @Override
    public void switchCamera() {
        int other = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (Camera.getNumberOfCameras() > 1) {
            openCamera(other);
        }
    }

    public boolean isFocusAreaSupported() {
        return parameters != null && parameters.getMaxNumFocusAreas() > 0;
    }

    public boolean isMeteringAreaSupported() {
        return parameters != null && parameters.getMaxNumMeteringAreas() > 0;
    }
}

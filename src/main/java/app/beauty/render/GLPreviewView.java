/*
 * Shows an image through a GLSurfaceView drawn by BeautyRenderer, at a fixed width and height
 * given to the constructor. Most public setters run on the caller's thread and pass their value
 * through queueEvent to a private apply method, which calls the renderer on the GL thread.
 * setOrientation, setRemoveAcneEnable and setUIEnable act at once instead. ImageTransform is
 * handed to the renderer as its source: setImg and setSourceBitmap fill it right away, then queue
 * a texture reload. The view is also its own EGL context factory.
 */
package app.beauty.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import cn.garmevio.resource.IColorFilterResImpl;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.data.watermark.IWaterMarkRes;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Implementing EGLContextFactory makes createContext and destroyContext below supply the GL
 * thread's context.
 */
public class GLPreviewView extends GLSurfaceView implements GLSurfaceView.EGLContextFactory {
    private boolean uiEnabled = true; // 是否可以响应onTouch

    /**
     * Set once in the constructor; onMeasure forces the view to this size and images are fitted
     * into it.
     */
    private int viewWidth, viewHeight;
    /**
     * Given to the renderer by setSource and updated in place by the image, face and orientation
     * setters; release nulls it, after which those setters skip it.
     */
    private ImageTransform imageState;
    private BeautyRenderer renderer;

    public GLPreviewView(Context ctx, int width, int height, @Nullable BeautyRenderer.SizeListener listener) {
        super(ctx);
        viewWidth = width;
        viewHeight = height;

        imageState = new ImageTransform();
        renderer = new BeautyRenderer(getContext());

        // 设置分辨率回调
        renderer.setSizeListener(listener);

        // 设置源数据
        renderer.setSource(imageState);

        // The context factory must be set before setRenderer starts the GL thread, or
        // GLSurfaceView throws. The config asks for 8 bits per RGBA channel, a 16-bit depth buffer
        // and no stencil.
        setEGLContextFactory(this);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        setRenderer(renderer);
        // Render mode is only valid after setRenderer. When dirty, a frame is drawn only on
        // requestRender or a surface change, and the queued setters here do not request one
        // themselves.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Runs on the calling thread, not queued. The size and capture listeners are detached before
     * the renderer is released. The renderer field stays set, so later queued apply methods and
     * destroyContext still reach it.
     */
    public void release() {
        if(renderer != null) {
            renderer.setSizeListener(null);
            renderer.setCaptureCallback(null);
            renderer.release();
        }
        if(imageState != null) {
            imageState.release();
            imageState = null;
        }
    }

    /**
     * The transform gets a copy at once (an empty list for null), while the GL thread gets the
     * caller's own list; isNext also forces a texture reload.
     */
    public void setFaces(ArrayList<IFace> faceList, boolean isNext) {
        if(imageState != null) {
            imageState.faceList = faceList==null?new ArrayList<IFace>(0):new ArrayList<IFace>(faceList);
        }
        queueEvent(()->applyFaces(faceList, isNext));
    }

    /**
     * The image is replaced only for a non-null tag and a live bitmap, but a texture reload is
     * queued either way.
     */
    public void setSourceBitmap(Object tag, Bitmap bitmap) {
        if(tag!=null && bitmap!=null && !bitmap.isRecycled() && imageState!=null) {
            imageState.setImage(viewWidth, viewHeight, tag, bitmap);
        }
        queueEvent(this::refreshRender);
    }

    public void setRenderFlag(boolean renderFlag) {
        queueEvent(()->applyRenderFlag(renderFlag));
    }

    public void refresh() {
        requestRender();
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        int[] attrs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT,  attrs);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        // A failed destroy throws before the renderer is told; renderer.destroy runs only after
        // the context is gone.
        if(!egl.eglDestroyContext(display, context)) {
            throw new RuntimeException("eglDestroyContext:" + egl.eglGetError());
        }
        if(renderer != null)
            renderer.destroy();
    }

    public void requestCapture()
    {
        // Queued so that the capture runs on the GL thread with the context current; requestSave
        // does the same for processBitmap.
        queueEvent(this::captureFrame);
    }

    public void requestSave()
    {
        queueEvent(this::saveFrame);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the constructor's width and
        // height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onPause() {
        // The renderer is paused before GLSurfaceView pauses its thread, and it is resumed before
        // the thread resumes.
        if(renderer != null) renderer.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if(renderer != null) renderer.onResume();
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the event is consumed, so it neither reaches GLSurfaceView nor goes on to
        // the parents.
        if(!uiEnabled) return true;
        return super.onTouchEvent(event);
    }

    public boolean isReady()
    {
        return (renderer!=null && renderer.isProcessing());
    }


    @Override
    public void requestRender() {
        super.requestRender();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    public void setBeautyData(IBeautyData data) {
        queueEvent(()->applyBeautyData(data));
    }

    public void setBlur(boolean blurEnable) {
        queueEvent(()->applyBlur(blurEnable));
    }

    public void setCaptureCallback(BeautyRenderer.CaptureCallback delegate) {
        queueEvent(()->applyCaptureCallback(delegate));
    }

    public void setCropEnable(boolean cropEnable) {
        queueEvent(()->applyCropEnable(cropEnable));
    }

    public void setDark(boolean isDark) {
        queueEvent(()->applyDark(isDark));
    }

    public void setExpsoure(float exposure) {
        queueEvent(()->applyExposure(exposure));
    }

    public void setFilterAlpha(int alpha) {
        queueEvent(()->applyFilterAlpha(alpha));
    }

    public void setFilterRes(IColorFilterResImpl filterRes) {
        queueEvent(()->applyFilterRes(filterRes));
    }

    public void setImg(Bitmap bitmap) {
        // Like setSourceBitmap, but with a null tag and no tag check.
        if(imageState!=null && bitmap!=null && !bitmap.isRecycled()) {
            imageState.setImage(viewWidth, viewHeight, null, bitmap);
        }
        queueEvent(this::applyImage);
    }

    // 横竖屏方向
    public void setOrientation(int orientation)
    {
        // Only stored; no frame or reload is queued.
        if(imageState != null) {
            imageState.setOrientation(orientation);
        }
    }

    public void setRemoveAcneEnable(boolean removeAcneEnable) {
        // Calls the renderer directly on the calling thread, not through queueEvent.
        if(renderer==null) return;
        renderer.setNeedFaceInfo(removeAcneEnable);
    }

    public void setShapeData(IShapeData shapeData) {
        queueEvent(()->applyShape(shapeData));
    }

    public void setUIEnable(boolean uiEnable) {
        uiEnabled = uiEnable;
    }

    public void setWatermarkEnable(boolean enable) {
        queueEvent(()->applyWatermarkEnable(enable));
    }

    public void setWatermarkRes(IWaterMarkRes res) {
        queueEvent(()->applyWatermark(res));
    }

    private void applyFaces(ArrayList<IFace> faceList, boolean isNext)
    {
        if(renderer!=null) {
            renderer.setFaceData(faceList);
            if(isNext) renderer.requestTextureReload();
        }
    }

    private void applyFilterAlpha(int alpha) {
        if(renderer!=null) {
            renderer.setFilterAlpha(alpha);
        }
    }

    private void applyFilterRes(IColorFilterResImpl filterRes) {
        if(renderer!=null) {
            renderer.setColorFilterRes(filterRes);
        }
    }

    private void applyImage() {
        if(renderer!=null) {
            renderer.requestTextureReload();
        }
    }

    private void refreshRender() {
        if(renderer!=null) {
            renderer.requestTextureReload();
        }
    }

    private void applyShape(IShapeData shapeData) {
        if(renderer!=null) {
            renderer.setShapeData(shapeData);
        }
    }

    private void applyWatermarkEnable(boolean enable) {
        if(renderer!=null) {
            renderer.setWaterMarkEnabled(enable);
        }
    }

    private void applyWatermark(IWaterMarkRes res) {
        if(renderer!=null) {
            renderer.setWaterMarkRes(res);
        }
    }

    private void applyRenderFlag(boolean renderFlag) {
        if(renderer!=null) {
            // A true flag is passed straight on as setBeautyDisabled(true).
            renderer.setBeautyDisabled(renderFlag);
        }
    }

    private void captureFrame() {
        if(renderer!=null) {
            renderer.captureRendered();
        }
    }

    private void saveFrame() {
        if(renderer!=null) {
            renderer.processBitmap();
        }
    }

    private void applyBeautyData(IBeautyData data) {
        if(renderer!=null) {
            renderer.setBeautyData(data);
        }
    }

    private void applyBlur(boolean blurEnable) {
        if(renderer!=null) {
            renderer.setBlurEnabled(blurEnable);
        }
    }

    private void applyCaptureCallback(BeautyRenderer.CaptureCallback delegate) {
        if(renderer!=null) {
            renderer.setCaptureCallback(delegate);
        }
    }

    private void applyCropEnable(boolean cropEnable) {
        if(renderer!=null) {
            renderer.setCropEnabled(cropEnable);
        }
    }

    private void applyDark(boolean isDark) {
        if(renderer!=null) {
            renderer.setVignette(isDark);
        }
    }

    private void applyExposure(float exposure) {
        if(renderer!=null) {
            renderer.setFilterIntensity(exposure);
        }
    }
}

/*
 * Offscreen EGL surface that creates its pbuffer of the given positive size in the constructor and
 * destroys it in dispose.
 */
package app.egl;

/**
 * 离屏渲染
 * 创建离屏渲染的EGLSurface
 */
public class PbufferEglSurface extends EglSurfaceBase {

    public PbufferEglSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width and height must be > 0");
        }
        createPbufferSurface(width, height);
    }

    @Override
    public void dispose() {
        destroySurface();
    }
}

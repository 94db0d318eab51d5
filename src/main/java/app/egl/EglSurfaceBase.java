/*
 * Holds a single EGL surface made through EglCore, either an offscreen pbuffer or a window
 * surface. The EGL10 no-surface value marks "none yet": each create method refuses to run unless
 * the field holds it, and destroySurface puts it back so another surface can be created. Swap,
 * copy and release all act on the held surface.
 */
package app.egl;

import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

public class EglSurfaceBase extends BaseEglSurface<EGLSurface> {

    protected EglCore egl;
    /**
     * EGL_NO_SURFACE means nothing is created yet; the create methods throw IllegalStateException
     * unless the field holds this value.
     */
    private EGLSurface surface = EGL10.EGL_NO_SURFACE;
    /**
     * Stays -1 for window surfaces; only createPbufferSurface records a size, and destroySurface
     * resets both values to -1.
     */
    private int width = -1;
    private int height = -1;

    public EglSurfaceBase(EglCore eglCore) {
        super(eglCore);
        egl = eglCore;
    }

    @Override
    public void releaseSurface() {
        egl.releaseSurface(surface);
    }

    @Override
    public void attachFrom(BaseEglSurface base) {
        // The cast requires base to be an EglSurfaceBase, otherwise a ClassCastException is
        // thrown.
        copyFrom((EglSurfaceBase) base);
    }

    @Override
    public boolean swapBuffers() {
        // A failed swap is logged and returned rather than thrown, so callers must check the
        // result.
        boolean rs = egl.swapBuffers(surface);
        if (!rs) {
            Log.d("CompatEglSurfaceBase", "WARNING: swapBuffers() failed");
        }
        return rs;
    }

    public void createPbufferSurface(int width, int height) {
        if (surface != EGL10.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        surface = egl.createPbufferSurface(width, height);
        this.width = width;
        this.height = height;
    }

    public void createWindowSurface(Object surface) {
        if (this.surface != EGL10.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        this.surface = egl.createWindowSurface(surface);
    }

    public void copyFrom(EglSurfaceBase eglSurfaceBase) {
        egl.copySurface(surface, eglSurfaceBase.surface);
    }

    public void destroySurface() {
        egl.destroySurface(surface);
        surface = EGL10.EGL_NO_SURFACE;
        width = height = -1;
    }

}

/*
 * EGL surface that renders to a SurfaceHolder's window. dispose destroys the EGL surface and, only
 * when ownsSurface is set, releases the holder's Surface as well.
 */
package app.egl;

import android.view.SurfaceHolder;

/**
 * 创建显示窗口渲染的EGLSurface
 */
public class WindowEglSurface extends EglSurfaceBase {

    private SurfaceHolder holder;
    /**
     * True when this object must release the holder's Surface on dispose.
     */
    private boolean ownsSurface;

    public WindowEglSurface(EglCore eglCore, SurfaceHolder holder, boolean ownsSurface) {
        super(eglCore);
        createWindowSurface(holder);
        this.holder = holder;
        this.ownsSurface = ownsSurface;
    }

    @Override
    public void dispose() {
        destroySurface();
        if (holder != null) {
            if (ownsSurface) {
                if (holder.getSurface() != null)
                    holder.getSurface().release();
            }
            // Clearing holder makes a second dispose skip the Surface release.
            holder = null;
        }
    }
}

package app.egl;

/**
 * A surface made with an EglCore: it is swapped, released (made no longer current), taken from
 * another surface and disposed of.
 */
public abstract class BaseEglSurface<SURFACE> {
    protected final EglCore eglCore;

    protected BaseEglSurface(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public abstract void releaseSurface();

    public abstract void attachFrom(BaseEglSurface base);

    public abstract boolean swapBuffers();

    /**
     * Frees what the surface holds; a plain surface holds nothing more.
     */
    public void dispose() {
    }
}

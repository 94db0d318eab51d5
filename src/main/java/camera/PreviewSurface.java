/*
 * Holds one preview target, a SurfaceHolder, a SurfaceTexture or a Surface, and presents it as a
 * Surface through getSurface. release() drops every reference and releases the Surface it holds.
 * It releases the texture only when ownsTexture is set, which both constructors clear.
 */
package camera;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * 渲染surface
 */
public class PreviewSurface<SURFACE> {

    protected SurfaceTexture texture;
    /**
     * ownsTexture==true:release()时一并释放texture对象
     */
    protected boolean ownsTexture = false;
    protected SurfaceHolder holder;

    private Surface surface;

    /**
     * 通过texture构造surface
     */
    public PreviewSurface(SurfaceTexture tex) {
        texture = tex;
        ownsTexture = false;
    }

    public void release() {
        holder = null;
        if (texture != null) {
            // Detaches the frame listener whether or not the texture is released.
            texture.setOnFrameAvailableListener(null);
            if (ownsTexture) {
                try {
                    texture.release();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            texture = null;
        }
        if (surface != null) {
            try {
                // This Surface was either made by getSurface from the texture or passed to the
                // constructor; a holder's surface is never stored here, so it is not released.
                surface.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            surface = null;
        }
    }

    /**
     * Order: the stored Surface, then the holder's own surface without storing it, then a new
     * Surface around the texture, stored so that release() frees it. Returns null when none is
     * set.
     */
    public final Surface getSurface() {
        if (surface != null)
            return surface;
        if (holder != null) {
            return holder.getSurface();
        }
        if (surface == null && texture != null) {
            surface = new Surface(texture);
        }
        return surface;
    }

    public final SurfaceHolder getHolder() {
        return holder;
    }

    public final SurfaceTexture getTexture() {
        return texture;
    }

    /**
     * 设置release()时是否释放texture
     */
    public void setOwnsTexture(boolean can) {
        ownsTexture = can;
    }

    /**
     * Any other type leaves all three fields null, and getSurface then returns null.
     */
    public PreviewSurface(SURFACE surface) {
        if (surface instanceof SurfaceHolder) {
            holder = (SurfaceHolder) surface;
        } else if (surface instanceof SurfaceTexture) {
            texture = (SurfaceTexture) surface;
        } else if (surface instanceof Surface) {
            this.surface = (Surface) surface;
        }
        ownsTexture = false;
    }
}

/*
 * Beautifies one ARGB_8888 bitmap offscreen. It owns an EGL context with an offscreen surface of
 * fixed size, builds a fresh BeautyFilterChain for each call, renders the bitmap through it and
 * reads the pixels back into the same bitmap. An EGL context is current per thread, and it is made
 * current in the constructor, so the GL work here only works on the thread that built the object.
 */
package makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.gl.filter.base.GlUtil;
import egl.EglCore;

import java.nio.ByteBuffer;

public class BitmapBeautifier {
    private Context context;
    private EglCore egl;
    private float[] transformMatrix;
    private int width;
    private int height;
    private BeautyFilterChain filterChain;

    public BitmapBeautifier(Context context, int width, int height) {
        this.context = context;
        this.transformMatrix = new float[16];
        Matrix.setIdentityM(this.transformMatrix, 0);
        initEgl(width, height);
    }

    private void initEgl(int width, int height) {
        this.width = width;
        this.height = height;
        this.egl = new EglCore();
        this.egl.createOffscreenSurface(this.width, this.height);
        this.egl.makeCurrent();
    }


    /** Bitmap 离线美颜 — 预览无关的单帧处理
     */
    public Bitmap applyBeauty(Bitmap bitmap, CaptureOptions captureOptions) {
        // A null bitmap, or one that is not ARGB_8888, comes back untouched.
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        if (this.egl == null) {
            throw new NullPointerException("Egl not init");
        }
        try {
            // A new chain is built for each call to pick up the given options, and the previous
            // chain is released first.
            if (this.filterChain != null) {
                this.filterChain.release();
                this.filterChain = null;
            }
            this.filterChain = new BeautyFilterChain(this.context, captureOptions);
            int textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // The chain and its framebuffer are sized to the EGL surface, not to the bitmap.
            this.filterChain.setViewSize(this.width, this.height);
            this.filterChain.createFramebuffer(this.width, this.height);
            Matrix.setIdentityM(this.transformMatrix, 0);
            // Flips the texture v coordinate so that v maps to 1 - v; for example, 0.25 becomes
            // 0.75.
            Matrix.translateM(this.transformMatrix, 0, 0.5f, 0.5f, 0.0f);
            Matrix.scaleM(this.transformMatrix, 0, 1.0f, -1.0f, 1.0f);
            Matrix.translateM(this.transformMatrix, 0, -0.5f, -0.5f, 0.0f);
            this.filterChain.draw(textureId, this.transformMatrix);
            // Waits for rendering to finish before the texture is deleted and the pixels are read.
            GLES20.glFinish();
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        } catch (Throwable th) {
            th.printStackTrace();
            // Any failure during setup or drawing returns the bitmap unchanged.
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Four bytes per pixel, read as RGBA, matching the byte layout ARGB_8888 uses in memory.
        // The read uses the bitmap's own size, so the bitmap is expected to be no larger than the
        // surface. It is overwritten in place, so it must be mutable.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);

        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);


        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /**
     * After this, applyBeauty throws because egl is null.
     */
    public void release() {
        try {
            if (this.filterChain != null) {
                this.filterChain.release();
                this.filterChain = null;
            }
            if (this.egl != null) {
                this.egl.release();
                this.egl = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = null;
    }
}

/*
 * Renders a photo on a GLSurfaceView by running a chain of GL filters, and can read the result
 * back as bitmaps. The filters sit in a sparse array keyed by slot index. Setters store beauty,
 * shape, color, blur and crop settings. On each frame, drawFilters turns those settings into
 * per-slot enable flags, then draws the filters in ascending slot order, passing each result
 * through one shared framebuffer until the last pass draws to the screen. Filters are created in
 * onSurfaceChanged and rebuilt when the GL object changes, and only a screen clear is drawn until
 * setSource supplies an image. captureRendered reads back the on-screen image, while processBitmap
 * reruns the chain at a bitmap's own size and then restores the view-sized state.
 */
package app.beauty.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.resource.IColorFilterResImpl;

import com.elnenor.face.AbsFace;
import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.CropFilter;
import com.elnenor.gl.filter.DisplayFilter;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.base.IFilter;
import com.elnenor.gl.filter.beauty.BeautyFilterGroup;
import com.elnenor.gl.filter.color.CircleBlurFilter;
import com.elnenor.gl.filter.color.DynamicColorFilter;
import com.elnenor.gl.filter.composite.CompositeFilterGroup;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.data.watermark.IWaterMarkRes;
import com.elnenor.gl.filter.makeup.MakeUpFilterGroup;
import com.elnenor.gl.filter.makeup.MakeUpMouth;
import com.elnenor.gl.filter.makeup.MakeUpMouthV2;
import com.elnenor.gl.filter.makeup.MouthTeethFilter;
import com.elnenor.gl.filter.shape.BeautifyFilterGroup;
import com.elnenor.gl.filter.shape.BeautifyFilterV3;
import com.elnenor.gl.filter.shape.WhitenTeethFilter;
import com.elnenor.tracker.PocoFaceTracker;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.camera.AltProgramFilter;
import app.camera.ExposureFilter;
import makeup.BeautyFilters;

/**
 * Filters and framebuffers are created, drawn and destroyed inside GL calls, so each method that
 * touches them expects the GL context to be current, as it is inside the Renderer callbacks.
 */
public class BeautyRenderer implements GLSurfaceView.Renderer {
    public BeautyRenderer(Context context) {
        mContext = context;
        mDrawable2d = new Drawable2d();
        viewport = new Rect();
        mCaptureViewport = new Rect();
        // White is both the screen clear color and the clear color given to every framebuffer
        // created later.
        setClearColor(1.0f, 1.0f, 1.0f, 1.0f); //OpenGL WhiteColor
        initMatrix();
    }
    private Context mContext;
    /**
     * Keys are draw-order slots from Filters. drawFilters walks the keys upward, so a filter's key
     * decides where it sits in the chain.
     */
    private SparseArray<AbstractFilter> filters = new SparseArray<>();
    private BeautyFilterGroup beautyFilterGroup;
    /**
     * Holds the hash of the last GL object seen in onSurfaceChanged. Zero means no surface yet, so
     * the first call is never treated as a context change.
     */
    private int glContextHash;
    /**
     * While enabled is false or destroyed is true, onDrawFrame draws nothing. The drawFilters loop
     * also stops when enabled turns false.
     */
    private boolean enabled = true, destroyed;
    /**
     * A value of -1 means no uploaded texture. loadTexture uploads lazily and caches the id here
     * until releaseTexture resets it.
     */
    private int textureId = -1;
    /**
     * When set, the next loadTexture deletes the cached texture and uploads the source bitmap
     * again.
     */
    private boolean textureDirty;
    private int viewWidth, viewHeight;
    private boolean needsRelease;
    private float[] clearColor = {0, 0, 0, 0};
    private GLFramebuffer framebuffer;
    private boolean vignette;
    private boolean capturing;
    private boolean processing;
    private boolean needFaceInfo;
    private IColorFilterRes colorFilterRes;
    private boolean blurEnabled;
    private boolean cropEnabled;
    private CaptureCallback captureCallback;
    private boolean blendEnabled;
    /**
     * textureMatrix flips the source bitmap vertically for the first pass. flipMatrix is rebuilt
     * before each readback draw.
     */
    private float[] textureMatrix, flipMatrix;
    private boolean beautyDisabled;
    private float[] displayMatrix;
    private SizeListener sizeListener;

    /**
     * Missing slots are ignored, so the enable calls in drawFilters can name slots that
     * initFilters never filled.
     */
    private void enableFilter(int index, boolean isEnable) {
        AbstractFilter filter = getFilter(index);
        if (filter != null) filter.setFilterEnable(isEnable);
    }

    private CompositeFilterGroup compositeGroup;
    private DynamicColorFilter colorFilter; //调色滤镜
    private CircleBlurFilter circleBlurFilter; //圆形模糊
    private IBeautyData beautyData;
    private IShapeData shapeData;
    private void setClearColor(float r, float g, float b, float a) {
        clearColor[0] = r;
        clearColor[1] = g;
        clearColor[2] = b;
        clearColor[3] = a;
    }

    /**
     * -1 differs from any real width/height ratio, so the first real call to
     * updateRatioAndOrientation pushes its values to the filters.
     */
    private float ratio = -1.0f;
    private int orientation = -1, secondaryOrientation = -1;

    /**
     * Reads back the image the display filter produces, cropped to the scaled image centred in the
     * view, and passes it to onBitmapReady. It does nothing until both a source and a callback are
     * set.
     */
    public void captureRendered() {
        if (sourceData == null || captureCallback == null) return;
        capturing = true;
        // With no framebuffer yet, no filtered texture exists to read, so one frame is drawn first
        // to build it.
        if (framebuffer == null) onDrawFrame(null);
        IFilter dispFilter = getDisplayFilter();
        if (dispFilter != null) {
            // The framebuffer's current texture holds the last filtered result. It is drawn again
            // into a temporary view-sized framebuffer so the pixels can be read from there.
            int inputTexId = framebuffer.getCurrentTextureId();
            GLFramebuffer gLFramebuffer = new GLFramebuffer(viewWidth, viewHeight);
            gLFramebuffer.setClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            gLFramebuffer.bindNext(true);

            if (flipMatrix == null) {
                flipMatrix = new float[16];
            }
            // Translate, flip and translate back maps texture v to 1 - v (for example 0.2 becomes
            // 0.8). This turns the image upside down so the rows come out of glReadPixels, which
            // starts at the bottom row, in bitmap order.
            Matrix.setIdentityM(flipMatrix, 0);
            Matrix.translateM(flipMatrix, 0, 0.5f, 0.5f, 0f);
            Matrix.scaleM(flipMatrix, 0, 1, -1, 1);
            Matrix.translateM(flipMatrix, 0, -0.5f, -0.5f, 0f);

            dispFilter.onDraw(displayMatrix, mDrawable2d.getVertexArray(), 0, mDrawable2d.getVertexCount(),
                mDrawable2d.getCoordsPerVertex(), mDrawable2d.getVertexStride(),
                flipMatrix, mDrawable2d.getTexCoordArray(), inputTexId, mDrawable2d.getTexCoordStride());

            int imgWidth = sourceData.scaledWidth;
            int imgHeight = sourceData.scaledHeight;

            // The scaled image is centred in the view. For example, a 1080 view with a 900-wide
            // image gives x = 90. A larger image than the view gives a negative offset.
            int x = (viewWidth - imgWidth) / 2;
            int y = (viewHeight - imgHeight) / 2;

            //we need read the scaled opengl image
            ByteBuffer buf = ByteBuffer.allocateDirect(imgWidth * imgHeight * 4);
            GLES20.glReadPixels(x, y, imgWidth, imgHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            ((Buffer) buf).rewind();
            Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buf);
            ((Buffer) buf).clear();

            // Framebuffer 0 is rebound before the temporary framebuffer is destroyed, so later
            // draws go to the screen. glFinish waits until the GL work is done.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            gLFramebuffer.destroy();
            GLES20.glFinish();

            captureCallback.onBitmapReady(bitmap);
        }
        capturing = false;
    }

    /**
     * Renders the callback's bitmap at its own size through the same chain and hands the result to
     * onCaptured. While processing is true, onDrawFrame skips drawing and drawFilters uses the
     * capture viewport.
     */
    public void processBitmap() {
        if (sourceData == null || captureCallback == null) return;
        processing = true;
        Bitmap bitmap = captureCallback.createBitmap(sourceData);
        if (bitmap != null) {
            // The screen texture and framebuffer are dropped here. The next onDrawFrame then
            // re-uploads the source, creates a view-sized framebuffer, and resets filter sizes and
            // ratio back to the view.
            releaseTexture();
            releaseFramebuffer();
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            mCaptureViewport.set(0, 0, w, h);
            // Faces are tracked again on the bitmap being processed, because face points found for
            // the on-screen image do not fit this bitmap. The on-screen faces are restored after
            // drawing.
            setFaceData((ArrayList) PocoFaceTracker.getInstance().trackFacesToList(bitmap, 0));
            GLFramebuffer glFramebuffer = new GLFramebuffer(5, w, h);
            glFramebuffer.setClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
            // Filters get the bitmap's width and height instead of the view size, so effects are
            // computed at full image resolution.
            updateFilterSizes(w, h, 1.0f); //改用实际图片尺寸
            // Forced with zero values, so the color and blur filters take the reset even when the
            // stored values already match.
            updateRatioAndOrientation(0, 0, 0, true);
            int textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
            drawFrame(displayMatrix, textureId, textureMatrix, glFramebuffer);
            // The texture exists only for this pass, so it is deleted right after drawing. The
            // cached textureId is left unused.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            IFilter dispFilter = getDisplayFilter();
            // The readback runs only when the display slot holds one of these two filter types.
            // Otherwise no bitmap is produced.
            if (dispFilter instanceof DisplayFilter || dispFilter instanceof DefaultFilter) {
                int inputTexId = glFramebuffer.getCurrentTextureId();
                glFramebuffer.bindNext(true);

                if (flipMatrix == null) {
                    flipMatrix = new float[16];
                }
                Matrix.setIdentityM(flipMatrix, 0);
                Matrix.translateM(flipMatrix, 0, 0.5f, 0.5f, 0f);
                Matrix.scaleM(flipMatrix, 0, 1, -1, 1);
                Matrix.translateM(flipMatrix, 0, -0.5f, -0.5f, 0f);

                dispFilter.onDraw(displayMatrix, mDrawable2d.getVertexArray(), 0, mDrawable2d.getVertexCount(),
                        mDrawable2d.getCoordsPerVertex(), mDrawable2d.getVertexStride(),
                        flipMatrix, mDrawable2d.getTexCoordArray(), inputTexId, mDrawable2d.getTexCoordStride());

                // Here the whole w by h framebuffer is read from the origin, since the viewport
                // matches the bitmap and there is no padding to crop.
                ByteBuffer buf = ByteBuffer.allocateDirect(w * h * 4);
                GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                ((Buffer) buf).rewind();
                Bitmap content = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                content.copyPixelsFromBuffer(buf);
                ((Buffer) buf).clear();

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                glFramebuffer.destroy();
                GLES20.glFinish();

                if (captureCallback != null) captureCallback.onCaptured(content);
            }
            setFaceData(sourceData.faceList); //recover
            // The capture viewport was applied during drawing, so the view viewport is set again
            // for the next screen frame.
            GLES20.glViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
        }
        processing = false;
    }

    public boolean isProcessing() {
        return processing;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // While a bitmap is being processed, the GL clear state is left alone.
        if (!processing) GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]); //When Processing
        if (sizeListener != null) sizeListener.onSurfaceReady();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // A different GL object hash after a first call is taken as a new EGL context. In that
        // case, filters tied to the old context are released and rebuilt.
        boolean isDiff = glContextHash != 0 && glContextHash != gl.hashCode(); // EGL Context Lost
        glContextHash = gl.hashCode();
        // Without a reset, initFilters only fills empty slots, so filters already built in the
        // same context are kept.
        initFilters(isDiff); //true,Context已改变
        // The framebuffer is dropped so the next frame builds one at the new size and pushes that
        // size to every filter.
        releaseFramebuffer();
        viewWidth = width;
        viewHeight = height;
        viewport.set(0, 0, width, height);
        // This re-enables drawing after pause().
        enabled = true;
        if (!processing) GLES20.glViewport(0, 0, width, height); //When Processing
        if (sizeListener != null) sizeListener.onSizeChanged(width, height);
    }

    public void onResume() {
    }

    /**
     * Drawing stops, and the texture is marked for re-upload on the next loadTexture.
     * onSurfaceChanged turns drawing back on.
     */
    public void pause() {
        needsRelease = true;
        textureDirty = true;
        enabled = false;
    }

    /**
     * Drops the context reference and the stored settings, and clears shared face data. GL objects
     * are not freed here; destroy does that.
     */
    public void release() {
        enabled = false;
        mContext = null;
        beautyData = null;
        shapeData = null;
        FaceDataHelper.getInstance().clearAll();
    }

    /**
     * Frees filter programs and the framebuffer. destroyed stays true, which blocks onDrawFrame,
     * until initFilters runs from onSurfaceChanged.
     */
    public void destroy() {
        destroyed = true;
        releaseFilters(true);
        releaseFramebuffer();
    }

    /**
     * Returns true only when a new framebuffer was created, which tells the caller to push the new
     * size to every filter. A zero or negative size changes nothing and returns false, so an
     * existing framebuffer stays as it is.
     */
    private boolean ensureFramebuffer(int width, int height, boolean doReset) {
        boolean doNeedUpdateSize = false;
        if (width > 0 && height > 0) {
            if (doReset) {
                releaseFramebuffer();
            } else if (framebuffer != null && framebuffer.isDifferentSize(width, height)) {
                releaseFramebuffer();
            }
            if (framebuffer == null) {
                framebuffer = new GLFramebuffer(5, width, height);
                framebuffer.setClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
                doNeedUpdateSize = true;
            }
        }
        return doNeedUpdateSize;
    }

    public void releaseFramebuffer() {
        if (framebuffer != null) {
            framebuffer.destroy();
            framebuffer = null;
        }
    }

    /**
     * textureMatrix uses the same vertical flip as flipMatrix (v becomes 1 - v). displayMatrix
     * stays identity and serves as both matrices for every pass after the first.
     */
    private void initMatrix() {
        textureMatrix = new float[16];
        Matrix.setIdentityM(textureMatrix, 0);
        Matrix.translateM(textureMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.scaleM(textureMatrix, 0, 1, -1, 1);
        Matrix.translateM(textureMatrix, 0, -0.5f, -0.5f, 0);
        displayMatrix = new float[16];
        Matrix.setIdentityM(displayMatrix, 0);
    }

    /**
     * Returns the cached texture, or uploads the source bitmap. It returns -1 when no usable
     * bitmap exists, and drawFilters then draws nothing.
     */
    private int loadTexture() {
        if (textureDirty) {
            textureDirty = false;
            releaseTexture();
        }
        if (textureId != -1) return textureId;
        if (sourceData != null && sourceData.bitmap != null && !sourceData.bitmap.isRecycled()) {
            // Blemish removal runs once, before upload, and replaces the source bitmap.
            // needFaceInfo is cleared only when at least one face exists, so with no faces it is
            // tried again on the next upload.
            if (needFaceInfo) {
                if (sourceData.faceList != null) {
                    int count = sourceData.faceList.size();
                    if (count > 0) {
                        PocoFaceInfo[] list = new PocoFaceInfo[count];
                        for (int i = 0; i < count; i++) {
                            // Each face is cast to the tracker's face type to get its face info. A
                            // null entry leaves a null slot in the array.
                            AbsFace face = (PocoFace) sourceData.faceList.get(i);
                            if (face != null) list[i] = (PocoFaceInfo) face.getFaceInfo();
                        }
                        sourceData.bitmap = BeautyFilters.autoRemoveBlemish(sourceData.bitmap, list);
                        needFaceInfo = false;
                    }
                }
            }
            textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, sourceData.bitmap);
            return textureId;
        }
        return textureId = -1;
    }

    /**
     * Each filter is built only if its slot or field is empty, and each has its own try block. A
     * filter that fails to build leaves its slot empty, and the draw loop skips it.
     */
    private void initFilters(boolean doReset) {
        if (doReset) releaseFilters(true);
        destroyed = false;
        if (getFilter(Filters.FILTER_NO_Alt) == null) {
            try {
                AltProgramFilter filter = new AltProgramFilter(mContext);
                putFilter(Filters.FILTER_NO_Alt, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getFilter(Filters.FILTER_DISPLAY) == null) {
            try {
                // The display slot holds a DefaultFilter whose program is built by createProgram2
                // instead of the default createProgram.
                DefaultFilter filter = new DefaultFilter(mContext) {
                    @Override
                    protected int createProgram(Context context) {
                        return super.createProgram2(context);
                    }
                };
                putFilter(Filters.FILTER_DISPLAY, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (compositeGroup == null) {
            try {
                compositeGroup = new CompositeFilterGroup(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (beautyFilterGroup == null) {
            try {
                beautyFilterGroup = new BeautyFilterGroup(mContext);
                // The beauty group's filter is not put into a slot here. drawFilters puts it into
                // slot 3 once the group reports a change.
                beautyFilterGroup.changeFilterById(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getFilter(Filters.FILTER_4TH_COLOR_FILTER) == null) {
            try {
                colorFilter = new DynamicColorFilter(mContext);
                colorFilter.setNeedInitAllBeforeDraw(true);
                putFilter(Filters.FILTER_4TH_COLOR_FILTER, colorFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getFilter(Filters.FILTER_3RD_CIRCLE_BLUR) == null) {
            try {
                circleBlurFilter = new CircleBlurFilter(mContext);
                putFilter(Filters.FILTER_3RD_CIRCLE_BLUR, circleBlurFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The shape filter gets the shape filter group attached only when the filter is newly
        // created in this call.
        AbstractFilter beautyFilter = getFilter(Filters.FILTER_7TH_NEW_BEAUTIFY);
        if (beautyFilter == null) {
            try {
                beautyFilter = new BeautifyFilterV3(mContext);
                putFilter(Filters.FILTER_7TH_NEW_BEAUTIFY, beautyFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (beautyFilter != null && beautifyGroup == null) {
                try {
                    beautifyGroup = new BeautifyFilterGroup(mContext);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                beautyFilter.setFilterGroups(beautifyGroup);
            }
        }

        if (makeUpGroup == null) {
            try {
                makeUpGroup = new MakeUpFilterGroup(mContext);
                // The make-up group supplies the filter for slot 8. The teeth-whitening setters in
                // setBeautyData act on this slot.
                DefaultFilter filter = makeUpGroup.preInitFilter(7);
                if (filter != null) putFilter(Filters.FILTER_8TH_MAKEGROUP, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getFilter(Filters.FILTER_1ST_EXPOSURE) == null) {
            try {
                ExposureFilter filter = new ExposureFilter(mContext);
                putFilter(Filters.FILTER_1ST_EXPOSURE, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getFilter(Filters.FILTER_5TH_EYEL);

        if (getFilter(Filters.FILTER_6TH_CUSTOM) == null) {
            try {
                // This crop filter is the only one whose enable flag ignores beautyDisabled.
                CropFilter filter = new CropFilter(mContext, 0.028f);
                putFilter(Filters.FILTER_6TH_CUSTOM, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws nothing while disabled, destroyed or processing, and only clears the screen when no
     * source is set. Otherwise it makes sure a view-sized framebuffer exists, refreshes ratio
     * settings and runs the filter chain.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (!enabled || destroyed) return;
        if (sourceData == null) {
            clearScreen();
            return;
        }
        if (processing) return;
        boolean doNeedUpdateSize = ensureFramebuffer(viewWidth, viewHeight, false);
        if (doNeedUpdateSize) updateFilterSizes(viewWidth, viewHeight, 1.0f);
        if (sourceData != null && sourceData.bitmap != null) updateRatioFromSource();
        // The first pass takes the source's own view matrix, so placement and zoom of the image
        // come from the source.
        drawFrame(sourceData.getViewMatrix(), loadTexture(), textureMatrix, framebuffer);

    }

    /**
     * Ratio is the scaled width over the scaled height, for example 1200 / 1600 = 0.75. The third
     * argument gets the padding ratio times the view height, for example 0.1 × 2000 = 200.
     */
    private void updateRatioFromSource() {
        if (sourceData != null)
            updateRatioAndOrientation((float) sourceData.scaledWidth / sourceData.scaledHeight, 0, (int) (sourceData.paddingRatio * viewHeight), false);
    }

    /**
     * Pushes one size and render scale to every slotted filter and to each filter group. Groups
     * are covered separately because their filters may not sit in the sparse array.
     */
    private void updateFilterSizes(int width, int height, float renderScale) {
        if (filters != null) {
            int size = filters.size();
            for (int i = 0; i < size; i++) {
                AbstractFilter filter = filters.valueAt(i);
                if (filter != null) {
                    filter.setRenderScale(renderScale);
                    filter.setViewSize(width, height);
                }
            }
        }
        if (beautyFilterGroup != null) {
            beautyFilterGroup.setRenderScale(renderScale);
            beautyFilterGroup.setViewSize(width, height);
        }
        if (beautifyGroup != null) {
            beautifyGroup.setRenderScale(renderScale);
            beautifyGroup.setViewSize(width, height);
        }
        if (makeUpGroup != null) {
            makeUpGroup.setRenderScale(renderScale);
            makeUpGroup.setViewSize(width, height);
        }
        if (compositeGroup != null) {
            compositeGroup.setRenderScale(renderScale);
            compositeGroup.setViewSize(width, height);
        }
    }

    /**
     * Keeps the last state so repeated calls with the same value make no GL calls. Depth writes
     * are off while blending is on.
     */
    private void setBlendEnabled(boolean b) {
        if (b == blendEnabled) return;
        blendEnabled = b;
        if (b) {
            GLES20.glDepthMask(false);//禁用深度缓存
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            // Color is computed as src + dst × (1 - srcAlpha), which suits premultiplied alpha.
            // Alpha is computed as src + dst.
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);//恢复深度测试状态
        }
    }

    /**
     * Unbinds first, then deletes and marks the id as empty, so the next loadTexture uploads
     * again.
     */
    private void releaseTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        int[] textures = new int[]{textureId};
        GLES20.glDeleteTextures(1, textures, 0);
        textureId = -1;
    }

    private void clearScreen() {
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT); //DEPTH
    }

    /**
     * With doReset, each slotted filter's GL program is released before the array is cleared.
     * Groups get the same flag. Every group and cached filter field is nulled so that initFilters
     * rebuilds them.
     */
    private void releaseFilters(boolean doReset) {
        if (filters != null) {
            if (doReset) {
                int size = filters.size();
                AbstractFilter filter;
                for (int i = 0; i < size; i++) {
                    filter = filters.valueAt(i);
                    if (filter != null) filter.releaseProgram();
                }
            }
            filters.clear();
        }
        if (compositeGroup != null) {
            compositeGroup.release(doReset);
            compositeGroup = null;
        }
        colorFilter = null;
        circleBlurFilter = null;
        if (beautyFilterGroup != null) {
            beautyFilterGroup.release(doReset);
            beautyFilterGroup = null;
        }
        if (beautifyGroup != null) {
            beautifyGroup.release(doReset);
            beautifyGroup = null;
        }
        if (makeUpGroup != null) {
            makeUpGroup.release(doReset);
            makeUpGroup = null;
        }
    }

    /**
     * A null value is stored but not pushed to the filter. drawFilters then disables the shape
     * slot, because that slot needs non-null shape data.
     */
    public void setShapeData(IShapeData shapeData) {
        this.shapeData = shapeData;
        if (shapeData != null) {
            AbstractFilter filter = getFilter(Filters.FILTER_7TH_NEW_BEAUTIFY);
            if (filter instanceof BeautifyFilterV3) ((BeautifyFilterV3) filter).setShapeData(this.shapeData);
        }
    }

    /**
     * Pushes smoothing and whitening to the beauty group, teeth whitening to whichever mouth
     * filter type sits in slot 8, and the whole data object to the shape filter. A null value only
     * disables these slots in drawFilters, leaving earlier values in the filters.
     */
    public void setBeautyData(IBeautyData beautyData) {
        this.beautyData = beautyData;
        if (beautyData != null) {
            if (beautyFilterGroup != null)
                beautyFilterGroup.setBeautyParams(beautyData.getSmoothSkin(), this.beautyData.getSkinWhitening());
            AbstractFilter filter = getFilter(Filters.FILTER_8TH_MAKEGROUP);
            if (filter instanceof WhitenTeethFilter) {
                ((WhitenTeethFilter) filter).setWhitenTeethParams(this.beautyData.getTeethWhitening());
            } else if (filter instanceof MakeUpMouth) {
                ((MakeUpMouth) filter).setWhitenTeethParams(this.beautyData.getTeethWhitening());
            } else if (filter instanceof MakeUpMouthV2) {
                ((MakeUpMouthV2) filter).setWhitenTeethParams(this.beautyData.getTeethWhitening());
            } else if (filter instanceof MouthTeethFilter) {
                ((MouthTeethFilter) filter).setWhitenTeethParams(this.beautyData.getTeethWhitening());
            }
            AbstractFilter shapeFilter = getFilter(Filters.FILTER_7TH_NEW_BEAUTIFY);
            if (shapeFilter instanceof BeautifyFilterV3) ((BeautifyFilterV3) shapeFilter).setMakeUpsData(this.beautyData);
        }
    }

    /**
     * createBitmap supplies the image that processBitmap renders, and onCaptured receives the
     * result. onBitmapReady receives the captureRendered image and does nothing unless overridden.
     */
    public abstract static class CaptureCallback {
        @WorkerThread
        public void onBitmapReady(Bitmap bitmap) {
        }

        @WorkerThread
        public abstract Bitmap createBitmap(ImageTransform data);

        @WorkerThread
        public abstract void onCaptured(Bitmap content);
    }

    public void setBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
    }

    public void setCaptureCallback(CaptureCallback callback) {
        captureCallback = callback;
    }

    public void setCropEnabled(boolean enabled) {
        cropEnabled = enabled;
    }

    /**
     * The flag is stored either way, but it reaches the color filter only when the current
     * resource is the implementation type that accepts it.
     */
    public void setVignette(boolean vignette) {
        this.vignette = vignette;
        if (colorFilterRes instanceof IColorFilterResImpl) {
            ((IColorFilterResImpl) colorFilterRes).setVignette(vignette);
            if (colorFilter != null) colorFilter.setFilterData(colorFilterRes);
        }
    }

    /**
     * Sets the exposure of the filter in slot 1.
     */
    public void setFilterIntensity(float intensity) {
        AbstractFilter filter = getFilter(Filters.FILTER_1ST_EXPOSURE);
        if (filter instanceof ExposureFilter) ((ExposureFilter) filter).setExposure(intensity);
    }

    /**
     * Face data is kept in a shared helper singleton, not in this renderer, so other users of that
     * helper see the same faces.
     */
    public void setFaceData(ArrayList<IFace> pointsArray) {
        FaceDataHelper.getInstance().setFaceData(pointsArray);
    }

    public void setFilterAlpha(int alpha) {
        if (colorFilter != null) colorFilter.setFilterAlpha(alpha);
    }

    /**
     * The stored vignette flag is applied to each new resource, so setVignette and
     * setColorFilterRes can be called in either order. If the color filter does not exist yet,
     * only the field is set.
     */
    public void setColorFilterRes(IColorFilterRes colorFilterRes) {
        this.colorFilterRes = colorFilterRes;
        if (colorFilter != null && colorFilterRes != null) {
            if (colorFilterRes instanceof IColorFilterResImpl)
                ((IColorFilterResImpl) colorFilterRes).setVignette(vignette); //特殊处理
            if (getFilterIndex(colorFilterRes.getResId()) == Filters.FILTER_6TH_CUSTOM && colorFilterRes.getFilterData() != null && colorFilterRes.getFilterData().length >= 1 && colorFilterRes.getFilterData()[0] != null)
                colorFilterRes.getFilterData()[0].getRes();
            colorFilter.setFilterData(colorFilterRes);
        }
    }

    /**
     * IDs from 1066300 to 1066309 map by subtraction to slots 1 through 10 (1066300 gives 1).
     * 2000000 is returned unchanged, and every other ID, including 0, gives the crop slot.
     */
    private int getFilterIndex(int filterType) {
        if (filterType == 0) {
            return Filters.FILTER_6TH_CUSTOM;
        } else if (filterType >= 1066300 && filterType <= 1066309) {
            return filterType - 1066299;
        } else if (filterType == 2000000) {
            return filterType;
        } else {
            return Filters.FILTER_6TH_CUSTOM;
        }
    }

    /**
     * Until a source is set, onDrawFrame only clears the screen, and both capture methods return
     * at once.
     */
    public void setSource(ImageTransform data) {
        this.sourceData = data;
    }

    @Nullable
    private ImageTransform sourceData;

    /**
     * New values are always stored, but they reach the color and blur filters only when one of
     * them changed or force is set.
     */
    public void updateRatioAndOrientation(float ratio, int orientation, int secondaryOrientation, boolean force) {
        if (force || this.ratio != ratio || this.orientation != orientation || this.secondaryOrientation != secondaryOrientation) {
            force = true;
        }
        this.ratio = ratio;
        this.orientation = orientation;
        this.secondaryOrientation = secondaryOrientation;
        if (force) {
            if (colorFilter != null) colorFilter.setRatioAndOrientation(ratio, orientation, secondaryOrientation);
            if (circleBlurFilter != null) {
                circleBlurFilter.setOrientation(orientation);
            }
        }
    }

    public void setNeedFaceInfo(boolean bNeed) {
        needFaceInfo = bNeed;
    }

    public void setSizeListener(SizeListener listener) {
        sizeListener = listener;
    }

    private Rect mCaptureViewport;
    private BeautifyFilterGroup beautifyGroup;
    private MakeUpFilterGroup makeUpGroup;

    /**
     * The screen is cleared before the chain runs, so areas outside the drawn image show the clear
     * color.
     */
    private void drawFrame(float[] mxMVPMatrix, int inputTexId, float[] mxTexMatrix, GLFramebuffer framebuffer) {
        clearScreen();
        drawFilters(mxMVPMatrix, inputTexId, mxTexMatrix, framebuffer);
    }

    private Drawable2d mDrawable2d;
    private Rect viewport;

    /**
     * Returns at once for a -1 texture. Otherwise it sets per-slot enable flags, picks the
     * viewport, refreshes face data, and draws the filters in ascending slot order.
     */
    private void drawFilters(float[] mxMVPMatrix, int inputTexId, float[] mxTexMatrix, GLFramebuffer framebuffer) {
        if (inputTexId == -1) return;
        FloatBuffer vertexBuffer = mDrawable2d.getVertexArray();
        int vertexCount = mDrawable2d.getVertexCount();
        int coordsPerVertex = mDrawable2d.getCoordsPerVertex();
        int vertexStride = mDrawable2d.getVertexStride();
        FloatBuffer texBuffer = mDrawable2d.getTexCoordArray();
        int texStride = mDrawable2d.getTexCoordStride();
        // When the beauty group switches its filter, the new one goes into slot 3 and gets the
        // current smoothing and whitening values again.
        if (beautyFilterGroup != null && beautyFilterGroup.filterIsChange()) {
            putFilter(Filters.FILTER_3RD_BEAUTY, beautyFilterGroup.getFilter());
            if (beautyData != null)
                beautyFilterGroup.setBeautyParams(beautyData.getSmoothSkin(), beautyData.getSkinWhitening());
        }

        if (filters != null && filters.size() != 0) {
            // Beauty runs only when smoothing or whitening is above zero. Teeth run only above
            // zero. Shape runs whenever shape data exists. beautyDisabled turns off every slot
            // below except crop.
            boolean beautyEnable = (beautyData != null) && ((beautyData.getSmoothSkin() > 0f) || (beautyData.getSkinWhitening() > 0f));
            boolean teethBeautyEnable = (beautyData != null) && (beautyData.getTeethWhitening() > 0f);
            boolean beautyShapeEnable = (shapeData != null);

            boolean mBlurEnabled = blurEnabled;
            enableFilter(Filters.FILTER_3RD_BEAUTY, shouldEnable(beautyEnable));
            enableFilter(Filters.FILTER_8TH_MAKEGROUP, shouldEnable(teethBeautyEnable));
            enableFilter(Filters.FILTER_7TH_NEW_BEAUTIFY, shouldEnable(beautyShapeEnable));
            enableFilter(Filters.FILTER_4TH_COLOR_FILTER, shouldEnable(true));
            enableFilter(Filters.FILTER_1ST_EXPOSURE, shouldEnable(true));
            enableFilter(Filters.FILTER_5TH_EYEL, shouldEnable(false)); //默认false
            enableFilter(Filters.FILTER_3RD_CIRCLE_BLUR, shouldEnable((mBlurEnabled)));

            enableFilter(Filters.FILTER_6TH_CUSTOM, cropEnabled);

            if (processing)
                GLES20.glViewport(mCaptureViewport.left, mCaptureViewport.top, mCaptureViewport.right, mCaptureViewport.bottom);
            else
                GLES20.glViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
            // Face data is refreshed against the scaled image size, view size and padding only for
            // screen frames. During processing, the faces tracked on the bitmap are used.
            FaceDataHelper.getInstance().checkAndConvertData();
            if (sourceData != null && sourceData.bitmap != null && !processing)
                FaceDataHelper.getInstance().update(sourceData.scaledWidth, sourceData.scaledHeight, viewWidth, viewHeight, sourceData.paddingLeft, sourceData.paddingTop);
            // The shared framebuffer is cleared and reset before screen frames. processBitmap
            // passes in a newly created one, so it is not reset.
            if (framebuffer != null && !processing) {
                framebuffer.setDoClearMask(true);
                framebuffer.reset();
            }
            // Each filter renders into the framebuffer while an enabled filter follows it;
            // the last one renders to the screen
            int currentIndex = Filters.FILTER_NO_Alt;
            // The first present slot is drawn whatever its enable flag says, and every later pass
            // is a slot found enabled. count caps the loop at 20 rounds.
            for (int count = 0; count < 20 && currentIndex <= 20 && enabled; count++) {
                AbstractFilter currentFilter = getFilter(currentIndex);
                if (currentFilter == null) {
                    currentIndex++;
                    continue;
                }
                int nextIndex = currentIndex + 1;
                boolean isDraw = false;
                // Looks ahead for the next enabled filter. If one exists and a framebuffer is
                // available, this pass renders into the framebuffer's next texture. Otherwise this
                // pass is the last and draws to the screen.
                while (nextIndex < 20 && enabled) {
                    AbstractFilter nextFilter = getFilter(nextIndex);
                    if (nextFilter != null && nextFilter.isFilterEnable() && framebuffer != null) {
                        currentFilter.setFramebuffer(framebuffer);
                        // The color slot gets the composite group attached only on passes that
                        // render into the framebuffer.
                        if (currentIndex == Filters.FILTER_4TH_COLOR_FILTER) {
                            currentFilter.setFilterGroups(compositeGroup);
                        }
                        isDraw = framebuffer.bindNext(true);
                        break;
                    }
                    nextIndex++;
                }

                setBlendEnabled(currentFilter.isNeedBlend());
                // Only slot 0 reads the source texture, so it alone takes the source matrices.
                // Later passes read framebuffer textures through the identity matrix.
                float[] mvpMatrix = currentIndex == 0 ? mxMVPMatrix : displayMatrix;
                float[] texMatrix = currentIndex == 0 ? mxTexMatrix : displayMatrix;
                int drawTexId = resolveTextureId(inputTexId, framebuffer);
                if (!isDraw) {
                    if (framebuffer != null) framebuffer.setHasBind(false);
                    // Screen output needs framebuffer 0. Slot 0 keeps whatever framebuffer is
                    // bound when it is the only pass.
                    if (currentIndex != 0) {
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    }

                    if (processing)
                        GLES20.glViewport(mCaptureViewport.left, mCaptureViewport.top, mCaptureViewport.right, mCaptureViewport.bottom);
                    else
                        GLES20.glViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
                    currentFilter.onDraw(mvpMatrix, vertexBuffer, 0, vertexCount, coordsPerVertex,
                            vertexStride, texMatrix, texBuffer,
                            drawTexId, texStride);
                    setBlendEnabled(false);
                    break;
                }
                currentFilter.onDraw(mvpMatrix, vertexBuffer, 0, vertexCount, coordsPerVertex,
                        vertexStride, texMatrix, texBuffer,
                        drawTexId, texStride);
                currentIndex = nextIndex;
            }
            setBlendEnabled(false);
        }
    }

    /**
     * Returns the framebuffer's previous texture, which holds the output of the last pass. When
     * the framebuffer is missing or reports an id below 1, the source texture is used instead.
     */
    private int resolveTextureId(int inputTexId, GLFramebuffer framebuffer) {
        if (framebuffer != null) {
            int currentTexId = framebuffer.getPreviousTextureId();
            if (currentTexId >= 1) inputTexId = currentTexId;
        }
        return inputTexId;
    }

    private boolean shouldEnable(boolean b) {
        return b && !beautyDisabled;
    }

    /**
     * onSurfaceReady is called from onSurfaceCreated. onSizeChanged is called after the new size
     * is stored and the viewport is set.
     */
    public static abstract class SizeListener {
        public abstract void onSurfaceReady();

        public abstract void onSizeChanged(int width, int height);
    }

    public void setWaterMarkEnabled(boolean enabled) {
        AbstractFilter filter = getDisplayFilter();
        if (filter instanceof DisplayFilter) {
            ((DisplayFilter) filter).setWaterMarkEnable(enabled);
            filter.setDrawType(enabled);
        }
    }

    /**
     * Putting a filter into a slot that is already filled replaces the old filter without
     * releasing it.
     */
    private void putFilter(final Integer filterIndex, final AbstractFilter filter) {
        if (filters != null) filters.put(filterIndex, filter);
    }

    /**
     * Returns null for an empty array or a missing slot, so callers only need a null check.
     */
    private AbstractFilter getFilter(int i) {
        return filters == null || filters.size() == 0 ? null : filters.get(i);
    }

    private AbstractFilter getDisplayFilter() {
        return getFilter(Filters.FILTER_DISPLAY);
    }

    public void setWaterMarkRes(IWaterMarkRes result) {
        AbstractFilter filter = getDisplayFilter();
        if (filter instanceof DisplayFilter) {
            ((DisplayFilter) filter).setWaterMarkRes(result);
            // The watermark offset gets the height-to-width ratio, for example 1600 / 1200 ≈ 1.33,
            // and only when a source bitmap exists.
            if (sourceData != null && sourceData.bitmap != null) //调整水印比例
                ((DisplayFilter) filter).setVideoWaterMarkOffset((float) sourceData.scaledHeight / sourceData.scaledWidth, 0, 0);
        }
    }

    public void setBeautyDisabled(boolean disable) {
        beautyDisabled = disable;
    }

    /**
     * The texture is re-uploaded on the next frame, which picks up changes to the source bitmap.
     */
    protected void requestTextureReload() {
        textureDirty = true;
    }

    /**
     * These values are sparse-array keys, and drawFilters runs the slots in ascending numeric
     * order: 0, 1, 3, 8, 10, 11, 13, 14, 17, then 19. The ordinal words in the names do not follow
     * that order.
     */
    private static class Filters {
        public final static int FILTER_5TH_EYEL = 17;
        public final static int FILTER_NO_Alt = 0;
        private static final int FILTER_8TH_MAKEGROUP = 8;
        private final static int FILTER_7TH_NEW_BEAUTIFY = 10;
        private final static int FILTER_4TH_COLOR_FILTER = 14;
        private final static int FILTER_3RD_BEAUTY = 3;
        private final static int FILTER_3RD_CIRCLE_BLUR = 13;
        private final static int FILTER_6TH_CUSTOM = 11;
        private final static int FILTER_1ST_EXPOSURE = 1;
        public static final int FILTER_DISPLAY = 19;
    }

}

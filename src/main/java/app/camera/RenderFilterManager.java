/*
 * Runs a per-frame chain of GLES20 filters over a camera texture, draws the result to the screen,
 * and renders still captures into a Bitmap. Filters live in filterMap under integer slots. reset()
 * creates the filter groups and standalone filters, setTransform() sets the sizes, and release()
 * then builds the framebuffers that multi-pass drawing needs. Each frame, transformPoints() calls
 * drawFilters(). That method refreshes group filters into their slots, toggles slots from the
 * flags set by the public setters, and draws the occupied slots in ascending order. Each middle
 * pass renders into a frameBuffer texture that the next pass reads, and the last pass goes to the
 * default framebuffer. captureBitmap() reuses the same chain with exporting set and reads the
 * pixels back; setPlaying() tears all of this state down.
 */
package app.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.Nullable;

import app.render.Renderer;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.CropFilter;
import com.elnenor.gl.filter.DisplayFilter;
import com.elnenor.gl.filter.GifRoundCornerFilter;
import com.elnenor.gl.filter.base.AbsFilterGroup;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.beauty.BeautyFilterGroup;
import com.elnenor.gl.filter.camera.CameraFilterGroup;
import com.elnenor.gl.filter.color.ColorFilterGroup;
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
import com.elnenor.gl.filter.shape.ShapeFilterGroup;
import com.elnenor.gl.filter.shape.WhitenTeethFilter;
import com.elnenor.gl.filter.sticker.OnDrawStickerResListener;
import com.elnenor.gl.filter.sticker.SplitScreenFilter;
import com.elnenor.gl.filter.sticker.StickerFilter;
import com.elnenor.tracker.PocoFaceTracker;

import makeup.CaptureOptions;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements the Renderer callbacks with IFace as the face type. Every method that issues GLES20
 * calls needs a current GL context on the calling thread.
 */
public class RenderFilterManager implements Renderer<IFace> {

    private final String TAG = "vv_RenderFilterManager";
    /**
     * True only after setFrameIndex(6). It makes the final pass also render into sideBuffer and
     * lets drawType frames redraw from there; isReady() reports it.
     */
    private boolean stickerMode;
    private int faceCount;
    private float[] tempMatrix;
    /**
     * Set for the duration of captureBitmap. While it is true, drawFilters neither resets
     * frameBuffer nor consults cameraGroup, and slot 19 takes the caller's texture matrix.
     */
    private boolean exporting;
    /**
     * Holds the result of the last startGifAnim. It is cleared when the next-filter search passes
     * slot 18, and while it is true the sticker-mode side pass reads frameBuffer's texture at
     * index 1.
     */
    private boolean gifAnimating;
    private boolean bound;
    /**
     * Offscreen targets shared by all passes: a middle pass binds the next texture with bindNext,
     * and the following pass reads the previous texture id. The field is null until release() runs
     * with a positive render size.
     */
    private GLFramebuffer frameBuffer;
    /**
     * Render-size buffer that gets a copy of the final pass in sticker mode. drawType frames
     * sample it when bindResult is true.
     */
    private GLFramebuffer sideBuffer;
    /**
     * Maps slot number to filter. drawFilters walks slots upward from 0, so the key is the draw
     * order. After setPlaying the map is null: getFilter then returns null and putFilter does
     * nothing.
     */
    private HashMap<Integer, AbstractFilter> filterMap;
    private AbstractFilter currentFilter;
    private AbstractFilter nextFilter;
    /**
     * Slot of the filter being drawn. It is kept after the frame ends, so a drawType frame sees
     * the slot of the last filter the chain drew.
     */
    private Integer lastFilterIndex;
    private Integer nextIndex;
    private Context context;
    private CameraFilterGroup cameraGroup;
    private BeautyFilterGroup beautyGroup;
    private ShapeFilterGroup shapeGroup;
    private MakeUpFilterGroup makeUpGroup;
    private ColorFilterGroup colorGroup;
    private CompositeFilterGroup compositeGroup;
    private BeautifyFilterGroup beautifyGroup;

    private int cameraWidth;
    private int cameraHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Render size is the view size times scale, rounded. frameBuffer, sideBuffer and every
     * filter's view size use it.
     */
    private int renderWidth;
    private int renderHeight;
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private float aspectRatio;
    private boolean blendEnabled;
    private float[] mvpMatrix;
    private float[] matrix;
    private float[] flipMatrix;
    /**
     * Set by release() once frameBuffer exists. Without it the next-filter search never runs, so
     * the first occupied slot becomes the final pass drawn to screen.
     */
    private boolean multiPass;
    private Drawable2d drawable;
    private float scale = 1.0f;
    /**
     * When true, drawFilters skips the chain; it only redraws the last filter in sticker mode, and
     * otherwise clears to red.
     */
    private boolean drawType;

    /**
     * These rects go to glViewport as x, y, width, height, so right and bottom hold sizes rather
     * than edges.
     */
    private Rect viewRect;
    private Rect cameraRect;
    private Rect outputRect;

    private IBeautyData beautyData;
    private IShapeData shapeData;
    private boolean frontCamera;

    private boolean yuvActive;
    /**
     * Copied from skinEnabled at the start of each drawFilters call; the slot toggles read it.
     */
    private boolean teethActive;
    private boolean bindResult;
    private boolean flag;
    private boolean beautyOn = true;
    private boolean skinEnabled;
    private boolean teethOn = true;
    private boolean effectEnabled = true;
    private float zoomValue;
    private boolean colorEnabled = true;
    private boolean makeupEnabled = true;
    private boolean cropEnabled = true;
    private boolean groupEnabled = true;
    private boolean shapeGroupEnabled = true;
    private boolean mouthEnabled = true;
    private boolean maskEnabled;
    private boolean pocoEnabled = false;
    private boolean flipEnabled = true;
    /**
     * Master switch ANDed into the toggles for slots 3, 10, 12, 13 and 14. It is volatile, so the
     * render thread sees a write made on any other thread.
     */
    private volatile boolean enabled = true;

    /**
     * Sets up CPU-side state only, with mvpMatrix starting as identity. No filter exists until
     * reset() runs, and drawFilters returns early while the map is empty.
     */
    public RenderFilterManager(Context context) {
        this.context = context;
        filterMap = new HashMap<>();
        mvpMatrix = new float[16];
        Matrix.setIdentityM(mvpMatrix, 0);
        drawable = new Drawable2d();
        viewRect = new Rect();
        cameraRect = new Rect();
        outputRect = new Rect();
        frontCamera = true;
    }

    /**
     * Returns false when the slot is empty, so toggling a slot that reset() never filled has no
     * effect.
     */
    private boolean setFilterEnabledById(Integer index, boolean enable) {
        AbstractFilter filter = getFilter(index);
        if (filter != null) {
            filter.setFilterEnable(enable);
            return true;
        }
        return false;
    }

    private void putFilter(Integer index, AbstractFilter filter) {
        if (filterMap != null) {
            filterMap.put(index, filter);
        }
    }


    @Override
    public void setFrameIndex(int frameIndex) {
        // Only frame index 6 turns sticker mode on; any other value turns it off.
        stickerMode = frameIndex == 6;
    }

    /**
     * Creates the slot-10 filter once; if construction throws, the slot stays empty and no group
     * is made. The group is attached only when it is created here, so a beautifyGroup left from
     * before is not attached again. If the group constructor throws, null is attached.
     */
    private void initBeautifyFilter() {
        AbstractFilter filter = getFilter(10);
        if (filter == null) {
            try {
                filter = new BeautifyFilterV3(context);
                putFilter(10, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (filter != null) {
                if (beautifyGroup == null) {
                    try {
                        beautifyGroup = new BeautifyFilterGroup(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        beautifyGroup = null;
                    }
                    filter.setFilterGroups(beautifyGroup);
                }
            }
        }
    }

    /**
     * Caches the state in blendEnabled so repeated calls make no GL calls; the cache does not see
     * blend changes made elsewhere. Enabling blends color as src*1 + dst*(1-srcAlpha), adds alpha,
     * and stops depth writes while blending is on.
     */
    private void setBlend(boolean enableBlend) {
        if (enableBlend == blendEnabled) {
            return;
        }
        blendEnabled = enableBlend;
        if (enableBlend) {
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }

    /**
     * Fits the view aspect (height/width) into the video frame and stores the region in outputRect
     * as x, y, width, height. A non-positive view width falls back to the whole video.
     */
    private void computeViewport(int rotation, float translationY, int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
        if (viewWidth <= 0) {
            outputRect.set(0, 0, videoWidth, videoHeight);
            return;
        }
        float viewRatio = viewHeight * 1.0f / viewWidth;
        float videoRatio = videoHeight * 1.0f / videoWidth;
        int outputWidth;
        int outputHeight;
        int translationX;
        int translationYFinal = 0;
        // Example for this branch: a 1080x1920 view (ratio 1.7778) and a 720x1280 video give a
        // height of round(720*1.7778)=1280. That is not above 1280, so the width becomes
        // round(1280/1.7778)=720 and the rect is 0,0,720,1280.
        if (rotation != 1) {
            outputHeight = Math.round(videoWidth * viewRatio);
            if (videoHeight <= outputHeight) {
                outputWidth = Math.round(videoHeight / viewRatio);
                outputHeight = videoHeight;
            } else {
                outputWidth = videoWidth;
            }
        } else {
            float y = videoWidth * viewRatio;
            outputWidth = Math.round(y);
            float sub = Math.abs(outputWidth - y);
            // When rounding moved the scaled value by up to one pixel and the video is taller than
            // wide, the value snaps to the video height.
            if (sub > 0 && sub <= 1) {
                if (videoRatio > 1) {
                    outputWidth = videoHeight;
                }
            }
            if (videoHeight > outputWidth) {
                outputHeight = videoHeight;
            } else {
                outputHeight = outputWidth;
                outputWidth = videoWidth;
                // viHeight is the view height left over when the video is scaled to the view
                // width. An offset inside that band shifts the rect in proportion. For a 1080x1920
                // view, a 1080x1080 video and offset 0: viHeight=840, the shift is
                // round((0-420)/1920*1920)=-420, and adding (1080-1920)/2=-420 gives the rect
                // 0,-840,1080,1920.
                float viHeight = viewHeight - viewWidth * videoRatio;
                if (translationY > -1 && translationY <= viHeight) {
                    translationYFinal = Math.round((translationY + (-viHeight / 2.0f)) / viewHeight * outputHeight);
                }
            }
        }
        // Centres the region; a region larger than the video gets a negative offset.
        translationX = (videoWidth - outputWidth) / 2;
        translationYFinal = (videoHeight - outputHeight) / 2 + translationYFinal;
        outputRect.set(translationX, translationYFinal, outputWidth, outputHeight);
    }

    // Maps a color filter resource id to the filter id used by the color group
    private int mapResId(int input) {
        // Examples: 0 gives 11, 1066305 gives 6, 2000000 stays 2000000, and any other value,
        // including 1066310, falls back to 11.
        if (input == 0) {
            return 11;
        }
        if (input >= 1066300 && input <= 1066309) {
            return input - 1066299;
        }
        if (input == 2000000) {
            return input;
        }
        return 11;
    }

    /**
     * Slot 19 holds the DisplayFilter that reset() creates; callers cast the result to that type.
     */
    private AbstractFilter getWatermarkFilter() {
        return getFilter(19);
    }

    private AbstractFilter getFilter(Integer index) {
        if (filterMap == null) {
            return null;
        }
        return filterMap.get(index);
    }

    private int getPreviousTexture(int textureId) {
        return getPreviousTextureByIndex(textureId, 0);
    }

    /**
     * Returns the frameBuffer texture written by the previous pass, or the one at index 1 when
     * asked. It falls back to the given id when there is no frameBuffer or the buffer reports an
     * id below 1.
     */
    private int getPreviousTextureByIndex(int textureId, int index) {
        if (frameBuffer != null) {
            int previousTextureId;
            if (index == 1) {
                previousTextureId = frameBuffer.getPreviousTextureIdByIndex(1);
            } else {
                previousTextureId = frameBuffer.getPreviousTextureId();
            }
            if (previousTextureId >= 1) {
                textureId = previousTextureId;
            }
        }
        return textureId;
    }

    /**
     * As transformPoints calls it, the parameters map to onDraw's arguments in order.
     * inputVertices is the MVP matrix, outputTexture the vertex buffer, inputTextureTarget the
     * first vertex and outputVertices the vertex count. inputTexture is the coords per vertex and
     * inputTextureCoordsLength the vertex stride. outputTexture2 is the caller's texture matrix,
     * inputVerticesBuffer the texture-coord buffer, inputVerticesOffset the source texture id and
     * inputVerticesLength the texture-coord stride.
     */
    private void drawFilters(float[] inputVertices, FloatBuffer outputTexture, int inputTextureTarget,
                             int outputVertices, int inputTexture, int inputTextureCoordsLength,
                             float[] outputTexture2, FloatBuffer inputVerticesBuffer, int inputVerticesOffset,
                             int inputVerticesLength) {
        boolean needBeauty;
        yuvActive = false;
        needBeauty = beautyOn;
        boolean hasFaces = faceCount > 0;
        boolean poco = pocoEnabled && hasFaces;

        teethActive = skinEnabled;
        // Beauty needs a positive smoothing or whitening value. With both at zero, slot 3 stays
        // off even when beautyOn is true.
        needBeauty = needBeauty && (beautyData != null && (beautyData.getSmoothSkin() > 0 || beautyData.getSkinWhitening() > 0));

        // Groups as enabled && ((makeupEnabled && colorEnabled) || (!mouthEnabled &&
        // !skinEnabled)); the result gates slot 10.
        boolean shouldMakeup = enabled && (makeupEnabled && colorEnabled || !mouthEnabled && !skinEnabled);
        // While exporting, cameraGroup is not consulted, so slot 0 is not swapped during a
        // capture.
        if (!exporting && cameraGroup != null) {
            yuvActive = cameraGroup.isYuvFilter();
            // When the camera filter applies beauty itself, the separate slot-3 pass is switched
            // off so beauty is not drawn twice.
            if (cameraGroup.hasBeauty()) {
                cameraGroup.setBeautyEnable(needBeauty);
                needBeauty = false;
            }
            // Group filters are put into their slots only when the group reports a change, so the
            // map keeps the current filter between frames.
            if (cameraGroup.canSwitchToYuvFilter() && cameraGroup.filterIsChange()) {
                putFilter(0, cameraGroup.getFilter());
            }
        }

        if (beautyGroup != null && beautyGroup.filterIsChange()) {
            // A newly selected beauty filter is stored in slot 3 and then gets the current
            // smoothing and whitening values.
            putFilter(3, beautyGroup.getFilter());
            if (beautyData != null) {
                beautyGroup.setBeautyParams(beautyData.getSmoothSkin(), beautyData.getSkinWhitening());
            }
        }
        if (groupEnabled) {
            if (colorGroup != null && colorGroup.filterIsChange()) {
                putFilter(14, colorGroup.getFilter());
            }
        }
        if (shapeGroupEnabled) {
            if (shapeGroup != null && shapeGroup.filterIsChange()) {
                putFilter(12, shapeGroup.getFilter());
            }
        }

        // Slot toggles mix several flags. Slot 13 needs skinEnabled and enabled; slot 12 needs
        // skinEnabled, mouthEnabled and enabled; slot 17 is on exactly when skinEnabled is off.
        // This method only ever switches slot 16 off, when skin is off.
        setFilterEnabledById(3, enabled && needBeauty);
        setFilterEnabledById(4, maskEnabled);
        setFilterEnabledById(8, teethOn && beautyData != null && beautyData.getTeethWhitening() > 0);
        setFilterEnabledById(10, shouldMakeup && shapeData != null);
        setFilterEnabledById(11, cropEnabled);
        setFilterEnabledById(13, teethActive && skinEnabled && enabled);
        setFilterEnabledById(12, teethActive && mouthEnabled && enabled);
        if (!teethActive || !skinEnabled) {
            setFilterEnabledById(16, false);
        }
        setFilterEnabledById(14, effectEnabled && enabled);
        setFilterEnabledById(15, poco);
        setFilterEnabledById(17, !teethActive);

        // Returning here skips both the drawType redraw and the chain, so nothing is drawn until
        // reset() has filled the map.
        if (filterMap == null || filterMap.isEmpty()) {
            return;
        }

        // Redraws only the currentFilter left by the last chain, into outputRect. It samples
        // sideBuffer's texture when the last sticker-mode final pass bound it. Outside sticker
        // mode, or before any chain has run, the target is cleared to opaque red.
        if (drawType) {
            GLES20.glViewport(outputRect.left, outputRect.top, outputRect.right, outputRect.bottom);
            if (stickerMode && currentFilter != null) {
                setBlend(currentFilter.isNeedBlend());
                matrix = mvpMatrix;
                if (lastFilterIndex == 0) {
                    matrix = outputTexture2;
                }
                int input;
                if (bindResult && sideBuffer != null) {
                    input = sideBuffer.getTextureId();
                } else {
                    input = getPreviousTexture(inputVerticesOffset);
                }
                currentFilter.onDraw(inputVertices, outputTexture, inputTextureTarget, outputVertices, inputTexture,
                        inputTextureCoordsLength, matrix, inputVerticesBuffer, input, inputVerticesLength);
                setBlend(false);
                return;
            }
            GLES20.glClearColor(1, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
            return;
        }

        GLES20.glViewport(cameraRect.left, cameraRect.top, cameraRect.right, cameraRect.bottom);
        // Converts the face data stored by setTracks once per frame, before the chain runs.
        FaceDataHelper.getInstance().checkAndConvertData();
        lastFilterIndex = 0;
        nextIndex = Integer.valueOf(0);
        currentFilter = null;
        nextFilter = null;
        bound = false;
        bindResult = false;
        // frameBuffer is reset at the start of each preview frame but not while exporting, when
        // captureBitmap passes one of its textures in as the source.
        if (frameBuffer != null && !exporting) {
            frameBuffer.reset();
        }
        // Filters are chained by index; each one renders into the framebuffer read by the next enabled one
        for (int i = 0; i < 20 && lastFilterIndex <= 20; i++) {
            // At most 20 loop steps run per frame. Empty slots advance lastFilterIndex and still
            // count toward the 20.
            currentFilter = filterMap.get(lastFilterIndex);
            if (currentFilter == null) {
                lastFilterIndex = lastFilterIndex + 1;
                continue;
            }

            nextIndex = lastFilterIndex + 1;
            bound = false;
            // Looks for the nearest later slot whose filter exists and is enabled; finding one
            // makes this a middle pass rendered into frameBuffer. The first slot drawn is not
            // itself checked with isFilterEnable.
            for (int j = nextIndex; multiPass && j < 20 && nextIndex <= 20; j++) {
                nextFilter = filterMap.get(nextIndex);
                if (nextFilter == null || !nextFilter.isFilterEnable() || frameBuffer == null) {
                    // Passing slot 18 without drawing it ends the GIF animation state, so the side
                    // pass stops reading texture index 1.
                    if (gifAnimating && nextIndex == 18) {
                        gifAnimating = false;
                    }
                    nextIndex = Integer.valueOf(nextIndex + 1);
                    continue;
                }
                currentFilter.setFramebuffer(frameBuffer);
                // Each time it is bound for a middle pass, slot 14 gets the composite group and
                // slot 13 gets the composite, shape, makeup and color groups.
                if (lastFilterIndex == 14) {
                    currentFilter.setFilterGroups(compositeGroup);
                } else if (lastFilterIndex == 13) {
                    currentFilter.setFilterGroups(compositeGroup, shapeGroup, makeUpGroup, colorGroup);
                }
                // A failed bindNext leaves bound false, which makes this filter the final pass.
                bound = frameBuffer.bindNext(true);
                break;
            }

            setBlend(currentFilter.isNeedBlend());
            // The texture matrix is the caller's only for slot 0, and for slot 19 while exporting
            // or when flag is set. Every other slot gets mvpMatrix, which the constructor set to
            // identity.
            matrix = mvpMatrix;
            if (lastFilterIndex == 0) {
                matrix = outputTexture2;
            } else if ((exporting || flag) && lastFilterIndex == 19) {
                matrix = outputTexture2;
            }
            int previousTexture = getPreviousTexture(inputVerticesOffset);
            // Final pass: there is no later enabled filter, no frameBuffer, or the bind failed. In
            // sticker mode the filter is first drawn into sideBuffer, from texture index 1 while a
            // GIF animation runs. It is then drawn again to the screen with the view viewport, and
            // the method returns.
            if (!bound) {
                if (frameBuffer != null) {
                    frameBuffer.setHasBind(false);
                }
                if (stickerMode && sideBuffer != null) {
                    bindResult = sideBuffer.bind(true);
                    if (bindResult) {
                        if (gifAnimating) {
                            int indexTexture = getPreviousTextureByIndex(inputVerticesOffset, 1);
                            currentFilter.onDraw(inputVertices, outputTexture, inputTextureTarget, outputVertices, inputTexture,
                                    inputTextureCoordsLength, matrix, inputVerticesBuffer, indexTexture, inputVerticesLength);
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        } else {
                            currentFilter.onDraw(inputVertices, outputTexture, inputTextureTarget, outputVertices, inputTexture,
                                    inputTextureCoordsLength, matrix, inputVerticesBuffer, previousTexture, inputVerticesLength);
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                        }
                    }
                }
                // When the side pass did not bind, slot 0 keeps the current framebuffer binding
                // and any other slot switches to the default framebuffer.
                if (!bindResult && lastFilterIndex != 0) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }
                GLES20.glViewport(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
                currentFilter.onDraw(inputVertices, outputTexture, inputTextureTarget, outputVertices, inputTexture,
                        inputTextureCoordsLength, matrix, inputVerticesBuffer, previousTexture, inputVerticesLength);
                setBlend(false);
                setBlend(false);
                return;
            }
            // Middle pass: draws into the texture that bindNext bound, then jumps straight to the
            // found slot and skips the slots between them.
            currentFilter.onDraw(inputVertices, outputTexture, inputTextureTarget, outputVertices, inputTexture,
                    inputTextureCoordsLength, matrix, inputVerticesBuffer, previousTexture, inputVerticesLength);
            lastFilterIndex = nextIndex;
            currentFilter = nextFilter;
            nextFilter = null;
        }
        // Reached only when the loop uses up its 20 steps without a final pass.
        setBlend(false);
    }

    /**
     * Clears the per-filter data of slot 13; init() calls this.
     */
    public void resetStickerData() {
        AbstractFilter filter = getFilter(13);
        if (filter != null) {
            filter.resetFilterData();
        }
    }

    public void setMakeupEnabled(boolean enabled) {
        makeupEnabled = enabled;
    }

    /**
     * Pushes the values into the groups and into slot 8 by its concrete type; a slot-8 filter of
     * any other type gets nothing. A null argument turns slots 3 and 8 off on the next frame but
     * leaves the values already pushed.
     */
    public void setBeautyData(IBeautyData data) {
        beautyData = data;
        if (beautyData != null) {
            if (cameraGroup != null) {
                cameraGroup.setBeautyParams(data.getSmoothSkin());
            }
            if (beautyGroup != null) {
                beautyGroup.setBeautyParams(beautyData.getSmoothSkin(), beautyData.getSkinWhitening());
            }
            AbstractFilter teethFilter = getFilter(8);
            if (teethFilter instanceof WhitenTeethFilter) {
                ((WhitenTeethFilter) teethFilter).setWhitenTeethParams(beautyData.getTeethWhitening());
            } else if (teethFilter instanceof MakeUpMouth) {
                ((MakeUpMouth) teethFilter).setWhitenTeethParams(beautyData.getTeethWhitening());
            } else if (teethFilter instanceof MakeUpMouthV2) {
                ((MakeUpMouthV2) teethFilter).setWhitenTeethParams(beautyData.getTeethWhitening());
            } else if (teethFilter instanceof MouthTeethFilter) {
                ((MouthTeethFilter) teethFilter).setWhitenTeethParams(beautyData.getTeethWhitening());
            }
            AbstractFilter makeupFilter = getFilter(10);
            if (makeupFilter instanceof BeautifyFilterV3) {
                ((BeautifyFilterV3) makeupFilter).setMakeUpsData(beautyData);
            }
        }
    }

    public void setBeautyOn(boolean skinOn) {
        beautyOn = skinOn;
    }

    /**
     * Null disables slot 10 on the next frame and keeps the shape data already in the filter.
     */
    public void setShapeData(IShapeData data) {
        shapeData = data;
        if (shapeData != null) {
            AbstractFilter shapingFilter = getFilter(10);
            if (shapingFilter instanceof BeautifyFilterV3) {
                ((BeautifyFilterV3) shapingFilter).setShapeData(shapeData);
            }
        }
    }

    public void setMaskEnabled(boolean drawMask) {
        maskEnabled = drawMask;
    }

    public void setColorAlpha(int percent) {
        if (colorGroup != null) {
            colorGroup.setFilterResAlpha(percent);
        }
    }

    /** The preview's zoom (0 to 0.4 of the frame cropped away), kept for the frames drawn. */
    public void setZoomValue(float zoom) {
        zoomValue = zoom;
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    /**
     * Null data or a missing color group changes nothing. A mapped id of 11 with no usable first
     * resource becomes id 0. For id 0 the data is set before switching; for every other id the
     * switch comes first, e.g. 1066303 maps to 4, so changeFilterById(4) runs and then
     * setFilterData.
     */
    public void setColorFilter(IColorFilterRes data) {
        if (colorGroup != null) {
            if (data != null) {
                int resId = mapResId(data.getResId());
                if (resId == 11) {
                    if (data.getFilterData() == null || data.getFilterData().length < 1 || data.getFilterData()[0] == null || data.getFilterData()[0].getRes() == null) {
                        resId = 0;
                    }
                }
                if (resId == 0) {
                    colorGroup.setFilterData(data);
                    colorGroup.changeFilterById(resId);
                } else {
                    colorGroup.changeFilterById(resId);
                    colorGroup.setFilterData(data);
                }
            }
        }
    }

    public void setCropEnabled(boolean enableCrop) {
        cropEnabled = enableCrop;
    }

    /**
     * Passes level to setExposure when slot 1 holds an ExposureFilter; otherwise nothing happens.
     */
    public void setSmoothLevel(float level) {
        AbstractFilter exposureFilter = getFilter(1);
        if (exposureFilter != null && exposureFilter instanceof ExposureFilter) {
            ((ExposureFilter) exposureFilter).setExposure(level);
        }
    }

    public void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;
    }

    /**
     * Slot 19 is cast to the DisplayFilter that reset() creates.
     */
    public void setFaceRectEnabled(boolean boo) {
        AbstractFilter displayFilter = getWatermarkFilter();
        if (displayFilter != null) {
            ((DisplayFilter) displayFilter).setFaceRectEnable(boo);
        }
    }

    /**
     * gifAnimating follows whether the filter reports that the animation started; an empty slot 18
     * clears it.
     */
    public void startGifAnim(boolean isHasCrop) {
        AbstractFilter gifFilter = getFilter(18);
        if (gifFilter != null) {
            gifAnimating = ((GifRoundCornerFilter) gifFilter).starAnim(isHasCrop, -1L, 0.6806f);
        } else {
            gifAnimating = false;
        }
    }

    public void setStickerListener(OnDrawStickerResListener listener) {
        AbstractFilter stickerFilter = getFilter(13);
        if (stickerFilter != null && stickerFilter instanceof StickerFilter) {
            ((StickerFilter) stickerFilter).setOnDrawStickerResListener(listener);
        }
    }

    /**
     * Sends ratio, orientation and cut to the color group, ratio and cut to slot 16, and cut to
     * slot 18. Each is skipped when absent.
     */
    public void setRatio(float ratio, int orientation, int cut) {
        if (colorGroup != null) {
            colorGroup.setRatioAndOrientation(ratio, orientation, cut);
        }

        AbstractFilter filter = getFilter(16);
        if (filter != null) {
            ((SplitScreenFilter) filter).setRatio(ratio, cut);
        }

        AbstractFilter gifFilter = getFilter(18);
        if (gifFilter != null) {
            ((GifRoundCornerFilter) gifFilter).setUpCut(cut, 0.0556f);
        }
    }

    public void setMouthEnabled(boolean b) {
        mouthEnabled = b;
    }

    public void changeShapeFilter(int resId) {
        if (shapeGroup != null) {
            shapeGroup.changeFilterById(resId);
        }
    }

    public void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    public void setTeethEnabled(boolean enabled) {
        teethOn = enabled;
    }

    /**
     * Only clears sticker data; reset() is what builds the filters.
     */
    @Override
    public void init() {
        resetStickerData();
    }

    /**
     * Rebuilds frameBuffer and sideBuffer at the current render size and turns multiPass on rather
     * than tearing down. It must follow setTransform, which destroys frameBuffer. With a zero
     * render size, no new buffers are allocated. The sticker's depth buffer is detached, and a
     * cast failure is caught and printed.
     */
    @Override
    public void release() {
        if (frameBuffer != null) {
            frameBuffer.destroy();
            frameBuffer = null;
        }
        if (renderWidth > 0 && renderHeight > 0) {
            frameBuffer = new GLFramebuffer(5, renderWidth, renderHeight);
            multiPass = true;
        }
        if (sideBuffer != null) {
            sideBuffer.destroy();
        }
        if (renderWidth > 0 && renderHeight > 0) {
            sideBuffer = new GLFramebuffer(renderWidth, renderHeight);
        }
        AbstractFilter stickerFilter = getFilter(13);
        if (stickerFilter != null) {
            try {
                ((StickerFilter) stickerFilter).setDepthFrameBuffer(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTransform(int viewWidth, int viewHeight, float scaleX) {
        if (viewWidth <= 0 || viewHeight <= 0 || scaleX <= 0) {
            return;
        }
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.scale = scaleX;
        aspectRatio = viewHeight * 1.0f / viewWidth;
        renderWidth = Math.round(viewWidth * scaleX);
        renderHeight = Math.round(viewHeight * scaleX);
        viewRect.set(0, 0, this.viewWidth, this.viewHeight);

        cameraRect.set(0, 0, renderWidth, renderHeight);
        // Sets the GL viewport at once, so the call needs a current GL context.
        GLES20.glViewport(cameraRect.left, cameraRect.top, cameraRect.right, cameraRect.bottom);

        if (frameBuffer != null) {
            frameBuffer.destroy();
            frameBuffer = null;
        }

        // Every filter and group gets the same scale and render size. A filter added later keeps
        // its own values until the next call.
        if (filterMap != null) {
            Set<Map.Entry<Integer, AbstractFilter>> entrySet = filterMap.entrySet();
            Iterator<Map.Entry<Integer, AbstractFilter>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, AbstractFilter> next = iterator.next();
                AbstractFilter filter = next.getValue();
                if (filter != null) {
                    filter.setRenderScale(scale);
                    filter.setViewSize(renderWidth, renderHeight);
                }
            }
        }

        AbsFilterGroup group = cameraGroup;
        if (group != null) {
            group.setRenderScale(scale);
            cameraGroup.setViewSize(renderWidth, renderHeight);
        }
        group = beautyGroup;
        if (group != null) {
            group.setRenderScale(scale);
            beautyGroup.setViewSize(renderWidth, renderHeight);
        }
        group = colorGroup;
        if (group != null) {
            group.setRenderScale(scale);
            colorGroup.setViewSize(renderWidth, renderHeight);
        }
        group = shapeGroup;
        if (group != null) {
            group.setRenderScale(scale);
            shapeGroup.setViewSize(renderWidth, renderHeight);
        }
        group = makeUpGroup;
        if (group != null) {
            group.setRenderScale(scale);
            makeUpGroup.setViewSize(renderWidth, renderHeight);
        }
        if (beautifyGroup != null) {
            beautifyGroup.setRenderScale(scale);
            beautifyGroup.setViewSize(renderWidth, renderHeight);
        }
    }

    @Override
    public void transformPoints(float[] verticesData, int verticesOffset, float[] textureCoordinatesData) {
        drawFilters(verticesData, drawable.getVertexArray(), 0, drawable.getVertexCount(), drawable.getCoordsPerVertex(),
                drawable.getVertexStride(), textureCoordinatesData, drawable.getTexCoordArray(), verticesOffset,
                drawable.getTexCoordStride());
    }

    @Override
    public void reset() {
        if (cameraGroup == null) {
            try {
                cameraGroup = new CameraFilterGroup(context);
                // The front camera starts the group on filter 3; the back camera starts it on
                // filter 0.
                cameraGroup.changeFilterById(frontCamera ? 3 : 0);
            } catch (Exception e) {
                e.printStackTrace();
                cameraGroup = null;
            }
        }
        if (beautyGroup == null) {
            try {
                beautyGroup = new BeautyFilterGroup(context);
                beautyGroup.changeFilterById(4);
            } catch (Exception e) {
                e.printStackTrace();
                beautyGroup = null;
            }
        }

        DefaultFilter teethFilter = null;
        if (makeUpGroup == null) {
            try {
                makeUpGroup = new MakeUpFilterGroup(context);
                teethFilter = makeUpGroup.preInitFilter(7);
            } catch (Exception e) {
                e.printStackTrace();
                makeUpGroup = null;
            }
            // Slot 8 is filled only when makeUpGroup is created in this call, so a later reset()
            // does not refill an emptied slot 8.
            if (teethFilter != null) {
                putFilter(8, teethFilter);
            }
        }


        initBeautifyFilter();

        AbstractFilter filter = getFilter(11);
        if (filter == null) {
            try {
                filter = new CropFilter(context, 0.028f);
                putFilter(11, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        filter = getFilter(13);
        if (filter == null) {
            try {
                filter = new StickerFilter(context, true);
                putFilter(13, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (filter != null) {
                // A slot holding another type throws ClassCastException here; it is caught, so the
                // split-screen filter is still made.
                try {
                    ((StickerFilter) filter).setBeautifyFilter((BeautifyFilterV3) getFilter(10));
                    ((StickerFilter) filter).setCropFilter((CropFilter) getFilter(11));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The split-screen filter is created only with a new sticker filter; it goes
                    // into slot 16 and is handed to the sticker.
                    AbstractFilter splitFilter = new SplitScreenFilter(context);
                    putFilter(16, splitFilter);
                    ((StickerFilter) filter).setSplitScreenFilter((SplitScreenFilter) splitFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // shapeGroupEnabled and groupEnabled are checked here and in drawFilters. Clearing one
        // both skips creating the group and stops its filter being refreshed into its slot.
        if (shapeGroupEnabled) {
            if (shapeGroup == null) {
                try {
                    shapeGroup = new ShapeFilterGroup(context);
                    shapeGroup.preInitFilter(24);
                } catch (Exception e) {
                    e.printStackTrace();
                    shapeGroup = null;
                }
            }
        }
        if (groupEnabled) {
            if (colorGroup == null) {
                try {
                    colorGroup = new ColorFilterGroup(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    colorGroup = null;
                }
            }
        }
        
        if (compositeGroup == null) {
            try {
                compositeGroup = new CompositeFilterGroup(context);
            } catch (Exception e) {
                e.printStackTrace();
                compositeGroup = null;
            }
        }

        // Slots 1, 18 and 19 are each checked with getFilter rather than the reused local, so each
        // is filled on its own.
        if (getFilter(1) == null) {
            try {
                filter = new ExposureFilter(context);
                putFilter(1, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getFilter(18) == null) {
            try {
                filter = new GifRoundCornerFilter(context);
                putFilter(18, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getFilter(19) == null) {
            try {
                filter = new DisplayFilter(context);
                putFilter(19, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean postTask(Runnable postTask) {
        GLES20.glViewport(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);

        if (frameBuffer == null) {
            GLES20.glClearColor(1, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            return true;
        }

        AbstractFilter filter = getWatermarkFilter();
        if (filter != null) {
            int frontTexture = frameBuffer.getCurrentTextureId();
            GLFramebuffer buffer = new GLFramebuffer(viewWidth, viewHeight);
            buffer.bind(true);
            // Translating, scaling y by -1 and translating back maps texture y to 1 - y (e.g. 0.2
            // to 0.8) and leaves x unchanged. The matrix is built once and reused by
            // captureBitmap.
            if (flipMatrix == null) {
                flipMatrix = new float[16];
                Matrix.setIdentityM(flipMatrix, 0);
                Matrix.translateM(flipMatrix, 0, 0.5f, 0.5f, 0.0f);
                Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
                Matrix.translateM(flipMatrix, 0, -0.5f, -0.5f, 0.0f);
            }
            filter.onDraw(mvpMatrix, drawable.getVertexArray(), 0, drawable.getVertexCount(), drawable.getCoordsPerVertex(),
                    drawable.getVertexStride(), flipMatrix, drawable.getTexCoordArray(), frontTexture, drawable.getTexCoordStride());
            if (postTask != null) {
                postTask.run();
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            buffer.destroy();
        }
        return true;
    }

    @Override
    public void requestRender() {
        AbstractFilter stickerFilter = getFilter(13);
        if (stickerFilter != null) {
            stickerFilter.loadNextTexture(true);
        }
    }

    @Override
    public void uploadFrame(byte[] pData, int x, int y) {
        if (cameraGroup != null) {
            cameraGroup.updatePreviewFrame(pData, x, y);
        }
    }

    @Override
    public void setPlaying(boolean released) {
        context = null;
        mvpMatrix = null;
        matrix = null;
        tempMatrix = null;
        lastFilterIndex = null;
        nextIndex = null;
        currentFilter = null;
        nextFilter = null;
        flipMatrix = null;

        if (filterMap != null) {
            Set<Map.Entry<Integer, AbstractFilter>> entrySet = filterMap.entrySet();
            Iterator<Map.Entry<Integer, AbstractFilter>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, AbstractFilter> next = iterator.next();
                AbstractFilter filter = next.getValue();
                if (filter != null) {
                    filter.releaseProgram();
                }
            }
            filterMap.clear();
            filterMap = null;
        }
        if (cameraGroup != null) {
            cameraGroup.release(released);
            cameraGroup = null;
        }
        if (beautyGroup != null) {
            beautyGroup.release(released);
            beautyGroup = null;
        }
        if (colorGroup != null) {
            colorGroup.release(released);
            colorGroup = null;
        }
        if (compositeGroup != null) {
            compositeGroup.release(released);
            compositeGroup = null;
        }
        if (shapeGroup != null) {
            shapeGroup.release(released);
            shapeGroup = null;
        }
        if (makeUpGroup != null) {
            makeUpGroup.release(released);
            makeUpGroup = null;
        }
        if (beautifyGroup != null) {
            beautifyGroup.release(released);
            beautifyGroup = null;
        }
        if (frameBuffer != null) {
            frameBuffer.destroy();
            frameBuffer = null;
        }
        if (sideBuffer != null) {
            sideBuffer.destroy();
            sideBuffer = null;
        }
        multiPass = false;
        beautyData = null;
        shapeData = null;
        FaceDataHelper.getInstance().clearAll();
    }

    @Override
    public void setViewportSize(int originWidth, int originHeight) {
        cameraWidth = originWidth;
        cameraHeight = originHeight;
        if (cameraGroup != null) {
            cameraGroup.setCameraSize(cameraWidth, cameraHeight);
        }
        if (beautyGroup != null) {
            beautyGroup.setCameraSize(cameraWidth, cameraHeight);
        }
        if (makeUpGroup != null) {
            makeUpGroup.setCameraSize(cameraWidth, cameraHeight);
        }
    }

    @Override
    public void clearFrames() {

    }

    @Override
    public void setTracks(ArrayList<IFace> facesData) {
        FaceDataHelper.getInstance().setFaceData(facesData);
    }

    @Override
    public boolean isReady() {
        return stickerMode;
    }

    @Override
    public boolean isRunning() {
        // Reports frontCamera, which the constructor sets to true.
        return frontCamera;
    }

    public void setColorRenderStyle(boolean alpha) {
        if (colorGroup != null) {
            colorGroup.changeColorFilterRenderStyle(alpha);
        }
    }

    @Override
    public void setDrawType(boolean show) {
        drawType = show;
        AbstractFilter displayFilter = getWatermarkFilter();
        if (displayFilter != null) {
            displayFilter.setDrawType(drawType);
        }
    }

    @Nullable
    public Bitmap captureBitmap(CameraData data, int scaleType) {
        exporting = true;
        int outputWidth = data.getTargetWidth();
        int outputHeight = data.getTargetHeight();
        // Start offsets come from the two ratios; the crop size then fits scaleRatio
        // (height/width) inside the target. For a 1080x1920 target, ratio 1.7778 is above a
        // scaleRatio of 1, so the crop is 1080x1080, at cropY=(1920-1080)/2=420 when isAdjusted.
        int cropX = Math.round(outputWidth * data.getPortraitRatio());
        int cropY = Math.round(outputHeight * data.getLandscapeRatio());
        int cropWidth;
        int cropHeight;
        float ratio = outputHeight * 1.0f / outputWidth;
        if (data.getScaleRatio() == 0 || data.getScaleRatio() == ratio) {
            cropWidth = outputWidth;
            cropHeight = outputHeight;
        } else if (data.getScaleRatio() > ratio) {
            cropWidth = Math.round(outputHeight / data.getScaleRatio());
            cropHeight = outputHeight;
            if (data.isAdjusted()) {
                cropX = (outputWidth - cropWidth) / 2;
            }
        } else {
            cropWidth = outputWidth;
            cropHeight = Math.round(outputWidth * data.getScaleRatio());
            if (data.isAdjusted()) {
                cropY = (outputHeight - cropHeight) / 2;
            }
        }
        // The clamps pull the crop back inside the target. For example, landscapeRatio 0.5 gives
        // cropY=960, and since 960+1080 exceeds 1920, cropY becomes 840.
        if ((cropX + cropWidth) > outputWidth) {
            cropX = outputWidth - cropWidth;
        }
        if ((cropY + cropHeight) > outputHeight) {
            cropY = outputHeight - cropHeight;
        }

        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        if (scaleType == 0) {
            Bitmap decodeBitmap = data.getDecodedBitmap();
            if (decodeBitmap == null || decodeBitmap.isRecycled()) {
                exporting = false;
                return null;
            }
            int textureId = 0;
            try {
                textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, decodeBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the upload gives no texture, the decoded bitmap is returned unprocessed.
            if (textureId == 0) {
                exporting = false;
                return decodeBitmap;
            }
            // Resizes to the target at scale 1, then rebuilds the framebuffers, so frameBuffer
            // matches the output size; this also updates viewWidth and viewHeight.
            setTransform(outputWidth, outputHeight, 1);
            release();

            // The texture matrix rotates about the quad centre by getRotation, then mirrors: mode
            // 1 flips x, mode 2 flips y, mode 3 flips both.
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f);
            Matrix.rotateM(matrix, 0, data.getRotation(), 0, 0, 1);
            if (data.getMode() == 1) {
                Matrix.scaleM(matrix, 0, -1.0f, 1.0f, 1.0f);
            } else if (data.getMode() == 2) {
                Matrix.scaleM(matrix, 0, 1.0f, -1.0f, 1.0f);
            } else if (data.getMode() == 3) {
                Matrix.scaleM(matrix, 0, -1.0f, -1.0f, 1.0f);
            }
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f);
            frameBuffer.bindNext(true);
            // AltProgramFilter replaces slot 0 in the map and draws the uploaded texture into the
            // bound frameBuffer texture. glFinish waits for that draw before the texture is
            // deleted and the pixels are read.
            AltProgramFilter filter = new AltProgramFilter(context);
            filter.setRenderScale(1);
            filter.setViewSize(viewWidth, viewHeight);
            putFilter(0, filter);
            filter.onDraw(mvpMatrix, drawable.getVertexArray(), 0, drawable.getVertexCount(), drawable.getCoordsPerVertex(),
                    drawable.getVertexStride(), matrix, drawable.getTexCoordArray(), textureId, drawable.getTexCoordStride());
            GLES20.glFinish();
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        } else {
            // Saves the settings that CaptureOptions may switch off. They are restored after
            // drawing, before any pixels are read.
            IBeautyData tempBeautyData = beautyData;
            IShapeData tempShapeData = shapeData;
            boolean tempEffect = effectEnabled;
            CaptureOptions options = data.getCallback();
            if (options != null) {
                if (!options.effectEnabled) {
                    effectEnabled = false;
                }
                if (!options.beautyEnabled) {
                    beautyData = null;
                }
                if (!options.shapeEnabled) {
                    shapeData = null;
                }
            }
            int current = frameBuffer.getCurrentTextureId();
            // Only a scale ratio of exactly 1 sends ratio 1 and cut cropY to the ratio consumers.
            // These values stay set after the capture.
            if (data.getScaleRatio() == 1) {
                setRatio(1 / data.getScaleRatio(), 0, cropY);
            }
            Bitmap outputBitmap = data.getOutputBitmap();
            // Without an output bitmap, the tracked faces are rotated by the orientation, when it
            // is non-zero and a face exists. With one, faces are detected fresh from that bitmap
            // and replace the tracked set.
            if (outputBitmap == null || outputBitmap.isRecycled()) {
                if (data.getOrientation() != 0 && FaceDataHelper.getInstance().getFace() != null) {
                    ArrayList<IFace> tempFaceList = new ArrayList<>();
                    ArrayList<IFace> faceList = FaceDataHelper.getInstance().getFaceList();
                    int orientation = data.getOrientation();
                    for (IFace face : faceList) {
                        tempFaceList.add(face.updateRotateFace(orientation));
                    }

                    FaceDataHelper.getInstance().setFaceData(tempFaceList);
                }
            } else {
                ArrayList<IFace> tempFaceList = (ArrayList) PocoFaceTracker.getInstance().trackFacesToList(outputBitmap, 0);
                setTracks(tempFaceList);
            }
            // The same vertical flip as flipMatrix, used here as slot 0's texture matrix.
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f);
            Matrix.scaleM(matrix, 0, 1.0f, -1.0f, 1.0f);
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f);
            GLES20.glClearColor(1, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Runs the full chain with the identity MVP and the current frameBuffer texture;
            // because exporting is set, frameBuffer is not reset first.
            transformPoints(mvpMatrix, current, matrix);
            AbstractFilter displayFilter = getWatermarkFilter();
            // Slot 19 then draws the chain's output into the next frameBuffer texture with the
            // vertical flip, and the readback reads from that buffer.
            if (displayFilter != null) {
                current = frameBuffer.getCurrentTextureId();
                frameBuffer.bindNext(true);
                if (flipMatrix == null) {
                    flipMatrix = new float[16];
                    Matrix.setIdentityM(flipMatrix, 0);
                    Matrix.translateM(flipMatrix, 0, 0.5f, 0.5f, 0.0f);
                    Matrix.scaleM(flipMatrix, 0, 1.0f, -1.0f, 1.0f);
                    Matrix.translateM(flipMatrix, 0, -0.5f, -0.5f, 0.0f);
                }
                displayFilter.onDraw(mvpMatrix, drawable.getVertexArray(), 0, drawable.getVertexCount(), drawable.getCoordsPerVertex(),
                        drawable.getVertexStride(), flipMatrix, drawable.getTexCoordArray(), current, drawable.getTexCoordStride());
            }

            beautyData = tempBeautyData;
            shapeData = tempShapeData;
            effectEnabled = tempEffect;
            GLES20.glFinish();
        }

        Bitmap result = null;
        if (scaleType == 0) {
            // Four bytes per RGBA pixel, e.g. 1080x1920 needs 8,294,400 bytes.
            int outputByteBufferSize = outputWidth * outputHeight * 4;
            ByteBuffer outputBuffer = ByteBuffer.allocateDirect(outputByteBufferSize);
            outputBuffer.rewind();
            // Reads the full frame from the bound framebuffer and stores it on data. When
            // isFlipped is false, the method returns null and the image is only on data.
            GLES20.glReadPixels(0, 0, outputWidth, outputHeight,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, outputBuffer);
            result = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
            outputBuffer.rewind();
            result.copyPixelsFromBuffer(outputBuffer);
            data.setOutputBitmap(result);

            if (!data.isFlipped()) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                exporting = false;
                return null;
            }

            // The crop always fits inside the target, so this full-size buffer always holds
            // cropWidth*cropHeight*4 bytes.
            ByteBuffer buffer = ByteBuffer.allocateDirect(outputByteBufferSize);
            buffer.rewind();
            GLES20.glReadPixels(cropX, cropY, cropWidth, cropHeight,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            result = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
            buffer.rewind();
            result.copyPixelsFromBuffer(buffer);
        } else if (scaleType == 1) {
            int byteBufferSize = outputWidth * outputHeight * 4;
            ByteBuffer buffer = ByteBuffer.allocateDirect(byteBufferSize);
            buffer.rewind();
            GLES20.glReadPixels(cropX, cropY, cropWidth, cropHeight,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            result = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
            buffer.rewind();
            result.copyPixelsFromBuffer(buffer);
        }

        // Unbinds so that later on-screen drawing targets the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        exporting = false;
        return result;
    }

    public void setWaterMarkOrientation(int orientation) {
        AbstractFilter displayFilter = getWatermarkFilter();
        if (displayFilter != null) {
            ((DisplayFilter) displayFilter).setWaterMarkOrientation(orientation);
        }
    }

    public void setWaterMarkRes(IWaterMarkRes newMarkRes) {
        AbstractFilter displayFilter = getWatermarkFilter();
        if (displayFilter != null) {
            ((DisplayFilter) displayFilter).setWaterMarkRes(newMarkRes);
        }
    }

    /**
     * Ignored for non-positive sizes or when nothing changed. The rotation value goes to
     * computeViewport as its vertical offset, with branch 1. It also sets the watermark offset: a
     * 1080x1920 view, a 1080x1080 video (ar 1) and rotation 100 give 1920-100-1080=740, and a
     * rotation of 0 or less gives 0.
     */
    public void setVideoSize(int width, int height, int rotation) {
        if (width > 0 && height > 0 && (width != videoWidth || height != videoHeight || rotation != videoRotation)) {
            videoWidth = width;
            videoHeight = height;
            videoRotation = rotation;
            computeViewport(1, rotation, viewWidth, viewHeight, videoWidth, videoHeight);
            AbstractFilter displayFilter = getWatermarkFilter();
            if (displayFilter != null) {
                float ar = videoHeight * 1.0f / videoWidth;
                float offset = 0;
                if (rotation > 0) {
                    offset = viewHeight - rotation - viewWidth * ar;
                }
                ((DisplayFilter) displayFilter).setVideoWaterMarkOffset(ar, rotation, offset);
            }
        }
    }

    public void setWaterMarkEnabled(boolean show) {
        AbstractFilter filter = getWatermarkFilter();
        if (filter != null) {
            ((DisplayFilter) filter).setWaterMarkEnable(show);
        }
    }

}

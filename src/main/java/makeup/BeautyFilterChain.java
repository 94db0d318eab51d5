/*
 * Runs a texture through GLES filters keyed by slot number, drawing each pass into an offscreen
 * framebuffer until the last enabled filter draws to the default framebuffer. The constructor
 * builds the filters from CaptureOptions through initFilters. setViewSize and createFramebuffer
 * must be called before draw: the viewport is zero until setViewSize runs, and without a
 * framebuffer nothing is drawn. The setBeautyData, setShapeData and setColorFilterRes setters push
 * parameters into the slot filters, and their stored values also decide which slots drawFilters
 * enables on each frame. The slot map, the framebuffer, the cached blend flag and the matrices are
 * shared by all methods, and release tears them down.
 */
package makeup;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.CropFilter;
import com.elnenor.gl.filter.base.AbstractFilter;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.Drawable2d;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.beauty.BeautyFilterV3;
import com.elnenor.gl.filter.color.CircleBlurFilter;
import com.elnenor.gl.filter.color.DynamicColorFilter;
import com.elnenor.gl.filter.composite.CompositeFilterGroup;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.gl.filter.makeup.MakeUpFilterGroup;
import com.elnenor.gl.filter.makeup.MakeUpMouth;
import com.elnenor.gl.filter.makeup.MakeUpMouthV2;
import com.elnenor.gl.filter.shape.BeautifyFilterGroup;
import com.elnenor.gl.filter.shape.BeautifyFilterV3;
import com.elnenor.gl.filter.shape.WhitenTeethFilter;

import app.camera.ExposureFilter;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 美颜处理链
 * 将输入纹理依次经过按 Slot 编号排列的 GLES 滤镜进行加工
 *
 * 滤镜链执行流程 (由 drawFilters 控制):
 *   按 Slot 编号从小到大遍历，对每个滤镜调用其 onDraw() 方法:
 *     Slot 0: 基础 (DefaultFilter)
 *     Slot 1: 曝光 (ExposureFilter)
 *     Slot 3: 美颜 (BeautyFilterV3)  — 磨皮、美白
 *     Slot 4: 美妆 (MakeUpFilterGroup 预初始化的滤镜)  — 美白牙齿
 *     Slot 5: 美型 (BeautifyFilterV3 + BeautifyFilterGroup)
 *     Slot 6: 裁切 (CropFilter)
 *     Slot 7: 虚化 (CircleBlurFilter)
 *     Slot 8: 滤镜 (DynamicColorFilter)
 *     Slot 10: 输出 (与 Slot 0 为同一个 DefaultFilter)
 */
public class BeautyFilterChain {

    private Context context;
    private CaptureOptions config;
    /**
     * Maps slot number to filter. Slots 0 and 10 hold the same DefaultFilter instance, so anything
     * applied to every entry reaches that filter twice.
     */
    private HashMap<Integer, AbstractFilter> filters;
    /**
     * Created together with the beauty slot; it supplies the filter stored in the makeup slot.
     */
    private MakeUpFilterGroup makeUpGroup;
    /**
     * Attached to the shape filter through setFilterGroups; it stays null if its constructor
     * throws.
     */
    private BeautifyFilterGroup beautifyGroup;
    /**
     * Handed to the color filter in drawFilters whenever an enabled slot is found after it.
     */
    private CompositeFilterGroup compositeGroup;

    /**
     * Viewport size for every pass; both values are 0 until setViewSize receives positive values.
     */
    private int viewWidth, viewHeight;
    /**
     * Set only by setColorFilterRes, and it switches the color slot on or off in drawFilters.
     */
    private boolean colorFilterEnabled;
    /**
     * Mirrors the GL blend state as last set by setBlendEnabled.
     */
    private boolean blendEnabled;

    /**
     * A null value, or zero smoothing and zero whitening, disables the beauty slot on the next
     * draw; zero teeth whitening disables the makeup slot.
     */
    private IBeautyData beautyData;
    /**
     * Any non-null value enables the shape slot on the next draw.
     */
    private IShapeData shapeData;

    /**
     * Identity matrix, used as the MVP for every pass.
     */
    private float[] modelMatrix;
    /**
     * Identity texture matrix, used by every slot except 0 and 10.
     */
    private float[] defaultMatrix;
    private float[] currentMatrix;
    private final Drawable2d quad = new Drawable2d();

    // 滤镜 Slot 编号定义 — 按编号从小到大依次绘制
    private final int slotBase = 0, slotTone = 1, slotSpare2 = 2, slotBeauty = 3,
            slotMakeUp = 4, slotShape = 5, slotCrop = 6, slotBlur = 7,
            slotColor = 8, slotSpare9 = 9, slotOutput = 10, slotCount = 11;

    /**
     * Offscreen target for every pass except the last. It is null until createFramebuffer runs,
     * and drawFilters draws nothing while it is null.
     */
    private GLFramebuffer framebuffer;

    /**
     * Keeps the options reference as given. A null value is replaced by defaults with beauty,
     * shape, crop, blur and color switched on, while every other field, exposure included, keeps
     * CaptureOptions' own default.
     */
    public BeautyFilterChain(Context context, CaptureOptions options) {
        this.context = context;
        config = options;
        modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        defaultMatrix = new float[16];
        Matrix.setIdentityM(defaultMatrix, 0);
        filters = new HashMap<>();
        if (config == null) {
            config = new CaptureOptions();
            config.beautyEnabled = true;
            config.shapeEnabled = true;
            config.cropEnabled = true;
            config.blurEnabled = true;
            config.colorEnabled = true;
        }
        initFilters();
    }

    /**
     * Once release has set the map to null, the filter is dropped without any error.
     */
    private void putFilter(Integer type, AbstractFilter filter) {
        if (filters != null) {
            filters.put(type, filter);
        }
    }

    /** 开关 OpenGL 透明混合 */
    private void setBlendEnabled(boolean enabled) {
        // Compares with the cached flag rather than the GL state, so GL calls run only when the
        // value changes.
        if (enabled == blendEnabled) {
            return;
        }
        blendEnabled = enabled;
        if (blendEnabled) {
            // Depth writes stay off while blending. Color blends as premultiplied-alpha over
            // (source plus destination times one minus source alpha), and alpha values simply add.
            GLES20.glDepthMask(false);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
            GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            // Restores the depth writes that the enabled branch turned off.
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDepthMask(true);
        }
    }

    private AbstractFilter getFilter(Integer type) {
        if (filters != null) {
            return filters.get(type);
        }
        return null;
    }

    /** 取 FBO 上一次绘制的纹理 ID，无效时用传入的纹理 */
    private int resolveTexture(int textureId) {
        int texId = textureId;
        // With no framebuffer, or one that reports an id below 1, the caller's textureId is used.
        // Otherwise the texture the framebuffer reports from the last pass becomes the input of
        // the next pass.
        if (framebuffer != null) {
            int id = framebuffer.getPreviousTextureId();
            if (id >= 1) {
                texId = id;
            }
        }
        return texId;
    }

    /** 按配置创建各 Slot 的滤镜 */
    private void initFilters() {
        // Each block checks its slot first and leaves an existing filter in place.
        Integer type = slotBase;
        AbstractFilter filter = getFilter(type);
        // 基础滤镜 DefaultFilter，同时作为 Slot 0 和输出 Slot 10
        // 改用 createProgram2() 创建 Program
        if (filter == null) {
            try {
                // The anonymous subclass swaps createProgram for createProgram2. The one instance
                // is stored under both slot 0 and slot 10, so it serves as both the first pass and
                // the output pass.
                DefaultFilter defaultFilter = new DefaultFilter(context) {
                    @Override
                    protected int createProgram(Context context) {
                        return super.createProgram2(context);
                    }
                };
                putFilter(type, defaultFilter);
                putFilter(slotOutput, defaultFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 美型滤镜 BeautifyFilterV3 + 滤镜组 BeautifyFilterGroup
        type = slotShape;
        // Shape is built before beauty so that setBeautyData, which runs at the end of the beauty
        // block, finds the BeautifyFilterV3 and passes the beauty data to it.
        filter = getFilter(type);
        if (config.shapeEnabled && filter == null) {
            try {
                filter = new BeautifyFilterV3(context);
                putFilter(type, filter);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (filter != null && beautifyGroup == null) {
                try {
                    beautifyGroup = new BeautifyFilterGroup(context);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    beautifyGroup = null;
                }
                // beautifyGroup can be null here when its constructor threw.
                filter.setFilterGroups(beautifyGroup);
            }
            // Runs after putFilter so that setShapeData finds the new filter.
            setShapeData(config.shapeData);
        }
        // 美颜滤镜 BeautyFilterV3，及 MakeUpFilterGroup 预初始化的美妆滤镜
        type = slotBeauty;
        filter = getFilter(type);
        if (config.beautyEnabled && filter == null) {
            DefaultFilter defaultFilter;
            try {
                defaultFilter = new BeautyFilterV3(context);
                putFilter(type, defaultFilter);
            } catch (Exception e) {
                e.printStackTrace();
                defaultFilter = null;
            }
            // The filter returned by preInitFilter(7) is the one stored in the makeup slot;
            // setBeautyData later casts it to one of the teeth-whitening types.
            if (makeUpGroup == null) {
                try {
                    makeUpGroup = new MakeUpFilterGroup(context);
                    defaultFilter = makeUpGroup.preInitFilter(7);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    makeUpGroup = null;
                }
                if (defaultFilter != null) {
                    putFilter(slotMakeUp, defaultFilter);
                }
            }
            // Applies the configured beauty data now that the beauty, makeup and shape filters
            // that were built are in the map.
            setBeautyData(config.beautyData);
        }

        // 裁切滤镜 CropFilter
        type = slotCrop;
        filter = getFilter(type);
        // Crop and blur are created only when configured. drawFilters never toggles slots 6 and 7,
        // so whether they draw depends on each filter's own enabled flag.
        if (config.cropEnabled && filter == null) {
            try {
                filter = new CropFilter(context,0.028f);
                putFilter(type, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 背景虚化滤镜 CircleBlurFilter
        type = slotBlur;
        filter = getFilter(type);
        if (config.blurEnabled && filter == null) {
            try {
                filter = new CircleBlurFilter(context);
                putFilter(type, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 动态滤镜 DynamicColorFilter + 滤镜组 CompositeFilterGroup
        type = slotColor;
        filter = getFilter(type);
        // The color slot is also built when a color index is given and colorEnabled is false; -1
        // means no index.
        if (config.colorIndex != -1 || config.colorEnabled) {
            if (filter == null) {
                try {
                    filter = new DynamicColorFilter(context);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                if (filter != null) {
                    ((DynamicColorFilter) filter).setNeedInitAllBeforeDraw(true);
                    putFilter(type, filter);
                }
                if (compositeGroup == null) {
                    try {
                        compositeGroup = new CompositeFilterGroup(context);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        compositeGroup = null;
                    }
                }
                // Decides colorFilterEnabled, which drawFilters uses to switch this slot on.
                setColorFilterRes(config.colorRes);
            }
        }

        // 曝光滤镜 ExposureFilter
        AbstractFilter filter1 = getFilter(slotTone);
        // The exposure filter goes in slot 1 only when exposureEnabled is set, and its level is
        // set once from config.exposure.
        if (config != null && config.exposureEnabled && filter1 == null) {
            try {
                filter1 = new ExposureFilter(context);
                putFilter(slotTone, filter1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (config != null && filter1 != null) {
                ((ExposureFilter) filter1).setExposure(config.exposure);
            }
        }
    }

    /** 按 Slot 顺序绘制启用的滤镜：后面还有启用的滤镜时绘制到 FBO，否则直接绘制到屏幕并结束 */
    private void drawFilters(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount, int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride) {
        // Enable flags are recomputed from the current data before the walk. Slots 0, 1, 6, 7 and
        // 10 keep whatever flag their filters already hold.
        setFilterEnabled(slotBeauty, this.beautyData != null && (this.beautyData.getSmoothSkin() > 0.0f || this.beautyData.getSkinWhitening() > 0.0f));
        setFilterEnabled(slotMakeUp, this.beautyData != null && this.beautyData.getTeethWhitening() > 0.0f);
        setFilterEnabled(slotShape, this.shapeData != null);
        setFilterEnabled(slotColor, this.colorFilterEnabled);
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        if (this.config != null) {
            // Face data from the options is pushed to the shared FaceDataHelper and converted
            // before any filter draws.
            FaceDataHelper.getInstance().setFaceData(this.config.faceData);
        }
        FaceDataHelper.getInstance().checkAndConvertData();
        int slot = 0;
        // Without a framebuffer nothing is drawn, and only blending is turned off.
        if (this.framebuffer != null) {
            this.framebuffer.reset();
            int pass = 0;
            // The filter at the current slot draws without its own enabled flag being checked. The
            // search then finds the next slot below 11 whose filter is enabled, binds the next
            // framebuffer target and jumps there. Example with only slots 0, 3 and 10 enabled:
            // slot 0 draws offscreen, slot 3 draws offscreen, then slot 10 finds nothing after it
            // and draws to the screen. The pass counter caps the loop at 11 iterations.
            while (true) {
                if (pass >= 11) {
                    break;
                }
                if (slot <= 11) {
                    AbstractFilter filter = this.filters.get(Integer.valueOf(slot));
                    if (filter != null) {
                        int nextSlot = slot + 1;
                        boolean bound = false;
                        // step only bounds the search. nextSlot advances with it and ends at 11
                        // when no enabled filter follows.
                        search: for (int step = nextSlot; step < 11; step++) {
                            if (nextSlot <= 11) {
                                AbstractFilter filter2 = this.filters.get(Integer.valueOf(nextSlot));
                                if (filter2 != null && filter2.isFilterEnable() && this.framebuffer != null) {
                                    // Only slots 1, 2, 3, 4, 5 and 8 are handed the framebuffer,
                                    // and the color slot gets the composite group first.
                                    if (slot == slotBeauty) {
                                        filter.setFramebuffer(this.framebuffer);
                                    } else if (slot == slotMakeUp) {
                                        filter.setFramebuffer(this.framebuffer);
                                    } else if (slot == slotShape) {
                                        filter.setFramebuffer(this.framebuffer);
                                    } else if (slot == slotColor) {
                                        filter.setFilterGroups(this.compositeGroup);
                                        filter.setFramebuffer(this.framebuffer);
                                    } else if (slot == slotTone) {
                                        filter.setFramebuffer(this.framebuffer);
                                    } else if (slot == slotSpare2) {
                                        filter.setFramebuffer(this.framebuffer);
                                    }
                                    // bound records whether the next target was bound; when it is
                                    // false, this pass takes the screen path below.
                                    bound = this.framebuffer.bindNext(true);
                                    break search;
                                }
                                nextSlot++;
                            } else {
                                break;
                            }
                        }
                        // Blend state follows each filter's own need for blending.
                        setBlendEnabled(filter.isNeedBlend());
                        this.currentMatrix = this.defaultMatrix;
                        // Only the first and output slots apply the caller's texture matrix; the
                        // passes between them use identity.
                        if (slot == slotBase || slot == slotOutput) {
                            this.currentMatrix = texMatrix;
                        }
                        // Resolved before drawing, so this pass samples the previous pass's output
                        // when one exists.
                        int inputTexture = resolveTexture(textureId);
                        // Last pass: marks the framebuffer unbound, draws to framebuffer 0 at the
                        // full view size, then ends the walk.
                        if (!bound) {
                            if (this.framebuffer != null) {
                                this.framebuffer.setHasBind(false);
                            }
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                            GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
                            filter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, this.currentMatrix, texBuffer, inputTexture, texStride);
                            setBlendEnabled(false);
                            break;
                        }
                        filter.onDraw(mvpMatrix, vertexBuffer, firstVertex, vertexCount, coordsPerVertex, vertexStride, this.currentMatrix, texBuffer, inputTexture, texStride);
                        // Jumps straight to the enabled slot found by the search, skipping
                        // disabled ones.
                        slot = nextSlot;
                    } else {
                        // Empty slots are stepped over one at a time.
                        slot++;
                    }
                } else {
                    break;
                }
                pass++;
            }
        }
        // Leaves blending off for whatever draws next.
        setBlendEnabled(false);
    }

    /**
     * Returns false when the slot has no filter, so toggling a slot that was never built does
     * nothing.
     */
    private boolean setFilterEnabled(Integer type, boolean enabled) {
        AbstractFilter filter = getFilter(type);
        if (filter != null) {
            filter.setFilterEnable(enabled);
            return true;
        }
        return false;
    }

    /** 用传入的纹理和纹理矩阵绘制一帧 */
    public void draw(int textureId, float[] texMatrix) {
        // Draws the quad with the identity model matrix as the MVP.
        drawFilters(modelMatrix, quad.getVertexArray(), 0, quad.getVertexCount(),
                quad.getCoordsPerVertex(), quad.getVertexStride(), texMatrix,
                quad.getTexCoordArray(), textureId, quad.getTexCoordStride());
    }

    public void createFramebuffer(int width, int height) {
        // Non-positive sizes are ignored, and any existing framebuffer is kept.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (framebuffer != null) {
            // The old target is destroyed first, so each call leaves a single framebuffer.
            framebuffer.destroy();
        }
        framebuffer = new GLFramebuffer(5, width, height);
    }

    /**
     * Destroys the framebuffer and releases the program of every map entry; the filter shared by
     * slots 0 and 10 has releaseProgram called twice. After this, draw finds no framebuffer and
     * draws nothing.
     */
    public void release() {
        modelMatrix = null;
        defaultMatrix = null;
        currentMatrix = null;
        if (framebuffer != null) {
            framebuffer.destroy();
            framebuffer = null;
        }
        if (filters != null) {
            Iterator<Map.Entry<Integer, AbstractFilter>> it = filters.entrySet().iterator();
            while (it.hasNext()) {
                AbstractFilter filter = it.next().getValue();
                if (filter != null) {
                    filter.releaseProgram();
                }
            }
            filters.clear();
            filters = null;
        }
    }

    public void setBeautyData(IBeautyData beautyData) {
        // The data is stored even when null, which disables the beauty and makeup slots on the
        // next draw. The filters keep their last parameters.
        this.beautyData = beautyData;
        if (beautyData == null) {
            return;
        }
        AbstractFilter filter = getFilter(slotBeauty);
        if (filter != null && (filter instanceof BeautyFilterV3)) {
            // Smoothing maps 0..100 to 0.10..1.00 through (s * 0.9 + 10) / 100, so 50 gives 0.55.
            // Whitening is divided by 100, so 30 gives 0.3.
            float smoothSkin = (this.beautyData.getSmoothSkin() * 0.9f) + 10.0f;
            float skinWhitening = this.beautyData.getSkinWhitening() / 100.0f;
            smoothSkin /= 100.0f;
            ((BeautyFilterV3) filter).setBeautyParams(smoothSkin, skinWhitening);
        }
        AbstractFilter filter1 = getFilter(slotMakeUp);
        // Teeth whitening is passed unscaled to whichever of the three supported types sits in the
        // makeup slot; any other type gets nothing.
        if (filter1 != null && (filter1 instanceof WhitenTeethFilter)) {
            ((WhitenTeethFilter) filter1).setWhitenTeethParams(this.beautyData.getTeethWhitening());
        } else if (filter1 != null && (filter1 instanceof MakeUpMouth)) {
            ((MakeUpMouth) filter1).setWhitenTeethParams(this.beautyData.getTeethWhitening());
        } else if (filter1 != null && (filter1 instanceof MakeUpMouthV2)) {
            ((MakeUpMouthV2) filter1).setWhitenTeethParams(this.beautyData.getTeethWhitening());
        }
        AbstractFilter filter2 = getFilter(slotShape);
        // The shape filter also receives the beauty data, if that filter was built.
        if (filter2 instanceof BeautifyFilterV3) {
            ((BeautifyFilterV3) filter2).setMakeUpsData(this.beautyData);
        }
    }

    public void setColorFilterRes(IColorFilterRes colorFilterRes) {
        // A null resource returns early and leaves colorFilterEnabled unchanged.
        if (colorFilterRes == null) {
            return;
        }
        // The slot is enabled when the first filter-data entry has a resource. Otherwise it is
        // enabled when the resource has a vignette or a color index other than -1 is configured.
        if (colorFilterRes.getFilterData() != null && colorFilterRes.getFilterData().length >= 1
                && colorFilterRes.getFilterData()[0] != null
                && colorFilterRes.getFilterData()[0].getRes() != null) {
            this.colorFilterEnabled = true;
        } else if (colorFilterRes.hasVignette() || !(this.config == null || this.config.colorIndex == -1)) {
            this.colorFilterEnabled = true;
        } else {
            this.colorFilterEnabled = false;
        }
        if (this.colorFilterEnabled) {
            AbstractFilter filter = getFilter(slotColor);
            if (filter != null) {
                // With no index the data is set alone; otherwise index 1 maps to true and any
                // other index to false. The casts rely on initFilters having placed a
                // DynamicColorFilter in this slot.
                if (this.config == null || this.config.colorIndex == -1) {
                    ((DynamicColorFilter) filter).setFilterData(colorFilterRes);
                } else {
                    ((DynamicColorFilter) filter).setFilterData(colorFilterRes, this.config.colorIndex == 1);
                }
                // A value of -1 leaves the filter's alpha as it is.
                if (this.config != null && this.config.colorAlpha != -1) {
                    ((DynamicColorFilter) filter).setFilterAlpha(this.config.colorAlpha);
                }
            }
        }
    }

    public void setShapeData(IShapeData shapeData) {
        // A null value disables the shape slot on the next draw without changing the filter.
        this.shapeData = shapeData;
        if (shapeData == null) {
            return;
        }
        AbstractFilter filter = getFilter(slotShape);
        if (filter instanceof BeautifyFilterV3) {
            ((BeautifyFilterV3) filter).setShapeData(this.shapeData);
        }
    }

    public void setViewSize(int width, int height) {
        // Non-positive sizes are ignored, and the previous size is kept.
        if (width <= 0 || height <= 0) {
            return;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        // The shared base filter is sized twice, once for each of its slots.
        if (this.filters != null) {
            Iterator<Map.Entry<Integer, AbstractFilter>> it = this.filters.entrySet().iterator();
            while (it.hasNext()) {
                AbstractFilter filter = it.next().getValue();
                if (filter != null) {
                    filter.setViewSize(width, height);
                }
            }
        }
        // The groups are not map entries, so they are sized separately.
        if (this.makeUpGroup != null) {
            this.makeUpGroup.setViewSize(width, height);
        }
        if (this.beautifyGroup != null) {
            this.beautifyGroup.setViewSize(width, height);
        }
        if (this.compositeGroup != null) {
            this.compositeGroup.setViewSize(width, height);
        }
    }
}

/*
 * Static helpers that prepare face geometry and run native image effects on ARGB_8888 bitmaps.
 * Face data is kept in normalized 0..1 coordinates: a 10-float face array of five x,y pairs and an
 * 86-float feature array of 43 x,y pairs. Effect methods scale these coordinates to pixels and
 * pass them to native filter calls, which work on the given bitmap and return that same object.
 * adjustMakeUpToReference moves features toward the face array, and syncFaceRect moves the face
 * array toward the features; both finish by rebuilding the box in face indices 0-3 through
 * computeFaceRect. Other helpers blur, tint, overlay, load resources and clear a cache directory.
 */
package makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.PocoNativeFilter;
import cn.garmevio.image.R;

import java.io.File;

public class FaceBeautifier {

    /** 形状参数槽位 */
    public static class ShapeSlots {
        /**
         * Each slot is an index into a preset array: the preset builders write through these
         * indexes and applyShapeWithPreset reads through them, in the argument order 7, 8, 0, 1,
         * 2, 3, 9, 6, 4, 5, 10. The fields are not final, so any change must keep the values
         * distinct and below 12, the preset array length.
         */
        public static int slot0 = 0;
        public static int slot1 = 1;
        public static int slot2 = 2;
        public static int slot3 = 3;
        public static int slot4 = 4;
        public static int slot5 = 5;
        public static int slot6 = 6;
        public static int slot7 = 7;
        public static int slot8 = 8;
        public static int slot9 = 9;
        public static int slot10 = 10;
    }

    private static float[] faceRectBuffer = new float[10];
    private static float[] featureBuffer = new float[86];
    /**
     * Reference face arrays, indexed by the refIndex given to adjustMakeUpToReference; each row
     * needs at least 10 entries. While this is null, the tolerance check is skipped and the face
     * box is always recomputed.
     */
    private static float[][] referencePoints;

    /**
     * 创建默认人脸信息
     */
    public static PocoFaceInfo[] createDefaultFaceInfos() {
        // Fresh arrays are allocated on each call; the point count of 86 matches the feature array
        // length, which holds 43 x,y pairs.
        PocoFaceInfo[] fi = new PocoFaceInfo[1];
        fi[0] = new PocoFaceInfo();
        fi[0].setPointsCount(86);
        float[] facepoints = new float[10];
        fillFaceRectDefaults(facepoints);
        float[] pts = new float[86];
        fillFeatureDefaults(pts);
        fi[0].setFaceRect(facepoints);
        fi[0].setMakeUpFeatures(pts);
        return fi;
    }

    /** 填充默认人脸矩形 */
    public static void fillFaceRectDefaults(float[] facepoints) {
        // Indices 4-9 are the three anchor points that the sync and adjust methods pair with
        // features; indices 0-3 are the box that computeFaceRect overwrites.
        facepoints[0] = 0.2F;
        facepoints[1] = 0.25F;
        facepoints[2] = 0.59F;
        facepoints[3] = 0.44F;
        facepoints[4] = 0.37F;
        facepoints[5] = 0.43F;
        facepoints[6] = 0.61F;
        facepoints[7] = 0.42F;
        facepoints[8] = 0.5F;
        facepoints[9] = 0.63F;
    }

    /** 填充默认特征点 */
    public static void fillFeatureDefaults(float[] pts) {
        // Only some entries are set: indices 38, 39, 42, 43, 60, 61, 68 and 69 keep whatever the
        // array already held, which is 0 for a new array. The array needs at least 86 entries.
        pts[6] = 0.29F;
        pts[7] = 0.45F;
        pts[8] = 0.36F;
        pts[9] = 0.43F;
        pts[12] = 0.35F;
        pts[13] = 0.45F;
        pts[10] = 0.44F;
        pts[11] = 0.47F;
        pts[14] = 0.72F;
        pts[15] = 0.45F;
        pts[16] = 0.66F;
        pts[17] = 0.43F;
        pts[20] = 0.66F;
        pts[21] = 0.46F;
        pts[18] = 0.57F;
        pts[19] = 0.47F;
        pts[82] = 0.39F;
        pts[83] = 0.5F;
        pts[22] = 0.33F;
        pts[23] = 0.5F;
        pts[24] = 0.38F;
        pts[25] = 0.49F;
        pts[26] = 0.43F;
        pts[27] = 0.52F;
        pts[28] = 0.38F;
        pts[29] = 0.52F;
        pts[84] = 0.625F;
        pts[85] = 0.5F;
        pts[30] = 0.68F;
        pts[31] = 0.5F;
        pts[32] = 0.627F;
        pts[33] = 0.49F;
        pts[34] = 0.576F;
        pts[35] = 0.52F;
        pts[36] = 0.63F;
        pts[37] = 0.52F;
        pts[46] = 0.4F;
        pts[47] = 0.68F;
        pts[52] = 0.5F;
        pts[53] = 0.69F;
        pts[58] = 0.6F;
        pts[59] = 0.68F;
        pts[72] = 0.5F;
        pts[73] = 0.7F;
        pts[78] = 0.5F;
        pts[79] = 0.72F;
        pts[64] = 0.5F;
        pts[65] = 0.74F;
        pts[48] = 0.44F;
        pts[49] = 0.69F;
        pts[50] = 0.48F;
        pts[51] = 0.69F;
        pts[70] = 0.47F;
        pts[71] = 0.7F;
        pts[56] = 0.56F;
        pts[57] = 0.69F;
        pts[54] = 0.53F;
        pts[55] = 0.69F;
        pts[74] = 0.54F;
        pts[75] = 0.7F;
        pts[66] = 0.46F;
        pts[67] = 0.74F;
        pts[80] = 0.46F;
        pts[81] = 0.71F;
        pts[62] = 0.53F;
        pts[63] = 0.74F;
        pts[76] = 0.54F;
        pts[77] = 0.71F;
        pts[0] = 0.28F;
        pts[1] = 0.63F;
        pts[4] = 0.74F;
        pts[5] = 0.63F;
        pts[2] = 0.51F;
        pts[3] = 0.8F;
        pts[40] = 0.445F;
        pts[41] = 0.64F;
        pts[44] = 0.555F;
        pts[45] = 0.64F;
    }

    /**
     * Works in whole percent, truncating each coordinate times 100. For example, with anchors at x
     * 37 and 61, y 43 and 42, and a third point at y 63: width=(61-37)/2=12, cy=42 by integer
     * division, height=21, x=37-18=19, y=42-10=32, box 60 by 42. Indices 0-3 then become 0.19,
     * 0.32, 0.6, 0.42. Any other length returns 0 and leaves the array unchanged; callers here
     * ignore the result.
     */
    public static int computeFaceRect(float[] facepoints) {
        if (facepoints.length != 10) {
            return 0;
        }
        int[] buf = new int[10];
        for (int i = 0; i < 5; i++) {
            int idx = i * 2;
            buf[idx] = (int)(facepoints[idx] * 100);
            buf[idx + 1] = (int)(facepoints[idx + 1] * 100);
        }
        // Half the horizontal gap between the anchors at indices 4 and 6; the box spans 1.5 of
        // these to the left of the first anchor and 5 in total.
        int width = (buf[6] - buf[4]) / 2;
        int cy = (buf[5] + buf[7]) / 2;
        int height = buf[9] - cy;
        // A third point above the anchors' mean height would give a negative height, so height is
        // clamped to 0, which makes the box height 0.
        if (height < 0) height = 0;
        int wider = width * 3 / 2;
        int hOffset = height / 2;
        int x = buf[4] - wider;
        if (x < 0) x = 0;
        buf[0] = x;
        int y = cy - hOffset;
        if (y < 0) y = 0;
        buf[1] = y;
        int totalW = width * 5;
        // After x is clamped to 0, the width is cut so the box ends at 100 percent at most; the
        // height is treated the same way below.
        if (x + totalW > 100) buf[2] = 100 - x;
        else buf[2] = totalW;
        int totalH = height * 2;
        if (y + totalH > 100) buf[3] = 100 - y;
        else buf[3] = totalH;
        // Only indices 0-3 are written back, so indices 4-9 keep their original float values
        // rather than the truncated percents.
        for (int i = 0; i < 2; i++) {
            int idx = i * 2;
            facepoints[idx] = buf[idx] / 100.0F;
            facepoints[idx + 1] = buf[idx + 1] / 100.0F;
        }
        return 1;
    }

    /**
     * Even indices are scaled by w and odd ones by h, then truncated; for example, 0.5 with w=720
     * becomes 360. Both arrays need at least len entries, and a null array returns 0 with nothing
     * written.
     */
    public static int scaleFeaturesToPixels(int w, int h, int[] out, float[] in, int len) {
        if (out == null || in == null) return 0;
        for (int i = 0; i < len; i += 2) {
            out[i] = (int)(in[i] * w);
        }
        for (int i = 1; i < len; i += 2) {
            out[i] = (int)(in[i] * h);
        }
        return 1;
    }

    /**
     * 调整 makeUpFeatures 使其与人脸矩形对齐
     * <ol>
     *   <li>比较 facepoints 各元素与参考点的差异，超出阈值时纠正 faceRect</li>
     *   <li>根据差异平移 makeUpFeatures</li>
     * </ol>
     *
     * @param refIndex 参考集索引
     * @param facepoints 当前人脸矩形的归一化坐标
     * @param makeUpFeatures 待调整的特征点（会被原地修改）
     * @param bitmap 当前位图（为 null 时不调整特征点）
     */
    public static void adjustMakeUpToReference(Context ctx, int refIndex, float[] facepoints, float[] makeUpFeatures, Bitmap bitmap) {
        if(referencePoints != null){
            int[] imgRect = new int[10];
            int[] imgRef = new int[10];

            // 1. 阈值判定：若各点已在阈值内则直接返回
            for(int i = 0; i < imgRect.length; ++i){
                // Both arrays are mapped onto a 720-step grid, so the tolerance of 4 equals 4/720
                // of the image side; for example, a reference of 0.5 gives 360 and accepts
                // 356..364 inclusive.
                imgRect[i] = (int)(facepoints[i] * 720);
                imgRef[i]  = (int)(referencePoints[refIndex][i] * 720);
            }

            // Only indices 4-9, the three anchors, are compared; indices 0-3 may differ freely.
            // When all six lie within tolerance, both arrays are left untouched.
            if(imgRect[4] >= imgRef[4] - 4 && imgRect[4] <= imgRef[4] + 4
                    && imgRect[5] >= imgRef[5] - 4 && imgRect[5] <= imgRef[5] + 4
                    && imgRect[6] >= imgRef[6] - 4 && imgRect[6] <= imgRef[6] + 4
                    && imgRect[7] >= imgRef[7] - 4 && imgRect[7] <= imgRef[7] + 4
                    && imgRect[8] >= imgRef[8] - 4 && imgRect[8] <= imgRef[8] + 4
                    && imgRect[9] >= imgRef[9] - 4 && imgRect[9] <= imgRef[9] + 4 ) {
                return;
            }
        }
        // 重新计算人脸矩形
        computeFaceRect(facepoints);
        // The face box in indices 0-3 has already been rebuilt at this point, even when bitmap is
        // null; a null bitmap skips only the feature shifts below.
        if(bitmap == null)
            return;

        // 2. 平移特征点，使各组中心与 facepoints 对齐
        float dx  = facepoints[4] - makeUpFeatures[82];
        float dy  = facepoints[5] - makeUpFeatures[83];
        // dx,dy move feature pair 41 (indices 82,83) onto the anchor at face indices 4,5; applying
        // the same shift to x indices 6-12 and 22-28 and their y partners moves that group
        // rigidly, keeping its shape.
        makeUpFeatures[10] += dx;
        makeUpFeatures[8]  += dx;
        makeUpFeatures[12] += dx;
        makeUpFeatures[6]  += dx;
        makeUpFeatures[82] += dx;
        makeUpFeatures[22] += dx;
        makeUpFeatures[28] += dx;
        makeUpFeatures[26] += dx;
        makeUpFeatures[24] += dx;

        makeUpFeatures[11] += dy;
        makeUpFeatures[9]  += dy;
        makeUpFeatures[13] += dy;
        makeUpFeatures[7]  += dy;
        makeUpFeatures[83] += dy;
        makeUpFeatures[23] += dy;
        makeUpFeatures[29] += dy;
        makeUpFeatures[27] += dy;
        makeUpFeatures[25] += dy;

        // The second group (x indices 14-20, 30-36 and 84) moves rigidly so that pair 42 lands on
        // the anchor at face indices 6,7.
        float dx1 = facepoints[6] - makeUpFeatures[84];
        float dy1 = facepoints[7] - makeUpFeatures[85];
        makeUpFeatures[18] += dx1;
        makeUpFeatures[16] += dx1;
        makeUpFeatures[20] += dx1;
        makeUpFeatures[14] += dx1;
        makeUpFeatures[84] += dx1;
        makeUpFeatures[30] += dx1;
        makeUpFeatures[36] += dx1;
        makeUpFeatures[34] += dx1;
        makeUpFeatures[32] += dx1;

        makeUpFeatures[19] += dy1;
        makeUpFeatures[17] += dy1;
        makeUpFeatures[21] += dy1;
        makeUpFeatures[15] += dy1;
        makeUpFeatures[85] += dy1;
        makeUpFeatures[31] += dy1;
        makeUpFeatures[37] += dy1;
        makeUpFeatures[35] += dy1;
        makeUpFeatures[33] += dy1;

        // The midpoint of pairs 36 and 39 is aligned to the anchor at face indices 8,9. The same
        // offset moves 16 pairs here, but not those at x indices 60 and 68.
        float avgX = (makeUpFeatures[72] + makeUpFeatures[78]) / 2.0F;
        float avgY = (makeUpFeatures[73] + makeUpFeatures[79]) / 2.0F;
        float offX = facepoints[8] - avgX;
        float offY = facepoints[9] - avgY;

        makeUpFeatures[46] += offX;
        makeUpFeatures[58] += offX;
        makeUpFeatures[52] += offX;
        makeUpFeatures[72] += offX;
        makeUpFeatures[78] += offX;
        makeUpFeatures[64] += offX;
        makeUpFeatures[48] += offX;
        makeUpFeatures[50] += offX;
        makeUpFeatures[70] += offX;
        makeUpFeatures[56] += offX;

        makeUpFeatures[54] += offX;
        makeUpFeatures[74] += offX;
        makeUpFeatures[66] += offX;
        makeUpFeatures[80] += offX;

        makeUpFeatures[62] += offX;
        makeUpFeatures[76] += offX;

        makeUpFeatures[47] += offY;
        makeUpFeatures[59] += offY;
        makeUpFeatures[53] += offY;
        makeUpFeatures[73] += offY;
        makeUpFeatures[79] += offY;
        makeUpFeatures[65] += offY;
        makeUpFeatures[49] += offY;
        makeUpFeatures[51] += offY;
        makeUpFeatures[71] += offY;
        makeUpFeatures[57] += offY;

        makeUpFeatures[55] += offY;
        makeUpFeatures[75] += offY;
        makeUpFeatures[67] += offY;
        makeUpFeatures[81] += offY;
        makeUpFeatures[63] += offY;
        makeUpFeatures[77] += offY;

        // 3. 其余点随 facepoints[8..9] 的偏移平移，40~45 混合两组偏移
        makeUpFeatures[0] += offX;
        // Pairs 0, 1 and 2 (indices 0-5) take the third offset unchanged.
        makeUpFeatures[1] += offY;

        makeUpFeatures[4] += offX;
        makeUpFeatures[5] += offY;

        makeUpFeatures[2] += offX;
        makeUpFeatures[3] += offY;

        // Pairs 20 and 22 blend 60 percent of the third offset with 40 percent of their side's
        // group shift; for example, offX 0.01 and dx 0.02 move index 40 by 0.006+0.008=0.014.
        makeUpFeatures[40] += offX * 0.6F + dx * 0.4F;
        makeUpFeatures[41] += offY * 0.6F + dy * 0.4F;

        makeUpFeatures[44] += offX * 0.6F + dx1 * 0.4F;
        makeUpFeatures[45] += offY * 0.6F + dy1 * 0.4F;

        // 4. 将特征点限制在 (0, 1) 内
        for(int k = 0; k < 86; k++){
            // The negated test also catches NaN, which becomes 0.005; values of 1 or more become
            // 0.995. The check covers every one of the 86 entries, including ones that were not
            // shifted.
            if(!(makeUpFeatures[k] > 0)){
                makeUpFeatures[k] = 0.005F;
            }else if(makeUpFeatures[k] >= 1){
                makeUpFeatures[k] = 0.995F;
            }
        }
    }

    /**
     * 由特征点更新人脸矩形，特征点本身不被修改
     *
     * @param facepoints 待更新的脸部矩形结果
     * @param makeUpFeatures 特征点（不会被修改）
     * @param bitmap 当前位图（为空时直接返回）
     */
    public static void syncFaceRect(float[] facepoints, float[] makeUpFeatures, Bitmap bitmap) {
        // Returns before touching facepoints when bitmap is null. Afterwards the anchors equal the
        // feature positions, so running adjustMakeUpToReference with these arrays computes zero
        // shifts.
        if(bitmap == null)
            return;

        facepoints[4] = makeUpFeatures[82];
        facepoints[5] = makeUpFeatures[83];
        facepoints[6] = makeUpFeatures[84];
        facepoints[7] = makeUpFeatures[85];

        float avgX = (makeUpFeatures[72] + makeUpFeatures[78]) / 2.0F;
        float avgY = (makeUpFeatures[73] + makeUpFeatures[79]) / 2.0F;
        facepoints[8] = avgX;
        facepoints[9] = avgY;

        computeFaceRect(facepoints);
    }

    /**
     * 去除脸部斑点
     */
    public static Bitmap removeBlemish(Bitmap src, float[] positions, float[] radii, int size) {
        // A null bitmap or any config other than ARGB_8888 returns null, not src.
        if (src == null || Bitmap.Config.ARGB_8888 != src.getConfig()) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] radius = new int[size];
        int[] pxPos = new int[size * 2];
        for (int i = 0; i < size; i++) {
            // Radii are clamped to 0..0.036111 and written back into the caller's array. The pixel
            // radius is rounded half up against the width only: with w=720, the upper limit gives
            // 25.99992+0.5, which truncates to 26.
            float r = radii[i] <= 0.0f ? 0.0f :
                    (radii[i] >= 0.036111f ? 0.036111f : radii[i]);
            radii[i] = r;
            // positions holds x,y pairs and needs 2*size entries; x is scaled by the width and y
            // by the height, both truncated.
            pxPos[i * 2] = (int)(positions[i * 2] * (float) w);
            pxPos[i * 2 + 1] = (int)(positions[i * 2 + 1] * h);
            radius[i] = (int)(radii[i] * w + 0.5f);
        }
        PocoNativeFilter.remove_blemish_continuous(src, pxPos, radius, size);
        return src;
    }

    /**
     * 液化脸部
     */
    public static Bitmap liquefyFace(Bitmap src,
                                     int[] featureIndices,
                                     float[] srcPts,
                                     float[] dstPts,
                                     int[] depths,
                                     int size) {
        // src must be non-null, since getConfig is called on it directly; featureIndices and
        // depths are passed to the native call as given, while only the points are scaled.
        if (src.getConfig() != Bitmap.Config.ARGB_8888) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] sp = new int[size * 2];
        int[] dp = new int[size * 2];
        for (int i = 0; i < size; i++) {
            sp[i * 2] = (int)(srcPts[i * 2] * w);
            sp[i * 2 + 1] = (int)(srcPts[i * 2 + 1] * h);
            dp[i * 2] = (int)(dstPts[i * 2] * w);
            dp[i * 2 + 1] = (int)(dstPts[i * 2 + 1] * h);
        }
        PocoNativeFilter.liquefyContinuous(src, featureIndices, sp, dp, depths, size);
        return src;
    }

    /**
     * 按点纠正身材
     */
    public static Bitmap thinBodyShape(Bitmap src,
                                       float[] radii,
                                       float[] srcPts,
                                       float[] dstPts,
                                       int size) {
        // Same null precondition and return-null rule as liquefyFace.
        if (src.getConfig() != Bitmap.Config.ARGB_8888) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int[] radius = new int[size];
        int[] sp = new int[size * 2];
        int[] dp = new int[size * 2];
        for (int i = 0; i < size; i++) {
            sp[i * 2] = (int)(srcPts[i * 2] * w);
            sp[i * 2 + 1] = (int)(srcPts[i * 2 + 1] * h);
            dp[i * 2] = (int)(dstPts[i * 2] * w);
            dp[i * 2 + 1] = (int)(dstPts[i * 2 + 1] * h);
            // Radii are clamped to 0.0625..0.109375 and written back into the caller's array. The
            // pixel radius is 1.4 times the radius times the width, truncated in double
            // arithmetic; with w=720, the upper limit gives 110.
            radii[i] = !(radii[i] <= 0.0625f) ?
                    (radii[i] >= 0.109375f ? 0.109375f : radii[i]) : 0.0625f;
            radius[i] = (int)(radii[i] * 1.4 * w);
        }
        PocoNativeFilter.manualThinBodyContinuous(src, radius, sp, dp, size);
        return src;
    }

    /**
     * 根据预设直接美型脸部
     * <p>该函数会根据传入的预设索引，
     * 使用预设的参数，对脸部进行美化</p>
     *
     * @param src 原始位图
     * @param faceInfo 脸部信息
     * @param idx 预设索引
     *
     * @return 经过美化后的位图
     **/
    public static Bitmap applyShapeWithPreset(Bitmap src, PocoFaceInfo faceInfo, int idx) {
        // Unlike the filters above, every rejection here returns src unchanged: a null src, the
        // wrong config, null features, or an idx outside 0-4. faceInfo itself must be non-null.
        if(src == null || src.getConfig() != Bitmap.Config.ARGB_8888){
            return src;
        }

        float[] faceFeature = faceInfo.getMakeUpFeatures();
        if(faceFeature == null)
            return src;

        int[] param = null;
        // 0 selects the default preset, 1 large, 2 soft, 3 slim and 4 natural; any other idx
        // leaves param null.
        switch(idx){
            case 0:
                param = createPresetDefault();
                break;
            case 1:
                param = createPresetLarge();
                break;
            case 2:
                param = createPresetSoft();
                break;
            case 3:
                param = createPresetSlim();
                break;
            case 4:
                param = createPresetNatural();
                break;
        }
        if(param == null)
            return src;

        int width = src.getWidth();
        int height = src.getHeight();

        // The feature array must have at least 86 entries; they become truncated pixel ints, with
        // x scaled by the width and y by the height.
        int[] tempFaceFeature = new int[86];
        scaleFeaturesToPixels(width, height, tempFaceFeature, faceFeature, 86);

        // The native argument order differs from slot order, so each preset value's meaning
        // depends on this call rather than on its slot number.
        PocoNativeFilter.shapeAll(src, tempFaceFeature, tempFaceFeature.length, param[ShapeSlots.slot7],
                param[ShapeSlots.slot8], param[ShapeSlots.slot0], param[ShapeSlots.slot1], param[ShapeSlots.slot2],
                param[ShapeSlots.slot3], param[ShapeSlots.slot9], param[ShapeSlots.slot6], param[ShapeSlots.slot4], param[ShapeSlots.slot5],
                param[ShapeSlots.slot10]);
        return src;
    }

    /**
     * 圆形模糊合成（使用 PocoFaceInfo 数组）
     * <p>该函数会根据传入的各脸部特征点，在原图上做圆形模糊合成</p>
     * @param src 原始位图
     * @param ctx 上下文
     * @param faceInfos 脸部信息数组
     *
     * @return 合成后的位图
     **/
    public static Bitmap applyCircleBlurComposite(Bitmap src, Context ctx, PocoFaceInfo[] faceInfos) {
        // Returns src unchanged for a null or non-ARGB_8888 bitmap and for a null or empty face
        // array; each face must have non-null features.
        if(src == null || src.getConfig() != Bitmap.Config.ARGB_8888){
            return src;
        }
        if(faceInfos == null || faceInfos.length < 1){
            return src;
        }

        int bitmapWidth = src.getWidth();
        int bitmapHeight = src.getHeight();

        int faceCount = faceInfos.length;
        int[] param = new int[faceCount * 8];
        for(int i = 0; i < faceCount; i++){
            float[] faceFeature  = faceInfos[i].getMakeUpFeatures();

            // Each face takes 8 ints: pixel positions of feature pairs 13, 17, 0 and 2, x then y.
            // Face i starts at i*8, so a second face fills param[8..15].
            param[i * 8 + 0] = (int)(faceFeature[26] * bitmapWidth);
            param[i * 8 + 1] = (int)(faceFeature[27] * bitmapHeight);
            param[i * 8 + 2] = (int)(faceFeature[34] * bitmapWidth);
            param[i * 8 + 3] = (int)(faceFeature[35] * bitmapHeight);
            param[i * 8 + 4] = (int)(faceFeature[0] * bitmapWidth);
            param[i * 8 + 5] = (int)(faceFeature[1] * bitmapHeight);
            param[i * 8 + 6] = (int)(faceFeature[4] * bitmapWidth);
            param[i * 8 + 7] = (int)(faceFeature[5] * bitmapHeight);
        }

        PocoNativeFilter.circleBlurCompositeV2(src, param, faceCount);
        return src;
    }

    /**
     * 毛玻璃: blurs bmp in place (drawn back from an eighth of its size with filtering) and lays
     * color over it; bmp must be mutable.
     */
    public static void applyColor(Bitmap bmp, int color) {
        // Math.max keeps each side of the reduced copy at least 1 pixel; for example, 100x6
        // becomes 12x1. Drawing the copy back with filtering spreads each reduced pixel, which
        // produces the blur.
        Bitmap small = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 8), Math.max(1, bmp.getHeight() / 8), true);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(small, null, new android.graphics.Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        // drawColor blends with SRC_OVER, so the alpha of color sets how strongly the tint covers
        // the blurred image.
        canvas.drawColor(color);
        small.recycle();
    }

    /**
     * 变黑效果
     */
    public static Bitmap applyDarkOverlay(Bitmap src, Context ctx) {
        if(src == null || src.getConfig() != Bitmap.Config.ARGB_8888){
            return null;
        }

        int bitmapWidth = src.getWidth();
        int bitmapHeight = src.getHeight();

        // The overlay is stretched to exactly the source size, so the native call can use the same
        // full rectangle for both bitmaps; the overlay is recycled right after.
        Bitmap overlay = loadScaledResourceBitmap(ctx, R.drawable.darkcon_v2, bitmapWidth, bitmapHeight);
        PocoNativeFilter.compositeNoMaskAlpha(src, overlay, 0, 0, bitmapWidth, bitmapHeight, 0, 0, bitmapWidth, bitmapHeight, MaskData.maskAlpha, 38, 0xff);
        overlay.recycle();
        return src;
    }

    /**
     * 玻璃美颜（不指定缩小图上使用的半径）
     * @param src 原始位图
     * @param level 美颜级别
     *
     * @return 美颜处理后的位图
     **/
    public static Bitmap applyGlassBeauty(Bitmap src, int level) {
        // Passing -1 makes large images fall back to a radius of 100, while small images compute
        // their own radius.
        return applyGlassBeautyScaled(src, -1, level);
    }

    /**
     * 玻璃美颜（支持缩放优化）
     * <p>大图先缩小到宽 640 再处理，半径取 imgScale（小于 3 时取 100）；
     * 小图直接处理，半径按宽度 / 4.5 计算</p>
     * @param src 原始位图
     * @param imgScale 缩小图上使用的半径
     * @param level 美颜级别
     *
     * @return 美颜处理后的位图
     **/
    public static Bitmap applyGlassBeautyScaled(Bitmap src, int imgScale, int level) {
        if (src == null) {
            return src;
        }
        // Either bound triggers the reduced path. A 1280x1920 image scales by 0.5 to 640x960; a
        // 400x1000 image also takes this path, because of its height, and is scaled up to
        // 640x1600.
        if (src.getWidth() > 640 || src.getHeight() > 920) {
            float scale = 640.0F / src.getWidth();
            int preciseHeight = (int)((float)src.getHeight() * scale);
            Bitmap mosaicBitmap = Bitmap.createBitmap(640, preciseHeight, Bitmap.Config.ARGB_8888);
            drawScaledBitmap(mosaicBitmap, src);
            if (imgScale < 3) {
                imgScale = 100;
            }
            PocoNativeFilter.fakeGlassBeauty(mosaicBitmap, imgScale, level);
            // The processed copy is stretched back over src, so src must be mutable; the temporary
            // bitmap is recycled after use.
            drawScaledBitmap(src, mosaicBitmap);
            mosaicBitmap.recycle();
        } else {
            // In this branch the imgScale argument is replaced. A width of 600 gives 133; widths
            // below 14 give less than 3, and the image is returned unchanged.
            imgScale = (int)((float)src.getWidth() / 4.5F);
            if (imgScale < 3) {
                return src;
            }
            PocoNativeFilter.fakeGlassBeauty(src, imgScale, level);
        }
        return src;
    }

    /* ================= 预设参数 ================= */

    private static int[] createPresetNatural() {
        // Each preset builder returns a new 12-entry array, so callers cannot alter later presets;
        // only slots 0-10 are set, and index 11 stays 0.
        int[] g = new int[12];
        g[ShapeSlots.slot0] = 18; g[ShapeSlots.slot1] = 42; g[ShapeSlots.slot2] = 79; g[ShapeSlots.slot3] = 89;
        g[ShapeSlots.slot4] = 69; g[ShapeSlots.slot5] = 24; g[ShapeSlots.slot6] = 11; g[ShapeSlots.slot7] = 18;
        g[ShapeSlots.slot8] = 0; g[ShapeSlots.slot9] = 30; g[ShapeSlots.slot10] = 50;
        return g;
    }

    private static int[] createPresetSoft() {
        int[] g = new int[12];
        g[ShapeSlots.slot0] = 77; g[ShapeSlots.slot1] = 42; g[ShapeSlots.slot2] = 48; g[ShapeSlots.slot3] = 69;
        g[ShapeSlots.slot4] = 47; g[ShapeSlots.slot5] = 61; g[ShapeSlots.slot6] = 0; g[ShapeSlots.slot7] = 15;
        g[ShapeSlots.slot8] = 0; g[ShapeSlots.slot9] = 30; g[ShapeSlots.slot10] = 50;
        return g;
    }

    private static int[] createPresetLarge() {
        int[] g = new int[12];
        g[ShapeSlots.slot0] = 59; g[ShapeSlots.slot1] = 39; g[ShapeSlots.slot2] = 50; g[ShapeSlots.slot3] = 90;
        g[ShapeSlots.slot4] = 16; g[ShapeSlots.slot5] = 46; g[ShapeSlots.slot6] = 50; g[ShapeSlots.slot7] = 15;
        g[ShapeSlots.slot8] = 80; g[ShapeSlots.slot9] = 30; g[ShapeSlots.slot10] = 50;
        return g;
    }

    private static int[] createPresetSlim() {
        int[] g = new int[12];
        g[ShapeSlots.slot0] = 18; g[ShapeSlots.slot1] = 20; g[ShapeSlots.slot2] = 60; g[ShapeSlots.slot3] = 75;
        g[ShapeSlots.slot4] = 49; g[ShapeSlots.slot5] = 50; g[ShapeSlots.slot6] = 0; g[ShapeSlots.slot7] = 16;
        g[ShapeSlots.slot8] = 0; g[ShapeSlots.slot9] = 50; g[ShapeSlots.slot10] = 50;
        return g;
    }

    private static int[] createPresetDefault() {
        int[] g = new int[12];
        g[ShapeSlots.slot0] = 51; g[ShapeSlots.slot1] = 12; g[ShapeSlots.slot2] = 63; g[ShapeSlots.slot3] = 100;
        g[ShapeSlots.slot4] = 16; g[ShapeSlots.slot5] = 62; g[ShapeSlots.slot6] = 0; g[ShapeSlots.slot7] = 20;
        g[ShapeSlots.slot8] = 0; g[ShapeSlots.slot9] = 30; g[ShapeSlots.slot10] = 50;
        return g;
    }

    /** 应用马赛克效果 */
    public static Bitmap applyMosaic(Bitmap bitmap) {
        // The native block value is the shorter side divided by 30; for example, 720x1280 gives
        // 24, and a shorter side under 30 pixels gives 0.
        if (bitmap == null || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        PocoNativeFilter.MosaicEffect(bitmap, Math.min(w, h) / 30);
        return bitmap;
    }

    /** 缩放绘制位图 */
    public static void drawScaledBitmap(Bitmap dst, Bitmap src) {
        // The bitmap is scaled independently on each axis to fill dst exactly, so the aspect ratio
        // is not preserved; dst must be mutable, and a null dst or src does nothing.
        if (src == null || dst == null) return;
        int dw = dst.getWidth(), dh = dst.getHeight();
        Canvas canvas = new Canvas(dst);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        Matrix m = new Matrix();
        m.postScale((float) dw / (float)src.getWidth(), (float) dh / (float)src.getHeight());
        Paint p = new Paint();
        p.setAntiAlias(true);
        canvas.drawBitmap(src, m, p);
    }

    /** 加载资源 Bitmap（不缩放） */
    public static Bitmap loadResourceCopy(Context ctx, int id) {
        // With inScaled false, the resource decodes at its stored pixel size, ignoring screen
        // density. The result is a mutable ARGB_8888 copy owned by the caller, and the decoded
        // original is recycled.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inScaled = false;
        Bitmap tmp = BitmapFactory.decodeResource(ctx.getResources(), id, opt);
        opt.inScaled = true;
        Bitmap copy = tmp.copy(Bitmap.Config.ARGB_8888, true);
        tmp.recycle();
        return copy;
    }

    /** 加载并缩放资源 Bitmap */
    public static Bitmap loadScaledResourceBitmap(Context ctx, int id, int w, int h) {
        // The resource decodes with default, density-scaled options and is then stretched into a
        // new w by h ARGB_8888 bitmap, so the output size never depends on the decoded size. The
        // caller must recycle the result.
        Bitmap tmp = BitmapFactory.decodeResource(ctx.getResources(), id);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawScaledBitmap(b, tmp);
        tmp.recycle();
        return b;
    }

    /** 删除 beautify 目录下的文件 */
    public static int clearBeautifyCache() {
        // Deletes only regular files directly inside the directory; subdirectories, their contents
        // and the directory itself stay. Returns 0 when the path is missing or not a directory,
        // and 1 otherwise, whatever the individual deletes return.
        String dirPath = StoragePaths.appDataPath + "/beautify";
        File dir = new File(dirPath);
        if (!dir.exists()) return 0;
        if (!dir.isDirectory()) return 0;
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
            File f;
            if (dirPath.endsWith(File.separator))
                f = new File(dirPath + children[i]);
            else
                f = new File(dirPath + File.separator + children[i]);
            if (f.isFile()) f.delete();
        }
        return 1;
    }
}

/*
 * Applies beauty, face-shaping, makeup and warp effects to Android bitmaps by sending integer
 * effect ids and resource lists to static filter classes. Face data comes from the shared
 * FaceState. Many methods read FaceState.faces, and several pass it only when FaceState.detected
 * is set, otherwise null. applyFilter and applyFilterWithTable switch on params[0] to pick a
 * style, applyFaceEffect and applyMakeupItems draw on the one face chosen by faceIndex, and the
 * blend, warp and tone helpers each wrap one or a few filter calls. Resources given as a path
 * string, a resource id or a Bitmap become bitmaps through loadBitmap, and unknown ids hand back
 * the input bitmap.
 */
package app.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import app.graphics.MakeupResources;
import app.makeup2.FaceState;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupType;

import com.elnenor.zaldeZo.R;

import geometry.Vector5;
import makeup.BeautyFilters;
import makeup.MakeUpFilters;
import makeup.MakeupFilters;
import makeup.WarpFilters;
import app.util3.FileUtils2;

import java.util.ArrayList;

/**
 * 后期加工效果
 */
public class BeautyEffects {
    /**
     * 应用美颜效果
     *
     * @param context 上下文
     * @param bmp     原图
     * @param params  0:效果id 其余:效果参数
     * @return 结果图
     */
    public static Bitmap applyFilterWithTable(Context context, boolean isPlugin, Bitmap bmp, @NonNull byte[] table,
                                              int... params) {
        // Returns the input when either context or bitmap is null, so a null bitmap comes back as
        // null; past this guard params is read and must hold at least one element.
        if (context == null || bmp == null) {
            return bmp;
        }

        // Faces are passed only after detection has set FaceState.detected; otherwise every filter
        // below receives null faces.
        final PocoFaceInfo[] faces = FaceState.detected ? FaceState.faces : null;

        Bitmap out;
        // params[0] selects the style, 8320 and 9219 share the normal style, and an id not listed
        // returns the same bmp reference; each style here gets true as its last argument, while
        // applyFilter passes false for the same ids.
        switch (params[0]) {
            case 8320:
            case 9219:
                out = BeautyFilters.normalStyle(bmp, faces, true);
            break;
            case 8321:
                out = BeautyFilters.littleStyle(bmp, faces, true);
                break;
            case 8322:
                out = BeautyFilters.middStyle(bmp, faces, true);
                break;
            case 8337:
                out = BeautyFilters.moonlightStyle(bmp, faces, true);
                break;
            case 8341:
                out = BeautyFilters.realtimeBeautyDefault(bmp, faces, true);
                break;
            case 8329:
                // Reads params[1] to params[3] as skin style, smoothing value and shaping value in
                // that order, so this id needs at least four params; the caller's table feeds the
                // skin step.
                out = applyToneWithTable(bmp, faces, table, true, params[1], params[2], params[3]);
                break;
            case 9216:
                out = BeautyFilters.crazyBeautyDefault(bmp, faces, true);
                break;
            default:
                out = bmp;
                break;
        }

        return out;
    }

    /**
     * Same dispatch as applyFilterWithTable but with false as each style's flag, and tone ids read
     * the lookup table from the skinStyle/level_table_1 asset on every call instead of taking it
     * from the caller.
     */
    public static Bitmap applyFilter(Context context, boolean isPlugin, Bitmap bmp, int... params) {
        if (context == null || bmp == null) {
            return bmp;
        }

        final PocoFaceInfo[] faces = FaceState.detected ? FaceState.faces : null;

        Bitmap out;
        switch (params[0]) {
            case 8320:
            case 9219:
                out = BeautyFilters.normalStyle(bmp, faces, false);
                break;
            case 8321:
                out = BeautyFilters.littleStyle(bmp, faces, false);
                break;
            case 8322:
                out = BeautyFilters.middStyle(bmp, faces, false);
                break;
            case 8337:
                out = BeautyFilters.moonlightStyle(bmp, faces, false);
                break;
            case 8341:
                out = BeautyFilters.realtimeBeautyDefault(bmp, faces, false);
                break;
            case 9220:
                // Id 9220 chains skin beauty and smoothing with defaults for missing params:
                // {9220} uses 75 then 60, while {9220, 40} uses 40 then 60.
                byte[] table = FileUtils2.readAsset(context, "skinStyle/level_table_1");
                // bmp is reassigned so that smoothing works on the skin-beauty output rather than
                // the original.
                bmp = BeautyFilters.cameraSkinBeauty(bmp, table, (params.length > 1) ? params[1] : 75);
                out = BeautyFilters.realtimeSmooth(bmp, faces, (params.length > 2) ? params[2] : 60, false);
                break;
            case 8329:
                byte[] tbl = FileUtils2.readAsset(context, "skinStyle/level_table_1");
                // Unlike 9220 there are no defaults, so params needs four entries or the index
                // read throws ArrayIndexOutOfBoundsException.
                out = applyToneWithTable(bmp, faces, tbl, false, params[1], params[2], params[3]);
                break;
            case 9216:
                out = BeautyFilters.crazyBeautyDefault(bmp, faces, false);
                break;
            default:
                out = bmp;
                break;
        }

        return out;
    }

    /**
     * Draws one face-shape effect on the face at faceIndex, picked by params[0] from 101, 102 or
     * 104, with params[1] passed through; nothing reassigns bmp, so the same object is returned,
     * and faceIndex must lie inside FaceState.faces.
     */
    public static Bitmap applyFaceEffect(Context context, int faceIndex, Bitmap bmp, int... params) {
        // No change when bmp is null or no faces are stored; unlike applyFilter this reads
        // FaceState.faces without checking FaceState.detected.
        if (bmp != null && FaceState.faces != null) {
            switch (params[0]) {
                case 101:
                    BeautyFilters.starV(bmp, FaceState.faces[faceIndex], params[1]);
                    break;
                case 102:
                    BeautyFilters.starOval(bmp, FaceState.faces[faceIndex], params[1]);
                    break;
                case 104:
                    BeautyFilters.starCircle(bmp, FaceState.faces[faceIndex], params[1]);
            }
        }

        return bmp;
    }

    /**
     * Shortcut with isCategory and isThumb false and index -1, so the category-only branches in
     * applyMakeupItems never run from here.
     */
    public static Bitmap applyMakeup(Context context, int faceIndex, Bitmap bmp, ArrayList<MakeupRes.MakeupData> makeupData,
                                     int[] alphas) {
        return applyMakeupItems(context, faceIndex, bmp, makeupData, alphas, false, false, -1);
    }

    /**
     * alphas 下标: 0 EYEBROW_L, 1 EYE_L, 2 KOHL_L, 3 EYELASH_UP_L, 4 EYELASH_DOWN_L,
     * 5 EYELINER_UP_L, 6 EYELINER_DOWN_L, 7 CHEEK_L, 8 LIP, 9 FOUNDATION
     */
    public static Bitmap applyMakeupItems(final Context context, final int faceIndex, Bitmap bmp, ArrayList<MakeupRes.MakeupData> makeupData,
                                          final int[] alphas, final boolean isCategory, boolean isThumb, int index) {
        // Each item is drawn on FaceState.faces[faceIndex] in list order, and since no step
        // reassigns bmp the object passed in is the one returned; a null list or no stored faces
        // returns it untouched.
        if (makeupData == null || FaceState.faces == null) {
            return bmp;
        }

        // size is read once; the CHEEK_L category branch advances i an extra step to consume its
        // paired item.
        for (int i = 0, size = makeupData.size(); i < size; ++i) {
            final MakeupRes.MakeupData item = makeupData.get(i);
            // GetType maps m_makeupType to the enum and each case reads its own alphas slot from
            // the method comment, e.g. EYEBROW_L uses alphas[0] and LIP alphas[8], so a list with
            // foundation needs ten entries.
            switch (MakeupType.GetType(item.m_makeupType)) {
                case FOUNDATION: {
                    // m_ex is cast to Integer and unboxed, so it must be a non-null boxed int for
                    // this case.
                    MakeupFilters.applyFoundation(bmp, FaceState.faces[faceIndex], (Integer) item.m_ex, alphas[9]);
                    break;
                }
                case EYELINER_UP_L: {
                    if (item.m_res == null || item.m_res.length < 1) {
                        break;
                    }

                    // Wrapped in an array because BaseFilter.apply takes a Bitmap array of
                    // resources.
                    Bitmap[] highlights = {loadBitmap(context, item.m_res[0])};
                    int num = 20;
                    // m_pos goes through FaceState.scaleToPixels with both factors 1 before
                    // reaching the filter, and num is fixed at 20.
                    MakeupFilters.BaseFilter filter = new MakeupFilters.BrowShapeFilter(
                            FaceState.scaleToPixels(item.m_pos, 1, 1),
                            null, num, alphas[5]);
                    // apply runs twice on the same face, first with false and then with true; most
                    // BaseFilter cases follow this, while the lipstick fallback below runs only
                    // the false pass.
                    filter.apply(bmp, highlights, false, FaceState.faces[faceIndex]);
                    filter.apply(bmp, highlights, true, FaceState.faces[faceIndex]);
                    // loadBitmap returns a Bitmap stored in m_res as the same instance. Such an
                    // item's bitmap belongs to the caller and is not recycled here.
                    if (highlights[0] != item.m_res[0]) {
                        highlights[0].recycle();
                    }
                    // Clearing the slot drops the array's reference to the bitmap after use.
                    highlights[0] = null;
                }
                break;
                // Needs two resources; both are loaded, passed together to one filter, and each is
                // recycled once both passes finish.
                case EYELASH_UP_L: {
                    if (item.m_res == null || item.m_res.length < 2) {
                        break;
                    }
                    Bitmap[] highlights =
                            {loadBitmap(context, item.m_res[0]), loadBitmap(context, item.m_res[1])};
                    // m_params must be a float array and m_ex an Integer for these casts to
                    // succeed.
                    MakeupFilters.BaseFilter filter = new MakeupFilters.EyeshadowFilter(
                            FaceState.scaleToPixels(item.m_pos, 1, 1),
                            (float[]) item.m_params,
                            (Integer) item.m_ex,
                            alphas[3]);
                    filter.apply(bmp, highlights, false, FaceState.faces[faceIndex]);
                    filter.apply(bmp, highlights, true, FaceState.faces[faceIndex]);
                    highlights[0].recycle();
                    highlights[0] = null;
                    highlights[1].recycle();
                    highlights[1] = null;
                }
                break;
                case KOHL_L: {
                    if (item.m_res == null || item.m_res.length < 1) {
                        break;
                    }

                    Bitmap[] highlights = {loadBitmap(context, item.m_res[0])};
                    // Takes m_ex as an Integer and alphas[2], with no per-item num unlike the
                    // eyeliner cases.
                    MakeupFilters.BaseFilter filter = new MakeupFilters.EyeShapeFilter(
                            FaceState.scaleToPixels(item.m_pos, 1, 1),
                            null,
                            (Integer) item.m_ex,
                            alphas[2]);
                    filter.apply(bmp, highlights, false, FaceState.faces[faceIndex]);
                    filter.apply(bmp, highlights, true, FaceState.faces[faceIndex]);
                    highlights[0].recycle();
                    highlights[0] = null;
                }
                break;
                case EYELINER_DOWN_L: {
                    if (item.m_res == null || item.m_res.length < 1) {
                        break;
                    }

                    Bitmap[] highlights = {loadBitmap(context, item.m_res[0])};
                    int num = 20;
                    // Same shape as EYELINER_UP_L, with num 20 and alphas[6].
                    MakeupFilters.BaseFilter filter = new MakeupFilters.EyeCornerFilter(
                            FaceState.scaleToPixels(item.m_pos, 1, 1),
                            null, num, alphas[6]);
                    filter.apply(bmp, highlights, false, FaceState.faces[faceIndex]);
                    filter.apply(bmp, highlights, true, FaceState.faces[faceIndex]);
                    highlights[0].recycle();
                    highlights[0] = null;
                }
                break;
                case EYELASH_DOWN_L: {
                    if (item.m_res == null || item.m_res.length < 1) {
                        break;
                    }

                    Bitmap[] highlights = {loadBitmap(context, item.m_res[0])};
                    // EyeLidFilter takes m_ex as an Integer with alphas[4].
                    MakeupFilters.BaseFilter filter = new MakeupFilters.EyeLidFilter(
                            FaceState.scaleToPixels(item.m_pos, 1, 1),
                            null,
                            (Integer) item.m_ex,
                            alphas[4]);
                    filter.apply(bmp, highlights, false, FaceState.faces[faceIndex]);
                    filter.apply(bmp, highlights, true, FaceState.faces[faceIndex]);
                    highlights[0].recycle();
                    highlights[0] = null;
                }
                break;
                case EYEBROW_L: {
                    if (item.m_res == null || item.m_res.length < 1) {
                        break;
                    }

                    Bitmap[] highlights = {loadBitmap(context, item.m_res[0])};
                    int num = 20;
                    // Same shape as the eyeliner cases, with num 20 and the eyebrow slot
                    // alphas[0].
                    MakeupFilters.BaseFilter filter = new MakeupFilters.EyebrowWarpFilter(
                            FaceState.scaleToPixels(item.m_pos, 1, 1),
                            null, num, alphas[0]);
                    filter.apply(bmp, highlights, false, FaceState.faces[faceIndex]);
                    filter.apply(bmp, highlights, true, FaceState.faces[faceIndex]);
                    highlights[0].recycle();
                    highlights[0] = null;
                }
                break;
            case EYE_L: {
                if (item.m_res == null || item.m_res.length < 1) {
                    break;
                }

                Bitmap[] highlights = {loadBitmap(context, item.m_res[0])};
                // Three listed item ids use EyeContactAdFilter; every other EYE_L item uses
                // EyeContactFilter with the same null position, zero count and alphas[1].
                if (item.m_id == 56688
                        || item.m_id == 56696
                        || item.m_id == 56704) {
                    MakeupFilters.BaseFilter filter = new MakeupFilters.EyeContactAdFilter(
                            null, null, 0, alphas[1]);
                    filter.apply(bmp, highlights, false, FaceState.faces[faceIndex]);
                    filter.apply(bmp, highlights, true, FaceState.faces[faceIndex]);
                    highlights[0].recycle();
                    highlights[0] = null;
                } else {
                    MakeupFilters.BaseFilter filter = new MakeupFilters.EyeContactFilter(
                            null, null, 0, alphas[1]);
                    filter.apply(bmp, highlights, false, FaceState.faces[faceIndex]);
                    filter.apply(bmp, highlights, true, FaceState.faces[faceIndex]);
                    highlights[0].recycle();
                    highlights[0] = null;
                }
            }
            break;
            case CHEEK_L:
                // In category mode a CHEEK_L entry pairs with the next item, which carries the
                // image and positions, while this entry supplies m_ex and m_defAlpha.
                if (isCategory) {
                    // When CHEEK_L is the last item it has no partner, so nothing is drawn and i
                    // is not advanced.
                    if (i + 1 < size) {
                        final MakeupRes.MakeupData item1 = makeupData.get(i + 1);

                        // Only a null m_res is checked, so the partner must hold at least one
                        // resource and a non-null m_pos.
                        if (item1 != null && item1.m_res != null) {
                            Bitmap highlight = loadBitmap(context, item1.m_res[0]);
                            int[] pos = new int[item1.m_pos.length];

                            // Positions are truncated to int, e.g. 12.9 becomes 12.
                            for (int m = 0; m < pos.length; m++) {
                                pos[m] = (int) item1.m_pos[m];
                            }
                            int blend = (Integer) item.m_ex;
                            // Default alpha scaled by the slider: m_defAlpha 80 with alphas[7] 50
                            // gives 80 * 50 / 100 = 40.
                            int a = (int) (item.m_defAlpha * alphas[7] / 100f);
                            // Drawn twice with the flag false then true, like the BaseFilter
                            // cases.
                            MakeUpFilters.applyEyeMakeUp(bmp,
                                    highlight,
                                    pos, blend, FaceState.faces[faceIndex]
                                    , 0, a, false, 1);
                            MakeUpFilters.applyEyeMakeUp(bmp,
                                    highlight,
                                    pos, blend, FaceState.faces[faceIndex]
                                    , 0, a, true, 1);
                        }
                        // the following item holds this one's resource and is skipped
                        i++;
                    }
                } else {
                    // Outside category mode CHEEK_L draws through EyebrowFilter with alphas[7].
                    if (item.m_res == null || item.m_res.length < 1) {
                        break;
                    }

                    Bitmap[] highlights = {loadBitmap(context, item.m_res[0])};
                    MakeupFilters.BaseFilter filter = new MakeupFilters.EyebrowFilter(
                            null, null, 0, alphas[7]);
                    filter.apply(bmp, highlights, false, FaceState.faces[faceIndex]);
                    filter.apply(bmp, highlights, true, FaceState.faces[faceIndex]);
                    highlights[0].recycle();
                    highlights[0] = null;
                }
                break;
            case LIP:
                if (item.m_res == null || item.m_res.length < 1) {
                    break;
                }

                // The id is tested against the MakeupResources groups in order and the first match
                // wins; only the last two branches depend on isCategory.
                if (MakeupResources.isLipstickId(item.m_id)) {
                    // A single swatch colour drives applyLipsFog with alphas[8].
                    int lColor = MakeupResources.getSwatchColor(item.m_id);

                    MakeupFilters.applyLipsFog(bmp,
                            context, lColor, FaceState.faces[faceIndex], alphas[8]);
                } else if (MakeupResources.isHairColorId(item.m_id)) {
                    // A gradient colour array goes to applyBenefitLips instead of one colour.
                    int[] lColor = MakeupResources.getGradientColors(item.m_id);

                    MakeupFilters.applyBenefitLips(
                            bmp,
                            context,
                            lColor,
                            FaceState.faces[faceIndex], alphas[8]);

                } else if (MakeupResources.isBlushId(item.m_id)) {
                        // A single background colour drives applyLips.
                        int lColor = MakeupResources.getBackgroundColor(item.m_id);

                    MakeupFilters.applyLips(
                            bmp,
                            context,
                            lColor,
                            FaceState.faces[faceIndex], alphas[8]);

                } else if (MakeupResources.isFoundationId(item.m_id)) {
                    // This branch and the next draw on faceIndex.
                    MakeUpFilters.applyLipMakeUp(
                            bmp,
                            MakeupResources.loadThumbnail(context, item.m_id),
                            MakeupResources.getPaletteColors(item.m_id),
                            MakeupResources.getOffsetValue(item.m_id),
                            alphas[8],
                            null,
                            0,
                            0,
                            MakeupResources.loadPreview(context, item.m_id),
                            MakeupResources.getFaceFeaturePointsB(item.m_id),
                            MakeupResources.getStrengthValue(item.m_id),
                            MakeupResources.getHeightValue(item.m_id),
                            MakeupResources.loadIcon(context, item.m_id),
                            MakeupResources.getFaceFeaturePointsA(item.m_id),
                            MakeupResources.getFixedValue(item.m_id),
                            MakeupResources.getSizeValue(item.m_id),
                            FaceState.faces[faceIndex],
                            4);

                } else if (MakeupResources.isLipGlossId(item.m_id)) {
                    // Decodes three drawables on every call and passes fixed offset and level
                    // values rather than per-id ones, with the last argument 4 as in the
                    // foundation branch.
                    Bitmap bNeedBmp = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.yls_needbmp);
                    int[] lips = MakeupResources.getHighlightColors(item.m_id);
                    Bitmap bbTempBmp = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.yls_ubmp);
                    Bitmap bbTempBmpb = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.yls_dbmp);
                    int Offset = 46;
                    int Fixed = 45;
                    int iSrtLev = 28;
                    int Fixedb = 45;
                    int iSrtLevb = 100;

                    MakeUpFilters.applyLipMakeUp(
                            bmp,
                            bNeedBmp,
                            lips,
                            Offset,
                            alphas[8],
                            null,
                            0,
                            0,
                            bbTempBmp,
                            MakeupResources.getFaceFeaturePointsB(item.m_id),
                            Fixed,
                            iSrtLev,
                            bbTempBmpb,
                            MakeupResources.getFaceFeaturePointsA(item.m_id),
                            Fixedb,
                            iSrtLevb,
                            FaceState.faces[faceIndex],
                            4);
                } else if (isCategory) {
                    // Picks the resource: a single entry is used directly and a four-entry list is
                    // indexed by index, which must be 0 to 3; any other length or index leaves
                    // lObj null and nothing is drawn.
                    Object lObj = null;
                    if (item.m_res.length == 1) {
                        lObj = item.m_res[0];
                    } else if (item.m_res.length == 4 && index >= 0 && index < item.m_res.length) {
                        lObj = item.m_res[index];
                    }
                    if (lObj instanceof MakeupRes.ComplexData) {
                        MakeupRes.ComplexData lData = (MakeupRes.ComplexData) lObj;
                        // Only ComplexData with exactly four images is drawn.
                        if (lData.images != null && lData.images.length == 4) {
                            // For thumbnails the data's own layer replaces the caller's index; a
                            // negative result ends the LIP case with no drawing.
                            index = isThumb ? lData.layer : index;
                            if (index < 0) {
                                break;
                            }

                            // Image slots pair with their values: slot 0 with offsets[0], slot 1
                            // with offsets[1] and alphas[1], slot 2 with offsets[2] and alphas[2],
                            // slot 3 with offsets[3] and alphas[3].
                            int[] lLips = lData.indices;
                            int lOffset = lData.offsets[0];
                            int Fixed = lData.offsets[3],
                                    Fixedb = lData.offsets[1],
                                    iSrtLev = lData.alphas[3],
                                    iSrtLevb = lData.alphas[1];
                            Bitmap bNeedBmp = loadBitmap(context, lData.images[0]),
                                    bbTempBmp = loadBitmap(context, lData.images[3]),
                                    bbTempBmpb = loadBitmap(context, lData.images[1]);

                            // index goes in the last argument where the fixed-resource branches
                            // pass 4.
                            MakeUpFilters.applyLipMakeUp(
                                    bmp,
                                    bNeedBmp,
                                    lLips,
                                    lOffset
                                    , alphas[8]
                                    , bbTempBmp,
                                    Fixed,
                                    iSrtLev
                                    , bbTempBmpb,
                                    lData.masks,
                                    Fixedb,
                                    iSrtLevb,
                                    loadBitmap(context, lData.images[2]),
                                    lData.extras,
                                    lData.offsets[2],
                                    lData.alphas[2],
                                    FaceState.faces[faceIndex],
                                    index);
                        }
                    }

                } else {
                    // Fallback draws through LipstickFilter in a single pass with the false flag,
                    // then recycles the loaded bitmap.
                    Bitmap[] res = {loadBitmap(context, item.m_res[0])};
                    MakeupFilters.BaseFilter filter = new MakeupFilters.LipstickFilter(
                            null, null, 0, alphas[8]);
                    filter.apply(bmp, res, false, FaceState.faces[faceIndex]);
                    res[0].recycle();
                    res[0] = null;
                }

                break;
            default:
                break;
            }
        }
        return bmp;
    }

    /** 按强度混合
     * @param bmp   底图
     * @param p1    源位图
     * @param level 强度 [0,100]，超出范围按100处理
     */
    public static Bitmap blendWithLevel(Bitmap bmp, Bitmap p1, int level,boolean rotCut) {
        // Out-of-range level is replaced by 100, not clamped, so both -5 and 150 become 100.
        if (level < 0 || level > 100) {
            level = 100;
        }
        // The mix runs in realtimeBeautyMicroAdjust, with faces passed only when detection has
        // run.
        PocoFaceInfo[] faces = FaceState.detected ? FaceState.faces : null;
        return BeautyFilters.realtimeBeautyMicroAdjust(bmp,p1,faces,level,rotCut);
    }

    /**
     * Same level rule and face lookup as blendWithLevel, but mixes through moreBeautyMicroAdjust
     * and takes no rotCut.
     */
    public static Bitmap blendLevel(boolean isQuality,Bitmap bmp, Bitmap p1, int level) {
        if (level < 0 || level > 100) {
            level = 100;
        }
        PocoFaceInfo[] faces = FaceState.detected ? FaceState.faces : null;
        return BeautyFilters.moreBeautyMicroAdjust(bmp,p1,faces,level);
    }

    /** 带透明的蒙板绘制
     * @param bmp   底图
     * @param p1    蒙板
     * @param level 不透明度 [0,100] 数字越大越不透明
     */
    public static Bitmap drawWithAlpha(Bitmap bmp, Bitmap p1, int level) {
        // Canvas needs bmp to be mutable; p1 is drawn at the top-left through an identity matrix.
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        // Maps level to a paint alpha of 0 to 255, e.g. 50 gives 0.5 * 255 = 127.5, truncated to
        // 127.
        int drawAlpha  = (int) ((level/100.0f) * 255);
        paint.setAlpha(drawAlpha);
        canvas.drawBitmap(p1, new Matrix(), paint);
        return bmp;
    }

    /**
     * Overlay variant with the same level rule, mixing through crazyBeautyMicroAdjust and
     * forwarding rotCut.
     */
    public static Bitmap blendOverlay(Bitmap bmp, Bitmap p1, int level, boolean rotCut) {
        if (level < 0 || level > 100) {
            level = 100;
        }
        PocoFaceInfo[] faces = FaceState.detected ? FaceState.faces : null;
        return BeautyFilters.crazyBeautyMicroAdjust(bmp,p1,faces,level,rotCut);
    }

    /**
     * A String is decoded as a file path, an Integer as a resource id, a Bitmap comes back as the
     * same object, and anything else, including null, gives null; callers compare references to
     * tell a fresh decode from a passed-in bitmap, as EYELINER_UP_L does.
     */
    public static Bitmap loadBitmap(Context context, Object res) {
        if (res instanceof String) {
            return BitmapFactory.decodeFile((String) res);
        } else if (res instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) res);
        } else if (res instanceof Bitmap) {
            return (Bitmap) res;
        } else {
            return null;
        }
    }

    /**
     * Packs each Vector5 into parallel arrays: coordZ into controlPoints, coordX and coordY into
     * source, extraX and extraY into the destination.
     */
    public static Bitmap warpPoints
            (Context context, Bitmap bmp, ArrayList<Vector5> points) {
        if (points != null) {
            int pointSize = points.size();
            if (pointSize > 0) {
                float[] controlPoints = new float[pointSize];
                // pointSize << 1 doubles the count for interleaved x and y, so three points give
                // six floats, with point 1 at indices 2 and 3.
                float[] source = new float[pointSize << 1];
                float[] distination = new float[pointSize << 1];

                for (int i = 0; i < pointSize; i++) {
                    Vector5 item = points.get(i);
                    controlPoints[i] = item.coordZ;
                    source[i << 1] = item.coordX;
                    source[(i << 1) + 1] = item.coordY;
                    distination[i << 1] = item.extraX;
                    distination[(i << 1) + 1] = item.extraY;
                }

                // A null or empty list returns bmp unchanged; otherwise bmp becomes whatever
                // warpRegionTri returns.
                bmp = WarpFilters.warpRegionTri(
                        bmp//SourceBmp
                        , controlPoints//ControlPoints
                        , source
                        , distination
                        , pointSize);
            }
        }
        return bmp;
    }

    /**
     * Same packing as warpPoints, but control values are ints scaled by bitmap width, and each
     * point gets status 4.
     */
    public static Bitmap warpRegions
            (Context context, Bitmap bmp, ArrayList<Vector5> points) {
        if (points != null) {
            int pointSize = points.size();
            if (pointSize > 0) {
                int[] controlPoints = new int[pointSize];
                float[] source = new float[pointSize << 1];
                float[] distination = new float[pointSize << 1];
                int[] status = new int[pointSize];

                for (int i = 0; i < pointSize; i++) {
                    Vector5 item = points.get(i);
                    // coordZ is scaled and truncated, e.g. 0.25 on an 800-pixel-wide bitmap gives
                    // 200.
                    controlPoints[i] = (int) (item.coordZ * bmp.getWidth());
                    source[i << 1] = item.coordX;
                    source[(i << 1) + 1] = item.coordY;
                    distination[i << 1] = item.extraX;
                    distination[(i << 1) + 1] = item.extraY;
                    status[i] = 4;
                }

                bmp = WarpFilters.compositeRotatedLayer(
                        bmp//SourceBmp
                        , controlPoints//ControlPoints
                        , source, distination
                        , status, pointSize);
            }
        }
        return bmp;
    }

    //0:磨皮风格 1:磨皮值 2:美型值
    public static Bitmap applyToneWithTable
    (Bitmap bmp, PocoFaceInfo[] faces, byte[] table, boolean rotCut,int... params) {
        // Null or recycled input returns as is, before params are read.
        if (bmp == null || bmp.isRecycled()) {
            return bmp;
        }

        Bitmap out = bmp;
        // The three steps run in order, each on the previous output: skin beauty with the table
        // and params[0], smoothing with params[1], then userStyle with params[2].
        out = BeautyFilters.cameraSkinBeauty(out,table,params[0]);
        out = BeautyFilters.realtimeSmooth(out,faces,params[1],false);
        out = BeautyFilters.userStyle(out, faces, 0, 0, params[2], false);

        return out;
    }

    public static Bitmap applyTone
            (Bitmap bmp, PocoFaceInfo[] faces, byte[] table, int level, boolean rotCut) {
        // Skin level is fixed at 75, so level drives only the smoothing step.
        final int skinLevel = 75;

        // Caller-supplied faces win; FaceState.faces is used only when faces is null and detection
        // has run.
        if (faces == null && FaceState.detected) {
            faces = FaceState.faces;
        }

        // Unlike applyToneWithTable there is no null or recycled check here, and rotCut is
        // forwarded to smoothing.
        bmp = BeautyFilters.cameraSkinBeauty(bmp, table, skinLevel);
        bmp = BeautyFilters.realtimeSmooth(bmp, faces, level, rotCut);
        return bmp;
    }
}

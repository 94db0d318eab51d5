/*
 * Applies photo filters on a background looper and hands the results back to a callback Handler as
 * messages. handleMessage dispatches on what: it resolves a source bitmap, runs it through
 * applyFilterTask and optionally a face-shrink pass, then replies. Some cases also rebuild
 * previewBitmap and send one thumbnail per filterIds entry through applyFilter. Face data comes
 * from the shared static FaceState, which the what 1 path fills by running detection when none has
 * been done. After release, replies are silently dropped.
 */
package beauty.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Size;

import app.evtaren.util.BitmapTintUtils;
import app.beauty.BeautyEffects;
import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import app.util3.FileUtils2;
import app.util3.BitmapTransform;
import app.util3.ScreenUtils;
import makeup.BeautyFilters;
import jallatec.MathUtil;
import app.patch.PatchInfo;

/**
 * Runs filter work on the given looper and posts results to callback. what 1 filters and then
 * sends thumbnails, replying 1 followed by 8 per filter. what 2 replies 16. what 4 sends the
 * thumbnails alone (8 per filter). what 32 and 64 first
 * resolve the source from extra.
 */
public class ImageFilterHandler extends Handler {
    private Context context;
    /**
     * Set by buildPreview and read by sendThumbnails; while it is null every thumbnail comes back
     * null.
     */
    private Bitmap previewBitmap;
    private Handler callback;
    /**
     * Read once and reused by the 9220 passes in both filter methods and by every
     * applyFilterWithTable call.
     */
    private byte[] lutTable;
    private int[] filterIds;

    public ImageFilterHandler(Looper looper, Context context, Handler callback) {
        super(looper);
        this.context = context;
        this.callback = callback;
        // 需要生成缩略图的滤镜类型
        filterIds = new int[7];
        filterIds[0] = 8341;
        filterIds[1] = 9216;
        filterIds[2] = 8321;
        filterIds[3] = 8337;
        filterIds[4] = 8320;
        filterIds[5] = 8322;
        filterIds[6] = 9220;
        // This read runs on the constructing thread, not on the looper thread.
        lutTable = FileUtils2.readAsset(context, "skinStyle/level_table_1");
    }

    /**
     * Carries one request in and its result out through Message.obj; filter replies go out with
     * sourceBitmap cleared, and cases 32 and 64 also clear extra.
     */
    public static class FilterTask {
        Bitmap sourceBitmap;
        Bitmap resultBitmap;
        Bitmap thumbnail;
        /**
         * Alternative source for what 32 and 64, a PatchInfo array to decode or a ready Bitmap,
         * and it takes priority over sourceBitmap.
         */
        Object extra;
        int filterType;
        int level;
        @Size(2)
        int[] sizeRange = new int[]{-1, -1};
        /**
         * mode, sizeParam and strength are used only when filterType is 8329.
         */
        int mode;
        int sizeParam;
        int strength;
        /**
         * Requests the autoShrinkFace pass after filtering; it is ignored for 8328.
         */
        boolean needsTransform;
    }

    /**
     * Thumbnail path that filters a copy, so the original src can serve as the blend base; a
     * missing or recycled source gives null.
     */
    private Bitmap applyFilter(Bitmap src, int filterType, int level) {
        if (src == null || src.isRecycled()) {
            return null;
        }

        if (filterType == 9220) {
            float ratio = MathUtil.levelToRatio(level);
            int ratioInt = Math.round(ratio);
            Bitmap copy = src.copy(Bitmap.Config.ARGB_8888, true);
            src = BeautyEffects.applyTone(copy, FaceState.faces, lutTable, ratioInt, false);
            return src;
        }

        if (src.isRecycled()) {
            return src;
        }
        Bitmap copy = src.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap filtered = BeautyEffects.applyFilter(context, true, copy, filterType);
        // Blending happens only for levels strictly between 0 and 100, and sendThumbnails passes
        // the default level 0, so thumbnails of the non-9220 filters are never blended.
        if (filterType != 8328 && level > 0 && level < 100) {
            if (filterType == 9216) {
                filtered = BeautyEffects.blendOverlay(src, filtered, level, false);
            } else if (filterType == 8341) {
                filtered = BeautyEffects.blendWithLevel(src, filtered, level, false);
            } else {
                filtered = BeautyEffects.blendLevel(true, src, filtered, level);
            }
        }
        copy = filtered;
        return copy;
    }

    /**
     * Full-size result path: unlike applyFilter, it passes lutTable, honours the 8329 settings and
     * blends for any level from 0 to 100 inclusive, so level 0 is blended too.
     */
    private Bitmap applyFilterTask(FilterTask task) {
        int filterType = task.filterType;
        Bitmap src = task.sourceBitmap;
        if (src == null || src.isRecycled()) {
            return null;
        }
        if (filterType == 9220) {
            int ratioInt = Math.round(MathUtil.levelToRatio(task.level));
            Bitmap copy = src.copy(Bitmap.Config.ARGB_8888, true);
            // Each task copies the untouched source, so the skin pass runs on every task.
            copy = BeautyFilters.cameraSkinBeauty(copy, lutTable, 75);
            return BeautyFilters.realtimeSmooth(copy, FaceState.faces, ratioInt, true);
        }
        Bitmap copy = src.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap filtered;
        if (filterType == 8329) {
            filtered = BeautyEffects.applyFilterWithTable(context, true, copy, lutTable, filterType, task.mode, task.sizeParam, task.strength);
        } else {
            filtered = BeautyEffects.applyFilterWithTable(context, true, copy, lutTable, filterType);
        }
        if (filterType != 8328 && task.level >= 0 && task.level <= 100) {
            if (filterType == 9216) {
                filtered = BeautyEffects.blendOverlay(src, filtered, task.level, true);
            } else if (filterType == 8341) {
                filtered = BeautyEffects.blendWithLevel(src, filtered, task.level, true);
            } else {
                filtered = BeautyEffects.blendLevel(true, src, filtered, task.level);
            }
        }
        return filtered;
    }

    /**
     * Replaces previewBitmap with a clipped bitmap of ScreenUtils.scale(146) in both dimensions; a
     * null bitmap throws at getWidth.
     */
    private void buildPreview(Bitmap bitmap) {
        float w;
        w = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int max = ScreenUtils.scale(240);
        Matrix matrix = new Matrix();
        float scale = 1.0f * (float)  max/ w;
        matrix.setScale(scale, scale);
        previewBitmap = BitmapTransform.clipRotatedBitmap(bitmap,
                ScreenUtils.scale(146),
                ScreenUtils.scale(146),
                512,
                0, Bitmap.Config.ARGB_8888);
    }

    /**
     * The reply is dropped when callback is null, as it is after release.
     */
    private void sendReply(int what, Object msg) {
        if (callback != null) {
            Message reply = callback.obtainMessage();
            reply.what = what;
            reply.obj = msg;
            callback.sendMessage(reply);
        }
    }

    /**
     * One thumbnail per filter of filterIds from previewBitmap, each sent as reply 8.
     */
    private void sendThumbnails() {
        if (filterIds != null) {
            for (int filterType : filterIds) {
                // A new task per filter, so each reply is a separate object, and its level stays
                // at the default 0.
                FilterTask thumbnailTask = new FilterTask();
                thumbnailTask.thumbnail = applyFilter(previewBitmap, filterType, thumbnailTask.level);
                thumbnailTask.filterType = filterType;
                sendReply(8, thumbnailTask);
            }
        }
    }

    /**
     * Queued messages still run after this, but their replies are dropped and sendThumbnails does
     * nothing.
     */
    public void release() {
        filterIds = null;
        context = null;
        callback = null;
        lutTable = null;
        previewBitmap = null;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case except the default one reads a field of the task, so a null obj throws there.
        FilterTask task = (FilterTask) msg.obj;
        // Cleared so the Message, once recycled, keeps no reference to the task.
        msg.obj = null;

        switch (msg.what) {
            case 1: {
                // Built from the untouched source first, so the thumbnails sent at the end match
                // this image.
                buildPreview(task.sourceBitmap);
                // Detection runs only while the shared FaceState has none; when faces exist but
                // MakeupState was never created, it is created here, sized by the rectPoints
                // length.
                if (!FaceState.detected) {
                    FaceState.detectFacesOrFallback(context, task.sourceBitmap, false);
                    if (FaceState.detected && FaceState.rectPoints != null) {
                        MakeupState.create(FaceState.rectPoints.length);
                    }
                } else if (MakeupState.getInstance() == null && FaceState.rectPoints != null) {
                    MakeupState.create(FaceState.rectPoints.length);
                }

                task.resultBitmap = applyFilterTask(task);
                if (task.needsTransform && task.filterType != 8328) {
                    task.resultBitmap = BeautyFilters.autoShrinkFace(task.resultBitmap, FaceState.faces);
                }
                task.sourceBitmap = null;
                // The result reply goes out before the thumbnails, so the callback sees 1 before
                // any 8.
                sendReply(1, task);
                sendThumbnails();
                break;
            }
            case 2: {
                // Unlike case 1 there is no detection here; the filter and the shrink use whatever
                // FaceState holds from earlier messages.
                task.resultBitmap = applyFilterTask(task);
                if (task.needsTransform && task.filterType != 8328) {
                    task.resultBitmap = BeautyFilters.autoShrinkFace(task.resultBitmap, FaceState.faces);
                }
                task.sourceBitmap = null;
                sendReply(16, task);
                break;
            }
            case 4: {
                // The thumbnails alone, of the task's source: one reply 8 per filter.
                buildPreview(task.sourceBitmap);
                sendThumbnails();
                break;
            }
            case 32: {
                // A PatchInfo array is decoded within sizeRange, a Bitmap is used directly, and
                // any other type falls back to sourceBitmap.
                Object resource = task.extra;
                Bitmap src = task.sourceBitmap;
                task.extra = null;
                task.sourceBitmap = null;
                if (resource != null) {
                    if (resource instanceof PatchInfo[]) {
                        src = BitmapTintUtils.decodeBitmapForSize(context, resource, task.sizeRange[0], task.sizeRange[1]);
                    } else if (resource instanceof Bitmap) {
                        src = (Bitmap) resource;
                    }
                }
                // With no source the reply is still sent, with a null result, so the caller always
                // hears back.
                if (src == null) {
                    task.resultBitmap = null;
                    sendReply(32, task);
                    break;
                }
                task.sourceBitmap = src;
                task.resultBitmap = applyFilterTask(task);
                if (task.needsTransform && task.filterType != 8328) {
                    task.resultBitmap = BeautyFilters.autoShrinkFace(task.resultBitmap, FaceState.faces);
                }
                task.sourceBitmap = null;
                sendReply(32, task);
                break;
            }
            case 64: {
                Object resource = task.extra;
                Bitmap src = task.sourceBitmap;
                task.extra = null;
                task.sourceBitmap = null;
                if (resource != null) {
                    if (resource instanceof PatchInfo[]) {
                        src = BitmapTintUtils.decodeBitmapForSize(context, resource, task.sizeRange[0], task.sizeRange[1]);
                    } else if (resource instanceof Bitmap) {
                        src = (Bitmap) resource;
                    }
                }
                // No filtering here: the reply carries the resolved source itself, or null if
                // nothing resolved.
                task.resultBitmap = src;
                sendReply(64, task);
                break;
            }
            default:
                break;
        }
    }
}

/*
 * Runs image jobs on the looper given to the constructor and posts each result to replyHandler
 * under the same what code as the request: 4 full decode, 6 plain decode, 1 filter, 20 preview, 22
 * save. Preview, save and filter jobs copy the task's srcBitmap, apply the face and effect passes,
 * then filter, and send back the same task object with processedBitmap and finalBitmap filled in.
 * Face data is looked up once per handler by applyBaseImage and kept in infos for every later job.
 * cachedBitmap holds the last filter output from before any face or effect pass:
 * applyFilterWithOptions replaces it, preview reuses it, and the other jobs and release recycle
 * it.
 */
package cn.garmevio.filter4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.WatermarkResManager;

import app.makeup2.FaceState;

import makeup.FaceBeautifier;
import makeup.FaceEffects;

import app.patch.PhotoItem;
import app.patch.PatchInfo;

import app.util3.BitmapUtils2;

import app.common.BitmapWatermark;

import app.beauty.BeautyEffects;

/**
 * 图片处理Handler，在传入的Looper上处理消息并把结果发回replyHandler
 */
public class ImageProcessHandler extends Handler {
    // ========== 资源变量 ==========
    private PocoFaceInfo[] infos;
    protected Context context;
    /**
     * Guards applyBaseImage so the face lookup happens only once. release does not reset it, so
     * infos stays null for every job after a release.
     */
    private boolean initialized = false;
    /**
     * Copy of the latest filter result, taken before any face or effect pass. It is owned here,
     * recycled before it is replaced, and read only by handlePreviewTask.
     */
    private Bitmap cachedBitmap;
    /**
     * Receives every result; sendResult obtains a fresh Message from it each time.
     */
    protected Handler replyHandler;


    // ========== 构造函数 ==========
    public ImageProcessHandler(Looper looper, Handler replyHandler, Context context) {
        super(looper);
        this.replyHandler = replyHandler;
        this.context = context;
    }


    // ========== 业务逻辑方法 ==========

    /**
     * 首次调用时检测人脸并记录人脸信息
     */
    private void applyBaseImage(Context ctx, Bitmap baseImg) {
        // Once initialized is set, later calls return at once even for a different bitmap, so the
        // faces found in the first image are reused for every later job.
        if (!initialized) {
            // Detection is skipped when FaceState already reports a detection, or when there is no
            // bitmap. In the second case initialized still becomes true, so no later call detects.
            if (!FaceState.detected && baseImg != null) {
                FaceState.detectFaces(ctx, baseImg);
            }

            // infos mirrors FaceState.faces only after a successful detection; otherwise the face
            // pass receives null.
            if (FaceState.detected) {
                infos = FaceState.faces;
            } else {
                infos = null;
            }

            initialized = true;
        }
    }

    /**
     * 专用方法：处理 PreviewTask 任务
     */
    private void handlePreviewTask(Message msg) {
        // msg.obj is cleared so the Message, which the Looper recycles after handling, keeps no
        // reference to the task.
        PreviewTask task = (PreviewTask) msg.obj;
        msg.obj = null;

        // 获取处理参数并清理源数据引用
        Bitmap srcBitmap = task.srcBitmap;
        boolean needFaceAdjust = task.faceEnabled;
        boolean needEffect = task.effectEnabled;
        // srcBitmap is dropped from the task so the reply carries only outputs. It must be
        // non-null here, because copy is called on it below.
        task.srcBitmap = null;

        // 核心预览处理逻辑（不压缩，无水印等）
        applyBaseImage(context, srcBitmap);

        
        // processedBitmap is a mutable ARGB_8888 copy that gets only the face and effect passes,
        // which leaves srcBitmap untouched for the filter branch.
        task.processedBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888,true);
        applyFaceAndEffect(context, needFaceAdjust, needEffect, task.processedBitmap, infos);

        // 滤镜应用
        if(!isBitmapEmpty(cachedBitmap)) {
            task.finalBitmap = cachedBitmap.copy(Bitmap.Config.ARGB_8888,true);
            applyFaceAndEffect(context, needFaceAdjust, needEffect, task.finalBitmap, infos);
        }else {
            // With no cache and a FilterRes, the filter runs on a fresh copy and stores a new
            // cachedBitmap. Any other res gives a copy of processedBitmap.
            if (task.res != null && task.res instanceof FilterRes) {
                // 调用完整的滤镜处理方法
                task.finalBitmap = applyFilter(context, srcBitmap.copy(Bitmap.Config.ARGB_8888,true), (FilterRes) task.res,
                        needFaceAdjust, needEffect, infos);
            } else {
                task.finalBitmap = task.processedBitmap.copy(Bitmap.Config.ARGB_8888,true);
            }
        }


        sendResult(20, task);
    }

    /**
     * 专用方法：处理解码消息，只解码图片，不处理美颜滤镜
     */
    private void handleDecodeMessage(Message msg) {
        // The source can be a PatchInfo array, a PhotoItem converted into one, or a Bitmap that is
        // returned as is.
        Object obj = msg.obj;
        msg.obj = null;
        // The cached filter result is recycled, so the next preview runs the filter again.
        recycleBitmap(cachedBitmap);

        PatchInfo[] infos = null;
        Bitmap res = null;
        PatchInfo arg1 = null;
        if (obj instanceof PatchInfo[]) {
            infos = (PatchInfo[]) obj;
            arg1 = infos[0];
        } else if (obj instanceof PhotoItem) {
            infos = ((PhotoItem) obj).toSavedInfo();
            arg1 = infos[0];
        } else if (obj instanceof Bitmap) {
            res = (Bitmap) obj;
        }
        if (arg1 != null) {
            // Only the first PatchInfo is decoded. msg.arg1 and msg.arg2 fill the last two
            // arguments, with 0 turned into -1; for example, arg1 800 and arg2 0 become 800 and
            // -1.
            res = Utils.DecodeFinalImage(context, arg1.tag, arg1.mode, -1.0f, arg1.flags,
                    msg.arg1 != 0 ? msg.arg1 : -1, msg.arg2 != 0 ? msg.arg2 : -1);
        }

        // An unrecognised obj or a failed decode replies with a null result under what 6.
        sendResult(6, res);

    }

    /**
     * Same steps as handleFilterTask, but the reply goes out under what 22. The cache is never
     * reused here: it is recycled before the filter runs.
     */
    private void handleSaveTask(Message msg) {
        SaveTask task = (SaveTask) msg.obj;
        msg.obj = null;

        // 获取处理参数并清理源数据引用
        Bitmap srcBitmap = task.srcBitmap;
        boolean needFaceAdjust = task.faceEnabled;
        boolean needEffect = task.effectEnabled;
        task.srcBitmap = null;

        // 核心预览处理逻辑（不压缩，无水印等）
        applyBaseImage(context, srcBitmap);


        task.processedBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888,true);
        applyFaceAndEffect(context, needFaceAdjust, needEffect, task.processedBitmap, infos);

        // After this, cachedBitmap stays recycled unless the filter below has data entries, in
        // which case applyFilterWithOptions stores a new copy.
        recycleBitmap(cachedBitmap);

        if (task.res != null && task.res instanceof FilterRes) {
            // 调用完整的滤镜处理方法
            task.finalBitmap = applyFilter(context, srcBitmap.copy(Bitmap.Config.ARGB_8888,true), (FilterRes) task.res,
                    needFaceAdjust, needEffect, infos);
        } else {
            task.finalBitmap = task.processedBitmap.copy(Bitmap.Config.ARGB_8888,true);
        }


        sendResult(22, task);
    }

    /**
     * 专用方法：处理 FilterTask 单任务
     */
    private void handleFilterTask(Message msg) {
        FilterTask task = (FilterTask) msg.obj;
        msg.obj = null;

        // 获取处理参数并清理源数据引用
        Bitmap srcBitmap = task.srcBitmap;
        boolean needFaceAdjust = task.faceEnabled;
        boolean needEffect = task.effectEnabled;
        task.srcBitmap = null;

        // 核心预览处理逻辑（不压缩，无水印等）
        applyBaseImage(context, srcBitmap);


        task.processedBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888,true);
        applyFaceAndEffect(context, needFaceAdjust, needEffect, task.processedBitmap, infos);

        // Recycling here means the finalBitmap always comes from a fresh filter run, never from a
        // preview's cache.
        recycleBitmap(cachedBitmap);

        if (task.res != null && task.res instanceof FilterRes) {
            // 调用完整的滤镜处理方法
            task.finalBitmap = applyFilter(context, srcBitmap.copy(Bitmap.Config.ARGB_8888,true), (FilterRes) task.res,
                    needFaceAdjust, needEffect, infos);
        } else {
            task.finalBitmap = task.processedBitmap.copy(Bitmap.Config.ARGB_8888,true);
        }


        // The task object itself is the reply, under what 1.
        sendResult(1, task);
    }

    /**
     * 专用方法：处理 DecodeTask 任务
     * 完整：压缩 + 美颜 + 滤镜 + 透明度 + 水印
     */
    private void handleDecodeTask(Message msg) {
        DecodeTask task = (DecodeTask) msg.obj;
        msg.obj = null;
        // The cache is dropped before the full pipeline runs; a filter run inside decodeTask
        // stores a new one.
        recycleBitmap(cachedBitmap);
        // 核心完整处理流程
        Bitmap result = decodeTask(context, task);

        // Unlike the other task jobs, the reply carries only the final bitmap, which may be null.
        sendResult(4, result);
    }


    /**
     * 辅助方法：判断Bitmap是否为空或已回收
     */
    public static boolean isBitmapEmpty(Bitmap bitmap) {
        // True for null or recycled bitmaps. recycleBitmap relies on it, so recycling the same
        // bitmap twice does nothing the second time.
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * 辅助方法：应用人脸美颜和特效
     */
    private void applyFaceAndEffect(Context ctx, boolean needFaceAdjust,
                                    boolean needEffect, Bitmap bitmap, PocoFaceInfo[] info) {
        // Both passes get the bitmap itself and return nothing, so they act on it in place. Face
        // adjustment runs first and receives the face info, which may be null.
        if (needFaceAdjust) {
            // 人脸调整
            FaceBeautifier.applyCircleBlurComposite(bitmap, ctx, info);
        }
        if (needEffect) {
            // 特效
            FaceBeautifier.applyDarkOverlay(bitmap, ctx);
        }
    }


    // ========== 发送结果消息 ==========
    private void sendResult(int msgId, Object result) {
        // obtainMessage takes a pooled Message targeted at replyHandler, so the result is handled
        // on that handler's looper thread.
        Message msg = replyHandler.obtainMessage();
        msg.what = msgId;
        msg.obj = result;
        replyHandler.sendMessage(msg);
    }

    // ========== 处理方法 ==========

    /**
     * 完整任务处理方法（处理 DecodeTask）
     */
    public Bitmap decodeTask(Context context, DecodeTask task) {
        PatchInfo[] infos = null;
        Bitmap bitmap = null;
        PatchInfo info = null;
        // Source resolution matches handleDecodeMessage, except that task.reqWidth fills both
        // trailing size arguments.
        if (task.source instanceof PatchInfo[]) {
            infos = (PatchInfo[]) task.source;
            info = infos[0];
        } else if (task.source instanceof PhotoItem) {
            infos = ((PhotoItem) task.source).toSavedInfo();
            info = infos[0];
        } else if (task.source instanceof Bitmap) {
            bitmap = (Bitmap) task.source;
        }
        if (info != null) {
            // 压缩
            bitmap = Utils.DecodeFinalImage(
                    context,
                    info.tag,
                    info.mode,
                    -1.0f,
                    info.flags,
                    task.reqWidth,
                    task.reqWidth
            );
        }

        // Runs before the null check, so a failed decode still marks face detection as done. It
        // uses this.context, while the rest of the method uses the context parameter.
        applyBaseImage(this.context, bitmap);

        if (bitmap == null) {
            return null;
        }

        Bitmap filteredBitmap;
        // skipBeautify is true so the face and effect passes stay out of the filter step and run
        // only once, after blending, on the final bitmap.
        if (task.res != null && task.res instanceof FilterRes) {
            // 滤镜
            filteredBitmap = applyFilterWithOptions(context,
                    bitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true),
                    (FilterRes) task.res,
                    task.faceEnabled,
                    task.effectEnabled,
                    this.infos,
                    true);
        } else {
            filteredBitmap = bitmap;
        }

        // 透明度混合：0 保留原图，100 使用滤镜图，之间按比例混合原图和滤镜图
        int alpha = task.alpha;

        // Worked cases: 0 keeps the unfiltered decode, 100 takes the filter output, and 40 goes to
        // drawWithAlpha. Values below 0 or above 100 also keep the unfiltered decode.
        if (alpha != 0) {
            if (alpha == 100) {
                bitmap = filteredBitmap;
            } else if (alpha > 0 && alpha < 100) {
                bitmap = BeautyEffects.drawWithAlpha(bitmap, filteredBitmap, alpha);
            }
        }
        // The face and effect passes act on whichever bitmap was chosen above.
        applyFaceAndEffect(context, task.faceEnabled,
                task.effectEnabled, bitmap, this.infos);

        // A watermark needs applyWatermark set and an id other than the none id; the item that is
        // found is checked against the none id again.
        if (task.applyWatermark && task.watermarkId != WatermarkResManager.getInstance().getNoneResId(this.context)) {
            // Any failure while loading or drawing the watermark is printed, and the bitmap is
            // still returned.
            try {
                // 叠加水印
                WatermarkItem watermark = WatermarkResManager.getInstance().findById(task.watermarkId);
                if (watermark != null && watermark.mID != WatermarkResManager.getInstance().getNoneResId(this.context)) {
                    Bitmap mask = BitmapUtils2.decode(
                            context, watermark.res,
                            0, -1f, -1, -1, android.graphics.Bitmap.Config.ARGB_8888
                    );
                    // The watermark is drawn onto bitmap itself, and its decoded image is recycled
                    // straight after.
                    BitmapWatermark.drawLogo(bitmap, mask, task.watermarkOffset);
                    recycleBitmap(mask);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }


    // ========== 资源清理 ==========
    public void release() {
        // Recycles the cache and forgets the face info, but initialized stays true, so later jobs
        // on this handler run the face pass with null info.
        recycleBitmap(cachedBitmap);
        infos = null;
    }


    // ========== 各个业务调用的方法 ==========

    /**
     * 应用滤镜，并按开关处理人脸美颜和特效
     *
     * @param context    上下文（用于资源加载和图片处理）
     * @param baseBitmap 原始图片
     * @param filterRes  滤镜资源（包含滤镜数据）
     * @param info       人脸信息
     * @return 处理后的图片
     */
    public Bitmap applyFilter(Context context, Bitmap baseBitmap, FilterRes filterRes,
                              boolean faceEnabled, boolean effectEnabled, PocoFaceInfo[] info) {
        // Passing false keeps the face and effect passes inside the filter step, after the
        // composite.
        return applyFilterWithOptions(context, baseBitmap, filterRes, faceEnabled, effectEnabled, info, false);
    }


    /**
     * Builds the LUT inputs from filterRes.m_datas, runs FaceEffects.applyCompositeEffects, caches
     * a copy of its output, then applies the face and effect passes unless skipBeautify is set.
     * Null inputs return baseBitmap unchanged. With no data entries, only the passes run, directly
     * on baseBitmap.
     */
    public Bitmap applyFilterWithOptions(Context context, Bitmap baseBitmap, FilterRes filterRes,
                                         boolean faceEnabled, boolean effectEnabled, PocoFaceInfo[] info,
                                         boolean skipBeautify) {
        if (baseBitmap == null || filterRes == null) {
            return baseBitmap;
        }

        Bitmap resultBitmap = baseBitmap;

        if (filterRes.m_datas != null && filterRes.m_datas.length > 0) {
            int filterCount = filterRes.m_datas.length;
            recycleBitmap(cachedBitmap);
            // 1. 准备所有需要的资源
            Bitmap filterLut = null;
            Bitmap[] intensityLuts = null;
            int[] contrasts = null;
            int[] colorTemperatures = null;

            // Entry 0 is the base LUT, and each later entry fills slot i - 1 of three parallel
            // arrays. With 3 entries the arrays have length 2; with 1 entry they stay null.
            if (filterCount > 1) {
                intensityLuts = new Bitmap[filterCount - 1];
                contrasts = new int[filterCount - 1];
                colorTemperatures = new int[filterCount - 1];
            }
            boolean isEnablePortraitReshape = false;
            // 2. 加载所有资源
            for (int i = 0; i < filterCount; i++) {
                FilterRes.FilterData filterData = filterRes.m_datas[i];
                // The first null entry, resource or params array ends loading. Slots after it stay
                // null or 0 and are still passed to the composite.
                if (filterData == null) break;

                Object resData = filterData.m_res;
                int[] params = filterData.m_params;

                if (resData == null || params == null) break;

                // Entry 0's m_isSkipFace is both copied back onto filterRes and passed on as the
                // portrait reshape flag.
                if (i == 0) {
                    // 基础滤镜：记录 m_isSkipFace 并加载滤镜图
                    isEnablePortraitReshape = filterData.m_isSkipFace;
                    filterRes.m_isSkipFace=filterData.m_isSkipFace;
                    try {
                        // A String is read as a file path and an Integer as a resource id. Any
                        // other type, or a decode error, leaves the LUT null.
                        if (resData instanceof String) {
                            filterLut = BitmapFactory.decodeFile((String) resData);
                        } else if (resData instanceof Integer) {
                            filterLut = BitmapFactory.decodeResource(
                                    context.getResources(), (Integer) filterData.m_res);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    // 后续滤镜，加载强度图和参数
                    if (intensityLuts != null && intensityLuts.length > i - 1) {
                        try {
                            if (resData instanceof String) {
                                intensityLuts[i - 1] = BitmapFactory.decodeFile((String) resData);
                            } else if (resData instanceof Integer) {
                                intensityLuts[i - 1] = BitmapFactory.decodeResource(
                                        context.getResources(), (Integer) filterData.m_res);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // 解析参数
                        if (params != null && params.length == 2) {
                            contrasts[i - 1] = params[0];
                            colorTemperatures[i - 1] = params[1];
                        }
                    }
                }
            }
            resultBitmap = FaceEffects.applyCompositeEffects(
                    context,
                    baseBitmap,
                    filterLut,
                    intensityLuts,
                    contrasts,
                    colorTemperatures,
                    info,
                    isEnablePortraitReshape
            );

            // 3.循环清理
            if (intensityLuts != null) {
                // Every loaded LUT is recycled once the composite returns; recycleBitmap skips
                // null slots.
                for (Bitmap intensityLut : intensityLuts) {
                    recycleBitmap(intensityLut);
                }
            }

            recycleBitmap(filterLut);
            // The cache is copied before the face and effect passes. That is why handlePreviewTask
            // can reapply those passes with new switches.
            cachedBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (!skipBeautify) {
            applyFaceAndEffect(context, faceEnabled, effectEnabled, resultBitmap, info);
        }
        return resultBitmap;
    }

    /**
     * 回收Bitmap
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (!isBitmapEmpty(bitmap)) {
            bitmap.recycle();
        }
    }


    // ========== 消息处理方法==========
    @Override
    public void handleMessage(Message msg) {
        // An unknown what code is ignored and gets no reply.
        switch (msg.what) {
            case 4: // 完整任务（DecodeTask）
                handleDecodeTask(msg);
                break;
            case 6: // 只解码，不处理美颜滤镜
                handleDecodeMessage(msg);
                break;
            case 1:
                handleFilterTask(msg);
                break;
            case 20:
                handlePreviewTask(msg);
                break;
            case 22:
                handleSaveTask(msg);
                break;
        }
    }

    /**
     * Carries a request and its result. The handler reads source, res, faceEnabled and
     * effectEnabled, plus alpha for decode jobs, and fills processedBitmap and finalBitmap for
     * preview, save and filter jobs.
     */
    public static class TaskData {
        public Object source; // PatchInfo[]、PhotoItem 或 Bitmap
        /**
         * Used only when it is a FilterRes; any other value means no filter.
         */
        public Object res;
        public boolean faceEnabled;
        public boolean effectEnabled;
        /**
         * Blend amount from 0 to 100, read only by decodeTask.
         */
        public int alpha;
        public int extra;
        public Bitmap processedBitmap;
        public Bitmap finalBitmap;
        /**
         * Must be non-null for preview, save and filter jobs; the handler sets it to null after
         * reading it.
         */
        public Bitmap srcBitmap; // 用于 PreviewTask、SaveTask 和 FilterTask
    }

    public static class DecodeTask extends TaskData {
        public boolean applyWatermark;
        /**
         * Passed unchanged to BitmapWatermark.drawLogo.
         */
        public boolean watermarkOffset;
        public int watermarkId;
        public int reqWidth;
    }

    /**
     * These subclasses only fix the cast each handler makes. The what code picks the handler, so
     * the task type must match it or the cast fails.
     */
    public static class PreviewTask extends TaskData {
    }


    public static class SaveTask extends TaskData {
    }

    public static class FilterTask extends TaskData {
    }
}

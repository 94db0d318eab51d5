/*
 * Runs a face swap on a background thread after sending the source image to an online
 * content-review service, and reports the outcome to a VelvaTroFaceEditPage on the main thread. A
 * MSG_SWAP_FACE message carrying a HashMap of inputs starts processImage, which submits one job to
 * a single-thread executor. The job ends by posting MSG_PROCESS_DONE, after storing its bitmap in
 * the shared result field, or MSG_SWAP_ERROR with a status code. allocatePaths must run before the
 * first job, because each job reads and writes imagePaths, which caches the saved output file per
 * result index. release drops pending messages, cancels the job and shuts the executor down, after
 * which no new job can be submitted.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.config.AppConfig2;
import app.galberio.GalbeRioHelper;
import app.velvatro.edit.VelvaTroFaceEditPage;

import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.velvatro.bean.ImgVerifyBean;
import cn.garmevio.image.PocoFaceInfo;

import com.baidu.aip.contentcensor.AipContentCensor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.util3.FileUtils2;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CensorHandler extends Handler {
    private static final int MSG_SWAP_FACE = 0;
    private static final int MSG_PROCESS_DONE = 1;
    private static final int MSG_SWAP_ERROR = 3;

    private ExecutorService executor;
    /**
     * Ends a run as true only when the review service returned a response; the swap step checks it
     * together with censorFailed.
     */
    private volatile AtomicBoolean censoring = new AtomicBoolean(false);
    private boolean censorFailed;
    /**
     * Written by the worker thread and read on the main thread when MSG_PROCESS_DONE is handled.
     */
    private Bitmap result;
    /**
     * Held weakly so the handler does not keep the page alive; each use checks for a cleared
     * reference.
     */
    private WeakReference<VelvaTroFaceEditPage> callback;
    private AipContentCensor censorClient;
    /**
     * The most recently submitted job; it is cancelled before a new one is submitted and cleared
     * when a job finishes.
     */
    private Future task;
    /**
     * Indexed by res_index, each slot holds the file path of an already swapped result, or null
     * when none has been saved yet.
     */
    private String[] imagePaths;

    public CensorHandler(VelvaTroFaceEditPage callback) {
        // Binding to the main looper makes handleMessage run on the main thread, even though the
        // worker thread calls sendMessage.
        super(Looper.getMainLooper());

        this.callback = new WeakReference<>(callback);
        executor = Executors.newSingleThreadExecutor();
        censorClient = new AipContentCensor("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
        censorClient.setConnectionTimeoutInMillis(2000); // 建立连接的超时时间（单位：毫秒）
        censorClient.setSocketTimeoutInMillis(30000); // 通过打开的连接传输数据的超时时间（单位：毫秒）
        // The check's server is reached through the app's server setting (this machine by default).
        java.net.URI server = java.net.URI.create(AppConfig2.getBaseUrl(null));
        // The review client's HTTP proxy is set to the host and port of the configured base URL;
        // URI.getPort gives -1 when that URL names no port.
        censorClient.setHttpProxy(server.getHost(), server.getPort());
    }

    private void processImage(Context context, Bitmap bitmap, PocoFaceInfo srcFaceInfo, Bitmap templateBitmap, float[] originalTemplateFeatures, Bitmap featureMaskBitmap, float[] maskFeatures, float featureAlpha, int resIndex) {
        // Cancelling interrupts a running job; the new job still queues behind it on the single
        // worker thread.
        if (task != null) {
            task.cancel(true);
        }
        task = executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                Bitmap resultBitmap = null;
                // A saved result for this index is reloaded and shown directly, skipping both the
                // review and the swap.
                if (imagePaths[resIndex] != null) {
                    try {
                        resultBitmap = FileUtils2.loadBitmap(imagePaths[resIndex]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultBitmap = null;
                    }
                    if (resultBitmap != null) {
                        // 已转换图片直接显示
                        result = resultBitmap;
                        sendEmptyMessage(MSG_PROCESS_DONE);
                        task = null;
                        return null;
                    }
                }

                Bitmap realBitmap = bitmap;
                // Missing inputs end the job early with status 1 for the source, 2 for the
                // template and 3 for the mask.
                if (!(realBitmap != null)) {
                    result = null;
                    sendStatus(1);
                    task = null;
                    return null;
                } else if (!(templateBitmap != null)) {
                    result = null;
                    sendStatus(2);
                    task = null;
                    return null;
                } else if (!(featureMaskBitmap != null)) {
                    result = null;
                    sendStatus(3);
                    task = null;
                    return null;
                }

                Bitmap graphicsBitmap;
                try {
                    // The swap works on a mutable ARGB_8888 copy. If copying fails, the compress
                    // call below throws, the exception is caught, data becomes null and the run
                    // ends as status 4.
                    graphicsBitmap = realBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    graphicsBitmap = null;
                }

                // 内容审核
                censoring.set(false);
                // Both flags are reset at the start of each run, so the compareAndSet below
                // succeeds on the single worker thread and the outcome reflects only this run's
                // review.
                censorFailed = false;
                if (censoring.compareAndSet(false, true) && censorClient != null) {
                    ByteArrayOutputStream baos = null;
                    byte[] data;
                    try {
                        baos = new ByteArrayOutputStream();
                        // The copy is sent to the reviewer as a JPEG at quality 100.
                        graphicsBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        data = baos.toByteArray();
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = null;
                    } finally {
                        if (baos != null) {
                            baos.close();
                        }
                    }

                    if (data != null) {
                        try {
                            // 传入可选参数调用接口
                            HashMap<String, Object> options = new HashMap<>();
                            // Four review scenes are requested: antiporn, terror, politician and
                            // disgust.
                            options.put("scenes", Arrays.asList("antiporn", "terror", "politician", "disgust"));

                            // 带参数调用图片审核
                            JSONObject res = censorClient.imageCensorUserDefined(data, options);
                            if (res != null) {
                                // 表示联网成功，则检查返回是否有问题
                                Gson gson = new Gson();
                                Type type = new TypeToken<ImgVerifyBean>() {
                                }.getType();
                                // The JSON response is mapped onto ImgVerifyBean, and its isOk
                                // result decides whether the swap may go ahead.
                                ImgVerifyBean bean = gson.fromJson(res.toString(), type);
                                if (bean == null || !bean.isOk()) {
                                    // 有问题，则不进行swap操作
                                    censorFailed = true;
                                }

                                if (context != null && AppConfig2.isDebugMode(context)) {
                                    Log.i("vvv", "call: response=" + res.toString());
                                }
                            } else {
                                // 表示联网失败，则重置审核状态
                                censoring.set(false);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();

                            // 审核出错，则不进行swap操作并重置审核状态
                            censorFailed = true;
                            censoring.set(false);
                        }
                    } else {
                        // 表示数据失败，则重置审核状态
                        censoring.set(false);
                    }
                }

                // The swap needs a received and passing review, so a null response or an exception
                // also ends with status 4.
                if (censoring.get() && !censorFailed) {
                    // If swapFace throws, ret becomes null and is reported as status 1.
                    Bitmap ret = templateBitmap;
                    try {
                        ret = GalbeRioHelper.swapFace(graphicsBitmap, srcFaceInfo, templateBitmap, originalTemplateFeatures, featureMaskBitmap, maskFeatures, featureAlpha);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = null;
                    }

                    // If swapFace returns its input bitmap unchanged, the outcome is reported as
                    // status 0 through the error path, not as a result.
                    if (ret == graphicsBitmap) {
                        sendStatus(0);
                        task = null;
                    } else if (!(ret != null)) {
                        sendStatus(1);
                        task = null;
                    } else {
                        result = ret;
                        // The output is saved under a temp path bound to the page and recorded in
                        // imagePaths, so a later request for the same index takes the cached
                        // branch above. A failed save is only logged, and the result is still
                        // delivered.
                        String path = TempFileManager.bindPagePath((ModalPage) callback.get());
                        imagePaths[resIndex] = path;

                        try {
                            FileUtils2.saveBitmap(result, Bitmap.CompressFormat.JPEG, path, true, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        sendEmptyMessage(MSG_PROCESS_DONE);
                        task = null;
                    }
                } else {
                    result = null;
                    sendStatus(4);
                    task = null;
                    return null;
                }

                return null;
            }
        });
    }

    /**
     * Posts MSG_SWAP_ERROR with the Integer status in obj. Status 0 means unchanged swap output, 1
     * a missing source or failed swap, 2 a missing template, 3 a missing mask, and 4 a failed or
     * incomplete review.
     */
    private void sendStatus(int status) {
        Message msg = Message.obtain();
        msg.what = MSG_SWAP_ERROR;
        msg.obj = status;
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SWAP_FACE: {
                Object obj = msg.obj;
                if (obj != null && obj instanceof HashMap) {
                    HashMap hashMap = (HashMap) obj;
                    VelvaTroFaceEditPage callback = this.callback.get();
                    if (callback != null) {
                        // The map must hold "src", "face", "model", "modelPoints", "mask",
                        // "maskPoints", "featureAlpha" and "res_index". The last two are unboxed,
                        // so leaving them out or using the wrong type throws here on the main
                        // thread.
                        processImage(callback.getContext(), (Bitmap) hashMap.get("src"),
                                (PocoFaceInfo) hashMap.get("face"),
                                (Bitmap) hashMap.get("model"),
                                (float[]) hashMap.get("modelPoints"),
                                (Bitmap) hashMap.get("mask"),
                                (float[]) hashMap.get("maskPoints"),
                                (float) hashMap.get("featureAlpha"),
                                (int) hashMap.get("res_index"));
                    }
                }
                break;
            }
            case MSG_PROCESS_DONE: {
                VelvaTroFaceEditPage callback = this.callback.get();
                if (callback != null) {
                    callback.setResultImage(result);
                }
                break;
            }
            case MSG_SWAP_ERROR: {
                // Falls back to status 1 when the message carries no Integer.
                int status = 1;
                Object obj = msg.obj;
                if (obj != null && obj instanceof Integer) {
                    status = (Integer) obj;
                }
                VelvaTroFaceEditPage callback = this.callback.get();
                if (callback != null) {
                    callback.onSwapError(status);
                }
                break;
            }
        }
    }

    /**
     * Pending messages are removed before the job is cancelled, so no queued MSG_SWAP_FACE can
     * reach the executor after it is shut down and cleared.
     */
    public void release() {
        removeMessages(MSG_SWAP_FACE);
        removeMessages(MSG_PROCESS_DONE);
        removeMessages(MSG_SWAP_ERROR);

        if (task != null) {
            task.cancel(true);
            task = null;
        }

        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * Replacing the array discards every cached path. The length must exceed every res_index later
     * sent, or the job fails inside the executor without posting any message.
     */
    public void allocatePaths(int length) {
        imagePaths = new String[length];
    }
}

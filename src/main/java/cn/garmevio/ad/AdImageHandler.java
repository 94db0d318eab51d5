/*
 * Runs image work on the thread of the Looper it is given. handleMessage switches on msg.what and
 * runs the filter, save or decode step for that code. It posts the result to replyHandler under
 * the same what value. Codes 1 and 8 take an image in obj and filter parameters in arg1 and arg2,
 * while codes 6 and 16 fill the output field of the ImageRequest or ImageJob in obj and send that
 * object back.
 */
package cn.garmevio.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.beauty.BeautyEffects;
import app.evtaren.util.BitmapTintUtils;
import app.common.MediaStoreUtils;
import app.config.AppConfig2;
import app.util3.ScreenUtils;

public class AdImageHandler extends Handler {

    protected Context context;
    protected Handler replyHandler;      //发送消息回调

    /**
     * Carries a code 6 request: the source, paths and requested width and height go in, and the
     * decoded Bitmap comes back in output.
     */
    public static class ImageRequest {
        public Object source;

        public String path;
        public String secondaryPath;

        public int width;
        public int height;

        public Bitmap output;
    }

    /**
     * Carries a code 16 job: bitmap is filtered using rotation and flip, and output is then
     * decoded from source the same way as an ImageRequest.
     */
    public static class ImageJob {
        public Object source;

        public String path;
        public int srcWidth;
        public int srcHeight;
        public int rotation;
        public int flip;

        public Bitmap bitmap;
        public Bitmap rotatedBitmap;
        public Bitmap output;

        public String secondaryPath;
    }

    public AdImageHandler(Looper looper, Context context, Handler _replyHandler) {
        super(looper);
        this.context = context;
        this.replyHandler = _replyHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {   //滤镜
                Bitmap bmp = (Bitmap) msg.obj;
                // The filter works on a mutable ARGB_8888 copy, so applyFilter never receives the
                // incoming bitmap itself. drawWithAlpha then combines the original with the
                // filtered copy, using arg2.
                Bitmap out1 = bmp.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap out2 = BeautyEffects.applyFilter(this.context, false, out1, msg.arg1);
                Bitmap result = BeautyEffects.drawWithAlpha((Bitmap) msg.obj, out2, msg.arg2);
                out2.recycle();

                Message newMsg = replyHandler.obtainMessage();
                newMsg.obj = result;
                newMsg.what = 1;
                replyHandler.sendMessage(newMsg);
                break;
            }
            case 8: { // 保存
                // The photo is decoded to fit a square with the configured photo size on both
                // sides before it is filtered.
                int size = AppConfig2.getPhotoSize(this.context);
                Bitmap bmp = BitmapTintUtils.decodeBitmapForSize(this.context, msg.obj, size, size);
                Bitmap out1 = bmp.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap out2 = BeautyEffects.applyFilter(this.context, false, out1, msg.arg1);
                BeautyEffects.drawWithAlpha(bmp, out2, msg.arg2);
                out2.recycle();
                // path keeps its initial value when saveBitmap throws, and the code 8 reply is
                // still sent.
                String path = "";
                try {
                    path = MediaStoreUtils.saveBitmap(context, bmp, null, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Message newMsg = replyHandler.obtainMessage();
                newMsg.obj = path;
                newMsg.what = 8;
                replyHandler.sendMessage(newMsg);
                break;
            }
            case 6: { // 解码
                ImageRequest request = (ImageRequest) msg.obj;
                msg.obj = null;
                // A request without a source gets no reply at all, so callers must not wait for
                // one in that case.
                if (request.source != null) {
                    // The decode size is the largest of width, height and four thirds of the
                    // screen width. For 600 by 800 on a 1080px screen, destSize is 1440, so
                    // bestSize is 1440.
                    int bestSize = request.width;
                    if (bestSize < request.height) bestSize = request.height;
                    int destSize = (ScreenUtils.screenWidth * 4) / 3;
                    if (bestSize < destSize) bestSize = destSize;

                    if (request.path == null && request.secondaryPath == null) {
                        request.output = BitmapTintUtils.decodeFrameBitmap(this.context, request.source, request.width, request.height, bestSize, bestSize);
                    } else {
                        // Once either path is set, a null in the other is replaced by an empty
                        // string, so the longer decodeFrameBitmap overload never receives null.
                        if (request.path == null) request.path = "";
                        if (request.secondaryPath == null) request.secondaryPath = "";
                        request.output = BitmapTintUtils.decodeFrameBitmap(this.context, request.source, request.width, request.height,
                                bestSize, bestSize, request.path, request.secondaryPath);
                    }

                    Message _msg = replyHandler.obtainMessage();
                    _msg.obj = request;
                    _msg.what = 6;
                    replyHandler.sendMessage(_msg);
                }
                break;
            }
            case 16: {
                Bitmap bmp = ((AdImageHandler.ImageJob) msg.obj).bitmap.copy(Bitmap.Config.ARGB_8888, true);
                int[] range = new int[1];
                // The job's rotation value goes to applyFilter as the single entry of an int
                // array, and flip is the last argument to drawWithAlpha.
                range[0] = ((AdImageHandler.ImageJob) msg.obj).rotation;
                Bitmap out2 = BeautyEffects.applyFilter(this.context, false, bmp, range);
                BeautyEffects.drawWithAlpha(((AdImageHandler.ImageJob) msg.obj).bitmap, out2, ((AdImageHandler.ImageJob) msg.obj).flip);
                out2.recycle();
                ((AdImageHandler.ImageJob) msg.obj).rotatedBitmap = ((AdImageHandler.ImageJob) msg.obj).bitmap;
                if (((AdImageHandler.ImageJob) msg.obj).source != null) {
                    int bestSize = ((AdImageHandler.ImageJob) msg.obj).srcWidth;
                    if (bestSize < ((AdImageHandler.ImageJob) msg.obj).srcHeight)
                        bestSize = ((AdImageHandler.ImageJob) msg.obj).srcHeight;
                    int destSize = (ScreenUtils.screenWidth * 4) / 3;
                    if (bestSize < destSize) bestSize = destSize;
                    if (((AdImageHandler.ImageJob) msg.obj).path == null && ((AdImageHandler.ImageJob) msg.obj).secondaryPath == null)
                    {
                        ((AdImageHandler.ImageJob) msg.obj).output = BitmapTintUtils.decodeFrameBitmap(this.context, ((AdImageHandler.ImageJob) msg.obj).source, ((AdImageHandler.ImageJob) msg.obj).srcWidth, ((AdImageHandler.ImageJob) msg.obj).srcHeight, bestSize, bestSize);
                    } else {
                        ((AdImageHandler.ImageJob) msg.obj).output = BitmapTintUtils.decodeFrameBitmap(this.context, ((AdImageHandler.ImageJob) msg.obj).source, ((AdImageHandler.ImageJob) msg.obj).srcWidth, ((AdImageHandler.ImageJob) msg.obj).srcHeight, bestSize, bestSize, ((AdImageHandler.ImageJob) msg.obj).path, ((AdImageHandler.ImageJob) msg.obj).secondaryPath);
                    }
                }
                // Unlike code 6, code 16 always replies with the same ImageJob, even when source
                // is null and output is left unchanged.
                Message _msg = this.replyHandler.obtainMessage();
                _msg.obj = msg.obj;
                _msg.what = 16;
                this.replyHandler.sendMessage(_msg);
            }
        }
    }
}

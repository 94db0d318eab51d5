/*
 * Decodes one video frame at a requested time, reshapes it to a view's size and rotation, and
 * hands the result to a listener. run reads the path and frame time from the
 * BitmapLoader.LoadRequest. decodeFrame calls AVUtils and passes the frame through fitBitmap. The
 * listener then receives the request together with the bitmap, or null. setListener must be called
 * before run, because run dereferences the weak reference without checking it for null.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.elnenor.media.AVUtils;

import java.lang.ref.WeakReference;

public class BitmapDecodeTask implements Runnable {
    private BitmapLoader.LoadRequest request;
    private WeakReference<DecodeListener> listener;

    public BitmapDecodeTask(BitmapLoader.LoadRequest request) {
        this.request = request;
    }

    /**
     * Scales the frame to cover the whole target and centers it, so the overflowing side is
     * cropped. For a 200x100 frame into 100x100 with no rotation, the test 1 < 2 picks scale
     * 100/100 = 1, and x is shifted by 0.5*(100-200) = -50.
     */
    private static Bitmap fitBitmap(Bitmap bitmap, int width, int height, int rotation) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height && rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        //计算缩放比例
        float scale;
        // For quarter turns the frame's width and height swap on screen, so the aspect test and
        // the scale use the swapped sides.
        if (rotation == 90 || rotation == 270) {
            if (width * 1.0f / height < bitmap.getHeight() * 1.0f / bitmap.getWidth()) {
                scale = height * 1.0f / bitmap.getWidth();
            } else {
                scale = width * 1.0f / bitmap.getHeight();
            }
        } else {
            if (width * 1.0f / height < bitmap.getWidth() * 1.0f / bitmap.getHeight()) {
                scale = height * 1.0f / bitmap.getHeight();
            } else {
                scale = width * 1.0f / bitmap.getWidth();
            }
        }
        matrix.postScale(scale, scale);
        //居中显示
        matrix.postTranslate(0.5f * (width - scale * bitmap.getWidth()), 0.5f * (height - scale * bitmap.getHeight()));
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Bitmap tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmp);
        canvas.drawBitmap(bitmap, matrix, paint);
        return tmp;
    }

    public Bitmap decodeFrame(String path, long time) {
        Bitmap bitmap = null;
        try {
            Bitmap frame = AVUtils.avDecodeOneFrame(path, time, false, false, 0);
            bitmap = fitBitmap(frame, request.viewWidth, request.viewHeight, request.rotation);
        } catch (Throwable ignore) {

        }
        return bitmap;
    }

    public void setListener(DecodeListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void run() {
        if (!Thread.currentThread().isInterrupted()) {
            Bitmap bitmap = decodeFrame(request.path, request.frameTime);
            DecodeListener listener = this.listener.get();
            if (listener != null) {
                listener.onDecoded(request, bitmap);
            }
        }
    }

    public interface DecodeListener {
        public void onDecoded(BitmapLoader.LoadRequest request, Bitmap bitmap);
    }
}

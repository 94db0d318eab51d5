/*
 * Decodes, rotates, scales and compresses bitmaps. decodeSampled reads only the image bounds to
 * pick a sample size. decodeFileOriented then does the real decode, raising the sample size after
 * each OutOfMemoryError, and can apply the EXIF rotation from readExifRotation through
 * rotateBitmap. scaleBitmap and scaleToFit set the longer side to a target and draw the result
 * with resizeBitmap.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    /**
     * 将 bitmap 压缩成 jpeg
     * @param bmp
     * @return
     */
    public static byte[] compressToJpeg(Bitmap bmp, int quality)
    {
        if(bmp == null) return null;
        // Null comes back for a null bitmap or when compression throws.
        byte[] rtn = null;
        try
        {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, bo);
            rtn = bo.toByteArray();
            bo.close();
            bo = null;
        }
        catch (Exception e){}

        return rtn;
    }

    public static Bitmap decodeSampled(String path, int reqSize, boolean autoRot) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = null;

        BitmapFactory.decodeFile(path, opts);
        // w is the longer side of the image in the file; the bounds-only decode sets outWidth and
        // outHeight without allocating pixels.
        int w = (opts.outWidth > opts.outHeight) ? opts.outWidth : opts.outHeight;

        if (w > reqSize) {
            // Integer division gives the sample size, so reqSize must be positive. Example: a 4000
            // px side with reqSize 1000 gives 4, while a 1900 px side gives 1, a full-size decode.
            opts.inSampleSize = w / reqSize;
        }

        opts.inJustDecodeBounds = false;
        bmp = decodeFileOriented(path, opts, autoRot);
        return bmp;
    }

    public static Bitmap decodeFileOriented(String path, BitmapFactory.Options opts, boolean autoRot) {
        Bitmap bmp = null;

        boolean done = false;
        // Each OutOfMemoryError retries with the next larger sample size; the loop ends on the
        // first decode that returns, even if it returns null.
        while (!done) {
            try {
                bmp = BitmapFactory.decodeFile(path, opts);
                done = true;
            } catch (OutOfMemoryError oom) {
                opts.inSampleSize++;
            }
        }

        if (autoRot) {
            int orientation = readExifRotation(path);
            if (orientation != 0) {
                // For 90 and 270 degrees the swap makes opts.outWidth and outHeight describe the
                // rotated image, so callers reading opts see the upright size.
                if (orientation % 180 == 90) {
                    int tmp = opts.outWidth;
                    opts.outWidth = opts.outHeight;
                    opts.outHeight = tmp;
                }

                if (bmp != null) {
                    bmp = rotateBitmap(bmp, orientation);
                }
            }
        }

        return bmp;
    }

    public static int readExifRotation(String path) {
        if (path == null)
            return 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            String result = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            int res = 0;
            // Only the EXIF codes for 90, 180 and 270 degrees map to a rotation. Any other code,
            // including the mirrored ones, gives 0, as do a missing tag and an unreadable file.
            if (result != null && result.length() > 0) {
                int n = Integer.parseInt(result);
                if ((n == ExifInterface.ORIENTATION_ROTATE_90)) {
                    res = 90;
                } else if ((n == ExifInterface.ORIENTATION_ROTATE_180)) {
                    res = 180;
                } else if ((n == ExifInterface.ORIENTATION_ROTATE_270)) {
                    res = 270;
                }
            }

            return res;

        } catch (Exception e) {}

        return 0;
    }

    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        if (src == null) return null;
        return rotateBitmapFree(src, degree, src.getConfig());
    }

    public static Bitmap rotateBitmapFree(Bitmap src, int degree, Bitmap.Config config) {
        // Multiples of 360 return src itself rather than a new bitmap.
        if (degree % 360 == 0 || null == src) return src;
        double rangle = degree * Math.PI / 180;
        double cos = Math.cos(rangle), sin = Math.sin(rangle);
        int w = src.getWidth(), h = src.getHeight();

        // 四个角的坐标（以图片中心为原点）旋转后取整
        double p[] = {-w / 2, h / 2, w / 2, h / 2, -w / 2, -h / 2, w / 2, -h / 2};
        int r[] = new int[8];
        for (int i = 0; i < 8; i += 2) {
            double x = p[i], y = p[i + 1];
            // Each corner is rotated by the angle and truncated to int.
            r[i] = (int) (x * cos + y * sin);
            r[i + 1] = (int) (-x * sin + y * cos);
        }

        // These steps take the smallest and largest x and y over the four rotated corners, which
        // gives the bounding box of the rotated image.
        int x1 = r[0] < r[2] ? r[0] : r[2];
        int x2 = r[4] < r[6] ? r[4] : r[6];
        int x3 = r[0] > r[2] ? r[0] : r[2];
        int x4 = r[4] > r[6] ? r[4] : r[6];

        int y1 = r[1] < r[3] ? r[1] : r[3];
        int y2 = r[5] < r[7] ? r[5] : r[7];
        int y3 = r[1] > r[3] ? r[1] : r[3];
        int y4 = r[5] > r[7] ? r[5] : r[7];

        x1 = x1 < x2 ? x1 : x2;
        x3 = x3 > x4 ? x3 : x4;

        y1 = y1 < y2 ? y1 : y2;
        y3 = y3 > y4 ? y3 : y4;

        // The box sets the output size. A 100x50 bitmap at 90 degrees gives about 50x100, and
        // truncating the rotated coordinates can make it a pixel smaller.
        int wdif = x3 - x1, hdif = y3 - y1, fx = -1;

        Bitmap dst = Bitmap.createBitmap(wdif, hdif, config);
        Canvas c = new Canvas(dst);

        // Filtering is switched on only for angles that are not right angles, where pixels have to
        // be resampled.
        if (degree % 90 != 0) {
            c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }

        // The canvas origin moves to the center of dst. The matrix first moves src's center to
        // that origin (fx is -1) and then rotates, so the image turns about its center.
        c.translate(wdif / 2, hdif / 2);
        Matrix m = new Matrix();
        m.postTranslate(fx * src.getWidth() / 2 + 1, fx * src.getHeight() / 2 + 1);
        m.postRotate(degree);
        c.drawBitmap(src, m, null);
        return dst;
    }

    public static Bitmap scaleBitmap(Bitmap bmp, int tar) {
        if (bmp == null) return null;

        Bitmap.Config c = bmp.getConfig();
        if (null == c) c = Bitmap.Config.ARGB_8888;

        return scaleToFit(bmp, tar, c);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, Bitmap.Config c) {
        if (bitmap == null) return null;

        Bitmap dst = Bitmap.createBitmap(width, height, c);
        Canvas cas = new Canvas(dst);
        cas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // A null source rect takes the whole bitmap and stretches it to width x height, without
        // keeping the aspect ratio.
        cas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
        return dst;
    }

    public static Bitmap scaleToFit(Bitmap bmp, int tar, Bitmap.Config c) {
        if (bmp == null) return null;

        int w = bmp.getWidth(), h = bmp.getHeight();
        // Images smaller than tar on both sides come back unchanged. Otherwise the longer side
        // becomes tar, e.g. 3000x2000 with tar 1000 gives r = 1.5 and 1000x666.
        if (w < tar && h < tar) return bmp;

        float r = (float) w / (float) h;
        if (r < 1) {
            h = tar;
            w = (int) ((float) h * r);
        } else {
            w = tar;
            h = (int) ((float) w / r);
        }

        return resizeBitmap(bmp, w, h, c);
    }
}

/*
 * Image viewer whose decoders prefer a cached edited copy from EditedPaths over the file on disk,
 * then shrink and rotate the result to a size limit. decodeBitmap bounds the size by a share of
 * the heap and by the view. loadBitmap uses the viewer's maxSize and records the final dimensions
 * on the task. Both read EditedPaths.cacheMap only while holding EditedPaths.cacheLock.
 */
package cn.garmevio.beautify4.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.photopicker.ImageViewer;

import app.evtaren.util.BitmapTintUtils;

import app.util3.BitmapTransform;
import app.util3.CacheEntry;
import app.util3.FileUtils2;

import editor.EditedPaths;

public class MyImageViewer extends ImageViewer {
    public MyImageViewer(Context context) {
        super(context);
    }

    public MyImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap decodeBitmap(String file, float percent) {

        // Side of a square ARGB image, at 4 bytes per pixel, that fits in the given share of the
        // heap, then halved: a 256 MB heap at 0.25 gives 67108864 / 4 = 16777216 pixels, side
        // 4096, halved to 2048.
        int size = (int) Math.sqrt((int) (Runtime.getRuntime().maxMemory() * percent) / 4);
        size /= 2;
        if (this.viewWidth > 0 || this.viewHeight > 0) {
            // The limit is then capped by the smaller positive view side, so a 1080 by 1920 view
            // lowers 2048 to 1080.
            if (Math.min(this.viewWidth, this.viewHeight) > 0 && size > Math.min(this.viewWidth, this.viewHeight)) {
                size = Math.min(this.viewWidth, this.viewHeight);
            }
        }

        // Prefer the cached edited source over the original file
        Object source;
        synchronized (EditedPaths.cacheLock) {
            CacheEntry entry = EditedPaths.cacheMap.get(file);
            Object cached = entry != null ? entry.getSource() : null;
            if (cached != null) {
                source = cached;
            } else {
                source = file;
            }
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only a file path can be probed for its MIME type; a cached source leaves outMimeType
        // null, so the orientation check below is skipped for it.
        opt.inJustDecodeBounds = true;
        if (source instanceof String) {
            BitmapFactory.decodeFile((String) source, opt);
        }
        Bitmap bitmap = BitmapTintUtils.decodeBitmapForSize(
                getContext(),
                source,
                size,
                size);

        int angle = 0;
        if (opt.outMimeType != null && opt.outMimeType.equals("image/jpeg")) {
            int[] digit = FileUtils2.readImageOrientation((String) source);
            angle = digit[0];
        }


        // Rescaling and rotation run only when the decode overshoots the limit or the orientation
        // read from the file is non-zero.
        if (bitmap != null && (bitmap.getWidth() > size || bitmap.getHeight() > size || angle != 0)) {
            bitmap = BitmapTransform.fitRotatedBitmap(bitmap, size, size, -1, angle, Bitmap.Config.ARGB_8888);
        }

        return bitmap;

    }

    @Override
    protected Bitmap loadBitmap(ImageViewer.LoadTask task) {
        Bitmap bitmap = null;
        String path = task.info.getPath();
        int angle = 0;
        Object source = null;
        synchronized (EditedPaths.cacheLock) {
            CacheEntry entry = EditedPaths.cacheMap.get(path);
            source = entry != null ? entry.getSource() : null;
        }
        if (path != null) {
            task.filePath = path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Utils.DecodeFile(path, options, true);
            options.inJustDecodeBounds = false;
            // Integer ratio of the longer side to maxSize, for example 4000 by 3000 with maxSize
            // 1000 gives 4; a result of 0 or 1 means no subsampling.
            options.inSampleSize = (options.outHeight > options.outWidth ? options.outHeight : options.outWidth) / this.maxSize;


            // A cached source is decoded straight to maxSize and skips the orientation step used
            // for files.
            if (source != null) {
                bitmap = BitmapTintUtils.decodeBitmapForSize(
                        getContext(),
                        source,
                        this.maxSize,
                        this.maxSize);
            } else {
                bitmap = Utils.DecodeFile(path, options, false);
                if (bitmap != null) {
                    if (options.outMimeType == null || options.outMimeType.equals("image/jpeg")) {
                        int[] digit = FileUtils2.readImageOrientation(path);
                        angle = digit[0];
                    }
                    if (bitmap.getWidth() > this.maxSize || bitmap.getHeight() > this.maxSize || angle != 0) {
                        bitmap = BitmapTransform.fitRotatedBitmap(bitmap, this.maxSize, this.maxSize, -1, angle, Bitmap.Config.ARGB_8888);
                    }
                }
            }

            if (bitmap != null) {
                task.width = bitmap.getWidth();
                task.height = bitmap.getHeight();
            }

            return bitmap;
        }
        return null;
    }
}

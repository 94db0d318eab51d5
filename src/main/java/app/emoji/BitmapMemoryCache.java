/*
 * Caches decoded bitmaps by resource id in an LruCache with synchronized put and get; id 0 and
 * null bitmaps are never stored.
 */
package app.emoji;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapMemoryCache {
    private int cacheSizeKb;
    private LruCache<Integer, Bitmap> cache;

    public BitmapMemoryCache() {

        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        this.cacheSizeKb = maxMemory;
        // LruCache's default sizeOf counts each entry as 1, so this limit is an entry count: a 256
        // MB heap gives 262144 / 8 = 32768 entries.
        cache = new LruCache<Integer, Bitmap>(this.cacheSizeKb / 8);
    }

    public synchronized void putBitmap(final int resId, final Bitmap bitmap) {
        if (cache.get(resId) == null && resId != 0 && bitmap != null) {
            cache.put(resId, bitmap);
        }
    }

    public synchronized Bitmap getBitmap(int resId) {
        if (cache == null || resId == 0)
            return null;
        return cache.get(resId);
    }
}

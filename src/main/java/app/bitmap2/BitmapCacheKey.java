/*
 * Identifies a bitmap request for Glide and carries the BitmapProvider that produces it; the model
 * loader in this package reads the provider and records the view size through setViewSize.
 * In-memory identity (equals, hashCode) uses path, size, rotation and version, while the disk
 * cache digest also mixes in the file's last-modified time.
 */
package app.bitmap2;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.io.File;
import java.security.MessageDigest;
import java.util.Objects;

public class BitmapCacheKey implements Key {
    private String path;
    private int width;
    private int height;
    private int rotation;
    private long version;
    private int viewWidth;
    private int viewHeight;

    private BitmapProvider provider;

    @Nullable
    private volatile byte[] cachedKeyBytes;

    /**
     * @param path     路径
     * @param width    宽度
     * @param height   高度
     * @param rotation 旋转角度
     * @param version  版本号
     */
    public BitmapCacheKey(String path, int width, int height, int rotation, long version, BitmapProvider provider) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.version = version;
        this.provider = provider;
    }

    /**
     * Joins path, version, file last-modified time, rotation, width and height with underscores;
     * e.g. path "/a.jpg", version 3, a missing file, rotation 90 and 100x200 give
     * "/a.jpg_3_0_90_100_200". An empty path adds nothing and leaves the time at 0.
     */
    private String buildKeyString() {
        StringBuilder buffer = new StringBuilder();
        long lastModified = 0L;
        if (!TextUtils.isEmpty(path)) {
            buffer.append(path);
            File file = new File(path);
            if (file.exists()) {
                lastModified = file.lastModified();
            }
        }
        buffer.append("_").append(version);
        buffer.append("_").append(lastModified);
        buffer.append("_").append(rotation);
        buffer.append("_").append(width);
        buffer.append("_").append(height);
        return buffer.toString();
    }

    private byte[] getKeyBytes() {
        // Built once per instance, so a file changed after the first digest keeps its earlier
        // timestamp in this key; two threads racing here build equal bytes.
        if (this.cachedKeyBytes == null) {
            this.cachedKeyBytes = this.buildKeyString().getBytes(CHARSET);
        }
        return this.cachedKeyBytes;
    }

    public BitmapProvider getProvider() {
        return provider;
    }

    /**
     * 相关联的视图View的视图大小，由加载框架回调通知
     */
    protected void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Provider, view size and file time are not compared, so keys with different providers but
     * equal fields count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BitmapCacheKey that = (BitmapCacheKey) o;
        return width == that.width && height == that.height && rotation == that.rotation && version == that.version && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        if (path != null) {
            return Objects.hash(path, width, height, rotation, version);
        } else {
            return Objects.hash(width, height, rotation, version);
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk cache key comes from these bytes, so a changed file time yields a new disk
        // entry even when equals still matches.
        messageDigest.update(this.getKeyBytes());
    }

    public interface BitmapProvider {
        Bitmap load() throws Exception;
    }
}

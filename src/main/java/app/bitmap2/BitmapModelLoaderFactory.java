/*
 * Registers BitmapCacheKey with Glide as a model that yields Bitmaps: build returns a loader that
 * records the requested size on the key and pairs the key, as cache key, with a fetcher. The
 * fetcher calls the key's BitmapProvider when Glide starts the load and reports the bitmap or the
 * error through the DataCallback.
 */
package app.bitmap2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapModelLoaderFactory implements ModelLoaderFactory<BitmapCacheKey, Bitmap> {
    @NonNull
    @Override
    public ModelLoader<BitmapCacheKey, Bitmap> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new BitmapModelLoaderFactory.BitmapLoader();
    }

    @Override
    public void teardown() {

    }

    /**
     * 加载Bitmap实现类
     */
    private static class BitmapLoader implements ModelLoader<BitmapCacheKey, Bitmap> {
        @Nullable
        @Override
        public LoadData<Bitmap> buildLoadData(@NonNull BitmapCacheKey model, int width, int height,
                                              @NonNull Options options) {
            // Glide passes the target size only here, so this is the one place the key learns it;
            // it plays no part in equality or the disk key.
            model.setViewSize(width, height);
            return new LoadData<>(model, new BitmapFetcher(model));
        }

        @Override
        public boolean handles(@NonNull BitmapCacheKey model) {
            // Accepts every key, including ones without a provider; those fail later in loadData.
            return true;
        }
    }

    private static class BitmapFetcher implements DataFetcher<Bitmap> {
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        private final BitmapCacheKey model;

        BitmapFetcher(BitmapCacheKey model) {
            this.model = model;
        }

        @Override
        public void cancel() {
            // cancel and cleanup only raise the flag; loadData checks it before and after the
            // provider call and cannot stop a load already running.
            this.cancelled.set(true);
        }

        @Override
        public void cleanup() {
            this.cancelled.set(true);
        }

        @NonNull
        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bitmap was produced on the device, not fetched remotely.
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Bitmap> callback) {
            // Reset at each start, so a cancel that arrived before this call is forgotten.
            this.cancelled.set(false);
            if (model != null && model.getProvider() != null) {
                try {
                    Bitmap bitmap = null;

                    if (!this.cancelled.get()) {
                        bitmap = model.getProvider().load();
                    }

                    // A null bitmap and a cancel during the load both end in onLoadFailed, so the
                    // callback hears once per call.
                    if (bitmap != null && !this.cancelled.get()) {
                        callback.onDataReady(bitmap);
                    } else {
                        callback.onLoadFailed(new Exception("Load bitmap null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onLoadFailed(e);
                }
            } else {
                callback.onLoadFailed(new Exception("Load bitmap failure!"));
            }
        }
    }
}

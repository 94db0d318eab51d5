/*
 * Thin helpers over Glide that put a URI's picture into an ImageView, either with a placeholder or
 * with load callbacks, or hand a Bitmap to a callback with no view at all. Each request starts
 * from Glide.with(context), which ties it to that context so Glide can stop it when the context's
 * lifecycle ends.
 */
package app.evtaren.ui;

import android.content.Context;
import android.widget.ImageView;

import cn.garmevio.cloudalbumlibs.R;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {

    private static final int placeholderRes = R.drawable.evtaren_default_placeholder;

    /**
     * placeholder is a drawable resource shown in buttonBg until the load finishes; buttonBg can
     * be any ImageView.
     */
    public static void loadImage(Context context, String uri, int placeholder, ImageView buttonBg) {
        Glide.with(context).load(uri).placeholder(placeholder).into(buttonBg);
    }

    public static void loadImageDefault(Context context, String uri, ImageView imageView) {
        loadImage(context, uri, placeholderRes, imageView);
    }

    /** Told when a picture has loaded (the resource, a Drawable) or failed. */
    public interface ImageLoadCallback {
        void onLoaded(Object resource);

        void onFailed();
    }

    /**
     * Loads uri into imageView and tells callback (may be null) how it went; skipMemoryCache
     * reads the picture afresh instead of from memory.
     */
    public static void loadImage(Context context, String uri, ImageView imageView, boolean skipMemoryCache, final ImageLoadCallback callback) {
        // Both listener methods return false, so Glide still puts the drawable, or its failure
        // handling, into imageView after the callback runs.
        Glide.with(context).load(uri).skipMemoryCache(skipMemoryCache).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) callback.onFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) callback.onLoaded(resource);
                return false;
            }
        }).into(imageView);
    }

    /** Loads uri as a Bitmap, which callback gets (onLoaded), or onFailed when it can't be had. */
    public static void load(Context context, String uri, final ImageLoadCallback callback) {
        // The no-argument CustomTarget asks for the original size, so the full bitmap is decoded.
        // Unlike the ImageView overload, this one does not check callback for null, so callback
        // must not be null.
        Glide.with(context).asBitmap().load(uri).into(new CustomTarget<android.graphics.Bitmap>() {
            @Override
            public void onResourceReady(android.graphics.Bitmap resource, Transition<? super android.graphics.Bitmap> transition) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.onFailed();
            }

            // Left empty because this target holds no reference to the bitmap.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}

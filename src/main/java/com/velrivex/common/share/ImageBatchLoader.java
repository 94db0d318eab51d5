/*
 * Loads a list of image sources into bitmaps through Glide and hands them back together, in input
 * order, once every load has finished. Each request writes into a shared map keyed by its index,
 * and the last one to arrive rebuilds the ordered list. A null or empty list starts no request and
 * calls neither callback.
 */
package com.velrivex.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageBatchLoader {

    public interface OnBatchLoadListener {
        void onLoaded(List<Bitmap> bitmapList);

        void onLoadFailed(Exception e);
    }

    public static void loadBitmaps(Context context, List<Object> objList, final OnBatchLoadListener listener) {
        if (objList != null && objList.size() > 0) {
            final int count = objList.size();
            final List<Bitmap> bitmaps = new ArrayList<>();
            // Loads can finish out of order, so each result is keyed by its input index and the
            // list is reassembled at the end.
            final Map<Integer, Bitmap> bitmapMap = new HashMap<>();

            for (int i = 0; i < count; i++) {
                final int index = i;
                Glide.with(context)
                        .asBitmap()
                        .load(objList.get(i))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                bitmapMap.put(index, resource);
                                // Example: with three sources finishing in the order 2, 0, 1, the
                                // third arrival sees size 3 and adds indices 0, 1 and 2. If any
                                // load fails, the map never reaches count and onLoaded is not
                                // called.
                                if (bitmapMap.size() == count) {
                                    for (int i = 0; i < count; i++) {
                                        bitmaps.add(bitmapMap.get(i));
                                    }
                                    listener.onLoaded(bitmaps);
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // Called once for each failing source, with an Exception that
                                // carries no message or cause.
                                listener.onLoadFailed(new Exception());
                            }

                        });
            }
        }

    }
}

/*
 * Turns a list of resource items into square ImageView thumbnails for an AbsListView. getView
 * creates or reuses a view, tags it with the item's m_id and passes it to bindView. bindView sets
 * a background by item kind and asks the shared BitmapLoader for the thumbnail through a callback
 * that decodes the item's m_thumb. The tag lets that callback skip views that now show another
 * item. Call setThumbSize before any view is built; after clear() the adapter no longer binds
 * images.
 */
package app.dalvatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FrameExRes;

import java.util.ArrayList;

import app.util3.BitmapUtils;
import app.util3.ScreenUtils;

public class ResAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<? extends BaseRes> items;
    /**
     * When false, getCount caps the visible rows at maxCount.
     */
    private boolean showAll = true;
    private int maxCount = 4;
    /**
     * Starts at 0, so views created before setThumbSize get zero-sized layout params and a
     * zero-sized background.
     */
    private int thumbSize = 0;
    private BitmapLoader loader;

    public ResAdapter(Context context, BitmapLoader loader) {
        this.context = context;
        this.loader = loader;
    }

    /**
     * This also empties the caller's list, because setItems keeps that reference. Nulling the
     * loader makes later bindView calls return before loading anything.
     */
    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
        this.loader.clear(true);
        this.loader = null;
    }

    public void setItems(ArrayList<? extends BaseRes> items) {
        this.items = items;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    /**
     * Returns without changes for a null view, a null item, or once clear() has run.
     */
    public void bindView(int position, final View view) {
        if (view == null) {
            return;
        }

        BaseRes item = items.get(position);

        if (item == null) {
            return;
        }

        if (this.loader == null) {
            return;
        }

        if (item instanceof FrameExRes) {
            // FrameExRes items get a rounded-rectangle backdrop of thumbSize square with 10dp
            // corners. Other items get a transparent background, which clears a backdrop left on a
            // reused view.
            Bitmap bmp = BitmapUtils.createRoundRectBitmap(0x14000000, thumbSize, thumbSize, ScreenUtils.dpToPx(10));
            view.setBackgroundDrawable(new BitmapDrawable(bmp));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        // The load key joins the id and the name without a separator, e.g. m_id 12 and m_name
        // "abc" give "12abc".
        String url = String.valueOf(item.m_id) + item.m_name;

        BitmapLoader.LoadRequest request = new BitmapLoader.LoadRequest(url, item);

        loader.setMaxPending(50);
        // Whatever loadThumbnail returns, null included, is set on the view straight away. This
        // replaces any image left from the view's previous item.
        Bitmap bitmap = loader.loadThumbnail(request, new BitmapLoader.LoadCallback() {
            @Override
            public Bitmap decode(Object tag) {
                Bitmap bitmap = null;
                if (tag != null) {
                    Object path = ((BaseRes) tag).m_thumb;
                    bitmap = BitmapLoader.decodeScaled(context, path, thumbSize, thumbSize, ScreenUtils.dpToPx(10));
                }
                return bitmap;
            }

            @Override
            public void onLoaded(Bitmap bitmap, Object tag) {
                // 视图可能已被复用，只在仍对应同一素材时设置图片
                if (bitmap != null && tag != null && (Integer) view.getTag() == ((BaseRes) tag).m_id) {
                    // A recycled bitmap cannot be drawn, so it is not set.
                    if (!bitmap.isRecycled()) {
                        ((ImageView) view).setImageBitmap(bitmap);
                    }
                }
            }

        });
        ((ImageView) view).setImageBitmap(bitmap);

    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        if (showAll) {
            return items.size();
        }
        if (items.size() < maxCount) {
            return items.size();
        }
        return maxCount;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New views are plain ImageViews at thumbSize square. FIT_XY stretches the thumbnail to
        // fill them.
        if (convertView == null) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView = imageView;
        }

        // Must be set before bindView, whose onLoaded check reads this tag to match the view to
        // the loaded item.
        convertView.setTag(items.get(position).m_id);

        bindView(position, convertView);

        return convertView;
    }

}

/*
 * Backs a horizontal strip of ad tiles. Each AdItem becomes a square AdItemView that draws an
 * optional background colour and a centred bitmap decoded from a file path or resource id. Binding
 * stores the item's position and tags the view with the item, so one shared click listener can
 * report the tapped item and its position to the ItemClickListener.
 */
package cn.garmevio.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.util3.ScreenUtils;

/*
* 广告列表适配器
* */
public class ADCommonAdapter extends RecyclerView.Adapter {

    private Context context;

    private ItemClickListener clickListener;

    private ArrayList<AdItem> items;

    public ADCommonAdapter(Context context, ArrayList<AdItem> items, ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }


    /**
     * Sets selected on every item whose index equals position and clears it on the rest. Duplicate
     * index values therefore select several items. Nothing notifies the adapter, so tiles repaint
     * only when they are rebound or invalidated.
     */
    public void setSelectedPosition(int position) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                AdItem item = items.get(i);
                if (item.index == position) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 0, whatever the item's type field holds, so
        // onCreateViewHolder and onBindViewHolder only ever take their case 0 branch.
        int type = items.get(position).type;
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            AdItemView itemView = (AdItemView) viewHolder.itemView;
            AdItem info = items.get(position);
            // Recording the position here is what lets the click listener report it, since the
            // listener receives only the view and finds the item through its tag.
            info.position = position;
            itemView.setTag(info);
            itemView.bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                AdItemView itemView = new AdItemView(context);
                ViewGroup.LayoutParams arcLp = new RecyclerView.LayoutParams(ScreenUtils.dpToPx(148),
                        ScreenUtils.dpToPx(148));
                itemView.setLayoutParams(arcLp);
                // One listener instance is shared by all tiles, and it tells them apart by the tag
                // set in onBindViewHolder.
                itemView.setOnClickListener(itemClickListener);
                holder = new ItemViewHolder(itemView);
                break;
        }
        return holder;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Clicks are ignored when no ItemClickListener was given or when the view carries no AdItem
     * tag, such as a tile not yet bound.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                if (view.getTag() instanceof AdItem) {
                    AdItem item = (AdItem) view.getTag();
                    clickListener.onItemClick(item, item.position);
                }
            }
        }
    };

    private static abstract class BaseItemFrame extends FrameLayout {
        public BaseItemFrame(@NonNull Context context) {
            super(context);
        }
    }

    public static class AdItem {
        int index;
        boolean selected;   //是否选中
        Object imageSource;
        String label;
        Object overlaySource;
        int type;
        int position;   //记录自己的位置
    }

    /*
     * view
     * */
    public static class AdItemView extends BaseItemFrame {

        private ImageDrawView imageView;
        private AdItemStyle adInfo;
        protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);  //抗锯齿

        /*
         * 图型
         * */
        public static class AdItemStyle extends AdItem {
            /**
             * Size in pixels of the drawn bitmap; the bitmap is centred at this size, not
             * stretched to the view's size.
             */
            int width;
            int height;
            int backgroundColor;
        }

        public AdItemView(@NonNull Context context) {
            super(context);
            initView();
        }

        private class ImageDrawView extends View {
            public ImageDrawView(Context context) {
                super(context);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                int width = getWidth();
                int height = getHeight();
                Rect drawRect;
                canvas.save();
                canvas.setDrawFilter(drawFilter);
                if (adInfo != null) {
                    // A zero colour means no fill, so an unselected tile, or one whose
                    // backgroundColor is 0, keeps a transparent background.
                    if (adInfo.selected && adInfo.backgroundColor != 0) {
                        canvas.drawColor(adInfo.backgroundColor);
                    }
                    if (adInfo.imageSource != null) {
                        Bitmap bitmap = decodeBitmap(adInfo.imageSource);
                        if (bitmap != null) {
                            // Centres the image. For a 400 by 400 view and a 200 by 100 image, x
                            // is 100 and y is 150, so the rect runs from 100,150 to 300,250. An
                            // image larger than the view gets negative offsets and spills out
                            // evenly on both sides.
                            int x = (int) ((width - adInfo.width) * 1F / 2);
                            int y = (int) ((height - adInfo.height) * 1F / 2);
                            drawRect = new Rect(x, y, adInfo.width + x, adInfo.height + y);
                            canvas.drawBitmap(bitmap, null, drawRect, null);
                        }
                    }
                }
                canvas.restore();
            }
        }

        /**
         * A String is read as a file path and an Integer as a resource id. Any other type, or a
         * failed decode, yields null, and onDraw then draws no image.
         */
        private Bitmap decodeBitmap(Object source) {
            Bitmap bitmap = null;
            if (source != null) {
                if (source instanceof String) {  //文件地址
                    bitmap = BitmapFactory.decodeFile((String) source);
                } else if (source instanceof Integer) {   //资源id
                    bitmap = BitmapFactory.decodeResource(getResources(), (Integer) source);
                }
            }
            return bitmap;
        }


        private void initView() {
            imageView = new ImageDrawView(getContext());
            FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            addView(imageView);
        }

        public void bind(AdItem info) {
            // The cast requires every bound item to be an AdItemStyle instance; a plain AdItem
            // here throws ClassCastException.
            adInfo = (AdItemStyle) info;
            if (imageView != null) {
                imageView.invalidate();
            }
        }
    }


    public interface ItemClickListener {
        void onItemClick(AdItem item, int position);
    }
}

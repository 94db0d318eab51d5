/*
 * Shows a list of square FrameImageView tiles, each displaying the drawable taken from a
 * RatioItem. The tile at selectedPosition draws its full outline (progress 100), and every other
 * tile draws none. Tapping a tile stores its position and rebinds all items, so the old tile loses
 * its outline and the new one gains it.
 */
package cn.garmevio.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adpage.RatioItem;

import cn.garmevio.business.view.FrameImageView;

import app.util3.ScreenUtils;

import java.util.ArrayList;

public class NewYearCFAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<RatioItem> items;
    /**
     * Defaults to 0, so the first item shows as selected before any tap.
     */
    private int selectedPosition;//选中item的Position

    //item点击回调接口
    public interface ItemSelectionListener {
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final int position) {
        RatioItem item = items.get(position);
        FrameImageView imageView = (FrameImageView) holder.itemView;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // RatioItem.res is cast to int and used as the drawable resource id.
        imageView.setImageResource((int) item.res);
        imageView.setProgress(selectedPosition == position ?  100 : 0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. notifyDataSetChanged rebinds every
                // visible tile, which replaces each listener with one holding a fresh position.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = new FrameImageView(parent.getContext());
        // Each tile is 160 by 160 scaled units. The empty anonymous subclass is needed because
        // RecyclerView.ViewHolder is abstract.
        v.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.scale(160), ScreenUtils.scale(160)));
        return new RecyclerView.ViewHolder(v) {

        };
    }


}

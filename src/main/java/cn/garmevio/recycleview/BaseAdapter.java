/*
 * Single-type adapter where each row is a BaseItem from createItemView, sized by TouchState, then
 * bound with its data, its position as tag, its selected or unselected state and the shared
 * touchListener.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.state.TouchState;

public abstract class BaseAdapter extends AbsDragAdapter
{
    public BaseAdapter(TouchState touchState) {
        super(touchState);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type for every row; onCreateViewHolder returns null for any other type, so a
        // subclass changing the type must also change creation.
        return 0x10000000;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 0x10000000) {
            BaseItem baseItem = (BaseItem) holder.itemView;
            baseItem.bindData(items.get(position), position);
            // getPosition reads this tag, and drag moves rewrite it.
            baseItem.setTag(position);
            if(selectedPosition == position) {
                baseItem.onSelected();
            } else {
                baseItem.onUnselected();
            }
            baseItem.setOnTouchListener(touchListener);
        }
        // Runs last so the base visibility reset applies after binding.
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == 0x10000000) {
            View view = createItemView(parent.getContext());
            view.setLayoutParams(
                    new RecyclerView.LayoutParams(touchState.itemWidth, touchState.itemHeight));
            holder = new ViewHolder(view);
        }
        return holder;
    }

    protected abstract BaseItem createItemView(Context context);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

/*
 * Like BaseAdapter, but createItemView gets the view type and TouchState, and every row is bound
 * as a BaseItem without a type check. The constructor passes a null TouchState, so the public
 * touchState field must be set before views are created, since onCreateViewHolder reads its item
 * sizes.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.view.state.TouchState;

public abstract class BaseAdapter2 extends AbsDragAdapter
{
    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, and it is still handed to createItemView.
        return 0x10000000;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseItem baseItem = (BaseItem) holder.itemView;
        baseItem.bindData(items.get(position), position);
        baseItem.setTag(position);
        if(selectedPosition == position) {
            baseItem.onSelected();
        } else {
            baseItem.onUnselected();
        }
        baseItem.setOnTouchListener(touchListener);
        // Called last so the base visibility reset follows the binding.
        super.onBindViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = createItemView(parent.getContext(), viewType, touchState);
        view.setLayoutParams(
                new RecyclerView.LayoutParams(touchState.itemWidth, touchState.itemHeight));
        return new ViewHolder(view);
    }

    protected abstract BaseItem createItemView(Context context, int viewType, TouchState touchState);

    protected BaseAdapter2() {
        super(null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}

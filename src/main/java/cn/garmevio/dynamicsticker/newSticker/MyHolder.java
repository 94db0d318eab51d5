package cn.garmevio.dynamicsticker.newSticker;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list cell holder of the sticker, label, music and watermark lists: its root view and the
 * children found in it by id (each looked up once).
 */
public class MyHolder extends RecyclerView.ViewHolder {
    public final View rootView;
    private final SparseArray<View> children = new SparseArray<>();

    public MyHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findChildView(int id) {
        View child = children.get(id);
        if (child == null) {
            child = rootView.findViewById(id);
            if (child != null) {
                children.put(id, child);
            }
        }
        return child;
    }
}

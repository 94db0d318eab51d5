/*
 * Shows a list of ItemData entries as MyButton1 tiles in a RecyclerView and passes taps and long
 * presses to one ItemListener. setItems and setListener must be called before the adapter is
 * attached, because getItemCount and onBindViewHolder read the list directly. Each item's value
 * also serves as the button's resource id. onBindViewHolder passes it to MyButton1.bind, a tap
 * reports it back through getRes, and indexOfItem searches for that same number.
 */
package cn.garmevio.beautify4.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.beautify4.UiMode;
import cn.garmevio.beautify4.view.MyButton1;

import java.util.ArrayList;

import app.common.PressFeedbackListener;
import app.util3.ScreenUtils;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
    protected ArrayList<ItemData> items;
    protected ItemListener listener;

    public interface ItemListener {
        void onItemClick(int mode);

        boolean isLongClickEnabled();

        void onItemLongClick(MyButton1 button);
    }

    public static class ItemData {
        public UiMode mode;
        public Object value;
        /**
         * 按钮标题
         */
        public String title;
        public boolean selected;

        public ItemData(UiMode mode, Object value, String title, boolean selected) {
            this.mode = mode;
            this.value = value;
            this.title = title;
            this.selected = selected;
        }
    }

    /**
     * Linear search that returns the position of the first item whose value equals mode, or -1 for
     * a null list or no match; every value must be a non-null Integer, or the unboxing cast
     * throws.
     */
    public static int indexOfItem(ArrayList<ItemData> items, int mode) {
        if (items != null) {
            int index = 0;
            for (ItemData data : items) {
                if ((int) data.value == mode) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public MyButton1 button;

        public MyViewHolder(View itemView) {
            super(itemView);
            button = (MyButton1) itemView;
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ItemData data = items.get(position);
        holder.button.bind((int) data.value, data.title);
        // Only the YIJIANMENGZHUANG item passes a scaled 12 as the right margin input; every other
        // item passes 0, which MyButton1.setBadge turns into a negative scaled margin.
        if (data.mode == UiMode.YIJIANMENGZHUANG) {
            holder.button.setBadge(data.selected, ScreenUtils.scale(12), 0);
        } else {
            holder.button.setBadge(data.selected, 0, 0);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = new MyButton1(parent.getContext());
        view.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onClick2(View view) {
                // The reported number is the value bound in onBindViewHolder, read back from the
                // button itself, so the click needs no adapter position.
                if (listener != null && view instanceof MyButton1) {
                    listener.onItemClick(((MyButton1) view).getRes());
                }
            }

            @Override
            public void onPress(View view) {
            }

            @Override
            public void onUnpress(View view) {
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null && view instanceof MyButton1) {
                    // Returning false when long click is disabled lets the view fall back to its
                    // default long press handling.
                    if (listener.isLongClickEnabled()) {
                        listener.onItemLongClick((MyButton1) view);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        return new MyViewHolder(view);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<ItemData> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Throws if setItems was never called or was given null.
        return items.size();
    }

    public static class DefaultItemTouchHelper extends ItemTouchHelper {

        protected DefaultItemTouchHelper() {
            super(null);
        }
    }
}

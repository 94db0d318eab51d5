/*
 * Shows watermark thumbnails in a RecyclerView, using a different ThumbItemView variant for
 * position 0, and tracks one selected row in selectedPosition. A touch on a row reads the position
 * stored in its tag, tells the listener, then moves the selection and redraws the old and new
 * rows. setItems and selectById change state without notifying the RecyclerView, so callers
 * refresh the list themselves.
 */
package cn.garmevio.filter4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.util3.ScreenUtils;

import app.common.PressFeedbackListener;

import app.widget.ThumbItemView;

public class WatermarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<WatermarkItem> items;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private OnSelectListener listener;
    private PressFeedbackListener clickListener = new PressFeedbackListener() {
        @Override
        public void onClick2(View v) {
            // The tag is the position written in onBindViewHolder, so it reflects the bind time,
            // not a live adapter position.
            int pos = (int) v.getTag();
            if (pos != selectedPosition) {
                // Touching the selected row does nothing. The listener runs before
                // selectedPosition changes, so getSelectedPosition still returns the previous row
                // inside onSelect.
                if (listener != null) {
                    listener.onSelect(pos, items.get(pos));
                }

                int tmpPos = selectedPosition;
                selectedPosition = pos;

                // The earlier row is redrawn only when a real one was selected; -1 has no row.
                if (tmpPos != -1) {
                    notifyItemChanged(tmpPos);
                }
                notifyItemChanged(selectedPosition);
            }
        }
    };

    public WatermarkAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItems(ArrayList<WatermarkItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 0 and every other row type 1; onCreateViewHolder passes the same
        // number to ThumbItemView.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    // 按ID选中水印项
    public void selectById(int targetId) {
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                WatermarkItem item = items.get(i);
                // The first matching id wins. If none matches, the earlier selection is kept.
                if (item != null && item.mID == targetId) {
                    selectedPosition = i;
                    break; // 找到目标项，跳出循环
                }
            }
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = 0;
            outRect.bottom = 0;
            // The first row gets no side gap; every other row gets ScreenUtils.scale(10) on both
            // left and right.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right = outRect.left = ScreenUtils.scale(0);
            } else {
                outRect.right = outRect.left = ScreenUtils.scale(10);
            }

        }
    }


    public void clear() {
        // After this, getItemCount returns 0 and touches reach no listener.
        items = null;
        listener = null;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WatermarkItem item = items.get(position);
        ThumbItemView view = (ThumbItemView) holder.itemView;
        view.setTag(position);
        view.setChecked(selectedPosition == position);
        if (item.thumb instanceof Bitmap) {
            view.thumbView.setImageBitmap((Bitmap) item.thumb);
        } else if (item.thumb instanceof Integer) {
            view.thumbView.setImageResource((Integer) item.thumb);
        }

        // A single touch listener serves all rows; it finds the row through the tag set above.
        view.setOnTouchListener(clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbItemView itemView;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);

        if (viewType == 0) {
            itemView = new ThumbItemView(parent.getContext(), 0);
        } else {
            itemView = new ThumbItemView(parent.getContext(), 1);
        }
        itemView.setLayoutParams(params);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnSelectListener {
        void onSelect(int position, WatermarkItem item);
    }
}

/*
 * Shows themes as circular gradient swatches and tracks one selection. Binding paints each swatch,
 * tags its circle with the adapter position, and shows the hook mark only on the selected swatch.
 * The shared touch listener records the touched position on press. On release, ScaleTouchAnimator
 * calls onPressed, which moves the hook mark to the touched swatch and notifies the item click
 * listener. setListener must run before items are bound, because binding attaches the touch
 * listener only when one is set.
 */
package cn.garmevio.theme;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter {
    private ArrayList<ThemeInfo> themes;
    /**
     * The position currently marked as selected. It starts at the constructor argument and changes
     * only when a different swatch is touched.
     */
    private int selectedPosition;
    /**
     * The circle view last known to show the selected swatch. Views are recycled, so its tag is
     * checked again before the view is changed.
     */
    private View selectedView;
    /**
     * The position read from the touched view's tag on press and used on release.
     */
    private int clickedPosition = 0;
    private OnItemClickListener listener;
    /**
     * A single listener instance is shared by every item, which lets clickedPosition carry the
     * press over to the release.
     */
    private ScaleTouchAnimator touchListener = new ScaleTouchAnimator() {
        @Override
        public void onClick2(View view) {
        }

        @Override
        public void onUnpress(View view) {
        }

        @Override
        public void onPress(View view) {
            // Untagged views leave the previous clickedPosition unchanged.
            if (view.getTag() != null) {
                clickedPosition = (Integer) view.getTag();
            }
        }

        @Override
        public void onPressed(View view) {
            // Touching the swatch that is already selected does nothing, so the listener fires
            // only when the selection changes.
            if (selectedPosition != clickedPosition) {
                view.findViewById(R.id.theme_color_hook).setVisibility(View.VISIBLE);
                // If the recorded view has been rebound to another position, its tag no longer
                // matches, and hiding its hook would wrongly clear that item's mark.
                if (selectedView != null && selectedView.getTag() != null
                        && ((int) selectedView.getTag()) == selectedPosition) {
                    selectedView.findViewById(R.id.theme_color_hook).setVisibility(View.GONE);
                }
                selectedView = view;
                selectedPosition = clickedPosition;

                // listener is non-null here because the touch listener is attached only when a
                // listener was set at bind time.
                listener.onItemClick(view, selectedPosition);
            }
        }
    };

    public ThemeAdapter(ArrayList<ThemeInfo> themes, int selectedPosition) {
        super();
        this.themes = themes;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, which the adapter keeps as a reference rather
        // than copying.
        return this.themes.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
        View parentLayout = viewHolder.parentLayout;
        ImageView hookView = viewHolder.hookView;

        viewHolder.titleView.setText(themes.get(position).getName());
        ThemeInfo.Type type = themes.get(position).getType();
        GradientDrawable gd;
        // Any type other than LEFT_RIGHT or RIGHT_LEFT, including TOP_BOTTOM and null, is drawn
        // top to bottom.
        if (type == ThemeInfo.Type.LEFT_RIGHT) {
            gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    themes.get(position).getColors());
        } else if (type == ThemeInfo.Type.RIGHT_LEFT) {
            gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                    themes.get(position).getColors());
        } else {
            gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    themes.get(position).getColors());
        }
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Because ThemeColorItem makes the container a 203 by 203 square, the OVAL shape renders
        // as a round swatch.
        gd.setShape(GradientDrawable.OVAL);
        parentLayout.setBackgroundDrawable(gd);

        // The tag passes the position to the touch listener. It must be reset on every bind
        // because holders are reused.
        parentLayout.setTag(new Integer(position));
        // Recording the bound view here keeps selectedView pointing at the visible selected swatch
        // after scrolling.
        if (selectedPosition == position) {
            selectedView = parentLayout;
            hookView.setVisibility(View.VISIBLE);
        } else {
            hookView.setVisibility(View.GONE);
        }

        // Items bound before setListener get no touch listener and cannot be selected until they
        // are bound again.
        if (listener != null) {
            parentLayout.setOnTouchListener(touchListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Each row is built in code by ThemeColorItem, whose child ids are the ones
        // ThemeViewHolder looks up.
        ThemeColorItem item = new ThemeColorItem(viewGroup.getContext());
        return new ThemeViewHolder(item);
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        FrameLayout parentLayout;
        TextView titleView;
        ImageView hookView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.theme_color_parent);
            titleView = itemView.findViewById(R.id.theme_color_text);
            hookView = itemView.findViewById(R.id.theme_color_hook);
        }
    }

    /**
     * A package-private callback that receives the swatch view and its newly selected position.
     */
    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

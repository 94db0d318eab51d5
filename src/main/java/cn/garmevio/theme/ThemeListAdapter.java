/*
 * A deprecated adapter that binds theme swatches the same way ThemeAdapter does: gradient circle,
 * title, position tag and hook mark. It attaches no touch handling and has no listener, so the
 * selected position stays at its default of 0.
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

@Deprecated
public class ThemeListAdapter extends RecyclerView.Adapter {
    private ArrayList<ThemeInfo> themes = new ArrayList<>();
    /**
     * Defaults to 0, so the first theme is shown as selected.
     */
    private int selectedPosition;
    private View selectedView;

    @Override
    public int getItemCount() {
        return this.themes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThemeListViewHolder viewHolder = (ThemeListViewHolder) holder;
        View parentLayout = viewHolder.parentLayout;
        ImageView hookView = viewHolder.hookView;

        viewHolder.titleView.setText(themes.get(position).getName());
        ThemeInfo.Type type = themes.get(position).getType();
        GradientDrawable gd;
        // Types other than LEFT_RIGHT and RIGHT_LEFT, including null, fall through to TOP_BOTTOM.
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
        // The swatch is round because its container is square.
        gd.setShape(GradientDrawable.OVAL);
        parentLayout.setBackgroundDrawable(gd);

        // Each bind retags the reused circle with its current position.
        parentLayout.setTag(new Integer(position));
        // Every bind sets the hook's visibility explicitly, so a recycled view never keeps an
        // outdated mark.
        if (selectedPosition == position) {
            selectedView = parentLayout;
            hookView.setVisibility(View.VISIBLE);
        } else {
            hookView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        // Rows come from ThemeColorItem, whose ids ThemeListViewHolder looks up.
        ThemeColorItem item = new ThemeColorItem(viewGroup.getContext());
        return new ThemeListViewHolder(item);
    }

    /**
     * Caches the three child views so binding avoids repeated lookups.
     */
    class ThemeListViewHolder extends RecyclerView.ViewHolder {
        FrameLayout parentLayout;
        TextView titleView;
        ImageView hookView;

        public ThemeListViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.theme_color_parent);
            titleView = itemView.findViewById(R.id.theme_color_text);
            hookView = itemView.findViewById(R.id.theme_color_hook);
        }
    }
}

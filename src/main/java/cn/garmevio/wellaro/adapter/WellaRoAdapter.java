/*
 * Shows a list of ThemeItems as white rounded cards, each with a rounded thumbnail, a title and a
 * check mark that reflects the item's enabled flag, or a single centered tip when the list is null
 * or empty. getItemCount and getItemViewType both go through isDataEmpty, so the empty case is one
 * row of type 0 and the filled case one type-1 row per item. Tapping a card flips its check mark
 * on screen at once and passes the position and the opposite of enabled to an
 * OnItemCheckedListener; the adapter itself never changes enabled.
 */
package cn.garmevio.wellaro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.evtaren.util.BitmapTintUtils;
import app.common.DrawableUtils;
import app.common.PressFeedbackListener;
import app.theme.ThemeItem;
import app.util3.ScreenUtils;

import cn.garmevio.album.utils.RoundCornerTransformation;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.List;

public class WellaRoAdapter extends RecyclerView.Adapter<WellaRoAdapter.ViewHolder> {
    private Context context;
    private List<ThemeItem> items;
    /**
     * Optional: while it is null, taps still flip the check mark but nothing is reported.
     */
    private OnItemCheckedListener listener;

    public WellaRoAdapter(Context context, List<ThemeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Type 0 is the empty-list tip, which has nothing to bind.
        if (getItemViewType(i) == 1) {
            ManageItemView itemView = (ManageItemView) viewHolder.itemView;
            // Captured at bind time; the touch listener below reads enabled from this same object
            // when the card is tapped.
            final ThemeItem itemThemes = items.get(i);

            // Centre-crops first, then rounds the corners with radius scale(10), matching the card
            // background's own scale(10) corner radius.
            Glide.with(context)
                    .load(itemThemes.name)
                    .transform(new CenterCrop(), new RoundCornerTransformation(context, ScreenUtils.scale(10), 0))
                    .into(itemView.thumbnail);

            itemView.titleText.setText(itemThemes.description);

            // Both visibilities are set on every bind, so a recycled card never keeps the previous
            // item's check state.
            if (itemThemes.enabled) {
                itemView.checkedContainer.setVisibility(View.VISIBLE);
                itemView.uncheckedIcon.setVisibility(View.INVISIBLE);
            } else {
                itemView.checkedContainer.setVisibility(View.INVISIBLE);
                itemView.uncheckedIcon.setVisibility(View.VISIBLE);
            }

            // Setting a new touch listener replaces the one from any earlier bind of this recycled
            // card.
            itemView.setOnTouchListener(new PressFeedbackListener() {
                @Override
                public void onClick2(View view) {
                    // The flip is based on enabled as stored, which this code leaves unchanged;
                    // the new state is only passed on through the callback.
                    if (itemThemes.enabled) {
                        itemView.uncheckedIcon.setVisibility(View.VISIBLE);
                        itemView.checkedContainer.setVisibility(View.INVISIBLE);
                    } else {
                        itemView.uncheckedIcon.setVisibility(View.INVISIBLE);
                        itemView.checkedContainer.setVisibility(View.VISIBLE);
                    }

                    // The position is read at tap time rather than taken from i, because the row
                    // may have moved. A value of −1 (RecyclerView.NO_POSITION) means the holder
                    // has no position, and the tap is not reported.
                    int position = viewHolder.getAdapterPosition();
                    if (listener != null && position >= 0) {
                        listener.onItemChecked(viewHolder.itemView, position, !itemThemes.enabled);
                    }
                }

                @Override
                public void onPress(View view) {

                }

                @Override
                public void onUnpress(View view) {

                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Type 0 is returned only for an empty list; the tip uses MATCH_PARENT in both directions,
        // so it fills the RecyclerView.
        if (i == 0) {
            TextView empty = new TextView(viewGroup.getContext());
            empty.setText(R.string.material_manage_none_tip);
            empty.setTextColor(0x99000000);
            empty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            empty.setGravity(Gravity.CENTER);
            empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            return new ViewHolder(empty);
        } else {
            ManageItemView itemView = new ManageItemView(viewGroup.getContext());
            // Each card has a fixed height of scale(116) and scale(22) margins on both sides.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(116));
            layoutParams.leftMargin = layoutParams.rightMargin = ScreenUtils.scale(22);
            itemView.setLayoutParams(layoutParams);

            return new ViewHolder(itemView);
        }
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row so the tip can be shown: 0 items give a count
        // of 1, and 3 items give 3.
        return isDataEmpty() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, because the empty tip and item cards never appear in
        // one list together.
        return isDataEmpty() ? 0 : 1;
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Card row: a thumbnail on the left, the title beside it and a two-state check mark at the
     * right edge.
     */
    static private class ManageItemView extends FrameLayout {
        public TextView titleText;
        public ImageView thumbnail;
        public FrameLayout checkedContainer;
        public ImageView uncheckedIcon;
        /**
         * Context kept so initViews can build the child views.
         */
        private Context context;

        public ManageItemView(@NonNull Context context) {
            super(context);
            this.context = context;
            initViews();
        }

        private void initViews() {
            Drawable bg = DrawableUtils.createRoundedDrawable(Color.WHITE, ScreenUtils.scale(10));
            DrawableUtils.setBackground(this, bg);

            thumbnail = new ImageView(context);
            LayoutParams layoutParams = new LayoutParams(ScreenUtils.scale(88), ScreenUtils.scale(88));
            layoutParams.leftMargin = ScreenUtils.scale(14);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(thumbnail, layoutParams);

            titleText = new TextView(context);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleText.setTextColor(0xCC000000);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // In scale units, 128 is the thumbnail's 14 margin plus its 88 width plus a 26 gap
            // before the title.
            layoutParams.leftMargin = ScreenUtils.scale(128);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(titleText, layoutParams);

            // Holds the checked and unchecked marks stacked at its centre; the bind and tap code
            // keep exactly one of them visible.
            FrameLayout checkContainer = new FrameLayout(context);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            addView(checkContainer, layoutParams);

            checkedContainer = new FrameLayout(context);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            checkContainer.addView(checkedContainer, layoutParams);

            // The tinted background and the untinted check glyph are layered inside
            // checkedContainer, so hiding the container hides both.
            ImageView checkedBG = new ImageView(context);
            checkedBG.setImageResource(R.drawable.new_material4_checkbox_over_bg);
            BitmapTintUtils.tintImageView(context, checkedBG);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            checkedContainer.addView(checkedBG, layoutParams);

            ImageView checkedIcon = new ImageView(context);
            checkedIcon.setImageResource(R.drawable.new_material4_checkbox_over);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            checkedContainer.addView(checkedIcon, layoutParams);
            // INVISIBLE rather than GONE keeps the container's size in the layout while it is
            // hidden.
            checkedContainer.setVisibility(View.INVISIBLE);

            uncheckedIcon = new ImageView(context);
            uncheckedIcon.setImageResource(R.drawable.new_material4_checkbox_out);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            checkContainer.addView(uncheckedIcon, layoutParams);
        }
    }

    private boolean isDataEmpty() {
        // A null list counts as empty, so it shows the tip instead of failing in getItemCount.
        return items == null || items.isEmpty();
    }

    /**
     * selected is the value the tap asks for: the opposite of the item's enabled flag at the
     * moment of the tap.
     */
    static public interface OnItemCheckedListener {
        void onItemChecked(View view, int position, boolean selected);
    }
}

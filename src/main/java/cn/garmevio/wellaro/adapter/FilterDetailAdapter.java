/*
 * Lists theme images in a RecyclerView with a header on top. Position 0 becomes a DetailHeaderView
 * showing the first item's image and two lines of text. Every later position becomes a square
 * DetailItemView whose image Glide loads and whose label fades in once the image arrives.
 * onCreateViewHolder fills the header as it creates it, and onBindViewHolder fills only the image
 * rows. In both kinds of view, a ThemeItem's name is the image to load and its description the
 * label or title.
 */
package cn.garmevio.wellaro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeItem;
import app.util3.ScreenUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class FilterDetailAdapter extends RecyclerView.Adapter<FilterDetailAdapter.ViewHolder> {
    private Context context;
    /**
     * Colour painted behind each image row's label.
     */
    private int backgroundColor;
    /**
     * Index 0 feeds the header, so that item never appears as an ordinary row.
     */
    private List<ThemeItem> items;

    public FilterDetailAdapter(Context context, List<ThemeItem> items, int backgroundColor) {
        this.context = context;
        this.items = items;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // The header is filled in onCreateViewHolder, so binding it here does nothing.
        if (getItemViewType(i) == 1) {
            ThemeItem theme = items.get(i);

            DetailItemView detailView = (DetailItemView) holder.itemView;
            detailView.labelText.setText(theme.description);
            detailView.labelText.setBackgroundColor(backgroundColor);
            // The label starts transparent on every bind, which also resets a recycled row that
            // faded in earlier.
            detailView.labelText.setAlpha(0);

            // Loading into the reused ImageView makes Glide replace any request still running for
            // that view from an earlier bind.
            Glide.with(context)
                    .load(theme.name)
                    .centerCrop()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the label stays at alpha 0, and returning false leaves
                            // Glide's usual error handling in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Fades the label to fully opaque over 100 ms; returning false still
                            // lets Glide put the drawable into the ImageView.
                            detailView.labelText.animate().alpha(1.f).setDuration(100);
                            return false;
                        }
                    })
                    .into(detailView.imageView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Only position 0 has view type 0, so this branch reads item 0. Because onBindViewHolder
        // skips type 0, the header shows item 0 as it was when this view was created.
        if (i == 0) {
            ThemeItem theme = items.get(0);

            DetailHeaderView headerView = new DetailHeaderView(viewGroup.getContext());

            Glide.with(viewGroup.getContext())
                    .load(theme.name)
                    .centerCrop()
                    .into(headerView.itemView.imageView);

            headerView.titleText.setText(theme.description);
            // The header's second line shows the item's thumbnailUrl field as text.
            headerView.descText.setText(theme.thumbnailUrl);

            headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            return new ViewHolder(headerView);
        } else {
            FrameLayout itemView = new DetailItemView(viewGroup.getContext());
            // The fixed scale(720) height reaches the view only through heightMeasureSpec, which
            // DetailItemView.onMeasure replaces with the width spec.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(720)));
            return new ViewHolder(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the header, so n items give one header and n − 1 image rows, and an
        // empty list shows nothing.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Header layout: a square image with its label hidden, then a centered title and centered
     * wrapping text below it on a white background.
     */
    static private class DetailHeaderView extends LinearLayout {
        public DetailItemView itemView;
        public TextView titleText;
        public TextView descText;

        public DetailHeaderView(@NonNull Context context) {
            super(context);

            setOrientation(VERTICAL);
            setBackgroundColor(0xffffffff);
            setPadding(0, 0, 0, ScreenUtils.scale(96));

            initViews();
        }

        private void initViews() {
            itemView = new DetailItemView(getContext());
            // The header uses the item view only for its square image, so the corner label is
            // hidden.
            itemView.labelText.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(itemView, layoutParams);

            titleText = new TextView(getContext());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            titleText.setTextColor(0xE5000000);
            titleText.setIncludeFontPadding(false);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = ScreenUtils.scale(74);
            addView(titleText, layoutParams);

            descText = new TextView(getContext());
            descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            descText.setTextColor(0xff000000);
            descText.setIncludeFontPadding(false);
            descText.setGravity(Gravity.CENTER);
            // Line height is 1.2 times normal for the wrapped text, and the scale(60) side margins
            // set its wrapping width.
            descText.setLineSpacing(0, 1.2f);
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = ScreenUtils.scale(40);
            layoutParams.leftMargin = layoutParams.rightMargin = ScreenUtils.scale(60);
            addView(descText, layoutParams);
        }
    }

    /**
     * Square image cell with a label pinned to its top-right corner, scale(16) in from the top and
     * right edges.
     */
    static private class DetailItemView extends FrameLayout {
        public ImageView imageView;
        public TextView labelText;

        public DetailItemView(@NonNull Context context) {
            super(context);

            initViews();
        }

        private void initViews() {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(imageView, layoutParams);

            labelText = new TextView(getContext());
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            labelText.setTextColor(0xffffffff);
            labelText.setGravity(Gravity.CENTER);
            labelText.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.scale(56));
            layoutParams.gravity = Gravity.END;
            layoutParams.topMargin = layoutParams.rightMargin = ScreenUtils.scale(16);
            addView(labelText, layoutParams);
        }

        // square: height follows the width
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }
}

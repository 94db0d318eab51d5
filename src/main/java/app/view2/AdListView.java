/*
 * Lays out a vertical list of ad cells under a bold title row. setAdInfo rebuilds the list from an
 * array of AdItem, loading each cell's image and wiring its click. A click records a statistic,
 * hands the item's URL array to AdLoader, then reports the position and ad id to the callback set
 * by setAdCellCallback. setTitle only changes the title text and can be called before or after
 * setAdInfo.
 */
package app.view2;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.statistics.MyBeautyStat;

import app.util3.ScreenUtils;
import app.ad2.AdLoader;
import app.evtaren.ui.ImageLoader;

public class AdListView extends LinearLayout {
    /**
     * Data for one ad cell. It holds a statistics id, an ad id, a flag for the marker, the string
     * array handed to AdLoader.handleUrls on click, and the string ImageLoader is given as the
     * image source.
     */
    public static class AdItem {
        public int statId;
        public String adId;
        public boolean showTip;
        public String[] images;
        public String title;
    }

    public interface AdCallback {
        void onAdClick(int position, String adId);
    }

    private AdCallback callback;

    private TextView titleView;

    public AdListView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initViews();
    }

    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setTextColor(0xff999999);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setPadding(ScreenUtils.scale(28), 0, 0, 0);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(60));
        titleView.setLayoutParams(params);
        addView(titleView);
        titleView.setVisibility(GONE);
    }

    public void setAdCellCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void setAdInfo(AdItem[] adItems) {
        // Removes every earlier cell, including the title, then re-adds the title first. This
        // keeps the title at the top and makes it visible even when no ads follow.
        removeAllViews();
        addView(titleView);
        titleView.setVisibility(VISIBLE);

        if (adItems == null || adItems.length <= 0) {
            // 无广告，直接退出
            return;
        }

        for (int i = 0; i < adItems.length; i++) {
            AdItem item = adItems[i];
            final AdCellView cell = new AdCellView(getContext());
            LayoutParams cParams = new LayoutParams(ScreenUtils.scale(660), ScreenUtils.scale(294));
            // Only cells after the first get a top gap, so the first cell sits directly under the
            // title.
            if (i > 0) {
                cParams.topMargin = ScreenUtils.scale(20);
            }
            addView(cell, cParams);
            cell.setAdTipVisibility(item.showTip);
            ImageLoader.loadImage(getContext(), item.title, cell.getImageView(), false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(Object value) {
                    if (value instanceof Drawable) {
                        // The crop uses the same scaled 660 by 294 size the cell was laid out
                        // with, so the image fills the cell exactly.
                        cell.cropToFill((Drawable) value, ScreenUtils.scale(660), ScreenUtils.scale(294));
                    }
                }

                @Override
                public void onFailed() {

                }
            });
            // Copied into a final local so the click listener captures this cell's index; the loop
            // variable itself cannot be captured.
            final int position = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, a click does nothing: no statistic is recorded and no
                    // URLs are handled.
                    if (callback != null) {
                        MyBeautyStat.onClickAd(String.valueOf(item.statId));
                        AdLoader.handleUrls(getContext(), item.images);
                        callback.onAdClick(position, item.adId);
                    }
                }
            });
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}

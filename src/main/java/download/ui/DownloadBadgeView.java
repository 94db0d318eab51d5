/*
 * Builds a download card on top of the StackedCardView frame: a centred, tinted logo, a
 * recommendation line below it and a numeric badge showing the count. The views are created in
 * buildViews, which the superclass constructor calls, so the stored count is already set when the
 * badge is first configured. Each later setData call lets the superclass store the new images and
 * count. It then shows the badge with that number when the count is positive and removes the badge
 * from layout otherwise.
 */
package download.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;
import app.view.state.TouchState;

public class DownloadBadgeView extends StackedCardView {

    protected TextView recommendText;
    /**
     * Assigned in buildViews while the superclass constructor runs. It has no initializer, because
     * an initializer would run after that constructor returns and reset it to null.
     */
    private TextView countText;

    public DownloadBadgeView(Context context, @NonNull TouchState cfg, Object[] images, int count) {
        super(context, cfg, images, count);
    }

    @Override
    public void setData(Object[] images, int count, int state) {
        super.setData(images, count, state);
        if (count > 0) {
            if (countText.getVisibility() != VISIBLE) {
                countText.setVisibility(VISIBLE);
            }
            countText.setText(String.valueOf(count));
        } else {
            countText.setVisibility(GONE);
        }
    }

    @Override
    public void buildViews() {
        super.buildViews();

        ImageView logo = new ImageView(getContext());
        logo.setImageResource(R.drawable.photofactory_download_logo);
        BitmapTintUtils.tintImageView(getContext(), logo);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        contentLayout.addView(logo, params);

        recommendText = new TextView(getContext());
        recommendText.setText(R.string.recommend_download_more);
        recommendText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        recommendText.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFFF0000));
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The scaled top margin pushes the text below the logo, since both views use centre
        // gravity in the same frame.
        params.topMargin = ScreenUtils.scale(55);
        contentLayout.addView(recommendText, params);

        countText = new TextView(getContext());
        countText.setGravity(Gravity.CENTER);
        countText.setBackgroundResource(R.drawable.photofactory_download_num_bk);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.5f);
        countText.setTextColor(0xFFFFFFFF);
        // This is the same visibility rule as in setData, applied once to the count passed to the
        // constructor.
        if (count > 0) {
            if (countText.getVisibility() != VISIBLE) {
                countText.setVisibility(VISIBLE);
            }
            countText.setText(String.valueOf(count));
        } else {
            countText.setVisibility(GONE);
        }
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.bottomMargin = ScreenUtils.scale(32);
        params.leftMargin = ScreenUtils.scale(32);
        contentLayout.addView(countText, params);
    }
}

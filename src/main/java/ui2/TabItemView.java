/*
 * Builds a tab cell: a tinted 82-unit square icon centered at the top, a small label below it, and
 * an optional "new" badge pinned to the top-end corner that setNew adds or removes.
 */
package ui2;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class TabItemView extends FrameLayout {

    public ImageView icon;
    public TextView label;
    private ImageView newBadge;

    public TabItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Children may draw into the 20-unit side padding, which lets the badge's negative end
        // margin move it past the padding edge.
        setClipToPadding(false);
        setPadding(ScreenUtils.scale(20), 0, ScreenUtils.scale(20), 0);

        icon = new ImageView(getContext());
        BitmapTintUtils.tintImageView(getContext(), icon);
        LayoutParams params = new LayoutParams(ScreenUtils.scale(82), ScreenUtils.scale(82));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(icon, params);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        label.setTextColor(BitmapTintUtils.getColorOrDefault(0xFFE75988));
        label.setIncludeFontPadding(false);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // A top margin of 96 clears the 82-high icon with a 14-unit gap.
        params.topMargin = ScreenUtils.scale(96);
        addView(label, params);
    }

    public void setNew(boolean isNew) {
        // Any existing badge is removed first, so at most one badge exists, and calling
        // setNew(true) twice replaces it instead of stacking a second one.
        if (newBadge != null) {
            removeView(newBadge);
            newBadge = null;
        }
        if (isNew) {
            newBadge = new ImageView(getContext());
            newBadge.setImageResource(R.drawable.beautify4page_button_new);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.TOP;
            params.rightMargin = ScreenUtils.scale(-1);
            params.topMargin = ScreenUtils.scale(3);
            addView(newBadge, params);
        }
    }
}

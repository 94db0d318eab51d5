/*
 * Small badge that stacks a text label and an icon in a FrameLayout and shows one of them
 * according to the badge type. The constructor decides only which child is visible. setBadge later
 * switches the type, applies the matching background or drawable, updates the text and asks the
 * parent to lay out again.
 */
package telderia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class BadgeView extends FrameLayout {

    /**
     * Types 0 and 1 show the label and type 2 shows the icon; a constructor type outside 0–2
     * leaves both children visible.
     */
    private int badgeType = 0;

    private TextView label;
    private ImageView icon;

    public BadgeView(@NonNull Context context, int type) {
        super(context);

        badgeType = type;

        initViews(context);
    }

    private void initViews(Context context) {

        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        label.setTextColor(0xffffffff);
        label.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams labelLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.scale(34));
        label.setLayoutParams(labelLp);
        addView(label);

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(iconLp);
        addView(icon);

        // 0: number badge, 1: text badge, 2: icon badge
        switch (badgeType) {
            case 0:
            case 1:
                icon.setVisibility(GONE);
                break;
            case 2:
                label.setVisibility(GONE);
                break;
        }
    }

    public void setBadge(int type, String text) {
        // A type outside 0–2 changes nothing here, but the parent relayout below still runs.
        switch (type) {
            case 0:
            case 1:
                badgeType = type;
                if (label.getVisibility() != VISIBLE)
                    label.setVisibility(VISIBLE);
                icon.setVisibility(GONE);
                if (type == 0)
                    label.setBackgroundResource(R.drawable.telderia_number_badge);
                else if (type == 1)
                    label.setBackgroundResource(R.drawable.telderia_text_bg);
                label.setText(text);
                break;
            case 2:
                badgeType = type;
                label.setVisibility(GONE);
                if (icon.getVisibility() != VISIBLE)
                    icon.setVisibility(VISIBLE);
                // For type 2 the text argument is ignored and a fixed drawable is shown.
                icon.setImageResource(R.drawable.telderia_reddot_tips);
                break;
        }

        // getParent() is dereferenced, so the badge must be attached to a parent before setBadge
        // is called; the relayout lets any size change take effect.
        getParent().requestLayout();
    }

    public int getBadgeType() {
        return badgeType;
    }
}

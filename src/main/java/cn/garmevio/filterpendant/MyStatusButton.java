package cn.garmevio.filterpendant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Tab button of the editing pages' bottom bars: an icon, a name and an arrow. The first status
 * flag marks the tab as the chosen one (bright), the second turns the arrow (the panel under the
 * tab open or folded, as each page names it). A dot marks new content.
 */
public class MyStatusButton extends LinearLayout {

    private final ImageView iconView;
    private final TextView nameView;
    private final TextView arrowView;
    private final View newDot;
    private boolean checked;
    private boolean open;

    public MyStatusButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        int iconSize = dp(20);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        nameView.setPadding(dp(4), 0, dp(2), 0);
        addView(nameView);
        arrowView = new TextView(context);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        addView(arrowView);
        newDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF4C4C);
        newDot.setBackground(dot);
        newDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams(dp(6), dp(6));
        dotParams.gravity = Gravity.TOP;
        addView(newDot, dotParams);
        setStatus(false, false);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(int iconRes, String name) {
        iconView.setImageResource(iconRes);
        nameView.setText(name);
    }

    public void setData(Bitmap icon, String name) {
        iconView.setImageBitmap(icon);
        nameView.setText(name);
    }

    public void setTitle(int iconRes, String name) {
        setData(iconRes, name);
    }

    /** A round icon (such as the current brush) in place of the tab's icon; null keeps the icon. */
    public void setCircleIcon(Bitmap icon) {
        if (icon == null) {
            iconView.setBackground(null);
            iconView.setImageAlpha(255);
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), icon);
        drawable.setCircular(true);
        iconView.setBackground(drawable);
        iconView.setImageAlpha(0);
    }

    public void setNameTextSize(float sizeDp) {
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
    }

    public void setStatus(boolean checked, boolean open) {
        this.checked = checked;
        this.open = open;
        int color = checked ? 0xFFFFFFFF : 0x99FFFFFF;
        nameView.setTextColor(color);
        arrowView.setTextColor(color);
        iconView.setAlpha(checked ? 1f : 0.6f);
        arrowView.setText(open ? "▲" : "▼");
        arrowView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public void setBtnStatus(boolean checked, boolean open) {
        setStatus(checked, open);
    }

    public void setState(boolean checked, boolean open) {
        setStatus(checked, open);
    }

    public void setNewStatus(boolean isNew) {
        newDot.setVisibility(isNew ? VISIBLE : GONE);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isFold() {
        return open;
    }

    public boolean isExpanded() {
        return open;
    }

    /** Drops the icons' bitmaps when the page closes. */
    public void release() {
        iconView.setImageDrawable(null);
        iconView.setBackground(null);
    }
}

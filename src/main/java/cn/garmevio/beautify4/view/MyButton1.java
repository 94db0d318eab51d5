/*
 * Draws a tile with an icon above a small caption, centred in a horizontally padded frame, plus an
 * optional badge pinned to the top right corner. Both constructors run init to build the views.
 * After that, bind sets the icon resource and caption and keeps them for getRes and getName.
 * setBadge can be called any number of times, since it replaces whatever badge is already present.
 */
package cn.garmevio.beautify4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;

import app.util3.ScreenUtils;

public class MyButton1 extends FrameLayout {
    protected TextView label;
    protected ImageView icon;
    protected ImageView badge;

    protected int resId;
    protected String name;

    protected void init() {

        // Turning off clip to padding lets the badge, which gets a negative right margin, draw
        // into the 20-unit side padding instead of being cut off.
        this.setClipToPadding(false);
        this.setPadding(ScreenUtils.scale(20), 0, ScreenUtils.scale(20), 0);

        {
            LinearLayout dock = new LinearLayout(this.getContext());
            dock.setOrientation(LinearLayout.VERTICAL);
            dock.setGravity(Gravity.CENTER);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            this.addView(dock, params);

            {
                this.icon = new ImageView(this.getContext());
                BitmapTintUtils.tintImageView(getContext(), icon);

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                itemParams.gravity = Gravity.CENTER_HORIZONTAL;
                dock.addView(this.icon, itemParams);
            }

            {
                this.label = new TextView(this.getContext());

                this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                this.label.setIncludeFontPadding(false);

                // Black at about 44% opacity, from the 0x70 alpha byte.
                this.label.setTextColor(0x70000000);

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                itemParams.gravity = Gravity.CENTER_HORIZONTAL;
                itemParams.topMargin = ScreenUtils.scale(10);
                dock.addView(this.label, itemParams);
            }
        }
    }

    public void bind(int res, String name) {
        this.resId = res;
        this.name = name;
        // bind must follow init, which creates icon and label; res must be a valid drawable id.
        this.icon.setImageResource(this.resId);
        this.label.setText(this.name);
    }

    public void setBadge(boolean show, int mR, int mT) {
        // Removing the previous badge first keeps at most one badge child however often the tile
        // is rebound.
        if (this.badge != null) {
            this.removeView(this.badge);
            this.badge = null;
        }
        if (show) {
            this.badge = new ImageView(this.getContext());
            this.badge.setImageResource(R.drawable.beautify4page_button_new);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.TOP;
            // The right margin is mR minus 12, scaled, so mR 0 gives scale(-12), pushing the badge
            // 12 scaled units past the content edge into the padding; mT is used unscaled as the
            // top margin.
            params.rightMargin = ScreenUtils.scale(mR - 12);
            params.topMargin = mT;
            this.addView(this.badge, params);
        }
    }

    public String getName() {
        return this.name;
    }

    public int getRes() {
        return this.resId;
    }

    public MyButton1(Context context) {
        super(context);
        init();
    }

    public MyButton1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

}

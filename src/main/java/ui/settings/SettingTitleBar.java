/*
 * Draws a settings section header: small grey text, padded on the left, top and bottom, with a
 * thin divider along its bottom edge. The text starts as the camera settings title and setTitle
 * replaces it.
 */
package ui.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class SettingTitleBar extends RelativeLayout {

    private TextView titleText;

    public SettingTitleBar(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        titleText = new TextView(getContext());
        titleText.setPadding(ScreenUtils.scale(32), ScreenUtils.scale(32), 0, ScreenUtils.scale(20));
        titleText.setText(getResources().getString(R.string.setting_title_camera));
        titleText.setTextColor(0x99333333);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        View divider = new View(getContext());
        divider.setBackgroundColor(0x19000000);
        // The divider is a fixed 1 raw pixel tall, not scaled by screen size.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, params);
    }

    public void setTitle(String title) {
        // The null check only matters if setTitle runs before initViews; the constructor always
        // sets titleText first.
        if (titleText != null) {
            titleText.setText(title);
        }
    }
}

/*
 * Builds one white settings row with a left-aligned title and, on request, either a slider switch
 * or an arrow at the right edge. The constructor reads the stored string "isWifiTransportImgs" to
 * decide the switch's starting state, which setUpToggleBtn applies when it creates the switch. The
 * switch and the arrow are created only by their setUp methods, so their getters return null until
 * then.
 */
package evtaren.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.cloudalbumlibs.view.SettingSliderBtn;

import app.config.PropertyStorage;
import app.util3.ScreenUtils;

public class SettingMenuItemView extends FrameLayout {
    private TextView titleText;
    private SettingSliderBtn toggleView;
    private ImageView arrowView;
    /**
     * Starts on, and only setUpToggleBtn reads it.
     */
    private boolean switchOn = true;

    public SettingMenuItemView(Context context) {
        super(context);
        this.initView(context);
        String imgSwitchStatus = PropertyStorage.getString(context, "isWifiTransportImgs");
        // A missing value (null) or "true" turns the switch on; any other stored string turns it
        // off.
        if (imgSwitchStatus == null || imgSwitchStatus.equals("true")) {
            this.switchOn = true;
        } else {
            this.switchOn = false;
        }
    }

    private void initView(Context context) {
        this.setBackgroundColor(Color.WHITE);
        this.titleText = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER);
        params.leftMargin = ScreenUtils.scale(30);
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        this.titleText.setTextColor(Color.parseColor("#333333"));
        this.titleText.setGravity(Gravity.CENTER);
        this.addView(this.titleText, params);
    }

    /**
     * Each call builds and adds a new switch. The status is set before the listener is attached,
     * so setting it cannot notify that listener.
     */
    public void setUpToggleBtn(Context context, SettingSliderBtn.OnSwitchListener listen) {
        this.toggleView = new SettingSliderBtn(context);
        this.toggleView.setSwitchStatus(this.switchOn);
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER);
        btnParams.rightMargin = ScreenUtils.scale(30);
        this.addView(this.toggleView, btnParams);
        this.toggleView.setOnSwitchListener(listen);
    }

    /**
     * null until setUpArrowBtn has run.
     */
    public ImageView getArrowBtn() {
        return this.arrowView;
    }

    public SettingSliderBtn getToggleBtn() {
        return this.toggleView;
    }

    public void setCellBackground(int color) {
        this.setBackgroundColor(color);
    }

    public void setCellBackgroundResource(int resId) {
        this.setBackgroundResource(resId);
    }

    public void setMenuItemText(CharSequence str) {
        this.titleText.setText(str);
    }

    /**
     * Uses the same right gravity and margin as the switch, so a row with both would draw them in
     * the same spot.
     */
    public void setUpArrowBtn(Context context) {
        this.arrowView = new ImageView(context);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER);
        arrowParams.rightMargin = ScreenUtils.scale(30);
        this.arrowView.setImageResource(R.drawable.evtaren_setting_arrow);
        this.addView(this.arrowView, arrowParams);
    }

    public void setUpMenuItemClickListener(View.OnClickListener lis) {
        this.setOnClickListener(lis);
    }
}

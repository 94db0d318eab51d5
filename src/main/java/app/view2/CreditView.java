/*
 * Shows a credit icon and a small white label side by side, centred on a background drawable.
 * setUserCredit fills the label with the user's credit value.
 */
package app.view2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class CreditView extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public CreditView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.drawable.telderia_mycredit_bg);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.telderia_credit_icon);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(params);
        addView(icon);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        label.setTextColor(Color.WHITE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the label gets a margin, which leaves a scaled gap of 5 after the icon.
        params.leftMargin = ScreenUtils.scale(5);
        label.setLayoutParams(params);
        addView(label);
    }

    public void setUserCredit(String credit) {
        // The text is the localized myCredit string, a space, then the given value. For example, a
        // prefix of "Credit:" and "120" gives "Credit: 120". A null credit appends the word null
        // through string concatenation.
        label.setText(getContext().getString(R.string.myCredit) + " " + credit);
    }
}

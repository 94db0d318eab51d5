/*
 * Centres a single line of small grey text inside a frame; setText forwards to that label.
 */
package app.view2;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class LabelView extends FrameLayout {
    private TextView label;

    public LabelView(@NonNull Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setTextColor(0xff999999);
        label.setGravity(Gravity.CENTER);
        // Gravity on both the layout params and the text centres the label in the frame and the
        // text within the label, even when the text wraps.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        label.setLayoutParams(params);
        addView(label);
    }

    public void setText(String text) {
        label.setText(text);
    }
}

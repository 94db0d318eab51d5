package cn.garmevio.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to rate the app: "rate" and "later" go to the callback, which decides what
 * follows (open the store, dismiss).
 */
public class RateDialog extends BaseDialog implements View.OnClickListener {

    public interface RateDialogCallback {
        void onRate();

        void onCancel();
    }

    private final TextView rateButton;
    private final TextView cancelButton;
    private RateDialogCallback callback;

    public RateDialog(Context context) {
        super(context);
        int padding = dp(20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding / 2);
        TextView message = new TextView(context);
        message.setText("喜欢这个应用吗？给我们评个分吧");
        message.setTextColor(0xFF333333);
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);
        rateButton = createButton(layout, "去评分", 0xFFE75988);
        cancelButton = createButton(layout, "以后再说", 0xFF888888);
        setCornerRadius(dp(12));
        setContentLayout(layout, new LinearLayout.LayoutParams(dp(280), LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private TextView createButton(LinearLayout layout, String text, int color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        button.setGravity(Gravity.CENTER);
        button.setMinHeight(dp(44));
        button.setOnClickListener(this);
        layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void setCallback(RateDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == rateButton) {
            callback.onRate();
        } else if (v == cancelButton) {
            callback.onCancel();
        }
    }
}

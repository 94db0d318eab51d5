/*
 * Builds a confirmation dialog in code: a single-line message, then a filled confirm button above
 * a grey cancel button. Taps report to the BaseDialog clickListener, 1 for cancel and 2 for
 * confirm, and then the dialog dismisses itself. A touch listener dims each button while it is
 * pressed. Text is larger on tablets, and sizes are scaled through ScreenScale.
 */
package app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import cn.garmevio.widget.BaseDialog;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.common.DeviceUtils;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener{
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Set in the constructor before buildLayout runs, because buildLayout reads it to choose the
     * larger tablet text sizes.
     */
    private final boolean isTablet;

    public ConfirmDialog(Context context) {
        super(context);
        isTablet = DeviceUtils.isTablet(context);
        buildLayout();
    }

    private void buildLayout() {
        {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isTablet ? 16 : 14);
                textView.setTextColor(0xFF000000);
                textView.setTypeface(Typeface.DEFAULT);
                textView.setSingleLine(true);
                textView.setText(R.string.velvatro_dialog_unsave);
                textView.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(520), ScreenScale.scaleAdaptive(160));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.addView(textView, layoutParams);
            }
            {
                confirmButton = new TextView(getContext());
                // This radius is in place when createBackground builds the confirm button's
                // background; the call at the end of buildLayout replaces it with a smaller value
                // afterward.
                setRadius(ScreenScale.scaleBy720(38));
                confirmButton.setBackgroundDrawable(createBackground(BitmapTintUtils.getDefaultColor()));
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isTablet ? 13 : 12);
                confirmButton.setTextColor(0xFFFFFFFF);
                confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
                confirmButton.setSingleLine(true);
                confirmButton.setText(R.string.ensure);
                confirmButton.setGravity(Gravity.CENTER);
                confirmButton.setOnTouchListener(this);
                confirmButton.setOnClickListener(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(420), ScreenScale.scaleAdaptive(80));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.addView(confirmButton, layoutParams);
            }
            {
                cancelButton = new TextView(getContext());
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isTablet ? 13 : 12);
                cancelButton.setTextColor(0xFF888888);
                cancelButton.setTypeface(Typeface.DEFAULT);
                cancelButton.setSingleLine(true);
                cancelButton.setText(R.string.cancel);
                cancelButton.setGravity(Gravity.CENTER);
                cancelButton.setOnTouchListener(this);
                cancelButton.setOnClickListener(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(420), ScreenScale.scaleAdaptive(120));
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                linearLayout.addView(cancelButton, layoutParams);
            }
            setContentLayout(linearLayout);
        }
        // Runs after all three children are added, so 20 rather than 38 is the radius left set on
        // the dialog.
        setRadius(ScreenScale.scaleBy720(20));
    }

    @Override
    public void onClick(View view) {
        // Even with no listener set, the dialog still dismisses; only the two buttons register
        // this handler.
        if (clickListener != null) {
            if (view == cancelButton)
                clickListener.onClick(this, 1);
            else if (view == confirmButton)
                clickListener.onClick(this, 2);
        }
        dismiss();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            view.setAlpha(0.5f);
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
            view.setAlpha(1);
        // Returning false leaves the touch unconsumed, so the button's click listener still fires
        // after the alpha change.
        return false;
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so a tap outside the dialog closes it.
        setCanceledOnTouchOutside(true);
    }
}

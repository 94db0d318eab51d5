package cn.garmevio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog with no title whose window is a white card with rounded corners; the content is set
 * with its own size. Subclasses report their buttons to clickListener (set by setButtonListener).
 */
public class BaseDialog extends Dialog {

    protected DialogInterface.OnClickListener clickListener;
    private final GradientDrawable background = new GradientDrawable();
    private float radius;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        background.setColor(0xFFFFFFFF);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(background);
        }
    }

    public void setButtonListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
    }

    /** Radius of the window's corners and of the backgrounds made afterwards. */
    public void setCornerRadius(float radius) {
        this.radius = radius;
        background.setCornerRadius(radius);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }

    /** A rounded background of the current radius in the given colour. */
    public Drawable createBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A rounded button background that turns to the pressed colour while pressed. */
    public Drawable createButtonBackground(int color, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createBackground(pressedColor));
        drawable.addState(new int[]{}, createBackground(color));
        return drawable;
    }

    /** The pressed colour is the same colour at half opacity. */
    public Drawable createButtonBackground(int color) {
        return createButtonBackground(color, (color & 0x00FFFFFF) | 0x7F000000);
    }

    public void setContentLayout(View view) {
        setContentView(view);
    }

    public void setContentLayout(View view, ViewGroup.LayoutParams params) {
        setContentView(view, params);
    }

    public void setContent(View view) {
        setContentView(view);
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        setContentView(view, params);
    }

    public void setDialogContent(View view, ViewGroup.LayoutParams params) {
        setContentView(view, params);
    }

    /** Makes the dialog as wide as the screen less the given margin on each side. */
    public void setContentMargin(int margin) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = getContext().getResources().getDisplayMetrics().widthPixels - 2 * margin;
            window.setAttributes(params);
        }
    }

    /** Moves the dialog to the top of the screen, the given number of pixels down. */
    public void setTopOffset(int offset) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = offset;
            window.setAttributes(params);
        }
    }
}

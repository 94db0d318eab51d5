/*
 * Wraps a platform Dialog in a window that is centred horizontally, as wide as the screen's short
 * side, slightly translucent and dimming what lies behind it. The window's content is a
 * DialogLayout: a rounded panel that holds a scrolling body area above a button bar. Every
 * constructor ends in the three-argument one, which calls initDialog, so the dialog and its layout
 * exist before show, dismiss or setContentView can run. Dismissal goes through one wrapper
 * listener, which forwards to dismissListener only when that field is set.
 */
package cn.garmevio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util2.CommonUtils;

public class AlertDialog {
    private Dialog dialog;
    private DialogLayout contentView;
    /**
     * Read at dismiss time by the wrapper set in initDialog, and skipped while null.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public AlertDialog(Context context) {
        this(context, null);
    }

    /**
     * Also reached from the button bar's click handler when autoDismiss is true.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Window attributes are set before the content view is attached. Using the short screen side
     * gives the window the same width in portrait and landscape, and the visible panel inside it
     * is narrower still.
     */
    private void initDialog(Context context) {
        dialog = new Dialog(context, R.style.dialog);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = CommonUtils.getScreenShortSide();
        params.alpha = 0.97f;
        params.dimAmount = 0.7f;
        win.setAttributes(params);
        contentView = new DialogLayout(context);
        dialog.setContentView(contentView);
        // The anonymous listener reads the field each time it fires, so it picks up a listener
        // assigned after construction.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(d);
                }
            }
        });
    }

    /**
     * Replaces any body set earlier, because setBodyView clears the container first.
     */
    public void setContentView(View body) {
        contentView.setBody(body);
    }

    public void show() {
        dialog.show();
    }

    /**
     * attrs is not passed on; the call goes to the three-argument form with null and 0.
     */
    public AlertDialog(Context context, AttributeSet attrs) {
        this(context, null, 0);
    }

    /**
     * attrs and defStyle are not read; only the context is used, to build the dialog.
     */
    public AlertDialog(Context context, AttributeSet attrs, int defStyle) {
        initDialog(context);
    }

    /**
     * A transparent RelativeLayout that fills the window and centres the rounded panel. The panel
     * stacks the scroll view above the button bar.
     */
    private class DialogLayout extends RelativeLayout {
        private LinearLayout panel;

        private ScrollView scrollView;
        private RelativeLayout buttonBar;
        private FrameLayout confirmButton;
        private FrameLayout cancelButton;

        private TextView confirmText;
        private TextView cancelText;

        private View divider;
        private LinearLayout contentContainer;

        /**
         * When true, either button's click closes the dialog after its own listener has run.
         */
        private boolean autoDismiss = true;
        private OnClickListener confirmListener;
        private OnClickListener cancelListener;

        /**
         * normalColor fills the panel and the buttons' normal drawable, and pressedColor fills the
         * pressed drawable.
         */
        private int normalColor = 0xffffffff;
        private int pressedColor = 0xfff5f5f5;
        private int altNormalColor = 0xffffffff;
        private int altPressedColor = 0xfff5f5f5;

        public DialogLayout(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            // Panel width is the short screen side less the scaled 180. Centring it splits that
            // margin evenly, so each side gets half.
            int width = CommonUtils.getScreenShortSide() - CommonUtils.scaleByScreenWidth(180);
            setBackgroundColor(0x0);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            panel = new LinearLayout(context);
            addView(panel, lp);
            panel.setOrientation(LinearLayout.VERTICAL);

            // Gives the panel rounded corners in the background colour, so its corners show
            // against the transparent layout.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(normalColor);
            gd.setCornerRadius(CommonUtils.scaleByScreenWidth(12));
            panel.setBackgroundDrawable(gd);
            LinearLayout.LayoutParams ssLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            scrollView = new ScrollView(context);
            panel.addView(scrollView, ssLp);
            scrollView.setVerticalFadingEdgeEnabled(false);

            // The bar has a fixed scaled height of 90 and starts GONE, so at first only the body
            // area takes space in the panel.
            LinearLayout.LayoutParams bbLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(90));
            buttonBar = new RelativeLayout(context);
            panel.addView(buttonBar, bbLp);
            buttonBar.setMinimumHeight(CommonUtils.scaleByScreenWidth(15));
            buttonBar.setVisibility(View.GONE);

            RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            LinearLayout content = new LinearLayout(context);
            buttonBar.addView(content, contentLp);
            gd = new GradientDrawable();
            gd.setCornerRadius(CommonUtils.scaleByScreenWidth(12));
            gd.setColor(normalColor);
            GradientDrawable bgSel = new GradientDrawable();
            bgSel.setCornerRadius(CommonUtils.scaleByScreenWidth(12));
            bgSel.setColor(pressedColor);

            // Both buttons carry weight 1 inside a match-parent row, so two visible buttons split
            // the width evenly. A button that is GONE gives its share to the other.
            LinearLayout.LayoutParams btLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            btLp.weight = 1.0f;
            content.addView(confirmButton = new FrameLayout(context), btLp);
            // Both buttons share one listener, which tells them apart by object identity.
            confirmButton.setOnClickListener(buttonClickListener);
            confirmButton.setVisibility(View.GONE);

            FrameLayout.LayoutParams txLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            confirmText = new TextView(context);
            confirmButton.addView(confirmText, txLp);
            confirmText.setGravity(Gravity.CENTER);
            confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            confirmText.setTextColor(0xff333333);
            confirmText.setText("确定");

            btLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            btLp.weight = 1.0f;
            content.addView(cancelButton = new FrameLayout(context), btLp);
            cancelButton.setOnClickListener(buttonClickListener);
            cancelButton.setVisibility(View.GONE);

            txLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            cancelText = new TextView(context);
            cancelButton.addView(cancelText, txLp);
            cancelText.setGravity(Gravity.CENTER);
            cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            cancelText.setTextColor(0xff333333);
            cancelText.setText("取消");

            // A 1-pixel line along the top of the bar, followed by a 1-pixel vertical divider
            // centred between the two button halves.
            RelativeLayout.LayoutParams dvLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            View lineShadow = new View(context);
            lineShadow.setBackgroundColor(getResources().getColor(R.color.line_color));
            buttonBar.addView(lineShadow, dvLp);

            dvLp = new RelativeLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
            dvLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            divider = new View(context);
            divider.setBackgroundColor(getResources().getColor(R.color.line_color));
            buttonBar.addView(divider, dvLp);


            // A ScrollView holds a single child, so bodies are placed in this vertical container
            // rather than in the scroll view itself.
            contentContainer = new LinearLayout(context);
            scrollView.addView(contentContainer);
            contentContainer.setOrientation(LinearLayout.VERTICAL);
        }

        public void setBody(View body) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            setBodyView(body, lp);
        }

        /**
         * Clearing first keeps at most one body in the container, whatever the caller passes.
         */
        public void setBodyView(View body, LinearLayout.LayoutParams lp) {
            contentContainer.removeAllViews();
            contentContainer.addView(body, lp);
        }

        /**
         * The user callback runs before any auto-dismiss. It receives the DialogLayout, not the
         * clicked button, and clicks from any other view do nothing.
         */
        private OnClickListener buttonClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == confirmButton) {
                    if (confirmListener != null) {
                        confirmListener.onClick(DialogLayout.this);
                    }
                    if (autoDismiss) {
                        AlertDialog.this.dismiss();
                    }
                } else if (v == cancelButton) {
                    if (cancelListener != null) {
                        cancelListener.onClick(DialogLayout.this);
                    }
                    if (autoDismiss) {
                        AlertDialog.this.dismiss();
                    }
                }
            }
        };
    }
}

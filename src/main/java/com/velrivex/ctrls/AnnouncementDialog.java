/*
 * Builds an announcement popup. The constructor creates a styled Dialog, sizes it to the screen's
 * short side and centres it, then fills it with an inner RelativeLayout that stacks a bold title,
 * a thin divider and body text inside a rounded box. The inner view class is non-static, so it
 * writes straight into the outer titleView and bodyView fields and reads the outer text sizes.
 * Dismissal of the Dialog is forwarded to whatever listener is held in dismissListener at that
 * moment.
 */
package com.velrivex.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class AnnouncementDialog{


    public AnnouncementDialog(Context context, AttributeSet attrs) {


	 // All setup runs here, so the Dialog and its whole view tree exist as soon as construction
	 // returns.
	 initDialog(context);
    }

    private Dialog dialog;

    private void initDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.custom_alter_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Using the short side gives the window the same width in portrait and landscape. The
        // visible box is then centred inside it at its own fixed width.
        lp.width = CommonUtils.getScreenShortSide();
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        contentView = new DialogContentView(context);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // The field is read when the dismissal happens, not when this listener is
                // registered. A listener assigned after construction is therefore still called,
                // and a null field makes dismissal silent.
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialogInterface);
                }
            }
        });
    }

    private DialogInterface.OnDismissListener dismissListener;
    private Context context;

    private DialogContentView contentView;

    private class DialogContentView extends RelativeLayout {
        public DialogContentView(Context context) {
            super(context);
            initViews(context);
        }
        private LinearLayout box;
        private LinearLayout body;

        private void initViews(Context context) {

            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The fixed 520dp replaces the WRAP_CONTENT width. CENTER_IN_PARENT keeps the box in
            // the middle of the content view.
            params.width=CommonUtils.dpToPx(520);
            params.addRule(CENTER_IN_PARENT);
            box = new LinearLayout(context);
            box.setBackgroundResource(R.drawable.custom_dialog_bg);
            addView(box, params);
            box.setOrientation(LinearLayout.VERTICAL);

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            body = new LinearLayout(context);
            // The body fills the box's width and insets its text by 32dp at the sides and 16dp at
            // the top and bottom.
            body.setPadding(CommonUtils.dpToPx(32),
                    CommonUtils.dpToPx(16),
                    CommonUtils.dpToPx(32),
                    CommonUtils.dpToPx(16));
            body.setOrientation(LinearLayout.VERTICAL);
            box.addView(body, params);




            titleView = new TextView(context);
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleView.setText("圈公告标题");
            // titleSize and bodySize are declared further down. They already hold 15 and 14 here,
            // because instance field initializers run before any constructor body.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            body.addView(titleView, params);

            RelativeLayout divider = new RelativeLayout(context);

            // The container is 16dp high and holds a 1dp line centred in it. This leaves about
            // 7.5dp of space above and below the rule.
            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(16));
            body.addView(divider, params);

            View line = new View(context);

            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1));

            line.setBackgroundColor(0xFFCCCCCC);
            params.addRule(CENTER_IN_PARENT);
            divider.addView(line, params);

            bodyView = new TextView(context);

            params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bodyView.setText("这是圈子公告的正文");
            bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodySize);
            body.addView(bodyView, params);





        }
    }
    private TextView titleView;
    private TextView bodyView;
    private int titleSize = 15;
    private int bodySize = 14;

}

/*
 * Builds a centered notice dialog in code: a Dialog with a fixed style whose window width comes
 * from the screen's short side. It holds a NoticeView that stacks a scrollable content area above
 * a confirm button and a cancel button, and both buttons start hidden. The inner view reads the
 * outer size, padding and bold fields only while it is built, so it gets their initializer values.
 * Both buttons feed one shared click listener, which calls an optional per-button listener and
 * then, by default, closes the dialog. Every dismissal is passed on to the optional dismiss
 * listener.
 */
package com.velrivex.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class CustomHomeNoticeDialog {
    private Dialog dialog = null;
    private Context context = null;
    private NoticeView contentView = null;
    private DialogInterface.OnDismissListener dismissListener = null;
    private boolean boldConfirmText = false;
    private boolean boldCancelText = false;
    private int titleTextSize = 15;
    private int messageTextSize = 12;
    private int confirmTextSize = 14;
    private int cancelTextSize = 14;
    private int topPadding = 67;
    private int bottomPadding = 60;
    private int titleSpacing = 3;
    private int messageSpacing = 5;
    private int contentHeight = 50;

    /**
     * Builds the dialog and its whole view tree at once. The outer fields already hold their
     * values at this point because field initializers run before this constructor body.
     */
    public CustomHomeNoticeDialog(Context context,AttributeSet attrs) {
        initDialog(context);
    }

    /**
     * Keeps the context, then sets the window width through its attributes to the value from
     * CommonUtils.getScreenShortSide and centers the window before the content view is attached.
     */
    private void initDialog(Context context){
        this.context = context;
        dialog = new Dialog(context,R.style.custom_alter_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtils.getScreenShortSide();
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        contentView = new NoticeView(context);
        dialog.setContentView(contentView);

        // The dialog's own listener is a fixed wrapper, so dismissListener may be null or be
        // replaced later. It is checked on every dismissal, whether that comes from a button or
        // any other source.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Content view of the dialog. A RelativeLayout centers a fixed-width panel, and the order of
     * the addView calls gives the panel its vertical order: scroll area, confirm button, cancel
     * button.
     */
    private class NoticeView extends RelativeLayout{
        private LinearLayout panel = null;
        private ScrollView scrollView = null;
        private LinearLayout contentLayout = null;
        private RelativeLayout confirmButton = null;
        private ImageView confirmImage = null;
        private TextView confirmText = null;
        private TextView cancelButton = null;

        private boolean closeOnClick = true;
        private View.OnClickListener cancelListener = null;
        private View.OnClickListener confirmListener = null;
        /**
         * One listener serves both buttons and tells them apart by identity. The per-button
         * listener receives this NoticeView, not the clicked button, and runs before the close.
         * While closeOnClick is true, each click ends in the outer dismiss, which in turn reaches
         * dismissListener.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == cancelButton){
                    if (cancelListener != null) {
                        cancelListener.onClick(NoticeView.this);
                    }
                    if (closeOnClick) {
                        dismiss();
                    }
                }else if(v == confirmButton){
                    if (confirmListener != null) {
                        confirmListener.onClick(NoticeView.this);
                    }
                    if (closeOnClick) {
                        dismiss();
                    }
                }
            }
        };

        public NoticeView(Context context) {
            super(context);
            initViews(context);

        }

        /**
         * Builds the tree once. Fixed sizes go through CommonUtils.dpToPx, and the gap under the
         * confirm button goes through CommonUtils.scaleByScreenWidth.
         */
        private void initViews(Context context){
            LayoutParams lp = new LayoutParams(CommonUtils.dpToPx(568), LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            panel = new LinearLayout(context);
            panel.setBackgroundResource(R.drawable.custom_dialog_bg);
            // The panel is 568 dp wide and centered, and its height wraps the scroll area plus
            // whichever buttons are visible.
            this.addView(panel,lp);
            panel.setOrientation(LinearLayout.VERTICAL);

            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            scrollView = new ScrollView(context);
            panel.addView(scrollView,lp);
            scrollView.setVerticalFadingEdgeEnabled(false);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(78));
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            llp.bottomMargin = CommonUtils.scaleByScreenWidth(40);
            confirmButton = new RelativeLayout(context);
            confirmButton.setOnClickListener(clickListener);
            // The button starts GONE so it takes no space in the panel until it is made visible.
            confirmButton.setVisibility(GONE);
            panel.addView(confirmButton,llp);

            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            confirmImage = new ImageView(context);
            confirmImage.setScaleType(ImageView.ScaleType.FIT_XY);
            confirmImage.setImageResource(R.drawable.custom_dialog_comfirm_selector);
            CommonUtils.applyThemeTint(context,confirmImage);
            confirmButton.addView(confirmImage,lp);

            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            confirmText = new TextView(context);
            confirmText.setGravity(Gravity.CENTER);
            confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
            confirmText.setTextColor(0xFFFFFFFF);
            // Size and bold are read from the outer fields here, once. Changing those fields after
            // construction does not reach this text.
            confirmText.getPaint().setFakeBoldText(boldConfirmText);
            confirmText.setText("确认");
            confirmButton.addView(confirmText,lp);

            llp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(90));
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            cancelButton = new TextView(context);
            panel.addView(cancelButton,llp);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
            cancelButton.setTextColor(0xFFA0A0A0);
            cancelButton.setTextColor(getResources().getColorStateList(R.color.custom_updata_circle_text_selector));
            cancelButton.getPaint().setFakeBoldText(boldCancelText);
            cancelButton.setText("取消");
            cancelButton.setOnClickListener(clickListener);
            cancelButton.setVisibility(GONE);

            contentLayout = new LinearLayout(context);
            // The dp padding frames whatever text is later placed here; with the defaults that is
            // 67 dp above and 60 dp below.
            contentLayout.setPadding(0,CommonUtils.dpToPx(topPadding),0,CommonUtils.dpToPx(bottomPadding));
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // A ScrollView takes a single child, so all content goes into contentLayout rather
            // than into the scroll view itself.
            scrollView.addView(contentLayout,flp);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }
}

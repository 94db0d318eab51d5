/*
 * Builds and shows a centered dialog with a title and message above a confirm button and an
 * optional cancel button. The outer class owns the Dialog and forwards button setup and text to
 * the inner MemberView, which rebuilds its text area on each showMessage call. useCustomStyle has
 * to be set before the button setters, because they pick the confirm drawable and tint at call
 * time. show only displays the dialog when the context is an Activity that is not finishing.
 * Dismissal from any source goes through one wrapper to the optional dismiss listener.
 */
package com.velrivex.ctrls;

import android.app.Activity;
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

public class CustomManageMemberDialog {
    private Dialog dialog = null;
    private Context context = null;
    private MemberView contentView = null;
    private DialogInterface.OnDismissListener dismissListener = null;
    /**
     * Read only when a button setter runs. It decides which confirm drawable is used and whether
     * the theme tint is applied.
     */
    private boolean useCustomStyle = false;
    private boolean boldConfirmText = false;
    private boolean boldCancelText = true;
    private boolean boldTitleText = true;
    /**
     * showTitleAndMessage uses this value as the size for both the title and the message.
     */
    private int titleTextSize = 16;
    private int confirmTextSize = 14;
    private int cancelTextSize = 14;
    private int topPadding = 64;
    private int bottomPadding = 63;
    /**
     * Default gap under the title, passed through CommonUtils.scaleByScreenWidth. It applies only
     * when both a title and a message are shown.
     */
    private int messageBottomMargin = 30;

    public CustomManageMemberDialog(Context context) {
        initDialog(context);
    }
    public CustomManageMemberDialog(Context context, AttributeSet attrs) {
        initDialog(context);
    }

    /**
     * The content view is built here, so the button and text setters can be called right after
     * construction. The window width is set through its attributes to the short-side value from
     * CommonUtils.
     */
    private void initDialog(Context context){
        this.context = context;
        dialog = new Dialog(context,R.style.custom_alter_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtils.getScreenShortSide();
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);

        contentView = new MemberView(context);
        dialog.setContentView(contentView);

        // Wrapping the listener lets dismissListener stay null or change later; it is checked on
        // every dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dismissListener != null){
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    public void dismiss(){
        dialog.dismiss();
    }

    /**
     * Affects only later setCancelButton or setConfirmButton calls. A confirm image already set up
     * keeps its drawable.
     */
    public void setCustomStyle(boolean useCustomStyle) {
        this.useCustomStyle = useCustomStyle;
    }
    public void setCancelButton(String text, View.OnClickListener listener){
        contentView.setCancelButton(text,listener);
    }
    public void setConfirmButton(String text, View.OnClickListener listener){
        contentView.setConfirmButton(text,listener);
    }

    /**
     * Passes the default messageBottomMargin of 30 as the gap under the title.
     */
    public void showMessageWithSize(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity){
        showMessageWithBottomMargin(title, titleSize, titleGravity, message, messageSize, messageGravity, messageBottomMargin);
    }
    public void showMessageWithBottomMargin(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity, int messageBottomMargin){
        contentView.showMessage(title, titleSize, titleGravity, message, messageSize, messageGravity, messageBottomMargin);
    }

    /**
     * Centers both texts horizontally and keeps the default gap.
     */
    public void showMessageSimple(String title, int titleSize, String message, int messageSize){
        showMessageWithSize(title,titleSize,Gravity.CENTER_HORIZONTAL,message,messageSize,Gravity.CENTER_HORIZONTAL);
    }
    /**
     * Trace for ("T", "M"): showMessageSimple("T", 16, "M", 16), then showMessageWithSize with
     * both gravities CENTER_HORIZONTAL, then showMessageWithBottomMargin with 30, then
     * MemberView.showMessage. The message therefore gets the title size of 16.
     */
    public void showTitleAndMessage(String title,String message){
        showMessageSimple(title,titleTextSize,message,titleTextSize);
    }

    /**
     * Precondition: the context must be an Activity, or the cast throws ClassCastException. If the
     * Activity is finishing, the call does nothing and no dialog appears.
     */
    public void show(){
        if(context != null){
            if(!((Activity)context).isFinishing()){
                dialog.show();
            }
        }
    }

    /**
     * Content view: a centered 540 dp panel holding the scroll area, then the confirm button, then
     * the cancel button, in addView order.
     */
    private class MemberView extends RelativeLayout{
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
         * Shared by both buttons, told apart by identity. The per-button listener gets this
         * MemberView rather than the button and runs first; then, while closeOnClick is true, the
         * outer dismiss closes the dialog.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == cancelButton){
                    if (cancelListener != null) {
                        cancelListener.onClick(MemberView.this);
                    }
                    if (closeOnClick) {
                        dismiss();
                    }
                }else if(v == confirmButton){
                    if (confirmListener != null) {
                        confirmListener.onClick(MemberView.this);
                    }
                    if (closeOnClick) {
                        dismiss();
                    }
                }
            }
        };

        public MemberView(Context context) {
            super(context);
            initViews(context);

        }

        private void initViews(Context context){
            LayoutParams lp = new LayoutParams(CommonUtils.dpToPx(540), LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            panel = new LinearLayout(context);
            panel.setBackgroundResource(R.drawable.custom_dialog_bg);
            this.addView(panel,lp);
            panel.setOrientation(LinearLayout.VERTICAL);

            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            scrollView = new ScrollView(context);
            panel.addView(scrollView,lp);
            scrollView.setVerticalFadingEdgeEnabled(false);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(84));
            llp.gravity = Gravity.CENTER_HORIZONTAL;
            // This gap keeps the confirm button off the panel's bottom edge while cancel is
            // hidden. setCancelButton sets it to 0 when cancel is shown.
            llp.bottomMargin = CommonUtils.scaleByScreenWidth(52);
            confirmButton = new RelativeLayout(context);
            confirmButton.setOnClickListener(clickListener);
            confirmButton.setVisibility(GONE);
            panel.addView(confirmButton,llp);

            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            confirmImage = new ImageView(context);
            confirmImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Default drawable with no tint; the button setters replace it based on
            // useCustomStyle.
            confirmImage.setImageResource(R.drawable.custom_manager_member_dialog_comfirm_selector);
            confirmButton.addView(confirmImage,lp);

            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            confirmText = new TextView(context);
            confirmText.setGravity(Gravity.CENTER);
            confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
            confirmText.setTextColor(0xFFFFFFFF);
            confirmText.getPaint().setFakeBoldText(boldConfirmText);
            confirmText.setText("确认");
            confirmButton.addView(confirmText,lp);


            llp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(100));
            llp.gravity = Gravity.CENTER;
            cancelButton = new TextView(context);
            panel.addView(cancelButton,llp);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
            cancelButton.setTextColor(getResources().getColorStateList(R.color.custom_updata_circle_text_selector));
            // Bold by default because boldCancelText starts true. The field is read only here.
            cancelButton.getPaint().setFakeBoldText(boldCancelText);
            // The label comes from a string resource until setCancelButton supplies other text.
            cancelButton.setText(getContext().getString(R.string.cancel));
            cancelButton.setOnClickListener(clickListener);
            cancelButton.setVisibility(GONE);

            contentLayout = new LinearLayout(context);
            contentLayout.setPadding(0,CommonUtils.dpToPx(topPadding),0,CommonUtils.dpToPx(bottomPadding));
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            scrollView.addView(contentLayout,flp);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
        }

        /**
         * Non-empty text shows the cancel button, clears the confirm button's bottom margin so
         * cancel sits right under it, and reapplies the confirm drawable for the current style.
         * Null or empty text hides the button and leaves the confirm margin at whatever value it
         * has. In both cases the listener is stored.
         */
        public void setCancelButton(String text, View.OnClickListener listener) {
            this.cancelListener = listener;
            if (text != null && text.length() > 0) {
                // The cast holds because confirmButton was added to the LinearLayout panel.
                // Setting the params again makes the changed margin take part in the next layout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
                lp.bottomMargin = 0;
                confirmButton.setLayoutParams(lp);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(text);
                confirmImage.setImageResource(useCustomStyle ? R.drawable.custom_dialog_comfirm_selector : R.drawable.custom_manager_member_dialog_comfirm_selector);
                if (useCustomStyle) {
                    CommonUtils.applyThemeTint(getContext(),confirmImage);
                }
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }

        /**
         * Non-empty text shows the confirm button with that label; null or empty text hides it.
         * The drawable is chosen from useCustomStyle at call time, so setCustomStyle has to come
         * first.
         */
        public void setConfirmButton(String text, View.OnClickListener listener) {
            this.confirmListener = listener;
            if (text != null && text.length() > 0) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmText.setText(text);
                confirmImage.setImageResource(useCustomStyle ? R.drawable.custom_dialog_comfirm_selector : R.drawable.custom_manager_member_dialog_comfirm_selector);
                if (useCustomStyle) {
                    CommonUtils.applyThemeTint(getContext(),confirmImage);
                }
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        }
        /**
         * Clears the content area and builds fresh TextViews on every call, so repeated calls
         * replace the text instead of stacking it. Bold is read from boldTitleText each time.
         */
        public void showMessage(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity, int messageBottomMargin) {
            contentLayout.removeAllViews();
            TextView titleText = new TextView(getContext());
            titleText.getPaint().setFakeBoldText(boldTitleText);
            titleText.setTextColor(0xFF000000);
            titleText.setGravity(titleGravity);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);

            TextView messageText = new TextView(getContext());
            messageText.setTextColor(0xFF000000);
            messageText.setGravity(messageGravity);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);

            // With both texts, the title gets side margins of 60 and a bottom gap of
            // messageBottomMargin, and the message gets side margins of 30. For example,
            // showTitleAndMessage gives the title a bottom margin of scaleByScreenWidth(30).
            if (title != null && title.length() > 0 && message != null && message.length() > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = CommonUtils.scaleByScreenWidth(60);
                lp.rightMargin = CommonUtils.scaleByScreenWidth(60);
                lp.bottomMargin = CommonUtils.scaleByScreenWidth(messageBottomMargin);
                titleText.setText(title);
                contentLayout.addView(titleText, lp);
                lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = CommonUtils.scaleByScreenWidth(30);
                lp.rightMargin = CommonUtils.scaleByScreenWidth(30);
                messageText.setText(message);
                contentLayout.addView(messageText, lp);
            } else if (title != null && title.length() > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = CommonUtils.scaleByScreenWidth(60);
                lp.rightMargin = CommonUtils.scaleByScreenWidth(60);
                titleText.setText(title);
                contentLayout.addView(titleText, lp);
            } else if (message != null && message.length() > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = CommonUtils.scaleByScreenWidth(30);
                lp.rightMargin = CommonUtils.scaleByScreenWidth(30);
                messageText.setText(message);
                contentLayout.addView(messageText, lp);
            }
        }
    }

}

/*
 * Builds a notification dialog in code on top of BaseDialog. The constructor keeps the caller's
 * DialogParams and builds a vertical content column in buildContent for the chosen
 * DialogLayoutStyle. It then hands that column to the dialog with the configured width and height
 * and applies the top offset and optional dim. Button views are public fields so callers can add
 * text or listeners later, but which ones exist depends on the style.
 */
package cn.garmevio.cloudalbumlibs.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;
import cn.garmevio.widget.BaseDialog;

import app.util3.ScreenUtils;

import evtaren.ui.RoundLabelView;

public class NotificationDialog {

    /**
     * buildContent reads the message, texts, sizes and listeners from this, so it must be assigned
     * before buildContent runs.
     */
    private DialogParams params;
    /**
     * Created only in VERTICAL_STYLE and SINGLE_BTN_STYLE and null in DEFAULT_STYLE, so callers
     * must know the style before using it.
     */
    public RoundLabelView actionButton;
    /**
     * Created in DEFAULT_STYLE and VERTICAL_STYLE and null in SINGLE_BTN_STYLE; only in
     * VERTICAL_STYLE does it get params.cancelText and the cancel touch listener.
     */
    public TextView leftButton;
    /**
     * Created only in DEFAULT_STYLE and null in the other two styles.
     */
    public TextView rightButton;
    private BaseDialog dialog;

    private LinearLayout buttonLayout;  // 底部按钮
    private TextView messageView;  //中间文本
    private LinearLayout contentLayout;  // 整体dialog

    private View middleDivider;  //底部按钮之间的分割线
    private View topDivider;  //顶部的分割线

    public NotificationDialog(Context context, DialogLayoutStyle style, DialogParams params) {
        dialog = new BaseDialog(context);
        dialog.setCancelable(true);
        this.params = params;
        buildContent(context, style);
        // The height defaults to -2, which is LinearLayout.LayoutParams.WRAP_CONTENT, so the
        // dialog follows its content unless the caller sets a fixed height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.params.width, this.params.height);
        dialog.setDialogContent(contentLayout, lp);
        dialog.setTopOffset(this.params.topOffset);

        // A dimAmount of 0 skips this block and leaves the window's own dim setting as it was. Any
        // other value, such as the default 0.3, is applied and FLAG_DIM_BEHIND is added so that it
        // takes effect.
        if (this.params.dimAmount != 0) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(this.params.dimAmount);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /**
     * The shared message view is built first, then the style branch adds its views. messageView
     * and buttonLayout are appended to contentLayout only after the switch.
     */
    private void buildContent(Context context, DialogLayoutStyle style) {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL); // 中间内容的布局 居中
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setTextColor(Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER); // 中间内容的布局 居中
        messageView.setText(params.message);
        buttonLayout = new LinearLayout(context);

        switch (style) {
            case DEFAULT_STYLE:
                // In the two-button style the message gets a fixed scaled height of 240 instead of
                // wrapping its text.
                LinearLayout.LayoutParams messageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(240));
                messageView.setLayoutParams(messageViewParams);
                topDivider = new View(context);
                LinearLayout.LayoutParams topDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(1));
                topDivider.setBackgroundColor(Color.parseColor("#f0f0f0"));
                contentLayout.addView(topDivider, topDividerParams);
                LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(88));
                buttonLayout.setLayoutParams(buttonLayoutParams);
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                /**
                 * 左侧按钮
                 */
                leftButton = new TextView(context);
                // The left button is a scaled 270 wide and the right one 269, with a 1-wide
                // divider between them, so the row's three children take 540 scaled units.
                LinearLayout.LayoutParams btn1TvParams = new LinearLayout.LayoutParams(ScreenUtils.scale(270), ScreenUtils.scale(88));
                leftButton.setGravity(Gravity.CENTER); // 文本位于按钮中间位置
                leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                leftButton.setTextColor(Color.parseColor("#32bea0"));
                // 设置背景
                leftButton.setBackgroundResource(R.drawable.beauty_evtaren_leftbtn_bk);
                buttonLayout.addView(leftButton, btn1TvParams);
                middleDivider = new View(context);
                LinearLayout.LayoutParams middleDividerParams = new LinearLayout.LayoutParams(ScreenUtils.scale(1), ScreenUtils.scale(88));
                middleDivider.setBackgroundColor(Color.parseColor("#f0f0f0"));
                buttonLayout.addView(middleDivider, middleDividerParams);
                // The right button gets only a size and background here; its text, color and
                // listener must be set by the caller through the public field.
                rightButton = new TextView(context);
                /**
                 * 右侧按钮
                 */
                LinearLayout.LayoutParams btn2TvParams = new LinearLayout.LayoutParams(ScreenUtils.scale(269), ScreenUtils.scale(88));
                rightButton.setBackgroundResource(R.drawable.beauty_evtaren_rightbtn_bk);
                buttonLayout.addView(rightButton, btn2TvParams);
                break;
            case VERTICAL_STYLE:
            case SINGLE_BTN_STYLE:
                // messageview 参数
                LinearLayout.LayoutParams messageViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                messageViewLp.topMargin = ScreenUtils.scale(61);
                messageView.setLayoutParams(messageViewLp);
                // 按钮布局 参数
                LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.scale(168));
                buttonLp.topMargin = ScreenUtils.scale(50);
                buttonLayout.setLayoutParams(buttonLp);
                buttonLayout.setOrientation(LinearLayout.VERTICAL);
                buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL); // 按钮居中

                // Sized from params.buttonWidth, buttonHeight and buttonMargin; its touch handling
                // comes only from params.actionTouchListener.
                actionButton = new RoundLabelView(context, params.buttonWidth, params.buttonHeight, params.buttonMargin);
                actionButton.setUpBtnText(params.actionText);
                LinearLayout.LayoutParams upParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                actionButton.setLayoutParams(upParam);
                buttonLayout.addView(actionButton);
                actionButton.setOnTouchListener(params.actionTouchListener);
                //竖向按钮
                if (style == DialogLayoutStyle.VERTICAL_STYLE) {
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setClickable(false);
                    // A height of 0 with weight 1 makes the frame fill the vertical space of
                    // buttonLayout left after actionButton.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1);
                    frameLayout.setLayoutParams(layoutParams);
                    buttonLayout.addView(frameLayout);

                    leftButton = new TextView(context);
                    leftButton.setClickable(true);
                    leftButton.setGravity(Gravity.CENTER);
                    leftButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    leftButton.setText(params.cancelText);
                    leftButton.setLayoutParams(layoutParams);
                    leftButton.setIncludeFontPadding(false);  //去掉textview 边距的一些留空
                    leftButton.setOnTouchListener(params.cancelTouchListener);
                    // The parent is the FrameLayout, so these params replace the LinearLayout
                    // params set above and center the cancel text in the leftover space.
                    FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    leftButton.setLayoutParams(textViewParams);
                    frameLayout.addView(leftButton);
                }
                break;
        }
        contentLayout.addView(messageView);
        contentLayout.addView(buttonLayout);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public enum DialogLayoutStyle {
        /**
         * 左右双按钮 样式布局
         */
        DEFAULT_STYLE,
        /**
         * 垂直布局 按钮在上
         */
        VERTICAL_STYLE,
        /**
         * 单个按钮,没有取消
         */
        SINGLE_BTN_STYLE
    }

    /**
     * A mutable holder whose scaled defaults are computed when each instance is created. The
     * constructor reads the values only while building, so changes made after construction do not
     * reach the built views.
     */
    public static class DialogParams {
        public int width = ScreenUtils.scale(568);
        public int height = -2;
        public int topOffset = ScreenUtils.scale(39);
        public int buttonWidth = ScreenUtils.scale(420);
        public int buttonHeight = ScreenUtils.scale(78);
        public int buttonMargin = ScreenUtils.scale(39);
        public float dimAmount = 0.3f;//灰色透明度 0 ~ 1.0f ,0表示无灰色
        public String message;
        public String actionText = "确定";
        public String cancelText = "取消";
        public View.OnTouchListener actionTouchListener;
        public View.OnTouchListener cancelTouchListener;
    }
}

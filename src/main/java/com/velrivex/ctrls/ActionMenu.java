package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Bottom action sheet: an optional title, message or tip line, the items in the order they were
 * added and a cancel row. It is shown over the window of the view passed to show; an item's
 * listener decides itself whether the menu closes, the cancel row and the dimmed area close it.
 */
public class ActionMenu {

    private final Context context;
    private final PopupWindow popup;
    private final LinearLayout itemLayout;
    private final TextView tipText;
    private final TextView cancelText;
    private OnDismissListener onDismissListener;

    public ActionMenu(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        root.setBackgroundColor(0x66000000);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(Color.WHITE);
        root.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tipText = createRow("", 0xFF999999, 13);
        tipText.setVisibility(View.GONE);
        itemLayout.addView(tipText);

        cancelText = createRow("取消", 0xFF333333, 16);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        cancelParams.topMargin = dp(6);
        root.addView(cancelText, cancelParams);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private TextView createRow(String text, int color, int sizeSp) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setMinHeight(dp(50));
        row.setPadding(dp(16), dp(8), dp(16), dp(8));
        return row;
    }

    /** Adds an item row; a warning item (such as a delete) is drawn in red. */
    public void addItem(String text, boolean warning, View.OnClickListener listener) {
        TextView item = createRow(text, warning ? 0xFFFF4C4C : 0xFF333333, 16);
        item.setOnClickListener(listener);
        View line = new View(context);
        line.setBackgroundColor(0xFFEEEEEE);
        itemLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        itemLayout.addView(item);
    }

    public void addButton(String text, boolean warning, View.OnClickListener listener) {
        addItem(text, warning, listener);
    }

    public void setTitle(String title) {
        setMessage(title);
    }

    public void setMessage(String message) {
        tipText.setText(message);
        tipText.setVisibility(View.VISIBLE);
    }

    /** A tip line of the given text size (sp) and height (dp). */
    public void setTips(String tips, int textSizeSp, int heightDp) {
        setMessage(tips);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        tipText.setMinHeight(dp(heightDp));
    }

    public void setCancelText(String text) {
        cancelText.setText(text);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void show(View parent) {
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void showAt(View parent) {
        show(parent);
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface DismissListener extends OnDismissListener {
    }
}

package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util3.ScreenUtils;

/**
 * The album pages' title bar: a back button on the left, a centred title and a text or image
 * button on the right. A tap on the left button reports index 0 and one on a right button index 1.
 */
public class TitleBar extends FrameLayout {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int index);
    }

    private final ImageView leftImageBtn;
    private final TextView titleView;
    private final TextView rightTextBtn;
    private final ImageView rightImageBtn;
    private OnMenuItemClickListener listener;

    public TitleBar(Context context) {
        super(context);
        leftImageBtn = new ImageView(context);
        leftImageBtn.setPadding(ScreenUtils.scale(20), 0, ScreenUtils.scale(20), 0);
        addView(leftImageBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightTextBtn = new TextView(context);
        rightTextBtn.setGravity(Gravity.CENTER);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightParams.rightMargin = ScreenUtils.scale(20);
        addView(rightTextBtn, rightParams);
        rightImageBtn = new ImageView(context);
        rightImageBtn.setPadding(ScreenUtils.scale(20), 0, ScreenUtils.scale(20), 0);
        addView(rightImageBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        leftImageBtn.setVisibility(GONE);
        rightTextBtn.setVisibility(GONE);
        rightImageBtn.setVisibility(GONE);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMenuItemClick(v == leftImageBtn ? 0 : 1);
                }
            }
        };
        leftImageBtn.setOnClickListener(click);
        rightTextBtn.setOnClickListener(click);
        rightImageBtn.setOnClickListener(click);
    }

    public void setOnActionbarMenuItemClick(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** size is in dp. */
    public void setUpTitle(String title, int color, int size) {
        titleView.setText(title);
        titleView.setTextColor(color);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTitleText(String title, int color, int size) {
        setUpTitle(title, color, size);
    }

    public void setUpLeftImageBtn(int resId) {
        leftImageBtn.setImageResource(resId);
        leftImageBtn.setVisibility(VISIBLE);
    }

    public void setUpRightImageBtn(int resId) {
        rightImageBtn.setImageResource(resId);
        rightImageBtn.setVisibility(VISIBLE);
        rightTextBtn.setVisibility(GONE);
    }

    public void setUpRightTextBtn(String text, int color, int size) {
        rightTextBtn.setText(text);
        rightTextBtn.setTextColor(color);
        rightTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        rightTextBtn.setVisibility(VISIBLE);
        rightImageBtn.setVisibility(GONE);
    }

    public void setRightText(String text, int color, int size) {
        setUpRightTextBtn(text, color, size);
    }

    public ImageView getLeftImageBtn() {
        return leftImageBtn;
    }

    public ImageView getRigthImageBtn() {
        return rightImageBtn;
    }

    public TextView getRightTextBtn() {
        return rightTextBtn;
    }
}

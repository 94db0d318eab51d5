/*
 * Shows a RotatedLabelView over a FrameLayout for a short time and then hides it. attachTo must be
 * called first to create and add the label. show and showAtMargin set the text, play a bounce and
 * schedule message 1024, whose handling calls hide after hideDelay. updateLabelLayout and
 * setLabelHeight pass layout values straight to the label. After release the handler is gone, so
 * labels still appear but no longer hide by themselves.
 */
package app.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 文字标签控制器
 */

public class LabelController {

    /**
     * Created in the constructor with no Looper argument, so it binds to the constructing thread's
     * Looper and runs hide there.
     */
    private Handler handler;
    private RotatedLabelView labelView;
    /**
     * Each show removes the pending message and reschedules it, so repeated calls keep the label
     * up until 1500 ms after the last one.
     */
    private long hideDelay = 1500;  // millisecond

    public LabelController() {
        initHandler();
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 1024 is the only message acted on; show, showAtMargin and hide all use this same
                // code to schedule or cancel it.
                if (msg.what == 1024) {
                    hide();
                }
                return false;
            }
        });
    }

    public void release() {
        hide();
        if (labelView != null) {
            labelView.clearText();
        }
        // Dropping the handler stops later hide scheduling; hide and both show methods check it
        // for null.
        handler = null;
    }

    public void hide() {
        if (labelView != null) {
            labelView.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.removeMessages(1024);
        }
    }

    public void attachTo(FrameLayout container) {
        if (container == null) {
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Each call creates and adds a new full-size label; the field keeps only the newest one.
        labelView = new RotatedLabelView(container.getContext());
        container.addView(labelView, params);
    }

    public void show(String labelText) {
        // Returning on null also keeps RotatedLabelView.setText from being given null, which it
        // would dereference.
        if (labelText == null) {
            return;
        }

        if (labelView != null) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(labelText);
            labelView.playBounceAnimation();
            if (handler != null) {
                handler.removeMessages(1024);
                handler.sendEmptyMessageDelayed(1024, hideDelay);
            }
        }
    }

    public void showAtMargin(String labelText, int leftMargin) {
        if (labelText == null) {
            return;
        }

        if (labelView != null) {
            // Only leftMargin is changed; the match-parent size and other margins from attachTo
            // are kept.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) labelView.getLayoutParams();
            if (params != null) {
                params.leftMargin = leftMargin;
                labelView.setLayoutParams(params);
            }
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(labelText);
            labelView.playBounceAnimation();
            if (handler != null) {
                handler.removeMessages(1024);
                handler.sendEmptyMessageDelayed(1024, hideDelay);
            }
        }
    }

    /**
     * @param leftMargin 位置计算方式
     * @param rotation   角度
     * @param scale      位置过渡比例
     */
    public void updateLabelLayout(boolean leftMargin, int rotation, float scale) {
        if (labelView != null) {
            labelView.updateLayout(leftMargin, rotation, scale);
        }
    }

    public void setLabelHeight(int labelHeight) {
        if (labelView != null) {
            labelView.setViewHeight(labelHeight);
        }
    }

}

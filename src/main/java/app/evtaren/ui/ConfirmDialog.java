/*
 * Wraps a BaseDialog holding a message, an OK area and a cancel text, all built once in the
 * constructor from an inflated layout and sized by the given width and height. Setters return the
 * dialog so calls can be chained before show(). The message setters also queue a one-shot height
 * check that runs after the next layout. Taps on the cancel text and on the OK area both go to one
 * ConfirmListener, which is read at tap time and can be set or replaced whenever. Neither tap
 * handler dismisses the dialog.
 */
package app.evtaren.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.garmevio.cloudalbumlibs.R;

import app.util3.ScreenUtils;

import app.common.PressFeedbackListener;

import cn.garmevio.widget.BaseDialog;

public class ConfirmDialog {

    private BaseDialog dialog;
    private int width;
    private int height;

    private Context context;
    private TextView messageView;
    private View okLayout;
    private ImageView okBackground;
    private TextView okText;
    private TextView cancelText;

    private ConfirmListener listener;

    /**
     * The line count is only known after layout, so this waits for the next global layout. One
     * line gets a fixed height of ScreenUtils.scale(160); more lines get WRAP_CONTENT. Params are
     * replaced only when the mode actually changes, so an unchanged message causes no extra layout
     * pass.
     */
    private void adjustMessageHeight() {
        messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, because the requestLayout calls below start another layout pass
                // that would otherwise call this listener again.
                messageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageView.getLayoutParams();
                if (messageView.getLineCount() > 1) {
                    //多行时高度随内容变化
                    if (params.height != LinearLayout.LayoutParams.WRAP_CONTENT) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        messageView.setLayoutParams(layoutParams);
                        messageView.requestLayout();

                    }
                } else {
                    //单行时使用固定高度
                    if (params.height == LinearLayout.LayoutParams.WRAP_CONTENT) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(160));
                        messageView.setLayoutParams(layoutParams);
                        messageView.requestLayout();
                    }
                }
            }
        });
    }

    /**
     * A width of WRAP_CONTENT is swapped for a default of ScreenUtils.scale(569). Height is passed
     * through unchanged.
     */
    public ConfirmDialog(Context context, int width, int height) {
        this.context = context;

        this.width = width;
        if (width == LinearLayout.LayoutParams.WRAP_CONTENT) {
            //如果是WRAP_CONTENT则设置一个默认值
            this.width = ScreenUtils.scale(569);
        }
        this.height = height;
        // initViews builds the content params from width and height, so both must be set before
        // this call.
        initViews();
    }

    private void initViews() {
        dialog = new BaseDialog(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.5f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        dialog.setRadius(ScreenUtils.scale(32));
        // Inflated with a null parent, so the root's XML layout attributes are dropped and its
        // size comes from the params given to setContent below.
        View root = LayoutInflater.from(context).inflate(R.layout.cloud_album_dialog_layout, null);
        if (dialog != null) {
            root.setBackgroundDrawable(dialog.createBackground(0xffffffff));
        }
        messageView = (TextView) root.findViewById(R.id.tv_message);
        okLayout = root.findViewById(R.id.fl_ok);
        okBackground = (ImageView) root.findViewById(R.id.iv_button_bg);
        okText = (TextView) root.findViewById(R.id.tv_ok);
        // The OK area reports taps through a PressFeedbackListener touch listener, whose onClick2
        // calls onOk, rather than through a click listener.
        okLayout.setOnTouchListener(touchListener);
        cancelText = (TextView) root.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        //设置dialog的大小
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        dialog.setContent(root, layoutParams);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Exposes the OK button's background image so callers can change it. It is the same view for
     * the dialog's whole lifetime.
     */
    public ImageView getOkBackground() {
        return okBackground;
    }

    public ConfirmDialog setCancelText(@StringRes int res_id) {
        cancelText.setText(res_id);
        return this;
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public ConfirmDialog setMessage(@StringRes int res_id) {
        messageView.setText(res_id);
        adjustMessageHeight();
        return this;
    }

    public ConfirmDialog setMessageText(String message) {
        messageView.setText(message);
        adjustMessageHeight();
        return this;
    }

    public ConfirmDialog setOkText(@StringRes int res_id) {
        okText.setText(res_id);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Only onClick2 does anything; press and unpress are empty. The check on v means only okLayout
     * can raise onOk.
     */
    private View.OnTouchListener touchListener = new PressFeedbackListener() {
        @Override
        public void onUnpress(View v) {

        }

        @Override
        public void onClick2(View v) {
            if (v == okLayout) {
                if (listener != null) {
                    listener.onOk();
                }
            }
        }

        @Override
        public void onPress(View v) {

        }
    };

    /**
     * onOk comes from the OK area and onCancel from the cancel text.
     */
    public interface ConfirmListener {
        void onOk();

        void onCancel();
    }
}

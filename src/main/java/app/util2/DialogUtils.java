/*
 * Static helpers that build and show dialogs and a top-of-screen tip banner. Each dialog method
 * creates a fresh CustomDialog or variant, sets its texts and buttons, and shows it at once. Every
 * tip method funnels into showTipsInternal, which shares one toast, one TipsView and one Handler
 * through static fields. A delayed task clears the toast and view so that the next tip rebuilds
 * both.
 */
package app.util2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import callback.DismissListener;
import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.CustomDialog;
import com.velrivex.ctrls.CustomManageMemberDialog;
import com.velrivex.ctrls.CustomNoLevelDialog;
import com.velrivex.ctrls.TipsView;

import ui.CustomToast;

public class DialogUtils {

    private static CustomToast toast;
    private static TipsView tipsView;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, so
     * the class must first be used on a thread that has one.
     */
    private static Handler handler = new Handler();
    /**
     * Cancels the shown toast and drops both cached views, so the next tip builds a fresh toast
     * and TipsView from that caller's context and duration.
     */
    private static Runnable hideTipsTask = new Runnable() {

        @Override
        public void run() {
            if (getToast() != null) {
                getToast().cancel();
                setToast(null);
            }
            if (getTipsView() != null) {
                setTipsView(null);
            }
        }
    };

    /**
     * The cancel button only dismisses; the confirm button is given okListener unchanged.
     */
    public static void showOkCancelDialog(
            Context context, String title, String content, View.OnClickListener okListener) {
        final CustomDialog dialog = new CustomDialog(context, null);
        dialog.setContentBold(false);
        dialog.showMessageDefault(title, content);
        dialog.setConfirmMode(true);
        dialog.setConfirmButton(context.getString(R.string.ensure), okListener);
        dialog.setCancelButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same flow as showOkCancelDialog, but with fixed 是/否 labels instead of string resources.
     */
    public static void showYesNoDialog(
            Context context, String title, String content, View.OnClickListener onClickListener) {
        final CustomDialog dialog = new CustomDialog(context, null);
        dialog.setContentBold(false);
        dialog.setConfirmMode(true);
        dialog.showMessageDefault(title, content);
        dialog.setConfirmButton("是", onClickListener);
        dialog.setCancelButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A null ok listener is replaced by one that only dismisses. The cancel listener is passed
     * through as given, and content boldness is not set here.
     */
    public static void showTwoButtonDialog(
            Context context, String title, String content,
            String confirmButtonText, View.OnClickListener btnOkListener,
            String cancelButtonText, View.OnClickListener btnCancelListener) {
        final CustomDialog dialog = new CustomDialog(context, null);
        dialog.setConfirmMode(true);
        dialog.showMessageDefault(title, content);
        if (null == btnOkListener) {
            dialog.setConfirmButton(confirmButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setConfirmButton(confirmButtonText, btnOkListener);
        }

        dialog.setCancelButton(cancelButtonText, btnCancelListener);
        dialog.show();
    }

    /**
     * Uses the member-management dialog variant with its custom style; cancel dismisses and
     * confirm gets onClickListener.
     */
    public static void showManageMemberDialog(
            Context context, String title, String content, View.OnClickListener onClickListener) {
        final CustomManageMemberDialog dialog = new CustomManageMemberDialog(context);
        dialog.setCustomStyle(true);
        dialog.showTitleAndMessage(title, content);
        dialog.setConfirmButton(context.getString(R.string.ensure), onClickListener);
        dialog.setCancelButton(context.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * dismissListener is handed to the dialog as its callback and is also called from the dismiss
     * hook, so it hears every dismissal. A null listener is allowed in the hook.
     */
    public static void showNoLevelDialog(
            Context context, String title, boolean dismissOnClick, String leftButtonText,
            String rightButtonText, final DismissListener dismissListener) {
        final CustomNoLevelDialog dialog = new CustomNoLevelDialog(context);
        dialog.setTitle(title);
        dialog.setRightButtonText(rightButtonText);
        dialog.setLeftButtonText(leftButtonText);
        dialog.setCallback(dismissListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Duration 0 is Toast.LENGTH_SHORT, so this shows a short tip of the given type.
     */
    public static void showTipsWithDuration(Context context, String tipsText, int type) {
        showTipsInternal(context, tipsText, 0, type);
    }

    /**
     * Type 0 leaves the cached TipsView's type as it was.
     */
    public static void showTipsForDuration(Context context, String tipsText, int duration) {
        showTipsInternal(context, tipsText, duration, 0);
    }

    public static void showTipsWithType(Context context, String tipsText, int duration, int type) {
        showTipsInternal(context, tipsText, duration, type);
    }

    /**
     * Short tip with the cached type, hidden after 2000 ms.
     */
    public static void showTips(Context context, String tipsText) {
        showTipsInternal(context, tipsText, 0, 0);
    }

    /**
     * A null context does nothing. The TipsView and toast are created only when absent, so the
     * context, and the toast's own duration, apply only on the first call after a reset; later
     * calls change the text and, for a non-zero type, the style. Removing the pending hide task
     * first makes each new tip restart the timer.
     */
    public static void showTipsInternal(Context context, String tips, int duration, int type) {
        if (context == null) {
            return;
        }
        if (tipsView == null) {
            tipsView = new TipsView(context);
        }
        if (type != 0) {
            tipsView.setTipsType(type);
        }
        tipsView.setTipsText(tips);
        handler.removeCallbacks(hideTipsTask);
        if (toast == null) {
            toast = CustomToast.makeText(context, "", duration);
            toast.setDuration(duration);
            // Top gravity with horizontal fill spans the banner across the top edge.
            toast.setGravity(
                    Gravity.TOP | Gravity.FILL_HORIZONTAL,
                    0, 0);
            toast.setView(tipsView);
        }
        // The hide delay is 2000 ms for LENGTH_SHORT and 3500 ms for LENGTH_LONG. Any other
        // duration schedules no hide, so the cached toast and view remain until a later short or
        // long tip schedules one.
        if (duration == Toast.LENGTH_SHORT) {
            handler.postDelayed(hideTipsTask, 2000);
        } else if (duration == Toast.LENGTH_LONG) {
            handler.postDelayed(hideTipsTask, 3500);
        }
        toast.show();
    }

    /**
     * Shows a message dialog with an empty title, a confirm button and an auxiliary button. When
     * centered, it uses top 52 and bottom 31 and adds a cancel button that dismisses first and
     * then forwards the click to cancelDismissListener if one is set. Otherwise it uses top 66 and
     * bottom 58 and sets no cancel button here.
     */
    public static void showCustomDialog(
            Context context,
            String msg, boolean centered, String btnStr, String btnCancelStr,
            View.OnClickListener confirmListener,
            View.OnClickListener auxiliaryListener,
            View.OnClickListener cancelDismissListener) {
        CustomDialog dialog = null;
        if (centered) {
            DialogConfig cfg = new DialogConfig();
            cfg.titleSize = 16;
            cfg.messageSize = 14;
            cfg.buttonSize = 13;
            cfg.topMargin = 52;
            cfg.bottomMargin = 31;
            cfg.paddingLeft = 30;
            cfg.paddingRight = 60;
            cfg.cornerRadius = 17;
            cfg.contentHeight = 78;
            cfg.contentWidth = 120;
            cfg.iconSize = 36;
            dialog = new CustomDialog(context, cfg);
            // An effectively final copy that the anonymous listener can capture.
            final CustomDialog finalDialog = dialog;
            dialog.setCancelButton(context.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog.dismiss();
                    if (cancelDismissListener != null) {
                        cancelDismissListener.onClick(v);
                    }
                }
            });
        } else {
            DialogConfig cfg = new DialogConfig();
            cfg.titleSize = 16;
            cfg.messageSize = 14;
            cfg.buttonSize = 13;
            cfg.topMargin = 66;
            cfg.bottomMargin = 58;
            cfg.paddingLeft = 30;
            cfg.paddingRight = 60;
            cfg.cornerRadius = 17;
            cfg.contentHeight = 78;
            cfg.contentWidth = 120;
            cfg.iconSize = 36;
            dialog = new CustomDialog(context, cfg);
        }
        dialog.showMessageDefault("", msg);
        dialog.setConfirmMode(true);
        dialog.setConfirmButton(btnStr, confirmListener);
        dialog.setAuxButton(btnCancelStr, auxiliaryListener);
        dialog.show();
    }

    /**
     * Layout values passed to CustomDialog's constructor. Both showCustomDialog branches override
     * cornerRadius from 0 to 17 and contentWidth from 90 to 120.
     */
    public static class DialogConfig {
        public int titleSize = 16;
        public int messageSize = 14;
        public int buttonSize = 13;

        public int topMargin = 52;
        public int bottomMargin = 43;
        public int paddingLeft = 30;
        public int paddingRight = 60;

        public int cornerRadius = 0;
        public int contentHeight = 78;
        public int contentWidth = 90;
        public int iconSize = 36;
    }

    /**
     * Package-private accessors that hideTipsTask uses to read and clear the shared static fields.
     */
    static TipsView getTipsView() {
        return tipsView;
    }

    static void setTipsView(TipsView tipsView) {
        DialogUtils.tipsView = tipsView;
    }

    static CustomToast getToast() {
        return toast;
    }

    static void setToast(CustomToast toast) {
        DialogUtils.toast = toast;
    }
}

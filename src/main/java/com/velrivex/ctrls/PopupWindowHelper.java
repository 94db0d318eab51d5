/*
 * Shows a caller's view full-screen in a PopupWindow at the bottom of the anchor's window with an
 * enter and exit animation style, fading the host window's alpha from 1.0 to 0.5 over 300 ms on
 * show and back over 400 ms on dismiss. A static flag shared by every instance lets only one such
 * popup be open at a time. The content view must implement ViewActionCallBack; it receives a
 * callback that closes the popup, and the helper's own onDismiss does the same.
 */
package com.velrivex.ctrls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;
import viewaction.OnDismissCallback;
import viewaction.ViewActionCallBack;

public class PopupWindowHelper implements OnDismissCallback {
    PopupWindow popupWindow;
    Context context;
    OnDismissCallback dismissListener;
    /**
     * Static, so it is shared across all helpers; set in showWithAnimation and cleared only by the
     * popup's dismiss listener.
     */
    private static boolean dialogShowing = false;

    public PopupWindowHelper(Context context) {
        this.context = context;
    }

    private void animateBackground(boolean show) {
        ValueAnimator animator;
        if (show) {
            animator = ValueAnimator.ofFloat(1.0f, 0.5f);
            animator.setDuration(300L);
        } else {
            animator = ValueAnimator.ofFloat(0.5f, 1.0f);
            animator.setDuration(400L);
        }
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = ((Float) animation.getAnimatedValue()).floatValue();
                Log.i("onAnimationUpdate", "value:" + value);
                CommonUtils.setWindowAlpha(value, context);
            }
        });
        animator.start();
    }

    public void dismissPopup() {
        // Before closing, the confirm-button shape drawable's fill is set to the app main color;
        // the resource must be a GradientDrawable or the cast fails.
        GradientDrawable backgroundOkBtn = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_dialog_confirm_bgk);
        backgroundOkBtn.setColor(context.getResources().getColor(R.color.social_app_main_color));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(View anchor, View content) {
        showWithAnimation(anchor, content, R.style.popwin_anim_style);
    }

    public void showWithAnimation(View anchor, View content, int animationStyle) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(content);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        animateBackground(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                dialogShowing = false;
                animateBackground(false);
            }
        });
        // A content view that does not implement ViewActionCallBack throws ClassCastException
        // here; it is caught and a toast says the interface is required, while the popup stays
        // open without the dismiss hook.
        try {
            ((ViewActionCallBack) content).setOnViewActionCallBack(new OnDismissCallback() {
                public void onDismiss() {
                    dismissPopup();
                }
            });
        } catch (Exception e) {
            Toast.makeText(context, "内容View需要先实现ViewActionCallBack接口", Toast.LENGTH_SHORT).show();
        }
    }

    public void onDismiss() {
        dismissPopup();
    }
}

/*
 * Declares an abstract dialog whose subclasses supply the view, show it for an activity, dismiss
 * it and report whether it is showing. Callers register a dismiss listener and an animation
 * listener, and subclasses read them from the protected fields when they dismiss or animate. The
 * nested Builder only collects values (context, container, layout resource and an inner view id)
 * for a subclass's build method to use.
 */
package com.elnenor.beautypay.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePayDialog {

    /**
     * Null until set; implementations check for null before calling it.
     */
    protected DialogDismissListener mDialogDismissListener;
    protected DialogAnimationListener mDialogAnimationListener;

    public BasePayDialog(){
    }

    public abstract View getDialog();

    public abstract void showDialog(Activity activity);

    public abstract void dismiss();

    public abstract boolean isShowing();

    public void setDialogAnimationListener(DialogAnimationListener dialogAnimationListener){
        mDialogAnimationListener = dialogAnimationListener;
    }

    /**
     * 设置Dialog消失时的监听器
     * @param dialogDismissListener
     */
    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        mDialogDismissListener = dialogDismissListener;
    }

    /**
     * Dialog消失时的监听器，当Dialog消失时会被调用
     */
    public interface DialogDismissListener {
        void onDismiss();
    }

    public interface DialogAnimationListener{
        void onStartAnim();
        void onEndAnim();
    }

    public static abstract class Builder{

        /**
         * The setters store values without checking them, so an unset field stays null or 0 when
         * build reads it.
         */
        protected Context mContext;
        protected ViewGroup mContainer;
        protected int mDialogLayoutResId;
        /**
         * Id of a view inside the inflated layout; PayDialog looks it up with findViewById and
         * animates it.
         */
        protected int mRectResId;

        public Builder(){

        }

        public Builder setContainerView(ViewGroup container){
            mContainer = container;
            return this;
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setLayoutResId(int layoutResId) {
            mDialogLayoutResId = layoutResId;
            return this;
        }

        public Builder setRectViewId(int rectResId) {
            mRectResId = rectResId;
            return this;
        }

        /**
         * Each subclass builder returns its own dialog type built from the fields above.
         */
        public abstract BasePayDialog build();
    }
}

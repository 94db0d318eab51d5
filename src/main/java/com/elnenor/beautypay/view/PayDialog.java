/*
 * Inflates a layout into a caller-supplied container and animates it in and out as an overlay
 * dialog. The constructor copies the builder values and inflates at once, so the context,
 * container, layout and rect id must be set before build. showDialog adds the root view to the
 * container, fades in the root's first child as a backdrop and drops the rect view in from above
 * with a small bounce. dismiss fades the backdrop and slides the rect view down, and it detaches
 * the root only when that slide ends. mIsShowing changes as soon as either call begins, not when
 * its animation finishes.
 */
package com.elnenor.beautypay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class PayDialog extends BasePayDialog implements View.OnClickListener {

    protected ViewGroup mContainer;
    protected View mDialog;
    protected RelativeLayout mDialogBg;
    protected ViewGroup mRectLayout;
    /**
     * Set true in showDialog and false in dismiss, before any animation runs.
     */
    protected boolean mIsShowing;

    public final int dialogLayoutResId;
    public final int rectResId;
    public final LayoutInflater inflater;

    public PayDialog(){
        this(new Builder());
    }
    public PayDialog(Builder builder) {
        this.inflater = LayoutInflater.from(builder.mContext);
        this.mContainer = builder.mContainer;
        this.dialogLayoutResId = builder.mDialogLayoutResId;
        this.rectResId = builder.mRectResId;
        // initView is final, so this call always runs this class's inflation even for subclasses.
        initView();
    }

    public final void initView(){
        // attachToRoot is false, so the container supplies layout params but does not receive the
        // view; showDialog adds it.
        mDialog = inflater.inflate(dialogLayoutResId, mContainer, false);
        // A click listener makes the root clickable, so taps on empty areas are consumed here and
        // do not reach views beneath the dialog.
        mDialog.setOnClickListener(this);

        // Requires the layout root to be a ViewGroup whose first child is a RelativeLayout;
        // otherwise a cast fails with ClassCastException.
        mDialogBg = (RelativeLayout)((ViewGroup)mDialog).getChildAt(0);
        // Tapping the backdrop dismisses the dialog with the animation below.
        mDialogBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Returns null if the layout has no view with this id; showDialog and dismiss use the
        // result without checking for null.
        mRectLayout = mDialog.findViewById(rectResId);
    }

    /**
     * Hides the soft keyboard for the window the given view belongs to, and does nothing if the
     * input method service is unavailable.
     */
    public void closeKeyboard(View v){
        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    @Override
    public View getDialog() {
        return mDialog;
    }

    public ViewGroup getRectLayout() {
        return mRectLayout;
    }

    public RelativeLayout getDialogBg(){
        return mDialogBg;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void showDialog(Activity activity) {
        mIsShowing = true;
        // addView throws if the view already has a parent, for example when the dialog is shown
        // again before the dismiss slide has removed it, so the view is detached first.
        if(mDialog.getParent() != null && ((ViewGroup)mDialog.getParent()).indexOfChild(mDialog) != -1){
            ((ViewGroup)mDialog.getParent()).removeView(mDialog);
        }
        // Keeps the root transparent, so only the backdrop's fade is visible behind the rect.
        mDialog.setBackgroundColor(Color.TRANSPARENT);
        mContainer.addView(mDialog);
        Animation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(300);
        // fillAfter keeps the backdrop fully opaque after the fade instead of snapping back.
        alpha.setFillAfter(true);

        mDialogBg.setAnimation(alpha);

        // Moves the rect vertically from one full parent height above its place to 10% of the
        // parent height below it over 250 ms; both X values are 0.
        Animation translateX = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT,0f,
                Animation.RELATIVE_TO_PARENT,-1f,
                Animation.RELATIVE_TO_PARENT,0.1f);
        translateX.setDuration(250);
        // Starts at 250 ms and moves up by 10% over 50 ms. The set composes both moves, so the
        // final offset is 0.1 - 0.1 = 0 and the rect settles at its layout position after a short
        // overshoot.
        Animation translateY= new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT,0f,
                Animation.RELATIVE_TO_PARENT,0f,
                Animation.RELATIVE_TO_PARENT,-0.1f);
        translateY.setDuration(50);
        translateY.setStartOffset(250);

        AnimationSet animationSet = new AnimationSet(true);
        // Holds the rect at its final transform once the set ends.
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateX);
        animationSet.addAnimation(translateY);
        animationSet.setDuration(300);

        // Makes the rect consume its own taps through the empty onClick, so taps inside it do not
        // fall through to the backdrop's dismiss.
        mRectLayout.setOnClickListener(this);
        // Drops any animation still attached, such as an unfinished dismiss slide, before the new
        // one is set.
        mRectLayout.clearAnimation();
        mRectLayout.setAnimation(animationSet);
        alpha.start();
        animationSet.start();
    }

    @Override
    public void dismiss() {
        // The dismiss listener runs first, before the animation starts and before the view is
        // removed.
        if(mDialogDismissListener != null) mDialogDismissListener.onDismiss();

        mIsShowing = false;
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        mDialogBg.setAnimation(alpha);

        // Slides the rect down by one full parent height over 300 ms, and fillAfter holds it
        // off-screen until removal.
        Animation translate= new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT,0f,
                Animation.RELATIVE_TO_PARENT,0f,
                Animation.RELATIVE_TO_PARENT,1.0f);
        translate.setDuration(300);
        translate.setFillAfter(true);
        mRectLayout.clearAnimation();
        mRectLayout.setAnimation(translate);
        // Added after setAnimation, but before the animation runs on the next frame, so both
        // callbacks still fire.
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(mDialogAnimationListener != null) mDialogAnimationListener.onStartAnim();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The root stays in the container until the slide ends. The indexOfChild check
                // skips removal if it is no longer a child of that parent.
                ViewGroup vgParent = (ViewGroup) mDialog.getParent();
                if (vgParent.indexOfChild(mDialog) != -1) {
                    vgParent.removeView(mDialog);
                }
                // onEndAnim fires after the root has been removed.
                if(mDialogAnimationListener != null) mDialogAnimationListener.onEndAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Deliberately empty: it is registered only on the root and the rect, so that both consume
     * clicks.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Concrete builder whose build returns a PayDialog, so the configured values go straight into
     * the constructor above.
     */
    public static class Builder extends BasePayDialog.Builder{

        public Builder(){
            super();
        }

        @Override
        public PayDialog build() {
            return new PayDialog(this);
        }
    }
}

/*
 * Shows a horizontal pair of round undo and redo buttons that scale in and out together and pass
 * taps to a listener. initViews builds both containers and their icons, wires their touch
 * listeners to the callback, and then builds the animators, which target those containers. expand
 * and collapse keep an expanded flag and choose between animating and setting the scales at once.
 * setCanUndo and setCanRedo only enable or dim the icons; the tap handlers call the callback
 * without reading those flags.
 */
package ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

import app.common.PressFeedbackListener;

public class UndoRedoView extends LinearLayout {
    public interface UndoRedoListener{
        void onUndo();
        void onRedo();
    }

    private FrameLayout undoContainer;
    private ImageView undoIcon;
    private FrameLayout redoContainer;
    private ImageView redoIcon;

    /**
     * Mirror the icons' enabled state as last set by setCanUndo and setCanRedo.
     */
    private boolean canUndo;
    private boolean canRedo;
    /**
     * Target state of the last expand or collapse, set before its animation starts.
     */
    private boolean expanded = false;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    public UndoRedoView(Context context){
        super(context);
        initViews();
    }

    /**
     * May be null, and then taps do nothing.
     */
    private UndoRedoListener callback;

    private void initAnimators() {
        showAnimator = new AnimatorSet();
        ObjectAnimator a1 = ObjectAnimator.ofFloat(undoContainer, "scaleX", 0f, 1f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(undoContainer, "scaleY", 0f, 1f);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(redoContainer, "scaleX", 0f, 1f);
        ObjectAnimator a4 = ObjectAnimator.ofFloat(redoContainer, "scaleY", 0f, 1f);
        // All four scale animators run together, growing both containers from 0 to full size over
        // 100 ms.
        showAnimator.play(a1).with(a2).with(a3).with(a4);
        showAnimator.setDuration(100);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible when the animation starts so the growth can be seen.
                setVisibility(VISIBLE);
            }
        });


        hideAnimator = new AnimatorSet();
        ObjectAnimator a5 = ObjectAnimator.ofFloat(undoContainer, "scaleX", 1f, 0f);
        ObjectAnimator a6 = ObjectAnimator.ofFloat(undoContainer, "scaleY", 1f, 0f);
        ObjectAnimator a7 = ObjectAnimator.ofFloat(redoContainer, "scaleX", 1f, 0f);
        ObjectAnimator a8 = ObjectAnimator.ofFloat(redoContainer, "scaleY", 1f, 0f);
        hideAnimator.play(a5).with(a6).with(a7).with(a8);
        hideAnimator.setDuration(100);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only after the shrink ends so the shrink stays on screen while it plays.
                setVisibility(INVISIBLE);
            }
        });
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        // A clickable layout consumes touches in the gap around the buttons rather than passing
        // them to views beneath.
        setClickable(true);

        undoContainer = new FrameLayout(getContext());
        undoContainer.setBackgroundResource(R.drawable.beautify_white_circle_bg);
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(undoContainer, lp1);

        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        undoIcon = new ImageView(getContext());
        undoIcon.setAlpha(0.4f);
        undoIcon.setImageResource(R.drawable.beautify_undo);
        undoContainer.addView(undoIcon, lp2);

        redoContainer = new FrameLayout(getContext());
        redoContainer.setBackgroundResource(R.drawable.beautify_white_circle_bg);
        LayoutParams lp3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gap between the two buttons, 6 units scaled through ScreenUtils.
        lp3.leftMargin = ScreenUtils.scale(6);
        addView(redoContainer, lp3);

        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp4.gravity = Gravity.CENTER;
        redoIcon = new ImageView(getContext());
        redoIcon.setAlpha(0.4f);
        redoIcon.setImageResource(R.drawable.beautify_redo);
        redoContainer.addView(redoIcon, lp4);

        // Taps reach onClick2, which forwards them to the callback. The press and unpress hooks
        // are left empty.
        undoContainer.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onClick2(View v) {
                if (callback != null){
                    callback.onUndo();
                }
            }

            @Override
            public void onPress(View v) {

            }

            @Override
            public void onUnpress(View v) {

            }
        });

        redoContainer.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onClick2(View v) {
                if (callback != null){
                    callback.onRedo();
                }
            }

            @Override
            public void onPress(View v) {

            }

            @Override
            public void onUnpress(View v) {

            }
        });

        // Both icons start disabled at 0.4 alpha, the same state that setCanUndo(false) and
        // setCanRedo(false) give.
        undoIcon.setEnabled(false);
        redoIcon.setEnabled(false);

        // Must run after the containers exist, because each animator is bound to these container
        // instances.
        initAnimators();
    }

    public void collapse() {
        // Finishes a running show first; end() jumps it to full scale so it cannot later override
        // the shrink.
        if (showAnimator.isRunning()){
            showAnimator.end();
        }
        // A shrink already in progress is left alone.
        if (hideAnimator.isRunning()){
            return;
        }

        if (expanded){
            expanded = false;
            hideAnimator.start();
        }else{
            // Already collapsed, so the scales are set to zero and the view is hidden without
            // animating. A new view has expanded false but full scale, so a first collapse() takes
            // this path to hide it.
            undoContainer.setScaleX(0f);
            undoContainer.setScaleY(0f);
            redoContainer.setScaleX(0f);
            redoContainer.setScaleY(0f);

            setVisibility(INVISIBLE);
        }
    }

    public void expand(){
        // Ending a running hide fires its end listener, which sets INVISIBLE. The show animator's
        // start listener then makes the view visible again.
        if (hideAnimator.isRunning()){
            hideAnimator.end();
        }
        if (showAnimator.isRunning()){
            return;
        }

        if (!expanded){
            expanded = true;
            showAnimator.start();
        }else{
            // Already expanded, so the view is set to full scale and made visible at once without
            // animating.
            undoContainer.setScaleX(1);
            undoContainer.setScaleY(1);
            redoContainer.setScaleX(1);
            redoContainer.setScaleY(1);

            setVisibility(VISIBLE);
        }
    }

    public void setCallback(UndoRedoListener callback) {
        this.callback = callback;
    }

    public void setCanRedo(boolean canRedo) {
        this.canRedo = canRedo;
        // Enabled icons are drawn at full alpha and disabled ones at 0.4.
        redoIcon.setEnabled(canRedo);
        if (canRedo){
            redoIcon.setAlpha(1f);
        }else{
            redoIcon.setAlpha(0.4f);
        }
    }

    public void setCanUndo(boolean canUndo) {
        this.canUndo = canUndo;
        undoIcon.setEnabled(canUndo);
        if (canUndo){
            undoIcon.setAlpha(1f);
        }else{
            undoIcon.setAlpha(0.4f);
        }
    }

    public boolean isCanRedo() {
        return canRedo;
    }

    public boolean isCanUndo() {
        return canUndo;
    }
}

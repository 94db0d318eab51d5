/*
 * A full-frame layer over a content frame that takes every touch and, on release, can hide itself
 * with a shrink animation. setTabType makes the layer visible for any type other than 1, and type
 * 8 also shows content. Only type 8 is hidden on release, and types 2 and 4 never are. The
 * animating flag stops a second hide from starting while one runs.
 */
package app.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import anim.SimpleAnimationListener;

public class TabPreviewLayout extends FrameLayout {

    private boolean animating;
    private long animDuration;
    private FrameLayout content;
    private float previewRatio;
    private int tabType;

    public void setPreviewRatio(float ratio) {
        previewRatio = ratio;
    }

    public void setTabType(int type) {
        tabType = type;
        if (tabType != 1) {
            setVisibility(View.VISIBLE);
        }
        if (tabType == 8) {
            content.setVisibility(View.VISIBLE);
        }
    }

    public void hidePreview() {
        if (animating) return;
        if (tabType == 4) return;
        if (tabType == 2) return;
        if (tabType == 8) {
            animateScale(1.0f, 0.0f);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed so nothing below reacts.
        if ((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_UP) {
            hidePreview();
        }
        return true;
    }

    /**
     * Scales content about its bottom-center point. Only an animation that starts at full scale
     * hides content and this layer at the end, where content alpha is also set to 0.
     */
    public void animateScale(float fromScale, float toScale) {
        animating = true;
        float pivotX = content.getMeasuredWidth() / 2.0f;
        float pivotY = content.getMeasuredHeight();
        Animation anim = new ScaleAnimation(fromScale, toScale, fromScale, toScale, pivotX, pivotY);
        anim.setDuration(animDuration);
        anim.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (fromScale == 1.0f) {
                    content.setVisibility(View.GONE);
                    content.setAlpha(0.0f);
                    setVisibility(View.GONE);
                }
                animating = false;
            }
        });
        // This check is why content is visible again on a later run: the alpha of 0 left by the
        // last hide is set back to 1.
        if (content.getAlpha() == 0.0f) {
            content.setAlpha(1.0f);
        }
        content.startAnimation(anim);
    }

    public boolean isFullyVisible() {
        return getVisibility() == View.VISIBLE && getAlpha() == 1.0f;
    }

    protected TabPreviewLayout() {
        super(null);
    }
}

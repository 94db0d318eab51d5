/*
 * Adds a view to a parent or removes it, optionally with an enter or exit animation loaded from
 * resources. Entry types 1–5 pick a slide in from the right, left, bottom or top, or a fade-in.
 * Exit types 6–10 pick the matching slide-out or fade-out. Other types add or remove at once, and
 * both methods do nothing when the parent or the view is null.
 */
package app.util2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.garmevio.communitylib.R;

public class ViewAnimator {
    private static final int RIGHT_IN = 1;
    private static final int LEFT_IN = 2;
    private static final int BOTTOM_IN = 3;
    private static final int TOP_IN = 4;
    private static final int ALPHA_IN = 5;        //渐显

    /**
     * The view is added invisible and becomes visible only when the animation starts, so it does
     * not show in its final place first.
     */
    public static void showViewAnimated(final Context context, final ViewGroup vg, final View v, int type) {

        Animation anim_in = null;
        if (type == RIGHT_IN) {
            anim_in = AnimationUtils.loadAnimation(context, R.anim.animated_slide_right_in);
        } else if (type == LEFT_IN) {
            anim_in = AnimationUtils.loadAnimation(context, R.anim.animated_slide_left_in);
        } else if (type == BOTTOM_IN) {
            anim_in = AnimationUtils.loadAnimation(context, R.anim.animated_slide_bottom_in);
        } else if (type == TOP_IN) {
            anim_in = AnimationUtils.loadAnimation(context, R.anim.animated_slide_top_in);
        }else if (type == ALPHA_IN) {
            anim_in = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_in);
        }

        // instanceof is false for null, so this only checks that a type matched.
        if (vg != null && v != null && anim_in instanceof Animation) {
            v.setVisibility(View.INVISIBLE);
            vg.addView(v);
            anim_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    v.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(anim_in);
        } else if (vg != null && v != null) {
            vg.addView(v);
        }
    }

    /**
     * Passes -1, which matches no exit case, so the view is removed at once.
     */
    public static void hideViewAnimated(final Context context, final ViewGroup vg, final View v) {
        hideViewWithType(context, vg, v, -1);
    }

    /**
     * Acts only when v is currently a child of vg. With an exit animation, the view stays in the
     * hierarchy while animating and is hidden and removed in onAnimationEnd.
     */
    public static void hideViewWithType(final Context context, final ViewGroup vg, final View v, int type) {
        Animation anim_out = null;
        switch (type) {
            case 6:
                anim_out = AnimationUtils.loadAnimation(context, R.anim.animated_slide_right_out);
                break;
            case 7:
                anim_out = AnimationUtils.loadAnimation(context, R.anim.animated_slide_left_out);
                break;
            case 8:
                anim_out = AnimationUtils.loadAnimation(context, R.anim.animated_slide_bottom_out);
                break;
            case 9:
                anim_out = AnimationUtils.loadAnimation(context, R.anim.animated_slide_top_out);
                break;
            case 10:
                anim_out = AnimationUtils.loadAnimation(context, R.anim.anim_alpha_out);
                break;
        }
        if (vg != null && v != null && vg.indexOfChild(v) != -1 && anim_out instanceof Animation) {
            anim_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                    vg.removeView(v);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            v.startAnimation(anim_out);
        } else if (vg != null && v != null && vg.indexOfChild(v) != -1) {
            vg.removeView(v);
        }
    }
}

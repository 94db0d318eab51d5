/*
 * Plays one fixed multi-stage circle animation on a host view by starting five animators together
 * with staggered start delays, and decides which of them are painted. Each child animator updates
 * its own shapes and invalidates the view, but nothing appears unless draw is called with the
 * view's canvas. draw paints only the stages whose show flag is set. The children's start and end
 * listeners flip these flags, so a stage appears when it or an earlier stage starts and disappears
 * when a later stage starts or it ends. Stage changes and progress are forwarded to an optional
 * Callback2.
 */
package app.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleAnimationSet
{
    private final View view;
    private CircleShrinkAnimator circleAnimator;
    private DoubleRingAnimator ringAnimator;
    private CircleGrowAnimator expandAnimator;
    private CircleFadeAnimator fadeAnimator;
    private DropletAnimator dropAnimator;
    private AnimatorSet animatorSet;


    /**
     * Visibility flags written from the animator listeners and read in draw; all start false, so
     * nothing is drawn before start.
     */
    private boolean showCircle = false;
    private boolean showDrop = false;
    private boolean showRing = false;
    private boolean showExpand = false;
    private boolean showFade = false;


    private Callback2 callback;

    public CircleAnimationSet(View view)
    {
        this.view = view;
        initAnimators();
    }

    /**
     * Timeline from start: the circle stage runs 0 to 500 ms and the drop starts at 500 ms. The
     * expand stage runs 900 to 1300 ms, the rings 1200 to 1700 ms, and the fade 1400 to 1900 ms.
     */
    private void initAnimators()
    {
        animatorSet = new AnimatorSet();

        circleAnimator = new CircleShrinkAnimator(view);
        circleAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                showCircle = true;

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

            }
        });

        // When the drop starts it hides the circle and also turns on the expand stage, so the
        // expand circle is drawn at its start position from 500 ms, before its own animator starts
        // moving it at 900 ms.
        dropAnimator = new DropletAnimator(view);
        dropAnimator.setStartDelay(500);
        dropAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                showCircle = false;
                showDrop = true;
                showExpand = true;

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

            }
        });

        ringAnimator = new DoubleRingAnimator(view);
        ringAnimator.setStartDelay(1200);
        ringAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                showRing = true;
                showDrop = false;

                // The callback may be set or replaced at any time, so every forward checks it for
                // null at the moment of the event.
                if (callback != null)
                {
                    callback.onRingStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                showRing = false;
            }
        });

        expandAnimator = new CircleGrowAnimator(view);
        expandAnimator.setStartDelay(900);
        expandAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                showExpand = true;

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

            }
        });

        fadeAnimator = new CircleFadeAnimator(view);
        fadeAnimator.setStartDelay(1400);
        fadeAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                // Fade start hides the expand circle, which has finished moving down by then.
                showExpand = false;
                showFade = true;

                if (callback != null)
                {
                    callback.onFadeStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                showFade = false;
            }
        });
        ringAnimator.setListener(new DoubleRingAnimator.AlphaListener()
        {
            @Override
            public void onAlphaChanged(float alpha)
            {
                if (callback != null)
                {
                    callback.onRingScaled(alpha);
                }
            }
        });

        // Forwards the fade circle's alpha fraction as the first argument and its radius relative
        // to the pulse radius as the second, in the same order as onProgress.
        fadeAnimator.setListener(new CircleFadeAnimator.ProgressListener()
        {
            @Override
            public void onProgress(float alpha, float progress)
            {
                if (callback != null)
                {
                    callback.onCircleMoved(alpha, progress);
                }
            }
        });


        // The set ends only after every child, including the delayed ones, has ended, so this
        // onAnimationEnd marks the whole sequence finished.
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);
                if (callback != null)
                {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                if (callback != null)
                {
                    callback.onAnimationEnd();
                }
            }
        });


        animatorSet.playTogether(circleAnimator, dropAnimator, expandAnimator, ringAnimator, fadeAnimator);

    }

    /**
     * Draw order sets stacking: the rings go over the circle, then drop, expand and fade are drawn
     * on top.
     */
    public void draw(Canvas canvas, Paint paint)
    {
        if (showCircle)
        {
            circleAnimator.draw(canvas, paint);
        }

        if (showRing)
        {
            ringAnimator.draw(canvas, paint);
        }

        if (showDrop)
        {
            dropAnimator.draw(canvas, paint);
        }

        if (showExpand)
        {
            expandAnimator.draw(canvas, paint);
        }
        if (showFade)
        {
            fadeAnimator.draw(canvas, paint);
        }

    }

    public void setCallback(Callback2 callback)
    {
        this.callback = callback;
    }

    public void start()
    {
        animatorSet.start();
    }

    public interface Callback2
    {
        void onStart();

        void onRingStart();

        void onFadeStart();

        void onAnimationEnd();

        void onRingScaled(float scale);

        void onCircleMoved(float progress, float circleRadius);
    }
}

/*
 * Drives the login screen's view animations: fading views in, sliding a view down from above or
 * back up, and resizing two stacked FrameLayouts so the upper one grows or shrinks while the lower
 * one follows it. The static initialized flag and lastHeight keep the upper container's previous
 * height between calls. The prepare and update methods compare it with the current height, pass
 * both to animateLayoutHeights, then store the new height. A zero lastHeight, set by reset,
 * slideIn or slideOut, makes the next prepare call slide in instead of resizing. All state is
 * static, so every screen using these methods shares it.
 */
package cn.garmevio.login;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util3.BitmapUtils2;
import app.util3.ScreenUtils;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.imagecore.Utils;

public class LoginAnimations {
    /**
     * Set by the first prepareLayout or updateLayout call; together with a non-zero lastHeight it
     * decides whether a height change is animated.
     */
    private static boolean initialized = false;
    /**
     * Upper container height in pixels from the last call; 0 means no height is known yet.
     */
    private static int lastHeight;
    private static boolean enabled = true;
    /**
     * Base duration in milliseconds: slideIn runs for 400 and fadeIn adds 200 for 600.
     */
    private static int animDuration = 400;

    /**
     * Returns the shared state to its first-use values, so the next prepareLayout slides in rather
     * than resizes; animDuration is left as it is.
     */
    public static void reset() {
        LoginAnimations.initialized = false;
        LoginAnimations.lastHeight = 0;
        LoginAnimations.enabled = true;
    }

    public static void setCachedBackground(View v) {
        if(v != null) {
            String cache = HomeConfig.backgroundPath;
            if(cache != null && cache.length() > 0) {
                Bitmap temp = Utils.DecodeFile(HomeConfig.backgroundPath, null, false);
                // Scales the image to the screen width and to the screen height less the view's
                // own height; before the view is laid out its height is 0, so the full screen
                // height is used.
                Bitmap bg = BitmapUtils2.transform(temp, 0, 0, 0, ScreenUtils.screenWidth, ScreenUtils.screenHeight - v.getHeight(), Bitmap.Config.ARGB_8888);
                // A failed decode or transform falls back to a plain white background.
                if(bg != null) {
                    v.setBackgroundDrawable(new BitmapDrawable(bg));
                } else {
                    v.setBackgroundColor(Color.WHITE);
                }

                return;
            }
        }

        // Reached when no background path is set.
        if(v != null) {
            v.setBackgroundColor(Color.WHITE);
        }

    }

    public static void fadeIn(View v) {
        if(v != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", new float[]{0.0F, 1.0F});
            animator.setDuration((long)(animDuration + 200));
            animator.start();
        }
    }

    public static void updateLayout(final FrameLayout frameLayout, final FrameLayout main, final FrameLayout secondary) {
        if(frameLayout == null || main == null || secondary == null) {
            return;
        }

        // The first call only records the height; later calls animate from the recorded height to
        // the current one, for example from 600 to 400.
        if(!initialized || lastHeight == 0) {
            initialized = true;
            lastHeight = frameLayout.getHeight();
            return;
        }

        fadeIn(secondary);
        animateLayoutHeights(frameLayout, main, lastHeight, frameLayout.getHeight());
        lastHeight = frameLayout.getHeight();
    }

    public static int getTopMargin(View v) {
        if(v != null) {
            // Returns 0 for a null view or for any layout params type other than these three.
            if(v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                return (((FrameLayout.LayoutParams)v.getLayoutParams()).topMargin);
            } else if(v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                return (((LinearLayout.LayoutParams)v.getLayoutParams()).topMargin);
            } else if(v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                return (((RelativeLayout.LayoutParams)v.getLayoutParams()).topMargin);
            }
        }

        return 0;
    }

    public static void prepareLayout(final FrameLayout layout, final FrameLayout frameLayout, final FrameLayout main) {
        if(layout == null || frameLayout == null || main == null) {
            return;
        }

        // Once a height is known, fades the main view in and resizes; otherwise the whole layout
        // fades and slides in.
        if(initialized && lastHeight != 0) {
            fadeIn(main);
            animateLayoutHeights(layout, frameLayout, lastHeight, layout.getHeight());
            lastHeight = layout.getHeight();
        } else {
            fadeIn(layout);
            slideIn(layout);
            // slideIn has just zeroed lastHeight, so this assignment must come after it for the
            // next call to animate.
            lastHeight = layout.getHeight();
            initialized = true;
        }
    }

    public static void slideOut(View v) {
        if(v != null) {
            // Clearing lastHeight makes the next prepareLayout slide in again instead of resizing.
            lastHeight = 0;
            int end = v.getHeight();
            // Moves from the top-margin offset up by the view's full height, so it ends above its
            // place, over 300 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", new float[]{
                    (float)getTopMargin(v), (float)(-end)});
            animator.setDuration(300L);
            animator.start();
        }
    }

    public static void updateMainLayout(FrameLayout frameLayout, FrameLayout main, FrameLayout secondary) {
        if(frameLayout != null && main != null && secondary != null) {
            // Unlike updateLayout, this records nothing before initialization, so it does nothing
            // until prepareLayout or updateLayout has run.
            if(initialized && lastHeight != 0) {
                fadeIn(frameLayout);
                animateLayoutHeights(frameLayout, main, lastHeight, frameLayout.getHeight());
                lastHeight = frameLayout.getHeight();
            }

        }
    }

    /**
     * Same as updateMainLayout, except that the secondary view fades in instead of the container.
     */
    public static void updateSecondaryLayout(FrameLayout frameLayout, FrameLayout main, FrameLayout secondary) {
        if(frameLayout != null && main != null && secondary != null) {
            if(initialized && lastHeight != 0) {
                fadeIn(secondary);
                animateLayoutHeights(frameLayout, main, lastHeight, frameLayout.getHeight());
                lastHeight = frameLayout.getHeight();
            }

        }
    }

    /**
     * Both views must carry FrameLayout.LayoutParams, or the first frame throws
     * ClassCastException; endHeight is read once, so later layout changes don't alter the target.
     */
    public static void animateLayoutHeights(final View top, final View bottom, final int startHeight, int endHeight) {
        if(top != null && bottom != null) {
            // Positive when shrinking: a start of 600 and an end of 400 give 200.
            final int delta = startHeight - endHeight;

                ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
                animator.setDuration(300L);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)top.getLayoutParams();
                        float value = ((Float)animation.getAnimatedValue()).floatValue();
                        // Linear interpolation over 300 ms: with a start of 600 and a delta of
                        // 200, a value of 0.5 gives 500.
                        int newHeight = (int)((float)startHeight - (float)delta * value);
                        params.height = newHeight;
                        top.setLayoutParams(params);
                        params = (FrameLayout.LayoutParams)bottom.getLayoutParams();
                        // The lower view starts where the upper one ends and fills the rest of the
                        // screen, for example a top margin of 500 and a height of screenHeight
                        // minus 500.
                        params.topMargin = newHeight;
                        params.height = (ScreenUtils.screenHeight - newHeight);
                        bottom.setLayoutParams(params);
                    }


                });
                animator.start();

        }
    }

    public static void slideIn(View v) {
        if(v != null) {
            // Zeroes lastHeight; prepareLayout overwrites it right after this call.
            lastHeight = 0;
            // Starts one full view height above the laid-out position and ends at the top-margin
            // offset, over animDuration.
            int start = -v.getHeight();
            int dest = getTopMargin(v);
            ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", new float[]{(float)start, (float)dest});
            animator.setDuration(animDuration);
            animator.start();
        }
    }

}

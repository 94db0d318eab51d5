/*
 * Ad display helpers: a timed entrance animation, and a lookup that returns a channel's background
 * only while its ad is inside its time window.
 */
package app.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import androidx.annotation.IntRange;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.BackgroundAdRes;

import app.ad2.ChannelAdLoader;

import java.util.Calendar;

public class AdUtils {

    /**
     * Every set first fades in over 1500 ms; types 1 to 5 then add, starting at 1500 ms, a 1200 ms
     * move or fade together with a 1200 ms fade-out, and any other value yields only the fade-in.
     */
    public static Animation createAnimation(@IntRange(from = 1, to = 5) int animType) {
        Animation animation = null;
        Animation alphaAnimation = null;
        // The distance is 40 scaled to screen width at a 720 baseline, e.g. 1080 × 40 / 720 = 60
        // px on a 1080-wide screen.
        int distance = ScreenScale.scaleByHeight720(40);
        // Passing true makes every child share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        switch (animType) {
            case 1:
                // 向下移动
                animation = new TranslateAnimation(0, 0, 0, distance);
                break;
            case 2:
                // 向右移动
                animation = new TranslateAnimation(0, distance, 0, 0);
                break;
            case 3:
                // 向左移动
                animation = new TranslateAnimation(0, -distance, 0, 0);
                break;
            case 4:
                // 向上移动
                animation = new TranslateAnimation(0, 0, 0, -distance);
                break;
            case 5:
                // 透明度
                animation = new AlphaAnimation(1f, 0f);
                break;
        }
        alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(1500);

        animationSet.addAnimation(alphaAnimation);
        if (null != animation) {
            animation.setDuration(1200);
            animation.setStartOffset(1500);
            animationSet.addAnimation(animation);

            // Reusing the variable is fine because the fade-in already sits in the set; this
            // second instance fades the view out while it moves.
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(1200);
            alphaAnimation.setStartOffset(1500);

            animationSet.addAnimation(alphaAnimation);
        }
        return animationSet;
    }

    /**
     * 根据渠道获取广告素材
     */
    public static String getAdBackground(Context context, String channel) {
        // Null comes back for an empty channel, no ad for the channel, an ad outside its window,
        // or an ad that is not a BackgroundAdRes.
        String bg = null;
        if (!TextUtils.isEmpty(channel)) {
            AbsAdRes adRes = ChannelAdLoader.getChannelAd(context, channel);
            if (adRes != null) {
                if (isWithinPeriod(adRes.mBeginTime, adRes.mEndTime) && adRes instanceof BackgroundAdRes) {
                    final BackgroundAdRes backgroundAdRes = (BackgroundAdRes) adRes;
                    bg = backgroundAdRes.getBg();
                }
            }
        }
        return bg;
    }

    public static boolean isBeautySkin(String channel) {
        return "beauty_skin".equals(channel);
    }

    protected static boolean isWithinPeriod(long startTime, long endTime) {
        long now = System.currentTimeMillis();
        Calendar calNow = Calendar.getInstance();
        calNow.setTimeInMillis(now);

        Calendar calBegin = Calendar.getInstance();
        calBegin.setTimeInMillis(startTime);

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(endTime);

        // Both ends are exclusive: a current time exactly equal to the begin or end instant counts
        // as outside the period.
        return calNow.after(calBegin) && calNow.before(calEnd);
    }
}

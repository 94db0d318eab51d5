/*
 * Site wrapper for the share page. It creates VelvaTroSharePage, leaves it with a custom back
 * animation holder, and chooses between returning to the root page and opening the login page,
 * depending on whether the push activity is present.
 */
package cn.garmevio.velvatro.site;

import app.velvatro.edit.VelvaTroSharePage;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import app.sites.LoginPage;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.push.activity.PushNewActivity;
import cn.garmevio.share.ShareBackAnimatorHolder;

public class VelvaTroSharePageSite extends BaseSite {
    /**
     * This holder fires onAnimationEnd3 at once, then onAnimationStart2 after 1000 ms on a Handler
     * bound to the calling thread's Looper.
     */
    private ShareBackAnimatorHolder shareBackAnimatorHolder = new ShareBackAnimatorHolder() {

        @Override
        public void doAnimation(View view, View view1, final AnimatorHolder.AnimationCallback callback) {
            callback.onAnimationEnd3();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onAnimationStart2();
                }
            }, 1000);
        }
    };

    public VelvaTroSharePageSite() {
        super(127);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new VelvaTroSharePage(context, this);
    }


    public void share(Context context) {
        // The back navigation uses shareBackAnimatorHolder, so the two callbacks arrive in the
        // order and timing set above.
        PageNavigator.backWithAnimator(context, null, shareBackAnimatorHolder);
    }

    public void openPushPage(Context context) {
        // If the push activity is present, the app goes back to page 0. Otherwise it opens
        // LoginPage with the flag set to true and no params.
        if (PushNewActivity.hasPushNewActivityInApp()) {
            PageNavigator.backToPage(context, 0, null);
        } else {
            PageNavigator.openPage(context, true, LoginPage.class, null, 0);
        }
    }

}

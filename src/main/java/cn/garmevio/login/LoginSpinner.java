/*
 * Starts an endless rotation on a view, one full turn per second about its centre, which lasts
 * until the view's animation is cleared.
 */
package cn.garmevio.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class LoginSpinner {
    public LoginSpinner() {
    }

    public static void startRotation(View loginSpinner) {
        if(loginSpinner == null) {
            return;
        }

        Animation rotation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotation.setDuration(1000L);
        rotation.setRepeatCount(Animation.INFINITE);
        loginSpinner.startAnimation(rotation);
    }

}

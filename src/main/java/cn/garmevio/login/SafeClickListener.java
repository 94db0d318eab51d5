/*
 * Passes a click to onSafeClick only if more than 1000 ms of wall-clock time have passed since the
 * last accepted click; rejected clicks do not move that mark.
 */
package cn.garmevio.login;

import android.view.View;

import java.util.Calendar;

public abstract class SafeClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        long time = calendar.getTimeInMillis();
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}

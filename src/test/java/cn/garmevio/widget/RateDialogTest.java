package cn.garmevio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rate dialog's buttons reach the callback, which closes it as the home page does. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void buttonsReachTheCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder events = new StringBuilder();
        final RateDialog dialog = new RateDialog(activity);
        dialog.setCallback(new RateDialog.RateDialogCallback() {
            @Override
            public void onRate() {
                events.append("rate;");
            }

            @Override
            public void onCancel() {
                events.append("cancel;");
                dialog.dismiss();
            }
        });
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        findText(root, "去评分").performClick();
        assertTrue(dialog.isShowing());
        findText(root, "以后再说").performClick();
        assertEquals("rate;cancel;", events.toString());
        assertFalse(dialog.isShowing());
    }
}

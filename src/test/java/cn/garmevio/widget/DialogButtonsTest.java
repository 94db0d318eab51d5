package cn.garmevio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static my.zaldeZo.Views.withText;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.view.ConfirmDialog;
import app.widget.ClearVideoDialog;

/** The dialogs' buttons reach their callbacks, as the pages that open them rely on. */
@RunWith(RobolectricTestRunner.class)
public class DialogButtonsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final StringBuilder events = new StringBuilder();

    private void click(Dialog dialog, int textId) {
        withText(dialog.getWindow().getDecorView(), activity.getString(textId)).performClick();
    }

    private final DialogInterface.OnClickListener recorder = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            events.append(which).append(';');
        }
    };

    @Test
    public void rateDialogButtonsReachTheCallback() {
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
        withText(root, "去评分").performClick();
        assertTrue(dialog.isShowing());
        withText(root, "以后再说").performClick();
        assertEquals("rate;cancel;", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmDialogReportsCancelAsOneAndConfirmAsTwoAndCloses() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setButtonListener(recorder);
        dialog.show();
        click(dialog, com.elnenor.zaldeZo.R.string.cancel);
        assertFalse(dialog.isShowing());
        dialog.show();
        click(dialog, com.elnenor.zaldeZo.R.string.ensure);
        assertFalse(dialog.isShowing());
        assertEquals("1;2;", events.toString());
    }

    @Test
    public void clearVideoDialogReportsKeepAsOneAndDiscardAsTwoAndNothingOnceClosed() {
        ClearVideoDialog dialog = new ClearVideoDialog(activity);
        dialog.setListener(recorder);
        dialog.show();
        click(dialog, com.elnenor.zaldeZo.R.string.camera_clear_all_video_not_abandon);
        click(dialog, com.elnenor.zaldeZo.R.string.camera_clear_all_video_abandon);
        dialog.dismiss();
        click(dialog, com.elnenor.zaldeZo.R.string.camera_clear_all_video_abandon);
        assertEquals("1;2;", events.toString());
    }
}

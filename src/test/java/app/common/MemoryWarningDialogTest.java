package app.common;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.elnenor.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import editor.EditedPathsTest;
import my.zaldeZo.Views;

@RunWith(RobolectricTestRunner.class)
public class MemoryWarningDialogTest
{
	/** A dialog of a button and no message shows the button, which closes it. */
	@Test
	public void aButtonWithoutAMessageShows() throws Exception
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new MemoryWarningDialog.DialogBuilder(activity).setPositiveButton(R.string.memory_error_positive, null).show();
		Dialog shown = ShadowDialog.getLatestDialog();
		EditedPathsTest.idle(100);
		EditedPathsTest.tap((View)Views.withText(shown.getWindow().getDecorView(), activity.getString(R.string.memory_error_positive)).getParent());
		assertFalse(shown.isShowing());
	}
}

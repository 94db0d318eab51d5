package app.share2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The GIF caption: typed or picked in the text panel (within its length), shown on the clip, saved. */
@RunWith(RobolectricTestRunner.class)
public class GifEditTest
{
	private String saved;

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type, String text)
	{
		if(type.isInstance(view) && (text == null || text.equals(((TextView)view).getText().toString()))) return (T)view;
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				T found = find(((ViewGroup)view).getChildAt(i), type, text);
				if(found != null) return found;
			}
		}
		return null;
	}

	private static void tap(View view)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void captionIsTypedWithinItsLengthShownAndSaved()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GifEditView view = new GifEditView(activity);
		activity.setContentView(view);
		view.setListener(new GifEditListener()
		{
			@Override
			public void onBack()
			{
			}

			@Override
			public void onSave(String text)
			{
				saved = text;
			}
		});

		view.textView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view.inputView.getVisibility());
		RecyclerView suggestions = find(view.inputView, RecyclerView.class, null);
		assertEquals(activity.getResources().getStringArray(R.array.gif_recommend_texts).length, suggestions.getAdapter().getItemCount());

		EditText edit = find(view.inputView, EditText.class, null);
		edit.setText("abcdefghijklmnopqrstuvwxyz0123");
		assertEquals("abcdefghijklmnopqrstuvwx", edit.getText().toString());
		edit.setText("Hello there");
		find(view.inputView, TextView.class, activity.getString(R.string.gif_edit_save)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hello there", view.textView.getText().toString());

		tap(view.saveButton);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("Hello there", saved);
	}
}

package cn.garmevio.gifemoji;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.Arrays;

import model.TextItem;

/**
 * Loads the suggested captions of the GIF text editor (R.array.gif_recommend_texts) and hands them
 * to the callback on the main thread: onStart at once, then onLoaded with the texts, or
 * onLoadFinish when there are none.
 */
public class TextLoader
{
	public interface LoadCallback
	{
		void onStart();

		void onLoaded(ArrayList result);

		void onLoadFinish();
	}

	private final ArrayList<TextItem> result = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LoadCallback callback;

	/** The list the loaded items go into (shared with the editor's adapter). */
	public ArrayList<TextItem> getResult()
	{
		return result;
	}

	public void load(final Context context, LoadCallback callback)
	{
		this.callback = callback;
		callback.onStart();
		handler.post(() -> {
			if(this.callback == null) return;
			String[] texts = context.getResources().getStringArray(R.array.gif_recommend_texts);
			if(texts.length > 0)
			{
				this.callback.onLoaded(new ArrayList<>(Arrays.asList(texts)));
			}
			else
			{
				this.callback.onLoadFinish();
			}
		});
	}

	public void release()
	{
		callback = null;
		handler.removeCallbacksAndMessages(null);
	}
}

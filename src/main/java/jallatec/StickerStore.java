package jallatec;

import android.content.Context;

/**
 * The third store that the start's cleanup (ResourceInitializer) clears beside FontStore and
 * LutStore. Nothing is loaded into it, so there is nothing to drop.
 */
public class StickerStore
{
	private static StickerStore instance;

	public static synchronized StickerStore getInstance()
	{
		if(instance == null)
		{
			instance = new StickerStore();
		}
		return instance;
	}

	/** The start's cleanup: nothing is held, so nothing is dropped. */
	public synchronized void clearCache(Context context)
	{
	}
}

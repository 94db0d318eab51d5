package cn.garmevio.resource;

import android.content.Context;

import app.camera.layout.BgmOptionFactory;
import app.cache.CacheRequest;
import app.media.MediaItem2;

import java.util.ArrayList;

/**
 * The camera's background-music choices that app.options.ItemList starts from: the "none" entry.
 * Local tracks are added to that list by the BGM page as the user picks them.
 */
public class ColorResourceManager
{
	private static ColorResourceManager instance;

	public static synchronized ColorResourceManager getInstance()
	{
		if(instance == null) instance = new ColorResourceManager();
		return instance;
	}

	public ArrayList<MediaItem2> getItems(Context context, boolean useCache)
	{
		ArrayList<MediaItem2> items = new ArrayList<>();
		items.add(BgmOptionFactory.createNoneBgm(context, true));
		return items;
	}

	/** The start's preload (ResourceInitializer.loadAll): builds the list as getItems does. */
	public ArrayList<MediaItem2> loadWithExpiry(Context context, CacheRequest request, boolean forceRefresh)
	{
		return getItems(context, !forceRefresh);
	}
}

package cn.garmevio.resource;

import android.content.Context;

import org.json.JSONObject;

import app.camera.layout.BgmOptionFactory;
import app.media.EditableMediaItem;
import app.media.MediaItem2;

import java.util.ArrayList;

/**
 * The camera's background music (ResType.BGM), the material list "bgm": app.options.ItemList starts
 * from the "none" entry and the listed tracks, a track not yet downloaded in download state 0
 * that BgmAdapterV2 fetches on a tap, a downloaded one ready (download state 1). Local tracks
 * are added to that list by the BGM page as the user picks them.
 */
public class ColorResourceManager extends ThemeMaterialCache<PreviewBgmRes>
{
	private static ColorResourceManager instance;

	public static synchronized ColorResourceManager getInstance()
	{
		if(instance == null) instance = new ColorResourceManager();
		return instance;
	}

	private ColorResourceManager()
	{
		super("bgm");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return null;
	}

	@Override
	protected PreviewBgmRes newRes()
	{
		return new PreviewBgmRes();
	}

	@Override
	protected void parseFields(PreviewBgmRes res, JSONObject json) throws Exception
	{
		res.m_res = optUrl(json, "res");
	}

	public ArrayList<MediaItem2> getItems(Context context, boolean useCache)
	{
		ArrayList<MediaItem2> items = new ArrayList<>();
		items.add(BgmOptionFactory.createNoneBgm(context, true));
		for(PreviewBgmRes res : getResList())
		{
			EditableMediaItem item = new EditableMediaItem();
			item.setState(res.m_id);
			item.setName(res.m_name);
			item.setThumb(res.getThumb());
			item.setLockInfo(res);
			item.setLoaded(true);
			boolean local = res.m_type != BaseRes.TYPE_NETWORK_URL;
			item.setDownloadState(local ? 1 : 0);
			if(local) item.setResource(res.m_res);
			items.add(item);
		}
		return items;
	}
}

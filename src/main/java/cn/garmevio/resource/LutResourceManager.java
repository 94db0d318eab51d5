package cn.garmevio.resource;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;

import app.cache.CacheRequest;

/**
 * The groups (topics) of the camera's stickers: each lists its stickers by id.
 */
public class LutResourceManager extends ThemeMaterialCache<VideoStickerGroupRes>
{
	private static LutResourceManager instance;

	/** The stickers used in the last video saved. */
	public static int[] usedStickerIds;

	public static void setStickerIds(int[] ids)
	{
		usedStickerIds = ids;
	}

	/** A picture was saved with the material resId: it is the one used last. */
	public static void notifyChanged(int resId)
	{
		setStickerIds(new int[]{resId});
	}

	/** Deleted stickers are no longer among the used ones. */
	public static void deleteResources(int[] ids)
	{
		if(usedStickerIds == null || ids == null) return;
		ArrayList<Integer> kept = ListUtils.toIntegerList(usedStickerIds);
		ListUtils.removeIds(kept, ids);
		usedStickerIds = ListUtils.toIntArray(kept);
	}

	public static synchronized LutResourceManager getInstance()
	{
		if(instance == null) instance = new LutResourceManager();
		return instance;
	}

	private LutResourceManager()
	{
		super("sticker_group");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return null;
	}

	@Override
	protected VideoStickerGroupRes newRes()
	{
		return new VideoStickerGroupRes();
	}

	@Override
	protected void parseFields(VideoStickerGroupRes res, JSONObject json) throws Exception
	{
		res.m_stickerIDArr = optIds(json, "stickers");
		res.m_isHide = json.optBoolean("hide");
	}

	public ArrayList<VideoStickerGroupRes> getLutList(Context context, CacheRequest request, boolean refresh)
	{
		return getResList();
	}

	/**
	 * Adds the groups to groups: the ones typeIds names, or all when it names none. True when the
	 * list has groups beyond those.
	 */
	public boolean loadGroups(Context context, ArrayList<VideoStickerGroupRes> groups, int[] typeIds)
	{
		ArrayList<VideoStickerGroupRes> all = getResList();
		for(VideoStickerGroupRes group : all)
		{
			boolean named = typeIds == null || typeIds.length == 0;
			for(int i = 0; !named && i < typeIds.length; i++)
			{
				named = typeIds[i] == group.m_id;
			}
			if(named) groups.add(group);
		}
		return all.size() > groups.size();
	}
}

package cn.garmevio.resource;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import app.cache.CacheRequest;
import app.util3.FileUtils2;
import cn.garmevio.framework.DefaultFramework;

/**
 * The list of one kind of theme material (frames, decorations, makeup, glass, mosaic, brushes,
 * filters): the built-in list from the assets (materials/NAME.json), the server's list (kept in
 * configDir) and the ones downloaded, which are the listed items whose files are on disk. Items
 * downloaded and not yet used carry a red dot ("new" ids kept in the resource_new_flag prefs).
 */
public abstract class ThemeMaterialCache<T extends BaseRes> extends ResourceCache<T, ArrayList<T>>
{
	protected final String name;
	protected final ArrayList<Integer> newIds = new ArrayList<>();

	protected ThemeMaterialCache(String name)
	{
		this.name = name;
	}

	/** The ids of this kind of material in a theme. */
	protected abstract int[] getThemeIds(ThemeRes theme);

	/** A new item of this kind. */
	protected abstract T newRes();

	/** Reads the fields of this kind; the id, name and thumbnail are read already. */
	protected abstract void parseFields(T res, JSONObject json) throws Exception;

	@Override
	protected T parseRes(JSONObject json, boolean isNewData)
	{
		T res = newRes();
		try
		{
			res.m_id = json.getInt("id");
			res.m_tjId = json.optInt("tjid", res.m_id);
			res.m_name = json.optString("name", null);
			res.url_thumb = ResourceUrlHelper.normalizeUrl(json.optString("thumb", null));
			res.m_type = BaseRes.TYPE_NETWORK_URL;
			parseFields(res, json);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return null;
		}
		markIfLocal(res);
		return res;
	}

	/** A listed item whose files are all on disk already takes their paths and counts as local. */
	public static void markIfLocal(BaseRes res)
	{
		if(res.m_type == BaseRes.TYPE_NETWORK_URL)
		{
			DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
			task.resource = res;
			DownloadQueue.completeIfReady(task);
		}
	}

	/** Ids in a JSON array, or null when the key is absent. */
	protected static int[] optIds(JSONObject json, String key)
	{
		JSONArray arr = json.optJSONArray(key);
		if(arr == null) return null;
		int[] ids = new int[arr.length()];
		for(int i = 0; i < ids.length; i++)
		{
			ids[i] = arr.optInt(i);
		}
		return ids;
	}

	/** Strings in a JSON array, or null when the key is absent. */
	protected static String[] optStrings(JSONObject json, String key)
	{
		JSONArray arr = json.optJSONArray(key);
		if(arr == null) return null;
		String[] strs = new String[arr.length()];
		for(int i = 0; i < strs.length; i++)
		{
			strs[i] = arr.optString(i);
		}
		return strs;
	}

	/** A file address from the list (the downloader points it at the server setting); null when absent. */
	protected static String optUrl(JSONObject json, String key)
	{
		return json.optString(key, null);
	}

	@Override
	protected String getCachePath(Context context)
	{
		return ResourceCache2.getInstance().configDir + "/" + name + "_cache.xxxx";
	}

	@Override
	protected String getDiskPath(Context context)
	{
		return ResourceCache2.getInstance().configDir + "/" + name + "_local.xxxx";
	}

	@Override
	protected String getUrl(Context context)
	{
		return "http://material.example/API/beauty_camera/" + name + "/android.php";
	}

	@Override
	protected String getPrefKey()
	{
		return name + "_count";
	}

	@Override
	protected int getDataVersion()
	{
		return 1;
	}

	@Override
	protected int getOrderVersion()
	{
		return 1;
	}

	@Override
	protected int getLoaderId()
	{
		return 0;
	}

	@Override
	public T findById(ArrayList<T> list, int resId)
	{
		return ListUtils.getResById(list, resId);
	}

	@Override
	public ArrayList<T> getData()
	{
		return new ArrayList<>();
	}

	@Override
	public boolean matches(ArrayList<T> data, T res)
	{
		return data.add(res);
	}

	@Override
	public int size(ArrayList<T> data)
	{
		return data == null ? 0 : data.size();
	}

	@Override
	protected void writeToStore(Context context, ArrayList<T> data)
	{
	}

	/** The built-in list, from the assets. */
	@Override
	protected ArrayList<T> readFromDisk(Context context, CacheRequest request)
	{
		ArrayList<T> list = getData();
		try
		{
			JSONArray arr = new JSONArray(new String(FileUtils2.readBytes(context.getAssets().open("materials/" + name + ".json")), "UTF-8"));
			for(int i = 0; i < arr.length(); i++)
			{
				T res = parseRes(arr.getJSONObject(i), true);
				if(res != null)
				{
					res.m_type = BaseRes.TYPE_LOCAL_RES;
					list.add(res);
				}
			}
		}
		catch(Throwable t)
		{
			// no built-in list of this kind
		}
		return list;
	}

	/** The built-in items, then the server's. */
	public ArrayList<T> getResList()
	{
		Context context = DefaultFramework.create().getContext();
		ArrayList<T> all = loadLocal(context, null);
		ArrayList<T> remote = loadWithDefault(context, null);
		if(remote != null)
		{
			for(T res : remote)
			{
				if(ListUtils.getResById(all, res.m_id) == null) all.add(res);
			}
		}
		return all;
	}

	/** How many items of this kind are downloaded. */
	public int getDownloadCount()
	{
		int count = 0;
		for(T res : getResList())
		{
			if(res.m_type == BaseRes.TYPE_LOCAL_PATH) count++;
		}
		return count;
	}

	public ArrayList<T> getResArr(int[] ids)
	{
		return findResList(ids, false);
	}

	public ArrayList<T> getResArr(int[] ids, boolean disable)
	{
		return findResList(ids, disable);
	}

	/** The themes that have downloaded items of this kind, each with those items. */
	public ArrayList<ThemeResGroup> getManageGroups()
	{
		ArrayList<ThemeResGroup> groups = new ArrayList<>();
		ArrayList<ThemeRes> themes = PendantResourceManager.getInstance().getThemeList();
		for(ThemeRes theme : themes)
		{
			ThemeResGroup group = new ThemeResGroup();
			group.theme = theme;
			group.resList = new ArrayList<>();
			for(T res : findResList(getThemeIds(theme), false))
			{
				if(res.m_type == BaseRes.TYPE_LOCAL_PATH) group.resList.add(res);
			}
			if(group.resList.size() > 0) groups.add(group);
		}
		return groups;
	}

	public ArrayList<ThemeResGroup> getManageGroups(Context context)
	{
		return getManageGroups();
	}

	/** Deletes the downloaded files of the theme's items of this kind; they are listed again as not downloaded. */
	public void deleteGroup(Context context, ThemeResGroup group)
	{
		if(group == null || group.theme == null) return;
		for(T res : findResList(getThemeIds(group.theme), false))
		{
			if(res.m_type != BaseRes.TYPE_LOCAL_PATH) continue;
			deleteFile(res.m_thumb);
			for(Object file : res.getFiles())
			{
				deleteFile(file);
			}
			removeNewFlag(context, res.m_id);
		}
		dropParsed();
	}

	/** Drops the lists read so far: the next lookup reads them again and sees what is on disk. */
	public void dropParsed()
	{
		synchronized(latestLock)
		{
			latestData = null;
		}
		synchronized(primaryLock)
		{
			primaryData = null;
		}
		synchronized(secondaryLock)
		{
			secondaryData = null;
		}
	}

	private static void deleteFile(Object path)
	{
		if(path instanceof String && !((String)path).startsWith("http"))
		{
			new File((String)path).delete();
		}
	}

	// red dots: the items downloaded and not yet used

	public void loadFlags(Context context, SharedPreferences prefs)
	{
		newIds.clear();
		ListUtils.parseIdList(newIds, prefs.getString(name + "_new", ""));
	}

	public boolean isNew(int id)
	{
		return ListUtils.indexOfId(newIds, id) >= 0;
	}

	public int getNewCount(Context context)
	{
		return newIds.size();
	}

	public void markNew(Context context, int id)
	{
		if(ListUtils.indexOfId(newIds, id) < 0)
		{
			newIds.add(0, id);
			saveFlags(context);
		}
	}

	public void removeNewFlag(Context context, int id)
	{
		if(ListUtils.removeId(newIds, id)) saveFlags(context);
	}

	/** The new ids, joined with commas, in the resource_new_flag prefs (ResourceInitializer's). */
	protected void saveFlags(Context context)
	{
		if(context == null) return;
		String joined = ListUtils.intsToString(ListUtils.toIntArray(newIds), 10);
		context.getSharedPreferences("resource_new_flag", Context.MODE_PRIVATE).edit().putString(name + "_new", joined).commit();
	}

	/** The theme's items of this kind were downloaded: they show a red dot until used. */
	public void refreshRes(int themeId)
	{
		ThemeRes theme = PendantResourceManager.getInstance().getThemeRes(themeId);
		if(theme != null) refreshResArr(getThemeIds(theme));
	}

	public void refreshResArr(int[] ids)
	{
		if(ids == null) return;
		for(int id : ids)
		{
			if(ListUtils.indexOfId(newIds, id) < 0) newIds.add(0, id);
		}
	}

	public void saveRes(Context context, int themeId)
	{
		saveFlags(context);
	}

	public void saveResArr(Context context, int[] ids)
	{
		saveFlags(context);
	}

	public void clearCache(int themeId)
	{
		refreshRes(themeId);
	}

	public void clearCache(int[] ids)
	{
		refreshResArr(ids);
	}

	public void saveToPrefs(Context context, int themeId)
	{
		saveRes(context, themeId);
	}

	public void saveToPrefs(Context context, int[] ids)
	{
		saveResArr(context, ids);
	}
}

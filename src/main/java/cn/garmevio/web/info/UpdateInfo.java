package cn.garmevio.web.info;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A release the update server offers, kept as the text it came in (saved as "app_update_info"):
 * {appId, versionCode, updateType, title, version, details[], downloadUrl, detailsUrl, ignore}.
 * Each part the update dialog shows is an Item with its value and a count that is positive when
 * the server gave that part.
 */
public class UpdateInfo
{
	public enum UpdateType
	{
		unnecessary,
		proposedUpdate,
		mandatoryUpdate,
	}

	/** The build the release offers: its app id and version code ("my.zaldeZo:12", as FileUtils2.getAppId names a build). */
	public static class AppInfo
	{
		public String appId;
	}

	public static class Item<T>
	{
		public T value;
		public int count;
	}

	private JSONObject json;
	private final AppInfo appInfo = new AppInfo();
	private int versionCode;
	private UpdateType updateType;
	private UpdateType defaultType;
	private final Item<String> title = new Item<>();
	private final Item<String> version = new Item<>();
	private final Item<ArrayList<String>> details = new Item<>();
	private final Item<String> download = new Item<>();
	private final Item<String> detailsUrl = new Item<>();
	private final Item<String> ignore = new Item<>();

	/**
	 * @return false when text is no release of the form above
	 */
	public boolean parse(String text)
	{
		try
		{
			json = new JSONObject(text);
			versionCode = json.getInt("versionCode");
			appInfo.appId = json.getString("appId") + ":" + versionCode;
			updateType = null;
			String type = json.optString("updateType", "");
			for(UpdateType t : UpdateType.values())
			{
				if(t.name().equals(type)) updateType = t;
			}
			setText(title, json.optString("title"));
			setText(version, json.optString("version"));
			setText(download, json.optString("downloadUrl"));
			setText(detailsUrl, json.optString("detailsUrl"));
			ignore.value = json.optString("ignore");
			ignore.count = json.optInt("ignore", ignore.value.length() > 0 ? 1 : 0);
			details.value = new ArrayList<>();
			JSONArray list = json.optJSONArray("details");
			for(int i = 0; list != null && i < list.length(); i++)
			{
				details.value.add(list.getString(i));
			}
			details.count = details.value.size();
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private static void setText(Item<String> item, String text)
	{
		item.value = text;
		item.count = text.length() > 0 ? 1 : 0;
	}

	/** The release as saved, with the update type decided for this install. */
	public String getUpdateContent()
	{
		return json == null ? null : json.toString();
	}

	public AppInfo getAppInfo()
	{
		return appInfo;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	/** The server's type, or the default type (setDefaultType) when it gave none. */
	public UpdateType getUpdateType()
	{
		return updateType != null ? updateType : defaultType;
	}

	public void setUpdateType(UpdateType type)
	{
		updateType = type;
		try
		{
			if(json != null) json.put("updateType", type.name());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/** The type to take when the server named none. */
	public void setDefaultType(UpdateType type)
	{
		defaultType = type;
	}

	/** The dialog's headline. */
	public Item<String> getTitle()
	{
		return title;
	}

	/** The version label. */
	public Item<String> getVersion()
	{
		return version;
	}

	/** What is new, one line each. */
	public Item<ArrayList<String>> getDetails()
	{
		return details;
	}

	/** The link of the download button. */
	public Item<String> getDownloadUrl()
	{
		return download;
	}

	/** The link of the details button. */
	public Item<String> getDetailsUrl()
	{
		return detailsUrl;
	}

	/** The skip link. */
	public Item<String> getIgnore()
	{
		return ignore;
	}
}

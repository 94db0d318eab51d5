package app.sites;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The home site: BootSite opens it once the boot page is done, and the other sites come back to
 * it. Its page is the home page (MainSite).
 */
public class LoginPage extends MainSite
{
	/**
	 * The handler of link and ad commands (open a page by id, a web page, another app) that the
	 * home and the sites hand to AdHelper.
	 */
	public static class CampaignSettings extends app.navigation2.PageNavigator
	{
	}

	/**
	 * Copies the entries of from into to, so a site hands its own params on to the next one.
	 */
	public static void fillParams(HashMap<String, Object> to, HashMap<String, Object> from)
	{
		if(to != null && from != null)
		{
			to.putAll(from);
		}
	}

	public static void addParams(HashMap<String, Object> to, HashMap<String, Object> from)
	{
		fillParams(to, from);
	}

	/**
	 * Copies every key of from into to, replacing the same keys.
	 */
	public static void mergeJson(JSONObject to, JSONObject from)
	{
		if(to == null || from == null)
		{
			return;
		}
		Iterator<String> keys = from.keys();
		while(keys.hasNext())
		{
			String key = keys.next();
			try
			{
				to.put(key, from.get(key));
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
}

package ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Opens the link of an ad, banner or campaign through a listener that knows the app's pages
 * (app.navigation2.PageNavigator, or a page's own listener). The links:
 * <ul>
 * <li>http://, https://, ftp:// — OpenMyWebPage (the in-app web page);</li>
 * <li>userotherbrowser://url=U — OpenSystemWebPage(U), the phone's browser;</li>
 * <li>scheme://open=N&amp;k=v… — OpenPage(N, "k=v", …), a page by its number;</li>
 * <li>scheme://business=C, web=U, browser=U, resource=R, share, jane, interphoto, pococamera,
 * pocomix, print (with &amp;k=v… after them) — the listener's other pages.</li>
 * </ul>
 * Any other link is filtered and opens nothing. A String among the extras is handed on as
 * "comeFrom=…"; another object goes first to OpenMyWebPage (a campaign with its link).
 */
public class AdHelper
{
	public interface AdListener
	{
		void OpenPage(Context context, int id, String... args);

		void OpenMyWebPage(Context context, Object... args);

		void OpenWebPage(Context context, String... args);

		void OpenSystemWebPage(Context context, String... args);

		void OpenBusinessPage(Context context, String... args);

		void OpenResourcePage(Context context, String... args);

		void GoToShare(Context context, String... args);

		void OpenJane(Context context, String... args);

		void OpenInterPhoto(Context context, String... args);

		void OpenPocoCamera(Context context, String... args);

		void OpenPocoMix(Context context, String... args);

		void OpenPrintPage(Context context, String... args);
	}

	private static final String BROWSER_PREFIX = "userotherbrowser://url=";

	public static boolean isFilteredCmd(String cmd)
	{
		return !open(null, cmd, null);
	}

	/**
	 * @return false when the link is of no form above (nothing is opened)
	 */
	public static boolean open(Context context, String cmd, AdListener listener, Object... extras)
	{
		if(cmd == null || cmd.trim().length() == 0)
		{
			return false;
		}
		cmd = cmd.trim();
		String lower = cmd.toLowerCase(Locale.ROOT);
		Object info = null;
		ArrayList<String> args = new ArrayList<>();
		if(extras != null)
		{
			for(Object extra : extras)
			{
				if(extra instanceof String) args.add("comeFrom=" + extra);
				else if(extra != null) info = extra;
			}
		}

		if(lower.startsWith(BROWSER_PREFIX))
		{
			if(listener != null) listener.OpenSystemWebPage(context, cmd.substring(BROWSER_PREFIX.length()));
			return true;
		}
		if(lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("ftp://"))
		{
			if(listener != null)
			{
				if(info != null) listener.OpenMyWebPage(context, info, cmd);
				else listener.OpenMyWebPage(context, cmd);
			}
			return true;
		}

		int start = cmd.indexOf("://");
		if(start <= 0)
		{
			return false;
		}
		String body = cmd.substring(start + 3);
		int cut = 0;
		while(cut < body.length() && body.charAt(cut) != '=' && body.charAt(cut) != '&') cut++;
		String key = body.substring(0, cut).toLowerCase(Locale.ROOT);
		String value = null;
		String rest = cut < body.length() ? body.substring(cut + 1) : "";
		if(cut < body.length() && body.charAt(cut) == '=')
		{
			// A web address keeps its own '&': all that follows the key is the address.
			if(key.equals("web") || key.equals("browser"))
			{
				if(rest.length() == 0) return false;
				if(listener != null)
				{
					if(key.equals("web")) listener.OpenWebPage(context, rest);
					else listener.OpenSystemWebPage(context, rest);
				}
				return true;
			}
			int end = rest.indexOf('&');
			value = end >= 0 ? rest.substring(0, end) : rest;
			rest = end >= 0 ? rest.substring(end + 1) : "";
		}
		ArrayList<String> all = new ArrayList<>();
		if(value != null && !key.equals("open")) all.add(value);
		for(String pair : rest.split("&"))
		{
			if(pair.length() > 0) all.add(pair);
		}
		all.addAll(args);
		String[] params = all.toArray(new String[0]);

		switch(key)
		{
			case "open":
			{
				int id;
				try
				{
					id = Integer.parseInt(value);
				}
				catch(Throwable e)
				{
					return false;
				}
				if(listener != null) listener.OpenPage(context, id, params);
				return true;
			}
			case "business":
				if(listener != null) listener.OpenBusinessPage(context, params);
				return true;
			case "resource":
				if(listener != null) listener.OpenResourcePage(context, params);
				return true;
			case "share":
				if(listener != null) listener.GoToShare(context, params);
				return true;
			case "jane":
				if(listener != null) listener.OpenJane(context, params);
				return true;
			case "interphoto":
				if(listener != null) listener.OpenInterPhoto(context, params);
				return true;
			case "pococamera":
				if(listener != null) listener.OpenPocoCamera(context, params);
				return true;
			case "pocomix":
				if(listener != null) listener.OpenPocoMix(context, params);
				return true;
			case "print":
				if(listener != null) listener.OpenPrintPage(context, params);
				return true;
			default:
				return false;
		}
	}

	public static boolean containsParam(String[] params, String key)
	{
		return getParam(params, key) != null;
	}

	/** The value of "key=value" among the params, or null. */
	public static String getParam(String[] params, String key)
	{
		if(params != null && key != null)
		{
			for(String param : params)
			{
				if(param != null && param.startsWith(key + "="))
				{
					return param.substring(key.length() + 1);
				}
			}
		}
		return null;
	}

	/** The number given for key, or 0 when it is absent or no number. */
	public static int parseIntParam(String[] params, String key)
	{
		try
		{
			return Integer.parseInt(getParam(params, key));
		}
		catch(Throwable e)
		{
			return 0;
		}
	}
}

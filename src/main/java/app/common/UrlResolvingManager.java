/*
 * Extends HttpClient so that each GET and POST passes its URL through normalizeUrl before the
 * superclass sends it. Both overrides are synchronized, so requests on one instance run one at a
 * time.
 */
package app.common;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import app.util3.HttpClient;

public class UrlResolvingManager extends HttpClient
{
	protected Context context;

	public UrlResolvingManager(Context context)
	{
		this.context = context;
	}

	public static String normalizeUrl(Context context, String urlSimple)
	{
		// Returns urlSimple as given, so requests go out with the caller's URL.
		return urlSimple;
	}

	@Override
	public synchronized HttpResponse2 doGet(String urlSimple, HashMap<String, String> getParams)
	{
		return super.doGet(normalizeUrl(context, urlSimple), getParams);
	}

	@Override
	public synchronized HttpResponse2 doPost(String urlSimple,
 HashMap<String, String> postParams,
 String data,
 int timeout,
 Handler progressHandler)
	{
		return super.doPost(normalizeUrl(context, urlSimple), postParams, data, timeout, progressHandler);
	}
}

package cn.garmevio.resource;

import java.net.URI;

import app.config.AppConfig2;

/**
 * Points the material server's addresses (the code's *.example hosts) at the server setting.
 */
public class ResourceUrlHelper
{
	/** Null stays null; an address whose host is not *.example is returned as it is. */
	public static String normalizeUrl(String url)
	{
		if(url == null || url.isEmpty()) return null;
		try
		{
			URI uri = URI.create(url);
			if(uri.getHost() != null && uri.getHost().endsWith(".example"))
			{
				String rest = url.substring(url.indexOf(uri.getRawAuthority()) + uri.getRawAuthority().length());
				return AppConfig2.getBaseUrl(null) + rest;
			}
		}
		catch(Throwable t)
		{
			// not an address: a path or an asset name
		}
		return url;
	}
}

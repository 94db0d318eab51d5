package common;

import android.content.Context;

import app.util3.HttpClient;

/**
 * Fires a tracking link (a sponsored effect's impression): one GET off the main thread, its
 * answer unused.
 */
public class UrlReporter
{
	public static void report(Context context, final String url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpClient client = new HttpClient();
				client.execute(url);
				client.close();
			}
		}).start();
	}
}

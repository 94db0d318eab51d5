package cn.garmevio.framework2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The site of a whole activity: names the activity that hosts it. BaseFrameworkActivity creates
 * the site again from the class in the intent extra "framework2.site.class", so a subclass needs a
 * no-argument constructor for that.
 */
public abstract class BaseActivitySite
{
	public abstract Class<? extends Activity> getActivityClass();

	/**
	 * Points the intent at the activity of the given site and hands the site class on to it.
	 */
	public static void setClass(Intent intent, Context context, Class<? extends BaseActivitySite> site)
	{
		try
		{
			intent.setClass(context, site.newInstance().getActivityClass());
			intent.putExtra("framework2.site.class", site);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
}

package my.zaldeZo.site.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import my.zaldeZo.PocoCamera;

/**
 * The site of the launcher activity.
 */
public class MainActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return PocoCamera.class;
	}

	/**
	 * Ends the activity with the saved result: the values of both maps (the site's, then the
	 * caller's) go back to the app that started it as extras.
	 */
	public void OnSave(Context context, HashMap<String, Object> siteParams, HashMap<String, Object> params)
	{
		Intent data = new Intent();
		for(HashMap<String, Object> map : new HashMap[]{siteParams, params})
		{
			if(map != null)
			{
				for(Map.Entry<String, Object> e : map.entrySet())
				{
					if(e.getValue() instanceof Serializable)
					{
						data.putExtra(e.getKey(), (Serializable)e.getValue());
					}
				}
			}
		}
		PageNavigator.popPage(context, Activity.RESULT_OK, data);
	}
}

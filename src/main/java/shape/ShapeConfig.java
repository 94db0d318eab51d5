/*
 * Process-wide holder for one persisted shape id in the private "shape_config" preferences.
 * getInstance builds it from the first Context, and clear drops it so the next call builds a new
 * one.
 */
package shape;

import android.content.Context;
import android.content.SharedPreferences;

public class ShapeConfig
{
	private static ShapeConfig instance;
	private SharedPreferences prefs;
	private ShapeConfig(Context context)
	{
		// A null Context on first creation leaves prefs null, so that instance only ever returns
		// 288 and ignores writes.
		if(prefs == null && context != null) prefs = context.getSharedPreferences("shape_config", Context.MODE_PRIVATE);
	}
	public static ShapeConfig getInstance(Context context)
	{
		if(instance == null) {
			synchronized (ShapeConfig.class) {
				if(instance == null)
				{
					instance = new ShapeConfig(context);
				}
			}
		}
		return instance;
	}
	public void clear()
	{
		prefs = null;
		instance = null;
	}
	public int getShapeId()
	{
		// A missing prefs object or key gives 288, and a stored 7 is also read back as 288; any
		// other stored value, such as 3, is returned as is.
		int ret = 288;
		if(prefs != null)
		{
			ret = prefs.getInt("shape_id", 288);
			if(ret == 7) ret = 288;
		}
		return ret;
	}
	public void setShapeId(int shapeId)
	{
		if(prefs != null)
		{
			prefs.edit().putInt("shape_id", shapeId).apply();
		}
	}
}

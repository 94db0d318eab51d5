package jallatec;

import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.camera3.beauty.data.ShapeInfo;

/** The extra shape preset (id 288, BeautyPresets' variant) offered after the levels. */
public class LutStore
{
	private static LutStore instance;
	private ArrayList<ShapeInfo> data;

	public static synchronized LutStore getInstance()
	{
		if(instance == null)
		{
			instance = new LutStore();
		}
		return instance;
	}

	public synchronized ArrayList<ShapeInfo> loadLuts(Context context)
	{
		if(data == null)
		{
			data = new ArrayList<>();
			ShapeInfo info = new ShapeInfo();
			info.id = 288;
			info.setData(BeautyPresets.presetForLevel(288));
			data.add(info);
		}
		return data;
	}

	/** The start's cleanup (ResourceInitializer): drops the loaded presets. */
	public synchronized void clearCache(Context context)
	{
		data = null;
	}

	public void clearData(Context context)
	{
		clearCache(context);
	}

	/** Drops the loaded presets and loads them again (after a login). */
	public synchronized void reload(Context context)
	{
		data = null;
		loadLuts(context);
	}
}

package jallatec;

import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.camera3.beauty.data.ShapeInfo;

/**
 * The face-shape presets the camera offers: the default (id 16) and the preset levels 1 to 8,
 * each built by BeautyPresets, loaded once.
 */
public class FontStore
{
	private static final int[] IDS = {16, 1, 2, 3, 4, 5, 6, 8};
	private static FontStore instance;
	private ArrayList<ShapeInfo> data;

	public static synchronized FontStore getInstance()
	{
		if(instance == null)
		{
			instance = new FontStore();
		}
		return instance;
	}

	public synchronized ArrayList<ShapeInfo> loadData(Context context)
	{
		if(data == null)
		{
			data = new ArrayList<>();
			for(int id : IDS)
			{
				ShapeInfo info = new ShapeInfo();
				info.id = id;
				info.setData(BeautyPresets.presetForLevel(id));
				data.add(info);
			}
		}
		return data;
	}

	/** The start's cleanup (ResourceInitializer): drops the loaded presets; the next load builds them again. */
	public synchronized void clearCache(Context context)
	{
		data = null;
	}

	public ArrayList<ShapeInfo> loadFonts(Context context, Object filter)
	{
		return loadData(context);
	}
}

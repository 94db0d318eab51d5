/*
 * Serves a fixed list of watermark items through the ResourceCache base, as a singleton obtained
 * from getInstance. Its cache-path, URL, disk-path and version hooks return null or 0, and
 * writeToStore does nothing, so the list is built in readFromDisk as twelve WatermarkItems from
 * drawable and integer resources. findById loads that list and searches it by mID, while
 * findInList runs the same search over a list the caller already holds.
 */
package cn.garmevio.resource;

import android.content.Context;

import androidx.annotation.IntegerRes;

import cn.garmevio.filter4.WatermarkItem;
import cn.garmevio.framework.DefaultFramework;

import com.elnenor.zaldeZo.R;

import app.cache.CacheRequest;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class WatermarkResManager extends ResourceCache<WatermarkItem, ArrayList<WatermarkItem>>
{
	private static WatermarkResManager instance;

	private WatermarkResManager()
	{
	}

	/**
	 * Lazily creates the single shared instance; synchronized so that concurrent first calls
	 * cannot build two.
	 */
	public static synchronized WatermarkResManager getInstance()
	{
		if(instance == null)
		{
			instance = new WatermarkResManager();
		}
		return instance;
	}

	@Override
	protected String getCachePath(Context context)
	{
		return null;
	}

	@Override
	protected String getUrl(Context context)
	{
		return null;
	}

	@Override
	protected int getDataVersion()
	{
		return 0;
	}

	@Override
	protected int getOrderVersion()
	{
		return 0;
	}

	@Override
	protected String getDiskPath(Context context)
	{
		return null;
	}

	@Override
	protected int getLoaderId()
	{
		return 0;
	}

	@Override
	public ArrayList<WatermarkItem> getData()
	{
		return new ArrayList<>();
	}

	@Override
	public int size(ArrayList<WatermarkItem> data)
	{
		return data.size();
	}

	@Override
	public WatermarkItem findById(ArrayList<WatermarkItem> data, int index)
	{
		return null;
	}

	@Override
	public boolean matches(ArrayList<WatermarkItem> data, WatermarkItem item)
	{
		return data.add(item);
	}

	@Override
	protected WatermarkItem parseRes(JSONObject obj, boolean inner)
	{
		return null;
	}

	/**
	 * Resolves R.integer.滤镜_水印_无, giving -1 when context is null; unlike getIntegerRes, it does
	 * not catch lookup failures.
	 */
	public int getNoneResId(Context context)
	{
		int nonResId = -1;
		if(context != null)
		{
			nonResId = context.getResources().getInteger(R.integer.滤镜_水印_无);
		}
		return nonResId;
	}

	public int getMeteorResId(Context context)
	{
		int meteorResId = -1;
		if(context != null)
		{
			meteorResId = context.getResources().getInteger(R.integer.滤镜_水印_流星);
		}
		return meteorResId;
	}

	/** The watermark of a user who has chosen none: the meteor, as the watermark list selects it. */
	public int getDefaultWatermarkId(Context context)
	{
		return getMeteorResId(context);
	}


	/**
	 * Returns 0 both for a null context and for any Throwable from the lookup, so a missing
	 * resource yields an mID of 0 rather than an exception.
	 */
	private int getIntegerRes(Context context, @IntegerRes int id)
	{
		if(context == null){
			return 0;
		}

		try {
			return context.getResources().getInteger(id);
		}catch (Throwable throwable){

		}
		return 0;
	}

	@Override
	protected void writeToStore(Context context, ArrayList<WatermarkItem> data)
	{

	}

	@Override
	protected ArrayList<WatermarkItem> readFromDisk(Context context, CacheRequest request)
	{
		// Each item pairs mID, the resolved integer value, with mTongJiId, the R.integer key
		// itself, so the two hold different kinds of number.
		ArrayList<WatermarkItem> ret = new ArrayList<>();

		WatermarkItem item = new WatermarkItem();
		item.res = R.drawable.__wat__non_res;
		// Only this first item's thumbnail depends on locale: country code CN picks one drawable,
		// and any other code, including an empty one, picks the _en drawable.
		Locale locale = context.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		if(country.equals("CN")){
			item.thumb = R.drawable.__wat__non_thumb;
		}else{
			item.thumb = R.drawable.__wat__non_thumb_en;
		}

		// type is set to -1 on this first item only, and only this item has no videoRes.
		item.type = -1;
		item.mID = getIntegerRes(context, R.integer.滤镜_水印_无);
		item.mTongJiId = R.integer.滤镜_水印_无;
		ret.add(item);

		// The item variable is reused, but each block creates a new WatermarkItem before filling
		// it, so entries already added are not overwritten.
		item = new WatermarkItem();
		item.res = R.drawable.__wat__08_res;
		item.videoRes = R.drawable.__wat__08_video_res;
		item.thumb = R.drawable.__wat__08_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_流星);
		item.mTongJiId = R.integer.滤镜_水印_流星;
		ret.add(item);

		item = new WatermarkItem();
		item.res = R.drawable.__wat__07_res;
		item.videoRes = R.drawable.__wat__07_video_res;
		item.thumb = R.drawable.__wat__07_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_几何);
		item.mTongJiId = R.integer.滤镜_水印_几何;
		ret.add(item);

		item = new WatermarkItem();
		item.res = R.drawable.__wat__06_res;
		item.videoRes = R.drawable.__wat__06_video_res;
		item.thumb = R.drawable.__wat__06_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_猫);
		item.mTongJiId = R.integer.滤镜_水印_猫;
		ret.add(item);

		item = new WatermarkItem();
		item.res = R.drawable.__wat__09_res;
		item.videoRes = R.drawable.__wat__09_video_res;
		item.thumb = R.drawable.__wat__09_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_优雅);
		item.mTongJiId = R.integer.滤镜_水印_优雅;
		ret.add(item);

		item = new WatermarkItem();
		item.res = R.drawable.__wat__10_res;
		item.videoRes = R.drawable.__wat__10_video_res;
		item.thumb = R.drawable.__wat__10_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_音符);
		item.mTongJiId = R.integer.滤镜_水印_音符;
		ret.add(item);

		item = new WatermarkItem();
		item.res = R.drawable.__wat__11_res;
		item.videoRes = R.drawable.__wat__11_video_res;
		item.thumb = R.drawable.__wat__11_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_丘比特);
		item.mTongJiId = R.integer.滤镜_水印_丘比特;
		ret.add(item);


		item = new WatermarkItem();
		item.res = R.drawable.__wat__01_res;
		item.videoRes = R.drawable.__wat__01_video_res;
		item.thumb = R.drawable.__wat__01_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_我爱美人);
		item.mTongJiId = R.integer.滤镜_水印_我爱美人;
		ret.add(item);

		item = new WatermarkItem();
		item.res = R.drawable.__wat__02_res;
		item.videoRes = R.drawable.__wat__02_video_res;
		item.thumb = R.drawable.__wat__02_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_爱星);
		item.mTongJiId = R.integer.滤镜_水印_爱星;
		ret.add(item);

		item = new WatermarkItem();
		item.res = R.drawable.__wat__03_res;
		item.videoRes = R.drawable.__wat__03_video_res;
		item.thumb = R.drawable.__wat__03_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_爱心1);
		item.mTongJiId = R.integer.滤镜_水印_爱心1;
		ret.add(item);

		item = new WatermarkItem();
		item.res = R.drawable.__wat__04_res;
		item.videoRes = R.drawable.__wat__04_video_res;
		item.thumb = R.drawable.__wat__04_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_英文相机2);
		item.mTongJiId = R.integer.滤镜_水印_英文相机2;
		ret.add(item);

		item = new WatermarkItem();
		item.res = R.drawable.__wat__05_res;
		item.videoRes = R.drawable.__wat__05_video_res;
		item.thumb = R.drawable.__wat__05_thumb;
		item.mID = getIntegerRes(context,R.integer.滤镜_水印_英文相机1);
		item.mTongJiId = R.integer.滤镜_水印_英文相机1;
		ret.add(item);

		// Returns twelve items in the order they were added, with the R.integer.滤镜_水印_无 item at
		// index 0 and the R.integer.滤镜_水印_流星 item at index 1.
		return ret;
	}

	/**
	 * 查找相应id,在列表中找到对应id 的水印返回
	 */
	public WatermarkItem findById (int id)
	{
		// Loads the list through loadLocal with the framework's context and a null request on
		// every call, then returns the first non-null item whose mID equals id, or null when the
		// list is null or has no match.
		ArrayList<WatermarkItem> datas = loadLocal(DefaultFramework.create().getContext(), null);
		if (datas != null)
		{
			for (WatermarkItem item : datas)
			{
				if (item != null && item.mID == id)
				{
					return item;
				}
			}
		}
		return null;
	}


	/**
	 * Uses the same linear search as findById but over a caller-supplied list, so nothing is
	 * loaded; a null list or no match gives null, and when mIDs repeat the earliest entry wins.
	 */
	public WatermarkItem findInList (ArrayList<WatermarkItem> list, int id)
	{
		if (list != null)
		{
			for (WatermarkItem item : list)
			{
				if (item != null && item.mID == id)
				{
					return item;
				}
			}
		}
		return null;
	}
}

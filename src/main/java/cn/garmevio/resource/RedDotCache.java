package cn.garmevio.resource;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.cache.CacheRequest;
import app.config.AlbumActionHandler;
import cn.garmevio.resource.protocol.PageType;
import cn.garmevio.resource.protocol.ProtocolClient;
import cn.garmevio.resource.protocol.ResourceGroup;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The red dots of one kind of resource page (the resource API's RedDotList for its page type), as
 * StickerResManager and LiveStickerRedDotCache keep theirs: records keyed by id, each with its time
 * and tip, the server's answer kept in the cache file and the list saved in the disk file.
 */
abstract class RedDotCache extends ResourceCache<VideoStickerRedDotRes, SparseArray<VideoStickerRedDotRes>>
{
	private static final String URL = "http://open.example/app_source/biz/prod/api/public/index.php?r=Switch/RedDotList";
	private final PageType pageType;
	private final String name;
	private SparseArray<VideoStickerRedDotRes> redDots;

	RedDotCache(PageType pageType, String name)
	{
		this.pageType = pageType;
		this.name = name;
	}

	@Override
	protected String getCachePath(Context context)
	{
		return AppConfig.getInstance().zipDir + "/" + name + "_cache.xxxx";
	}

	@Override
	protected String getDiskPath(Context context)
	{
		return AppConfig.getInstance().zipDir + "/" + name + ".xxxx";
	}

	@Override
	protected String getUrl(Context context)
	{
		return URL;
	}

	@Override
	protected int getDataVersion()
	{
		return 1;
	}

	@Override
	protected int getOrderVersion()
	{
		return 0;
	}

	@Override
	protected int getLoaderId()
	{
		return 0;
	}

	@Override
	public VideoStickerRedDotRes findById(SparseArray<VideoStickerRedDotRes> list, int id)
	{
		return list != null ? list.get(id) : null;
	}

	@Override
	public int size(SparseArray<VideoStickerRedDotRes> list)
	{
		return list != null ? list.size() : 0;
	}

	@Override
	public SparseArray<VideoStickerRedDotRes> getData()
	{
		return new SparseArray<>();
	}

	@Override
	public boolean matches(SparseArray<VideoStickerRedDotRes> list, VideoStickerRedDotRes res)
	{
		if(list == null || res == null) return false;
		list.put(res.m_id, res);
		return true;
	}

	/**
	 * As StickerResManager.hasNewDot/loadRedDots: each record of the server's list is new unless the saved
	 * list holds it with the same time; one only in the saved list is not. The merge is kept once the
	 * server's list has records.
	 */
	public boolean hasNewDot(Context context, int id)
	{
		if(redDots == null || redDots.size() == 0)
		{
			SparseArray<VideoStickerRedDotRes> server = loadWithDefault(context, null);
			SparseArray<VideoStickerRedDotRes> saved = loadRemote(context, null);
			if(size(server) > 0)
			{
				SparseArray<VideoStickerRedDotRes> dots = new SparseArray<>();
				for(int i = 0; i < server.size(); i++)
				{
					server.valueAt(i).m_show_new = true;
					dots.put(server.keyAt(i), server.valueAt(i));
				}
				for(int i = 0; i < size(saved); i++)
				{
					VideoStickerRedDotRes remote = saved.valueAt(i);
					VideoStickerRedDotRes local = dots.get(remote.m_id);
					remote.m_show_new = local != null && local.m_timestamp != remote.m_timestamp;
					if(remote.m_show_new)
					{
						remote.m_tips = local.m_tips;
						remote.m_timestamp = local.m_timestamp;
					}
					dots.put(remote.m_id, remote);
				}
				redDots = dots;
			}
		}
		VideoStickerRedDotRes res = redDots != null ? redDots.get(id) : null;
		return res != null && res.m_show_new;
	}

	/** Type 2 for a record from the disk, 4 from the server; an empty time is now, an empty tip none. */
	@Override
	protected VideoStickerRedDotRes parseRes(JSONObject item, boolean fromDisk)
	{
		VideoStickerRedDotRes res = new VideoStickerRedDotRes();
		res.m_type = fromDisk ? 2 : 4;
		try
		{
			res.m_id = (int)Long.parseLong(item.getString("id"));
			String time = item.optString("timestamp");
			res.m_timestamp = TextUtils.isEmpty(time) ? System.currentTimeMillis() : Long.parseLong(time);
			String tips = item.optString("tips");
			res.m_tips = TextUtils.isEmpty(tips) ? null : tips;
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return null;
		}
		return res;
	}

	@Override
	protected SparseArray<VideoStickerRedDotRes> decodeEntry(Context context, CacheRequest request, Object data)
	{
		SparseArray<VideoStickerRedDotRes> list = null;
		if(!(data instanceof byte[]) || ((byte[])data).length == 0) return null;
		try
		{
			JSONArray array = RedDotJsonParser.getDataArray(new JSONObject(new String((byte[])data)));
			list = getData();
			for(int i = 0; array != null && i < array.length(); i++)
			{
				JSONObject item = array.optJSONObject(i);
				if(item != null) matches(list, parseRes(item, false));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected SparseArray<VideoStickerRedDotRes> readFromDisk(Context context, CacheRequest request)
	{
		return null;
	}

	@Override
	protected void writeToStore(Context context, SparseArray<VideoStickerRedDotRes> list)
	{
		try(FileOutputStream out = new FileOutputStream(getDiskPath(context)))
		{
			JSONArray array = new JSONArray();
			for(int i = 0; list != null && i < list.size(); i++)
			{
				VideoStickerRedDotRes res = list.valueAt(i);
				array.put(new JSONObject().put("id", Integer.toString(res.m_id)).put("timestamp", Long.toString(res.m_timestamp))
						.put("tip", res.m_tips != null ? res.m_tips : ""));
			}
			out.write(new JSONObject().put("ver", 1).put("data", array).toString().getBytes());
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected Object peekStore(Context context, CacheRequest request)
	{
		try
		{
			return ProtocolClient.request(URL, "3.0.0", false, AlbumActionHandler.getInstance(context).getUserId(),
					ProtocolClient.buildParams(pageType, ProtocolClient.DEFAULT_FILTER, new ResourceGroup[]{ResourceGroup.DOWNLOAD}),
					ProtocolClient.getClientInfo(context), null);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			return null;
		}
	}
}

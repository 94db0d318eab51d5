/*
 * Keeps sticker-group red-dot entries in SparseArrays keyed by entry id. decodeEntry and parseRes
 * turn downloaded JSON into entries, and writeToStore writes entries back to a JSON file.
 * loadRedDots merges an embedded list with a remote list once and stores the result in cachedRes
 * and dataLoaded. hasNewDot and markDotRead both read through that stored result, and markDotRead
 * also saves the cleared flag through saveData.
 */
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

public class StickerResManager extends ResourceCache<VideoStickerRedDotRes, SparseArray<VideoStickerRedDotRes>>
{
	private static StickerResManager instance;

	public static final String redDotPath = AppConfig.getInstance().zipDir + "/sticker_group_red_dot.xxxx";
	public static final String redDotCachePath = AppConfig.getInstance().zipDir + "/sticker_group_red_dot_cache.xxxx";
	/**
	 * Shared by loadRedDots, hasNewDot and markDotRead; it stays null until a merge finds a
	 * non-empty embedded list.
	 */
	public SparseArray<VideoStickerRedDotRes> cachedRes;
	public boolean dataLoaded = false;

	public static synchronized StickerResManager getInstance() {
		if (instance == null) {
			instance = new StickerResManager();
		}
		return instance;
	}

	private StickerResManager() {
	}

	@Override
	protected void persistEntry(Context context, CacheRequest request, Object data) {
		super.persistEntry(context, request, data);
	}

	@Override
	protected String getCachePath(Context context) {
		return redDotCachePath;
	}

	@Override
	protected String getUrl(Context context) {
		return "http://open.example/app_source/biz/prod/api/public/index.php?r=Switch/RedDotList";
	}

	@Override
	protected int getDataVersion() {
		return 1;
	}

	@Override
	protected int getOrderVersion() {
		return 0;
	}

	@Override
	protected String getDiskPath(Context context) {
		return redDotPath;
	}

	@Override
	public VideoStickerRedDotRes findById(SparseArray<VideoStickerRedDotRes> resList, int position) {
		VideoStickerRedDotRes res = null;
		if (resList != null) {
			res = resList.get(position);
		}
		return res;
	}

	@Override
	public int size(SparseArray<VideoStickerRedDotRes> resList) {
		int count = 0;
		if (resList != null) {
			count = resList.size();
		}
		return count;
	}

	@Override
	public SparseArray<VideoStickerRedDotRes> getData() {
		// Each call returns a new, empty array.
		SparseArray<VideoStickerRedDotRes> tmp = new SparseArray<VideoStickerRedDotRes>();
		return tmp;
	}

	@Override
	protected VideoStickerRedDotRes parseRes(JSONObject item, boolean isDefaultData) {
		VideoStickerRedDotRes res = null;
		if (item != null) {
			try {
				res = new VideoStickerRedDotRes();
				try {
					// Default data is tagged type 2 and downloaded data type 4.
					if (isDefaultData) {
						res.m_type = 2;
					} else {
						res.m_type = 4;
					}
					//id
					if (item.has("id")) {
						final String id = item.getString("id");
						if (!TextUtils.isEmpty(id)) {
							// The id is parsed as a long and cast to int, which keeps only the low
							// 32 bits. An empty id gets a random value from 0 up to 10,000,000.
							res.m_id = (int) Long.parseLong(id);
						} else {
							res.m_id = (int) (Math.random() * 10000000);
						}
					}
					if (item.has("timestamp")) {
						final String timestamp = item.getString("timestamp");
						if (!TextUtils.isEmpty(timestamp)) {
							res.m_timestamp = Long.parseLong(timestamp);
						} else {
							res.m_timestamp = System.currentTimeMillis();
						}
					}
					if (item.has("tips")) {
						final String tips = item.getString("tips");
						if (!TextUtils.isEmpty(tips)) {
							res.m_tips = tips;
						} else {
							res.m_tips = null;
						}
					}
				} catch (Throwable e) {

				}
			} catch (Throwable e) {
			}
		}
		return res;
	}

	@Override
	public boolean matches(SparseArray<VideoStickerRedDotRes> list, VideoStickerRedDotRes res) {
		boolean result = false;
		if (list != null && res != null) {
			// Keyed by id, so a later entry with the same id replaces the earlier one; returns
			// false only when the list or the entry is null.
			list.put(res.m_id, res);
			result = true;
		}
		return result;
	}

	@Override
	protected int getLoaderId() {
		return 0x1d;
	}

	public SparseArray<VideoStickerRedDotRes> loadRedDots(Context context) {
		// The merge reruns on every call until it produces a non-empty result, so an empty
		// embedded list means both sources are read again next time.
		if (!dataLoaded || cachedRes == null || cachedRes.size() == 0) {
			System.currentTimeMillis();
			SparseArray<VideoStickerRedDotRes> embedList = loadWithDefault(context, null);
			SparseArray<VideoStickerRedDotRes> apkList = loadRemote(context, null);
			if (embedList != null && embedList.size() > 0) {
				SparseArray<VideoStickerRedDotRes> resSparseArray = new SparseArray<VideoStickerRedDotRes>();
				int size = embedList.size();
				for (int i = 0; i < size; i++) {
					VideoStickerRedDotRes res = embedList.valueAt(i);
					if (res != null) {
						// Every embedded entry starts out flagged new; only a remote entry with
						// the same id can clear the flag.
						res.m_show_new = true;
						resSparseArray.put(res.m_id, res);
					}
				}
				if (apkList != null && apkList.size() > 0) {
					size = apkList.size();
					for (int i = 0; i < size; i++) {
						VideoStickerRedDotRes remoteRes = apkList.valueAt(i);
						VideoStickerRedDotRes localRes = resSparseArray.get(remoteRes.m_id);
						if (localRes != null) {
							resSparseArray.remove(localRes.m_id);
							// For example, embedded id 5 with timestamp 100 and remote id 5 with
							// timestamp 90 give an entry that takes the embedded tips and
							// timestamp 100 and shows as new. If the remote timestamp is also 100,
							// the dot is hidden.
							if (remoteRes.m_timestamp != localRes.m_timestamp) {
								remoteRes.m_tips = localRes.m_tips;
								remoteRes.m_timestamp = localRes.m_timestamp;
								remoteRes.m_show_new = true;
							} else {
								remoteRes.m_show_new = false;
							}
						} else {
							// Remote entries with no embedded counterpart never show a dot.
							remoteRes.m_show_new = false;
						}
						resSparseArray.put(remoteRes.m_id, remoteRes);
					}
				}
				dataLoaded = true;
				cachedRes = resSparseArray;
			}
		}
		return cachedRes;
	}

	public boolean hasNewDot(Context context, int id) {
		boolean haveNew = false;
		SparseArray<VideoStickerRedDotRes> resList = loadRedDots(context);
		if (resList != null) {
			VideoStickerRedDotRes res = resList.get(id);
			if (res != null && res.m_show_new) {
				haveNew = true;
			}
		}
		return haveNew;
	}

	public void markDotRead(Context context, int id) {
		SparseArray<VideoStickerRedDotRes> resList = loadRedDots(context);
		if (resList != null) {
			VideoStickerRedDotRes res = resList.get(id);
			SparseArray<VideoStickerRedDotRes> apkList = loadRemote(context, null);
			// The flag is cleared on the object held in cachedRes, so hasNewDot returns false
			// right away. The saved remote entry keeps the timestamp it took from the embedded
			// entry during the merge.
			if (apkList != null && res != null && res.m_show_new) {
				res.m_show_new = false;
				apkList.put(res.m_id, res);
				saveData(context, apkList);
			}
		}
	}

	@Override
	protected SparseArray<VideoStickerRedDotRes> decodeEntry(Context context, CacheRequest request, Object data) {
		SparseArray<VideoStickerRedDotRes> results = null;
		try {
			// The bytes are decoded with the platform default charset.
			final String dataString = new String((byte[]) data);
			final JSONObject root = new JSONObject(dataString);
			final JSONArray array = RedDotJsonParser.getDataArray(root);
			// A response without the data array yields null rather than an empty result.
			if (array == null) {
				return null;
			}

			results = new SparseArray<VideoStickerRedDotRes>();
			final int N = array.length();
			for (int i = 0; i < N; i++) {
				final Object itemJson = array.get(i);
				// Non-object array items are skipped, and entries with the same id replace each
				// other.
				if (itemJson instanceof JSONObject) {
					final JSONObject item = (JSONObject) itemJson;
					final VideoStickerRedDotRes parsedResource = parseRes(item, false);
					if (parsedResource != null) {
						//檢測非空
						results.put(parsedResource.m_id, parsedResource);
					}
				}
			}
		} catch (Throwable e) {
			// After an exception, the entries parsed so far are returned, or null if the failure
			// came before the result array was created.
			e.printStackTrace();
		}
		return results;
	}

	@Override
	protected SparseArray<VideoStickerRedDotRes> readFromDisk(Context context, CacheRequest request) {
		return null;
	}

	@Override
	protected void writeToStore(Context context, SparseArray<VideoStickerRedDotRes> result) {
		FileOutputStream fos = null;
		try {
			JSONObject root = new JSONObject();
			root.put("ver", 1);
			// A null result still writes a file, holding only the version field.
			if (result != null) {
				JSONArray array = new JSONArray();
				int size = result.size();
				for (int i = 0; i < size; i++) {
					VideoStickerRedDotRes res = result.valueAt(i);
					if (res != null) {
						final JSONObject item = new JSONObject();
						// Ids and timestamps are written as strings, the form parseRes reads back
						// with Long.parseLong.
						item.put("id", Integer.toString(res.m_id));
						item.put("timestamp", Long.toString(res.m_timestamp));
						item.put("tip", res.m_tips != null ? res.m_tips : "");
						array.put(item);
					}
				}
				root.put("data", array);
			}

			// Writes to the disk path, not the cache path, and replaces any earlier file there.
			fos = new FileOutputStream(getDiskPath(context));
			fos.write(root.toString().getBytes());
			fos.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected Object peekStore(Context context, CacheRequest request) {
		byte[] data = null;
		try {
			final AlbumActionHandler loginHandler = AlbumActionHandler.getInstance(context);
			// Sends the request with the current user id and sticker-tag page parameters; any
			// failure is printed and null is returned.
			data =
					ProtocolClient.request("http://open.example/app_source/biz/prod/api/public/index.php?r=Switch/RedDotList", "3.0.0", false, loginHandler.getUserId(),
							ProtocolClient.buildParams(PageType.STICKER_TAG, ProtocolClient.DEFAULT_FILTER,
									new ResourceGroup[]{ResourceGroup.DOWNLOAD}), ProtocolClient.getClientInfo(context),
							null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return data;
	}
}

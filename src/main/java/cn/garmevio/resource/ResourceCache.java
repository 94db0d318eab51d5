/*
 * Loads a list of resources through the layered loader hooks. peekMemory reads the cache file,
 * peekStore downloads from getUrl, and peekDisk reads getDiskPath; the decode hooks then turn
 * those bytes into a container via parseRes and matches. persistEntry writes the raw bytes back to
 * the cache file, and findRes and findResList search the layers by id. A display order list and a
 * max-id counter that flags new data, persisted under a preference key, are kept alongside.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.CacheRequest;
import app.cache.LayeredCachedLoader;
import app.common.UrlResolvingManager;
import app.util3.FileUtils2;
import app.util3.HttpClient;
import cn.garmevio.framework.DefaultFramework;

public abstract class ResourceCache<ResType extends BaseRes, ResArrType> extends LayeredCachedLoader<ResType, ResArrType> {
	protected abstract String getCachePath(Context context);

	/**
	 * A non-byte value or a failed write is caught and printed, so persisting never throws.
	 */
	@Override protected void persistEntry(Context context, CacheRequest request, Object dat) {
		try {
			final byte[] jb = (byte[])dat;
			FileUtils2.writeBytes(getCachePath(context), jb);
		} catch(Throwable e) { e.printStackTrace(); }
	}

	/**
	 * Default keeps everything. decodeFresh drops any parsed resource for which an override
	 * returns false.
	 */
	public boolean accept(ResType res) {
		return true;
	}

	public ResArrType getResList(int[] statusLevelResId) {
		return findResList(statusLevelResId, false);
	}

	/**
	 * Ids that findRes cannot resolve are skipped, and a null id array yields the getData
	 * container unchanged.
	 */
	public ResArrType findResList(int[] statusLevelResId, boolean disable) {
		ResArrType newResAry = getData();
		if(statusLevelResId != null) {
			for(int resId : statusLevelResId) {
				ResType resItem = findRes(resId, disable);
				if(resItem != null) {
					matches(newResAry, resItem);
				}
			}
		}
		return newResAry;
	}

	public ResType getRes(int resId) {
		return findRes(resId, false);
	}

	/**
	 * Tries the local layer, then the remote one, and only when disable is false falls back to
	 * loadWithDefault. The first layer holding the id wins.
	 */
	public ResType findRes(int resId, boolean disable) {
		ResType res = null;
		{
			ResArrType src = loadLocal(DefaultFramework.create().getContext(), null);
			if(src != null) {
				res = findById(src, resId);
			}
		}

		if(res == null) {
			ResArrType src = loadRemote(DefaultFramework.create().getContext(), null);
			if(src != null) {
				res = findById(src, resId);
			}
		}

		if(!disable) {
			if(res == null) {
				ResArrType src = loadWithDefault(DefaultFramework.create().getContext(), null);
				if(src != null) {
					res = findById(src, resId);
				}
			}
		}

		return res;
	}

	abstract public ResType findById(ResArrType list, int resId);

	protected final ArrayList<Integer> order = new ArrayList<Integer>();

	protected void fillOrder(ArrayList<Integer> dst) {

	}

	/**
	 * Expects bytes holding a JSON array; non-object elements are skipped. Null, non-byte or empty
	 * input returns null, while a parse error after value is set returns whatever was added so
	 * far.
	 */
	@Override protected ResArrType decodeEntry(Context context, CacheRequest request, Object dat) {
		ResArrType value = null;
		try {
			do {
				if(dat instanceof byte[] && ((byte[])dat).length > 0) {
					JSONArray jb = new JSONArray(new String((byte[])dat));
					final int len = jb.length();

					value = getData();
					for(int i = 0; i < len; i++) {
						final Object obj = jb.get(i);
						if(obj instanceof JSONObject) {
							ResType res = parseRes((JSONObject)obj, false);
							if(res != null) {
								matches(value, res);
							}
						}
					}
				}
			} while(false);
		} catch(Throwable e) { e.printStackTrace(); }
		return value;
	}

	/**
	 * Overwritten by the "ver" of each fresh payload and kept when a payload lacks it.
	 */
	public int dataVersion = 1;
	abstract protected int getDataVersion();

	public int orderVersion = 1;
	abstract protected int getOrderVersion();

	protected boolean orderLoaded = false;
	/**
	 * fillOrder runs only on the first call; later calls return the same list, including anything
	 * parseOrder wrote.
	 */
	public ArrayList<Integer> getOrder() {
		if(!orderLoaded) {
			fillOrder(order);
			orderLoaded = true;
		}
		return order;
	}

	abstract protected ResType parseRes(JSONObject json, boolean isNewData);

	/**
	 * Compares references, not contents. The counter is updated only for non-empty data.
	 */
	@Override protected void onDataChanged(ResArrType oldData, ResArrType newData) {
		if(oldData != newData) {
			onDataUpdated(newData, oldData);
		}

		if(newData != null && size(newData) > 0) {
			saveCount(newData);
		}
	}

	/**
	 * 数据有更新（即新数据与旧数据的引用不同），触发此函数。
	 * @param currData 当前数据
	 * @param prevData 旧数据
	 */
	protected void onDataUpdated(ResArrType currData, ResArrType prevData) {

	}

	/**
	 * Unlike decodeEntry, this always returns the getData container. For example, with "ver":2 and
	 * getDataVersion returning 1, the loop breaks and the container stays empty. A missing "data"
	 * key throws and is caught.
	 */
	@Override protected ResArrType decodeFresh(Context context, CacheRequest request, Object dat) {
		ResArrType value = getData();
		if(dat != null) try {
			do {
				JSONObject jb = new JSONObject(new String((byte[])dat));
				if(jb.length() > 0) {
					if(jb.has("ver")) {
						dataVersion = jb.getInt("ver");
					}

					if(getDataVersion() != dataVersion) {
						//new data version not matches, give up
						break;
					}

					JSONArray ja = jb.getJSONArray("data");
					if(ja != null) {
						final int len = ja.length();
						for(int i = 0; i < len; i++) {
							final Object obj = ja.get(i);
							if(obj instanceof JSONObject) {
								final ResType res = parseRes((JSONObject)obj, true);
								if(res != null && accept(res)) {
									matches(value, res);
								}
							}
						}
					}
				}
			} while(false);
		} catch(Throwable e) { e.printStackTrace(); }
		return value;
	}

	abstract protected String getUrl(Context context);

	/**
	 * latestData is captured before super.load, so saveCount runs only when loading produced a
	 * different reference.
	 */
	@Override public ResArrType load(Context context, CacheRequest request) {
		ResArrType target = latestData;
		ResArrType value = super.load(context, request);
		synchronized(latestLock) {
			if(target != value) {
				if(value != null) {
					saveCount(value);
				}
			}
		}
		return value;
	}

	/**
	 * The order is cleared only after the file is read. It then stays empty when the file's "ver"
	 * differs from getOrderVersion or "order" is absent.
	 */
	public void parseOrder(Context ctx, String filePath) {
		do {
			try {
				final byte[] jb = FileUtils2.readBytes(filePath);
				if(jb != null) {
					order.clear();
					JSONObject jo = new JSONObject(new String(jb));
					if(jo.length() > 0) {
						if(jo.has("ver")) {
							orderVersion = jo.getInt("ver");
						}

						if(getOrderVersion() == orderVersion) {
							if(jo.has("order")) {
								JSONArray ja = jo.getJSONArray("order");
								if(ja != null) {
									final int len = ja.length();
									for(int i = 0; i < len; ++i) {
										order.add(ja.getInt(i));
									}
								}
							}
						}
					}
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		} while(false);
	}

	public void saveOrder(Context ctx, int ver, String filePath) {
		ListUtils.saveOrder(filePath, ver, order);
	}

	/**
	 * Reads the cache file from storage, the same path persistEntry writes.
	 */
	@Override protected Object peekMemory(Context ctx, CacheRequest request) {
		byte[] jb = null;
		try {
			jb = FileUtils2.readBytes(getCachePath(ctx));
		} catch(Throwable e) { e.printStackTrace(); }
		return jb;
	}

	/**
	 * Only a 200 response with a body yields bytes; anything else returns null. The client is
	 * closed in every case.
	 */
	@Override protected Object peekStore(Context ctx, CacheRequest request) {
		byte[] jb = null;
		HttpClient httpc = null;
		try {
			do {
				httpc = new UrlResolvingManager(ctx);
				final HttpClient.HttpResponse2 response = httpc.execute(ResourceUrlHelper.normalizeUrl(getUrl(ctx)));
				if(response != null) {
					if(response.statusCode == 200) {
						final byte[] content = response.body;
						if(content != null) {
							jb = content;
						}
					}
				}
			} while(false);
		} catch(Throwable e) {
			e.printStackTrace();
		} finally {
			if(httpc != null) {
				httpc.close();
			}
		}
		return jb;
	}

	abstract protected String getDiskPath(Context context);

	@Override protected Object peekDisk(Context context, CacheRequest request) {
		byte[] jb = null;
		try {
			jb = FileUtils2.readBytes(getDiskPath(context));
		} catch(Throwable e) { e.printStackTrace(); }
		return jb;
	}

	/**
	 * 以下提供计数逻辑：
	 * 记录数据中的最大id，与本地保存值savedCount对比，判断是否有新数据（needRefresh）。
	 */
	public boolean needRefresh = false;
	public int savedCount = 0;
	protected String getPrefKey() {
		return null;//子类重写
	}

	/**
	 * Example: with savedCount 0 and max id 15, the preference stores 15 and savedCount becomes
	 * 15, while needRefresh is unchanged. A later max of 20 sets needRefresh and savedCount 20
	 * without writing the preference. Container types other than the three listed give a max of 0.
	 */
	protected void saveCount(ResArrType data) {
		String key = getPrefKey();
		if(data != null && key != null) {
			//get max id
			int max_id = 0;
			if(data instanceof ArrayList)
				max_id = ListUtils.maxId((ArrayList)data);
			else if(data instanceof SparseArray)
				max_id = ListUtils.maxSparseId((SparseArray)data);
			else if(data instanceof HashMap)
				max_id = ListUtils.maxMapId((HashMap)data);

			int local_saved_cnt = savedCount;
			//2. 当本地值savedCount不为0时，对比最大id是否大于本地值，如果大于则needRefresh=true
			if(max_id > local_saved_cnt && local_saved_cnt != 0) {
				needRefresh = true;
			}
			//1. 当本地值savedCount为0时，不改变needRefresh值，只保存max_id
			if(local_saved_cnt == 0) {
				PrefUtils.putInt(DefaultFramework.create().getAppContext(), max_id, key);
			}
			//3. 每次加载数据，判断是否为新数据，是则更新savedCount值
			if(max_id > savedCount) {
				savedCount = max_id;
			}
		}
	}

	/**
	 * A missing key reads as 0, which makes the next saveCount store a fresh baseline.
	 */
	public void restoreCount(SharedPreferences sp) {
		String key = getPrefKey();
		if(key != null && sp != null) {
			savedCount = sp.getInt(key, 0);
		}
	}

	/**
	 * Clears the new-data flag only when a key exists; otherwise nothing is written.
	 */
	public void commitCount(Context context) {
		String key = getPrefKey();
		if(key != null) {
			PrefUtils.putInt(context, savedCount, key);
			needRefresh = false;
		}
	}
}

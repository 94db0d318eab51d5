/*
 * Loads and caches the deep-face template list on top of the ResourceCache base. readFromDisk
 * builds a starter list from a JSON file bundled in assets, and peekStore fetches the server list
 * as raw bytes. decodeEntry unwraps that response and parseRes turns each JSON item into a
 * DeepFaceRes. writeToStore saves a list as JSON under faceCachePath, and onDataUpdated merges a
 * freshly parsed list into an existing one so the existing objects are kept. One shared instance
 * holds all paths, fixed when it is built.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.text.TextUtils;

import app.cache.CacheRequest;
import app.config.AlbumActionHandler;
import app.image.PointUtils;
import app.util3.FileUtils2;
import cn.garmevio.resource.protocol.PageType;
import cn.garmevio.resource.protocol.ProtocolClient;
import cn.garmevio.resource.protocol.ResourceGroup;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeepFaceResManager extends ResourceCache<DeepFaceRes, ArrayList<DeepFaceRes>>
{
	/**
	 * Asset-relative folder for the bundled JSON and its resource files; it ends with a slash so
	 * file names can be appended directly.
	 */
	protected final String assetDir = "velvatro/";

	/**
	 * Target file of writeToStore and the path returned by getDiskPath.
	 */
	protected final String faceCachePath;

	protected final String orderCachePath;

	private final String cachePath;

	private final String serverUrl;

	private final String emptyValue;

	/**
	 * Paths are built from ResourceCache2's extraCacheDir here, so that directory must already be
	 * set when getInstance is first called, and later changes to it are not seen.
	 */
	private DeepFaceResManager()
	{
		faceCachePath = ResourceCache2.getInstance().extraCacheDir + "/face.xxxx";
		orderCachePath = ResourceCache2.getInstance().extraCacheDir + "/order.xxxx";
		cachePath = ResourceCache2.getInstance().extraCacheDir + "/cache.xxxx";
		serverUrl = "http://open.example/app_source/biz/prod/api/public/index.php?r=Template/GetTemplateList";
		emptyValue = "";
	}

	private static DeepFaceResManager instance;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
	 */
	public static synchronized DeepFaceResManager getInstance()
	{
		if(instance == null)
		{
			instance = new DeepFaceResManager();
		}
		return instance;
	}

	/**
	 * Builds items from the bundled asset list, pointing images at android_asset URIs inside
	 * assetDir and reading face points from asset files right away. A null or empty array yields
	 * null rather than an empty list.
	 */
	private ArrayList<DeepFaceRes> parseLocalFaces(final Context cxt, final JSONArray array)
	{
		ArrayList<DeepFaceRes> ret = null;

		if(array != null && array.length() > 0)
		{
			final int len = array.length();
			ret = new ArrayList<DeepFaceRes>();
			for(int i = 0; i < len; i++)
			{
				try
				{
					JSONObject json = array.getJSONObject(i);
					// Parsed as remote (isLocal false) so the url_* fields are filled, then each
					// URL is mapped to a hashed file name inside assetDir; if parseRes returns
					// null, the next line throws and the catch skips that item.
					DeepFaceRes item = parseRes(json, false);
					item.m_type = 1;
					final String name = (String)item.m_thumb;
					if(name != null)
					{
						item.m_thumb = "file:///android_asset/" + assetDir + name;
					}
					final String name1 = ResourceLoader.hashFileName(item.url_modelRes);
					if(name1 != null)
					{
						item.m_modelRes = "file:///android_asset/" + assetDir + name1;
					}
					final String name2 = ResourceLoader.hashFileName(item.url_modelDetect);
					if(name2 != null)
					{
						// Point data is loaded now as floats, while images stay as URIs to be
						// decoded later.
						item.m_modelFaces = PointUtils.readPointsFromAsset(cxt, assetDir + name2);
					}
					final String name3 = ResourceLoader.hashFileName(item.url_maskRes);
					if(name3 != null)
					{
						item.m_maskRes = "file:///android_asset/" + assetDir + name3;
					}
					final String name4 = ResourceLoader.hashFileName(item.url_maskDetect);
					if(name4 != null)
					{
						item.m_maskFaces = PointUtils.readPointsFromAsset(cxt, assetDir + name4);
					}
					ret.add(item);
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	@Override
	protected String getCachePath(Context cxt)
	{
		return cachePath;
	}

	@Override
	protected String getUrl(Context cxt)
	{
		return serverUrl;
	}

	@Override
	protected int getDataVersion()
	{
		// Also written as "ver" by writeToStore.
		return 1;
	}

	@Override
	protected int getOrderVersion()
	{
		return 1;
	}

	@Override
	protected String getDiskPath(Context cxt)
	{
		return faceCachePath;
	}

	@Override
	public boolean accept(final DeepFaceRes res)
	{
		return ResListUtils.isResExist(res.m_modelRes);
	}

	@Override
	public DeepFaceRes findById(final ArrayList<DeepFaceRes> data, final int index)
	{
		return ResListUtils.getById(data, index);
	}

	@Override
	public int size(final ArrayList<DeepFaceRes> data)
	{
		return data.size();
	}

	@Override
	public ArrayList<DeepFaceRes> getData()
	{
		return new ArrayList<DeepFaceRes>();
	}

	/**
	 * Every key is optional; a missing key leaves the field at its default. With isLocal true,
	 * image keys become normalized URLs in m_* fields and detect keys become float arrays, the
	 * forms writeToStore saves. With isLocal false, the raw values go to the url_* fields. A
	 * failing getInt or getString drops the whole item and returns null.
	 */
	@Override
	protected DeepFaceRes parseRes(JSONObject json, boolean isLocal)
	{
		DeepFaceRes ret = null;

		if(json != null)
		{
			DeepFaceRes res = new DeepFaceRes();
			try
			{
				if(json.has("id"))
				{
					res.m_id = json.getInt("id");
				}
				if(json.has("tjid"))
				{
					res.m_tjId = json.getInt("tjid");
				}
				if(json.has("name"))
				{
					res.m_name = json.getString("name");
				}
				if(json.has("thumb"))
				{
					String thumb = json.getString("thumb");
					res.m_thumb = ResourceUrlHelper.normalizeUrl(thumb);
				}
				if(json.has("authorName"))
				{
					res.m_authorName = json.getString("authorName");
				}
				if(json.has("isRecommend"))
				{
					final String val = json.getString("isRecommend");
					// Only the exact string "1" counts as recommended, matching the "1"/"0"
					// written by writeToStore.
					res.is_recommend = val != null && val.equals("1");
				}
				if(json.has("lockType"))
				{
					res.m_lockType = json.getString("lockType");
				}
				if(json.has("lockPage"))
				{
					res.m_lock_page = json.getString("lockPage");
				}
				if(json.has("lockIntroduce"))
				{
					res.m_lockIntro = json.getString("lockIntroduce");
				}
				if(json.has("shareContent"))
				{
					res.m_shareContent = json.getString("shareContent");
				}
				if(json.has("shareURL"))
				{
					res.m_shareUrl = json.getString("shareURL");
				}
				if(json.has("shareThumb"))
				{
					res.m_shareThumb = ResourceUrlHelper.normalizeUrl(json.getString("shareThumb"));
				}
				if(json.has("tempImage"))
				{
					final String tempImg = json.getString("tempImage");

					if(isLocal)
					{
						res.m_modelRes = ResourceUrlHelper.normalizeUrl(tempImg);
					}
					else
					{
						res.url_modelRes = tempImg;
					}
				}
				if(json.has("tempDetect"))
				{
					final String tempDetect = json.getString("tempDetect");

					if(isLocal)
					{
						res.m_modelFaces = PointUtils.splitFloats(tempDetect, ",");
					}
					else
					{
						res.url_modelDetect = tempDetect;
					}
				}
				if(json.has("maskImage"))
				{
					final String maskImg = json.getString("maskImage");

					if(isLocal)
					{
						res.m_maskRes = ResourceUrlHelper.normalizeUrl(maskImg);
					}
					else
					{
						res.url_maskRes = maskImg;
					}
				}
				if(json.has("maskDetect"))
				{
					final String maskDetect = json.getString("maskDetect");

					if(isLocal)
					{
						res.m_maskFaces = PointUtils.splitFloats(maskDetect, ",");
					}
					else
					{
						res.url_maskDetect = maskDetect;
					}
				}
				if(json.has("frameImg"))
				{
					final String imgUrl = json.getString("frameImg");
					if(isLocal)
					{
						res.m_frameRes = ResourceUrlHelper.normalizeUrl(imgUrl);
					}
					else
					{
						res.url_frameRes = imgUrl;
					}
				}
				if(json.has("frameRect"))
				{
					final String rect = json.getString("frameRect");
					res.m_frameRect = PointUtils.splitFloats(rect, ",");
				}
				if(json.has("featureAlpha"))
				{
					// Own try so a bad alpha value is only logged and the rest of the item is
					// still kept.
					try
					{
						res.m_featureAlpha = Float.parseFloat(json.getString("featureAlpha"));
					}
					catch(Throwable e)
					{
						e.printStackTrace();
					}
				}
				// m_type records which path produced the item; parseLocalFaces later overwrites it
				// with 1.
				if(isLocal)
				{
					res.m_type = 2;
				}
				else
				{
					res.m_type = 4;
				}
				ret = res;
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}

		return ret;
	}

	@Override
	protected int getLoaderId()
	{
		return 33;
	}

	/**
	 * For each src item whose m_id also appears in dst, src values are copied onto the matching
	 * dst object, which then takes the src slot; unmatched src items stay as they are. Example:
	 * src[0] and dst[3] both have id 7, so src[0] becomes the dst[3] object with src's values,
	 * except m_type and m_thumb, which keep dst's because they are first copied into src_item.
	 */
	@Override
	protected void onDataUpdated(ArrayList<DeepFaceRes> src, ArrayList<DeepFaceRes> dst)
	{
		if(src != null && dst != null)
		{
			// getDeclaredFields covers only fields declared on DeepFaceRes itself, not inherited
			// ones.
			final Field[] fields = DeepFaceRes.class.getDeclaredFields();
			final int size = src.size();
			for(int i = 0; i < size; i++)
			{
				DeepFaceRes src_item = src.get(i);
				final int index = ResListUtils.indexOfResId(dst, src_item.m_id);
				if(index >= 0)
				{
					DeepFaceRes dst_item = dst.get(index);
					src_item.m_type = dst_item.m_type;
					src_item.m_thumb = dst_item.m_thumb;
					// copy the non-final fields onto the existing object, which then replaces the new one
					for(Field field : fields)
					{
						// A field whose copy throws is logged and skipped, so the remaining fields
						// are still copied.
						try
						{
							if(!Modifier.isFinal(field.getModifiers()))
							{
								field.set(dst_item, field.get(src_item));
							}
						}
						catch(Throwable t)
						{
							t.printStackTrace();
						}
					}
					src.set(i, dst_item);
				}
			}
		}
	}

	@Override
	public boolean matches(ArrayList<DeepFaceRes> data, DeepFaceRes item)
	{
		return data.add(item);
	}

	/**
	 * Ready means both the model image and its face points are available, each checked against the
	 * local value or its download URL; mask and frame data are not checked, and an unknown id
	 * gives false.
	 */
	public boolean isItemReady(final int id)
	{
		boolean ret = false;
		final DeepFaceRes res = getRes(id);
		if(res != null)
		{
			ret = res.isImgExist(res.m_modelRes, res.url_modelRes) && res.isFileExist(res.m_modelFaces, res.url_modelDetect);
		}

		return ret;
	}

	/**
	 * Accepts only an envelope with code 200, message "Success!" and data.ret_code 0, then parses
	 * data.ret_data.list; any other shape returns null, and items that parse to null are left out.
	 * data must be a byte array, or the cast throws and null is returned.
	 */
	@Override
	protected ArrayList<DeepFaceRes> decodeEntry(Context cxt, CacheRequest request, Object data)
	{
		ArrayList<DeepFaceRes> ret = null;

		if(data != null)
		{
			try
			{
				JSONObject wrapper = new JSONObject(new String((byte[])data));
				if(wrapper.getInt("code") == 200 && wrapper.getString("message").equals("Success!"))
				{
					wrapper = wrapper.getJSONObject("data");
					if(wrapper.getInt("ret_code") == 0)
					{
						wrapper = wrapper.getJSONObject("ret_data");
						if(wrapper != null)
						{
							JSONArray array = wrapper.getJSONArray("list");
							if(array != null)
							{
								ret = new ArrayList<DeepFaceRes>();
								for(int i = 0; i < array.length(); i++)
								{
									JSONObject obj = array.getJSONObject(i);
									DeepFaceRes res = parseRes(obj, false);
									if(res != null)
									{
										ret.add(res);
									}
								}
							}
						}
					}
				}
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}

		return ret;
	}

	@Override
	protected void onLoaded(Context cxt, CacheRequest request, boolean fromCache, ArrayList<DeepFaceRes> result)
	{
		super.onLoaded(cxt, request, fromCache, result);
	}

	/**
	 * Reads the array bundled at assetDir plus velvatro.json, not the file under faceCachePath; a
	 * read or parse failure returns null.
	 */
	@Override
	protected ArrayList<DeepFaceRes> readFromDisk(Context cxt, CacheRequest request)
	{
		ArrayList<DeepFaceRes> ret = null;

		try
		{
			final InputStream is = cxt.getAssets().open(assetDir + "velvatro.json");
			final byte[] data = FileUtils2.readBytes(is);
			final JSONArray jsonArray = new JSONArray(new String(data));
			ret = parseLocalFaces(cxt, jsonArray);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}

		return ret;
	}

	/**
	 * Writes an object holding "ver" and a "data" array to faceCachePath, replacing the file. Ids
	 * and flags go out as strings and point arrays as comma-joined floats, the forms parseRes
	 * reads with isLocal true; empty or null text fields, and object fields that are not Strings,
	 * are written as emptyValue.
	 */
	@Override
	protected void writeToStore(Context cxt, ArrayList<DeepFaceRes> items)
	{
		FileOutputStream os = null;
		try
		{
			JSONObject wrapper = new JSONObject();
			final int ver = getDataVersion();
			wrapper.put("ver", ver);
			JSONArray jsonArray = new JSONArray();
			if(items != null)
			{
				for(DeepFaceRes item : items)
				{
					if(item != null)
					{
						JSONObject object = new JSONObject();
						object.put("id", Integer.toString(item.m_id));
						object.put("tjid", Integer.toString(item.m_tjId));
						object.put("name", TextUtils.isEmpty(item.m_name) ? emptyValue : item.m_name);
						object.put("thumb", item.m_thumb != null && item.m_thumb instanceof String ? item.m_thumb : emptyValue);
						object.put("authorName", TextUtils.isEmpty(item.m_authorName) ? emptyValue : item.m_authorName);
						object.put("isRecommend", item.is_recommend ? "1" : "0");
						object.put("lockType", TextUtils.isEmpty(item.m_lockType) ? emptyValue : item.m_lockType);
						object.put("lockPage", TextUtils.isEmpty(item.m_lock_page) ? emptyValue : item.m_lock_page);
						object.put("lockIntroduce", TextUtils.isEmpty(item.m_lockIntro) ? emptyValue : item.m_lockIntro);
						object.put("shareContent", TextUtils.isEmpty(item.m_shareContent) ? emptyValue : item.m_shareContent);
						object.put("shareURL", TextUtils.isEmpty(item.m_shareUrl) ? emptyValue : item.m_shareUrl);
						object.put("shareThumb", TextUtils.isEmpty(item.m_shareThumb) ? emptyValue : item.m_shareThumb);
						object.put("tempImage", item.m_modelRes != null && item.m_modelRes instanceof String ? item.m_modelRes : emptyValue);
						object.put("tempDetect", PointUtils.joinFloats(item.m_modelFaces, ","));
						object.put("maskImage", item.m_maskRes != null && item.m_maskRes instanceof String ? item.m_maskRes : emptyValue);
						object.put("maskDetect", PointUtils.joinFloats(item.m_maskFaces, ","));
						object.put("featureAlpha", String.valueOf(item.m_featureAlpha));
						object.put("frameImg", item.m_modelRes != null && item.m_frameRes instanceof String ? item.m_frameRes : emptyValue);
						object.put("frameRect", PointUtils.joinFloats(item.m_frameRect, ","));

						object.put("url_modelImg", TextUtils.isEmpty(item.url_modelRes) ? emptyValue : item.url_modelRes);
						object.put("url_maskImg", TextUtils.isEmpty(item.url_maskRes) ? emptyValue : item.url_maskRes);
						object.put("url_modelDetect", TextUtils.isEmpty(item.url_modelDetect) ? emptyValue : item.url_modelDetect);
						object.put("url_maskDetect", TextUtils.isEmpty(item.url_maskDetect) ? emptyValue : item.url_maskDetect);
						object.put("url_frameImg", TextUtils.isEmpty(item.url_frameRes) ? emptyValue : item.url_frameRes);

						jsonArray.put(object);
					}
				}
			}
			wrapper.put("data", jsonArray);
			// Opened only after the JSON is fully built, so an error while building leaves the old
			// file untouched.
			os = new FileOutputStream(faceCachePath);
			final byte[] data = wrapper.toString().getBytes();
			os.write(data);
			os.flush();
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			if(os != null)
			{
				try
				{
					os.close();
				}
				catch(Throwable t2)
				{
					t2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Requests the DEEP_FACE page through ProtocolClient with the user id, device parameters and
	 * three resource groups, returning the raw response bytes, or null if the request throws.
	 */
	@Override
	protected Object peekStore(Context cxt, CacheRequest request)
	{
		byte[] ret = null;
		try
		{
			ret = ProtocolClient.request(getUrl(cxt), "3.0.0", false, AlbumActionHandler.getInstance(cxt).getUserId(),
					ProtocolClient.buildParams(PageType.DEEP_FACE, ProtocolClient.defaultParams, new ResourceGroup[] { ResourceGroup.LOCAL_RES, ResourceGroup.DOWNLOAD_BEFORE, ResourceGroup.DOWNLOAD }),
					ProtocolClient.getDeviceParams(cxt), null);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}

		return ret;
	}
}

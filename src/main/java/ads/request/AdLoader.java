/*
 * Fetches the ad list for one position from the server as raw JSON bytes, keeps those bytes in a
 * file chosen by the subclass, and decodes them into a list holding at most one AdResGroup of ads
 * that are active right now. Subclasses supply the cache path, the position name and the parsing
 * of each ad object. This class builds the device JSON and headers sent with the request. Raw
 * byte[] is the form shared by the fetch, read, persist and decode hooks, and decodeEntry turns
 * any other type into an empty list.
 */
package ads.request;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdResGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.CacheRequest;
import app.cache.CachedLoader;
import app.macro.UrlMacroSender;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;
import app.util3.StatApi;

/**
 * peekMemory reads the cached response file and peekStore requests fresh bytes from the server.
 * persistEntry writes raw bytes to the file, and decodeEntry turns bytes into at most one
 * AdResGroup.
 */
public abstract class AdLoader extends CachedLoader<AdResGroup, ArrayList<AdResGroup>>
{
	/**
	 * Supplies ids, server URL, app key and user agent. It is used without null checks, so a null
	 * value makes peekStore return null and stops buildDeviceJson after its first key.
	 */
	protected DeviceInfo2 deviceInfo;

	public AdLoader(DeviceInfo2 deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	public static boolean isPadLayout(Context context)
	{
		// Large and xlarge screens count as a pad, small and normal as a phone. For example, an
		// xlarge layout has size bits 4, and 4 >= 3 gives true.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	protected void persistEntry(Context context, CacheRequest request, Object data)
	{
		// A non-byte[] value throws ClassCastException here and is only printed, so nothing is
		// written and the caller is not told.
		try
		{
			String path = getCacheFilePath(context);
			FileUtils2.writeBytes(path, (byte[]) data);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<AdResGroup> getData()
	{
		return new ArrayList<>();
	}

	@Override
	public boolean matches(ArrayList<AdResGroup> data, AdResGroup group)
	{
		// ArrayList.add always returns true, so every group offered is accepted and appended.
		return data.add(group);
	}

	@Override
	public int size(ArrayList<AdResGroup> data)
	{
		// A null list counts as size 0.
		return data != null ? data.size() : 0;
	}

	/**
	 * Left empty on purpose: decoded groups are not stored, and only the raw bytes are kept,
	 * through persistEntry.
	 */
	@Override
	protected void writeToStore(Context context, ArrayList<AdResGroup> entry)
	{
	}

	/**
	 * 请求缓存文件路径
	 */
	protected abstract String getCacheFilePath(Context context);

	/**
	 * 广告位置
	 */
	protected abstract String getAdPosition();

	/**
	 * 广告类型
	 */
	protected int getAdType()
	{
		// Passed as the last argument of StatApi.requestAd; subclasses override it to ask for
		// another type.
		return 0;
	}

	/**
	 * Returning null skips that ad, and an exception here drops only that one ad, because
	 * decodeEntry wraps each call in its own try.
	 */
	protected abstract AbsAdRes parseAd(JSONObject ad);

	@Override
	protected int getLoaderId()
	{
		return 0;
	}

	protected JSONObject buildDeviceJson(Context context)
	{
		JSONObject deviceJson = new JSONObject();
		// A single outer try, so an exception stops all later keys but keeps the ones already put;
		// mac and aid have their own try so their failures don't end the object.
		try
		{
			deviceJson.put("pos", getAdPosition());
			// init runs before the static screenWidth, screenHeight and density fields are read,
			// so the resolution reads, for example, "1080x1920".
			ScreenUtils.init(context);
			deviceJson.put("resolution", ScreenUtils.screenWidth + "x" + ScreenUtils.screenHeight);
			deviceJson.put("density", ScreenUtils.density);
			deviceJson.put("ua", deviceInfo.getUserAgent(context));
			// Appending "" turns the network type and carrier values into strings.
			deviceJson.put("conn", UrlMacroSender.getNetworkType(context) + "");
			deviceJson.put("carrier", FileUtils2.getCarrier(context) + "");
			deviceJson.put("os", "0");
			deviceJson.put("osv", Build.VERSION.RELEASE);
			deviceJson.put("ip", FileUtils2.getIpAddress());
			try
			{
				deviceJson.put("mac", FileUtils2.getMacAddress(context));
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
			deviceJson.put("device_type", isPadLayout(context) ? "pad" : "phone");
			deviceJson.put("imeio", deviceInfo.getImei());
			String vendor = Build.MODEL;
			// The model goes URL-encoded under "vendor", and again raw under "modern" further
			// down; the manufacturer likewise goes encoded under "manufacturer" and raw under
			// "device".
			deviceJson.put("vendor", UrlMacroSender.urlEncode(vendor));
			String manufacturer = Build.MANUFACTURER;
			deviceJson.put("manufacturer", UrlMacroSender.urlEncode(manufacturer));
			deviceJson.put("imsi", FileUtils2.getImsi(context));
			String oaid = FileUtils2.getOaid();
			// The oaid key is left out when the value is null or empty, not sent blank.
			if (!TextUtils.isEmpty(oaid))
			{
				deviceJson.put("oaid", oaid);
			}
			deviceJson.put("device", manufacturer);
			deviceJson.put("modern", vendor);
			try
			{
				String aid = FileUtils2.getAndroidId(context);
				deviceJson.put("aid", aid);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}

			deviceJson.put("user_id", deviceInfo.getUserId(context));
			deviceJson.put("ch", deviceInfo.getChannel(context));
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return deviceJson;
	}

	protected HashMap<String, String> buildHeaders(Context context)
	{
		HashMap<String, String> headers = new HashMap<>();
		// The header's User-Agent comes from UrlMacroSender, while the body's "ua" comes from
		// deviceInfo, so the two values can differ.
		headers.put("User-Agent", UrlMacroSender.getUserAgent(context));
		return headers;
	}

	@Override
	protected Object peekMemory(Context context, CacheRequest request)
	{
		byte[] response = null;
		// Any read failure is printed and gives null, which decodeEntry turns into an empty list.
		try
		{
			String filePath = getCacheFilePath(context);
			response = FileUtils2.readBytes(filePath);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected Object peekStore(Context context, CacheRequest request)
	{
		byte[] response = null;
		try
		{
			String adPosId = deviceInfo.getAdPosId();
			// A null or empty position id is replaced by the fallback id before the request is
			// made.
			if (adPosId == null || adPosId.length() <= 0)
			{
				adPosId = deviceInfo.getFallbackPosId();
			}
			// The device JSON and headers are built fresh on each call, and any failure in
			// building or sending gives a null response.
			response = StatApi.requestAd(deviceInfo.getServerUrl(context), adPosId, deviceInfo.getAppKey(), false, deviceInfo.getImei(), buildDeviceJson(context), buildHeaders(context), getAdType());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected Object peekDisk(Context context, CacheRequest request)
	{
		// There is no separate disk layer here; the file read lives in peekMemory.
		return null;
	}

	@Override
	protected ArrayList<AdResGroup> readFromDisk(Context context, CacheRequest request)
	{
		return null;
	}

	@Override
	protected ArrayList<AdResGroup> decodeEntry(Context context, CacheRequest request, Object entry)
	{
		ArrayList<AdResGroup> ads = new ArrayList<>();
		// Only byte[] entries are decoded; null or any other type gives an empty list.
		if (entry != null && entry instanceof byte[])
		{
			AdResGroup adSource = new AdResGroup();
			try
			{
				// The bytes are decoded with the platform default charset.
				String dataJson = new String((byte[]) entry);
				// A body that doesn't start with "{" (for example an empty body or a JSON array)
				// returns an empty list with no group in it.
				if (!dataJson.startsWith("{"))
				{
					return ads;
				}
				JSONObject json = new JSONObject(dataJson);
				// A missing "code", "data", "ret_code" or "ret_data" key throws, and the whole
				// group is then discarded by the outer catch.
				int code = json.getInt("code");
				// A non-200 code or non-zero ret_code still yields one AdResGroup, with no ads and
				// no monitor set.
				if (code == 200)
				{
					JSONObject dataObj = json.getJSONObject("data");
					int retCode = dataObj.getInt("ret_code");
					if (retCode == 0)
					{
						JSONObject resData = dataObj.getJSONObject("ret_data");
						// When ret_code is 0, "ad_monitor" is required: if it is missing, the
						// whole group is thrown away, not only the monitor.
						adSource.trackUrls = AdUtils.toStringArray(resData.getJSONArray("ad_monitor"));

						if (resData.has("ads"))
						{
							JSONArray adArray = resData.getJSONArray("ads");
							int length = adArray.length();
							for (int i = 0; i < length; i++)
							{
								// Each ad has its own try, so one malformed ad is skipped and the
								// rest are still added.
								try
								{
									AbsAdRes ad = parseAd(adArray.getJSONObject(i));
									if (ad != null)
									{
										long time = System.currentTimeMillis();
										// Both ends are exclusive. With begin 1000 and end 2000,
										// an ad is kept at time 1500 but dropped at 1000 or 2000.
										if (ad.mBeginTime < time && time < ad.mEndTime)
										{
											adSource.ads.add(ad);
										}
									}
								}
								catch (Throwable e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			catch (Throwable e)
			{
				// Null marks a failed parse, so no group is added and the caller gets an empty
				// list.
				adSource = null;
				e.printStackTrace();
			}
			if (adSource != null)
			{
				ads.add(adSource);
			}
		}
		return ads;
	}

	@Override
	protected ArrayList<AdResGroup> decodeFresh(Context context, CacheRequest request, Object entry)
	{
		return null;
	}
}

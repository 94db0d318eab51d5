/*
 * Singleton source of the boot ad list. It subclasses ads.request.AdLoader with its own cache
 * file, data version 32, a 10 * 1000 expiry, and a parser that accepts only BootAdRes. Its
 * peekStore override fetches the list directly over HTTP. It gathers the position id, server URL,
 * token, app key, device JSON and headers from the inherited deviceInfo and builder methods, then
 * calls buildRequestUrl. Any failure on that path is printed and yields null.
 */
package app.ad2;

import android.content.Context;
import android.util.Base64;

import ads.request.AdLoader;
import app.cache.CacheRequest;
import app.ad.AdConfigProvider;
import app.util3.HttpClient;
import cn.garmevio.admaster.data.BootAdRes;
import cn.garmevio.resource.ResourceCache2;
import com.elnenor.admasterlibs.data.AbsAdRes;
import api.ApiRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class BootAdManager extends AdLoader
{
    private static BootAdManager instance = null;

    /**
     * Despite its name, this sends the request. It appends ? or & depending on whether serverUrl
     * already has a query, then req= and the Base64 of the encoded parameters. It returns the
     * response body bytes, or null when there is no response.
     */
    public static byte[] buildRequestUrl(String serverUrl, String albumId, String token,
                                         boolean compressKey, String appKey, JSONObject jsonObject, HashMap<String, String> extraRequestProperties)
    {
        StringBuilder strBuf = new StringBuilder(256);
        strBuf.append(serverUrl);
        if(serverUrl.contains("?"))
        {
            strBuf.append('&');
        }
        else
        {
            strBuf.append('?');
        }

        strBuf.append("req=");
        String reqContent = ApiRequest.encodeParams(albumId, token, compressKey, appKey, jsonObject);
        // getBytes() encodes with the platform default charset before the Base64 step.
        strBuf.append(new String(Base64.encode(reqContent.getBytes(), 10 /*Base64.URL_SAFE | Base64.NO_WRAP*/)));

        HttpClient httpClient = new HttpClient();
        httpClient.connectTimeout = 1000;
        httpClient.readTimeout = 1500;
        HttpClient.HttpResponse2 response = httpClient.request(strBuf.toString(), extraRequestProperties);
        return response != null ? response.body : null;
    }

    public static synchronized BootAdManager getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new BootAdManager(context);
        }
        return instance;
    }

    private BootAdManager(Context context)
    {
        super(new AdConfigProvider());
    }

    @Override
    protected String getCacheFilePath(Context context)
    {
        return ResourceCache2.getInstance().adDir + "/BootAdMaster.xxxx";
    }

    protected int getDataVersion()
    {
        return 32;
    }

    @Override
    protected long getExpiryTime()
    {
        return 10 * 1000;
    }

    @Override
    protected AbsAdRes parseAd(JSONObject jsonObject)
    {
        AbsAdRes res = new BootAdRes();
        if(!res.Decode(jsonObject))
        {
            res = null;
        }
        return res;
    }

    @Override
    protected String getAdPosition()
    {
        return "boot";
    }

    @Override
    protected Object peekStore(Context context, CacheRequest req)
    {
        byte[] respBody = null;
        try
        {
            String userId = deviceInfo.getAdPosId();
            // A null or empty position id falls back to getFallbackPosId.
            if(userId == null || userId.length() <= 0)
            {
                userId = deviceInfo.getFallbackPosId();
            }
            String url = deviceInfo.getServerUrl(context);
            String token = deviceInfo.getImei();
            boolean compressKey = false;
            String appKey = deviceInfo.getAppKey();
            JSONObject deviceJson = buildDeviceJson(context);
            HashMap<String, String> hash = buildHeaders(context);

            respBody = buildRequestUrl(url, userId, token, compressKey, appKey, deviceJson, hash);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }

        return respBody;
    }
}

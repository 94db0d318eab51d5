/*
 * Fetches temporary storage credentials from a server for each upload. fetchStsResult posts the
 * channel value to getBaseUrl and maps data.ret_data into a StsResult. Subclasses provide the app
 * key and the other request values, and AliyunStorage and UploadRunnable call it before each
 * upload and token refresh.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;

import org.json.JSONObject;

import api.ApiRequest;

public abstract class AbsStorageApi implements StorageApi {

    protected Context context;
    protected StsCredentials config;

    public AbsStorageApi(Context context, StsCredentials config) {
        this.context = context;
        this.config = config;
    }

    public abstract String getAppKey();

    @Override
    public StsResult fetchStsResult(StorageItem item, int uploadNum) {
        StsResult result = null;
        try {
            JSONObject args = new JSONObject();
            args.put("channel", config.accessKeySecret);
            byte[] bytes = ApiRequest.post(getBaseUrl(), getAppVersion(), getAppKey(), false, getUserToken(), args, null);
            String response = new String(bytes);
            JSONObject json = new JSONObject(response);
            json = json.getJSONObject("data").getJSONObject("ret_data");

            result = new StsResult();
            result.accessKeyId = json.getString("access_key_id");
            result.accessKeySecret = json.getString("access_key_secret");
            result.securityToken = json.getString("security_token");
            result.bucketName = json.getString("bucket_name");
            result.endpoint = json.getString("endpoint");
            result.expireIn = json.getString("expire_in");
            // The server returns a single base name and URL, wrapped here as one-element arrays;
            // UploadRunnable reads index 0 of each.
            result.fileBaseNames = new String[]{
                    json.getString("file_base_name")
            };
            result.fileBaseNameUrls = new String[]{
                    json.getString("file_base_name_url")
            };

        } catch (Throwable t){
            t.printStackTrace();
            result = null;
        }

        return result;
    }
}

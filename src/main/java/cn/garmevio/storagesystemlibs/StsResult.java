/*
 * Parses the STS token response. The ret_data object supplies the credentials, bucket, endpoint
 * and expiry, plus optional arrays of file base names and their URLs. Parsing is strict for the
 * six scalar fields and lenient for the two arrays.
 */
package cn.garmevio.storagesystemlibs;

import org.json.JSONArray;
import org.json.JSONObject;

import network.ApiResponse;

public class StsResult extends ApiResponse {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String endpoint;
    public String bucketName;
    public String expireIn;
    public String[] fileBaseNames;
    public String[] fileBaseNameUrls;

    @Override
    protected boolean parse(Object obj) throws Throwable {
        JSONObject json = (JSONObject)obj;
        // Each getString below throws JSONException when its key is missing, and the exception
        // propagates out of parse. Non-string values such as numbers are converted to text.
        JSONObject retData = json.getJSONObject("ret_data");
        accessKeyId = retData.getString("access_key_id");
        accessKeySecret = retData.getString("access_key_secret");
        securityToken = retData.getString("security_token");
        bucketName = retData.getString("bucket_name");
        endpoint = retData.getString("endpoint");
        expireIn = retData.getString("expire_in");

        // If the array is absent, fileBaseNames stays null rather than empty, so readers must
        // check for null. An empty JSON array gives a zero-length array.
        if (retData.has("file_base_name_arr")) {
            JSONArray json_arr = retData.getJSONArray("file_base_name_arr");
            int arrLength = json_arr.length();
            fileBaseNames = new String[arrLength];
            for (int i = 0; i < arrLength; i++) {
                String str = json_arr.getString(i);
                fileBaseNames[i] = str;
            }
        }

        // This array is filled independently of fileBaseNames, so the two can differ in length, or
        // one can be null while the other is set.
        if (retData.has("file_base_name_url_arr")) {
            JSONArray json_arr = retData.getJSONArray("file_base_name_url_arr");
            int arrLength = json_arr.length();
            fileBaseNameUrls = new String[arrLength];
            for (int i = 0; i <= arrLength -1; i++) {
                String str = json_arr.getString(i);
                fileBaseNameUrls[i] = str;
            }
        }

        return true;
    }
}

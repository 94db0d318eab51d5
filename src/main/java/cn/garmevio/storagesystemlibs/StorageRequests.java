/*
 * Builds the requests the storage backend expects and the OSS client used for transfers.
 * buildUploadRequest turns UploadParams, plus the size, pixel dimensions and capture time read
 * from the photo file, into a form body wrapped by protocol.ApiRequest. requestStsToken sends the
 * user and naming options to the api's base URL and gets back an StsResult. createOssClient
 * configures an OSSClient with a credential provider supplied by the caller. Both request builders
 * return null rather than throwing.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class StorageRequests {
    /**
     * Returns null when uploadParams is null or when any step throws, so callers must check for
     * null before sending.
     */
    public static String buildUploadRequest(UploadParams uploadParams, StorageApi api) {
        if(uploadParams != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("user_id", uploadParams.userId);
                json.put("access_token", uploadParams.accessToken);
                json.put("folder_id", uploadParams.folderId);
                json.put("photo_url", uploadParams.photoUrl);

                File file = new File(uploadParams.photoPath);
                // This is the fallback capture time in milliseconds. File.lastModified gives 0
                // when the file is missing, which ends up as create_at 0.
                long createTime = file.lastModified();
                // File.length gives 0 for a missing file, so photo_volume does not by itself prove
                // that the file exists.
                json.put("photo_volume", file.length());

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding reads the image header for width and height without
                // allocating pixel memory. If decoding fails, Android sets both values to -1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(uploadParams.photoPath, options);
                json.put("width", options.outWidth);
                json.put("height", options.outHeight);

                try {
                    ExifInterface exif = new ExifInterface(uploadParams.photoPath);
                    String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    if (dateTime != null && dateTime.length() > 0) {
                        // 实际格式：2020:11:01 12:34:56
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
                        // The date is parsed in the device's default time zone. An EXIF time
                        // replaces the file modification time only when it is present and
                        // non-empty.
                        Date date = dateFormat.parse(dateTime);
                        createTime = date.getTime();
                    }
                } catch (Throwable e) {
                    // An unreadable or malformed EXIF block is logged and ignored, so the request
                    // is still built using the modification time.
                    e.printStackTrace();
                }

                // The server receives whole seconds: for example, 1604234096000 ms becomes
                // 1604234096.
                json.put("create_at", createTime/1000);

                // The req= prefix sends the JSON envelope as a single form field. The api supplies
                // the app name, version and key.
                String requestJsonString = "req=" + protocol.ApiRequest.buildRequest(api.getAppName(), api.getAppVersion(), false,
                        api.getAppKey(), json);
                return requestJsonString;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when building or sending the request throws. Otherwise it returns what
     * NetworkRequester produces for StsResult.
     */
    public static StsResult requestStsToken(String userId, String accessToken, int fileBaseNameCount, boolean bBeaultySpace, StorageApi api) {
        StsResult stsResult = null;
        try {
            JSONObject json = new JSONObject();
            json.put("user_id", userId);
            json.put("access_token", accessToken);
            json.put("file_base_name_count", fileBaseNameCount);
            // The parameter spelled bBeaultySpace is sent under the key b_beauty_space.
            json.put("b_beauty_space", bBeaultySpace);
            stsResult = network.NetworkRequester.request(StsResult.class, api.getBaseUrl(), false, json, null, null, api);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return stsResult;
    }

    /**
     * Timeouts are 3 minutes (180000 ms) with up to 3 retries. The endpoint is the storage host,
     * reached through the server setting (AppConfig2.getBaseUrl), not StsResult.endpoint.
     */
    public static OSSClient createOssClient(Context context, OSSCredentialProvider ossCredentialProvider) {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(3 * 60 * 1000); // 连接超时
        configuration.setSocketTimeout(3 * 60 * 1000); // socket超时
        configuration.setMaxErrorRetry(3); // 失败后最大重试次数

        String endpoint = app.config.AppConfig2.getBaseUrl(context);
        // Passing the application context means the long-lived client does not reference a
        // short-lived Activity context.
        return new OSSClient(context.getApplicationContext(), endpoint, ossCredentialProvider, configuration);
    }
}

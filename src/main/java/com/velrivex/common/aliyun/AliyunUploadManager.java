/*
 * Uploads a batch of local files to Alibaba Cloud OSS, using temporary credentials fetched from
 * the app's own API, then copies each uploaded file into a local cache under a path derived from
 * its remote URL. upload first totals the file sizes. It then fetches credentials and per-file
 * object names synchronously, and starts one asynchronous OSS task, resumable or plain, for each
 * file not yet uploaded. The per-file callbacks share the item list, a task list and a log list,
 * all guarded by the OSS client used as a lock, and fold progress, success and failure into the
 * caller's UploadCallback. The caller cancels by setting MultiUploadData.canceled, and the next
 * callback then cancels the started tasks.
 */
package com.velrivex.common.aliyun;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.aliyun.AliyunInfo;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import account.StoragePaths;
import account.UserStore;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AliyunUploadManager
{
    /**
     * Must run off the main thread, because the credential request is executed synchronously with
     * Retrofit's execute. The callback gets onSuccess once every item has a URL. It gets onFail on
     * an empty list, a rejected credential response or the first failed upload, and onProgress
     * with aggregate bytes and finished counts in between. Items are updated in place: fileSize,
     * uploadedSize, url and resumeData.
     */
    public static void upload(final Context context, final MultiUploadData uploadData, final UploadCallback callback)
    {
        if(uploadData.files != null && uploadData.files.size() > 0)
        {
            // totalSize is rebuilt from the current file lengths. Items that already carry a URL
            // count as fully uploaded, so a retry of a partly finished batch reports progress from
            // where it stopped. A path that does not exist adds a length of zero.
            uploadData.totalSize = 0;
            final ArrayList<UploadItem> _files = uploadData.files;
            boolean is_done = true;
            for(UploadItem file : _files)
            {
                file.fileSize = new File(file.path).length();
                uploadData.totalSize += file.fileSize;
                if(TextUtils.isEmpty(file.url)) {
                    file.uploadedSize = 0;
                    is_done = false;
                }else {
                    file.uploadedSize = file.fileSize;
                }
            }
            // Nothing is left to send, so success is reported without contacting the server.
            if(is_done)
            {
                if(callback != null) {
                    callback.onSuccess();
                }
                return ;
            }
            final int len = _files.size();
            // Only the first file's extension is sent when asking for credentials. The text after
            // the last dot is lowercased, and anything outside the six known types becomes jpg:
            // "a/B.PNG" gives "png" and "a/b.webp" gives "jpg". A path with no dot yields the
            // whole lowercased path, which also falls back to jpg.
            final UploadItem tmpItem = _files.get(0);
            int tmpPos = tmpItem.path.lastIndexOf(".");
            String ext = tmpItem.path.substring(tmpPos + 1, tmpItem.path.length());
            ext = ext.toLowerCase();
            if(ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("mp4") || ext.equals("spx")) {
            }else {
                ext = "jpg";
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("file_ext", ext);
            } catch(JSONException e) {
                e.printStackTrace();
            }

            final AliyunInfo aliyunInfo;
            // Blocks until the server answers. A network exception leaves response null, which
            // ends in onFail below.
            Call<BaseModel<AliyunInfo>> call = ApiClient.getInstance().getApi().getAliyunInfo(ApiRequests.encodeRequest(context.getApplicationContext(), jsonObject));
            Response<BaseModel<AliyunInfo>> response = null;
            try {
                response = call.execute();
            } catch(Exception e) {
                e.printStackTrace();
            }
            if (response != null && response.body() != null && response.code() == 200 && response.body().getData() != null && response.body().getData().getStatus() != null && response.body().getData().getStatus().getCode() == 0 && response.body().getData().getResult() != null)
            {
                aliyunInfo = response.body().getData().getResult();
                // Besides the credentials and bucket, the server must return at least one object
                // base name and one URL base per file, because both lists are indexed by the
                // file's position in _files.
                if(aliyunInfo == null || TextUtils.isEmpty(aliyunInfo.access_key_id) || TextUtils.isEmpty(aliyunInfo.access_key_secret) || TextUtils.isEmpty(aliyunInfo.security_token) || TextUtils.isEmpty(aliyunInfo.bucket_name) || aliyunInfo.file_base_name_arr.size() < len || aliyunInfo.file_base_name_url_arr.size() < len)
                {
                    // No failure is reported if the caller has already cancelled.
                    if(callback != null && !uploadData.canceled) {
                        callback.onFail();
                    }
                    return ;
                }
            }
            else
            {
                if(callback != null && !uploadData.canceled) {
                    callback.onFail();
                }
                return ;
            }

            // Each time the SDK asks, the provider hands it the temporary credentials from the
            // response, including their expiry.
            OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    return new OSSFederationToken(aliyunInfo.access_key_id, aliyunInfo.access_key_secret, aliyunInfo.security_token, aliyunInfo.expire_in);
                }
            };

            // 配置类
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(60 * 1000); // 连接超时
            conf.setSocketTimeout(60 * 1000); // socket超时
            conf.setMaxConcurrentRequest(5); // 最大并发请求数
            conf.setMaxErrorRetry(2); // 失败后最大重试次数

            OSSLog.enableLog(); // 开启OSS日志
            // The client also serves as the monitor that serialises all upload callbacks and
            // access to the shared lists below.
            final OSSClient clientLock = new OSSClient(context, aliyunInfo.endpoint, credentialProvider, conf);

            // tempLog collects one success or failure record per finished upload, and the records
            // are sent to the server only when the whole batch succeeds or on the first failure.
            // taskList holds the started tasks so that a failure or cancellation can stop the
            // rest.
            final ArrayList<JSONObject> tempLog = new ArrayList<JSONObject>();
            final ArrayList<OSSAsyncTask> taskList = new ArrayList<OSSAsyncTask>();
            OSSAsyncTask ossUploadTask;
            // Both cancellation flags are cleared, so a batch cancelled earlier can be restarted
            // with the same MultiUploadData.
            uploadData.setCanceled(false);
            uploadData.taskCanceled = false;
            for(int i = 0; i < len; ++i)
            {
                // A cancellation seen here stops launching further uploads. Tasks already started
                // are stopped from their own callbacks.
                if(uploadData.canceled) {
                    break;
                }

                // Only items without a URL starting with "http" are uploaded; the others keep
                // their existing URL.
                if(TextUtils.isEmpty(_files.get(i).url) || !_files.get(i).url.startsWith("http")) {
                    final int index = i;
                    final String filePath = _files.get(i).path;
                    int pos = filePath.lastIndexOf(".");
                    // Unlike the credential request, this extension keeps the dot: "clip.MP4"
                    // gives ".mp4", and unknown or missing extensions become ".jpg". The object
                    // key is the server's base name for this index plus that extension.
                    String fileExt = pos != -1 ? filePath.substring(pos, filePath.length()) : "";
                    fileExt = fileExt.toLowerCase();
                    if(fileExt.equals(".jpg") || fileExt.equals(".jpeg") || fileExt.equals(".png") || fileExt.equals(".gif") || fileExt.equals(".mp4") || fileExt.equals(".spx")) {
                    }else {
                        fileExt = ".jpg";
                    }
                    String fileKey = aliyunInfo.file_base_name_arr.get(i) + fileExt;
                    if(TextUtils.isEmpty(fileKey)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                        final String time = sdf.format(new Date());
                        int randomNum = (int) (Math.random() * 10000);//随机数
                        final String rand = String.format(Locale.CHINA, "%d", randomNum);
                        if(filePath.lastIndexOf(".") != -1) {
                            fileKey = time + rand + fileExt;
                        } else {
                            fileKey = time + rand;
                        }
                    }
                    final String finalFileExt = fileExt;
                    final String objectKey = fileKey;
                    // The fully qualified name selects the package-level UploadCallback, whose
                    // methods take the OSS request and result. The nested
                    // AliyunUploadManager.UploadCallback has the same simple name but different
                    // methods.
                    com.velrivex.common.aliyun.UploadCallback listener = new com.velrivex.common.aliyun.UploadCallback() {
                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result)
                        {
                            // Records the upload and stops the other tasks if the caller
                            // cancelled. It then sets this item's URL, copies the local file into
                            // the cache, and reports either overall success or progress.
                            synchronized (clientLock) {
                                Log.v("aliyunuploadtag", "index success--->" + index);
                                JSONObject httpTest = new JSONObject();
                                try {
                                    httpTest.put("state", 1);//1-成功,2-失败
                                    httpTest.put("url", aliyunInfo.file_url);
                                    httpTest.put("user_id", UserStore.getUserId(context));
                                    httpTest.put("token", aliyunInfo.security_token);
                                    httpTest.put("request_id", result.getRequestId());
                                    httpTest.put("common", "success");
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }
                                tempLog.add(httpTest);

                                // The first callback to see a caller cancellation cancels the
                                // registered tasks; taskCanceled keeps later callbacks from doing
                                // it again.
                                if(uploadData.canceled && !uploadData.taskCanceled) {
                                    uploadData.taskCanceled = true;
                                    for(OSSAsyncTask task : taskList) {
                                        if(!task.isCanceled()) {
                                            task.cancel();
                                        }
                                    }
                                }
                                // A resumable item takes the URL stored in its resume data, so a
                                // resumed upload keeps the URL of the object it continued.
                                // Otherwise the URL is the server's URL base for this index plus
                                // the extension.
                                if(_files.get(index).resumable && _files.get(index).resumeData != null) {
                                    _files.get(index).url = _files.get(index).resumeData.getUrl();
                                } else {
                                    _files.get(index).url = aliyunInfo.file_base_name_url_arr.get(index) + finalFileExt;
                                }
                                AliyunUploadManager.cacheUploadedFile(_files.get(index).path, _files.get(index).url, ".mp4".equals(finalFileExt));

                                // Recounts every item. The batch is done only when no item lacks a
                                // URL, and only then are onSuccess called and the collected logs
                                // sent. For example, three files with two URLs set give onProgress
                                // with finishedNum 2 and totalNum 3.
                                if(callback != null && !uploadData.canceled) {
                                    int finishedNum = 0;
                                    boolean isDone = true;
                                    long uploadedSize = 0;
                                    for(UploadItem file : _files) {
                                        uploadedSize += file.uploadedSize;
                                        if(TextUtils.isEmpty(file.url)) {
                                            isDone = false;
                                        } else {
                                            ++finishedNum;
                                        }
                                    }
                                    if(isDone) {
                                        callback.onSuccess();
                                        int tmpLen = tempLog.size();
                                        for(int i = 0; i < tmpLen; ++i) {
                                            ApiClient.getInstance().getApi().reportUploadLog(ApiRequests.encodeRequest(context.getApplicationContext(), tempLog.get(i)));
                                        }
                                    } else {
                                        callback.onProgress(uploadedSize, uploadData.totalSize, finishedNum, _files.size());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onProgress(OSSRequest request, long currentSize, long totalSize)
                        {
                            // Once cancellation has been passed on to the tasks, further progress
                            // is ignored.
                            synchronized (clientLock) {
                                if(uploadData.canceled && uploadData.taskCanceled) {
                                    return;
                                }
                                if(uploadData.canceled && !uploadData.taskCanceled) {
                                    uploadData.taskCanceled = true;
                                    for(OSSAsyncTask task : taskList) {
                                        if(!task.isCanceled()) {
                                            task.cancel();
                                        }
                                    }
                                }
                                // This item's fileSize and uploadedSize take the SDK's figures.
                                // The aggregate sums uploadedSize over all items against the
                                // totalSize computed at the start. For example, files of 100 and
                                // 300 bytes with 50 and 150 bytes sent report 200 of 400.
                                _files.get(index).fileSize = totalSize;
                                _files.get(index).uploadedSize = currentSize;
                                int finishedNum = 0;
                                int totalNum = _files.size();
                                long uploadedSize = 0;
                                for(UploadItem file : _files) {
                                    if(!TextUtils.isEmpty(file.url)) {
                                        ++finishedNum;
                                    }
                                    uploadedSize += file.uploadedSize;
                                }
                                if(callback != null) {
                                    callback.onProgress(uploadedSize, uploadData.totalSize, finishedNum, totalNum);
                                    Log.v("aliyunuploadprogress", index + " progress--->" + (uploadedSize * 1.0f / uploadData.totalSize) + " finishedNum--->" + finishedNum + " totalNum--->" + totalNum);
                                }
                            }
                        }

                        @Override
                        public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException serviceException)
                        {
                            synchronized (clientLock) {
                                // When a failure or cancellation has already stopped the tasks,
                                // the failures those cancellations cause are not reported again.
                                if(uploadData.taskCanceled) {
                                    Log.v("aliyunuploadtag", "on failure after task canceled");
                                    return;
                                }

                                Log.v("aliyunuploadtag", "index failure--->" + index);
                                JSONObject httpTest = new JSONObject();
                                try {
                                    httpTest.put("state", 2);//1-成功,2-失败
                                    httpTest.put("url", aliyunInfo.file_url);
                                    httpTest.put("user_id", UserStore.getUserId(context));
                                    httpTest.put("token", aliyunInfo.security_token);
                                    httpTest.put("request_id", "no request_id when upload failed");
                                    Log.d("aliyuntag", "failed--->" + (clientExcepion != null ? clientExcepion.getMessage() : "") + " " + (serviceException != null ? serviceException.getMessage() : ""));
                                    httpTest.put("common", (clientExcepion != null ? clientExcepion.getMessage() : "") + " " + (serviceException != null ? serviceException.getMessage() : ""));
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }
                                tempLog.add(httpTest);
                                // The first real failure cancels every other task. Unless the
                                // caller had cancelled, it also reports onFail once, together with
                                // all log records gathered so far.
                                uploadData.taskCanceled = true;
                                for(OSSAsyncTask task : taskList) {
                                    if(!task.isCanceled()) {
                                        task.cancel();
                                    }
                                }

                                if(callback != null && !uploadData.canceled) {
                                    callback.onFail();

                                    int tmpLen = tempLog.size();
                                    for(int i = 0; i < tmpLen; ++i) {
                                        ApiClient.getInstance().getApi().reportUploadLog(ApiRequests.encodeRequest(context.getApplicationContext(), tempLog.get(i)));
                                    }
                                }
                            }
                        }
                    };
                    // A resumable item reuses its stored bucket, object and URL only when all
                    // three are present; otherwise it gets fresh values from this credential
                    // response. Storing resumeData on the item lets a later call to upload
                    // continue the same object.
                    if(_files.get(i).resumable) {
                        ResuambleUploadData resumeData = new ResuambleUploadData();
                        if(_files.get(i).resumeData != null) {
                            resumeData.setBucket(_files.get(i).resumeData.getBucket());
                            resumeData.setObject(_files.get(i).resumeData.getObject());
                            resumeData.setUrl(_files.get(i).resumeData.getUrl());
                        }
                        if(TextUtils.isEmpty(resumeData.getBucket()) || TextUtils.isEmpty(resumeData.getObject()) || TextUtils.isEmpty(resumeData.getUrl())) {
                            resumeData.setBucket(aliyunInfo.bucket_name);
                            resumeData.setObject(objectKey);
                            resumeData.setUrl(aliyunInfo.file_base_name_url_arr.get(i) + fileExt);
                        }
                        _files.get(i).resumeData = resumeData;
                        ResumableUploader resumableUploader = new ResumableUploader(clientLock, resumeData.getBucket(), resumeData.getObject(), filePath);
                        ossUploadTask = resumableUploader.upload(listener);
                    } else {
                        ossUploadTask = new OssUploadTask(clientLock, aliyunInfo.bucket_name, objectKey, filePath).upload(listener);
                    }
                    // Registering under the lock covers the case where a failure callback ran
                    // before this task was in taskList: such a task is cancelled here instead of
                    // being missed.
                    synchronized (clientLock) {
                        taskList.add(ossUploadTask);
                        if(uploadData.taskCanceled && !ossUploadTask.isCanceled()) {
                            ossUploadTask.cancel();
                        }
                    }
                }
            }
        } else if(callback != null) {
            callback.onFail();
        }
    }

    /**
     * Copies the uploaded local file to the cache path for its remote URL, so a later load of that
     * URL can use the local copy. Empty arguments are ignored, and copy errors are only printed.
     */
    public static void cacheUploadedFile(String local_path, String img_url, boolean isVideo)
    {
        if(!TextUtils.isEmpty(local_path) && !TextUtils.isEmpty(img_url)) {
            try {
                CommonUtils.copyFile(local_path, AliyunUploadManager.buildCachePath(img_url, isVideo));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a remote URL to a cache file path and creates the cache folder if needed; a null URL
     * gives null.
     */
    protected static String buildCachePath(String url, boolean isVideo)
    {
        if(url == null) {
            return null;
        }
        String fold;
        if(isVideo) {
            fold = StoragePaths.videoCacheDir;
        } else {
            fold = StoragePaths.imageCachePath;
        }
        File file = new File(fold);
        if(!file.exists()) {
            file.mkdirs();
        }
        String rv;
        // Videos are named by the MD5 of the full URL with a .cmp4 suffix, placed under
        // videoCacheDir after a slash.
        if(isVideo) {
            rv = fold + '/' + CommonUtils.md5(url) + ".cmp4";
        } else {
            int cut = url.lastIndexOf('/');
            String temp = (cut != -1) ? url.substring(cut) : url;
            temp = temp.replace("?", "").replace("&", "").replace("=", "");
            temp = temp.replace(".", "").replace(":", "");
            temp += url.hashCode();
            rv = fold + temp + ".img";
        }
        return rv;
    }

    /**
     * onProgress reports bytes sent across all items against the batch total, plus how many items
     * have a URL out of how many there are.
     */
    public interface UploadCallback
    {
        void onSuccess();

        void onFail();

        void onProgress(long uploadedSize, long totalSize, int finishedNum, int totalNum);
    }

    /**
     * Batch state shared between the caller and the upload callbacks. totalSize starts at 1 and is
     * replaced by the summed file lengths when upload runs. The caller sets canceled to stop the
     * batch, and taskCanceled records that the running tasks have already been cancelled.
     */
    public static class MultiUploadData implements Serializable
    {
        public ArrayList<UploadItem> files;
        public long totalSize = 1;
        public boolean canceled = false;
        public boolean taskCanceled = false;

        public void setCanceled(boolean canceled)
        {
            this.canceled = canceled;
        }
    }

    /**
     * Bucket, object key and resulting URL of a resumable upload. They are kept on the UploadItem
     * so a later upload of the same item continues to the same object.
     */
    public static class ResuambleUploadData implements Serializable
    {
        String bucket;
        String object;
        String url;

        public String getBucket() {
            return bucket;
        }

        public String getObject() {
            return object;
        }

        public String getUrl() {
            return url;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setObject(String object) {
            this.object = object;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        ResuambleUploadData(String bucket, String object, String url) {
            this.bucket = bucket;
            this.object = object;
            this.url = url;
        }

        ResuambleUploadData() {
        }
    }
}

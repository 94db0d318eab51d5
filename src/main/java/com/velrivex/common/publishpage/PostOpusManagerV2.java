/*
 * Coordinates publishing of image and video posts, keeping pending PostOpusInfo items in a static
 * list shared across the process. Video items first go to VideoCompService for compression, while
 * image items go straight to upload. The constructor binds that service and starts a background
 * HandlerThread whose UploadHandler uploads an item on message 17. Once bound, mCallback is
 * registered to hear compression progress and completion, and completion posts message 17.
 * Progress uses one scale twice the compression total: compression fills the first half and upload
 * the second. buildPostParams turns uploaded files and metadata into the JSON body, and
 * showSharePage shows the result.
 */
package com.velrivex.common.publishpage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.UploadItem;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.share.ShareData.ShareExtraInfo;
import com.velrivex.common.videocomp.VideoCompService;
import com.velrivex.framework.EventId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import account.AppInitializer;
import event.EventMessage;
import org.greenrobot.eventbus.EventBus;
import share.ShareDialog2;
import app.util2.CommonUtils;
import app.aidl.IVideoCompCallback;
import app.aidl.IVideoCompService;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostOpusManagerV2 {

    /**
     * Created lazily by getInstance with the application context, so it is not tied to any one
     * activity.
     */
    private static PostOpusManagerV2 sInstance;
    private Context mContext;
    /**
     * At most one entry per id is kept, because every add in this class is preceded by removeOpus
     * for the same id.
     */
    private static ArrayList<PostOpusInfo> sPostOpusList = new ArrayList<>();

    private HandlerThread mThread;
    private Handler mHandler;
    private IVideoCompCallback mCallback = new IVideoCompCallback.Stub(){

        @Override
        public void onCompProgress(long id, int compSize, int totalSize) throws RemoteException {
            ArrayList<PostOpusInfo> postOpusInfoList = getPostOpusList();
            for(int i=0;i<postOpusInfoList.size();i++){
                PostOpusInfo postOpusInfo = postOpusInfoList.get(i);
                if(postOpusInfo.id == id){
                    postOpusInfo.mState = 5;
                    postOpusInfo.compTotalSize = totalSize;
                    for(int j=0;j<postOpusInfo.mListenerList.size();j++){
                        postOpusInfo.mListenerList.get(j).onProgress(compSize,totalSize*2);
                    }
                    break;
                }
            }
        }

        @Override
        public void onCompFinish(long id, int result, String compressPath, boolean hasCompress) throws RemoteException {

            // The message is obtained up front but sent only when an uncancelled entry with this
            // id exists; otherwise the result is dropped.
            Message message = mHandler.obtainMessage();
            message.what = 17;
            ArrayList<PostOpusInfo> postOpusInfoList = getPostOpusList();
            for(int i=0;i<postOpusInfoList.size();i++){
                PostOpusInfo postOpusInfo = postOpusInfoList.get(i);
                if(postOpusInfo.id == id ){
                    if(!postOpusInfo.cancelled){
                        postOpusInfo.compState = result;
                        // Video upload data keeps the video at files index 1, the same slot
                        // submitOpus read the original path from, so the compressed file replaces
                        // it.
                        postOpusInfo.uploadData.files.get(1).path = compressPath;
                        // hasCompress is later sent as is_compress through buildPostParams.
                        postOpusInfo.needServerComp = hasCompress;
                        message.obj = postOpusInfo;
                        mHandler.sendMessage(message);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Static accessors let UploadHandler and UploadListener reach instance state from outside this
     * class.
     */
    static Context getContext(PostOpusManagerV2 instance) {
        return instance.mContext;
    }

    static IVideoCompCallback getCallback(PostOpusManagerV2 instance){
        return instance.mCallback;
    }

    static Handler getHandler(PostOpusManagerV2 instance) {
        return instance.mHandler;
    }

    static ArrayList getPostOpusList() {
        return sPostOpusList;
    }

    static void openSharePage(Activity activity, ArticleDetailInfo info) {
        showSharePage(activity, info);
    }

    /**
     * Compression callbacks reach this manager only after onServiceConnected has registered
     * mCallback; BIND_AUTO_CREATE starts the service if it is not running.
     */
    public PostOpusManagerV2(Context context) {
        mContext = context;
        context.bindService(new Intent(context,VideoCompService.class),mServiceConnection,Context.BIND_AUTO_CREATE);
        mThread = new HandlerThread("post_opus_thread");
        mThread.start();
        // The handler runs on the background looper, so every message-17 upload starts off the
        // calling thread.
        mHandler = new UploadHandler(this,mThread.getLooper(),context);
    }

    public static PostOpusManagerV2 getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PostOpusManagerV2(context.getApplicationContext());
        return sInstance;
    }

    /**
     * Any exception while building, such as a media tag that is not an ImageRect, makes this
     * return null instead of a partial object.
     */
    public static JSONObject buildPostParams(String[] tags, String des, List<UploadItem> img_urls, String locLat, String locLon
            , String locName, String locAddress, int coordinateType, ActivityInfo activityInfo, int type, ShareExtraInfo shareExtraInfo, boolean isCompress, boolean needShowLoc) {
        JSONObject root = new JSONObject();
        JSONArray tagsArray = new JSONArray();
        JSONArray imgJsonArray = new JSONArray();
        try {
            if (tags != null) {
                for (int i = 0; i < tags.length; i++) {
                    tagsArray.put(i, tags[i]);
                }
            }


            // A complete activity tag (both id and label non-empty) is sent instead of the topic
            // array, not alongside it.
            if (activityInfo != null && !TextUtils.isEmpty(activityInfo.activityID) && !TextUtils.isEmpty(activityInfo.activityLabel)) {

                JSONObject activityTagJson = new JSONObject();
                activityTagJson.put("label", activityInfo.activityLabel);
                activityTagJson.put("topic_id", activityInfo.activityID);

                root.put("activity_tag", activityTagJson);
            } else {
                root.put("topic", tagsArray);
            }

            root.put("type", type);
            root.put("content", des);
            root.put("come_from", AppInitializer.appType);


            // For images, the first item is the cover and every item goes into multi_img; an empty
            // or null list still sends an empty multi_img with no cover.
            if (type == 1) {
                if (img_urls != null && img_urls.size() > 0) {
                    root.put("cover_img_url", img_urls.get(0).url);
                    root.put("cover_width", ((ImageRect)img_urls.get(0).tag).width);
                    root.put("cover_height", ((ImageRect)img_urls.get(0).tag).height);

                    for (int i = 0; i < img_urls.size(); i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("url", img_urls.get(i).url);
                        obj.put("width", ((ImageRect)img_urls.get(i).tag).width);
                        obj.put("height", ((ImageRect)img_urls.get(i).tag).height);
                        imgJsonArray.put(i, obj);
                    }
                }

                root.put("multi_img", imgJsonArray);
            } else if (type == 2) {

                // For video, the priority-1 item is the cover and the priority-2 item is the video
                // URL; a later item of the same priority overwrites an earlier one. Other types
                // send no media fields.
                if (img_urls != null && img_urls.size() > 0) {

                    for (int i = 0; i < img_urls.size(); i++) {
                        if (img_urls.get(i).priority == 1) {
                            root.put("cover_img_url", img_urls.get(i).url);
                            root.put("cover_width", ((ImageRect)img_urls.get(i).tag).width);
                            root.put("cover_height", ((ImageRect)img_urls.get(i).tag).height);

                        } else if (img_urls.get(i).priority == 2) {

                            root.put("video_url", img_urls.get(i).url);
                        }

                    }


                }

            }


            if (isCompress) {
                root.put("is_compress", 1);
            } else {
                root.put("is_compress", 0);
            }


            root.put("loca_summary", locName);
            root.put("longitude", locLon);
            root.put("latitude", locLat);
            // The coordinate type goes out as a string, e.g. 2 becomes "2".
            root.put("coordinate_type", "" + coordinateType);
            root.put("loca_description", locAddress);
            root.put("loca_status", needShowLoc ? 1 : 2);
            // The release string is appended directly, e.g. release "13" gives "android13".
            root.put("os", "android" + android.os.Build.VERSION.RELEASE);
            root.put("model", android.os.Build.MODEL);


            // Extra keys are written last, so they overwrite any field above with the same key;
            // valueList is read by the same index as keyList.
            if (shareExtraInfo != null) {
                for (int i = 0; i < shareExtraInfo.keyList.size(); i++) {
                    root.put(shareExtraInfo.keyList.get(i), shareExtraInfo.valueList.get(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return root;
    }


    /**
     * With no activity, the article travels in an event instead. Otherwise the dialog is built on
     * the activity's main looper, so the caller may be on any thread.
     */
    private static void showSharePage(final Activity activity, final ArticleDetailInfo info) {

        if (activity == null) {
            EventBus.getDefault().post(new EventMessage(EventId.AFTER_PUBLISH_OPUS_OPEN_SHARE_PAGE, info));
        } else {
            new Handler(activity.getMainLooper()).post(new Runnable() {

                @Override

                public void run() {
                    ShareDialog2 pop = new ShareDialog2(activity);
                    pop.setArticleInfo(info);
                    pop.setOptions(true, false);
                    pop.setParentView(activity.findViewById(android.R.id.content));
                    pop.show();

                }

            });

        }

    }

    /**
     * Returns the live static list, so callers see and affect later additions and removals.
     */
    public ArrayList<PostOpusInfo> getOpusList() {
        return sPostOpusList;
    }

    public void submitOpus(Context context, PostOpusInfo postOpus) {
        if(postOpus==null){
            return;
        }
        // When an entry with the same id exists, it is reused and the passed-in postOpus is
        // discarded. With compState 1 it is uploaded again directly, skipping compression. At -1,
        // or for any image entry, it is re-enqueued, which also skips compression. Other states
        // fall through below.
        if(sPostOpusList.size()>0) {
            boolean needReupload = false;
            boolean needShowDialog = false;
            PostOpusInfo existing = null;
            for (PostOpusInfo info : sPostOpusList) {
                if (info.id == postOpus.id) {
                    if (info.compState == 1) {
                        needReupload = true;
                        existing = info;
                        break;
                    } else if (info.compState == -1 || info.type == 1) {
                        needShowDialog = true;
                        existing = info;
                        break;
                    }
                }
            }
            if (needReupload) {
                Message message = mHandler.obtainMessage();
                message.what = 17;
                message.obj = existing;
                mHandler.sendMessage(message);
                return;
            }else if(needShowDialog){
                enqueueOpus(existing);
                return;
            }
        }
        // Images upload at once. Any other type replaces its same-id entry and is sent to
        // VideoCompService with the path at files index 1; its upload then starts from
        // onCompFinish.
        if(postOpus.type == 1){
            enqueueOpus(postOpus);
        } else {
            removeOpus(postOpus.id);
            sPostOpusList.add(postOpus);
            Intent it = new Intent(context,VideoCompService.class);
            it.setAction("video_comp");
            it.putExtra("id",postOpus.id);
            it.putExtra("video_path",postOpus.uploadData.files.get(1).path);
            context.startService(it);
        }
    }

    /**
     * Replaces any same-id entry, then posts message 17 so UploadHandler uploads it on the
     * background thread.
     */
    public void enqueueOpus(PostOpusInfo postOpus) {
        if(postOpus == null){
            return;
        }
        if(sPostOpusList!=null) {
            removeOpus(postOpus.id);
            sPostOpusList.add(postOpus);
        }
        Message message = mHandler.obtainMessage();
        message.what = 17;
        message.obj = postOpus;
        mHandler.sendMessage(message);
    }

    /**
     * Removes only the first match and does nothing when the id is absent.
     */
    public void removeOpus(long id) {
        if (sPostOpusList != null && sPostOpusList.size() > 0) {
            for (int i = 0; i < sPostOpusList.size(); i++) {
                if (sPostOpusList.get(i).id == id) {
                    sPostOpusList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Progress values arrive on the combined scale, where total is twice the compression total.
     */
    public interface PostOpusListener {


        void onProgress(long currentProgress, long totalProgress);

        void onSuccess();

        void onFail();

    }

    /**
     * mState values set in this code: 5 compressing or uploading, 8 files uploaded and awaiting
     * the server, 1 posted, 3 failed, 7 cancelled.
     */
    public static class PostOpusInfo implements Serializable {
        public long id;
        public int mState = 5;
        public ArrayList<PostOpusListener> mListenerList;
        public boolean cancelled;
        public ArticleDetailInfo info;
        public AliyunUploadManager.MultiUploadData uploadData;
        public String content;
        public String[] tags;
        public String locLat;
        public String locLon;
        public String locName;
        public String locAddress;
        public int coordinateType;
        public boolean isLocation = false;
        public boolean needShowLoc = true;
        public ActivityInfo activityInfo;
        public int type = 1;
        public String imgPath;
        public String imgSourcePath;
        public List<EditImageInfo> imgs;
        public String imgUrl;
        public int width, hight;
        public String videoUrl;//视频url.
        public String videoPath;//视频path
        public String videoThumb;//视频缩略图
        public ShareExtraInfo extraInfo;
        public long m_totalSize, m_currentSize;//当前进度 与 最大值
        /**
         * Stays -1 until onCompFinish stores the service's result; UploadHandler fails an item
         * whose value is 0.
         */
        public int compState = -1;
        /**
         * Defaults to 100 until the service reports a size, so image posts, which skip
         * compression, still show upload as the second half.
         */
        public long compTotalSize = 100;
        public boolean needServerComp = true;
        public boolean isImageCompress = true;

        {
            // Gives each new instance a non-null listener list; the progress paths iterate it
            // without a null check.
            mState = 5;
            mListenerList = new ArrayList<>();
            cancelled = false;
        }

        public void addOnPostListener(PostOpusListener listener) {
            if (mListenerList != null && listener != null)
                mListenerList.add(listener);
        }

        public void removeOnPostListener(PostOpusListener listener) {
            if (mListenerList != null && listener != null) {
                if (mListenerList.contains(listener)) {
                    mListenerList.remove(listener);
                }
            }
        }

        /**
         * cancelled is set first, so callbacks still in flight stop notifying listeners. The
         * upload is then flagged, the entry removed and compression stopped. getInstance may
         * create the manager if it does not exist yet.
         */
        public void cancel(Context context) {
            cancelled = true;
            mState = 7;
            if (uploadData != null)
                uploadData.setCanceled(true);
            PostOpusManagerV2.getInstance(context).removeOpus(id);
            CommonUtils.cancelVideoCompress(context,id);
            app.event.EventBus.dispatch(EventId.AFTER_CANCEL_PUBLISH);
        }
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Registers mCallback under id 0 once bound; disconnection takes no action.
            IVideoCompService service = IVideoCompService.Stub.asInterface(iBinder);
            try{
                service.registerCallback(0,mCallback);
            }catch (RemoteException re){
                re.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };


}

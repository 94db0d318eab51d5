/*
 * Manages profile media for the current user: uploading a local image to Aliyun storage, setting
 * it as the avatar, adding or deleting profile images and saving edited profile fields.
 * aliyunUpload is the entry point for a new image. Its result is delivered on the main thread and,
 * for an avatar, triggers updateAvatar and optionally uploadMediaAsync, which publishes the image
 * as an opus on its own thread. Profile edits are collected with putPostInfo into the shared
 * postInfoJson and sent together by postInfo. Every successful profile change apart from opus
 * publishing dispatches the changeuser community event.
 */
package app.profile;

import android.content.Context;

import app.api2.ApiRequests;
import app.circle.mvp.PostPresenter;

import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.UploadItem;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.UploadMediaInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.framework.EventId;

import event.EventMessage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class PostMediaPresenter extends PostPresenter {
    /**
     * Accumulates profile fields between putPostInfo calls; the shown code never clears it, so
     * each postInfo call sends all keys set so far.
     */
    private JSONObject postInfoJson;

    public PostMediaPresenter(Context context) {
        super(context);
        postInfoJson = new JSONObject();
    }

    /**
     * Sends the uploaded image URL as user_icon. On success the view gets both the remote and
     * local URL and the changeuser event is dispatched; on failure the view shows a toast and
     * calls loadFail.
     */
    private void updateAvatar(String imgUrl, String localUrl) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_icon", imgUrl);
            getDataManager().updateUserInfo(ApiRequests.buildMultipartParams(context, jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getView().hashCode()) {
                    @Override
                    protected void handleResult(Object data, int errcode, String msg) {
                        getView().showToast(msg);
                        getView().loadFail();
                    }

                    @Override
                    protected void handleSuccess(BaseModel<Object> t) throws Exception {
                        getView().addAvatarSuccess(imgUrl, localUrl);
                        CommunityManager.getInstance()
                            .dispatchEvent(new CommunityEvent(".community.action.changeuser", context));
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Publishes the uploaded image as a new opus
    private void uploadMediaAsync(final UploadMediaInfo mediaInfo){
        // Null input is ignored and nothing is published.
        if(mediaInfo == null) return;

        // A plain thread is used because call.execute below blocks until the server answers, so it
        // must stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<UploadItem> items = new ArrayList<>();
                UploadItem uploadItem = new UploadItem();
                // The opus gets one item: the already uploaded remote URL, with the image's width
                // and height in an ImageRect tag.
                uploadItem.url = mediaInfo.img_url;
                ImageRect tag = new ImageRect();
                tag.width = mediaInfo.width;
                tag.height = mediaInfo.height;
                uploadItem.tag = tag;
                items.add(uploadItem);

                Call<BaseModel<ArticleDetailInfo>> call = getDataManager().postOpus(ApiRequests.buildMultipartParams(
                        getContext().getApplicationContext(),
                        PostOpusManagerV2.buildPostParams(
                                null,
                                "",
                                items,
                                "",
                                "",
                                "",
                                "",
                                0,
                                null,
                                1,
                                null,
                                false,
                                false
                        )));

                try {
                    // The refresh event is posted once execute returns, whatever the server
                    // replied; only a thrown exception, which is just logged, skips it.
                    call.execute();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventId.REFRESH_NEW_OPUS));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    /**
     * Registers an uploaded image with the profile, sending its URL, the publish_show flag and its
     * size as cover_width and cover_height.
     */
    @Override
    public void addMedia(final String imgUrl, final String localUrl, int width, int height, int publish_show) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("img_url", imgUrl);
            jsonObject.put("publish_show", publish_show);
            jsonObject.put("cover_width", width);
            jsonObject.put("cover_height", height);
            getDataManager().addMedia(ApiRequests.buildMultipartParams(context, jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getView().hashCode()) {
                    @Override
                    protected void handleResult(Object data, int errcode, String msg) {
                        // Failure hands imgUrl to addMediaFailed before the toast.
                        getView().addMediaFailed(imgUrl);
                        getView().showToast(msg);
                    }

                    @Override
                    protected void handleSuccess(BaseModel<Object> t) throws Exception {
                        getView().addMediaSuccess(imgUrl, localUrl);
                        CommunityManager.getInstance()
                            .dispatchEvent(new CommunityEvent(".community.action.changeuser", context));
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void aliyunUpload(final UploadMediaInfo uploadMediaInfo) {
        // Wraps the callback-based Aliyun upload in a Flowable. The upload starts on the IO
        // scheduler when subscribed, and its callbacks become onNext and onComplete or onError,
        // which then run on the main thread.
        Flowable.create(new FlowableOnSubscribe<UploadMediaInfo>() {
            @Override
            public void subscribe(final FlowableEmitter<UploadMediaInfo> e) throws Exception {
                final AliyunUploadManager.MultiUploadData data = new AliyunUploadManager.MultiUploadData();
                data.files = new ArrayList<UploadItem>();
                UploadItem item = new UploadItem();
                // Only the local path is set; onSuccess reads the remote URL back from item.url.
                item.path = uploadMediaInfo.local_img_url;
                item.priority = 1;
                data.files.add(item);
                AliyunUploadManager.upload(context, data, new AliyunUploadManager.UploadCallback() {
                    @Override
                    public void onProgress(long uploaded, long total, int curItem, int items) {

                    }

                    @Override
                    public void onFail() {
                        // The error carries a fixed message; the subscriber ignores the throwable
                        // and only reports failure for the original uploadMediaInfo.
                        e.onError(new Throwable("上传失败"));
                    }

                    @Override
                    public void onSuccess() {
                        // uploadMediaInfo is changed in place; with several files the last file's
                        // URL would win, but only one file is added above.
                        for (int i = 0; i < data.files.size(); i++) {
                            UploadItem item = data.files.get(i);
                            uploadMediaInfo.img_url = item.url;
                        }

                        e.onNext(uploadMediaInfo);
                        e.onComplete();
                    }
                });
            }
        }, BackpressureStrategy.BUFFER)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new org.reactivestreams.Subscriber<UploadMediaInfo>() {
                @Override
                public void onSubscribe(org.reactivestreams.Subscription s) {
                    // Unbounded demand lets the single buffered value through without further
                    // requests.
                    s.request(Long.MAX_VALUE);
                }

                @Override
                public void onNext(UploadMediaInfo uploadMediaInfo) {
                    // The view may have been detached while the upload ran, so a null view ends
                    // handling and no avatar update follows.
                    if (getView() == null) {
                        return;
                    }
                    getView().aliyunUpLoadSuccess(uploadMediaInfo);
                    // Only avatars are saved to the profile here, and only avatars with
                    // publish_show equal to 1 are also posted as an opus; other uploads stop at
                    // aliyunUpLoadSuccess.
                    if (uploadMediaInfo.isAvatar) {
                        // updateAvatar and uploadMediaAsync start independently, so the opus post
                        // does not wait for the avatar update to succeed.
                        updateAvatar(uploadMediaInfo.img_url, uploadMediaInfo.local_img_url);
                        if(uploadMediaInfo.publish_show == 1){
                            uploadMediaAsync(uploadMediaInfo);
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    if (getView() == null) {
                        return;
                    }
                    getView().aliyunUpLoadFailed(uploadMediaInfo);
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Removes one profile image by URL. On success the view drops it and the changeuser event is
     * dispatched; on failure only the toast shows.
     */
    @Override
    public void deleteMedia(final String imgUrl) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("img_url", imgUrl);
            getDataManager().deleteMedia(ApiRequests.buildMultipartParams(context, jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getView().hashCode()) {
                    @Override
                    protected void handleResult(Object data, int errcode, String msg) {
                        getView().showToast(msg);
                    }

                    @Override
                    protected void handleSuccess(BaseModel<Object> t) throws Exception {
                        getView().delMediaSuccess(imgUrl);
                        CommunityManager.getInstance()
                            .dispatchEvent(new CommunityEvent(".community.action.changeuser", context));
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the fields gathered by putPostInfo as one multipart update, so putPostInfo must be
     * called first or no fields are sent.
     */
    public void postInfo() {
        getDataManager().updateUserInfo(ApiRequests.buildMultipartParams(context, postInfoJson))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResponseObserver<Object>(getView().hashCode()) {
                @Override
                protected void handleResult(Object data, int errcode, String msg) {
                    getView().showToast(msg);
                    getView().loadFail();
                }

                @Override
                protected void handleSuccess(BaseModel<Object> t) throws Exception {
                    getView().postInfoSuccess();
                    CommunityManager.getInstance()
                        .dispatchEvent(new CommunityEvent(".community.action.changeuser", context));
                }
            });
    }

    /**
     * Adds or replaces one field under key, so a repeated key keeps only the last value. A JSON
     * error is logged and the field is skipped.
     */
    public void putPostInfo(String key, Object value) {
        try {
            postInfoJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Implements the thread reply presenter with one request pattern: each method builds a JSONObject
 * of parameters, encodes it through ApiRequests, calls the data manager, subscribes on the IO
 * scheduler and observes on the Android main thread. handleSuccess calls a view method that
 * reports the outcome, and handleResult shows the returned tip. The view is read through getView2
 * inside each callback, not kept from when the request started.
 */
package replyapi;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.circle.ThreadReplyInfo;

import java.util.ArrayList;

import org.json.JSONObject;

import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ThreadReplyPresenterImpl extends ThreadReplyPresenter {

    public ThreadReplyPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void postReply(String threadId, String content, String replyId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", threadId);
            jsonObject.put("content", content);
            // to_post_id is added only for a non-empty replyId, so a null or empty one sends no
            // target post.
            if (!TextUtils.isEmpty(replyId)) {
                jsonObject.put("to_post_id", replyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This call encodes its parameters as multipart, while deletePost and loadReplies use
        // encodeRequest.
        getDataManager().replyThread(ApiRequests.buildMultipartParams(getContext3(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<Object> model) throws Exception {
                        getView2().onReplyPosted();
                    }

                    @Override
                    protected void handleResult(Object o, int resultCode, String tip) {
                        getView2().showToast(tip);
                    }
                });
    }

    @Override
    public void deletePost(String postId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", postId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getDataManager().deleteThread(ApiRequests.encodeRequest(getContext3(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()){
                    @Override
                    protected void handleSuccess(BaseModel<String> model) throws Exception {
                        // postId is captured by the callback so the view learns which post was
                        // removed.
                        getView2().onPostDeleted(postId);
                    }

                    @Override
                    protected void handleResult(String o, int status, String tip) {
                        getView2().showToast(tip);
                    }
                });
    }

    @Override
    public void loadReplies(String threadId, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", threadId);
            jsonObject.put("page", page);
            // Page size is fixed at 10 items; page comes from the caller.
            jsonObject.put("page_size", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getDataManager().getThreadReplies(ApiRequests.encodeRequest(getContext3(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<ThreadReplyInfo>>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ArrayList<ThreadReplyInfo>> model) throws Exception {
                        // An empty result calls noMore instead of showReplies, so the view can
                        // stop asking for further pages.
                        if(model.getData().getResult().size() <= 0){
                            getView2().noMore();
                        }else {
                            getView2().showReplies(model.getData().getResult());
                        }
                    }

                    @Override
                    protected void handleResult(ArrayList<ThreadReplyInfo> resultBeans, int resultCode, String tip) {
                        // loadFail comes before the toast so the view can leave its loading state
                        // first.
                        getView2().loadFail();
                        getView2().showToast(tip);
                    }
                });
    }

}

/*
 * Loads a thread's replies page by page and deletes threads. Each JSON request goes through
 * ApiRequests.encodeRequest to the data manager's Rx calls, runs on an io scheduler and delivers
 * its result to the view on the Android main thread. refreshReplies and loadMoreReplies share
 * requestReplies, which either replaces or appends the list, and failures reach the view as a
 * toast.
 */
package app.circle.reply;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.circle.ThreadReplyData;

import org.json.JSONObject;

import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ThreadReplyPresenterImpl extends ThreadReplyPresenter {

    public ThreadReplyPresenterImpl(Context context) {
        super(context);
    }



    private Handler handler3 = new Handler();

    @Override
    public boolean deleteThread(final String id) {
        // A null or empty id sends nothing and returns false. True only means the request was
        // started; a successful deletion arrives later through onThreadDeleted.
        if (TextUtils.isEmpty(id)) {
                 return false;
        }
       requestDelete(id);
       return true;
    }

    private void requestDelete(final String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("thread_id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().deleteThread(ApiRequests.encodeRequest(getContext3(),object))
                .subscribeOn(app.schedule3.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> model) throws Exception {
                        getView2().onThreadDeleted(id);
                    }

                    @Override
                    protected void handleResult(String data, int code, String msg) {
                        getView2().showToast(msg);
                    }
                });
    }

    @Override
    public void loadMoreReplies(final String thread_id, String info_id, final String last_id) {
       requestReplies(thread_id,info_id,last_id,false);
    }
    @Override
    public void refreshReplies(String thread_id, String info_id) {
        // A refresh starts from last_id "0" and replaces the list, while paging passes the last
        // loaded id and appends.
        requestReplies(thread_id,info_id,"0",true);
    }
    private void requestReplies(String thread_id, String info_id, String last_id, final boolean refresh) {
        JSONObject object = new JSONObject();
        try {
            object.put("thread_id", thread_id);
            object.put("last_id", last_id);
            // Each page asks for 10 replies.
            object.put("page_size", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().getPostThreadList(ApiRequests.encodeRequest(getContext3(),object))
                .subscribeOn(app.schedule3.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ThreadReplyData>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ThreadReplyData> model) throws Exception {
                        // An empty page calls noMore for both refresh and paging, so a refresh
                        // that returns no replies does not call setReplies.
                        if (model.getData().getResult().post_thread_list.size() <= 0) {
                            getView2().noMore();
                        } else {
                                   if(refresh){
                                       getView2().setReplies(model.getData().getResult().post_thread_list);
                                   }else{
                                       getView2().appendReplies(model.getData().getResult().post_thread_list);
                                   }

                        }
                    }

                    @Override
                    protected void handleResult(ThreadReplyData data, int code, String msg) {
                    // A non-success result both marks the load as failed and shows the server
                    // message.
                    getView2().loadFail();
                    getView2().showToast(msg);
                    }
                });
    }
}

/*
 * Sends thread actions to the server and routes each outcome to ThreadDetailView. Every method
 * that sends a request builds a JSONObject holding thread_id, wraps it with
 * ApiRequests.encodeRequest and the presenter's context, and passes it to a data manager call. The
 * returned stream is subscribed on the RxJava io scheduler and observed on the Android main
 * thread, so the ResponseObserver callbacks reach the view on the UI thread. handleSuccess drives
 * a view callback chosen per action, and handleResult mostly shows the message as a toast.
 * loadThreadDetail reports through noMore, showThreadDetail and loadFail instead.
 */
package thread;

import android.content.Context;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.circle.ThreadDetailBean;
import com.velrivex.common.base.ResponseObserver;

import org.json.JSONObject;

import app.api2.ApiRequests;

public class ThreadDetailPresenterImpl extends ThreadDetailPresenter {

    public ThreadDetailPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void deleteThread(final String thread_id) {
        // A failed put is only printed; the request is still encoded and sent with whatever the
        // object already holds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", thread_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getView2() is called here for the observer's constructor argument and again inside each
        // callback, so it must return a usable view both when the call starts and when the result
        // arrives.
        getDataManager().deleteThread(ApiRequests.encodeRequest(getContext3(),jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> response) throws Exception {
                        getView2().onDeleteSuccess();
                    }

                    @Override
                    protected void handleResult(String bean, int code, String msg) {
                        getView2().showToast(msg);
                    }
                });
    }

    @Override
    public void collect(final String thread_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", thread_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().collectThread(ApiRequests.encodeRequest(getContext3(),jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> response) throws Exception {
                        // Collecting reports success through onLikeSuccess; the view has no
                        // separate collect callback.
                        getView2().onLikeSuccess();
                    }

                    @Override
                    protected void handleResult(String bean, int code, String msg) {
                        getView2().showToast(msg);
                    }
                });
    }

    @Override
    public void reportThread(final String thread_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", thread_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().reportThread(ApiRequests.encodeRequest(getContext3(),jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> response) throws Exception {
                        getView2().onReportSuccess();
                    }

                    @Override
                    protected void handleResult(String bean, int code, String msg) {
                        getView2().showToast(msg);
                    }
                });
    }

    @Override
    public void loadMore(String thread_id) {
    }

    @Override
    public void loadThreadDetail(String thread_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", thread_id);
            // The request always sends last_id "0" and page_size 10; this class keeps no other
            // paging state.
            jsonObject.put("last_id", "0");
            jsonObject.put("page_size", 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getDataManager().getThreadDetail(ApiRequests.encodeRequest(getContext3(),jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ThreadDetailBean>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ThreadDetailBean> response) throws Exception {
                        // A status code of 0 with a null result marks the end of the data. noMore
                        // fires, and showThreadDetail is still called with null, so the view must
                        // accept a null bean. For example, code 0 with a result present skips
                        // noMore and just shows the result, and code 1 with a null result also
                        // skips noMore.
                        if (response.getData().getStatus().getCode()==0 && response.getData().getResult()==null) {
                            getView2().noMore();
                        }
                        getView2().showThreadDetail(response.getData().getResult());
                    }

                    @Override
                    protected void handleResult(ThreadDetailBean bean, int code, String msg) {
                        // Unlike the other actions, this path ignores the message and signals
                        // loadFail to the view.
                        getView2().loadFail();
                    }
                });
    }



    @Override
    public void cancelCollect(final String thread_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", thread_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().cancelCollect(ApiRequests.encodeRequest(getContext3(),jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> response) throws Exception {
                        // Cancelling a collection reports success through onDeleteSuccess, the
                        // same callback deleteThread uses.
                        getView2().onDeleteSuccess();
                    }

                    @Override
                    protected void handleResult(String bean, int code, String msg) {
                        getView2().showToast(msg);
                    }
                });
    }

    @Override
    public void setTop(final String thread_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread_id", thread_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().setTopThread(ApiRequests.encodeRequest(getContext3(),jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> response) throws Exception {
                        // setTop has no dedicated view callback; success only shows the response
                        // message as a toast.
                        getView2().showToast(response.getMessage());
                    }

                    @Override
                    protected void handleResult(String bean, int code, String msg) {
                        getView2().showToast(msg);
                    }
                });
    }
}

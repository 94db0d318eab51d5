/*
 * Issues the two requests a topic screen needs, both on the same RxJava pattern. loadTopicDetail
 * fetches the topic by tag and id and passes the result to getTopicDetailSuccess. loadTopicList
 * always fetches the first page of works, using type 3, first_id "0" and page 1. It parses the
 * list with CommonUtils.parseOpusList and passes it to getTopicListSuccess. Each request JSON is
 * encoded by ApiRequests before it reaches the data manager. For both requests, a failure only
 * shows the server message; unlike TopicListPresenter, neither calls loadFail.
 */
package topic;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.topic.TopicDetail;

import java.util.List;

import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicPresenter extends TopicBasePresenter {

    public TopicPresenter(Context context) {
        super(context);
    }

    public void loadTopicDetail(String tag,String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag",tag);
            jsonObject.put("tag_id",id);
            // The request is subscribed on io.reactivex.schedulers.Schedulers.io() and observed on the main thread, so the
            // callbacks below can touch the view directly.
            getDataManager().getTopicDetail(ApiRequests.encodeRequest(context, jsonObject)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                    .mainThread())
                    .subscribe(new ResponseObserver<TopicDetail>(getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<TopicDetail> response) throws Exception {
                            // The result is passed to the view exactly as received.
                            TopicDetail detail = response.getData().getResult();
                            getView().getTopicDetailSuccess(detail);
                        }

                        @Override
                        protected void handleResult(TopicDetail result, int code, String msg) {
                            // Only a toast is shown. The view gets no failure callback, so any
                            // loading state it shows is not cleared here.
                            getView().showToast(msg);
                        }
                    });

        } catch (JSONException e) {
            // A JSON error is only printed, and neither view callback fires.
            e.printStackTrace();
        }
    }

    public void loadTopicList(String tag, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag", tag);
            // These values are fixed, so this method always returns the first page.
            // TopicListPresenter.loadTopicOpuses takes the cursors and page as parameters instead.
            jsonObject.put("type", 3);
            jsonObject.put("first_id", "0");
            jsonObject.put("tag_id", id);
            jsonObject.put("page", 1);
            getDataManager().getTopicList(ApiRequests.encodeRequest(context, jsonObject)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                    .mainThread())
                    .subscribe(new ResponseObserver<List<OpusListInfo>>(getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<List<OpusListInfo>> response)
                                throws Exception {
                            // The same parsing step as in TopicListPresenter, so both screens
                            // receive lists in the same shape.
                            final List<OpusListInfo> opusInfos =
                                    CommonUtils.parseOpusList(response.getData().getResult());
                            getView().getTopicListSuccess(opusInfos);
                        }

                        @Override
                        protected void handleResult(List<OpusListInfo> result, int code, String msg) {
                            // As with the detail request, only the message is shown on failure.
                            getView().showToast(msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Fetches recommended topics off the main thread, sending an empty JSON body encoded by
 * encodeRequest, and passes the result to updateTopicList on the main thread.
 */
package app.topic;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.topic.RecommendTopicData;

import org.json.JSONObject;

import app.api2.ApiRequests;

public class RecommendTopicPresenter extends BaseRecommendTopicPresenter{

    public RecommendTopicPresenter(Context context) {
        super(context);
    }

    public void loadRecommendTopics() {
        JSONObject jsonObject = new JSONObject();
        getApiService().getRecommendTopics(
                ApiRequests.encodeRequest(getContext3(), jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RecommendTopicData>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<RecommendTopicData> model) throws Exception {
                        getView2().updateTopicList(model.getData().getResult());
                    }

                    // Whatever reaches handleResult is dropped, so the view gets no toast and no
                    // loadFail call.
                    @Override
                    protected void handleResult(RecommendTopicData recommendTopicData, int code, String msg) {

                    }
                });
    }
}

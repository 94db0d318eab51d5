/*
 * Fetches recommended topics with an empty JSON request and passes the result to the view on the
 * main thread.
 */
package circle.topic;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.topic.RecommendTopicData;

import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class RecommendTopicPresenter extends TopicPresenter {
    public RecommendTopicPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadData() {
        JSONObject requestObj = new JSONObject();
        // The request body is encodeRequest's output for an empty object; the call runs on the io
        // scheduler and the observer is tagged with the view's hash code.
        getDataManager().fetchRecommendTopics(ApiRequests.encodeRequest(getContext3(), requestObj)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RecommendTopicData>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<RecommendTopicData> data) throws Exception {
                        getView2().showRecommendTopics(data.getData().getResult());
                    }

                    @Override
                    protected void handleResult(RecommendTopicData baseTopicData, int code, String message) {
                        getView2().showToast(message);
                    }
                });
    }
}

/*
 * Searches topics by keyword one page at a time and passes each page's data to showSearchResult;
 * through handleResult, the server message is shown as a toast instead.
 */
package app.topic;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.SearchTopicData;

import org.json.JSONException;
import org.json.JSONObject;

import app.api2.ApiRequests;

public class TopicSearchPresenter extends TopicSearchPresenterBase {

    public TopicSearchPresenter(Context context) {
        super(context);
    }

    public void searchTopics(String key, int page, int page_size) {
        JSONObject jsonObject = new JSONObject();
        try {
            // page and page_size go to the server unchanged, with no range check here, so the
            // caller decides how pages are numbered.
            jsonObject.put("key_word", key);
            jsonObject.put("page", page);
            jsonObject.put("page_size", page_size);
            // The request is issued inside the try, so if any put above throws JSONException, no
            // request is sent and the view hears nothing.
            getApiService().searchTopics(ApiRequests.buildMultipartParams(
                    getContext3(), jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<SearchTopicData>(getView2().hashCode()) {

                        @Override
                        protected void handleSuccess(BaseModel<SearchTopicData> baseModel) throws Exception {
                            getView2().showSearchResult(baseModel.getData().getResult());
                        }

                        @Override
                        protected void handleResult(SearchTopicData searchTopicData, int code, String msg) {
                            getView2().showToast(msg);
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

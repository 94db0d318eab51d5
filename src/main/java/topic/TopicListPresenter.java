/*
 * Loads one page of works for a topic. It builds a JSON request from the tag, type, tag id, page
 * and optional cursors, encodes it with ApiRequests and sends it through the data manager's
 * getTopicList. The work is done on the io scheduler, and results come back on the main thread. On
 * success the result is parsed with CommonUtils.parseOpusList and passed to getTopicListSuccess.
 * Otherwise the server message is shown and loadFail is called.
 */
package topic;

import android.content.Context;
import android.text.TextUtils;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;

import java.util.List;

import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListPresenter extends TopicListBasePresenter {

    public TopicListPresenter(Context context) {
        super(context);
    }

    public void loadTopicOpuses(String tag, int type, String firstId, String last_id, String
            id, int page) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag", tag);
            jsonObject.put("type", type);
            jsonObject.put("tag_id", id);
            jsonObject.put("page", page);
            // A null or empty cursor is left out of the request entirely, rather than sent as an
            // empty value.
            if (!TextUtils.isEmpty(firstId))
                jsonObject.put("first_id", firstId);

            if (!TextUtils.isEmpty(last_id))
                jsonObject.put("last_id", last_id);

            getDataManager().getTopicList(ApiRequests.encodeRequest
                    (context, jsonObject)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers
                    .mainThread())
                    .subscribe(new ResponseObserver<List<OpusListInfo>>
                            (getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<List<OpusListInfo>> response)
                                throws Exception {
                            final List<OpusListInfo> opusInfos =
                                    CommonUtils.parseOpusList(response.getData().getResult());
                            getView().getTopicListSuccess(opusInfos);
                        }

                        @Override
                        protected void handleResult(List<OpusListInfo> result, int code, String
                                msg) {
                            getView().showToast(msg);
                            getView().loadFail();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Fetches a user's article timeline nine at a time and hands it to the view, either as a fresh
 * list or as an extra page. The request is signed with the refresh flag, and that same flag later
 * picks which view method gets the result. Any server failure shows the message and then calls
 * loadFail.
 */
package app.profile;

import android.content.Context;
import android.text.TextUtils;

import app.api2.ApiRequests;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListPresenter extends app.circle.mvp.ArticleListPresenter {

    public ArticleListPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadArticleList(String art_user_id, String first_id, String last_id, final boolean refresh) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("art_user_id", art_user_id);
            jsonObject.put("page_size", 9);

            // Only one cursor is sent: a non-empty first_id wins and last_id is dropped, so a call
            // with both behaves like a call with only first_id; with neither, no cursor is sent.
            if (!TextUtils.isEmpty(first_id)) {
                jsonObject.put("first_id", first_id);
            } else if (!TextUtils.isEmpty(last_id)) {
                jsonObject.put("last_id", last_id);
            }

            getDataManager().getMyTimeline(ApiRequests.encodeSignedRequest(context, jsonObject,refresh))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<ArticleDetailInfo>>(getView().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ArrayList<ArticleDetailInfo>> t) throws Exception {
                        // Only the refresh path checks getData for null and then passes null to
                        // showArticles; the load-more path reads the result directly.
                        if (refresh) {
                            if (t.getData() == null) {
                                getView().showArticles(null);
                            } else {
                                getView().showArticles(t.getData().getResult());
                            }
                        } else {
                            getView().showMoreArticles(t.getData().getResult());
                        }
                    }

                    @Override
                    protected void handleResult(ArrayList<ArticleDetailInfo> data, int errcode, String msg) {
                        getView().showToast(msg);
                        getView().loadFail();
                    }
                });
        } catch (JSONException ex) {
            // A JSON error is only logged, so no request is made and the view gets no callback.
            ex.printStackTrace();
        }
    }
}

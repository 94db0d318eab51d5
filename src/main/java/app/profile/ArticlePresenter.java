/*
 * Sends like and favorite actions for one article to the server as multipart parameters and
 * reports the outcome to the view. Both methods post the id under the key art_id, run the request
 * on the IO scheduler and deliver the result on the main thread. There, success and failure each
 * map to one view callback.
 */
package app.profile;

import android.content.Context;

import app.api2.ApiRequests;
import app.circle.mvp.ProfileActionPresenter;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticlePresenter extends ProfileActionPresenter {
    public ArticlePresenter(Context context) {
        super(context);
    }

    @Override
    public void likeArticle(String zone_id) {

        try {
            JSONObject jsonObject = new JSONObject();
            // The zone_id argument is sent as the article id, and no other field goes with it.
            jsonObject.put("art_id", zone_id);
            getDataManager().likeArticle(ApiRequests.buildMultipartParams(context, jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> t) throws Exception {
                        // Success on the like request is reported through onUnlikeConfirmed; its
                        // failure path below uses onUnlikeRefused.
                        getView().onUnlikeConfirmed();
                    }

                    @Override
                    protected void handleResult(String data, int errcode, String msg) {
                        // On failure the server message is shown first, then onUnlikeRefused
                        // lets the view react.
                        getView().showToast(msg);
                        getView().onUnlikeRefused();
                    }
                });
        } catch (JSONException e) {
            // On a JSON error nothing is sent and neither view callback runs.
            e.printStackTrace();
        }
    }

    @Override
    public void favoriteArticle(String zone_id) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", zone_id);
            getDataManager().favoriteArticle(ApiRequests.buildMultipartParams(context, jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> t) throws Exception {
                        // Success on the favorite request is reported through onLikeConfirmed,
                        // paired with onLikeRefused on failure.
                        getView().onLikeConfirmed();
                    }

                    @Override
                    protected void handleResult(String data, int errcode, String msg) {
                        getView().showToast(msg);
                        // On failure the toast comes first, then onLikeRefused runs.
                        getView().onLikeRefused();
                    }
                });
        } catch (JSONException e) {
            // As in likeArticle, a JSON error means no request and no view callback.
            e.printStackTrace();
        }
    }
}

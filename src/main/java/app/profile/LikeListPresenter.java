/*
 * Loads a page of like data for a user and lets a flag in the response decide which view method
 * displays it. The request pages by time cursors rather than ids, and failures show the server
 * message and then call loadFail.
 */
package app.profile;

import android.content.Context;
import android.text.TextUtils;

import app.api2.ApiRequests;
import app.circle.mvp.MineLikePresenter;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.MineLikeData;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeListPresenter extends MineLikePresenter {
    public LikeListPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadLikeList(String art_user_id, String first_time, String last_time) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("art_user_id", art_user_id);
            // A non-empty first_time is sent alone; otherwise last_time is sent as given, even
            // when it is empty.
            if (!TextUtils.isEmpty(first_time)) {
                jsonObject.put("first_time", first_time);
            } else {
                jsonObject.put("last_time", last_time);
            }
            getDataManager().getLikeList(ApiRequests.encodeRequest(context, jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MineLikeData>(getView().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<MineLikeData> t) throws Exception {
                        final MineLikeData data = t.getData().getResult();
                        // When is_love is true the data goes to showLikeData, otherwise to
                        // showLikeUpdate; both receive the same MineLikeData object.
                        if (data.is_love) {
                            getView().showLikeData(data);
                        } else {
                            getView().showLikeUpdate(data);
                        }
                    }

                    @Override
                    protected void handleResult(MineLikeData data, int errcode, String msg) {
                        getView().showToast(msg);
                        getView().loadFail();
                    }
                });
        } catch (JSONException e) {
            // A JSON error is only logged; no request or view callback follows.
            e.printStackTrace();
        }
    }
}

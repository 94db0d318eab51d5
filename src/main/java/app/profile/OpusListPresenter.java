/*
 * Fetches a page of a user's opus threads, asking for nine per page, and wraps each thread in a
 * list item for the view.
 */
package app.profile;

import android.content.Context;

import app.api2.ApiRequests;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.ThreadDetailInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusListPresenter extends app.circle.mvp.OpusListPresenter {
    public OpusListPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadOpusList(String target_user_id, String last_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_user_id", target_user_id);
            // last_id is put without an empty check, unlike the cursors in the article list.
            jsonObject.put("last_id", last_id);
            jsonObject.put("page_size", 9);
            getDataManager().getOpusList(ApiRequests.encodeRequest(context, jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<ThreadDetailInfo>>(getView().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ArrayList<ThreadDetailInfo>> t) throws Exception {
                        // Each ThreadDetailInfo becomes one OpusListInfo with rftype 3 and the
                        // thread stored in opusData, keeping server order; four threads give four
                        // items, all with rftype 3.
                        ArrayList<OpusListInfo> listInfos = new ArrayList<OpusListInfo>();
                        for (int i = 0; i < t.getData().getResult().size(); i++) {
                            OpusListInfo info = new OpusListInfo();
                            info.rftype = 3;
                            info.opusData = t.getData().getResult().get(i);
                            listInfos.add(info);
                        }
                        getView().showOpusList(listInfos);
                    }

                    @Override
                    protected void handleResult(ArrayList<ThreadDetailInfo> data, int errcode, String msg) {
                        // Failure shows the message first, then calls loadFail.
                        getView().showToast(msg);
                        getView().loadFail();
                    }
                });
        } catch (JSONException e) {
            // On a JSON error nothing is requested and the view is not told.
            e.printStackTrace();
        }
    }
}

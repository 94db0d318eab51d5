/*
 * Requests one page of recommended works for an OpusListView and hands the parsed list back on the
 * main thread, or reports a failure through loadFail and a toast.
 */
package community.feed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;

import com.velrivex.common.MeetOpusList;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

import app.api2.ApiRequests;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusListPresenter extends OpusListPresenterBase {

    public OpusListPresenter(Context context) {
        super(context);
    }

    public void loadOpusList(int page, int time) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("time", time);
            // mp is fixed at 2 here, whereas HomePresenter takes it as a parameter.
            jsonObject.put("mp", 2);
            jsonObject.put("cm_app_version",  CommonUtils.getVersionName(getContext3()));
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out.
            e.printStackTrace();
        }
        // The request runs on the io scheduler and is observed on the main thread, and the
        // observer is tagged with the view's hash code.
        getDataManager().getRecommendedOpusList(ApiRequests.buildMultipartParams(getContext3(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MeetOpusList>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<MeetOpusList> data) throws Exception {
                        ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) CommonUtils.parseOpusList(data.getData().getResult().list);
                        getView2().getListSuccess(list);
                    }

                    @Override
                    protected void handleResult(MeetOpusList data, int code, String msg) {
                        getView2().loadFail();
                        getView2().showToast(msg);
                    }
                });
    }
}

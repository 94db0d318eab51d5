/*
 * Fetches the current user's profile data with a signed, empty request and gives the nested
 * mine.data value to the view. The refresh flag both goes into the request signing and selects
 * showMineInfoUpdate over showMineInfo.
 */
package app.profile;

import android.content.Context;

import app.api2.ApiRequests;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.MineData;

import org.json.JSONObject;

public class MinePresenter extends app.circle.mvp.MinePresenter {
    public MinePresenter(Context context) {
        super(context);
    }

    @Override
    public void loadMineData(final boolean refresh) {
        JSONObject jsonObject = new JSONObject();
        // The empty object still passes through encodeSignedRequest together with the refresh
        // flag.
        getDataManager().getMineData(ApiRequests.encodeSignedRequest(context, jsonObject, refresh))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResponseObserver<MineData>(getView().hashCode()) {
                @Override
                protected void handleSuccess(BaseModel<MineData> t) throws Exception {
                    if (refresh) {
                        // A missing data wrapper is passed on as null, so both view methods
                        // receive null in that case.
                        if (t.getData() != null) {
                            getView().showMineInfoUpdate(t.getData().getResult().mine.data);
                        } else {
                            getView().showMineInfoUpdate(null);
                        }
                    } else if (t.getData() != null) {
                        getView().showMineInfo(t.getData().getResult().mine.data);
                    } else {
                        getView().showMineInfo(null);
                    }
                }

                @Override
                protected void handleResult(MineData data, int errcode, String msg) {
                    // On failure the loading indicator is hidden before the message is shown;
                    // loadFail is not called.
                    getView().hideLoading();
                    getView().showToast(msg);
                }
            });
    }
}

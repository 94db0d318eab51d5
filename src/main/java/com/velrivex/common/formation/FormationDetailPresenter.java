/*
 * Fetches a formation's detail by mid. It builds a JSON body with one field, encodes it with
 * ApiRequests and runs the request on the IO scheduler. The outcome reaches the attached
 * FormationDetailView on the main thread.
 */
package com.velrivex.common.formation;

import android.content.Context;
import android.text.TextUtils;

import app.api2.ApiRequests;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.formation.FormationDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FormationDetailPresenter extends FormationDetailBasePresenter {
    public FormationDetailPresenter(Context context) {
        super(context);
    }

    public void loadFormationDetail(String mid) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("mid", mid);
            // The network call runs on the IO scheduler, and observeOn moves the callbacks to the
            // Android main thread where the view is touched.
            getDataManager().getFormationDetail(ApiRequests.encodeRequest(getContext3(), jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<FormationDetailInfo>(getView2().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<FormationDetailInfo> baseModel) throws Exception {
                            // A missing model, data or result returns without calling the view, so
                            // neither success nor loadFail reaches it.
                            if (baseModel == null || baseModel.getData() == null || baseModel.getData().getResult() == null)
                                return;
                            getView2().getFormationDetailSuccess(baseModel.getData().getResult());
                        }

                        @Override
                        protected void handleResult(FormationDetailInfo formationDetailInfo, int code, String msg) {
                            // loadFail runs first, then a toast with the server message, or the
                            // network-error string when the message is empty.
                            getView2().loadFail();
                            if (TextUtils.isEmpty(msg)) {
                                getView2().showToast(getContext3().getResources().getString(R.string.network_error_and_check));
                            } else {
                                getView2().showToast(msg);
                            }
                        }
                    });

        } catch (JSONException e) {
            // A JSON error is only printed, and the view gets no callback.
            e.printStackTrace();
        }

    }
}

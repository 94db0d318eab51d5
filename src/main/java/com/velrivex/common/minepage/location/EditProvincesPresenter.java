/*
 * Runs two network requests through the data manager, each subscribed on the IO scheduler and
 * delivered on the Android main thread to the attached ProvincesView. loadCityList sends an empty
 * JSON object and passes the returned list to getCityListSuccess. postInfo sends a single
 * key/value pair as multipart parameters and reports postInfoSuccess, or shows the message and
 * calls loadFail. A view must already be attached, because each observer is built from
 * getView().hashCode() before the request is made.
 */
package com.velrivex.common.minepage.location;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.CityInfo;

import app.api2.ApiRequests;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProvincesPresenter extends ProvincesPresenter
{
    public EditProvincesPresenter(Context context)
    {
        super(context);
    }

    public void loadCityList()
    {
        JSONObject json=new JSONObject();
        // getView() is dereferenced right here. If no view is attached, the call fails before any
        // request is sent.
        ResponseObserver<ArrayList<CityInfo>> observer=new ResponseObserver<ArrayList<CityInfo>>(getView().hashCode())
        {
            @Override
            protected void handleResult(ArrayList<CityInfo> cityRes, int rs, String msg) {
                // Only the message is shown here. Unlike postInfo, this path does not call
                // loadFail.
                getView().showToast(msg);
            }

            @Override
            protected void handleSuccess(BaseModel<ArrayList<CityInfo>> arrayListBaseInfo) throws Exception {
                ArrayList<CityInfo> cityList= arrayListBaseInfo.getData().getResult();
                getView().getCityListSuccess(cityList);
            }
        };

        getDataManager().getCityList(ApiRequests.encodeRequest(getContext(),json))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void postInfo(String Key,Object defValue) {
        JSONObject dataJson=new JSONObject();
        // If the pair cannot be stored, the exception is only printed. The request still goes out
        // with an empty object.
        try {
            dataJson.put(Key,defValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResponseObserver<Object> observer=new ResponseObserver<Object>(getView().hashCode())
        {
            @Override
            protected void handleResult(Object o, int rs, String msg) {
                getView().showToast(msg);
                getView().loadFail();
            }

            @Override
            protected void handleSuccess(BaseModel<Object> objectBaseInfo) throws Exception {
                getView().postInfoSuccess();
            }
        };
        // These parameters are built as multipart, unlike the encoded request in loadCityList.
        getDataManager().postInfo(ApiRequests.buildMultipartParams(context,dataJson))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }
}

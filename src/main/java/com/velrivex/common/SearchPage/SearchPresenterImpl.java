/*
 * Builds a user search request from the keyword, the page number and a fixed page size of 20, runs
 * it on an IO thread and delivers the outcome on the main thread to the attached SearchView. A
 * success hands the user list to onResponseSearchData; handleResult shows the message and then
 * reports loadFail.
 */
package com.velrivex.common.SearchPage;

import android.content.Context;

import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.SearchData;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenterImpl extends SearchPresenter {
    public SearchPresenterImpl(Context context) {
        super(context);
    }
    @Override
    void search(String key, int page) {
        // A JSONException from put is only printed; the request is still sent with whatever fields
        // were set.
        JSONObject json = new JSONObject();
        try {
            json.put("key_word", key);
            json.put("page", page);
            json.put("page_size", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager()
                .searchUsers(ApiRequests.buildMultipartParams(context, json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<SearchData>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<SearchData> response) throws Exception {
                        // The user list here may be empty, which onResponseSearchData treats as an
                        // empty first page or the end of results.
                        getView2().onResponseSearchData(response.getData().getResult().user.data);
                    }

                    @Override
                    protected void handleResult(SearchData searchData, int resultCode, String message) {
                        getView2().showToast(message);
                        getView2().loadFail();
                    }
                });
    }
}

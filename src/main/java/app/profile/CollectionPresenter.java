/*
 * Loads a page of threads for the profile list and derives one thumbnail URL per thread before
 * passing the list to the view. Both branches send the same page cursor and run an identical
 * image-picking loop; they differ only in which endpoint is called. Failures show the server
 * message and call loadFail, and a JSON error is only logged.
 */
package app.profile;

import android.content.Context;

import app.api2.ApiRequests;
import app.circle.mvp.CollectionThreadPresenter;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.CollectionThreadInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the collected-threads list. Type 102 loads the user's collected threads; any
 * other value loads the threads the user posted.
 */
public class CollectionPresenter extends CollectionThreadPresenter {
    public CollectionPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadCollectionList(String lastId,int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // lastId is sent unchanged, as a string, under the key page.
            jsonObject.put("page", lastId);
            if (type == 102) {
                getDataManager().getCollectList(ApiRequests.encodeRequest(context, jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArrayList<CollectionThreadInfo>>(getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<ArrayList<CollectionThreadInfo>> t) throws Exception {
                            // Each entry is updated in place; the list handed to getListSuccess is
                            // the same list the response carried.
                            ArrayList<CollectionThreadInfo> data = t.getData().getResult();
                            for (int i = 0; i < data.size(); i++) {
                                CollectionThreadInfo info = data.get(i);
                                // All four null and size checks must pass before indexing, so
                                // threads without image data keep whatever url_145 they arrived
                                // with.
                                if (info.custom_data != null && info.custom_data.img_info != null
                                        && info.custom_data.img_info.data != null
                                        && info.custom_data.img_info.data.size() > 0) {
                                    // The first image's size145 URL is the default thumbnail.
                                    if (info.custom_data.img_info.data.get(0).size145 != null) {
                                        info.url_145 = info.custom_data.img_info.data.get(0).size145.url;
                                    }
                                    // With two or more images the second image's size440 URL
                                    // replaces it, so the field named url_145 can hold a 440 URL.
                                    // Example: images A and B both having both sizes give url_145
                                    // = B.size440.url; a single image A gives A.size145.url; if B
                                    // lacks size440, A.size145.url stays.
                                    if (info.custom_data.img_info.data.size() > 1) {
                                        if (info.custom_data.img_info.data.get(1).size440 != null) {
                                            info.url_145 = info.custom_data.img_info.data.get(1).size440.url;
                                        }
                                    }
                                    // info is the same object already at index i, so this set does
                                    // not change the list's contents.
                                    data.set(i, info);
                                }
                            }
                            getView().getListSuccess(data);
                        }

                        @Override
                        protected void handleResult(ArrayList<CollectionThreadInfo> data, int errcode, String msg) {
                            getView().loadFail();
                            getView().showToast(msg);
                        }
                    });
            } else {

                // Any type other than 102 reaches this endpoint with the same request body.
                getDataManager().getMyThreads(ApiRequests.encodeRequest(context, jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArrayList<CollectionThreadInfo>>(getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<ArrayList<CollectionThreadInfo>> t) throws Exception {
                            // Same thumbnail derivation as the collect branch: the first image's
                            // size145, overridden by the second image's size440 when present.
                            ArrayList<CollectionThreadInfo> data = t.getData().getResult();
                            for (int i = 0; i < data.size(); i++) {
                                CollectionThreadInfo info = data.get(i);
                                if (info.custom_data != null && info.custom_data.img_info != null
                                        && info.custom_data.img_info.data != null
                                        && info.custom_data.img_info.data.size() > 0) {
                                    if (info.custom_data.img_info.data.get(0).size145 != null) {
                                        info.url_145 = info.custom_data.img_info.data.get(0).size145.url;
                                    }
                                    if (info.custom_data.img_info.data.size() > 1) {
                                        if (info.custom_data.img_info.data.get(1).size440 != null) {
                                            info.url_145 = info.custom_data.img_info.data.get(1).size440.url;
                                        }
                                    }
                                    data.set(i, info);
                                }
                            }
                            getView().getListSuccess(data);
                        }

                        @Override
                        protected void handleResult(ArrayList<CollectionThreadInfo> data, int errcode, String msg) {
                            // Failure order differs from the collect branch: the toast comes
                            // first, then loadFail.
                            getView().showToast(msg);
                            getView().loadFail();
                        }
                    });
            }
        } catch (JSONException e) {
            // On a JSON error neither endpoint is called and the view receives no callback.
            e.printStackTrace();
        }
    }
}

/*
 * Loads the user's block list and unblocks users, passing server results to the view on the main
 * thread. unblockUser posts the target id as multipart parameters. loadBlockList sends an empty
 * encoded request and unwraps the imshield list from the response.
 */
package app.profile;

import android.content.Context;

import app.api2.ApiRequests;
import app.circle.mvp.BlockListPresenter;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.BlockListInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockPresenter extends BlockListPresenter{
    public BlockPresenter(Context context) {
        super(context);
    }

    @Override
    public void unblockUser(String tuid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tuid", tuid);
            getDataManager().cancelBlockUser(ApiRequests.buildMultipartParams(context, jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getView().hashCode()) {
                        @Override
                        protected void handleResult(Object data, int errcode, String msg) {
                            // A failed unblock only shows the server message; unlike loadBlockList
                            // it never calls loadFail.
                            getView().showToast(msg);
                        }

                        @Override
                        protected void handleSuccess(BaseModel<Object> t) throws Exception {
                            // The tuid captured from the argument is handed back, telling the view
                            // which user the server unblocked.
                            getView().cancelBlockSuccess(tuid);
                        }
                    });
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void loadBlockList() {
        // No fields are needed, so an empty object is encoded and sent through encodeRequest
        // rather than the multipart builder.
        JSONObject jsonObject = new JSONObject();
        getDataManager().getBlockList(ApiRequests.encodeRequest(context, jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<BlockListInfo>(getView().hashCode()) {

                    @Override
                    protected void handleSuccess(BaseModel<BlockListInfo> t) throws Exception {
                        // Only the imshield field of the result reaches the view; the rest of
                        // BlockListInfo is not used here.
                        getView().getBlockListSuccess(t.getData().getResult().imshield);
                    }

                    @Override
                    protected void handleResult(BlockListInfo data, int errcode, String msg) {
                        // Failure order here is loadFail first, then the toast.
                        getView().loadFail();
                        getView().showToast(msg);
                    }
                });
    }
}

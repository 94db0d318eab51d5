/*
 * Loads follow lists and changes follow state for a user, relaying server results to the view.
 * loadFollowList pages through either of two lists with one shared request body. addFollow and
 * cancelFollow send the friend id and, on success, report the new relation as the string follow or
 * none. List-load failures show a toast and call loadFail, while the follow actions pass the
 * server message to a dedicated failed callback instead.
 */
package app.profile;

import android.content.Context;

import app.api2.ApiRequests;
import app.circle.mvp.FollowListPresenter;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.mine.FollowListInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowPresenter extends FollowListPresenter {
    public FollowPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadFollowList(String friend_user_id, int lastId, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Here the page number is an int with ten entries per page, and friend_user_id picks
            // whose list is loaded.
            jsonObject.put("page", lastId);
            jsonObject.put("page_size", 10);
            jsonObject.put("friend_user_id", friend_user_id);
            // Type 100 loads whom the user follows; any other value loads the user's fans.
            if (type == 100) {
                getDataManager().getFriendList(ApiRequests.encodeRequest(context, jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArrayList<FollowListInfo>>(getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<ArrayList<FollowListInfo>> t) throws Exception {
                            // The server's list is passed straight through with no reshaping.
                            getView().getListSuccess(t.getData().getResult());
                        }

                        @Override
                        protected void handleResult(ArrayList<FollowListInfo> data, int errcode, String msg) {
                            getView().showToast(msg);
                            getView().loadFail();
                        }
                    });
            } else {
                // Same body as the type-100 request, sent to the follower endpoint.
                getDataManager().getFollowerList(ApiRequests.encodeRequest(context, jsonObject))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArrayList<FollowListInfo>>(getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<ArrayList<FollowListInfo>> t) throws Exception {
                            getView().getListSuccess(t.getData().getResult());
                        }

                        @Override
                        protected void handleResult(ArrayList<FollowListInfo> data, int errcode, String msg) {
                            getView().showToast(msg);
                            getView().loadFail();
                        }
                    });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addFollow(final String friend_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The catch wraps only the put, so the request below is still sent even if this put
            // fails, with an empty body.
            jsonObject.put("friend_id", friend_id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Success reports friend_id with the relation string follow; on failure only the server
        // message reaches the view.
        getDataManager().addFollow(ApiRequests.encodeRequest(context, jsonObject))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResponseObserver<Object>(getView().hashCode()) {
                @Override
                protected void handleResult(Object data, int errcode, String msg) {
                    getView().addFollowFailed(msg);
                }

                @Override
                protected void handleSuccess(BaseModel<Object> t) throws Exception {
                    // The second argument is the relation after the action: follow here, none
                    // after cancelFollow.
                    getView().addFollowSuccess(friend_id,"follow");
                }
            });
    }

    @Override
    public void cancelFollow(final String friend_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friend_id", friend_id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // As in addFollow, this call is made whether or not the put above succeeded.
        getDataManager().cancelFollow(ApiRequests.encodeRequest(context, jsonObject))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResponseObserver<String>(getView().hashCode()) {
                @Override
                protected void handleSuccess(BaseModel<String> t) throws Exception {
                    getView().cancelFollowSuccess(friend_id,"none");
                }

                @Override
                protected void handleResult(String data, int errcode, String msg) {
                    // Failure passes only the message; friend_id is not passed on.
                    getView().cancelFollowFailed(msg);
                }
            });
    }
}

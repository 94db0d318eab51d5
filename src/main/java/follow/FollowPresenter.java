/*
 * Sends follow, unfollow, fan-list and like or unlike requests, and passes each outcome to a
 * FollowView. Each method puts its parameter into a JSONObject and has the data manager turn it
 * into a request. The call runs on the RxJava IO scheduler, and its callbacks arrive on the
 * Android main thread, where they call the view. Follow and unfollow report the new relation as
 * "follow" or "none". Fan loading reports a page, the end of the list, or a failed load. Likes
 * report the action together with whether the server accepted it.
 */
package follow;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.FansBean;

import java.util.List;

import app.api2.ApiRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowPresenter extends FollowBasePresenter {
    public FollowPresenter(Context context) {
        super(context);
    }

    /**
     * 关注
     */
    public void follow(final String friendId){
        // Sends friendId as "friend_id" through encodeRequest. On success the view gets the same
        // friendId with type "follow", which unfollow mirrors with "none".
        try {
            JSONObject requestJson=new JSONObject();
            requestJson.put("friend_id",friendId);
            getDataManager().followUser(ApiRequests.encodeRequest(getContext(),requestJson))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new ResponseObserver<Object>(getView().hashCode()) {
                @Override
                protected void handleResult(Object result, int retCode, String retMsg) {
                    // An empty server message falls back to the generic network-error string, so
                    // this callback always shows a toast.
                    if (TextUtils.isEmpty(retMsg)){
                        getView().showToast(getContext().getResources().getString(R.string.network_error_and_check));
                    }else {
                        getView().showToast(retMsg);
                    }
                }

                @Override
                protected void handleSuccess(BaseModel<Object> data) throws Exception {
                    getView().changeFollowSuccessLayout(friendId,"follow");
                }
            });
        } catch (Exception e) {
            // A failure while building the JSON or the request is only logged, so the view gets no
            // toast and no layout change.
            e.printStackTrace();
        }
    }

    /**
     * 粉丝列表
     */
    public void loadFans(int page){
        // Requests one page of fans, passing page unchanged as the "page" field.
        try {
            JSONObject object=new JSONObject();
            object.put("page",page);
            getDataManager().getFansList(ApiRequests.encodeRequest(getContext(),object))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<com.velrivex.common.bean.news.FansBean>>(getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<List<FansBean>> data) throws Exception {
                            // A null or empty result counts as the end of the list. For example, a
                            // page with 0 fans calls noMore, so showFansLayout never receives an
                            // empty list.
                            if (data.getData().getResult()!=null&&data.getData().getResult().size()>0){
                                getView().showFansLayout(data.getData().getResult());
                            }else {
                                getView().noMore();
                            }
                        }

                        @Override
                        protected void handleResult(List<FansBean> result, int retCode, String retMsg) {
                            if (TextUtils.isEmpty(retMsg)){
                                getView().showToast(getContext().getResources().getString(R.string.network_error_and_check));
                            }else {
                                getView().showToast(retMsg);
                            }
                            // Unlike the follow and unfollow requests, this path also calls
                            // loadFail after the toast, so the view learns the page did not load.
                            getView().loadFail();
                        }
                    });
        } catch (JSONException e) {
            // Only JSONException is caught here, while the other requests catch Exception.
            // Anything else thrown while building this request propagates to the caller.
            e.printStackTrace();
        }
    }

    /**
     * 取消关注
     */
    public void unfollow(final String friendId){
        try {
            JSONObject requestJson=new JSONObject();
            requestJson.put("friend_id",friendId);
            getDataManager().unfollowUser(ApiRequests.encodeRequest(getContext(),requestJson))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<String> data) throws Exception {
                            // "none" marks friendId as no longer followed, through the same view
                            // callback that follow uses with "follow".
                            getView().changeFollowSuccessLayout(friendId,"none");
                        }

                        @Override
                        protected void handleResult(String result, int retCode, String retMsg) {
                            if (TextUtils.isEmpty(retMsg)){
                                getView().showToast(getContext().getResources().getString(R.string.network_error_and_check));
                            }else {
                                getView().showToast(retMsg);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 点赞 (the feed card's like; the card is told when the server took it or not)
     */
    public void like(final String artId){
        // like and cancelLike differ only in the flag they pass to sendLike.
        sendLike(artId, true);
    }

    /**
     * 取消点赞
     */
    public void cancelLike(final String artId){
        sendLike(artId, false);
    }

    /**
     * Sends "art_id" as multipart params from buildMultipartParams, not encodeRequest as the
     * follow calls do. A true like picks likeArticle and false picks dislikeArticle. The anonymous
     * observer can capture like because it is never reassigned.
     */
    private void sendLike(String artId, boolean like){
        try {
            JSONObject requestJson=new JSONObject();
            requestJson.put("art_id",artId);
            (like ? getDataManager().likeArticle(ApiRequests.buildMultipartParams(getContext(),requestJson))
                    : getDataManager().dislikeArticle(ApiRequests.buildMultipartParams(getContext(),requestJson)))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<String>(getView().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<String> data) throws Exception {
                            // Echoes the requested action back with done set to true. For example,
                            // a successful like calls changeLikeLayout(true, true).
                            getView().changeLikeLayout(like, true);
                        }

                        @Override
                        protected void handleResult(String result, int retCode, String retMsg) {
                            if (TextUtils.isEmpty(retMsg)){
                                getView().showToast(getContext().getResources().getString(R.string.network_error_and_check));
                            }else {
                                getView().showToast(retMsg);
                            }
                            // After the toast the view hears done as false. For example, a failed
                            // unlike calls changeLikeLayout(false, false).
                            getView().changeLikeLayout(like, false);
                        }
                    });
        } catch (Exception e) {
            // Exceptions while building the request are only logged, and changeLikeLayout is not
            // called.
            e.printStackTrace();
        }
    }
}

/*
 * Presenter for another user's profile page. Each public method builds a JSONObject body and sends
 * it through the data manager on the io scheduler. Results come back on the Android main thread to
 * a ResponseObserver keyed by the view's hashCode, which splits them into handleSuccess and
 * handleResult. The profile load reshapes the returned TaInfo into a MineInfo before the view sees
 * it. The presenter holds no fields of its own, so every call reads the view through getView()
 * again, both when it subscribes and inside each callback.
 */
package app.profile;

import android.content.Context;

import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.ta.TaInfo;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;

public class TaPresenter extends app.circle.mvp.TaPresenter {

    public TaPresenter(Context context) {
        super(context);
    }

    /**
     * Copies taInfo.userinfo into a new UserInfo and regroups its counts into the thread, article,
     * friend and photo parts of MineInfo. When userinfo is null, the result still carries the
     * follow, chat, shield, share and message fields, but its userinfo is an empty UserInfo and
     * the four parts are not assigned here.
     */
    private MineInfo buildMineInfo(TaInfo taInfo){
        MineInfo mineInfo = new MineInfo();
        UserInfo userInfo = new UserInfo();
        TaInfo.UserInfoReformBean userinfo = taInfo.userinfo;
        if (userinfo != null){
            userInfo.user_id = userinfo.user_id;
            userInfo.nickname = userinfo.nickname;
            userInfo.sex = userinfo.sex;
            userInfo.birthday_day = userinfo.birthday_day;
            userInfo.birthday_month = userinfo.birthday_month;
            userInfo.birthday_year = userinfo.birthday_year;
            userInfo.location_id = userinfo.location_id;
            userInfo.location_name = userinfo.location_name;
            userInfo.show_type = userinfo.show_type;
            userInfo.signature = userinfo.signature;
            userInfo.user_idents = userinfo.user_idents;
            userInfo.is_vip = userinfo.is_vip;


            MineInfo.ThreadCount threadCount = new MineInfo.ThreadCount();
            // taInfo.userinfo is the same object as the null-checked local userinfo, so these
            // reads are covered by the check above.
            threadCount.count = taInfo.userinfo.my_thread_num;
            mineInfo.thread = threadCount;

            MineInfo.Article article = new MineInfo.Article();
            // Article holds these counts as text, so a browse count of 1200 is stored as "1200".
            article.browse = String.valueOf(taInfo.userinfo.browse);
            article.love = String.valueOf(taInfo.userinfo.my_love_num);
            article.num = taInfo.userinfo.my_show_num;
            mineInfo.article = article;

            // state_with_me can be absent, so im_shield_state is copied only when it is present.
            if(userinfo.state_with_me!=null){
                mineInfo.im_shield_state = userinfo.state_with_me.im_shield_state;
            }

            MineInfo.Friend friend = new MineInfo.Friend();
            friend.fans_statval = taInfo.userinfo.fans_num;
            friend.friend_statval = taInfo.userinfo.friend_num;
            mineInfo.friend = friend;

            MineInfo.PhotoInfo photo = new MineInfo.PhotoInfo();
            photo.avatar = taInfo.userinfo.avatar;
            // The field names differ between the two models (imgs becomes album_mixed, img_shows
            // becomes album), so keep this mapping in step when either model changes.
            photo.album_mixed = taInfo.userinfo.imgs;
            photo.album = taInfo.userinfo.img_shows;
            mineInfo.photo = photo;
        }


        // follow_state is nested and is copied only when present, whether or not userinfo was.
        if(taInfo.follow_state!=null){
            mineInfo.follow_state = taInfo.follow_state.follow_state;
        }
        mineInfo.chat_state = taInfo.chat_state;
        mineInfo.chat_refuse_desc = taInfo.chat_refuse_desc;
        mineInfo.is_shield = taInfo.is_shield;
        // Assigned even when taInfo.userinfo was null, so this method never hands the view a null
        // userinfo.
        mineInfo.userinfo = userInfo;
        mineInfo.share_info_web = taInfo.share_info_web;
        mineInfo.message_uri  = taInfo.message_uri;

        return mineInfo;
    }
    /**
     * 获取Ta 首页信息
     * @param user_id Ta用户ID号
     */
    public void loadTaInfo(String user_id){
        // The body asks for the target user's page with a page size of 9. If a put fails, the
        // catch below only logs the error, no request is sent, and the view gets neither callback.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("target_user_id",user_id);
            jsonObject.put("page_size",9);

            // Uses encodeRequest, while blocking and fan removal use buildMultipartParams. The
            // callbacks call the view, so results are observed on AndroidSchedulers.mainThread().
            getDataManager().getTaInfo(ApiRequests.encodeRequest(getContext(),jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<TaInfo>(getView().hashCode()) {
                        // The payload sits at info.getData().getResult() and goes through
                        // buildMineInfo before it reaches the view.
                        @Override
                        protected void handleSuccess(BaseModel<TaInfo> info) throws Exception {
                            MineInfo mineInfo = buildMineInfo(info.getData().getResult());
                            getView().getTaInfoSuccess(mineInfo);
                        }

                        @Override
                        protected void handleResult(TaInfo data, int statusCode, String message) {
                            getView().showToast(message);
                            getView().loadFail();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 加入或解除黑名单
     * @param user_id TA用户ID
     * @param isSeting true 加入黑名单，false 解除拉黑
     */
    public void setBlocked(final String user_id, final boolean isSeting){
        // Unlike loadTaInfo, a failed put is only logged here, and the request still goes out with
        // whatever the JSONObject holds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tuid", user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isSeting chooses between the block and unblock endpoints. Both send the same tuid body
        // as multipart parameters and differ only in the success toast and the view callback.
        if(isSeting){
            getDataManager().blockUser(ApiRequests.buildMultipartParams(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getView().hashCode()) {

                        @Override
                        protected void handleSuccess(BaseModel<Object> info) throws Exception {
                            // The success toast is a fixed string, and the server's message is not
                            // used.
                            getView().showToast("\u62c9\u9ed1\u6210\u529f");
                            getView().postBlockSuccess();
                        }

                        @Override
                        protected void handleResult(Object data, int statusCode, String message) {
                            getView().showToast(message);
                        }
                    });
        }else{
            getDataManager().unblockUser(ApiRequests.buildMultipartParams(getContext(), jsonObject))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getView().hashCode()) {

                        @Override
                        protected void handleSuccess(BaseModel<Object> info) throws Exception {
                            // The unblock path also shows a fixed string and then notifies the
                            // view through its own callback.
                            getView().showToast("\u5df2\u89e3\u9664\u62c9\u9ed1");
                            getView().postUnBlockSuccess();
                        }

                        @Override
                        protected void handleResult(Object data, int statusCode, String message) {
                            getView().showToast(message);
                        }
                    });
        }
    }


    /**
     * 删除粉丝
     * @param user_id Ta用户ID
     */
    public void removeFan(String user_id){
        // The body key is fan_id, while blocking uses tuid and following uses friend_id for the
        // same kind of user id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fan_id", user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().deleteFan(ApiRequests.buildMultipartParams(getContext(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getView().hashCode()) {

                    @Override
                    protected void handleSuccess(BaseModel<Object> info) throws Exception {
                        // Unlike the block calls, the toast text here comes from the status
                        // message in the response data, not from a fixed string.
                        getView().showToast(info.getData().getStatus().getMsg());
                        getView().postDeleteFansSuccess();
                    }

                    @Override
                    protected void handleResult(Object data, int statusCode, String message) {
                        getView().showToast(message);
                    }
                });
    }




    /**
     * 关注Ta
     * @param user_id Ta用户ID
     */
    public void addFollow(final String user_id){
        // friend_id is sent through encodeRequest, the same encoding as loadTaInfo, not the
        // multipart form used for blocking and fan removal.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friend_id", user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().followUser(ApiRequests.encodeRequest(getContext(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getView().hashCode()) {

                    @Override
                    protected void handleSuccess(BaseModel<Object> info) throws Exception {
                        // user_id is final so this callback can capture it; "follow" is the new
                        // state the view receives for that user.
                        getView().toFollowStateSuccess(user_id,"follow");
                    }

                    @Override
                    protected void handleResult(Object data, int statusCode, String message) {
                        getView().showToast(message);
                        getView().updateFollowStateFailed(message);
                    }
                });
    }


    /**
     * 移除关注
     * @param user_id Ta用户ID
     */
    public void removeFollow(final String user_id){
        // Sends the same friend_id body as addFollow, but the observer is typed for a String
        // payload.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friend_id", user_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().unfollowUser(ApiRequests.encodeRequest(getContext(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView().hashCode()) {

                    @Override
                    protected void handleSuccess(BaseModel<String> info) throws Exception {
                        // "none" is passed as the new follow state, the counterpart of the
                        // "follow" value that addFollow passes.
                        getView().toUnFollowStateSuccess(user_id,"none");
                    }
                    @Override
                    protected void handleResult(String data, int statusCode, String message) {
                        getView().showToast(message);
                        getView().updateFollowStateFailed(message);
                    }
                });
    }
}

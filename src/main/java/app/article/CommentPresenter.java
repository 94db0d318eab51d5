/*
 * Deletes, pages and posts comments on an article, and reports each outcome to a CommentView. Each
 * method builds a JSONObject, encodes it through ApiRequests and sends it via the data manager.
 * Work runs on the io scheduler and callbacks run on the main thread. Delete and post go out as
 * multipart params, while loading uses encodeRequest. A successful post is not reloaded from the
 * server. Instead a local comment is assembled and inserted into the view.
 */
package app.article;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.Action;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserIdents;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import account.UserStore;
import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommentPresenter extends CommentPresenterBase {

    public CommentPresenter(Context context) {
        super(context);
    }

    /**
     * cmtId is captured as final so the success callback removes exactly the comment that was
     * requested, after first showing the server's message.
     */
    public void deleteComment(final String artId, final String cmtId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmt_id", cmtId);
            jsonObject.put("art_id", artId);
            getDataManager().deleteArticleComment(ApiRequests.buildMultipartParams(getContext3(), jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<Object>(getView2().hashCode()) {
                        @Override
                        protected void handleResult(Object t, int code, String msg) {
                            // On failure, delete and send only show a toast, while loadComments
                            // also calls loadFail.
                            if (TextUtils.isEmpty(msg)) {
                                getView2().showToast(getContext3().getResources().getString(R.string.network_error_and_check));
                            } else {
                                getView2().showToast(msg);
                            }
                        }

                        @Override
                        protected void handleSuccess(BaseModel<Object> objectBaseModel) throws Exception {
                            getView2().showToast(objectBaseModel.getMessage());
                            getView2().onCmtDeleted(cmtId);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only art_id and the page number are sent, with no page size, so the server decides how many
     * comments each page holds.
     */
    public void loadComments(String artId, int page) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", artId);
            jsonObject.put("page", page);
            getDataManager().getArticleComments(ApiRequests.encodeRequest(getContext3(), jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<ArticleCmtInfo>>(getView2().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<List<ArticleCmtInfo>> listBaseModel) throws Exception {
                            // An empty result calls noMore so the view can stop paging, and a
                            // non-empty one goes to showComments. Neither branch calls loadFail.
                            if (listBaseModel != null && listBaseModel.getData().getResult().size() > 0) {
                                getView2().showComments(listBaseModel.getData().getResult());
                            } else {
                                getView2().noMore();
                            }
                        }

                        @Override
                        protected void handleResult(List<ArticleCmtInfo> t, int code, String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                getView2().showToast(getContext3().getResources().getString(R.string.network_error_and_check));
                            } else {
                                getView2().showToast(msg);
                            }
                            // loadFail follows the toast so the view can end its loading
                            // indicator.
                            getView2().loadFail();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * replyTo is optional. to_cmt_id is added only when replyTo exists and has a non-empty cmt_id.
     * Otherwise, for a null replyTo or a blank id, the comment is posted as top level.
     */
    public void sendComment(final String artId, final String content, final String type, final ArticleCmtInfo replyTo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("art_id", artId);
            jsonObject.put("content", content);
            jsonObject.put("type", type);
            if (replyTo != null && !TextUtils.isEmpty(replyTo.cmt_id)) {
                jsonObject.put("to_cmt_id", replyTo.cmt_id);
            }
            getDataManager().addArticleComment(ApiRequests.buildMultipartParams(getContext3(), jsonObject))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<ArticleCmtInfo>(getView2().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<ArticleCmtInfo> articleCmtInfoBaseModel) throws Exception {
                            // From the response only cmt_id and background are read. Everything
                            // else comes from the arguments and the stored user profile, so the
                            // new item can be shown without reloading the list.
                            ArticleCmtInfo mCmtInfo = new ArticleCmtInfo();
                            mCmtInfo.art_id = artId;
                            mCmtInfo.cmt_id = articleCmtInfoBaseModel.getData().getResult().cmt_id;
                            // add_time is set to a fixed literal on the client rather than taken
                            // from the server.
                            mCmtInfo.add_time = "\u521a\u521a";
                            mCmtInfo.content = content;
                            mCmtInfo.avatar = UserStore.getUserIcon(getContext3());
                            mCmtInfo.nickname = UserStore.getNickname(getContext3());
                            mCmtInfo.type = type;
                            mCmtInfo.user_id = UserStore.getUserId(getContext3());
                            mCmtInfo.user_idents = new UserIdents();
                            // The stored kol value is kept as a string and is parsed to int here.
                            mCmtInfo.user_idents.kol = Integer.parseInt(UserStore.getKol(getContext3()));
                            mCmtInfo.background = articleCmtInfoBaseModel.getData().getResult().background;
                            // The same test as when building the request is used, so the local
                            // item shows a reply target only when to_cmt_id was actually sent.
                            if (replyTo != null && !TextUtils.isEmpty(replyTo.cmt_id)) {
                                mCmtInfo.to_cmt_info = new ArticleCmtInfo();
                                mCmtInfo.to_cmt_info.cmt_id = replyTo.cmt_id;
                                mCmtInfo.to_cmt_info.nickname = replyTo.nickname;
                            }
                            // The response supplies no action for the new item, so one is created
                            // here with del set to "1".
                            mCmtInfo.action = new Action();
                            mCmtInfo.action.del = "1";
                            getView2().addComment(mCmtInfo);
                        }

                        @Override
                        protected void handleResult(ArticleCmtInfo t, int code, String msg) {
                            if (TextUtils.isEmpty(msg)) {
                                getView2().showToast(getContext3().getResources().getString(R.string.network_error_and_check));
                            } else {
                                getView2().showToast(msg);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

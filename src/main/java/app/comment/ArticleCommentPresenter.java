/*
 * Presenter for an article's detail screen: it loads the article and its comments, posts and
 * deletes comments, likes and dislikes the article, follows its author, and deletes the article.
 * Each action puts its fields into a JSONObject and turns that into request parameters with
 * ApiRequests. It sends the request through getDataManager() on the io scheduler and observes the
 * result on the Android main thread. The result goes to the ArticleView from getView2(). Every
 * observer is tagged with the view's hashCode. handleSuccess drives the normal path, and
 * handleResult, which each method here treats as the failure case, reports the server's
 * description.
 */
package app.comment;

import android.content.Context;

import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.Action;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailData;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.UserIdents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import account.UserStore;

/**
 * Concrete CommentPresenter that sends every request with art_id as the article key, except
 * followUser, which sends friend_id.
 */
public class ArticleCommentPresenter extends CommentPresenter {

    public ArticleCommentPresenter(Context ctx) {
        super(ctx);
    }

    @Override
    public void submitComment(final String id, final String msg, final String type, final String replyId, final String replyName) {
        // A failing put is only printed, so the request still goes out with whatever keys were
        // added before the exception.
        JSONObject object = new JSONObject();
        try {
            object.put("art_id", id);
            object.put("content", msg);
            object.put("type", type);
            // A null replyId makes a top-level comment; otherwise to_cmt_id links the new comment
            // to the one being answered.
            if (replyId != null)
                object.put("to_cmt_id", replyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Running on io keeps the network call off the UI thread, and observeOn(mainThread) means
        // every view callback below runs on the UI thread.
        getDataManager().addComment(ApiRequests.buildMultipartParams(getContext3(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleCmtInfo>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ArticleCmtInfo> response) throws Exception {
                        // Builds the new comment locally from the caller's inputs and the stored
                        // user profile so the view can show it at once; only cmt_id comes from the
                        // server response.
                        ArticleCmtInfo replyComment = new ArticleCmtInfo();
                        replyComment.art_id = id;
                        replyComment.cmt_id = response.getData().getResult().cmt_id;
                        // A fixed display string is used in place of a server timestamp, because
                        // the response supplies only the id.
                        replyComment.add_time = "刚刚";
                        replyComment.content = msg;
                        replyComment.avatar = UserStore.getUserIcon(getContext3());
                        replyComment.nickname = UserStore.getNickname(getContext3());
                        replyComment.type = type;
                        replyComment.user_id = UserStore.getUserId(getContext3());

                        replyComment.user_idents = new UserIdents();
                        // parseInt needs the stored kol value to be a decimal integer string;
                        // anything else throws out of handleSuccess before the view is notified.
                        replyComment.user_idents.kol = Integer.parseInt(UserStore.getKol(getContext3()));

                        // The comment the user just wrote gets both action flags set to "1".
                        Action action = new Action();
                        replyComment.action = action;
                        replyComment.action.del = "1";
                        replyComment.action.is_del = "1";

                        // The reply target carries only the replied-to id and the display name
                        // passed in by the caller.
                        if (replyId != null) {
                            ArticleCmtInfo toCmtInfo = new ArticleCmtInfo();
                            replyComment.to_cmt_info = toCmtInfo;
                            replyComment.to_cmt_info.cmt_id = replyId;
                            replyComment.to_cmt_info.nickname = replyName;
                        }
                        // The view receives the comment first, then a toast with the server's
                        // status message.
                        getView2().onComment(replyComment);
                        getView2().showToast(response.getData().getStatus().getMsg());
                    }

                    @Override
                    protected void handleResult(ArticleCmtInfo result, int resultCode, String resultDesc) {
                        // On failure the view is told first so it can restore its input state,
                        // then the server description is shown.
                        getView2().onCommentFail();
                        getView2().showToast(resultDesc);
                    }
                });

    }

    /**
     * 帖子详情
     */
    @Override
    public void loadOpusDetail(final String artId, final int page) {
        // Pages are fixed at 10 comments each, and page is sent unchanged, so numbering follows
        // the caller, with 1 being the first load.
        JSONObject object = new JSONObject();
        try {
            object.put("art_id", artId);
            object.put("page_size", 10);
            object.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().getOpusDetail(ApiRequests.buildMultipartParams(getContext3(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArticleDetailData>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ArticleDetailData> response) throws Exception {
                        // Copies cmt_list into article.cmt so the article object carries its own
                        // comments. more becomes 1 only for more than 3 comments: 4 comments set
                        // more = 1, while 3 leave it at its default.
                        ArticleDetailData result = response.getData().getResult();
                        if (result.article != null) {
                            result.article.cmt = new ArticleDetailInfo.CmtBean();
                            result.article.cmt.list = result.cmt_list;
                            if (result.article.cmt.list != null && result.article.cmt.list.size() > 3) {
                                result.article.cmt.more = 1;
                            }
                        }
                        // Page 1 is always delivered, even with no comments, so the article itself
                        // shows. For a later page, a null or empty list calls noMore instead; for
                        // example, page 2 with 0 comments ends paging.
                        if (page == 1) {
                            getView2().onResponseOpusDetailData(result);
                        } else {
                            List<ArticleCmtInfo> cmtList = result.cmt_list;
                            if (cmtList != null && cmtList.size() > 0) {
                                getView2().onResponseOpusDetailData(result);
                            } else {
                                getView2().noMore();
                            }
                        }
                    }

                    @Override
                    protected void handleResult(ArticleDetailData result, int resultCode, String resultDesc) {
                        // Shows the error text, then lets the view leave its loading state through
                        // loadFail.
                        getView2().showToast(resultDesc);
                        getView2().loadFail();
                    }
                });
    }

    /**
     * 点赞
     */
    @Override
    public void likeOpus(final String artId) {
        // Only the article id is sent, and the view learns the outcome through
        // onResponseLike(true) or onResponseLike(false).
        JSONObject object = new JSONObject();
        try {
            object.put("art_id", artId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().likeOpus(ApiRequests.buildMultipartParams(getContext3(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> response) throws Exception {
                        getView2().onResponseLike(true);
                    }

                    @Override
                    protected void handleResult(String result, int resultCode, String resultDesc) {
                        getView2().onResponseLike(false);
                    }
                });
    }

    /**
     * 点踩
     */
    @Override
    public void dislikeOpus(final String artId) {
        // Same flow as likeOpus, reporting through onResponseDisLike.
        JSONObject object = new JSONObject();
        try {
            object.put("art_id", artId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().dislikeOpus(ApiRequests.buildMultipartParams(getContext3(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<String> response) throws Exception {
                        getView2().onResponseDisLike(true);
                    }

                    @Override
                    protected void handleResult(String result, int resultCode, String resultDesc) {
                        getView2().onResponseDisLike(false);
                    }
                });
    }

    /**
     * 关注
     */
    @Override
    public void followUser(final String uid) {
        // The follow target is sent as friend_id, and the parameters go through encodeRequest
        // instead of buildMultipartParams.
        JSONObject object = new JSONObject();
        try {
            object.put("friend_id", uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().followUser(ApiRequests.encodeRequest(getContext3(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getView2().hashCode()) {

                    @Override
                    protected void handleSuccess(BaseModel<Object> response) throws Exception {
                        getView2().onResponseFollow();
                    }

                    @Override
                    protected void handleResult(Object result, int resultCode, String resultDesc) {
                        // Failure only shows a toast; no view callback changes state.
                        getView2().showToast(resultDesc);

                    }
                });
    }

    /**
     * 删除评论
     */
    @Override
    public void deleteComment(final String commentId, String artId) {
        // Both the comment id and its article id are sent.
        JSONObject object = new JSONObject();
        try {
            object.put("cmt_id", commentId);
            object.put("art_id", artId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().deleteComment(ApiRequests.buildMultipartParams(getContext3(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<Object>(getView2().hashCode()) {

                    @Override
                    protected void handleSuccess(BaseModel<Object> response) throws Exception {
                        getView2().showToast(response.getData().getStatus().getMsg());
                        // The view removes the comment by the id the caller passed, not by
                        // anything in the response.
                        getView2().onDeleteComment(commentId);
                    }

                    @Override
                    protected void handleResult(Object result, int resultCode, String resultDesc) {
                        getView2().showToast(resultDesc);
                    }
                });
    }

    /**
     * 删除帖子
     */
    @Override
    public void deleteOpus(final String artId) {
        // Deletes the whole article; on success the view gets the server message and then the
        // deleted id.
        JSONObject object = new JSONObject();
        try {
            object.put("art_id", artId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDataManager().deleteOpus(ApiRequests.buildMultipartParams(getContext3(), object))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<String>(getView2().hashCode()) {

                    @Override
                    protected void handleSuccess(BaseModel<String> response) throws Exception {
                        getView2().showToast(response.getData().getStatus().getMsg());
                        getView2().onDeleteOpus(artId);
                    }

                    @Override
                    protected void handleResult(String result, int resultCode, String resultDesc) {
                        // On failure only the server's description is shown.
                        getView2().showToast(resultDesc);
                    }
                });
    }
}

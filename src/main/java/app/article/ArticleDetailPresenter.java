/*
 * Loads pages of articles for the detail screen and reports visit counts to the server. Each
 * request is built as a JSONObject, encoded by ApiRequests, and sent through the data manager on
 * the io scheduler. For paging, results come back on the main thread to an observer keyed by the
 * view's hashCode. A refresh replaces the view's list and a later page is appended to it. The
 * visit report is sent without waiting for its result.
 */
package app.article;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import account.UserStore;
import app.api2.ApiRequests;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import app.util2.CommonUtils;

/**
 * 文章详情表现层
 */
public class ArticleDetailPresenter extends ArticleDetailPresenterBase {
    public ArticleDetailPresenter(Context context) {
        super(context);
    }

    //分页加载文章
    public void loadArticles(final int page, final boolean refresh) {
        // The request carries the stored longitude and latitude, a fixed page size of 20 and the
        // requested page number. The refresh flag goes to encodeSignedRequest rather than into the
        // JSON.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("longitude", UserStore.getLongitude(getContext3()));
            jsonObject.put("latitude", UserStore.getLatitude(getContext3()));
            jsonObject.put("page_size", 20);
            jsonObject.put("page", page);
            // observeOn(mainThread) is what lets the callbacks below touch the view directly.
            // Dropping it would run them on an io thread.
            getDataManager().getArticleList(ApiRequests.encodeSignedRequest(getContext3(), jsonObject, refresh))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<List<ArticleDetailInfo>>(getView2().hashCode()) {
                        @Override
                        protected void handleSuccess(BaseModel<List<ArticleDetailInfo>> listBaseModel) throws Exception {
                            // A refresh calls showArticles to replace the list, while a later page
                            // calls appendArticles to add to it. The page argument itself plays no
                            // part in this choice.
                            if (refresh) {
                                List<ArticleDetailInfo> articles = null;
                                if (listBaseModel.getData() != null) {
                                    articles = listBaseModel.getData().getResult();
                                }
                                // If the first page has no data or an empty result, a single
                                // default article is built here. It has art_id "0", empty text
                                // fields, "none" follow state and zero counts. This means
                                // showArticles receives at least one item after a refresh.
                                if (articles == null || articles.size() <= 0) {
                                    articles = new ArrayList<>();
                                    ArticleDetailInfo article = new ArticleDetailInfo();
                                    article.art_id = "0";
                                    article.content = "";
                                    // Width and height both use the screen's short side, so the
                                    // cover is square. On a 1080x1920 screen it comes out as
                                    // 1080x1080.
                                    article.cover_img_width = CommonUtils.getScreenShortSide();
                                    article.cover_img_height = CommonUtils.getScreenShortSide();
                                    article.video_url = "";
                                    article.follow_state = "none";
                                    article.user_id = "";
                                    article.actions = new ArticleDetailInfo.ActionsBean();
                                    article.actions.is_like = 0;
                                    article.stats = new ArticleDetailInfo.StatsBean();
                                    article.stats.like_count = "0";
                                    article.stats.cmt_count = 0;
                                    article.stats.visit_count = "0";
                                    article.template = "";
                                    articles.add(article);
                                }
                                getView2().showArticles(articles);
                            } else {
                                List<ArticleDetailInfo> articles = listBaseModel.getData().getResult();
                                getView2().appendArticles(articles);
                            }
                        }

                        @Override
                        protected void handleResult(List<ArticleDetailInfo> t, int code, String msg) {
                            // The server message is shown when present, otherwise the localized
                            // network error text. loadFail is then called so the view can leave
                            // its loading state.
                            if (TextUtils.isEmpty(msg)) {
                                getView2().showToast(getContext3().getResources().getString(R.string.network_error_and_check));
                            } else {
                                getView2().showToast(msg);
                            }
                            getView2().loadFail();
                        }
                    });
        } catch (Exception e) {
            // This catch covers both building the JSON and setting up the subscription. Such
            // errors are only printed, so the view gets no loadFail.
            e.printStackTrace();
        }
    }

    //上报文章访问量
    public void reportVisitCount(JSONObject jsonObject) {
        // The caller's object is nested under "visit_count_multiple" and sent with encodeRequest,
        // which is not the signed variant used for paging.
        try {
            JSONObject params = new JSONObject();
            params.put("visit_count_multiple", jsonObject);
            // There is no observeOn here because nothing touches the view. Success is ignored and
            // errors are only printed.
            getDataManager().reportArticleVisits(ApiRequests.encodeRequest(getContext3(), params))
                    .subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

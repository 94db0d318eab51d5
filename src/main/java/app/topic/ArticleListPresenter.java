/*
 * Loads the article list in three modes and hands the results to the OpusListView: a first page, a
 * refresh from a first_id, and a next page after a last_id. Each request builds a small JSON body,
 * runs on the RxJava io scheduler and delivers its callbacks on the Android main thread. Every
 * returned ArticleDetailInfo is wrapped in an OpusListInfo with rftype 1 before it reaches the
 * view, so the view always receives OpusListInfo items.
 */
package app.topic;

import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

import org.json.JSONObject;

import app.api2.ApiRequests;

public class ArticleListPresenter extends OpusListPresenter {

    public ArticleListPresenter(Context context) {
        super(context);
    }

    @Override
    public void loadFirstPage() {
        // The first page is requested with first_id "0" and goes through
        // buildMultipartParamsWithFlag with the flag true, while loadMore and refresh use
        // buildMultipartParams.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("first_id", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getApiService().getArticleList(ApiRequests.buildMultipartParamsWithFlag(
                getContext3(), jsonObject , true))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<ArticleDetailInfo>>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ArrayList<ArticleDetailInfo>> model) throws Exception {
                        ArrayList<ArticleDetailInfo> articleInfos;
                        ArrayList<OpusListInfo> itemInfos = new ArrayList<>();
                        // When the response has no data, the view still gets showFirstPage, with
                        // an empty list.
                        if (model.getData() != null) {
                            articleInfos = model.getData().getResult();
                            for (int i = 0; i < articleInfos.size(); i++) {
                                OpusListInfo itemInfo = new OpusListInfo();
                                // Every item built in this class gets rftype 1, and opusData
                                // carries the article itself.
                                itemInfo.rftype = 1;
                                itemInfo.opusData = articleInfos.get(i);
                                itemInfos.add(itemInfo);
                            }
                        }
                        getView2().showFirstPage(itemInfos);
                    }

                    @Override
                    protected void handleResult(ArrayList<ArticleDetailInfo> articleDetailInfos, int code, String msg) {
                        // Only the message is shown here, and loadFail is not called, unlike in
                        // loadMore and refresh.
                        getView2().showToast(msg);
                    }
                });
    }

    @Override
    public void loadMore(String last_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_id", last_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getApiService().getArticleList(ApiRequests.buildMultipartParams(
                getContext3(), jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<ArticleDetailInfo>>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ArrayList<ArticleDetailInfo>> model) throws Exception {
                        // An empty page ends paging through noMore and appends nothing. For
                        // example, 0 results leads to noMore, and 20 results leads to appendItems
                        // with 20 wrapped items.
                        if (model.getData().getResult().size() <= 0) {
                            getView2().noMore();
                        } else {
                            ArrayList<ArticleDetailInfo> articleInfos = model.getData().getResult();
                            ArrayList<OpusListInfo> itemInfos = new ArrayList<>();
                            for (int i = 0; i < articleInfos.size(); i++) {
                                OpusListInfo itemInfo = new OpusListInfo();
                                itemInfo.rftype = 1;
                                itemInfo.opusData = articleInfos.get(i);
                                itemInfos.add(itemInfo);

                            }
                            getView2().appendItems(itemInfos);
                        }
                    }

                    @Override
                    protected void handleResult(ArrayList<ArticleDetailInfo> articleDetailInfos, int code, String msg) {
                        // The view hears about the failure twice: first loadFail, then a toast
                        // with the server message.
                        getView2().loadFail();
                        getView2().showToast(msg);
                    }
                });
    }

    @Override
    public void refresh(String first_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("first_id", first_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view check comes after the body is built but before any request, so a detached view
        // sends nothing; loadFirstPage and loadMore have no such check.
        if (getView2() == null) {
            return;
        }
        getApiService().getArticleList(ApiRequests.buildMultipartParams(
                getContext3(), jsonObject))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ArrayList<ArticleDetailInfo>>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ArrayList<ArticleDetailInfo>> model) throws Exception {
                        ArrayList<ArticleDetailInfo> articleInfos = model.getData().getResult();
                        ArrayList<OpusListInfo> itemInfos = new ArrayList<>();
                        for (int i = 0; i < articleInfos.size(); i++) {
                            OpusListInfo itemInfo = new OpusListInfo();
                            itemInfo.rftype = 1;
                            itemInfo.opusData = articleInfos.get(i);
                            itemInfos.add(itemInfo);
                        }
                        // Refreshed items go to showRefreshed rather than showFirstPage, so the
                        // view handles them separately from a first load.
                        getView2().showRefreshed(itemInfos);
                    }

                    @Override
                    protected void handleResult(ArrayList<ArticleDetailInfo> articleDetailInfos, int code, String msg) {
                        getView2().loadFail();
                        getView2().showToast(msg);
                    }
                });
    }
}

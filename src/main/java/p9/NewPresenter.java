package p9;

import android.content.Context;

import app.api2.ApiRequests;

import com.velrivex.common.base.BasePresenter;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.exercise.ExerciseDetailList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through a campaign's newest articles (type 2); a page shorter than PAGE_SIZE is the last.
 */
public class NewPresenter extends BasePresenter<NewListView> {
    static final int PAGE_SIZE = 10;

    public NewPresenter(Context context) {
        super(context);
    }

    public void loadArticles(String topicId, int page) {
        load(this, topicId, 2, page);
    }

    /** Requests one page of the campaign's list of the given type and hands it to the view. */
    static <V extends com.velrivex.common.base.LoadView> void load(final BasePresenter<V> presenter,
            String topicId, int type, int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
            json.put("type", type);
            json.put("page", page);
            json.put("page_size", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.getDataManager().getExerciseArticleList(ApiRequests.encodeRequest(presenter.getContext(), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ExerciseDetailList>(presenter.getView().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ExerciseDetailList> result) {
                        V view = presenter.getView();
                        if (view == null) return;
                        ExerciseDetailList data = result.getData().getResult();
                        ArrayList<ArticleDetailInfo> list = data == null || data.list == null ? new ArrayList<ArticleDetailInfo>() : data.list;
                        if (view instanceof HotListView) {
                            ((HotListView) view).onDataLoaded(HotPresenter.asCards(list));
                        } else {
                            ((NewListView) view).onDataLoaded(list);
                        }
                        if (list.size() < PAGE_SIZE) view.noMore();
                    }

                    @Override
                    protected void handleResult(ExerciseDetailList result, int errCode, String errMsg) {
                        V view = presenter.getView();
                        if (view == null) return;
                        view.showToast(errMsg);
                        view.loadFail();
                    }
                });
    }
}

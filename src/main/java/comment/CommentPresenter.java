package comment;

import android.content.Context;
import android.text.TextUtils;

import app.api2.ApiRequests;
import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BasePresenter;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.LikeAndCmtBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the comment notices page by page (notice/aboutCommentList), as LikePresenter loads likes.
 */
public class CommentPresenter extends BasePresenter<CommentView> {

    public CommentPresenter(Context context) {
        super(context);
    }

    public void loadComments(int page) {
        if (getView() == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().getAboutCommentList(ApiRequests.encodeRequest(getContext(), json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<List<LikeAndCmtBean>>(getView().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<List<LikeAndCmtBean>> bean) {
                        List<LikeAndCmtBean> list = bean.getData().getResult();
                        if (list == null || list.isEmpty()) {
                            getView().noMore();
                        } else {
                            getView().showCommentLayout(list);
                        }
                    }

                    @Override
                    protected void handleResult(List<LikeAndCmtBean> result, int code, String msg) {
                        getView().showToast(TextUtils.isEmpty(msg)
                                ? getContext().getString(R.string.network_error_and_check) : msg);
                        getView().loadFail();
                    }
                });
    }
}

/*
 * Fetches one page of like records and routes the outcome to the attached LikeView. The page
 * number is put into a JSON object and encoded with ApiRequests. The request runs on the IO
 * scheduler and its results are delivered on the main thread. A null or empty result calls noMore,
 * a non-empty one calls showLikeLayout, and a failure shows a toast and then loadFail. Without an
 * attached view no request is made.
 */
package app.community.like;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.text.TextUtils;

import app.api2.ApiRequests;
import cn.garmevio.communitylib.R;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.LikeAndCmtBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LikePresenter extends LikePresenterBase{

	public LikePresenter(Context context) {
		super(context);
	}

	public void loadLikes(int page) {
		try {
			if (getView2() == null) {
				return;
			}
			JSONObject cjson = new JSONObject();
			cjson.put("page", page);
			getDataManager().getAboutLikeList(ApiRequests.encodeRequest(getContext3(), cjson))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new ResponseObserver<List<LikeAndCmtBean>>(getView2().hashCode()) {
						@Override
						protected void handleSuccess(BaseModel<List<LikeAndCmtBean>> bean) throws Exception {
							if (bean.getData().getResult() == null || bean.getData().getResult().size() <= 0) {
								getView2().noMore();
							} else {
								getView2().showLikeLayout(bean.getData().getResult());
							}
						}

						@Override
						protected void handleResult(List<LikeAndCmtBean> likeAndCmtBeans, int code, String msg) {
							// A blank server message falls back to the generic network-error
							// string, so the user always sees some text before loadFail.
							if (TextUtils.isEmpty(msg)) {
								getView2().showToast(getContext3().getResources().getString(R.string.network_error_and_check));
							} else {
								getView2().showToast(msg);
							}
							getView2().loadFail();
						}
					});
		} catch (JSONException e) {
			// Only the JSON put can throw here; the exception is printed and the view gets no
			// callback, so no load-state change reaches it.
			e.printStackTrace();
		}
	}
}

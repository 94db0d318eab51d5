package mvp;

import android.content.Context;

import app.api2.ApiRequests;

import com.velrivex.common.base.BasePresenter;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.exercise.ExerciseDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a campaign's detail for ExerciseActivity.
 */
public class ExercisePresenter extends BasePresenter<ExerciseContract> {

    public ExercisePresenter(Context context) {
        super(context);
    }

    public void fetchExerciseDetail(String topicId, int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().getExerciseDetail(ApiRequests.encodeRequest(context, json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ExerciseDetail>(getView().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<ExerciseDetail> result) {
                        if (getView() != null) getView().showExerciseLayout(result.getData().getResult());
                    }

                    @Override
                    protected void handleResult(ExerciseDetail result, int errCode, String errMsg) {
                        if (getView() == null) return;
                        getView().showToast(errMsg);
                        getView().showExerciseLayout(null);
                    }
                });
    }
}

/*
 * Loads the community home feed for a HomeView: the recommended works list, further pages, the
 * home banner and banner ads. Each network call builds a JSON parameter object, runs the request
 * on the io scheduler and delivers it to a ResponseObserver on the main thread, which parses the
 * data and pushes it to the view. Banner data goes through removeExpiredAds before display.
 * adLoader and adManager are the only state kept, and detachView clears and destroys them.
 */
package community.feed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.text.TextUtils;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdResGroup;
import com.velrivex.common.MeetOpusList;
import com.velrivex.common.ad.AdInfoAdapter;
import com.velrivex.common.ad.HomeBannerAdRes;
import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

import app.cache.CacheCallback;
import app.api2.ApiRequests;
import app.ad.BannerAdManager;
import app.handler.ValueCallback;
import app.plugin.NoopPlugin;
import app.plugin.Plugin;
import app.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends HomePresenterBase {

    /**
     * Replaced by each loadAds call and cleared in detachView.
     */
    private CacheCallback<ArrayList<AdResGroup>> adLoader;
    private Plugin adManager;

    public HomePresenter(Context context) {
        super(context);
        // Makes sure adManager is set before showAd dereferences it, with a NoopPlugin as the
        // default.
        if (adManager == null) {
            adManager = new NoopPlugin(context);
        }
    }

    /**
     * Removes in place the ads whose begin_time to end_time window does not contain now, keeping
     * ads that lack either time, and returns the same object. With now at 1000, an ad from 900 to
     * 999 is removed, and one from 1000 to 2000 is kept because both ends are inclusive.
     */
    private HomePageBanner removeExpiredAds(HomePageBanner homePageBanner) {
        if (homePageBanner == null) {
            return null;
        }
        // Ads are collected first and removed afterwards, so the indexed loop never shifts under
        // itself.
        ArrayList<HomePageBanner.ADInfo> removedList = new ArrayList<>();
        // Seconds, the unit begin_time and end_time are compared in.
        long nowSeconds = System.currentTimeMillis() / 1000L;
        for (int i = 0; i < homePageBanner.getAd().size(); i++) {
            if (TextUtils.isEmpty(homePageBanner.getAd().get(i).begin_time) || TextUtils.isEmpty(homePageBanner.getAd().get(i).end_time)) {
                continue;
            }
            // A non-numeric time makes Long.valueOf throw NumberFormatException.
            if (nowSeconds < Long.valueOf(homePageBanner.getAd().get(i).begin_time) || nowSeconds > Long.valueOf(homePageBanner.getAd().get(i).end_time)) {
                removedList.add(homePageBanner.getAd().get(i));
            }
        }
        if (removedList.size() > 0) {
            homePageBanner.getAd().removeAll(removedList);
        }
        return homePageBanner;
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels the pending ad callback and tears down the ad plugin when the view goes away.
        if (adLoader != null) {
            adLoader.clear();
        }
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void loadHomeOpusList() {
        JSONObject jsonObject = new JSONObject();
        // Sends empty parameters with the flag set; a null payload shows an empty list instead of
        // failing.
        getDataManager().getRecommendedOpusList(ApiRequests.buildMultipartParamsWithFlag(getContext3(), jsonObject,true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MeetOpusList>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<MeetOpusList> data) throws Exception {
                        if (data.getData() == null) {
                            getView2().showOpusList(new ArrayList<>());
                            return;
                        }
                        ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) CommonUtils.parseOpusList(data.getData().getResult().list);
                        getView2().showOpusList(list);
                    }

                    @Override
                    protected void handleResult(MeetOpusList data, int code, String msg) {

                    }
                });
    }

    @Override
    public void loadAds() {
        adLoader = new CacheCallback<>(new ValueCallback<ArrayList<AdResGroup>>() {
            @Override
            public void onValue(ArrayList<AdResGroup> arrayList) {
                ArrayList<HomePageBanner.ADInfo> adInfos = new ArrayList<>();
                if (arrayList != null && arrayList.size() > 0) {
                    //返回的第一个广告位的数据
                    ArrayList<AbsAdRes> absAdRes = arrayList.get(0).ads;
                    for (int i = 0; i < absAdRes.size(); i++) {
                        HomeBannerAdRes res = (HomeBannerAdRes) absAdRes.get(i);
                        // Both times are divided by 1000 in place on the ad object before it is
                        // wrapped.
                        res.mBeginTime = res.mBeginTime / 1000;
                        res.mEndTime = res.mEndTime / 1000;
                        adInfos.add(new AdInfoAdapter(res));
                    }
                    // For a null or empty group list, showAds is not called at all.
                    getView2().showAds(adInfos);
                }
            }
        });
        adLoader.setHandler(handler);
        // The manager is invalidated and then refreshed asynchronously, with adLoader receiving
        // the groups.
        BannerAdManager.getInstance().invalidate();
        BannerAdManager.getInstance().refreshAsync(getContext3(), null, false, adLoader);
    }

    @Override
    public void loadBanner(final boolean isNet) {
        JSONObject jsonObject = new JSONObject();
        // isNet also goes to the request encoder, not only to the choice of view callback.
        getDataManager().getHomeBanner(ApiRequests.encodeSignedRequest(getContext3(), jsonObject,isNet))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<HomePageBanner>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<HomePageBanner> data) throws Exception {
                        // isNet selects the view callback. Both branches guard a null
                        // payload.
                        if (isNet){
                            if (data.getData() == null) {
                                getView2().showBanner(null);
                                return;
                            }
                            HomePageBanner homePageBanner = removeExpiredAds(data.getData().getResult());
                            getView2().showBanner(homePageBanner);
                        }else{
                            if (data.getData() == null) {
                                return;
                            }
                            HomePageBanner homePageBanner = removeExpiredAds(data.getData().getResult());
                            getView2().showBannerCached(homePageBanner);
                        }
                    }

                    @Override
                    protected void handleResult(HomePageBanner data, int code, String msg) {
                        // Shows the message as a toast for either value of isNet.
                        getView2().showToast(msg);
                    }
                });
    }

    @Override
    public void loadOpusPage(int page, String time, int clientType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page);
            jsonObject.put("time", time);
            jsonObject.put("mp", clientType);
            jsonObject.put("cm_app_version",  CommonUtils.getVersionName(getContext3()));
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with the fields already
            // added.
            e.printStackTrace();
        }
        getDataManager().getRecommendedOpusList(ApiRequests.buildMultipartParams(getContext3(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MeetOpusList>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<MeetOpusList> data) throws Exception {
                        ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) CommonUtils.parseOpusList(data.getData().getResult().list);
                        getView2().showMoreOpusList(list);
                        // The returned time is passed on to the view after the list.
                        getView2().showNextTime(data.getData().getResult().time);
                    }

                    @Override
                    protected void handleResult(MeetOpusList data, int code, String msg) {
                        getView2().loadFail();
                        getView2().showToast(msg);
                    }
                });
    }

    @Override
    public void showAd() {
        // Initializes the plugin if needed and returns quietly when it is still unavailable; the
        // callback it then installs implements no methods of its own.
        if (!adManager.isAvailable()) {
            adManager.initialize(context);
        }
        if (!adManager.isAvailable()) return;

        adManager.setCallback(new Plugin.PluginCallback() {
        });
    }

    @Override
    public void loadFirstPage(int clientType) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The first page is page 1 with time 0.
            jsonObject.put("page", 1);
            jsonObject.put("time", 0);
            jsonObject.put("mp", clientType);
            jsonObject.put("cm_app_version",  CommonUtils.getVersionName(getContext3()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataManager().getRecommendedOpusList(ApiRequests.buildMultipartParams(getContext3(), jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<MeetOpusList>(getView2().hashCode()) {
                    @Override
                    protected void handleSuccess(BaseModel<MeetOpusList> data) throws Exception {
                        ArrayList<OpusListInfo> list = (ArrayList<OpusListInfo>) CommonUtils.parseOpusList(data.getData().getResult().list);
                        // showAd runs before the list reaches the view.
                        showAd();
                        getView2().showFirstPage(list);
                    }

                    @Override
                    protected void handleResult(MeetOpusList data, int code, String msg) {
                        getView2().loadFail();
                        getView2().showToast(msg);
                    }
                });
    }
}

/*
 * Keeps the ad list for one position, hands it to an AdsListener, and sends click and show
 * tracking. requestAds asks the ShareAdManager cache through loadAndRefresh and applies what it
 * returns at once with async false. A later result reaches onValue through the CacheCallback, on
 * the Handler built in the constructor, and is applied with async true. Subclasses change the
 * position by overriding getPosition and may switch the cache by overriding requestAds; ads and
 * listener are shared by both paths.
 */
package app.ad2;

import android.content.Context;
import android.os.Handler;

import ads.AdHelper;
import app.cache.CacheCallback;
import app.handler.ValueCallback;
import app.share.ShareRewards;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsClickAdRes;
import com.elnenor.admasterlibs.data.AdResGroup;
import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

/**
 * 广告管理
 */
public class BaseAdManager{
    protected CacheCallback<ArrayList<AdResGroup>> loader;
    protected Context context;

    protected AdsListener listener;
    protected ArrayList<AbsAdRes> ads;
    /**
     * Passed to every show-tracking call and used as the lock around it, so it lasts as long as
     * this manager.
     */
    protected ArrayList<String> shownTracks = new ArrayList<>();
    /**
     * True only while requestAds delivers the cached result synchronously; trackExposure does
     * nothing while it is set.
     */
    protected boolean loading;

    public BaseAdManager(Context context){
        this.context = context;

        loader = new CacheCallback<ArrayList<AdResGroup>>(new ValueCallback<ArrayList<AdResGroup>>()
        {
            @Override
            public void onValue(ArrayList<AdResGroup> value)
            {
                // On an async null result the current list is replaced by a copy with the same
                // items. applyResult then keeps it and notifies the listener again with a
                // different list object.
                if (value == null && ads != null) {
                    ArrayList<AbsAdRes> oldAds = ads;
                    ads = new ArrayList<>(oldAds);
                }
                applyResult(value,true);
            }
        });
        loader.setHandler(new Handler());
    }

    /**
     * Only the first group is read, filtered by getPosition. An empty or null result clears ads on
     * the synchronous path but keeps the previous ads when async. Example: requestAds finding
     * nothing sets ads to null, and a later empty refresh leaves it null.
     */
    private void applyResult(ArrayList<AdResGroup> value,boolean async){
        if(value != null && value.size() > 0){
            ads = value.get(0).getAds(getPosition());
        }else if(!async){
            ads = null;
        }
        if(listener != null){
            listener.onAdsChanged(ads);
        }
    }

    /**
     * After this, onAdClick and reportShowStats do nothing because context is null, and
     * applyResult notifies no listener.
     */
    public void release(){
        listener = null;
        context = null;
        if(loader != null){
            loader.clear();
            loader = null;
        }
    }

    /**
     * Click tracking with the touch area is sent first. For click ads the share tip with the
     * reward integer is shown even when the url is empty, and only a non-empty url is opened.
     */
    public void onAdClick(AbsAdRes ad, AdHelper.AdListener listener){
        if(ad != null && context != null){
            AdLoader.handleUrlsWithCoords(context, ad.mClickTjs, ad.touchArea);
            if(ad instanceof AbsClickAdRes){
                String url = ((AbsClickAdRes) ad).mClick;
                ShareRewards.showShareTip(url,context,context.getResources().getInteger(R.integer.积分_看广告));
                if(url != null && url.length() > 0){
                    AdHelper.open(context, url, listener);
                }
            }
        }
    }

    protected String getPosition(){
        return "share";
    }

    public void requestAds(AdsListener listener){
        this.listener = listener;
        // Whatever is returned now is applied at once; loader is passed so a later result arrives
        // through onValue.
        ArrayList<AdResGroup> hasAd = (ArrayList) ShareAdManager.getInstance(context).loadAndRefresh(context,null,loader);
        loading = true;
        onAdsLoaded(hasAd);
        loading = false;
    }

    public void trackExposure(){
        if(loading) return;
        reportShowStats();
    }

    protected void onAdsLoaded(ArrayList<AdResGroup> adWrappers){
        applyResult(adWrappers,false);
    }

    /**
     * Runs show tracking for each current ad while holding shownTracks, which all ads and calls
     * share.
     */
    protected void reportShowStats(){
        if(ads != null && context != null){
            synchronized (shownTracks){
                for(AbsAdRes ad : ads){
                    AdLoader.handleUrlsOnce(context, ad.mShowTjs, shownTracks);
                }
            }
        }
    }

    public static interface AdsListener{
        void onAdsChanged(ArrayList<AbsAdRes> ads);
    }
}

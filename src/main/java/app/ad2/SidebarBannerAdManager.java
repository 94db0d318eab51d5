/*
 * Shows ads for the "sidebar_banner" position, reading them from the shared SidebarAdCache.
 */
package app.ad2;

import android.content.Context;

import com.elnenor.admasterlibs.data.AdResGroup;

import java.util.ArrayList;

/**
 * 侧边栏横幅广告
 */
public class SidebarBannerAdManager extends BaseAdManager{
    public SidebarBannerAdManager(Context context){
        super(context);
    }

    @Override
    protected String getPosition(){
        return "sidebar_banner";
    }

    @Override
    public void requestAds(AdsListener listener){
        this.listener = listener;
        ArrayList<AdResGroup> hasAd = (ArrayList) SidebarAdCache.getInstance(context).loadAndRefresh(context,null,loader);
        onAdsLoaded(hasAd);
    }
}

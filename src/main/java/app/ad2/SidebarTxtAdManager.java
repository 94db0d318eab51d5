/*
 * Shows ads for the "sidebar_txt" position, reading them from the shared SidebarAdCache.
 */
package app.ad2;

import android.content.Context;

import com.elnenor.admasterlibs.data.AdResGroup;

import java.util.ArrayList;

/**
 * 侧边栏文字广告
 */
public class SidebarTxtAdManager extends BaseAdManager{
    public SidebarTxtAdManager(Context context){
        super(context);
    }

    @Override
    protected String getPosition(){
        return "sidebar_txt";
    }

    @Override
    public void requestAds(AdsListener listener){
        this.listener = listener;
        ArrayList<AdResGroup> hasAd = (ArrayList) SidebarAdCache.getInstance(context).loadAndRefresh(context,null,loader);
        onAdsLoaded(hasAd);
    }
}

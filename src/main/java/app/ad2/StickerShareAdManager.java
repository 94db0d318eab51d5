/*
 * Shows ads for the "stickers_share" position shown during sticker sharing.
 */
package app.ad2;

import android.content.Context;

import com.elnenor.admasterlibs.data.AdResGroup;

import java.util.ArrayList;

/**
 * 贴纸分享时提供
 */
public class StickerShareAdManager extends BaseAdManager{
    public StickerShareAdManager(Context context){
        super(context);
    }

    @Override
    protected String getPosition(){
        return "stickers_share";
    }

    @Override
    public void requestAds(AdsListener listener){
        this.listener = listener;
        ArrayList<AdResGroup> hasAd = (ArrayList) StickerAdCache.getInstance(context).loadAndRefresh(context,null,loader);
        loading = true;
        onAdsLoaded(hasAd);
        loading = false;
    }
}

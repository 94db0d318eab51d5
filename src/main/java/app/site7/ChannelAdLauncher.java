/*
 * Prepares the parameter map for a channel ad, then asks CallbackHelper for confirmation;
 * ChannelAdCallback opens BusinessSite with that map. It writes into the map the caller passed, so
 * the caller's object carries the added entries.
 */
package app.site7;

import android.content.Context;

import app.patch.CallbackHelper;

import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.admasterlibs.data.AbsChannelAdRes;
import com.elnenor.zaldeZo.R;

import java.util.HashMap;

class ChannelAdLauncher implements Runnable{
    final ChannelAdSite site;
    final AbsChannelAdRes res;
    final Context context;
    final HashMap map;

    ChannelAdLauncher(ChannelAdSite site,AbsChannelAdRes res,Context context,HashMap map){
        this.site = site;
        this.res = res;
        this.context = context;
        this.map = map;
    }

    @Override
    public void run(){
        // Only this ad id logs the two statistics events, before the map is filled.
        if("newyearchangeface_201902".equals(res.mAdId)){
            StatAgent.onEventResId(context, R.string.古风换脸_活动介绍页_主页面_立即制作);
            StatAgent.onPageStartResId(context, R.string.古风换脸_活动介绍页_主页面);
        }
        // Entries are written in place and overwrite same-named keys the caller set. The flags
        // hide the patch, sticker, filter, beauty, watermark, setting, ratio and toast controls
        // and turn on filter-beautify processing with mask 3.
        map.put("channelValue", res.mAdId);
        map.put("selectRatio", 1.3333334f);
        map.put("selectTabType", 2);
        map.put("showTabType", 2);
        map.put("hidePatchBtn", true);
        map.put("hideStickerBtn", true);
        map.put("hideFilterSelector", true);
        map.put("hideBeautySetting", true);
        map.put("hideWaterMark", true);
        map.put("hideSettingBtn", true);
        map.put("hideRatioBtn", true);
        map.put("hideToastMode", true);
        map.put("isFilterBeautifyProcess", true);
        map.put("filterBeautifyProcessMask", 3);
        // The callback is built from this launcher, so it reads context and map from here once
        // confirmed.
        CallbackHelper.requestCallback(context, new ChannelAdCallback(this), false);
    }
}

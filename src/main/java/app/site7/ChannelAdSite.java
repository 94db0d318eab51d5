/*
 * Site with id 16 whose page is AdSignUpPage; it handles back navigation, link opening and routing
 * of a channel ad. openChannelAd stores the ad and post in the params map. It then picks
 * GenericSite, ChannelAdLauncher or MainSite by the ad's mAdId.
 */
package app.site7;

import android.content.Context;
import android.net.Uri;

import app.community.BaseSite2;
import app.util3.FileUtils2;

import cn.garmevio.business.AdSignUpPage;
import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import com.elnenor.admasterlibs.data.AbsChannelAdRes;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ChannelAdSite extends BaseSite{
    public ChannelAdSite(){
        super(16);
    }

    @Override
    public ModalPage createPage(Context context){
        return new AdSignUpPage(context, this);
    }

    public void onBack(Context context){
        // Inside the community activity, back closes the whole activity; anywhere else it goes
        // back through PageNavigator.
        if(context instanceof BeautyCommunityActivity) ((BeautyCommunityActivity) context).finish();
        else PageNavigator.back(context,null,0);
    }

    public void openLink(Context context,String url){
        if(url != null){
            // 自家站点的链接在内部页面打开，其余交给外部处理
            String host = Uri.parse(url).getHost();
            // The scheme test is a prefix check, so https passes. The host is lowercased with
            // Locale.ROOT and must end with ".camapp.example", dot included, so a subdomain host
            // passes and the bare domain does not. A null host or any failed test hands the link
            // to FileUtils2.openUrl.
            if((url.startsWith("http") || url.startsWith("ftp")) && host != null && host.toLowerCase(Locale.ROOT).endsWith(".camapp.example")){
                HashMap<String, Object> params = new HashMap<>();
                params.put("url", url);
                PageNavigator.launchNew(context, BaseSite2.class, params, 0);
            }else{
                FileUtils2.openUrl(context, url);
            }
        }
    }

    public void openChannelAd(Context context,HashMap<String,Object> data,AbsChannelAdRes imgUrl,JSONObject post){
        // A null map is replaced so the puts below always have a target; these keys overwrite any
        // earlier values.
        if(data == null) data = new HashMap<>();
        data.put("business",imgUrl);
        data.put("business_post_str",post);
        // Unknown ids and a null ad both go to MainSite. The two ids in the middle branch run the
        // launcher directly on the calling thread.
        if(imgUrl != null){
            if("lv_201808".equals(imgUrl.mAdId)){
                PageNavigator.push(context, GenericSite.class, data, 0);
            }else if("innisfree_201901".equals(imgUrl.mAdId) || "newyearchangeface_201902".equals(imgUrl.mAdId)){
                new ChannelAdLauncher(this, imgUrl, context, data).run();
            }else PageNavigator.push(context, MainSite.class, data, 0);
        }else PageNavigator.push(context, MainSite.class, data, 0);
    }
}

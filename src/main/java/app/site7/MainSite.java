/*
 * Site with id 18 showing BusinessIntroView, the default target of ChannelAdSite.openChannelAd. It
 * routes the page's actions: camera to AdImageSite and photo to AdPageSite, both with login
 * parameters from params2. Links go either to the in-app BaseSite2 or to FileUtils2.openUrl.
 */
package app.site7;

import android.content.Context;
import android.net.Uri;

import app.community.BaseSite2;
import app.navigation.AdImageSite;
import app.pagesite.AdPageSite;
import app.adpage.BusinessIntroView;
import app.patch.PatchParams;
import app.sites.LoginPage;
import app.util3.FileUtils2;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;
import java.util.Locale;

public class MainSite extends BaseSite{
    public MainSite(){
        super(18);
    }

    @Override
    public ModalPage createPage(Context context){
        return new BusinessIntroView(context, this);
    }

    public void onBack(Context context){
        PageNavigator.back(context, null, 0);
    }

    public void onCamera(Context context){
        HashMap<String,Object> data = new HashMap<>();
        LoginPage.fillParams(data, params2);
        // Added after fillParams, so patch parameters override any same-named login entries.
        data.putAll(PatchParams.build(true, true, 2));
        PageNavigator.push(context, AdImageSite.class, data, 0);
    }

    public void onPageClick(Context context,String url){
        if(url != null){
            String host = Uri.parse(url).getHost();
            // Same rule as ChannelAdSite.openLink: an http or ftp prefix plus a lowercased host
            // ending in ".camapp.example" opens in BaseSite2. A null host or any other link goes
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

    public void onPhoto(Context context){
        HashMap<String,Object> data = new HashMap<>();
        LoginPage.fillParams(data, params2);
        // Set after fillParams so this flag wins over a same-named login entry.
        data.put("from_camera",true);
        PageNavigator.push(context, AdPageSite.class, data, 0);
    }
}

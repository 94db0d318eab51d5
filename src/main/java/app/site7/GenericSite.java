/*
 * Site with id 177 showing AdLivePage, which ChannelAdSite opens for the "lv_201808" ad; back
 * returns through PageNavigator.
 */
package app.site7;

import android.content.Context;

import app.adpage.AdLivePage;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class GenericSite extends BaseSite{
    public GenericSite(){
        super(177);
    }

    @Override
    public ModalPage createPage(Context context){
        return new AdLivePage(context, this);
    }

    public void onLineSelected(Context context,HashMap<String,Object> params){

    }

    public void onBack(Context context){
        PageNavigator.back(context, null, 0);
    }
}

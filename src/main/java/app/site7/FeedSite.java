/*
 * Site with id 17 that shows AdFeedPage, reached from EditorSite; back returns through
 * PageNavigator.
 */
package app.site7;

import android.content.Context;

import app.adpage.AdFeedPage;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

public class FeedSite extends BaseSite{
    public FeedSite(){
        super(17);
    }

    @Override
    public ModalPage createPage(Context context){
        return new AdFeedPage(context, this);
    }

    public void onBack(Context context){
        PageNavigator.back(context,null,0);
    }
}

/*
 * MainSite variant launched by ExtraSite; its back uses the same PageNavigator.back call as
 * MainSite.
 */
package app.site7;

import android.content.Context;

import cn.garmevio.framework.PageNavigator;

public class HomeExitSite extends MainSite{
    @Override
    public void onBack(Context context){
        PageNavigator.back(context,null,0);
    }
}

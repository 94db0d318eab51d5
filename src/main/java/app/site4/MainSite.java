/*
 * Site whose page is MainPage; both actions navigate back, openPage passing the caller's params
 * along and openDefaultPage passing none.
 */
package app.site4;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

import mainpage.MainPage;

public class MainSite extends BaseSite {
	public MainSite() {
		super(66);
	}
	
	@Override
	public ModalPage createPage(Context context) {
		return new MainPage(context, this);
	}
	
	public void openPage(Context context, HashMap<String, Object> params){
		PageNavigator.back(context, params, 0);
	}
	
	public void openDefaultPage(Context context, HashMap<String, Object> params) {
		PageNavigator.back(context, null, 0);
	}
}

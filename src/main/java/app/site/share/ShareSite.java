/*
 * Page site whose page is SharePage, with navigation actions. It can go back with no parameters,
 * open ThirdPartyBindSite2, or open MaterialSite for a resource type. It can also share a bitmap
 * by writing it as a JPEG to the framework temp path and popping up SharePageSite2 with that path.
 */
package app.site.share;

import android.content.Context;
import android.graphics.Bitmap;

import app.common.MediaStoreUtils;
import app.login.site.ThirdPartyBindSite2;
import app.site2.MaterialSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.share.site.SharePageSite2;

import java.util.HashMap;

import sharepage.SharePage;

public class ShareSite extends BaseSite {
	public ShareSite() {
		super(59);
	}
	
	@Override
	public ModalPage createPage(Context context) {
		return new SharePage(context, this);
	}
	
	public void openHome(Context context, HashMap<String, Object> params){
		// The given params are ignored; navigation goes back with none.
		PageNavigator.back(context, null, 0);
	}
	
	public void openGallery(Context context){
		PageNavigator.open(context, ThirdPartyBindSite2.class, null, 0);
	}
	
	public void shareImage(Context context, HashMap<String, Object> params){
		HashMap<String, Object> opt = new  HashMap<String, Object>();
		// A missing "img" entry gives null and nothing happens; a value of another type makes this
		// cast throw ClassCastException.
		Bitmap bmp = (Bitmap)params.get("img");
		if(bmp != null && !bmp.isRecycled())
		{
			String path = TempFileManager.getFrameworkPath(context);
			boolean ret = MediaStoreUtils.writeBitmapJpg(bmp, path);
			// When the write fails the path is cleared, so no popup opens and the caller gets no
			// signal.
			if(!ret)
				path = null;
			if(path != null){
				opt.put("img", path);
				// The popup always receives from_camera = true along with the saved file path.
				opt.put("from_camera", true);
				PageNavigator.popup(context, SharePageSite2.class, opt, 0);
			}
		}
	}
	
	public void openResource(Context context, ResType type){
		HashMap<String, Object> opt = new  HashMap<String, Object>();
		opt.put("type", type);
		PageNavigator.open(context, MaterialSite.class, opt, 0);
	}
}

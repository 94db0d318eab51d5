/*
 * Declares a page site whose page is an AlbumFrameCallback, with three navigation methods: go back
 * through PageNavigator, open SavedLoginSite with an empty parameter map, or pop up
 * PassThroughRoute carrying album parameters.
 */
package app.album;

import android.content.Context;

import app.evtaren.manager.AlbumFrameCallback;
import app.login.site.SavedLoginSite;
import app.pagesite.PassThroughRoute;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

public class AlbumSite extends BaseSite
{
	public AlbumSite()
	{
		super(38);
	}
	
	@Override
	public ModalPage createPage(Context context)
	{
		return new AlbumFrameCallback(context, this);
	}
	
	public void openAlbum(Context context)
	{
		PageNavigator.back(context, null, 1);
	}

	public void openPhotoPicker(Context context)
	{
		PageNavigator.open(context, false, SavedLoginSite.class, new HashMap<>(), 0);
	}
	
	/**
	 * The popup receives four entries: the fixed "mode" and "max" values, plus the caller's album
	 * name and free volume under "album_name" and "free_volume".
	 */
	public void openAlbumSelector(Context context, String albumName, long freeVolume)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("mode", 3);
		params.put("max", 20);
		params.put("album_name", albumName);
		params.put("free_volume", freeVolume);
		PageNavigator.popup(context, PassThroughRoute.class, params, 0);
	}
}

package cn.garmevio.framework2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

/**
 * The page-stack commands and queries an activity offers its sites. The int after the params is
 * the transition code (0 none, 1, 2, 4, 8, 16: see xframework.AnimUtils).
 */
public interface PageStack
{
	void SITE_Open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim);

	void SITE_Open(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder);

	void SITE_Open(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim);

	void SITE_Popup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim);

	void SITE_ClosePopup(Context context, HashMap<String, Object> params);

	void SITE_ClosePopup(Context context, HashMap<String, Object> params, int anim);

	void SITE_ClosePopup2(Context context, HashMap<String, Object> params, int close, int anim);

	void SITE_OpenAndClosePopup(Context context, boolean rebuild, int layer, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim);

	void SITE_OpenAndClosePopup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim);

	void SITE_OpenAndClosePopup(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim);

	void SITE_BackAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim);

	void SITE_BackTo(Context context, Object site, HashMap<String, Object> params, AnimatorHolder animHolder);

	void SITE_BackTo(Context context, Object site, HashMap<String, Object> params, int anim);

	ModalPage GetTopPage();

	ModalPage GetCurrentPage(Class<? extends ModalPage> pageClass);

	ArrayList<BaseSite> GetCurrentSiteList();

	ArrayList<BaseSite>[] GetSiteList();

	BaseSite GetLinkSite(Class<? extends BaseSite> site);

	String GetLog(Context context);

	int GetCurrentIndex();
}

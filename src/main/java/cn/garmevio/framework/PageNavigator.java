package cn.garmevio.framework;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import cn.garmevio.framework2.BaseFrameworkActivity;

/**
 * What sites and pages call to move through the page stack of the activity their context belongs
 * to (see BaseFrameworkActivity SITE_*). The code calls each command under several names; each
 * group below is one command. The int after the params is the transition code (AnimUtils). A
 * context outside a framework activity does nothing.
 */
public class PageNavigator
{
	/**
	 * The framework activity the context belongs to, or null.
	 */
	protected static BaseFrameworkActivity host(Context context)
	{
		Context c = context;
		while(c instanceof ContextWrapper)
		{
			if(c instanceof BaseFrameworkActivity)
			{
				return (BaseFrameworkActivity)c;
			}
			c = ((ContextWrapper)c).getBaseContext();
		}
		return null;
	}

	//---------------- open a site on top of the current layer ----------------

	public static void open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_Open(context, site, params, anim);
		}
	}

	public static void openPage(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void openSite(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void openNext(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void push(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void startPage(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void navigate(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void replace(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void replacePage(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void launchNew(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void openExisting(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void openSubSite(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	public static void openPageWithParams(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, site, params, anim);
	}

	//---------------- open, with rebuild making the site the only one ----------------

	public static void open(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_Open(context, rebuild, site, params, anim);
		}
	}

	public static void openPage(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, rebuild, site, params, anim);
	}

	public static void openSite(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, rebuild, site, params, anim);
	}

	public static void openWithStack(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, rebuild, site, params, anim);
	}

	public static void openWithFlag(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, rebuild, site, params, anim);
	}

	public static void openPageWithFlag(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, rebuild, site, params, anim);
	}

	public static void openPageFlag(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, rebuild, site, params, anim);
	}

	public static void backToSite(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, rebuild, site, params, anim);
	}

	public static void openPageAnimated(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_Open(context, rebuild, site, params, animHolder);
		}
	}

	//---------------- popup: a new layer above the current one ----------------

	public static void popup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_Popup(context, site, params, anim);
		}
	}

	public static void popupSite(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		popup(context, site, params, anim);
	}

	public static void openPopupSite(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		popup(context, site, params, anim);
	}

	public static void openPopupPage(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		popup(context, site, params, anim);
	}

	//---------------- back: close the top site (a popup's last site closes the popup) ----------------

	public static void back(Context context, HashMap<String, Object> params, int anim)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_Back(context, params, anim);
		}
	}

	public static void goBack(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void close(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void closeSite(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void finishPage(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void backSite(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void onBack(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void openHome(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void openMain(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void openMainPage(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void backToHome(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void navigate(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void openPage(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void open(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void launch(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void openByParams(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void openDefaultPage(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void openPageWithParams(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim);
	}

	public static void backWithAnimator(Context context, HashMap<String, Object> params, AnimatorHolder animHolder)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_BackTo(context, null, params, animHolder);
		}
	}

	//---------------- back to a site in the stack ----------------

	public static void backTo(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_BackTo(context, site, params, anim);
		}
	}

	public static void backToPage(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		backTo(context, site, params, anim);
	}

	//---------------- back to backSite, then open the site ----------------

	public static void backToAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_BackAndOpen(context, backSite, site, params, anim);
		}
	}

	public static void launch(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		backToAndOpen(context, backSite, site, params, anim);
	}

	//---------------- close popups, then open ----------------

	public static void navigateWithFlags(Context context, boolean rebuild, int layer, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_OpenAndClosePopup(context, rebuild, layer, site, params, anim);
		}
	}

	public static void backSiteForResult(Context context, HashMap<String, Object> params, int close, int anim)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_ClosePopup2(context, params, close, anim);
		}
	}

	//---------------- finish the activity with a result ----------------

	public static void popPage(Context context, int result, Intent data)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.SITE_Finish(context, result, data);
		}
	}

	public static void onBack(Context context, int result, Intent data)
	{
		popPage(context, result, data);
	}

	public static void openPushPage(Context context, int result, Intent data)
	{
		popPage(context, result, data);
	}

	public static void backToPage(Context context, int result, Intent data)
	{
		popPage(context, result, data);
	}

	//---------------- the top view layer above the pages ----------------

	public static void attachView(Context context, View view, FrameLayout.LayoutParams params)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.AddTopView(view, params);
		}
	}

	public static void addOverlay(Context context, View view, FrameLayout.LayoutParams params)
	{
		attachView(context, view, params);
	}

	public static void showPopup(Context context, View view, FrameLayout.LayoutParams params)
	{
		attachView(context, view, params);
	}

	public static void addPage(Context context, View view, FrameLayout.LayoutParams params)
	{
		attachView(context, view, params);
	}

	public static void dismissTop(Context context)
	{
		BaseFrameworkActivity host = host(context);
		if(host != null)
		{
			host.ClearTopView();
		}
	}

	public static void removeOverlay(Context context)
	{
		dismissTop(context);
	}

	public static void closePopup(Context context)
	{
		dismissTop(context);
	}

	public static void closeModal(Context context)
	{
		dismissTop(context);
	}

	public static void removePage(Context context)
	{
		dismissTop(context);
	}

	public static void reset(Context context)
	{
		dismissTop(context);
	}

	public static void notifyAction(Context context)
	{
		dismissTop(context);
	}

	public static FrameLayout getTopLayer(Context context)
	{
		BaseFrameworkActivity host = host(context);
		return host != null ? host.GetTopView() : null;
	}

	public static FrameLayout getContainer(Context context)
	{
		return getTopLayer(context);
	}

	public static FrameLayout getModalHolder(Context context)
	{
		return getTopLayer(context);
	}

	//---------------- queries ----------------

	public static ModalPage getTopPage(Context context)
	{
		BaseFrameworkActivity host = host(context);
		return host != null ? host.GetTopPage() : null;
	}

	public static ModalPage findPage(Context context, Class<? extends ModalPage> page)
	{
		BaseFrameworkActivity host = host(context);
		return host != null ? host.GetCurrentPage(page) : null;
	}

	public static BaseSite findSite(Context context, Class<? extends BaseSite> site)
	{
		BaseFrameworkActivity host = host(context);
		return host != null ? host.GetLinkSite(site) : null;
	}

	/**
	 * How many popup layers are open above the main list.
	 */
	public static int getStackSize(Context context)
	{
		BaseFrameworkActivity host = host(context);
		return host != null ? host.GetCurrentIndex() : 0;
	}

	//---------------- params ----------------

	/**
	 * Copies every entry of from into to; a null map on either side copies nothing.
	 */
	public static void mergeParams(HashMap<String, Object> from, HashMap<String, Object> to)
	{
		if(from != null && to != null)
		{
			to.putAll(from);
		}
	}

	public static void copyParams(HashMap<String, Object> from, HashMap<String, Object> to)
	{
		mergeParams(from, to);
	}
}

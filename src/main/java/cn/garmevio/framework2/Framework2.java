package cn.garmevio.framework2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BasePage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.xframework.AnimUtils;

/**
 * The page stack of one activity. Sites stand in layers: layer 0 is the main list, each popup
 * opens a new layer above it. Only the top site of a layer has a page; a page covered inside its
 * layer is closed and made again from its site on the way back, while the page under a popup is
 * kept (hidden or taken out of the view tree, as the popup site's PopupType says).
 *
 * Page hooks, as the pages use them: onPageData(params) when made, onPause() when closed,
 * onLeave() when a popup covers it, onPageShown/onPageHidden(id of the closed site, result) when
 * it is shown again; activity start/resume/pause/stop/destroy reach every shown page as
 * onStart3/onResume/onStop/onDestroy/onEnter, saving and restoring as onCreate(bundle) and
 * onRestoreState(bundle).
 */
public class Framework2
{
	public interface PageHost
	{
		void addPage(BasePage page, int position);

		void removePage(BasePage page);

		void showPage(BasePage page);

		void hidePage(BasePage page);

		void clearPages();

		void setLockUI(boolean lock);
	}

	protected static final int MAX_LAYERS = 16;

	protected PageHost mHost;
	protected ArrayList<BaseSite>[] mSiteList = new ArrayList[MAX_LAYERS];
	protected ModalPage[] mPages = new ModalPage[MAX_LAYERS];
	protected int mIndex = 0;
	protected AnimUtils.AnimHandle mAnim;

	public Framework2(PageHost host)
	{
		mHost = host;
		mSiteList[0] = new ArrayList<>();
	}

	public void setPageHost(PageHost host)
	{
		mHost = host;
	}

	//***************************************************************
	// stack commands
	//***************************************************************

	public void open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params)
	{
		open(context, false, site, params, 0, null);
	}

	public void open(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, false, site, params, anim, null);
	}

	public void open(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder)
	{
		open(context, rebuild, site, params, 0, animHolder);
	}

	public void open(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		open(context, rebuild, site, params, anim, null);
	}

	/**
	 * Puts a new site of the class on top of the current layer; rebuild first closes every layer,
	 * so the site becomes the only one.
	 */
	protected void open(Context context, boolean rebuild, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int anim, AnimatorHolder animHolder)
	{
		BaseSite site = makeSite(siteClass, params);
		if(site == null)
		{
			return;
		}
		finishAnim();
		if(rebuild)
		{
			for(int i = mIndex; i > 0; i--)
			{
				closeLayerPage(i, true);
				mSiteList[i] = null;
			}
			mIndex = 0;
			if(mSiteList[0] == null)
			{
				mSiteList[0] = new ArrayList<>();
			}
			mSiteList[0].clear();
		}
		else if(mSiteList[mIndex] == null)
		{
			mSiteList[mIndex] = new ArrayList<>();
		}
		mSiteList[mIndex].add(site);
		ModalPage oldPage = mPages[mIndex];
		ModalPage page = site.createPage(context);
		mPages[mIndex] = page;
		mHost.addPage(page, -1);
		if(oldPage != null)
		{
			oldPage.onPause();
		}
		startAnim(AnimUtils.playExitAnimation(oldPage, page, anim, animHolder, removeLater(oldPage)));
		page.onPageData(site.params2);
	}

	/**
	 * Opens the site in a new layer above the current one. The page below stays and gets it
	 * back when the popup closes.
	 */
	public void popup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		popup(context, site, params, anim, null);
	}

	public void popup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder)
	{
		popup(context, site, params, 0, animHolder);
	}

	protected void popup(Context context, Class<? extends BaseSite> siteClass, HashMap<String, Object> params, int anim, AnimatorHolder animHolder)
	{
		// An empty layer has nothing to cover: the site simply opens in it.
		if(mSiteList[mIndex] == null || mSiteList[mIndex].isEmpty() || mIndex + 1 >= MAX_LAYERS)
		{
			open(context, false, siteClass, params, anim, animHolder);
			return;
		}
		BaseSite site = makeSite(siteClass, params);
		if(site == null)
		{
			return;
		}
		finishAnim();
		ModalPage below = mPages[mIndex];
		mIndex++;
		mSiteList[mIndex] = new ArrayList<>();
		mSiteList[mIndex].add(site);
		ModalPage page = site.createPage(context);
		mPages[mIndex] = page;
		mHost.addPage(page, -1);
		if(below != null)
		{
			below.onLeave();
		}
		final boolean gone = site.getPopupType() == BaseSite.PopupType.gone;
		startAnim(AnimUtils.playExitAnimation(below, page, anim, animHolder, new Runnable()
		{
			@Override
			public void run()
			{
				if(below != null && below.getParent() != null)
				{
					if(gone)
					{
						mHost.hidePage(below);
					}
					else
					{
						mHost.removePage(below);
					}
				}
			}
		}));
		page.onPageData(site.params2);
	}

	public void back(Context context, HashMap<String, Object> params)
	{
		back(context, params, 0, null);
	}

	public void back(Context context, HashMap<String, Object> params, int anim)
	{
		back(context, params, anim, null);
	}

	/**
	 * Closes the top site of the current layer; the last site of a popup layer closes the popup.
	 * The last site of the main layer stays (the activity finishes instead, see
	 * BaseFrameworkActivity.OnQuit).
	 */
	protected void back(Context context, HashMap<String, Object> params, int anim, AnimatorHolder animHolder)
	{
		ArrayList<BaseSite> list = mSiteList[mIndex];
		if(list != null && list.size() > 1)
		{
			backInLayer(context, list.get(list.size() - 2), params, anim, animHolder);
		}
		else if(mIndex > 0)
		{
			closePopup2(context, params, 1, anim, animHolder);
		}
	}

	public void backTo(Context context, Object site, HashMap<String, Object> params, int anim)
	{
		backTo(context, site, params, anim, null);
	}

	public void backTo(Context context, Object site, HashMap<String, Object> params, AnimatorHolder animHolder)
	{
		backTo(context, site, params, 0, animHolder);
	}

	/**
	 * Goes back to a site in the stack, given as its class (the newest of that class), the site
	 * itself or its position {layer, index}, closing every site above it; popups above its layer
	 * close too. A site that is not in the stack means a plain back.
	 */
	protected void backTo(Context context, Object site, HashMap<String, Object> params, int anim, AnimatorHolder animHolder)
	{
		int[] pos = findPos(site);
		if(pos == null)
		{
			back(context, params, anim, animHolder);
			return;
		}
		if(pos[0] < mIndex)
		{
			boolean top = pos[1] == mSiteList[pos[0]].size() - 1;
			closePopup2(context, top ? params : null, mIndex - pos[0], top ? anim : 0, top ? animHolder : null);
		}
		ArrayList<BaseSite> list = mSiteList[mIndex];
		if(pos[1] < list.size() - 1)
		{
			backInLayer(context, list.get(pos[1]), params, anim, animHolder);
		}
	}

	protected void backInLayer(Context context, BaseSite target, HashMap<String, Object> params, int anim, AnimatorHolder animHolder)
	{
		finishAnim();
		ArrayList<BaseSite> list = mSiteList[mIndex];
		BaseSite closed = list.get(list.size() - 1);
		while(list.get(list.size() - 1) != target)
		{
			list.remove(list.size() - 1);
		}
		ModalPage oldPage = mPages[mIndex];
		ModalPage page = target.createPage(context);
		mPages[mIndex] = page;
		mHost.addPage(page, -2);
		page.onPageData(target.params2);
		if(oldPage != null)
		{
			oldPage.onPause();
		}
		showResult(page, closed, params, oldPage, anim, animHolder);
	}

	public void closePopup(Context context, HashMap<String, Object> params)
	{
		closePopup2(context, params, 1, 0, null);
	}

	public void closePopup(Context context, HashMap<String, Object> params, int anim)
	{
		closePopup2(context, params, 1, anim, null);
	}

	public void closePopup2(Context context, HashMap<String, Object> params, int close, int anim)
	{
		closePopup2(context, params, close, anim, null);
	}

	public void closePopup2(Context context, HashMap<String, Object> params, int close, AnimatorHolder animHolder)
	{
		closePopup2(context, params, close, 0, animHolder);
	}

	/**
	 * Closes the top {@code close} popup layers; the page under them gets the result of the top
	 * site that closed.
	 */
	protected void closePopup2(Context context, HashMap<String, Object> params, int close, int anim, AnimatorHolder animHolder)
	{
		if(mIndex <= 0 || close <= 0)
		{
			return;
		}
		finishAnim();
		ArrayList<BaseSite> top = mSiteList[mIndex];
		BaseSite closed = top != null && top.size() > 0 ? top.get(top.size() - 1) : null;
		ModalPage oldPage = mPages[mIndex];
		if(oldPage != null)
		{
			oldPage.onPause();
		}
		mPages[mIndex] = null;
		mSiteList[mIndex] = null;
		mIndex--;
		for(int i = 1; i < close && mIndex > 0; i++)
		{
			closeLayerPage(mIndex, true);
			mSiteList[mIndex] = null;
			mIndex--;
		}
		ModalPage page = mPages[mIndex];
		if(page == null)
		{
			return;
		}
		if(page.getParent() == null)
		{
			mHost.addPage(page, oldPage != null && oldPage.getParent() != null ? -2 : -1);
		}
		mHost.showPage(page);
		showResult(page, closed, params, oldPage, anim, animHolder);
	}

	/**
	 * Closes popups and opens the site: {@code layer} popup layers close first (a negative count
	 * closes them all), and rebuild makes the site the only one.
	 */
	public void openAndClosePopup(Context context, boolean rebuild, int layer, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		openAndClosePopup(context, rebuild, layer, site, params, anim, null);
	}

	public void openAndClosePopup(Context context, boolean rebuild, int layer, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder)
	{
		openAndClosePopup(context, rebuild, layer, site, params, 0, animHolder);
	}

	public void openAndClosePopup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params)
	{
		openAndClosePopup(context, false, 1, site, params, 0, null);
	}

	public void openAndClosePopup(Context context, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		openAndClosePopup(context, false, 1, site, params, anim, null);
	}

	public void openAndClosePopup(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params)
	{
		openAndClosePopup(context, rebuild, 1, site, params, 0, null);
	}

	public void openAndClosePopup(Context context, boolean rebuild, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		openAndClosePopup(context, rebuild, 1, site, params, anim, null);
	}

	protected void openAndClosePopup(Context context, boolean rebuild, int layer, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim, AnimatorHolder animHolder)
	{
		if(!rebuild && mIndex > 0)
		{
			closeLayers(layer < 0 ? mIndex : Math.min(layer, mIndex));
		}
		open(context, rebuild, site, params, anim, animHolder);
	}

	public void backAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim)
	{
		backAndOpen(context, backSite, false, site, params, anim, null);
	}

	public void backAndOpen(Context context, Class<? extends BaseSite> backSite, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder)
	{
		backAndOpen(context, backSite, false, site, params, 0, animHolder);
	}

	public void backAndOpen(Context context, Class<? extends BaseSite> backSite, boolean trimBackSite, Class<? extends BaseSite> site, HashMap<String, Object> params, AnimatorHolder animHolder)
	{
		backAndOpen(context, backSite, trimBackSite, site, params, 0, animHolder);
	}

	/**
	 * Goes back to backSite without showing it and opens the site above it; trimBackSite drops
	 * backSite as well, so the new site takes its place.
	 */
	protected void backAndOpen(Context context, Class<? extends BaseSite> backSite, boolean trimBackSite, Class<? extends BaseSite> site, HashMap<String, Object> params, int anim, AnimatorHolder animHolder)
	{
		int[] pos = findPos(backSite);
		if(pos != null)
		{
			closeLayers(mIndex - pos[0]);
			ArrayList<BaseSite> list = mSiteList[mIndex];
			int keep = trimBackSite ? pos[1] : pos[1] + 1;
			while(list.size() > Math.max(keep, 1))
			{
				list.remove(list.size() - 1);
			}
			if(trimBackSite && keep == 0)
			{
				list.clear();
			}
		}
		open(context, false, site, params, anim, animHolder);
	}

	/**
	 * Takes every site of the class out of the layers below the top site, so that back skips
	 * them.
	 */
	public void clearBackLink(Context context, Class<? extends BaseSite> site)
	{
		for(int i = 0; i <= mIndex; i++)
		{
			ArrayList<BaseSite> list = mSiteList[i];
			if(list == null)
			{
				continue;
			}
			int last = i == mIndex ? list.size() - 1 : list.size();
			for(int j = last - 1; j >= 0; j--)
			{
				if(list.get(j).getClass() == site && !(i < mIndex && j == list.size() - 1))
				{
					list.remove(j);
				}
			}
		}
	}

	/**
	 * Closes every page and forgets every site.
	 */
	public void clearAll()
	{
		finishAnim();
		for(int i = mIndex; i >= 0; i--)
		{
			closeLayerPage(i, true);
			mSiteList[i] = null;
		}
		mIndex = 0;
		mSiteList[0] = new ArrayList<>();
		mHost.clearPages();
	}

	/**
	 * Makes the shown pages again from their sites, for a new activity that took over this
	 * stack (the old pages belong to the old one and are closed).
	 */
	public void resumeSites(Context context, Bundle savedInstanceState)
	{
		finishAnim();
		mHost.clearPages();
		for(int i = 0; i <= mIndex; i++)
		{
			ModalPage old = mPages[i];
			mPages[i] = null;
			if(old != null)
			{
				old.onPause();
			}
			ArrayList<BaseSite> list = mSiteList[i];
			if(list == null || list.isEmpty())
			{
				continue;
			}
			BaseSite site = list.get(list.size() - 1);
			ModalPage page = site.createPage(context);
			mPages[i] = page;
			mHost.addPage(page, -1);
			page.onPageData(site.params2);
			if(i < mIndex)
			{
				if(mSiteList[i + 1] != null && mSiteList[i + 1].size() > 0 && mSiteList[i + 1].get(0).getPopupType() == BaseSite.PopupType.gone)
				{
					mHost.hidePage(page);
				}
				else
				{
					mHost.removePage(page);
				}
			}
		}
	}

	public void restoreSites(Context context, Bundle savedInstanceState)
	{
		resumeSites(context, savedInstanceState);
	}

	//***************************************************************
	// activity events
	//***************************************************************

	public void onCreate(Context context, Bundle savedInstanceState)
	{
		resumeSites(context, savedInstanceState);
	}

	public void onStart(Context context)
	{
		ModalPage[] pages = getLayerList();
		for(int i = pages.length - 1; i >= 0; i--)
		{
			pages[i].onStart3();
		}
	}

	public void onRestart(Context context)
	{
	}

	public void onResume(Context context)
	{
		ModalPage[] pages = getLayerList();
		for(int i = pages.length - 1; i >= 0; i--)
		{
			pages[i].onResume();
		}
	}

	public void onPause(Context context)
	{
		finishAnim();
		ModalPage[] pages = getLayerList();
		for(int i = pages.length - 1; i >= 0; i--)
		{
			pages[i].onStop();
		}
	}

	public void onStop(Context context)
	{
		ModalPage[] pages = getLayerList();
		for(int i = pages.length - 1; i >= 0; i--)
		{
			pages[i].onDestroy();
		}
	}

	public void onDestroy(Context context)
	{
		finishAnim();
		ModalPage[] pages = getLayerList();
		for(int i = pages.length - 1; i >= 0; i--)
		{
			pages[i].onEnter();
		}
	}

	public void onSaveInstanceState(Bundle outState)
	{
		ModalPage[] pages = getLayerList();
		for(int i = pages.length - 1; i >= 0; i--)
		{
			pages[i].onCreate(outState);
		}
	}

	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		ModalPage[] pages = getLayerList();
		for(int i = pages.length - 1; i >= 0; i--)
		{
			pages[i].onRestoreState(savedInstanceState);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		ModalPage page = getTopPage();
		return page != null && page.onKeyDown2(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		ModalPage page = getTopPage();
		return page != null && page.onKeyUp2(keyCode, event);
	}

	/**
	 * Offered to the shown pages from the top down, until one takes it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ModalPage[] pages = getLayerList();
		for(int i = pages.length - 1; i >= 0; i--)
		{
			if(pages[i].onActivityResult2(requestCode, resultCode, data))
			{
				return;
			}
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		ModalPage[] pages = getLayerList();
		for(int i = pages.length - 1; i >= 0; i--)
		{
			if(pages[i].onRequestPermissionsResult(requestCode, permissions, grantResults))
			{
				return;
			}
		}
	}

	//***************************************************************
	// queries
	//***************************************************************

	public ModalPage getTopPage()
	{
		return mPages[mIndex];
	}

	/**
	 * The shown page of each layer, bottom first.
	 */
	public ModalPage[] getLayerList()
	{
		ArrayList<ModalPage> out = new ArrayList<>();
		for(int i = 0; i <= mIndex; i++)
		{
			if(mPages[i] != null)
			{
				out.add(mPages[i]);
			}
		}
		return out.toArray(new ModalPage[0]);
	}

	/**
	 * The newest shown page of the class (or a subclass), or null.
	 */
	public ModalPage getCurrentPage(Class<? extends ModalPage> pageClass)
	{
		for(int i = mIndex; i >= 0; i--)
		{
			if(pageClass != null && pageClass.isInstance(mPages[i]))
			{
				return mPages[i];
			}
		}
		return null;
	}

	public ArrayList<BaseSite> getCurrentSiteList()
	{
		return mSiteList[mIndex];
	}

	public ArrayList<BaseSite>[] getSiteList()
	{
		return mSiteList;
	}

	public int getCurrentIndex()
	{
		return mIndex;
	}

	/**
	 * The newest site of exactly this class, or null.
	 */
	public BaseSite getLinkSite(Class<? extends BaseSite> site)
	{
		int[] pos = findPos(site);
		return pos != null ? mSiteList[pos[0]].get(pos[1]) : null;
	}

	/**
	 * {layer, index} of the newest site of exactly this class, or null.
	 */
	public int[] getSitePos(Class<? extends BaseSite> site)
	{
		return findPos(site);
	}

	/**
	 * {layers to close, sites to go back within the layer} to reach the newest site of this
	 * class, or null.
	 */
	public int[] getBackSitePos(Class<? extends BaseSite> site)
	{
		int[] pos = findPos(site);
		return pos != null ? new int[]{mIndex - pos[0], mSiteList[pos[0]].size() - 1 - pos[1]} : null;
	}

	/**
	 * The class of the newest site that is the given class or extends it, or null.
	 */
	public Class getBackSiteExtendsClass(Class<? extends BaseSite> site)
	{
		for(int i = mIndex; i >= 0; i--)
		{
			ArrayList<BaseSite> list = mSiteList[i];
			for(int j = list != null ? list.size() - 1 : -1; j >= 0; j--)
			{
				if(site != null && site.isInstance(list.get(j)))
				{
					return list.get(j).getClass();
				}
			}
		}
		return null;
	}

	public String getLog(Context context)
	{
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i <= mIndex; i++)
		{
			sb.append(i).append(':');
			ArrayList<BaseSite> list = mSiteList[i];
			if(list != null)
			{
				for(BaseSite site : list)
				{
					sb.append(' ').append(site.getClass().getSimpleName());
				}
			}
			if(mPages[i] != null)
			{
				sb.append(" [").append(mPages[i].getClass().getSimpleName()).append(']');
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	//***************************************************************
	// helpers
	//***************************************************************

	protected BaseSite makeSite(Class<? extends BaseSite> siteClass, HashMap<String, Object> params)
	{
		BaseSite site = siteClass != null ? BaseSite.createSite(siteClass) : null;
		if(site != null && params != null)
		{
			site.params2.putAll(params);
		}
		return site;
	}

	protected int[] findPos(Object site)
	{
		if(site instanceof int[])
		{
			int[] pos = (int[])site;
			return pos.length == 2 && pos[0] >= 0 && pos[0] <= mIndex && mSiteList[pos[0]] != null && pos[1] >= 0 && pos[1] < mSiteList[pos[0]].size() ? pos : null;
		}
		for(int i = mIndex; i >= 0; i--)
		{
			ArrayList<BaseSite> list = mSiteList[i];
			for(int j = list != null ? list.size() - 1 : -1; j >= 0; j--)
			{
				BaseSite s = list.get(j);
				if(s == site || s.getClass() == site)
				{
					return new int[]{i, j};
				}
			}
		}
		return null;
	}

	/**
	 * Closes the top {@code count} popup layers at once, with no result and no animation.
	 */
	protected void closeLayers(int count)
	{
		if(count <= 0)
		{
			return;
		}
		finishAnim();
		for(int i = 0; i < count && mIndex > 0; i++)
		{
			closeLayerPage(mIndex, true);
			mSiteList[mIndex] = null;
			mIndex--;
		}
		ModalPage page = mPages[mIndex];
		if(page != null)
		{
			if(page.getParent() == null)
			{
				mHost.addPage(page, -1);
			}
			mHost.showPage(page);
		}
	}

	protected void closeLayerPage(int layer, boolean remove)
	{
		ModalPage page = mPages[layer];
		mPages[layer] = null;
		if(page != null)
		{
			page.onPause();
			if(remove)
			{
				mHost.removePage(page);
			}
		}
	}

	/**
	 * The shown-again page gets the result at once (onPageShown) and again once the leaving page
	 * is gone (onPageHidden).
	 */
	protected void showResult(final ModalPage page, final BaseSite closed, final HashMap<String, Object> params, final ModalPage oldPage, int anim, AnimatorHolder animHolder)
	{
		final int id = closed != null ? closed.getSiteId() : 0;
		if(oldPage != null)
		{
			oldPage.bringToFront();
		}
		page.onPageShown(id, params);
		final Runnable remove = removeLater(oldPage);
		startAnim(AnimUtils.playEnterAnimation(oldPage, page, anim, animHolder, new Runnable()
		{
			@Override
			public void run()
			{
				remove.run();
				if(mPages[mIndex] == page)
				{
					page.onPageHidden(id, params);
				}
			}
		}));
	}

	protected Runnable removeLater(final ModalPage page)
	{
		return new Runnable()
		{
			@Override
			public void run()
			{
				if(page != null && page.getParent() != null)
				{
					page.clearAnimation();
					mHost.removePage(page);
				}
			}
		};
	}

	protected void startAnim(AnimUtils.AnimHandle handle)
	{
		mAnim = handle;
	}

	/**
	 * Ends a running transition at once, so that the next command starts from a settled stack.
	 */
	protected void finishAnim()
	{
		AnimUtils.AnimHandle handle = mAnim;
		mAnim = null;
		if(handle != null)
		{
			handle.finish();
		}
	}
}

/*
 * Shows a one-time promotional pop-up for three "index_pop" slots. The static helpers remember,
 * per process, which slots have been shown. They also pick the first stored banner for a key that
 * is not yet flagged in PropertyStorage. A PopBanner picks its BannerRes in the constructor and
 * creates an UnlockView only when one was found, so callers check hasRes() before show() and
 * attach(container). Button events from the view are forwarded to the Listener, and hiding ends in
 * release() and the closed flag.
 */
package banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import app.config.PropertyStorage;

import cn.garmevio.resource.BannerRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.BaseResourceManager;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;

import java.util.ArrayList;

import ads.AdHelper;

public class PopBanner
{
	public interface Listener extends UnlockView.ActionListener
	{
		void onResReady(PopBanner banner, BannerRes res);
	}


	protected BannerRes res;
	protected String key;
	protected boolean allowFilteredCmd;
	protected UnlockView view;
	protected UnlockView.ActionListener viewListener;
	protected ResCallback resCallback;
	protected boolean closed = false;

	protected Listener listener;


	/**
	 * Shared by all instances and set to true by attach() through setPopFlag. Once a flag is true,
	 * isPopAvailable rejects its key, so no second pop-up is picked for that slot in this process.
	 */
	public static boolean pop1Shown;
	public static boolean pop2Shown;
	public static boolean pop3Shown;


	/**
	 * Returns true only for the three known keys whose flag is still false. A null or unknown key
	 * gives false, and so does "index_pop2" once pop2Shown is true.
	 */
	public static boolean isPopAvailable(String key)
	{
		boolean has = false;
		if(key != null)
		{
			if(!pop1Shown && key.equals("index_pop1")) has = true;
			if(!pop2Shown && key.equals("index_pop2")) has = true;
			if(!pop3Shown && key.equals("index_pop3")) has = true;
		}
		return has;
	}

	/**
	 * Walks the banners in list order and returns the first one that is unflagged and passes the
	 * filter, flagging it so the next call for the same key moves on to a later entry. Returns
	 * null when the key is unavailable, the list is null or empty, or every entry is used or
	 * filtered.
	 */
	public static BannerRes pickRes(Context context, String key, boolean allowFilteredCmd)
	{
		BannerRes res = null;
		if(isPopAvailable(key))
		{
			ArrayList<BannerRes> ads = BaseResourceManager.getInstance().getBanners(key);
			if(ads != null)
			{
				int len = ads.size();
				if(len > 0)
				{
					BannerRes r;
					for(int i = 0; i < len; i++)
					{
						r = ads.get(i);
						// each banner is picked only once, tracked by a stored flag
						String check = "" + r.m_pos + r.m_beginTime + i;
						if(PropertyStorage.isAbsent(context, check))
						{
							// With allowFilteredCmd any banner qualifies. Without it, banners whose
							// command AdHelper filters are skipped and stay unflagged.
							if(allowFilteredCmd || (!allowFilteredCmd && !AdHelper.isFilteredCmd(r.m_cmdStr)))
							{
								res = r;

								// The flag is written when the banner is picked, not when it is
								// shown, so a banner that is picked but never attached still
								// counts as used.
								PropertyStorage.putFlag(context, check);
								break;
							}
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Null or unrecognised keys change nothing.
	 */
	public static void setPopFlag(String key, boolean val)
	{
		if(key != null)
		{
			if(key.equals("index_pop1")) pop1Shown = val;
			if(key.equals("index_pop2")) pop2Shown = val;
			if(key.equals("index_pop3")) pop3Shown = val;
		}
	}

	/**
	 * The context is cast to Activity whenever a banner is found, so it must be an Activity in
	 * that case. The action wrapper exists before pickRes runs because the new view takes it
	 * straight away.
	 */
	public PopBanner(Context context, String key, boolean allowFilteredCmd, Listener listener)
	{
		this.key = key;
		allowFilteredCmd = allowFilteredCmd;
		this.listener = listener;
		resCallback = new ResCallback(this);

		viewListener = new UnlockView.ActionListener()
		{
			@Override
			public void onCancel()
			{
				// Animates the hide. onHidden, and with it release(), follows when the slide-out
				// animation ends.
				hideView(true);
				if(PopBanner.this.listener != null) PopBanner.this.listener.onCancel();
			}

			@Override
			public void onHidden()
			{
				release();
				closed = true;

				if(PopBanner.this.listener != null) PopBanner.this.listener.onHidden();
			}

			@Override
			public void onDownload()
			{
				// Hiding without animation runs the view's end callback synchronously, so onHidden
				// here (release, closed = true, listener.onHidden) fires before onResReady. res
				// survives release(), so the listener still receives the banner.
				hideView(false);

				if(PopBanner.this.listener != null) PopBanner.this.listener.onResReady(PopBanner.this, res);
			}
		};

		res = pickRes(context, key, allowFilteredCmd);
		if(res != null) view = new UnlockView((Activity)context, viewListener);
	}

	public boolean hasRes()
	{
		return res != null;
	}

	/**
	 * Detaching the callback first means a load that completes later finds no owner and leaves the
	 * view alone. Both fields are nulled, so a second call does nothing.
	 */
	public void release()
	{
		if(resCallback != null)
		{
			resCallback.detach();
			resCallback = null;
		}
		if(view != null)
		{
			view.clearImages();
			view = null;
		}
	}

	/**
	 * Does nothing without a view. build() creates the layout only once, and setImage(null) clears
	 * any previous picture before the new one is set.
	 */
	public void show()
	{
		if(view != null)
		{
			view.build();
			view.setImage(null);

			if(res != null)
			{
				// Type 4 resources start in the spinner state (2) and switch to the image when
				// ResCallback.onComplete arrives. Other types show m_thumb at once.
				if(res.m_type == 4)
				{
					// load the thumbnail asynchronously; the callback shows it
					view.setState(2);
					ResourceCache2.getInstance().loadRes(res, resCallback);
				}
				else
				{
					view.setState(1);
					view.setImage(res.m_thumb);
				}
				view.setLabel(res.m_name);
			}
		}
	}

	public boolean isClosed()
	{
		return closed;
	}

	public boolean isViewShowing()
	{
		boolean isShowing = false;
		if(view != null) isShowing = view.isAttached();
		return isShowing;
	}

	public void hideView(boolean animate)
	{
		if(view != null) view.hide(animate);
	}

	public void setBitmap(Bitmap bmp)
	{
		if(view != null) view.setBackground(bmp);
	}

	/**
	 * The slot flag is set before the view is added, so isPopAvailable rejects this key from now
	 * on. A second attach while the view is already in a parent is ignored.
	 */
	public void attach(FrameLayout container)
	{
		if(view != null && !isViewShowing())
		{
			setPopFlag(key, true);
			view.show(container);
		}
	}


	/**
	 * Holds its PopBanner only until detach(), so completions after release() are dropped. Only
	 * onComplete acts; every other loader event is ignored.
	 */
	protected static class ResCallback implements ResourceLoader.BatchCallback
	{
		public PopBanner owner;

		public ResCallback(PopBanner owner){this.owner = owner;}

		@Override
		public void onFailed(int code, BaseResource res){}
		@Override
		public void onAllComplete(int code, BaseResource[] list){}
		@Override
		public void onComplete(int code, BaseResource res)
		{
			PopBanner r = owner;
			if(r != null)
			{
				// Switches from spinner to image and decodes the loaded thumbnail.
				r.view.setState(1);
				r.view.setImage(((BannerRes)res).m_thumb);
			}
		}
		@Override
		public void onAllFailed(int errorCode, BaseResource[] bad){}
		@Override
		public void onBatchProgress(int code, BaseResource[] list, int pos){}
		@Override
		public void onProgress(int code, BaseResource res, int pos){}

		public void detach(){owner = null;}
	}
}

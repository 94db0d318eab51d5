package cn.garmevio.materialmgr2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;

import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.zaldeZo.R;

import app.beauty.UnlockController;
import app.config.PropertyStorage;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.LockRes;
import cn.garmevio.share.ScreenshotUtil;

/**
 * The lock of a material theme, shown over the store pages (UnlockOverlay): its rule opens it.
 * Rule 1 (share): the lock's text, link and picture are posted to WeChat Moments, and the theme
 * opens when WeChat answers that the post was sent. Rule 2 (rate): the app's store page opens and the
 * theme opens. Credits open it only through the credit service; with too few credits the overlay
 * says so. Opening stores "theme_unlock_id_" + the lock's id.
 */
public class UnlockDialog
{
	public interface Callback
	{
		void onCancel();

		void onClose();

		void onOpenHome();

		void onUnlocked(BaseRes res);
	}

	protected final Context context;
	protected final LockRes lock;
	protected final Callback callback;
	protected UnlockOverlay overlay;
	protected boolean closed;

	public UnlockDialog(Context context, LockRes lock, Callback callback)
	{
		this.context = context;
		this.lock = lock;
		this.callback = callback;
	}

	public void init()
	{
		overlay = new UnlockOverlay((Activity)context, new UnlockOverlay.OverlayListener()
		{
			@Override
			public void onHidden()
			{
				closed = true;
				if(callback != null) callback.onCancel();
			}

			@Override
			public void onShareClick()
			{
				if(lock == null) return;
				if(lock.m_shareType == 2)
				{
					Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
					market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(market);
					unlock();
				}
				else
				{
					ScreenshotUtil.shareWithImage(context, lock.m_shareContent, lock.m_shareLink, UnlockController.loadShareThumb(context, lock.m_shareImg), new ShareListener()
					{
						@Override
						public void onSuccess(Channel channel, ResultInfo info)
						{
							unlock();
						}

						@Override
						public void onFail(Channel channel, ErrorInfo info)
						{
						}
					});
				}
			}

			@Override
			public void onCreditClick(String credit)
			{
				overlay.showToast(context.getString(R.string.unlock_credit_not_enough));
			}

			@Override
			public void onArrowClick()
			{
				if(callback != null) callback.onClose();
			}
		});
		overlay.buildViews();
		overlay.setCredit("0");
	}

	public void setBlurBackground(Bitmap bitmap, boolean blur)
	{
		overlay.setBackgroundImage(bitmap);
	}

	public void show(FrameLayout parent)
	{
		closed = false;
		overlay.show(parent);
	}

	public void close(boolean animate)
	{
		closed = true;
		overlay.dismiss(animate);
	}

	public boolean isClosed()
	{
		return closed;
	}

	/** Back on the page from signing in: the overlay reads no credits, so nothing changes. */
	public void refresh()
	{
	}

	protected void unlock()
	{
		PropertyStorage.putFlag(context, "theme_unlock_id_" + lock.m_id);
		close(true);
		if(callback != null) callback.onUnlocked(lock);
	}
}

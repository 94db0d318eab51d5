package cn.garmevio.materialmgr2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;

import com.elnenor.zaldeZo.R;

import app.config.PropertyStorage;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.LockRes;

/**
 * The lock of a material theme, shown over the store pages (UnlockOverlay): its rule opens it.
 * Rule 1 (share): the share sheet opens with the lock's text and link, and the theme opens when
 * the user comes back from sharing (refresh). Rule 2 (rate): the app's store page opens and the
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
	protected boolean sharing;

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
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setType("text/plain");
					share.putExtra(Intent.EXTRA_TEXT, (lock.m_showContent != null ? lock.m_showContent + " " : "") + (lock.m_shareLink != null ? lock.m_shareLink : ""));
					sharing = true;
					context.startActivity(Intent.createChooser(share, null));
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

	/** Back on the page (from sharing, signing in …): a share that was sent opens the lock. */
	public void refresh()
	{
		if(sharing && !closed)
		{
			sharing = false;
			unlock();
		}
	}

	protected void unlock()
	{
		PropertyStorage.putFlag(context, "theme_unlock_id_" + lock.m_id);
		close(true);
		if(callback != null) callback.onUnlocked(lock);
	}
}

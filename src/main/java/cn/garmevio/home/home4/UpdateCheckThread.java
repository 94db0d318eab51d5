/*
 * Checks for an app update on a worker thread and hands any update text back through a Handler.
 * run() queries UpdateChecker with the OS release string and the channel read from the Context,
 * then shows the download tip. If a handler was given and the result has non-empty content, it
 * posts a task that stores that text in PropertyStorage under "app_update_info".
 */
package cn.garmevio.home.home4;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import app.config.AlbumActionHandler;
import app.config.PropertyStorage;
import app.share.ShareRewards;
import update.UpdateChecker;
import cn.garmevio.web.info.UpdateInfo;

import com.elnenor.zaldeZo.R;

class UpdateCheckThread extends Thread{

	protected Context context;
	protected Handler handler;

	public UpdateCheckThread(Context context, Handler handle)
	{
		this.context = context;
		this.handler= handle;
	}

	@Override
	public void run() {
			final UpdateInfo info = UpdateChecker.checkUpdate(null, Build.VERSION.RELEASE, AlbumActionHandler.getChannel(context));
			ShareRewards.showDownloadTip(context, context.getResources().getInteger(R.integer.积分_每天使用) + "");
			synchronized(UpdateCheckThread.this)
			{
				if(handler != null)
				{
					if(info != null)
					{
						final String text = info.getUpdateContent();
						if(text != null && text.length() > 0)
						{
							// Posting makes the store run on the handler's thread rather than on
							// this worker.
							handler.post(new Runnable() {
								@Override
								public void run() {
									PropertyStorage.putString(context, "app_update_info",text);
								}
							});
						}
					}
				}
			}
	}

}

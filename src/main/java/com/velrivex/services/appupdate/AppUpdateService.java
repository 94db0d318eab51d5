/*
 * Downloads an update package on a background thread when started with an intent carrying "apkUrl"
 * and "apkFile". It reports progress and the outcome to the connected client through sendToClient
 * and, unless "silent" is set, through UpdateNotifier. onHandleIntent fills the shared fields and
 * starts one worker running downloadTask, and the downloading flag stops later intents from
 * starting a second worker. The worker creates the target folder, downloads, then clears the flag
 * and shuts the service down.
 */
package com.velrivex.services.appupdate;

import android.content.Intent;
import android.os.Bundle;

import com.velrivex.framework.service.BaseService;

import java.io.File;

import app.imagecache.Downloader;
import notification.UpdateNotifier;

public class AppUpdateService extends BaseService
{
	private boolean silent;
	private String apkUrl;
	private String apkFile;
	private boolean downloading;
	private int progress;

	@Override
	public void onClientReady()
	{
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		apkUrl = null;
		apkFile = null;
		downloading = false;
		silent = false;
		progress = 0;
	}

	@Override
	public void onHandleIntent(Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			Bundle b = intent.getExtras();
			if(b != null)
			{
				apkUrl = b.getString("apkUrl");
				apkFile = b.getString("apkFile");
				silent = b.getBoolean("silent");
				// Both strings must be present. Intents that arrive during a download still
				// overwrite the fields above but start no new thread.
				if(apkUrl != null && apkFile != null && !downloading)
				{
					downloading = true;
					Thread t = new Thread(downloadTask);
					t.start();
				}
			}
		}
	}

	@Override
	public Bundle handleCommand(String command, Bundle data)
	{
		return null;
	}


	private Runnable downloadTask = new Runnable() {
		@Override
		public void run()
		{
			// check apk path
			int index = apkFile.lastIndexOf('/');
			if(index != -1)
			{
				String path = apkFile.substring(0, index);
				new File(path).mkdirs();
			}

			// download apk
			Downloader down = new Downloader(apkUrl, apkFile, false);
			down.setListener(new Downloader.DownloadListener2() {
				@Override
				public void onProgress(String url, int cur, int max)
				{
					if(max <= 0)
						return;
					// The cast to long keeps cur * 100 from overflowing int on large files; for
					// cur 512 and max 2048 this gives 25. Only a change in the whole percentage is
					// passed on.
					int p = (int) ((long) cur * 100 / max);
					if(p != progress)
					{
						progress = p;
						if(!silent)
						{
							Bundle b = new Bundle();
							b.putInt("progress", p);
							sendToClient("setProgress", b);
							UpdateNotifier.showProgress(AppUpdateService.this, p);
						}
					}
				}

				@Override
				public void onComplete(String url, String file)
				{
					if(!silent)
					{
						if(file != null)
							UpdateNotifier.showFinished(AppUpdateService.this, file);
						else
							UpdateNotifier.showFailed(AppUpdateService.this, "更新下载失败!");
					}
					Bundle b = new Bundle();
					// A null file means the download failed. The client gets this message even in
					// silent mode.
					b.putBoolean("success", file != null);
					b.putString("apkFile", file);
					sendToClient("onFinishDownload", b);
				}
			});
			down.download();
			downloading = false;
			shutdown();
		}
	};
}

/*
 * Downloads and installs an advertised APK, or opens the app when its package is already present.
 * download takes the package name and the URL-encoded download address from a map. It drops the
 * request when either value is missing, when the URL does not start with http, or when that URL is
 * already in downloadingUrls; otherwise it hands a configured ApkDownloader job to the library. A
 * DownloadCallback removes the URL from the set when the job reports success or a finished file.
 * For a finished file it also asks the user of the top Activity whether to install.
 */
package app.ad2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import app.util3.FileUtils2;
import cn.garmevio.framework.DefaultFramework;
import com.elnenor.admasterlibs.install.ApkDownloader;

import app.util2.AppLauncher;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;

public class ApkInstaller
{
	public interface InstallCallback
	{

	}

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object.
	 */
	private static volatile ApkInstaller instance;
	/**
	 * URLs with a download in progress. download adds them and DownloadCallback removes them,
	 * which blocks a second concurrent download of the same address.
	 */
	private HashSet<String> downloadingUrls = new HashSet<>();

	private ApkInstaller()
	{
	}

	public static ApkInstaller getInstance()
	{
		if(instance == null)
		{
			synchronized(ApkInstaller.class)
			{
				if(instance == null)
				{
					instance = new ApkInstaller();
				}
			}
		}
		return instance;
	}

	/**
	 * Launches the package and returns true when FileUtils2 reports it installed, telling callers
	 * to stop; false means the download or install should go on.
	 */
	private boolean installIfExists(Context context, String pkgName)
	{
		if(FileUtils2.isAppInstalled(context, pkgName))
		{
			AppLauncher.launchApp(context, pkgName);
			return true;
		}
		return false;
	}

	public void download(Context context, HashMap<String, String> map)
	{
		if(context != null && map != null && !map.isEmpty())
		{
			String adPkgName = null, adUrl = null;
			// If either lookup or the decode throws, the exception is only printed, and the checks
			// below reject whatever value is still empty.
			try
			{
				adPkgName = map.get("pkgname");
				adUrl = map.get("durl");
				adUrl = URLDecoder.decode(adUrl, "UTF-8");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			if(TextUtils.isEmpty(adPkgName) || TextUtils.isEmpty(adUrl) || !adUrl.startsWith("http"))
			{
				return;
			}

			if(installIfExists(context, adPkgName))
			{
				return;
			}

			if(downloadingUrls.contains(adUrl))
			{
				return;
			}
			downloadingUrls.add(adUrl);

			ApkDownloader.Config config = new ApkDownloader.Config();
			config.setDownloadUrl(adUrl).setDefaultSystem(false);
			// The notification title is the app's own label, read from its labelRes resource.
			config.setTitle(context.getString(context.getApplicationInfo().labelRes));
			config.setDescription("正在下载安装包");
			config.setDownload("开始下载...");
			config.setDownloading("下载中...");
			config.setOnCall(new DownloadCallback(adPkgName, adUrl));
			ApkDownloader.getInstance().download(context, config);
		}
	}

	abstract static class ApkDownloadCallback implements ApkDownloader.LegacyDownloadCallback
	{
		private String url;
		private String pkgName;

		public ApkDownloadCallback(String pkgName, String url)
		{
			this.url = url;
			this.pkgName = pkgName;
		}

		public String getPkgName()
		{
			return pkgName;
		}

		public String getUrl()
		{
			return url;
		}
	}

	/**
	 * A non-static inner class, so it can reach downloadingUrls and installIfExists on the
	 * singleton.
	 */
	class DownloadCallback extends ApkDownloadCallback
	{
		DownloadCallback(String pkgName, String url)
		{
			super(pkgName, url);
		}

		private void removeUrl()
		{
			if(downloadingUrls != null && downloadingUrls.size() > 0)
			{
				downloadingUrls.remove(getUrl());
			}
		}

		@Override
		public void onSuccess(ApkDownloader.Config config)
		{
			config.clear();
			removeUrl();
			onDownloadDone();
		}

		@Override
		public void onDownloaded(ApkDownloader.Config config, String apkPath)
		{
		    // The dialog needs a live Activity. With no Activity on top, or a destroyed one, the
		    // file is left as it is and no prompt appears.
		    final Activity activity = DefaultFramework.create().getTopActivity();
            if(activity == null || activity.isDestroyed())
            {
	            onDownloadDone();
            }
            else
            {
                // The package may have been installed during the download; in that case it is
                // launched instead of prompting.
                if(installIfExists(activity, getPkgName()))
                {
	                onDownloadDone();
                }
                else
                {
                    new AlertDialog.Builder(activity).setTitle("提示").setMessage("已下载完成，是否继续安装")
                            .setNegativeButton("取消", new CancelClickListener()).setPositiveButton("安装", new InstallClickListener(activity, apkPath)).create().show();
                }
            }
			// Runs for every outcome, right after the dialog is shown and before the user answers,
			// so the same URL can be downloaded again while the prompt is still open.
			config.clear();
			removeUrl();
		}

	    private class InstallClickListener implements DialogInterface.OnClickListener
	    {
	        final Activity activity;
	        final String apkPath;

	        InstallClickListener(Activity activity, String apkPath)
	        {
	            this.activity = activity;
	            this.apkPath = apkPath;
	        }

	        @Override
	        public void onClick(DialogInterface di, int i)
	        {
	            di.dismiss();
	            // Checks again before installing. The check uses the Activity captured when the
	            // dialog was built, while install gets whatever Activity is on top at click time.
	            if(!installIfExists(activity, getPkgName()))
	            {
	                ApkDownloader.getInstance().install(DefaultFramework.create().getTopActivity(), apkPath);
	            }
	            onDownloadDone();
	        }
	    }

	    private class CancelClickListener implements DialogInterface.OnClickListener
	    {
	        @Override
	        public void onClick(DialogInterface di, int i)
	        {
	            di.dismiss();
	            onDownloadDone();
	        }
	    }
	}

	private InstallCallback onDownloadDone()
	{
		return null;
	}
}

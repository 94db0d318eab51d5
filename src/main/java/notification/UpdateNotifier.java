package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The notification of the app update download: its progress, then a tap that installs the
 * downloaded APK, or the failure.
 */
public class UpdateNotifier
{
	public static final int ID = 0x5550;
	private static final String CHANNEL = "app_update";

	private static NotificationCompat.Builder builder(Context context)
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null)
		{
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "App update", NotificationManager.IMPORTANCE_LOW));
		}
		return new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	private static void notify(Context context, NotificationCompat.Builder builder)
	{
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ID, builder.build());
	}

	public static void showProgress(Context context, int progress)
	{
		notify(context, builder(context).setProgress(100, progress, false).setContentText(progress + "%").setOngoing(true));
	}

	public static void showFinished(Context context, String apkFile)
	{
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".download.fileprovider", new File(apkFile));
		Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent tap = PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_IMMUTABLE);
		notify(context, builder(context).setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText(new File(apkFile).getName())
				.setContentIntent(tap).setAutoCancel(true));
	}

	public static void showFailed(Context context, String message)
	{
		notify(context, builder(context).setSmallIcon(android.R.drawable.stat_notify_error).setContentText(message).setAutoCancel(true));
	}
}

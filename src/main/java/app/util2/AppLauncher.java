/*
 * Routes a URL to another installed app chosen by its prefix, or to the system browser, and
 * reports whether it handled it. launchScheme maps a prefix to a numeric app type.
 * launchInstalledApp maps that type to a package name. launchApp starts that package's launch
 * intent with the URL as data, and opens the app market's detail page when the package has no
 * launch intent. The AppInitializer.appType check skips a prefix whose type equals the running
 * app's, so that URL falls through to the later branches.
 */
package app.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import account.AppInitializer;

import cn.garmevio.communitylib.R;

public class AppLauncher
{
    /**
     * 启动第三方scheme，可能是打开已安装应用
     * @param context
     * @param url
     * @return true 说明已处理
     */
    public static boolean launchScheme(Context context, String url)
    {
        // Returns false only for URLs that start with AppInitializer.linkScheme and match no
        // earlier branch; every other branch starts an activity and returns true. Example: with
        // appType 6, a URL starting with "pococamera" skips the fourth branch and goes to the
        // browser unless it also starts with linkScheme.
        boolean ret = false;
        if(url.startsWith("jane") && AppInitializer.appType != 2)
        {
            launchInstalledApp(context, url, 2);
            ret = true;
        }
        else if(url.startsWith("zaldeZo") && AppInitializer.appType != 3)
        {
            launchInstalledApp(context, url, 3);
            ret = true;
        }
        else if(url.startsWith("interphoto") && AppInitializer.appType != 4)
        {
            launchInstalledApp(context, url, 4);
            ret = true;
        }
        else if(url.startsWith("pococamera") && AppInitializer.appType != 6)
        {
            launchInstalledApp(context, url, 6);
            ret = true;
        }
        else if(url.startsWith(AppInitializer.linkScheme))
        {
            ret = false;
        }
        else
        {
            openInBrowser(context, url);
            ret = true;
        }
        return ret;
    }

    private static void launchInstalledApp(Context context, String url, int appType)
    {
        String pkgName = "";
        // Types outside 1–6 keep the empty package name.
        switch (appType)
        {
            case 1:
                pkgName = "com.taotie.circle";
                break;
            case 2:
                pkgName = "cn.garmevio.jane";
                break;
            case 3:
                pkgName = "my.zaldeZo";
                break;
            case 4:
                pkgName = "cn.garmevio.interphoto2";
                break;
            case 5:
                pkgName = "cn.garmevio.pMix";
                break;
            case 6:
                pkgName = "my.PCamera";
                break;
        }

        launchApp(context, pkgName, url);
    }

    /**
     * These helpers pass a null URL, so the target app is started with no data attached.
     */
    public static void openJane(Context context)
    {
        launchInstalledApp(context, null, 2);
    }

    public static void openInterPhoto(Context context)
    {
        launchInstalledApp(context, null, 4);
    }

    public static void openPocoMix(Context context)
    {
        launchInstalledApp(context, null, 5);
    }

    public static void openPocoCamera(Context context)
    {
        launchInstalledApp(context, null, 6);
    }

    /** Starts the installed app, or opens its page in the app market. */
    public static void launchApp(Context context, String pkgName)
    {
        launchApp(context, pkgName, null);
    }

    private static void launchApp(Context context, String pkgName, String url)
    {
        PackageManager pm = context.getPackageManager();
        // A null intent means nothing installed under this package name has a launcher entry,
        // which sends control to the market fallback.
        Intent intent = pm.getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            // A URL that fails to parse is skipped, and the app still starts without data.
            if (url != null) try {
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
            }catch (Exception e){

            }
            context.startActivity(intent);
        }
        else
        {
            openMarketDetail(context, pkgName);
        }
    }

    public static void openInBrowser(Context context, String url)
    {
        try {
            Intent i = new Intent();
            i.setAction(url);
            // NEW_TASK lets startActivity work when the context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed activity handles ACTION_VIEW for this URL.
            Toast.makeText(context, "找不到应用", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private static void openMarketDetail(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.have_not_installed_app_market), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}

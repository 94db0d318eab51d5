/*
 * Opens links for the community module. openUrlInternal sends "sns" URLs to openLink as SnsLink
 * objects and gives all other URLs to AppLauncher.launchScheme. URLs that launchScheme declines
 * are dispatched through CommunityManager as an OPEN_AGREEMENT_RUL event. openLink picks the URL,
 * opens untyped links as an inner web page, may stop to show a login dialog, and otherwise passes
 * the link type and query map to handleAction. handleAction starts an outside browser, an outside
 * app or an AnalyticsTracker page.
 */
package app.util2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import account.DebugLog;
import account.PermissionManager;
import account.SnsLink;

import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;

import stat.AnalyticsTracker;

import java.util.HashMap;

public class LinkRouter {
    /**
     * Created on the first getInstance call; the class keeps no other state.
     */
    private static LinkRouter instance;
    private LinkRouter() {}
    public static LinkRouter getInstance() {
        if(null == instance) {
            synchronized (LinkRouter.class) {
                if(null == instance) {
                    instance = new LinkRouter();
                }
            }
        }
        return instance;
    }
    private void handleAction(Context context, String temp, HashMap<String, String> queryParams, int requestCode)
    {
        // Link types other than these four are ignored.
        switch(temp)
        {
            case "outside_web":
                //跳转到站外浏览器
                if(queryParams != null)
                {
                    // The request parameter holds the URL for the outside browser.
                    Uri content_url = Uri.parse(queryParams.get("request"));
                    Intent intent = new Intent(Intent.ACTION_VIEW,content_url);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                break;
            case "outside_app":
                //跳转到站外APP
                String pkgName = queryParams.get("pkgname");
                String url = queryParams.get("durl");
                String openUrl = queryParams.get("ourl");
                // ourl is tried first; durl is used only if ourl is empty or no activity handles
                // it.
                openOuterLink(context,pkgName,url,openUrl);
                break;
            case "inner_web":
                //打开内部网页
                AnalyticsTracker.openPageForResult(context, "1280188",queryParams, requestCode);
                break;
            case "inner_app":
                //打开内部页面（传递参数）
                String pid = queryParams.get("pid");
                AnalyticsTracker.openPageForResult(context,pid,queryParams, requestCode);
                break;
        }
    }
    private void openOuterLink(Context context, String pkg, String dUrl, String oUrl)
    {
        boolean succeed = false;
        if(!TextUtils.isEmpty(oUrl))
        {
            //打开app
            try
            {
                Intent i = new Intent();
                i.setAction(oUrl);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse(oUrl));
                context.startActivity(i);
                succeed = true;
            } catch (ActivityNotFoundException e) {
                succeed = false;
                e.printStackTrace();
            }
        }
        // succeed stays false when oUrl is empty or no activity took it, which moves on to the
        // download URL; when both URLs are empty nothing is started.
        if(!succeed)
        {
            if(!TextUtils.isEmpty(dUrl))
            {
                //下载app
                Uri content_url = Uri.parse(dUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW,content_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
    private void openLogin(Context context)
    {
        PermissionManager.showLoginDialog(context,"","","");
    }
    private void openWebUrl(Context context, String url, int requestCode){
        if(!TextUtils.isEmpty(url)) {
            // The URL is wrapped as the request parameter for the fixed inner web page, which is
            // opened without asking for a result.
            HashMap<String, String> queryParams = new HashMap<String, String>();
            queryParams.put("request", url);
            AnalyticsTracker.openPage(context, "1280188", queryParams);
        }
    }

    public void openLink(final Context context, SnsLink link, final int requestCode) {
        if(link == null) return;
        String url = link.url;
        DebugLog.print("openLink:"+url);
        // wifiUrl wins when it is non-empty and either the device is on Wi-Fi or url is empty.
        // Example: with url empty, wifiUrl set and mobile data, wifiUrl is used.
        if(!TextUtils.isEmpty(link.wifiUrl) && (CommonUtils.isWifiNetwork(context) || TextUtils.isEmpty(url)) ) {
            url = link.wifiUrl;
        }

        String linkType = link.linkType;
        // Untyped links skip the permission check below and always open as an inner web page.
        if (linkType == null || linkType.length() == 0)
        {
            openWebUrl(context, url, 0);
            return;
        }

        if(!link.linkType.equals("outside_web")) {
            // link.queryParams must be non-null here. When PermissionManager.canUse rejects the
            // pid, the login dialog replaces the link only if hasEnterCommunityLogin is "1";
            // otherwise the link still reaches handleAction.
            if(link.queryParams.containsKey("pid") && !PermissionManager.canUse(context, link.queryParams.get("pid"))) {
                if(link.queryParams.containsKey("hasEnterCommunityLogin")
                        && "1".equals(link.queryParams.get("hasEnterCommunityLogin"))) {
                    openLogin(context);
                    return;
                }
            }
        }
        handleAction(context, link.linkType, link.queryParams, requestCode);
    }

    public void openUrl(Context context, String url){
        openUrlInternal(context, url, 0, false);
    }

    public void openUrlInternal(final Context context, String url, int requestCode, boolean isOrgMember){
        if (TextUtils.isEmpty(url)) return;
        // The "sns" check comes first, so such URLs never reach launchScheme.
        if (url.startsWith("sns")) {
            openLink(context, new SnsLink(url), requestCode);
        }else if (!AppLauncher.launchScheme(context, url)) {
            //发送打开链接的事件
            CommunityEvent event = new CommunityEvent("OPEN_AGREEMENT_RUL", context, url, isOrgMember);
            CommunityManager.getInstance().dispatchEvent(event);
        }
    }

}

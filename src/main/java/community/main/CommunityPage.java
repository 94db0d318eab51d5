/*
 * Hosts the community main page inside a modal page of a campaign site. It forwards lifecycle
 * calls to CommunityMainPage and turns the activity window's fullscreen flag on and off as the
 * community tab is entered and left. Incoming page data and notifier events are routed to tab
 * selection, link handling, logout or the publish page. The constructor registers the page with
 * CommentStore for notice counts and with MainThreadNotifier, and onPause unregisters both.
 */
package community.main;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import account.AppInitializer;
import app.campaign.CampaignSite;
import app.common.MediaStoreUtils;
import app.config.AppConfig2;
import app.event.EventBus;
import app.api2.AppConfig;
import app.util2.StatusBarUtil;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.home.home4.UiListener;
import cn.garmevio.login.AccountHelper;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;
import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.mainpage.CommunityMainPage;
import com.velrivex.framework.EventId;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import store.CommentStore;

import org.apache.commons.io.FileUtils;

public class CommunityPage extends ModalPage implements UiListener, CommentStore.NoticeCountListener, MainThreadNotifier.NotifyListener {
    private CommunityMainPage mainPage;
    private CampaignSite site;
    /**
     * Mirrors the window's fullscreen flag so that setFullScreen and exitFullScreen touch the
     * window only on a change. It starts true, so the first setFullScreen call does nothing and
     * the first exitFullScreen call clears the flag.
     */
    private boolean fullScreen = true;
    /**
     * True while the community tab is shown. onTabSelected sets it, onPageChanged clears it, and
     * onStop reads it.
     */
    private boolean resumed;

    /**
     * The cast throws ClassCastException unless the site is a CampaignSite. The main page is built
     * before the listeners are added, so their callbacks can use mainPage.
     */
    public CommunityPage(Context context, BaseSite site) {
        super(context, site);

        this.site = (CampaignSite) site;
        initMainPage(context);
        CommentStore.getInstance().addListener(this);
        MainThreadNotifier.addListener(this);
    }

    /**
     * Unlike CommunityManager.openPublishPage, this version passes the path as a plain String, not
     * an array, and does not refresh user info itself.
     */
    private void openPublishPage(String path, int type, String mContent, String extra) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("PUT_CONTEXT", getContext());
        data.put("OPEN_PUBLISH_PAGE", true);
        data.put("PUT_PATH", path);
        data.put("PUT_PUBLISH_TYPE", type);
        data.put("PUT_PUBLISH_EXTRA", extra);
        com.velrivex.common.CommunityImpl.CommunityManager.getInstance().dispatchEvent(
                new CommunityEvent("OPEN_PUBLISH_PAGE", data));

    }

    private void exitFullScreen(Activity activity) {
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // Copies the file to a new media path and registers it with the gallery
    private String copyFileToCache(String srcPath) {
        try {
            // The destination path is chosen from the source image's ratio. On IOException the
            // method returns null, which onPageData treats like an empty path.
            String dstPath = MediaStoreUtils.getNewFilePath(getContext(), MediaStoreUtils.getImageRatio(srcPath));
            FileUtils.copyFile(new File(srcPath), new File(dstPath));
            MediaStoreUtils.addImageToGalleryOnUi(getContext(), dstPath);
            return dstPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When a dark status bar is supported, blocks the calling thread for 70 ms before setting the
     * flag.
     */
    private void setFullScreen(Activity activity) {
        if (fullScreen) {
            return;
        }
        fullScreen = true;

        if (StatusBarUtil.isDarkStatusBarSupported()) {
            SystemClock.sleep(70);
        }
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainPage != null) {
            mainPage.onHide();
        }
        PageStack pageStack = DefaultFramework.create().getPageStack();
        if (pageStack != null && pageStack.GetTopPage() instanceof HomeConfig) {
            exitFullScreen((Activity) getContext());
        }
    }

    @Override
    public void onStart3() {
        super.onStart3();
        if (null != mainPage) {
            mainPage.onStart();
        }
    }

    @Override
    public void onNoticeCountChanged(NoticeCountData data, int totalCount, int warningCount, int unreadCount) {
        if (site == null) {
            return;
        }
        int totalNotice = 0;
        if (null != data) {
            totalNotice = data.unread;
        }
        site.onScrolled(1, totalNotice);
        site.onOffsetChanged(1, totalNotice);
        site.onLayoutChanged(2, totalCount);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mainPage) {
            mainPage.onStop();
        }
    }

    @Override
    public void onNotify(int eventId, Object[] param) {
        if (eventId == 100) {
            if (!AccountHelper.refreshLoginToken(getContext(), null)) {
                CommunityManager.getInstance().logout(getContext());
            }
        } else if (eventId == 101) {
            AccountHelper.logout(getContext());
            MainThreadNotifier.notifyListeners(100);
            AppConfig.setEnv(AppConfig2.isBetaEnvironment(getContext()) ? "beta" : "prod");
        } else if (eventId == 31) {
            CommunityManager.getInstance().logout(getContext());
            PageStack pageStack = DefaultFramework.create().getPageStack();
            if (pageStack != null) {
                pageStack.SITE_ClosePopup(getContext(), null);
            }
        } else if (eventId == 112) {
            onBackPressed();
        } else if (eventId == 113) {
            if (param != null && param.length > 0) {
                HashMap<String, Object> data = null;
                try {
                    // If param[0] is not a HashMap, the cast throws, the exception is caught, and
                    // data stays null, so nothing happens.
                    data = (HashMap<String, Object>) param[0];
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null && data.containsKey("openFriendPage")) {
                    mainPage.selectTab(1);
                }
            }

        }
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }
        if (params.containsKey("openFriendPage")) {
            mainPage.selectTab(1);
        } else if (params.containsKey("community_uri")) {
            openCommunityUri((Uri) params.get("community_uri"));
        } else if (params.containsKey("itemOpenIndex")) {
            int openIndex = (int) params.get("itemOpenIndex");
            // Indexes 0 and 1 leave the current tab as it is, but the pending campaign still
            // opens.
            if (openIndex > 1) {
                mainPage.selectTab(openIndex);
            }
            site.openPendingCampaign(getContext());
        } else if (params.containsKey("path")) {
            exitFullScreen((Activity) getContext());
            String path = (String) params.get("path");
            // a path without an extension is copied to a new media file first
            if (!path.contains(".")) {
                path = copyFileToCache(path);
            }
            // A failed copy returns null and ends here: the site prepares and nothing is
            // published.
            if (TextUtils.isEmpty(path)) {
                site.onPrepare(getContext());
                return;
            }
            CommunityManager.getInstance().refreshUserInfo(getContext());
            // Unboxing throws if "type" is missing, so callers that pass "path" must also pass
            // "type".
            int type = (int) params.get("type");
            String content = (String) params.get("content");
            String extra;
            if (params.containsKey("extra") && !TextUtils.isEmpty((String) params.get("extra"))) {
                extra = params.get("extra").toString();
            } else {
                extra = "";
            }
            openPublishPage(path, type, content, extra);
        }
    }

    @Override
    public void onBackPressed() {
        // Only acts when the main page did not consume the back press itself. It then stops
        // scrolling, prepares the site and restores fullscreen.
        if (mainPage != null && !mainPage.consumeBackPress()) {
            mainPage.setScrollable(false);
            if (site == null) {
                return;
            }
            site.onPrepare(getContext());
            setFullScreen((Activity) getContext());
        }
    }

    public void reloadCommunity() {
        // Pushes the current theme colors before the main page refreshes, so the reload uses them.
        AppInitializer.setLevels(AppConfig2.themeColor, AppConfig2.firstColor, AppConfig2.secondColor);
        mainPage.refresh();
    }

    public void initMainPage(Context context) {
        mainPage = new CommunityMainPage(context);
        addView(mainPage);
    }

    public void openCommunityUri(Uri uri) {
        String scheme = uri.toString();
        if (scheme.startsWith("beautycamerasns")) {
            scheme = scheme.replace("beautycamerasns", "sns");
        }
        mainPage.handleLink(scheme);
    }

    public void selectTab(int itemOpenIndex) {
        if (mainPage != null) {
            mainPage.selectTab(itemOpenIndex);
        }
    }

    @Override
    public void onTabSelected(int index) {
        // Marks the tab as shown, starts page statistics and leaves fullscreen. It then applies
        // the dark status bar and dispatches REFRESH_AFTER_LOGIN.
        resumed = true;
        StatAgent.onPageStartResId(getContext(), R.string.社区_首页_主页面);

        exitFullScreen((Activity) getContext());

        StatusBarUtil.applyDarkStatusBar((Activity) getContext());

        EventBus.dispatch(EventId.REFRESH_AFTER_LOGIN);
    }

    @Override
    public void setUiEnable(boolean enable) {

    }

    public void onLogout(Context context) {
        // Any exception from setScrollable is only printed, so the fullscreen and user-info steps
        // below still run.
        try {
            mainPage.setScrollable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exitFullScreen((Activity) context);
        CommunityManager.getInstance().refreshUserInfo(context);
    }

    @Override
    public void onPageChanged(int index) {
        // Ends the tab's statistics. With a translucent status bar it leaves fullscreen and resets
        // the system UI flags to 0; otherwise it restores fullscreen.
        resumed = false;

        StatAgent.onPageEndResId(getContext(), R.string.社区_首页_主页面);

        if (ScreenUtils.translucentStatusBar) {
            exitFullScreen((Activity) getContext());
            ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(0);
            ScreenUtils.setSystemUiMode(getContext(), 0);
        } else {
            setFullScreen((Activity) getContext());
        }

    }

    /**
     * Returns 0 when no main page exists.
     */
    public int getActionbarHeight() {
        if (mainPage != null)
            return mainPage.getHeaderHeight(getContext());
        return 0;
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mainPage != null) {
            mainPage.reset();
        }
        // Listeners are added only in the constructor, so after a pause this page gets no more
        // notice counts or notifier events.
        CommentStore.getInstance().removeListener(this);
        MainThreadNotifier.removeListener(this);
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mainPage != null) {
            mainPage.onShow();
        }
        if (resumed) {
            PageStack pageStack = DefaultFramework.create().getPageStack();
            if (pageStack != null && pageStack.GetTopPage() instanceof HomeConfig) {
                setFullScreen((Activity) getContext());
            }
        }
    }
}

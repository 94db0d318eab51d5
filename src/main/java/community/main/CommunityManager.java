/*
 * Connects the app's account state to the community library's manager. A single lazily created
 * instance keeps a list of open BeautyCommunityActivity screens, pushes the current login info
 * into the library, and sends logout and publish-page events. init syncs login info once, then
 * listens on MainThreadNotifier: event 100 re-syncs the user info, and event 101 logs out of both
 * the community and the account, then rebroadcasts 100. All methods that touch the activity list
 * are synchronized on the instance.
 */
package community.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import account.UserStore;
import app.api2.AppConfig;
import app.config.AppConfig2;
import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.login.AccountHelper;
import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.bean.LoginInfo;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityManager {

    /**
     * One-shot flag: the next refreshUserInfo call that gets a valid token marks its LoginInfo
     * with isModify and clears the flag. A call whose refresh fails leaves the flag set.
     */
    public static boolean pendingModify = false;

    /**
     * Guarded by this instance's monitor. addActivity and removeActivity are the only methods that
     * change the list.
     */
    private List<BeautyCommunityActivity> activities = new ArrayList<>();
    private int lastActivityHash;

    private CommunityManager() {

    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first loads this class, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static CommunityManager INSTANCE = new CommunityManager();

        static CommunityManager getInstance() {
            return INSTANCE;
        }
    }

    public static CommunityManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The listener keeps the given context for as long as it stays registered with
     * MainThreadNotifier, and nothing here removes it.
     */
    public void init(final Context context) {
        refreshUserInfo(context);
        cn.garmevio.framework.MainThreadNotifier.addListener(new cn.garmevio.framework.MainThreadNotifier.NotifyListener() {
            @Override
            public void onNotify(int i, Object[] objects) {
                if (100 == i) {                    // 刷新TOKEN
                    refreshUserInfo(context);
                } else if (101 == i) {            // logout
                    // Runs before AccountHelper.logout because logout sends the community LOGOUT
                    // event only while UserStore still reports a logged-in user.
                    CommunityManager.this.logout(context);
                    AccountHelper.logout(context);
                    // Rebroadcasts the token-refresh event so every listener, this one included,
                    // syncs with the logged-out state.
                    MainThreadNotifier.notifyListeners(100);
                    // Picks the environment name from the beta check: "beta" when it holds,
                    // otherwise "prod".
                    AppConfig.setEnv(AppConfig2.isBetaEnvironment(context) ? "beta" : "prod");
                }
            }
        });
    }

    public synchronized boolean hasActivities() {
        return activities.size() != 0;
    }

    /**
     * A null activity is still appended, but it leaves lastActivityHash unchanged.
     */
    public synchronized void addActivity(BeautyCommunityActivity activity) {
        if (activity != null) {
            lastActivityHash = activity.hashCode();
        }
        activities.add(activity);
    }

    public void logout(Context context) {
        if (UserStore.isLoggedIn(context)) {
            com.velrivex.common.CommunityImpl.CommunityManager.getInstance().dispatchEvent(
                    new CommunityEvent("LOGOUT", context));
        }
    }

    public synchronized int getLastActivityHash() {
        return lastActivityHash;
    }

    /**
     * Handles each tracked activity. One opened for a result (isFromActivity or isFromFunction)
     * returns the path as a one-element array, plus the type and extra, with RESULT_OK. Any other
     * activity opens the publish page itself and then finishes. With two activities of the second
     * kind, the publish page is requested twice. The list itself is not changed here.
     */
    public synchronized void finishWithResult(Context context, String path, int type, String extra) {
        for (BeautyCommunityActivity a : activities) {
            if (a.isFromActivity || a.isFromFunction) {
                Intent intent = new Intent();
                intent.putExtra("PUT_PATH", new String[]{path});
                intent.putExtra("PUT_PUBLISH_EXTRA", extra);
                intent.putExtra("PUT_PUBLISH_TYPE", type);
                a.setResult(Activity.RESULT_OK, intent);
                a.finish();
            } else {
                openPublishPage(context, new String[]{path}, type, extra);
                a.finish();
            }
        }
    }

    /**
     * Refreshes login info first, so the library has the current token before it gets the
     * OPEN_PUBLISH_PAGE event. The event data carries the context and these values under fixed
     * keys.
     */
    public void openPublishPage(final Context context, String[] path, int type, String extra) {
        refreshUserInfo(context);
        HashMap<String, Object> data = new HashMap<>();
        data.put("PUT_CONTEXT", context);
        data.put("OPEN_PUBLISH_PAGE", true);
        data.put("PUT_PATH", path);
        data.put("PUT_PUBLISH_TYPE", type);
        data.put("PUT_PUBLISH_EXTRA", extra);
        com.velrivex.common.CommunityImpl.CommunityManager.getInstance().dispatchEvent(
                new CommunityEvent("OPEN_PUBLISH_PAGE", data));
    }


    public synchronized void removeActivity(BeautyCommunityActivity activity) {
        activities.remove(activity);
    }

    /**
     * When refreshLoginToken reports success, builds a LoginInfo from the locally stored user's id
     * and nickname and from AccountManager's access and refresh tokens, then saves it in the
     * library. Otherwise it saves null.
     */
    public void refreshUserInfo(Context changedContext) {
        if (AccountHelper.refreshLoginToken(changedContext, null)) {
            com.elnenor.beautyaccount.entity.UserInfo bindUserInfo = AccountHelper.getLocalUserInfo(changedContext);
            LoginInfo userInfo = new LoginInfo();
            userInfo.userId = bindUserInfo.getUserId();
            userInfo.nickname = bindUserInfo.getNickname();
            UserInfo2 userInfo2 = AccountManager.getUserInfo(changedContext);
            userInfo2.getRefreshToken();
            // The true argument is passed through to getAccessToken unchanged.
            userInfo.token = userInfo2.getAccessToken(true);
            userInfo.refreshToken = userInfo2.getRefreshToken();
            if (pendingModify) { //isModify
                pendingModify = false;
                userInfo.isModify = true;
            }
            com.velrivex.common.CommunityImpl.CommunityManager.getInstance().saveLoginInfo(changedContext, userInfo);
        } else {
            com.velrivex.common.CommunityImpl.CommunityManager.getInstance().saveLoginInfo(changedContext, null);
        }
    }
}

/*
 * Routes named community events to Android navigation and login-state handling, and keeps the
 * stored user session in step with the host app. Callers wrap a name and positional arguments in a
 * CommunityEvent and pass it to dispatchEvent on the singleton, which unpacks and casts the
 * arguments and calls a private handler. Most handlers build an implicit intent whose action is
 * the app's package name plus a ".community.action..." suffix and start it from a Fragment or
 * Activity, often with a fixed request code so the result returns to that caller. Login state
 * lives in UserStore: saveLoginInfo and syncUserData write it, logout clears it, and the logout
 * paths finish the tracked activity stack and post EventBus messages. The listener list and the
 * click timestamp are instance state that reset drops along with the singleton.
 */
package com.velrivex.common.CommunityImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import account.UserStore;
import app.api2.ApiClient;
import app.api2.ApiRequests;
import app.event.UserStateListener;
import app.util2.ActivityStack;
import app.util2.LinkRouter;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.LoginInfo;
import com.velrivex.common.bean.MergeUserData;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description : 社区总管理
 */
public class CommunityManager {
    /**
     * Lazily created singleton; reset sets it back to null, so the next getInstance call builds a
     * fresh manager with empty state.
     */
    private static CommunityManager instance;
    /**
     * Listeners told of login and profile changes; it stays null until assigned, so every
     * notifying loop checks for null first.
     */
    private ArrayList<UserStateListener> listeners;

    private CommunityManager() {
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building one.
     */
    public static CommunityManager getInstance() {
        if (instance == null) {
            synchronized (CommunityManager.class) {
                if (instance == null) {
                    instance = new CommunityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Merges a user on the server and copies the returned session and profile into UserStore.
     * Returns at once when either the id or the token is null or empty. The network call runs
     * synchronously on a new thread, and the UserStore writes are posted to the context's main
     * looper.
     */
    public static void syncUserData(final Context context, final String userId, final String accessToken) {
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(accessToken)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If a put fails, the exception is printed and the request is still sent with
                // whatever fields were added.
                JSONObject myJSONObject = new JSONObject();
                try {
                    myJSONObject.put("user_id", userId);
                    myJSONObject.put("access_token", accessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Call<BaseModel<MergeUserData>> call = ApiClient.getInstance().getApi().mergeUser(ApiRequests.encodeRequest(context, myJSONObject));
                try {
                    // execute blocks this worker thread; any network or parsing exception lands in
                    // the catch below and nothing is stored.
                    Response<BaseModel<MergeUserData>> response = call.execute();
                    // A Handler on the main looper makes the UserStore writes run on the UI thread
                    // instead of this worker thread.
                    Handler mainHandler = new Handler(context.getMainLooper());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Only an HTTP 200 with a body, data and result updates the store; any
                            // other response is dropped without notice.
                            if (response != null && response.code() == 200 && response.body() != null) {
                                if (response.body().getData() != null
                                        && response.body().getData().getResult() != null) {
                                    MergeUserData result = response.body().getData().getResult();
                                    UserStore.setUserId(context, result.user_id);
                                    UserStore.setToken(context, result.access_token);
                                    // Avatar, nickname, kol flag and sex are read through
                                    // result.sub.user_info, so those nested objects must be
                                    // present in the response.
                                    UserStore.setUserIcon(context, result.sub.user_info.avatar);
                                    UserStore.setNickname(context, result.sub.user_info.nickname);
                                    UserStore.setRefreshToken(context, result.refresh_token);
                                    // kol is stored in its string form, e.g. a value of 1 becomes
                                    // "1".
                                    UserStore.setKol(context, String.valueOf(result.sub.user_info.user_idents.kol));
                                    UserStore.setSex(context, result.sub.user_info.sex);
                                }
                            }
                        }
                    };
                    mainHandler.post(runnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Starts the host app's logout screen through the package-name action, then tells each
     * listener the user is logged out. A null context does nothing, and listeners are not notified
     * either.
     */
    private void notifyLogout(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // The action is the host package name plus a fixed suffix, so the host app needs an
        // activity with a matching intent filter for the start to resolve.
        intent.setAction(context.getApplicationInfo().packageName + ".community.action.logout");
        context.startActivity(intent);
        if (listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onLoginChanged(false);
        }
    }

    /**
     * Builds a UserInfo from the avatar, nickname and sex already in UserStore and hands it to
     * each listener; the store is read before the null check, so those reads happen even with no
     * listeners.
     */
    private void notifyUserChanged(Context context) {
        UserInfo userInfo = new UserInfo();
        userInfo.avatar = UserStore.getUserIcon(context);
        userInfo.nickname = UserStore.getNickname(context);
        userInfo.sex = UserStore.getSex(context);
        if (listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onUserInfoUpdated(userInfo);
        }
    }

    /**
     * Starts the host login screen with request code 1005. A Fragment caller gets the result
     * itself and must be attached; an Activity caller gets it directly; any other object is
     * ignored.
     */
    private void openLoginPage(Object context) {
        if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            // A detached fragment has no context to read the package name from, so the request is
            // dropped.
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.login");
            fragment.startActivityForResult(intent, 1005);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.login");
            activity.startActivityForResult(intent, 1005);
        }
    }

    /**
     * Listeners hear about the logout only when the host started it and no CommunityMainActivity
     * is in the stack; then every other tracked activity is finished, an EventBus message tells
     * subscribers which kind of logout it was, and UserStore is cleared last.
     */
    private void logout(Context context, boolean isCommunityLogout) {
        if (listeners != null && !ActivityStack.hasActivity(CommunityMainActivity.class)&&!isCommunityLogout) {
            for (UserStateListener listener : listeners) {
                listener.onLoginChanged(false);
            }
        }
        // Walks the stack from top to bottom, leaving CommunityMainActivity instances alive and
        // skipping activities already finishing. The getClass test is exact, so subclasses of
        // CommunityMainActivity are still finished.
        for (int i = ActivityStack.activities.size() - 1; i >= 0; i--) {
            if(ActivityStack.activities.get(i).getClass()!=CommunityMainActivity.class&&!ActivityStack.activities.get(i).isFinishing()){
                ActivityStack.activities.get(i).finish();
            }
        }
        if (isCommunityLogout) {
            // LOGOUT_BY_SELF marks a logout started inside the community; other logouts post
            // LOGOUT.
            EventBus.getDefault().post(new EventMessage(EventId.LOGOUT_BY_SELF));
        }else{
            EventBus.getDefault().post(new EventMessage(EventId.LOGOUT));
        }
        UserStore.clearUserData(context);
    }

    /**
     * Same stack teardown as logout, but it passes true to onLoginChanged, posts LOGOUT
     * unconditionally and leaves UserStore untouched.
     */
    private void logoutByCommunity() {
        if (listeners != null && !ActivityStack.hasActivity(CommunityMainActivity.class)) {
            for (UserStateListener listener : listeners) {
                listener.onLoginChanged(true);
            }
        }
        for (int i = ActivityStack.activities.size() - 1; i >= 0; i--) {
            if(ActivityStack.activities.get(i).getClass()!=CommunityMainActivity.class&&!ActivityStack.activities.get(i).isFinishing()){
                ActivityStack.activities.get(i).finish();
            }
        }
        EventBus.getDefault().post(new EventMessage(EventId.LOGOUT));
    }

    /**
     * Opens a URL page through the .community.action.activity intent with request code 1002;
     * overridePendingTransition(0, 0) suppresses the transition animation.
     */
    private void openActivityUrl(Object context, String url) {
        if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.activity");
            intent.putExtra("url", url);
            fragment.startActivityForResult(intent, 1002);
            ((Activity) fragment.getContext()).overridePendingTransition(0, 0);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.activity");
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, 1002);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Starts the agreement page without asking for a result; PUT_FINISH_ACTIVITY carries the
     * caller's flag through to the started screen.
     */
    private void openAgreement(Object context, String url, boolean finishActivity) {
        if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.agreement");
            intent.putExtra("url", url);
            intent.putExtra("PUT_FINISH_ACTIVITY",finishActivity);
            fragment.startActivity(intent);
            ((Activity) fragment.getContext()).overridePendingTransition(0, 0);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.agreement");
            intent.putExtra("url", url);
            intent.putExtra("PUT_FINISH_ACTIVITY",finishActivity);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Opens CommunityCenterActivity from a map of PUT_* keys. Each non-empty user id, token,
     * nickname or avatar overwrites the stored value, while null or empty ones keep what UserStore
     * already holds. A missing PUT_CONTEXT returns before anything is written.
     */
    private void openCommunity(HashMap<String, Object> args) {
        Context context = (Context) args.get("PUT_CONTEXT");
        if(context==null){
            return;
        }
        String userId = (String) args.get("PUT_USER_ID");
        if (!TextUtils.isEmpty(userId)) {
            UserStore.setUserId(context, userId);
        }
        String token = (String) args.get("PUT_TOKEN");
        if (!TextUtils.isEmpty(token)) {
            UserStore.setToken(context, token);
        }
        String nickName = (String) args.get("PUT_NICKNAME");
        if (!TextUtils.isEmpty(nickName)) {
            UserStore.setNickname(context, nickName);
        }
        String avatar = (String) args.get("PUT_USER_ICON");
        if (!TextUtils.isEmpty(avatar)) {
            UserStore.setUserIcon(context, avatar);
        }
        Intent intent = new Intent(context, CommunityCenterActivity.class);
        // open_tab_key must map to an Integer; any other type throws ClassCastException, which
        // dispatchEvent catches, so the activity is not started.
        if (args.containsKey("open_tab_key")) {
            intent.putExtra("open_tab_key", ((Integer) args.get("open_tab_key")).intValue());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Stores the same user fields as openCommunity, then routes the link. When
     * CommunityCenterActivity is already in the stack, the link goes straight to LinkRouter and an
     * empty link does nothing; otherwise the center activity is started with the link in
     * OPEN_COMMUNITY_URI, even when it is null.
     */
    private void openCommunityByLink(HashMap<String, Object> args) {
        Context context = (Context) args.get("PUT_CONTEXT");
        if(context==null){
            return;
        }
        String userId = (String) args.get("PUT_USER_ID");
        if (!TextUtils.isEmpty(userId)) {
            UserStore.setUserId(context, userId);
        }
        String token = (String) args.get("PUT_TOKEN");
        if (!TextUtils.isEmpty(token)) {
            UserStore.setToken(context, token);
        }
        String nickName = (String) args.get("PUT_NICKNAME");
        if (!TextUtils.isEmpty(nickName)) {
            UserStore.setNickname(context, nickName);
        }
        String avatar = (String) args.get("PUT_USER_ICON");
        if (!TextUtils.isEmpty(avatar)) {
            UserStore.setUserIcon(context, avatar);
        }
        String link = (String) args.get("PUT_LINK");
        if (ActivityStack.hasActivity(CommunityCenterActivity.class)) {
            if(!TextUtils.isEmpty(link)){
                LinkRouter.getInstance().openUrl(context, link);
            }
        } else {
            Intent intent = new Intent(context, CommunityCenterActivity.class);
            intent.putExtra("OPEN_COMMUNITY_URI", link);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Starts the function screen with request code 1001, passing the function name as
     * OPEN_FUNCTION_EXTRA; dispatchEvent supplies "image" when none is given.
     */
    private void openFunction(Object context, String function) {
        if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.function");
            intent.putExtra("OPEN_FUNCTION_EXTRA", function);
            fragment.startActivityForResult(intent, 1001);
            ((Activity) fragment.getContext()).overridePendingTransition(0, 0);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.function");
            intent.putExtra("OPEN_FUNCTION_EXTRA", function);
            activity.startActivityForResult(intent, 1001);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Starts the photo picker with request code 1003 and the type in OPEN_PHOTO_PICKER_EXTRA;
     * unlike the URL pages it keeps the default transition.
     */
    private void openPhotoPicker(Object context, String type) {
        if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.photopicker");
            intent.putExtra("OPEN_PHOTO_PICKER_EXTRA", type);
            fragment.startActivityForResult(intent, 1003);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.photopicker");
            intent.putExtra("OPEN_PHOTO_PICKER_EXTRA", type);
            activity.startActivityForResult(intent, 1003);
        }
    }

    /**
     * Opens CommunityCenterActivity in publish mode only when PUT_PATH holds at least one path; a
     * null or empty array does nothing.
     */
    private void openPublishPage(HashMap<String, Object> args) {
        Context context = (Context) args.get("PUT_CONTEXT");
        if(context==null){
            return;
        }
        String[] paths = (String[]) args.get("PUT_PATH");
        if (paths != null && paths.length > 0) {
            // PUT_PUBLISH_TYPE must be present, because unboxing a missing value throws and
            // dispatchEvent's catch swallows it. The request code falls back to 0 when absent.
            int type = (int) args.get("PUT_PUBLISH_TYPE");
            int requestCode = args.containsKey("PUT_PUBLISH_REQUEST_CODE") ? (int) args.get("PUT_PUBLISH_REQUEST_CODE") : 0;
            String extra = (String) args.get("PUT_PUBLISH_EXTRA");
            Intent intent = new Intent(context, CommunityCenterActivity.class);
            intent.putExtra("OPEN_PUBLISH_PAGE", true);
            intent.putExtra("PUT_PATH", paths);
            intent.putExtra("PUT_PUBLISH_TYPE", type);
            intent.putExtra("PUT_PUBLISH_EXTRA", extra);
            // The start below casts the context to Activity, so a plain Context throws and the
            // publish page does not open.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts the register screen with request code 1006, following the same Fragment and Activity
     * rules as openLoginPage.
     */
    private void openRegister(Object context) {
        if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.register");
            fragment.startActivityForResult(intent, 1006);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.register");
            activity.startActivityForResult(intent, 1006);
        }
    }

    /**
     * Starts the share screen with request code 1000 and reports whether it launched; any
     * exception, such as a context that is not an Activity, yields false. dispatchEvent ignores
     * the returned value.
     */
    private boolean share(Context context, ShareInfo info, int type) {
        try {
            Intent intent = new Intent();
            intent.setAction(context.getApplicationInfo().packageName + ".community.action.share");
            intent.putExtra("SHARE_INFO_EXTRA", info);
            intent.putExtra("SHARE_TYPE", type);
            ((Activity) context).startActivityForResult(intent, 1000);
            ((Activity) context).overridePendingTransition(0, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the soft-text page without asking for a result, passing the SoftWareDetailInfo under
     * the key "url".
     */
    private void openSoftText(Object context, SoftWareDetailInfo url) {
        if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.softtext");
            intent.putExtra("url", url);
            fragment.startActivity(intent);
            ((Activity) fragment.getContext()).overridePendingTransition(0, 0);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.softtext");
            intent.putExtra("url", url);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Opens a template URL with request code 1004 unless isFastClick reports a repeat; a rejected
     * call returns before any intent is built.
     */
    private void openTemplateUrl(Object context, String url) {
        if (isFastClick()) {
            return;
        }
        if (context instanceof Fragment) {
            Fragment fragment = (Fragment) context;
            if (fragment.getContext() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(fragment.getContext().getApplicationInfo().packageName + ".community.action.template");
            intent.putExtra("url", url);
            fragment.startActivityForResult(intent, 1004);
            ((Activity) fragment.getContext()).overridePendingTransition(0, 0);
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent();
            intent.setAction(activity.getApplicationInfo().packageName + ".community.action.template");
            intent.putExtra("url", url);
            activity.startActivityForResult(intent, 1004);
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Delegates to ActivityStack.finishAll.
     */
    public void closeCommunity(){
        ActivityStack.finishAll();
    }

    /**
     * Matches the event name to a handler and unpacks its arguments by position. The whole switch
     * sits in one try, so a wrong argument count, a failed cast or a null name is printed and
     * ignored and never reaches the caller. Unknown names fall through with no effect.
     */
    public void dispatchEvent(CommunityEvent communityEvent) {
        try {
            switch (communityEvent.getName()) {
                case "ON_LOGIN":
                    openLoginPage(communityEvent.getArgs()[0]);
                    break;
                case "LOGOUT":
                    // A non-Context first argument skips logout entirely; the optional second
                    // Boolean marks a community-initiated logout, e.g. args (activity, true) posts
                    // LOGOUT_BY_SELF.
                    if (communityEvent.getArgs()[0] instanceof Context) {
                        boolean isCommunityLogout=false;
                        if(communityEvent.getArgs().length>1&&communityEvent.getArgs()[1] instanceof Boolean){
                            isCommunityLogout= (boolean) communityEvent.getArgs()[1];
                        }
                        logout((Context) communityEvent.getArgs()[0], isCommunityLogout);
                    }
                    break;
                case "LOGOUT_BY_COMMUNITY":
                        logoutByCommunity();
                    break;
                case "NOTIFY_APP_LOGOUT":
                    if (communityEvent.getArgs()[0] instanceof Context) {
                        notifyLogout((Context) communityEvent.getArgs()[0]);
                    }
                    break;
                case "ON_SHARE":
                    // Expects (Context, ShareInfo, Integer); the Integer is unboxed, so a null
                    // type throws into the outer catch.
                    share((Context) communityEvent.getArgs()[0], (ShareInfo) communityEvent.getArgs()[1], (Integer) communityEvent.getArgs()[2]);
                    break;
                case "OPEN_FUNCTION":
                    // With a single argument the function defaults to "image"; a second argument
                    // must be a String.
                    String type = "image";
                    if (communityEvent.getArgs().length > 1) {
                        type = (String) communityEvent.getArgs()[1];
                    }
                    openFunction(communityEvent.getArgs()[0], type);
                    break;
                case "OPEN_PHOTO_PICKER":
                    // Fewer than two arguments are ignored here instead of throwing.
                    if (communityEvent.getArgs().length >= 2) {
                        openPhotoPicker(communityEvent.getArgs()[0], (String) communityEvent.getArgs()[1]);
                    }
                    break;
                case "OPEN_TEMPLATE_URL":
                    openTemplateUrl(communityEvent.getArgs()[0], (String) communityEvent.getArgs()[1]);
                    break;
                case "OPEN_AGREEMENT_RUL":
                    boolean finishActivity=false;
                    // The third argument is optional; a non-Boolean there is caught by the inner
                    // try, so finishActivity stays false and the page still opens.
                    if(communityEvent.getArgs().length>2){
                        try{
                            finishActivity= (boolean) communityEvent.getArgs()[2];
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    openAgreement(communityEvent.getArgs()[0], (String) communityEvent.getArgs()[1],finishActivity);
                    break;
                case "OPEN_ACTIVITY_URL":
                    openActivityUrl(communityEvent.getArgs()[0], (String) communityEvent.getArgs()[1]);
                    break;
                case "OPEN_SOFT_WEN":
                    openSoftText(communityEvent.getArgs()[0], (SoftWareDetailInfo) communityEvent.getArgs()[1]);
                    break;
                case "OPEN_COMMUNITY":
                    // Only this case checks that the argument is a HashMap; the two cases below
                    // rely on the cast, and a mismatch ends in the outer catch.
                    if (communityEvent.getArgs().length > 0 && communityEvent.getArgs()[0] instanceof HashMap) {
                        openCommunity((HashMap<String, Object>) communityEvent.getArgs()[0]);
                    }
                    break;
                case "OPEN_COMMUNITY_BY_LINK":
                    if (communityEvent.getArgs().length > 0) {
                        openCommunityByLink((HashMap<String, Object>) communityEvent.getArgs()[0]);
                    }
                    break;
                case "OPEN_PUBLISH_PAGE":
                    if (communityEvent.getArgs().length > 0) {
                        openPublishPage((HashMap<String, Object>) communityEvent.getArgs()[0]);
                    }
                    break;
                case "OPEN_REGISTER":
                    if (communityEvent.getArgs().length > 0) {
                        openRegister(communityEvent.getArgs()[0]);
                    }
                    break;
                // This name is matched as a literal action suffix; it rebuilds the profile from
                // UserStore and notifies listeners.
                case ".community.action.changeuser":
                    if (communityEvent.getArgs().length > 0) {
                        notifyUserChanged((Context) communityEvent.getArgs()[0]);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last accepted call in epoch milliseconds; starting at 0 makes the first call
     * pass.
     */
    long lastClickTime;

    // Calls within 500 ms of the last accepted one count as repeated clicks.
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected call leaves lastClickTime unchanged, so the window runs from the last
        // accepted click: with lastClickTime 1000, a call at 1300 (difference 300) is rejected and
        // one at 1600 (600) is accepted and stored. A negative difference, from the clock moving
        // back, counts as a new click.
        if (0 <= timeD && timeD <= 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Drops the listeners and clears the static instance; the context is not used. A manager the
     * caller still holds keeps working but is no longer the one getInstance returns.
     */
    public void reset(Context context) {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        instance = null;
    }

    /**
     * Reconciles the host app's login with UserStore through the application context. A null
     * loginInfo clears the stored user.
     */
    public void saveLoginInfo(Context context, LoginInfo loginInfo) {
        context = context.getApplicationContext();
        if (loginInfo == null) {
            UserStore.clearUserData(context);
            return;
        }
        // When already logged in: if both id and token differ, the store is cleared so the block
        // below writes the new user; if only the token differs, token and refresh token are
        // replaced; if the token matches, nothing is rewritten. isModify then requests a server
        // sync.
        if (UserStore.isLoggedIn(context)) {
            if (!UserStore.getUserId(context).equals(loginInfo.userId)
                    && !UserStore.getToken(context).equals(loginInfo.token)) {
                UserStore.clearUserData(context);
            } else if (!UserStore.getToken(context).equals(loginInfo.token)) {
                UserStore.setToken(context, loginInfo.token);
                UserStore.setRefreshToken(context, loginInfo.refreshToken);
            }
            if (loginInfo.isModify) {
                syncUserData(context, loginInfo.userId, loginInfo.token);
            }
        }
        // Runs for a fresh login or after the clear above: every field from loginInfo is stored
        // and a sync is started. For example, stored id A with token t1 and incoming B with t2
        // clears A, then stores B and syncs.
        if (!UserStore.isLoggedIn(context)) {
            UserStore.setUserId(context, loginInfo.userId);
            UserStore.setToken(context, loginInfo.token);
            UserStore.setUserIcon(context, loginInfo.userIcon);
            UserStore.setNickname(context, loginInfo.nickname);
            UserStore.setRefreshToken(context, loginInfo.refreshToken);
            syncUserData(context, loginInfo.userId, loginInfo.token);
        }
    }
}

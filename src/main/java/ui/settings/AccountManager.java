package ui.settings;

import android.content.Context;

/**
 * Holds the app's one UserInfo2 and writes it back.
 */
public class AccountManager {

    private static AccountManager sInstance;
    private UserInfo2 userInfo;

    public static synchronized AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }

    /** The signed-in user, loaded from its preferences on first use. */
    public static synchronized UserInfo2 getUserInfo(Context context) {
        AccountManager manager = getInstance();
        if (manager.userInfo == null) {
            manager.userInfo = new UserInfo2(context);
        }
        return manager.userInfo;
    }

    public static UserInfo2 getInstance(Context context) {
        return getUserInfo(context);
    }

    public synchronized void save(Context context) {
        getUserInfo(context).save();
    }

    public void persist(Context context) {
        save(context);
    }

    public static AccountManager peekInstance() {
        return getInstance();
    }

    public static AccountManager getShared() {
        return getInstance();
    }
}

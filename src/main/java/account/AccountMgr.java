package account;

import android.content.Context;

/**
 * The account as the makeup defaults ask for it: enabled while a user is signed in, so that
 * user's stored settings apply.
 */
public class AccountMgr {
    private static AccountMgr instance;
    private final Context context;

    private AccountMgr(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountMgr getInstance(Context context) {
        if (instance == null) {
            instance = new AccountMgr(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return UserStore.isLoggedIn(context);
    }
}

/*
 * Stores a LoginInfo alongside five strings; the fields are package-private, so code in this
 * package reads and writes them directly.
 */
package cn.garmevio.login;

import com.elnenor.beautyaccount.entity.LoginInfo;

/**
 * Holds login state; the copy constructor makes its own copy of the LoginInfo.
 */
public class LoginSnapshot {
    LoginInfo loginInfo;
    String lastAccount;
    String lastPassword;
    String lastPhone;
    String lastCode;
    String lastAreaCode;

    public LoginSnapshot() {
    }

    /**
     * A null source leaves every field null, the same as the empty constructor.
     */
    public LoginSnapshot(LoginSnapshot src) {
        if (src == null) {
            return;
        }

        if (src.loginInfo != null) {
            this.loginInfo = LoginInfoCopier.copy(src.loginInfo);
        }

        // Strings are immutable, so sharing these references still leaves the two snapshots
        // independent.
        this.lastAccount = src.lastAccount;
        this.lastPassword = src.lastPassword;
        this.lastPhone = src.lastPhone;
        this.lastCode = src.lastCode;
        this.lastAreaCode = src.lastAreaCode;
    }
}

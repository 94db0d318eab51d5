/*
 * Callbacks for a login result with its first-login flag, and for logout, cancellation and errors.
 */
package cn.garmevio.login;

import com.elnenor.beautyaccount.entity.UserInfo;

public interface UserLoginListener {

    public void onLoginResult(UserInfo userInfo, boolean isFirstLogin);

    public void onLogout();

    public void onLoginCancel();

    public void onLoginError(String errorMsg);
}

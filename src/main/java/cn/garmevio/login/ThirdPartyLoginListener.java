/*
 * Receives third-party login results; the helper sets isBind true when the user's mobile is null
 * or at most one character.
 */
package cn.garmevio.login;

import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;

public interface ThirdPartyLoginListener {
    void onLoginResult(LoginInfo loginInfo, ThirdPartyAccountInfo accountInfo, boolean isBind);
}

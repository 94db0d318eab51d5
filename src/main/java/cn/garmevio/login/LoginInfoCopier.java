package cn.garmevio.login;

import com.elnenor.beautyaccount.entity.AccessInfo;
import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyLoginInfo;

import android.text.TextUtils;

/**
 * Copies and checks of login data, and the password and phone rules of the login forms.
 */
public class LoginInfoCopier {

    public static LoginInfo copy(LoginInfo src) {
        if (src == null) {
            return null;
        }
        LoginInfo info = new LoginInfo();
        info.setUserId(src.getUserId());
        info.setAccessToken(src.getAccessToken());
        info.setRefreshToken(src.getRefreshToken());
        info.setExpireTime(src.getExpireTime());
        info.setAppId(src.getAppId());
        info.setAddTime(src.getAddTime());
        info.setUpdateTime(src.getUpdateTime());
        info.setAddCreditConditionInfo(src.getAddCreditConditionInfo());
        return info;
    }

    /** A third-party sign-in can be sent only with its platform, open id and token. */
    public static boolean isValid(ThirdPartyAccountInfo info) {
        return info != null && !TextUtils.isEmpty(info.getThirdPartyType()) && !TextUtils.isEmpty(info.getOpenId())
                && !TextUtils.isEmpty(info.getAccessToken());
    }

    /** The login a third-party sign-in gave, taken from its access info. */
    public static LoginInfo toLoginInfo(ThirdPartyLoginInfo src) {
        LoginInfo info = new LoginInfo();
        info.setUserId(src.getUserId());
        AccessInfo access = src.getAccessInfo();
        if (access != null) {
            info.setAccessToken(access.getAccessToken());
            info.setRefreshToken(access.getRefreshToken());
            info.setExpireTime(access.getExpireTime());
            info.setAppId(access.getAppId());
            info.setAddTime(access.getAddTime());
        }
        info.setAddCreditConditionInfo(src.getAddCreditConditionInfo());
        return info;
    }

    /**
     * 0 for a usable password; -1 empty, -2 not 6 to 16 characters, -3 characters other than
     * letters, digits and ASCII punctuation.
     */
    public static int checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return -1;
        }
        if (password.length() < 6 || password.length() > 16) {
            return -2;
        }
        if (!password.matches("[\\x21-\\x7e]+")) {
            return -3;
        }
        return 0;
    }

    /** A phone number is 5 to 15 digits (11 starting with 1 for +86). */
    public static boolean isPhoneValid(String areaCode, String phone) {
        if (phone == null || !phone.matches("\\d{5,15}")) {
            return false;
        }
        return !"86".equals(areaCode) || phone.matches("1\\d{10}");
    }
}

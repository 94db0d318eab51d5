package thirdparty;

import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;

/**
 * Stand-in (no WeChat/Weibo SDK here): the outcome of a third-party authorisation.
 */
public interface ThirdPartyAuthCallback {

    void onAuthFailed(String type, int code, String message);

    void onAuthSuccess(ThirdPartyAccountInfo account);
}

package com.elnenor.beautyaccount;

/**
 * Paths of the member server's endpoints, appended to the configured host. Each service version
 * has its own prefix (see the api package).
 */
public abstract class ApiEndpoints {

    private final String prefix;

    protected ApiEndpoints(String prefix) {
        this.prefix = prefix;
    }

    public String getAccountApplicationStatusPath() {
        return prefix + "/getAccountApplicationStatus";
    }

    public String getBindPhonePath() {
        return prefix + "/bindPhone";
    }

    public String getChangePasswordPath() {
        return prefix + "/changePassword";
    }

    public String getCheckMobileExistsPath() {
        return prefix + "/checkMobileExists";
    }

    public String getCheckSmsVerifyCodePath() {
        return prefix + "/checkSmsVerifyCode";
    }

    public String getDelAccountApplicationPath() {
        return prefix + "/delAccountApplication";
    }

    public String getForgetPasswordPath() {
        return prefix + "/forgetPassword";
    }

    public String getLoginByPhonePath() {
        return prefix + "/loginByPhone";
    }

    public String getModifyBindPhonePath() {
        return prefix + "/modifyBindPhone";
    }

    public String getOneKeyLoginByPhonePath() {
        return prefix + "/oneKeyLoginByPhone";
    }

    public String getOneKeyLoginPath() {
        return prefix + "/oneKeyLogin";
    }

    public String getOneKeyLoginPhonePath() {
        return prefix + "/oneKeyLoginPhone";
    }

    public String getOneKeyLoginPhoneNumberPath() {
        return prefix + "/oneKeyLoginPhoneNumber";
    }

    public String getPartnerDoLoginPath() {
        return prefix + "/partnerDoLogin";
    }

    public String getPocoLoginPath() {
        return prefix + "/pocoLogin";
    }

    public String getRefreshTokenPath() {
        return prefix + "/refreshToken";
    }

    public String getRegisterByPhonePath() {
        return prefix + "/registerByPhone";
    }

    public String getRegisterUserInfoPath() {
        return prefix + "/registerUserInfo";
    }

    public String getSendSmsVerifyCodeForBindPhonePath() {
        return prefix + "/sendSmsVerifyCodeForBindPhone";
    }

    public String getSendSmsVerifyCodePath() {
        return prefix + "/sendSmsVerifyCode";
    }

    public String getUpdateUserInfoPath() {
        return prefix + "/updateUserInfo";
    }

    public String getUploadHeadPhotoPath() {
        return prefix + "/uploadHeadPhoto";
    }

    public String getUserActivationStatusPath() {
        return prefix + "/getUserActivationStatus";
    }

    public String getUserInfoByPhonePath() {
        return prefix + "/getUserInfoByPhone";
    }

    public String getUserInfoPath() {
        return prefix + "/getUserInfo";
    }

    public String getUserLoginActionPath() {
        return prefix + "/userLoginAction";
    }

    public String getVerifyPasswordPath() {
        return prefix + "/verifyPassword";
    }

    public String getXfPhonePath() {
        return prefix + "/xfPhone";
    }
}

package cn.garmevio.login;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login.site.LoginSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.framework.ModalPage;

import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.AccessInfo;
import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.PhoneNumExistsInfo;
import com.elnenor.beautyaccount.entity.RegisterInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.beautyaccount.entity.VerifyCodeInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;
import com.elnenor.zaldeZo.R;

import java.util.HashMap;

/**
 * 登录主页: phone number with an SMS code (a new number is registered by the code) or with a
 * password, WeChat and Weibo sign-in, and the ways on to register, find a password and choose the
 * country.
 */
public class LoginMainPage extends ModalPage {

    private final LoginSite site;
    private final CommonView commonView;
    private final TextView modeSwitch;
    private final AccountLoginHelper loginHelper;

    public LoginMainPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (LoginSite) site;
        loginHelper = new AccountLoginHelper(context);
        commonView = new CommonView(context);
        addView(commonView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        commonView.setBgBitmap(null);
        commonView.setViewListener(viewListener);
        commonView.setOnAreaCodeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginMainPage.this.site.openLoginMain(getContext());
            }
        });

        LinearLayout links = new LinearLayout(context);
        links.setGravity(Gravity.CENTER);
        modeSwitch = link(context, R.string.loginpage_passwordlogin);
        links.addView(modeSwitch);
        TextView register = link(context, R.string.loginpage_register);
        links.addView(register);
        TextView forget = link(context, R.string.loginpage_forget);
        links.addView(forget);
        // the third-party sign-ins in a row of their own, so that each keeps a width to tap
        LinearLayout thirdParty = new LinearLayout(context);
        thirdParty.setGravity(Gravity.CENTER);
        TextView wechat = link(context, R.string.loginpage_wechat);
        thirdParty.addView(wechat);
        final TextView weibo = link(context, R.string.loginpage_weibo);
        thirdParty.addView(weibo);
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.addView(links);
        bottom.addView(thirdParty);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = app.util3.ScreenUtils.scale(80);
        addView(bottom, params);

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == modeSwitch) {
                    boolean toPassword = commonView.getState() != 3;
                    commonView.setState(toPassword ? 3 : 0);
                    modeSwitch.setText(toPassword ? R.string.loginpage_codelogin : R.string.loginpage_passwordlogin);
                } else if (v == register) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("img", null);
                    LoginMainPage.this.site.openAvatar(data, getContext());
                } else if (v == forget) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("img", null);
                    data.put("info", new LoginSnapshot());
                    LoginMainPage.this.site.openUserInfo(data, getContext());
                } else if (v == weibo) {
                    loginHelper.loginWithSina(thirdPartyListener);
                } else {
                    loginHelper.loginWithWeixin(thirdPartyListener);
                }
            }
        };
        modeSwitch.setOnClickListener(click);
        register.setOnClickListener(click);
        forget.setOnClickListener(click);
        wechat.setOnClickListener(click);
        weibo.setOnClickListener(click);
    }

    private static TextView link(Context context, int text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        int pad = app.util3.ScreenUtils.scale(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** The failure text: the server's message, else the network text for -2, else the fallback. */
    private String failureText(int code, String msg, int fallback) {
        if (code == -2 && TextUtils.isEmpty(msg)) {
            return getContext().getString(R.string.userlogin_networkconnectionfailed);
        }
        return TextUtils.isEmpty(msg) ? getContext().getString(fallback) : msg;
    }

    private final CommonView.ViewListener viewListener = new CommonView.ViewListener() {
        @Override
        public void onGetVerifyCode(final String areaCode, final String phone) {
            commonView.getCodeBtn.setText(R.string.registerloginpage_getting);
            final RequestCallback<VerifyCodeInfo> sent = new RequestCallback<VerifyCodeInfo>() {
                @Override
                public void onSuccess(VerifyCodeInfo data) {
                    LoginUiUtils.showToast(getContext().getString(R.string.registerloginpage_sendverificationcodesuccess));
                    commonView.resetViews();
                    commonView.countDownTimer.start();
                }

                @Override
                public void onFailure(int code, String msg) {
                    commonView.showErrorTips(failureText(code, msg, R.string.registerloginpage_getverificationcodefail));
                    commonView.getCodeBtn.setText(R.string.registerloginpage_reget);
                    commonView.canGetCode = true;
                }
            };
            // a known number gets a code to sign in ("find"), a new one a code to register
            BeautyAccount.getInstance().checkPhoneNumExists(areaCode, phone, new RequestCallback<PhoneNumExistsInfo>() {
                @Override
                public void onSuccess(PhoneNumExistsInfo info) {
                    if (info != null && info.isExists()) {
                        BeautyAccount.getInstance().getSmsVerifyCodeOnFind(areaCode, phone, sent);
                    } else {
                        BeautyAccount.getInstance().getSmsVerifyCodeOnRegister(areaCode, phone, sent);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    sent.onFailure(code, msg);
                }
            });
        }

        @Override
        public void onConfirm(String phone, String code, String areaCode) {
            commonView.setBtnEnabled(false);
            if (commonView.getState() == 3) {
                loginHelper.loginByPhone(areaCode, phone, code, phoneLoginListener);
                return;
            }
            BeautyAccount.getInstance().register(areaCode, phone, null, code, false, new RequestCallback<RegisterInfo>() {
                @Override
                public void onSuccess(RegisterInfo info) {
                    AccessInfo access = info != null ? info.getAccessInfo() : null;
                    if (access == null) {
                        onFailure(-1, null);
                        return;
                    }
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setUserId(info.getUserId());
                    loginInfo.setAccessToken(access.getAccessToken());
                    loginInfo.setRefreshToken(access.getRefreshToken());
                    loginInfo.setExpireTime(access.getExpireTime());
                    loginInfo.setAddCreditConditionInfo(info.getAddCreditConditionInfo());
                    finishLogin(loginInfo);
                }

                @Override
                public void onFailure(int code, String msg) {
                    commonView.setBtnEnabled(true);
                    commonView.showErrorTips(failureText(code, msg, R.string.userlogin_loginfailed));
                }
            });
        }

        @Override
        public void onBackClick() {
            site.openForgotPassword(getContext());
        }
    };

    /** Keeps the login and the user's profile, tells the app, and leaves the login. */
    private void finishLogin(final LoginInfo loginInfo) {
        BeautyAccount.getInstance().getUserInfo(loginInfo.getUserId(), loginInfo.getAccessToken(), new RequestCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo == null) {
                    onFailure(-1, null);
                    return;
                }
                AccountHelper.saveUserInfo(userInfo);
                LoginUiUtils.saveLoginInfo(loginInfo);
                MainThreadNotifier.notifyListeners(100);
                site.openLoginByPhone(getContext());
            }

            @Override
            public void onFailure(int code, String msg) {
                commonView.setBtnEnabled(true);
                commonView.showErrorTips(failureText(code, msg, R.string.userlogin_failedtogetuserinformation));
            }
        });
    }

    private final UserLoginListener phoneLoginListener = new UserLoginListener() {
        @Override
        public void onLoginResult(UserInfo userInfo, boolean isFirstLogin) {
            MainThreadNotifier.notifyListeners(100);
            site.openLoginByPhone(getContext());
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onLoginCancel() {
            commonView.setBtnEnabled(true);
        }

        @Override
        public void onLoginError(String errorMsg) {
            commonView.showErrorTips(errorMsg);
        }
    };

    private final ThirdPartyLoginListener thirdPartyListener = new ThirdPartyLoginListener() {
        @Override
        public void onLoginResult(LoginInfo loginInfo, ThirdPartyAccountInfo accountInfo, boolean isBind) {
            if (isBind) {
                // the account has no phone yet: bind one before the login counts
                site.openThirdPartyBind(getContext(), loginInfo, accountInfo);
            } else {
                MainThreadNotifier.notifyListeners(100);
                site.openLoginByPhone(getContext());
            }
        }
    };

    @Override
    public void onPageData(HashMap<String, Object> params) {
    }

    /** The country page hands back the dial code it chose. */
    @Override
    public void onPageShown(int backId, HashMap<String, Object> params) {
        super.onPageShown(backId, params);
        if (params != null && params.get("info") instanceof LoginSnapshot) {
            commonView.setInfo(((LoginSnapshot) params.get("info")).lastPhone, null);
        }
    }

    @Override
    public void onBackPressed() {
        site.openForgotPassword(getContext());
    }

    @Override
    public void onPause() {
        commonView.onPagePause();
    }
}

/*
 * Signs a user in by phone number and password, or by a third-party authorization of type "sina"
 * or "weixin_open", and reports the outcome to a listener. Both paths chain a login request that
 * yields a user id and access token with a user-info fetch using them; a user with a mobile number
 * is saved and reported with a false flag, and one without is reported with a true flag and not
 * saved. The third-party path runs through nested callbacks that reach the listener, type and
 * shared progressDialog through outer references. Hosts must forward onActivityResult while an
 * authorizer exists; cancelLogin discards it.
 */
package cn.garmevio.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyLoginInfo;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;

import thirdparty.ThirdPartyAuth;
import thirdparty.ThirdPartyAuthCallback;

public class AccountLoginHelper {
    /**
     * Used for resources and toasts; onActivityResult casts it to Activity, so a non-Activity
     * context fails there once a third-party login has started.
     */
    private Context context;
    /**
     * Created lazily by startThirdPartyLogin and reused across logins until cancelLogin releases
     * it.
     */
    private ThirdPartyAuth thirdPartyAuth;
    /**
     * Shared by the nested third-party callbacks: BindAccountTask stores the dialog it shows here,
     * so the later failure and success callbacks dismiss that same dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Bound to the looper of the thread that constructs the helper; onAuthSuccess posts the bind
     * step here, so that step runs on that thread.
     */
    private Handler handler = new Handler();

    public AccountLoginHelper(Context context) {
        this.context = context;
    }

    public void onPause() {
    }

    /**
     * Releasing and nulling the authorizer stops onActivityResult from forwarding and makes the
     * next third-party login build a fresh ThirdPartyAuth.
     */
    public void cancelLogin() {
        if (thirdPartyAuth != null) {
            thirdPartyAuth.release();
            thirdPartyAuth = null;
        }
    }

    /**
     * Calls onLogout on the listener before any request, then onLoginResult on success.
     * Login-request failures call onLoginCancel and usually onLoginError, while user-info failures
     * show a toast and call onLoginCancel. A null listener is skipped at every step.
     */
    public void loginByPhone(String strCode, String strPhone, String pw, final UserLoginListener listener) {
        // Clears any dialog left from an earlier attempt; this path does not show a dialog of its
        // own.
        LoginUiUtils.dismissDialog(progressDialog);
        if (listener != null) {
            listener.onLogout();
        }
        BeautyAccount.getInstance().loginByPhoneNum(strCode, strPhone, pw, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(final LoginInfo info) {
                if (info != null) {
                    // The second request is keyed by the user id and access token from the first
                    // response, and info is final so this inner callback can save it afterwards.
                    BeautyAccount.getInstance().getUserInfo(info.getUserId(), info.getAccessToken(), new RequestCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            if (userInfo != null) {
                                // With an empty or null mobile nothing is saved and the listener
                                // receives true instead of false.
                                if (!TextUtils.isEmpty(userInfo.getMobile())) {
                                    AccountHelper.saveUserInfo(userInfo);
                                    LoginUiUtils.saveLoginInfo(info);
                                    if (listener != null) {
                                        listener.onLoginResult(userInfo, false);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onLoginResult(userInfo, true);
                                    }
                                }
                            } else {
                                // A null user is handled as a user-info failure, so this inner
                                // onFailure shows the generic failure toast and cancels.
                                onFailure(-1, null);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LoginUiUtils.showToast(context.getResources().getString(R.string.loginstyle_loginfail));
                            if (listener != null) {
                                listener.onLoginCancel();
                            }
                        }
                    });
                } else {
                    // A null login result goes to the outer onFailure with code -1 and a non-empty
                    // message. That skips the network branch, and since -1 matches none of the
                    // listed codes it ends in onLoginCancel plus the loginstyle_loginfail error.
                    onFailure(-1, context.getResources().getString(R.string.userlogin_loginfailed));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code -2 with no message is reported as a network failure by toast only;
                // onLoginError is not called.
                if (-2 == code && TextUtils.isEmpty(msg)) {
                    if (listener != null) {
                        listener.onLoginCancel();
                    }
                    LoginUiUtils.showToast(context.getResources().getString(R.string.userlogin_networkconnectionfailed));
                    return;
                }
                if (listener != null) {
                    listener.onLoginCancel();
                    // Codes 55001 to 55005 each select their own message resource; any other code,
                    // including -1, falls back to loginstyle_loginfail.
                    if (code == 55001) {
                        listener.onLoginError(context.getResources().getString(R.string.loginstyle_phonenumtips));
                    } else if (code == 55002) {
                        listener.onLoginError(context.getResources().getString(R.string.loginstyle_passwordtips));
                    } else if (code == 55003) {
                        listener.onLoginError(context.getResources().getString(R.string.loginstyle_notfound));
                    } else if (code == 55004) {
                        listener.onLoginError(context.getResources().getString(R.string.loginstyle_accountlimit));
                    } else if (code == 55005) {
                        listener.onLoginError(context.getResources().getString(R.string.loginstyle_passworderror));
                    } else {
                        listener.onLoginError(context.getResources().getString(R.string.loginstyle_loginfail));
                    }
                }
            }
        });
    }

    /**
     * Must be called from the host's own onActivityResult so the authorizer receives its result;
     * it does nothing before a third-party login or after cancelLogin.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (thirdPartyAuth != null) {
            thirdPartyAuth.onActivityResult((Activity) context, requestCode, resultCode, data);
        }
    }

    public void loginWithSina(final ThirdPartyLoginListener listener) {
        startThirdPartyLogin("sina", listener);
    }

    public void loginWithWeixin(final ThirdPartyLoginListener listener) {
        startThirdPartyLogin("weixin_open", listener);
    }

    /**
     * Reuses an existing authorizer. Each call builds a new callback that captures the listener
     * and the type, and that type string later selects the "sina" or other failure messages.
     */
    private void startThirdPartyLogin(String type, ThirdPartyLoginListener listener) {
        if (thirdPartyAuth == null) {
            thirdPartyAuth = new ThirdPartyAuth();
        }
        thirdPartyAuth.authorize(context, type, new ThirdPartyLoginCallback(this, listener, type));
    }

    /**
     * First link of the third-party chain; the nested classes reach the listener, type and helper
     * state through task.callback and infoCallback.task.
     */
    class ThirdPartyLoginCallback implements ThirdPartyAuthCallback {

        final AccountLoginHelper helper;
        final ThirdPartyLoginListener listener;
        final String thirdPartyType;

        ThirdPartyLoginCallback(AccountLoginHelper helper, ThirdPartyLoginListener listener, String thirdPartyType) {
            this.helper = helper;
            this.listener = listener;
            this.thirdPartyType = thirdPartyType;
        }

        /**
         * The authorizer's message wins. Without one, only the two known types get a bind-error
         * toast, and any other type shows nothing. The type argument decides here, not
         * thirdPartyType, and the dialog is dismissed in every case.
         */
        @Override
        public void onAuthFailed(String type, int code, String message) {
            if (message != null) {
                Toast.makeText(helper.context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            } else {
                if ("weixin_open".equals(type)) {
                    Toast.makeText(helper.context.getApplicationContext(), helper.context.getResources().getString(R.string.loginstyle_wechatbinderror), Toast.LENGTH_SHORT).show();
                } else if ("sina".equals(type)) {
                    Toast.makeText(helper.context.getApplicationContext(), helper.context.getResources().getString(R.string.loginstyle_sinabinderror), Toast.LENGTH_SHORT).show();
                }
            }
            LoginUiUtils.dismissDialog(helper.progressDialog);
        }

        @Override
        public void onAuthSuccess(ThirdPartyAccountInfo account) {
            // Defers binding to the helper's handler, so the progress dialog is created on that
            // handler's thread rather than on whichever thread delivered the auth callback.
            helper.handler.post(new BindAccountTask(this, account));
        }

        class BindAccountTask implements Runnable {

            final ThirdPartyLoginCallback callback;
            final ThirdPartyAccountInfo accountInfo;

            BindAccountTask(ThirdPartyLoginCallback callback, ThirdPartyAccountInfo accountInfo) {
                this.callback = callback;
                this.accountInfo = accountInfo;
            }

            @Override
            public void run() {
                // showProgressDialog receives the current dialog, and its return value replaces
                // the shared field, so later callbacks dismiss the dialog shown here.
                helper.progressDialog = LoginUiUtils.showProgressDialog(helper.progressDialog, callback.helper.context.getResources().getString(R.string.loginstyle_binding), callback.helper.context);
                // Null or invalid account info only dismisses the dialog; the listener is not
                // told.
                if (accountInfo != null && LoginInfoCopier.isValid(accountInfo)) {
                    BeautyAccount.getInstance().thirdPartyLogin(accountInfo.getOpenId(), accountInfo.getAccessToken(),
                            accountInfo.getRefreshToken(), accountInfo.getExpiresIn(), accountInfo.getThirdPartyType(),
                            accountInfo.getUnionId(), accountInfo.getNickName(), null, new ThirdPartyInfoCallback(this));
                } else {
                    LoginUiUtils.dismissDialog(callback.helper.progressDialog);
                }
            }

            class ThirdPartyInfoCallback implements RequestCallback<ThirdPartyLoginInfo> {

                final BindAccountTask task;

                ThirdPartyInfoCallback(BindAccountTask task) {
                    this.task = task;
                }

                @Override
                public void onSuccess(ThirdPartyLoginInfo info) {
                    if (info != null) {
                        // The converted LoginInfo travels into UserInfoCallback to be saved and
                        // passed to the listener, while the fetch's access token comes from
                        // info.getAccessInfo().
                        LoginInfo loginInfo = LoginInfoCopier.toLoginInfo(info);
                        BeautyAccount.getInstance().getUserInfo(info.getUserId(), info.getAccessInfo().getAccessToken(), new UserInfoCallback(this, loginInfo));
                    } else {
                        // A null response becomes code -1 with a type-specific message; -1 matches
                        // none of the codes below, so onFailure ends in that same type-specific
                        // toast.
                        if ("sina".equals(task.callback.thirdPartyType)) {
                            onFailure(-1, task.callback.helper.context.getResources().getString(R.string.userlogin_sinaloginfailed));
                        } else {
                            onFailure(-1, task.callback.helper.context.getResources().getString(R.string.userlogin_wechatloginfailed));
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    String tips = msg;
                    if (-2 == code && TextUtils.isEmpty(msg)) {
                        tips = task.callback.helper.context.getResources().getString(R.string.userlogin_networkconnectionfailed);
                    }
                    // Codes 55007, 55009 and 55004 show their own message resources, and any other
                    // code shows the "sina" or other failure text chosen by thirdPartyType. On
                    // failure the listener is not called; only the toast and the dialog dismissal
                    // happen.
                    if (code == 55007) {
                        LoginUiUtils.showToast(task.callback.helper.context.getResources().getString(R.string.loginstyle_parametererror));
                    } else if (code == 55009) {
                        LoginUiUtils.showToast(task.callback.helper.context.getResources().getString(R.string.loginstyle_tokenfail));
                    } else if (code == 55004) {
                        LoginUiUtils.showToast(task.callback.helper.context.getResources().getString(R.string.loginstyle_accountlimit));
                    } else if ("sina".equals(task.callback.thirdPartyType)) {
                        LoginUiUtils.showToast(task.callback.helper.context.getResources().getString(R.string.userlogin_sinaloginfailed));
                    } else {
                        LoginUiUtils.showToast(task.callback.helper.context.getResources().getString(R.string.userlogin_wechatloginfailed));
                    }
                    LoginUiUtils.dismissDialog(task.callback.helper.progressDialog);
                }

                /**
                 * Last link: saves and reports the user once the user info arrives.
                 */
                class UserInfoCallback implements RequestCallback<UserInfo> {

                    final ThirdPartyInfoCallback infoCallback;
                    final LoginInfo loginInfo;

                    UserInfoCallback(ThirdPartyInfoCallback infoCallback, LoginInfo loginInfo) {
                        this.infoCallback = infoCallback;
                        this.loginInfo = loginInfo;
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        if (userInfo != null) {
                            // Unlike the phone path's non-empty check, a mobile must be longer
                            // than one character here; for example "1" leads to the true flag and
                            // no save.
                            if (userInfo.getMobile() != null && userInfo.getMobile().length() > 1) {
                                AccountHelper.saveUserInfo(userInfo);
                                LoginUiUtils.saveLoginInfo(loginInfo);
                                if (infoCallback.task.callback.listener != null) {
                                    infoCallback.task.callback.listener.onLoginResult(loginInfo, infoCallback.task.accountInfo, false);
                                }
                            } else {
                                if (infoCallback.task.callback.listener != null) {
                                    infoCallback.task.callback.listener.onLoginResult(loginInfo, infoCallback.task.accountInfo, true);
                                }
                            }
                            // Dismissed after either outcome when a user was returned; the null
                            // case dismisses inside onFailure instead.
                            LoginUiUtils.dismissDialog(infoCallback.task.callback.helper.progressDialog);
                        } else {
                            onFailure(-1, infoCallback.task.callback.helper.context.getResources().getString(R.string.userlogin_failedtogetuserinformation));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        String tips = msg;
                        // Code -2 without a message becomes the network text. A message that is
                        // still empty, such as code 500 with "", falls back to
                        // loginstyle_loginfail.
                        if (-2 == code && TextUtils.isEmpty(msg)) {
                            tips = infoCallback.task.callback.helper.context.getResources().getString(R.string.userlogin_networkconnectionfailed);
                        }
                        LoginUiUtils.showToast(TextUtils.isEmpty(tips) ? infoCallback.task.callback.helper.context.getResources().getString(R.string.loginstyle_loginfail) : tips);
                        LoginUiUtils.dismissDialog(infoCallback.task.callback.helper.progressDialog);
                    }
                }

            }
        }
    }
}

package cn.garmevio.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login.site.PocoLoginSite;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.framework.ModalPage;

import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.ThirdPartyPocoLoginInfo;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;
import com.elnenor.zaldeZo.R;

import java.util.HashMap;

/**
 * POCO 账号登录: a POCO account (phone, e-mail, POCO id or user name) and its password.
 */
public class PocoLoginPage extends ModalPage {

    /** "m_opera": sign in with the POCO account, or register (on the phone login page). */
    public static final int OPERA_LOGIN = 1;
    public static final int OPERA_REGISTER = 2;

    private final PocoLoginSite site;
    private final EditTextWithDel accountInput;
    private final EditTextWithDel passwordInput;
    private final TextView errorText;
    private final TextView loginButton;

    public PocoLoginPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (PocoLoginSite) site;
        setBackground(new BitmapDrawable(getResources(), LoginUiUtils.createGradientBitmap(context)));
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(ScreenUtils.scale(60), ScreenUtils.scale(120) + ScreenUtils.statusBarHeight, ScreenUtils.scale(60), 0);
        addView(form, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        accountInput = new EditTextWithDel(context, Color.WHITE, R.drawable.beauty_login_delete_logo);
        accountInput.setHint(R.string.pocologinpage_accounthint);
        accountInput.setHintTextColor(0x99ffffff);
        form.addView(accountInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        passwordInput = new EditTextWithDel(context, Color.WHITE, R.drawable.beauty_login_delete_logo);
        passwordInput.setHint(R.string.loginpage_passwordhint);
        passwordInput.setHintTextColor(0x99ffffff);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passwordInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        errorText = new TextView(context);
        errorText.setTextColor(0xffff6b6b);
        form.addView(errorText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        loginButton = new TextView(context);
        loginButton.setText(R.string.loginpage_confirm);
        loginButton.setTextColor(Color.WHITE);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setBackgroundColor(0xffe75988);
        loginButton.setPadding(0, ScreenUtils.scale(24), 0, ScreenUtils.scale(24));
        form.addView(loginButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final TextView phoneLogin = new TextView(context);
        phoneLogin.setText(R.string.loginpage_codelogin);
        phoneLogin.setTextColor(Color.WHITE);
        phoneLogin.setGravity(Gravity.CENTER);
        phoneLogin.setPadding(0, ScreenUtils.scale(30), 0, 0);
        form.addView(phoneLogin, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == phoneLogin) {
                    PocoLoginPage.this.site.openLoginSite(getContext());
                } else {
                    login();
                }
            }
        };
        loginButton.setOnClickListener(click);
        phoneLogin.setOnClickListener(click);
    }

    /** "mobile" for a phone number, "email" with an @, "id" for other digits, else "name". */
    static String accountType(String account) {
        if (account.contains("@")) {
            return "email";
        }
        if (account.matches("1\\d{10}")) {
            return "mobile";
        }
        return account.matches("\\d+") ? "id" : "name";
    }

    private void login() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        if (account.isEmpty()) {
            errorText.setText(R.string.loginstyle_phonenumtips);
            return;
        }
        if (password.isEmpty()) {
            errorText.setText(R.string.resetpage_pswemptytips);
            return;
        }
        loginButton.setEnabled(false);
        BeautyAccount.getInstance().thirdPartyPocoLogin(account, password, null, accountType(account), new RequestCallback<ThirdPartyPocoLoginInfo>() {
            @Override
            public void onSuccess(final ThirdPartyPocoLoginInfo info) {
                if (info == null) {
                    onFailure(-1, null);
                    return;
                }
                LoginUiUtils.saveLoginInfo(info);
                BeautyAccount.getInstance().getUserInfo(info.getUserId(), info.getAccessToken(), new RequestCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        AccountHelper.saveUserInfo(userInfo);
                        MainThreadNotifier.notifyListeners(100);
                        site.openNavigation(info.getUserId(), info.getAccessToken(), null, getContext());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        site.openNavigation(info.getUserId(), info.getAccessToken(), null, getContext());
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                loginButton.setEnabled(true);
                if (code == -2 && TextUtils.isEmpty(msg)) {
                    msg = getContext().getString(R.string.userlogin_networkconnectionfailed);
                }
                errorText.setText(TextUtils.isEmpty(msg) ? getContext().getString(R.string.loginstyle_loginfail) : msg);
            }
        });
    }

    /** Registering goes on to the phone login page, where new numbers are registered. */
    @Override
    public void onPageData(HashMap<String, Object> params) {
        if (params != null && Integer.valueOf(OPERA_REGISTER).equals(params.get("m_opera"))) {
            site.openLoginSite(getContext());
        }
    }

    @Override
    public void onBackPressed() {
        site.openLogin(getContext());
    }
}

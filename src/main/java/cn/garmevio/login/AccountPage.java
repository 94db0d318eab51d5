package cn.garmevio.login;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.login.site.AccountSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;
import com.elnenor.beautyaccount.entity.VerifyCodeInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;
import com.elnenor.zaldeZo.R;

import java.util.HashMap;

/**
 * 绑定手机: after a third-party sign-in whose account has no phone, the phone number and its SMS
 * code; the next page sets the password and binds.
 */
public class AccountPage extends ModalPage {

    private final AccountSite site;
    private final CommonView commonView;
    private LoginInfo loginInfo;
    private ThirdPartyAccountInfo accountInfo;

    public AccountPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (AccountSite) site;
        commonView = new CommonView(context);
        addView(commonView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        commonView.setBgBitmap(null);
        commonView.setState(0);
        commonView.setTitle(R.string.bindphonepage_title);
        commonView.setOnAreaCodeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountPage.this.site.openLoginMain(getContext());
            }
        });
        commonView.setViewListener(new CommonView.ViewListener() {
            @Override
            public void onGetVerifyCode(String areaCode, String phone) {
                commonView.getCodeBtn.setText(R.string.bindphonepage_getting);
                BeautyAccount.getInstance().getSmsVerifyCodeOnBindPhoneNum(areaCode, phone, new RequestCallback<VerifyCodeInfo>() {
                    @Override
                    public void onSuccess(VerifyCodeInfo data) {
                        LoginUiUtils.showToast(getContext().getString(R.string.bindphonepage_sendsuccess));
                        commonView.resetViews();
                        commonView.countDownTimer.start();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == -2 && TextUtils.isEmpty(msg)) {
                            msg = getContext().getString(R.string.bindphonepage_networkerror);
                        }
                        commonView.showErrorTips(TextUtils.isEmpty(msg) ? getContext().getString(R.string.bindphonepage_othererror) : msg);
                        commonView.getCodeBtn.setText(R.string.bindphonepage_reget);
                        commonView.canGetCode = true;
                    }
                });
            }

            @Override
            public void onConfirm(String phone, String code, String areaCode) {
                LoginSnapshot snapshot = new LoginSnapshot();
                snapshot.loginInfo = loginInfo;
                snapshot.lastAccount = phone;
                snapshot.lastPassword = code;
                snapshot.lastPhone = areaCode;
                HashMap<String, Object> params = new HashMap<>();
                params.put("info", snapshot);
                params.put("mode", 2);
                params.put("accountInfo", accountInfo);
                AccountPage.this.site.openSmsLogin(params, getContext());
            }

            @Override
            public void onBackClick() {
                AccountPage.this.site.openHome(getContext());
            }
        });
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        if (params != null) {
            loginInfo = (LoginInfo) params.get("loginInfo");
            accountInfo = (ThirdPartyAccountInfo) params.get("accountInfo");
        }
    }

    @Override
    public void onPageShown(int backId, HashMap<String, Object> params) {
        super.onPageShown(backId, params);
        if (params != null && params.get("info") instanceof LoginSnapshot) {
            commonView.setInfo(((LoginSnapshot) params.get("info")).lastPhone, null);
        }
    }

    @Override
    public void onBackPressed() {
        site.openHome(getContext());
    }

    @Override
    public void onPause() {
        commonView.onPagePause();
    }
}

/*
 * First step of a password reset. The page hosts a CommonView where the user enters a phone number
 * and asks for an SMS code through BeautyAccount, and the callbacks drive that view's shared state
 * directly: the button text, canGetCode, countDownTimer and the error tip. A LoginSnapshot arrives
 * through onPageData or onPageHidden to prefill the code and phone. onNextStep packs the entered
 * values into a new snapshot and hands it to the site's login-mode page. Page statistics open in
 * the constructor and close in onPause.
 */
package cn.garmevio.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.VerifyCodeInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;

import java.util.HashMap;

import app.login.site.LoginEntrySite2;
import app.util3.FullScreenDialog;

public class ForgetPasswordPage extends ModalPage {

    // ================= 字段 =================

    private FullScreenDialog dialog;
    /**
     * 验证码视图，含发送验证码按钮等
     */
    private CommonView commonView;
    /**
     * 页面站点，用于跳转/取消页面
     */
    private LoginEntrySite2 pageSite;
    private Handler handler;
    /**
     * 传给下一页的图片
     */
    private Bitmap bitmap;

    // ================= 构造 =================

    public ForgetPasswordPage(Context context, BaseSite site) {
        super(context, site);
        // The site must be a LoginEntrySite2, otherwise this cast throws ClassCastException.
        pageSite = (LoginEntrySite2) site;
        // initView runs here so commonView exists before onPageData, onPageHidden or showInfo can
        // use it.
        initView();
        StatAgent.onPageStartResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤一);
    }

    // ================= 方法 =================

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 接收页面数据并显示号码信息
     */
    @Override
    public void onPageData(HashMap<String, Object> dataList) {
        if (dataList != null && dataList.get("info") != null) {
            // Any non-null "info" value must be a LoginSnapshot; a different type throws
            // ClassCastException.
            showInfo(((LoginSnapshot) dataList.get("info")).lastCode, ((LoginSnapshot) dataList.get("info")).lastPhone);
        }
    }

    // 返回按钮点击
    @Override
    public void onBackPressed() {
        pageSite.cancelSite(getContext());
    }

    @Override
    public void onPageHidden(int animate, HashMap<String, Object> params) {
        super.onPageHidden(animate, params);
        // 从返回数据中恢复号码信息
        if (animate == 46 && params != null) {
            if ((LoginSnapshot) params.get("info") != null) {
                commonView.setInfo(((LoginSnapshot) params.get("info")).lastCode, ((LoginSnapshot) params.get("info")).lastPhone);
            }
        }
    }

    public void initView() {
        handler = new Handler();
        // The context must be an Activity for this cast to succeed. The dialog is dismissed and
        // dropped on the first onPause and is never rebuilt.
        dialog = new FullScreenDialog((Activity) getContext(), R.style.dialog);
        commonView = new CommonView(getContext(), true);
        FrameLayout.LayoutParams super_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        commonView.setLayoutParams(super_params);
        addView(commonView);
        // The view is set to state 2 and gets its listener after it is added, so its button events
        // reach the callbacks below.
        commonView.setState(2);
        commonView.setViewListener(viewListener);
    }

    protected void showInfo(String code, String phone) {
        CommonView view = this.commonView;
        if (view != null) {
            view.setInfo(code, phone);
        }
    }

    private CommonView.ViewListener viewListener = new CommonView.ViewListener() {
        @Override
        public void onConfirm() {
            StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤一_确定);
        }

        @Override
        public void onCancel() {
            if (pageSite != null) {
                pageSite.openLoginHome(getContext());
            }
        }

        @Override
        public void onInputChanged(String text) {

        }

        @Override
        public void onGetVerifyCode(String _pNumber, String _countryCode) {
            StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤一_获取验证码);

            // The button shows the in-progress text while the request runs. onFailure replaces it
            // with the re-get text, while onSuccess leaves it alone.
            commonView.getCodeBtn.setText(getContext().getResources().getString(R.string.resetloginpage_getting));

            // 获取找回密码验证码
            BeautyAccount.getInstance().getSmsVerifyCodeOnFind(_pNumber, _countryCode, new RequestCallback<VerifyCodeInfo>() {
                @Override
                public void onSuccess(VerifyCodeInfo _data) {
                    Toast.makeText(getContext().getApplicationContext(), getContext().getResources().getString(R.string.resetloginpage_sendsuccess),
                            Toast.LENGTH_SHORT).show();
                    if (commonView.countDownTimer != null) {
                        commonView.countDownTimer.start();
                    }
                    if (commonView.errorTipsView != null && commonView.errorTipsView.getVisibility() == View.VISIBLE) {
                        commonView.errorTipsView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(int _statusCode, String _errMsg) {
                    // A status of -2 with an empty message is treated as a network failure and
                    // gets the connection-failed text.
                    if (_statusCode == -2 && TextUtils.isEmpty(_errMsg)) {
                        _errMsg = getContext().getResources().getString(R.string.userlogin_networkconnectionfailed);
                    }
                    // For status 55504 the tip hides itself after 2000 ms. Other failures keep the
                    // tip on screen.
                    if (_statusCode == 55504) {
                        // 错误提示，2秒后自动隐藏
                        commonView.showErrorTips(_errMsg);
                        final String errorInfo = _errMsg;
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The tip is hidden only if it still shows this same message. For
                                // example, if a second error appears 1 s later, the first timer
                                // leaves that newer tip visible.
                                if (commonView.errorTipsView != null && commonView.errorTipsView.getVisibility() == View.VISIBLE && commonView.errorTextView.getText().equals(errorInfo)) {
                                    commonView.errorTipsView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 2 * 1000);
                    } else {
                        if (TextUtils.isEmpty(_errMsg)) {
                            _errMsg = getContext().getResources().getString(R.string.resetloginpage_getvcodefail);
                        }
                        // 错误提示
                        commonView.showErrorTips(_errMsg);
                    }
                    commonView.getCodeBtn.setText(getContext().getResources().getString(R.string.resetloginpage_reget));
                    // Setting this flag back to true lets the user request a code again after any
                    // failure.
                    commonView.canGetCode = true;
                }
            });
        }

        @Override
        public void onNextStep(String _pNumber, String _countryCode, String _phone) {
            if (pageSite != null) {
                HashMap<String, Object> data = new HashMap<>();
                // The bitmap field is passed to the next page under the "img" key.
                data.put("img", bitmap);

                LoginSnapshot snapshot = new LoginSnapshot();
                snapshot.lastAccount = _pNumber;
                // The country code travels in lastPassword and the phone number in lastAccount, so
                // the receiving page must read them from those fields.
                snapshot.lastPassword = _countryCode;
                snapshot.lastPhone = _phone;
                data.put("info", snapshot);
                // Mode 1 is passed to openLoginMode together with the image and the snapshot.
                data.put("mode", 1);
                pageSite.openLoginMode(data, getContext());
            }
        }

        @Override
        public void onReturn() {
            StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤一_返回);
            // onReturn finishes the site. By contrast, the back key cancels it and onCancel opens
            // the login home.
            pageSite.finishSite(getContext());
        }
    };

    @Override
    public void onPause() {
        // The local copy lets the field be set to null after dismissing, so a later pause skips
        // the dismiss call.
        Dialog currentDialog = dialog;
        if (currentDialog != null) {
            currentDialog.dismiss();
            dialog = null;
        }
        CommonView view = this.commonView;
        if (view != null) {
            // The view gets onPagePause on every pause.
            view.onPagePause();
        }
        // This closes the page-statistics session that the constructor opened.
        StatAgent.onPageEndResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤一);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

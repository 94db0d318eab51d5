/*
 * Hosts a CommonView in state 1 whose ViewListener requests SMS verification codes, opens the
 * agreement, login and start pages, and hands the entered account, password and area code onward
 * through site.publishImage. Data moves between pages in HashMaps. An "img" path sets the view's
 * background. Showing again after page 44 restores phoneNumber and areaCode, and being hidden
 * toward page 46 with an "info" LoginSnapshot restores phone and area code. The tipsPage field is
 * set only while the prompt opened on code 55033 is up, and back presses cancel that prompt first.
 */
package cn.garmevio.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.VerifyCodeInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;

import app.util3.FileUtils2;
import app.util3.ScreenUtils;
import app.login.site.WebSite;

import java.util.HashMap;

/**
 * 账户-创建账号第一步
 */
public class RegisterLoginPage extends ModalPage {
    /**
     * The cast requires the site given to the constructor to be a WebSite; all navigation goes
     * through it.
     */
    private WebSite site;
    /**
     * Decoded from the "img" path in onPageData and passed forward under "img" in onConfirm.
     */
    private Bitmap bitmap;
    // view
    private CommonView commonView;
    /**
     * Non-null only while the 55033 prompt is showing; both prompt buttons clear it, which is how
     * onBackPressed knows whether to cancel it.
     */
    private TipsPage tipsPage;

    /**
     * initView runs before the page-start statistic, so commonView exists before any page
     * callback; the matching page-end event is sent in onPause.
     */
    public RegisterLoginPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (WebSite) site;
        initView();
        StatAgent.onPageStartResId(getContext(), R.string.个人中心_登录注册_创建账号_步骤一);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        // Missing params or a missing "img" entry clears the background instead of keeping an
        // older one.
        if (params != null) {
            if (params.get("img") != null) {
                bitmap = Utils.DecodeFile((String) params.get("img"), null, false);
                commonView.setBgBitmap(bitmap);
            } else {
                commonView.setBgBitmap(null);
            }
        } else {
            commonView.setBgBitmap(null);
        }
    }

    @Override
    public void onBackPressed() {
        //判断提示页是否显示，显示就点击取消
        if (tipsPage != null && tipsPage.getVisibility() == View.VISIBLE) {
            tipsPage.clickCancel();
        } else {
            site.openWithBack(getContext());
        }
    }

    @Override
    public void onPageShown(int backId, HashMap<String, Object> params) {
        super.onPageShown(backId, params);
        // Only a return from page 44 applies params, and the area code alone is applied by passing
        // a null phone.
        if (backId == 44) {
            if (params == null) {
                return;
            }
            if (params.containsKey("phoneNumber")) {
                commonView.setPhoneNum((String) params.get("phoneNumber"));
            }
            if (params.containsKey("areaCode")) {
                commonView.setPhoneAndAreaCode(null, (String) params.get("areaCode"));
            }
        }
    }

    @Override
    public void onPageHidden(int nextId, HashMap<String, Object> params) {
        super.onPageHidden(nextId, params);
        // Both values come from the LoginSnapshot under "info", the same key onConfirm fills.
        if (nextId == 46 && params != null && params.get("info") != null) {
            commonView.setPhoneAndAreaCode(((LoginSnapshot) params.get("info")).lastPhone, ((LoginSnapshot) params.get("info")).lastAreaCode);
        }
    }

    public void initView() {
        commonView = new CommonView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        commonView.setLayoutParams(lp);
        addView(commonView);
        commonView.setState(1);
        commonView.setViewListener(new ViewListener());
    }

    @Override
    public void onPause() {
        if (commonView != null) {
            commonView.onPagePause();
        }
        StatAgent.onPageEndResId(getContext(), R.string.个人中心_登录注册_创建账号_步骤一);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    class ViewListener implements CommonView.ViewListener {

        /**
         * Only records the event; the submission itself arrives through onConfirm.
         */
        @Override
        public void onConfirmClick() {//确定
            StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_创建账号_步骤一_确定);
        }

        @Override
        public void onGetVerifyCode(final String strCode, final String strPhoneNum) {//获取验证码
            StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_创建账号_步骤一_获取验证码);
            // The button text switches while the request runs. Failures set the retry text and
            // re-enable the button, and success starts the countdown timer if one exists.
            commonView.getCodeBtn.setText(getContext().getResources().getString(R.string.registerloginpage_getting));
            BeautyAccount.getInstance().getSmsVerifyCodeOnRegister(strCode, strPhoneNum, new RequestCallback<VerifyCodeInfo>() {
                @Override
                public void onSuccess(VerifyCodeInfo verifyCodeInfo) {
                    LoginUiUtils.showToast(getContext().getResources().getString(R.string.registerloginpage_sendverificationcodesuccess));
                    if (commonView.countDownTimer != null) {
                        commonView.countDownTimer.start();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    String tips = msg;
                    if (-2 == code && TextUtils.isEmpty(msg)) {
                        tips = getContext().getResources().getString(R.string.userlogin_networkconnectionfailed);
                    }
                    // Code 55033 opens a prompt over a half-size screen capture with an overlay;
                    // confirm restarts the site flow and cancel only closes the prompt. The
                    // capture casts the context, so the page must be hosted by an Activity.
                    if (code == 55033) {
                        tipsPage = new TipsPage(getContext());
                        tipsPage.setTips(getContext().getResources().getString(R.string.registerloginpage_registertips), getContext().getResources().getString(R.string.registerloginpage_gologin), getContext().getResources().getString(R.string.registerloginpage_cancel), -1);
                        Bitmap mainBit = FileUtils2.captureScreen((Activity) getContext(), (int) (ScreenUtils.screenWidth / 2.0f), (int) (ScreenUtils.screenHeight / 2.0f));
                        tipsPage.setBackgroundBitmap(LoginUiUtils.createOverlayBitmap(mainBit));
                        tipsPage.show(RegisterLoginPage.this, new TipsPage.TipsPageListener() {
                            @Override
                            public void onConfirm() {//去登录
                                tipsPage = null;
                                site.openRestart(getContext());
                            }

                            @Override
                            public void onCancel() {//取消
                                tipsPage = null;
                            }
                        });
                        commonView.canGetCode = true;
                    } else if (code == 55504) {
                        commonView.showErrorTips(tips);
                        // A final copy is needed because tips is reassigned above and so cannot be
                        // captured by the Runnable; comparing against it keeps a newer message
                        // from being hidden early.
                        final String errorMessage = tips;
                        // hide the error tips after two seconds if it still shows this message
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (commonView.errorTipsView != null && commonView.errorTipsView.getVisibility() == VISIBLE && commonView.errorTextView.getText().equals(errorMessage)) {
                                    commonView.errorTipsView.setVisibility(INVISIBLE);
                                }
                            }
                        }, 2000);
                    } else {
                        // An empty server message falls back to the generic get-code failure text.
                        if (TextUtils.isEmpty(tips)) {
                            tips = getContext().getResources().getString(R.string.registerloginpage_getverificationcodefail);
                        }
                        commonView.showErrorTips(tips);
                    }
                    commonView.getCodeBtn.setText(getContext().getResources().getString(R.string.registerloginpage_reget));
                    // Re-enabling after any failure lets the user request a code again.
                    commonView.canGetCode = true;
                }
            });
        }

        @Override
        public void onAgreementClick(String url) {
            StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_创建账号_步骤一_点击查看协议);
            // An empty url is ignored, so no web page opens.
            if (!TextUtils.isEmpty(url)) {
                site.openWebPage(url, getContext());
            }
        }

        @Override
        public void onLoginClick() {
            if (site != null) {
                site.openLoginPage(getContext());
            }
        }

        @Override
        public void onConfirm(String account, String pw, String areaCode) {
            // Clears the views and disables the button before handing off to the next page.
            if (commonView != null) {
                commonView.resetViews();
                commonView.setBtnEnabled(false);
            }

            if (site != null) {
                HashMap<String, Object> params = new HashMap<>();
                LoginSnapshot loginSnapshot = new LoginSnapshot();
                loginSnapshot.lastAccount = account;
                loginSnapshot.lastPassword = pw;
                loginSnapshot.lastAreaCode = areaCode;
                // The snapshot goes under "info" and the decoded bitmap under "img" for the next
                // page.
                params.put("info", loginSnapshot);
                params.put("img", bitmap);
                site.publishImage(params, getContext());
            }
        }

        @Override
        public void onBackClick() {
            // This back button opens the start page, whereas the system back press uses
            // openWithBack.
            StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_创建账号_步骤一_返回);
            site.openStart(getContext());
        }
    }
}

/*
 * Shows the second step of a forgotten-password flow: one password field with a show/hide toggle,
 * an error row and a finish button, all built in code by initViews. onPageData supplies the mode
 * and the account, code and country values from a LoginSnapshot. Pressing finish validates the
 * text. Mode 1 then sends a reset request, and any other mode sends a phone-binding request. Both
 * requests are chains of asynchronous BeautyAccount callbacks that share one waitDialog field,
 * closed through dismissWaitDialog at each end of a chain. A chain that succeeds saves user data,
 * notifies listeners and moves on through the SmsSite.
 */
package cn.garmevio.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.login.site.SmsSite;
import app.share.ShareRewards;
import app.evtaren.util.BitmapTintUtils;
import app.util3.FullScreenDialog;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.share.ImageButton;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.BindPhoneNumInfo;
import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.ResetPasswordInfo;
import com.elnenor.beautyaccount.entity.ThirdPartyAccountInfo;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;

import java.util.HashMap;

/**
 * 重置密码
 */
public class ResetPasswordPage extends ModalPage {

    /**
     * Upper region of the page, topHeight tall; it holds contentLayout, which carries the back bar
     * and the form.
     */
    protected FrameLayout topContainer;
    /**
     * Fills the screen below topContainer; its first layout pass triggers
     * LoginAnimations.updateMainLayout.
     */
    protected FrameLayout contentContainer;
    /**
     * scale(500), plus the status bar height when the status bar is translucent, as worked out in
     * initViews.
     */
    protected int topHeight;
    /**
     * Set on contentContainer's first layout, so updateMainLayout runs only once.
     */
    protected boolean layoutDone;
    protected FrameLayout contentLayout;

    /**
     * Recycled and cleared in onPause when it holds a bitmap that is not yet recycled.
     */
    private Bitmap background; /** 背景图片 */
    private ImageView backButton; /** 返回按钮 */

    private LinearLayout formLayout; /** 表单布局 */
    private RelativeLayout inputRow; /** 输入框布局 */
    private ImageView logoIcon; /** logo图标 */
    private EditTextWithDel passwordInput; /** 密码输入框 */
    private ImageView dividerLine; /** 分割线 */
    private ImageButton showPasswordButton; /** 密码可见按钮 */
    /**
     * INVISIBLE until validatePassword fails; the text watcher hides it again once the cause is
     * cleared.
     */
    private FrameLayout errorLayout;
    private ImageView errorIcon;
    /**
     * Holds one of formatTips, ruleTips or emptyTips; the text watcher compares its text with
     * these to decide whether to hide the error.
     */
    private TextView errorText;
    private TextView finishButton; /** 完成按钮 */

    private Bitmap cachedBitmap;

    private FullScreenDialog loadingDialog; /** 加载窗口 */

    /**
     * Field initializers run after the ModalPage constructor returns, so getContext() is usable
     * here; the text watcher compares these strings with equals.
     */
    private final String formatTips = getContext().getResources().getString(R.string.resetpage_pswtips);
    private final String ruleTips = getContext().getResources().getString(R.string.loginpage_passwordtips3);
    private final String emptyTips = getContext().getResources().getString(R.string.resetpage_pswemptytips);

    /**
     * The site passed to the constructor, cast to SmsSite; every navigation from this page goes
     * through it.
     */
    private SmsSite site;

    private int pixelSize = ScreenUtils.scale(74);

    private ProgressDialog progressDialog = new ProgressDialog(getContext());

    private LoginInfo loginInfo;
    private UserInfo userInfo;

    /**
     * 1 selects the reset-password request on finish, and any other value selects the
     * phone-binding request; onPageData and setState overwrite it.
     */
    private int mode = 1;

    /**
     * Filled from the LoginSnapshot in onPageData: userAccount from lastAccount, authCode from
     * lastPassword and countryCode from lastPhone; both requests send all three.
     */
    public String userAccount;
    public String countryCode;
    public String authCode;

    /**
     * Only tested for null after a successful binding: when set, the page logs in with the new
     * password instead of returning to the login site.
     */
    private ThirdPartyAccountInfo thirdPartyInfo;

    /**
     * True while the text is masked, which is the starting state set in initViews; each toggle
     * click flips it and swaps the icon.
     */
    private boolean passwordVisible = true;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog waitDialog = null;

    /**
     * Casts site to SmsSite, so any other BaseSite subtype throws ClassCastException here; the
     * views are built before the page-start statistic is recorded, and onPause records the
     * matching page end.
     */
    public ResetPasswordPage(Context context, BaseSite site) {
        super(context, site);

        this.site = (SmsSite) site;
        initViews();
        StatAgent.onPageStartResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤二);
    }

    /**
     * 绑定手机后保存登录信息并跳转
     *
     * @param userId 用户id
     */
    private void jumpAfterLogin(String userId) {
        // Reads the field, which the phone-login callback has just replaced with the fresh
        // LoginInfo, so the session saved here is the new one.
        LoginInfo info = loginInfo;
        if (info != null) {
            LoginUiUtils.saveLoginInfo(info);
        }
        // Adds the credit amount held in an integer resource, passed as its decimal string; the
        // site then receives the user id under the key id.
        ShareRewards.addCredit(getContext(), "" + getContext().getResources().getInteger(R.integer.积分_关联手机));
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", userId);
        site.onLoginSuccess(params, getContext());
    }

    /**
     * Nulls the field after dismissing, so later calls at other ends of the same callback chain do
     * nothing.
     */
    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideKeyboard() {
        // Closes the soft keyboard for this page's window; called before validation and before
        // leaving the page.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    }

    /**
     * 验证密码
     *
     * @return 是否合法
     */
    private boolean validatePassword() {
        // Delegates the check to LoginInfoCopier.checkPassword. The codes -3, -2 and -1 each show
        // their own tip and block submission, and any other code counts as valid. This method only
        // shows the error row; hiding it is left to the text watcher.
        switch (LoginInfoCopier.checkPassword(passwordInput.getText().toString())) {
            case -3:
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(formatTips);
                return false;
            case -2:
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(ruleTips);
                return false;
            case -1:
                errorLayout.setVisibility(View.VISIBLE);
                errorText.setText(emptyTips);
                return false;
            default:
                return true;
        }
    }

    /**
     * 重置密码
     *
     * @param password 新密码
     */
    private void resetPassword(final String password) {
        final Context context = getContext();
        // A new dialog that cannot be cancelled is stored in waitDialog, so every callback below
        // can close it through dismissWaitDialog.
        waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(context.getResources().getString(R.string.loginutil_dailogtips));
        waitDialog.setCancelable(false);
        waitDialog.show();
        // Sends countryCode, userAccount, the new password and authCode; all except the password
        // come from onPageData.
        BeautyAccount.getInstance().resetPassword(countryCode, userAccount, password, authCode, new RequestCallback<ResetPasswordInfo>() {
            @Override
            public void onSuccess(ResetPasswordInfo resetPasswordInfo) {
                // A null payload goes to this callback's own onFailure with a non-empty message,
                // so that reset-failed text is the one toasted.
                if (resetPasswordInfo == null) {
                    onFailure(-1, context.getResources().getString(R.string.userlogin_failedtoresetpassword));
                    return;
                }

                // This assignment compiles only because ResetPasswordInfo is a LoginInfo; its user
                // id and access token are then used to fetch the profile.
                final LoginInfo finalLoginInfo = resetPasswordInfo;
                /** 请求服务器端获取用户资料 */
                BeautyAccount.getInstance().getUserInfo(resetPasswordInfo.getUserId(), resetPasswordInfo.getAccessToken(), new RequestCallback<UserInfo>() {
                    // Runs once the reset itself has succeeded, whatever the profile fetch
                    // returned. It closes the dialog, toasts success, opens the phone-binding page
                    // and shows the daily-credit tip on a separate thread.
                    private void onResetFinished() {
                        dismissWaitDialog();
                        LoginUiUtils.showToast(context.getResources().getString(R.string.loginutil_modifypasswordsuccess));
                        site.openPhoneBind(context);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ShareRewards.showDownloadTip(context,"" + context.getResources().getInteger(R.integer.积分_每天使用));
                            }
                        }).start();
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // Saves the profile and then the session, finishes, and notifies listeners
                        // with 100; the trailing dismissWaitDialog finds the field already null
                        // and does nothing.
                        if (userInfo != null) {
                            /** 保存用户资料信息 */
                            AccountHelper.saveUserInfo(userInfo);
                            LoginUiUtils.saveLoginInfo(finalLoginInfo);
                            onResetFinished();
                            /** 通知主线程其它模块 */
                            MainThreadNotifier.notifyListeners(100);
                            dismissWaitDialog();
                        } else {
                            // A missing profile still ends on the success path: the failure toast
                            // comes first, then onResetFinished, because the password has already
                            // changed.
                            onFailure(-1, context.getResources().getString(R.string.userlogin_failedtogetuserinformation));
                            onResetFinished();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        // Error -2 with no message is shown as the network-failure text, and any
                        // other empty message falls back to the profile-failure text; this path
                        // does not call onResetFinished, so the page stays open.
                        if (errorCode == -2 && TextUtils.isEmpty(message)) {
                            message = context.getResources().getString(R.string.userlogin_networkconnectionfailed);
                        }
                        if (TextUtils.isEmpty(message)) {
                            message = context.getResources().getString(R.string.userlogin_failedtogetuserinformation);
                        }
                        LoginUiUtils.showToast(message);
                        dismissWaitDialog();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Same -2 rule; any other empty message becomes the modify-password-failed text,
                // and the page stays open so the user can retry.
                if (errorCode == -2 && TextUtils.isEmpty(message)) {
                    message = context.getResources().getString(R.string.userlogin_networkconnectionfailed);
                }
                LoginUiUtils.showToast(TextUtils.isEmpty(message) ? context.getResources().getString(R.string.loginutil_loginutil_modifypasswordfail) : message);
                dismissWaitDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads optional keys from the map. setState runs whenever the map is non-null, so a missing
     * mode key reapplies the current mode (1 by default) and its hint.
     */
    @Override
    public void onPageData(HashMap<String, Object> data) {
        if (data != null) {
            if (data.get("mode") != null) {
                mode = (int) data.get("mode");
            }
            setState(mode);
            // The info value must be a LoginSnapshot. The loginInfo taken from it is needed later
            // by bindPhone, which reads it without a null check.
            if (data.get("info") != null) {
                userAccount = ((LoginSnapshot) data.get("info")).lastAccount;
                loginInfo = ((LoginSnapshot) data.get("info")).loginInfo;
                authCode = ((LoginSnapshot) data.get("info")).lastPassword;
                countryCode = ((LoginSnapshot) data.get("info")).lastPhone;
            }
            if (data.get("userInfo") != null) {
                userInfo = (UserInfo) data.get("userInfo");
            }
            if (data.get("accountInfo") != null) {
                thirdPartyInfo = (ThirdPartyAccountInfo) data.get("accountInfo");
            }
        }
        // Uses a decoded file as the background when HomeConfig.backgroundPath is non-empty, and a
        // generated gradient bitmap otherwise; onPause clears it again.
        if (!TextUtils.isEmpty(HomeConfig.backgroundPath)) {
            Bitmap bitmap = Utils.DecodeFile(HomeConfig.backgroundPath, null, false);
            setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            setBackground(new BitmapDrawable(LoginUiUtils.createGradientBitmap(getContext())));
        }
    }

    /**
     * The system back key opens the home site, while the on-screen back button calls openBack.
     */
    @Override
    public void onBackPressed() {
        site.openHome(getContext());
    }

    /**
     * 点击事件监听
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton)
            /** 返回按钮 */ {
                StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤二_设置新密码_返回);
                hideKeyboard();
                site.openBack(getContext());
            } else if (v == finishButton)
            /** 完成按钮 */ {
                // Validation runs after the keyboard is hidden; on failure the error row stays
                // visible and nothing is sent.
                StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤二_设置新密码_完成);
                hideKeyboard();
                if (!validatePassword()) {
                    return;
                }
                // Mode 1 resets the password; any other mode binds the phone, sending the same
                // typed text as the new password.
                if (mode == 1) {
                    /** 提交修改密码请求 */
                    resetPassword(passwordInput.getText().toString());
                } else {
                    /** 提交绑定手机请求 */
                    bindPhone(passwordInput.getText().toString());
                }
            } else if (v == showPasswordButton)
            /** 设定密码是否可见 */ {
                // While masked, switches to plain text and the show icon; otherwise switches back
                // to the password mask and the hide icon. setSelection puts the cursor at the end
                // of the text after each swap.
                if (passwordVisible) {
                    StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤二_设置新密码_密码明文);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                    passwordVisible = false;
                    showPasswordButton.setImageResources(R.drawable.userinfo_psw_show_out, R.drawable.userinfo_psw_show_over);
                } else {
                    StatAgent.onEventResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤二_设置新密码_密码加密);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                    passwordVisible = true;
                    showPasswordButton.setImageResources(R.drawable.userinfo_psw_hide_out, R.drawable.userinfo_psw_hide_over);
                }
            }
        }
    };

    /**
     * 请求窗口监听接口
     */
    private LoginDialog.DialogListener requestListener = new LoginDialog.DialogListener() {

        @Override
        public void cancel() {

        }

        // Closes the full-screen loading dialog if onPause has not already released it.
        @Override
        public void onDismiss() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Needs loginInfo to be non-null, since its user id and access token are sent with the binding
     * request.
     */
    public void bindPhone(final String password) {
        final Context context = getContext();
        waitDialog = new ProgressDialog(context);
        waitDialog.setMessage(context.getResources().getString(R.string.loginutil_bindphoneing));
        waitDialog.setCancelable(false);
        waitDialog.show();

        // Passes the current session's user id and token, then countryCode, userAccount, authCode,
        // the new password and null, in that order.
        BeautyAccount.getInstance().bindPhoneNum(loginInfo.getUserId(), loginInfo.getAccessToken(), countryCode, userAccount, authCode, password, null, new RequestCallback<BindPhoneNumInfo>() {
            @Override
            public void onSuccess(BindPhoneNumInfo info) {
                if (info != null) {
                    // Without third-party account data, the dialog closes and the login site
                    // opens. With it, the page logs in by phone number with the new password and
                    // carries the session on.
                    if (thirdPartyInfo == null) {
                        dismissWaitDialog();
                        site.openLoginSite(null, context);
                    } else {
                        BeautyAccount.getInstance().loginByPhoneNum(countryCode, userAccount, password, new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(final LoginInfo loginInfoInput) {
                                if (loginInfoInput != null) {
                                    // Overwrites the field so jumpAfterLogin saves this new
                                    // session.
                                    loginInfo = loginInfoInput;
                                    BeautyAccount.getInstance().getUserInfo(loginInfoInput.getUserId(), loginInfoInput.getAccessToken(), new RequestCallback<UserInfo>() {
                                        @Override
                                        public void onSuccess(UserInfo userInfo) {
                                            // Saves the profile, then jumpAfterLogin saves the
                                            // login, adds credit and reports success to the site;
                                            // listeners are notified with 100 afterwards.
                                            if (userInfo != null) {
                                                /** 保存用户登录信息 */
                                                AccountHelper.saveUserInfo(userInfo);
                                                jumpAfterLogin(userInfo.getUserId());
                                                MainThreadNotifier.notifyListeners(100);
                                                dismissWaitDialog();
                                            } else {
                                                // Without a profile, login still completes with the
                                                // login's own user id, and the failure toast that
                                                // follows also closes the dialog.
                                                jumpAfterLogin(loginInfoInput.getUserId());
                                                onFailure(-1, context.getResources().getString(R.string.userlogin_failedtogetuserinformation));
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String message) {
                                            if (errorCode == -2 && TextUtils.isEmpty(message)) {
                                                message = context.getResources().getString(R.string.userlogin_networkconnectionfailed);
                                            }
                                            LoginUiUtils.showToast(TextUtils.isEmpty(message) ? context.getResources().getString(R.string.userlogin_failedtogetuserinformation) : message);
                                            dismissWaitDialog();
                                        }
                                    });
                                } else {
                                    // A null login payload goes through onFailure with a non-empty
                                    // login-failed message, so that text is toasted.
                                    onFailure(-1, context.getResources().getString(R.string.userlogin_loginfailed));
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String message) {
                                if (errorCode == -2 && TextUtils.isEmpty(message)) {
                                    message = context.getResources().getString(R.string.userlogin_networkconnectionfailed);
                                }
                                LoginUiUtils.showToast(TextUtils.isEmpty(message) ? context.getResources().getString(R.string.userlogin_loginfailed) : message);
                                dismissWaitDialog();
                            }
                        });
                    }
                } else {
                    // This literal message is non-empty, so the toast shows it instead of the
                    // bind-failed resource.
                    onFailure(-1, "error");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Same -2 network rule as the other callbacks; any other empty message becomes the
                // bind-failed text.
                if (errorCode == -2 && TextUtils.isEmpty(message)) {
                    message = context.getResources().getString(R.string.userlogin_networkconnectionfailed);
                }
                LoginUiUtils.showToast(TextUtils.isEmpty(message) ? context.getResources().getString(R.string.loginutil_bindphonefail) : message);
                dismissWaitDialog();
            }
        });
    }

    /**
     * 初始化画面
     */
    public void initViews() {
        /** 有状态栏占位时加上状态栏高度 */
        topHeight = ScreenUtils.scale(500);
        // With a translucent status bar, topHeight grows by the bar height so the top area reaches
        // under the bar.
        if (ScreenUtils.translucentStatusBar) {
            topHeight += ScreenUtils.statusBarHeight;
        }
        topContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams topContainerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topHeight);
        topContainerLayoutParams.gravity = Gravity.TOP;
        topContainer.setLayoutParams(topContainerLayoutParams);
        addView(topContainer);
        topContainer.setBackgroundColor(getResources().getColor(android.R.color.white));

        contentLayout = new FrameLayout(getContext());

        FrameLayout.LayoutParams contentLayoutLayoutParams;
        // The inner layout is pushed down by the status bar height and shrunk by the same amount,
        // so its height stays scale(500) in both branches. For example, with a 60px bar, topHeight
        // is scale(500)+60, and contentLayout starts at 60 with height scale(500).
        if (ScreenUtils.translucentStatusBar) {
            contentLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topHeight - ScreenUtils.statusBarHeight);
            contentLayoutLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            contentLayoutLayoutParams.topMargin = ScreenUtils.statusBarHeight;
        } else {
            contentLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topHeight);
            contentLayoutLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        }

        contentLayout.setLayoutParams(contentLayoutLayoutParams);
        topContainer.addView(contentLayout);

        // Overrides onLayout so updateMainLayout runs after the first layout pass, when sizes are
        // known; layoutDone stops it from repeating on later passes.
        contentContainer = new FrameLayout(getContext()) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                if (!layoutDone) {
                    layoutDone = true;
                    LoginAnimations.updateMainLayout(topContainer, contentContainer, contentLayout);
                }
            }
        };
        // Starts at topHeight and is the screen height minus topHeight tall, so the two containers
        // stack to fill the screen.
        FrameLayout.LayoutParams parentLinearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.screenHeight - topHeight);
        parentLinearLayoutParams.gravity = Gravity.TOP;
        parentLinearLayoutParams.topMargin = topHeight;
        contentContainer.setLayoutParams(parentLinearLayoutParams);
        addView(contentContainer);

        // The cast requires the page's context to be an Activity.
        loadingDialog = new FullScreenDialog((Activity) getContext(), R.style.dialog);

        FrameLayout topBar = new FrameLayout(getContext());
        FrameLayout.LayoutParams topBarLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.scale(90));
        topBarLayoutParams.gravity = Gravity.TOP;
        topBar.setLayoutParams(topBarLayoutParams);
        contentLayout.addView(topBar);

        /** 返回按钮 */
        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.framework_back_btn);
        FrameLayout.LayoutParams backButtonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        backButtonLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backButton.setLayoutParams(backButtonLayoutParams);
        backButton.setOnClickListener(clickListener);
        topBar.addView(backButton);
        // Tints the back icon that was just set on the view.
        BitmapTintUtils.tintImageView(getContext(), backButton);
        FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        parentLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parentLayoutParams.topMargin = ScreenUtils.scale(150);

        /** 表单布局 */
        formLayout = new LinearLayout(getContext());
        formLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(formLayout, parentLayoutParams);

        LinearLayout.LayoutParams inputRowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(92));
        inputRowLayoutParams.leftMargin = ScreenUtils.scale(30);
        inputRowLayoutParams.rightMargin = ScreenUtils.scale(40);
        inputRow = new RelativeLayout(getContext());
        formLayout.addView(inputRow, inputRowLayoutParams);

        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        logoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logoIcon = new ImageView(getContext());
        logoIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logoIcon.setImageResource(R.drawable.beauty_login_setpsw_logo);
        inputRow.addView(logoIcon, logoLayoutParams);
        // The id lets the password field's RIGHT_OF rule anchor to this icon.
        logoIcon.setId(R.id.login_resetpswpage_centersetpswicon);

        RelativeLayout.LayoutParams passwordInputLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        passwordInputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordInputLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.login_resetpswpage_centersetpswicon);/** 添加到logo右边 */
        passwordInputLayoutParams.leftMargin = ScreenUtils.scale(30);
        passwordInputLayoutParams.rightMargin = ScreenUtils.scale(48);

        // The field fills the row to the right of the logo, leaving a right margin of scale(48)
        // for the scale(44) toggle button aligned to the row's right edge.
        passwordInput = new EditTextWithDel(getContext(), Color.WHITE, R.drawable.beauty_login_delete_logo);
        passwordInput.setBackgroundColor(Color.TRANSPARENT);
        passwordInput.setPadding(0, 0, ScreenUtils.scale(5), 0);
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        passwordInput.setTextColor(Color.BLACK);
        passwordInput.setHintTextColor(0xffb3b3b3);
        passwordInput.setHint(getContext().getResources().getString(R.string.resetpage_newpsw));
        passwordInput.setSingleLine();
        /** 屏蔽掉一些特殊字符，比如表情字符 */
        passwordInput.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getContext().getString(R.string.rule_password).toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
        // Caps input at 20 characters, the same upper bound the text watcher checks.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        inputRow.addView(passwordInput, passwordInputLayoutParams);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Hides the error only when the new text clears its cause: the format tip once the
                // length is 8 to 20, the empty tip once anything is typed. A ruleTips message
                // stays shown. The early return skips the button update, which afterTextChanged
                // repeats anyway.
                if (errorLayout != null && errorLayout.getVisibility() == VISIBLE) {
                    if (passwordInput.getText().toString().length() >= 8 && passwordInput.getText().toString().length() <= 20 && errorText.getText().toString().equals(formatTips)) {
                        errorLayout.setVisibility(INVISIBLE);
                        return;
                    }else if(passwordInput.getText().toString().length() > 0 && errorText.getText().toString().equals(emptyTips)){
                        errorLayout.setVisibility(INVISIBLE);
                        return;
                    }
                }

                if (passwordInput != null) {
                    // The finish button is enabled from 8 characters up; for example, 7 characters
                    // keep it disabled and the 8th enables it.
                    if (passwordInput.length() >= 8) {
                        finishButton.setEnabled(true);
                    } else {
                        finishButton.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (passwordInput != null) {
                    if (passwordInput.length() >= 8) {
                        finishButton.setEnabled(true);
                    } else {
                        finishButton.setEnabled(false);
                    }
                }
            }
        });

        /** 密码可见按钮 */
        showPasswordButton = new ImageButton(getContext());
        RelativeLayout.LayoutParams showPasswordButtonLayoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils.scale(44), ScreenUtils.scale(44));
        showPasswordButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        showPasswordButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Starts with the hide icon to match the masked field and passwordVisible being true.
        showPasswordButton.setImageResources(R.drawable.userinfo_psw_hide_out, R.drawable.userinfo_psw_hide_over);
        inputRow.addView(showPasswordButton, showPasswordButtonLayoutParams);
        showPasswordButton.setOnClickListener(clickListener);

        RelativeLayout.LayoutParams dividerLineLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        dividerLineLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividerLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerLine = new ImageView(getContext());
        dividerLine.setScaleType(ImageView.ScaleType.FIT_XY);
        dividerLine.setImageResource(R.drawable.beauty_login_line);
        formLayout.addView(dividerLine, dividerLineLayoutParams);

        errorLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams errorLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        errorLayoutParam.gravity = Gravity.LEFT;
        errorLayoutParam.topMargin = ScreenUtils.scale(14);
        errorLayoutParam.leftMargin = ScreenUtils.scale(35);
        errorLayout.setLayoutParams(errorLayoutParam);
        // INVISIBLE rather than GONE keeps the row's space, so showing an error does not move the
        // finish button.
        errorLayout.setVisibility(INVISIBLE);
        formLayout.addView(errorLayout);

        errorIcon = new ImageView(getContext());
        FrameLayout.LayoutParams errorIconParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        errorIconParam.gravity = Gravity.LEFT | Gravity.BOTTOM;
        errorIcon.setLayoutParams(errorIconParam);
        errorLayout.addView(errorIcon);
        errorIcon.setImageResource(R.drawable.beauify_login_tips_icon);

        errorText = new TextView(getContext());
        FrameLayout.LayoutParams errorTextParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        errorTextParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        errorTextParam.leftMargin = ScreenUtils.scale(35);
        errorText.setLayoutParams(errorTextParam);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        errorText.setTextColor(0xffff4b4b);
        errorText.setGravity(Gravity.CENTER);
        errorLayout.addView(errorText);

        /** “完成”按钮 */
        LinearLayout.LayoutParams finishButtonParams = new LinearLayout.LayoutParams(ScreenUtils.scale(538), ScreenUtils.scale(77));
        finishButtonParams.topMargin = ScreenUtils.scale(32);
        finishButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        finishButton = new TextView(getContext());
        finishButton.setGravity(Gravity.CENTER);
        finishButton.setText(getContext().getResources().getString(R.string.resetpage_finish));
        finishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        finishButton.setTextColor(0xFFFFFFFF);
        // Starts disabled until the text watcher sees 8 characters; the state drawable supplies
        // the disabled, normal and pressed images.
        finishButton.setEnabled(false);
        finishButton.setBackgroundDrawable(LoginUiUtils.createStateButton(R.drawable.beauty_login_btn_disable, R.drawable.beauty_login_btn_normal1, R.drawable.beauty_login_btn_press1, getContext()));
        finishButton.setOnClickListener(clickListener);
        formLayout.addView(finishButton, finishButtonParams);
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        // Recycles the background bitmap only if it is present and not yet recycled, then drops
        // the page background and the loading dialog; the dialog field becomes null, which the
        // dialog listener checks for.
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
        setBackgroundDrawable(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap = null;
        }
        StatAgent.onPageEndResId(getContext(), R.string.个人中心_登录注册_忘记密码_步骤二);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void setHintText(String hint) {
        passwordInput.setHint(getContext().getResources().getString(R.string.resetpage_writepsw));
    }

    /**
     * Stores the mode; only state 2 changes the hint, so switching back to 1 keeps whatever hint
     * was last set.
     */
    public void setState(int state) {
        this.mode = state;
        if (state == 2) {
            passwordInput.setHint(getContext().getResources().getString(R.string.resetpage_setpsw));
        }
    }
}

package cn.garmevio.login;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login.site.PhoneSite;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.framework.ModalPage;


import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.AccessInfo;
import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.RegisterInfo;
import com.elnenor.beautyaccount.entity.RegisterUserInfo;
import com.elnenor.beautyaccount.entity.UpdateUserInfo;
import com.elnenor.beautyaccount.entity.UploadAvatarInfo;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;
import com.elnenor.zaldeZo.R;

import java.util.HashMap;

/**
 * 注册第二步: the new account's password, nickname and avatar (picked in the album, cropped to a
 * square); registers the phone with the SMS code of the step before, uploads the avatar, sets the
 * profile and signs in.
 */
public class PhonePage extends ModalPage {

    private final PhoneSite site;
    private final ImageView backButton;
    private final ImageView avatarView;
    private final EditText nicknameInput;
    private String avatarPath;
    private final EditTextWithDel passwordInput;
    private final TextView errorText;
    private final TextView finishButton;
    private LoginSnapshot info;

    public PhonePage(Context context, BaseSite site) {
        super(context, site);
        this.site = (PhoneSite) site;
        setBackground(new BitmapDrawable(getResources(), LoginUiUtils.createGradientBitmap(context)));
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(ScreenUtils.scale(60), ScreenUtils.scale(30) + ScreenUtils.statusBarHeight, ScreenUtils.scale(60), 0);
        addView(form, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.framework_back_btn);
        form.addView(backButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setText(R.string.phonepage_title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setGravity(Gravity.CENTER);
        form.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        avatarView = new ImageView(context);
        avatarView.setImageResource(R.drawable.telderia_default_avatar);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(ScreenUtils.scale(160), ScreenUtils.scale(160));
        avatarParams.gravity = Gravity.CENTER_HORIZONTAL;
        form.addView(avatarView, avatarParams);
        nicknameInput = new EditText(context);
        nicknameInput.setSingleLine(true);
        nicknameInput.setTextColor(Color.WHITE);
        nicknameInput.setHintTextColor(0x99ffffff);
        nicknameInput.setHint(R.string.phonepage_nicknamehint);
        form.addView(nicknameInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        passwordInput = new EditTextWithDel(context, Color.WHITE, R.drawable.beauty_login_delete_logo);
        passwordInput.setHint(R.string.resetpage_writepsw);
        passwordInput.setHintTextColor(0x99ffffff);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passwordInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        errorText = new TextView(context);
        errorText.setTextColor(0xffff6b6b);
        errorText.setVisibility(INVISIBLE);
        form.addView(errorText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        finishButton = new TextView(context);
        finishButton.setText(R.string.resetpage_finish);
        finishButton.setTextColor(Color.WHITE);
        finishButton.setGravity(Gravity.CENTER);
        finishButton.setBackgroundColor(0xffe75988);
        finishButton.setPadding(0, ScreenUtils.scale(24), 0, ScreenUtils.scale(24));
        form.addView(finishButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == backButton) {
                    onBackPressed();
                } else if (v == avatarView) {
                    // the page is made again from its site when the album hands the photo back
                    PhonePage.this.site.params2.put("nickname", nicknameInput.getText().toString());
                    PhonePage.this.site.openSearch(new HashMap<String, Object>(), getContext());
                } else {
                    register();
                }
            }
        };
        backButton.setOnClickListener(click);
        avatarView.setOnClickListener(click);
        finishButton.setOnClickListener(click);
    }

    private void showError(String text) {
        errorText.setText(text);
        errorText.setVisibility(VISIBLE);
    }

    private void register() {
        final String password = passwordInput.getText().toString();
        switch (LoginInfoCopier.checkPassword(password)) {
            case -1:
                showError(getContext().getString(R.string.resetpage_pswemptytips));
                return;
            case -2:
                showError(getContext().getString(R.string.loginpage_passwordtips3));
                return;
            case -3:
                showError(getContext().getString(R.string.resetpage_pswtips));
                return;
            default:
                break;
        }
        if (info == null) {
            return;
        }
        finishButton.setEnabled(false);
        BeautyAccount.getInstance().register(info.lastAreaCode, info.lastAccount, password, info.lastPassword, true, new RequestCallback<RegisterInfo>() {
            @Override
            public void onSuccess(RegisterInfo registerInfo) {
                AccessInfo access = registerInfo != null ? registerInfo.getAccessInfo() : null;
                if (access == null) {
                    onFailure(-1, null);
                    return;
                }
                final LoginInfo loginInfo = new LoginInfo();
                loginInfo.setUserId(registerInfo.getUserId());
                loginInfo.setAccessToken(access.getAccessToken());
                loginInfo.setRefreshToken(access.getRefreshToken());
                loginInfo.setExpireTime(access.getExpireTime());
                LoginUiUtils.saveLoginInfo(loginInfo);
                setProfile(loginInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                finishButton.setEnabled(true);
                if (code == -2 && TextUtils.isEmpty(msg)) {
                    msg = getContext().getString(R.string.userlogin_networkconnectionfailed);
                }
                showError(TextUtils.isEmpty(msg) ? getContext().getString(R.string.userlogin_loginfailed) : msg);
            }
        });
    }

    /** Uploads the avatar (if one was picked), then sets the nickname and avatar, then finishes. */
    private void setProfile(final LoginInfo loginInfo) {
        final String nickname = nicknameInput.getText().toString().trim();
        if (avatarPath == null) {
            if (nickname.isEmpty()) {
                finish(loginInfo);
                return;
            }
            UserInfo info = new UserInfo();
            info.setNickname(nickname);
            BeautyAccount.getInstance().updateUserInfo(loginInfo.getUserId(), loginInfo.getAccessToken(), info, new RequestCallback<UpdateUserInfo>() {
                @Override
                public void onSuccess(UpdateUserInfo data) {
                    finish(loginInfo);
                }

                @Override
                public void onFailure(int code, String msg) {
                    finish(loginInfo);
                }
            });
            return;
        }
        BeautyAccount.getInstance().uploadUserAvatar(loginInfo.getUserId(), loginInfo.getAccessToken(), avatarPath, new RequestCallback<UploadAvatarInfo>() {
            @Override
            public void onSuccess(UploadAvatarInfo data) {
                String name = nickname.isEmpty() ? info.lastAccount : nickname;
                BeautyAccount.getInstance().registerUserInfo(loginInfo.getUserId(), loginInfo.getAccessToken(), null, name,
                        data.getAvatarUrl(), new RequestCallback<RegisterUserInfo>() {
                            @Override
                            public void onSuccess(RegisterUserInfo result) {
                                finish(loginInfo);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                finish(loginInfo);
                            }
                        });
            }

            @Override
            public void onFailure(int code, String msg) {
                finish(loginInfo);
            }
        });
    }

    /** Keeps the new user's profile and leaves signed in. */
    private void finish(final LoginInfo loginInfo) {
        BeautyAccount.getInstance().getUserInfo(loginInfo.getUserId(), loginInfo.getAccessToken(), new RequestCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    AccountHelper.saveUserInfo(userInfo);
                }
                MainThreadNotifier.notifyListeners(100);
                site.openPhoneLogin(getContext());
            }

            @Override
            public void onFailure(int code, String msg) {
                site.openPhoneLogin(getContext());
            }
        });
    }

    /** The picked photo, cropped to its centre square, becomes the avatar to upload. */
    private void setAvatar(String path) {
        String cropped = LoginUiUtils.cropAvatar(getContext(), path);
        if (cropped != null) {
            avatarPath = cropped;
            avatarView.setImageBitmap(BitmapFactory.decodeFile(cropped));
        }
    }

    /** The album hands back the picked photo as "img". */
    @Override
    public void onPageShown(int backId, HashMap<String, Object> params) {
        super.onPageShown(backId, params);
        if (params != null && params.get("img") instanceof String) {
            setAvatar((String) params.get("img"));
        }
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }
        if (params.get("info") instanceof LoginSnapshot) {
            info = (LoginSnapshot) params.get("info");
        }
        if (params.get("nickname") instanceof String) {
            nicknameInput.setText((String) params.get("nickname"));
        }
        if (params.get("img") instanceof String) {
            setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile((String) params.get("img"))));
        }
    }

    /** Back to the code step, which gets the phone and area code back. */
    @Override
    public void onBackPressed() {
        HashMap<String, Object> params = new HashMap<>();
        if (info != null) {
            params.put("phoneNumber", info.lastAccount);
            params.put("areaCode", info.lastAreaCode);
        }
        site.openHomeWith(getContext(), params);
    }
}

package cn.garmevio.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login.site.HomeSite;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.framework.ModalPage;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

import com.bumptech.glide.Glide;
import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.beautyaccount.entity.DeleteAccountInfo;
import com.elnenor.beautyaccount.entity.UpdateUserInfo;
import com.elnenor.beautyaccount.entity.UploadAvatarInfo;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;
import com.elnenor.httpprotocol.response.HttpResponseData;
import com.elnenor.zaldeZo.R;

import java.util.HashMap;

/**
 * 个人资料: the signed-in user's avatar, nickname and phone; saves a new nickname, uploads as the
 * avatar the photo picked in the album (tapping the avatar), cropped to a square, signs out and
 * deletes the account.
 */
public class HomePage extends ModalPage {

    private final HomeSite site;
    private final ImageView avatar;
    private final EditText nicknameInput;
    private final TextView phoneText;
    private final TextView messageText;

    public HomePage(Context context, BaseSite site) {
        super(context, site);
        this.site = (HomeSite) site;
        setBackgroundColor(0xffF6F6F5);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(ScreenUtils.scale(60), ScreenUtils.scale(60) + ScreenUtils.statusBarHeight, ScreenUtils.scale(60), 0);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView title = text(context, R.string.homepage_title, 20);
        column.addView(title);
        avatar = new ImageView(context);
        avatar.setImageResource(R.drawable.telderia_default_avatar);
        column.addView(avatar, new LinearLayout.LayoutParams(ScreenUtils.scale(160), ScreenUtils.scale(160)));
        phoneText = text(context, 0, 14);
        column.addView(phoneText);
        nicknameInput = new EditText(context);
        nicknameInput.setHint(R.string.phonepage_nicknamehint);
        nicknameInput.setSingleLine(true);
        column.addView(nicknameInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final TextView save = button(context, R.string.loginpage_save);
        column.addView(save, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageText = text(context, 0, 13);
        column.addView(messageText);
        final TextView logout = button(context, R.string.loginpage_logout);
        column.addView(logout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final TextView delete = button(context, R.string.loginpage_deleteaccount);
        column.addView(delete, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == avatar) {
                    HomePage.this.site.openAlbum(getContext());
                } else if (v == save) {
                    saveNickname();
                } else if (v == logout) {
                    AccountHelper.exitAccount(getContext());
                    HomePage.this.site.openSettings(getContext());
                } else if (v == delete) {
                    DeleteAccountDialog dialog = new DeleteAccountDialog(getContext());
                    dialog.setButtonListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (which == 2) {
                                deleteAccount();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        };
        avatar.setOnClickListener(click);
        save.setOnClickListener(click);
        logout.setOnClickListener(click);
        delete.setOnClickListener(click);
        showUser();
    }

    private static TextView text(Context context, int res, int sp) {
        TextView view = new TextView(context);
        if (res != 0) {
            view.setText(res);
        }
        view.setTextColor(0xff333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, ScreenUtils.scale(16), 0, ScreenUtils.scale(16));
        return view;
    }

    private static TextView button(Context context, int res) {
        TextView view = text(context, res, 16);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xffe75988);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;
    }

    private void showUser() {
        UserInfo2 user = AccountManager.getUserInfo(getContext());
        phoneText.setText(user.getMobile() == null ? "" : "+" + user.getZoneNum() + " " + user.getMobile());
        nicknameInput.setText(user.getNickname());
        if (!TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(getContext()).load(user.getAvatar()).into(avatar);
        }
    }

    private void showMessage(int code, String msg, int fallback) {
        if (code == -2 && TextUtils.isEmpty(msg)) {
            msg = getContext().getString(R.string.userlogin_networkconnectionfailed);
        }
        messageText.setText(TextUtils.isEmpty(msg) ? getContext().getString(fallback) : msg);
    }

    /** Re-reads the profile from the server into the local user, then shows it. */
    private void refresh() {
        app.handler.ValueHolder<AccountHelper.UserInfoCallback> holder = new app.handler.ValueHolder<>();
        holder.set(new AccountHelper.UserInfoCallback() {
            @Override
            public void onUserInfoReceived(UserInfo info) {
                showUser();
                MainThreadNotifier.notifyListeners(100);
            }
        });
        AccountHelper.refreshUserInfo(getContext(), holder);
    }

    private void saveNickname() {
        String nickname = nicknameInput.getText().toString().trim();
        if (nickname.isEmpty()) {
            messageText.setText(R.string.textutils_nicknametips);
            return;
        }
        UserInfo2 user = AccountManager.getUserInfo(getContext());
        UserInfo info = new UserInfo();
        info.setNickname(nickname);
        BeautyAccount.getInstance().updateUserInfo(user.getUserId(false), user.getToken(false), info, new RequestCallback<UpdateUserInfo>() {
            @Override
            public void onSuccess(UpdateUserInfo data) {
                messageText.setText("");
                refresh();
            }

            @Override
            public void onFailure(int code, String msg) {
                showMessage(code, msg, R.string.userlogin_failedtogetuserinformation);
            }
        });
    }

    private void uploadAvatar(String path) {
        UserInfo2 user = AccountManager.getUserInfo(getContext());
        BeautyAccount.getInstance().uploadUserAvatar(user.getUserId(false), user.getToken(false), path, new RequestCallback<UploadAvatarInfo>() {
            @Override
            public void onSuccess(UploadAvatarInfo data) {
                refresh();
            }

            @Override
            public void onFailure(int code, String msg) {
                showMessage(code, msg, R.string.userlogin_failedtogetuserinformation);
            }
        });
    }

    private void deleteAccount() {
        UserInfo2 user = AccountManager.getUserInfo(getContext());
        BeautyAccount.getInstance().deleteAccount(user.getUserId(false), user.getToken(false), null, null, new RequestCallback<HttpResponseData<DeleteAccountInfo>>() {
            @Override
            public void onSuccess(HttpResponseData<DeleteAccountInfo> data) {
                if (data != null && data.getCode() == 200) {
                    AccountHelper.exitAccount(getContext());
                    site.openSettings(getContext());
                } else {
                    onFailure(data != null ? data.getCode() : -1, data != null ? data.getMsg() : null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showMessage(code, msg, R.string.userlogin_loginfailed);
            }
        });
    }

    /** The album hands back the picked photo as "img": cropped, it is uploaded as the avatar. */
    @Override
    public void onPageData(HashMap<String, Object> params) {
        if (params != null && params.get("img") instanceof String) {
            String cropped = LoginUiUtils.cropAvatar(getContext(), (String) params.get("img"));
            if (cropped != null) {
                uploadAvatar(cropped);
            }
        }
    }

    @Override
    public void onPageShown(int backId, HashMap<String, Object> params) {
        super.onPageShown(backId, params);
        onPageData(params);
    }

    @Override
    public void onBackPressed() {
        site.openSettings(getContext());
    }
}

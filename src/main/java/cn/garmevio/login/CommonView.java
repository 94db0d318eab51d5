package cn.garmevio.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.ScreenUtils;

import com.elnenor.zaldeZo.R;

/**
 * The phone + SMS code form of the login pages: area code, phone number, code with its "get code"
 * button and countdown, an error row and the confirm button. State 0 signs in with the code, 1
 * registers, 2 finds a forgotten password, 3 signs in with a password instead of a code; the page hears of the user's actions through
 * ViewListener (each page implements the callbacks it uses).
 */
public class CommonView extends FrameLayout {

    public interface ViewListener {
        default void onGetVerifyCode(String areaCode, String phone) {
        }

        /** The confirm button was pressed (before the form is checked). */
        default void onConfirmClick() {
        }

        default void onConfirm() {
        }

        /** The form is complete: phone, SMS code, area code. */
        default void onConfirm(String phone, String code, String areaCode) {
        }

        default void onNextStep(String phone, String code, String areaCode) {
        }

        default void onBackClick() {
        }

        default void onReturn() {
        }

        default void onCancel() {
        }

        default void onLoginClick() {
        }

        default void onAgreementClick(String url) {
        }

        default void onInputChanged(String text) {
        }
    }

    public TextView getCodeBtn;
    public boolean canGetCode = true;
    public CountDownTimer countDownTimer;
    public LinearLayout errorTipsView;
    public TextView errorTextView;

    private final ImageView background;
    private final ImageView backButton;
    private final TextView titleText;
    private final TextView areaCodeText;
    private final EditTextWithDel phoneInput;
    private final EditText codeInput;
    private final LinearLayout codeRow;
    private final EditTextWithDel passwordInput;
    private final TextView confirmButton;
    private final TextView loginLink;
    private String areaCode = "86";
    private int state;
    private ViewListener listener;

    public CommonView(Context context) {
        this(context, false);
    }

    /** findPassword starts the form in state 2. */
    public CommonView(Context context, boolean findPassword) {
        super(context);
        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(ScreenUtils.scale(60), ScreenUtils.scale(30) + ScreenUtils.statusBarHeight, ScreenUtils.scale(60), 0);
        addView(form, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.framework_back_btn);
        form.addView(backButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleText = text(context, 20, Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        form.addView(titleText, rowParams(60));

        LinearLayout phoneRow = new LinearLayout(context);
        areaCodeText = text(context, 16, Color.WHITE);
        phoneRow.addView(areaCodeText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        phoneInput = new EditTextWithDel(context, Color.WHITE, R.drawable.beauty_login_delete_logo);
        phoneInput.setHint(R.string.loginpage_phonehint);
        phoneInput.setHintTextColor(0x99ffffff);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneRow.addView(phoneInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        form.addView(phoneRow, rowParams(60));

        codeRow = new LinearLayout(context);
        codeInput = new EditText(context);
        codeInput.setBackgroundDrawable(null);
        codeInput.setTextColor(Color.WHITE);
        codeInput.setHintTextColor(0x99ffffff);
        codeInput.setHint(R.string.loginpage_codehint);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeRow.addView(codeInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        getCodeBtn = text(context, 14, Color.WHITE);
        getCodeBtn.setText(R.string.loginpage_getcode);
        codeRow.addView(getCodeBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        form.addView(codeRow, rowParams(30));
        passwordInput = new EditTextWithDel(context, Color.WHITE, R.drawable.beauty_login_delete_logo);
        passwordInput.setHint(R.string.loginpage_passwordhint);
        passwordInput.setHintTextColor(0x99ffffff);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passwordInput, rowParams(30));

        errorTipsView = new LinearLayout(context);
        errorTextView = text(context, 13, 0xffff6b6b);
        errorTipsView.addView(errorTextView);
        errorTipsView.setVisibility(INVISIBLE);
        form.addView(errorTipsView, rowParams(20));

        confirmButton = text(context, 17, Color.WHITE);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBackgroundColor(0xffe75988);
        confirmButton.setPadding(0, ScreenUtils.scale(24), 0, ScreenUtils.scale(24));
        form.addView(confirmButton, rowParams(30));

        loginLink = text(context, 14, Color.WHITE);
        loginLink.setText(R.string.registerloginpage_gologin);
        loginLink.setGravity(Gravity.CENTER);
        form.addView(loginLink, rowParams(40));

        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeBtn.setText(getContext().getString(R.string.loginpage_countdown, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getCodeBtn.setText(R.string.registerloginpage_reget);
                canGetCode = true;
            }
        };

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };
        backButton.setOnClickListener(click);
        getCodeBtn.setOnClickListener(click);
        confirmButton.setOnClickListener(click);
        loginLink.setOnClickListener(click);
        setInfo(areaCode, null);
        setState(findPassword ? 2 : 0);
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sp);
        view.setTextColor(color);
        return view;
    }

    private static LinearLayout.LayoutParams rowParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.scale(topMargin);
        return params;
    }

    private void onViewClick(View v) {
        if (listener == null) {
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        if (v == backButton) {
            listener.onBackClick();
            listener.onReturn();
        } else if (v == loginLink) {
            listener.onLoginClick();
        } else if (v == getCodeBtn) {
            if (canGetCode && checkPhone(phone)) {
                canGetCode = false;
                listener.onGetVerifyCode(areaCode, phone);
            }
        } else if (v == confirmButton) {
            listener.onConfirmClick();
            listener.onConfirm();
            String code = (state == 3 ? passwordInput : codeInput).getText().toString().trim();
            if (!checkPhone(phone)) {
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showErrorTips(getContext().getString(state == 3 ? R.string.resetpage_pswemptytips : R.string.loginpage_codeempty));
                return;
            }
            errorTipsView.setVisibility(INVISIBLE);
            listener.onConfirm(phone, code, areaCode);
            listener.onNextStep(phone, code, areaCode);
        }
    }

    /** Shows the form's error for an empty or malformed phone number. */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showErrorTips(getContext().getString(R.string.loginpage_phoneempty));
            return false;
        }
        if (!LoginInfoCopier.isPhoneValid(areaCode, phone)) {
            showErrorTips(getContext().getString(R.string.loginpage_phoneerror));
            return false;
        }
        return true;
    }

    public void setTitle(int title) {
        titleText.setText(title);
    }

    public int getState() {
        return state;
    }

    /** The area code currently chosen, without "+". */
    public String getAreaCode() {
        return areaCode;
    }

    /** Taps on the area code (to pick a country). */
    public void setOnAreaCodeClickListener(OnClickListener listener) {
        areaCodeText.setOnClickListener(listener);
    }

    public void setViewListener(ViewListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        this.state = state;
        titleText.setText(state == 1 ? R.string.registerloginpage_title : state == 2 ? R.string.resetloginpage_title : R.string.loginpage_title);
        confirmButton.setText(state == 2 ? R.string.resetloginpage_next : R.string.loginpage_confirm);
        loginLink.setVisibility(state == 1 ? VISIBLE : GONE);
        codeRow.setVisibility(state == 3 ? GONE : VISIBLE);
        passwordInput.setVisibility(state == 3 ? VISIBLE : GONE);
        errorTipsView.setVisibility(INVISIBLE);
    }

    public void setBgBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            background.setImageBitmap(bitmap);
        } else {
            background.setImageDrawable(new BitmapDrawable(getResources(), LoginUiUtils.createGradientBitmap(getContext())));
        }
    }

    /** Fills the area code (without "+") and the phone number; null leaves a field as it is. */
    public void setInfo(String code, String phone) {
        if (code != null) {
            areaCode = code.replace("+", "");
            areaCodeText.setText("+" + areaCode + "  ");
        }
        if (phone != null) {
            phoneInput.setText(phone);
        }
    }

    public void setPhoneNum(String phone) {
        setInfo(null, phone);
    }

    /** The area code the country list gave, under either of its names. */
    public void setPhoneAndAreaCode(String dialCode, String areaCode) {
        setInfo(dialCode != null ? dialCode : areaCode, null);
    }

    public void showErrorTips(String tips) {
        errorTextView.setText(tips);
        errorTipsView.setVisibility(VISIBLE);
    }

    public void resetViews() {
        errorTipsView.setVisibility(INVISIBLE);
    }

    public void setBtnEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
        confirmButton.setAlpha(enabled ? 1f : 0.5f);
    }

    public void onPagePause() {
        countDownTimer.cancel();
        canGetCode = true;
    }
}

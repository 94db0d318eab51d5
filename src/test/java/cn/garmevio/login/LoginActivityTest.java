package cn.garmevio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import account.PermissionChecker;
import app.config.AppConfig2;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.login.activity.LoginActivity;

import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.zaldeZo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.member.MemberServer;
import ui.settings.AccountManager;

/** A logged-out community action asks for a login; the login activity signs in by phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private MemberServer server;

    @Before
    public void setUp() throws Exception {
        server = new MemberServer();
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.baseUrl());
        BeautyAccount.getInstance().setConfig(new BeautyAccount.Config());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    @Test
    public void loginGateOpensLoginActivityWherePhoneAndCodeSignIn() throws Exception {
        Activity community = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(PermissionChecker.hasPermission(community, R.integer.查看大图保存图片));
        click((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录").getParent());
        Intent action = shadowOf(community).getNextStartedActivity();
        Activity proxy = Robolectric.buildActivity(BeautyCommunityActivity.class, action).setup().get();
        Intent login = shadowOf(proxy).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();

        View page = activity.getWindow().getDecorView();
        List<View> inputs = new ArrayList<>();
        collect(page, EditText.class, inputs);
        List<View> forms = new ArrayList<>();
        collect(page, CommonView.class, forms);
        CommonView form = (CommonView) forms.get(0);
        View confirm = find(page, activity.getString(R.string.loginpage_confirm));
        click(confirm);
        assertEquals(activity.getString(R.string.loginpage_phoneempty), errorText(form));

        server.giveSmsCode("86", "13800000009", "246810");
        ((EditText) inputs.get(0)).setText("13800000009");
        click(find(page, activity.getString(R.string.loginpage_getcode)));
        await(() -> errorText(form) == null);
        ((EditText) inputs.get(1)).setText("111111");
        click(confirm);
        await(() -> "wrong verification code".equals(errorText(form)));

        ((EditText) inputs.get(1)).setText("246810");
        click(confirm);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(server.hasUser("86", "13800000009"));
        assertEquals("13800000009", AccountManager.getUserInfo(activity).getMobile());
        assertTrue(PermissionChecker.hasPermission(community, R.integer.查看大图保存图片));
    }

    private interface Check {
        boolean ok();
    }

    private static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 500 && !check.ok(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(check.ok());
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The form's error line, when it shows. */
    private static String errorText(CommonView form) {
        return form.errorTipsView.getVisibility() == View.VISIBLE ? form.errorTextView.getText().toString() : null;
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

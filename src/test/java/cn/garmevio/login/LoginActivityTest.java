package cn.garmevio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static my.zaldeZo.Views.withText;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import account.PermissionChecker;
import ads.AdHelper;
import album.AlbumPage;
import app.evtaren.manager.AlbumFrameCallback;
import app.sites.LoginPage;
import cn.garmevio.home.home4.HomeConfig;
import app.pagesite.ScanPage;
import app.pagesite.SearchPage;

import cn.garmevio.community.activity.BeautyCommunityActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.activity.LoginActivity;
import cn.garmevio.push.activity.PushNewActivity;
import app.listener.LiveEntryPage;
import app.listener.LivePage;

import com.elnenor.beautyaccount.BeautyAccount;
import com.elnenor.zaldeZo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.ServerRule;
import stubs.server.member.MemberServer;
import ui.settings.AccountManager;

/** A logged-out community action asks for a login; the login activity signs in by phone and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final ServerRule<MemberServer> served = new ServerRule<>(MemberServer::new);
    private final MemberServer server = served.server;

    @Before
    public void setUp() throws Exception {
        BeautyAccount.getInstance().setConfig(new BeautyAccount.Config());
        AccountHelper.logout(RuntimeEnvironment.getApplication()); // the account is one for the process
    }

    @After
    public void tearDown() {
        AccountHelper.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginGateOpensLoginActivityWherePhoneAndCodeSignIn() throws Exception {
        Activity community = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(PermissionChecker.hasPermission(community, R.integer.查看大图保存图片));
        click((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录").getParent());
        Intent action = shadowOf(community).getNextStartedActivity();
        Activity proxy = Robolectric.buildActivity(BeautyCommunityActivity.class, action).setup().get();
        Intent login = shadowOf(proxy).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();

        View page = activity.getWindow().getDecorView();
        CommonView form = (CommonView) collect(page, CommonView.class).get(0);
        click(withText(page, activity.getString(R.string.loginpage_confirm)));
        assertEquals(activity.getString(R.string.loginpage_phoneempty), errorText(form));
        server.giveSmsCode("86", "13800000009", "246810");
        signIn(page, "13800000009", "111111");
        await(() -> "wrong verification code".equals(errorText(form)));
        signIn(page, "13800000009", "246810");
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(server.hasUser("86", "13800000009"));
        assertEquals("13800000009", AccountManager.getUserInfo(activity).getMobile());
        assertTrue(PermissionChecker.hasPermission(community, R.integer.查看大图保存图片));
    }

    /** navigation2's live entry (page 48) has a logged-out user sign in first, then goes on to it and to the live page. */
    @Test
    public void liveEntryOpensOnceSignedIn() throws Exception {
        PushNewActivity push = Robolectric.buildActivity(PushNewActivity.class,
                new Intent().putExtra("uri", "zaldeZo://open=48")).setup().get();
        await(() -> push.GetTopPage() instanceof LoginMainPage);
        server.giveSmsCode("86", "13800000010", "135790");
        signIn(push.GetTopPage(), "13800000010", "135790");
        await(() -> push.GetTopPage() instanceof LiveEntryPage);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View go = withText(push.GetTopPage(), push.getString(R.string.live_start_live));
        long now = SystemClock.uptimeMillis();
        while (!go.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0))) go = (View) go.getParent();
        go.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        await(() -> push.GetTopPage() instanceof LivePage);
    }

    /** Register (from the login page): phone + code, then an avatar from the album, nickname and password; signed in as the new user. */
    @Test
    public void registerSignsInTheNewUser() throws Exception {
        LoginActivity activity = loginActivity();
        click(withText(activity.GetTopPage(), activity.getString(R.string.loginpage_register)));
        assertTrue(activity.GetTopPage() instanceof RegisterLoginPage);
        server.giveSmsCode("86", "13800000011", "112233");
        signIn(activity.GetTopPage(), "13800000011", "112233");
        await(() -> activity.GetTopPage() instanceof PhonePage);
        fill(activity.GetTopPage(), "Lily"); // typed before the avatar, kept across the album
        click(collect(activity.GetTopPage(), ImageView.class).get(1)); // the avatar opens the album
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("imgs", new String[] {photo.getPath()});
        // the album hands the picked photo to its site, which hands it back to the form
        ((ScanPage) PageNavigator.findSite(activity, ScanPage.class)).openWithImages(activity, picked);
        shadowOf(Looper.getMainLooper()).idle();
        fill(activity.GetTopPage(), null, "secret12");
        click(withText(activity.GetTopPage(), activity.getString(R.string.resetpage_finish)));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Lily", AccountManager.getUserInfo(activity).getNickname());
        assertTrue(AccountManager.getUserInfo(activity).getAvatar().endsWith(".jpg"));
        assertEquals("13800000011", AccountManager.getUserInfo(activity).getMobile());
    }

    /** Forgot password: phone + code, then a new password typed on the keyboard, which then signs in by password. */
    @Test
    public void resetPasswordThenSignInByPassword() throws Exception {
        LoginActivity first = loginActivity();
        server.giveSmsCode("86", "13800000012", "223344");
        signIn(first.GetTopPage(), "13800000012", "223344");
        await(first::isFinishing);
        AccountHelper.logout(RuntimeEnvironment.getApplication());
        LoginActivity activity = loginActivity();
        click(withText(activity.GetTopPage(), activity.getString(R.string.loginpage_forget)));
        assertTrue(activity.GetTopPage() instanceof ForgetPasswordPage);
        server.giveSmsCode("86", "13800000012", "334455");
        signIn(activity.GetTopPage(), "13800000012", "334455");
        await(() -> activity.GetTopPage() instanceof ResetPasswordPage);
        EditText password = (EditText) collect(activity.GetTopPage(), EditText.class).get(0);
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("newpass99".toCharArray())) {
            password.dispatchKeyEvent(key); // typed on the keyboard, through the page's key listener
        }
        String typed = password.getText().toString(); // Robolectric's key map types the letters as capitals
        assertTrue(typed, "newpass99".equalsIgnoreCase(typed));
        click(withText(activity.GetTopPage(), activity.getString(R.string.resetpage_finish)));
        await(activity::isFinishing);
        AccountHelper.logout(RuntimeEnvironment.getApplication());

        LoginActivity again = loginActivity();
        click(withText(again.GetTopPage(), again.getString(R.string.loginpage_passwordlogin)));
        fill(again.GetTopPage(), "13800000012", typed);
        click(withText(again.GetTopPage(), again.getString(R.string.loginpage_confirm)));
        await(again::isFinishing);
        assertEquals("13800000012", AccountManager.getUserInfo(again).getMobile());
    }

    /** Each third-party sign-in the login page offers has a link in full on the screen, which starts it (a new account binds a phone). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the texts measured as drawn
    public void everyThirdPartyLinkIsTappable() throws Exception {
        for (int name : new int[] {R.string.loginpage_wechat, R.string.loginpage_weibo}) {
            LoginActivity activity = loginActivity();
            View link = withText(activity.GetTopPage(), activity.getString(name));
            Rect shown = new Rect();
            assertTrue(link.getGlobalVisibleRect(shown));
            assertEquals(link.getWidth(), shown.width());
            assertTrue(shown.width() > 0 && shown.height() > 0);
            click(link);
            await(() -> activity.GetTopPage() instanceof AccountPage);
        }
    }

    /** WeChat sign-in of a new account asks for a phone (code, password) to bind before it counts. */
    @Test
    public void weChatSignInBindsAPhone() throws Exception {
        LoginActivity activity = loginActivity();
        click(withText(activity.GetTopPage(), activity.getString(R.string.loginpage_wechat)));
        await(() -> activity.GetTopPage() instanceof AccountPage);
        server.giveSmsCode("86", "13800000013", "445566");
        signIn(activity.GetTopPage(), "13800000013", "445566");
        await(() -> activity.GetTopPage() instanceof ResetPasswordPage);
        fill(activity.GetTopPage(), "bindpw12");
        click(withText(activity.GetTopPage(), activity.getString(R.string.resetpage_finish)));
        await(activity::isFinishing);
        assertTrue(server.hasUser("86", "13800000013"));
        assertEquals("13800000013", AccountManager.getUserInfo(activity).getMobile());
    }

    /** The profile page (navigation2's page 22) shows the signed-in user, saves a nickname, and signs out. */
    @Test
    public void profileSavesNicknameAndSignsOut() throws Exception {
        PushNewActivity push = signedInProfile("13800000014");
        assertTrue(withText(push.GetTopPage(), "+86 13800000014") != null);
        fill(push.GetTopPage(), "Momo");
        click(withText(push.GetTopPage(), push.getString(R.string.loginpage_save)));
        await(() -> "Momo".equals(AccountManager.getUserInfo(push).getNickname()));
        click(withText(push.GetTopPage(), push.getString(R.string.loginpage_logout)));
        assertTrue(push.isFinishing()); // the profile was the activity's only page: it leaves with it
        assertEquals(null, AccountManager.getUserInfo(push).getMobile());
        assertFalse(PermissionChecker.hasPermission(push, R.integer.查看大图保存图片));
    }

    /** Tapping the profile's avatar picks a photo in the album; cropped to a square, it is uploaded as the new avatar. */
    @Test
    public void profileAvatarIsChangedFromAPickedPhoto() throws Exception {
        PushNewActivity push = signedInProfile("13800000016");
        click(collect(push.GetTopPage(), ImageView.class).get(0));
        assertTrue(push.GetTopPage() instanceof AlbumPage);
        File photo = new File(push.getCacheDir(), "profile.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        HashMap<String, Object> picked = new HashMap<>();
        picked.put("imgs", new String[] {photo.getPath()});
        ((SearchPage) PageNavigator.findSite(push, SearchPage.class)).openWithImages(push, picked);
        await(() -> String.valueOf(AccountManager.getUserInfo(push).getAvatar()).endsWith(".jpg"));
        assertTrue(push.GetTopPage() instanceof HomePage);
        Bitmap avatar = BitmapFactory.decodeStream(new URL(AccountManager.getUserInfo(push).getAvatar()).openStream());
        assertEquals(30, avatar.getWidth());
        assertEquals(30, avatar.getHeight());
    }

    /** Changed again, the avatar shows at once: each upload has its own address, which the image loader hasn't kept. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChangedAvatarShowsAtOnce() throws Exception {
        PushNewActivity push = signedInProfile("13800000017");
        for (int color : new int[] {Color.RED, Color.BLUE}) {
            click(collect(push.GetTopPage(), ImageView.class).get(0));
            File photo = new File(push.getCacheDir(), "profile.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap square = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
                square.eraseColor(color);
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            HashMap<String, Object> picked = new HashMap<>();
            picked.put("imgs", new String[] {photo.getPath()});
            ((SearchPage) PageNavigator.findSite(push, SearchPage.class)).openWithImages(push, picked);
            ImageView avatar = (ImageView) collect(push.GetTopPage(), ImageView.class).get(0);
            await(() -> shows(avatar, color));
        }
    }

    /** The image view shows about that colour in its middle. */
    private static boolean shows(ImageView view, int color) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /**
     * The cloud album's link (navigation2's page 23) on the home: signed out it asks for a sign-in and then opens
     * the album, back from which returns home; signed in it opens the album at once.
     */
    @Test
    public void cloudAlbumLinkOpensTheAlbumOnceSignedIn() throws Exception {
        PocoCamera main = Robolectric.buildActivity(PocoCamera.class).setup().get();
        for (int i = 0; i < 100 && !(main.GetTopPage() instanceof HomeConfig); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the boot page goes on to the home
        }
        AdHelper.open(main, "zaldeZo://open=23", new LoginPage.CampaignSettings());
        await(() -> main.GetTopPage() instanceof LoginMainPage);
        server.giveSmsCode("86", "13800000018", "778899");
        signIn(main.GetTopPage(), "13800000018", "778899");
        await(() -> main.GetTopPage() instanceof AlbumFrameCallback);
        back(main);
        assertTrue(main.GetTopPage() instanceof HomeConfig);
        AdHelper.open(main, "zaldeZo://open=23", new LoginPage.CampaignSettings());
        await(() -> main.GetTopPage() instanceof AlbumFrameCallback);
    }

    /** The profile's delete (confirmed in its dialog) deletes the account on the server and signs out. */
    @Test
    public void profileDeletesTheAccount() throws Exception {
        PushNewActivity push = signedInProfile("13800000015");
        click(withText(push.GetTopPage(), push.getString(R.string.loginpage_deleteaccount)));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), push.getString(R.string.userinfopage_delete_account_warning_conform)));
        await(() -> !server.hasUser("86", "13800000015"));
        await(() -> AccountManager.getUserInfo(push).getMobile() == null);
    }

    /** The site chain's exits: back from the register and the forgot-password forms returns to the login page; back there cancels the login. */
    @Test
    public void backLeavesFormsThenCancelsTheLogin() {
        LoginActivity activity = loginActivity();
        for (int link : new int[] {R.string.loginpage_register, R.string.loginpage_forget}) {
            click(withText(activity.GetTopPage(), activity.getString(link)));
            back(activity);
            assertTrue(activity.GetTopPage() instanceof LoginMainPage);
        }
        back(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Signs the phone in through LoginActivity, then opens the profile page as navigation2 does. */
    private PushNewActivity signedInProfile(String phone) throws Exception {
        LoginActivity activity = loginActivity();
        server.giveSmsCode("86", phone, "556677");
        signIn(activity.GetTopPage(), phone, "556677");
        await(activity::isFinishing);
        PushNewActivity push = Robolectric.buildActivity(PushNewActivity.class,
                new Intent().putExtra("uri", "zaldeZo://open=22")).setup().get();
        await(() -> push.GetTopPage() instanceof HomePage);
        return push;
    }

    /** The back key, down and up, as the device sends it. */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LoginActivity loginActivity() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("type", "login")).setup().get();
    }

    /** Types the texts into the page's shown text fields, in order (a null leaves its field). */
    private static void fill(View page, String... texts) {
        List<View> inputs = new ArrayList<>();
        for (View v : collect(page, EditText.class)) if (v.isShown()) inputs.add(v);
        for (int i = 0; i < texts.length; i++) if (texts[i] != null) ((EditText) inputs.get(i)).setText(texts[i]);
    }

    /** Asks for a code for the phone (once), then signs in with the code typed. */
    private void signIn(View page, String phone, String code) throws Exception {
        List<View> inputs = collect(page, EditText.class);
        ((EditText) inputs.get(0)).setText(phone);
        CommonView form = (CommonView) collect(page, CommonView.class).get(0);
        if (form.canGetCode) {
            click(form.getCodeBtn);
            await(() -> !form.canGetCode && errorText(form) == null);
        }
        ((EditText) inputs.get(1)).setText(code);
        View next = withText(page, page.getContext().getString(R.string.resetloginpage_next)); // the forgot-password form's
        click(next != null ? next : withText(page, page.getContext().getString(R.string.loginpage_confirm)));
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

    private static List<View> collect(View view, Class<?> type) {
        List<View> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(collect(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }
}

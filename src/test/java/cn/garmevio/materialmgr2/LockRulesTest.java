package cn.garmevio.materialmgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velrivex.common.CommunityTestServer.waitFor;
import static my.zaldeZo.Views.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.config.PropertyStorage;
import app.dalvatra.ThemeSelection;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.PendantResourceManager;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ThemeRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import my.zaldeZo.PocoCamera;
import my.zaldeZo.ServerRule;
import my.zaldeZo.wxapi.WXEntryActivity;
import stubs.server.material.MaterialServer;

/** The theme locks of the store: which theme asks to unlock, and what opens it. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {
    @Rule
    public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);
    private Activity activity;
    private final ArrayList<BaseRes> unlocked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultFramework.create().context = activity.getApplicationContext();
        ResourceCache2.init2(activity);
        FilterResourceManager.getInstance().dropParsed();   // its addresses name the server they were read from: this test's
        PendantResourceManager.getInstance().invalidate();
        PendantResourceManager.getInstance().loadWithExpiry(activity, null, false);
        LockResMgr.getInstance().invalidate();
        LockResMgr.getInstance().loadWithExpiry(activity, null, false);
        shadowOf(Looper.getMainLooper()).idle();
        PropertyStorage.remove(activity, "theme_unlock_id_102");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean locked(ArrayList<ThemeSelection> groups) {
        for (ThemeSelection group : groups) if (group.loaded) return true;
        return false;
    }

    /** A served lock keeps its theme's materials locked until the theme's unlock flag is stored. */
    @Test
    public void lockedThemeStaysLockedUntilOpened() {
        ThemeRes open = PendantResourceManager.getInstance().getThemeRes(101);
        ThemeRes winter = PendantResourceManager.getInstance().getThemeRes(102);
        assertNull(MaterialHelper.findLockById(101));
        assertFalse(locked(MaterialHelper.buildMaterialGroups(activity, open)));
        assertTrue(locked(MaterialHelper.buildMaterialGroups(activity, winter)));

        PropertyStorage.putFlag(activity, "theme_unlock_id_102");
        assertFalse(locked(MaterialHelper.buildMaterialGroups(activity, winter)));
    }

    private UnlockDialog dialog(LockRes lock) {
        UnlockDialog dialog = new UnlockDialog(activity, lock, new UnlockDialog.Callback() {
            @Override public void onCancel() { }
            @Override public void onClose() { }
            @Override public void onOpenHome() { }
            @Override public void onUnlocked(BaseRes res) { unlocked.add(res); }
        });
        dialog.init();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        dialog.show(page);
        return dialog;
    }

    private void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    /** WeChat answers the share-to-unlock post through the app's WXEntryActivity (0 sent, -2 cancelled). */
    private static void weChatAnswers(int errCode) {
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("errCode", errCode)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the start: Winter's overlay → share to Moments, WeChat answers sent: the theme opens for good and its frames download. */
    @Test
    public void themeSharedToMomentsStaysUnlocked() throws Exception {
        installWeChat();
        PageStack app = (PageStack) Robolectric.buildActivity(PocoCamera.class).setup().get();
        for (int i = 0; i < 100 && !(app.GetTopPage() instanceof HomeConfig); i++) StoreJobTest.idle();
        withText(app.GetTopPage(), "Materials").performClick();
        StoreJobTest.idle();
        ((CommunityPage) app.GetTopPage()).listView.performItemClick(null, 2, 2);
        StoreJobTest.idle();
        ThemeMaterialPage winter = (ThemeMaterialPage) app.GetTopPage();
        View download = (View) withText(winter, "Download").getParent();
        StoreJobTest.tap(download);
        StoreJobTest.idle();
        winter.unlockDialog.overlay.shareButton.performClick();
        assertEquals("com.tencent.mm", shadowOf((Activity) app).getNextStartedActivity().getPackage());
        assertTrue(PropertyStorage.isAbsent(activity, "theme_unlock_id_102"));

        weChatAnswers(0);
        assertFalse(PropertyStorage.isAbsent(activity, "theme_unlock_id_102"));
        assertTrue(winter.unlockDialog.isClosed());
        waitFor(() -> withText(download, "Use") != null);
        assertNotNull(withText(download, "Use"));
        winter.onBackPressed();
        StoreJobTest.idle();
        assertFalse(((CommunityPage) app.GetTopPage()).items.get(1).loaded);
    }

    /** Neither credits, a cancelled share nor a return from signing in opens the lock. */
    @Test
    public void cancelledShareAndCreditsLeaveTheLock() {
        installWeChat();
        UnlockDialog dialog = dialog(MaterialHelper.findLockById(102));
        dialog.overlay.creditButton.performClick();
        dialog.overlay.shareButton.performClick();
        weChatAnswers(-2);
        dialog.refresh();
        assertTrue(unlocked.isEmpty());
        assertTrue(PropertyStorage.isAbsent(activity, "theme_unlock_id_102"));
        assertFalse(dialog.isClosed());
    }

    /** Rate: the app's store page opens and the lock opens with it. */
    @Test
    public void rateOpensTheStorePageAndTheLock() {
        LockRes lock = MaterialHelper.findLockById(102);
        lock.m_shareType = 2;
        try {
            dialog(lock).overlay.shareButton.performClick();
            assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("market://details?id="));
            assertEquals(1, unlocked.size());
        } finally {
            lock.m_shareType = 1;
        }
    }
}

package cn.garmevio.materialmgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import app.config.PropertyStorage;
import app.dalvatra.ThemeSelection;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.resource.BaseRes;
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

import my.zaldeZo.ServerRule;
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

    /** Share: the share sheet opens, and the theme opens when the user comes back; credits alone open nothing. */
    @Test
    public void shareOpensTheLockOnReturnAndCreditsDoNot() {
        LockRes lock = MaterialHelper.findLockById(102);
        UnlockDialog dialog = dialog(lock);
        dialog.overlay.creditButton.performClick();
        dialog.refresh();
        assertTrue(unlocked.isEmpty());

        dialog.overlay.shareButton.performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        assertTrue(unlocked.isEmpty());
        assertTrue(PropertyStorage.isAbsent(activity, "theme_unlock_id_102"));

        dialog.refresh();
        assertEquals(1, unlocked.size());
        assertFalse(PropertyStorage.isAbsent(activity, "theme_unlock_id_102"));
        assertTrue(dialog.isClosed());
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

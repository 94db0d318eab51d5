package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static my.zaldeZo.Views.tap;
import static my.zaldeZo.Views.withText;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.config.PropertyStorage;
import app.sites.MainSite;
import app.util3.FileUtils2;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.web.info.UpdateInfo;
import com.velrivex.services.appupdate.AppUpdateService;
import my.zaldeZo.ServerRule;
import stubs.server.update.UpdateServer;
import update.UpdateChecker;

/** The home's update check against the update server, its version compare, and the prompt it shows. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @Rule
    public final ServerRule<UpdateServer> served = new ServerRule<>(UpdateServer::new);
    private final UpdateServer server = served.server;
    Context context;
    int installed;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        installed = FileUtils2.getVersionCode(context);
    }

    JSONObject release(int versionCode, String type) throws Exception {
        return new JSONObject().put("appId", context.getPackageName()).put("versionCode", versionCode)
                .put("updateType", type).put("title", "New version").put("version", "v9.9")
                .put("details", new JSONArray().put("Faster camera")).put("downloadUrl", server.putFile("app.apk", new byte[]{1}))
                .put("ignore", 1);
    }

    public static class Host extends BaseFwActivity<BaseActivitySite> {
    }

    /** The home checks the server; on the next start it shows the saved release, whose download starts the update service. */
    @Test
    public void newerReleaseFoundByTheHomeIsPromptedAtTheNextStartAndDownloads() throws Exception {
        server.publish(release(installed + 1, "proposedUpdate"));
        PageNavigator.openPage(Robolectric.buildActivity(Host.class).setup().get(), true, MainSite.class, null, 0);
        ShadowLooper.idleMainLooper();
        tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Agree"));   // the first start's agreement
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 100 && PropertyStorage.getString(context, "app_update_info") == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        DefaultFramework.create().onCreate();   // the next start
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PageNavigator.openPage(host, true, MainSite.class, null, 0);
        withText(host.getWindow().getDecorView(), "马上下载").performClick();
        Intent service = shadowOf((Application) context).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.host() + "/update/files/app.apk", service.getStringExtra("apkUrl"));
    }

    /** A release saved before this build was installed (it offered this very build) is not prompted again. */
    @Test
    public void savedReleaseOfTheInstalledBuildIsNotPrompted() throws Exception {
        PropertyStorage.putString(context, "app_update_info", release(installed, "proposedUpdate").toString());
        DefaultFramework.create().onCreate();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        PageNavigator.openPage(host, true, MainSite.class, null, 0);
        assertNull(withText(host.getWindow().getDecorView(), "马上下载"));
    }

    @Test
    public void releaseNotAboveTheInstalledVersionIsNoUpdateAndNoServerNoInfo() throws Exception {
        server.publish(release(installed, "mandatoryUpdate"));
        assertEquals(UpdateInfo.UpdateType.unnecessary, UpdateChecker.checkUpdate(null, "15", "test").getUpdateType());
        server.publish(release(installed + 1, "mandatoryUpdate"));
        assertEquals(UpdateInfo.UpdateType.mandatoryUpdate, UpdateChecker.checkUpdate(null, "15", "test").getUpdateType());
        server.stop();
        assertNull(UpdateChecker.checkUpdate(null, "15", "test"));
    }
}

package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig2;
import app.util3.FileUtils2;
import cn.garmevio.web.info.UpdateInfo;
import stubs.server.update.UpdateServer;
import update.UpdateChecker;

/** The update check against the update server, its version compare, and the dialog it shows. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    UpdateServer server;
    Context context;
    int installed;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        System.setProperty(AppConfig2.SERVER_PROPERTY, server.host());
        context = ApplicationProvider.getApplicationContext();
        installed = FileUtils2.getVersionCode(context);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(AppConfig2.SERVER_PROPERTY);
    }

    JSONObject release(int versionCode, String type) throws Exception {
        return new JSONObject().put("appId", FileUtils2.getAppId(context)).put("versionCode", versionCode)
                .put("updateType", type).put("title", "New version").put("version", "v9.9")
                .put("details", new JSONArray().put("Faster camera")).put("downloadUrl", server.putFile("app.apk", new byte[]{1}))
                .put("ignore", 1);
    }

    @Test
    public void newerReleaseShowsItsDialogAndDownloadHandsOnTheLink() throws Exception {
        server.publish(release(installed + 1, "proposedUpdate"));
        UpdateInfo info = UpdateChecker.checkUpdate(null, "15", "test");
        assertEquals(UpdateInfo.UpdateType.proposedUpdate, info.getUpdateType());

        // what the home saves is read back as the same release
        UpdateInfo saved = new UpdateInfo();
        saved.parse(info.getUpdateContent());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialogView view = new UpdateDialogView(activity, saved);
        final String[] clicked = new String[1];
        view.setOnUpdateDialogClickListener(new UpdateDialogView.OnUpdateDialogClickListener() {
            public void onDownload(String link) { clicked[0] = link; }
            public void onIgnore() { clicked[0] = "ignore"; }
            public void onDetails(String detailsUrl) { clicked[0] = detailsUrl; }
        });
        activity.setContentView(view);
        find(view, "马上下载").performClick();
        assertEquals(server.host() + "/update/files/app.apk", clicked[0]);
        find(view, "跳过").performClick();
        assertEquals("ignore", clicked[0]);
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

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}

package com.velrivex.services.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import notification.UpdateNotifier;
import stubs.server.update.UpdateServer;

/** The update service downloads the APK it is given and offers to install it. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {

    @Test
    public void downloadsTheApkAndNotifiesItsInstall() throws Exception {
        UpdateServer server = new UpdateServer();
        byte[] apk = new byte[20000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(context.getCacheDir(), "update/app.apk");
        Intent intent = new Intent(context, AppUpdateService.class)
                .putExtra("apkUrl", server.putFile("app.apk", apk)).putExtra("apkFile", file.getPath());
        Robolectric.buildService(AppUpdateService.class, intent).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification done = null;
        for (int i = 0; i < 200 && done == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Notification n = shadowOf(manager).getNotification(UpdateNotifier.ID);
            if (n != null && n.contentIntent != null) done = n;
        }
        assertNotNull(done);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("app.apk", shadowOf(done).getContentText().toString());
        server.stop();
    }
}

package app.evtaren.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;

import app.cloud.response.FolderParser;
import app.cloud.response.PhotoListParser;
import app.common.NetworkMonitor;
import app.config.AlbumActionHandler;
import app.evtaren.model.MaterialInfo;
import app.evtaren.ui.EvtaRenApi;
import cn.garmevio.storage.StorageService;
import transport.TransportStore;
import ui.settings.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import cn.garmevio.storage.AlbumServer;
import stubs.server.cloudalbum.CloudAlbumServer;

/** The transfer list: photos go up and come down (into the gallery) through the storage service, and its Wi-Fi-only gate. */
@RunWith(RobolectricTestRunner.class)
public class TransportManagerTest {

    private CloudAlbumServer server;
    private Application app;
    private TransportManager transports;
    private ServiceController<StorageService> service;

    @Before
    public void setUp() throws Exception {
        server = AlbumServer.start();
        app = RuntimeEnvironment.getApplication();
        AccountManager.getUserInfo(app).setUserId("u1");
        AccountManager.getUserInfo(app).setAccessToken("t1");
        TransportManager.init("u1", "t1", "u1");
        transports = TransportManager.getInstance(app);
        service = Robolectric.buildService(StorageService.class).create();
    }

    @After
    public void tearDown() {
        transports.release();
        TransportManager.wifiOnly = false;
        AccountManager.getUserInfo(app).clear();
    }

    private String[] photos(int count) throws Exception {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            File file = new File(app.getCacheDir(), "up" + i + ".jpg");
            Files.write(file.toPath(), ("photo " + i).getBytes());
            paths[i] = file.getPath();
        }
        return paths;
    }

    /** Runs what the app asked of the storage service until the transfers are done. */
    private void runUntil(int code) throws Exception {
        for (int i = 0; i < 3000 && transports.getStatus().code != code; i++) {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                service.get().onStartCommand(intent, 0, 1);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(transports.getStatus().text, code, transports.getStatus().code);
    }

    @Test
    public void photosUploadToTheFolderAndDownloadBack() throws Exception {
        StorageService.setWifiTransport(app, false);
        FolderParser folder = EvtaRenApi.createFolder("u1", "t1", "Trip", "1", null, AlbumActionHandler.getInstance(app));
        transports.uploadFiles(photos(2), folder.folderId, "Trip");
        assertEquals(2, transports.uploadingTasks.size());
        assertEquals("Uploading 2 photos", transports.getStatus().text);
        runUntil(4);
        assertEquals("All photos uploaded", transports.getStatus().text);

        PhotoListParser list = EvtaRenApi.getFolderPhotos("u1", "t1", folder.folderId, "1", "20", AlbumActionHandler.getInstance(app));
        assertEquals(2, list.photos.size());
        MaterialInfo photo = list.photos.get(0);
        transports.downloadFiles(Collections.singletonList(photo), "Trip");
        assertEquals(1, transports.downloadingTasks.size());
        runUntil(64);
        assertEquals("All photos downloaded", transports.getStatus().text);
        // The downloaded photo is kept in the download folder, byte for byte as uploaded.
        File[] saved = new File(TransportStore.getCacheDir()).listFiles();
        assertEquals(1, saved.length);
        String bytes = new String(Files.readAllBytes(saved[0].toPath()));
        assertTrue(bytes, bytes.equals("photo 0") || bytes.equals("photo 1"));
        // It is a picture in the gallery, named as the photo is in the album.
        assertEquals(photo.getCoverUrl().substring(photo.getCoverUrl().lastIndexOf('/') + 1), saved[0].getName());
        try (Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null, null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            assertEquals("image/jpeg", rows.getString(1));
            assertEquals(bytes, new String(Files.readAllBytes(new File(rows.getString(0)).toPath())));
        }
    }

    @Test
    public void wifiOnlyUploadsWaitOffWifiUnlessTheUserSendsThemAnyway() throws Exception {
        StorageService.setWifiTransport(app, true);
        transports.uploadFiles(photos(2), "100", "Trip");
        assertEquals(0, transports.uploadingTasks.size());
        assertEquals(2, transports.countWaitingUploads());
        assertEquals(2, transports.getStatus().code);
        assertNull(shadowOf(app).getNextStartedService());

        TransportManager.wifiOnly = true;
        transports.uploadFiles(photos(1), "100", "Trip");
        assertEquals(1, transports.uploadingTasks.size());
        assertTrue(shadowOf(app).getNextStartedService() != null);
    }

    /** The app hears connectivity changes by itself: a photo waiting for Wi-Fi goes up once Wi-Fi comes. */
    @Test
    public void waitingUploadGoesOutWhenWifiComes() throws Exception {
        StorageService.setWifiTransport(app, true);
        transports.uploadFiles(photos(1), "100", "Trip");
        assertEquals(1, transports.countWaitingUploads());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, transports.countWaitingUploads());
    }

    @Test
    public void waitingUploadsGoOutOnWifiAfterTheUserTookAFoldersLastOneOff() throws Exception {
        StorageService.setWifiTransport(app, true);
        transports.uploadFiles(photos(1), "100", "Trip");
        transports.uploadFiles(photos(2), "200", "Home");
        // the user takes Trip's one waiting photo off the list, as the transfer list does
        transports.waitingUploadsByFolder.get("100").remove(0);
        assertEquals(2, transports.countWaitingUploads());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        NetworkMonitor.getInstance().register(app);
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            NetworkMonitor.getInstance().unregister();
        }
        assertEquals(0, transports.countWaitingUploads());
        assertEquals(2, transports.uploadingTasks.size());
    }
}

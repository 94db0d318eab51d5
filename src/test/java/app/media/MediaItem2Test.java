package app.media;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaItem2Test {
    /** A track in the assets (music/NAME) is copied to a file of the app's, whose path is returned. */
    @Test
    public void assetTrackIsCopiedToALocalFile() throws Exception {
        byte[] track = {1, 2, 3, 4};
        File apk = File.createTempFile("music", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/music/tone.mp3"));
            zip.write(track);
        }
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        Context context = new ContextWrapper(ApplicationProvider.getApplicationContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        MediaItem2 item = new MediaItem2();
        item.setFileName("tone.mp3");
        item.setResource("file:///android_asset/music/tone.mp3");
        assertArrayEquals(track, Files.readAllBytes(new File(item.getLocalPath(context)).toPath()));
    }
}

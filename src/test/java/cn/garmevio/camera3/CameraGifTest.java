package cn.garmevio.camera3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import app.share2.GifEditView;
import app.share2.VideoPreviewPage;
import app.shutter.ShutterButton;
import app.site9.CameraSite;
import cn.garmevio.framework.PageNavigator;
import editor.EditedPathsTest;
import my.zaldeZo.Views;
import preview.PreviewHelper;

/** The camera's GIF tab: its shutter records a clip of at most 3 s from the camera's frames, which opens the GIF result page (site 84) that saves it as a GIF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraGifTest {
    @Test
    public void gifTabShutterRecordsAClipOfAtMostThreeSecondsThatSavesAsAGif() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraRulesTest.Host host = Robolectric.buildActivity(CameraRulesTest.Host.class).setup().get();
        PageNavigator.openPage(host, true, CameraSite.class, null, 0);
        CameraPageTest.idle(500);
        CameraPage page = (CameraPage) host.GetTopPage();
        CameraRulesTest.frames(page);
        CameraRulesTest.tab(page, "GIF").performClick();
        CameraRulesTest.frames(page);
        assertEquals(1, CameraPage.getMode(page));

        // the camera's frames, a tap on the shutter: they record until the GIF tab's limit
        CameraRulesTest.renderFrames(page, 2);
        Views.find(page, ShutterButton.class).performClick();
        // 3 s of frames, 100 ms apart (and a few for the page to open): the recorder's default was 10 s
        for (int i = 0; i < 35 && host.GetTopPage() == page; i++) {
            CameraRulesTest.renderFrames(page, 1);
        }
        // no more frames: a clip that reached its limit finishes on its own (slowly on a loaded machine)
        for (int i = 0; i < 50 && host.GetTopPage() == page; i++) {
            CameraPageTest.idle(100);
            Thread.sleep(100);
        }
        assertTrue(String.valueOf(host.GetTopPage()), host.GetTopPage() instanceof VideoPreviewPage);
        VideoPreviewPage result = (VideoPreviewPage) host.GetTopPage();

        // the host decodes no recorded pixels: the clip's length and a frame as a device's decoder reads them
        java.lang.reflect.Field path = VideoPreviewPage.class.getDeclaredField("videoPath");
        path.setAccessible(true);
        String clip = (String) path.get(result);
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(clip, 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        EditedPathsTest.tap(Views.find(result, GifEditView.class).saveButton);
        CameraPageTest.idle(500);
        File[] gifs = new File(PreviewHelper.getGifDir()).listFiles();
        assertEquals("GIF8", new String(Files.readAllBytes(gifs[0].toPath()), 0, 4, "ISO-8859-1"));
    }
}

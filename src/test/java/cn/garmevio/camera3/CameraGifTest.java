package cn.garmevio.camera3;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import app.share2.VideoPreviewPage;
import app.site9.CameraSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.video.encoder2.SegmentFiles;

/** The camera's GIF tab: the clip it records opens the GIF result page (site 84) with that clip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraGifTest {
    @Test
    public void gifTabClipOpensTheGifResultPage() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraRulesTest.Host host = Robolectric.buildActivity(CameraRulesTest.Host.class).setup().get();
        PageNavigator.openPage(host, true, CameraSite.class, null, 0);
        CameraPageTest.idle(500);
        CameraPage page = (CameraPage) host.GetTopPage();
        CameraRulesTest.frames(page);
        CameraRulesTest.tab(page, "GIF").performClick();
        CameraRulesTest.frames(page);
        assertEquals(1, CameraPage.getMode(page));

        // the recorder's end of the clip (its message 11 with the finished files)
        SegmentFiles clip = new SegmentFiles(null);
        clip.setOutputPath(host.getCacheDir() + "/clip.mp4");
        clip.setDuration(2000);
        CameraPage.getPageHandler(page).sendMessage(Message.obtain(null, 36, 11, 0, clip));
        CameraPageTest.idle(300);

        VideoPreviewPage result = (VideoPreviewPage) host.GetTopPage();
        java.lang.reflect.Field path = VideoPreviewPage.class.getDeclaredField("videoPath");
        path.setAccessible(true);
        assertEquals(host.getCacheDir() + "/clip.mp4", path.get(result));
    }
}

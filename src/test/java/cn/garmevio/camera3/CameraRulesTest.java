package cn.garmevio.camera3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import app.config.PropertyStorage;
import app.patch.ImageCodec;
import app.patch.CameraConfig;
import app.shutter.ShutterButton;
import app.site9.CameraSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.video.encoder2.VideoSegmentRecorder;
import editor.EditedPaths;
import editor.EditedPathsTest;
import my.zaldeZo.Views;
import preview.VideoPreviewView;
import videoedit.VideoPlayerView;

/** The camera page's rules: a tapped tab switches its mode, the video tab's shutter records and pauses segments that delete and finish into a video at the record duration, the top bar's controls show, its torch lights and it switches camera and ratio, a timer counts down before the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CameraRulesTest {
    public static class Host extends BaseFwActivity<BaseActivitySite> {
    }

    private org.robolectric.android.controller.ActivityController<Host> host;

    private CameraPage open() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        host = Robolectric.buildActivity(Host.class).setup();
        PageNavigator.openPage(host.get(), true, CameraSite.class, null, 0);
        CameraPageTest.idle(500);
        return (CameraPage) host.get().GetTopPage();
    }

    @Test
    public void tappedTabSwitchesTheMode() {
        CameraPage page = open();
        tab(page, "Video").performClick();
        frames(page);
        assertEquals(8, CameraPage.getMode(page));
        assertEquals(8, CameraConfig.getInstance().getInt("selectTab"));
        tab(page, "Photo").performClick();
        frames(page);
        assertEquals(2, CameraPage.getMode(page));
    }

    @Test
    public void videoShutterRecordsSegmentsThatDeleteAndFinishIntoAVideo() throws Exception {
        PropertyStorage.putString(ApplicationProvider.getApplicationContext(), "camera_record_duration", "3");
        org.robolectric.Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        CameraPage page = open();
        PropertyStorage.remove(page.getContext(), "camera_record_duration");
        // the video tab entered from the photo tab prepares the sound (the microphone may be used)
        tab(page, "Video").performClick();
        frames(page);
        renderFrames(page, 2);
        View shutter = CameraPageTest.find(page, ShutterButton.class, null);
        shutter.performClick();
        renderFrames(page, 12);
        shutter.performClick();
        renderFrames(page, 3);
        VideoSegmentRecorder recorder = CameraPage.getEncoder(page);
        assertEquals(1, recorder.getSegmentCount());
        assertTrue(String.valueOf(recorder.getElapsedTime()), recorder.getElapsedTime() >= 1000);
        shutter.performClick();
        renderFrames(page, 3);
        assertEquals("a click within the interval starts nothing", 1, recorder.getSegmentCount());
        renderFrames(page, 8);
        shutter.performClick();
        renderFrames(page, 12);
        shutter.performClick();
        renderFrames(page, 3);
        assertEquals(2, recorder.getSegmentCount());
        // the first segment's encoded frames are counted, so it stays
        tab(page, "Delete").performClick();
        renderFrames(page, 2);
        assertEquals(1, recorder.getSegmentCount());
        // recorded on to the stored record duration (3 s), the segments finish into the video that the preview plays
        renderFrames(page, 8);
        assertSame("a deleted segment leaves the recording open", page, PageNavigator.getTopPage(page.getContext()));
        shutter.performClick();
        for (int i = 0; i < 40 && !(PageNavigator.getTopPage(page.getContext()) instanceof VideoPreviewView); i++) {
            renderFrames(page, 1);
        }
        VideoPreviewView preview = (VideoPreviewView) PageNavigator.getTopPage(page.getContext());
        File video = new File(Views.find(preview, VideoPlayerView.class).getVideoPath().get(0));
        assertTrue(video.getPath(), video.length() > 0);
        // the sound: its AAC segment beside the video's, merged into the file (the host's muxer writes the samples of both tracks)
        long sound = 0;
        for (File f : video.getParentFile().listFiles((dir, name) -> name.endsWith(".aac"))) sound = Math.max(sound, f.length());
        assertTrue(sound + " " + video.length(), sound > 0 && video.length() > sound);
    }

    @Test
    public void aChosenRecordDurationIsTheLimitWithItsTip() throws Exception {
        CameraPage page = open();
        RecordDurationView durations = Views.find(page, RecordDurationView.class);
        assertEquals(View.GONE, durations.getVisibility());
        tab(page, "Video").performClick();
        frames(page);
        assertEquals(View.VISIBLE, durations.getVisibility());
        tab(durations, "10 s").performClick();
        frames(page);
        EditedPathsTest.tap(Views.find(durations, androidx.recyclerview.widget.RecyclerView.class).getChildAt(2)); // 30 s
        assertEquals(30, PropertyStorage.getInt(page.getContext(), "camera_record_duration"));
        java.lang.reflect.Field limit = CameraPage.class.getDeclaredField("recordLimitMs");
        limit.setAccessible(true);
        assertEquals(30000L, limit.getLong(page));
        assertEquals("30 s", ((TextView) Views.find(Views.find(page, CameraToastPop.class), TextView.class)).getText().toString());
    }

    /** Preview frames the camera gives, 100 ms apart: the render view draws each (the recorder counts the time between them). */
    static void renderFrames(CameraPage page, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            CameraPageTest.previewFrame(page);
            CameraPageTest.idle(100);
            Thread.sleep(100);
        }
    }

    @Test
    public void topBarShowsLightsTheTorchAndSwitchesCameraAndRatio() throws Exception {
        // the back camera's flash has a torch mode
        Camera device = Camera.open(0);
        org.robolectric.Shadows.shadowOf(device.getParameters()).setSupportedFlashModes("off", "auto", "on", "torch");
        device.release();
        CameraPage page = open();
        // flash, timer, ratio and flip show their art over the dark preview
        ViewGroup controls = (ViewGroup) Views.find(page, TopBar.class).getChildAt(0);
        for (int i = 0; i < controls.getChildCount(); i++) {
            assertNotNull(((TextView) controls.getChildAt(i)).getText() + " shows its art", ((TextView) controls.getChildAt(i)).getCompoundDrawables()[1]);
        }
        TextView flash = (TextView) controls.getChildAt(0);
        for (int i = 0; i < 4 && !"Torch".contentEquals(flash.getText()); i++) {
            flash.performClick();
        }
        CameraPageTest.idle(300);
        java.lang.reflect.Field field = camera.CameraThread.class.getDeclaredField("camera");
        field.setAccessible(true);
        assertEquals("torch", ((Camera) field.get(CameraPage.getCameraController(page))).getParameters().getFlashMode());
        tab(page, "Flip").performClick();
        CameraPageTest.idle(300);
        assertTrue(CameraPage.getCameraController(page).isFrontCamera());
        tab(page, "Flip").performClick();
        CameraPageTest.idle(300);
        assertEquals(false, CameraPage.getCameraController(page).isFrontCamera());
        tab(page, "3:4").performClick();
        CameraPageTest.idle(300);
        assertEquals(16f / 9f, CameraPage.getRatio(page), 0.001f);
    }

    @Test
    public void topBarLockedForTheSettingsTakesNoTap() {
        CameraPage page = open();
        TextView flash = (TextView) ((ViewGroup) Views.find(page, TopBar.class).getChildAt(0)).getChildAt(0);
        String shown = flash.getText().toString();
        page.onMoreSetting();
        Views.tap(flash);
        CameraPageTest.idle(100);
        assertEquals(shown, flash.getText().toString());
    }

    @Test
    public void timerCountsDownBeforeThePicture() throws Exception {
        CameraPage page = open();
        CameraPageTest.previewFrame(page);
        tab(page, "Manual").performClick();
        tab(page, "1 s").performClick();
        CameraPageTest.find(page, ShutterButton.class, null).performClick();
        CameraPageTest.idle(100);
        assertTrue(page.isCountingDown());
        assertEquals("2", ((TextView) CameraPage.getCountDownView(page)).getText().toString());
        CameraPageTest.idle(1000);
        assertEquals("1", ((TextView) CameraPage.getCountDownView(page)).getText().toString());
        assertSame(page, PageNavigator.getTopPage(page.getContext()));
        CameraPageTest.idle(1500);
        assertTrue(PageNavigator.getTopPage(page.getContext()) instanceof EditedPaths);
    }

    /** The camera's sound off mutes the music stream; back on, its volume returns. */
    @Test
    public void soundOffMutesTheMusicStream() {
        Context context = ApplicationProvider.getApplicationContext();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        ImageCodec.setMuted(context, false);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ImageCodec.setMuted(context, true);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ImageCodec.setMuted(context, false);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The screen's frames for a second: the tab row scrolls as it is drawn. */
    static void frames(View page) {
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            page.getRootView().draw(new android.graphics.Canvas(screen));
            CameraPageTest.idle(100);
        }
    }

    static View tab(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v.isClickable() ? v : (View) v.getParent();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = tab(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }
}

package cn.garmevio.camera3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import app.shutter.ShutterButton;
import app.sites.MainSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.setting.SettingPage;
import editor.EditedPaths;
import my.zaldeZo.Views;

/** Settings → lens calibration: the camera's patch wizard, its photo turned in the rotate step, the camera's photos so turned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en")
public class LensPatchTest {
    public static class Host extends BaseFwActivity<BaseActivitySite> {
    }

    /**
     * The front camera calibrated (its photo turned a half in the wizard), then home → Camera: the photo that the editor
     * saves stands as the wizard showed it upright.
     */
    @Test
    public void lensCalibrationTurnsTheFrontCamerasPhotos() throws Exception {
        Host host = openCalibration();
        CameraPage page = (CameraPage) host.GetTopPage();
        View top = host.getWindow().getDecorView();

        tap(top, "Calibrate");                      // step 1 → step 2
        tap(top, "Take photo");                     // step 2: the shutter, still shown, takes it
        Camera.Size frame = CameraPageTest.previewFrame(page);
        View shutter = CameraPageTest.find(page, ShutterButton.class, null);
        assertTrue(shutter.isShown());
        Views.tap(shutter);
        CameraPageTest.idle(1000);

        TextView title = text(top, "Is the photo upright?");   // step 3 shows the photo
        ImageView shown = (ImageView) ((ViewGroup) title.getParent()).getChildAt(0);
        Bitmap picture = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(frame.width * frame.height, picture.getWidth() * picture.getHeight());   // turned square, no wedges
        int before = page.getPicturePatchDegree();
        for (int i = 0; i < 6; i++) {
            tap(top, "Rotate 90°");                    // a quarter turn a click, 360 wraps to 0
        }
        Matrix turn = new Matrix();
        turn.postRotate(shown.getRotation());
        Bitmap upright = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, false);
        tap(top, "Save");
        tap(top, "Close");                             // step 4 closes the wizard and the camera

        assertTrue(String.valueOf(host.GetTopPage()), host.GetTopPage() instanceof SettingPage);
        assertEquals((before + 180) % 360, page.getPicturePatchDegree());

        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        CameraPageTest.idle(500);
        ((View) text(host.GetTopPage(), "Camera")).performClick();
        CameraPageTest.idle(500);
        CameraPage camera = (CameraPage) host.GetTopPage();
        if (CameraPage.getCameraController(camera).getCameraId() != 1) {
            tap(top, "Flip");                          // the front camera
            CameraPageTest.idle(500);
        }
        CameraPageTest.previewFrame(camera);
        Views.tap(CameraPageTest.find(camera, ShutterButton.class, null));
        CameraPageTest.idle(1000);
        Bitmap saved = BitmapFactory.decodeFile(((EditedPaths) host.GetTopPage()).save());
        assertEquals(upright.getWidth() > upright.getHeight(), saved.getWidth() > saved.getHeight());
        for (float x = 0.125f; x < 1; x += 0.25f) {
            for (float y = 0.125f; y < 1; y += 0.25f) {
                assertEquals(x + "," + y, shade(upright, x, y), shade(saved, x, y));
            }
        }
    }

    /** The picture's grey at that fraction of its width and height: 0 black, 1 the frame's grey, 2 white. */
    static int shade(Bitmap bitmap, float x, float y) {
        int grey = Color.green(bitmap.getPixel((int) (x * bitmap.getWidth()), (int) (y * bitmap.getHeight())));
        return grey < 70 ? 0 : grey < 190 ? 1 : 2;
    }

    /** "Upright" on the first step ends the calibration (a fresh install counts as calibrated) with the turns kept. */
    @Test
    public void uprightEndsTheCalibrationWithTheTurnsKept() throws Exception {
        Host host = openCalibration();
        CameraPage page = (CameraPage) host.GetTopPage();
        int preview = page.getPreviewPatchDegree(), picture = page.getPicturePatchDegree();
        tap(host.getWindow().getDecorView(), "Upright");
        assertTrue(String.valueOf(host.GetTopPage()), host.GetTopPage() instanceof SettingPage);
        assertEquals(preview, page.getPreviewPatchDegree());
        assertEquals(picture, page.getPicturePatchDegree());
    }

    /** Back while the wizard asks its first question leaves the calibration for the settings. */
    @Test
    public void backLeavesTheCalibrationForTheSettings() throws Exception {
        Host host = openCalibration();
        assertNotNull(text(host.getWindow().getDecorView(), "Do the photos come out upright?"));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        CameraPageTest.idle(500);
        assertTrue(String.valueOf(host.GetTopPage()), host.GetTopPage() instanceof SettingPage);
        assertNull(text(host.getWindow().getDecorView(), "Do the photos come out upright?"));
    }

    /** Home → Settings → Lens calibration: the camera page with its wizard. */
    static Host openCalibration() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf((Application) host.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        PageNavigator.openPage(host, true, MainSite.class, null, 0);
        CameraPageTest.idle(2000);   // the home page's loading view goes (it takes the top layer with it)
        ((View) text(host.GetTopPage(), "Settings")).performClick();
        ((View) text(host.GetTopPage(), "Lens calibration").getParent()).performClick();
        CameraPageTest.idle(500);
        return host;
    }

    /** The wizard's button that shows the word. */
    static void tap(View root, String word) {
        TextView button = text(root, word);
        assertNotNull(word, button);
        button.performClick();
        CameraPageTest.idle(300);
    }

    static TextView text(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equalsIgnoreCase(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView f = text(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}

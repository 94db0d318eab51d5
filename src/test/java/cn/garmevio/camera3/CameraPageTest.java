package cn.garmevio.camera3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.shutter.ShutterButton;
import camera.CameraThread;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import editor.EditedPaths;
import my.zaldeZo.PocoCamera;

/** The camera from the home page: the shadow camera's photo reaches the editor with its image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPageTest {
    @Test
    public void homeOpensTheCameraWhosePhotoReachesTheEditor() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity act = Robolectric.buildActivity(PocoCamera.class).setup().get();
        PageStack stack = (PageStack) act;
        for (int i = 0; i < 100 && !(stack.GetTopPage() instanceof HomeConfig); i++) {
            idle(100);
        }
        find(stack.GetTopPage(), Button.class, "Camera").performClick();
        idle(500);
        CameraPage page = (CameraPage) stack.GetTopPage();

        Camera.Size size = previewFrame(page);
        // a tap on the shutter, as the finger gives it
        View shutter = find(page, ShutterButton.class, null);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            shutter.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, shutter.getWidth() / 2f, shutter.getHeight() / 2f, 0));
        }
        idle(1000);

        assertTrue(String.valueOf(stack.GetTopPage()), stack.GetTopPage() instanceof EditedPaths);
        Bitmap image = ((EditedPaths) stack.GetTopPage()).getImage();
        assertEquals(size.width * size.height, image.getWidth() * image.getHeight());
    }

    /** The shadow camera's preview frame (a photo from it is that frame); its size. */
    static Camera.Size previewFrame(CameraPage page) throws Exception {
        java.lang.reflect.Field field = CameraThread.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraPage.getCameraController(page));
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        return size;
    }

    static void idle(int ms) {
        for (int i = 0; i < ms; i += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || ((Button) v).getText().toString().equals(text))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        return null;
    }
}

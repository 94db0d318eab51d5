package camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera device behind CameraHandler, on Robolectric's shadow camera: commands wait for the
 * preview surface.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraHandlerTest {
    @Test
    public void commandsWaitForTheSurface() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CameraThread device = new CameraThread(0);
        CameraHandler handler = device.getHandler();
        device.start();

        handler.setPreviewSize(320, 240);
        shadowOf(Looper.getMainLooper()).idle();
        Camera.Size before = device.getParameters().getPreviewSize();

        handler.setPreviewSurface(new PreviewSurface<>(new SurfaceTexture(0)));
        shadowOf(Looper.getMainLooper()).idle();
        Camera.Size size = device.getParameters().getPreviewSize();
        assertEquals(320, size.width);
        assertEquals(240, size.height);
        assertEquals(true, device.isReady());
        // the size command waited for the surface: before it the camera kept its own size
        assertEquals("640x480", before.width + "x" + before.height);
    }
}

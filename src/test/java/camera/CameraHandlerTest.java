package camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera device behind CameraHandler, on Robolectric's shadow camera: commands wait for the
 * preview surface, and a photo arrives as a JPEG of the preview frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraHandlerTest {
    @Test
    public void commandsWaitForTheSurfaceThenAPhotoArrives() {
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

        final byte[][] photo = new byte[1][];
        device.setDataCallback(data -> photo[0] = data);
        assertNull(photo[0]);
        ShadowCamera shadowCamera = shadowOf(cameraOf(device));
        shadowCamera.invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        device.takePicture();
        assertNotNull(photo[0]);
        Bitmap bitmap = BitmapFactory.decodeByteArray(photo[0], 0, photo[0].length);
        assertEquals(320, bitmap.getWidth());
        assertEquals(240, bitmap.getHeight());
    }

    private static Camera cameraOf(CameraThread device) {
        try {
            java.lang.reflect.Field field = CameraThread.class.getDeclaredField("camera");
            field.setAccessible(true);
            return (Camera) field.get(device);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

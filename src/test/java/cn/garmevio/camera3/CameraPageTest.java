package cn.garmevio.camera3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import androidx.test.core.app.ApplicationProvider;

import app.beauty.preview.FilterBeautyPage;
import app.config.PropertyStorage;
import app.patch.PatchInfo;
import app.patch.PhotoItem;
import app.shutter.ShutterButton;
import camera.CameraThread;
import cn.garmevio.framework2.PageStack;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.push.activity.PushNewActivity;
import editor.EditedPaths;
import my.zaldeZo.PocoCamera;
import ui.settings.AccountManager;

/** The camera from the home page: the shadow camera's photo reaches the editor with its image; the camera for another app's capture hands it the photo or the video; the community's camera hands its photo back. */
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

    /**
     * The community publish popup's camera: its action (CommunityManager.openFunction's, resolved as Android does) opens the
     * camera, whose photo shows on the community camera's page; beautified and saved, it goes back to the community as the result.
     */
    @Test
    public void communityFunctionActionOpensTheCameraWhosePhotoGoesBackToTheCommunity() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Context app = ApplicationProvider.getApplicationContext();
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA);
        Intent function = new Intent(app.getPackageName() + ".community.action.function").putExtra("OPEN_FUNCTION_EXTRA", "all");
        function.setClassName(app, app.getPackageManager().resolveActivity(function, 0).activityInfo.name);
        ActivityController<? extends Activity> host = Robolectric.buildActivity(Class.forName(function.getComponent().getClassName()).asSubclass(Activity.class), function).setup();
        idle(500);
        CameraPage camera = (CameraPage) ((PageStack) host.get()).GetTopPage();
        Camera.Size size = previewFrame(camera);
        find(camera, ShutterButton.class, null).performClick();
        idle(1000);

        FilterBeautyPage photo = (FilterBeautyPage) ((PageStack) host.get()).GetTopPage();
        photo.findViewById(com.elnenor.zaldeZo.R.id.filterbeauty_beautify).performClick();
        idle(500);
        ((View) ((PageStack) host.get()).GetTopPage()).findViewById(com.elnenor.zaldeZo.R.id.beautify4page_save).performClick();
        idle(500);
        assertEquals(Activity.RESULT_OK, shadowOf(host.get()).getResultCode());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(host.get()).getResultIntent().getStringArrayExtra("PUT_PATH")[0], saved);
        assertEquals(size.width * size.height, saved.outWidth * saved.outHeight);
        host.destroy();
    }

    /** A mirrored photo taken without a copy while originals are kept: its file is written, no album copy. */
    @Test
    public void mirroredPhotoWithoutCopyWritesNoAlbumCopy() throws Exception {
        Context app = ApplicationProvider.getApplicationContext();
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("saveOriginal", true).commit();
        Field info = AccountManager.class.getDeclaredField("userInfo"); // one for the process: read this test's preferences
        info.setAccessible(true);
        info.set(AccountManager.getInstance(), null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PhotoItem photo = new PhotoItem();
        photo.setSource(app, jpeg.toByteArray(), 0, 1, -1f);
        PatchInfo saved = photo.getInfoWithoutCopy(app)[0];
        info.set(AccountManager.getInstance(), null);
        assertTrue(new File((String) saved.tag).length() > 0);
        assertFalse(new File(saved.text).exists());
    }

    /** Another app's IMAGE_CAPTURE with an EXTRA_OUTPUT: the camera's photo is written there and the app gets RESULT_OK. */
    @Test
    public void imageCaptureForAnotherAppWritesThePhotoToItsOutput() throws Exception {
        File out = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "asked.jpg");
        ActivityController<PushNewActivity> capture = capture(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
        CameraPage page = (CameraPage) ((PageStack) capture.get()).GetTopPage();
        Camera.Size size = previewFrame(page);
        find(page, ShutterButton.class, null).performClick();
        idle(1000);

        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
        assertTrue(capture.get().isFinishing());
        BitmapFactory.Options photo = new BitmapFactory.Options();
        photo.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), photo);
        assertEquals(size.width * size.height, photo.outWidth * photo.outHeight);
    }

    /** Another app's VIDEO_CAPTURE without an EXTRA_OUTPUT: the video recorded to its length goes to the gallery, whose Uri is the result's data. */
    @Test
    public void videoCaptureForAnotherAppHandsOnTheRecordedVideo() throws Exception {
        PropertyStorage.putString(ApplicationProvider.getApplicationContext(), "camera_record_duration", "3");
        ActivityController<PushNewActivity> capture = capture(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
        CameraPage page = (CameraPage) ((PageStack) capture.get()).GetTopPage();
        PropertyStorage.remove(page.getContext(), "camera_record_duration");
        assertEquals(8, CameraPage.getMode(page));
        CameraRulesTest.renderFrames(page, 2);
        find(page, ShutterButton.class, null).performClick();
        for (int i = 0; i < 45 && !capture.get().isFinishing(); i++) {
            CameraRulesTest.renderFrames(page, 1);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
        Uri video = shadowOf(capture.get()).getResultIntent().getData();
        assertTrue(String.valueOf(video), video.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    /** The capture intent as Android starts it (it resolves to PushNewActivity), whose permissions are given: its dialog's button, then the system's request, which pauses the activity. */
    static ActivityController<PushNewActivity> capture(Intent intent) {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Context app = ApplicationProvider.getApplicationContext();
        intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<PushNewActivity> capture = Robolectric.buildActivity(PushNewActivity.class, intent).setup();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(com.elnenor.zaldeZo.R.id.bn_answer).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(capture.get()).getLastRequestedPermission();
        capture.pause();
        shadowOf(capture.get()).grantPermissions(asked.requestedPermissions);
        capture.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        capture.resume();
        idle(500);
        return capture;
    }

    /**
     * The shadow camera's preview frame (a photo from it is that frame); its size. The frame's top half is white
     * with a grey square at its top left, its bottom half black, so that a photo's turn and mirror show.
     */
    public static Camera.Size previewFrame(CameraPage page) throws Exception {
        java.lang.reflect.Field field = CameraThread.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraPage.getCameraController(page));
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                nv21[y * size.width + x] = (byte) (y >= size.height / 2 ? 16 : x < size.width / 4 && y < size.height / 4 ? 128 : 235);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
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

package publish;

import static com.velrivex.common.CommunityTestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.iamgeclip.OpusImageClipActivity;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.photopickerv3.PhotoPickerV3Activity;

@RunWith(RobolectricTestRunner.class)
public class PublishEntryTest {
    @Rule
    public final CommunityTestServer community = new CommunityTestServer();

    /** The community's publish button, then the popup's album entry, opens the photo picker; the picked images go on to the clip page before publishing. */
    @Test
    public void albumEntryOpensThePickerAndHandsThePicksToPublish() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        main.findViewById(R.id.main_fragment_publish_btn_view).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.photosBtn).performClick();
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoPickerV3Activity.class.getName(), picker.getComponent().getClassName());

        String[] picked = {"/sdcard/a.jpg", "/sdcard/b.jpg"};
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", picked));
        Intent clip = shadowOf(main).getNextStartedActivity();
        assertEquals(OpusImageClipActivity.class.getName(), clip.getComponent().getClassName());
        assertArrayEquals(picked, clip.getStringArrayExtra("IMAGE_LIST"));
    }

    /** The popup shows its album and camera buttons, sized and labelled (this app's camera label 拍摄); a finger's tap on the camera opens the camera. */
    @Test
    public void popupShowsItsButtonsAndTheCameraTapOpensTheCamera() throws Exception {
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class).setup().get();
        main.findViewById(R.id.main_fragment_publish_btn_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the buttons rise into place
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View photos = content.findViewById(R.id.photosBtn), camera = content.findViewById(R.id.cameraBtn);
        assertTrue(photos.isShown() && photos.getWidth() > 0 && photos.getHeight() > 0);
        assertTrue(camera.isShown() && camera.getWidth() > 0 && camera.getHeight() > 0);
        assertEquals("相册", ((TextView) content.findViewById(R.id.photo_name)).getText().toString());
        assertEquals("拍摄", ((TextView) content.findViewById(R.id.camera_name)).getText().toString());

        // a tap where the camera button shows, through the popup's window
        View root = content.getRootView();
        int[] at = new int[2], origin = new int[2];
        camera.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + camera.getWidth() / 2f, y = at[1] - origin[1] + camera.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(main.getPackageName() + ".community.action.function", opened.getAction());
        assertEquals("all", opened.getStringExtra("OPEN_FUNCTION_EXTRA"));
    }
}

package publish;

import static com.velrivex.common.CommunityTestServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
}

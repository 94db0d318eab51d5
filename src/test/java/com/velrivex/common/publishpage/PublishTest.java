package com.velrivex.common.publishpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.videocomp.VideoCompService;
import org.json.JSONObject;
import stubs.server.cloudalbum.CloudAlbumServer;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Rule
    public CommunityTestServer community = new CommunityTestServer();
    private final CloudAlbumServer oss = new CloudAlbumServer();

    public PublishTest() throws Exception {
    }

    @After
    public void stopOss() {
        oss.stop();
    }

    /**
     * Two images and a text published from PublishActivity go through PostOpusManagerV2's queue: while the
     * server hands out no storage the upload fails and stays queued (state 3); resent as the progress bar's
     * resend does, the images land in the OSS and the post is in the user's timeline.
     */
    @Test
    public void publishesTwoImagesAndResendsAFailedUpload() throws Exception {
        // Robolectric binds no service by itself: hand PostOpusManagerV2 the binder VideoCompService gives.
        Intent bind = new Intent(community.context, VideoCompService.class);
        shadowOf((Application) community.context).setComponentNameAndServiceForBindServiceForIntent(bind,
                bind.getComponent(), Robolectric.buildService(VideoCompService.class).create().get().onBind(bind));
        String[] images = {image("a.png", 0xffff0000), image("b.png", 0xff0000ff)};
        Intent intent = new Intent(community.context, PublishActivity.class).putExtra(PublishActivity.IMAGE_LIST, images);
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_cmt)).setText("two colours");
        find(page.getWindow().getDecorView(), PublishShowView.class).getPublishButton().performClick();

        List<PostOpusManagerV2.PostOpusInfo> queue = PostOpusManagerV2.getInstance(community.context).getOpusList();
        CommunityTestServer.waitFor(() -> !queue.isEmpty() && queue.get(0).mState == 3);
        PostOpusManagerV2.PostOpusInfo opus = queue.get(0);
        assertEquals(3, opus.mState);

        community.server.setObjectStorage(oss.host(), "album");
        PostOpusManagerV2.getInstance(community.context).submitOpus(community.context, opus);
        List<ArticleDetailInfo> timeline = new ArrayList<>();
        CommunityTestServer.waitFor(() -> {
            timeline.clear();
            timeline.addAll(ApiClient.getInstance().getApi().getFriendsTimeline(ApiRequests.buildMultipartParams(community.context, new JSONObject())).blockingFirst().getData().getResult());
            return !timeline.isEmpty();
        });
        assertEquals(1, timeline.size());
        assertEquals("two colours", timeline.get(0).content);
        assertEquals(2, timeline.get(0).img.size());
        assertEquals(2, oss.objectCount());
        CommunityTestServer.waitFor(() -> opus.mState == 1); // the answer to the create call reaches the queue
        assertEquals(1, opus.mState);
        assertTrue(queue.isEmpty()); // a posted entry leaves the queue
    }

    /** Publishing with no image is refused with the page's tip, and nothing is queued. */
    @Test
    public void publishWithoutImagesIsRefused() {
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class,
                new Intent(community.context, PublishActivity.class)).setup().get();
        ((EditText) page.findViewById(R.id.et_cmt)).setText("words only");
        find(page.getWindow().getDecorView(), PublishShowView.class).getPublishButton().performClick();

        shadowOf(Looper.getMainLooper()).idle(); // the tip's text is set on a later pass
        assertFalse(page.isFinishing());
        assertTrue(PostOpusManagerV2.getInstance(community.context).getOpusList().isEmpty());
        assertEquals(page.getString(R.string.publish_page_no_image_tips),
                find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString());
    }

    private String image(String name, int colour) throws Exception {
        File f = new File(community.context.getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}

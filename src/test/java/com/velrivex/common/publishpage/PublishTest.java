package com.velrivex.common.publishpage;

import static org.junit.Assert.assertEquals;
import static my.zaldeZo.Views.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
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
    private final CloudAlbumServer oss = new CloudAlbumServer(community.http);
    private VideoCompService compressor;

    /** A new process: no publish manager yet; the compression service binds as on a device (Robolectric binds none by itself). */
    @Before
    public void bindCompressor() throws Exception {
        Field manager = PostOpusManagerV2.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        PostOpusManagerV2.getPostOpusList().clear();
        Intent bind = new Intent(community.context, VideoCompService.class);
        compressor = Robolectric.buildService(VideoCompService.class).create().get();
        shadowOf((Application) community.context).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), compressor.onBind(bind));
    }

    /**
     * Two images and a text published from PublishActivity go through PostOpusManagerV2's queue: while the
     * server hands out no storage the upload fails and stays queued (state 3); resent as the progress bar's
     * resend does, the images land in the OSS and the post is in the user's timeline; the share popup then offers the post's card.
     */
    @Test
    public void publishesTwoImagesAndResendsAFailedUpload() throws Exception {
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
        List<ArticleDetailInfo> timeline = timeline();
        assertEquals(1, timeline.size());
        assertEquals("two colours", timeline.get(0).content);
        assertEquals(2, timeline.get(0).img.size());
        assertEquals(2, oss.objectCount());
        CommunityTestServer.waitFor(() -> opus.mState == 1); // the answer to the create call reaches the queue
        assertEquals(1, opus.mState);
        assertTrue(queue.isEmpty()); // a posted entry leaves the queue
        // the share popup that follows takes the post's card as the way to share, as the post's share setting says
        shadowOf(Looper.getMainLooper()).idle();
        View share = shadowOf((Application) community.context).getLatestPopupWindow().getContentView();
        assertTrue(share.findViewById(R.id.share_homepage_check).getBackground() != null);
    }

    /** A video and its cover published from PublishActivity are compressed by VideoCompService, uploaded, and posted as a video. */
    @Test
    public void publishesAVideo() throws Exception {
        community.server.setObjectStorage(oss.host(), "album");
        File video = new File(community.context.getCacheDir(), "v.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        // What the device's media classes read from it: an eight-second 320x240 H.264 video, which needs no re-encoding.
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[16]);
        Intent intent = new Intent(community.context, PublishActivity.class).putExtra(PublishActivity.IS_VIDEO, true)
                .putExtra(PublishActivity.VIDEO_PATH, video.getPath()).putExtra(PublishActivity.VIDEO_IMAGE_PATH, image("cover.png", 0xff00ff00));
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        find(page.getWindow().getDecorView(), PublishShowView.class).getPublishButton().performClick();
        // The queue (bound to the service once the connection is delivered) asks the service to compress;
        // Robolectric runs no started service by itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while (!"video_comp".equals((started = shadowOf((Application) community.context).getNextStartedService()).getAction())) {
            // services the app started before
        }
        compressor.onStartCommand(started, 0, 1);

        List<ArticleDetailInfo> timeline = timeline();
        assertEquals(2, timeline.get(0).type);
        assertTrue(timeline.get(0).video_url.startsWith(oss.host()));
        assertEquals(2, oss.objectCount()); // the cover and the video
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

    /** A picked photo's thumbnail on the page keeps the photo's shape: a 40x30 photo gives a 4:3 thumbnail. */
    @Test
    public void imageThumbnailKeepsThePhotosShape() throws Exception {
        Intent intent = new Intent(community.context, PublishActivity.class).putExtra(PublishActivity.IMAGE_LIST, new String[]{image("a.png", 0xffff0000)});
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        android.widget.LinearLayout row = (android.widget.LinearLayout) ((android.view.ViewGroup) page.findViewById(R.id.ll_img_container)).getChildAt(0);
        Bitmap thumb = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) row.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(thumb.getWidth() * 3 / 4, thumb.getHeight());
    }

    /** The user's timeline once the server holds a post (five seconds at most). */
    private List<ArticleDetailInfo> timeline() throws InterruptedException {
        List<ArticleDetailInfo> timeline = new ArrayList<>();
        CommunityTestServer.waitFor(() -> {
            timeline.clear();
            timeline.addAll(ApiClient.getInstance().getApi().getFriendsTimeline(ApiRequests.buildMultipartParams(community.context, new JSONObject())).blockingFirst().getData().getResult());
            return !timeline.isEmpty();
        });
        return timeline;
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
}

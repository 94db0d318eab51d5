package com.velrivex.common.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import account.StoragePaths;
import bitmaploader.BitmapLoadTask;
import cn.garmevio.communitylib.R;
import com.velrivex.common.publishpage.PublishActivity;

@RunWith(RobolectricTestRunner.class)
public class CutVideoTest {
    /** A picked ten-second video is cut and goes on, with its first frame as cover, to the publish page. */
    @Test
    public void cutVideoGoesToPublishWithItsCover() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File video = tenSecondVideo(context, "v.mp4");
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));

        Intent intent = new Intent(context, CutVideoActivity.class).putExtra(CutVideoActivity.VIDEO_URL, video.getPath());
        CutVideoActivity page = Robolectric.buildActivity(CutVideoActivity.class, intent).setup().get();
        page.findViewById(R.id.finish).performClick();

        // The cut runs on its own thread into the video cache; the retriever reads the cut file's frame too.
        File[] cut = null;
        for (int i = 0; i < 100 && (cut == null || cut.length == 0); i++) {
            Thread.sleep(50);
            cut = new File(StoragePaths.videoCacheDir).listFiles((dir, name) -> name.endsWith(".mp4"));
        }
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(cut[0].getPath()), 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) { // the page goes on 500 ms after the cut
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(PublishActivity.IS_VIDEO, false));
        assertTrue(new File(next.getStringExtra(PublishActivity.VIDEO_PATH)).exists());
        assertTrue(new File(next.getStringExtra(PublishActivity.VIDEO_IMAGE_PATH)).exists());
    }

    /** A cut that fails (the video is gone from storage by then) closes its loading overlay, so the page is usable again. */
    @Test
    public void failedCutClosesTheLoadingOverlay() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File video = tenSecondVideo(context, "gone.mp4");

        Intent intent = new Intent(context, CutVideoActivity.class).putExtra(CutVideoActivity.VIDEO_URL, video.getPath());
        CutVideoActivity page = Robolectric.buildActivity(CutVideoActivity.class, intent).setup().get();
        assertTrue(video.delete());
        page.findViewById(R.id.finish).performClick();
        assertTrue(shadowOf((Application) context).getLatestPopupWindow().isShowing());

        for (int i = 0; i < 20 && shadowOf((Application) context).getLatestPopupWindow().isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(shadowOf((Application) context).getLatestPopupWindow().isShowing());
    }

    /** A thumbnail frame that already has the requested size and no turn comes back usable, not recycled. */
    @Test
    public void frameOfTheRequestedSizeStaysUsable() {
        Bitmap frame = Bitmap.createBitmap(new int[100 * 50], 100, 50, Bitmap.Config.ARGB_8888); // immutable, as decoded
        assertFalse(BitmapLoadTask.scaleBitmap(frame, 100, 50, 0).isRecycled());
    }

    /** A file in the cache that the device's media retriever reads as a 320 x 240 video of ten seconds. */
    private static File tenSecondVideo(Context context, String name) throws Exception {
        File video = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        return video;
    }
}

package com.velrivex.common.iamgeclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import cn.garmevio.communitylib.R;
import com.velrivex.common.CommunityTestServer;
import com.velrivex.common.bean.publish.EditImageData;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.publishpage.PublishActivity;
import stat.AnalyticsTracker;

@RunWith(RobolectricTestRunner.class)
public class ImageClipTest {
    /** Two picked images opened in the clip page (page 1280310) go on, clipped, to the publish page. */
    @Test
    public void clipPageHandsTheClippedImagesToPublish() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        String[] picked = new String[2];
        for (int i = 0; i < 2; i++) {
            File f = new File(context.getCacheDir(), "c" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            picked[i] = f.getPath();
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTracker.openPageForResult(host, "1280310", Collections.singletonMap("IMAGE_LIST", picked), 111);
        OpusImageClipActivity clip = Robolectric.buildActivity(OpusImageClipActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        clip.findViewById(R.id.btn_next_image_title_bar).performClick();

        Intent[] next = new Intent[1];
        CommunityTestServer.waitFor(() -> (next[0] = shadowOf(clip).getNextStartedActivity()) != null);
        assertEquals(PublishActivity.class.getName(), next[0].getComponent().getClassName());
        int images = 0;
        for (EditImageInfo info : ((EditImageData) next[0].getSerializableExtra(PublishActivity.IMAGE_AFTER_CLIP)).infos) {
            if (info.type != 2) {
                images++;
                assertTrue(new File(info.clipImagePath).exists());
            }
        }
        assertEquals(2, images);
    }

    /** One picked image opened for the avatar (page 1280186) comes back clipped to a square. */
    @Test
    public void singleClipReturnsASquare() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File photo = new File(context.getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalyticsTracker.openPage(host, "1280186", Collections.singletonMap("IMAGE_KEY", photo.getPath()), 100);
        ImageClipActivity clip = Robolectric.buildActivity(ImageClipActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        clip.findViewById(R.id.btn_next_single_image_title_bar).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(clip).getResultIntent().getStringExtra(ImageClipActivity.IMAGE_CLIP_RESULT_KEY), size);
        assertTrue(size.outWidth > 0);
        assertEquals(size.outWidth, size.outHeight);
    }
}

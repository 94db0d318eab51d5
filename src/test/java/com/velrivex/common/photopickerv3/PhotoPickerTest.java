package com.velrivex.common.photopickerv3;

import static org.junit.Assert.assertEquals;
import static my.zaldeZo.Views.find;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import com.velrivex.common.CommunityTestServer;
import com.velrivex.ctrls.ContinueView;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    /** The device's media store as the picker queries it: three images, newest first. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, Bundle args, android.os.CancellationSignal s) {
            MatrixCursor c = new MatrixCursor(projection);
            int limit = args.getInt("android:query-arg-limit", 0), offset = args.getInt("android:query-arg-offset", 0);
            for (int i = offset; i < 3 && (limit == 0 || i < offset + limit); i++) {
                MatrixCursor.RowBuilder row = c.newRow();
                for (String col : projection) row.add(col, value(col, i));
            }
            return c;
        }
        private Object value(String col, int i) {
            File dir = getContext().getCacheDir();
            switch (col) {
                case MediaStore.MediaColumns._ID: return 3 - i;
                case MediaStore.MediaColumns.DATA: return new File(dir, "p" + i + ".png").getPath();
                case MediaStore.MediaColumns.MIME_TYPE: return "image/png";
                case MediaStore.MediaColumns.WIDTH: return 40;
                case MediaStore.MediaColumns.HEIGHT: return 30;
                case MediaStore.MediaColumns.BUCKET_ID: return "1";
                case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: return "Camera";
                case MediaStore.MediaColumns.DISPLAY_NAME: return "p" + i + ".png";
                default: return 0;
            }
        }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return query(uri, p, new Bundle(), null); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The picker lists the device's images; with at most two to choose, a third tap is refused with the
     * page's tip, and continuing hands the two chosen paths back.
     */
    @Test
    public void choosesUpToTheLimit() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        for (int i = 0; i < 3; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "p" + i + ".png"))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Robolectric.setupContentProvider(Media.class, "media");
        Intent intent = new Intent(context, PhotoPickerV3Activity.class).putExtra("choose_max_key", 2)
                .putExtra("choose_model_key", 2).putExtra("choose_video_key", false);
        PhotoPickerV3Activity page = Robolectric.buildActivity(PhotoPickerV3Activity.class, intent).setup().get();
        RecyclerView grid = find(page.getWindow().getDecorView(), RecyclerView.class);
        CommunityTestServer.waitFor(() -> grid.getChildCount() == 3);

        for (int i = 0; i < 3; i++) {
            find(grid.getChildAt(i), ContinueView.class).performClick(); // the cell's check mark
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前已选择了2张图片", find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString());

        PhotoPickerPage picker = find(page.getWindow().getDecorView(), PhotoPickerPage.class);
        Field finish = PhotoPickerPage.class.getDeclaredField("finishButton");
        finish.setAccessible(true);
        ((View) finish.get(picker)).performClick();
        String[] chosen = shadowOf(page).getResultIntent().getStringArrayExtra("path");
        assertEquals(2, chosen.length);
    }
}

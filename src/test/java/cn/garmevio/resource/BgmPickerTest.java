package cn.garmevio.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.media.MediaItem2;
import app.options.ItemList;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.camera3.ui.bgm.CameraBgmView;
import music.MusicConfig;
import my.zaldeZo.ServerRule;
import my.zaldeZo.Views;
import stubs.server.material.MaterialServer;

/** The video preview's BGM picker lists the served music; a tapped track downloads and is selected. */
@RunWith(RobolectricTestRunner.class)
public class BgmPickerTest {
    @Rule
    public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

    @After
    public void tearDown() {
        ItemList.getInstance().clear();
    }

    @Test
    public void servedTrackDownloadsAndIsSelected() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultFramework.create().context = activity.getApplicationContext();
        ResourceCache2.init2(activity);
        ColorResourceManager.getInstance().dropParsed();
        ColorResourceManager.getInstance().invalidate();
        ColorResourceManager.getInstance().loadWithExpiry(activity, null, false);
        ItemList.getInstance().clear();

        // as VideoPreviewView.createBgmPanel builds it and its music button shows it
        final MediaItem2[] picked = {null};
        CameraBgmView picker = new CameraBgmView(activity);
        ArrayList<MediaItem2> items = new ArrayList<>();
        items.add(null);
        items.add(null);
        picker.setData(new MusicConfig.Builder().musicVolume(100).recordEnabled(true).fadeMode(0).loop(false).items(items).build());
        picker.setCameraMusicListener(new CameraBgmView.CameraMusicListenerAdapter() {
            @Override public void onMusicSelected(MediaItem2 info) { picked[0] = info; }
            @Override public void onVolumeChanged(float volume, boolean music) { }
            @Override public void onSeek(int progress) { }
            @Override public long getMusicDuration() { return 0; }
            @Override public long getRecordDuration() { return 2000; }
            @Override public void onMusicPageHidden() { }
        });
        activity.setContentView(picker);
        picker.showBgm();
        idle(picker, 50);

        RecyclerView list = Views.find(picker, RecyclerView.class);
        assertNotNull(list);
        assertEquals(2, list.getAdapter().getItemCount());
        int row = ItemList.getInstance().indexOfId(activity, 1001);
        assertEquals("Tone", ItemList.getInstance().getItemAt(activity, row).getName());
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        for (int i = 0; i < 300 && picked[0] == null; i++) idle(picker, 1);

        assertNotNull(picked[0]);
        assertEquals(1001, picked[0].getState());
        String path = (String) picked[0].getResource();
        assertTrue(path, new File(path).length() > 0);
    }

    private static void idle(View root, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Thread.sleep(10);
        }
    }
}

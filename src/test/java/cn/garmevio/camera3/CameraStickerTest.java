package cn.garmevio.camera3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.options.VideoStickerManager;
import app.resource.ResourceItem;
import app.site9.CameraSite;
import app.sticker.StickerItemView;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.ResourceInitializer;
import cn.garmevio.resource.StickerResManager;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.resource.protocol.PageType;
import com.elnenor.zaldeZo.R;
import indicator.DotView;
import my.zaldeZo.ServerRule;
import my.zaldeZo.Views;
import stubs.server.material.MaterialServer;

/** The camera's live stickers: the list from the material server; a tapped sticker downloads, then applies to the camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraStickerTest {
    @Rule
    public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

    @Before
    public void setUp() throws Exception {
        // the sticker lists, as the start loads them (ResourceInitializer), anew (an earlier start had no server)
        android.content.Context context = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        cn.garmevio.resource.ResourceCache2.init2(context);
        cn.garmevio.resource.ThemeMaterialCache<?>[] lists = {cn.garmevio.resource.RedDotJsonParser.getInstance(), cn.garmevio.resource.LutResourceManager.getInstance()};
        for (cn.garmevio.resource.ThemeMaterialCache<?> list : lists) {
            list.dropParsed();   // their addresses name the server they were read from: this test's
            list.invalidate();
            list.loadWithExpiry(context, null, false);
        }
    }

    @After
    public void tearDown() {
        VideoStickerManager.getInstance().release();
    }

    @Test
    public void tappedStickerDownloadsThenApplies() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraRulesTest.Host host = Robolectric.buildActivity(CameraRulesTest.Host.class).setup().get();
        PageNavigator.openPage(host, true, CameraSite.class, null, 0);
        CameraPageTest.idle(500);
        CameraPage page = (CameraPage) host.GetTopPage();

        CameraRulesTest.tab(page, "Stickers").performClick();
        for (int i = 0; i < 50 && Views.find(page, StickerItemView.class) == null; i++) wait(page, 1);
        // its picture, a material server address, shows (the served one is green)
        ImageView picture = Views.find(page, StickerItemView.class).findViewById(R.id.sticker_image_view);
        for (int i = 0; i < 100 && !(picture.getDrawable() instanceof BitmapDrawable); i++) wait(page, 1);
        android.graphics.Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertTrue(Color.green(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) > 128);
        // the first tap downloads the sticker (its state 32: ready), the next applies it
        Views.find(page, StickerItemView.class).performClick();
        ResourceItem cat = VideoStickerManager.getInstance().getStickerById(401);
        for (int i = 0; i < 100 && cat.sizeValue != 32; i++) wait(page, 1);
        assertTrue(new File(((VideoStickerRes) cat.extra).m_res_path).length() > 0);
        assertEquals(null, CameraPage.getVideoSticker(page));
        // its music (the sound file in its folder) plays once it is applied
        String music = ((VideoStickerRes) cat.extra).GetSaveParentPath() + "/401/cat/music.wav";
        DataSource source = DataSource.toDataSource(music);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Views.find(page, StickerItemView.class).performClick();
        wait(page, 3);
        assertEquals(401, CameraPage.getVideoSticker(page).m_id);
        assertEquals(401, VideoStickerManager.getInstance().getState(4));
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(source, shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        // the system's music volume turned down to 0: the sticker's sound is muted
        android.content.Context context = page.getContext();
        ((AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        wait(page, 1);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
    }

    /**
     * A sticker group the server lists as new shows its red dot in the camera's label bar from the start's loading on;
     * the user's tap on a group takes its dot off the bar, the group selected at the opening (HOT) too, and selects the
     * group (Cute, then HOT again): its label underlined, its page shown.
     */
    @Test
    public void aGroupListedAsNewShowsItsRedDotTillOpened() throws Exception {
        server.server.addRedDot(PageType.STICKER_TAG.getType(), new JSONObject().put("id", "1").put("timestamp", "200"));
        server.server.addRedDot(PageType.STICKER_TAG.getType(), new JSONObject().put("id", "2").put("timestamp", "200"));
        StickerResManager.getInstance().invalidate();   // an earlier test's camera may have read an empty list
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraRulesTest.Host host = Robolectric.buildActivity(CameraRulesTest.Host.class).setup().get();
        ResourceInitializer.initAll(host.getApplicationContext());   // the boot page's loading
        PageNavigator.openPage(host, true, CameraSite.class, null, 0);
        CameraPageTest.idle(500);
        CameraPage page = (CameraPage) host.GetTopPage();
        CameraRulesTest.tab(page, "Stickers").performClick();
        for (int i = 0; i < 50 && Views.find(page, DotView.class) == null; i++) wait(page, 1);
        assertEquals(1f, Views.find(page, DotView.class).getAlpha(), 0f);
        for (String group : new String[]{"Cute", "HOT"}) {
            View row = (View) Views.withText(page, group).getParent();
            assertEquals(1f, Views.find(row, DotView.class).getAlpha(), 0f);
            ((View) row.getParent()).performClick();
            wait(page, 2);
            assertEquals(0f, Views.find((View) Views.withText(page, group).getParent(), DotView.class).getAlpha(), 0f);
            // the group is selected: its label underlined, its page shown
            assertEquals(1f, ((View) Views.withText(page, group).getParent().getParent()).findViewById(R.id.sticker_label_bottom_line).getAlpha(), 0f);
            assertEquals(group, VideoStickerManager.getInstance().getGroupAt(Views.find(page, ViewPager.class).getCurrentItem()).groupName);
        }
        assertFalse(StickerResManager.getInstance().hasNewDot(page.getContext(), 1));
    }

    private static void wait(View page, int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            CameraRulesTest.frames(page);
            Thread.sleep(20);
        }
    }
}

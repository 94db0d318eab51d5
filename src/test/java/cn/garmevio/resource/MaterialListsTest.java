package cn.garmevio.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import cn.garmevio.framework.DefaultFramework;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import app.media.StickerConverter;
import app.util3.FileUtils2;

import my.zaldeZo.ServerRule;
import stubs.server.material.MaterialServer;

/** The material server's lists as the managers read them, and the rules kept on them. */
@RunWith(RobolectricTestRunner.class)
public class MaterialListsTest {
    @Rule
    public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        DefaultFramework.create().context = context;
        ResourceCache2.init2(context);
        deleteFiles(new File(ResourceCache2.getInstance().frameDir));
        ThemeMaterialCache<?>[] all = {PendantResourceManager.getInstance(), LockResMgr.getInstance(), BeautyConfig.getInstance(),
                FilterResourceManager.getInstance(), FrameExResManager.getInstance(), DecorateResCache.getInstance(),
                GlassResCache.getInstance(), FrameResourceManager.getInstance(), BgmResourceManager.getInstance(),
                MakeupResMgr.getInstance(), MakeupGroupMgr.getInstance(), FilterResManager.getInstance()};
        for (ThemeMaterialCache<?> cache : all) {
            cache.dropParsed();
            cache.invalidate();
            cache.loadWithExpiry(context, null, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyKindIsReadFromItsList() {
        ThemeRes theme = PendantResourceManager.getInstance().getThemeRes(101);
        assertEquals("Summer", theme.m_name);
        assertArrayEquals(new int[]{201}, theme.m_frameIDArr);
        assertArrayEquals(new int[]{901}, theme.m_makeupIDArr);
        assertNull(PendantResourceManager.getInstance().getThemeRes(102).m_glassIDArr);

        FrameRes frame = FilterResourceManager.getInstance().getFrameRes(201);
        assertEquals(BaseRes.TYPE_NETWORK_URL, frame.m_type);
        assertEquals("http://material.example/files/frame_1_1.png", frame.f1_1);
        assertEquals(0xffffffff, frame.m_bkColor);
        FrameExRes frame2 = FrameExResManager.getInstance().getFrameExRes(501);
        assertEquals(0.8f, frame2.m1_1_w, 0f);
        assertEquals(0xff000000, frame2.mMaskColor);
        assertEquals("http://material.example/files/decorate.png", DecorateResCache.getInstance().getRes(301).m_res);
        assertEquals(1, GlassResCache.getInstance().getRes(601).m_glassType);
        MosaicRes mosaic = FrameResourceManager.getInstance().getRes(701);
        assertEquals(2, mosaic.horizontal_fill);
        assertEquals("http://material.example/files/filter_lut.png", mosaic.m_img);
        assertEquals(2, BgmResourceManager.getInstance().getRes(801).m_res.length);
        MakeupGroupRes look = MakeupGroupMgr.getInstance().getRes(901);
        assertEquals(56224, look.m_group.get(0).m_id);
        assertEquals(MakeupType.LIP, MakeupType.GetType(look.m_group.get(0).m_groupRes[0].m_makeupType));
        assertEquals(80, look.m_group.get(0).GetComboAlpha(MakeupType.LIP.GetValue()));
        FilterRes filter = FilterResManager.getInstance().getRes(401);
        assertEquals(100, filter.m_datas[0].m_params[0]);
        assertEquals(1, FilterResManager.getInstance().getGroupList().get(0).m_group.size());
    }

    /** Locks stay in force: the served lock holds, and with no word from the server the lock switches stay on. */
    @Test
    public void locksHoldUnlessTheServerSaysOtherwise() {
        LockRes lock = ListUtils.getResById(LockResMgr.getInstance().getResArr(), 102);
        assertEquals(1, lock.m_shareType);
        assertEquals("Share to unlock the Winter theme", lock.m_showContent);
        assertNull(ListUtils.getResById(LockResMgr.getInstance().getResArr(), 101));
        assertEquals(1, LockResMgr.getInstance().lockState);
        assertEquals(1, BeautyConfig.getInstance().lockMode);
    }

    /** A downloaded theme shows red dots until used; they survive a restart; the manage list holds it until deleted. */
    @Test
    public void downloadedMaterialsCarryRedDotsAndCanBeDeleted() throws Exception {
        FrameRes frame = FilterResourceManager.getInstance().getFrameRes(201);
        final boolean[] done = {false};
        ResourceCache2.getInstance().download(frame, new ResourceLoader.Callback2() {
            @Override public void onFailed(int id, BaseResource res) { done[0] = true; }
            @Override public void onComplete(int id, BaseResource res) { done[0] = true; }
            @Override public void onProgress(int id, BaseResource res, int progress) { }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        FilterResourceManager frames = FilterResourceManager.getInstance();
        frames.refreshRes(101);
        frames.saveRes(context, 101);
        assertTrue(frames.isNew(201));

        frames.loadFlags(context, context.getSharedPreferences("resource_new_flag", Context.MODE_PRIVATE));
        assertTrue(frames.isNew(201));
        frames.removeNewFlag(context, 201);
        frames.loadFlags(context, context.getSharedPreferences("resource_new_flag", Context.MODE_PRIVATE));
        assertFalse(frames.isNew(201));

        FrameRes local = frames.getFrameRes(201);
        assertEquals(BaseRes.TYPE_LOCAL_PATH, local.m_type);
        assertTrue(new File((String) local.f1_1).exists());
        assertEquals(101, frames.getManageGroups().get(0).theme.m_id);

        ThemeResGroup group = new ThemeResGroup();
        group.theme = PendantResourceManager.getInstance().getThemeRes(101);
        frames.deleteGroup(context, group);
        assertFalse(new File((String) local.f1_1).exists());
        assertEquals(BaseRes.TYPE_NETWORK_URL, frames.getFrameRes(201).m_type);
        assertTrue(frames.getManageGroups().isEmpty());
    }

    /** A live sticker group whose red-dot record the server lists anew shows the dot; one seen at the server's time, or unlisted, doesn't. */
    @Test
    public void liveStickerGroupShowsItsNewRedDot() throws Exception {
        Field instance = AnimationResourceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AnimationResourceManager dots = AnimationResourceManager.getInstance();
        // the server's answer as the start stores it, and the list saved of dots already seen
        dots.persistEntry(context, null, "{\"data\":[{\"id\":\"11\",\"timestamp\":\"200\"},{\"id\":\"12\",\"timestamp\":\"300\"}]}".getBytes());
        FileUtils2.writeBytes(dots.getDiskPath(context), "{\"ver\":1,\"data\":[{\"id\":\"11\",\"timestamp\":\"100\"},{\"id\":\"12\",\"timestamp\":\"300\"}]}".getBytes());
        try {
            LiveVideoStickerGroupRes group = new LiveVideoStickerGroupRes();
            group.m_id = 11;
            assertTrue(StickerConverter.buildLiveGroup(context, group).cancelled);
            group.m_id = 12;
            assertFalse(StickerConverter.buildLiveGroup(context, group).cancelled);
            group.m_id = 13;
            assertFalse(StickerConverter.buildLiveGroup(context, group).cancelled);
        } finally {
            new File(dots.getCachePath(context)).delete();
            new File(dots.getDiskPath(context)).delete();
            instance.set(null, null);
        }
    }
}

package editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import app.beauty.nose.HighNosePage;
import app.mosaic.MosaicPage;
import app.pagesite.AlbumBaseSite;
import app.smile.SmilePage;
import app.sticker2.DecoratePage;
import app.sticker2.StickerView;
import cn.garmevio.beautify4.UiMode;
import cn.garmevio.beautify4.site.Beautify4PageSite;
import cn.garmevio.beautify4.site.SimplePageSite;
import cn.garmevio.beautify4.view.MyButton1;
import cn.garmevio.filter4.FilterPage;
import cn.garmevio.filter4.recycle.HeadItemView;
import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.mosaic.MosaicView;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.DecorateResCache;
import cn.garmevio.resource.PendantResourceManager;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ThemeMaterialCache;
import cn.garmevio.share.site.SharePageSite;
import com.elnenor.zaldeZo.R;
import makeup.StoragePaths;
import my.zaldeZo.ServerRule;
import my.zaldeZo.Views;
import priralin.eyebag.EyeBagPage;
import stubs.server.material.MaterialServer;
import ui.UndoRedoView;

/**
 * The editor job: a photo picked in the album (AlbumJobsTest goes there from the home) opens in
 * the hub; the mosaic module paints it (with undo and redo) and hands it back; save writes the
 * result file and goes on to the share page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditedPathsTest
{
	@Rule
	public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

	public static <T extends View> ArrayList<T> find(View v, Class<T> type, ArrayList<T> out)
	{
		if(type.isInstance(v)) out.add(type.cast(v));
		if(v instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++) find(((ViewGroup)v).getChildAt(i), type, out);
		return out;
	}

	public static void touch(View v, int action, float x, float y)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A tap on a button with press feedback: its click comes after the release animation. */
	public static void tap(View v) throws InterruptedException
	{
		touch(v, MotionEvent.ACTION_DOWN, 2, 2);
		touch(v, MotionEvent.ACTION_UP, 2, 2);
		idle(600);
	}

	/** The hub opened on the photo ("imgs"), as the editor's site opens it. */
	static EditSites.Host openHub(Object imgs) throws InterruptedException
	{
		EditSites.Host host = Robolectric.buildActivity(EditSites.Host.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", imgs);
		PageNavigator.openPage(host, true, SimplePageSite.class, params, 0);
		idle(600);
		return host;
	}

	public static void idle(int ms) throws InterruptedException
	{
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Pixels that differ by more than the JPEG noise of the undo snapshots. */
	static int differing(Bitmap a, Bitmap b)
	{
		int n = 0;
		for(int y = 0; y < a.getHeight(); y++)
			for(int x = 0; x < a.getWidth(); x++)
				for(int shift = 0; shift < 24; shift += 8)
					if(Math.abs((a.getPixel(x, y) >> shift & 0xff) - (b.getPixel(x, y) >> shift & 0xff)) > 12)
					{
						n++;
						break;
					}
		return n;
	}

	/** Undo or redo in the mosaic page: the tap, then the snapshot the worker writes. */
	static void undoRedo(MosaicPage page, int which) throws InterruptedException
	{
		UndoRedoView bar = find(page, UndoRedoView.class, new ArrayList<>()).get(0);
		tap(bar.getChildAt(which));
	}

	@Test
	public void aPickedPhotoIsPaintedSavedAndShared() throws Exception
	{
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Bitmap src = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		for(int y = 0; y < 400; y++)
			for(int x = 0; x < 300; x++) src.setPixel(x, y, (x / 7 + y / 7) % 2 == 0 ? 0xff303030 : 0xffd0d0d0);
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			src.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// the photo picked in the album, handed on to the editor as the home's album site does
		EditSites.Host host = openHub(AlbumBaseSite.prepareImages(new String[]{photo.getPath()}, true));
		EditedPaths hub = (EditedPaths)host.GetTopPage();
		Bitmap opened = hub.getImage();
		assertEquals(300, opened.getWidth());
		assertEquals(0, differing(src, opened));
		// the tools' names can be read: their colour over the row under them stands apart from the row
		TextView name = Views.withText(hub, hub.getContext().getString(R.string.beautify4page_beautify_btn));
		int row = ((ColorDrawable)hub.findViewById(R.id.beautify4page_modules).getBackground()).getColor();
		float alpha = Color.alpha(name.getCurrentTextColor()) / 255f;
		assertTrue(alpha * Math.abs(Color.luminance(name.getCurrentTextColor()) - Color.luminance(row)) > 0.3f);

		// the mosaic module: the basic mosaic brush of the paint tab, one stroke across
		hub.openModule(UiMode.MASAIKE.GetValue(), 0);
		idle(1000);
		MosaicPage mosaic = (MosaicPage)host.GetTopPage();
		find(mosaic, MyStatusButton.class, new ArrayList<>()).get(1).performClick();
		idle(600);
		for(RecyclerView list : find(mosaic, RecyclerView.class, new ArrayList<>()))
			if(list.getVisibility() == View.VISIBLE && list.getAdapter() instanceof AbsAdapter)
				((AbsAdapter)list.getAdapter()).selectByUri(1066816);
		MosaicView view = find(mosaic, MosaicView.class, new ArrayList<>()).get(0);
		Bitmap before = view.getOutBmp();
		float y = view.getHeight() / 2f;
		touch(view, MotionEvent.ACTION_DOWN, 20, y);
		for(int x = 30; x < view.getWidth() - 20; x += 10) touch(view, MotionEvent.ACTION_MOVE, x, y);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() - 20, y);
		idle(600);
		Bitmap painted = view.getOutBmp();
		assertNotEquals(0, differing(before, painted));

		undoRedo(mosaic, 0);
		assertEquals(0, differing(before, view.getOutBmp()));
		undoRedo(mosaic, 1);
		assertEquals(0, differing(painted, view.getOutBmp()));

		for(ImageView button : find(mosaic, ImageView.class, new ArrayList<>()))
			if(button.getDrawable() != null && shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.beautify_ok) tap(button);
		assertTrue(host.GetTopPage() == hub);
		assertEquals(0, differing(painted, hub.getImage()));

		// save: the result file in the beautify folder, then the share page
		hub.findViewById(R.id.beautify4page_save).performClick();
		idle(1000);
		assertTrue(host.GetTopPage() instanceof SharePageSite.SharePage);
		File[] saved = new File(StoragePaths.beautifyPath).listFiles();
		assertEquals(1, saved.length);
		Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(300, file.getWidth());
		assertEquals(400, file.getHeight());
	}

	/** The filter module: a switch renders the photo anew; ok hands that rendering back to the hub, cancel nothing. */
	@Test
	public void theFilterModulesResultReachesTheHub() throws Exception
	{
		EditSites.Host host = openHub(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
		EditedPaths hub = (EditedPaths)host.GetTopPage();
		Bitmap opened = hub.getImage();

		for(int button : new int[]{R.drawable.beautify_ok, R.drawable.beautify_cancel})
		{
			hub.openModule(UiMode.LVJING.GetValue(), 0);
			idle(600);
			FilterPage filter = (FilterPage)host.GetTopPage();
			find(filter, HeadItemView.class, new ArrayList<>()).get(0).darkButton.performClick();   // the dark corners
			idle(1000);
			ArrayList<ImageView> views = find(filter, ImageView.class, new ArrayList<>());
			Bitmap rendered = ((BitmapDrawable)views.get(0).getDrawable()).getBitmap();
			assertTrue(rendered != hub.getImage());
			Bitmap before = hub.getImage();
			for(ImageView v : views)
				if(v.getDrawable() != null && shadowOf(v.getDrawable()).getCreatedFromResId() == button) v.performClick();
			idle(600);
			assertTrue(host.GetTopPage() == hub);
			assertTrue(hub.getImage() == (button == R.drawable.beautify_ok ? rendered : before));
		}
		assertTrue(hub.getImage() != opened);
	}

	/**
	 * The hub's sticker tool, its name under its icon, opens the sticker page on the photo; with nothing
	 * downloaded it lists the served sticker, which tapped is downloaded and put on the photo, kept by OK and saved.
	 */
	@Test
	public void theStickerToolOpensTheStickerPage() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		DefaultFramework.create().context = context;
		ResourceCache2.init2(context);
		for(ThemeMaterialCache<?> list : new ThemeMaterialCache<?>[]{PendantResourceManager.getInstance(), DecorateResCache.getInstance()})
		{
			list.dropParsed();
			list.invalidate();
			list.loadWithExpiry(context, null, true);
		}
		idle(300);
		EditSites.Host host = openHub(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
		EditedPaths hub = (EditedPaths)host.GetTopPage();
		MyButton1 tool = (MyButton1)Views.withText(hub, hub.getContext().getString(R.string.beautify4page_tietu_btn)).getParent().getParent();
		assertTrue(find(tool, ImageView.class, new ArrayList<>()).get(0).getDrawable() != null);
		tap(tool);
		DecoratePage page = (DecoratePage)host.GetTopPage();
		// the served sticker is listed once its thumbnail is on the device
		ArrayList<GridView> grids = new ArrayList<>();
		for(int i = 0; i < 30 && find(page, GridView.class, grids).isEmpty(); i++) idle(100);
		grids.get(0).performItemClick(null, 0, 0);
		StickerView canvas = Views.find(page, StickerView.class);
		for(int i = 0; i < 30 && canvas.items.isEmpty(); i++) idle(100);
		DecorateRes leaf = (DecorateRes)canvas.items.get(0).tag;
		assertEquals(301, leaf.m_id);

		for(ImageView button : find(page, ImageView.class, new ArrayList<>()))
			if(button.getDrawable() != null && shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.beautify_ok) button.performClick();
		idle(600);
		assertTrue(host.GetTopPage() == hub);
		// saved (the save button's call), the served sticker green in the photo's middle
		Bitmap file = BitmapFactory.decodeFile(hub.save());
		assertTrue(Color.green(file.getPixel(100, 150)) > 128);
		// deleted again as the manager deletes it (the lists are kept for the process)
		DecorateResCache.getInstance().deleteGroup(context, DecorateResCache.getInstance().getManageGroups().get(0));
	}

	/** Push links name a module by number: over an open hub each opens its module's page, once. */
	@Test
	public void pushModesOpenTheirModulesOverTheHub() throws Exception
	{
		EditSites.Host host = Robolectric.buildActivity(EditSites.Host.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
		params.put("BEAUTIFY_DEF_OPEN_PAGE", UiMode.WEIXIAO.GetValue());
		PageNavigator.openPage(host, true, SimplePageSite.class, params, 0);
		idle(600);
		assertTrue(host.GetTopPage() instanceof SmilePage);
		host.GetTopPage().onBackPressed();
		idle(600);
		EditedPaths hub = (EditedPaths)host.GetTopPage();

		Beautify4PageSite.PageOpener opener = new Beautify4PageSite.PageOpener();
		Object[][] modes = {{27, EyeBagPage.class}, {9, MosaicPage.class}, {3, FilterPage.class}, {30, HighNosePage.class}};
		for(Object[] mode : modes)
		{
			opener.OpenPage(host, (Integer)mode[0], "0");
			idle(600);
			assertEquals(mode[1], host.GetTopPage().getClass());
			PageNavigator.back(host, null, 0);
			idle(600);
			assertTrue(host.GetTopPage() == hub);
		}
		// a mode no module serves (5, the crop) leaves the hub as it is
		opener.OpenPage(host, 5, "0");
		idle(600);
		assertTrue(host.GetTopPage() == hub);
	}
}

package cn.garmevio.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import app.makeup2.FaceState;
import cn.garmevio.beautify.MakeupResHelper;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupResMgr;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.resource.ResourceCache2;
import editor.EditSites;
import editor.EditedPathsTest;
import my.zaldeZo.ServerRule;
import sites.MakeupSite;
import stubs.server.material.MaterialServer;

/**
 * The makeup job: a served makeup look downloaded (as the store does) brings its items onto the
 * device; the makeup page lists it, and picking its brows, then its lip (with the texture the list
 * gives), puts them on the face and hands the result back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupPageTest
{
	@Rule
	public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

	@Test
	public void aDownloadedLookIsListedAndApplied() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		DefaultFramework.create().context = context;
		ResourceCache2.init2(context);
		// the lists are one for the process: an earlier launch's boot page may have loaded them
		MakeupResMgr.getInstance().dropParsed();   // their addresses name the server they were read from: this test's
		MakeupResMgr.getInstance().invalidate();
		MakeupResMgr.getInstance().loadWithExpiry(context, null, true);
		MakeupGroupMgr.getInstance().dropParsed();
		MakeupGroupMgr.getInstance().invalidate();
		MakeupGroupMgr.getInstance().loadWithExpiry(context, null, true);
		EditedPathsTest.idle(100);
		// the look's items are not on the device until the look is downloaded
		assertTrue(MakeupResMgr.getInstance().getResListByType(MakeupType.EYEBROW_L.GetValue(), false).isEmpty());
		ResourceCache2.getInstance().download(new BaseResource[]{MakeupGroupMgr.getInstance().getGroupResList().get(0)}, false, null);
		for(int i = 0; i < 50 && MakeupResMgr.getInstance().getResListByType(MakeupType.EYEBROW_L.GetValue(), false).isEmpty(); i++) EditedPathsTest.idle(100);
		// the lip tab lists the downloaded lip after its "none"
		assertEquals(56224, MakeupResHelper.getListByType(MakeupType.LIP, false).get(1).m_id);

		FaceState.reset();
		EditSites.Host host = EditSites.host();
		EditSites.open(host, MakeupSite.class, Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
		MakeupPage page = (MakeupPage)host.GetTopPage();
		EditedPathsTest.idle(600);
		for(AbsAdapter adapter : adapters(page)) if(adapter.getClass() == cn.garmevio.makeup.makeup1.Makeup1ExAdapter.class) adapter.selectByUri(952);
		EditedPathsTest.idle(1000);
		ArrayList<MakeupRes.MakeupData> face = page.makeupData.makeupData[FaceState.selectedFace];
		assertEquals(1, face.size());
		assertEquals(MakeupType.EYEBROW_L.GetValue(), face.get(0).m_makeupType);
		// the downloaded lip brings its own texture (matte in the served list) and is drawn by its id
		for(AbsAdapter adapter : adapters(page)) if(adapter.getClass() == cn.garmevio.makeup.makeup1.Makeup1ExAdapter.class) adapter.selectByUri(56224);
		EditedPathsTest.idle(1000);
		assertTrue(page.makeupThread.isAlive());
		face = page.makeupData.makeupData[FaceState.selectedFace];
		assertEquals(MakeupType.LIP.GetValue(), face.get(face.size() - 1).m_makeupType);
		assertEquals("雾面", page.makeupData.typeNames[FaceState.selectedFace]);

		EditedPathsTest.tap(page.okIcon);
		EditedPathsTest.idle(1000);
		assertTrue(EditSites.shown);
		assertTrue(EditSites.result.get("img") instanceof Bitmap);
	}

	private static ArrayList<AbsAdapter> adapters(android.view.View root)
	{
		ArrayList<AbsAdapter> out = new ArrayList<>();
		for(androidx.recyclerview.widget.RecyclerView list : EditedPathsTest.find(root, androidx.recyclerview.widget.RecyclerView.class, new ArrayList<>()))
			if(list.getAdapter() instanceof AbsAdapter) out.add((AbsAdapter)list.getAdapter());
		return out;
	}
}

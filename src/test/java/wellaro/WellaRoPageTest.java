package wellaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.filter2.FilterSite;
import cn.garmevio.filter4.FilterPage;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.PendantResourceManager;
import cn.garmevio.resource.ResourceCache2;
import com.elnenor.zaldeZo.R;
import editor.EditSites;
import editor.EditedPathsTest;
import my.zaldeZo.ServerRule;
import my.zaldeZo.Views;
import stubs.server.material.MaterialServer;

/**
 * The filter page fetches a served filter before it uses it. The filter manager, opened for filters alone
 * by the filter page's More: it lists the downloaded filter themes by name (not the others served); a checked
 * one is deleted (its downloaded filter files go), and leaving closes the manage page too, back to the filter page.
 */
@RunWith(RobolectricTestRunner.class)
public class WellaRoPageTest
{
	@Rule
	public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);

	@Test
	public void aCheckedFilterThemeIsDeleted() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		DefaultFramework.create().context = context;
		ResourceCache2.init2(context);
		PendantResourceManager.getInstance().invalidate();
		PendantResourceManager.getInstance().loadWithExpiry(context, null, true);
		FilterResManager.getInstance().dropParsed();   // its addresses name the server they were read from: this test's
		FilterResManager.getInstance().invalidate();
		FilterResManager.getInstance().loadWithExpiry(context, null, true);
		EditedPathsTest.idle(100);
		EditSites.Host host = EditSites.host();
		// the editor's filter module handed the summer theme's filter, still on the server: it is fetched before it is used
		FilterRes warm = FilterResManager.getInstance().getRes(401);
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
		params.put("BEAUTIFY_DEF_SEL_URI", 401);
		PageNavigator.open(host, FilterSite.class, params, 0);
		for(int i = 0; i < 50 && warm.m_type != BaseRes.TYPE_LOCAL_PATH; i++) EditedPathsTest.idle(100);
		EditedPathsTest.idle(600);
		Field used = FilterPage.class.getDeclaredField("filterRes");
		used.setAccessible(true);
		assertEquals(warm, used.get(host.GetTopPage()));
		File thumb = new File((String)warm.m_thumb), lut = new File((String)warm.m_datas[0].m_res);
		assertTrue(thumb.exists() && lut.exists());
		assertEquals(1, FilterResManager.getInstance().getManageGroups().size());

		// its list's first item (More) asks for the filters' manager
		RecyclerView items = EditedPathsTest.find(host.GetTopPage(), RecyclerView.class, new ArrayList<>()).get(0);
		for(int i = 0; i < items.getChildCount(); i++)
			if(Views.withText(items.getChildAt(i), "More") != null) EditedPathsTest.tap(items.getChildAt(i));
		WellaRoPage page = EditedPathsTest.find(host.GetTopPage(), WellaRoPage.class, new ArrayList<>()).get(0);
		RecyclerView list = EditedPathsTest.find(page, RecyclerView.class, new ArrayList<>()).get(0);
		assertEquals(1, list.getAdapter().getItemCount());
		assertNotNull(Views.withText(list, "Warm"));

		EditedPathsTest.tap(list.getChildAt(0));
		View delete = ((View)EditedPathsTest.find(page, TextView.class, new ArrayList<>()).stream()
				.filter(t -> t.getText().toString().equals(context.getString(R.string.material_manage_delete))).findFirst().get().getParent());
		EditedPathsTest.tap(delete);
		assertNotNull(Views.withText(list, context.getString(R.string.material_manage_none_tip)));
		assertFalse(thumb.exists() || lut.exists());
		assertTrue(FilterResManager.getInstance().getManageGroups().isEmpty());

		page.onBackPressed();
		EditedPathsTest.idle(600);
		assertTrue(host.GetTopPage() instanceof FilterPage);
	}
}

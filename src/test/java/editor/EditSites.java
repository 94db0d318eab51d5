package editor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.HashMap;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.BaseActivitySite;

/**
 * The edit tests' setup: an activity hosting the page stack, and below the module under test a
 * page standing for the editor, which keeps what the module hands back.
 */
public class EditSites
{
	public static class Host extends BaseFwActivity<BaseActivitySite>
	{
	}

	/** What the last module handed back (null for nothing), and whether the editor came back. */
	public static HashMap<String, Object> result;
	public static boolean shown;

	public static class Editor extends BaseSite
	{
		public Editor()
		{
			super(1);
		}

		@Override
		public ModalPage createPage(Context context)
		{
			return new ModalPage(context, this)
			{
				@Override
				public void onPageData(HashMap<String, Object> params) { }

				@Override
				public void onBackPressed() { }

				@Override
				public void onPageShown(int id, HashMap<String, Object> params)
				{
					shown = true;
					result = params;
				}
			};
		}
	}

	public static Host host()
	{
		result = null;
		shown = false;
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		PageNavigator.openPage(host, true, Editor.class, null, 0);
		return host;
	}

	/** Opens the module's site over the editor on the photo ("imgs"), as the editor does. */
	public static void open(Host host, Class<? extends BaseSite> site, Bitmap photo)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", photo);
		PageNavigator.open(host, site, params, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

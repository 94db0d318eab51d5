package my.zaldeZo.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.elnenor.beautyaccount.BeautyAccount;
import my.zaldeZo.PocoCamera;
import my.zaldeZo.ServerRule;
import stubs.server.community.CommunityServer;
import stubs.server.member.MemberServer;

/**
 * The walk from the start on a 360 x 740 dp phone, by touch: Agree, Community, its meet page and the swipe page, + (signed
 * out: the sign-in prompt), 登录 (the phone sign-in page), signing in, the tabs 关心, 圈子, 聊天 and 我的, and + (the publish popup).
 * On each screen every shown control and text is more than 0 px, on the window, and a touch at its middle reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest
{
	@Rule
	public final ServerRule<MemberServer> members = new ServerRule<>(MemberServer::new);

	Activity act;

	/** What the screens showed wrong, one line each. */
	final List<String> faults = new java.util.ArrayList<>();

	@Test
	public void eachScreenFromTheStartIsUsable() throws Exception
	{
		// a post of another user's, which the meet page's list and the swipe page show
		new CommunityServer(members.http).addPost("9", new org.json.JSONObject().put("content", "A post with a text longer than the phone is wide").put("type", 1));
		members.server.giveSmsCode("86", "13800000001", "123456");
		BeautyAccount.getInstance().setConfig(new BeautyAccount.Config());   // the sign-in's server is this run's
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		android.app.Application app = ApplicationProvider.getApplicationContext();
		// the community's upload service that its pages bind, as a device starts it
		org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.velrivex.common.videocomp.VideoCompService.class),
				Robolectric.setupService(com.velrivex.common.videocomp.VideoCompService.class).onBind(null));
		Launch.below.clear();
		act = Robolectric.buildActivity(PocoCamera.class).setup().get();

		tap("Agree");
		tap("Community");
		check("meet page", screen());
		tap("滑一滑");
		check("swipe page", screen());
		tap("+");
		check("sign-in prompt", Launch.windows(act).get(0));
		tap("登录");
		check("phone sign-in page", screen());
		assertTrue(Launch.type(act, "Phone number=13800000001") && Launch.type(act, "SMS code=123456"));
		tap("Sign in");
		for(String tab : new String[]{"关心", "圈子", "聊天", "我的"})
		{
			tap(tab);
			check(tab + " tab", screen());
		}
		tap("+");
		View popup = Launch.windows(act).get(0);
		assertTrue("the publish popup shows", Launch.popup(popup));
		check("publish popup", popup);
		assertTrue(String.join("\n", faults), faults.isEmpty());
	}

	View screen()
	{
		return act.getWindow().getDecorView();
	}

	/** Taps what shows the text once it shows, and lets what it opens settle (drawn, as a device draws each frame). */
	void tap(String text) throws Exception
	{
		boolean tapped = false;
		for(int i = 0; i < 100 && !tapped; i++)
		{
			settle();
			tapped = Launch.tap(act, text);
		}
		assertTrue("nothing shows " + text, tapped);
		for(int i = 0; i < 30; i++)
		{
			settle();
		}
	}

	void settle() throws Exception
	{
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Thread.sleep(20);   // what runs on other threads (the server's answers) goes on
		act = Launch.follow(act);
		for(View window : Launch.windows(act))
		{
			window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
		}
	}

	/** Every shown control (clickable) and text of the window: not 0 px, on the window, and reached by a touch at its middle. */
	void check(String screen, View root) throws Exception
	{
		Launch.save(root, null, "target/screenwalk-" + screen.replace(' ', '-') + ".png");
		check(screen, root, root);
	}

	void check(String screen, View root, View v)
	{
		if(!v.isShown())
		{
			return;
		}
		if(v.isClickable() || v instanceof TextView && ((TextView)v).getText().length() > 0)
		{
			String name = screen + ": " + name(v)
					+ (v instanceof TextView ? " \"" + ((TextView)v).getText() + "\"" : "");
			int[] at = new int[2];
			v.getLocationInWindow(at);
			Rect shown = new Rect();
			if(v.getWidth() == 0 || v.getHeight() == 0)
			{
				faults.add(name + " is 0 px (" + v.getWidth() + "x" + v.getHeight() + ")");
			}
			else if(at[0] < 0 || at[1] < 0 || at[0] + v.getWidth() > root.getWidth() || at[1] + v.getHeight() > root.getHeight()
					|| !v.getGlobalVisibleRect(shown) || !shown.contains(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2))
			{
				// off the window, or its middle cut off: only a list or a pager (which scrolls it in) may hold it so
				if(!scrolls(v))
				{
					faults.add(name + " is off the window at " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight());
				}
			}
			else
			{
				// a text is seen there (nothing lies over it); a control takes the touch there (nothing over it takes it first)
				int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
				View hit = v.isClickable() ? taker(root, x, y) : top(root, x, y);
				View on = hit;
				while(on != null && on != v)
				{
					on = on.getParent() instanceof View ? (View)on.getParent() : null;
				}
				if(on != v)
				{
					faults.add(name + ": a touch at its middle reaches " + (hit == null ? "nothing" : name(hit)));
				}
			}
		}
		for(int i = 0; v instanceof ViewGroup && i < ((ViewGroup)v).getChildCount(); i++)
		{
			check(screen, root, ((ViewGroup)v).getChildAt(i));
		}
	}

	/** The view's class and id name. */
	static String name(View v)
	{
		String id = "";
		try
		{
			id = v.getId() != View.NO_ID ? " " + v.getResources().getResourceEntryName(v.getId()) : "";
		}
		catch(android.content.res.Resources.NotFoundException e)
		{
			// an id the code made, of no resource
		}
		return v.getClass().getSimpleName() + id;
	}

	/** Whether a list or a pager holds v within one of its items, which it scrolls onto the window. */
	static boolean scrolls(View v)
	{
		for(View item = v; item.getParent() instanceof View; item = (View)item.getParent())
		{
			Object p = item.getParent();
			if(p instanceof androidx.recyclerview.widget.RecyclerView || p instanceof androidx.viewpager.widget.ViewPager || p instanceof android.widget.AbsListView
					|| p instanceof android.widget.ScrollView || p instanceof android.widget.HorizontalScrollView || p instanceof androidx.core.widget.NestedScrollView)
			{
				int[] at = new int[2], itemAt = new int[2];
				v.getLocationInWindow(at);
				item.getLocationInWindow(itemAt);
				return at[0] >= itemAt[0] && at[1] >= itemAt[1] && at[0] + v.getWidth() <= itemAt[0] + item.getWidth() && at[1] + v.getHeight() <= itemAt[1] + item.getHeight();
			}
		}
		return false;
	}

	/** The view seen at the window's point: the topmost shown view there that draws (not a bare container), or null. */
	static View top(View v, int x, int y)
	{
		return at(v, x, y, view -> !(view instanceof ViewGroup) || view.getBackground() != null);
	}

	/** The view that takes a touch at the point, as a window hands it down: the topmost child holding it that takes it, else v if clickable. */
	static View taker(View v, int x, int y)
	{
		return at(v, x, y, View::isClickable);
	}

	/** The deepest, topmost view under v holding the point that is one of those wanted, else v if it is, else null. */
	static View at(View v, int x, int y, java.util.function.Predicate<View> wanted)
	{
		for(int i = v instanceof ViewGroup ? ((ViewGroup)v).getChildCount() - 1 : -1; i >= 0; i--)
		{
			View child = ((ViewGroup)v).getChildAt(i);
			View found = holds(child, x, y) ? at(child, x, y, wanted) : null;
			if(found != null)
			{
				return found;
			}
		}
		return wanted.test(v) ? v : null;
	}

	static boolean holds(View v, int x, int y)
	{
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return v.isShown() && x >= at[0] && y >= at[1] && x < at[0] + v.getWidth() && y < at[1] + v.getHeight();
	}
}

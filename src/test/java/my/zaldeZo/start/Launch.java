package my.zaldeZo.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import app.config.PropertyStorage;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework2.PageStack;
import my.zaldeZo.PocoCamera;

/**
 * Starts the app as Android would: the MAIN/LAUNCHER activity (or the one given) through the real
 * Application, lets the pages run on for a few seconds, prints each page that comes on top (and
 * the dialogs showing at the end) and saves the screen as a PNG, and each page's last frame and
 * dialog. It taps what the run asks (tap=TEXT) and starts the activity again (launches=N). Run by Start, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch
{
	@Test
	public void launch() throws Exception
	{
		Context app = ApplicationProvider.getApplicationContext();
		// a device's shared storage is mounted, with 1 GB free (Robolectric's host starts with none)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		String activity = launcher != null ? launcher.activityInfo.name : null;
		String png = "target/start.png";
		java.util.List<String> taps = new java.util.ArrayList<>();
		int launches = 1;
		String joined = System.getProperty("start.args", "");
		for(String arg : joined.isEmpty() ? new String[0] : joined.split("\n"))
		{
			int eq = arg.indexOf('=');
			if(eq < 0)
			{
				activity = arg;
				intent = new Intent();
			}
			else if(arg.startsWith("data="))
			{
				intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(arg.substring(5)));
			}
			else if(arg.startsWith("image="))
			{
				// a photo on the device: a JPEG in the shadow MediaStore, in the folder named
				String[] name = arg.substring(6).split("/", 2);
				com.elnenor.mediastore.DeviceMedia.image(app, name[0], name[1], 320, 240, System.currentTimeMillis() / 1000);
			}
			else if(arg.startsWith("bootad=") || arg.startsWith("update="))
			{
				// Start serves the boot ad or the release: a first launch fetches it, the launch below shows it
				Activity first = Robolectric.buildActivity(PocoCamera.class).setup().get();
				ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
				// the first launch's user takes the agreement, so the next start is no first launch (which prompts no update);
				// the home's update check answers on its own thread
				if(arg.startsWith("update=") && tap(first, "Agree"))
				{
					System.out.println("first launch: tapped Agree");
				}
				for(int i = 0; i < 100 && arg.startsWith("update=") && PropertyStorage.getString(app, "app_update_info") == null; i++)
				{
					Thread.sleep(50);
					ShadowLooper.idleMainLooper();
				}
				cn.garmevio.framework.DefaultFramework.create().onCreate();
				first.finish();
				System.out.println("first launch (fetches the boot ad or the release): " + topPage(first));
			}
			else if(arg.startsWith("png="))
			{
				png = arg.substring(4);
			}
			else if(arg.startsWith("tap=") || arg.startsWith("type="))
			{
				taps.add(arg);
			}
			else if(arg.startsWith("launches="))
			{
				launches = Integer.parseInt(arg.substring(9));
			}
			else if(arg.startsWith("wechat="))
			{
				// WeChat on the device, answering each share with that errCode (0 sent, -2 cancelled)
				android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
				wx.packageName = "com.tencent.mm";
				org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(wx);
				wechat = arg.substring(7);
			}
			else
			{
				intent.putExtra(arg.substring(0, eq), arg.substring(eq + 1));
			}
		}
		System.out.println("application: " + app.getClass().getName());
		System.out.println("activity: " + activity);
		intent.setClassName(app, activity);
		// The device's cameras (Robolectric's shadow camera), back and front, for the camera pages.
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo(), front = new android.hardware.Camera.CameraInfo();
		front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
		// the back camera's flash has a torch mode, as a phone's has (Robolectric's camera lists only auto, on, off)
		android.hardware.Camera device = android.hardware.Camera.open(0);
		org.robolectric.Shadows.shadowOf(device.getParameters()).setSupportedFlashModes("off", "auto", "on", "torch");
		device.release();
		// the app's service that its pages bind (the community's video compression), started on the bind as on a device
		org.robolectric.Shadows.shadowOf((android.app.Application)app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.velrivex.common.videocomp.VideoCompService.class),
				Robolectric.setupService(com.velrivex.common.videocomp.VideoCompService.class).onBind(null));
		Activity act = null;
		org.robolectric.android.controller.ActivityController<? extends Activity> launched = null;
		String top = null;
		int shown = 0;
		for(int launch = 1; launch <= launches; launch++)
		{
			if(act != null)
			{
				// the user leaves (the activity finishes and is destroyed, as on a device) and opens the app again (the same process goes on)
				act.finish();
				launched.pause().stop().destroy();
				ShadowLooper.idleMainLooper();
				System.out.println("launch " + launch + ":");
				top = null;
			}
			launched = Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent).setup();
			act = launched.get();

			// Each page that comes on top is printed and its last frame saved beside the final screen
			// (start-1-BootPage.png, start-2-HomeConfig.png ...).
			long begin = SystemClock.uptimeMillis(), tapped = 0;
			for(int ms = 0; ms <= 6000; ms += 100)
			{
				ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
				act = follow(act);
				// a touch at a point waits for what the last tap opened to settle, half a second
				if(!taps.isEmpty() && (!taps.get(0).startsWith("tap=@") || SystemClock.uptimeMillis() - tapped >= 500)
						&& (taps.get(0).startsWith("type=") ? type(act, taps.get(0).substring(5)) : tap(act, taps.get(0).substring(4))))
				{
					tapped = SystemClock.uptimeMillis();
					System.out.println("after " + (tapped - begin) + " ms: " + taps.remove(0));
					ms = Math.min(ms, 3000);   // what the tap leads to runs on for three seconds at least
					// and what it starts on other threads (a download) has a second to answer before the next tap
					ShadowLooper.idleMainLooper();
					Thread.sleep(1000);
				}
				String now = topPage(act);
				if(now != null && !now.equals(top))
				{
					shown++;
					System.out.println("page on top after " + (SystemClock.uptimeMillis() - begin) + " ms: " + now);
					top = now;
				}
				if(top != null)
				{
					save(act, png.replace(".png", "-" + shown + "-" + top.substring(top.lastIndexOf('.') + 1) + ".png"));
				}
			}
			if(act instanceof PageStack)
			{
				System.out.print("page stack:\n" + ((PageStack)act).GetLog(act));
			}
			// what the run handed to other activities or apps (a link the app opened, a page it started)
			for(Intent started; (started = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity()) != null; )
			{
				System.out.println("activity started: " + started.toUri(0));
			}
			for(Dialog dialog : ShadowDialog.getShownDialogs())
			{
				if(dialog.isShowing())
				{
					System.out.println("dialog on top: " + dialog.getClass().getName());
					if(owner(dialog.getContext()) == act)
					{
						// the screen with its window over it, beside the screen (start-dialog-WebDialog.png ...)
						String file = png.replace(".png", "-dialog-" + dialog.getClass().getSimpleName() + ".png");
						System.out.println("dialog: " + file + " (" + save(act.getWindow().getDecorView(), dialog.getWindow().getDecorView(), file) + ")");
					}
				}
			}
		}
		java.util.List<View> windows = windows(act);
		for(int i = 0; i < windows.size() && popup(windows.get(i)); i++)
		{
			// a popup window over the screen, beside it (start-popup-1.png ...)
			String file = png.replace(".png", "-popup-" + (i + 1) + ".png");
			System.out.println("popup: " + file + " (" + save(act.getWindow().getDecorView(), windows.get(i), file) + ")");
		}
		System.out.println("screen: " + png + " (" + save(act, png) + ")");
	}

	/** When the activity has started one of the app's activities, that one comes on top, as on a device. */
	static Activity follow(Activity act) throws Exception
	{
		Intent next = org.robolectric.Shadows.shadowOf(act).peekNextStartedActivity();
		// an intent by action goes to the activity of the app's manifest that takes it
		ResolveInfo to = next == null || next.getComponent() != null ? null : act.getPackageManager().resolveActivity(next, 0);
		String component = next == null ? null : next.getComponent() != null ? next.getComponent().flattenToString() : to != null ? to.activityInfo.packageName + "/" + to.activityInfo.name : null;
		if(wechat != null && next != null && "com.tencent.mm".equals(next.getPackage()))
		{
			// WeChat takes the share and answers through the app's WXEntryActivity
			org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
			System.out.println("activity started: " + next.toUri(0) + "\nWeChat answers errCode " + wechat);
			Robolectric.buildActivity(my.zaldeZo.wxapi.WXEntryActivity.class, new Intent().putExtra("errCode", Integer.parseInt(wechat))).setup();
			return act;
		}
		if(component == null || !component.startsWith(act.getPackageName() + "/"))
		{
			if(act.isFinishing() && !below.isEmpty())
			{
				// the activity finished: the one below comes back, with the result when it asked for one
				Object[] back = below.pop();
				if(back[1] != null)
				{
					org.robolectric.Shadows.shadowOf((Activity)back[0]).receiveResult((Intent)back[1], org.robolectric.Shadows.shadowOf(act).getResultCode(), org.robolectric.Shadows.shadowOf(act).getResultIntent());
				}
				System.out.println("back to: " + back[0].getClass().getName());
				return (Activity)back[0];
			}
			return act;
		}
		org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
		boolean forResult = org.robolectric.Shadows.shadowOf(act).getNextStartedActivityForResult().requestCode >= 0;
		if(!act.isFinishing())
		{
			below.push(new Object[]{act, forResult ? next : null});
		}
		System.out.println("activity started: " + next.toUri(0));
		Activity on = Robolectric.buildActivity(Class.forName(android.content.ComponentName.unflattenFromString(component).getClassName()).asSubclass(Activity.class), new Intent(next)).setup().get();   // a copy: the one asked for keeps matching its result
		System.out.println("activity on top: " + on.getClass().getName());
		return on;
	}

	/** The activities under the one on top, each with the intent it started for a result (null: none). */
	static final java.util.ArrayDeque<Object[]> below = new java.util.ArrayDeque<>();

	static Object answered;

	/** wechat=ERRCODE: WeChat's answer to a share (null: WeChat is not on the device). */
	static String wechat;

	/** Types TEXT into the field showing the hint ("HINT=TEXT"), as a keyboard would; false while none shows. */
	static boolean type(Activity act, String hintAndText)
	{
		String hint = hintAndText.substring(0, hintAndText.indexOf('='));
		for(View window : windows(act))
		{
			android.widget.EditText field = field(window, hint);
			if(field != null)
			{
				field.requestFocus();
				field.setText(hintAndText.substring(hint.length() + 1));
				return true;
			}
		}
		return false;
	}

	static android.widget.EditText field(View v, String hint)
	{
		if(v instanceof android.widget.EditText && v.isShown() && hint.contentEquals(String.valueOf(((android.widget.EditText)v).getHint())))
		{
			return (android.widget.EditText)v;
		}
		for(int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup)v).getChildCount(); i++)
		{
			android.widget.EditText found = field(((android.view.ViewGroup)v).getChildAt(i), hint);
			if(found != null)
			{
				return found;
			}
		}
		return null;
	}

	/**
	 * Taps what shows the text, as a user would: on the activity's popups and dialogs (the latest first),
	 * then on the screen, a view (a touch down and up where it shows) or a link in a text; "@X,Y" a point;
	 * "Allow" answers the system's permission request. False while nothing shows it.
	 */
	static boolean tap(Activity act, String text) throws Exception
	{
		org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(act).getLastRequestedPermission();
		if(text.equals("Allow") && asked != null && asked != answered)
		{
			answered = asked;
			org.robolectric.Shadows.shadowOf(act).grantPermissions(asked.requestedPermissions);
			act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
			return true;
		}
		if(text.matches("@\\d+,\\d+>\\d+,\\d+"))
		{
			// a finger drawn from the one point of the screen to the other in 160 ms (a list scrolls)
			String[] p = text.substring(1).split("[,>]");
			float x = Float.parseFloat(p[0]), y = Float.parseFloat(p[1]), x2 = Float.parseFloat(p[2]), y2 = Float.parseFloat(p[3]);
			long down = SystemClock.uptimeMillis();
			for(int i = 0; i <= 11; i++)
			{
				float f = Math.min(i, 10) / 10f;
				int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
				act.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + Math.min(i, 10) * 16, action, x + (x2 - x) * f, y + (y2 - y) * f, 0));
			}
			return true;
		}
		if(text.matches("@\\d+,\\d+"))
		{
			// a point of the top popup or else the screen (in pixels: the shutter, a photo), for what shows no text
			View top = windows(act).get(0);
			previewFrame(act);
			my.zaldeZo.Views.tap(popup(top) ? top : act.getWindow().getDecorView(), Float.parseFloat(text.substring(1, text.indexOf(','))), Float.parseFloat(text.substring(text.indexOf(',') + 1)));
			return true;
		}
		for(View window : windows(act))
		{
			if(tap(window, text))
			{
				return true;
			}
		}
		return false;
	}

	/** A camera page's previewing camera hands it a frame (the camera tests' pattern), as a device's streams them (Robolectric's sends none), so that its shutter takes a photo. */
	static void previewFrame(Activity act) throws Exception
	{
		if(act instanceof PageStack && ((PageStack)act).GetTopPage() instanceof cn.garmevio.camera3.CameraPage)
		{
			java.lang.reflect.Method thread = cn.garmevio.camera3.CameraPage.class.getDeclaredMethod("getCameraThread");
			java.lang.reflect.Field camera = camera.CameraThread.class.getDeclaredField("camera");
			thread.setAccessible(true);
			camera.setAccessible(true);
			android.hardware.Camera device = (android.hardware.Camera)camera.get(thread.invoke(((PageStack)act).GetTopPage()));
			if(device != null && org.robolectric.Shadows.shadowOf(device).isPreviewing())
			{
				cn.garmevio.camera3.CameraPageTest.previewFrame((cn.garmevio.camera3.CameraPage)((PageStack)act).GetTopPage());
			}
		}
	}

	/** The activity's windows as a user sees them, the top first: its popups, its dialogs (the latest first), its screen. */
	static java.util.List<View> windows(Activity act)
	{
		java.util.List<View> windows = new java.util.ArrayList<>();
		android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
		for(String name : global.getViewRootNames())
		{
			View root = global.getRootView(name);
			if(root != null && root.isShown() && owner(root.getContext()) == act && popup(root))
			{
				windows.add(0, root);
			}
		}
		java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for(int i = dialogs.size() - 1; i >= 0; i--)
		{
			if(dialogs.get(i).isShowing() && owner(dialogs.get(i).getContext()) == act)
			{
				windows.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		windows.add(act.getWindow().getDecorView());
		return windows;
	}

	static boolean popup(View window)
	{
		return ((android.view.WindowManager.LayoutParams)window.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
	}

	static boolean tap(View v, String text)
	{
		if(v instanceof android.widget.TextView && v.isShown())
		{
			CharSequence shows = ((android.widget.TextView)v).getText();
			if(text.contentEquals(shows))
			{
				// touched where the text shows on the window, so that the row around it takes the tap as on a device
				int[] at = new int[2];
				v.getLocationInWindow(at);
				my.zaldeZo.Views.tap(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
				return true;
			}
			if(shows instanceof android.text.Spanned)
			{
				android.text.Spanned spanned = (android.text.Spanned)shows;
				for(android.text.style.ClickableSpan link : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class))
				{
					if(text.contentEquals(spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link))))
					{
						link.onClick(v);
						return true;
					}
				}
			}
		}
		for(int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup)v).getChildCount(); i++)
		{
			if(tap(((android.view.ViewGroup)v).getChildAt(i), text))
			{
				return true;
			}
		}
		return false;
	}

	static Activity owner(Context context)
	{
		while(!(context instanceof Activity) && context instanceof android.content.ContextWrapper)
		{
			context = ((android.content.ContextWrapper)context).getBaseContext();
		}
		return context instanceof Activity ? (Activity)context : null;
	}

	static String save(Activity act, String png) throws Exception
	{
		return save(act.getWindow().getDecorView(), null, png);
	}

	/** The screen, and a dialog's window (when given) in its middle. */
	static String save(View root, View dialog, String png) throws Exception
	{
		int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		root.draw(canvas);
		if(dialog != null)
		{
			canvas.translate((w - dialog.getWidth()) / 2f, (h - dialog.getHeight()) / 2f);
			dialog.draw(canvas);
		}
		try(FileOutputStream out = new FileOutputStream(png))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return w + "x" + h;
	}

	static String topPage(Activity act)
	{
		if(act instanceof PageStack)
		{
			ModalPage page = ((PageStack)act).GetTopPage();
			return page != null ? page.getClass().getName() : null;
		}
		return act.getClass().getName();
	}
}

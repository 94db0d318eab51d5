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

import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework2.PageStack;
import my.zaldeZo.PocoCamera;

/**
 * Starts the app as Android would: the MAIN/LAUNCHER activity (or the one given) through the real
 * Application, lets the pages run on for a few seconds, prints each page that comes on top (and
 * the dialogs showing at the end) and saves the screen as a PNG, and each page's last frame. Run by Start, not by the test suite.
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
			else if(arg.startsWith("bootad="))
			{
				// Start serves the boot ad: a first launch fetches it, the launch below shows it
				Activity first = Robolectric.buildActivity(PocoCamera.class).setup().get();
				ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
				first.finish();
				System.out.println("first launch (fetches the boot ad): " + topPage(first));
			}
			else if(arg.startsWith("png="))
			{
				png = arg.substring(4);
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
		Activity act = Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent).setup().get();

		// Each page that comes on top is printed and its last frame saved beside the final screen
		// (start-1-BootPage.png, start-2-HomeConfig.png ...).
		String top = null;
		int shown = 0;
		long begin = SystemClock.uptimeMillis();
		for(int ms = 0; ms <= 6000; ms += 100)
		{
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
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
			}
		}
		System.out.println("screen: " + png + " (" + save(act, png) + ")");
	}

	static String save(Activity act, String png) throws Exception
	{
		View root = act.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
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

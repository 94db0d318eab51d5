package app.util3;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebSettings;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * File, asset, device and link helpers shared by the pages.
 */
public class FileUtils2 {
	private static String oaid = "";

	// ---- files ----

	public static boolean fileExists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	public static void makeDirs(String dir) {
		if (dir != null) {
			new File(dir).mkdirs();
		}
	}

	/** Makes the folder that the file at the path will go into. */
	public static void preparePath(String filePath) {
		File parent = filePath == null ? null : new File(filePath).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
	}

	public static File getFile(String path) {
		return new File(path);
	}

	/** Deletes a file or a folder with all it holds; keepDir leaves the emptied folder. */
	public static void deleteFile(String path, boolean keepDir) {
		File f = new File(path);
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteFile(c.getPath(), false);
			}
		}
		if (!keepDir || !f.isDirectory()) {
			f.delete();
		}
	}

	/** The bytes of all files under the path. */
	public static long countFiles(String path) {
		File f = new File(path);
		File[] children = f.listFiles();
		if (children == null) {
			return f.isFile() ? f.length() : 0;
		}
		long total = 0;
		for (File c : children) {
			total += countFiles(c.getPath());
		}
		return total;
	}

	public static boolean copyFile(String src, String dest) {
		try (InputStream in = new FileInputStream(src)) {
			preparePath(dest);
			return writeStream(dest, in);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean writeStream(String path, InputStream in) {
		try (OutputStream out = new FileOutputStream(path)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean writeBytes(String path, byte[] data) {
		try (OutputStream out = new FileOutputStream(path)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** The file's bytes, or null when it can't be read. */
	public static byte[] readBytes(String path) {
		try (InputStream in = new FileInputStream(path)) {
			return readBytes(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static String getFilesDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	public static String getCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	/** Free space of the external storage in MB. */
	public static int getAvailableSize() {
		StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (int) (fs.getAvailableBytes() / (1024 * 1024));
	}

	// ---- assets ----

	public static String getAssetPath(String name) {
		return "file:///android_asset/" + name;
	}

	/** The asset's stream, or null when it is missing. */
	public static InputStream openAsset(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			return null;
		}
	}

	/** The asset's bytes, or null when it is missing. */
	public static byte[] readAsset(Context context, String name) {
		try (InputStream in = openAsset(context, name)) {
			return in == null ? null : readBytes(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap decodeAsset(Context context, String name) {
		try (InputStream in = openAsset(context, name)) {
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean copyAssetFile(Context context, String asset, String dest, boolean overwrite) {
		if (!overwrite && fileExists(dest)) {
			return true;
		}
		try (InputStream in = openAsset(context, asset)) {
			if (in == null) {
				return false;
			}
			preparePath(dest);
			return writeStream(dest, in);
		} catch (IOException e) {
			return false;
		}
	}

	// ---- images ----

	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static boolean saveBitmap(Bitmap bmp, Bitmap.CompressFormat format, String path, boolean makeDirs, boolean png) {
		if (bmp == null) {
			return false;
		}
		if (makeDirs) {
			preparePath(path);
		}
		boolean ok;
		try (OutputStream out = new FileOutputStream(path)) {
			ok = bmp.compress(png ? Bitmap.CompressFormat.PNG : format, 100, out);
		} catch (IOException e) {
			ok = false;
		}
		return ok;
	}

	/** {rotation in degrees, 1 when mirrored} from the image's EXIF orientation. */
	public static int[] readImageOrientation(String path) {
		int[] ret = new int[2];
		try {
			int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (o) {
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: ret[1] = 1; break;
				case ExifInterface.ORIENTATION_ROTATE_180: ret[0] = 180; break;
				case ExifInterface.ORIENTATION_FLIP_VERTICAL: ret[0] = 180; ret[1] = 1; break;
				case ExifInterface.ORIENTATION_TRANSPOSE: ret[0] = 90; ret[1] = 1; break;
				case ExifInterface.ORIENTATION_ROTATE_90: ret[0] = 90; break;
				case ExifInterface.ORIENTATION_TRANSVERSE: ret[0] = 270; ret[1] = 1; break;
				case ExifInterface.ORIENTATION_ROTATE_270: ret[0] = 270; break;
				default: break;
			}
		} catch (IOException e) {
			// no EXIF: upright
		}
		return ret;
	}

	/** The EXIF orientation value for a rotation and a mirror flag (the reverse of readImageOrientation). */
	public static int getExifOrientation(int rotation, boolean mirror) {
		switch (((rotation % 360) + 360) % 360) {
			case 90: return mirror ? ExifInterface.ORIENTATION_TRANSPOSE : ExifInterface.ORIENTATION_ROTATE_90;
			case 180: return mirror ? ExifInterface.ORIENTATION_FLIP_VERTICAL : ExifInterface.ORIENTATION_ROTATE_180;
			case 270: return mirror ? ExifInterface.ORIENTATION_TRANSVERSE : ExifInterface.ORIENTATION_ROTATE_270;
			default: return mirror ? ExifInterface.ORIENTATION_FLIP_HORIZONTAL : ExifInterface.ORIENTATION_NORMAL;
		}
	}

	/** The activity's window drawn into a bitmap of the given size (for blurred backgrounds). */
	public static Bitmap captureScreen(Activity activity, int width, int height) {
		View decor = activity.getWindow().getDecorView();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			Canvas canvas = new Canvas(bmp);
			canvas.scale(width / (float) decor.getWidth(), height / (float) decor.getHeight());
			decor.draw(canvas);
		}
		return bmp;
	}

	/** Movies draw only in software. */
	public static void prepareView(View view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/** Empties the pull-down header before a new loading drawable is put in it. */
	public static void prepareHeader(android.view.ViewGroup header) {
		header.removeAllViews();
	}

	// ---- hashing ----

	public static String digest(String algorithm, String text) {
		try {
			return hex(MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getStreamMd5(InputStream in) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			return hex(md.digest());
		} catch (Exception e) {
			return null;
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	// ---- app and device ----

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	public static boolean isPrivacyAgreed() {
		// The user agreement is the home's: asked on the first launch, which a refusal closes; the
		// map pages (the only askers) go on.
		return true;
	}

	public static boolean isSensorSupported() {
		return true;
	}

	public static boolean isRenderSupported() {
		return true;
	}

	/** The longest video recording in ms. */
	public static int getMaxRecordDuration(Context context) {
		return 60 * 1000;
	}

	/** This build's id, as an update release names the build it offers: the package and its version code ("my.zaldeZo:12"). */
	public static String getAppId(Context context) {
		return context.getPackageName() + ":" + getVersionCode(context);
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersion(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static BaseBundle getMetaData(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The Android id stands for the device: phone ids and MAC addresses are closed to apps. */
	public static String getDeviceId(Context context) {
		return getAndroidId(context);
	}

	public static String getImei(Context context) {
		return null;
	}

	public static String getImsi(Context context) {
		return null;
	}

	public static String getMacAddress(Context context) {
		return null;
	}

	/** A MAC address without its colons, in upper case. */
	public static String transformMac(String mac) {
		return mac.replace(":", "").toUpperCase();
	}

	public static String getOaid() {
		return oaid;
	}

	/** The network operator's code (MCC+MNC), or 0 when there is none. */
	public static int getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getNetworkOperator();
		try {
			return TextUtils.isEmpty(op) ? 0 : Integer.parseInt(op);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
						return a.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no network
		}
		return null;
	}

	public static String getDefaultUserAgent(Context context) {
		try {
			return WebSettings.getDefaultUserAgent(context);
		} catch (Throwable t) {
			return System.getProperty("http.agent");
		}
	}

	// ---- links ----

	/** Opens the link with the app that handles it (the browser for web links). */
	public static boolean openUrl(Context context, String url) {
		return openUrl(context, url, !(context instanceof Activity));
	}

	public static boolean openUrl(Context context, String url, boolean newTask) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException | SecurityException e) {
			return false;
		}
	}

	/**
	 * Opens a link from a push or an ad with the app that takes it (the browser for web links, an
	 * installed app for its scheme), in a new task when asked or when there is no activity.
	 * False when nothing takes it.
	 */
	public static boolean handleUrl(Context context, String url, boolean newTask, boolean needChinese) {
		return openUrl(context, url, newTask || !(context instanceof Activity));
	}

	// ---- text input ----

	public interface LimitCallback {
		void onLimitExceeded();
	}

	/**
	 * Keeps an input within a length: at most maxAscii units, where a character outside ASCII
	 * counts two, and at most maxWide such characters.
	 */
	public static class LengthLimitWatcher implements TextWatcher {
		private final int maxWide;
		private final int maxAscii;
		private LimitCallback callback;

		public LengthLimitWatcher(int maxWide, int maxAscii, LimitCallback callback) {
			this.maxWide = maxWide;
			this.maxAscii = maxAscii;
			this.callback = callback;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		/** Drops the callback (the page that owned it is gone). */
		public void release() {
			callback = null;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int units = 0;
			int wide = 0;
			for (int i = 0; i < s.length(); i++) {
				boolean isWide = s.charAt(i) >= 128;
				units += isWide ? 2 : 1;
				wide += isWide ? 1 : 0;
				if (units > maxAscii || wide > maxWide) {
					s.delete(i, s.length());
					if (callback != null) {
						callback.onLimitExceeded();
					}
					return;
				}
			}
		}
	}
}

package app.util3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen facts and the design-size scaling that the views use. Sizes are given for a 720 px wide
 * design (scale) or a 1080 px wide one (pxToDpi) and follow the real screen width. The fields hold
 * the system's metrics from the start and the window's after init.
 */
public class ScreenUtils {
	public static int screenWidth;
	public static int screenHeight;
	/** The whole display, bars included. */
	public static int fullScreenWidth;
	public static int fullScreenHeight;
	public static float screenRatio;
	public static float density;
	public static int statusBarHeight;
	public static int navigationBarHeight;
	public static boolean hasNavigationBar;
	/** The window draws under a translucent status bar, so tops are padded by its height. */
	public static boolean translucentStatusBar;
	public static boolean hasNotch;
	public static int notchHeight;
	public static boolean isSmallScreen;

	static {
		setMetrics(Resources.getSystem().getDisplayMetrics(), Resources.getSystem().getDisplayMetrics());
		statusBarHeight = dimen(Resources.getSystem(), "status_bar_height");
	}

	public static void init(Context context) {
		Resources res = context.getResources();
		DisplayMetrics real = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			wm.getDefaultDisplay().getRealMetrics(real);
		} else {
			real = res.getDisplayMetrics();
		}
		setMetrics(res.getDisplayMetrics(), real);
		statusBarHeight = dimen(res, "status_bar_height");
		navigationBarHeight = dimen(res, "navigation_bar_height");
		hasNavigationBar = fullScreenHeight > screenHeight && navigationBarHeight > 0;
		translucentStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	private static void setMetrics(DisplayMetrics window, DisplayMetrics real) {
		screenWidth = Math.min(window.widthPixels, window.heightPixels);
		screenHeight = Math.max(window.widthPixels, window.heightPixels);
		fullScreenWidth = Math.min(real.widthPixels, real.heightPixels);
		fullScreenHeight = Math.max(real.widthPixels, real.heightPixels);
		density = window.density;
		screenRatio = screenHeight == 0 ? 0 : screenWidth / (float) screenHeight;
		isSmallScreen = screenRatio > 0.5625f;
	}

	private static int dimen(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** A size in the 720 px wide design, on this screen. */
	public static int scale(float px) {
		return (int) (px * screenWidth / 720f + 0.5f);
	}

	/** A size in the 1080 px wide design, on this screen. */
	public static int pxToDpi(float px) {
		return (int) (px * screenWidth / 1080f + 0.5f);
	}

	public static int dpToPx(float dp) {
		return (int) (dp * density + 0.5f);
	}

	public static int getNavigationBarHeight(Activity activity) {
		init(activity);
		return hasNavigationBar ? navigationBarHeight : 0;
	}

	/** Whether the activity's window draws under the status bar. */
	public static boolean hasTopInset(Activity activity) {
		int flags = activity.getWindow().getAttributes().flags;
		return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
				|| (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
	}

	/**
	 * Shows or hides the status and navigation bars of the page's activity. When showing, the
	 * visibility saved from a hide is put back (-1: none saved). Returns the visibility before.
	 */
	public static int setSystemBarVisible(Context context, boolean visible, int saved, boolean layoutStable, boolean translucent) {
		if (!(context instanceof Activity)) {
			return saved;
		}
		View decor = ((Activity) context).getWindow().getDecorView();
		int old = decor.getSystemUiVisibility();
		int flags;
		if (visible) {
			flags = saved != -1 ? saved : View.SYSTEM_UI_FLAG_VISIBLE;
		} else {
			flags = old | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		if (layoutStable && translucent) {
			flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		}
		decor.setSystemUiVisibility(flags);
		return old;
	}

	public static void setSystemUiMode(Context context, int visibility) {
		if (context instanceof Activity) {
			((Activity) context).getWindow().getDecorView().setSystemUiVisibility(visibility);
		}
	}

	public static void setFullScreen(Context context, boolean fullScreen) {
		if (context instanceof Activity) {
			Window win = ((Activity) context).getWindow();
			if (fullScreen) {
				win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	public static void setStatusBarColor(Dialog dialog, int color) {
		Window win = dialog.getWindow();
		if (win != null) {
			win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			win.setStatusBarColor(color);
		}
	}

	public static void setCancelable(Dialog dialog, boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
	}
}

/*
 * Controls the status bar of an Activity or Dialog window: its background color, dark or light
 * icons, and placeholder views of its height. Dark icons are set either through vendor window
 * flags found by reflection or through the standard SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
 * applyDarkStatusBar stores the path it used in darkModeType, and restoreDarkStatusBar reads that
 * value, so apply must run first. Each setSystemUiVisibility call replaces the whole flag set, so
 * the last call made wins.
 */
package app.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cn.garmevio.communitylib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * Path used by the latest applyDarkStatusBar call, one of the IMPL_TYPE constants; it is
     * shared by every activity, so it reflects only the most recent call.
     */
    public static int darkModeType = StatusBarUtil.IMPL_TYPE_DEFAULT;
    private static final int IMPL_TYPE_MIUI = 1;
    private static final int IMPL_TYPE_FLYME = 2;
    private static final int IMPL_TYPE_DEFAULT = 3;

    /**
     * Returns true only if both vendor fields exist and the updated attributes were reapplied; a
     * null window or any reflection failure returns false and changes nothing.
     */
    public static boolean setFlymeStatusBarDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // With bit 4 and value 1, dark gives 1|4 = 5 and light gives 5&~4 = 1; other bits
                // are kept either way.
                if (dark) {//改变状态栏字体颜色为黑色
                    value |= bit;
                } else {//改变状态栏字体颜色为白色
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * Returns false, leaving the standard flags untouched, if the window is null or the vendor
     * class, field or method is missing; otherwise it also sets the standard visibility flags
     * below.
     */
    public static boolean setMiuiStatusBarDark(Activity cxt, boolean dark) {
        Window window = cxt.getWindow();
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask: dark passes the flag as both to set the
                // bit, and light passes 0 under the same mask to clear only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                return result;
            }
            try {
                if (dark) {
                    cxt.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    cxt.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Works like restoreDarkStatusBar but takes the path as an argument, such as a saved
     * applyDarkStatusBar result; any other type does nothing.
     */
    public static void resetStatusBarStyle(Activity cxt, int type) {
        if (type == IMPL_TYPE_MIUI) {
            setMiuiStatusBarDark(cxt, false);
        } else if (type == IMPL_TYPE_FLYME) {
            setFlymeStatusBarDark(cxt.getWindow(), false);
        } else if (type == IMPL_TYPE_DEFAULT) {
            cxt.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }


    /**
     * Tries the reflection path first and falls back to LIGHT_STATUS_BAR plus LAYOUT_FULLSCREEN.
     * For example, where setMiuiStatusBarDark returns false the result is IMPL_TYPE_DEFAULT. The
     * chosen type is both stored and returned.
     */
    public static int applyDarkStatusBar(Activity activity) {
        // This local hides the static field, which is why the store at the end names the class.
        int darkModeType = IMPL_TYPE_DEFAULT;
        if (!isDarkStatusBarSupported()) {
            if (!setMiuiStatusBarDark(activity, true)) {
                if (setFlymeStatusBarDark(activity.getWindow(), true)) {
                    darkModeType = IMPL_TYPE_FLYME;
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                darkModeType = IMPL_TYPE_MIUI;
            }
        } else {
            if (!setMiuiStatusBarDark(activity, true)) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                darkModeType = IMPL_TYPE_MIUI;
            }
        }
        StatusBarUtil.darkModeType = darkModeType;
        return darkModeType;
    }

    /**
     * For IMPL_TYPE_DEFAULT, SYSTEM_UI_FLAG_VISIBLE also clears the layout flags that
     * applyStatusBarColor set.
     */
    public static void restoreDarkStatusBar(Activity activity) {
        if (darkModeType == IMPL_TYPE_MIUI) {
            setMiuiStatusBarDark(activity, false);
        } else if (darkModeType == IMPL_TYPE_FLYME) {
            setFlymeStatusBarDark(activity.getWindow(), false);
        } else if (darkModeType == IMPL_TYPE_DEFAULT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static boolean isTransparentStatusBarSupported() {
        return true;
    }

    /**
     * Returns true unconditionally, so callers take their supported branch.
     */
    public static boolean isDarkStatusBarSupported() {
        return true;
    }

    /**
     * Full-width view as tall as the status bar, tagged with getFakeStatusBarViewId so it can be
     * found later; it is not attached, so the caller must add it to a layout.
     */
    public static TextView createFakeStatusBarView(Activity cxt, @ColorInt int color, float alpha) {
        TextView fake = new TextView(cxt);
        fake.setBackgroundColor(color);
        fake.setAlpha(alpha);
        fake.setId(getFakeStatusBarViewId());
        fake.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(cxt)));
        return fake;
    }

    public static int getFakeStatusBarViewId() {
        return R.id.statusbarutil_fake_status_bar_view;
    }

    public static int getStatusBarHeight(Context context) {
        if (!isTransparentStatusBarSupported()) {
            return getStatusBarHeightByReflection(context);
        } else {
            // getIdentifier yields 0 for an unknown name, and getDimensionPixelSize then throws
            // Resources.NotFoundException.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }
    }

    /**
     * Reads the id from an internal R class; any failure is printed and yields 0.
     */
    private static int getStatusBarHeightByReflection(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * context must be an Activity, or the casts throw ClassCastException.
     */
    public static TextView createStatusBarView(Context context) {
        TextView fakeView;
        if (StatusBarUtil.isDarkStatusBarSupported()) {
            // An accent of 0 or white gives a white bar, so dark icons are set first to stay
            // visible against it.
            if ((CommonUtils.getAccentColor() == 0 || CommonUtils.getAccentColor() == Color.WHITE)) {
                applyDarkStatusBar((Activity) context);
            }
            fakeView = StatusBarUtil.createFakeStatusBarView((Activity) context, CommonUtils.getAccentColor() != 0 ? CommonUtils.getAccentColor() : Color.WHITE, 1);
        } else {
            // Here 0 and white both give a black bar instead.
            fakeView = StatusBarUtil.createFakeStatusBarView((Activity) context, (CommonUtils.getAccentColor() != 0 && CommonUtils.getAccentColor() != Color.WHITE) ? CommonUtils.getAccentColor() : Color.BLACK, 1);
        }
        return fakeView;
    }

    public static Window getWindowFromObject(Object obj) {
        Window window = null;
        if (obj == null) {
            return null;
        }
        if (obj instanceof Activity) {
            window = ((Activity) obj).getWindow();
        } else if (obj instanceof Dialog) {
            window = ((Dialog) obj).getWindow();
        }
        return window;
    }

    public static void clearFullScreenFlag(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * applyStatusBarColor lays content out under the bar, so the first child of the content frame
     * is padded down by the bar height; before setContentView there is no child and no padding is
     * applied.
     */
    public static void setContentStatusBarColor(Activity activity, int color) {
        applyStatusBarColor(activity, color);
        ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
        View view = contentLayout.getChildAt(0);
        if (view != null) {
            view.setPadding(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0);
        }
        // Must follow applyStatusBarColor, because this call's setSystemUiVisibility replaces the
        // flags set there.
        if (color == Color.WHITE) {
            applyDarkStatusBar(activity);
        }
    }

    /**
     * Changes only the color and leaves translucent and layout flags alone; the color shows only
     * with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, hence addFlags first.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void applyStatusBarColor(Object obj, int color) {
        Window window = getWindowFromObject(obj);
        if (window != null) {
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 添加状态栏可绘制背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 布局覆盖状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            // 设置背景色
            window.setStatusBarColor(color);
        }
    }

    /**
     * Gives a transparent bar with content beneath it and clears any top padding left by
     * setContentStatusBarColor. setContentView must have run first, since the first content child
     * is used without a check.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        applyStatusBarColor(activity, Color.TRANSPARENT);
        if (CommonUtils.getAccentColor() == 0 || CommonUtils.getAccentColor() == Color.WHITE) {
            applyDarkStatusBar(activity);
        }
        ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
        View view = contentLayout.getChildAt(0);
        view.setPadding(0, 0, 0, 0);
    }

}

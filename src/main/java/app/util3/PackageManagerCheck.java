package app.util3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

/**
 * @Description 检测PackageManager是否被劫持
 */
public class PackageManagerCheck {
    /**
     * Checks whether the PackageManager's internal mPM is the system binder proxy.
     *
     * @param context The Context for retrieving the PackageManager.
     * @return true if mPM is an IPackageManager$Stub$Proxy, false if it is another class or cannot be read.
     */
    @SuppressLint("PrivateApi")
    public static boolean isProxiedPackageManager(Context context) {
        // Starts empty, so any failure returns false: a missing mPM field, denied reflection or a
        // null mPM.
        String mPMClassName = "";
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up mPM on the runtime class of the PackageManager, so this works only where
            // that class itself declares the field.
            Field mPMField = pm.getClass().getDeclaredField("mPM");
            mPMField.setAccessible(true);
            final Object mPM = mPMField.get(pm);
            if (mPM != null) {
                mPMClassName = mPM.getClass().getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Compares by class name only; true only for this exact name.
        return "android.content.pm.IPackageManager$Stub$Proxy".equals(mPMClassName);
    }
}

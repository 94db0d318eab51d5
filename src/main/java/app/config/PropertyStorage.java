/*
 * Static facade over one lazily created PropertyStorage, whose inherited string get, put and
 * remove calls go to SharedPreferences. Keys are any object and are converted with toString. A
 * null key reads as null and writes or removes nothing. Integers and flags are stored as text, and
 * a key counts as present when its stored string is not null. The preferences file name is fixed
 * at the first getPreferences call, so a later setStorageName does not affect the cached
 * preferences.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

public class PropertyStorage extends AbsPropertyStorage {
    private SharedPreferences preferences;
    private static PropertyStorage instance;
    private static String storageName;

    private PropertyStorage() {
    }

    public static synchronized boolean isAbsent(Context context, Object key) {
        return !contains(context, key);
    }

    public static synchronized int getInt(Context context, Object key) {
        return getInt(context, key, 0);
    }

    public static synchronized int getInt(Context context, Object key, int defaultValue) {
        // Missing or blank text returns defaultValue, and text that fails to parse, such as "abc",
        // is caught and also returns defaultValue.
        int val = defaultValue;
        String str = getString(context, key);
        if (str != null && str.trim().length() > 0) {
            try {
                val = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public static synchronized String getString(Context context, Object key) {
        return (key != null)
                ? getInstance().getString(context, key.toString(), null)
                : null;
    }

    public static synchronized String getString(Context context, Object key, String defaultValue) {
        String tmp = getString(context, key);
        return (tmp != null) ? tmp : defaultValue;
    }

    public static void setStorageName(String name) {
        storageName = name;
    }

    public static synchronized void remove(Context context, Object key) {
        remove2(context, key);
    }

    public static synchronized void putFlag(Context context, Object key) {
        // Stores "1", so contains() becomes true for the key and getInt() returns 1.
        putString(context, key, "1");
    }

    public static synchronized void putString(Context context, Object key, String value) {
        // A null value is skipped rather than stored, so it cannot clear a key; removing a key
        // goes through remove or remove2.
        if (key != null && value != null) {
            getInstance().putString(context, key.toString(), value);
        }
    }

    public static synchronized boolean contains(Context context, Object key) {
        return getString(context, key) != null;
    }

    public static PropertyStorage getInstance() {
        if (instance == null) {
            instance = new PropertyStorage();
        }
        return instance;
    }

    public static synchronized void remove2(Context context, Object key) {
        if (key != null) {
            getInstance().remove(context, key.toString());
        }
    }

    @Override
    protected SharedPreferences getPreferences(Context context) {
        // Cached with the first context passed in; contexts given on later calls are not used.
        if (preferences == null) {
            preferences = context.getSharedPreferences(storageName, Context.MODE_PRIVATE);
        }
        return preferences;
    }
}

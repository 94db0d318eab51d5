package app.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.HashMap;

/**
 * The camera page's settings (flash, ratios, tab, filter, rotation patches, encoder limits …),
 * kept in one preferences file; a key never written reads as its default.
 */
public class CameraConfig {
    private static CameraConfig sInstance;
    private static final HashMap<String, Object> DEFAULTS = new HashMap<>();

    static {
        DEFAULTS.put("selectTab", -1);
        DEFAULTS.put("videoEncoderMaxWidth", -1);
        DEFAULTS.put("videoEncoderMaxHeight", -1);
        DEFAULTS.put("videoFrameRate", 30);
        DEFAULTS.put("flashModeStr", "off");
        DEFAULTS.put("frontFlashModeStr", "off");
        DEFAULTS.put("photoRatio", 4.0f / 3.0f);
        DEFAULTS.put("cuteRatio", 4.0f / 3.0f);
        DEFAULTS.put("gifRatio", 1.0f);
        DEFAULTS.put("videoRatio", 16.0f / 9.0f);
        DEFAULTS.put("faceGuideTakePicture", true);
    }

    /** The ratios (height over width) the camera offers when the page is given none; 10 is full screen. */
    public static final float[] DEFAULT_RATIOS = {4.0f / 3.0f, 16.0f / 9.0f, 1.0f, 10.0f};

    /** Marks a ratio value (height over width; 10 is full screen). */
    public @interface RatioValue {
    }

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public static synchronized CameraConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CameraConfig();
        }
        return sInstance;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("camera_config", Context.MODE_PRIVATE);
        }
    }

    private Object get(String key) {
        if (prefs != null && prefs.contains(key)) {
            return prefs.getAll().get(key);
        }
        return DEFAULTS.get(key);
    }

    public boolean contains(String key) {
        return prefs != null && prefs.contains(key);
    }

    public int getIntDefault(String key, boolean fromDefaults) {
        Object value = fromDefaults ? DEFAULTS.get(key) : get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public int getInt(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public float getFloat(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public String getString(String key) {
        Object value = get(key);
        return value != null ? value.toString() : null;
    }

    public synchronized void put(String key, Object value) {
        if (prefs == null) {
            return;
        }
        if (editor == null) {
            editor = prefs.edit();
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public synchronized void save() {
        if (editor != null) {
            editor.apply();
        }
    }

    public void commit() {
        save();
    }

    /**
     * The flash modes the camera takes by name, stored by index in older settings.
     */
    public static class FlashMode {
        private static final String[] NAMES = {"off", "auto", "on", "torch"};

        public static String toName(int mode) {
            return mode >= 0 && mode < NAMES.length ? NAMES[mode] : NAMES[0];
        }
    }
}

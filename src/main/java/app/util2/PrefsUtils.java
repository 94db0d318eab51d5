/*
 * Reads and writes typed values in SharedPreferences files, with shortcut methods bound to the
 * "community_user_data" file. The runtime class of the default or of the value picks the typed
 * getter or putter. Objects are stored as Base64 text of their Java serialization. Every write and
 * remove ends in PrefsEditorCompat.applyEditor, which calls Editor.apply through reflection when
 * it is found and commit otherwise.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {

    // ---------------------------------------------------------------------------------
    // -------------------------  用户信息操作  -----------------------------------------
    // --------------------------------------------------------------------------------
    /** 读取用户信息 */
    public static Object getUserData(Context ctx, String key, Object defaultV) {
        return getPref(ctx, "community_user_data", key, defaultV);
    }

    public static Object getPref(Context ctx, String prefName, String key, Object defaultV) {
        // A null context returns null. The default's class picks the getter, so it must match the
        // stored type: reading an int key with a String default makes SharedPreferences throw
        // ClassCastException. A null or unsupported default returns null without reading.
        if (ctx == null) return null;
        SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (defaultV instanceof String) return sp.getString(key, (String) defaultV);
        else if (defaultV instanceof Integer)return sp.getInt(key, (Integer) defaultV);
        else if (defaultV instanceof Boolean)return sp.getBoolean(key, (Boolean) defaultV);
        else if (defaultV instanceof Float) return sp.getFloat(key, (Float) defaultV);
        else if (defaultV instanceof Long) return sp.getLong(key, (Long) defaultV);
        else return null;
    }

    /** 存储用户信息 */
    public static void putUserData(Context ctx, String key, Object value) {
        putPref(ctx, "community_user_data", key, value);
    }

    public static void putPref(Context ctx, String prefName, String key, Object value) {
        SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            // Any other non-null type is stored through toString and reads back as a String; a
            // null value writes nothing, but the editor is still applied.
            if (value instanceof String) editor.putString(key, (String) value);
            else if (value instanceof Integer) editor.putInt(key, (Integer) value);
            else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Float) editor.putFloat(key, (Float) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else if (value != null) editor.putString(key, value.toString());

            PrefsEditorCompat.applyEditor(editor);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /** 存储用户对象 */
    public static void putSerializable(Context ctx, Object obj, String key){
        putSerializableToPref(ctx, "community_user_data", obj, key);
    }

    public static void putSerializableToPref(Context ctx, String prefName, Object obj, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Passing null deletes the key instead of storing anything.
        if(obj == null) {
            PrefsEditorCompat.applyEditor(sp.edit().remove(key));
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try
        {
            oos = new ObjectOutputStream(baos);
            // A value that is not serializable makes writeObject throw an IOException, which ends
            // the method with nothing stored.
            oos.writeObject(obj);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return ;
        }

        // The stored text is Base64 of the serialized bytes, so a reader must decode it and
        // deserialize with the same classes available.
        String encodeData = new String(Base64Codec.encode(baos.toByteArray()));
        try {
            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, encodeData);
        PrefsEditorCompat.applyEditor(editor);
    }

    /** SharedPreferences.Editor 提交的兼容处理 */
    private static class PrefsEditorCompat {
        /**
         * Looked up once, when the nested class is first loaded.
         */
        private static final Method applyMethod;
        static {
            applyMethod = findApplyMethod();
        }

        /**
         * Attempt to save the data asynchronously. Fall back to commit().
         * @param editor  the prefs editor to be manipulated.
         */
        public static void applyEditor(SharedPreferences.Editor editor) {
            // When apply was found it is invoked and the method returns. Any reflection failure
            // falls through to commit, which writes synchronously.
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }

            //fallback
            editor.commit();
        }

        /** Attempt to find SharedPreferences.Editor.apply method.
         * @return the Method object representing it, or null.
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                // getMethod finds only public methods; if Editor has no public apply(), null is
                // returned and every save uses commit.
                return cls.getMethod("apply");
            }
            catch (NoSuchMethodException unused) {
                //fallback
                return null;
            }
        }
    }


    public static void removeUserData(Context ctx, String key) {
        removePref(ctx, "community_user_data", key);
    }

    public static void removePref(Context ctx, String prefName, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing a key that is not present leaves the file unchanged but still goes through
        // applyEditor.
        editor.remove(key);

        PrefsEditorCompat.applyEditor(editor);
    }
}

/*
 * Keeps typed preference values in an in-memory map and writes them in one batch to the
 * SharedPreferences a subclass supplies. Each key maps to one StoredValue whose DataState marks it
 * as matching storage (read), holding an unsaved value (update), waiting for removal (delete) or
 * already removed (invalidate). Getters answer from the map when they can, and otherwise load from
 * preferences and cache what they load. Setters and remove change only the map. commit passes
 * every entry to writeItem, which turns update into a put and delete into a remove, then moves
 * them to read and invalidate.
 */
package cn.garmevio.framework2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;
import java.util.Map.Entry;

public abstract class AbsPropertyStorage
{
    // Values read from or pending write to the preferences, written out on commit
    protected HashMap<String, StoredValue> cache = new HashMap<>();

    /**
     * A cached BooleanValue in read or update state is returned without touching storage. A
     * missing entry is loaded and cached. If the key is cached under another type, a pending value
     * of that type is first written with apply and dropped from the map, and then the key is read
     * again as a boolean. For example, after putInt("k", 5), getBoolean(context, "k", false)
     * flushes the 5 before it loads "k" as a boolean.
     */
    protected synchronized boolean getBoolean(Context context, String key, boolean defaultValue) {
        StoredValue sv = cache.get(key);
        if(sv != null) {
            switch(sv.state) {
                case update:
                case read:
                    if(sv instanceof BooleanValue) {
                        return ((BooleanValue)sv).value;
                    }
                    else {
                        // Cached under another type: flush a pending write, then reload
                        if(sv.state == DataState.update) {
                            SharedPreferences preferences = getPreferences(context);
                            if(preferences != null) {
                                Editor editor = preferences.edit();
                                if(editor != null) {
                                    writeItem(editor, key, sv);
                                    editor.apply();
                                    cache.remove(key);
                                }
                            }
                        }
                        // For a read-state entry of another type nothing is written, and
                        // loadBoolean overwrites that entry in the map with the freshly loaded
                        // BooleanValue.
                        return loadBoolean(context, key, defaultValue);
                    }
                // A key marked for removal, or already removed by commit, reads as absent and
                // returns the default without consulting storage.
                case invalidate:
                case delete:
                    return defaultValue;
            }
        }
        else {
            return loadBoolean(context, key, defaultValue);
        }
        // Each of the four states returns inside the switch, so this line exists only because the
        // switch has no default.
        return defaultValue;
    }

    /**
     * Works like getBoolean, but for IntValue entries and with loadInt as the fallback.
     */
    protected synchronized int getInt(Context context, String key, int defaultValue) {
        StoredValue sv = cache.get(key);
        if(sv != null) {
            switch(sv.state) {
                case update:
                case read:
                    if(sv instanceof IntValue) {
                        return ((IntValue)sv).value;
                    }
                    else {
                        if(sv.state == DataState.update) {
                            SharedPreferences preferences = getPreferences(context);
                            if(preferences != null) {
                                Editor editor = preferences.edit();
                                if(editor != null) {
                                    writeItem(editor, key, sv);
                                    editor.apply();
                                    cache.remove(key);
                                }
                            }
                        }
                        return loadInt(context, key, defaultValue);
                    }
                case invalidate:
                case delete:
                    return defaultValue;
            }
        }
        else {
            return loadInt(context, key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Works like getBoolean, but for StringValue entries and with loadString as the fallback; the
     * default may be null and is then returned as is.
     */
    protected synchronized String getString(Context context, String key, String defaultValue) {
        StoredValue sv = cache.get(key);
        if(sv != null) {
            switch(sv.state) {
                case update:
                case read:
                    if(sv instanceof StringValue) {
                        return ((StringValue)sv).value;
                    }
                    else {
                        if(sv.state == DataState.update) {
                            SharedPreferences preferences = getPreferences(context);
                            if(preferences != null) {
                                Editor editor = preferences.edit();
                                if(editor != null) {
                                    writeItem(editor, key, sv);
                                    editor.apply();
                                    cache.remove(key);
                                }
                            }
                        }
                        return loadString(context, key, defaultValue);
                    }
                case invalidate:
                case delete:
                    return defaultValue;
            }
        }
        else {
            return loadString(context, key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * A missing entry, an entry of another type or a DeleteValue marker is replaced by a new
     * BooleanValue, so commit writes the key with the boolean type. Nothing reaches storage until
     * commit or a typed getter flushes it.
     */
    protected synchronized void putBoolean(Context context, String key, boolean value) {
        StoredValue sv = cache.get(key);
        if(!(sv instanceof BooleanValue)) {
            sv = new BooleanValue();
            cache.put(key, sv);
        }
        ((BooleanValue)sv).value = value;
        sv.state = DataState.update;
    }

    protected synchronized void putInt(Context context, String key, int value) {
        StoredValue sv = cache.get(key);
        if(!(sv instanceof IntValue)) {
            sv = new IntValue();
            cache.put(key, sv);
        }
        ((IntValue)sv).value = value;
        sv.state = DataState.update;
    }

    protected synchronized void putString(Context context, String key, String value) {
        StoredValue sv = cache.get(key);
        if(!(sv instanceof StringValue)) {
            sv = new StringValue();
            cache.put(key, sv);
        }
        ((StringValue)sv).value = value;
        sv.state = DataState.update;
    }

    /**
     * When getPreferences returns null, the default is returned and nothing is cached, so the next
     * get tries to load again. Otherwise the loaded value is cached in read state, so commit will
     * not write it back.
     */
    protected boolean loadBoolean(Context context, String key, boolean defaultValue) {
        boolean retValue = defaultValue;
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            BooleanValue sv = new BooleanValue();
            sv.load(preferences, key, defaultValue);
            sv.state = DataState.read;
            cache.put(key, sv);
            retValue = sv.value;
        }
        return retValue;
    }

    protected int loadInt(Context context, String key, int defaultValue) {
        int retValue = defaultValue;
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            IntValue sv = new IntValue();
            sv.load(preferences, key, defaultValue);
            sv.state = DataState.read;
            cache.put(key, sv);
            retValue = sv.value;
        }
        return retValue;
    }

    protected String loadString(Context context, String key, String defaultValue) {
        String retValue = defaultValue;
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            StringValue sv = new StringValue();
            sv.load(preferences, key, defaultValue);
            sv.state = DataState.read;
            cache.put(key, sv);
            retValue = sv.value;
        }
        return retValue;
    }

    /**
     * An existing entry keeps its typed value but is switched to delete, while an unknown key gets
     * a DeleteValue marker. For example, putInt("a", 3) followed by remove("a") makes getInt
     * return its default, and commit then removes "a".
     */
    protected synchronized void remove(Context context, String key) {
        StoredValue sv = cache.get(key);
        if(sv == null) {
            sv = new DeleteValue();
            cache.put(key, sv);
        }
        sv.state = DataState.delete;
    }

    /**
     * A null context or null preferences skips the write and leaves pending states in place for a
     * later commit. Entries stay in the map after writing, now in read or invalidate state, so
     * later gets still answer from the cache. This uses the synchronous Editor.commit, unlike the
     * apply used when a getter flushes a mismatched type.
     */
    public synchronized void commit(Context context) {
        if(context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if(preferences != null) {
            Editor editor = preferences.edit();
            if(editor != null) {
                for(Entry<String, StoredValue> entry : cache.entrySet()) {
                    writeItem(editor, entry.getKey(), entry.getValue());
                }
                editor.commit();
            }
        }
    }

    /**
     * Picks the preferences file that loads and commits use. A null result makes loads fall back
     * to defaults and skips writes.
     */
    protected abstract SharedPreferences getPreferences(Context context);

    protected enum DataState {
        read,
        update,
        delete,
        invalidate
    }

    /**
     * state is set by whoever creates or changes the value. Removal is the same for every type, so
     * removeFrom lives here and only writeTo varies.
     */
    protected static abstract class StoredValue {
        public DataState state;

        public abstract void writeTo(Editor editor, String key);

        public void removeFrom(Editor editor, String key) {
            editor.remove(key);
        }
    }

    protected static class IntValue extends StoredValue {
        public int value;

        @Override
        public void writeTo(Editor editor, String key) {
            editor.putInt(key, value);
        }

        public void load(SharedPreferences preferences, String key, int defaultValue) {
            value = preferences.getInt(key, defaultValue);
        }
    }

    protected static class BooleanValue extends StoredValue {
        public boolean value;

        @Override
        public void writeTo(Editor editor, String key) {
            editor.putBoolean(key, value);
        }

        public void load(SharedPreferences preferences, String key, boolean defaultValue) {
            value = preferences.getBoolean(key, defaultValue);
        }
    }

    protected static class StringValue extends StoredValue {
        public String value;

        @Override
        public void writeTo(Editor editor, String key) {
            editor.putString(key, value);
        }

        public void load(SharedPreferences preferences, String key, String defaultValue) {
            value = preferences.getString(key, defaultValue);
        }
    }

    /**
     * Marks a removed key that had no cached value. It only ever holds delete or invalidate state,
     * because any put replaces it with a typed value.
     */
    protected static class DeleteValue extends StoredValue {
        @Override
        public void writeTo(Editor editor, String key) {
            // nothing to do
        }
    }

    /**
     * Only update and delete produce editor calls. Afterwards update becomes read and delete
     * becomes invalidate, so a second commit with no new changes writes nothing. Entries in read
     * or invalidate state pass through unchanged.
     */
    protected void writeItem(Editor editor, String key, StoredValue sv) {
        switch(sv.state) {
            case update:
                sv.writeTo(editor, key);
                sv.state = DataState.read;
                break;
            case delete:
                sv.removeFrom(editor, key);
                sv.state = DataState.invalidate;
                break;
        }
    }
}

/*
 * Holds a registry of UserRecord objects keyed by RecordType, where each record stores arbitrary
 * values keyed by RecordInfoType. Both maps use the enums' integer values as SparseArray keys.
 * init must run before register or get. Until then, register ignores its input and get returns
 * null.
 */
package cn.garmevio.camera3;

import android.util.SparseArray;

public class UserRecord {

    private SparseArray<Object> infoValues = new SparseArray<>();

    private static SparseArray<UserRecord> records;

    public static void register(RecordType type, UserRecord record) {
        if (record != null && records != null) {
            // Registering again for the same type replaces the earlier record.
            records.put(type.getTypeValue(), record);
        }
    }

    public static UserRecord get(RecordType type) {
        return records != null ? records.get(type.getTypeValue(), null) : null;
    }

    public UserRecord() {

    }

    public static void init() {
        if (records == null) {
            records = new SparseArray<UserRecord>();
        }
    }

    public Object getInfo(RecordInfoType type) {
        // Returns null for a type that was never set.
        return infoValues.get(type.getInfoTypeValue(), null);
    }

    public void setInfo(RecordInfoType type, Object value) {
        if (infoValues != null) {
            infoValues.put(type.getInfoTypeValue(), value);
        }
    }

    public enum RecordType {
        /**
         * These integers are the registry keys, so each must stay distinct within its enum.
         */
        CAMERA(1),
        STICKER(2);

        int mValue;

        RecordType(int v) {
            mValue = v;
        }

        public int getTypeValue() {
            return mValue;
        }

    }

    public enum RecordInfoType {
        CAMERA_FRONT_AND_BACK_LENS(1000),
        CAMERA_CAPTURE_MODE(1001),
        STICKER_ID(1002);


        int mValue;

        RecordInfoType(int v) {
            mValue = v;
        }

        public int getInfoTypeValue() {
            return mValue;
        }

    }
}

/*
 * Callback contract for recording events: stop, reset, progress, and a result carrying untyped
 * data and two flags.
 */
package cn.garmevio.camera3;

public interface RecordListener {
    void onRecordStop();

    void onRecordResult(Object data, boolean firstFlag, boolean secondFlag);

    void onRecordReset();

    void onRecordProgress(Object data);
}

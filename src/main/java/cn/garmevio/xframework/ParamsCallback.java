/*
 * Callback that receives a result as a map of named values.
 */
package cn.garmevio.xframework;

import java.util.HashMap;

public interface ParamsCallback {
    void onResult(HashMap<String, Object> params);
}

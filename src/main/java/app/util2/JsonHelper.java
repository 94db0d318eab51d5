/*
 * Wraps a JSONObject and reads values by dot-separated key paths, stepping into one nested object
 * per segment; getInt, getIntOrDefault and getString convert what getValueByPath finds. A null,
 * empty or unparsable string leaves json null, so every lookup returns null or the default.
 */
package app.util2;

import org.json.JSONObject;

/**
 * JSON 通过key的路径（如 level.point.param） 获取值的类
 */
public class JsonHelper {
    public JSONObject json;

    public JsonHelper(String jsonStr) {
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                json = new JSONObject(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public JsonHelper(JSONObject jsonData) {
        json = jsonData;
    }

    /**
     * @param keyPath key的路径 可以这样写：level.one.id
     */
    public Object getValueByPath(String keyPath) {
        if (json == null) return null;

        Object data = null;

        try {
            JSONObject levelJson = json;
            int j = keyPath.length();
            int i = 0;
            int k = keyPath.indexOf('.');

            String key;
            Object obj;
            while (true) {
                if (k == -1) {
                    k = j;
                }
                // Each pass takes the segment between i and the next dot, or the end of the path;
                // a missing key returns null at once.
                key = keyPath.substring(i, k);
                if (!levelJson.has(key))
                    return null;

                obj = levelJson.get(key);
                // A value that is not an object leaves levelJson unchanged, so the next segment is
                // looked up on the same parent. For "a.b" on {"a":1,"b":2} the result is 2.
                if (obj instanceof JSONObject) {
                    levelJson = (JSONObject)obj;
                }

                if (k < j) {
                    i = k + 1;
                    k = keyPath.indexOf('.', i);
                    continue;
                }

                data = obj;
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public int getInt(String keyPath) {
        return getIntOrDefault(keyPath, 0); // 返回int的时候 默认返回0
    }

    public int getIntOrDefault(String keyPath, int defaultV) {
        Object data = getValueByPath(keyPath);

        // Integers come back directly and numeric strings are parsed. Longs, doubles and strings
        // that do not parse give defaultV.
        if (data != null && data instanceof Integer) {
            return (int)data;

        } else if (null != data && data instanceof String) {
            try {
                return Integer.parseInt((String)data);
            } catch (NumberFormatException e) {
                return defaultV;
            }

        } else {
            return defaultV;
        }
    }

    public String getString(String keyPath) {
        // Any value found is turned into text with toString, so a nested object comes back as its
        // JSON text.
        Object data = getValueByPath(keyPath);
        // 返回string的时候，默认返回null
        return null != data ? data.toString() : null;
    }
}

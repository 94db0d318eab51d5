package app.login.site;

import java.util.HashMap;

/**
 * Values the login sites hand on between pages for the time the app runs ("userInfo").
 */
public class SessionCache {

    private static final HashMap<String, Object> sValues = new HashMap<>();

    public static synchronized Object get(String key) {
        return sValues.get(key);
    }

    public static synchronized void put(String key, Object value) {
        sValues.put(key, value);
    }
}

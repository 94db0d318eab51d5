package app.json;

import com.google.gson.Gson;

/**
 * The Gson instance that the community API client (app.api2.ApiClient) reads its answers with.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}

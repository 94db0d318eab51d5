/*
 * Four blocking like and unlike calls for posts and threads. Each sends the given JSON through
 * HttpClient.postRequest to a "?r=quanThread/..." route and parses the reply with Gson into
 * BaseModel<String>.
 */
package app.api2;

import android.content.Context;

import com.velrivex.common.bean.BaseModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 点赞请求接口类
 * <p/>
 * 函数会将请求参数JSON对象包装到请求体(Envelope)中，以GET方式访问。
 * <p/>
 * 各接口函数为同步访问，客户端需自行处理接口的访问线程。
 */
public class ThreadLikeApi {


    /**
     * 取消点赞(quanThread/decrPostLike)
     */
    public static BaseModel<String> decrPostLike(Context context,JSONObject object) {
        // This blocks for up to the 30-second timeouts HttpClient sets, so run it off the main
        // thread.
        String json_str = HttpClient.getInstance()
                .postRequest(context,
                        "?r=" + "quanThread/decrPostLike", object, "GET");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument String, which a plain
        // BaseModel.class would lose to erasure.
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        // A null response from postRequest makes Gson return null here, so callers must check for
        // null; malformed JSON throws JsonSyntaxException.
        return gson.fromJson(json_str, type);
    }

    /**
     * 点赞(quanThread/incrPostLike)
     */
    public static BaseModel<String> incrPostLike(Context context,JSONObject object) {
        String json_str = HttpClient.getInstance()
                .postRequest(context,
                        "?r=" + "quanThread/incrPostLike", object, "GET");
        Gson gson = new Gson();
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        return gson.fromJson(json_str, type);
    }

    /**
     * 取消点赞(quanThread/decrThreadLike)
     */
    public static BaseModel<String> decrThreadLike(Context context,JSONObject object) {
        String json_str = HttpClient.getInstance()
                .postRequest(context,
                        "?r=" + "quanThread/decrThreadLike", object, "GET");
        Gson gson = new Gson();
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        return gson.fromJson(json_str, type);
    }

    /**
     * 点赞(quanThread/incrThreadLike)
     */
    public static BaseModel<String> incrThreadLike(Context context,JSONObject object) {
        // Same pattern as the other three methods, differing only in the route.
        String json_str = HttpClient.getInstance()
                .postRequest(context,  "?r=" + "quanThread/incrThreadLike", object, "GET");
        Gson gson = new Gson();
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        return gson.fromJson(json_str, type);
    }



}

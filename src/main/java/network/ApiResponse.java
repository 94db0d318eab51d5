package network;

import org.json.JSONObject;

/**
 * One answer of the app's data servers: {"code":200,"data":{"ret_code":0,"ret_msg":"","ret_data":...}}.
 * code is the answer's status (the HTTP status when the body names none), resultCode the server's
 * result; parse reads the "data" object only when both say success.
 */
public abstract class ApiResponse {
    public int code;
    public int resultCode;
    public String message;

    protected abstract boolean parse(Object data) throws Throwable;

    public boolean decode(int httpStatus, String body) throws Throwable {
        JSONObject json = new JSONObject(body);
        code = json.optInt("code", httpStatus);
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        resultCode = data.optInt("ret_code", 0);
        message = data.optString("ret_msg", null);
        return code != 200 || resultCode != 0 || parse(data);
    }
}

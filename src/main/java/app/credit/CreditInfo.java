package app.credit;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import network.ApiResponse;

/**
 * Holds the parsed credit total and one entry per key under credit_detail.
 */
public class CreditInfo extends ApiResponse {
    public int creditTotal;
    public ArrayList<CreditItem> credits;

    /**
     * Returns false only when ret_data is missing or not an object. A missing field inside it
     * makes org.json throw, and that propagates to the caller.
     */
    @Override
    protected boolean parse(Object json) throws Throwable {
        JSONObject data = null;
        JSONObject root = (JSONObject) json;
        Object userObj = root.has("ret_data") ? root.get("ret_data") : null;
        if (userObj instanceof JSONObject) {
            data = (JSONObject) userObj;
        }
        if (data == null) {
            return false;
        }
        creditTotal = data.getInt("credit_total");
        JSONObject creditsJson = data.getJSONObject("credit_detail");
        Iterator<String> ite = creditsJson.keys();
        // Rebuilt on every parse, so entries from an earlier response never carry over. The order
        // follows JSONObject key iteration, which org.json does not tie to the response order.
        credits = new ArrayList<CreditItem>();
        while (ite.hasNext()) {
            String key = ite.next();
            // Each credit entry nests its fields one level down, under its own ret_data.
            JSONObject credit_detail = creditsJson.getJSONObject(key).getJSONObject("ret_data");
            CreditItem item = new CreditItem();
            item.key = key;
            item.message = credit_detail.getString("credit_message");
            item.value = credit_detail.getInt("credit_value");
            credits.add(item);
        }
        return true;
    }

    public class CreditItem {
        public String key;
        public String message;
        public int value;
    }
}

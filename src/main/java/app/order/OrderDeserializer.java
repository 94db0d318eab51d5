/*
 * Turns a JSON object into an Order, reading the top-level goods_id and then the nested order_info
 * object key by key, with every value taken as a string except is_usable. The nested OrderInfo is
 * created only when order_info contains order_id, and is attached to the Order only after all its
 * keys are read. Any exception during reading is printed and swallowed, so callers get whatever
 * was filled before the failure instead of a JsonParseException.
 */
package app.order;

import com.elnenor.zaldeZo.pay.bean.Order;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Builds an Order by reading each known key only when it is present. Absent keys leave fields
 * null, or 0 for is_usable.
 */
public class OrderDeserializer implements JsonDeserializer<Order> {

    /**
     * Use this Gson for Order, so that the adapter below replaces Gson's field-by-field mapping.
     */
    public static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Only Order uses this adapter; other classes read through this Gson keep the default
        // reflective mapping.
        builder.registerTypeAdapter(
                Order.class, new OrderDeserializer());
        return builder.create();
    }

    @Override
    public Order deserialize(JsonElement json, Type typeofT, JsonDeserializationContext context) throws JsonParseException {
        Order order = new Order();
        try {
            // Input that is not a JSON object, such as an array or a primitive, fails this cast
            // and yields an empty Order.
            JsonObject jsonObject = (JsonObject) json;
            if (jsonObject.has("goods_id")) {
                // getAsString accepts numbers and booleans as text, but a JSON null value throws,
                // leaving an empty Order.
                order.setGoodsId(jsonObject.get("goods_id").getAsString());
            }
            if (jsonObject.has("order_info")) {
                // If order_info is not an object this throws, and the Order keeps only the
                // goods_id read above.
                JsonObject infoObject = jsonObject.get("order_info").getAsJsonObject();
                Order.OrderInfo info = null;
                if (infoObject.has("order_id")) {
                    info = new Order.OrderInfo();
                    info.setOrderId(infoObject.get("order_id").getAsString());
                }
                // Without order_id nothing else in order_info is read;
                // {"order_info":{"user_id":"5"}} gives an Order with no info.
                if (info == null) {
                    return order;
                }
                if (infoObject.has("order_code")) {
                    info.setOrderCode(infoObject.get("order_code").getAsString());
                }
                if (infoObject.has("user_id")) {
                    info.setUserId(infoObject.get("user_id").getAsString());
                }
                if (infoObject.has("article_id")) {
                    info.setArticleId(infoObject.get("article_id").getAsString());
                }
                if (infoObject.has("goods_id")) {
                    info.setGoodsId(infoObject.get("goods_id").getAsString());
                }
                if (infoObject.has("pay_way")) {
                    info.setPayWay(infoObject.get("pay_way").getAsString());
                }
                if (infoObject.has("pay_status")) {
                    info.setPayStatus(infoObject.get("pay_status").getAsString());
                }
                if (infoObject.has("status")) {
                    info.setStatus(infoObject.get("status").getAsString());
                }
                if (infoObject.has("order_type")) {
                    info.setOrderType(infoObject.get("order_type").getAsString());
                }
                if (infoObject.has("pay_time")) {
                    info.setPayTime(infoObject.get("pay_time").getAsString());
                }
                if (infoObject.has("expire_time")) {
                    info.setExpireTime(infoObject.get("expire_time").getAsString());
                }
                if (infoObject.has("update_time")) {

                }
                if (infoObject.has("goods_price")) {
                    info.setGoodsPrice(infoObject.get("goods_price").getAsString());
                }
                if (infoObject.has("goods_title")) {
                    info.setGoodsTitle(infoObject.get("goods_title").getAsString());
                }
                if (infoObject.has("goods_cover_img_url")) {
                    info.setGoodsCoverImgUrl(infoObject.get("goods_cover_img_url").getAsString());
                }
                if (infoObject.has("app_project_name")) {
                    info.setAppProjectName(infoObject.get("app_project_name").getAsString());
                }
                if (infoObject.has("os_type")) {
                    info.setOsType(infoObject.get("os_type").getAsString());
                }
                if (infoObject.has("app_version")) {
                    info.setAppVersion(infoObject.get("app_version").getAsString());
                }
                if (infoObject.has("pay_price")) {
                    info.setPayPrice(infoObject.get("pay_price").getAsString());
                }
                if (infoObject.has("pay_serial_number")) {
                    info.setPaySerialNumber(infoObject.get("pay_serial_number").getAsString());
                }
                if (infoObject.has("is_usable")) {
                    // getAsInt also parses numeric strings such as "1"; a value like "yes" throws
                    // NumberFormatException, which skips setOrderInfo below.
                    info.setUsable(infoObject.get("is_usable").getAsInt());
                }
                // Reached only when every read above succeeded, so a failure anywhere in
                // order_info leaves the Order without info.
                order.setOrderInfo(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return order;
    }

}

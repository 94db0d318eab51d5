package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnenor.zaldeZo.pay.bean.Order;
import com.google.gson.Gson;

import org.junit.Test;

public class OrderDeserializerTest {

    /** The order code needs an order_info with its order_id; a bad field or a non-object drops it. */
    @Test
    public void orderCodeReadOnlyFromWholeOrderInfo() {
        Gson gson = OrderDeserializer.createGson();
        assertEquals("A1", gson.fromJson("{\"goods_id\":12,\"order_info\":{\"order_id\":5,\"order_code\":\"A1\","
                + "\"is_usable\":\"1\",\"goods_price\":\"6.00\"}}", Order.class).getOrderCode());
        assertNull(gson.fromJson("{\"goods_id\":12,\"order_info\":{\"order_code\":\"A1\"}}", Order.class).getOrderCode());
        assertNull(gson.fromJson("{\"order_info\":{\"order_id\":5,\"order_code\":\"A1\",\"is_usable\":\"yes\"}}", Order.class)
                .getOrderCode());
        assertNull(gson.fromJson("[1]", Order.class).getOrderCode());
    }
}

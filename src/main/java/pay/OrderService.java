/*
 * Retrofit interface for the order endpoints: each method takes the full request URL at call time
 * through @Url and sends the map as GET query parameters, and the caller must execute the returned
 * Call.
 */
package pay;

import com.elnenor.zaldeZo.pay.bean.Order;
import com.elnenor.zaldeZo.pay.bean.UpdateOrder;
import com.elnenor.httpprotocol.response.HttpResponseData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface OrderService {
    // 更新订单
    @GET
    Call<HttpResponseData<UpdateOrder>> updateOrderStatus(@Url String url, @QueryMap Map<String, String> maps);
    // 创建订单
    @GET
    Call<HttpResponseData<Order>> createOrder(@Url String url, @QueryMap Map<String, String> maps);
}

/*
 * Builds and sends two order calls, creating an order and confirming its payment status, as
 * blocking Retrofit GET requests. Each call first puts the current user's id and token into a map
 * and adds its own fields. It then passes the map through buildSignedParams, together with the
 * come_from map from buildCommonParams, to get the final query map. The endpoint URL is looked up
 * by key from the singleton ZaldeZoApiConfig, and OrderService is created against its base URL
 * with a Gson converter from OrderDeserializer.
 */
package pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.pay.bean.Order;
import com.elnenor.zaldeZo.pay.bean.UpdateOrder;
import com.elnenor.httpprotocol.HttpRequestParamsBuilder;
import com.elnenor.httpprotocol.response.HttpResponseData;
import com.elnenor.httpprotocol.retrofit.HttpServiceManager;
import com.elnenor.httpprotocol.retrofit.converter.HttpBodyConverterFactory;
import com.elnenor.httpprotocol.utils.ResponseDataUtils;

import app.order.OrderDeserializer;

import ui.settings.AccountManager;
import ui.settings.UserInfo2;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class OrderRequests {

    /**
     * The come_from values come from the config singleton's project name, app name and version
     * name.
     */
    public static Map<String, String> buildCommonParams() {
        return HttpRequestParamsBuilder.buildComeFromMap(ZaldeZoApiConfig.getInstance().getProjectName(),
                ZaldeZoApiConfig.getInstance().getAppName(),
                ZaldeZoApiConfig.getInstance().getAppVersionName());
    }

    /**
     * App name and version are fixed here, while udid and oaid come from the config, and paramsMap
     * carries the call's own fields. When comeFrom is null, no come_from entry is added. Otherwise
     * the whole map is nested as one value under that key in the extra params rather than merged
     * into paramsMap.
     */
    public static Map<String, String> buildSignedParams(Map<String, ?> paramsMap, Map<String, String> comeFrom) {
        HttpRequestParamsBuilder builder = new HttpRequestParamsBuilder()
                .getRequest()
                .setAppName("material_platform_android")
                .setVersion("3.0.0")
                .setUdid(ZaldeZoApiConfig.getInstance().getUdid())
                .setOaid(ZaldeZoApiConfig.getInstance().getOaid());
        builder.setParamsMap(paramsMap);

        if(comeFrom != null)
        {
            Map<String, Object> extraParamsMap = new HashMap<>();
            extraParamsMap.put("come_from", comeFrom);
            builder.setExtraParamsMap(extraParamsMap);
        }
        return builder.buildQueryMap();
    }
    /**
     * 创建订单
     */
    public static HttpResponseData<Order> createOrder(String pay_way, String goods_id, String article_id)throws Exception{
        Map<String, String> map = new HashMap<>();
        addUserParams(map);
        map.put("pay_way", pay_way);
        map.put("goods_id", goods_id);
        // article_id is optional: a null or empty value leaves the key out of the request.
        if (!TextUtils.isEmpty(article_id))
            map.put("article_id", article_id);
        Map<String, String> params = buildSignedParams(map, buildCommonParams());

        OrderService service = HttpServiceManager.create(OrderService.class, ZaldeZoApiConfig.getInstance().getBaseUrl(), HttpBodyConverterFactory.create(OrderDeserializer.createGson()));
        Call<HttpResponseData<Order>> inputCall = service.createOrder(ZaldeZoApiConfig.getInstance().getUrl("order-createOrder"), params);
        // execute() blocks the calling thread until the response arrives, so this must run off the
        // Android main thread; network and IO errors propagate through the throws clause.
        Response<HttpResponseData<Order>> execute = inputCall.execute();
        HttpResponseData<Order> response = ResponseDataUtils.getResponse(execute);

        return response;
    }

    /**
     * 更新订单支付状态
     */
    public static UpdateOrder confirmOrderStatus(String order_code) {
        Map<String, String> map = new HashMap<>();
        addUserParams(map);
        map.put("order_code", order_code);
        Map<String, String> params = buildSignedParams(map, buildCommonParams());
        OrderService service = HttpServiceManager.create(OrderService.class, ZaldeZoApiConfig.getInstance().getBaseUrl(), HttpBodyConverterFactory.create(app.order.OrderDeserializer.createGson()));
        Call<HttpResponseData<UpdateOrder>> inputCall = service.updateOrderStatus(ZaldeZoApiConfig.getInstance().getUrl("order-updateOrderPayConfirmStatus"), params);
        // executeGetData runs the call and yields only the data part of the response, unlike
        // createOrder, which returns the whole HttpResponseData.
        UpdateOrder data = ResponseDataUtils.executeGetData(inputCall);
        return data;
    }
    private static void addUserParams(@NonNull Map<String, String> formBuilder) {

        final UserInfo2 userInfo = AccountManager.getUserInfo(ZaldeZoApiConfig.getInstance().getContext());
        String userId = null;
        String accessToken = null;
        if(userInfo != null)
        {
            userId = userInfo.getUserId(false);
            accessToken = userInfo.getAccessToken(true);
        }
        // A missing user or a null id or token becomes an empty string, so user_id and
        // access_token are always present in the map.
        if(accessToken == null)
            accessToken = "";
        formBuilder.put("user_id", userId != null ? userId : "");
        formBuilder.put("access_token", accessToken);
    }


}

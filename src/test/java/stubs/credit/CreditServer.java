package stubs.credit;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the credit server (app.api.ActionRequest, at the server setting's /credit/action),
 * on loopback. It grants the credits a run sets for an action id (setAction) to the user that
 * reports it, once per unique code (every time when there is none), keeps each user's total, and
 * answers the credit_total/credit_detail that app.credit.CreditInfo reads. An unknown action or a
 * request without user or token is refused (ret_code 1).
 */
public class CreditServer
{
	private final HttpServer server;
	private final Map<String, Integer> values = new HashMap<>();
	private final Map<String, String> messages = new HashMap<>();
	private final Map<String, Integer> totals = new HashMap<>();
	private final Set<String> used = new HashSet<>();
	private final List<JSONObject> requests = new ArrayList<>();

	public CreditServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/credit/action", this::handle);
		server.start();
	}

	/** The address for the server setting (app.config.AppConfig2.SERVER_PROPERTY). */
	public String host()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public synchronized void setAction(String actionId, int credits, String message)
	{
		values.put(actionId, credits);
		messages.put(actionId, message);
	}

	public synchronized int total(String userId)
	{
		Integer total = totals.get(userId);
		return total != null ? total : 0;
	}

	public synchronized List<JSONObject> requests()
	{
		return new ArrayList<>(requests);
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException
	{
		byte[] out;
		try
		{
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String req = form.startsWith("req=") ? URLDecoder.decode(form.substring(4), "UTF-8") : "{}";
			JSONObject param = new JSONObject(req).optJSONObject("param");
			out = answer(param != null ? param : new JSONObject()).toString().getBytes(StandardCharsets.UTF_8);
		}
		catch(Exception e)
		{
			out = "{\"code\":500}".getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().add("Content-Type", "application/json");
		ex.sendResponseHeaders(200, out.length);
		try(OutputStream o = ex.getResponseBody())
		{
			o.write(out);
		}
	}

	private synchronized JSONObject answer(JSONObject p) throws Exception
	{
		requests.add(p);
		String user = p.optString("user_id"), action = p.optString("action_id");
		JSONObject data = new JSONObject();
		if(user.isEmpty() || p.optString("access_token").isEmpty() || !values.containsKey(action))
		{
			return new JSONObject().put("code", 200).put("data", data.put("ret_code", 1).put("ret_msg", "refused"));
		}
		JSONObject detail = new JSONObject();
		String unique = p.optString("unique_code");
		if(unique.isEmpty() || used.add(user + "/" + action + "/" + unique))
		{
			int value = values.get(action);
			totals.put(user, total(user) + value);
			detail.put(action, new JSONObject().put("ret_data", new JSONObject().put("credit_message", messages.get(action)).put("credit_value", value)));
		}
		data.put("ret_code", 0).put("ret_data", new JSONObject().put("credit_total", total(user)).put("credit_detail", detail));
		return new JSONObject().put("code", 200).put("data", data);
	}
}

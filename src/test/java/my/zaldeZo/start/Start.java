package my.zaldeZo.start;

import com.sun.net.httpserver.HttpServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

import stubs.server.ad.AdServer;
import stubs.server.campaign.CampaignServer;
import stubs.server.cloudalbum.CloudAlbumServer;
import stubs.server.community.CommunityServer;
import stubs.server.credit.CreditServer;
import stubs.server.material.MaterialServer;
import stubs.server.member.MemberServer;
import stubs.server.order.OrderServer;
import stubs.server.update.UpdateServer;

/**
 * The program's start (README "Start"): runs Launch, a Robolectric launch, from a plain main.
 * Arguments, all optional: an activity class to start instead of the launcher, "data=URI" for the
 * intent's data, "KEY=VALUE" for string extras, "png=PATH" for the screenshot (target/start.png),
 * "image=FOLDER/NAME" for a photo put on the device first, "bootad=IMAGE" for a boot ad (that image file) the
 * ad stand-in serves: the launcher runs twice, since the app fetches the ad on one launch and shows it on the next;
 * "channelad=IMAGE" for a channel ad whose sign-up page (opened by a zaldeZo://business=channel link) shows that image,
 * "campaign=IMAGE" (as often as wanted) for a campaign with that cover that the campaign center lists.
 * "template=TITLE" for a template of that title and a post made with it, which the community's feed shows with its template row.
 * "tap=TEXT" taps what shows TEXT ("tap=Allow" answers a permission request, "tap=@X,Y" touches that point), "type=HINT=TEXT" types TEXT into the field showing HINT,
 * "sms=PHONE/CODE" for the SMS code the member stand-in sends that phone, "launches=N" starts the activity N times.
 * "wechat=ERRCODE" puts WeChat on the device, answering each share with that errCode (0 sent, -2 cancelled).
 * "update=VERSIONCODE" for a release of that version code the update stand-in offers (two launches too: found and the agreement taken, then prompted).
 * "reddot=PAGETYPE/ID" (as often as wanted) for a red-dot record, new at the run's time, the material stand-in lists for that page type.
 * The server stand-ins run on one loopback address, which the server setting points at.
 */
public class Start
{
	public static void main(String[] args) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		AdServer ads = new AdServer(server);
		CommunityServer community = new CommunityServer(server);
		new CreditServer(server);
		new CloudAlbumServer(server);
		MaterialServer materials = new MaterialServer(server);
		MemberServer members = new MemberServer(server);
		new OrderServer(server);
		UpdateServer updates = new UpdateServer(server);
		CampaignServer campaigns = new CampaignServer(server);
		// The cloud album's upload calls back into the server while it answers: a thread a request.
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.setProperty("zaldezo.server", "http://127.0.0.1:" + server.getAddress().getPort());
		int campaign = 0;
		for(String arg : args)
		{
			if(arg.startsWith("bootad="))
			{
				long now = System.currentTimeMillis();
				String media = ads.putFile("boot.png", Files.readAllBytes(Paths.get(arg.substring(7))));
				ads.addAd(new JSONObject().put("type", "boot").put("id", "boot_start").put("pos", "boot")
						.put("begin_time", now - 86400000L).put("end_time", now + 86400000L).put("show_monitor", new JSONArray())
						.put("data", new JSONObject().put("adm", new JSONArray().put(media)).put("click", ads.host() + "/clicked").put("show_time", 3000)));
			}
			else if(arg.startsWith("channelad="))
			{
				long now = System.currentTimeMillis();
				String media = ads.putFile("channel.png", Files.readAllBytes(Paths.get(arg.substring(10))));
				JSONObject signUp = new JSONObject().put("title", "Join us").put("images", new JSONArray().put(media))
						.put("fields", new JSONArray().put(new JSONObject().put("key", "phone").put("title", "Phone")));
				ads.addAd(new JSONObject().put("type", "channel").put("id", "channel_start").put("pos", "channel")
						.put("begin_time", now - 86400000L).put("end_time", now + 86400000L)
						.put("data", new JSONObject().put("steps", new JSONArray().put("community")).put("pages", new JSONObject().put("signup", signUp))));
			}
			else if(arg.startsWith("campaign="))
			{
				String cover = campaigns.putFile("cover" + ++campaign + ".png", Files.readAllBytes(Paths.get(arg.substring(9))));
				campaigns.addCampaign(new JSONObject().put("title", "Campaign " + campaign).put("cover", cover)
						.put("open_url", campaigns.host() + "/campaign/" + campaign + ".html").put("try_url", campaigns.host() + "/campaign/" + campaign + "/try.html"));
			}
			else if(arg.startsWith("reddot="))
			{
				String[] dot = arg.substring(7).split("/");
				materials.addRedDot(Integer.parseInt(dot[0]), new JSONObject().put("id", dot[1]).put("timestamp", Long.toString(System.currentTimeMillis())));
			}
			else if(arg.startsWith("template="))
			{
				community.addFormation("1", arg.substring(9), "A template", "");
				community.addPost("9", new JSONObject().put("content", "Made with " + arg.substring(9)).put("type", 1)
						.put("formation_text", arg.substring(9)).put("formation_uri", "sns://open?type=inner_app&pid=1280337&mid=1"));
			}
			else if(arg.startsWith("sms="))
			{
				members.giveSmsCode("86", arg.substring(4, arg.indexOf('/')), arg.substring(arg.indexOf('/') + 1));
			}
			else if(arg.startsWith("update="))
			{
				updates.publish(new JSONObject().put("appId", "my.zaldeZo").put("versionCode", Integer.parseInt(arg.substring(7)))
						.put("updateType", "proposedUpdate").put("title", "New version").put("version", "v" + arg.substring(7))
						.put("details", new JSONArray().put("A newer release")).put("downloadUrl", updates.putFile("app.apk", new byte[]{1})));
			}
		}
		System.out.println("servers: " + System.getProperty("zaldezo.server"));
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Launch runs in Robolectric's own class loader, so the arguments go by a system property.
		System.setProperty("start.args", String.join("\n", args));
		// Run from a daemon thread outside exec:java's thread group: exec:java waits for every
		// non-daemon thread of its group, and the app's pools and Robolectric's looper stay alive.
		ThreadGroup top = Thread.currentThread().getThreadGroup();
		while(top.getParent() != null)
		{
			top = top.getParent();
		}
		Result[] result = new Result[1];
		Thread run = new Thread(new ThreadGroup(top, "start"), () -> result[0] = JUnitCore.runClasses(Launch.class), "start");
		run.setDaemon(true);
		run.start();
		run.join();
		for(Failure failure : result[0].getFailures())
		{
			System.out.println(failure.getTrace());
		}
		System.out.println(result[0].wasSuccessful() ? "start: done" : "start: failed");
		server.stop(0);
		// End here: Robolectric's clean-up threads would otherwise run on after exec:java has closed their class loader.
		System.exit(result[0].wasSuccessful() ? 0 : 1);
	}
}

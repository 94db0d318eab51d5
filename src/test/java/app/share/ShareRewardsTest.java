package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.elnenor.zaldeZo.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.scorelibs.AppName;
import my.zaldeZo.ServerRule;
import stubs.server.credit.CreditServer;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

/** Credit rewards: reported for the signed-in user, granted credits shown and kept; none signed out. */
@RunWith(RobolectricTestRunner.class)
public class ShareRewardsTest
{
	private final Context app = ApplicationProvider.getApplicationContext();
	@Rule
	public final ServerRule<CreditServer> served = new ServerRule<>(CreditServer::new);
	private final CreditServer server = served.server;

	@After
	public void tearDown()
	{
		AccountManager.getUserInfo(app).clear(); // the account is one for the process
	}

	@Test
	public void installingASisterAppCreditsTheSignedInUser() throws Exception
	{
		UserInfo2 user = AccountManager.getUserInfo(app);
		user.setUserId("100001");
		user.setAccessToken("token");
		server.setAction(String.valueOf(app.getResources().getInteger(R.integer.积分_下载_简拼)), 10, "+10 credits");

		new ScoreDownloadReward().onAppAction(app, null, AppName.JP);
		for(int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("+10 credits", ShadowToast.getTextOfLatestToast());
		assertEquals("10", user.getFreeCredit());
		assertEquals(10, server.total("100001"));
	}

	/** A share and a material's first use are their own credit actions: each earns what the server sets for it, the first use once a material. */
	@Test
	public void aShareAndAFirstMaterialUseAreCreditedAsTheirOwnActions() throws Exception
	{
		UserInfo2 user = AccountManager.getUserInfo(app);
		user.setUserId("100002");
		user.setAccessToken("token");
		server.setAction(String.valueOf(app.getResources().getInteger(R.integer.积分_分享照片到第三方平台)), 5, "+5 credits for sharing");
		server.setAction(String.valueOf(app.getResources().getInteger(R.integer.积分_首次使用新素材)), 3, "+3 credits for a new material");

		ShareRewards.awardShare(app); // as a share page does once the share is sent
		for(int i = 0; i < 2; i++)
		{
			// as the material pages do on a material's use
			ShareRewards.awardWithTip("beauty_camera14t42", app, R.integer.积分_首次使用新素材);
		}
		for(int i = 0; i < 250 && server.requests().size() < 3; i++)
		{
			Thread.sleep(20);
		}
		assertEquals(3, server.requests().size());
		assertEquals(8, server.total("100002"));
	}

	@Test
	public void signedOutNothingIsReported() throws Exception
	{
		AccountManager.getUserInfo(app).clear();
		ShareRewards.awardShare(app);
		Thread.sleep(200);
		assertTrue(server.requests().isEmpty());
	}
}

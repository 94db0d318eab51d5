package cn.garmevio.push.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.community.BaseSite2;
import app.login.site.AccountSyncSite;
import app.login.site.CreditSite;
import cn.garmevio.framework.BaseSite;
import my.zaldeZo.PocoCamera;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

/** A push link (extra "uri") opens its page through navigation2.PageNavigator: page ids, the credit and login checks, web links and the rest. */
@RunWith(RobolectricTestRunner.class)
public class PushNewActivityTest {

    static PushNewActivity push(String uri) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PushNewActivity.class).putExtra("uri", uri);
        return Robolectric.buildActivity(PushNewActivity.class, intent).setup().get();
    }

    static BaseSite top(PushNewActivity push) {
        ArrayList<BaseSite> sites = push.GetCurrentSiteList();
        return sites.get(sites.size() - 1);
    }

    @Test
    public void creditPageLinkOpensTheCreditPageWithTheSignedInUser() {
        BaseSite credit = top(push("zaldezo://open=22"));
        assertTrue(credit instanceof CreditSite);
        assertFalse(credit.params2.containsKey("id"));

        Context context = ApplicationProvider.getApplicationContext();
        UserInfo2 user = AccountManager.getUserInfo(context);
        user.setUserId("100001");
        user.setAccessToken("token");
        user.setExpireTime(String.valueOf(System.currentTimeMillis() / 1000 + 600));
        credit = top(push("zaldezo://open=38"));
        assertTrue(credit instanceof CreditSite);
        assertEquals("100001", credit.params2.get("id"));
        assertEquals(true, credit.params2.get("isHideCredit"));
        user.clear();
    }

    @Test
    public void pageIdsWebLinksAndOtherLinksGoWhereTheyBelong() {
        assertTrue(top(push("zaldezo://open=23")) instanceof AccountSyncSite);   // the cloud album, signed out
        BaseSite web = top(push("http://127.0.0.1:8080/event.html"));
        assertTrue(web instanceof BaseSite2);
        assertEquals("http://127.0.0.1:8080/event.html", web.params2.get("url"));
        assertTrue(push("zaldezo://open=99").isFinishing());                  // no such page

        PushNewActivity other = push("zaldezo://camera");
        Intent app = shadowOf(other).getNextStartedActivity();
        assertEquals(PocoCamera.class.getName(), app.getComponent().getClassName());
        assertEquals("zaldezo://camera", app.getDataString());
        assertTrue(other.isFinishing());
    }
}

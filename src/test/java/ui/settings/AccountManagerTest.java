package ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user the app keeps: token expiry and what signing out leaves. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void expiredTokenCountsAsSignedOutButKeepsWhatRefreshNeeds() {
        Context context = ApplicationProvider.getApplicationContext();
        UserInfo2 user = AccountManager.getUserInfo(context);
        user.setUserId("100001");
        user.setAccessToken("token");
        user.setRefreshToken("refresh");
        user.setExpireTime(String.valueOf(System.currentTimeMillis() / 1000 + 60));
        AccountManager.getInstance().save(context);
        assertEquals("token", user.getToken(true));

        user.setExpireTime(String.valueOf(System.currentTimeMillis() / 1000 - 1));
        assertNull(user.getUserId(true));
        assertNull(user.getToken(true));
        assertEquals("100001", user.getUserId(false));
        assertEquals("refresh", user.getRefreshToken());

        user.clear();
        AccountManager.getInstance().save(context);
        assertNull(new UserInfo2(context).getUserId(false));
    }
}

package com.elnenor.beautyaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnenor.beautyaccount.entity.LoginInfo;
import com.elnenor.beautyaccount.entity.RegisterInfo;
import com.elnenor.beautyaccount.entity.UserInfo;
import com.elnenor.httpprotocol.callback.RequestCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import my.zaldeZo.ServerRule;
import stubs.server.member.MemberServer;

/** The account API's request building, signing, parsing and error paths, against the member stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BeautyAccountTest {
    @Rule
    public final ServerRule<MemberServer> served = new ServerRule<>(MemberServer::new);
    private final MemberServer server = served.server;
    private final BeautyAccount account = BeautyAccount.getInstance();

    /** Records one callback. */
    static class Result<T> implements RequestCallback<T> {
        T data;
        int code;
        String msg;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        account.setConfig(new BeautyAccount.Config());
    }

    @Test
    public void missingFieldsFailBeforeAnyRequest() throws Exception {
        Result<LoginInfo> r = new Result<>();
        account.loginByPhoneNum("86", "", "secret1", r);
        assertEquals(-1, r.code);
        assertEquals("参数错误", r.msg);
        Result<?> sms = new Result<>();
        account.getSmsVerifyCode("86", "13800000000", "login", (Result) sms);
        assertEquals(-1, sms.code);
    }

    @Test
    public void registerWithCodeThenLoginAndReadEncryptedProfile() throws Exception {
        server.giveSmsCode("86", "13800000001", "123456");
        Result<RegisterInfo> wrong = new Result<>();
        account.register("86", "13800000001", "secret1", "000000", false, wrong);
        assertEquals(MemberServer.BAD_CODE, wrong.await().code);

        Result<RegisterInfo> reg = new Result<>();
        account.register("86", "13800000001", "secret1", "123456", false, reg);
        assertNotNull(reg.await().data.getUserId());

        Result<LoginInfo> login = new Result<>();
        account.loginByPhoneNum("86", "13800000001", "secret1", login);
        LoginInfo info = login.await().data;
        Result<UserInfo> user = new Result<>();
        account.getUserInfo(info.getUserId(), info.getAccessToken(), user);
        assertEquals("13800000001", user.await().data.getMobile());

        Result<LoginInfo> bad = new Result<>();
        account.loginByPhoneNum("86", "13800000001", "other", bad);
        assertEquals(MemberServer.BAD_LOGIN, bad.await().code);
    }

    @Test
    public void expiredTokenIsRefused() throws Exception {
        server.setTokenTtlSeconds(-1);
        server.giveSmsCode("86", "13800000002", "654321");
        Result<RegisterInfo> reg = new Result<>();
        account.register("86", "13800000002", null, "654321", false, reg);
        RegisterInfo info = reg.await().data;
        Result<UserInfo> user = new Result<>();
        account.getUserInfo(info.getUserId(), info.getAccessInfo().getAccessToken(), user);
        assertEquals(MemberServer.BAD_TOKEN, user.await().code);

        server.setTokenTtlSeconds(3600);
        Result<LoginInfo> refreshed = new Result<>();
        account.refreshToken(info.getUserId(), info.getAccessInfo().getRefreshToken(), refreshed);
        String token = refreshed.await().data.getAccessToken();
        assertNotEquals(info.getAccessInfo().getAccessToken(), token);
        Result<UserInfo> again = new Result<>();
        account.getUserInfo(info.getUserId(), token, again);
        assertEquals(info.getUserId(), again.await().data.getUserId());
    }
}

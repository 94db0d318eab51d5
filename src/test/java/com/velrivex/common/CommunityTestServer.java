package com.velrivex.common;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;

import account.UserStore;
import app.api2.ApiClient;
import app.util2.PrefsUtils;
import my.zaldeZo.ServerRule;
import stubs.server.community.CommunityServer;

/** The community tests' setup: the stand-in server on loopback, the API client pointed at it, user 7 logged in. */
public class CommunityTestServer extends ServerRule<CommunityServer> {
    public Context context;

    public CommunityTestServer() {
        super(CommunityServer::new);
    }

    @Override
    protected void before() throws Exception {
        super.before();
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = ApplicationProvider.getApplicationContext();
        logIn("7");
    }

    /** The test's pages are never destroyed and stay on the event bus: the next test gets a bus of its own, so that what it posts
     *  reaches none of them (a profile page would scroll its lists and load more from this test's stopped server). */
    @Override
    protected void after() {
        super.after();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void logIn(String id) {
        PrefsUtils.putUserData(context, "user_id", id);
        UserStore.setToken(context, "token" + id);
    }

    /** Runs the main looper (its clock too) until done holds (server calls answer on other threads), fifteen seconds at most (the machine may be busy). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

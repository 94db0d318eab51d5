package app.api2;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.Base64Codec;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    /** The req value is the Base64 of an envelope carrying the parameters and their sign code. */
    @Test
    public void envelopeCarriesSignedParams() throws Exception {
        JSONObject param = new JSONObject().put("thread_id", "42");
        String req = ApiRequests.encodeRequest(appContext(), param);
        JSONObject packet = new JSONObject(new String(Base64Codec.decode(req)));
        JSONObject sent = packet.getJSONObject("param");
        assertEquals("42", sent.getString("thread_id"));
        String md5 = ApiRequests.md5("sign_" + sent + "_app");
        assertEquals(md5.substring(5, md5.length() - 8), packet.getString("sign_code"));
        assertEquals("android", packet.getString("os_type"));
    }

    /** The envelope's imei is the device id (the Android id), not the app's secret key. */
    @Test
    public void envelopeImeiIsTheDeviceId() throws Exception {
        android.provider.Settings.Secure.putString(appContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        String req = ApiRequests.encodeRequest(appContext(), new JSONObject());
        JSONObject packet = new JSONObject(new String(Base64Codec.decode(req)));
        assertEquals("a1b2c3d4", packet.getString("imei"));
    }

    private static android.content.Context appContext() {
        return ApplicationProvider.getApplicationContext();
    }
}

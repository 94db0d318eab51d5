package com.elnenor.httpprotocol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /** The signature ignores key order, null values and a "sign" already there, but not the values. */
    @Test
    public void signatureRules() {
        LinkedHashMap<String, Object> a = new LinkedHashMap<>();
        a.put("b", 2);
        a.put("a", "x");
        HashMap<String, Object> b = new HashMap<>();
        b.put("a", "x");
        b.put("b", 2);
        b.put("sign", "old");
        b.put("c", null);
        assertEquals(HttpUtils.signParams(a), HttpUtils.signParams(b));
        assertEquals(HttpUtils.md5("a=x&b=2&zaldeZo_member_sign"), HttpUtils.signParams(a));
        a.put("a", "y");
        assertNotEquals(HttpUtils.signParams(a), HttpUtils.signParams(b));
    }

    /** Encrypted fields read back; text that isn't one gives null. */
    @Test
    public void fieldEncryptionRoundTrip() {
        assertEquals("13800000000", HttpUtils.aesDecrypt(HttpUtils.aesEncrypt("13800000000")));
        assertNull(HttpUtils.aesDecrypt("bm90IGVuY3J5cHRlZA=="));
        assertNull(HttpUtils.aesEncrypt(null));
    }
}

package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AdHelperTest {
    private final List<String> calls = new ArrayList<>();
    private final AdHelper.AdListener listener = (AdHelper.AdListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{AdHelper.AdListener.class}, (proxy, method, args) -> {
                StringBuilder call = new StringBuilder(method.getName());
                for (int i = 1; i < args.length; i++) {
                    call.append(' ').append(args[i] instanceof Object[] ? Arrays.toString((Object[]) args[i]) : args[i]);
                }
                calls.add(call.toString());
                return null;
            });

    /** Each form of link reaches its own page of the listener; other links are filtered. */
    @Test
    public void clicksAreRoutedByTheirForm() {
        AdHelper.open(null, "https://a.photoapp.example/x?a=1&b=2", listener);
        AdHelper.open(null, "UserOtherBrowser://url=http://b.example/", listener);
        AdHelper.open(null, "zaldeZo://open=34&filter=2", listener, "template");
        AdHelper.open(null, "zaldeZo://business=channel_left", listener);
        AdHelper.open(null, "zaldeZo://web=http://c.example/?a=1&b=2", listener);
        AdHelper.open(null, "http://a.photoapp.example/c", listener, new Object());
        assertEquals("OpenMyWebPage [https://a.photoapp.example/x?a=1&b=2]", calls.get(0));
        assertEquals("OpenSystemWebPage [http://b.example/]", calls.get(1));
        assertEquals("OpenPage 34 [filter=2, comeFrom=template]", calls.get(2));
        assertEquals("OpenBusinessPage [channel_left]", calls.get(3));
        assertEquals("OpenWebPage [http://c.example/?a=1&b=2]", calls.get(4));
        assertTrue(calls.get(5).endsWith(", http://a.photoapp.example/c]"));

        assertTrue(AdHelper.isFilteredCmd("zaldeZo://open=x"));
        assertTrue(AdHelper.isFilteredCmd("zaldeZo://unknown=1"));
        assertTrue(AdHelper.isFilteredCmd(""));
        assertFalse(AdHelper.isFilteredCmd("zaldeZo://share"));
        assertEquals(6, calls.size());
        String[] params = {"filter=2", "comeFrom=x"};
        assertEquals(2, AdHelper.parseIntParam(params, "filter"));
        assertEquals(0, AdHelper.parseIntParam(params, "comeFrom"));
        assertFalse(AdHelper.containsParam(params, "select"));
    }
}

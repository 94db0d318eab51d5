package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class UrlParamParserTest {
    /** Pairs after '?' are decoded in order; a later '=' stays in the value; pieces without '=' drop. */
    @Test
    public void parsesDecodesAndDropsBrokenPairs() {
        LinkedHashMap<String, String> map = UrlParamParser.parseQueryParams(
                "sns://inner_app?pid=1280140&name=a%20b&flag&x=1=2");
        assertEquals("[pid, name, x]", map.keySet().toString());
        assertEquals("1280140", map.get("pid"));
        assertEquals("a b", map.get("name"));
        assertEquals("1=2", map.get("x"));
    }

    /** A link with no parameter at all gives no map. */
    @Test
    public void noParametersGiveNull() {
        assertNull(UrlParamParser.parseQueryParams("sns://outside_web"));
        assertNull(UrlParamParser.parseQueryParams("sns://x?=1"));
    }
}

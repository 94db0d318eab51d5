package app.util2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The request envelope's Base64: what encode writes, decode reads back, and broken input is refused. */
public class Base64CodecTest {
    @Test
    public void roundTripAndLineBreaks() {
        for (String s : new String[]{"", "M", "Ma", "Man", "{\"sign_code\":\"ab\",\"param\":{}}"}) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            String enc = Base64Codec.encode(b);
            assertEquals(java.util.Base64.getEncoder().encodeToString(b), enc);
            assertArrayEquals(b, Base64Codec.decode(enc));
        }
        assertArrayEquals("Man".getBytes(), Base64Codec.decode("T W\r\nF u"));
    }

    @Test
    public void brokenInputIsRefused() {
        assertNull(Base64Codec.decode("TWF"));      // not a multiple of four
        assertNull(Base64Codec.decode("TW*u"));     // outside the alphabet
        assertNull(Base64Codec.decode("TR=="));     // bits left over before the padding
        assertNull(Base64Codec.decode("TWF="));     // the same with one '='
        assertNull(Base64Codec.decode(null));
    }
}

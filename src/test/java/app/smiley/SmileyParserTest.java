package app.smiley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.Spanned;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.emoji.CenteredImageSpan;

@RunWith(RobolectricTestRunner.class)
public class SmileyParserTest {
    /**
     * Emoji codes map to their images: each unicode emoji in a text gets one image span over its one or two
     * chars; a sticker code is found in the pack it names, in any pack when the named pack lacks it, and not
     * at all when no pack has it.
     */
    @Test
    public void codesMapToTheirImages() {
        Context context = ApplicationProvider.getApplicationContext();
        SmileyParser parser = new SmileyParser(context);
        String text = "a" + new String(Character.toChars(0x1F60C)) + "b" + new String(Character.toChars(0x263A));
        Spanned shown = (Spanned) parser.applyEmojiSpans(text, 32);
        CenteredImageSpan[] spans = shown.getSpans(0, shown.length(), CenteredImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, shown.getSpanEnd(spans[0]) - shown.getSpanStart(spans[0]));

        assertNotNull(parser.getBitmapForPack("[fd_101]", "BFD1711"));
        assertNotNull(parser.getBitmapForPack("[fd_101]", "BBM1703"));
        assertNull(parser.getBitmapForPack("[none]", "BFD1711"));
    }
}

package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyStorageTest {
    /** Values, numbers and flags come back as stored; nothing null is stored; remove clears. */
    @Test
    public void roundTrip() {
        Context context = ApplicationProvider.getApplicationContext();
        PropertyStorage.setStorageName("props_test");
        PropertyStorage.putString(context, "bty_color_light", "12");
        assertEquals(12, PropertyStorage.getInt(context, "bty_color_light"));
        PropertyStorage.putString(context, "bty_color_light", "abc");
        assertEquals(7, PropertyStorage.getInt(context, "bty_color_light", 7));
        PropertyStorage.putString(context, "bty_color_light", " 12");
        assertEquals(7, PropertyStorage.getInt(context, "bty_color_light", 7));

        assertTrue(PropertyStorage.isAbsent(context, "theme_unlock_id_5"));
        PropertyStorage.putFlag(context, "theme_unlock_id_5");
        assertTrue(PropertyStorage.contains(context, "theme_unlock_id_5"));
        PropertyStorage.remove(context, "theme_unlock_id_5");
        assertFalse(PropertyStorage.contains(context, "theme_unlock_id_5"));

        PropertyStorage.putString(context, "k", null);
        PropertyStorage.putString(context, null, "v");
        assertNull(PropertyStorage.getString(context, "k"));
        assertNull(PropertyStorage.getString(context, null));
        assertEquals("d", PropertyStorage.getString(context, "k", "d"));
    }
}

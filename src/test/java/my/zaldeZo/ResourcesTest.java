package my.zaldeZo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.elnenor.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** The linked table gives the code's R the number that the stored id table fixes. */
    @Test
    public void storedIdReachesTheRunningCode() {
        Context context = ApplicationProvider.getApplicationContext();
        assertEquals(R$string.ensure, R.string.ensure);
        assertEquals("OK", context.getString(R$string.ensure));
    }
}

package app.makeup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The makeup pages' face state: a photo without a face falls back to the default face only when asked. */
@RunWith(RobolectricTestRunner.class)
public class FaceStateTest {

    @After
    public void reset() {
        FaceState.faces = null;
    }

    @Test
    public void noFaceFallsBackToTheDefaultFace() {
        Bitmap blank = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);

        FaceState.faces = null;
        assertFalse(FaceState.detectFacesOrFallback(ApplicationProvider.getApplicationContext(), blank, false));
        assertNull(FaceState.faces);
        assertEquals(-1, FaceState.selectedFace);

        assertFalse(FaceState.detectFaces(ApplicationProvider.getApplicationContext(), blank));
        assertEquals(1, FaceState.faces.length);
        assertEquals(0, FaceState.selectedFace);
        // Feature points become pixels of this bitmap: the first contour point (0.29, 0.45).
        assertEquals((int) (0.29f * 200), (int) (FaceState.contourPoints[0][0] * 200));
        assertEquals(0.45f, FaceState.contourPoints[0][1], 1e-6);
    }
}

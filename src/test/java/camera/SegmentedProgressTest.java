package camera;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import camera.progress.SegmentedProgressView;
import page.CameraPageListener;

/**
 * The record button's ring of segments: each recorded part is added as a segment, the last one can
 * be deleted, and a part that would pass the full ring is cut at it and ends the recording.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentedProgressTest {
    @Test
    public void segmentsAreAddedDeletedAndCutAtTheFullRing() {
        SegmentedProgressView ring = new SegmentedProgressView(ApplicationProvider.getApplicationContext());
        ArrayList<String> told = new ArrayList<>();
        ring.setCameraPageListener((CameraPageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CameraPageListener.class}, (proxy, method, args) -> {
                    told.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));

        ring.setProgress(90);
        ring.addSegment();
        ring.deactivate();
        ring.setProgress(90);
        ring.addSegment();
        assertEquals(1, ring.removeLastSegment());

        ring.deactivate();
        ring.setProgress(400);
        assertEquals("[onMaxProgressReached]", told.toString());
        assertEquals(1, ring.removeLastSegment());
        assertEquals(0, ring.removeLastSegment());
    }
}

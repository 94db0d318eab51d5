package cn.garmevio.video.encoder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import cn.garmevio.camera3.SegmentTimeCalculator;

/**
 * The rules of segmented recording: deleting the last segment or all of them, merging what is
 * left, and the recorded time shown on the shutter.
 */
public class SegmentRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deletingTheLastSegmentDropsItsBytesFromTheMerge() throws Exception {
        File track = tmp.newFile("video.h264");
        try (FileOutputStream out = new FileOutputStream(track)) {
            out.write(new byte[150]);
        }
        SegmentFileList list = new SegmentFileList(tmp.getRoot().getPath(), track.getPath(), "h264");
        list.addSegment(0, 100);
        list.resetSeekOffset();
        list.addSegment(0, 50);
        list.addSegment(0, 0);

        assertEquals(50, list.takeSegment(-1).length);
        assertEquals(100, list.getSeekOffset());
        assertTrue(list.ensureMerged());
        assertEquals(100, new File(list.getMergedPath()).length());

        assertEquals(0, list.takeSegment(-2).offset);
        assertEquals(0, list.getSeekOffset());
        assertFalse(list.ensureMerged());
        assertNull(list.takeSegment(-1));
    }

    @Test
    public void recordedTimeIsClampedToTheLimit() {
        assertEquals("1'05''43", SegmentTimeCalculator.formatDuration(180000, 65432));
        assertEquals("12''34", SegmentTimeCalculator.formatDuration(15000, 12345));
        assertEquals("15''00", SegmentTimeCalculator.formatDuration(15000, 15003));
        assertNull(SegmentTimeCalculator.formatDuration(15000, 0));
    }
}

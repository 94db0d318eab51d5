package cn.garmevio.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import my.zaldeZo.ServerRule;
import stubs.server.material.MaterialServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {
    @Rule
    public final ServerRule<MaterialServer> server = new ServerRule<>(MaterialServer::new);
    private final ArrayList<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ResourceCache2.init2(ApplicationProvider.getApplicationContext());
    }

    private static FrameRes frame(int id, String file) {
        FrameRes res = new FrameRes();
        res.m_id = id;
        res.m_type = BaseRes.TYPE_NETWORK_URL;
        res.url_thumb = "http://material.example/files/frame_thumb.png";
        res.f1_1 = "http://material.example/files/" + file;
        return res;
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A batch ends in onAllComplete with every file on disk, the resource pointing at them. */
    @Test
    public void batchDownloadsEveryFileAndPointsTheResourceAtThem() throws Exception {
        FrameRes a = frame(201, "frame_1_1.png"), b = frame(202, "frame_3_4.png");
        ResourceCache2.getInstance().download(new BaseResource[]{a, b}, false, new Batch());
        waitFor(3);
        assertTrue(events.containsAll(java.util.Arrays.asList("done 201", "done 202")));
        assertEquals("all done", events.get(2));
        assertEquals(BaseRes.TYPE_LOCAL_PATH, a.m_type);
        assertTrue(new File((String) a.f1_1).length() > 0);
        assertTrue(new File((String) b.m_thumb).length() > 0);
    }

    /** A missing file fails its item and the batch; the resource keeps its addresses. */
    @Test
    public void missingFileFailsTheItemAndTheBatch() throws Exception {
        FrameRes ok = frame(201, "frame_1_1.png"), bad = frame(203, "nothing_here.png");
        ResourceCache2.getInstance().download(new BaseResource[]{ok, bad}, false, new Batch());
        waitFor(3);
        assertTrue(events.contains("failed 203"));
        assertEquals("all failed", events.get(2));
        assertEquals(BaseRes.TYPE_NETWORK_URL, bad.m_type);
        assertTrue(((String) bad.f1_1).startsWith("http"));
    }

    /** With one slot, a task queued with priority runs before the ones queued earlier. */
    @Test
    public void priorityTaskJumpsTheQueue() throws Exception {
        DownloadQueue queue = new DownloadQueue(ApplicationProvider.getApplicationContext(),
                ResourceCache2.getInstance().tempDir, 1, new DownloadQueue.DownloadCallback(Looper.getMainLooper()) {
            @Override public void onResult(DownloadQueue.DownloadTask task, boolean success) {
                events.add("" + ((BaseRes) task.resource).m_id);
            }
            @Override public void onRemoved(DownloadQueue.DownloadTask task) { events.add("removed"); }
            @Override public void onProgress(DownloadQueue.DownloadTask task, int progress) { }
        });
        int[] ids = {1, 2, 3};
        for (int i = 0; i < 3; i++) {
            DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
            task.resource = frame(ids[i], "frame_" + (i == 1 ? "3_4" : "1_1") + ".png?n=" + i);
            ((FrameRes) task.resource).url_thumb = null;
            queue.enqueue(task, i == 2);
        }
        waitFor(3);
        assertEquals("[1, 3, 2]", events.toString());
        assertFalse(events.contains("removed"));
    }

    private class Batch implements ResourceLoader.BatchCallback {
        @Override public void onFailed(int taskId, BaseResource res) { events.add("failed " + ((BaseRes) res).m_id); }
        @Override public void onComplete(int taskId, BaseResource res) { events.add("done " + ((BaseRes) res).m_id); }
        @Override public void onProgress(int taskId, BaseResource res, int progress) { }
        @Override public void onAllComplete(int taskId, BaseResource[] resources) { events.add("all done"); }
        @Override public void onAllFailed(int taskId, BaseResource[] resources) { events.add("all failed"); }
        @Override public void onBatchProgress(int taskId, BaseResource[] resources, int progress) { }
    }
}

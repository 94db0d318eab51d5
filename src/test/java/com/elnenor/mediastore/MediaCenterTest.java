package com.elnenor.mediastore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaCenterTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private MediaLifecycleObserverImpl startedObserver() {
        MediaLifecycleObserverImpl observer = new MediaLifecycleObserverImpl(new Object());
        observer.onStart();
        observer.onResume();
        return observer;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(true, done.getAsBoolean());
    }

    private List<Album> albums(MediaCenter<Album, Media> center) throws InterruptedException {
        List<Album> albums = new ArrayList<>();
        center.addAlbumListener(albums::addAll);
        center.loadAlbum();
        await(() -> !albums.isEmpty());
        return albums;
    }

    /** Folders become albums after the combined one, newest first, each with its count and newest item as cover. */
    @Test
    public void albumsGroupTheFoldersOfTheAdmittedMedia() throws Exception {
        DeviceMedia.image(context, "Camera", "c1", 40, 30, 100);
        String screenshot = DeviceMedia.image(context, "Screenshots", "s1", 40, 30, 300);
        String newestCamera = DeviceMedia.image(context, "Camera", "c2", 40, 30, 200);
        String video = DeviceMedia.video(context, "Movies", "v1", 40, 30, 400, 3000);

        MediaCenter<Album, Media> images = new MediaCenter<>(context, startedObserver());
        images.setAllAlbumName("All");
        List<Album> list = albums(images);
        assertEquals(3, list.size());
        assertAlbum(list.get(0), "-1", "All", 3, screenshot);
        assertAlbum(list.get(1), String.valueOf("Screenshots".hashCode()), "Screenshots", 1, screenshot);
        assertAlbum(list.get(2), String.valueOf("Camera".hashCode()), "Camera", 2, newestCamera);

        MediaCenter<Album, Media> all = new MediaCenter<>(context, startedObserver());
        all.setMediaType(3);
        all.setExtraAlbumType(AlbumConfig.EXTRA_ALBUM_VIDEO);
        list = albums(all);
        assertEquals(5, list.size());
        assertAlbum(list.get(0), "-1", "All", 4, video);
        assertAlbum(list.get(1), "-2", "Video", 1, video);
        assertEquals("Movies", list.get(2).getName());
    }

    private static void assertAlbum(Album album, String id, String name, int count, String cover) {
        assertEquals(id, album.getId());
        assertEquals(name, album.getName());
        assertEquals(count, album.getCount());
        assertEquals(cover, album.getPath());
    }

    /** An album pages its media newest first, page after page, to the end. */
    @Test
    public void mediaArePagedNewestFirst() throws Exception {
        for (int i = 0; i < 70; i++) {
            DeviceMedia.image(context, "Camera", "p" + i, 40, 30, 1000 + i);
        }
        MediaCenter<Album, Media> center = new MediaCenter<>(context, startedObserver());
        TestAdapter adapter = new TestAdapter();
        center.addMediaListener(adapter::submitPagingData);
        Album camera = albums(center).get(1);
        center.loadMedia(camera);
        await(() -> adapter.getItemCount() >= 60);
        adapter.read(adapter.getItemCount() - 1);
        await(() -> adapter.getItemCount() == 70);
        for (int i = 0; i < 70; i++) {
            assertEquals(1069 - i, adapter.read(i).getDateModified());
        }
    }

    /** Where the rows of a first load are partly left out (videos with no duration), the next pages still hold every other item once. */
    @Test
    public void pagesAfterAShortFirstLoadRepeatAndSkipNothing() throws Exception {
        List<Long> images = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 30 && i % 2 == 0) {
                DeviceMedia.video(context, "DCIM", "v" + i, 40, 30, 2000 - i, 0);
            } else {
                DeviceMedia.image(context, "DCIM", "p" + i, 40, 30, 2000 - i);
                images.add(2000L - i);
            }
        }
        MediaCenter<Album, Media> center = new MediaCenter<>(context, 10, 10, new MediaCenter.DefaultCallback(context), startedObserver());
        center.setMediaType(3);
        TestAdapter adapter = new TestAdapter();
        center.addMediaListener(adapter::submitPagingData);
        Album dcim = albums(center).get(1);
        center.loadMedia(dcim);
        await(() -> adapter.getItemCount() > 0);
        for (int i = 0; i < 40; i++) {
            adapter.read(adapter.getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.add(adapter.read(i).getDateModified());
        }
        assertEquals(images, shown);
    }

    static class TestAdapter extends AbsMediaAdapter<Media, RecyclerView.ViewHolder> {
        Media read(int position) {
            return getItem(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup parent, int viewType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }
    }
}

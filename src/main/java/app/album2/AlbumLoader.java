/*
 * Pages image records from the Android MediaStore into an in-memory window and groups them into
 * albums by bucket display name. A process-wide singleton holds the album list, the index of the
 * current album, and a window of ImageMedia objects with the global position of its first entry
 * (offset) and its length. getImage and indexOfPath go through needsLoadFor to check whether the
 * window covers a position plus a preload margin, and re-query a page around it when it does not.
 * loadAlbums scans every image once to build per-album counts and covers, then hands the result to
 * listeners or stores it through setAlbums.
 */
package app.album2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import cn.garmevio.album.model.ImageMedia;

import com.elnenor.zaldeZo.R;
import com.elnenor.mediastore.model.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import editor.EditedPaths;

public class AlbumLoader {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private volatile static AlbumLoader instance;
    private Context context;
    private List<Album> albums;
    /**
     * Position in albums of the album whose images fill the window; loadImages sets it and
     * needsReloadForIndex compares against it.
     */
    private int currentAlbumIndex = 0;
    private List<ImageMedia> images;
    private int imageCount;
    /**
     * Global position, in the current album's newest-first order, of images.get(0); loadImages
     * sets it to the position of the first existing file in the last page.
     */
    private int offset;
    private int pageSize;
    private int preloadRange;
    /**
     * Makes a second loadAlbums call return at once while a scan is running.
     */
    private volatile boolean loading;
    public static int modeA=0;
    public static int modeB=0;
    public static int modeC=0;
    public interface AlbumListener {
        void onAlbumsLoaded(List<Album> albums, boolean hasCache);
    }
    /**
     * Keeps the application context, so the long-lived singleton holds no reference to a
     * shorter-lived component's context.
     */
    private  AlbumLoader(Context context) {
        albums=new ArrayList<>();
        this.context = context.getApplicationContext();
        images = new ArrayList<>();
        imageCount = 0;
        offset = 0;
        // With 101, pageSize / 2 is 50, so a page starts 50 positions before the requested one.
        pageSize = 101;
        preloadRange = 5;
        loading = false;
    }
    /**
     * Linear scan by name; a null or empty name and an unknown name both give 0, which loadAlbums
     * fills with the combined entry holding the total count.
     */
    private int indexOfAlbum(String albumName) {
        if (TextUtils.isEmpty(albumName)) {
            return 0;
        }
        for (int i = 0; i < albums.size(); i++) {
            if (albumName.equals(albums.get(i).getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The context is only used on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static AlbumLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (AlbumLoader.class) {
                if (instance == null) {
                    instance = new AlbumLoader(context);
                }
            }
        }
        return instance;
    }
    private List<AlbumListener> listeners = new ArrayList<>();
    /**
     * Set once a scan has published its result; addListener uses it to replay albums to late
     * listeners.
     */
    private volatile boolean loaded = false;

    /**
     * With no listeners the scanned list is copied into albums by setAlbums. After a first scan
     * that list is already empty, because loadAlbums has moved its contents into albums.
     */
    private void notifyListeners(List<Album> albums,boolean hasCache) {
        if(listeners.isEmpty()){
            setAlbums(albums);
            return;
        }
        for (AlbumListener listener : listeners) {
            listener.onAlbumsLoaded(albums,hasCache);
        }
    }

    /**
     * Runs under the same lock as the publication block in loadAlbums, so a new listener either
     * gets the replay here or the notification there. hasCache is computed before adding.
     */
    public void addListener(AlbumListener listener) {
        if (listener != null) {
            synchronized (this) {
                boolean hasCache=! albums.isEmpty();
                listeners.add(listener);
                if (loaded) {
                    listener.onAlbumsLoaded(albums,hasCache);
                }
            }
        }
    }

    /**
     * With offset and imageCount at 0, any position whose preload range ends past 0 makes
     * needsReloadForIndex report a reload.
     */
    public void reset() {
        images.clear();
        offset = 0;
        imageCount = 0;
    }

    /**
     * An out-of-range index falls back to 0; null is returned only when there are no albums.
     */
    public Album getAlbum(int index) {
        if (index < 0 || index >= albums.size()) {
            index = 0;
        }
        if (albums.isEmpty()) {
            return null;
        }
        return albums.get(index);
    }

    /**
     * Returns the internal list itself, which setAlbums and loadAlbums change in place.
     */
    public List<Album> getAlbums() {
        return albums;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Column order matters: findLatestImage and loadImages read columns by position 0 to 5 in this
     * order.
     */
    private String[] PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media._ID
    };


    /**
     * Walks all images newest first and returns the first whose path is an existing regular file;
     * null when the query throws, yields no rows, or no file exists. The cursor is closed on both
     * exits.
     */
    public ImageMedia findLatestImage() {
        ContentResolver mContentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cursor != null && cursor.moveToFirst()) {
            int[] index = new int[PROJECTION.length];
            for (int i = 0; i < PROJECTION.length; i++) {
                index[i] = cursor.getColumnIndex(PROJECTION[i]);
            }
            String url;
            do {
                url = cursor.getString(index[0]);
                if (!TextUtils.isEmpty(url)) {
                    File file = new File(url);
                    if (file.exists() && file.isFile()) {
                        ImageMedia media = new ImageMedia();
                        media.setPath(url);
                        media.setAlbumName(cursor.getString(index[1]));
                        media.setDateModified(cursor.getLong(index[2]));
                        media.setRotation(cursor.getInt(index[3]));
                        media.setSize(cursor.getLong(index[4]));
                        media.setId(cursor.getInt(index[5]));
                        cursor.close();
                        return media;
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        return null;
    }

    public ImageMedia getImage(int index) {
        // Before albums are loaded the empty name maps to album 0 in indexOfAlbum.
        String albumName = albums.size() > currentAlbumIndex ? albums.get(currentAlbumIndex).getName() : "";
        if (needsLoadFor(albumName, index)) {
            loadImages(albumName, index);
        }
        // Converts the global position to a window position, e.g. offset 150 and index 160 read
        // images.get(10); a negative result reads entry 0 and a position past the window gives
        // null.
        index -= offset;
        if (index < 0) {
            index = 0;
        }
        return images.size() > index ? images.get(index) : null;
    }

    public int indexOfMedia(@Nullable String albumName, ImageMedia media) {
        return indexOfPath(albumName, media.getPath());
    }

    // Missing files are only counted until the first existing file has been seen.
    public int indexOfPath(@Nullable String albumName, String path) {
        // The query is narrowed to one bucket only for a non-empty name other than the system
        // album string.
        String albumSystem = context.getResources().getString(R.string.system_album);
        boolean filter = !TextUtils.isEmpty(albumName) && !albumSystem.equals(albumName);
        int matchedIndex = -1;
        ContentResolver mContentResolver = context.getContentResolver();
        if (TextUtils.isEmpty(path)) {
            return matchedIndex;
        }
        File findFile = new File(path);
        // For a path that is not an existing file, loading at -1 ends up as the first page:
        // needsReloadForIndex clamps -1 to 0 and loadImages clamps the page start to 0.
        if (TextUtils.isEmpty(path) || !findFile.exists() || !findFile.isFile()) {
            loadImages(albumName, matchedIndex);
            return matchedIndex;
        }
        boolean fileExists = false;
        Cursor cursor = null;
        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        try {
            cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, filter ? "bucket_display_name=?" : null, filter ? new String[]{albumName} : null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Trace for rows missing, A, missing, target: the first missing row counts as
                    // 0, A as 1, the second missing row is skipped after A was seen, and the
                    // target returns 2. When the path never matches, the result is the last
                    // counted position instead of -1.
                    int nextIndex = matchedIndex + 1;
                    int dataIndex = cursor.getColumnIndex(projection[0]);
                    String url = dataIndex >= 0 ? cursor.getString(dataIndex) : null;
                    if (!TextUtils.isEmpty(url)) {
                        File file = new File(url);
                        if (file.exists() && file.isFile()) {
                            if (path.equals(url)) {
                                matchedIndex = nextIndex;
                                break;
                            }
                            fileExists = true;
                        } else if (fileExists) {
                            // A continue inside do-while jumps to the moveToNext condition, so the
                            // skipped row does not advance the count.
                            continue;
                        }
                    } else if (fileExists) {
                        continue;
                    }
                    matchedIndex = nextIndex;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Loads a page centred on the position found before returning it.
        loadImages(albumName, matchedIndex);
        return matchedIndex;
    }

    /**
     * Returns the current window unchanged when it already covers start; otherwise queries one
     * page of up to pageSize rows around start.
     */
    public List<ImageMedia> loadImages(@Nullable String albumName, int start) {
        int albumIndex = indexOfAlbum(albumName);
        if (!needsLoadFor(albumName, start)) {
            return images;
        }
        currentAlbumIndex = albumIndex;
        boolean selection = false;
        // Filters by bucket for any named album except these two literal names, for which all
        // images are queried.
        if (!TextUtils.isEmpty(albumName)
                && !"Local Album".equals(albumName)
                && !"系统相册".equals(albumName))
            selection = true;
        // Centres the page on start: start 160 gives rows from 110, start 20 gives -30, clamped to
        // 0.
        int offset = start - pageSize / 2;
        if (offset < 0) {
            offset = 0;
        }
        int startIndex = -1;
        List<ImageMedia> array = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
              String selectionStr = null;
              String[] selectionArgs = null;
              if (selection) {
                  selectionStr = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?";
                  selectionArgs = new String[]{albumName};
              }
              if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                  // Paging is passed as query arguments on API 30+
                  Bundle bundle = new Bundle();
                  bundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionStr);
                  bundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
                  bundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Images.Media.DATE_MODIFIED+" desc ");
                  if (pageSize > 0) {
                      if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                          bundle.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize);
                          if (offset >= 0) {
                              bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offset);
                          } else {
                              bundle.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
                          }
                      }
                  }
                  cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,bundle, null);
              }else{
                  // On older releases limit and offset are appended to the sort order string,
                  // which the provider places at the end of its SQL query.
                  String sql=MediaStore.Images.Media.DATE_MODIFIED + " desc ";
                  sql += (" limit " + pageSize + " offset " + offset);
                 cursor=cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,PROJECTION,selectionStr,selectionArgs,sql);
          }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int[] index = new int[PROJECTION.length];
                for (int i = 0; i < PROJECTION.length; i++) {
                    index[i] = cursor.getColumnIndex(PROJECTION[i]);
                }
                // index1 counts the global position of every row from offset on; startIndex keeps
                // the first row whose file exists, so with offset 110 and two missing leading rows
                // the window's offset becomes 112.
                String url;int index1 = offset - 1;
                do {
                    index1++;
                    url = cursor.getString(index[0]);
                    if (!TextUtils.isEmpty(url)) {
                        File file = new File(url);
                        if (file.exists() && file.isFile()) {
                            if(startIndex==-1){
                                startIndex=index1;
                            }
                            ImageMedia media = new ImageMedia();
                            media.setPath(url);
                            media.setAlbumName(cursor.getString(index[1]));
                            media.setDateModified(cursor.getLong(index[2]));
                            media.setRotation(cursor.getInt(index[3]));
                            media.setSize(cursor.getLong(index[4]));
                            media.setId(cursor.getInt(index[5]));

                            // Flags images whose path appears in EditedPaths.paths.
                            if (EditedPaths.paths.containsKey(media.getPath())) {
                                media.setShowEdit(true);
                            }

                            // Rows without a bucket name are dropped from the window.
                            if (media.getAlbumName() != null) {
                                array.add(media);
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // An empty page leaves the previous window, offset and count in place, although the empty
        // list is still returned.
        if (!array.isEmpty()) {
            images.clear();
            images.addAll(array);
            // Writes the field; the local offset above is only the query start.
            this.offset = startIndex != -1 ? startIndex : 0;
            this.imageCount = array.size();
        }
        return array;
    }

    public List<ImageMedia> loadImagesAround(@Nullable String albumName, int center, int radius) {
        // Passes center + radius / 2 as the start, e.g. center 40 and radius 10 load around 45.
        return loadImages(albumName, center + radius / 2);
    }

    /**
     * Scans only when a reload is asked for or no scan has finished yet.
     */
    public void loadAlbums(boolean reload) {
        if (reload || !loaded) {
            if (loading) {
                return;
            }
            loading = true;
            List<Album> cache = new ArrayList<>();
            // albumMap finds an album by name; cache keeps albums in first-seen order, which is
            // newest image first.
            SimpleArrayMap<String, Album> albumMap = new ArrayMap<>();
            int cameraIndex = -1;
            int dcimIndex = -1;
            String defaultCover = null;
            String[] mProjection = new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            };
            ContentResolver mContentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mProjection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                try {
                    // album holds the previous row's name, so consecutive rows from one bucket
                    // reuse a without a map lookup.
                    String album = null;
                    Album a = null;
                     try {
                         while (cursor.moveToNext()) {
                             int index = cursor.getColumnIndex(mProjection[0]);
                             String filePath = index >= 0 ? cursor.getString(index) : null;
                             if (!TextUtils.isEmpty(filePath)) {
                                 File file = new File(filePath);
                                 if (file.exists() && file.isFile()) {
                                     // The newest existing file becomes the cover of the combined
                                     // entry.
                                     if (defaultCover == null) {
                                         defaultCover = filePath;
                                     }
                                     index = cursor.getColumnIndex(mProjection[1]);
                                     String name = index >= 0 ? cursor.getString(index) : null;
                                     if (!TextUtils.isEmpty(name)) {
                                         if (album == null || !album.equals(name)) {
                                             a = albumMap.get(name);
                                             if (a == null) {
                                                 a = new Album();
                                                 a.setName(name);
                                                 // Rows come newest first, so each album's cover is
                                                 // its newest existing image.
                                                 a.setPath(filePath);
                                                 albumMap.put(name, a);
                                                 cache.add(a);
                                                 if (name.equals("Camera")) {
                                                     cameraIndex = cache.size() - 1;
                                                 }
                                                 if (name.equals("DCIM")) {
                                                     dcimIndex = cache.size() - 1;
                                                 }
                                             }
                                         }
                                         a.setCount(a.getCount() + 1);
                                         album = name;
                                     }
                                 }
                             }
                         }
                         // DCIM goes to the front first, then Camera ahead of it
                         if (dcimIndex > -1) {
                             Album moved = cache.get(dcimIndex);
                             cache.remove(dcimIndex);
                             cache.add(0, moved);
                         }
                         if (cameraIndex > -1) {
                             // Moving DCIM to the front shifts every entry that stood before it by
                             // one. For [X, Camera, Y, DCIM] the DCIM move gives [DCIM, X, Camera,
                             // Y], Camera moves from 1 to 2, and the result is [Camera, DCIM, X,
                             // Y]. A Camera entry after DCIM keeps its index.
                             if (cameraIndex < dcimIndex) {
                                 cameraIndex += 1;
                             }
                             Album moved = cache.get(cameraIndex);
                             cache.remove(cameraIndex);
                             cache.add(0, moved);
                         }
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                }finally{
                     cursor.close();
                }
            }
            // The total counts only existing files with a non-empty bucket name, and becomes the
            // count of the entry placed at position 0.
            int total = 0;
            for (Album a : cache) {
                total += a.getCount();
            }
            String systemAlbum = context.getResources().getString(R.string.system_album);
            Album a = new Album();
            a.setName(systemAlbum);
            a.setPath(defaultCover);
            a.setCount(total);
            cache.add(0, a);
            // The first scan moves cache into albums and notifies with an empty list and hasCache
            // false; later scans leave albums untouched and pass the new list with hasCache true.
            synchronized (this) {
                boolean hasCache=true;
                loaded = true;
                if (albums.isEmpty()) {
                    albums.addAll(cache);
                    cache.clear();
                    hasCache=false;
                }
                notifyListeners(cache,hasCache);
            }
            loading = false;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Turns a window position into a global one capped at the album's last position, e.g. offset
     * 100, count 105 and index 10 give 104; -1 when the current album index is out of range.
     */
    public int clampToAlbum(int index) {
        if (currentAlbumIndex >= 0 && currentAlbumIndex < albums.size()) {
            int total = albums.get(currentAlbumIndex).getCount();
            return index + offset <= total - 1 ? index + offset : total - 1;
        }
        return -1;
    }

    /**
     * Inverse of the offset step in getImage; negative results become 0.
     */
    public int toLocalIndex(int index) {
        return index - offset < 0 ? 0 : index - offset;
    }

    public void removeListener(AlbumListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Copies the given list into albums and then empties the given list; an empty list or the
     * internal list itself is ignored.
     */
    public synchronized void setAlbums(List<Album> albums) {
        if (!albums.isEmpty() && this.albums != albums) {
            this.albums.clear();
            this.albums.addAll(albums);
            albums.clear();
        }
    }

    /**
     * Only the images in the current window are changed.
     */
    public void setAllSelected(boolean selected) {
        for (ImageMedia media : images) {
            media.setSelected(selected);
        }
    }

    /**
     * A different album always needs a reload. Otherwise the range index ± preloadRange, clamped
     * to 0 and the album count, must lie inside offset to offset + imageCount. With offset 100 and
     * 101 images, index 150 checks 145 to 155 and needs no reload, while index 198 ends at 203 and
     * does.
     */
    public boolean needsReloadForIndex(int albumIndex, int index) {
        if (currentAlbumIndex != albumIndex) {
            return true;
        }
        if (index < 0) {
            index = 0;
        }
        int start = index - preloadRange;
        int end = index + preloadRange;
        if (start < 0) {
            start = 0;
        }
        Album album = albums.size() > albumIndex ? albums.get(albumIndex) : null;
        if (album == null) {
            // Without a matching album the range ends at 0.
            end = 0;
        } else if (end > album.getCount()) {
            end = album.getCount();
        }
        return !(start >= offset && end <= offset + imageCount);
    }

    public boolean needsLoadFor(String albumName, int index) {
        // Unknown or empty names are checked as album 0, as indexOfAlbum maps them there.
        return needsReloadForIndex(indexOfAlbum(albumName), index);
    }


}

package app.storage;

import java.io.File;

public class StorageUtils {
    /** A copy source with nothing in it is removed (only when it is really empty). */
    public static void handleEmptyFolder(String path) {
        File dir = new File(path);
        String[] children = dir.list();
        if (children != null && children.length == 0) {
            dir.delete();
        }
    }
}

/*
 * Checks whether the given path exists as a file or directory.
 */
package app.util2;

import java.io.File;

public class FileUtils2 {
    /** 是否存在文件 */
    public static boolean fileExists(String file) {
        return new File(file).exists();
    }
}

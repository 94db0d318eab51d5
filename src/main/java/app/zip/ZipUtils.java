/*
 * Extracts every file entry of a ZIP archive into a target folder, optionally inside a subfolder
 * named after the archive. Each entry path is resolved canonically and skipped if it lands outside
 * the target. Parent folders are created as needed, and existing files are replaced by copying
 * each entry through a 1 KB buffer.
 */
package app.zip;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {


    /**
     * 解压ZIP文件
     *
     * @param zipFileString    the zip file string ZIP文件的名
     * @param outPathString    the out path string 要解压到哪个目录下
     * @param isNeedZipName 是否需要新建一个zip文件名称的文件夹，把内容解压缩到里面
     * @throws Exception the exception
     */
    public static void unzip(String zipFileString, String outPathString, boolean isNeedZipName) throws Exception {
        if (TextUtils.isEmpty(zipFileString) || TextUtils.isEmpty(outPathString))
            return;

        File zipFile = new File(zipFileString);

        if (isNeedZipName) {
            String name = zipFile.getName();
            if (!TextUtils.isEmpty(name)) {
                // Strips the extension, so data.zip under /out extracts to /out/data.
                name = name.substring(0, name.lastIndexOf("."));
            }
            outPathString += File.separator + name;
        }


        File to = new File(outPathString);
        if (!to.exists() || !to.isDirectory()) {
            to.mkdirs();
        }
        // entries must resolve inside this folder
        String canonicalOutPath = to.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[1024];

        ZipFile zipFile1 = new ZipFile(zipFile);

        Enumeration<? extends ZipEntry> enumeration = zipFile1.entries();

        while (enumeration.hasMoreElements()) {
            ZipEntry entry = enumeration.nextElement();

            String zipFileName = outPathString + File.separator + entry.getName();

            // skip entries that would be written outside the target folder
            if (!new File(zipFileName).getCanonicalPath().startsWith(canonicalOutPath)) {
                // An entry such as ../x resolves above the folder and is skipped without an error.
                continue;
            }

            int i = zipFileName.lastIndexOf(File.separator);
            String fildPath = "";
            if (i != -1) {
                fildPath = zipFileName.substring(0, i);
            }
            File fileDir = new File(fildPath);
            if (!fileDir.exists() || !fileDir.isDirectory()) {
                fileDir.mkdirs();
            }

            File ff = new File(zipFileName);
            // Directory entries create no file here; their folder already comes from the
            // parent-directory step above, since the trailing separator is cut off.
            if (ff.isDirectory()) {

            } else {
                if (ff.exists()) {
                    SecurityManager sm = new SecurityManager();
                    sm.checkDelete(zipFileName);
                    ff.delete();
                }

                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(ff));
                BufferedInputStream bfi = new BufferedInputStream(zipFile1.getInputStream(entry));

                int count = -1;
                while ((count = bfi.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, count);
                }
                bos.flush();
                bfi.close();
                bos.close();
            }
        }

        // The archive is closed only after every entry has been handled, because each stream is
        // opened from it.
        zipFile1.close();
    }


}

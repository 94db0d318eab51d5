/*
 * Moves a folder tree on a background thread: copyAsync checks storage mode and arguments, counts
 * source files and reports onStart, then a worker walks the tree with copyRecursive, copying each
 * file with copyFile and deleting each source file and emptied folder. Progress and onFinish are
 * posted to the main looper through one Handler. The counters are static, so copies running at the
 * same time share them.
 */
package app.filecopy;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.util3.FileUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制器，异步复制源文件夹到目标文件夹
 */
public class FileCopier {
    /**
     * Set from FileUtils2.countFiles on each copyAsync call and used as the progress denominator.
     */
    private static long totalBytes;
    /**
     * Files reached so far; reset to 0 before each worker starts.
     */
    private static long copiedCount;
    private static int bufferSize = 512 * 1024;

    /**
     * 复制文件夹到目标文件夹
     *
     * @param handler   UI handler，用于返回给ui线程处理
     * @param src       文件夹源路径
     * @param dest      文件夹目标路径
     * @param listener  监听器
     */
    static void copyTree(final Handler handler, final File src, final File dest, CopyListener listener) {
        copyRecursive(handler, src, dest, listener);
    }

    /**
     * Copies in blocks of bufferSize; IO errors are rethrown as RuntimeException so they leave
     * copyTree and reach the worker's catch, which reports onFailure.
     */
    private static void copyFile(File src, File dest) {
        try {
            // 打开流
            InputStream input = new FileInputStream(src);
            OutputStream output = new BufferedOutputStream(new FileOutputStream(dest), bufferSize);

            // 复制文件
            byte[] buffer = new byte[bufferSize];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            // 关闭流
            input.close();
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private static void copyRecursive(final Handler handler, File src, File dest, final CopyListener listener) {
        // 创建目标文件夹
        String destpath = dest.getPath() + File.separator;
        // Creates the target folder before the directory check, so a missing dest is made first.
        FileUtils2.makeDirs(destpath);

        // 如果源文件夹和目标文件夹都存在，则复制文件
        if (src.isDirectory() && dest.isDirectory()) {
            // 获取源文件夹下的所有文件和文件夹
            File[] files = src.listFiles();

            // 遍历源文件夹下的所有文件和文件夹
            for (File file : files) {
                // 如果是文件夹，则递归复制文件夹
                File cpFile = new File(destpath + file.getName());
                if (file.isDirectory()) {
                    // Subfolders reuse the same handler and listener, so the counter runs across
                    // the whole tree.
                    copyRecursive(handler, file, cpFile, listener);
                } else {
                    // 否则，复制文件
                    copiedCount++;
                    if (totalBytes != 0) {
                        // Taken before the file is copied; with a count of 4, the first file posts
                        // 0.25 and the last 1.0.
                        final float progress = copiedCount * 1.f / totalBytes;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(progress);
                            }
                        });
                    }
                    copyFile(file, cpFile);
                    // Each source file is removed after its copy, and the folder after the loop,
                    // so the source tree is moved, not duplicated.
                    file.delete();
                }
            }
            src.delete();
        }
    }

    /**
     * 复制文件夹更目标文件夹
     *
     * @param srcPath  源文件路径
     * @param destPath 目标文件夹路径
     */
    public static boolean copyAsync(String srcPath, String destPath, final CopyListener listener) {
        // From Android 10 on, the copy runs only while the app has legacy external storage access;
        // otherwise it fails at once.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Environment.isExternalStorageLegacy()) {
                listener.onFailure();
                return false;
            }
        }

        if (srcPath == null || destPath == null) {
            listener.onFailure();
            return false;
        }

        totalBytes = FileUtils2.countFiles(srcPath);
        // An empty source goes to StorageUtils.handleEmptyFolder and counts as failure, so onStart
        // never fires for it.
        if (totalBytes == 0) {
            app.storage.StorageUtils.handleEmptyFolder(srcPath);
            listener.onFailure();
            return false;
        }

        // onStart and the onFailure calls above run on the caller's thread. onProgress and onFinish are posted to
        // the main looper.
        listener.onStart();

        final Handler handler = new Handler(Looper.getMainLooper());

        final File src = FileUtils2.getFile(srcPath);
        final File dest = FileUtils2.getFile(destPath);
        copiedCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copyTree(handler, src, dest, listener);
                    // onSuccess runs on the worker thread and only when copyTree did not throw;
                    // otherwise onFailure runs on the worker thread.
                    // onFinish is posted to the main thread in either case.
                    listener.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }
        }).start();

        // true only means the worker started; the outcome arrives through the listener.
        return true;
    }

    public interface CopyListener {
        /**
         * 开始复制
         */
        public void onStart();

        /**
         * 结束复制
         */
        public void onFinish();

        /**
         * 复制成功
         */
        public void onSuccess();

        /**
         * 复制失败
         */
        public void onFailure();


        public void onProgress(float progress);
    }
}

/*
 * Download resource that stores its one file, fetched from url_thumb, under
 * AbsStorageService.storageDir with a hashed name. GetSaveParentPath makes sure the directory
 * exists, and OnBuildPath fills the task's single path and URL.
 */
package cn.garmevio.storagesystemlibs;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResourceLoader;

import java.io.File;

public class StorageRes extends BaseRes {
    public StorageRes() {
        super(0);
    }

    @Override
    public String GetSaveParentPath() {
        File dir = new File(AbsStorageService.storageDir);
        // Creates the directory and its parents if missing; the path is returned whether or not
        // mkdirs succeeds.
        if(!dir.exists() || !dir.isDirectory()){
            dir.mkdirs();
        }
        return AbsStorageService.storageDir;
    }

    @Override
    public void OnBuildPath(DownloadQueue.DownloadTask task) {
        if(task != null) {
            task.paths = new String[1];
            task.urls = new String[1];
            String name = ResourceLoader.hashFileNameWithSuffix(url_thumb);
            // A null or empty hashed name leaves both one-element arrays holding null.
            if(name != null && !name.equals("")) {
                StringBuilder path = new StringBuilder(GetSaveParentPath());
                path.append(File.separator).append(name);
                task.paths[0] = path.toString();
                task.urls[0] = url_thumb;
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean isSuccess) {
        boolean complete = isSuccess;
    }
}

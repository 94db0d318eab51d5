/*
 * Runs three kinds of background cloud requests for the folder named by userInfo.getPreviewPath():
 * a paged photo list, a delete of comma-separated photo ids, and the folder request that
 * loadAlbums starts. loadUserInfo must run first, because each task reads the user id, token and
 * FolderData that it copies from the subclass getters. On failure a task shows a toast.
 * cancelTasks stops whichever tasks are still referenced.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import java.util.List;

import app.cloud.response.AlwaysOkParser;
import app.cloud.response.FolderData;
import app.cloud.response.PhotoListParser;
import app.cloud.response.SuccessParser;
import app.evtaren.model.MaterialInfo;
import app.evtaren.model.TemplateInfo;
import app.evtaren.ui.EvtaRenApi;
import app.evtaren.ui.ToastUtils;

/**
 * Base frame that runs the cloud requests for one folder, userInfo.getPreviewPath(). Results are reported
 * back through the abstract callbacks on the UI thread.
 */
public abstract class AlbumDataFrame extends FrameLayout
{
    protected Context context;
    protected TemplateInfo userInfo;
    /**
     * userId, accessToken and albumApi stay null until loadUserInfo runs; the tasks pass them to
     * EvtaRenApi unchanged.
     */
    private String userId;
    private String accessToken;
    private FolderData albumApi;
    /**
     * Each of these fields keeps only the latest task of its kind. Starting another task replaces
     * the reference, so cancelTasks can no longer reach the older one.
     */
    private PhotoListTask photoListTask;
    private DeletePhotosTask deletePhotosTask;
    private DeleteAlbumTask deleteAlbumTask;

    public AlbumDataFrame(Context context, TemplateInfo userInfo)
    {
        super(context);
        this.context = context;
        this.userInfo = userInfo;
        // onInit runs inside this constructor, before any subclass field initializer or
        // constructor body, so an override must not depend on subclass fields.
        onInit();
    }

    protected abstract void onAlbumsLoaded();

    protected abstract String getAccessToken();

    protected abstract FolderData getIAlbum();

    protected abstract String getUserId();

    protected abstract void onAlbumsLoadStart();

    protected abstract void onPhotosDeleted(int count);

    protected abstract void onTasksFinished();

    protected abstract void onPhotoListLoaded(List<MaterialInfo> photos);

    protected abstract void onCancelled();

    protected abstract void onTaskStarted();


    /**
     * Cancels, with interruption, each referenced task that is not already cancelled. A cancelled
     * AsyncTask skips onPostExecute, so its toast and result callback never fire. onCancelled runs
     * even when no task exists.
     */
    protected final void cancelTasks()
    {
        if (photoListTask != null && !photoListTask.isCancelled())
        {
            photoListTask.cancel(true);
        }
        if (deletePhotosTask != null && !deletePhotosTask.isCancelled())
        {
            deletePhotosTask.cancel(true);
        }
        if (deleteAlbumTask != null && !deleteAlbumTask.isCancelled())
        {
            deleteAlbumTask.cancel(true);
        }

        onCancelled();
    }

    /**
     * Callback order on success: onAlbumsLoadStart, then onTaskStarted from onPreExecute, then
     * onTasksFinished, then onAlbumsLoaded.
     */
    protected void loadAlbums()
    {
        onAlbumsLoadStart();
        deleteAlbumTask = new DeleteAlbumTask();
        deleteAlbumTask.execute();
    }

    /**
     * ids must be a non-null comma-separated list; the count later given to onPhotosDeleted comes
     * from splitting it.
     */
    protected void deletePhotos(String ids)
    {
        deletePhotosTask = new DeletePhotosTask();
        deletePhotosTask.execute(ids);
    }

    /**
     * For example, loadPhotos(0, 20) sends start "0" and limit "20". This task has no
     * onPreExecute, so onTaskStarted and onTasksFinished are not called for it.
     */
    protected void loadPhotos(int offset, int limit)
    {
        photoListTask = new PhotoListTask();
        photoListTask.execute(offset, limit);
    }


    protected void onInit()
    {

    }

    protected void loadUserInfo()
    {
        userId = getUserId();
        accessToken = getAccessToken();
        albumApi = getIAlbum();
    }

    private class PhotoListTask extends AsyncTask<Integer, Void, PhotoListParser>
    {
        @Override
        protected PhotoListParser doInBackground(Integer... param)
        {
            String start = param[0].toString();
            String limit = param[1].toString();
            return EvtaRenApi.getFolderPhotos(userId, accessToken, userInfo.getPreviewPath(), start, limit, albumApi);
        }

        @Override
        protected void onPostExecute(PhotoListParser data)
        {
            if (data == null)
            {
                ToastUtils.showToast(context, R.string.cloud_album_network_error);
                onPhotoListLoaded(null);
                return;
            }
            // Code 205 is checked before the success test and gets a re-login toast. The caller
            // still receives null, the same as for any other failure.
            if (data.code == 205)
            {
                ToastUtils.showToast(context, R.string.cloud_album_relogin);
                onPhotoListLoaded(null);
            }
            else if (data.code == 200 && data.resultCode == 0)
            {
                onPhotoListLoaded(data.photos);
            }
            else
            {
                ToastUtils.showToast(context, R.string.cloud_album_get_photo_list_fail);
                onPhotoListLoaded(null);
            }
        }
    }

    private class DeletePhotosTask extends AsyncTask<String, Void, SuccessParser>
    {
        private int photoCount;

        @Override
        protected SuccessParser doInBackground(String... param)
        {
            String ids = param[0];
            // For example, "12,15,20" splits into 3, and that count goes to onPhotosDeleted; the
            // server reply plays no part in the count.
            photoCount = ids.split(",").length;
            return EvtaRenApi.getPhotosInfo(userId, accessToken, userInfo.getPreviewPath(), ids, albumApi);
        }

        @Override
        protected void onPostExecute(SuccessParser data)
        {
            // Called before the result is checked, so it pairs with onTaskStarted on every
            // completed run, including failures.
            onTasksFinished();
            if (data == null)
            {
                ToastUtils.showToast(context, R.string.cloud_album_network_error);
                return;
            }
            else if (data.code == 200 && data.resultCode == 0)
            {
                onPhotosDeleted(photoCount);
            }
            else
            {
                ToastUtils.showToast(context, R.string.cloud_album_delete_photo_fail);
            }
        }

        @Override
        protected void onPreExecute()
        {
            onTaskStarted();
        }
    }

    private class DeleteAlbumTask extends AsyncTask<Void, Void, AlwaysOkParser>
    {
        @Override
        protected AlwaysOkParser doInBackground(Void... param)
        {
            return EvtaRenApi.getFolderInfo(userId, accessToken, userInfo.getPreviewPath(), albumApi);
        }

        @Override
        protected void onPostExecute(AlwaysOkParser data)
        {
            // As in DeletePhotosTask, this runs first so that every completed run closes its
            // onTaskStarted, whatever the result.
            onTasksFinished();
            if (data == null)
            {
                ToastUtils.showToast(context, R.string.cloud_album_network_error);
                return;
            }
            else if (data.code == 200 && data.resultCode == 0)
            {
                onAlbumsLoaded();
            }
            else
            {
                ToastUtils.showToast(context, R.string.cloud_album_delete_album_fail);
            }
        }

        @Override
        protected void onPreExecute()
        {
            onTaskStarted();
        }
    }
}

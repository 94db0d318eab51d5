/*
 * Deletes one photo on a background AsyncTask and reports start, finish and success through
 * abstract hooks. Subclasses call loadCredentials before startDelete, because the task sends the
 * user id, token and folder data gathered there. cancelDelete stops a running task and then calls
 * onClosed.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import app.cloud.response.FolderData;
import app.cloud.response.SuccessParser;
import app.evtaren.ui.EvtaRenApi;
import app.evtaren.ui.ToastUtils;

public abstract class BaseAlbumFrame extends FrameLayout {

    protected Context context;

    private String userId;

    private String accessToken;

    private FolderData iAlbum;

    private int pendingPosition;

    private DeleteTask deleteTask;

    public BaseAlbumFrame(Context context) {
        super(context);
        this.context = context;
        // Runs while the subclass is still being built, so a subclass override sees its own fields
        // before their initializers have run.
        init();
    }

    protected void init() {
    }

    /**
     * onClosed runs even when no task exists or the task has already finished.
     */
    protected final void cancelDelete() {
        if (deleteTask != null && !deleteTask.isCancelled()) {
            deleteTask.cancel(true);
        }
        onClosed();
    }

    protected void loadCredentials() {
        userId = getUserId();
        accessToken = getAccessToken();
        iAlbum = getIAlbum();
    }

    protected abstract void onClosed();

    protected abstract String getUserId();

    protected abstract String getAccessToken();

    protected abstract FolderData getIAlbum();

    protected void startDelete(int position, String folderId, String photoId) {
        // Only one pending position is kept; a second call before the first finishes overwrites
        // both it and the task reference.
        pendingPosition = position;
        deleteTask = new DeleteTask();
        deleteTask.execute(folderId, photoId);
    }

    protected abstract void onDeleteStarted();

    protected abstract void onDeleteFinished();

    protected abstract void onDeleted(int position);

    private class DeleteTask extends AsyncTask<String, Void, SuccessParser> {

        @Override
        protected void onPreExecute() {
            onDeleteStarted();
        }

        @Override
        protected SuccessParser doInBackground(String... params) {
            String folderId = params[0];
            String photoId = params[1];
            // The position is not sent; it comes back through pendingPosition.
            return EvtaRenApi.getPhotosInfo(userId, accessToken, folderId, photoId, iAlbum);
        }

        @Override
        protected void onPostExecute(SuccessParser success) {
            // Runs for every completed task before the outcome check; a cancelled task skips
            // onPostExecute, so onDeleteFinished is not called for it.
            onDeleteFinished();
            if (success == null) {
                ToastUtils.showToast(context, R.string.cloud_album_network_error);
            } else if (success.code != 200 || success.resultCode != 0) {
                ToastUtils.showToast(context, R.string.cloud_album_delete_photo_fail);
            } else {
                onDeleted(pendingPosition);
            }
        }
    }
}

/*
 * Runs a photo move in the background and reports the outcome through abstract hooks. loadUserInfo
 * fills userId, accessToken and album from the subclass getters, and it has to run before
 * startMove because MoveTask reads those fields. startMove launches an AsyncTask: showLoading
 * before the request, EvtaRenApi.movePhotos on a worker thread, then hideLoading and either a
 * toast or onMoveSuccess on the UI thread.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;

import app.cloud.response.EmptyParser;
import app.cloud.response.FolderData;
import app.evtaren.ui.EvtaRenApi;
import app.evtaren.ui.ToastUtils;

/**
 * 显示移动照片到图集或者选择图集
 */
public abstract class AlbumOperationView extends FrameLayout {

    protected Context context;
    private FolderData album;
    private String userId;
    private String accessToken;
    private MoveTask moveTask;

    public AlbumOperationView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Cancels a pending move with interruption allowed, then always calls onMoveCancelled, even
     * when no task was ever started.
     */
    protected final void cancelMove() {
        if (moveTask != null && !moveTask.isCancelled()) {
            moveTask.cancel(true);
        }
        onMoveCancelled();
    }

    protected void init() {

    }

    protected void loadUserInfo() {
        userId = getUserId();
        accessToken = getAccessToken();
        album = getIAlbum();
    }

    protected abstract String getAccessToken();

    protected abstract String getUserId();

    protected abstract void onMoveCancelled();

    // 执行照片移动
    protected void startMove(String sourceAlbumId, String targetAlbumId, String photoIds) {
        // Each call makes a new task; moveTask keeps only the latest one, which is the task
        // cancelMove stops.
        moveTask = new MoveTask();
        moveTask.execute(sourceAlbumId, targetAlbumId, photoIds);
    }

    protected abstract void showLoading();

    protected abstract void hideLoading();

    protected abstract FolderData getIAlbum();

    protected abstract void onMoveSuccess(String sourceAlbumId, String targetAlbumId, int photoCount);

    private class MoveTask extends AsyncTask<String, Void, EmptyParser> {
        private String sourceAlbumId;
        private String targetAlbumId;
        private int photoCount;

        @Override
        protected EmptyParser doInBackground(String... params) {
            sourceAlbumId = params[0];
            targetAlbumId = params[1];
            String photoIds = params[2];
            // photoCount is the number of comma-separated ids: "a,b,c" gives 3, and an empty
            // string still counts as 1 because split returns one element.
            String[] photos = photoIds.split(",");
            photoCount = photos.length;
            return EvtaRenApi.movePhotos(userId, accessToken, sourceAlbumId, targetAlbumId, photoIds, album);
        }

        @Override
        protected void onPostExecute(EmptyParser emptyParser) {
            hideLoading();
            // null means no response and shows the network error; success needs both code 200 and
            // resultCode 0, and any other reply shows the move-failed toast.
            if (emptyParser == null) {
                ToastUtils.showToast(context, R.string.cloud_album_network_error);
            } else if (emptyParser.code == 200 && emptyParser.resultCode == 0) {
                onMoveSuccess(sourceAlbumId, targetAlbumId, photoCount);
            } else {
                ToastUtils.showToast(context, R.string.cloud_album_move_photo_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }
    }
}

/*
 * Declares twenty album actions as callbacks, one per action such as sync, move, share, delete or
 * lock. Each callback is handed the Context to act in, and the interface holds no state and fixes
 * no call order.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;

public interface AlbumActionListener {
    void onSync(Context context);
    void onRefresh(Context context);
    void onReload(Context context);
    void onClose(Context context);
    void onSelect(Context context);
    void onCopy(Context context);
    void onMove(Context context);
    void onHide(Context context);
    void onSort(Context context);
    void onPreview(Context context);
    void onOpen(Context context);
    void onUpload(Context context);
    void onDownload(Context context);
    void onRename(Context context);
    void onShare(Context context);
    void onDelete(Context context);
    void onFavorite(Context context);
    void onLock(Context context);
    void onExport(Context context);
    void onSwitch(Context context);
}

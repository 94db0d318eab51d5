/*
 * Site base class that records CommunityManager's last activity hash each time it launches a
 * community page, so it can later tell whether that hash has moved.
 */
package ui.material;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseSite;
import community.main.CommunityManager;

public abstract class MaterialSite extends BaseSite {

    /**
     * -1 means nothing has been launched yet. hasStateChanged treats any value at or below -1 the
     * same way, so a negative hash is never reported as a change.
     */
    private int savedVersion = -1;

    public MaterialSite(int id) {
        super(id);
    }

    public void launchSinglePicker(Context context, @NonNull String srcPath, @Nullable String themeId, int requestCode, String reqId) {
        savedVersion = CommunityManager.getInstance().getLastActivityHash();
        CommunityManager.getInstance().openPublishPage(context, new String[]{srcPath}, requestCode, reqId);
    }

    public void launchPicker(Context context, @NonNull String themeId, int requestCode, String reqId) {
        savedVersion = CommunityManager.getInstance().getLastActivityHash();
        CommunityManager.getInstance().finishWithResult(context, themeId, requestCode, reqId);
    }

    public boolean hasStateChanged() {
        return savedVersion > -1 && savedVersion != CommunityManager.getInstance().getLastActivityHash();
    }
}

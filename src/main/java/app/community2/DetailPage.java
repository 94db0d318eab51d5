package app.community2;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import java.util.HashMap;

import app.login.site.ThirdPartyLoginSite2;
import community.main.CommunityManager;
import preview.VideoPreviewView;

/**
 * The site of the recorded video's preview (preview.VideoPreviewView): back to the camera to
 * record on, the exported video handed to the caller or the community publisher, the login page.
 */
public class DetailPage extends BaseSite {
    public DetailPage() {
        super(98);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new VideoPreviewView(context, this);
    }

    /** Back to the camera, with the segments to record on (or null to start anew). */
    public void launch(Context context, HashMap<String, Object> params) {
        PageNavigator.back(context, params, 0);
    }

    public void openVideoPage(Context context, HashMap<String, Object> params) {
        launch(context, params);
    }

    public void returnToThirdParty(Context context) {
        PageNavigator.back(context, null, 0);
    }

    public void shareVideo(Context context, String path) {
        openShareDialog(context, path, 2, null);
    }

    /** To the community activity that opened the camera, else straight to the community's publish page. */
    public void openShareDialog(Context context, String path, int type, String extra) {
        if (CommunityManager.getInstance().hasActivities()) {
            CommunityManager.getInstance().finishWithResult(context, path, type, extra);
        } else {
            CommunityManager.getInstance().openPublishPage(context, new String[]{path}, type, extra);
        }
    }

    /** Over the preview, which keeps its saved video and publishes it once the login closes (site 14). */
    public void showLoginRequired(Context context) {
        PageNavigator.popupSite(context, ThirdPartyLoginSite2.class, null, 0);
    }

    /** Whether the camera's state changed while the preview was up. */
    public boolean hasStateChanged() {
        return false;
    }
}

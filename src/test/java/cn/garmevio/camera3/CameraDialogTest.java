package cn.garmevio.camera3;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import app.site9.CameraSite;
import app.ui.PermissionTipDialog;
import cn.garmevio.framework.PageNavigator;

/** The camera's dialogs: a camera that can't be opened shows the permission guidance, whose link opens its web page. */
@RunWith(RobolectricTestRunner.class)
public class CameraDialogTest {
    /** A camera another app holds: opening it fails, as Android's does. */
    @Implements(android.hardware.Camera.class)
    public static class TakenCamera extends ShadowCamera {
        @Implementation
        protected static android.hardware.Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = TakenCamera.class)
    public void cameraThatCantOpenShowsTheGuidance() {
        CameraRulesTest.Host host = Robolectric.buildActivity(CameraRulesTest.Host.class).setup().get();
        PageNavigator.openPage(host, true, CameraSite.class, null, 0);
        CameraPageTest.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof PermissionTipDialog && dialog.isShowing());

        // its "how to allow" line opens the guidance web page
        String method = host.getString(com.elnenor.zaldeZo.R.string.camerapage_camera_open_permission_method);
        CameraRulesTest.tab(dialog.getWindow().getDecorView(), method).performClick();
        CameraPageTest.idle(300);
        assertTrue(String.valueOf(host.GetTopPage()), host.GetTopPage() instanceof cn.garmevio.webview.WebViewPage);
    }
}

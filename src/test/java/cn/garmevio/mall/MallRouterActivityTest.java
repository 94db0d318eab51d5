package cn.garmevio.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.elnenor.zaldeZo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A zaldezo:// VIEW link starts MallRouterActivity, which asks for the media permissions and then finishes. */
@RunWith(RobolectricTestRunner.class)
public class MallRouterActivityTest {

    @Test
    public void viewLinkAsksForPermissionsThenFinishes() {
        Context context = ApplicationProvider.getApplicationContext();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("zaldezo://mall")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = context.getPackageManager().resolveActivity(view, 0);
        assertEquals(MallRouterActivity.class.getName(), target.activityInfo.name);

        view.setClassName(context, target.activityInfo.name);
        MallRouterActivity router = Robolectric.buildActivity(MallRouterActivity.class, view).setup().get();
        assertFalse(router.isFinishing());
        // the app tells why it asks; its button brings up the system's request
        Dialog why = ShadowDialog.getLatestDialog();
        why.findViewById(R.id.bn_answer).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(router).getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length];
        shadowOf(router).grantPermissions(asked.requestedPermissions);
        router.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        ShadowLooper.idleMainLooper();
        assertTrue(router.isFinishing());
    }
}

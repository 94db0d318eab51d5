package cn.garmevio.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import album.AlbumPage;
import cn.garmevio.push.activity.PushNewActivity;

/**
 * A zaldezo:// VIEW link starts MallRouterActivity, which asks for the media permissions, hands a
 * link of the app's forms to the link router (PushNewActivity) and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class MallRouterActivityTest {

    static Intent route(String link) {
        Context context = ApplicationProvider.getApplicationContext();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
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
        // what it started besides the system's request
        for (Intent started; (started = shadowOf(router).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void viewLinkOpensItsPageThroughTheLinkRouter() {
        Intent push = route("zaldezo://open=1");
        assertEquals(PushNewActivity.class.getName(), push.getComponent().getClassName());
        PushNewActivity opened = Robolectric.buildActivity(PushNewActivity.class, push).setup().get();
        assertTrue(String.valueOf(opened.GetTopPage()), opened.GetTopPage() instanceof AlbumPage);
    }

    @Test
    public void linkOfNoFormOfTheAppOpensNothing() {
        // the launcher would hand it on as a link again, back to this router
        assertNull(route("zaldezo://mall"));
    }
}

package permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.elnenor.zaldeZo.R;

import cn.garmevio.framework2.Framework2Test;

/**
 * The permission flow as the framework activity runs it: the answer reaches the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest
{
	String[] answer;
	int[] results;

	final CameraSetupCallback callback = new CameraSetupCallback()
	{
		@Override
		public void onPermissionsResult(String[] permissions, int[] grantResults)
		{
			answer = permissions;
			results = grantResults;
		}
	};

	@Test
	public void aRequestExplainsItselfAsksTheSystemAndAnswersTheCaller()
	{
		Framework2Test.Host host = Robolectric.buildActivity(Framework2Test.Host.class).setup().get();
		String[] camera = {Manifest.permission.CAMERA};
		host.FwRequestPermissions(camera, true, callback);

		// first the dialog that tells why; its button hands the request to the system
		Dialog dialog = ShadowDialog.getLatestDialog();
		((Button)dialog.findViewById(R.id.bn_answer)).performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
		assertArrayEquals(camera, request.requestedPermissions);
		assertNull(answer);

		host.onRequestPermissionsResult(request.requestCode, camera, new int[]{PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(camera, answer);
		assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED}, results);
	}

	@Test
	public void aSecondRequestWhileTheFirstWaitsIsAskedAndEachIsAnswered()
	{
		Framework2Test.Host host = Robolectric.buildActivity(Framework2Test.Host.class).setup().get();
		String[] camera = {Manifest.permission.CAMERA};
		String[] audio = {Manifest.permission.RECORD_AUDIO};
		host.FwRequestPermissions(camera, false, callback);
		ShadowActivity.PermissionsRequest first = shadowOf(host).getLastRequestedPermission();
		host.FwRequestPermissions(audio, false, callback);
		ShadowActivity.PermissionsRequest second = shadowOf(host).getLastRequestedPermission();
		assertArrayEquals(audio, second.requestedPermissions);

		host.onRequestPermissionsResult(second.requestCode, audio, new int[]{PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(audio, answer);
		host.onRequestPermissionsResult(first.requestCode, camera, new int[]{PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(camera, answer);
	}

	@Test
	public void grantedPermissionsAnswerWithoutAsking()
	{
		Framework2Test.Host host = Robolectric.buildActivity(Framework2Test.Host.class).setup().get();
		shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		host.FwRequestPermissions(new String[]{Manifest.permission.CAMERA}, false, callback);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(host).getLastRequestedPermission());
		assertEquals(PackageManager.PERMISSION_GRANTED, results[0]);
	}
}

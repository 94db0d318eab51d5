package app.velvatro.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import app.config.AppConfig2;
import app.makeup2.FaceState;
import app.pagesite.AlbumBaseSite;
import app.view.ConfirmDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.push.activity.PushNewActivity;
import cn.garmevio.velvatro.site.VelvaTroSharePageSite;
import cn.garmevio.velvatro.site.VelvaTroSite;
import cn.garmevio.view.beauty.FaceBeautyView;
import cn.garmevio.widget.PressedButton;
import com.elnenor.mediastore.DeviceMedia;
import com.elnenor.sharelib.ShareImpl;
import com.elnenor.zaldeZo.R;
import editor.EditSites;
import editor.EditedPathsTest;
import my.zaldeZo.Views;
import stubs.server.censor.CensorServer;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

/**
 * The face swap job: a photo with one face opens in the face swap page; the face picked, the
 * bundled template is swapped in (through the engine's stand-in) and saving goes on to share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = VelvaTroFaceEditPageTest.OneFace.class)
public class VelvaTroFaceEditPageTest
{
	/** Android's face detector finds nothing under Robolectric: here it finds one face, at the centre. */
	@Implements(FaceDetector.class)
	public static class OneFace
	{
		@RealObject FaceDetector real;

		@Implementation
		protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) throws Exception
		{
			Constructor<FaceDetector.Face> c = FaceDetector.Face.class.getDeclaredConstructor(FaceDetector.class);
			c.setAccessible(true);
			FaceDetector.Face face = c.newInstance(real);
			set(face, "mMidPointX", bitmap.getWidth() / 2f);
			set(face, "mMidPointY", bitmap.getHeight() / 2f);
			set(face, "mEyesDist", bitmap.getWidth() / 5f);
			set(face, "mConfidence", 0.9f);
			faces[0] = face;
			return 1;
		}

		private static void set(Object o, String name, float value) throws Exception
		{
			Field f = FaceDetector.Face.class.getDeclaredField(name);
			f.setAccessible(true);
			f.setFloat(o, value);
		}
	}

	/** Opens the face swap page on a photo and picks its one face, as the user taps it. */
	private static VelvaTroFaceEditPage pickFace(EditSites.Host host) throws Exception
	{
		FaceState.reset();
		EditSites.open(host, VelvaTroSite.class, Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
		return tapFace((VelvaTroFaceEditPage)host.GetTopPage());
	}

	private static VelvaTroFaceEditPage tapFace(VelvaTroFaceEditPage page) throws Exception
	{
		// the one face found is offered for picking; the screen draws it, the user taps it
		FaceBeautyView faces = EditedPathsTest.find(page, FaceBeautyView.class, new ArrayList<>()).get(0);
		EditedPathsTest.idle(600);
		faces.draw(new Canvas(Bitmap.createBitmap(faces.getWidth(), faces.getHeight(), Bitmap.Config.ARGB_8888)));
		EditedPathsTest.touch(faces, MotionEvent.ACTION_DOWN, faces.getWidth() / 2f, faces.getHeight() / 2f);
		EditedPathsTest.touch(faces, MotionEvent.ACTION_UP, faces.getWidth() / 2f, faces.getHeight() / 2f);
		return page;
	}

	/**
	 * The business camera's link (signed in): its album button opens the album, the photo picked opens
	 * in the face swap page, and the face swapped into the template comes out (the engine's stand-in lays
	 * the photo's face, black here, into the template's light oval); saved, it goes on to share.
	 */
	@Test
	public void theBusinessCamerasAlbumPhotoIsSwappedAndShared() throws Exception
	{
		CensorServer censor = new CensorServer();
		System.setProperty(AppConfig2.SERVER_PROPERTY, censor.host());
		Context context = RuntimeEnvironment.getApplication();
		UserInfo2 user = AccountManager.getUserInfo(context);
		try
		{
			user.setUserId("100001");
			user.setAccessToken("token");
			user.setExpireTime(String.valueOf(System.currentTimeMillis() / 1000 + 600));
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
			ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
			String photo = DeviceMedia.image(context, "Camera", "face", 300, 400, 100);
			FaceState.reset();
			Intent link = new Intent(context, PushNewActivity.class).putExtra("uri", "zaldezo://open=52");
			PushNewActivity push = Robolectric.buildActivity(PushNewActivity.class, link).setup().get();
			EditedPathsTest.idle(1000);
			Views.withText((View)push.GetTopPage(), context.getString(R.string.camerapage_gallery)).performClick();
			EditedPathsTest.idle(1000);
			// the album hands the photo picked to its site
			ArrayList<BaseSite> sites = push.GetCurrentSiteList();
			HashMap<String, Object> picked = new HashMap<>();
			picked.put("imgs", new String[]{photo});
			((AlbumBaseSite)sites.get(sites.size() - 1)).openWithImages(push, picked);
			EditedPathsTest.idle(1000);
			VelvaTroFaceEditPage page = tapFace((VelvaTroFaceEditPage)push.GetTopPage());

			ImageView shown = EditedPathsTest.find(page, ImageView.class, new ArrayList<>()).get(0);
			for(int i = 0; i < 100 && shown.getDrawable() == null; i++) EditedPathsTest.idle(100);
			Bitmap result = ((BitmapDrawable)shown.getDrawable()).getBitmap();
			Bitmap template = BitmapFactory.decodeStream(context.getAssets().open("velvatro/77f5fa01637b7ec7d7ccb8c492d78dc8"));
			assertEquals(template.getWidth(), result.getWidth());
			assertEquals(template.getPixel(5, 5), result.getPixel(5, 5));
			// the oval's middle: half the template's skin, half the black face
			int skin = template.getPixel(75, 95), swapped = result.getPixel(75, 95);
			assertEquals(Color.red(skin) / 2f, Color.red(swapped), 12);

			for(ImageView button : EditedPathsTest.find(page, PressedButton.class, new ArrayList<>()))
				if(shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.beautify_ok) EditedPathsTest.tap(button);
			assertTrue(push.GetTopPage() instanceof VelvaTroSharePage);
		}
		finally
		{
			user.clear();
			System.clearProperty(AppConfig2.SERVER_PROPERTY);
			censor.stop();
		}
	}

	/** On the share page the WeChat item sends to a WeChat friend, the Moments item to Moments. */
	@Test
	public void theWeChatItemsSendToTheirTarget() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(context.getPackageManager()).installPackage(wechat);
		try
		{
			EditSites.Host host = EditSites.host();
			HashMap<String, Object> params = new HashMap<>();
			params.put("img", DeviceMedia.image(context, "Camera", "swapped", 30, 40, 100));
			PageNavigator.openPage(host, true, VelvaTroSharePageSite.class, params, 0);
			View page = (View)host.GetTopPage();
			EditedPathsTest.idle(100);
			EditedPathsTest.tap((View)Views.withText(page, context.getString(R.string.wechat_friends)).getParent());
			assertEquals("wx_friend", shadowOf(host).getNextStartedActivity().getStringExtra("channel"));
			EditedPathsTest.tap((View)Views.withText(page, context.getString(R.string.friends_circle)).getParent());
			assertEquals("wx_moments", shadowOf(host).getNextStartedActivity().getStringExtra("channel"));
		}
		finally
		{
			ShareImpl.getInstance().destroy();
		}
	}

	/** Without an answer from the content check nothing is swapped: the page says so. */
	@Test
	public void anUncheckedPhotoIsRefused() throws Exception
	{
		CensorServer censor = new CensorServer();
		censor.stop();
		System.setProperty(AppConfig2.SERVER_PROPERTY, censor.host());
		try
		{
			EditSites.Host host = EditSites.host();
			pickFace(host);
			for(int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ImageIllegalDialog); i++) EditedPathsTest.idle(100);
			assertTrue(ShadowDialog.getLatestDialog() instanceof ImageIllegalDialog);
		}
		finally
		{
			System.clearProperty(AppConfig2.SERVER_PROPERTY);
		}
	}

	/**
	 * The page keeps its no-face, side-face and refused-photo prompts and shows them again: each time,
	 * their button does what it did the first time (after a swap, leaving first asks to confirm).
	 */
	@Test
	public void theFacePromptsAnswerEachTimeTheyShow() throws Exception
	{
		CensorServer censor = new CensorServer();
		System.setProperty(AppConfig2.SERVER_PROPERTY, censor.host());
		try
		{
			VelvaTroFaceEditPage page = pickFace(EditSites.host());
			ImageView shown = EditedPathsTest.find(page, ImageView.class, new ArrayList<>()).get(0);
			for(int i = 0; i < 100 && shown.getDrawable() == null; i++) EditedPathsTest.idle(100);
			Context context = page.getContext();
			for(int i = 0; i < 2; i++)
			{
				page.showNoFaceDialog();
				asksToLeave(context.getString(R.string.new_year_cf_no_face_dialog_ok));
				page.showRetryDialog();
				asksToLeave(context.getString(R.string.new_year_cf_side_face_dialog_again));
				page.showErrorDialog();
				asksToLeave(context.getString(R.string.new_year_cf_img_illegal_ok));
			}
		}
		finally
		{
			System.clearProperty(AppConfig2.SERVER_PROPERTY);
			censor.stop();
		}
	}

	/** Taps the button showing text on the prompt: it closes and the page asks whether to leave. */
	private static void asksToLeave(String text) throws InterruptedException
	{
		Dialog prompt = ShadowDialog.getLatestDialog();
		EditedPathsTest.tap(Views.withText(prompt.getWindow().getDecorView(), text));
		assertFalse(prompt.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		ShadowDialog.getLatestDialog().dismiss();
	}
}

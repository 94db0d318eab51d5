/*
 * Routes an incoming intent to one of three outcomes: a "uri" extra is opened through AdHelper or
 * PageNavigator; an image or video capture action opens CaptureSite in third-party mode and later
 * hands the file back in onCaptured; anything else finishes at once. onCheckPermissions runs first
 * and requests permissions only for the capture actions. A static list holds each instance from
 * onCreate to onDestroy, so hasPushNewActivityInApp can report whether one is alive.
 */
package cn.garmevio.push.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework2.BaseFrameworkActivity;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

import app.common.MediaPermissions;
import app.common.MediaStoreUtils;
import app.navigation.CaptureSite;

import ads.AdHelper;
import app.navigation2.PageNavigator;

public class PushNewActivity extends BaseFwActivity
{
	/**
	 * Shared by all instances and touched only through the synchronized static methods, so adds,
	 * removes and the size check all hold the class lock.
	 */
	static ArrayList<Activity> activities = new ArrayList<>();

	private static synchronized void addActivity(PushNewActivity cur)
	{
		activities.add(cur);
	}

	private static synchronized void removeActivity(PushNewActivity cur)
	{
		activities.remove(cur);
	}

	public static synchronized boolean hasPushNewActivityInApp()
	{
		return activities.size() != 0;
	}

	@Override
	protected void onAppMapGate(Context cur_activity, Bundle save, boolean gate)
	{
		super.onAppMapGate(cur_activity, save, gate);
		// With no "uri" extra and no capture action there is nothing to open, so the activity closes itself.
		String uri = getIntent().getStringExtra("uri");
		if(uri != null)
		{
			// A link of the app's own forms opens its page; any other goes to the camera activity.
			PageNavigator navigator = new PageNavigator();
			// AdHelper.open gets the link first; OpenAppUri runs only when it returns false.
			if(!AdHelper.open(this, uri, navigator))
			{
				navigator.OpenAppUri(this, uri);
			}
		}
		else if(isCapture(getIntent().getAction()))
		{
			// Another app asks for a photo or a video: the camera in its third-party mode, whose
			// result goes back through onCaptured.
			ArrayList<BaseSite> sites = mFramework.getCurrentSiteList();
			// Capture opens only while the framework's site list is null or empty, so a call made
			// once sites exist opens no second CaptureSite.
			if(sites == null || sites.isEmpty())
			{
				// The video flag picks the param key and the tab values, for example a video
				// request gets "isThirdPartyVideo" with tabs 8 and 8, a photo request
				// "isThirdPartyPicture" with 2 and 6.
				boolean video = MediaStore.ACTION_VIDEO_CAPTURE.equals(getIntent().getAction());
				HashMap<String, Object> params = new HashMap<>();
				params.put(video ? "isThirdPartyVideo" : "isThirdPartyPicture", true);
				params.put("selectTabType", video ? 8 : 2);
				params.put("showTabType", video ? 8 : 6);
				params.put("hidePhotoPickerBtn", true);
				SITE_Open(this, true, CaptureSite.class, params, null);
			}
		}
		else
		{
			finish();
		}
	}

	/**
	 * Calling equals on the constants means a null action gives false instead of throwing.
	 */
	private static boolean isCapture(String action)
	{
		return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action)
				|| MediaStore.ACTION_VIDEO_CAPTURE.equals(action);
	}

	/**
	 * The photo or video taken for the app that asked: written to its EXTRA_OUTPUT, or put in the
	 * gallery and handed on as the result's data without one; the activity then closes with RESULT_OK.
	 */
	public void onCaptured(String path, boolean video)
	{
		// The caller's EXTRA_OUTPUT; when present the file is copied there, otherwise a new
		// gallery entry's Uri becomes the result.
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try
		{
			if(output != null)
			{
				// Try-with-resources closes both streams even when the copy throws.
				try(InputStream in = new FileInputStream(path); OutputStream out = getContentResolver().openOutputStream(output))
				{
					IOUtils.copy(in, out);
				}
			}
			else
			{
				output = MediaStoreUtils.insertMedia(this, path, video);
			}
			setResult(RESULT_OK, new Intent().setData(output));
		}
		catch(IOException | RuntimeException e)
		{
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void onCheckPermissions(final BaseFrameworkActivity.PermissionCallback callback) {
		// Both capture branches pass a media permission set, a second list and a Runnable that
		// runs PreInitData before callback.onReady; any other action, null included, calls onReady
		// directly.
		final String action = getIntent().getAction();
		if (action != null) {
			switch (action) {
				case MediaStore.ACTION_IMAGE_CAPTURE:
				case MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA:
					MyRequestPermissions(MediaPermissions.getMediaPermissions(false, Manifest.permission.CAMERA),
							new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK, Manifest.permission.REORDER_TASKS, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
									Build.VERSION.SDK_INT < 29 ? Manifest.permission.READ_PHONE_STATE : Manifest.permission.WRITE_EXTERNAL_STORAGE}, new Runnable() {
								@Override
								public void run() {
									PreInitData();
									callback.onReady();
								}
							});
					// Returning here keeps the direct onReady call at the end from firing in
					// addition to the Runnable.
					return;
				case MediaStore.ACTION_VIDEO_CAPTURE:
					// For video, RECORD_AUDIO joins CAMERA in the media permission call and leaves
					// the second list.
					MyRequestPermissions(MediaPermissions.getMediaPermissions(false, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
							new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
									Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK, Manifest.permission.REORDER_TASKS, Manifest.permission.MODIFY_AUDIO_SETTINGS,
									Build.VERSION.SDK_INT < 29 ? Manifest.permission.READ_PHONE_STATE : Manifest.permission.WRITE_EXTERNAL_STORAGE}, new Runnable() {
								@Override
								public void run() {
									PreInitData();
									callback.onReady();
								}
							});
					return;
			}
		}
		callback.onReady();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate and removed after super.onDestroy, so the static list
		// covers the whole lifetime.
		addActivity(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		removeActivity(this);
	}
}

/*
 * A page where the user picks a fixed-length window (clipDuration ms, 2000 by default) of a video,
 * previews it and exports it as a cut file. onPageData reads video_path and clip_duration, builds
 * the views and reads duration and size, starting the window at [0, clipDuration]. Moving the bar
 * recomputes the window in seekTo, and the player's position is mapped back onto the bar relative
 * to clipStart. Next cuts the window on a worker thread via cutVideoFile; the result returns on
 * handler, where a first frame is saved and both paths go to the site. processing blocks a second
 * export and back navigation meanwhile.
 */
package app.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.DrawableUtils;
import app.common.PressFeedbackListener;
import app.evtaren.ui.ToastUtils;
import app.common.VideoProcessor;
import app.config.AppConfig2;
import app.camera.layout.ScreenScale;
import app.video2.VideoPlayerView;
import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;
import app.util2.CommonUtils;
import app.videoselect.VideoSelectSite;
import cn.garmevio.exception.MyApplication;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.minivideo.bean.VideoInfo;
import cn.garmevio.minivideo.config.ProcessMode;
import cn.garmevio.minivideo.widget.VideoSelectedLayout;
import cn.garmevio.utils.WaitAnimDialog;

import com.elnenor.zaldeZo.R;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class VideoClipPage extends AudioFocusPage
{
	/**
	 * The constructor casts its BaseSite to VideoSelectSite, so any other site type throws
	 * ClassCastException.
	 */
	private VideoSelectSite site;
	private String videoPath;
	private int videoWidth;
	private int videoHeight;
	private int videoRotation;
	/**
	 * Video length in ms from AVInfo; seekTo scales bar progress by it.
	 */
	private long duration;
	private VideoInfo videoInfo;
	/**
	 * clipStart and clipEnd bound the current window in ms; their gap is clipDuration unless
	 * seekTo clamped clipEnd to the video end.
	 */
	private long clipStart;
	private long clipEnd;
	/**
	 * Bound to the looper of the thread that builds the page; the export thread posts its results
	 * here.
	 */
	private Handler handler = new Handler();

	private VideoSelectedLayout selectedLayout; // 进度条
	private VideoPlayerView player;
	private ImageView backButton;
	private TextView nextButton;

	/**
	 * Window length in ms; init sets 2000, and an Integer clip_duration in the page data replaces
	 * it.
	 */
	private long clipDuration;

	private int layoutWidth;
	private int layoutHeight;
	private WaitAnimDialog waitDialog;
	/**
	 * Set when page data arrives; onBackPressed ignores presses within 1000 ms of it.
	 */
	private long lastClickTime;

	public VideoClipPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (VideoSelectSite) site;
		init();
	}

	private void init()
	{
		// The player area is sized from a 720-wide reference, and its height from 959 minus the
		// status bar.
		layoutWidth = ScreenScale.scaleBy720(720);
		layoutHeight = ScreenScale.scaleAdaptive(959) - ScreenUtils.statusBarHeight;
		clipDuration = 2000L;
	}

	private boolean ready = true;
	/**
	 * True from the start of cutVideo until its result task runs on handler.
	 */
	private boolean processing;

	private VideoSelectedLayout.VideoSelectedCallback layoutCallback = new VideoSelectedLayout.VideoSelectedCallback()
	{
		@Override
		public void onLeftChanged(float progress)
		{

		}

		@Override
		public void onRightChanged(float progress)
		{

		}

		@Override
		public boolean isLeftDraggable()
		{
			// isSeekBlocked returns false here, so both handles report not draggable; overriding
			// it changes both at once.
			return isSeekBlocked();
		}

		@Override
		public boolean isRightDraggable()
		{
			return isSeekBlocked();
		}

		@Override
		public void onRangeDragged(float left, float right)
		{

		}

		@Override
		public void onRangeChanged(float left, float right, boolean scroll)
		{

		}

		@Override
		public void onRangeSelected(float left, float right)
		{

		}

		@Override
		public void onSeekTo(float progress)
		{
			// When a seek ends, the player gets the window seekTo computed and is resumed.
			player.setRange((int) clipStart, (int) clipEnd);
			restartPlayer();
		}

		@Override
		public void onSeekStart(float progress)
		{

		}

		@Override
		public void onProgressChanged(float progress)
		{
			// Each bar movement recomputes the window and updates the player's start position.
			seekTo(progress);
		}
	};


	private VideoPlayerView.PlayerCallback playerCallback = new VideoPlayerView.PlayerCallback()
	{
		@Override
		public void onProgress(int value)
		{
			// Maps the player position onto the window, e.g. value 3000 with clipStart 2000 and
			// clipDuration 2000 gives 0.5; a clamped window ends below 1, so onCompleted sets 1.0
			// itself.
			float progress = (value - clipStart) * 1f / clipDuration;
			selectedLayout.setProgress(progress);
		}

		@Override
		public void onCompleted()
		{
			if(selectedLayout != null)
			{
				selectedLayout.setProgress(1.0f);
			}
		}


		@Override
		public void onSurfaceReady()
		{
			// layoutCallback is attached only here, so seek events before the surface is ready
			// never reach the player.
			player.setPath(videoPath);
			player.setRangeSilently((int) clipStart, (int) clipEnd);
			selectedLayout.setVideoSelectedCallback(layoutCallback);
			// Posting defers the bar's CLIP-mode load until after this callback returns on the
			// same looper.
			Handler handler = new Handler(Looper.myLooper());
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					selectedLayout.setFeature(ProcessMode.CLIP);
					selectedLayout.loadVideo(false, videoInfo, ProcessMode.CLIP);
				}
			});
		}
	};

	private void buildUi()
	{
		// With a translucent status bar, content starts below it.
		int top = 0;
		if(ScreenUtils.translucentStatusBar)
		{
			top = ScreenUtils.statusBarHeight;
		}

		setBackgroundColor(0xFFFFFFFF);
		{
			RelativeLayout topGroup = new RelativeLayout(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(96));
			params.topMargin = top;
			addView(topGroup, params);

			backButton = new ImageView(getContext());
			backButton.setImageResource(R.drawable.framework_back_btn);
			// Both buttons share clickListener, which dispatches by comparing the view.
			backButton.setOnTouchListener(clickListener);
			backButton.setPadding(ScreenUtils.scale(2), 0, ScreenUtils.scale(2), 0);
			BitmapTintUtils.tintImageView(getContext(), backButton);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.CENTER_VERTICAL);
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			topGroup.addView(backButton, params1);

			TextView title = new TextView(getContext());
			title.setText(R.string.edit);
			title.setText(getContext().getString(R.string.edit));
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			title.setTextColor(0xFF000000);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			topGroup.addView(title, params2);

			nextButton = new TextView(getContext());
			nextButton.setText(getContext().getString(R.string.next_step));
			nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			nextButton.setTextColor(0xFFFFFFFF);
			nextButton.setGravity(Gravity.CENTER);
			nextButton.setMinWidth(ScreenUtils.scale(118));
			nextButton.setMinHeight(ScreenUtils.scale(50));
			nextButton.setBackground(DrawableUtils.createRoundedDrawable(BitmapTintUtils.getDefaultColor(), ScreenUtils.scale(50)));
			nextButton.setOnTouchListener(clickListener);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.CENTER_VERTICAL);
			params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params3.rightMargin = ScreenUtils.scale(28);
			topGroup.addView(nextButton, params3);
		}
		{
			FrameLayout playerGroup = new FrameLayout(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
			// The player area starts just under the 96-unit top bar.
			params.topMargin = top + ScreenScale.scaleAdaptive(96);
			playerGroup.setBackgroundColor(0xFFF0F0F0);
			addView(playerGroup, params);

			player = new VideoPlayerView(getContext());
			player.setCallback(playerCallback);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
			params2.gravity = Gravity.CENTER;
			playerGroup.addView(player, params2);

			selectedLayout = new VideoSelectedLayout(getContext());
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(225));
			// The bar is added to the page itself, anchored to its bottom rather than inside the
			// player area.
			params1.gravity = Gravity.BOTTOM;
			addView(selectedLayout, params1);
		}
	}

	private void seekTo(float progress)
	{
		setPlaybackEnabled(false);
		// Window example: progress 0.25 of a 10000 ms video gives clipStart 2500 and clipEnd 4500;
		// progress 0.9 gives 9000 and 11000, clamped to 10000.
		long seekTo = (long) (progress * duration);
		clipStart = seekTo;
		clipEnd = clipStart + clipDuration;
		if(clipEnd > duration)
		{
			clipEnd = duration;
		}
		// Only the start is set here; the full range reaches the player in onSeekTo.
		player.setStartPosition((int) clipStart);
	}

	private PressFeedbackListener clickListener = new PressFeedbackListener()
	{
		@Override
		public void onClick2(View v)
		{
			if(v == backButton)
			{
				onBackPressed();
			}
			else if(v == nextButton)
			{
				setPlaybackEnabled(false);
				exportVideo();
			}
		}
	};

	private void exportVideo()
	{
		cutVideo(new ExportCallback()
		{
			@Override
			public void onSuccess(String videoPath, String videoFrame)
			{
				// A missing output path or first frame shows a toast instead of finishing the
				// page.
				if(!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoFrame))
				{
					HashMap<String, Object> result = new HashMap<>();
					result.put("video_path", videoPath);
					result.put("first_frame_path", videoFrame);
					// The site receives the cut file under video_path and its saved first frame
					// under first_frame_path.
					site.finishWithVideo(getContext(), result);
				}
				else
				{
					ToastUtils.showText(getContext(), getContext().getString(R.string.invalid_video));
				}
			}

			@Override
			public void onFail()
			{

			}
		});
	}

	public interface ExportCallback
	{
		void onSuccess(String videoPath, String videoFrame);
		void onFail();
	}

	private void cutVideo(ExportCallback callback)
	{
		// A second tap while an export runs returns without starting another.
		if(processing)
		{
			return;
		}
		processing = true;
		showWaitDialog(true);
		// The cut runs on a new thread; each outcome is posted back to handler so the dialog and
		// callback run on its thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// clipStart and clipEnd are read when the worker starts and passed as int ms.
				cutVideoFile(videoPath, (int) clipStart, (int) clipEnd, new VideoProcessor.ProcessCallback()
				{
					@Override
					public void onProgress(int current, int total)
					{

					}

					@Override
					public void onSuccess(final String outputPath, boolean needCompress)
					{
						// The result is handled 500 ms later on the handler thread.
						// releaseResources keeps pending tasks while an export is running, so a
						// pause before then still delivers this result.
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								// processing is cleared before the first frame is saved, so a new
								// export may begin once this task starts.
								processing = false;
								String videoFrame = CommonUtils.saveVideoFirstFrame(outputPath);
								showWaitDialog(false);
								if(callback != null)
								{
									callback.onSuccess(outputPath, videoFrame);
								}
							}
						}, 500);

					}

					@Override
					public void onError()
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								// The callback's onFail runs first, then the dialog closes and the
								// failure toast shows.
								processing = false;
								if(callback != null)
								{
									callback.onFail();
								}
								showWaitDialog(false);
								ToastUtils.showText(getContext(), getContext().getString(R.string.cut_video_view_fail_tips));
							}
						});


					}
				});
			}
		}).start();
	}


	/**
	 * An empty path only reports onError. A bound of -1 skips cutting, so the source itself goes
	 * on to the remux step. Progress is reported as 10, 20, 40 and then 100 of 100. The remux and
	 * onSuccess run only when a callback is given.
	 */
	public static void cutVideoFile(String videoPath, int startMs, int endMs, VideoProcessor.ProcessCallback callback)
	{
		if(TextUtils.isEmpty(videoPath))
		{
			if(callback != null)
			{
				callback.onError();
			}
			return;
		}
		if(startMs != -1 && endMs != -1)
		{
			if(callback != null)
			{
				callback.onProgress(10, 100);
			}
			// Cut files go to a hidden .temp/video folder under the app's storage dir, created if
			// absent.
			String outputPath = AppConfig2.getStorageDir(MyApplication.getInstance()) + File.separator + ".temp/video";
			File file = new File(outputPath);
			if(!file.exists())
			{
				file.mkdirs();
			}
			if(callback != null)
			{
				callback.onProgress(20, 100);
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
			String timeStamp = format.format(new Date());
			// The random suffix runs from 0 to 9999 without padding, making a clash between two
			// exports in the same second unlikely.
			String subfix = String.format("%d", (int) (Math.random() * 10000));
			String outputFile = outputPath + "/" + timeStamp + subfix + ".mp4";
			if(callback != null)
			{
				callback.onProgress(40, 100);
			}
			AVUtils.avClip(videoPath, startMs, endMs, outputFile);
			// videoPath now names the cut file, so the remux below acts on the clip rather than
			// the source.
			videoPath = outputFile;
		}
		if(callback != null)
		{
			callback.onProgress(100, 100);
			videoPath = VideoProcessor.remuxIfNeeded(videoPath);
			callback.onSuccess(videoPath, false);
		}
	}

	/**
	 * Runs on the calling thread; a null AVInfo or any exception returns early, leaving videoInfo
	 * null so onPageData skips the clip limits.
	 */
	private void loadVideoInfo(String videoFile)
	{
		AVInfo avInfo;
		try
		{
			avInfo = VideoProcessor.getAVInfo(videoFile, false);
			if(avInfo == null)
			{
				return;
			}
			duration = avInfo.duration;
			videoWidth = avInfo.width;
			videoHeight = avInfo.height;
			videoRotation = avInfo.videoRotation;
			clipStart = 0;
			// The first clip covers the first clipDuration ms. Unlike seekTo, this does not clamp
			// the end to duration.
			clipEnd = clipStart + clipDuration;
			// videoInfo describes the whole source: its parent, clip and path are all the source
			// file, and the selection spans the full duration.
			videoInfo = new VideoInfo();
			videoInfo.mParentPath = videoPath;
			videoInfo.mClipPath = videoPath;
			videoInfo.mPath = videoPath;
			videoInfo.mSelectStartTime = 0;
			videoInfo.mSelectEndTime = (int) avInfo.duration;
			videoInfo.mDuration = (int) avInfo.duration;
			videoInfo.mRotation = avInfo.videoRotation;
			// The bar starts in Edit mode; onSurfaceReady later switches it to CLIP and loads the
			// video.
			selectedLayout.setFeature(ProcessMode.Edit);
			selectedLayout.setVideoInfo(videoInfo, ProcessMode.Edit);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		// Setting this here makes a back press within 1000 ms of the data arriving do nothing.
		lastClickTime = System.currentTimeMillis();
		if(params != null)
		{
			Object path = params.get("video_path");
			if(path != null && path instanceof String)
			{
				videoPath = (String) path;
			}
			Object cDuration = params.get("clip_duration");
			// Values of the wrong type are ignored, so the path stays unset or clipDuration keeps
			// its value.
			if(cDuration != null && cDuration instanceof Integer)
			{
				clipDuration = (int) cDuration;
			}
			// Views are built only here, once params are present, so the player exists only after
			// page data arrives.
			buildUi();
			loadVideo();
			// The window length becomes both the bar's minimum and the info's maximum clip time,
			// fixing its width, and Freeze mode is set.
			if(videoInfo != null)
			{
				videoInfo.setMaxClipTime(clipDuration);
				selectedLayout.setMinClipTime(clipDuration);
				selectedLayout.setMode(VideoSelectedLayout.Mode.Freeze);
			}
		}
	}

	private void loadVideo()
	{
		loadVideoInfo(videoPath);
	}

	private void setPlaybackEnabled(boolean enable)
	{
		player.pause(enable);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// After the base class drops focus and keep-screen-on, the player, bar, dialog and pending
		// tasks are released.
		releaseResources();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// On stop the player is told setPlaybackEnabled(true).
		setPlaybackEnabled(true);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The player is resumed after the base class restores focus and keep-screen-on.
		restartPlayer();
	}

	@Override
	public void onBackPressed()
	{
		// E.g. data at time t: back at t+400 is ignored, back at t+1200 passes and zeroes
		// lastClickTime, so later presses skip this check.
		if(lastClickTime != 0 && System.currentTimeMillis() - lastClickTime < 1000)
		{
			return;
		}
		lastClickTime = 0;
		// Back does nothing while an export runs, so its result still reaches this page.
		if(processing)
		{
			return;
		}
		// Leaving returns to the video selector through the site.
		site.openSelector(getContext());
	}

	public boolean isSeekBlocked()
	{
		// Always false here, which turns off both bar handles through layoutCallback.
		return false;
	}

	/**
	 * Runs on every pause. Pending handler tasks are removed, except while an export is running,
	 * so its result is still delivered.
	 */
	public void releaseResources()
	{
		if(handler != null && !processing)
		{
			handler.removeCallbacksAndMessages(null);
		}

		if(player != null)
		{
			// The player is released on every pause, and onResume later calls resume on it.
			player.release();
		}
		if(selectedLayout != null)
		{
			selectedLayout.reset();
		}
		if(waitDialog != null)
		{
			waitDialog.dismiss();
			// Nulling the dialog makes showWaitDialog build a new one next time.
			waitDialog = null;
		}
	}

	private void restartPlayer()
	{
		player.resume();
	}

	private void showWaitDialog(boolean show)
	{
		if(waitDialog == null)
		{
			// The dialog is created lazily and needs the context to be an Activity.
			waitDialog = new WaitAnimDialog((Activity) getContext());
		}
		if(show)
		{
			waitDialog.show();
		}
		else
		{
			waitDialog.dismiss();
		}
	}
}

/*
 * Hosts a video on a TextureView inside a black FrameLayout and keeps a controller view above it.
 * Calling start() takes audio focus, creates the player core and attaches the texture view;
 * playback only begins once the texture becomes available. From there, player callbacks move the
 * integer currentState and report each change to the controller. Full-screen mode moves the whole
 * container into the activity's content view and back. The mute choice is shared across screens
 * through the "voice_mute" preference. saveAndRelease stores the play position and tears
 * everything down, returning the view to the state where start() is accepted again.
 */
package com.velrivex.ctrls.communityvideoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.beautyplayer.IPlayer;
import com.elnenor.beautyplayer.PlayerConfig;
import com.elnenor.beautyplayer.PlayerManager;
import com.elnenor.beautyplayer.PlayerListenerNotifier;
import com.elnenor.beautyplayer.impl.MediaPlayerImpl;
import com.velrivex.common.bean.publish.VideoPlayInfo;
import com.velrivex.common.browser.AutoPlayActivity;
import com.velrivex.ctrls.ResizableTextureView;

import app.util2.PrefsUtils;

import video.player.VideoPlayerController;
import video.player.VideoLog;
import video.player.PlayerUtils;
import video.player.VideoPlayerManager;

/**   
 * 社区视频播放器
 * 1. 控制音频焦点（播放时请求，释放时注销）
 * 2. 切换视频播放核心（阿里云和原生，默认阿里云）
 */
public class CommunityVideoPlayerView extends FrameLayout implements VideoPlayerController,
		TextureView.SurfaceTextureListener {

	/**
	 * Set only by requestAudioFocus, so it is non-null exactly while focus is held; until then
	 * getVolume and getMaxVolume return 0 and setVolume does nothing.
	 */
	private AudioManager audioManager;
	/**
	 * The unit that moves between this view and the activity content view in full screen: the
	 * texture view sits at index 0 and the controller above it.
	 */
	private FrameLayout container;
	/**
	 * Most callbacks and state changes call this without a null check, so setController must run
	 * before start().
	 */
	private BaseVideoPlayerController controller;
	/*
	 * 视频播放核心. 
	 */
	private IPlayer player;

	/**
	 * Created once and kept across releases; releaseResources only detaches it, and the next
	 * start() re-attaches the same instance.
	 */
	private ResizableTextureView textureView;
	/**
	 * The first texture handed out by onSurfaceTextureAvailable is kept here, so it survives the
	 * texture view being detached and re-attached when the container moves to or from full screen.
	 */
	private SurfaceTexture surfaceTexture;
	/**
	 * Wraps surfaceTexture; built once in startPlayback and reused when restart() re-prepares
	 * after completion or error.
	 */
	private Surface surface;
	/**
	 * State codes, as the isX methods read them: 0 idle, 1 preparing, 2 prepared, 3 playing, 4
	 * paused, 5 buffering while playing, 6 buffering while paused, 7 completed, -1 error; 8 is
	 * reported briefly on the first frame and at the end of each native loop.
	 */
	private int currentState = 0;

	/**
	 * Normal while the container is a child of this view, Full while it is in the activity content
	 * view.
	 */
	private ScreenMode screenMode = ScreenMode.Normal;
	private String coverUrl;
	private String videoUrl;
	/**
	 * The cover size is used only by enterFullScreen to choose the screen orientation.
	 */
	private int coverWidth;
	private int coverHeight;
	
	/**
	 * 是否静音.
	 */
	private boolean muted;
	/** 页面ID，传给 {@link VideoPlayerManager#setCurrentKey(int)} 以区分当前播放器.
	 */
	private int pageId;
	/**
	 * 是否自动播放.
	 */
	private boolean autoPlay;
	
	public CommunityVideoPlayerView(@NonNull Context context) {
		this(context, null);
	}

	public CommunityVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The container is created here, so setController can add the controller view before start()
	 * ever runs.
	 */
	public CommunityVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		createContainer();
	}

	/********************IPlayer Init********************/

	private void initPlayer() {
		// The core is created only when absent, so a setPlayerType call takes effect at the next
		// start() after a release. Looping is switched on here, which onCompletion relies on.
		if (player == null) {
			if (playerType == PlayerType.Native) {
				player = PlayerManager.getPlayerInstance(getContext(), MediaPlayerImpl.class);
			} else {
				player = PlayerManager.getPlayerInstance(getContext());
			}
			player.setLooping(true);
		}
	}

	private void initTextureView() {
		if (textureView == null) {
			textureView = new ResizableTextureView(getContext());
			textureView.setSurfaceTextureListener(this);
		}
	}

	/********************Start Video********************/

	private void startPlayback() {
		// Playback really begins here, from onSurfaceTextureAvailable, not from start().
		// With an empty videoUrl it returns before prepareAsync, so currentState stays 0.
		container.setKeepScreenOn(true);

		/* 保证播放核心实例不空 */
		if (player != null) {
			// 设置player事件监听
			player.setPlayerListener(playerListener);

			// Only reached from the texture callback and from restart(). An exception from the
			// core is printed and swallowed, leaving currentState unchanged.
			try {
				if (TextUtils.isEmpty(videoUrl)) {
					return;
				}
				// On a re-prepare after restart() the existing surface is reused, since
				// surfaceTexture is the same object.
				if (surface == null) {
					surface = new Surface(surfaceTexture);
				}
				player.setSurface(surface);
				player.setDataSource(videoUrl);
				player.prepareAsync();
				// Moves to 1 (preparing); onPrepared then moves it to 2 once prepareAsync
				// finishes.
				currentState = 1;
				controller.onPlayStateChanged(currentState);

				VideoLog.log("STATE_PREPARING");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存播放进度并释放所有资源.
	 */
	public void saveAndRelease() {
		// Saves the live position in playing, buffering (5 or 6) and paused (4) states. A
		// completed video saves 0 so the next resume starts from the beginning, and other states
		// save nothing.
		if (isPlaying() || isBufferingPlaying() || isBufferingPaused() || isStopped()) {
			PlayerUtils.savePlayPosition(getContext(), videoUrl, getCurrentPosition());
		} else if (isPlaybackCompleted()) {
			PlayerUtils.savePlayPosition(getContext(), videoUrl, 0L);
		}
		
		// exitFullScreen() moves the container back into this view first, so releaseResources removes
		// the texture view from the container in its normal place.
		if (isFullScreenMode()) {
            // 如果处于全屏播放模式，则先退出全屏模式
            exitFullScreen();
        }
		if (isPaused()) {
			isError();
		}
		// Forces Normal even though exitFullScreen already sets it, so releaseResources always
		// runs with the container back under this view.
		screenMode = ScreenMode.Normal;

		releaseResources();

		if (controller != null) {
			controller.reset();
		}
	}

	/**
	 * 释放资源.
	 */
	private void releaseResources() {
		// Passing null matches the null listener given to requestAudioFocus. Nulling the field
		// lets the next start() request focus again.
		if (audioManager != null) {
			//注销.
			audioManager.abandonAudioFocus(null);
			audioManager = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		// The texture view is removed but kept; the surface texture is released and nulled, so the
		// next attach goes through the fresh-texture branch of onSurfaceTextureAvailable.
		container.removeView(textureView);
		if (surface != null) {
			surface.release();
			surface = null;
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture = null;
		}
		container.setKeepScreenOn(false);
		// Back to 0, the only state in which start() does anything.
		currentState = 0;
	}

	/********************Surface和TextureView********************/

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// First availability keeps the texture and starts playback. Later availabilities come from
		// re-attaching the view after a container move: they hand back the kept texture and
		// restart playback only if still idle, so a move mid-playback does not re-prepare.
		if (surfaceTexture == null) {
			surfaceTexture = surface;

			startPlayback();
		} else {
			textureView.setSurfaceTexture(surfaceTexture);
			if (currentState == 0) {
				startPlayback();
			}
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returns false while the texture is kept, telling TextureView not to release it. After
		// releaseResources has nulled it, the method returns true.
		return surfaceTexture == null;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private void attachTextureView() {
		// Removing first avoids adding a view that already has a parent when start() runs again.
		// Index 0 keeps the video beneath the controller.
		container.removeView(textureView);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		container.addView(textureView, 0, params);
	}

	private void createContainer() {
		container = new FrameLayout(getContext());
		container.setBackgroundColor(Color.BLACK);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(container, params);
	}

	/******************** Listener ********************/

	private boolean resumeFromSaved = false;
	private long seekPosition;

	/**
	 * 整个播放器都监听这些事件回调.
	 */
	private IPlayer.PlayerListener playerListener = new IPlayer.PlayerListener() {

		// Shared by every core this view creates. Only ERROR is handled through onStateChanged;
		// the other transitions come from the dedicated callbacks below.
		@Override
		public void onStateChanged(@NonNull IPlayer player, @NonNull IPlayer.State state, @Nullable Object extra) {
			if (state == IPlayer.State.ERROR) {
				currentState = -1;
				controller.onPlayStateChanged(currentState);
			}
		}

		@Override
		public void onVideoSizeChanged(@NonNull IPlayer player, int width, int height) {
			// Lets the texture view adapt its shape to the video's reported pixel size.
			textureView.resize(width, height);
		}

		@Override
		public void onPrepared(@NonNull IPlayer player) {
			// The stored mute preference is re-read here, so the controller reflects a choice made
			// on another screen.
			currentState = 2;

			// 设置静音.
			boolean isMute = (boolean) PrefsUtils.getUserData(CommunityVideoPlayerView.this.getContext(), "voice_mute", false);
			if (controller != null) controller.setMuteState(isMute);

			controller.onPlayStateChanged(currentState);

			// The state stays 2 after start(); it becomes 3 only when the first frame renders.
			player.start();

			// 恢复播放.
			if (resumeFromSaved) {
				// Reads the position saveAndRelease stored for the same videoUrl. seekTo takes an
				// int, so the long is cast.
				long pos = PlayerUtils.getPlayPosition(getContext(), videoUrl);
				player.seekTo((int) pos);
			}
			// 指定跳转播放.
			if (seekPosition != 0) {
				// Applied after the saved position, so a non-zero seekPosition wins when both are
				// set.
				player.seekTo((int) seekPosition);
			}
		}

		@Override
		public void onPositionChange(int position) {
			controller.onPositionChanged(position);
		}

		@Override
		public void onBuffering(boolean start) {
			// Buffering only toggles between paired states: 3↔5 and 4↔6. For example, paused (4)
			// plus buffering start gives 6, and buffering end returns to 4. Any other combination
			// is ignored and the controller is not notified.
			if (start && currentState == 3) {
				currentState = 5;
			} else if (start && currentState == 4) {
				currentState = 6;
			} else if (!start && currentState == 5) {
				currentState = 3;
			} else if (!start && currentState == 6) {
				currentState = 4;
			} else {
				return;
			}
			controller.onPlayStateChanged(currentState);
		}

		@Override
		public void onSeekComplete(@NonNull IPlayer player) {
			// do nothing.
		}
	
		@Override
		public void onRenderedFirstFrame(@NonNull IPlayer player) {
			// The controller sees 8 and then 3 in sequence, so it can react to the first frame
			// before treating the video as playing.
			currentState = 8;
			controller.onPlayStateChanged(currentState);

			currentState = 3;
			controller.onPlayStateChanged(currentState);
		}

		@Override
		public void onCompletion(@NonNull IPlayer player) {
			// 播放结束，更新状态.
			currentState = 7;
			// 循环播放.
			if (CommunityVideoPlayerView.this.player.isLooping()) {
				// Completion normally reports 7. With looping on and the native core it reports 8
				// instead, because that core keeps playing.
				if (playerType == PlayerType.Native) {
					currentState = 8;
				}
			}
			controller.onPlayStateChanged(currentState);
		}
	
	};

	/**
	 * 切换部分播放核心API
	 */
	private PlayerType playerType = PlayerType.Aliyun;
	
	/***** VideoPlayerController ******/

	@Override
	public void start() {
		// Accepted only from idle. It registers this view as the current player for pageId, takes
		// focus, and attaches the texture view; playback begins when the attached view delivers
		// its texture.
		if (currentState == 0) {
			VideoPlayerManager.getInstance().setCurrentKey(pageId).setCurrentPlayer(this);
			// 申请音频焦点.
			requestAudioFocus();
			// 初始化播放器
			initPlayer();
			initTextureView();
			attachTextureView();
		} else {
			VideoLog.log("CommunityVideoPlayerView 只有在mCurrentState == STATE_IDLE时才能调用start方法.");
		}
	}

	/**
	 * 恢复播放，或在播放完成、出错后重新播放.
	 */
	@Override
	public void restart() {
		// Resumes 4→3 and 6→5 in place. From 7 or -1 it resets the core and re-prepares the same
		// URL through startPlayback, going back to 1. Only IllegalStateException is caught.
		try {
			// 设置静音.
			boolean isMute = (boolean) PrefsUtils.getUserData(CommunityVideoPlayerView.this.getContext(), "voice_mute", false);
			if (controller != null) controller.setMuteState(isMute);
			if (currentState == 4) {
				player.start();
				container.setKeepScreenOn(true);
				currentState = 3;
				controller.onPlayStateChanged(currentState);

				VideoLog.log("STATE_PLAYING");
			} else if (currentState == 6) {
				player.start();
				container.setKeepScreenOn(true);
				currentState = 5;
				controller.onPlayStateChanged(currentState);

				VideoLog.log("STATE_BUFFERING_PLAYING");
			} else if(currentState == 7 || currentState == -1){
				// The core must be reset before startPlayback sets the data source again.
				player.reset();
				startPlayback();
			}else {
				VideoLog.log("CommunityVideoPlayerView在mCurrentState == " + currentState + "时不能调用restart()方法.");
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pause() {
		// Pauses 3→4 and 5→6. The two checks are sequential, but a state set to 4 by the first can
		// never match the second.
		try {
			// 播放器正在播放.
			if (currentState == 3) {
				player.pause();
				container.setKeepScreenOn(false);
				currentState = 4;

				controller.onPlayStateChanged(currentState);
				VideoLog.log("STATE_PAUSED");
			}
			if (currentState == 5) {
				player.pause();
				container.setKeepScreenOn(false);
				currentState = 6;
				controller.onPlayStateChanged(currentState);

				VideoLog.log("STATE_BUFFERING_PAUSED");
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public boolean isBufferingPlaying() {
		return currentState == 5;
	}

	public boolean isPlaybackCompleted() {
		return currentState == 7;
	}

	@Override
	public boolean isPrepared() {
		return currentState == 2;
	}

	@Override
	public boolean isStopped() {
		return currentState == 4;
	}

	@Override
	public boolean isLooping() {
		// Calls the core directly, so it needs a player, which exists only between start() and
		// release.
		return player.isLooping();
	}

	@Override
	public boolean isNormalScreenMode() {
		return screenMode == ScreenMode.Normal;
	}

	@Override
	public boolean isSeeking() {
		return currentState == -1;
	}

	@Override
	public boolean isError() {
		return false;
	}

	@Override
	public boolean isIdle() {
		return currentState == 0;
	}

	@Override
	public boolean isPreparing() {
		return currentState == 1;
	}

	@Override
	public boolean isBufferingPaused() {
		return currentState == 6;
	}

	@Override
	public boolean isPlaying() {
		// Asks the core rather than currentState, so it can differ from the integer state during
		// transitions.
		return player != null && player.isPlaying();
	}

	@Override
	public boolean isMute() {
		// Mirrors the last setMuteMode call, or the preference read in setController.
		return muted;
	}

	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public long getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	@Override
	public long getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	@Override
	public int getVolume() {
		if (audioManager != null) {
			// Reports the music stream, the same stream focus was requested for.
			return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		return 0;
	}

	@Override
	public int getMaxVolume() {
		if (audioManager != null) {
			return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
		return 0;
	}

	@Override
	public void setMuteMode(boolean mute) {
		// Updates the field, the live core and, unless hosted in AutoPlayActivity, the shared
		// preference that onPrepared, restart and setController read back.
		this.muted = mute;
		if (player != null) {
			player.setMute(mute);
		}
		// 不在AutoPlayActivity中时，静音状态保存在prefs.
		if (getContext() != null && !(getContext() instanceof AutoPlayActivity)) {
			PrefsUtils.putUserData(getContext(), "voice_mute", mute);
		}
	}

	@Override
	public void setVolume(int progress) {
		if (audioManager != null) {
			// Flags of 0 change the volume without showing the system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	}

	@Override
	public void seekTo(long pos) {
		if (player != null) {
			// Truncated to int because the core's seekTo takes milliseconds as an int.
			player.seekTo((int) pos);
		}
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/**
	 * 进入全屏模式，视频宽大于高且允许横屏时切换为横屏.
	 * @param landscape
     */
	@Override
	public void enterFullScreen(boolean landscape) {

		// Entering full screen twice is a no-op.
		if (screenMode == ScreenMode.Full) {
			return;
		}

		PlayerUtils.enterFullScreen(getContext());

		// Landscape only for a cover wider than tall with landscape requested: 1280×720 with true
		// gives landscape, while 720×1280 or false gives portrait.
		if (coverWidth > coverHeight && landscape) {
			PlayerUtils.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			PlayerUtils.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (player != null) {
			// Fit in full screen; exitFullScreen switches back to fill.
			player.setVideoScalingMode(PlayerConfig.ScalingMode.SCALE_ASPECT_FIT);
		}

		// 记录进入全屏前的亮度.
		float brightness = PlayerUtils.getScreenBrightness(getContext());
		// Dividing by 255 maps the value onto the 0 to 1 range of
		// WindowManager.LayoutParams.screenBrightness (128 becomes about 0.5), which
		// exitFullScreen applies on return.
		brightness /= 255f;
		PrefsUtils.putUserData(getContext(), "app_brightness", brightness);

		ViewGroup contentView = (ViewGroup) PlayerUtils.getActivity(getContext()).findViewById(android.R.id.content);
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);

		// Always true here, since Full returned earlier. The container must leave this view before
		// it can join the content view, as a view has only one parent.
		if (screenMode == ScreenMode.Normal) {
			removeView(container);
		}
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Added last, so it is drawn above the page's existing content.
		contentView.addView(container, params);
		// Blocking descendant focus on the content view while in full screen is undone in
		// exitFullScreen.
		contentView.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

		screenMode = ScreenMode.Full;
		// The controller is told the new mode and unmuted, although the core's own mute is left as
		// it was.
		controller.onScreenModeChanged(screenMode);
		// 进入全屏时取消静音.
		controller.setMuteState(false);
		VideoLog.log("MODE_FULL_SCREEN");
	}
	
	@Override
	public boolean isFullScreenMode() {
		return screenMode == ScreenMode.Full;
	}

	/**
	 * 退出全屏模式.
	 * @return 是否从全屏模式退出
	 */
	@Override
	public boolean exitFullScreen() {
		// Returns false without changes when not in full screen, so callers can use the result to
		// decide whether a back press was consumed.
		if (screenMode == ScreenMode.Full) {
			PlayerUtils.exitFullScreen(getContext());
			PlayerUtils.getActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			if (player != null) {
				player.setVideoScalingMode(PlayerConfig.ScalingMode.SCALE_ASPECT_FILL);
			}

			ViewGroup contentView = (ViewGroup) PlayerUtils.getActivity(getContext()).findViewById(android.R.id.content);
			// Moves the container back under this view and lets the content view's children take
			// focus again.
			contentView.removeView(container);
			contentView.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(container, params);

			screenMode = ScreenMode.Normal;
			controller.onScreenModeChanged(screenMode);

			// restart() resumes playback when it was paused (4 to 3) or buffering-paused (6 to 5)
			// while leaving full screen.
			restart();
			
			// 恢复原始的亮度.
			float brightness = (float) PrefsUtils.getUserData(getContext(), "app_brightness", 1.0f);
			// A default of 1.0 means full brightness when nothing was stored.
			WindowManager.LayoutParams lpa = PlayerUtils.getActivity(getContext()).getWindow().getAttributes();
			lpa.screenBrightness = brightness ;
			PlayerUtils.getActivity(getContext()).getWindow().setAttributes(lpa);

			VideoLog.log("MODE_NORMAL");

			return true;
		}

		return false;
	}

	public void setVideoPlayInfo(VideoPlayInfo info) {
		// A null info is ignored; the fields take effect at the next start() or setController.
		if (info != null) {
			this.videoUrl = info.videoUrl;
			this.coverUrl = info.coverUrl;
			this.coverWidth = info.coverWidth;
			this.coverHeight = info.coverHeight;
		}
	}

	public void setController(@NonNull BaseVideoPlayerController controller) {
		// Swaps out the previous controller view before adding the new one to the container.
		container.removeView(this.controller);

		this.controller = controller;
		controller.reset();
		controller.setCommunityVideoPlayer(this);
		controller.setCoverUrl(coverUrl);
		// The controller starts from the stored mute choice, and the muted field is synced to it.
		boolean isMute = (boolean) PrefsUtils.getUserData(getContext(), "voice_mute", false);
		this.muted = isMute;
		this.controller.setMuteState(isMute);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Added after the texture view's reserved index 0, so it stays on top.
		container.addView(this.controller, params);
	}

	/**
	 * 设置封面图片.
	 * @param coverUrl
     */
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	/**
	 * 设置视频播放地址.
	 * @param videoUrl
     */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setPageID(int pageId) {
		this.pageId = pageId;
	}

	public BaseVideoPlayerController getController() {
		return controller;
	}
	
	/**
	 * 切换播放核心，默认为Aliyun.
	 * @param type Aliyun, Native
     */
	public void setPlayerType(PlayerType type) {
		// Read only when the core is created and in onCompletion, so a change made mid-playback
		// applies after the next release.
		playerType = type;
	}

	/******** 管理音频焦点 *********/

	/**
	 * 请求音频焦点.
	 * 监听对象传null，释放时也传null.
	 */
	private void requestAudioFocus() {
		// Requested at most once until releaseResources clears audioManager, asking for long-term
		// focus on the music stream.
		if (this.audioManager == null) {
			AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			this.audioManager = am;
			am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
	}

}

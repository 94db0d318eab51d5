/*
 * Shows one list item's video: a centered container holds a cover image and, once playback begins,
 * a texture view the player draws into, and a play icon appears while paused. Playback goes
 * through initPlayback, which builds the player and attaches the texture view. When that view's
 * surface texture becomes available, prepareSurfaceAndPlay sets the source and prepares
 * asynchronously, and the player listener starts playback once prepared unless a pause arrived in
 * between. The playState field and the pendingResume flag are shared by these steps and the
 * listener callbacks to decide whether to start. Progress is posted to the OnVideoPlayListener
 * every 100 ms, and landscape clips rotate and scale the container as the device turns.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.elnenor.beautyplayer.IPlayer;
import com.elnenor.beautyplayer.PlayerListenerNotifier;
import com.elnenor.beautyplayer.PlayerManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.velrivex.ctrls.ResizableImageView;
import com.velrivex.ctrls.ResizableTextureView;

import app.util2.CommonUtils;
import app.util2.TickTimer;

import listener.DefaultIconVisibleListener;
import listener.OnVideoPlayListener;

public class ListVideoViewAli extends RelativeLayout
{
	/**
	 * Obtained from PlayerManager in createPlayer and nulled only by releasePlayer; the progress
	 * runnable stops reposting itself once it is null.
	 */
	private IPlayer player;
	private ResizableTextureView textureView;
	private ResizableImageView firstFrameView;
	private RelativeLayout container;
	private String path;
	private ImageView playIcon;
	/**
	 * True while the clip counts as playing. Set by initPlayback, restartPlayback, the first
	 * rendered frame and the STARTED state; cleared by pause, stop and the PAUSED or STOPPED
	 * state. Progress is only reported while it holds.
	 */
	private boolean active=false;
	/**
	 * Last position from onPositionChange, reset to 0 on the PREPARED state and read by the
	 * progress runnable.
	 */
	private long currentPosition=0L;
	private long duration;
	private OnVideoPlayListener playStateListener;
	private boolean scanMode;
	/**
	 * The listener starts the player only from state 2, and initPlayback keeps an existing player
	 * only in state 1.
	 */
	private int playState = 0;//0:release or stop 1:prepared but not started    2:preparing 3:started

	private Surface surface;
	private SurfaceTexture surfaceTexture;

	/**
	 * -1 and -2 equal the MATCH_PARENT and WRAP_CONTENT layout constants, so the container and
	 * cover fill this view and the icon wraps its drawable.
	 */
	private int videoSize=-1;
	private int iconSize=-2;
	private LayoutParams layoutParams;
	/**
	 * Bound to the looper of the thread that constructs the view. It carries both the progress
	 * runnable and the delayed restart, and removeProgressCallbacks clears everything queued on
	 * it.
	 */
	private Handler handler=new Handler();
	private TickTimer progressTimer;
	/**
	 * -1 until setVideoSize; initPlayback compares them to decide whether to follow device
	 * rotation.
	 */
	private int videoWidth=-1, videoHeight=-1;
	private DefaultIconVisibleListener defaultItemIconListener;
	public ListVideoViewAli(Context context)
	{
		this(context, null);
	}
	
	public ListVideoViewAli(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public ListVideoViewAli(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	private void initViews(Context context)
	{
		setBackgroundColor(0x001F1317);
		container = new RelativeLayout(context);
		// The container is what rotates and scales in landscape, so the cover and texture view
		// inside it turn together, while the icon, added directly to this view, only rotates.
		layoutParams = new RelativeLayout.LayoutParams(videoSize,videoSize);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(container, layoutParams);

		firstFrameView = new ResizableImageView(context);
		firstFrameView.setId(R.id.autoplay_firstframe);
		layoutParams = new RelativeLayout.LayoutParams(videoSize,videoSize);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(firstFrameView, layoutParams);

		playIcon = new ImageView(context);
		playIcon.setImageResource(R.drawable.slidepage_video_pause);
		playIcon.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
		layoutParams = new RelativeLayout.LayoutParams(iconSize,iconSize);
		layoutParams.addRule(CENTER_IN_PARENT, TRUE);
		addView(playIcon, layoutParams);

		setLayerType(LAYER_TYPE_HARDWARE, null);
		// The icon starts hidden and appears only through pausePlayback.
		hidePlayIcon();
	}
	
	private void loadFirstFrame(final String path)
	{
		// Empty paths are ignored. The md5 of the path is stored as a tag so the same cover is not
		// requested twice, and a failed load clears the tag so a later call retries.
		if(TextUtils.isEmpty(path)) return;
		// The listener is told true before the load so the item's default icon shows until the
		// cover or first frame arrives.
		if(defaultItemIconListener != null) defaultItemIconListener.onVisibilityChanged(true);
		if (!CommonUtils.md5(path).equals(firstFrameView.getTag(R.id.glide_img_id)))
		{
			firstFrameView.setTag(R.id.glide_img_id, CommonUtils.md5(path));
			Glide.with(getContext())
					.load(path)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.color.transparent)
					.into(new ImageViewTarget<Drawable>(firstFrameView)
					{
						@Override
						public void onLoadFailed(Drawable errorDrawable)
						{
							super.onLoadFailed(errorDrawable);
							firstFrameView.setTag(R.id.glide_img_id, null);
						}

						@Override
						protected void setResource(Drawable resource)
						{
							// Drops a result whose path no longer matches the tag, e.g. when
							// another cover was requested before this one finished loading.
							if(CommonUtils.md5(path).equals(firstFrameView.getTag(R.id.glide_img_id))){
								firstFrameView.setImageDrawable(resource);
								if(defaultItemIconListener != null) defaultItemIconListener.onVisibilityChanged(false);
							}
						}
					});
		}
	}

	/**
	 * Current UI rotation in degrees, one of 0, 90 or 270 as produced by orientationFromAngle;
	 * resetRotation returns it to 0.
	 */
	private int orientation;

	private ObjectAnimator rotateAnimator;
	private AnimatorSet animatorSet;
	/**
	 * Cancels any running rotation and animates container and icon together from orientation to
	 * targetOrientation. Turning sideways scales the container by the screen's long side over its
	 * short side so the rotated video fills the screen, e.g. 1920/1080 ≈ 1.78; returning to 0
	 * scales it back to 1.
	 */
	private void animateRotation(int targetOrientation)
	{
		if(animatorSet != null){
			animatorSet.cancel();
		}
		animatorSet = new AnimatorSet();
		// Going from 270 to 0 animates from -90 rather than 270 so the turn takes the short
		// 90-degree path.
		if(orientation == 270 && targetOrientation == 0){//take care of the scale
			rotateAnimator = ObjectAnimator.ofFloat(playIcon,"rotation", -90,0);

			float currentScale = container.getScaleX();
			ObjectAnimator container1 = ObjectAnimator.ofFloat(container, "rotation", -90,0);
			ObjectAnimator container2 = ObjectAnimator.ofFloat(container, "scaleX", currentScale, 1);
			ObjectAnimator container3 = ObjectAnimator.ofFloat(container, "scaleY", currentScale, 1);
			animatorSet.play(container1).with(container2).with(container3).with(rotateAnimator);
			animatorSet.start();
		}else if(orientation == 0 && targetOrientation == 270){
			rotateAnimator = ObjectAnimator.ofFloat(playIcon,"rotation", 0,-90);

			float currentScale = container.getScaleX();
			float scale = (float) CommonUtils.getScreenLongSide() / CommonUtils.getScreenShortSide();
			ObjectAnimator container1 = ObjectAnimator.ofFloat(container, "rotation", 0,-90);
			ObjectAnimator container2 = ObjectAnimator.ofFloat(container, "scaleX", currentScale, scale);
			ObjectAnimator container3 = ObjectAnimator.ofFloat(container, "scaleY", currentScale, scale);
			animatorSet.play(container1).with(container2).with(container3).with(rotateAnimator);
			animatorSet.start();
		} else{
			// Other pairs, such as 0 to 90 or 90 to 0, animate directly between the stored
			// degrees.
			rotateAnimator = ObjectAnimator.ofFloat(playIcon, "rotation", orientation, targetOrientation);
			//container
			float scaleX = getScaleX();
			float scale = Math.abs(targetOrientation) == 90 || Math.abs(targetOrientation) == 270 ? (float) CommonUtils.getScreenLongSide() / CommonUtils.getScreenShortSide() : 1;

			ObjectAnimator container1 = ObjectAnimator.ofFloat(container, "rotation", orientation, targetOrientation);
			ObjectAnimator container2 = ObjectAnimator.ofFloat(container, "scaleX", scaleX, scale);
			ObjectAnimator container3 = ObjectAnimator.ofFloat(container, "scaleY", scaleX, scale);
			animatorSet.play(container1).with(container2).with(container3).with(rotateAnimator);
			animatorSet.start();
		}
	}

	/**
	 * Maps a sensor angle to a UI rotation with dead bands: 345..15 gives 0, 75..134 gives 270,
	 * 226..284 gives 90, anything else keeps the current orientation. For example 100 gives 270,
	 * while 40 or 180 leave it unchanged, so upside-down is never a target.
	 */
	private int orientationFromAngle(int angle)
	{
		int targetOrientation = orientation;
		if (angle >= 345 || angle <= 15)
		{
			targetOrientation = 0;
		}
		else if (angle >= 75 && angle < 135)
		{
			targetOrientation = 270;
		}
		else if (angle > 225 && angle < 285)
		{
			targetOrientation = 90;
		}

		return targetOrientation;
	}

	///////////////////////////////////////////////////////////
	//                        PUBLIC                          //
	///////////////////////////////////////////////////////////
	public boolean isPlaying()
	{
		return active;
	}
	
	/**
	 * Sets pendingResume first, even when not playing, so a prepare that completes later does not
	 * start the clip. When active, it pauses the player, shows the play icon and stops progress
	 * updates.
	 */
	public void pausePlayback(boolean isAutoPlayMode)
	{
		pendingResume = true;
		if(active == false) return;
		if (active)
		{
			if (player != null) player.pause();
			showPlayIcon();
			removeProgressCallbacks();
		}else if (isAutoPlayMode)
		{
			pendingResume = false;
			stopPlayback();
		}
		active = false;
	}

	/**
	 * Set by pausePlayback, cleared by restartPlayback, and consumed once by onPrepared or
	 * prepareSurfaceAndPlay, which skip starting while it is set. Volatile because it is read in
	 * player callbacks.
	 */
	private volatile boolean pendingResume;

	/**
	 * Acts only when no player exists: creates one and starts an asynchronous prepare of path in
	 * state 2 before any surface is attached. Exceptions from setDataSource or prepareAsync are
	 * printed and the created player is kept.
	 */
	public void preparePlayer()
	{
		if (player == null)
		{
			createPlayer();

			if (path != null)
			{
				try
				{
					player.setDataSource(path);
					playState = 2;
					player.prepareAsync();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the view to its idle look: cover shown, icon hidden, queued callbacks dropped,
	 * player and surfaces released, rotation and animators reset, screen-on released.
	 */
	public void stopPlayback()
	{
		resetState();
		removeProgressCallbacks();
		active = false;
		releasePlayer();
		resetRotation();
		cancelAnimators();
		setKeepScreenOn(false);
	}

	/**
	 * Stops and releases the player, detaches the texture view, releases the Surface and the kept
	 * SurfaceTexture, and returns playState to 0. Nulling surfaceTexture makes the next texture
	 * view take the new-texture path in onSurfaceTextureAvailable.
	 */
	public void releasePlayer()
	{
		if (player != null)
		{
			player.stop();
			player.release();
			player = null;
		}
		if (container != null && textureView != null)
		{
			container.removeView(textureView);
			textureView = null;
		}else if(textureView != null){
			textureView = null;
		}
		if(surface != null){
			surface.release();
			surface = null;
		}
		if(surfaceTexture != null){
			surfaceTexture.release();
			surfaceTexture = null;
		}
		duration = 0;
		playState = 0;
		if(progressTimer != null) progressTimer.stop();
	}

	/**
	 * Does nothing while active. Otherwise tears everything down and rebuilds playback 100 ms
	 * later on the handler; any removeProgressCallbacks call within those 100 ms drops the
	 * rebuild, since it empties the handler queue.
	 */
	public void restartPlayback()
	{
		if (active) return;
		pendingResume = false;
		if (!active)
		{
			stopPlayback();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					initPlayback();
				}
			}, 100L);
		}
		// Marked active at once, so a second call during the delay returns early.
		active = true;
	}

	/**
	 * The slide page's switch: false pauses the clip (leaving for the detail page, or on mobile
	 * data until the user agrees), true starts it again from the beginning when it isn't playing.
	 */
	public void setPlayState(boolean enabled)
	{
		if (enabled) restartPlayback();
		else pausePlayback(false);
	}

	/**
	 * A zero width or height falls back to the screen's short and long sides, a portrait
	 * full-screen size. The cover is resized now, the texture view when it is attached.
	 */
	public void setVideoSize(int videoWidth, int videoHeight)
	{
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		if(this.videoWidth == 0 || this.videoHeight == 0){
			this.videoWidth = CommonUtils.getScreenShortSide();
			this.videoHeight = CommonUtils.getScreenLongSide();
		}
		firstFrameView.resize(this.videoWidth, this.videoHeight);
	}

	public void setFirstFrame(String path)
	{
		loadFirstFrame(path);
	}

	public void setOnDefaultItemIconVisibleListener(DefaultIconVisibleListener listener)
	{
		this.defaultItemIconListener = listener;
	}

	public void setOnPlayIconClickListener(OnClickListener listener)
	{
		playIcon.setOnClickListener(listener);
	}

	public void setPath(String path)
	{
		// Empty paths are ignored so an earlier valid path is kept.
		if (TextUtils.isEmpty(path)) return;
		this.path = path;
	}
	
	public void setScanMode(boolean scanMode)
	{
		this.scanMode = scanMode;
	}

	public void setVideoPlayStateListener(OnVideoPlayListener listener)
	{
		this.playStateListener = listener;
	}

	///////////////////////////////////////////////////////////
	//                        PRIVATE                        //
	///////////////////////////////////////////////////////////
	private void hideFirstFrame()
	{
		if(firstFrameView == null) return;
		if(firstFrameView.getVisibility() == View.GONE) return;
		firstFrameView.setVisibility(View.GONE);
	}

	/**
	 * Every player gets looping and this view's listener, which drives playState and the
	 * notifications.
	 */
	private void createPlayer()
	{
		player = PlayerManager.getPlayerInstance(getContext());
		player.setLooping(true);
		player.setPlayerListener(playerListener);
	}

	private IPlayer.PlayerListener playerListener = new IPlayer.PlayerListener()
	{
		@Override
		public void onBuffering(boolean start) {
			PlayerListenerNotifier.notifyBuffering(this, start);
		}

		@Override
		public void onCompletion(@NonNull IPlayer mp)
		{
			if (playStateListener != null)
			{
				playStateListener.onComplete();
			}
		}

		@Override
		public void onPositionChange(int position) {
			currentPosition = position;
		}

		@Override
		public void onPrepared(@NonNull IPlayer p)
		{
			// Reads and clears pendingResume in one step. From state 2 with no pending pause it
			// starts at once (state 3); otherwise it parks in state 1, where prepareSurfaceAndPlay
			// or initPlayback can pick it up later.
			boolean pendingResume = ListVideoViewAli.this.pendingResume;
			ListVideoViewAli.this.pendingResume = false;
			if(playState == 2 && !pendingResume){
				player.start();
				playState = 3;
			}else{
				playState = 1;
			}
		}

		@Override
		public void onRenderedFirstFrame(@NonNull IPlayer p) {
			// Duration is read once the first frame renders; the TickTimer's tick then hides the
			// cover so the texture view beneath it shows.
			duration = player.getDuration();
			active = true;

			progressTimer = new TickTimer(200, 1, new TickTimer.TickListener()
			{
				@Override
				public void onTick(int count)
				{
					hideFirstFrame();
				}
			});
			progressTimer.start();

			if(defaultItemIconListener != null) defaultItemIconListener.onVisibilityChanged(false);
		}

		@Override
		public void onSeekComplete(IPlayer mp) {
			PlayerListenerNotifier.notifySeekComplete(this, mp);
		}

		@Override
		public void onStateChanged(@NonNull IPlayer player, @NonNull IPlayer.State state, @Nullable Object extra) {
			// INITIALIZED enters the loading state, STARTED and LOOP_START leave it; STARTED also
			// marks the view active, and PAUSED or STOPPED clear that.
			if (state == IPlayer.State.INITIALIZED) {
				setLoadingState(true);
			} else if (state == IPlayer.State.PREPARED) {
				currentPosition = 0;
			} else if (state == IPlayer.State.STARTED) {
				active = true;
				setLoadingState(false);
			} else if (state == IPlayer.State.PAUSED || state == IPlayer.State.STOPPED) {
				active = false;
			} else if (state == IPlayer.State.LOOP_START) {
				setLoadingState(false);
			}
		}

		@Override
		public void onVideoSizeChanged(IPlayer mp, int width, int height) {
			PlayerListenerNotifier.notifyVideoSizeChanged(this, mp, width, height);
		}
	};

	/**
	 * Entering loading halts progress posts and reports load and buffering start; leaving reports
	 * load and buffering end and posts the progress runnable immediately, which then repeats every
	 * 100 ms.
	 */
	private void setLoadingState(boolean loading) {
		if (loading) {
			removeProgressCallbacks();
			notifyBufferingStart();
			notifyPlayerPrepare();
		} else {
			clearPlayerCallback();
			notifyBufferingEnd();
			schedulePositionUpdate(0);
		}
	}
	
	private void enableOrientationListener()
	{
		// Created once and reused until resetRotation disables and drops it. Unknown angles are
		// ignored, and an animation runs only when the mapped orientation actually changes.
		if (orientationListener == null)
		{
			orientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL){

				@Override
				public void onOrientationChanged(int angle)
				{
					if(angle == ORIENTATION_UNKNOWN) return;
					int targetOrientation = orientationFromAngle(angle);
					if(orientation != targetOrientation){
						animateRotation(targetOrientation);
						orientation = targetOrientation;
					}
				}
			};
		}
		orientationListener.enable();
	}

	/**
	 * The first available surface texture is kept in surfaceTexture and starts playback; if one is
	 * already kept, it is set back onto the view instead of using the new one.
	 */
	private void createTextureView() {
		if (textureView == null) {
			textureView = new ResizableTextureView(getContext());
			textureView.setOpaque(false);
			textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
			{
				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
					if (surfaceTexture == null) {
						surfaceTexture = surface;
						prepareSurfaceAndPlay();
					} else {
						textureView.setSurfaceTexture(surfaceTexture);
					}
				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
				{

				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					if (surfaceTexture != null) {
						return false;
					}
					return true;
				}

				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface)
				{

				}
			});
		}
	}

	/**
	 * Removes the view first because adding a child that already has a parent throws. Index 0 puts
	 * it beneath the cover image, which stays on top until hidden after the first frame.
	 */
	private void attachTextureView() {
		if (container.indexOfChild(textureView) != -1) container.removeView(textureView);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		container.addView(textureView, 0, params);
		textureView.resize(videoWidth, videoHeight);
	}

	/**
	 * Keeps the screen on and binds a new Surface to the player. A player already prepared (state
	 * 1) is started unless a pause is pending, which is then consumed; otherwise the source is set
	 * and prepared asynchronously, and onPrepared starts it.
	 */
	private void prepareSurfaceAndPlay() {
		setKeepScreenOn(true);
		surface = new Surface(surfaceTexture);
		player.setSurface(surface);
		if(playState == 1){
			if(pendingResume){//the user may pause
				pendingResume = false;
			}else{
				player.start();
				playState = 3;
			}
		}else{
			playState = 2;
			if(path != null){
				try
				{
					player.setDataSource(path);
					player.prepareAsync();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private OrientationEventListener orientationListener;
	
	/**
	 * Reuses the player only when it is already prepared (state 1); any other existing player is
	 * released and replaced. Playback then waits for the texture view's surface callback, and only
	 * landscape clips (width greater than height) follow device rotation.
	 */
	public void initPlayback()
	{
		notifyPlayerPrepare();
		hidePlayIcon();
		showFirstFrame();
		notifyBufferingStart();
		if (player == null)
		{
			createPlayer();
		} else if (playState != 1)
		{
			player.release();
			createPlayer();
		}
		createTextureView();
		attachTextureView();
		if(videoWidth > videoHeight){
			enableOrientationListener();
		}
		active = true;
	}
	
	private void hidePlayIcon()
	{
		if (playIcon.getVisibility() != View.VISIBLE) return;
		playIcon.setVisibility(View.GONE);
	}
	
	private void notifyBufferingEnd()
	{
		if (playStateListener != null)
		{
			playStateListener.onBufferingEnd();
		}
	}
	
	private void notifyBufferingStart()
	{
		if (playStateListener != null)
		{
			playStateListener.onBufferingStart();
		}
	}
	
	/**
	 * Reposts itself every 100 ms while a player exists, sending progress only while active; once
	 * the player is gone it reports buffering start and stops reposting.
	 */
	private Runnable progressRunnable = new Runnable()
	{
		public void run() {
			if (player != null) {
				long currentPosition = ListVideoViewAli.this.currentPosition;
				Log.i("ListVideoViewAli", "run: currentPosition = " + currentPosition + ", totalDuration = " + duration);
				if(active){
					notifyProgress(currentPosition, duration);
				}
				schedulePositionUpdate(100);
			} else {
				notifyBufferingStart();
			}

		}
	};

	private void notifyProgress(long currentPosition, long totalDuration)
	{
		if (playStateListener != null)
		{
			playStateListener.onProgress(currentPosition, totalDuration);
		}
	}
	
	private void notifyPlayerPrepare()
	{
		if (playStateListener != null)
		{
			playStateListener.onLoadStart(null);
		}
	}

	private void clearPlayerCallback()
	{
		if (playStateListener != null)
		{
			playStateListener.onLoadEnd(null);
		}
	}
	
	/**
	 * Empties the whole handler queue, including the progress runnable and any delayed restart.
	 */
	private void removeProgressCallbacks()
	{
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Tells the listener to reset, then restores the idle visuals of hidden icon and visible
	 * cover.
	 */
	private void resetState()
	{
		if (playStateListener != null)
		{
			playStateListener.reset();
		}
		hidePlayIcon();
		showFirstFrame();
	}
	
	private void schedulePositionUpdate(long delayMs)
	{
		handler.postDelayed(progressRunnable, delayMs);
	}
	
	private void showFirstFrame()
	{
		// clearAnimation drops any animation left on the cover before it is shown again.
		if (firstFrameView.getVisibility() != View.VISIBLE)
		{
			firstFrameView.clearAnimation();
			firstFrameView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showPlayIcon()
	{
		if (playIcon.getVisibility() != View.VISIBLE)
		{
			playIcon.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Cancels and drops both the set and the icon animator so a later rotation starts from
	 * nothing.
	 */
	private void cancelAnimators()
	{
		if (animatorSet != null)
		{
			animatorSet.cancel();
			animatorSet.removeAllListeners();
			animatorSet = null;
		}

		if (rotateAnimator != null)
		{
			rotateAnimator.cancel();
			rotateAnimator = null;
		}
	}
	
	/**
	 * Snaps back to portrait without animation: stops the orientation listener and clears rotation
	 * and scale on the icon and container.
	 */
	private void resetRotation()
	{
		orientation = 0;
		if (orientationListener != null)
		{
			orientationListener.disable();
			orientationListener = null;
		}

		if (playIcon != null)
		{
			playIcon.setRotation(0);
		}

		if (container != null)
		{
			container.setRotation(0);
			container.setScaleX(1);
			container.setScaleY(1);
		}

		orientation = 0;
	}
}

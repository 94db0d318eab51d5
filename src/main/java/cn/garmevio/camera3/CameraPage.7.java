package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import audio.MusicInfo;

import base.BasePage;
import base.CameraConfig;
import base.PendingAction;
import base.ShutterSound;

import cn.garmevio.camera.CountDownView;
import cn.garmevio.camera.activity.CameraActivity;
import cn.garmevio.camera3.beauty.recycler.ShapeExAdapter;
import cn.garmevio.dynamicsticker.StickerSoundManager;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.IColorFilterResImpl;
import cn.garmevio.resource.VideoStickerRes;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.video.encoder2.SegmentFiles;
import cn.garmevio.widget.RateDialog;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.render.CameraRenderView;
import com.elnenor.render.CameraSurfaceView;
import com.elnenor.render.RenderSurface;

import app.camera.widget.TypeSelectorModel;

import control.ActionCallback;
import control.Controller;
import control.MusicListener;
import control.PageCallback;

import media.decode.PixelListener;
import media.decode.TrackListener;

import camera.CameraHandler;

import app.camera.RenderFilterManager;

import java.util.ArrayList;
import java.util.Locale;

import app.camera.layout.ScreenOffsets;
import app.camera.layout.ScreenScale;

import music.MusicManager;

import app.navigation.BaseSite2;

import camera.recorder.callback.RecorderCallbacks;
import camera.recorder.callback.RecorderControl;

import app.beauty.callback.CallbackAdapter;

import shape.ShapeConfig;

import app.render.RenderTask;

import app.util3.ScreenUtils;

import app.widget.FocusOverlayView;
import widget.HintView;
import app.widget.ScaleSeekBar;

public class CameraPage extends BasePage implements PageCallback, CameraPopSetting.OnSettingListener, RecorderControl, RecorderCallbacks, TrackListener<IFace>,
		PixelListener, ActionCallback, CameraPreviewListener, KeyBroadCastReceiver.SystemKeyListener, BitmapScaler.Callback {
	private PendingAction pendingAction;
	private FocusOverlayView.FocusListener dataListener;
	private Controller controller;
	private VideoStickerRes videoSticker;
	private boolean paused;
	private ArrayList<Integer> historyIds;
	private boolean focused;
	private int captureCount;
	private boolean grounded;
	private ScaleSeekBar bottomBar;
	private boolean hovered;
	private boolean inited;
	private MainThreadNotifier.NotifyListener cameraInfo;
	private boolean compactMode;
	private boolean resumed;
	private int beautyType;
	private String pendingFilterName;
	private int presetFilterId;
	private StickerLoader stickerLoader;
	private boolean started;
	private ColorFilterEffect colorApplier;
	private boolean isMirror;
	private ShutterSound cameraParams;
	private IntensityEffect intensityApplier;
	private boolean stickerLoaded;
	private boolean typeTwoDisabled;
	private StickerSoundManager dynamicSticker;
	private boolean typeFourDisabled;
	private boolean previewReady;
	private String stickerPath;
	private boolean backCamera;
	private boolean clearFilter;
	private boolean resultShowing;
	private boolean faceDetected;
	private boolean stopped;
	private float previewRatio;
	private boolean released;
	private MusicListener filterListener;
	private EditText editText1;
	private EditText editText2;
	private boolean recording;
	private boolean videoMode;
	private MusicHelper musicHelper;
	private boolean isFromIntent;
	private Handler handler;
	private GestureDetector gestureDetector;
	private volatile boolean previewStarted;
	private CameraEventHandler gestureListener;
	private FrameLayout previewContainer;
	private boolean capturing;
	private CameraRenderView renderView;
	private ImageView previewImage;
	private SegmentFiles segmentFiles;
	private FocusOverlayView beautyController;
	private FilterRes filterRes;
	private FrameLayout bottomContainer;
	private BitmapScaler cameraLayoutView;
	private CameraRatioView cameraLayer;
	private boolean arMode;
	private CameraTabView bottomPanel;
	private CountDownView countDownView;
	private int frameTopPadding;
	private int filterGroup;
	private RateDialog dialog;
	private int selectedTab;
	private boolean musicPlaying;
	private HintView hintView;
	private boolean frontSplashMask;
	private CallbackAdapter beautyCallback;
	private int cameraId3;
	private boolean frontCamera;
	private final Object lock = new Object();
	protected int screenWidth = CameraConfig.getScreenWidth();
	protected int screenHeight = CameraConfig.getScreenHeight();
	private int mFrameRate = 15;
	private boolean patchDisabled = false;
	private int cameraRotation2 = 90;
	private int cameraMode = -3;
	private boolean disabled = false;
	private int currentCameraId = -1;
	private boolean suspended = false;
	private int frameRate = -1;
	private int maxPreviewSize = 768;
	private boolean isAutoFocus = true;
	private int countdownStage = -1;
	private int captureStage = -1;
	private String flashMode = "off";
	private int captureDelay = 0;
	private boolean filterEnabled = true;
	private volatile int frameCount = 0;
	private int filterAlpha = -1;
	private int cameraFilterId = -1; // 摄像头 滤镜值
	private int defaultFilterId = 0;
	private int beautyIndex = -1;
	private volatile boolean isPhotoTaking = false;
	private volatile boolean cameraRunning = false;
	private int cachedDegree = -1;
	private boolean canShoot = true;
	private boolean allowRotate = true;
	private boolean flipCamera = false;
	private final int maxRecordMs;
	private float fullScreenRatio;
	private int contentHeight;
	private int cameraState;
	private float ratio;
	private int contentWidth;
	private long bgmStartMs;
	private long lastTime;
	private int lastLevel;

	/**
	 * Render effect that applies a color filter, optionally with a one-off alpha. getKind supplies
	 * the key passed to setEffect: this effect uses 1 and IntensityEffect uses 2.
	 */
	private static final class ColorFilterEffect extends EffectApplier {
		IColorFilterResImpl colorFilter;
		int pendingAlpha = -1;

		@Override
		void applyTo(@NonNull RenderFilterManager renderer) {
			// 临时使用待设置的透明度，设置完成后恢复原值
			int originAlpha = -1;
			if (colorFilter != null && pendingAlpha != -1) {
				originAlpha = colorFilter.getAlpha();
				colorFilter.setAlpha(pendingAlpha);
			}
			renderer.setColorFilter(colorFilter);
			if (colorFilter != null && originAlpha != -1) {
				colorFilter.setAlpha(originAlpha);
			}
			// Reset so that a later apply with no new alpha renders with the filter's own alpha.
			// When colorFilter is null, nothing is swapped or restored.
			pendingAlpha = -1;
		}

		int getKind() {
			return 1;
		}
	}

	/**
	 * Render effect that passes intensity, from 0 to 100, to the renderer as the color alpha.
	 */
	private static final class IntensityEffect extends EffectApplier {
		@IntRange(from = 0, to = 100)
		public int intensity = 0;

		@Override
		void applyTo(@NonNull RenderFilterManager renderer) {
			renderer.setColorAlpha(intensity);
		}

		int getKind() {
			return 2;
		}
	}

	static int getCaptureStage(CameraPage page) {
		return page.captureStage;
	}

	static void setVideoSticker(CameraPage page, VideoStickerRes res) {
		page.videoSticker = res;
	}

	static void onStickerChanged(CameraPage page) {
		page.handleStickerChanged();
	}

	static void updateRecordEnabled(CameraPage page, boolean enabled) {
		page.setRecordEnabled(enabled);
	}

	private void initListeners() {
		dataListener = new FocusOverlayView.FocusListener() {

			@Override
			public void onFocusBegin() {
				setFocusing(CameraPage.this, true);
				if (isShutterBusy(CameraPage.this)) {
					applyPendingAction(CameraPage.this, getPendingAction(CameraPage.this));
				}
			}

			// If the page is waiting for focus and the sticker is ready, this returns early. It
			// skips the scene reset and the flash and release handling below.
			@Override
			public void onFocusEnd() {
				if (isWaitingFocus(CameraPage.this)) {
					if (isStickerReady(CameraPage.this)) {
						refreshEncoderState(CameraPage.this);
						setWaitingFocus(CameraPage.this, false);
						return;
					}
					else {
						if (isBusy(CameraPage.this)) {
							onCameraStopped();
						}
						else {
							setStickerSoundEnabled(CameraPage.this, false);
							if (!isDecoding(CameraPage.this)) {
								resetPreviewState(CameraPage.this);
							}
						}
						setWaitingFocus(CameraPage.this, false);
						// onCaptureDone is posted only when the page runs inside CameraActivity.
						if (getContext() instanceof CameraActivity) {
							getHandler(CameraPage.this).post(new Runnable() {

								@Override
								public void run() {
									// site is read once into a local, so the null check and the
									// call use the same reference.
									final BaseSite2 currentSite = site;
									if (currentSite != null) {
										currentSite.onCaptureDone(getContext());
									}
								}
							});
						}
					}
				}
				if (isSceneReady(CameraPage.this)) {
					setSceneReady(CameraPage.this, false);
				}
				if (isFlashOn(CameraPage.this)) {
					onCameraStopped();
				}
				else {
					if (readRenderMode(CameraPage.this) == 0) {
						releaseCamera(CameraPage.this);
					}
					updateRecordDuration(CameraPage.this, 100L);
				}
			}

			@Override
			public void onFocusChange(float ratio) {
				// Centers the 148-pixel countdown view on the computed top offset. For example,
				// with an offset of 500 and 148 pixels real, it sits at 426.
				if (getCountDownView(CameraPage.this) != null) {
					getCountDownView(CameraPage.this).setTranslationY(
							getSceneHelper(CameraPage.this).computeTopOffset(ratio) - ScreenUtils.scale(148) / 2.f);
				}
				if (isFocusing(CameraPage.this) && getRenderView(CameraPage.this) != null) {
					setFrontCameraSetting(CameraPage.this, false);
					getRenderView(CameraPage.this).queueRenderTask(new RenderTask<RenderFilterManager>() {

						@Override
						public void onRender(RenderSurface target, RenderFilterManager renderer) {
							if (renderer != null) {
								// With a nonzero mode, color and mouth are never enabled together.
								// Color needs focus index <= 0, and mouth needs > 0 and no picture
								// being saved.
								int mode = readRenderMode(CameraPage.this);
								renderer.setFaceRectEnabled(isBeautyMode(CameraPage.this) && mode == 0);
								renderer.setColorEnabled(mode == 0 ||
										!isPictureSavingFlag(CameraPage.this) && getFocusIndex(CameraPage.this) <= 0);
								renderer.setSkinEnabled(mode != 0);
								renderer.setMouthEnabled(mode != 0 &&
										!isPictureSavingFlag(CameraPage.this) && getFocusIndex(CameraPage.this) > 0);

								// 处理缩放
								renderer.setPreviewScale(1.f / getRatio(CameraPage.this), getDragState(CameraPage.this),
										getFrameTopPadding(CameraPage.this));
							}
						}
					});
				}
			}
		};
		beautyCallback = new CallbackAdapter() {

			@Override
			public void onResBeautyClick() {
				resetFilterSelection();
				final BaseSite2 currentSite = site;
				if (currentSite != null) {
					currentSite.onBeautyClick(getContext());
				}
			}

			@Override
			public void onShapeSelected(@Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData data) {
				// Shape data is applied first. A null info leaves the sticker path and the stored
				// shape id unchanged.
				applyShapeData(CameraPage.this, data);
				if (info != null) {
					setStickerPath(CameraPage.this, info.m_name);
					ShapeConfig.getInstance(getContext()).setShapeId(info.m_uri);
				}
				if (isCameraFlagSet(CameraPage.this)) {
					if (isPlayReady(CameraPage.this)) {
						getBottomPanel(CameraPage.this).tabLayout.setExpanded(false);
						applyCaptureStep(CameraPage.this, -1);
						onStickerChanged(CameraPage.this);
						refreshSticker(CameraPage.this);
						refreshPreview(CameraPage.this);
						resetFilter(CameraPage.this);
					}
				}
				// Runs whether or not the flags above were set.
				applyPendingShape(CameraPage.this);
			}

			@Override
			public void onLevelChanged(boolean zoom, int level) {
				if (zoom) {
					updateZoom(CameraPage.this, level);
				}
				else {
					updateMode(CameraPage.this, level);
				}
			}

			@Override
			public void onStateChanged(int state, int from) {
				super.onStateChanged(state, from);
				// Only leaving state 2 is handled here. refreshState runs only when no pending
				// shape was applied.
				if (from == 2) {
					if (!applyPendingShape(CameraPage.this)) {
						refreshState(CameraPage.this);
					}
				}
			}

			@Override
			public void onBeautyChanged(int level, IBeautyData beauty) {
				applyBeautyData(CameraPage.this, beauty);
			}

			@Override
			public void onShapeChanged(int faceIndex, @Nullable ShapeExAdapter.ShapeExItemInfo info, IShapeData data) {
				applyShapeData(CameraPage.this, data);
			}
		};
		filterListener = new MusicListener() {

			@Override
			public void onMusicSelected(MusicInfo music) {
				// A null selection means no music: the sticker is refreshed and playback is marked
				// as stopped.
				if (music == null) {
					refreshSticker(CameraPage.this);
					MusicManager.getInstance().setPlaying(false);
				}
				else {
					playMusic(CameraPage.this, music, true);
				}
			}

			@Override
			public long getPlayPosition() {
				return getCurrentTime(CameraPage.this);
			}

			@Override
			public long getDuration() {
				// Reports 0 when there is no sticker sound manager.
				return getDynamicStickerManager(CameraPage.this) != null ? getDynamicStickerManager(CameraPage.this).getBgmDuration() : 0L;
			}

			@Override
			public void onSeek(int position) {
				applyCameraParams(CameraPage.this, position, (int) getCurrentTime(CameraPage.this));
			}

			@Override
			public void onVolumeChanged(float volume, boolean fromUser) {
				if (getDynamicStickerManager(CameraPage.this) != null) {
					getDynamicStickerManager(CameraPage.this).setVolume(volume);
				}
			}

			@Override
			public void onCancel() {
				resetShape(CameraPage.this);
			}

			@Override
			public void onConfirm() {
				applyMusic(CameraPage.this);
			}
		};
		cameraInfo = new MainThreadNotifier.NotifyListener() {

			@Override
			public void onNotify(int type, Object[] params) {
				// Only notify type 111 in mode 8 acts. The tap is posted to the handler, and it is
				// dropped when the handler is null.
				if (type == 111) {
					if (getMode(CameraPage.this) == 8) {
						if (getHandler(CameraPage.this) != null) {
							getHandler(CameraPage.this).post(new Runnable() {

								@Override
								public void run() {
									onShutterTap();
								}
							});
						}
					}
				}
			}
		};
		// Each call creates new listeners and adds one more registration.
		MainThreadNotifier.addListener(cameraInfo);
	}

	private void reportPinchZoomStat() {
		// Other cameraState values report no event.
		switch (cameraState) {
			case 1: //表情包
				StatAgent.onEventResId(getContext(), com.elnenor.zaldeZo.R.string.拍照_表情包拍摄_主页面_双指放大拍摄);
				break;
			case 2: //美颜拍照
				StatAgent.onEventResId(getContext(), com.elnenor.zaldeZo.R.string.拍照_美颜拍照_主页面_双指放大拍摄);
				break;
			case 4: //萌妆照
				StatAgent.onEventResId(getContext(), com.elnenor.zaldeZo.R.string.拍照_萌妆照拍摄页_主页面_双指放大拍摄);
				break;
			case 8: //视频
				StatAgent.onEventResId(getContext(), com.elnenor.zaldeZo.R.string.拍照_视频拍摄页_主页面_双指放大拍摄);
				break;
		}
	}

	static int getFrameTopPadding(CameraPage page) {
		return page.frameTopPadding;
	}

	static void setStickerLoaded(CameraPage page, boolean loaded) {
		page.stickerLoaded = loaded;
	}

	static void updateFilterPanel(CameraPage page) {
		page.refreshFilterPanel();
	}

	static void handlePictureTaken(CameraPage page, int type, Bitmap bitmap) {
		page.onPictureTaken(type, bitmap);
	}

	private void initCameraSettings() {
		int lastCameraId = CameraConfig.getInstance().getInt("lastCameraId");
		// This check uses the id as passed in, before it is replaced by the last used id below.
		if (cameraId3 > -2 && !isFromIntent) {
			CameraConfig.getInstance().put("faceGuideTakePicture", Boolean.FALSE);
		}
		// 摄像头ID无效或从外部打开时，使用上次的摄像头
		if (cameraId3 < 0 || cameraId3 > 1 || isFromIntent) {
			cameraId3 = lastCameraId;
		}
		frontCamera = cameraId3 == 1;
		screenHeight = CameraConfig.getScreenHeight();
		screenWidth = CameraConfig.getScreenWidth();
	}

	private void stopStickerSound() {
		if (dynamicSticker != null) {
			dynamicSticker.stop();
		}
	}

	private void updatePreviewScale() {
		CameraSurfaceView view = renderView;
		if (view != null) {
			view.queueRenderTask(new RenderTask<RenderFilterManager>() {

				@Override
				public void onRender(RenderSurface target, RenderFilterManager renderer) {
					if (renderer != null) {
						renderer.setPreviewScale(1.f / getRatio(CameraPage.this), getDragState(CameraPage.this),
								getFrameTopPadding(CameraPage.this));
					}
				}
			});
		}
	}

	static float getFullScreenRatio(CameraPage page) {
		return page.fullScreenRatio;
	}

	static void setCountdownStage(CameraPage page, int stage) {
		page.countdownStage = stage;
	}

	static void applyCameraParams(CameraPage page, int position, int currentTime) {
		page.seekTo(position, currentTime);
	}

	static void refreshPreview(CameraPage page) {
		page.updatePreview();
	}

	private void initSound() {
		if (cameraParams == null) {
			cameraParams = new ShutterSound();
		}
		if (!cameraParams.isLoaded()) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					getCameraParams(CameraPage.this).load(getContext());
				}
			}, "initSound").start();
		}
	}

	private void clearPendingMessages() {
		if (handler != null) {
			handler.removeMessages(23);
			handler.removeMessages(24);
			handler.removeMessages(10);
			handler.removeMessages(11);
			handler.removeMessages(13);
			handler.removeMessages(14);
			handler.removeMessages(15);
			handler.removeMessages(16);
			handler.removeMessages(17);
			handler.removeMessages(21);
			handler.removeMessages(31);
			handler.removeMessages(32);
			handler.removeMessages(36);
		}
	}

	private void updateBottomBarOffset(float scaleRatio) {
		if (bottomBar != null) {
			final int barHeight = ScreenOffsets.computeBottomOffset(scaleRatio);
			final int topHeight = ScreenOffsets.computeTopOffset(scaleRatio);

			// Worked example: screen height 2000, bar 200, top 300 and scaled 288 of 288 give 200
			// + (2000 - 200 - 300 - 288) / 2 = 806.
			final float top = barHeight + (ScreenUtils.screenHeight - barHeight - topHeight - ScreenScale.scaleAdaptive(288)) / 2.f;
			bottomBar.setTranslationY(top);
		}
	}

	static CameraEventHandler getGestureListener(CameraPage page) {
		return page.gestureListener;
	}

	static void setPreviewStarted(CameraPage page, boolean started) {
		page.previewStarted = started;
	}

	static void cancelCountdown(CameraPage page) {
		page.resetCountdown();
	}

	static void resetPreviewState(CameraPage page) {
		page.resetPreview();
	}

	/**
	 * Order matters. ratio is clamped or synced before the bottom bar offset, countdown offset,
	 * frameTopPadding, seek bar and preview layout, since all of them read it.
	 */
	private void applyCameraConfig(boolean init) {
		TypeSelectorModel.Builder builder = new TypeSelectorModel.Builder();
		builder.setExtraFlags(captureDelay);
		builder.requireType(mFrameRate);
		builder.setDefaultType(cameraState);

		if (segmentFiles != null) {
			SegmentTimeCalculator segment = new SegmentTimeCalculator();
			segment.updateSegments(segmentFiles);
			// Cell size 128 applies with segments. compactMode below can overwrite it with 32.
			builder.setCellSize(128);
			builder.setTag(segment);

			// lastTime is reset to 0 when there are no segment files. bgmStartMs then keeps its
			// previous value.
			bgmStartMs = segmentFiles.getDuration2();
			lastTime = segmentFiles.getByteCount();
		}
		else {
			lastTime = 0L;
		}
		if (init) {
			ratio = clampAspectRatio(ratio);
		}
		else {
			syncRatio(false);
		}
		updateBottomBarOffset(ratio);

		if (isMirror) {
			builder.setCompact(false);
		}
		if (focused) {
			builder.setInteractive(false);
		}
		if (grounded) {
			builder.setShowCount(false);
		}
		if (hovered) {
			builder.setShowTitle(false);
		}
		if (inited) {
			builder.setShowBadge(false);
		}
		if (typeTwoDisabled) {
			builder.disallowType(2);
		}
		if (typeFourDisabled) {
			builder.disallowType(4);
		}
		// Type 1 is disallowed under the same conditions in which updatePatchButton hides the
		// patch button: back camera, a counter of 3 or more, or cameraState other than 2.
		if (backCamera) {
			builder.disallowType(1);
		}
		else if (CameraConfig.getInstance().getInt("showCameraPatchBtn") >= 3 || cameraState != 2) {
			builder.disallowType(1);
		}

		if (compactMode) {
			// compactMode is cleared for good once cameraState is 2.
			if (cameraState == 2) {
				compactMode = false;
			}
			else {
				builder.setCellSize(32);
			}
		}

		if (!TextUtils.isEmpty(flashMode)) {
			// For the rear camera, torch becomes off. The stored flashModeStr is written only when
			// it differs.
			if (!frontCamera) {
				if ("torch".equals(flashMode)) {
					flashMode = "off";
				}
			}

			if (!frontCamera && !CameraConfig.getInstance().getString("flashModeStr").equals(flashMode)) {
				CameraConfig.getInstance().put("flashModeStr", flashMode);
			}
		}
		// For the front camera, the flash mode depends only on frontSplashMask. It overrides any
		// earlier value.
		if (frontSplashMask && frontCamera) {
			flashMode = "torch";
			CameraConfig.getInstance().put("frontFlashModeStr", flashMode);
		}
		else if (!frontSplashMask && frontCamera) {
			flashMode = "off";
			CameraConfig.getInstance().put("frontFlashModeStr", flashMode);
		}
		if (previewReady) {
			cameraLayoutView.setIsShowToastMode(false);
		}

		if (clearFilter) {
			cameraLayoutView.clearFilter();
		}
		if ("innisfree_201901".equals(pendingFilterName)) {
			allowRotate = false;
			cameraLayoutView.selectFilter(presetFilterId, true);
		}
		else if ("newyearchangeface_201902".equals(pendingFilterName)) {
			allowRotate = false;
			cameraLayoutView.selectFilter(presetFilterId, true);
			StatAgent.onPageEndResId(getContext(), com.elnenor.zaldeZo.R.string.古风换脸_古风拍照页_主页面);
		}

		builder.addFlags(maxPreviewSize);
		builder.setShowBorder(cameraId3 == 1);
		// Ratios above 16/9 are passed as 10. For example, 2.0 becomes 10 and 1.7777 is unchanged.
		builder.setAspectRatio(ratio > (16 / 9f) ? 10 : ratio);

		TypeSelectorModel model = builder.build(getContext());
		if (cameraLayoutView != null) {
			cameraLayoutView.setUIConfig(model);
			if (!isFromIntent) {
				// Applies the mode 1500 ms later. This is skipped when the page was opened from an
				// intent.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						applyMode(CameraPage.this, getMode(CameraPage.this), true);
						getOverlay(CameraPage.this).onModeChanged(getMode(CameraPage.this));
					}
				}, 1500);
			}
		}

		if (beautyController != null) {
			if (cameraState == 1) {
				// -1 as an ARGB int is opaque white.
				beautyController.setMaskColor(-1);
			}
			else {
				// Upper-cased with a fixed locale, so the model comparison does not depend on the
				// device's default locale.
				String model2 = android.os.Build.MODEL.toUpperCase(Locale.CHINA);
				boolean isADY = "ADY-AL00".equals(model2);

				// The listed model gets half-transparent white. All others get black.
				beautyController.setMaskColor(isADY ? 0x7fffffff : Color.BLACK);
			}
			beautyController.setRatio(model.getAspectRatio());

			if (countDownView != null) {
				countDownView.setTranslationY(beautyController.computeTopOffset(ratio) - ScreenUtils.scale(148) / 2.f);
			}
		}
		frameTopPadding = ScreenOffsets.computeBarHeight(ratio);

		// 更新底部控制区域的位置
		updateSeekBar(ratio);

		setPreviewRatio2(ratio);
		updatePreviewLayout(previewRatio);
	}

	/**
	 * true clears the whole list and false removes only the last id. A null or empty list is left
	 * alone.
	 */
	private void clearIntegerListIfAny(boolean flag) {
		if (historyIds != null && historyIds.size() > 0) {
			if (flag) {
				historyIds.clear();
			}
			else {
				int size = historyIds.size();
				historyIds.remove(size - 1);
			}
		}
	}

	private void updatePatchButton() {
		if (patchDisabled || backCamera) {
			cameraLayer.setPatchButtonVisible(false);
		}
		else {
			// While the counter is below 3 and cameraState is 2, every call adds 1, even when the
			// button stays hidden. So it is offered on at most three calls.
			int val = CameraConfig.getInstance().getInt("showCameraPatchBtn");
			if (val < 3 && cameraState == 2) {
				if (!CameraConfig.getInstance().getBoolean("usePatchBtn")) {
					if (!capturing) {
						cameraLayer.setPatchButtonVisible(true);
					}
				}
				CameraConfig.getInstance().put("showCameraPatchBtn", val + 1);
			}
			else {
				cameraLayer.setPatchButtonVisible(false);
			}
		}
	}

	static PendingAction getPendingAction(CameraPage page) {
		return page.pendingAction;
	}

	static void setCaptureCount(CameraPage page, int count) {
		page.captureCount = count;
	}

	static void updateFaceRect(CameraPage page, boolean visible, float left, float top, float right, float bottom) {
		page.onFaceRectChanged(visible, left, top, right, bottom);
	}

	static void updateShutterEnabled(CameraPage page, boolean enabled) {
		page.setShutterEnabled(enabled);
	}

	private void initFilter(boolean restore) {
		int filterId = 0;
		if (!capturing && !isMirror) {
			if (restore) {
				// cameraFilterId -1 means unset, so the saved config value is used.
				int savedId = cameraFilterId;
				if (savedId == -1) {
					savedId = CameraConfig.getInstance().getInt("cameraFilterId");
				}
				// 视频模式下没有保存的滤镜时使用默认滤镜
				if (!isFromIntent && savedId <= 0 && cameraFilterId <= 0 && cameraState == 8 && filterRes == null) {
					savedId = defaultFilterId;
					cameraFilterId = savedId;
				}
				// An id with no matching resource is stored as 0, and filter 0 is applied.
				if (FilterResManager.getInstance().findRes(savedId, true) == null) {
					CameraConfig.getInstance().put("cameraFilterId", 0);
				}
				else {
					filterId = savedId;
				}
				// filterGroup is only set for a positive id. It is not reset otherwise.
				if (filterId > 0) {
					filterGroup = 1;
				}
				setCameraFilterRes(filterId);
				CameraTabView panel = bottomPanel;
				if (panel != null && !isMirror) {
					panel.setFilterScrollToGroupByUri(1763);
				}
			}
			else if (filterRes != null) {
				if (hasColorFilter()) {
					setColorFilter(filterRes);
				}
				else {
					setFilterMsgToastShow(false);
					setCameraFilterRes(filterRes.m_id);
				}
			}
			else {
				setCameraFilterRes(0);
			}
		}
		else {
			setCameraFilterRes(0);
		}
	}

	/**
	 * filterAlpha is stored even when renderView is null. In that case no effect is queued.
	 */
	private void setFilterAlpha(int alpha) {
		filterAlpha = alpha;
		if (renderView != null) {
			if (intensityApplier == null) {
				intensityApplier = new IntensityEffect();
			}
			intensityApplier.intensity = alpha;
			renderView.setEffect(intensityApplier.getKind(), intensityApplier);
		}
	}

	private void updateSeekBar(float scaleRatio) {
		if (cameraLayoutView != null) {
			// Ratios above 16:9 use the full-screen ratio instead.
			if (scaleRatio > 1.7777778f) {
				scaleRatio = fullScreenRatio;
			}
			// Rounding before doubling keeps the height even. Example: offset 200, width 1080 and
			// ratio 4/3 give round(200 + 720) * 2 = 1840.
			int height = Math.round(ScreenOffsets.computeBottomOffset(scaleRatio) + ScreenUtils.screenWidth * scaleRatio / 2.f) * 2;
			cameraLayoutView.setPreviewBottom(height);
		}
	}

	static boolean isArMode(CameraPage page) {
		return page.arMode;
	}

	static void setCaptureStage(CameraPage page, int stage) {
		page.captureStage = stage;
	}

	static CameraHandler obtainCameraHandler(CameraPage page) {
		return page.getCameraHandler();
	}

	static void finishRecording(CameraPage page) {
		page.stopRecording();
	}

	private void initGesture(Context context) {
		gestureListener = new CameraEventHandler();
		gestureDetector = new GestureDetector(context, gestureListener);
		// Long press is off, so the gesture listener never receives long-press events.
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * The alpha is used for one render only. Pass -1 to keep the filter's own alpha.
	 */
	private void setFilterWithAlpha(FilterRes filter, int alpha) {
		if (renderView != null) {
			if (colorApplier == null) {
				colorApplier = new ColorFilterEffect();
			}
			colorApplier.colorFilter = filter;
			colorApplier.pendingAlpha = alpha;
			renderView.setEffect(colorApplier.getKind(), colorApplier);
		}
	}
}

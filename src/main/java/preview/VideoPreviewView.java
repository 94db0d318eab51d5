/*
 * Previews a recorded video, lets the user pick and mix background music over it, and exports the
 * mixed result. onPageData takes the video size, segment files and flags, lays out the player and
 * starts playback. The player callback keeps the music player seeked in step with video position
 * and fades both tracks in and out. Volume state is shared as 0–100 integers between the music
 * panel, the fade logic and the export record. The save button starts a SaveTask whose callbacks
 * drive a progress overlay and then share or show the output. onPause tears everything down and
 * nulls the player field.
 */
package preview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.elnenor.zaldeZo.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.AudioFocusHelper;
import cn.garmevio.camera3.ui.bgm.CameraBgmView;
import cn.garmevio.dynamicsticker.SoundPlayer;
import cn.garmevio.dynamicsticker.StickerSoundManager;
import cn.garmevio.dynamicsticker.TypeValue;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.login.AccountHelper;
import cn.garmevio.resource.LutResourceManager;
import cn.garmevio.resource.ResListUtils;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.video.encoder2.SegmentFiles;
import app.common.AssetUtils;
import app.common.MediaStoreUtils;
import app.common.PressFeedbackListener;
import app.config.AppConfig2;
import app.community2.DetailPage;
import app.util3.FileUtils2;
import makeup.FaceBeautifier;
import ui.material.MaterialStatsSite;
import app.media.MediaItem2;
import music.MusicConfig;
import app.navigation.BaseSite2;
import progress.BaseProgressOverlay;
import progress.ProgressOverlay;
import app.camera.layout.ScreenScale;
import app.sticker.sound.StickerSound;
import app.sticker.sound.StickerSoundGroup;
import app.stat.pending.PendingStats;
import app.evtaren.util.BitmapTintUtils;
import app.util3.BitmapTransform;
import app.util3.ScreenUtils;
import app.model2.AudioUtils;
import app.model2.ItemRecord;
import app.model2.MediaPaths;
import app.model2.SaveTask;
import videoedit.VideoPlayerView;

public class VideoPreviewView extends MaterialStatsSite implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Same object as the page passed to the constructor, cast to DetailPage; navigation, sharing
     * and login prompts go through it.
     */
    private DetailPage site;
    private VideoPlayerView videoView;
    private RelativeLayout controlBar;
    private ControlButton backButton;
    private ControlButton musicButton;
    private ImageView saveButton;
    /**
     * Raw video size taken from page data; layoutPreview and the export result's height/width
     * ratio swap the two when orientation is not a multiple of 180.
     */
    private int videoWidth;
    private int videoHeight;
    private float ratio;

    /**
     * Blurred copy of a video frame, used as the progress overlay background; filled either on the
     * thumbnail thread or lazily in createProgressView.
     */
    private Bitmap thumbnail;
    /**
     * Set by the background thumbnail thread; the save and music buttons do nothing until it is
     * true.
     */
    private boolean thumbReady;

    /**
     * Working volumes on a 0–100 scale, divided by 100 before reaching the players; computeVolumes
     * rewrites them whenever audio settings are reapplied.
     */
    private int videoVolume;
    private int musicVolume;
    /**
     * Last values the user set on the panel sliders; -1 means untouched, which makes
     * computeVolumes fall back to its defaults.
     */
    private int videoVolumeProgress = -1;
    private int musicVolumeProgress = -1;
    /**
     * Length used by the fade and by the music panel; setVideoDuration updates it together with
     * durationLongEnough.
     */
    private long videoDurationMs = 0;
    /**
     * Offset into the background music that lines up with video time zero, in ms; added to the
     * video position when seeking the music.
     */
    private long playPosition = 0;
    private boolean recordAudio = true;
    /**
     * Blocks the music button while true; nothing in this class sets it.
     */
    private boolean busy = false;
    private boolean audioFocusHeld = false;
    private boolean paused;
    private boolean thirdParty = false;
    /**
     * True from the SaveTask onStart until the progress overlay finishes; playback, position
     * updates, back presses and repeated saves are ignored meanwhile.
     */
    private boolean exporting = false;
    /**
     * Interval handed to the progress overlay; onPageData sets it to one hundredth of the segment
     * value, and zero or less leaves the overlay default.
     */
    private long progressInterval;
    /**
     * Set after a successful export so getVideoData drops the old segments instead of handing them
     * back for resuming.
     */
    private boolean forceNewSegments = false;
    /**
     * False for videos shorter than 3500 ms, which disables the start and end fades.
     */
    private boolean durationLongEnough = true;
    /**
     * True while a fade is adjusting volumes, so applyAudioSettings does not override it and the
     * middle section knows to restore full volume once.
     */
    private boolean volumeFading = false;
    /**
     * Cleared when the export view reports a cancel; the next updateSystemUiFlags call sets it
     * again and forces the flags to be reapplied.
     */
    private boolean uiReady = true;

    private String sourceVideoPath;
    private String outputPath;
    private String saveUri;
    private float videoDurationSeconds;

    private AudioManager audioManager;
    private StickerSoundManager stickerManager;
    private Bitmap videoBackground;
    private CameraBgmView bgmPanel;
    /**
     * Currently selected music and the one that came with the page data; computeVolumes and
     * applyBgmVolume compare the two to choose default volumes.
     */
    private MediaItem2 bgmInfo;
    private MediaItem2 lastBgmInfo;
    private ExportView exportView;
    private ProgressOverlay progressView;
    private Toast toast;

    private SegmentFiles segmentFiles;
    private MusicConfig musicData;

    /**
     * Receives the overlay's finish; if an export is still flagged, it clears the flag and shares
     * the output, which is how a successful export reaches shareExportedVideo.
     */
    private BaseProgressOverlay.Listener progressListener = new BaseProgressOverlay.Listener() {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFinish() {
            releaseProgressView();
            if (exporting) {
                exporting = false;
                shareExportedVideo();
            }
        }
    };

    /**
     * Drives the export: onStart raises the overlay, onSuccess records the output, and either
     * result tells the overlay to finish so progressListener.onFinish runs next.
     */
    SaveTask.Callback2 compressListener = new SaveTask.Callback2() {
        // Holds the start time of the export.
        long startTime;

        @Override
        public void onStart() {
            startTime = System.currentTimeMillis();
            // Set before the overlay is created so updateProgressView and later callbacks see the
            // export as running.
            exporting = true;
            createProgressView();
            updateProgressView(false);
            createExportView();
        }

        @Override
        public void onSuccess(String path) {
            // Inherited sticker id list, stored as an int array alongside the saved video when
            // present.
            if (stickerIds != null) {
                LutResourceManager.setStickerIds(ResListUtils.toIntArray(stickerIds));
            }
            outputPath = path;
            // Registers the output with the media store; a null uri leaves saveUri null, which is
            // passed on as is to the result screen.
            Uri uri = MediaStoreUtils.insertMedia(getContext(), outputPath, true);
            if (uri != null) {
                saveUri = uri.toString();
            } else {
                saveUri = null;
            }

            // Duration of the written file; shareExportedVideo does nothing when it is zero or
            // less.
            videoDurationSeconds = AudioUtils.getDurationSeconds(outputPath);

            forceNewSegments = true;
            // While the overlay is running this only marks it finished; sharing happens later in
            // progressListener.onFinish.
            if (exporting) {
                updateProgressView(true);
            } else {
                exporting = false;
                releaseProgressView();
                shareExportedVideo();
            }
        }

        @Override
        public void onError() {
            // Finishing the overlay still leads to onFinish and shareExportedVideo, which acts
            // only if the output file exists with a positive duration.
            if (exporting) {
                updateProgressView(true);
            } else {
                exporting = false;
                releaseProgressView();
            }
        }
    };

    /**
     * One touch listener shared by the three control bar buttons; the view that was clicked picks
     * the branch.
     */
    private PressFeedbackListener clickListener = new PressFeedbackListener() {
        @Override
        public void onClick2(View v) {
            if (v == saveButton) {
                if (!thumbReady) {
                    return;
                }
                StatAgent.onEventResId(getContext(), R.string.拍照_视频预览页_主页面_保存);
                // Only a music item with a non-negative order is recorded in the pending video
                // statistic before it is flushed.
                if (bgmInfo != null && bgmInfo.getOrder() >= 0 && PendingStats.pendingVideoStat != null) {
                    PendingStats.pendingVideoStat.musicId = Integer.toString(bgmInfo.getOrder());
                }
                PendingStats.flushVideoStat(getContext());
                setWindowKeepScreenOn(true);
                // Runs the page's stop handling, which pauses video and music and releases audio
                // focus before export starts.
                VideoPreviewView.this.onStop();
                if (exporting) return;
                startExport();
            } else if (v == backButton) {
                StatAgent.onEventResId(getContext(), R.string.拍照_视频预览页_主页面_返回);
                onBackPressed();
            } else if (v == musicButton) {
                if (!thumbReady) {
                    return;
                }
                if (busy) {
                    return;
                }

                // Creates the panel on first use; the timeline on the player is enabled only while
                // the music list itself is hidden.
                createBgmPanel();
                videoView.setTimelineEnabled(!bgmPanel.isBgmVisible());

                if (bgmPanel != null) {
                    bgmPanel.showBgm();
                }
                // Recomputes volumes so the panel opens with sliders matching the current music
                // choice.
                applyAudioSettings();
                // The music event is logged when the tag is null or true; the tag is then set back
                // to true.
                if (musicButton.getTag() == null || (Boolean) musicButton.getTag()) {
                    StatAgent.onEventResId(getContext(), R.string.拍照_视频预览页_主页面_音乐);
                }
                musicButton.setTag(true);
            }
        }
    };

    /**
     * Player events: keeps the music in sync with video position, builds the thumbnail, reports
     * errors, runs the volume fades and restarts both tracks on each loop.
     */
    private VideoPlayerView.Callback touchCallback = new VideoPlayerView.Callback() {
        long lastPosition;

        @Override
        public void onPositionChanged(long position) {
            if (paused || exporting) {
                return;
            }
            if (stickerManager == null) {
                return;
            }
            long duration = stickerManager.getBgmDuration();
            if (duration > 0) {
                // Wraps the music position around its length, e.g. position 5000 with playPosition
                // 2000 and music 6000 ms long seeks to 1000.
                int seekMs = (int) ((position + playPosition) % duration);
                stickerManager.seekBgm(seekMs);
            }
        }

        @Override
        public void loadThumbnail() {
            // Decoding and blurring run on a plain thread and write the shared fields directly;
            // thumbReady is set only once a usable frame exists.
            if (thumbnail == null || videoBackground == null) {
                new Thread() {
                    @Override
                    public void run() {
                        videoBackground = decodeVideoFrame(sourceVideoPath);
                        if (videoBackground != null && !videoBackground.isRecycled()) {
                            // Blurs a mutable copy so videoBackground stays untouched for the
                            // export view background.
                            thumbnail = FaceBeautifier.applyGlassBeauty(
                                    videoBackground.copy(Bitmap.Config.ARGB_8888, true), 400 * 1024 * 1024);
                            thumbReady = true;
                        }
                    }
                }.start();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e, String s) {
            // Missing or unreadable source files get a dialog whose OK leaves the page; any other
            // error is shown only in debug builds.
            if (e != null && e.type == ExoPlaybackException.TYPE_SOURCE) {
                if (e.getSourceException() instanceof FileNotFoundException) {
                    showAlertDialog(getResources().getString(R.string.can_not_find_file), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            launchNextPage();
                        }
                    });
                } else if (e.getSourceException() instanceof FileDataSource.FileDataSourceException) {
                    showAlertDialog(getResources().getString(R.string.can_not_find_file), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            launchNextPage();
                        }
                    });
                }
            } else if (AppConfig2.isDebugMode(getContext())) {
                // A null message becomes an empty string before it is appended to the dialog text.
                if (s == null) {
                    s = "";
                }
                showAlertDialog("player error " + s, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        launchNextPage();
                    }
                });
            }
        }

        @Override
        public void onProgress(long position, long duration) {
            // A jump of more than 500 ms from the last report replaces the position with
            // videoDurationMs; otherwise the reported duration is stored through setVideoDuration.
            if (Math.abs(lastPosition - position) > 500) {
                position = videoDurationMs;
            } else {
                setVideoDuration(duration);
            }
            lastPosition = position;
            if (!durationLongEnough) {
                return;
            }
            // fade both tracks in over the first 1500 ms and out over the last 1500 ms
            float progress = (position * 1.0f / duration) * 100;
            if (progress >= 0) {
                int currentMs = (int) (progress * videoDurationMs / 100);
                int fadeDuration = 1500;
                // Fade-in: for a 10000 ms video at 750 ms and videoVolume 60, the video volume
                // becomes 0.6 × 750 / 1500 = 0.3.
                if (currentMs <= fadeDuration) {
                    volumeFading = true;
                    float endMusicVolume = musicVolume / 100.0f;
                    float endVideoVolume = videoVolume / 100.0f;
                    setVideoVolume(endVideoVolume * currentMs / fadeDuration);
                    setMusicVolume(endMusicVolume * currentMs / fadeDuration);
                } else if (videoDurationMs - fadeDuration > currentMs) {
                    if (volumeFading) {
                        volumeFading = false;
                        setVideoVolume(videoVolume / 100.0f);
                        setMusicVolume(musicVolume / 100.0f);
                    }
                } else {
                    // Fade-out: at 9250 ms of 10000 ms, 750 ms remain, so musicVolume 60 gives 0.6
                    // × 750 / 1500 = 0.3.
                    volumeFading = true;
                    int remainingMs = (int) (videoDurationMs - currentMs);
                    float endMusicVolume = musicVolume / 100.0f;
                    float endVideoVolume = videoVolume / 100.0f;
                    setVideoVolume(endVideoVolume * remainingMs / 1500);
                    setMusicVolume(endMusicVolume * remainingMs / 1500);
                }
            }
        }

        // Runs when the video loops: restarts the player from the beginning and moves the music
        // back to the chosen offset so both tracks stay aligned.
        @Override
        public void onRestart() {
            if (exporting || paused) {
                return;
            }
            if (videoView != null) {
                videoView.reset();
                videoView.start();
            }
            if (stickerManager != null) {
                stickerManager.seekBgm((int) playPosition);
            }
        }

        @Override
        public boolean isPaused() {
            return paused;
        }

        @Override
        public void onPlaybackStart() {
            if (stickerManager != null) {
                stickerManager.getFirstBgm();
            }
        }
    };

    /**
     * initListeners must run before initAudioAndStickers, which hands stickerListener to the sound
     * manager, and initViews wires touchCallback and clickListener into the new views.
     */
    public VideoPreviewView(Context context, BaseSite site) {
        super(context, site);
        this.site = (DetailPage) site;
        initListeners();
        initAudioAndStickers();
        initViews();
        StatAgent.onPageStartResId(getContext(), R.string.拍照_视频预览页_主页面);
        StatAgent.onEventResId(getContext(), R.string.视频预览页);
    }

    /**
     * Only gives up focus that requestAudioFocus took; the flag is cleared in every case.
     */
    private void releaseAudioFocus() {
        if (audioFocusHeld && audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        audioFocusHeld = false;
    }

    /**
     * Leaves the preview: third-party callers get their result back, otherwise the video page
     * opens with the data from getVideoData.
     */
    private void launchNextPage() {
        if (thirdParty) {
            site.returnToThirdParty(getContext());
        } else {
            site.openVideoPage(getContext(), getVideoData());
        }
    }

    /**
     * Detaches the animation callback before release so a pending hide animation cannot call back
     * into a view that has already been removed.
     */
    private void removeExportView() {
        if (exportView != null) {
            exportView.setAnimationCallback(null);
            exportView.release();
            removeView(exportView);
            exportView = null;
        }
    }

    /**
     * Takes the overlay off the page and stops it, but keeps the object so createProgressView can
     * reuse it; onPause is what releases it fully.
     */
    private void releaseProgressView() {
        if (progressView != null) {
            PageNavigator.removeOverlay(getContext());
            progressView.stop();
        }
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Builds the sound and music panel listeners; both are fields used later by
     * initAudioAndStickers and createBgmPanel.
     */
    private void initListeners() {
        stickerListener = new StickerSoundManager.SoundEventAdapter() {
            @Override
            public void onPlayerReady(SoundPlayer soundPlayer) {
                // Applies the current music volume first, so the new player does not start at its
                // own default level.
                setMusicVolume(musicVolume / 100.0f);
                if (stickerManager != null) {
                    // A saved music offset greater than zero is seeked to; zero plays from the
                    // start. The video is then moved to 0 so both tracks start together.
                    int initSeekMs = bgmInfo != null ? bgmInfo.getIndex() : 0;
                    if (initSeekMs > 0) {
                        stickerManager.seekBgm(initSeekMs);
                    } else {
                        stickerManager.playBgm();
                    }
                }
                if (videoView != null) {
                    videoView.seekTo(0);
                }
            }

            @Override
            public void onVolumeChanged(int left, int right, boolean music) {
            }
        };

        bgmPanelListener = new CameraBgmView.CameraMusicListenerAdapter() {
            @Override
            public void onMusicSelected(MediaItem2 info) {
                // A newly picked track starts from its beginning, and its volumes are recomputed
                // before the sound is loaded.
                playPosition = 0;
                bgmInfo = info;
                applyAudioSettings();
                setBgmSoundRes(info);
            }

            @Override
            public long getRecordDuration() {
                return videoDurationMs;
            }

            @Override
            public long getMusicDuration() {
                return stickerManager != null ? stickerManager.getBgmDuration() : 0;
            }

            @Override
            public void onSeek(int seekMs) {
                // The offset is kept either way; while paused the music position is only set,
                // passing false, otherwise the music seeks and the video restarts at 0 so the new
                // offset lines up with video time zero.
                playPosition = seekMs;
                if (paused) {
                    if (stickerManager != null) {
                        stickerManager.setBgmPosition((int) playPosition, false);
                    }
                } else {
                    if (stickerManager != null) {
                        stickerManager.seekBgm((int) playPosition);
                    }
                    if (videoView != null) {
                        videoView.seekTo(0);
                    }
                }
            }

            @Override
            public void onFrequencyHidden() {
                // Hiding the panel restores the progress bar, turns the timeline off and resumes
                // playback.
                super.onFrequencyHidden();
                if (videoView != null) {
                    videoView.setProgressAlpha(true);
                    videoView.setTimelineEnabled(false);
                }
                resumePlayback();
            }

            @Override
            public void onBgmShown() {
                super.onBgmShown();
                if (videoView != null) {
                    videoView.setProgressAlpha(false);
                }
            }

            @Override
            public void onMusicPageShown() {
                super.onMusicPageShown();
                if (videoView != null) {
                    videoView.setProgressAlpha(false);
                }
                pausePlayback();
            }

            @Override
            public void onMusicPageHidden() {
                if (videoView != null) {
                    videoView.setProgressAlpha(true);
                    videoView.setTimelineEnabled(false);
                }
            }

            @Override
            public void onVolumeChanged(float progress, boolean music) {
                // Slider progress runs from 0 to 1 and is stored on the 0–100 scale, e.g. 0.45
                // becomes 45. The value is also kept as the user's choice for later calls to
                // computeVolumes.
                if (music) {
                    musicVolume = (int) (progress * 100);
                    musicVolumeProgress = musicVolume;
                    setMusicVolume(progress);
                    return;
                }
                videoVolume = (int) (progress * 100);
                videoVolumeProgress = videoVolume;
                setVideoVolume(progress);
            }
        };
    }

    /**
     * Creates the panel once, fills it from musicData and pins it to the bottom of this view,
     * above views added earlier.
     */
    private void createBgmPanel() {
        if (bgmPanel != null) return;
        bgmPanel = new CameraBgmView(getContext());
        bgmPanel.setData(musicData);
        bgmPanel.setCameraMusicListener(bgmPanelListener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(bgmPanel, params);
    }

    /**
     * Keeps the screen on, grabs the shared audio focus helper and creates the sound manager that
     * plays the background music.
     */
    private void initAudioAndStickers() {
        BaseSite2.initSite(getContext());
        setWindowKeepScreenOn(true);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        AudioFocusHelper.requestFocus(getContext());
        stickerManager = new StickerSoundManager();
        stickerManager.attachContext(getContext());
        stickerManager.setListener(stickerListener);
    }

    /**
     * Reuses an existing overlay. Otherwise the background is the thumbnail, or else a blurred
     * frame from the player scaled to the screen, which is also kept as the thumbnail.
     */
    private void createProgressView() {
        if (progressView != null) return;
        progressView = new ProgressOverlay(getContext());
        progressView.setListener(progressListener);
        if (thumbnail != null && !thumbnail.isRecycled()) {
            progressView.setBackgroundThumb(thumbnail);
        } else {
            Bitmap videoFrame = videoView.getBitmap();
            if (videoFrame != null) {
                thumbnail = FaceBeautifier.applyGlassBeauty(BitmapTransform.fitRotatedBitmap(videoFrame, ScreenUtils.screenWidth, ScreenUtils.screenHeight, -1.0f, 0, Bitmap.Config.ARGB_8888), 400 * 1024 * 1024);
                progressView.setBackgroundThumb(thumbnail);
            }
        }
    }

    /**
     * Always replaces any earlier export view; third-party and community flows get none because
     * sharing takes over instead.
     */
    private void createExportView() {
        removeExportView();
        if (thirdParty || community) return;
        exportView = new ExportView(getContext(), site, new ExportView.ExportCallbacks() {
            @Override
            public void onBackRequested() {
                onBackPressed();
            }

            @Override
            public String getStatsJson() {
                return getMaterialStatsJson();
            }

            @Override
            public void onCancelled() {
                uiReady = false;
            }
        });
        exportView.setAnimationCallback(new ExportView.AnimationCallback() {
            @Override
            public void onShowFinished(boolean empty) {
                // A non-empty result makes the player visible again once the view has animated in.
                if (!empty) {
                    setVideoViewVisibility(true);
                }
            }

            @Override
            public void onHideFinished(boolean empty) {
                // Once hidden, the export view removes itself and the page resumes playback as if
                // it had just come back.
                if (!empty) {
                    removeExportView();
                    VideoPreviewView.this.onResume();
                }
            }
        });
        exportView.setVideoBackground(videoBackground);
        // Added hidden; showExportResult makes it visible after a successful export.
        exportView.setVisibility(GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(exportView, params);
    }

    /**
     * Builds the player and the bottom control bar with back, save and music buttons;
     * layoutPreview later overrides the player and bar geometry once the video size is known.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        setBackgroundColor(Color.WHITE);

        Context context = getContext();

        videoView = new VideoPlayerView(context);
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the video closes any open music panel unless it is mid-animation;
                // returning false lets the player still handle the touch.
                if (bgmPanel != null && !bgmPanel.isAnimating() && bgmPanel.isAnyPanelVisible()) {
                    bgmPanel.hideAnyPanel();
                }
                return false;
            }
        });
        videoView.setCallback(touchCallback);
        videoView.setProgressViewShow(true);
        // Initial player height is the screen height minus the control area; index 0 keeps the
        // player behind every later child.
        int controlHeight = ScreenScale.scaleAdaptive(166) - ScreenScale.scaleAdaptive(14);
        int videoAreaHeight = ScreenUtils.screenHeight - controlHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoAreaHeight);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(videoView, 0, params);

        context = getContext();

        controlBar = new RelativeLayout(context);
        controlBar.setBackgroundColor(Color.WHITE);
        int barHeight = ScreenScale.scaleAdaptive(138);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(controlBar, params);

        context = getContext();

        backButton = new ControlButton(context, R.drawable.camera_pre_back_gray, R.string.back, clickListener, false);
        backButton.setId(R.id.beauty_video_btn_back);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        // Shifts the button by its label overhang so the wider label, not the icon, sits at the 44
        // dp margin.
        layoutParams.leftMargin = backButton.getLabelOffset() > 0 ? margin - backButton.getLabelOffset() : margin;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        controlBar.addView(backButton, layoutParams);

        context = getContext();

        saveButton = new ImageView(context);
        saveButton.setId(R.id.beauty_video_btn_save);
        saveButton.setOnTouchListener(clickListener);
        // Round gradient button: each corner radius is half the side, which turns the rectangle
        // into a circle.
        int buttonSize = ScreenScale.scaleBy720(138);
        int color = BitmapTintUtils.getDefaultColor();
        GradientDrawable saveBg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{BitmapTintUtils.getConfiguredColorOr(color), BitmapTintUtils.getConfiguredColorOrSecond(color)});
        saveBg.setShape(GradientDrawable.RECTANGLE);
        float half = 1f * buttonSize / 2;
        saveBg.setCornerRadii(new float[]{half, half, half, half, half, half, half, half});
        saveButton.setBackground(saveBg);
        saveButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        saveButton.setImageResource(R.drawable.camera_pre_save_icon);
        layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        controlBar.addView(saveButton, layoutParams);

        context = getContext();

        musicButton = new ControlButton(context, R.drawable.camera_pre_music, R.string.video_preview_clip_music, clickListener, false);
        // Starts as true so the first click on the music button is logged.
        musicButton.setTag(true);
        musicButton.setId(R.id.beauty_video_btn_music);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        layoutParams.rightMargin = musicButton.getLabelOffset() > 0 ? margin - musicButton.getLabelOffset() : margin;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        controlBar.addView(musicButton, layoutParams);
    }

    private boolean isExportViewShown() {
        if (exportView == null) return false;
        return exportView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing unless the output exists and has a positive duration. Otherwise it asks the
     * media scanner to index the file, hides the player and picks one destination: third-party
     * share, community share after a login check, or the in-page result view.
     */
    private void shareExportedVideo() {
        File outputFile = new File(outputPath);
        if (outputFile.exists() && !(videoDurationSeconds <= 0)) {
            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
            setVideoViewVisibility(false);
            if (thirdParty) {
                site.shareVideo(getContext(), outputPath);
            } else if (community) {
                // If the login token cannot be refreshed, the login screen is shown and the share
                // dialog is not opened.
                if (!AccountHelper.refreshLoginToken(getContext(), null)) {
                    site.showLoginRequired(getContext());
                    return;
                }
                site.openShareDialog(getContext(), outputPath, 2, getMaterialStatsJson());
            } else {
                showExportResult();
            }
        }
    }

    /**
     * Pauses the video and calls getFirstBgm on the sound manager; onStop and the music page use
     * this pair.
     */
    private void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
        }
        if (stickerManager != null) {
            stickerManager.getFirstBgm();
        }
    }

    /**
     * Picks a 4:3 or 16:9 player box from the video's long-to-short side ratio, fits it to the
     * screen width minus side margins, and centres the control bar in the height left below it.
     */
    private void layoutPreview(int width, int height) {
        int startY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, getResources().getDisplayMetrics());
        float log;
        // For an orientation that is not a multiple of 180 the stored width and height are
        // swapped, so the ratio always compares the displayed sides.
        if (orientation % 180 == 0) {
            log = height * 1.0f / width;
        } else {
            log = width * 1.0f / height;
        }
        // 4:3 or squarer: with a 1080 px screen and a 19 dp margin of 57 px, the box is 966 px
        // wide and 1288 px tall plus the scaled extra strip.
        if (log <= 1.3333334f) {
            if (ScreenUtils.translucentStatusBar) {
                startY += ScreenUtils.statusBarHeight;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.width = ScreenUtils.screenWidth - margin * 2;
            layoutParams.height = (int) (layoutParams.width * 4.0f / 3.0f) + ScreenScale.scaleAdaptive(14);
            layoutParams.topMargin = startY;
            int videoAreaHeight = layoutParams.height;
            int usableHeight = ScreenUtils.screenHeight - layoutParams.height - startY;
            videoView.resetLayout();
            videoView.setLayoutParams(layoutParams);
            videoView.requestLayout();
            layoutParams = (FrameLayout.LayoutParams) controlBar.getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Puts the bar midway in the free space below the player, e.g. 400 px free and a 138
            // px bar give a 131 px gap above it.
            layoutParams.topMargin = videoAreaHeight + startY + (usableHeight - layoutParams.height) / 2;
            controlBar.setLayoutParams(layoutParams);
            controlBar.requestLayout();
        } else {
            if (ScreenUtils.translucentStatusBar) {
                startY = ScreenUtils.statusBarHeight;
            } else {
                startY = 0;
            }
            // Taller videos start at the top and use a 25 dp margin, or 45 dp when the status bar
            // is opaque and the ratio is under 2.
            margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.translucentStatusBar ? 25 : log >= 2 ? 25 : 45, getResources().getDisplayMetrics());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
            layoutParams.width = ScreenUtils.screenWidth - margin * 2;
            layoutParams.height = (int) (layoutParams.width * 16.0f / 9.0f) + ScreenScale.scaleAdaptive(14);
            layoutParams.topMargin = startY;
            int videoAreaHeight = layoutParams.height;
            int usableHeight = ScreenUtils.screenHeight - layoutParams.height - startY;
            videoView.setAspectRatio(log);
            videoView.setLayoutParams(layoutParams);
            videoView.requestLayout();
            layoutParams = (FrameLayout.LayoutParams) controlBar.getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = videoAreaHeight + startY + (usableHeight - layoutParams.height) / 2;
            controlBar.setLayoutParams(layoutParams);
            controlBar.requestLayout();
        }
    }

    /**
     * Takes transient focus only when other music is already playing, and records that so
     * releaseAudioFocus knows whether to give it back.
     */
    private void requestAudioFocus() {
        audioFocusHeld = audioManager.isMusicActive();
        if (audioFocusHeld) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    /**
     * Builds navigation data for leaving the page. Reusable segments are handed back for resuming
     * only if no export finished and their output exists; otherwise they are released and sticker
     * ids cleared. segmentFiles is nulled either way, so a second call never passes them again.
     */
    private HashMap<String, Object> getVideoData() {
        HashMap<String, Object> params = null;
        if (forceNewSegments || segmentFiles == null || segmentFiles.getOutputPath() == null) {
            if (segmentFiles != null) {
                segmentFiles.release();
            }
            if (stickerIds != null) {
                stickerIds.clear();
            }
        } else {
            params = new HashMap<>();
            params.put("key_use_sticker_id_arr", stickerIds);
            params.put("isResumeVideoPause", true);
            params.put("resumeVideoMgr", segmentFiles);
        }
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("isShowStickerSelector", false);
        segmentFiles = null;
        return params;
    }

    /**
     * Resumes the player and calls pauseBgmPlayers on the sound manager; onResume and the panel's
     * hidden event use this pair.
     */
    private void resumePlayback() {
        if (videoView != null) {
            videoView.resume();
        }
        if (stickerManager != null) {
            stickerManager.pauseBgmPlayers();
        }
    }

    /**
     * Packs the export settings into an ItemRecord: clip paths as labels, music path as the title,
     * music offset as the timestamp, volumes as 0–1 values and the orientation as the order.
     */
    private void startExport() {
        if (videoView == null) return;
        List<String> videoPath = videoView.getVideoPath();
        // With no clip paths there is nothing to export, so only a toast is shown.
        if (videoPath == null || videoPath.isEmpty()) {
            showToast(R.string.camerapage_invalid_video);
            return;
        }
        ItemRecord record = new ItemRecord();
        ArrayList<ItemRecord.Label> labels = new ArrayList<>();
        for (String path : videoPath) {
            ItemRecord.Label label = new ItemRecord.Label();
            label.text = path;
            labels.add(label);
        }
        String bgmPath = bgmInfo != null ? bgmInfo.getLocalPath(getContext()) : null;
        record.labels = labels;
        record.title = bgmPath;
        record.timestamp = playPosition;
        record.positionX = musicVolume / 100f;
        // Video volume goes to zero when audio recording was disabled, e.g. musicVolume 60 with
        // recording off gives 0.6 and 0.
        record.positionY = (recordAudio ? videoVolume : 0) / 100f;
        record.order = orientation;
        SaveTask task = new SaveTask(getContext(), record, compressListener);
        // Each export writes to a fresh path, which onSuccess later replaces with the path the
        // task reports.
        outputPath = MediaPaths.newVideoOutputPath(getContext());
        task.setOutputPath(outputPath);
        task.start();
    }

    /**
     * Needs an Activity context; any other context type fails the cast.
     */
    private void setWindowKeepScreenOn(boolean keep) {
        if (keep) {
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Sets the panel sliders from the same case table as computeVolumes, passing each value with a
     * true or false flag depending on how the previous and current music items are marked.
     */
    private void applyBgmVolume(int videoProgress, int musicProgress) {
        if (bgmPanel == null) return;
        if (bgmInfo == null) {
            // Without music, only the recorded-audio slider carries a value; the music slider is
            // set to 0 with false.
            bgmPanel.setRecordVolume(videoProgress, true);
            bgmPanel.setBgmVolume(0, false);
        } else {
            // Previous music valid: the recorded-audio slider is always 0, and the music slider
            // keeps its value only when the current item is valid or failed.
            if (lastBgmInfo != null && lastBgmInfo.isValid()) {
                if (bgmInfo.isValid()) {
                    bgmPanel.setRecordVolume(0, false);
                    bgmPanel.setBgmVolume(musicProgress, true);
                } else if (bgmInfo.isFailed()) {
                    bgmPanel.setRecordVolume(0, false);
                    bgmPanel.setBgmVolume(musicProgress, true);
                } else {
                    bgmPanel.setRecordVolume(0, false);
                    bgmPanel.setBgmVolume(0, false);
                }
            } else if (lastBgmInfo != null && lastBgmInfo.isFailed()) {
                if (bgmInfo.isValid()) {
                    bgmPanel.setRecordVolume(videoProgress, true);
                    bgmPanel.setBgmVolume(musicProgress, true);
                } else if (bgmInfo.isFailed()) {
                    bgmPanel.setRecordVolume(videoProgress, true);
                    bgmPanel.setBgmVolume(0, false);
                } else {
                    bgmPanel.setRecordVolume(0, false);
                    bgmPanel.setBgmVolume(0, false);
                }
            } else if (bgmInfo.isValid()) {
                bgmPanel.setRecordVolume(videoProgress, true);
                bgmPanel.setBgmVolume(musicProgress, true);
            } else if (bgmInfo.isFailed()) {
                bgmPanel.setRecordVolume(videoProgress, true);
                bgmPanel.setBgmVolume(musicProgress, true);
            } else {
                bgmPanel.setRecordVolume(videoProgress, true);
                bgmPanel.setBgmVolume(0, false);
            }
        }
    }

    /**
     * Adds the overlay to the page only when it is not already running, so repeated calls just
     * update the finish flag.
     */
    private void updateProgressView(boolean finished) {
        if (progressView != null) {
            if (!progressView.isRunning()) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                PageNavigator.addOverlay(getContext(), progressView, params);
                if (progressInterval > 0) {
                    progressView.setIntervalMills(progressInterval);
                }
                progressView.start();
            }
            progressView.setFinishProgress(finished);
        }
    }

    /**
     * Cancels any earlier toast first so messages do not queue up; the application context is used
     * so the toast does not hold this view's context.
     */
    private void showToast(@StringRes int stringRes) {
        cancelToast();
        toast = Toast.makeText(getContext().getApplicationContext(), stringRes, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showAlertDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setTitle(R.string.tips)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener);
        builder.create().show();
    }

    private void setVideoViewVisibility(boolean visible) {
        if (videoView != null) {
            videoView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Recomputes volumes from the slider state and pushes them to the panel. The video volume is
     * applied directly only when no fade is running, or the video is too short to fade.
     */
    private void applyAudioSettings() {
        computeVolumes(videoVolumeProgress, musicVolumeProgress);
        applyBgmVolume(videoVolume, musicVolume);
        if (!durationLongEnough || !volumeFading) {
            setVideoVolume(videoVolume / 100.0f);
        }
    }

    /**
     * Turns slider values into working volumes, with -1 meaning use the default. With no music and
     * nothing touched, video gets 60 and music 0.
     */
    private void computeVolumes(int videoProgress, int musicProgress) {
        if (bgmInfo == null) {
            videoVolume = videoProgress < 0 ? 60 : videoProgress;
            musicVolume = 0;
        } else {
            // When the page's own music was valid, video stays at 0; music gets its slider value
            // or 60 only if the current item is valid or failed.
            if (lastBgmInfo != null && lastBgmInfo.isValid()) {
                if (bgmInfo.isValid()) {
                    videoVolume = 0;
                    musicVolume = musicProgress < 0 ? 60 : musicProgress;
                } else if (bgmInfo.isFailed()) {
                    videoVolume = 0;
                    musicVolume = musicProgress < 0 ? 60 : musicProgress;
                } else {
                    videoVolume = 0;
                    musicVolume = 0;
                }
            } else if (lastBgmInfo != null && lastBgmInfo.isFailed()) {
                // After a failed earlier item, a valid new one defaults to video 0 and music 60,
                // while a failed one defaults to video 60 and no music.
                if (bgmInfo.isValid()) {
                    videoVolume = videoProgress < 0 ? 0 : videoProgress;
                    musicVolume = musicProgress < 0 ? 60 : musicProgress;
                } else if (bgmInfo.isFailed()) {
                    videoVolume = videoProgress < 0 ? 60 : videoProgress;
                    musicVolume = 0;
                } else {
                    videoVolume = 0;
                    musicVolume = 0;
                }
            } else if (bgmInfo.isValid()) {
                videoVolume = videoProgress < 0 ? 0 : videoProgress;
                musicVolume = musicProgress < 0 ? 60 : musicProgress;
            } else if (bgmInfo.isFailed()) {
                videoVolume = videoProgress < 0 ? 0 : videoProgress;
                musicVolume = musicProgress < 0 ? 60 : musicProgress;
            } else {
                videoVolume = videoProgress < 0 ? 60 : videoProgress;
                musicVolume = 0;
            }
        }
    }

    /**
     * Creates the export view if needed, shows it and passes the saved file details, including a
     * height/width ratio that swaps sides for rotated videos.
     */
    private void showExportResult() {
        if (exportView == null) {
            createExportView();
        }
        exportView.setVisibility(VISIBLE);
        HashMap<String, Object> data = new HashMap<>();
        data.put("type", 1);
        data.put("path", outputPath);
        data.put("saveUri", saveUri);
        data.put("video_duration", (long) videoDurationSeconds);
        data.put("res_id", resId);
        data.put("res_tj_id", resTjId);
        float hw;
        if (orientation % 180 == 0) {
            hw = videoHeight * 1.0f / videoWidth;
        } else {
            hw = videoWidth * 1.0f / videoHeight;
        }
        data.put("hw", hw);
        exportView.showResult(data);
    }

    /**
     * A null item changes nothing; an item with no local file stops all sounds, otherwise a single
     * non-looping background track is loaded.
     */
    private void setBgmSoundRes(MediaItem2 info) {
        if (info != null) {
            String path = info.getLocalPath(getContext());
            if (path != null) {
                StickerSoundGroup group = new StickerSoundGroup();
                StickerSound sound = new StickerSound();
                sound.soundType = TypeValue.SoundType.BGM;
                sound.url = path;
                sound.repeat = false;
                sound.bgm = true;
                group.addSound(sound);
                if (stickerManager != null) {
                    if (group.sounds != null) {
                        stickerManager.loadSounds(getContext(), group);
                    } else {
                        stickerManager.stopAll();
                    }
                }
            } else if (stickerManager != null) {
                stickerManager.stopAll();
            }
        }
    }

    /**
     * Takes the music and sticker items from page data, treating the page's music as both the
     * current and the previous choice, and seeds the music offset from its index.
     */
    private void setMusicData(HashMap<String, Object> params) {
        if (params != null) {
            MediaItem2 bgm = null;
            if (params.containsKey("bgmInfo")) {
                bgm = (MediaItem2) params.get("bgmInfo");
                lastBgmInfo = bgm;
                bgmInfo = bgm;
                if (bgmInfo != null) {
                    playPosition = bgmInfo.getIndex();
                }
            }
            MediaItem2 sticker = null;
            if (params.containsKey("stickerInfo")) {
                sticker = (MediaItem2) params.get("stickerInfo");
            }
            // Both entries are added even when null, so the list always holds two positions in
            // this order.
            ArrayList<MediaItem2> items = new ArrayList<>();
            items.add(bgm);
            items.add(sticker);
            musicData = new MusicConfig.Builder()
                    .musicVolume(recordAudio ? videoVolume : 0)
                    .recordEnabled(recordAudio)
                    .fadeMode(0)
                    .loop(false)
                    .items(items)
                    .build();
        }
        // Runs even without page data, so volumes and the music source are always set up once.
        applyAudioSettings();
        setBgmSoundRes(bgmInfo);
    }

    private void setMusicVolume(float vol) {
        if (stickerManager != null) {
            stickerManager.setVolume(vol);
        }
    }

    private void setVideoVolume(float vol) {
        if (videoView != null) {
            videoView.setVolume(vol);
        }
    }

    /**
     * Comes back from a stop: clears paused, retakes focus and screen-on. Then it resumes the
     * export view if shown; otherwise it restarts playback unless an export runs or the music page
     * is open.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        requestAudioFocus();
        setWindowKeepScreenOn(true);
        if (isExportViewShown()) {
            exportView.resume();
        } else if (!exporting) {
            if (bgmPanel != null && bgmPanel.isMusicPageVisible()) {
                return;
            }
            resumePlayback();
        }
    }

    /**
     * Reads size, segment files and flags from page data. Values of the wrong type fail the casts.
     */
    @Override
    public void onPageData(HashMap<String, Object> params) {
        super.onPageData(params);
        if (params != null) {
            if (params.containsKey("width")) {
                videoWidth = (int) params.get("width");
            }
            if (params.containsKey("height")) {
                videoHeight = (int) params.get("height");
            }
            if (params.containsKey("ratio")) {
                ratio = (float) params.get("ratio");
            }
            if (params.containsKey("segmentFiles")) {
                segmentFiles = (SegmentFiles) params.get("segmentFiles");
            }
            if (params.containsKey("record_audio_enable")) {
                recordAudio = (boolean) params.get("record_audio_enable");
            }
            if (params.containsKey("thirdParty")) {
                thirdParty = (boolean) params.get("thirdParty");
            }
        }
        // Layout and music setup come before the player gets its size and source, so playback
        // starts inside the final box.
        layoutPreview(videoWidth, videoHeight);
        setMusicData(params);

        videoView.setOrientation(orientation);
        videoView.setVideoPreviewWidth(videoWidth);
        videoView.setVideoPreviewHeight(videoHeight);

        if (segmentFiles == null || segmentFiles.getOutputPath() == null) {
            showToast(R.string.lightapp06_not_exist_video);
        } else {
            // The segment value serves as the duration for fades and the player; a hundredth of it
            // becomes the overlay interval, e.g. 12000 gives 120.
            setVideoDuration(segmentFiles.getByteCount());
            videoView.setDuration(segmentFiles.getByteCount());
            sourceVideoPath = segmentFiles.getOutputPath();
            progressInterval = segmentFiles.getByteCount();
            ArrayList<String> paths = new ArrayList<>();
            // Only a usable file is queued; with none, playback never starts and a toast says the
            // video is missing.
            if (MediaPaths.isUsableFile(sourceVideoPath)) {
                paths.add(sourceVideoPath);
            }
            if (paths.size() > 0) {
                if (progressInterval > 0) {
                    progressInterval = (long) (progressInterval / 100.0f);
                }
                videoView.setVideoPath(paths);
                videoView.prepare();
                videoView.start();
            } else {
                showToast(R.string.lightapp06_not_exist_video);
            }
        }
    }

    /**
     * Ignored during export. Outside the result view, or when a return to camera is pending, back
     * first closes an open music panel, then pauses and leaves; on the result view it is passed to
     * the export view.
     */
    @Override
    public void onBackPressed() {
        if (exporting) return;
        if (backToCamera || !isExportViewShown()) {
            if (bgmPanel != null && bgmPanel.hideAnyPanel()) {
                if (!bgmPanel.isBgmVisible()) {
                    // The timeline is turned off once the music list itself is no longer shown.
                    videoView.setTimelineEnabled(false);
                }
                return;
            }
            if (videoView != null) {
                videoView.pause();
            }
            if (stickerManager != null) {
                stickerManager.getFirstBgm();
            }
            launchNextPage();
        } else {
            exportView.handleBack();
        }
    }

    @Override
    public void onPageHidden(int from, HashMap<String, Object> params) {
        // For page code 14 in community mode, the share dialog opens again once the login token
        // refreshes; other codes go to a visible export view.
        if (from == 14) {
            if (community) {
                if (!AccountHelper.refreshLoginToken(getContext(), null)) {
                    return;
                }
                site.openShareDialog(getContext(), outputPath, 2, getMaterialStatsJson());
            }
        } else if (isExportViewShown()) {
            exportView.onPageEvent(from, params);
        }
        super.onPageHidden(from, params);
    }

    /**
     * Shows or hides the system bars for a View visibility value, 0 meaning show. lastFlags skips
     * repeat calls, and the first hide stores the helper's returned value in savedFlags for later
     * calls.
     */
    public void updateSystemUiFlags(int flags) {
        if (!uiReady) {
            uiReady = true;
            resetSystemUiFlags();
        }
        if (flags != lastFlags) {
            int height = ScreenUtils.setSystemBarVisible(getContext(), flags == 0, savedFlags, flags == 0, ScreenUtils.translucentStatusBar);
            if (savedFlags == -1 && flags == View.GONE) {
                savedFlags = height;
            }
            lastFlags = flags;
        }
    }

    /**
     * -1 means no value applied yet, which forces the next update to go through.
     */
    private int lastFlags = -1;
    private int savedFlags = -1;

    public void resetSystemUiFlags() {
        lastFlags = -1;
    }

    /**
     * Records whether the page state changed, which decides whether back returns to the camera; a
     * visible export view handles the result first.
     */
    @Override
    public boolean onActivityResult2(int requestCode, int resultCode, Intent data) {
        backToCamera = false;
        if (site != null) {
            backToCamera = site.hasStateChanged();
        }
        if (isExportViewShown()) {
            exportView.setBackToCamera(backToCamera);
            return exportView.handleActivityResult(requestCode, resultCode, data);
        }
        return super.onActivityResult2(requestCode, resultCode, data);
    }

    private boolean backToCamera;

    /**
     * Restores the system bars and status bar mode, then releases focus, overlays, music panel,
     * sound manager, progress overlay, player and export view. The player and two callbacks are
     * nulled, so calls after this must null-check them.
     */
    @Override
    public void onPause() {
        updateSystemUiFlags(View.VISIBLE);
        if (ScreenUtils.translucentStatusBar) {
            ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(0);
            ScreenUtils.setSystemUiMode(getContext(), 0);
        }
        cancelToast();
        releaseAudioFocus();
        setWindowKeepScreenOn(false);
        AudioFocusHelper.setEnabled(true);
        AudioFocusHelper.abandonFocus(getContext());
        PageNavigator.removeOverlay(getContext());
        if (bgmPanel != null) {
            bgmPanel.release();
        }
        if (stickerManager != null) {
            stickerManager.release(getContext());
        }
        if (progressView != null) {
            progressView.stop();
            progressView.setListener(null);
            progressView.release();
            progressView = null;
        }
        if (videoView != null) {
            videoView.release();
        }
        if (isExportViewShown()) {
            exportView.release();
        }
        videoView = null;
        touchCallback = null;
        clickListener = null;
        System.gc();
        StatAgent.onPageEndResId(getContext(), R.string.拍照_视频预览页_主页面);
        super.onPause();
    }

    /**
     * 3500 ms is the shortest length that fits both 1500 ms fades with 500 ms between them.
     */
    public void setVideoDuration(long duration) {
        videoDurationMs = duration;
        durationLongEnough = videoDurationMs >= 3500;
    }

    /**
     * Marks the page paused so player callbacks stop seeking music, then releases focus and
     * screen-on and pauses both tracks and any shown export view.
     */
    @Override
    public void onStop() {
        super.onStop();
        paused = true;
        releaseAudioFocus();
        setWindowKeepScreenOn(false);
        pausePlayback();
        if (isExportViewShown()) {
            exportView.pause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Waits 100 ms after focus returns before hiding the bars; clearing lastFlags first
            // forces the hide to be reapplied.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetSystemUiFlags();
                    updateSystemUiFlags(View.GONE);
                }
            }, 100);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A hidden window brings the system bars back; any other visibility hides them.
        updateSystemUiFlags(visibility == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the video's thumbnail, falls back to loading the path as an asset bitmap, and rotates
     * it by the orientation. If that yields nothing, it uses the player's current frame scaled to
     * the screen, which is null when the player is gone.
     */
    private Bitmap decodeVideoFrame(String path) {
        Bitmap bmp = null;
        if (FileUtils2.fileExists(path)) {
            try {
                bmp = AudioUtils.decodeThumbnail(path);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (bmp == null) {
                bmp = AssetUtils.loadAssetBitmap(path, true);
            }
            if (orientation > 0 && bmp != null && !bmp.isRecycled()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                // The rotated copy can be the same object, so the source is recycled only when a
                // new bitmap was created.
                if (rotated != bmp) {
                    bmp.recycle();
                }
                bmp = rotated;
            }
        }
        if (bmp == null && videoView != null) {
            bmp = videoView.getBitmap();
            if (bmp != null) {
                bmp = BitmapTransform.fitRotatedBitmap(bmp, ScreenUtils.screenWidth, ScreenUtils.screenHeight, -1.0f, 0, Bitmap.Config.ARGB_8888);
            }
        }
        return bmp;
    }

    /**
     * Icon above a small label, both centred; the label can be wider than the icon, which
     * getLabelOffset reports.
     */
    private static class ControlButton extends FrameLayout {
        ImageView iconView;
        TextView labelView;
        int iconSize;
        int labelWidth;

        public ControlButton(@NonNull Context context, @DrawableRes int iconRes, @StringRes int labelRes, PressFeedbackListener listener, boolean tint) {
            super(context);
            setOnTouchListener(listener);

            FrameLayout.LayoutParams params;

            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iconView.setImageResource(iconRes);
            if (tint) {
                BitmapTintUtils.tintImageView(context, iconView);
            }
            iconSize = ScreenScale.scaleBy720(70);
            // Width scales from a 720-wide base while height uses the adaptive scale, so the icon
            // box need not be square.
            params = new FrameLayout.LayoutParams(iconSize, ScreenScale.scaleAdaptive(70));
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            addView(iconView, params);

            labelView = new TextView(context);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            labelView.setTextColor(tint ? BitmapTintUtils.getDefaultColor() : 0xff1a1a1a);
            labelView.setGravity(Gravity.CENTER);
            labelView.setText(labelRes);
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.topMargin = ScreenScale.scaleAdaptive(72);
            // Label width is measured from the text paint before layout, so the offset is known
            // while the bar is being built.
            labelWidth = (int) labelView.getPaint().measureText(getResources().getString(labelRes));
            addView(labelView, params);
        }

        /**
         * Half the label overhang, e.g. a 100 px label over a 70 px icon gives 15; a label
         * narrower than the icon gives a negative value, which callers ignore.
         */
        int getLabelOffset() {
            return (labelWidth - iconSize) / 2;
        }
    }

    /**
     * Assigned in initListeners from the constructor; still null before that call.
     */
    private StickerSoundManager.SoundEventAdapter stickerListener;
    private CameraBgmView.CameraMusicListenerAdapter bgmPanelListener;
}

/*
 * Hosts up to three bottom panels that slide in and out along translationY: a music control panel
 * with record and music volume sliders, a spectrum panel for picking a playback offset, and a
 * music selection page. The music page is either added as a child or pushed through PageNavigator.
 * Each panel is built lazily and rests at a translation equal to its own height while hidden, and
 * a shared 300 ms slide brings it to 0. One shared animating flag blocks any new slide while
 * another runs. Child callbacks update the stored volumes and spectrum selection and forward
 * events to the registered CameraMusicListenerAdapter. setData needs a non-null MusicConfig before
 * showBgm, addBgm or removeBgm, because ensureBgmView builds the control panel only when a config
 * is present.
 */
package cn.garmevio.camera3.ui.bgm;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.framework.PageNavigator;
import cn.garmevio.video.music.SelectMusicPage;
import cn.garmevio.video.view.AudioClipView;
import app.options.ItemList;
import ui.CircleLabelView;
import app.media.MediaItem2;
import app.model2.MusicLoader;
import app.camera.layout.ScreenScale;
import app.util3.ScreenUtils;
import app.widget.CircleSeekBar;
import music.MusicConfig;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.List;

public class CameraBgmView extends FrameLayout
{
	private static final String LOG_TAG = "cn.garmevio.camera3.ui.bgm.c";
	/**
	 * Durations from getRecordDuration and getMusicDuration are divided by 1000, so they are
	 * handled as milliseconds. onVolumeChanged receives slider progress divided by 100, so 0 to
	 * 100 maps to 0.0 to 1.0. onSeek receives milliseconds.
	 */
	public interface CameraMusicListener {
		void onMusicSelected(MediaItem2 bgmInfo);
		void onVolumeChanged(float volume, boolean music);
		void onSeek(int progress);
		long getMusicDuration();
		long getRecordDuration();
	}
	/**
	 * Every hook has an empty default except onMusicPageHidden, which subclasses must implement;
	 * animateBgmView calls it when the control panel slides out.
	 */
	public abstract static class CameraMusicListenerAdapter implements CameraMusicListener {
		public void onMusicPageShown(){}

		public abstract void onMusicPageHidden();

		public void onBgmShown(){}

		public void onBgmHidden(){}

		public void onFrequencyShown(){}

		public void onFrequencyHidden(){}
	}

	/**
	 * Slider progress values. They start at 60 from initSizes and are overwritten by setData and
	 * by onMusicItemChanged. recordVolume is forced to 0 when recording is not allowed.
	 */
	private int recordVolume;
	private int musicVolume;
	/**
	 * Each height also serves as that panel's hidden translationY, so a hidden panel sits exactly
	 * one panel height below its resting place.
	 */
	private int musicPageHeight;
	private int frequencyHeight;
	private int bgmHeight;
	private long animDuration = 300;
	/**
	 * Shared by all three panels, so no two slides can overlap.
	 */
	private boolean animating;
	private boolean recordAllowed = true;
	private boolean musicAllowed = true;
	/**
	 * While set, addBgm and removeBgm return without changing anything.
	 */
	private boolean lockMusic;
	private MusicConfig config;

	private BgmControlView bgmView;
	private AudioClipView frequencyView;
	private SelectMusicPage musicPage;
	private CircleLabelView volumeTipView;
	private CameraMusicListenerAdapter musicListener;
	/**
	 * Items passed to addBgm, created on first add and dropped by release; the same item can
	 * appear more than once.
	 */
	private List<MediaItem2> selectedBgms;
	/**
	 * The last spectrum info built for a preview. It is compared by reference with the spectrum
	 * view's current info, so clearing it forces the next preview to rebuild.
	 */
	private AudioClipView.FrequencyInfo selectedFrequencyInfo;

	private BgmControlView.BgmCallback bgmCallback;
	private SelectMusicPage.Listener musicPageCallback;
	private AudioClipView.Callback2 frequencyCallback;
	private float tipSize;

	/**
	 * Only sizes and callbacks are prepared here; no child view exists until a panel is first
	 * needed.
	 */
	public CameraBgmView(@NonNull Context context)
	{
		super(context);
		initSizes();
		initCallbacks();
	}

	private void onStart()
	{

	}

	private void resetState()
	{
		clearSelection();
	}

	private void clearSelection()
	{
		selectedFrequencyInfo = null;
	}

	private void onStop()
	{

	}

	/**
	 * Returns null for a null item. Example: with a listener, an item duration of 15400 ms gives
	 * endTime round(15.4) = 15, and a record duration of 10999 ms gives 10 through integer
	 * division. Without a listener both stay 0. When the item reports no duration, the listener's
	 * music duration is used. position is the item's index divided by 1000.
	 */
	private AudioClipView.FrequencyInfo buildFrequencyInfo(MediaItem2 newInfo)
	{

		AudioClipView.FrequencyInfo frequencyInfo = null;

		if(newInfo != null)
		{
			long musicDuration = 0;
			long recordDuration = 0;

			if(musicListener != null)
			{
				recordDuration = musicListener.getRecordDuration() / 1000;
				musicDuration = newInfo.getDuration() > 0 ? newInfo.getDuration() : musicListener.getMusicDuration();
				musicDuration = Math.round(musicDuration / 1000f);
			}
			frequencyInfo = new AudioClipView.FrequencyInfo();
			frequencyInfo.startTime = newInfo.getState();
			frequencyInfo.title = newInfo.getLocalPath(getContext());
			frequencyInfo.endTime = (int)musicDuration;
			frequencyInfo.duration = Math.round(recordDuration);
			frequencyInfo.position = newInfo.getIndex() / 1000;
			frequencyInfo.enabled = newInfo.isSelected();
		}

		return frequencyInfo;
	}

	/**
	 * The tip's x is the slider's screen left plus half the circle width plus the remaining track
	 * times progress/100. Example: left 100, width 400, circle 40, progress 50 gives 100 + 20 +
	 * 360 × 0.5 = 300. The music tip sits tipSize/2 below the tip view's vertical centre and the
	 * record tip sits tipSize/2 above it.
	 */
	private void showVolumeTip(boolean music, CircleSeekBar volumeView, int progress)
	{
		if(volumeView != null && volumeTipView != null)
		{
			int[] location = new int[2];
			volumeView.getLocationOnScreen(location);
			int circleWidth = volumeView.getCircleWidth();
			int depth = volumeView.getWidth() - circleWidth;
			volumeTipView.setCircle(location[0] + circleWidth / 2f + depth * (progress / 100f),
					music ? (volumeTipView.getHeight() * 1f / 2f + tipSize / 2f) : (volumeTipView.getHeight() * 1f / 2f - tipSize / 2f)
					, tipSize);
			volumeTipView.setText(String.valueOf(progress));
			volumeTipView.show();
		}
	}

	private void hideVolumeTip()
	{
		if(volumeTipView != null)
		{
			volumeTipView.hide();
		}
	}

	/**
	 * The panel starts folded at translationY bgmHeight, so it stays out of sight until
	 * animateBgmView slides it up. The tip view is added after it, so in this FrameLayout the tip
	 * draws on top of the panel.
	 */
	private void ensureBgmView()
	{
		if(bgmView == null && config != null)
		{
			bgmView = new BgmControlView(getContext());
			// ARGB colour value with its alpha byte at 0xe6.
			bgmView.setBackgroundColor(0xe6f0f0f0);
			bgmView.setCallback(bgmCallback);
			bgmView.setFold(true);
			bgmView.setClickable(true);
			bgmView.setTranslationY(bgmHeight);
			bgmView.setTabVisible(config.isMusicButtonVisible(), config.isRecordButtonVisible());
			bgmView.setPrimaryProgress(config.getRecordVolume(), config.isRecordEnabled());
			bgmView.setSecondaryProgress(config.getMusicVolume(), config.isMusicEnabled());
			List<MediaItem2> infoList = config.getBgmList();
			if(infoList != null)
			{
				for(MediaItem2 bgmInfo : infoList)
				{
					bgmView.replaceBgmInfo(bgmInfo);
				}
			}
			bgmView.refreshList();

			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, bgmHeight);
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			addView(bgmView, params);

			ensureVolumeTipView();
		}
	}

	/**
	 * Spans the full width at a scaled height of 220 and is raised above the bottom by a scaled
	 * margin of 156.
	 */
	private void ensureVolumeTipView()
	{
		if(volumeTipView == null)
		{
			volumeTipView = new CircleLabelView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					ScreenScale.scaleAdaptive(220));
			params.gravity = Gravity.BOTTOM;
			params.bottomMargin = ScreenScale.scaleAdaptive(156);
			addView(volumeTipView, params);
		}
	}

	/**
	 * A newly created view starts off-screen at frequencyHeight and needs animateFrequency to
	 * slide in. An existing view only gets the new info and is made visible again.
	 */
	private void showFrequency(AudioClipView.FrequencyInfo info)
	{
		hideFrequency();
		if(frequencyView == null)
		{
			frequencyView = new AudioClipView(getContext());
			frequencyView.setFrequencyInfo(info);
			frequencyView.setFold(true);
			frequencyView.setClickable(true);
			frequencyView.setBackgroundColor(0xffffffff);
			frequencyView.setOnCallBack(frequencyCallback);
			frequencyView.setTranslationY(frequencyHeight);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, frequencyHeight);
			params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			addView(frequencyView, params);
		}
		else
		{
			frequencyView.setFrequencyInfo(info);
			frequencyView.setVisibility(View.VISIBLE);
		}
	}

	private void hideFrequency()
	{
		if(frequencyView != null)
		{
			frequencyView.setVisibility(View.GONE);
		}
	}

	private void initSizes()
	{
		recordVolume = 60;
		musicVolume = 60;
		musicPageHeight = ScreenUtils.screenHeight;
		bgmHeight = ScreenScale.scaleAdaptive(320);
		frequencyHeight = ScreenScale.scaleAdaptive(320);
		tipSize = ScreenUtils.scale(55);
	}

	/**
	 * Each callback is created only when its field is still null, so repeated calls keep the
	 * existing instances.
	 */
	private void initCallbacks()
	{
		if(bgmCallback == null)
		{
			bgmCallback = new BgmControlView.BgmCallback() {

				@Override
				public void onBgmSelected(final MediaItem2 info)
				{
					clearSelection();
					// A null item and the item states 0 and -12 all count as no music, which
					// disables the music slider.
					boolean empty = info == null || info.getState() == 0 || info.getState() == -12;
					if(bgmView != null)
					{
						// Reapplies the stored volumes so the sliders keep their values across
						// selections.
						bgmView.setPrimaryProgress(recordVolume, recordAllowed);
						bgmView.setSecondaryProgress(musicVolume, !empty && musicAllowed);
					}
					if(musicListener != null)
					{
						musicListener.onMusicSelected(info);
					}
				}

				@Override
				public boolean isBgmPanelShown()
				{
					return frequencyView != null && !frequencyView.isFoldButtonChecked();
				}

				@Override
				public void onFoldChanged(boolean fold)
				{
					// Only folding is handled here: it slides the control panel out.
					if(fold)
					{
						animateBgmView(false);
					}
				}

				@Override
				public void onBgmCancel()
				{
					// showMusicPage must run first, because it creates musicPage and, in root
					// mode, adds it to the navigator before isFolded is read.
					showMusicPage();
					if(musicPage.isFolded())
					{
						animateMusicPage(true);
					}
				}

				@Override
				public void onMusicItemStart(final CircleSeekBar musicItem, final int progress, boolean music)
				{
					showVolumeTip(music, musicItem, progress);
				}

				@Override
				public void onMusicItemProgress(CircleSeekBar musicItem, int progress, boolean music)
				{
					// Drag progress goes to the listener live, but it is stored only in
					// onMusicItemChanged when the drag ends.
					showVolumeTip(music, musicItem, progress);
					if(musicListener != null)
					{
						musicListener.onVolumeChanged(progress / 100f, music);
					}
				}

				@Override
				public void onMusicItemChanged(CircleSeekBar musicItem, int progress, boolean music)
				{
					hideVolumeTip();

					if(music)
					{
						musicVolume = progress;
					}
					else
					{
						recordVolume = progress;
						// The stored record volume is forced to 0, but the listener still receives
						// the raw progress.
						if(!recordAllowed)
						{
							recordVolume = 0;
						}
					}

					if(musicListener != null)
					{
						musicListener.onVolumeChanged(progress / 100f, music);
					}
				}

				@Override
				public void onBgmPreview(MediaItem2 info)
				{
					if(info == null)
					{
						return;
					}
					// Same millisecond-to-second conversion as buildFrequencyInfo.
					long musicDuration = 0;
					long recordDuration = 0;
					if(musicListener != null)
					{
						recordDuration = musicListener.getRecordDuration() / 1000;
						musicDuration = info.getDuration() > 0 ? info.getDuration() : musicListener.getMusicDuration();
						musicDuration = Math.round(musicDuration / 1000f);
					}

					if(selectedFrequencyInfo != null && info.getState() == selectedFrequencyInfo.startTime //上次选择的播放时间相同
							&& frequencyView != null && frequencyView.getFrequencyInfo() == selectedFrequencyInfo) //当前时频谱页面显示了上次选择的频谱
					{
						//按折叠状态显示或隐藏频谱页面
						animateFrequency(frequencyView.isFoldButtonChecked());
						return;
					}
					else
					{
						// The duration here is already rounded to whole seconds. 1400 ms becomes 1
						// and is rejected, while 1500 ms becomes 2 and passes. Without a listener
						// it stays 0 and the item is always rejected.
						if(musicDuration < 1.1f)
						{
							Toast.makeText(getContext().getApplicationContext()
									, R.string.lightapp06_video_bgm_short_audio_tip, Toast.LENGTH_SHORT).show();
							return;
						}

						// Builds and stores fresh info so a second preview of the same item takes
						// the fold-toggle path above.
						selectedFrequencyInfo = buildFrequencyInfo(info);
						showFrequency(selectedFrequencyInfo);
						animateFrequency(true);
					}
				}
			};
		}

		if(musicPageCallback == null)
		{
			musicPageCallback = new SelectMusicPage.Listener() {
				@Override
				public void onBack()
				{
					// Brings the control panel back if it is folded and slides the music page away
					// if it is open.
					if(bgmView != null && bgmView.isFold())
					{
						animateBgmView(true);
					}
					if(musicPage != null && !musicPage.isFolded())
					{
						animateMusicPage(false);
					}
				}

				@Override
				public void onMusicSelected(MusicLoader.MusicInfo info)
				{
					if(info == null)
					{
						return;
					}
					// This duration keeps its fraction, so 1050 ms (1.05) is rejected and 1200 ms
					// passes.
					float duration = info.getDuration() / 1000f;
					if(duration < 1.1f)
					{
						Toast.makeText(getContext().getApplicationContext()
								, R.string.lightapp06_video_bgm_short_audio_tip, Toast.LENGTH_SHORT).show();
						return;
					}

					if(bgmView != null && bgmView.isFold())
					{
						animateBgmView(true);
					}
					if(musicPage != null && !musicPage.isFolded())
					{
						animateMusicPage(false);
					}

					final MediaItem2 newAddedItem;
					if(bgmView != null)
					{
						// Inserts with the argument -8 when the panel already holds entries, and
						// otherwise adds the entry. With no panel, the listener later receives
						// null.
						if(bgmView.hasBgmInfo())
						{
							newAddedItem = bgmView.insertMusicInfo(info, -8);
						}
						else
						{
							newAddedItem = bgmView.addMusicInfo(info);
						}
					}
					else
					{
						newAddedItem = null;
					}
					if(newAddedItem != null)
					{
						//设置初始播放进度为0
						newAddedItem.setIndex(0);
						// Clears the stored spectrum info so the next preview rebuilds it for the
						// new item.
						clearSelection();
					}
					// The 300 ms delay equals animDuration's initial value, so the listener is
					// told about the new item only after the slides have run.
					postDelayed(new Runnable() {
						@Override
						public void run()
						{
							if(musicListener != null)
							{
								musicListener.onMusicSelected(newAddedItem);
							}
						}
					}, 300);
				}
			};
		}

		if(frequencyCallback == null)
		{
			frequencyCallback = new AudioClipView.Callback2() {
				@Override
				public void onScrollStopped(int currentTime)
				{
					//以毫秒为单位
					int time = currentTime * 1000;
					if(musicListener != null)
					{
						musicListener.onSeek(time);
					}
				}

				@Override
				public void onScrolling(int currentTime)
				{

				}

				@Override
				public void onFoldChanged(boolean fold)
				{
					// The view reports its fold state, and a fold slides the spectrum panel out.
					animateFrequency(!fold);
				}
			};
		}
	}

	/**
	 * In root mode, layout params are built once, but the page is passed to PageNavigator.addPage
	 * on every call. Otherwise the page is added as a child only once. No animation runs here. The
	 * page starts folded at musicPageHeight, which equals the screen height.
	 */
	private void showMusicPage()
	{
		if(config.isMusicPageInRoot())
		{
			if(musicPage == null)
			{
				musicPage = new SelectMusicPage(getContext(), musicPageCallback);
				musicPage.setFold(true);
				musicPage.setClickable(true);
				musicPage.setTranslationY(musicPageHeight);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, musicPageHeight);
				params.gravity = Gravity.CENTER;
				musicPage.setLayoutParams(params);
			}
			PageNavigator.addPage(getContext(), musicPage, (LayoutParams)musicPage.getLayoutParams());
		}
		else
		{
			if(musicPage == null)
			{
				musicPage = new SelectMusicPage(getContext(), musicPageCallback);
				musicPage.setFold(true);
				musicPage.setClickable(true);
				musicPage.setTranslationY(musicPageHeight);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, musicPageHeight);
				params.gravity = Gravity.CENTER;
				addView(musicPage, params);
			}
		}
	}

	/**
	 * Does nothing while any slide runs. Example: with bgmHeight 320, showing animates 320 to 0
	 * and hiding animates 0 to 320. Panel input is disabled from start to end of the slide.
	 */
	private void animateBgmView(boolean bgmShown)
	{
		if(animating)
		{
			return;
		}
		ensureBgmView();
		bgmView.setFold(!bgmShown);
		if(musicListener != null)
		{
			if(bgmShown)
			{
				musicListener.onBgmShown();
			}
			else
			{
				musicListener.onMusicPageHidden();
			}
		}
		int trans = 0, target = 0;
		if(bgmShown)
		{
			trans = bgmHeight;
		}
		else
		{
			target = bgmHeight;
		}
		Animator animator = createSlideAnimator(bgmView, trans, target, animDuration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)
			{
				animating = false;
				if(bgmView != null)
				{
					bgmView.setUiEnable(true);
				}
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				animating = true;
				if(bgmView != null)
				{
					bgmView.setUiEnable(false);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
				animating = false;
			}
		});
		animator.start();
	}

	/**
	 * Does nothing until showFrequency has created the view or while another slide runs.
	 */
	private void animateFrequency(boolean frequencyShown)
	{
		if(frequencyView == null || animating)
		{
			return;
		}
		frequencyView.setFold(!frequencyShown);
		if(musicListener != null)
		{
			if(frequencyShown)
			{
				musicListener.onFrequencyShown();
			}
			else
			{
				musicListener.onBgmHidden();
			}
		}
		int trans = 0, target = 0;
		if(frequencyShown)
		{
			trans = frequencyHeight;
		}
		else
		{
			target = frequencyHeight;
		}
		Animator animator = createSlideAnimator(frequencyView, trans, target, animDuration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)
			{
				animating = false;
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				animating = true;
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				animating = false;
			}
		});
		animator.start();
	}

	/**
	 * After the first slide-in ends, the page loads its content if not yet loaded. After a
	 * slide-out, the control panel's buttons become clickable again, and in root mode the page is
	 * removed from the navigator.
	 */
	private void animateMusicPage(final boolean musicShown)
	{
		if(animating)
		{
			return;
		}
		showMusicPage();
		musicPage.setFold(!musicShown);
		if(musicListener != null)
		{
			if(musicShown)
			{
				musicListener.onMusicPageShown();
			}
			else
			{
				musicListener.onFrequencyHidden();
			}
		}
		int trans = 0, target = 0;
		if(musicShown)
		{
			trans = musicPageHeight;
		}
		else
		{
			target = musicPageHeight;
		}
		Animator animator = createSlideAnimator(musicPage, trans, target, animDuration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)
			{
				animating = false;
				if(musicShown)
				{
					if(musicPage != null && !musicPage.isLoaded())
					{
						musicPage.load();
					}
				}
				else
				{
					if(bgmView != null)
					{
						bgmView.setBtnClickable(true);
					}
					if(config.isMusicPageInRoot())
					{
						PageNavigator.removePage(getContext());
					}
				}
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				animating = true;
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				animating = false;
			}
		});
		animator.start();
	}

	/**
	 * The int bounds are passed to ofFloat and promoted to float. The slide always starts from the
	 * given value, not from the view's current translation.
	 */
	private Animator createSlideAnimator(View view, int from, int to, long duration)
	{
		ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(view, "translationY", from,to);
		slideAnimator.setDuration(duration);
		return slideAnimator;
	}

	public void setData(MusicConfig config)
	{
		this.config = config;
		// With a null config, volumes and flags keep their previous values. animateBgmView and
		// showBgm then do nothing useful.
		if(config != null)
		{
			recordVolume = this.config.getRecordVolume();
			musicVolume = this.config.getMusicVolume();
			recordAllowed = this.config.isRecordEnabled();
			musicAllowed = this.config.isMusicEnabled();
		}

		// Turns on ItemList caching whether or not a config was given.
		ItemList.getInstance().setUseCache(true);
	}

	public void setLockMusic(boolean lockMusic)
	{
		this.lockMusic = lockMusic;
	}

	public void setCameraMusicListener(CameraMusicListenerAdapter listener)
	{
		musicListener = listener;
	}

	/**
	 * The item is looked up in ItemList by its getState value. If a match is found the panel entry
	 * is replaced, otherwise it is applied. The item is always appended to selectedBgms.
	 */
	public void addBgm(MediaItem2 info)
	{
		if(lockMusic)
		{
			return;
		}
		if(info != null)
		{
			ensureBgmView();
			MediaItem2 mediaItem2 = ItemList.getInstance().findById(getContext(), info.getState());
			if(mediaItem2 != null)
			{
				bgmView.replaceBgmInfo(info);
			}
			else
			{
				bgmView.applyBgmInfo(info);
			}
			if(selectedBgms == null)
			{
				selectedBgms = new ArrayList<>();
			}
			selectedBgms.add(info);
		}
	}

	/**
	 * Only the first entry whose state matches is handled. The loop breaks right after the list is
	 * modified, so the for-each iterator never advances past the removal and throws no
	 * ConcurrentModificationException.
	 */
	public void removeBgm(int state)
	{
		if(lockMusic)
		{
			return;
		}
		if(selectedBgms != null && selectedBgms.size() > 0)
		{
			for(MediaItem2 info : selectedBgms)
			{
				if(info != null && info.getState() == state)
				{
					ensureBgmView();
					MediaItem2 oldItem = ItemList.getInstance().findById(getContext(), state);
					if(oldItem != null)
					{
						bgmView.replaceBgmInfo(oldItem);
						selectedBgms.remove(oldItem);
					}
					break;
				}
			}
		}
	}

	/**
	 * Changes only the slider display, not the stored musicVolume, and does nothing before the
	 * panel exists.
	 */
	public void setBgmVolume(int progress, boolean enable)
	{
		if(bgmView != null)
		{
			bgmView.setSecondaryProgress(progress, enable);
		}
	}

	public void setRecordVolume(int progress, boolean enable)
	{
		if(bgmView != null)
		{
			bgmView.setPrimaryProgress(progress, enable);
		}
	}

	public int getMusicVolume()
	{
		return musicVolume;
	}

	public int getRecordVolume()
	{
		return recordVolume;
	}

	public void showBgm()
	{
		if(config == null)
		{
			Log.e(LOG_TAG, "the config can not be null");
			return;
		}
		animateBgmView(true);
	}

	/**
	 * True only once the panel has fully slid in and unfolded. A panel still in the middle of a
	 * slide reports false.
	 */
	public boolean isBgmVisible()
	{
		return bgmView != null && bgmView.getVisibility() == View.VISIBLE
				&& bgmView.getTranslationY() == 0f && !bgmView.isFold();
	}

	public boolean isFrequencyVisible()
	{
		return frequencyView != null && frequencyView.getVisibility() == View.VISIBLE
				&& frequencyView.getTranslationY() == 0f && !frequencyView.isFoldButtonChecked();
	}

	public boolean isMusicPageVisible()
	{
		return musicPage != null && musicPage.getVisibility() == View.VISIBLE
				&& musicPage.getTranslationY() == 0f && !musicPage.isFolded();
	}

	public boolean isAnyPanelVisible()
	{
		return isBgmVisible() || isMusicPageVisible() || isFrequencyVisible();
	}

	public boolean isAnimating()
	{
		return animating;
	}

	/**
	 * Checks the music page first, then the spectrum panel, then the control panel. It returns
	 * true as soon as one is visible, even when the slide is skipped because another slide is
	 * running.
	 */
	public boolean hideAnyPanel()
	{
		if(isMusicPageVisible())
		{
			animateMusicPage(false);
			return true;
		}
		else if(isFrequencyVisible())
		{
			animateFrequency(false);
			return true;
		}
		else if(isBgmVisible())
		{
			animateBgmView(false);
			return true;
		}
		return false;
	}

	/**
	 * Drops the selection list and releases the control panel and music page, which stay attached
	 * to this layout.
	 */
	public void release()
	{
		if(selectedBgms != null)
		{
			selectedBgms.clear();
			selectedBgms = null;
		}
		if(bgmView != null)
		{
			bgmView.release();
		}
		if(musicPage != null)
		{
			musicPage.release();
		}
	}

	/**
	 * Only state 8 fetches the selected item from ItemList and forwards it if it is valid. Any
	 * other state sends null to the listener.
	 */
	public void onMusicEvent(int state)
	{
		if(state == 8)
		{
			MediaItem2 selectedItem = ItemList.getInstance().getSelectedItem(getContext());
			if(selectedItem.isValid())
			{
				if(musicListener != null)
				{
					musicListener.onMusicSelected(selectedItem);
				}
			}
		}
		else
		{
			if(musicListener != null)
			{
				musicListener.onMusicSelected(null);
			}
		}
	}

	/**
	 * Returns null until the control panel has been created.
	 */
	public MediaItem2 getSelBgmInfo()
	{
		if(bgmView != null)
		{
			return bgmView.getSelBgmInfo();
		}
		return null;
	}

	/**
	 * Its only effect is clearing the stored spectrum selection, so the next preview rebuilds its
	 * info.
	 */
	public void reset()
	{
		onStart();
		resetState();
		onStop();
	}
}

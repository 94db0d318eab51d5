/*
 * Binds an article's video to the inherited player view and makes playback on mobile data wait for
 * the user's consent. play and resume both call checkMobileDataPlayback first. On a mobile
 * network, while SlideView.mobileDataAllowed is false, it pauses the player, shows a confirm
 * dialog and blocks the start. Confirming sets the static flag, so later items skip the dialog,
 * and restarts this item's video. setVideoData wires the play icon to play() and the player's icon
 * callback to defaultIcon.
 */
package com.velrivex.common.meetpage.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.ctrls.listvideocontrol.ListVideoViewAli;

import app.util2.CommonUtils;
import app.util2.DialogUtils;

import listener.DefaultIconVisibleListener;
import callback.DismissListener;
import listener.DrawableReceiver;
import listener.OnVideoPlayListener;

public class SlideVideoItemView extends SlideItemView{
	public OnVideoPlayListener videoPlayListener;

	public SlideVideoItemView(Context context) {
		super(context);
	}
	public SlideVideoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setVideoOrImageData (ArticleDetailInfo articleData) {
		setVideoData(articleData);
	}

	@Override
	protected void openDetail (DrawableReceiver receiver){
		// Opening detail only hands false to the player's pausePlayback. The receiver is not used.
		setPlaybackEnabled(false);
	}

	@Override
	protected void resetState() {
		super.resetState();
		videoView.stopPlayback();
	}

	// 使用流量时先弹窗确认，返回true表示暂不播放
	private boolean checkMobileDataPlayback(Context context){
		if (CommonUtils.isMobileNetwork(context)
				&& !SlideView.mobileDataAllowed){
			setPlaybackEnabled(false);
			// sInitialized keeps repeated play or resume calls from stacking dialogs. Cancel,
			// confirm and dismiss each reset it, so the next blocked call can show the dialog
			// again.
			if (!sInitialized) {
				sInitialized = true;
				DialogUtils.showNoLevelDialog(getContext(),
						"您正在使用流量播放视频\n是否继续播放",
						false,
						"暂停观看",
						"继续观看",
						new DismissListener(){
							@Override
							public void onCancel() {
								sInitialized = false;
							}

							@Override
							public void onConfirm() {
								SlideView.mobileDataAllowed = true;
								sInitialized = false;
								if (videoView != null) {
									// The callback runs after the user answers, when the player
									// may be gone, hence the null check.
									videoView.restartPlayback();
								}
							}

							@Override
							public void onDismiss() {
								sInitialized = false;
							}
						});
			}

			// Returns true even when the dialog is already open, so the caller still does not
			// start playback.
			return true;
		}

		return false;
	}

	public void setPlaybackEnabled (boolean enabled){
		ListVideoViewAli player = videoView;
		if (player != null) {
			player.pausePlayback(enabled);
		}
	}

	public void play() {
		// play restarts playback through restartPlayback, while resume below uses initPlayback.
		// Both are skipped while mobile-data consent is pending.
		if (!checkMobileDataPlayback(getContext())) {
			if (videoView != null) {
				videoView.restartPlayback();
			}
		}
	}

	//恢复播放
	public void resume(){
		if (!checkMobileDataPlayback(getContext())) {
			if (videoView != null) {
				videoView.initPlayback();
			}
		}
	}

	public void setOnVideoPlayListener(OnVideoPlayListener videoPlayListener) {
		this.videoPlayListener = videoPlayListener;
		// The same listener is also given to the player, so its play-state callbacks reach the
		// caller directly.
		videoView.setVideoPlayStateListener(videoPlayListener);
	}

	private void setVideoData(ArticleDetailInfo topic) {
		imageTagIcon.setVisibility(View.GONE);
		contentImage.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		videoView.setVideoSize(topic.cover_img_width, topic.cover_img_height);
		// The cover URL is used as the player's first frame, and the cover size as the video size.
		videoView.setFirstFrame(topic.cover_img_url);
		videoView.setPath(topic.video_url);

		videoView.setOnPlayIconClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		videoView.setOnDefaultItemIconVisibleListener(new DefaultIconVisibleListener() {
			@Override
			public void onVisibilityChanged(boolean visibility) {
				if (visibility) defaultIcon.setVisibility(View.VISIBLE);
				else defaultIcon.setVisibility(View.GONE);
			}
		});
	}
}

/*
 * Shows a chosen video, paused, in a GlVideoView and seeks it as the user slides
 * VideoFirstFrameSeekBar. The path comes from the VIDEO_PATH intent extra. Playback is set up only
 * after the GL surface reports creation, and the player is released when the activity is
 * destroyed.
 */
package com.velrivex.common.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.video.widget.SliderView;
import com.velrivex.common.video.widget.VideoFirstFrameSeekBar;

import app.util2.DialogUtils;

public class SelectVideoFirstFrameActivity extends BaseActivity {
    /**
     * Intent extra key holding the path of the video to show.
     */
    public static final String VIDEO_PATH = "VIDEO_PATH";
    private GlVideoView videoView;
    private VideoFirstFrameSeekBar seekBar;

    @Override
    public Object getContentView() {
        return R.layout.activity_video_first;
    }

    @Override
    public void initListener() {
        seekBar.setOnSliderListener(new SliderView.OnSliderListener() {
            @Override
            public void onSlide(int i, long t) {
                // t goes to GlVideoView.seekTo as milliseconds, and slides within 1000 ms of the
                // last accepted position are ignored there.
                videoView.seekTo((int) t);
            }

            @Override
            public void onSlideFinished() {
            }
        });
    }

    @Override
    public void initView() {
        seekBar = findViewById(R.id.first_frame_seek_bar);
        videoView = findViewById(R.id.first_frame_video_view);
    }

    private void initVideo(final String videoPath) {
        videoView.setLoop(true);
        videoView.setCreatedListener(new GlVideoView.CreatedListener() {
            @Override
            public void onCreated() {
                videoView.setVideoPath(videoPath);
                setupPreparedListener();
            }
        });
    }

    private void setupPreparedListener() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // seekTo(0) does nothing while the start position is still 0; start then sets
                // playing so frames get drawn, and pause stops the player right away.
                videoView.setPrepared(true);
                videoView.seekTo(0);
                videoView.start();
                videoView.pause();
            }
        });
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        String video = intent.getStringExtra(VIDEO_PATH);
        // A missing or empty path shows a tip and closes the activity.
        if (TextUtils.isEmpty(video)) {
            DialogUtils.showTips(this, "视频不能为空");
            finish();
        } else {
            seekBar.setVideoPath(video);
            initVideo(video);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player and its Surface through GlVideoView.release.
        videoView.release();
    }
}

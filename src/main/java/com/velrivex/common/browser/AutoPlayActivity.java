/*
 * Plays one video full screen from a VideoPlayInfo passed as the "VIDEOINFO" serializable extra.
 * onCreate builds the player view and controller and starts playback, and the pause, resume and
 * destroy callbacks drive the shared VideoPlayerManager under this activity's hashCode key, the
 * same value given to setPageID. Start and completion callbacks report monitor URL lists on a
 * two-thread executor, and a CLOSE_VIDEOPLAY event on the app EventBus closes the page.
 */
package com.velrivex.common.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import player.PlayStateListener;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.publish.VideoPlayInfo;
import com.velrivex.ctrls.communityvideoplayer.CommunityPlayerController;
import com.velrivex.ctrls.communityvideoplayer.CommunityVideoPlayerView;
import com.velrivex.ctrls.communityvideoplayer.PlayerType;
import com.velrivex.framework.EventId;

import app.event.EventBus;

import app.util2.CommonUtils;

import video.player.VideoPlayerManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoPlayActivity extends AppCompatActivity {
    private CommunityVideoPlayerView playerView;
    private VideoPlayInfo playInfo;
    /**
     * Shut down in onDestroy, after the close listener is unregistered and the player released.
     */
    ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Uses a fade in and fade out transition; both the back press and the close event finish the
     * page through here.
     */
    public void closePage() {
        finish();
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView below, or Android throws, so the
        // window is set up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        CommonUtils.setKeepScreenOn(this,true);

        playerView = new CommunityVideoPlayerView(this);
        // The page id and the VideoPlayerManager key used in onPause, onResume and onDestroy are
        // the same hashCode, which ties this view to those calls.
        playerView.setPageID(hashCode());
        setContentView(playerView);
        playInfo = (VideoPlayInfo) getIntent().getSerializableExtra("VIDEOINFO");
        playerView.setVideoPlayInfo(playInfo);
        // A URL beginning with http, which includes https, selects the Aliyun player; an empty
        // value or any other path falls to Native.
        if(!TextUtils.isEmpty(playInfo.videoUrl) && playInfo.videoUrl.startsWith("http")) {
            playerView.setPlayerType(PlayerType.Aliyun);
        }
        else{
            playerView.setPlayerType(PlayerType.Native);
        }
        CommunityPlayerController controller = new CommunityPlayerController(this);
        controller.setPlayStateListener(playStateListener);
        controller.setFixedFullScreen(true);
        playerView.setController(controller);
        playerView.setMuteMode(false);
        playerView.start();

        // Registered only after playback has started; onDestroy unregisters it.
        EventBus.register(closeListener);
    }

    EventBus.EventListener closeListener = new EventBus.EventListener() {
        @Override
        public void onEvent(EventId eventId, Object[] objects) {
            if(eventId == EventId.CLOSE_VIDEOPLAY) {
                closePage();
            }
        }
    };

    // 播放状态变化时上报监测地址
    private PlayStateListener playStateListener = new PlayStateListener() {
        @Override
        public void onCompleted() {
            // Reports only when the end URL list is non-empty, passing begin_time and end_time
            // along with it.
            if(playInfo != null && playInfo.mointor != null && playInfo.mointor.end.size() > 0) {
                CommonUtils.reportExposureMonitor(AutoPlayActivity.this,executor, playInfo.begin_time,playInfo.end_time,playInfo.mointor.end);
            }
        }

        @Override
        public void onStart() {
            if(playInfo != null && playInfo.mointor != null && playInfo.mointor.start.size() > 0) {
                CommonUtils.reportExposureMonitor(AutoPlayActivity.this,executor, playInfo.begin_time,playInfo.end_time,playInfo.mointor.start);
            }
        }
    };

    @Override
    protected void onDestroy() {
        if(closeListener != null) {
            EventBus.unregister(closeListener);
        }
        VideoPlayerManager.getInstance().setCurrentKey(hashCode()).release();
        executor.shutdown();
        CommonUtils.setKeepScreenOn(this,false);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerManager.getInstance().setCurrentKey(hashCode()).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoPlayerManager.getInstance().setCurrentKey(hashCode()).play();
    }
}

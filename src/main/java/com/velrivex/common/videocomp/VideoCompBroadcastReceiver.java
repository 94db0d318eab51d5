/*
 * Turns the video service's broadcasts into event-bus dispatches. A finish broadcast carries id,
 * state and both paths, a progress broadcast carries id plus current and total progress, and any
 * other action is ignored.
 */
package com.velrivex.common.videocomp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velrivex.framework.EventId;

import app.event.EventBus;

public class VideoCompBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("aaa", "onReceive: 111" +  intent.getAction());
        if("video_comp_finish".equals(intent.getAction())) {
            // Missing extras fall back to 0, so a finish broadcast without "state" is dispatched
            // as state 0, and one without "id" as task 0.
            int state = intent.getIntExtra("state", 0);
            String originPath = intent.getStringExtra("orginal_path");
            String compPath = intent.getStringExtra("comped_path");
            long id = intent.getLongExtra("id", 0);
            EventBus.dispatch(EventId.RECEIVE_SERVICE_COMP_FINISH, id, state, originPath, compPath);
        }else if("video_comp_progress".equals(intent.getAction())){
            long id = intent.getLongExtra("id", 0);
            int currentProgress = intent.getIntExtra("key_current_progress", 0);
            int totalProgress = intent.getIntExtra("key_total_progress", 0);
            Log.i("aaa", "onReceive: " + currentProgress + "  " + totalProgress);
            EventBus.dispatch(EventId.SERVICE_COMP_PROGRESS, id, currentProgress, totalProgress);
        }
    }
}

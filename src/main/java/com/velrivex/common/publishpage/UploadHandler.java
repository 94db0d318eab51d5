/*
 * Runs on the manager's background looper and turns message 17 into an upload of the attached
 * opus's files. It fails the opus instead when compression reported 0 or no network is available.
 * A started upload reports back through UploadListener, which keeps this handler to reach the
 * manager.
 */
package com.velrivex.common.publishpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrivex.common.aliyun.AliyunUploadManager;

import app.util2.CommonUtils;

class UploadHandler extends Handler {

    final PostOpusManagerV2 manager;
    final Context context;

    UploadHandler(PostOpusManagerV2 manager, Looper looper, Context context) {
        super(looper);
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void handleMessage(Message message) {

        super.handleMessage(message);
        // 17: upload the given opus
        if (message.what == 17) {
            PostOpusManagerV2.PostOpusInfo postOpusInfo = (PostOpusManagerV2.PostOpusInfo) message.obj;

            // A message without an opus or without upload data is ignored and notifies no one.
            if (postOpusInfo != null && postOpusInfo.uploadData != null) {

                // A compression result of 0 fails the post at once without attempting the upload.
                if (postOpusInfo.compState == 0) {
                    postOpusInfo.mState = 3;
                    if (!postOpusInfo.cancelled && postOpusInfo.mListenerList != null) {
                        for (int i = 0; i < postOpusInfo.mListenerList.size(); i++) {
                            postOpusInfo.mListenerList.get(i).onFail();
                        }
                    }
                } else {
                    // Network is checked only before starting; failures after this point arrive
                    // through UploadListener.onFail.
                    if (CommonUtils.isNetworkAvailable(context)) {
                        AliyunUploadManager.upload(PostOpusManagerV2.getContext(manager), postOpusInfo.uploadData,
                                new UploadListener(this,postOpusInfo));
                    } else {
                        postOpusInfo.mState = 3;
                        if (!postOpusInfo.cancelled && postOpusInfo.mListenerList != null) {
                            for (int i = 0; i < postOpusInfo.mListenerList.size(); i++) {
                                postOpusInfo.mListenerList.get(i).onFail();
                            }
                        }
                    }
                }

            }

        }

    }
}

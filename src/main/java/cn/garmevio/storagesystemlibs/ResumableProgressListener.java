/*
 * Forwards progress of a resumable upload as message code 1 to the handler, with current and total
 * bytes in arg1 and arg2, and the handler calls onProgress on the main thread.
 */
package cn.garmevio.storagesystemlibs;

import android.os.Message;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;

class ResumableProgressListener implements OSSProgressCallback<ResumableUploadRequest> {

    final UploadRunnable runnable;

    ResumableProgressListener(UploadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onProgress(ResumableUploadRequest request, long current, long total) {
        Message msg = runnable.handler.obtainMessage();
        msg.what = 1;
        // Byte counts above Integer.MAX_VALUE wrap when cast to int.
        msg.arg1 = (int) current;
        msg.arg2 = (int) total;
        msg.obj = runnable.storage.item;
        runnable.handler.sendMessage(msg);
    }
}

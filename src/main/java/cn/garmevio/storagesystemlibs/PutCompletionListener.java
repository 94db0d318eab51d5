/*
 * Turns the result of a plain put upload into a message on the owning UploadRunnable's handler,
 * which forwards it to the UploadListener on the main thread. Success sends code 2 and failure
 * code 4, each carrying the StorageItem.
 */
package cn.garmevio.storagesystemlibs;

import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

class PutCompletionListener implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {

    final UploadRunnable runnable;

    PutCompletionListener(UploadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        Message msg = runnable.handler.obtainMessage();
        msg.what = 4;
        msg.obj = runnable.storage.item;
        runnable.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        Message msg = runnable.handler.obtainMessage();
        msg.what = 2;
        msg.obj = runnable.storage.item;
        runnable.handler.sendMessage(msg);
    }
}

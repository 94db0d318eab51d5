/*
 * Receives upload callbacks for one opus and carries it through to the create-article request.
 * Progress is mapped onto the second half of the combined scale. On success, every file must have
 * a URL before the request body is built with buildPostParams. The request is then enqueued with a
 * PostCallback, which reaches the opus and manager through this listener.
 */
package com.velrivex.common.publishpage;

import android.text.TextUtils;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;

import retrofit2.Call;

import app.api2.ApiClient;
import app.api2.ApiRequests;
import app.api2.CircleApi;

class UploadListener implements AliyunUploadManager.UploadCallback{

    final PostOpusManagerV2.PostOpusInfo opus;
    final UploadHandler handler;

    UploadListener(UploadHandler handler, PostOpusManagerV2.PostOpusInfo opus) {
        this.handler = handler;
        this.opus = opus;
    }

    @Override
    public void onProgress(long current, long total, int completedSize, int totalSize) {
        opus.mState = 5;
        // the compression phase counts as the first half of the overall progress
        opus.m_currentSize = opus.compTotalSize + (int)((float)current/total*opus.compTotalSize);
        opus.m_totalSize = opus.compTotalSize * 2;

        // cancelled is checked per listener, so cancelling mid-loop stops the remaining
        // notifications.
        for(int i=0;i<opus.mListenerList.size();i++){
            if(!opus.cancelled) {
                opus.mListenerList.get(i).onProgress(opus.m_currentSize, opus.m_totalSize);
            }
        }
    }

    @Override
    public void onFail() {
        opus.mState = 3;

        if(!opus.cancelled && opus.mListenerList!=null) {
            for (int i = 0; i < opus.mListenerList.size(); i++) {
                opus.mListenerList.get(i).onFail();
            }
        }
    }

    @Override
    public void onSuccess() {
        // State 8 marks the files as uploaded while the server request is still pending.
        opus.mState = 8;

        try {
            // A single file without a URL fails the whole post, and no request is sent.
            for(int i=0;i<opus.uploadData.files.size();i++){
                if(TextUtils.isEmpty(opus.uploadData.files.get(i).url)){
                    opus.mState = 3;

                    if(!opus.cancelled && opus.mListenerList!=null) {
                        for (int k = 0; k < opus.mListenerList.size(); k++) {
                            opus.mListenerList.get(k).onFail();
                        }
                    }
                    return;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        CircleApi api = ApiClient.getInstance().getApi();
        // needServerComp, taken from the compression result, becomes the is_compress field.
        Call<BaseModel<ArticleDetailInfo>> call = api.createArticle(ApiRequests.buildMultipartParams(PostOpusManagerV2.getContext(handler.manager).getApplicationContext()
                , PostOpusManagerV2.buildPostParams(opus.tags, opus.content,
                        opus.uploadData.files, opus.locLat, opus.locLon, opus.locName, opus.locAddress, opus.coordinateType
                        , opus.activityInfo, opus.type, opus.extraInfo, opus.needServerComp, opus.needShowLoc)));
        try {
            // enqueue returns at once and the reply arrives in PostCallback; only an exception
            // thrown while enqueuing is handled here.
            call.enqueue(new PostCallback(this));
        }catch (Exception e){
            e.printStackTrace();

            if(!opus.cancelled && opus.mListenerList!=null) {
                opus.mState = 3;
                for (int i = 0; i < opus.mListenerList.size(); i++) {
                    opus.mListenerList.get(i).onFail();
                }
            }
        }
    }
}

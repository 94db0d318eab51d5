/*
 * Handles the server's reply to the create-article request that UploadListener enqueues once every
 * file is uploaded. It reads the shared PostOpusInfo through the listener. It counts a success
 * only when the opus is not cancelled, still has a listener list, and the response status code is
 * 0. A success marks state 1, drops the opus from the pending list, notifies listeners, opens the
 * share page and posts a success event. Any other reply sets state 3 and calls onFail, unless the
 * opus was cancelled.
 */
package com.velrivex.common.publishpage;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.framework.EventId;

import event.EventMessage;
import org.greenrobot.eventbus.EventBus;
import app.util2.ActivityStack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PostCallback implements Callback<BaseModel<ArticleDetailInfo>>{

    final UploadListener listener;

    PostCallback(UploadListener listener) {
        this.listener = listener;
    }
    @Override
    public void onResponse(Call<BaseModel<ArticleDetailInfo>> call, Response<BaseModel<ArticleDetailInfo>> response) {
        boolean isPostSuccess = false;
        PostOpusManagerV2.PostOpusInfo info = listener.opus;

        // A null body, data or status falls through to the failure branch instead of throwing.
        if (!info.cancelled && info.mListenerList != null
                && response.body() != null
                && response.body().getData() != null && response.body().getData().getStatus() != null
                && response.body().getData().getStatus().getCode() == 0) {
            isPostSuccess = true;
        }

        if (isPostSuccess) {
            listener.opus.mState = 1;
            // The opus is removed before listeners run, so a listener that calls submitOpus with
            // the same id starts a fresh post rather than finding this finished one.
            listener.handler.manager.removeOpus(listener.opus.id);
            for(int i = 0; i<listener.opus.mListenerList.size(); i++){
                listener.opus.mListenerList.get(i).onSuccess();
            }
            PostOpusManagerV2.openSharePage(ActivityStack.getTopActivity(), response.body().getData().getResult());

            EventBus.getDefault().post(new EventMessage(EventId.POST_OPUS_SUCCEEDED));
        } else {
            // A cancelled opus gets no state change and no callbacks here; its removal is left to
            // cancel().
            if(!info.cancelled && info.mListenerList!=null) {
                listener.opus.mState = 3;
                for (int i = 0; i < listener.opus.mListenerList.size(); i++) {
                    listener.opus.mListenerList.get(i).onFail();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<BaseModel<ArticleDetailInfo>> call, Throwable t) {
        PostOpusManagerV2.PostOpusInfo info = listener.opus;
        // A cancelled or listener-less opus is dropped silently. Otherwise it stays in the pending
        // list in state 3, so a later submitOpus with the same id can find and reuse it.
        if(info.cancelled || info.mListenerList==null) {
            listener.handler.manager.removeOpus(info.id);
        }else {
            listener.opus.mState = 3;
            for (int i = 0; i < listener.opus.mListenerList.size(); i++) {
                listener.opus.mListenerList.get(i).onFail();
            }
        }
    }
}

/*
 * Activity shell around a ReplyListPage that loads a thread. It reads thread_id, quan_id,
 * show_input and post_permission from the launching Intent and passes them to the page. It also
 * forwards onStart, activity results, back presses and EventBus events to the page. A
 * KeyboardResizer is attached to the content view in initView and detached in onDestroy, and
 * EventBus registration follows the same pair of calls.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

import app.util2.KeyboardResizer;
import app.util2.DialogUtils;

import event.EventMessage;

public class ThreadReplyActivity extends BaseActivity
{
    private ReplyListPage replyListPage;
    private KeyboardResizer windowHelper;

    @Override
    public Object getContentView()
    {
        replyListPage = new ReplyListPage(this);
        return replyListPage;
    }

    @Override
    public void initView()
    {
        windowHelper = new KeyboardResizer();
        windowHelper.attach(findViewById(android.R.id.content));

        // Unregistered in onDestroy; while registered, each posted EventMessage reaches the Event
        // method.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /**
     * Hands each EventMessage straight to the page.
     */
    @Subscribe
    public void Event(EventMessage event) {replyListPage.onEventReceived(event);}

    @Override
    public void initListener()
    {

    }

    @Override
    public void setParams(Intent intent)
    {
        super.setParams(intent);
        // Both ids are required; missing either one shows a tip and closes the activity before the
        // page loads anything.
        if(intent == null || !intent.hasExtra("thread_id") || !intent.hasExtra("quan_id"))
        {
            DialogUtils.showTips(this,"帖子id不能为空");
            finish();
            return;
        }
        String threadId = intent.getStringExtra("thread_id"),
               quan = intent.getStringExtra("quan_id");
        boolean showInput = intent.getBooleanExtra("show_input", false);
        replyListPage.loadThread(threadId, quan, showInput);
        // Integer.valueOf throws NumberFormatException for a missing (null) or non-numeric extra.
        // The exception is caught and printed, so setPostPermission is simply not called.
        try {
            String postPermission = intent.getStringExtra("post_permission");
            replyListPage.setPostPermission(Integer.valueOf(postPermission));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first.
        replyListPage.refreshOnResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        replyListPage.onImagePickerResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // The page decides first; the default back behaviour runs only when it returns false.
        if (!replyListPage.handleBackPressed()) super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs for each configuration change this activity receives; the resizer is told to
        // disregard the next change it sees.
        windowHelper.ignoreNextChange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        replyListPage.release();
        // The bus is unregistered before the page is released, so no event reaches a released
        // page.
        windowHelper.detach();
    }
}

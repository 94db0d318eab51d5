/*
 * Hosts a ReplayCircleNote as the screen's content, passes it the "thread_id" intent extra, and
 * forwards back presses, pausing and destruction to it. A KeyboardResizer is attached to the view
 * in initView and detached in onDestroy.
 */
package com.velrivex.common.threaddetail.replycmt;

import android.content.Intent;
import android.content.res.Configuration;

import com.velrivex.common.base.BaseActivity;

import app.util2.KeyboardResizer;

public class ThreadReplyCmtActivity extends BaseActivity
{
    private ReplayCircleNote m_commentActivityNode;

    private KeyboardResizer m_keyboardResizer;

    public ThreadReplyCmtActivity()
    {
    }

    public Object getContentView()
    {
        // setParams and the lifecycle callbacks use this node, so it must be created here before
        // they run.
        m_commentActivityNode = new ReplayCircleNote(this);
        return m_commentActivityNode;
    }

    public void initListener()
    {
    }

    public void initView()
    {
        m_keyboardResizer = new KeyboardResizer();
        m_keyboardResizer.attach(getView());
    }

    public void onBackPressed()
    {
        // Back first closes the emoji panel if the node shows one; otherwise the screen closes.
        if (!this.m_commentActivityNode.hideEmojiIfShown())
        {
            super.onBackPressed();
        }
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Tells the resizer to skip the layout change caused by the configuration change.
        m_keyboardResizer.ignoreNextChange();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        this.m_commentActivityNode.release();
        m_keyboardResizer.detach();
    }

    protected void onPause()
    {
        super.onPause();
        this.m_commentActivityNode.hideKeyboard();
    }

    protected void onResume()
    {
        super.onResume();
    }

    public void setParams(Intent intent)
    {
        super.setParams(intent);
        String threadId = intent.getStringExtra("thread_id");
        this.m_commentActivityNode.setThreadId(threadId);
    }
}

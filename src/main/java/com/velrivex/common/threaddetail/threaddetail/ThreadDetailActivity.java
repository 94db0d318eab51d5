/*
 * Hosts a ThreadDetailView and forwards lifecycle, back presses, activity results and EventBus
 * messages to it. getContentView creates the view, and setParams passes it the thread id from the
 * intent. A KeyboardResizer is attached to the content root in initView and detached in onDestroy.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.content.Intent;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;

import event.EventMessage;
import org.greenrobot.eventbus.Subscribe;
import app.util2.KeyboardResizer;

public class ThreadDetailActivity extends BaseActivity {

	private ThreadDetailView threadDetailView;
	private KeyboardResizer layoutHelper;

	@Override
	public void initListener() {
	}

	@Override
	public void initView() {
		// Registration here is paired with unregister in onDestroy. Events are delivered to the
		// view only while registered.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);//注册
		this.layoutHelper = new KeyboardResizer();
		this.layoutHelper.attach(findViewById(android.R.id.content));
	}

	@Override
	public Object getContentView() {
		this.threadDetailView = new ThreadDetailView(this);
		return threadDetailView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.threadDetailView.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);//解注册
		this.threadDetailView.release();
		this.layoutHelper.detach();
	}

	@Override
	public void onBackPressed() {
		// The view handles back first, and the activity closes only when the view returns false.
		if (!this.threadDetailView.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This tells the resizer to skip the layout change that a configuration change causes.
		this.layoutHelper.ignoreNextChange();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.threadDetailView.onPauseWebView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.threadDetailView.onResumeWebView();
	}

	@Override
	public void setParams(Intent params) {
		super.setParams(params);

		// Reads the thread_id string extra and passes it on, including null when the extra is
		// absent.
		String threadId = params.getStringExtra("thread_id");
		this.threadDetailView.setThreadId(threadId);
	}

	@Subscribe
	public void Event(EventMessage msg) {
		this.threadDetailView.onEvent(msg);
	}
}

/*
 * Hosts a WebViewPage as its content and forwards intent parameters, activity results, back
 * presses, pause and destroy to it.
 */
package com.velrivex.common.webpage;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

	public static final String LOAD_URL_KEY = "request";
	public static final String TITLE_KEY = "TITLE_KEY";

	private WebViewPage webPage;

	@Override
	public void initView() {
	}

	@Override
	public Object getContentView() {
		// webPage is null until this runs, and the other overrides use it without checking.
		webPage = new WebViewPage(this);
		return webPage;
	}

	@Override
	public void initListener() {
	}
	
	@Override
	public void setParams(Intent intent)
	{
		super.setParams(intent);
		String url = intent.getStringExtra(LOAD_URL_KEY);
		// With TITLE_KEY present the URL is loaded with that title, otherwise through plain
		// loadUrl.
		if(intent.hasExtra(TITLE_KEY))
		{
			String title = intent.getStringExtra(TITLE_KEY);
			webPage.loadUrlWithTitle(url, title);
		}
		else {
			webPage.loadUrl(url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webPage.onPageActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first moves through the page's history; the activity closes only when goBack
		// returns false.
		if(webPage.goBack()) {
			return;
		}


		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webPage.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webPage.dismissProgress();
	}
}

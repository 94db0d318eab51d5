package com.elnenor.sharelib.platform.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnenor.sharelib.ShareImpl;

/**
 * The activity WeChat starts with its answer to a share (as the app's wxapi.WXEntryActivity):
 * hands the answer to the share entry, whose WeChat platform reports it, and closes.
 */
public class WXRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareImpl.getInstance().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ShareImpl.getInstance().handleIntent(intent, this);
        finish();
    }
}

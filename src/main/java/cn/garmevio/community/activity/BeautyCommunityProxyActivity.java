/*
 * Passes certain community intents back to BeautyCommunityActivity. For template actions it asks
 * ResourceOpener to handle the url with this activity as listener, and the first listener callback
 * forwards the saved intent. Activity actions whose url has the marker, and actions other than
 * activity and template, are forwarded at once. Each forwarded copy carries isFromProxyAct so the
 * target handles it instead of sending it back.
 */
package cn.garmevio.community.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.garmevio.resource.ResourceOpener;

import ads.AdHelper;

public class BeautyCommunityProxyActivity extends AppCompatActivity implements AdHelper.AdListener {
    /**
     * Holds the template intent from ResourceOpener.execute until the first listener callback,
     * then is cleared.
     */
    private Intent pendingIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every SDK level except 26.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null || intent.getAction() == null) {
            finish();
            return;
        }

        String action = intent.getAction().replace(getPackageName(), "");
        String url = getIntent().getStringExtra("url");
        // Every action needs a non-empty url; without one the proxy closes and nothing is
        // forwarded.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        if (".community.action.activity".equals(action)) {
            if (url.contains("zaldeZo://open=52")) {
                forwardToMainActivity(intent);
            } else {
                // Activity urls without the marker are not forwarded; the proxy just closes.
                finish();
            }
        } else if (".community.action.template".equals(action)) {
            pendingIntent = intent;
            ResourceOpener.execute(this, url, this, "template");
        } else {
            forwardToMainActivity(intent);
        }
    }

    /**
     * Only the first callback forwards; later calls find pendingIntent null and just finish.
     */
    private void launchPendingIntent() {
        if (pendingIntent != null) {
            forwardToMainActivity(pendingIntent);
            pendingIntent = null;
        } else {
            finish();
        }
    }

    private void forwardToMainActivity(Intent intent) {
        Intent mainIntent = new Intent(intent);
        mainIntent.setClass(BeautyCommunityProxyActivity.this, BeautyCommunityActivity.class);
        // With this flag set, BeautyCommunityActivity handles the intent itself instead of sending
        // it back to the proxy.
        mainIntent.putExtra("isFromProxyAct", true);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Every AdHelper.AdListener callback ignores its arguments and ends in launchPendingIntent.
     */
    @Override
    public void OpenPocoCamera(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenResourcePage(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenMyWebPage(Context context, Object... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenSystemWebPage(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenWebPage(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenBusinessPage(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void GoToShare(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenJane(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenPrintPage(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenInterPhoto(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenPocoMix(Context context, String... args) {
        launchPendingIntent();
    }

    @Override
    public void OpenPage(Context context, int camera_page, String... args) {
        launchPendingIntent();
    }
}

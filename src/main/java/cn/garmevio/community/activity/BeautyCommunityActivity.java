/*
 * Receives community intents and routes each action to a handler on BeautyCommunityActivitySite.
 * onAppMapGate strips the package name from the intent action and switches on the rest; some
 * branches call the site and keep the page open, others close it, and unknown actions just close.
 * Template intents, and activity intents whose url holds a fixed marker, first pass through
 * BeautyCommunityProxyActivity, which sends them back flagged with isFromProxyAct. The instance
 * registers with EventBus and, on first entry, with CommunityManager; onDestroy undoes both.
 */
package cn.garmevio.community.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.garmevio.community.activity.site.BeautyCommunityActivitySite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.MainThreadNotifier;
import cn.garmevio.login.AccountHelper;

import com.elnenor.zaldeZo.R;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.platform.Channel;
import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.framework.EventId;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;

import community.main.CommunityManager;

import event.EventMessage;

import org.greenrobot.eventbus.ThreadMode;

public class BeautyCommunityActivity extends BaseFwActivity<BeautyCommunityActivitySite> {

    /**
     * Set to true only by the .community.action.activity branch, before the url is checked.
     */
    public boolean isFromActivity = false;
    /**
     * Set to true only by the .community.action.function branch.
     */
    public boolean isFromFunction = false;

    @Override
    protected void InitData(@Nullable Bundle savedInstanceState) {
        super.InitData(savedInstanceState);

        // An existing site is kept rather than replaced; mSite must be non-null before
        // onAppMapGate dispatches to it.
        if (mSite == null) {
            mSite = new BeautyCommunityActivitySite(this);
        }
        // Paired with the unregister in onDestroy; registering the same instance again without
        // unregistering makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    /**
     * Closes the page first, then notifies listeners with id 113 and the caller's params.
     */
    public void finish(Object[] params) {
        super.finish();

        MainThreadNotifier.notifyListeners(113, params);
    }

    public void finishToBackHome() {
        super.finish();
        //回到主页
        MainThreadNotifier.notifyListeners(112);
    }

    @Override
    protected void onAppMapGate(Context top_banner, Bundle bundle, boolean first) {

        // Only the first entry adds the page to CommunityManager, so later entries do not add it
        // again; onDestroy removes it.
        if (first) {
            CommunityManager.getInstance().addActivity(this);
        }
        super.onAppMapGate(top_banner, bundle, first);

        // With no action, the switch below is skipped and the page stays open.
        String action = getIntent().getAction();

        if (action != null) {
            // For example, with package a.b the action a.b.community.action.login becomes
            // .community.action.login. replace removes every occurrence of the package name, not
            // only a leading one.
            String actionName = action.replace(top_banner.getPackageName(), "");
            switch (actionName) {
                case ".community.action.register":
                    mSite.onRegistration(this);
                    break;
                case ".community.action.login":
                    // Login hands off to the site and closes this page at once, while registration
                    // keeps it open.
                    mSite.onLogin(this);
                    finish();
                    break;

                case ".community.action.agreement":
                    String agreement = getIntent().getStringExtra("url");
                    // After opening a non-empty url, the page closes only when PUT_FINISH_ACTIVITY
                    // is true; an empty url closes it at once.
                    boolean is_finish = getIntent().getBooleanExtra("PUT_FINISH_ACTIVITY", false);
                    if (!TextUtils.isEmpty(agreement)) {
                        mSite.openUrl(this, agreement);
                        if (is_finish) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                    break;

                case ".community.action.template":
                    // On the first arrival the intent goes to the proxy, which resolves the
                    // template and starts this activity again with isFromProxyAct true. The else
                    // branch then runs on that second pass.
                    if (!getIntent().getBooleanExtra("isFromProxyAct", false)) {
                        // Copying the intent keeps its action and extras, including url, for the
                        // proxy.
                        Intent intent = new Intent(getIntent());
                        intent.setClass(this, BeautyCommunityProxyActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String templateUrl = getIntent().getStringExtra("url");
                        if (!TextUtils.isEmpty(templateUrl)) {
                            mSite.openTemplateUrl(this, templateUrl);
                        } else {
                            finish();
                        }
                    }
                    break;

                case ".community.action.function":
                    isFromFunction = true;
                    String type = getIntent().getStringExtra("OPEN_FUNCTION_EXTRA");
                    // type is null when the extra is absent and is passed on in the map as it is.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("type", type);
                    mSite.openCamera(this, params);
                    break;

                case ".community.action.logout":
                    // Account state is cleared first, listeners are notified with id 100, and
                    // CommunityManager logs out before the page closes.
                    AccountHelper.logout(this);
                    MainThreadNotifier.notifyListeners(100);
                    CommunityManager.getInstance().logout(this);
                    finish();
                    break;

                case ".community.action.activity":
                    isFromActivity = true;
                    String url = getIntent().getStringExtra("url");
                    if (!TextUtils.isEmpty(url)) {
                        // Only urls that contain the marker and have not yet passed through the
                        // proxy are sent there; every other non-empty url goes straight to
                        // onJoinActivity.
                        if (!getIntent().getBooleanExtra("isFromProxyAct", false) && url.contains("zaldeZo://open=52")) {
                            Intent intent = new Intent(getIntent());
                            intent.setClass(this, BeautyCommunityProxyActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            mSite.onJoinActivity(this, url);
                        }
                    } else {
                        finish();
                    }
                    break;

                case ".community.action.softtext":
                    // The url extra is read as a Serializable and cast, so a value of another type
                    // throws ClassCastException; a missing extra hands null to the site.
                    SoftWareDetailInfo softWareDetailInfo = (SoftWareDetailInfo) getIntent().getSerializableExtra("url");
                    mSite.onClickCampaignItem(this, softWareDetailInfo);
                    break;

                case ".community.action.share":
                    ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra("SHARE_INFO_EXTRA");
                    // -1 marks a missing SHARE_TYPE, and sharing starts only when both extras are
                    // present.
                    int shareType = getIntent().getIntExtra("SHARE_TYPE", -1);
                    if (shareInfo != null && shareType != -1) {
                        app.share3.ShareHelper shareHelper = new app.share3.ShareHelper(this);
                        shareHelper.setResultListener(new app.share3.ShareHelper.ShareResultListener() {
                            @Override
                            public void onResult(Object shareData) {
                                finish();
                            }

                            /**
                             * 分享失败
                             *
                             * @param channel 分享渠道
                             */
                            @Override
                            public void onFail(Channel channel, ErrorInfo errorInfo) {
                                if (errorInfo != null) {
                                    // Code 5 on one of the listed channels shows that channel's
                                    // not-installed message and returns without closing. Code 5 on
                                    // any other channel falls through to the generic failure
                                    // message.
                                    if (errorInfo.getCode() == 5) {
                                        /*
                                         * 第三方错误
                                         */
                                        if (channel == Channel.WX_FRIEND || channel == Channel.WX_MOMENTS) {
                                            Toast.makeText(BeautyCommunityActivity.this, getString(R.string.share_weixin_error_client_no_install), Toast.LENGTH_LONG).show();
                                            return;
                                        } else if (channel == Channel.SINA) {
                                            Toast.makeText(BeautyCommunityActivity.this, getString(R.string.share_sina_error_clinet_no_install), Toast.LENGTH_LONG).show();
                                            return;
                                        } else if (channel == Channel.QQ_ZONE || channel == Channel.QQ_FRIEND) {
                                            Toast.makeText(BeautyCommunityActivity.this, getString(R.string.share_qq_error_clinet_no_install), Toast.LENGTH_LONG).show();
                                            return;
                                        } else if (channel == Channel.FACEBOOK) {
                                            Toast.makeText(BeautyCommunityActivity.this, getString(R.string.share_facebook_client_no_install), Toast.LENGTH_LONG).show();
                                            return;
                                        } else if (channel == Channel.TWITTER) {
                                            Toast.makeText(BeautyCommunityActivity.this, getString(R.string.share_twitter_client_no_install), Toast.LENGTH_LONG).show();
                                            return;
                                        } else if (channel == Channel.INS) {
                                            Toast.makeText(BeautyCommunityActivity.this, getString(R.string.share_instagram_client_no_install), Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    } else if (errorInfo.getCode() == 4097) {
                                        /*
                                         * 取消
                                         */
                                        Toast.makeText(BeautyCommunityActivity.this, getString(R.string.share_send_cancel), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                /*
                                 * 其他错误
                                 */
                                Toast.makeText(BeautyCommunityActivity.this, getString(R.string.share_send_fail), Toast.LENGTH_LONG).show();
                                // Reached for a null errorInfo, unmatched codes and unmatched
                                // channels; it shows the generic failure message and closes the
                                // page.
                                finish();
                            }
                        });
                        shareHelper.shareToChannel(shareType, shareInfo);
                    }
                    // Runs as soon as shareToChannel returns, and also when the extras were
                    // missing.
                    finish();
                    break;

                default:
                    // Any unrecognized action closes the page without further work.
                    finish();
                    break;
            }
        }
    }

    @Override
    protected boolean onCheckRuntime(Bundle savedInstanceState) {
        return super.onCheckRuntime(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CommunityManager.getInstance().removeActivity(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        // Only NOTIFY_APP_AFTER_PUBLISH closes the page and other events are ignored;
        // ThreadMode.MAIN delivers it on the main thread.
        if (msg != null) {
            if (EventId.NOTIFY_APP_AFTER_PUBLISH == msg.getEventId()) {
                finish();
            }
        }
    }
}

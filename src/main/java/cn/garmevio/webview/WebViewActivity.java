/*
 * Hosts one web page in a full-screen activity with a native top bar (back button and title), a
 * thin progress bar and a centered network-error panel, all built in code over the layout root.
 * onCreate reads the url, fullscreen and checkNetwork extras, builds the views, and then either
 * loads the url or shows the error panel. The WebViewClient sends special links to an outside
 * browser, to the JS bridge or through macro replacement. The chrome client drives the progress
 * bar, the title, file choosing and full-screen custom views, and back presses and destruction
 * both go through that stored client.
 */
package cn.garmevio.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.zaldeZo.R;

import app.util3.NetworkUtil;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.config.AppConfig2;
import app.macro.UrlMacroSender;
import app.util3.CustomViewHost;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;
import cn.garmevio.login.activity.LoginActivity;

import java.util.Locale;

public class WebViewActivity extends AppCompatActivity {

    private FrameLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    /**
     * Set only through setWebChromeClient; onBackPressed and onDestroy use it to close a showing
     * custom view.
     */
    private CustomViewChromeClient chromeClient;
    /**
     * Pending single-file callback from the openFileChooser overloads; kept so that cancelling the
     * source dialog can answer it with null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser; at most one of this and uploadMessage is
     * non-null after each showImageSourceDialog call.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    private ProgressBar progressBar;
    private LinearLayout networkErrorLayout;
    // the H5 page's app calls (click:appLogin, click:pay ...)
    private final WebJsBridge jsBridge = new WebJsBridge(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every API level except exactly 26 (O), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String url = null;
        boolean fullscreen = false;
        boolean checkNetwork = true;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            fullscreen = intent.getBooleanExtra("fullscreen", false);
            checkNetwork = intent.getBooleanExtra("checkNetwork", true);
        }


        // requestWindowFeature must run before setContentView, which is why the fullscreen flags
        // are applied before the layout is set.
        if (fullscreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_webview);
        // rootLayout must be found before initView, which adds every view to it; loading comes
        // last because it needs webView and networkErrorLayout from initView.
        rootLayout = findViewById(com.elnenor.zaldeZo.R.id.webview_act_root);
        initView();
        loadUrlOrShowNetworkError(checkNetwork, url);
    }

    private void configureSettings(WebSettings settings) {
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存
        settings.setGeolocationEnabled(true);// 启用地理定位
        // Kept so the API 26 check below can gate the deprecated form-data setting.
        int sdkVersion = Build.VERSION.SDK_INT;// 获取手机版本号
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 设置https 只允许图片、音视频等被动混合内容
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);  //开启本地DOM存储
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // 保存表单数据。Api 26 已被废弃。
        if (sdkVersion < Build.VERSION_CODES.O) {
            settings.setSaveFormData(true);
        }
    }

    @SuppressLint("MissingPermission")
    private void loadUrlOrShowNetworkError(boolean checkNetwork, String url) {
        // 检查网络
        if (checkNetwork && !NetworkUtil.isNetworkAvailable(getContext())) {
            // 显示网络异常
            if (networkErrorLayout != null) {
                networkErrorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (url != null) {
                loadUrl(url);
            }
        }
    }

    private void loadUrl(String url) {
        // Does nothing until initView has created the WebView, or after the delayed destroy in
        // onDestroy has cleared it.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private void showImageSourceDialog(ValueCallback<Uri> uploadMessage, ValueCallback<Uri[]> uploadMessageArray) {
        // Both callbacks are stored before the dialog appears so the cancel listener can reach
        // them later; each caller passes null for the style it does not use.
        this.uploadMessage = uploadMessage;
        this.uploadMessageArray = uploadMessageArray;
        final CharSequence[] items = {getResources().getString(R.string.webviewpage_album), getResources().getString(R.string.webviewpage_camera)};
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.webviewpage_select_image_source))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Answering a pending chooser with null tells the WebView that no file was picked,
                // and nulling the field afterwards ensures each callback is answered at most once.
                if (WebViewActivity.this.uploadMessage != null) {
                    WebViewActivity.this.uploadMessage.onReceiveValue(null);
                    WebViewActivity.this.uploadMessage = null;
                }
                if (WebViewActivity.this.uploadMessageArray != null) {
                    WebViewActivity.this.uploadMessageArray.onReceiveValue(null);
                    WebViewActivity.this.uploadMessageArray = null;
                }
            }
        });
        dialog.show();
    }

    private Context getContext() {
        return this;
    }


    private void initView() {
        // ScreenUtils is initialised first because every size below (scale, statusBarHeight,
        // screenWidth) is read from it.
        ScreenUtils.init(getContext());
        rootLayout.setBackgroundColor(Color.WHITE);
        // Bar height is the scaled 90 units; with a translucent status bar the status bar height
        // is added and used as top padding, so the bar content sits below it, and the same topH
        // later offsets the WebView and progress bar.
        int topH = ScreenUtils.scale(90);
        FrameLayout fl = new FrameLayout(getContext());
        // ARGB colour: white with 0xf4 alpha, so the bar is nearly opaque.
        fl.setBackgroundColor(0xf4ffffff);
        if (ScreenUtils.translucentStatusBar) {
            fl.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
            topH += ScreenUtils.statusBarHeight;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topH);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        rootLayout.addView(fl, layoutParams);
        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.framework_back_btn);
        BitmapTintUtils.tintImageView(getContext(), backButton);
        backButton.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onPress(View v) {

            }

            @Override
            public void onUnpress(View v) {

            }

            @Override
            public void onClick2(View v) {
                // The back button shares onBackPressed's logic, so it first closes a custom view,
                // then steps back in history, and only then leaves the activity.
                onBackPressed();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        fl.addView(backButton, params);

        titleView = new TextView(getContext());
        titleView.setTextColor(0xff333333);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // Title width is the screen width minus the scaled 300 units; centered, this leaves space
        // on both sides so a long, ellipsized title stays clear of the back button.
        params = new FrameLayout.LayoutParams(ScreenUtils.screenWidth - ScreenUtils.scale(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        fl.addView(titleView, params);

        webView = new WebView(getContext());
        WebSettings webSettings = webView.getSettings();
        configureSettings(webSettings);
        // The app name and version from FileUtils2 are appended to the default user agent, so
        // pages can recognise this container.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " zaldeZo/" + FileUtils2.getAppVersion(getContext()));
        webView.setWebViewClient(new ErrorWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                String prefix1 = "userOtherBrowser://url=";
                String prefix2 = "userotherbrowser://url=";
                // 用第三方浏览器打开
                if (url.startsWith(prefix1) || url.startsWith(prefix2)) {
                    String uri = url.substring(prefix1.length());
                    FileUtils2.openUrl(getContext(), uri);
                } else {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String prefix1 = "userOtherBrowser://url=";
                String prefix2 = "userotherbrowser://url=";
                if (url.startsWith(prefix1) || url.startsWith(prefix2)) {
                    // 用第三方浏览器打开
                    String uri = url.substring(prefix1.length());
                    FileUtils2.openUrl(getContext(), uri);
                } else if (jsBridge.handleJsClick(view, url)) {
                    return true;
                } else {
                    // 替换宏。
                    String newUrl = UrlMacroSender.replaceMacros(getContext(), url);
                    // Only a changed, non-null result is loaded; if replaceMacros returns null or
                    // the same string, default handling lets the WebView load the url as is.
                    if (newUrl != null && !newUrl.equals(url)) {
                        view.loadUrl(newUrl);
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return true;
            }
        });
        setWebChromeClient(new CustomViewChromeClient() {
            {
                // Instance initializer runs before the client is installed, giving the custom-view
                // logic a host built from this activity, the root layout and the top bar fl, which
                // it hides while a video is full screen.
                activity = new CustomViewHost(WebViewActivity.this, rootLayout, fl);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar's max is 100, so values below 100 show as partial progress; reaching 100
                // hides the bar until the next load reports progress.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles containing ".com", such as "example.com/page", are skipped and the
                // previous title stays; a null title is ignored too.
                if (title != null && !title.contains(".com")) {
                    titleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the request was taken; the callback must then
                // be answered, which the dialog's cancel listener does with null.
                WebViewActivity.this.showImageSourceDialog(null, filePathCallback);
                return true;
            }

            // Not an override: the openFileChooser overloads are matched by name by older WebView
            // versions and are routed to the same dialog with the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                WebViewActivity.this.showImageSourceDialog(valueCallback, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                WebViewActivity.this.showImageSourceDialog(valueCallback, null);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                WebViewActivity.this.showImageSourceDialog(valueCallback, null);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved in-app; the file url is handed to FileUtils2.openUrl.
                FileUtils2.openUrl(getContext(), url);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // The WebView starts below the top bar; the progress bar uses the same topMargin and is
        // added later, so it is drawn over the top edge of the page.
        lp.topMargin = topH;
        rootLayout.addView(webView, lp);

        int h = ScreenUtils.scale(10);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.getProgressDrawable().setColorFilter(BitmapTintUtils.getDefaultColor(), PorterDuff.Mode.SRC_IN);
        progressBar.setMax(100);
        progressBar.setMinimumHeight(h);
        progressBar.setVisibility(View.GONE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.topMargin = topH;
        rootLayout.addView(progressBar, lp);

        networkErrorLayout = new LinearLayout(getContext());
        networkErrorLayout.setOrientation(LinearLayout.VERTICAL);
        networkErrorLayout.setVisibility(View.GONE);
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Added last, so the centered error panel is drawn above the WebView when made visible.
        rootLayout.addView(networkErrorLayout, lp);
        ImageView img = new ImageView(getContext());
        img.setImageResource(R.drawable.campaigncenter_network_warn_big);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_HORIZONTAL;
        networkErrorLayout.addView(img, lp2);
        TextView tv = new TextView(getContext());
        tv.setText(getContext().getString(R.string.poor_network));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        tv.setTextColor(0xffcccccc);
        lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        networkErrorLayout.addView(tv, lp2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.REQUEST_LOGIN) {
            // Runs for any resultCode once LoginActivity returns, so the page is told the current
            // login state whether or not login succeeded.
            jsBridge.sendLoginState(webView);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            // A GONE WebView is treated as a sign that a custom view covers it, so back closes
            // that view first; otherwise back walks web history before finishing the activity.
            if (webView.getVisibility() == View.GONE && chromeClient != null) {
                chromeClient.onHideCustomView();
                return;
            } else if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if (chromeClient != null) {
                // A showing custom view is closed first so orientation and the top bar are
                // restored and its callback is notified.
                chromeClient.onHideCustomView();
            }
            webView.stopLoading();
            // Loading about:blank and dropping both clients stop page callbacks from reaching this
            // activity while the destroy is delayed.
            webView.loadUrl("about:blank");
            webView.setOnClickListener(null);
            webView.setOnTouchListener(null);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            // The WebView is destroyed one second later on the root layout's queue; the null check
            // stops a second run, and rootLayout is never cleared here, so the runnable can still
            // use it.
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.stopLoading();
                        webView.destroyDrawingCache();
                        webView.destroy();
                        webView = null;
                        rootLayout.removeAllViews();
                    }
                }
            }, 1000);
            chromeClient = null;
            uploadMessage = null;
            uploadMessageArray = null;
        }
        backButton = null;
        titleView = null;
        progressBar = null;
        networkErrorLayout = null;
    }

    public void setWebViewClient(ErrorWebViewClient client) {
        // Each setter is a no-op before initView creates the WebView or after it has been
        // destroyed.
        if (webView != null)
            webView.setWebViewClient(client);
    }

    public void setWebChromeClient(CustomViewChromeClient client) {
        if (webView != null) {
            // The client is stored only when it is also installed, so chromeClient always matches
            // what the WebView uses.
            chromeClient = client;
            webView.setWebChromeClient(client);
        }
    }

    public void setDownloadListener(DownloadListener client) {
        if (webView != null)
            webView.setDownloadListener(client);
    }

    /**
     * 自定义ChromeClient
     */
    public static class CustomViewChromeClient extends WebChromeClient {

        /**
         * The view and callback of the current full-screen request, both null when none is
         * showing; host must be assigned before any request arrives, and originalOrientation holds
         * what to restore.
         */
        protected View customView;
        protected CustomViewCallback customViewCallback;
        protected CustomViewHost activity;
        protected int originalOrientation;

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // Only one custom view at a time: a second request is refused by telling its own
            // callback that it is hidden at once.
            if (customView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            // The previous orientation is saved before landscape is forced, so onHideCustomView
            // can put it back.
            originalOrientation = activity.getRequestedOrientation();
            if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (activity.topBar != null) {
                activity.topBar.setVisibility(View.GONE);
            }

            customView = view;
            this.customViewCallback = customViewCallback;

            if (customView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                customView.setLayoutParams(params);
                // The view fills the host at MATCH_PARENT, and the hidden top bar leaves it the
                // whole screen.
                activity.addView(customView);
            }
        }

        @Override
        public void onHideCustomView() {
            // With no custom view showing this does nothing, so onBackPressed and onDestroy can
            // call it freely and repeated calls have no effect.
            if (customView != null) {
                if (originalOrientation != activity.getRequestedOrientation()) {
                    activity.setRequestedOrientation(originalOrientation);
                }
                activity.removeView(customView);
                customView = null;
                // The WebView's callback is told once that the view is gone, then dropped so it
                // cannot be told twice.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (activity.topBar != null) {
                    activity.topBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A new ARGB_8888 bitmap starts with all pixels transparent, so the 1×1 poster shows
            // no picture before a video plays.
            Bitmap poster = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            return poster;
        }
    }

    /**
     * 自定义Error ErrorWebViewClient
     */
    public static class ErrorWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors get the default handling only; subclasses, like the one in initView, add
            // navigation handling on top.
            super.onReceivedError(view, request, error);
        }
    }
}

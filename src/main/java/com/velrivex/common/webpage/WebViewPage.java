package com.velrivex.common.webpage;

import account.DebugLog;
import account.AppInitializer;
import account.UserStore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.threaddetail.threaddetail.ContentClickBridge;
import com.velrivex.ctrls.ImageButton;
import com.velrivex.ctrls.StatusTips;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.LinkRouter;

import org.json.JSONException;
import org.json.JSONObject;

import callback.LinkClickListener;

import app.api2.AppConfig;

import store.CommentStore;
import share.ShareDialog2;

public class WebViewPage extends RelativeLayout {

    /**
     * When true, release detaches and destroys the WebView. Otherwise release leaves the WebView
     * in place.
     */
    private boolean popup = false;

    /**
     * Pairs showShareLoading with dismissProgress: false while the share progress dialog is
     * showing, so at most one such dialog is opened until it is dismissed.
     */
    private boolean progressIdle = true;
    /**
     * Assigned only by the constructor's connectivity check. When false, loadUrl never loads and
     * onReceivedTitle leaves the "网络错误" title in place.
     */
    private boolean networkOk = true;
    /**
     * Set by the first close click so further clicks are ignored while the activity finishes.
     */
    private boolean closing = false;

    private RelativeLayout topBar;
    private ImageView backButton;
    private View closeButton;
    private ImageButton moreButton;
    private TextView titleView;
    /**
     * Icon picked and scaled on each share click; held in a field so release can recycle it.
     */
    Bitmap shareBitmap;

    private WebView webView;
    private WebViewBridge jsBridge;
    private StatusTips statusTips;
    private LinearLayout errorLayout;
    private ImageView errorIcon;
    private TextView errorText;

    public ProgressDialog progressDialog;

    /**
     * Page title from loadUrlWithTitle or onReceivedTitle; the share click uses it as the share
     * title and falls back to shareText when it is empty.
     */
    String title;
    String shareText;
    /**
     * URL-decoded address set by loadUrl, even when offline; the share click sends it as the
     * shared link.
     */
    String url;

    public WebViewPage(Context context) {
        this(context, null);
    }

    public WebViewPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Tints the back button, and when an accent colour exists also recolours the bar background,
     * title text and back button with the theme colours.
     */
    private void applyTheme() {
        CommonUtils.applyThemeTint(getContext(), backButton);
        if (CommonUtils.hasAccentColor()) {
            this.topBar.setBackgroundColor(CommonUtils.getAccentColor());
            this.titleView.setTextColor(CommonUtils.getIconColor());
            CommonUtils.applyThemeTint(getContext(), backButton);
        }
    }

    /**
     * Builds the view tree in a fixed order: a vertical mainLayout holding the top bar, the error
     * panel and the WebView, with statusTips added last to this layout so it floats centred above
     * them. The bar stays hidden until setTopBarMode shows it. The connectivity check runs after
     * the WebView is set up, so an offline page still has a configured WebView, but it is hidden.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initViews(Context context) {
        //设置为true后系统状态栏布局不受影响
        setFitsSystemWindows(true);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(0xFFFFFFFF);
        this.addView(mainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.topBar = new RelativeLayout(context);
        this.topBar.setBackgroundResource(R.drawable.framework_top_bar_bg);
        this.topBar.setVisibility(GONE);
        // Bar height comes from the title bar dimension resource; the bar is added to the vertical
        // mainLayout, so the error panel and WebView sit below it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.custom_titlebar_height));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainLayout.addView(this.topBar, lp);

        //返回按钮
        this.backButton = new ImageView(getContext());
        this.backButton.setImageResource(R.drawable.framework_back_normal);
        CommonUtils.applyThemeTint(context, this.backButton);
        this.backButton.setOnClickListener(this.clickListener);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        this.topBar.addView(this.backButton, lp);

        //关闭按钮
        this.closeButton = new ImageButton(getContext());
        ((ImageButton) this.closeButton).setImages(R.drawable.framework_close_normal, R.drawable.framework_close_hover);
        this.closeButton.setOnClickListener(this.clickListener);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        this.topBar.addView(this.closeButton, lp);

        //标题
        this.titleView = new TextView(context);
        this.titleView.setSingleLine();
        this.titleView.setTextColor(this.getResources().getColor(R.color.topbar_title_color));
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        this.titleView.setText("");
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Title width is scaled from 500 units of screen width; setTopBarMode mode 2 narrows it to
        // 300 to leave room for the close text.
        lp = new RelativeLayout.LayoutParams(CommonUtils.scaleByScreenWidth(500), LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.topBar.addView(this.titleView, lp);

        //网络错误提示布局
        this.errorLayout = new LinearLayout(context);
        this.errorLayout.setOrientation(LinearLayout.VERTICAL);
        this.errorLayout.setGravity(Gravity.CENTER);
        this.errorLayout.setBackgroundColor(0xfff0f0f0);
        this.errorLayout.setVisibility(View.GONE);
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainLayout.addView(this.errorLayout, lp);
        //网络错误图标
        this.errorIcon = new ImageView(context);
        this.errorIcon.setImageResource(R.drawable.web_nonet_icon);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.errorLayout.addView(this.errorIcon, llp);
        //网络错误文字
        this.errorText = new TextView(context);
        this.errorText.setTextColor(0xFF000000);
        this.errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        this.errorText.setText("当前网络不可用请检查网络连接");
        this.errorText.setLineSpacing(CommonUtils.dpToPx(20), 1);
        llp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(230), LinearLayout.LayoutParams.WRAP_CONTENT);
        this.errorLayout.addView(this.errorText, llp);

        //加载提示
        this.statusTips = new StatusTips(context);
        this.statusTips.setVisibility(View.GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(this.statusTips, lp);

        //初始化网页
        try {
            // If creating the WebView with the given context throws, it is retried with the
            // application context.
            this.webView = new WebView(context);
        } catch (Exception e) {
            this.webView = new WebView(context.getApplicationContext());
        }
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainLayout.addView(this.webView, lp);
        // JavaScript, DOM storage, databases, file access, geolocation and mixed content in
        // compatibility mode are enabled so pages can run their scripts and keep state.
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setGeolocationEnabled(true);
        this.webView.getSettings().setBlockNetworkImage(false);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);//用于设置webview放大
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Appends " circle/" plus the app version name to the default user agent; when appType is
        // 3, a further " zaldeZo/" plus AppConfig.userId is appended after that.
        this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + " circle/" + CommonUtils.getVersionName(context));
        if (AppInitializer.appType == 3) {//美人相机
            this.webView.getSettings().setUserAgentString(this.webView.getSettings().getUserAgentString() + " zaldeZo/" + AppConfig.userId);
        }
        this.webView.requestFocus();
        // The bridge is created around this WebView; its call handler stores each message and
        // handles "alarm".
        this.jsBridge = new WebViewBridge(context, webView);
        this.jsBridge.setCallHandler(this.jsListener);
        this.jsBridge.evaluateScript("", new WebViewBridge.ResultCallback() {
            @Override
            public void onResult(String result) {
            }
        });
        this.jsBridge.setPageListener(new WebViewBridge.PageListener() {
            @Override
            public void onPageFinished(String url) {
                CommentStore.getInstance().refresh(getContext());
                statusTips.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(String url) {
                if (!url.startsWith("Circle://") && !url.startsWith("circle://")) {
                    hideTips();
                } else {
                    handleShareAction(url);
                }
            }
        });
        // The first extra argument is cast to String and handed to openApp; a call with no
        // arguments is ignored.
        this.jsBridge.setExtraHandler(new LinkClickListener() {
            @Override
            public void onClick(View v, Object... obj) {
                if (obj.length <= 0) {
                    return;
                }
                String redirectUrl = (String) obj[0];
                openApp(redirectUrl);
            }
        });
        // Registers the bridge under the JavaScript name "callApp", so page scripts reach it as
        // window.callApp.
        this.webView.addJavascriptInterface(this.jsBridge, "callApp");

        this.webView.setVerticalScrollBarEnabled(false);

        this.webView.setWebChromeClient(new CircleChromeClient());
        // Downloads are not handled here: the URL is passed to whatever app handles ACTION_VIEW
        // for it.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });

        //图文混排点击
        ContentClickBridge clickBridge = new ContentClickBridge();
        // Second interface, named "clickOnAndroid", for clicks in mixed text and image content;
        // image clicks are ignored.
        this.webView.addJavascriptInterface(clickBridge, "clickOnAndroid");
        clickBridge.setListener(new ContentClickBridge.ContentClickListener() {
            @Override
            public void onImageClick(int position) {
            }

            @Override
            public void onLinkClick(String url2) {
                // Null links and links starting with "javascript" are dropped; other links are
                // trimmed and routed through LinkRouter.
                if (url2 != null && !url2.startsWith("javascript")) {
                    LinkRouter.getInstance().openUrl(getContext(), url2.trim());
                }
            }
        });
        // The bar starts in mode 2 (close text plus hidden more button). Callers may switch to
        // share mode later with another setTopBarMode call.
        this.setTopBarMode(2);

        // Checked only once, at construction. If offline, the WebView is hidden, the error panel
        // shown and networkOk cleared for the rest of this page's life.
        if (!CommonUtils.isNetworkAvailable(this.getContext())) {
            this.networkOk = false;
            this.webView.setVisibility(GONE);
            this.errorLayout.setVisibility(VISIBLE);
            titleView.setText("网络错误");
        }
        this.applyTheme();
    }


    /**
     * Result of parseUrl: host is the segment between "://" and "/?", or the scheme when there is
     * no "/?". params holds raw, undecoded "key=value" items split on "&".
     */
    public static class UrlParts {
        public String host;
        public String[] params;
    }

    /*
     *处理webview中app scheme的跳转
     */
    private void openApp(String url) {
        UrlParts urlData = parseUrl(url);
        if (urlData == null) {
            return;
        }
        String host = urlData.host;
        if (host == null) {
            return;
        } else if ("openapp".equals(host)) {
            if (urlData.params != null && urlData.params.length > 0) {
                String wxPkgName = "";
                String appUrl = "";
                for (int i = 0; i < urlData.params.length; i++) {
                    String[] parts = urlData.params[i].split("=");
                    // Items without exactly one "=" are skipped, so a value that itself contains
                    // "=" is ignored.
                    if (parts.length == 2) {
                        if ("pkgname".equals(parts[0])) {
                            wxPkgName = parts[1];
                        } else if ("appurl".equals(parts[0])) {
                            appUrl = parts[1];
                        }
                    }
                }
                try {
                    // Only the package name is decoded here; appurl is decoded later by
                    // openUrlInBrowser.
                    wxPkgName = URLDecoder.decode(wxPkgName, "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                PackageManager packageManager = ((Activity)getContext()).getPackageManager();
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity. In that case the fallback link opens instead.
                Intent intent = packageManager.getLaunchIntentForPackage(wxPkgName);
                if (intent != null) {
                    ((Activity)getContext()).startActivity(intent);
                } else {
                    openUrlInBrowser(getContext(), appUrl);
                }
            }
        }
    }

    /*
     *显示分享加载提示
     */
    private void showShareLoading(String s, String txt, String imgUr, String linkUrl, String tjId) {
        // Receives the raw share values from handleShareAction.
        if (txt != null) {
            URLDecoder.decode(txt);
        }

        String shareImgUrl = URLDecoder.decode(imgUr);

        URLDecoder.decode(linkUrl);

        // The progress dialog is shown only when the decoded image URL is non-empty and no earlier
        // share dialog is still open. dismissProgress closes it and re-arms the flag.
        if (shareImgUrl != null && shareImgUrl.length() > 0 && this.progressIdle) {
            this.progressDialog = new ProgressDialog(getContext());
            this.progressDialog.setMessage("加载分享界面...");
            this.progressDialog.setCancelable(true);
            this.progressDialog.show();
            this.progressIdle = false;
        }
    }

    /**
     * 动态设置topbar的模式
     */
    public void setTopBarMode(int mode) {
        // Each call removes the current close/more controls and adds fresh ones. Because
        // closeButton is reassigned, clickListener always compares against whichever control is
        // current.
        this.topBar.setVisibility(VISIBLE);
        if (mode == 2) {
            try {
                // If removing the old controls throws, both references are cleared and the host
                // activity is finished.
                this.topBar.removeView(this.closeButton);
                if (this.moreButton != null) {
                    this.topBar.removeView(this.moreButton);
                    this.moreButton = null;
                }
            } catch (Exception e) {
                this.moreButton = null;
                this.closeButton = null;
                ((Activity) this.getContext()).finish();
            }
            // Narrows the title to 300 scaled units to make room for the close text.
            this.titleView.getLayoutParams().width = CommonUtils.scaleByScreenWidth(300);
            TextView closeText = new TextView(this.getContext());
            closeText.setText("关闭");
            closeText.setGravity(Gravity.CENTER);
            closeText.setVisibility(GONE);
            closeText.setTextColor(0xff333333);
            closeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            closeText.setOnClickListener(this.clickListener);
            // The hidden "关闭" text becomes closeButton, so clickListener treats a click on it as
            // close.
            this.closeButton = closeText;
            LayoutParams lp = new LayoutParams(CommonUtils.scaleByScreenWidth(100), LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.RIGHT_OF, 1);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            this.topBar.addView(closeText, lp);
            //更多按钮
            this.moreButton = new ImageButton(this.getContext());
            // The more button starts hidden; a click on it asks the page to show its own menu
            // through callJs.
            this.moreButton.setVisibility(GONE);
            this.moreButton.setImages(R.drawable.webview_morebtn_normal, R.drawable.webview_morebtn_press);
            this.moreButton.setOnClickListener(this.clickListener);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            this.topBar.addView(this.moreButton, lp2);
        } else {
            try {
                this.topBar.removeView(this.closeButton);
                if (this.moreButton != null) {
                    this.topBar.removeView(this.moreButton);
                    this.moreButton = null;
                }
            } catch (Exception e) {
                this.closeButton = null;
                this.moreButton = null;
                ((Activity) this.getContext()).finish();
            }
            //切换为分享按钮
            ImageView shareButton = new ImageView(this.getContext());
            // Share mode: this button gets its own click listener, so clickListener never handles
            // it even though it is stored as closeButton.
            shareButton.setImageResource(R.drawable.activity_share_icon_selector);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareInfo info = new ShareInfo();

                    // appType chooses the bundled share icon and, only when shareText is still
                    // empty, a default share text. Values other than 3, 2 and 5 use the last
                    // branch.
                    if (AppInitializer.appType == 3) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beauty_share_icon);
                        if (TextUtils.isEmpty(shareText)) {
                            shareText = "#美人相机# 发现个性的世界很精彩。阅读全文：";
                        }
                    } else if (AppInitializer.appType == 2) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.jane_share_icon);
                        if (TextUtils.isEmpty(shareText)) {
                            shareText = "用#简拼#拼照片，还能拼视频哦！阅读全文：";
                        }
                    } else if (AppInitializer.appType == 5) {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.complex_share_icon);
                        if (TextUtils.isEmpty(shareText)) {
                            shareText = "用#合成器#拼照片！阅读全文：";
                        }
                    } else {
                        shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_share_icon);
                        if (TextUtils.isEmpty(shareText)) {
                            shareText = "#我最好的作品就是我的生活# 打破你原有的社交圈，开启另一个新世界。阅读全文：";
                        }
                    }

                    // The icon is scaled with parameter 150 and saved as a temporary image. The
                    // string returned by saveShareTempImage is used as the share image URL.
                    shareBitmap = CommonUtils.scaleBitmap(shareBitmap, 150);
                    String imageUrl = CommonUtils.saveShareTempImage(shareBitmap);

                    // Title falls back to the share text when no page title is known; the link
                    // shared is the decoded URL from loadUrl.
                    info.other_title = info.other_text = shareText;
                    info.title = TextUtils.isEmpty(title) ? shareText : title;
                    info.content = shareText;
                    info.share_url = url;
                    info.share_img_url = imageUrl;
                    ShareDialog2 dialog = new ShareDialog2(getContext());
                    dialog.setShareInfo(info);
                    dialog.show(WebViewPage.this);
                }
            });
            CommonUtils.applyThemeTint(getContext(), shareButton);
    		if (CommonUtils.hasAccentColor()) {
    			CommonUtils.applyThemeTint(getContext(), shareButton);
    		}
            this.closeButton = shareButton;
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL);
            this.topBar.addView(shareButton, lp3);
        }
    }

    /**
     * Decodes the URL as UTF-8 and opens it with ACTION_VIEW from the given context, which must be
     * an Activity. Any exception is caught and dropped, so a null URL or a URL no app can open has
     * no effect.
     */
    public void openUrlInBrowser(Context context, String url) {
        try {
            Uri uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ((Activity) context).startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void hideTips() {
        this.statusTips.showLoading();
    }

    /*
    　　*解析URL
    　　*字符串拆分成主机和参数
    　　*/
    public static UrlParts parseUrl(String url) {
        if (url != null) {
            int pos0 = url.indexOf("://");
            String host = null, params = null;
            String[] items = null;
            if (pos0 > -1) {
                int pos1 = pos0 + 3;
                int end = url.indexOf("/?", pos1);
                if (end > -1) {
                    host = url.substring(pos1, end);
                    pos1 = end + 1;
                } else {
                    // With no "/?" the host is the scheme, and pos1 still points just past "://".
                    host = url.substring(0, pos0);
                }
                pos0 = pos1;
            }
            // When the URL has no "://", pos0 is -1 here and indexOf treats it as 0, so a "?"
            // anywhere still starts the params and host stays null.
            int query = url.indexOf("?", pos0);
            if (query > -1) {
                pos0 = query + 1;
            }
            // No params when the URL lacks both "://" and "?", or ends right at the start point
            // (for example a trailing "?"). With "://" but no "?", everything after "://" becomes
            // params.
            if (pos0 > -1 && pos0 < url.length()) {
                params = url.substring(pos0);
                if (params != null) {
                    items = params.split("&");
                }
            }
            UrlParts dat = new UrlParts();
            dat.host = host;
            dat.params = items;
            return dat;
        } else {
            return null;
        }
    }

    /**
     * 处理分享
     */
    protected void handleShareAction(String url) {
        // Only the "action_share" host is handled. Recognised keys are shareplatform, sharetxt,
        // sharelink, shareimg, weixinuser and tj_id; a later item with the same key overwrites an
        // earlier one.
        UrlParts part = parseUrl(url);
        if (part != null) {
            String host = part.host;
            if (host != null) {
                if (host.equals("action_share")) {
                    ArrayList<String> values = new ArrayList<String>();
                    if (part.params != null) {
                        for (int i = 0; i < part.params.length; i++) {
                            values.add(part.params[i]);
                        }
                    }
                    // Empty strings stand in for absent keys, so showShareLoading never receives
                    // null for the text, image or link values.
                    if (values.size() > 0) {
                        String shareUrl = "";
                        String shareTxt = "";
                        String shareImgUrl = "";
                        String shareType = "";
                        String weixin = "";
                        String tj_id = null;
                        String[] arr;
                        for (int i = 0; i < values.size(); i++) {
                            arr = values.get(i).split("=");
                            if (arr.length == 2) {
                                if (arr[0].equals("shareplatform")) {
                                    shareType = arr[1];
                                } else if (arr[0].equals("sharetxt")) {
                                    shareTxt = arr[1];
                                } else if (arr[0].equals("sharelink")) {
                                    shareUrl = arr[1];
                                } else if (arr[0].equals("shareimg")) {
                                    shareImgUrl = arr[1];
                                } else if (arr[0].equals("weixinuser")) {
                                    weixin = arr[1];
                                } else if (arr[0].equals("tj_id")) {
                                    tj_id = arr[1];
                                }
                            }
                        }
                        // "shareplatform=weixin" together with "weixinuser=1" becomes the single
                        // type "weixinuser".
                        if (shareType.equals("weixin") && weixin.equals("1")) {
                            shareType = "weixinuser";
                        }
                        showShareLoading(shareType, shareTxt, shareImgUrl, shareUrl, tj_id);
                    }
                }
            }
        }
    }

    /*
     * 调用JS函数
     */
    public void callJs(String function, Map<String, Object> args) {
        // Builds a JavaScript object literal from args. For example {id=5, name="a"} yields
        // "javascript:_AppCallJSFunc('f',{id:5,name:'a'});". Keys keep the map's iteration order.
        String script = "";
        String temp = "";
        if (args != null) {
            Iterator<Map.Entry<String, Object>> iter = args.entrySet().iterator();
            while (iter.hasNext()) {
                if (script.length() > 0) {
                    script += ",";
                }
                Map.Entry<String, Object> entry = iter.next();
                temp = entry.getValue() + "";
                // String values are wrapped in single quotes as-is. Other values use their string
                // form, so a null value becomes the bare word null.
                if (entry.getValue() instanceof String) {
                    temp = "'" + temp + "'";

                }
                script += entry.getKey() + ":" + temp;
            }
        }
        if (script.length() > 0) {
            script = "javascript:_AppCallJSFunc('" + function + "',{" + script + "});";
        } else {
            script = "javascript:_AppCallJSFunc('" + function + "');";
        }
        DebugLog.print("callJs:" + script);
        this.webView.loadUrl(script);
    }

    /**
     * Only URLs starting with "http", so https too, are accepted; they are URL-decoded once as
     * UTF-8 and stored even when offline.
     */
    public void loadUrl(String url) {
        DebugLog.print("loadUrl:" + url);
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            try {
                this.url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The load runs only while the WebView exists and the construction-time network check
            // passed. Each request carries the community user id in a "communityuserid" header.
            if (this.webView != null && this.networkOk) {
                Map<String, String> headers = new HashMap<>();
                headers.put("communityuserid", UserStore.getUserId(getContext()));
                this.webView.loadUrl(this.url, headers);
            }
        } else {
            // A rejected URL shows a tip and finishes the host when it is an Activity.
            DialogUtils.showTipsForDuration(getContext(), "链接不合法", 0);
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
    }

    /**
     * The title is stored after loadUrl, so it is kept even if loadUrl rejected the URL and
     * finished the activity. An empty title leaves the title view showing its current text.
     */
    public void loadUrlWithTitle(String url, String title2) {
        DebugLog.print("loadUrl:" + url);
        this.loadUrl(url);
        this.title = title2;
        if (!TextUtils.isEmpty(title2)) {
            this.titleView.setText(title2);
        }
    }

    /**
     * Must be set before release to have any effect on WebView teardown.
     */
    public void setPopupPage(boolean popup) {
        this.popup = popup;
    }

    /**
     * Answers the chooser that openFileChooser starts with request code 1. A cancelled pick or a
     * null Intent sends null to the callback. The callback is then cleared, so each chooser is
     * answered once. Returns true only when a pending callback was served.
     */
    public boolean onPageActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (this.uploadCallback != null) {
                Uri uri = null;
                if (data != null) {//取消或者选中之后
                    if (resultCode == Activity.RESULT_OK) {
                        uri = data.getData();
                    }
                }
                this.uploadCallback.onReceiveValue(uri);
                this.uploadCallback = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the WebView stepped back in its own history. A false result means the
     * caller should handle back itself.
     */
    public boolean goBack() {
        if (webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Recycles the share bitmap every time. Only popup pages detach and destroy the WebView, and
     * they reset the bridge first. Afterwards webView is null, which loadUrl and goBack check.
     */
    public void release() {
        if (this.shareBitmap != null) {
            this.shareBitmap.recycle();
            this.shareBitmap = null;
        }
        if (webView != null && this.popup) {
            ViewParent parent = this.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.webView);
            }
            this.jsBridge.reset();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        CommonUtils.hideKeyboardFromContext(getContext());
    }

    /**
     * Dismisses only the dialog opened by showShareLoading and only while it is marked showing.
     * That restores progressIdle so a later share can show a new dialog.
     */
    public void dismissProgress() {
        Dialog dialog = progressDialog;
        if (dialog != null && !this.progressIdle) {
            dialog.dismiss();
            this.progressIdle = true;
        }
    }

    /**
     * Shared by the back button, the close control and the more button. After the first close
     * click, every click is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (closing) {
                return;
            }
            if (v == closeButton) {
                closing = true;
                //隐藏键盘
                CommonUtils.hideKeyboardFromContext(getContext());
                ((Activity) getContext()).finish();
            } else if (v == backButton) {
                CommonUtils.hideKeyboardFromContext(getContext());
                ((Activity) getContext()).onBackPressed();
            } else if (v == moreButton) {
                callJs("__showTopBarMenu", null);
            }
        }
    };
    /**
     * Last callback token per JavaScript message name; a repeated message overwrites the earlier
     * token.
     */
    private HashMap<String, String> jsValues = new HashMap<String, String>();
    /**
     * Last argument object per JavaScript message name, overwritten the same way as jsValues.
     */
    private HashMap<String, JSONObject> jsArgs = new HashMap<String, JSONObject>();
    /**
     * Every call is logged and recorded in the two maps. "alarm" also schedules an alarm from its
     * "h", "m" and "text" fields, which default to 0, 0 and "". A JSONException is only printed.
     */
    private WebViewBridge.JsCallHandler jsListener = new WebViewBridge.JsCallHandler() {
        @Override
        public void onJsCall(String msg, JSONObject args, String token) {
            DebugLog.print(msg);
            jsValues.put(msg, token);
            jsArgs.put(msg, args);
            if (msg.equals("alarm")) { // 设置项目提醒的访问回调
                try {
                    int hour = 0;
                    if (args.has("h")) {
                        hour = args.getInt("h");
                    }
                    int min = 0;
                    if (args.has("m")) {
                        min = args.getInt("m");
                    }
                    String text = "";
                    if (args.has("text")) {
                        text = args.getString("text");
                    }

                    CommonUtils.setAlarm(text, hour, min, getContext());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Pending file-upload callback set by an openFileChooser overload and consumed by
     * onPageActivityResult.
     */
    public ValueCallback<Uri> uploadCallback;
    /**
     * Replaces the page's JavaScript dialogs with native ones and hands file inputs to the system
     * chooser. Titles received while networkOk is true also update the bar and the stored title.
     */
    private class CircleChromeClient extends WebChromeClient {
        /**
         * Returning true tells the WebView the alert is handled here. The JsResult is settled by
         * the button or by cancelling the dialog, so the page does not stay blocked.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            AlertDialog dialog = new AlertDialog.Builder(WebViewPage.this.getContext()).create();
            dialog.setTitle("提示");
            dialog.setMessage(message);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, WebViewPage.this.getContext().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message,
                                        JsResult result) {
            DebugLog.print("onJsBeforeUnload:" + message);
            return super.onJsBeforeUnload(view, url, message, result);
        }

        /**
         * The positive button confirms; the negative button and back/outside cancel both cancel,
         * so every exit settles the JsResult.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            DebugLog.print("onJsConfirm:" + message);
            AlertDialog dialog = new AlertDialog.Builder(WebViewPage.this.getContext()).create();
            dialog.setTitle("提示");
            dialog.setMessage(message);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, WebViewPage.this.getContext().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, WebViewPage.this.getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            DebugLog.print("onJsPrompt:" + message);
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            DebugLog.print("onJsTimeout");
            return super.onJsTimeout();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Skipped while offline so the "网络错误" title set at construction stays visible.
         */
        @Override
        public void onReceivedTitle(WebView view, String title2) {
            if (titleView != null && networkOk) {
                titleView.setText(title2);
                title = title2;
            }
            super.onReceivedTitle(view, title2);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            DebugLog.print("openFileChooser:" + acceptType);
            uploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            DebugLog.print("openFileChooser:" + acceptType);
            uploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }

        /**
         * With no type given, the chooser is limited to images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            DebugLog.print("openFileChooser");
            uploadCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            ((Activity) getContext()).startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        }
    }

}

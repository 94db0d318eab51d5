/*
 * Shows an activity's detail page as HTML inside a web view on a draggable panel. The panel sits
 * over a translucent black mask and carries a close button, a join button and a bottom status
 * strip. setWebPageData registers a JS bridge whose link and image callbacks are posted to the
 * handler, loads the generated HTML and picks which bottom control is visible. The page's scroll
 * offset turns panel dragging on or off, and the panel's position decides whether the web view
 * gets touches. The panel's scroll percent fades the mask, and this view removes itself once the
 * panel is fully out. Fullscreen video requests move the video into a black container on the
 * activity's decor view until the page asks to hide it.
 */
package com.velrivex.common.exercise.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.bean.exercise.ExerciseDetail;
import com.velrivex.ctrls.CustomWebview;
import com.velrivex.ctrls.VerticalScrollLayout;

import java.lang.reflect.Field;

import account.AppInitializer;
import account.PermissionChecker;
import app.api2.AppConfig;
import app.util2.CommonUtils;
import app.util2.LinkRouter;

/**
 * <p>Packge:com.velrivex.common.exercise.web.ExerciseWebView.java<p>文件描述:活动页面 webview <p>
 */
public class ExerciseWebView extends RelativeLayout {
    /**
     * Parent of the web view, the close button and both bottom containers; its scroll events drive
     * the mask alpha and the self-removal.
     */
    private VerticalScrollLayout scrollLayout;

    private CustomWebview webView;
    private ImageView maskView, closeButton, cameraIcon;
    private RelativeLayout joinContainer, resultContainer;
    private TextView joinText, resultText;

    private OnJoinClickListener joinListener;
    private OnCloseListener closeListener;
    private Context hostContext;
    private int sizeMatch = LayoutParams.MATCH_PARENT;
    private int sizeWrap = LayoutParams.WRAP_CONTENT;
    /**
     * Bound to the constructing thread's looper, so bridge callbacks, which the web view delivers
     * on a background thread, are posted back to that thread; destroy clears it.
     */
    private Handler handler = new Handler();

    /**
     * True while the panel's scroll Y is zero or above; while false, the web view's touch listener
     * swallows events so drags reach the panel.
     */
    private boolean atTop = true;
    /**
     * Mask opacity at rest; onScroll scales it down linearly, e.g. 0.3 at 0% scrolled out and 0.15
     * at 50%.
     */
    private float maskAlpha = 0.3f;
    /**
     * Shared fill-parent params for the fullscreen container in the decor view and for the video
     * view inside it.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /** The customView container. */
    private FullscreenContainer customViewContainer;
    /** The customView associated with webChromeClient. */
    private View customView;
    /** The custom view's callback. */
    private WebChromeClient.CustomViewCallback customViewCallback;

    public ExerciseWebView( Context context, AttributeSet attrs ){
        super(context, attrs);
        init(context);
    }

    public ExerciseWebView( Context context ){
        super(context);
        init(context);
    }

    /**
     * <p>类描述：全屏播放的容器<p>
     */
    static class FullscreenContainer extends FrameLayout{
        public FullscreenContainer( Context context ){
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        /**
         * Consumes every touch, so taps during fullscreen video never reach the views underneath
         * in the decor view.
         */
        @Override
        public boolean onTouchEvent( MotionEvent event ){
            return true;
        }
    }

    private void appendUserAgent(){
        // Only for app type 3, appends a space, the fixed token, a slash and the user id to the
        // default agent, e.g. user id 42 gives "<default> zaldeZo/42".
        if (AppInitializer.appType == 3) {
            webView.getSettings().setUserAgentString(
                    webView.getSettings().getUserAgentString() + " " + "zaldeZo" + "/" + AppConfig.userId);
        }
    }

    /*webChromeClient的状态处理*/
    private void exitFullscreen(){
        // A hide request with no active fullscreen view is ignored, so customViewCallback is never
        // called before enterFullscreen has set it.
        if (customView == null) {
            return;
        }
        // Restores the status bar, detaches the black container and clears both references, then
        // tells the chrome client the view is hidden and makes the web view visible.
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void init(Context context){
        hostContext = context;
        // Order matters: views must exist before listeners attach to them and before the user
        // agent is read from the web view's settings; the panel is then scrolled in.
        initViews(context);
        initListeners(context);
        scrollLayout.scrollIn();
        appendUserAgent();
    }

    private void setStatusBarVisibility( boolean b ){
        // setFlags with FLAG_FULLSCREEN as the mask: passing 0 clears the flag so the status bar
        // shows, passing the flag sets it and hides the bar.
        int value = b ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) getContext()).getWindow().setFlags(value, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initViews(final Context context){
        // Builds the hierarchy in z-order: the mask is added first so it lies under the panel, and
        // the web view is added first inside the panel so the close button and bottom containers
        // draw above it.
        setBackgroundColor(Color.TRANSPARENT);

        LayoutParams matchParent = new LayoutParams(sizeMatch, sizeMatch);
        maskView = new ImageView(context);
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha(maskAlpha);
        addView(maskView, matchParent);// 填满父容器的遮罩

        LayoutParams layoutParams2 = new LayoutParams(sizeMatch, sizeMatch);
        scrollLayout = new VerticalScrollLayout(context);
        scrollLayout.setDragable(true);
        scrollLayout.setHasFling(false);
        scrollLayout.setYPosition(-scrollLayout.getHeight());
        scrollLayout.setScrollParams(300, .1f, 2.f);
        addView(scrollLayout, layoutParams2);

        LayoutParams layoutParams3 = new LayoutParams(sizeMatch, sizeMatch);
        webView = new CustomWebview(context);
        scrollLayout.addView(webView, layoutParams3);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setDownloadListener(new ExternalDownloadListener());
        WebChromeClient wvcc = new WebChromeClient();
        WebSettings wSet = webView.getSettings();
        wSet.setDefaultTextEncodingName("utf-8");
        wSet.setJavaScriptEnabled(true);
        // The page is laid out at view width instead of a wide virtual viewport, and text zoom is
        // pinned to 100% so the system font size does not change the article layout.
        wSet.setUseWideViewPort(false);
        wSet.setTextZoom(100);
        wSet.setLoadWithOverviewMode(true);
        wSet.setDomStorageEnabled(true);
        // On devices whose brand, upper-cased and trimmed, equals the fixed string, no chrome
        // client is set, so fullscreen video and the custom loading view are unavailable there.
        if (!Build.BRAND.toUpperCase().trim().equals("LEECO")) {
            webView.setWebChromeClient(wvcc);
            // The second client replaces the plain one set just before; it supplies an empty
            // full-size frame as the video loading view and routes fullscreen show and hide to
            // enterFullscreen and exitFullscreen.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public View getVideoLoadingProgressView(){
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
                    return frameLayout;
                }

                @Override
                public void onHideCustomView(){
                    exitFullscreen();
                }

                @Override
                public void onShowCustomView( View view, CustomViewCallback callback ){
                    enterFullscreen(view, callback);
                }

            });
        }
        // Returning true consumes long presses, so the web view's default text selection and
        // context menu do not appear.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick( View v ){
                return true;
            }
        });

        LayoutParams closeBtnParam = new LayoutParams(sizeWrap, sizeWrap);
        // Margins are scaled to screen width, so the close button keeps a proportional offset from
        // the top-right corner on different devices.
        closeBtnParam.rightMargin = CommonUtils.scaleByScreenWidth(28);
        closeBtnParam.topMargin = CommonUtils.scaleByScreenWidth(28);
        closeBtnParam.addRule(ALIGN_PARENT_RIGHT);
        closeBtnParam.addRule(ALIGN_PARENT_TOP);
        closeButton = new ImageView(context);
        closeButton.setBackgroundResource(R.drawable.arrow_close_icon_selector);
        closeButton.setOnClickListener(clickListener);
        scrollLayout.addView(closeButton, closeBtnParam);

        // Join button of fixed scaled width, centred at the bottom and hidden until setWebPageData
        // decides it applies; it shares clickListener with the close button.
        joinContainer = new RelativeLayout(context);
        LayoutParams joinContainParam = new LayoutParams(CommonUtils.scaleByScreenWidth(280), sizeWrap);
        joinContainParam.addRule(ALIGN_PARENT_BOTTOM);
        joinContainParam.addRule(CENTER_HORIZONTAL);
        joinContainParam.bottomMargin = CommonUtils.scaleByScreenWidth(40);
        joinContainer.setOnClickListener(clickListener);
        joinContainer.setClickable(true);
        joinContainer.setVisibility(View.GONE);
        scrollLayout.addView(joinContainer, joinContainParam);

        LayoutParams joinBgParam = new LayoutParams(sizeWrap, sizeWrap);
        joinBgParam.addRule(CENTER_IN_PARENT);
        ImageView joinBg = new ImageView(context);
        joinBg.setImageResource(R.drawable.circle_activity_join_selector);
        CommonUtils.applyPrimaryTint(context, joinBg);
        joinContainer.addView(joinBg, joinBgParam);

        LayoutParams layoutParams7 = new LayoutParams(sizeWrap, sizeWrap);
        layoutParams7.addRule(CENTER_IN_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        joinContainer.addView(linearLayout, layoutParams7);

        LinearLayout.LayoutParams joinIconParam = new LinearLayout.LayoutParams(sizeWrap, sizeWrap);
        joinIconParam.gravity = Gravity.CENTER_VERTICAL;
        cameraIcon = new ImageView(context);
        cameraIcon.setBackgroundResource(R.drawable.circle_activity_camera_selector);
        linearLayout.addView(cameraIcon, joinIconParam);

        LinearLayout.LayoutParams joinTextParam = new LinearLayout.LayoutParams(sizeWrap, sizeWrap);
        joinTextParam.gravity = Gravity.CENTER_VERTICAL;
        joinTextParam.leftMargin = CommonUtils.scaleByScreenWidth(10);
        joinText = new TextView(context);
        joinText.setText(context.getString(R.string.activity_immediately_join));
        joinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        joinText.setTextColor(Color.WHITE);
        linearLayout.addView(joinText, joinTextParam);

        // Nearly opaque grey strip across the bottom; being clickable, it keeps taps from falling
        // through to the web view beneath. It stays hidden until setWebPageData has status text
        // for it.
        resultContainer = new RelativeLayout(context);
        LayoutParams bgParam = new LayoutParams(sizeMatch, CommonUtils.scaleByScreenWidth(100));
        bgParam.addRule(ALIGN_PARENT_BOTTOM);
        resultContainer.setBackgroundColor(0xFFF5F5F5);
        resultContainer.setAlpha(0.96f);
        resultContainer.setVisibility(View.GONE);
        resultContainer.setClickable(true);
        scrollLayout.addView(resultContainer, bgParam);

        resultText = new TextView(context);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        resultText.setTextColor(0xFF5A5A5A);
        LayoutParams textParam = new LayoutParams(sizeWrap, sizeWrap);
        textParam.addRule(CENTER_IN_PARENT);
        resultContainer.addView(resultText, textParam);
    }

    private void enterFullscreen( View view, final WebChromeClient.CustomViewCallback callback ){
        // Only one fullscreen view at a time: a second request is refused by reporting the new
        // view hidden at once. The context must be an Activity, since the container goes into its
        // window's decor view; the callback is kept for exitFullscreen.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        customViewContainer = new FullscreenContainer(getContext());
        customViewContainer.addView(view, FULL_SCREEN_PARAMS);
        decor.addView(customViewContainer, FULL_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ){
        return super.onTouchEvent(event);
    }

    void initListeners(final Context context){
        scrollLayout.setOnScrollListener(new VerticalScrollLayout.OnScrollListener() {
            @Override
            public void onScroll( int curY, int maxY, float percent ){
                // Y at or above 0 counts as the top; the panel's percent fades the mask, e.g.
                // percent 0.5 gives alpha 0.3 × 0.5 = 0.15.
                atTop = curY >= 0;
                maskView.setAlpha(maskAlpha * (1 - percent));
                // Once the panel is fully scrolled out, the view detaches itself from its parent;
                // this does not call destroy.
                if (percent >= 1 && getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ExerciseWebView.this);
                }
            }
        });

        webView.setCustomOnScrollListener(new CustomWebview.ScrollListener() {
            @Override
            public void onScroll( int l, int t, int oldl, int oldt ){
                // Panel dragging is allowed only while the page is scrolled to its very top, so a
                // drag first scrolls the page and moves the panel only once t is 0.
                scrollLayout.setDragable(t == 0);
            }
        });

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ){
                // Returning true consumes the event before the web view handles it, so while the
                // panel is off its resting position, touches move the panel instead of the page.
                return !atTop;                 
            }
        });
    }

    /*点击事件*/
    public static interface OnCloseListener{
        /**
         * Called on a close tap after the event is logged and the panel's scrollOut has been
         * started.
         */
        void onClose();
    }

    public static interface OnJoinClickListener{
        void onJoinClick();
    }

    /**
     * Shared by the close button and the join container; identity checks on the clicked view pick
     * the branch.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick( View v ){
            if (v == closeButton) {

                StatAgent.onEventResId(hostContext, R.string.活动_所在页面_点击返回);

                scrollLayout.scrollOut();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
            if (v == joinContainer) {
                // Without the permission for this action, the click is dropped before logging or
                // notifying the listener.
                if (!PermissionChecker.hasPermission(hostContext, R.integer.活动详情页_点击立即参与)) { return; }

                StatAgent.onEventResId(hostContext, R.string.活动_活动页面_详情页面_点击立即参与);

                if (joinListener != null) {
                    joinListener.onJoinClick();
                }
            }
        }
    };

    /**
     * After this the web view must not be used again; removing the handler's callbacks drops any
     * link or image opens still queued from the bridge.
     */
    public void destroy(){
        webView.removeAllViews();
        webView.destroy();
        clearConfigCallback();
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnClickActivityJoinBtn( OnJoinClickListener listener ){
        joinListener = listener;
    }

    public void setOnCloseListener( OnCloseListener listener ){
        closeListener = listener;
    }

    public void setWebPageData( final ExerciseDetail.DetailBean detail ){
        // A null detail only hides the join button and loads nothing; otherwise the bridge is
        // registered before loading so page scripts can reach it as clickOnAndroid.
        if (detail == null) {
            joinContainer.setVisibility(GONE);
            return;
        }
        JsClickBridge demo = new JsClickBridge();
        demo.setClickListener(new JsClickBridge.JsClickListener() {
            @Override
            public void onLinkClick( final String url ){
                CommonUtils.hideKeyboardFromContext(getContext());
                // Bridge calls arrive off the main thread, so navigation is posted to the handler,
                // with the URL trimmed of surrounding whitespace.
                handler.post(new Runnable() {
                    public void run(){
                        LinkRouter.getInstance().openUrl(hostContext, url.trim());
                    }
                });
            }

            @Override
            public void onImageClick( final int index ){
                CommonUtils.hideKeyboardFromContext(getContext());
                // Image taps are ignored when the detail has no image list; otherwise the browser
                // opens over all images at the tapped index.
                if (detail.getImg_source() != null && detail.getImg_source().size() > 0) {
                    handler.post(new Runnable() {
                        public void run(){
                            CommonUtils.openImageBrowser(getContext(), detail.getImg_source().toArray(new String[0]), index, true);
                        }
                    });
                }
            }
        });
        webView.addJavascriptInterface(demo, "clickOnAndroid");// 加载JS接口类
        // HTML is built only when both content and CSS are present, with the title content
        // prepended to the body; the asset base URL lets relative references resolve to bundled
        // assets.
        if (!TextUtils.isEmpty(detail.getContent()) && !TextUtils.isEmpty(detail.getCss())) {
            String html = CommonUtils.buildArticleHtml(detail.getTitle_content() + detail.getContent(), detail.getCss(),
                    detail.getJs());
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");
            }
        }
        // Server text replaces the default join label only when it is non-empty.
        if (!TextUtils.isEmpty(detail.getButton_text())) {
            joinText.setText(detail.getButton_text());
        }
        // The join button shows only for attend_button 1 with status code 1, and status text only
        // for attend_button 0 with a code other than 1 and non-empty text. Any other case,
        // including a null status, changes neither container, e.g. attend_button 1 with code 2.
        if (detail.getAttend_button() == 1 && detail.getStatus() != null && detail.getStatus().getStatus_code() == 1) {
            resultContainer.setVisibility(GONE);
            joinContainer.setVisibility(VISIBLE);
        } else if (detail.getAttend_button() == 0 && detail.getStatus() != null
                && detail.getStatus().getStatus_code() != 1) {
            joinContainer.setVisibility(GONE);
            if (!TextUtils.isEmpty(detail.getStatus().getStatus_text())) {
                resultText.setText(detail.getStatus().getStatus_text());
                resultContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void clearConfigCallback(){
        try {
            // Reflectively sets the static sConfigCallback field of android.webkit.BrowserFrame to
            // null; where that class or field does not exist, the exception is caught and nothing
            // changes.
            Class<?> clazz = Class.forName("android.webkit.BrowserFrame");
            Field returnValue = clazz.getDeclaredField("sConfigCallback");
            if (returnValue != null) {
                returnValue.setAccessible(true);
                returnValue.set(null, null);
            }
        } catch (NoSuchFieldException e) {} catch (ClassNotFoundException e) {} catch (IllegalAccessException e) {}
    }

    private class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart( String url, String userAgent, String contentDisposition, String mimetype,
                long contentLength ){
            // Downloads are handed to whatever activity handles ACTION_VIEW for the URL; if no
            // activity handles it, startActivity throws.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        }
    }
}

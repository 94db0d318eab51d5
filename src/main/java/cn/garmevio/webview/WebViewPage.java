package cn.garmevio.webview;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import app.community.BaseSite2;
import cn.garmevio.framework.ModalPage;

/**
 * The page of the web site (app.community.BaseSite2, id 9): shows the page at param "url" and
 * steps back through its history before leaving through the site's openMain.
 */
public class WebViewPage extends ModalPage {
    private final BaseSite2 site;
    private final WebView webView;

    public WebViewPage(Context context, BaseSite2 site) {
        super(context, site);
        this.site = site;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView);
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        Object url = params == null ? null : params.get("url");
        if (url != null) {
            webView.loadUrl(String.valueOf(url));
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            site.openMain(getContext());
        }
    }
}

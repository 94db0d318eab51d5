/*
 * Connects a WebView to native code. The constructor installs a WebViewClient that serves cached
 * resources, handles custom URL schemes and reports page starts and finishes to the PageListener.
 * execute parses JSON calls from the page and passes them to the JsCallHandler on the main thread.
 * evaluateScript injects a script whose string result returns through shenceMessageNotice to the
 * latest ResultCallback. Every handler is set through a setter and may be null.
 */
package com.velrivex.common.webpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util2.LinkRouter;
import callback.LinkClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewBridge {
	public interface JsCallHandler {
		void onJsCall(String fun, JSONObject params, String cbFun);
	}
	
	public interface ResultCallback {
		void onResult(String result);
	}

	public interface PageListener {
		void onPageStarted(String url);
		void onPageFinished(String url);
	}

	/**
	 * Bound to the main looper so calls from JavaScript, which arrive on a WebView background
	 * thread, reach the callbacks on the UI thread.
	 */
	private Handler handler;
	private LinkClickListener extraHandler = null;
	private JsCallHandler callHandler = null;
	private ResultCallback resultCallback = null;
	private PageListener pageListener;

	private WebView webView;
	private Context context;
	private WebCacheManager cacheManager;

	public WebViewBridge(Context context, WebView webView) {
		this.handler = new Handler(Looper.getMainLooper());
		this.cacheManager = WebCacheManager.getInstance();
		this.context = context;
		this.webView = webView;

		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			
			@Override  
		    public void onPageFinished(WebView view, String url){  
		        super.onPageFinished(view,url);


				if(pageListener != null) {
					pageListener.onPageFinished(url);
				}
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	// Either capitalisation of this scheme is only reported to the listener; cookie
		    	// handling and the default start handling are skipped.
		    	if (url.startsWith("Circle://") || url.startsWith("circle://")) {
					if(pageListener != null) {
						pageListener.onPageStarted(url);
					}
		    		return;
		    	}
		    	
		    	super.onPageStarted(view, url, favicon);
		    	// Reads the URL's current cookies and writes them back with cookies accepted, then
		    	// syncs, all before the listener hears of the start.
		    	CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				String cookieString = cookieManager.getCookie(url);
				cookieManager.setAcceptCookie(true);
				cookieManager.setCookie(url, cookieString);
				CookieSyncManager.getInstance().sync();

				if(pageListener != null) {
					pageListener.onPageStarted(url);
				}
		    }

			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
															  String url) {
				// A cache hit replaces the network load; a null result falls through to the
				// default handling.
				WebResourceResponse response = cacheManager.getCachedResponse(context, url);
				if (response != null) {
					return response;
				}
				
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch that returns true stops the WebView from loading the URL itself.
				if (url.startsWith("Circle://") || url.startsWith("circle://")) {
					if(pageListener != null) {
						pageListener.onPageStarted(url);
					}
					return true;
				} else if (url.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
					// A queue-message URL makes the native side ask the page's bridge object for
					// its queued messages.
					view.loadUrl("javascript: PocoWebViewJavascriptBridge._fetchQueue();");
					return true;
				} else if (url.startsWith("circle520://")) {
					LinkRouter.getInstance().openUrl(view.getContext(), url);
					return true;
				} else if (url.startsWith("openapp")) {
					// "openapp" URLs are consumed even when no extra handler is set.
					if(extraHandler != null) {
	        			extraHandler.onClick(view, url);
	        		}
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		};
		
		this.webView.setWebViewClient(webViewClient);
	}

	@JavascriptInterface
	public void execute(String arg) throws JSONException {
		// Ignored when empty or when no handler is set; JSON lacking "call" or "val" throws
		// JSONException back to the caller.
		if (TextUtils.isEmpty(arg) || callHandler == null) {
			return;
		}
		
		JSONObject obj = new JSONObject(arg);
		String call = obj.getString("call");
		final JSONObject val = obj.getJSONObject("val");

		handler.post(new Runnable() {
			@Override
			public void run() {
				// The callback-function argument is always an empty string.
				callHandler.onJsCall(call, val, "");
			}
		});
	}

	/**
	 * Drops the WebView, result callback and listener; afterwards evaluateScript still stores its
	 * callback but loads nothing.
	 */
	public void reset() {
		this.resultCallback = null;
		this.webView = null;
		this.pageListener = null;
	}
	
	/**
	 * Only one callback is kept, so a newer call replaces a pending one. The script's value is
	 * turned into a string with +"" and any JavaScript error becomes '', then passed to
	 * shenceMessageNotice.
	 */
	public void evaluateScript(String script, ResultCallback callback) {
		this.resultCallback = callback;

        String str = "javascript:window.callApp.shenceMessageNotice((function(){try{return " +
        		script +
        		"+\"\";}catch(js_eval_err){return '';}})());";
        
        if(webView != null)
        {
        	webView.loadUrl(str);
        }
	}
	
	public void setCallHandler(JsCallHandler handler) {
		this.callHandler = handler;
	}
	
	public void setExtraHandler(LinkClickListener handler) {
		this.extraHandler = handler;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	@JavascriptInterface
	public void shenceMessageNotice(final String arg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Removes any posted cleanupTask before delivering the result, so a later null
				// delivery cannot follow a real one.
				handler.removeCallbacks(cleanupTask);
				if (resultCallback != null) {
					resultCallback.onResult(arg);
				}
			}
		});
	}
	
	/**
	 * Delivers a null result through shenceMessageNotice to whichever callback is current when it
	 * runs.
	 */
	private Runnable cleanupTask = new Runnable() {
		@Override
		public void run() {
			shenceMessageNotice(null);
		}
	};
}

/*
 * A WebView that reports each scroll change to one optional callback as a change from the previous
 * position rather than as an absolute offset. Setting a new callback replaces the old one, and
 * null stops reporting.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    private OnScrollChangedCallback scrollCallback;

    public interface OnScrollChangedCallback {
        void onScrolled(int dx, int dy);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return this.scrollCallback;
    }

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(final int l, final int t,
            final int oldl, final int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if( scrollCallback != null ) {
            // For example, moving from top 100 to 140 gives dy = 40, and scrolling back up gives a
            // negative dy.
            scrollCallback.onScrolled(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }
}

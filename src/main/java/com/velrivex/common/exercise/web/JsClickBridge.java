/*
 * Gives page JavaScript two methods and forwards each call to one listener; calls do nothing until
 * setClickListener is called.
 */
package com.velrivex.common.exercise.web;

import android.webkit.JavascriptInterface;

public class JsClickBridge {
    private JsClickListener jsClickListener;
    JsClickBridge() {

    }

    public void setClickListener(JsClickListener listener) {
        jsClickListener = listener;
    }

    @JavascriptInterface
    public void clickImage(String index) { // 图片点击
        if (jsClickListener != null) {
            // "3" parses to 3; a non-numeric string throws before the listener runs.
            jsClickListener.onImageClick(Integer.valueOf(index));
        }
    }

    @JavascriptInterface
    public void clickLink(String url) { // 地址点击
        if (jsClickListener != null) {
            jsClickListener.onLinkClick(url);
        }
    }

    public static interface JsClickListener {
        void onImageClick(int index);
        void onLinkClick(String url);
    }
}

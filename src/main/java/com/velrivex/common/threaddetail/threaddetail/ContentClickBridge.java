/*
 * Receives clicks from page script in a WebView and passes them to one replaceable
 * ContentClickListener; with no listener set, each click is dropped.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.webkit.JavascriptInterface;

/**
 * JavaScript 到 Java 的桥接接口
 * 用于帖子正文列表页面的视图操作
 */
public class ContentClickBridge {

	private ContentClickListener listener;

	public void setListener(ContentClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 帖子正文点击图片事件回调
	 * @param idx 图片索引
	 */
	@JavascriptInterface
	public void clickImage(String idx) {
		// The listener is read once into a local so that a concurrent setListener(null) cannot
		// clear it between the null check and the call.
		ContentClickListener current = this.listener;
		if (current != null) {
			// The index arrives as text, so a null or non-numeric string throws
			// NumberFormatException here.
			current.onImageClick(Integer.valueOf(idx));
		}
	}

	/**
	 * 帖子正文点击事件回调
	 * @param url 网页地址
	 */
	@JavascriptInterface
	public void clickLink(String url) {
		ContentClickListener current = this.listener;
		if (current != null) {
			current.onLinkClick(url);
		}
	}

	public interface ContentClickListener {
		void onImageClick(int idx);
		void onLinkClick(String url);
	}
}

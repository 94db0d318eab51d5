/*
 * Shows a guide layout, inflated once at construction, as a full-screen PopupWindow pinned to the
 * bottom of the anchor's window while dimming the host window to 0.7 alpha. Tapping the background
 * or the cancel button dismisses it; the dismiss listener waits 300 ms, then clears the showing
 * flag and restores full alpha. Icon, text and download action are set directly on the inflated
 * views, so they can be changed before or while the popup is shown.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import account.AppInitializer;
import app.util2.CommonUtils;

public class GuidePopup {
	Context context;
	PopupWindow popupWindow;
	RelativeLayout cancelButton;
	RelativeLayout guideView;
	TextView contentText;
	TextView downloadButton;
	/**
	 * True from show until 300 ms after dismissal, so a show call in that span returns without
	 * effect.
	 */
	boolean showing = false;
	ImageView iconView;
	Handler handler = new Handler();
	LayoutInflater inflater;

	public GuidePopup(Context ctx) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.initViews();
	}

	private void initViews() {
		this.guideView = (RelativeLayout)this.inflater.inflate(R.layout.platform_guide, null);
		this.guideView.setBackgroundColor(Color.TRANSPARENT);
		this.guideView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GuidePopup.this.dismiss();
			}
		});
		this.iconView = (ImageView)this.guideView.findViewById(R.id.dialog_icon);
		this.contentText = (TextView)this.guideView.findViewById(R.id.contentTv);
		if(AppInitializer.appType == 1) {
			this.contentText.setPadding(CommonUtils.dpToPx(60), 0, CommonUtils.dpToPx(60), 0);
		}

		this.downloadButton = (TextView)this.guideView.findViewById(R.id.downloadBtn);
		CommonUtils.tintBackground(this.downloadButton);
		this.cancelButton = (RelativeLayout)this.guideView.findViewById(R.id.cancelBtn);
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GuidePopup.this.dismiss();
			}
		});
	}

	public void dismiss() {
		if(this.popupWindow != null) {
			this.popupWindow.dismiss();
		}

	}

	public void setIcon(int resId) {
		this.iconView.setImageResource(resId);
	}

	/**
	 * A null or empty label keeps the layout's existing text; the listener is always replaced, so
	 * passing null removes it.
	 */
	public void setDownloadButton(String s, View.OnClickListener l) {
		if(!TextUtils.isEmpty(s)) {
			this.downloadButton.setText(s);
		}

		this.downloadButton.setOnClickListener(l);
	}

	public void setContent(String content) {
		// Concatenating with an empty string makes a null content display the text null instead of
		// failing.
		this.contentText.setText("" + content);
	}

	public void show(View anchor) {
		if(this.showing) {
			return;
		}
		this.showing = true;
		// Each show wraps the same guideView in a new PopupWindow.
		this.popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.popupWindow.setContentView(this.guideView);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		CommonUtils.setWindowAlpha(0.7F, this.context);
		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				// restore the window alpha once the dismiss animation has finished
				GuidePopup.this.handler.postDelayed(new Runnable() {
					public void run() {
						GuidePopup.this.showing = false;
						CommonUtils.setWindowAlpha(1.0F, GuidePopup.this.context);
					}
				}, 300L);
			}
		});
	}
}

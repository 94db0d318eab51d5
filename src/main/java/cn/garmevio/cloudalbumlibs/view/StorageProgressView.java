/*
 * Shows storage usage as a horizontal progress bar with a row of labels under it, current usage on
 * the left and total on the right. Both the bar and the label row have the same scaled width of
 * 560, so the labels line up with the ends of the bar. Callers move the bar through the
 * ProgressBar returned by getmProgressBar. They set the labels with the two text setters, which
 * also store the strings that the getters return later, null before any call.
 */
package cn.garmevio.cloudalbumlibs.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.cloudalbumlibs.R;

import app.util3.ScreenUtils;

/**
 * 存储空间的进度条View
 */

public class StorageProgressView extends LinearLayout {

	/**
	 * Progress bar
	 */
	private ProgressBar progressBar;

	/**
	 * The layout contains "Current storage" and "Total storage" TextView labels at the bottom of the progress bar
	 */
	private RelativeLayout labelLayout;

	private TextView currentStorageText, totalStorageText;

	private String currentStorage, totalStorage;

	public String getCurrentStorage() {
		return currentStorage;
	}

	public String getTotalStorage() {
		return totalStorage;
	}

	/**
	 * Progress starts at 0. Any change to the bar's value or maximum is made on the returned
	 * instance.
	 */
	public ProgressBar getmProgressBar() {
		return progressBar;
	}

	public StorageProgressView(Context context) {
		super(context);

		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);

		// The horizontal style attribute is passed so the bar draws as a fill bar rather than a
		// spinner. setIndeterminate(false) makes it show the actual progress value.
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		LayoutParams progressBarParam = new LayoutParams(ScreenUtils.scale(560), ScreenUtils.scale(18));
		progressBar.setProgress(0);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.evtaren_progressbar_shape));
		addView(progressBar, progressBarParam);

		labelLayout = new RelativeLayout(context);
		// The top margin of 20 scaled units separates the labels from the bar.
		LayoutParams labelLayoutParam = new LayoutParams(ScreenUtils.scale(560), LayoutParams.WRAP_CONTENT);
		labelLayoutParam.topMargin = ScreenUtils.scale(20);
		addView(labelLayout, labelLayoutParam);

		currentStorageText = new TextView(context);
		currentStorageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		RelativeLayout.LayoutParams currentStorageTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		currentStorageTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		currentStorageTextParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		currentStorageText.setGravity(Gravity.CENTER);
		labelLayout.addView(currentStorageText, currentStorageTextParam);

		totalStorageText = new TextView(context);
		totalStorageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		RelativeLayout.LayoutParams totalStorageTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		totalStorageTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		totalStorageTextParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		totalStorageText.setGravity(Gravity.CENTER);
		labelLayout.addView(totalStorageText, totalStorageTextParam);

	}

	/**
	 * Stores the string and displays it unchanged; any formatting, such as units, is up to the
	 * caller.
	 */
	public void setCurrentStorageText(String currentStorage) {
		this.currentStorage = currentStorage;
		currentStorageText.setText(currentStorage);
	}

	/**
	 * Same contract as setCurrentStorageText, applied to the right-aligned label.
	 */
	public void setTotalStorageText(String totalStorage) {
		this.totalStorage = totalStorage;
		totalStorageText.setText(totalStorage);
	}
}

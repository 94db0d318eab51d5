/*
 * Shows a centred row of one dot per campaign and marks the dot at the reported position. The
 * banner passes the count through setData and each new centre index through onPageChanged.
 */
package app.campaign.banner;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class DotIndicator extends LinearLayout implements CampaignBannerView.OnPageSelectedListener {
	private boolean firstBuild;
	private int count;
	private int selected;
	private Context context;

	public DotIndicator(Context context) {
		super(context);
		firstBuild = true;
		this.context = context;
	}

	private void buildDots(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			dot.setImageResource(R.drawable.campaigncenter_indicator_unselected);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Spacing goes only between dots, so the row stays centred.
			lp.leftMargin = i == 0 ? 0 : ScreenUtils.scale(12);
			dot.setLayoutParams(lp);
			addView(dot);
		}
	}

	@Override
	public void onPageChanged(int position) {
		// getChildAt gives null for a position with no dot, so that position is skipped but still
		// recorded.
		ImageView prev = (ImageView) getChildAt(selected);
		if (prev != null)
			prev.setImageResource(R.drawable.campaigncenter_indicator_unselected);
		ImageView curr = (ImageView) getChildAt(position);
		if (curr != null)
			curr.setImageResource(R.drawable.campaigncenter_indicator_selected);
		selected = position;
	}

	public void setData(int count) {
		this.count = count;
		// Dots are built on the first call only; later calls change count but keep the existing
		// row.
		if (firstBuild) {
			buildDots(context);
			firstBuild = false;
		}
		// selected starts at 0, so the first dot is marked before any page change.
		ImageView curr = (ImageView) getChildAt(selected);
		if (curr != null)
			curr.setImageResource(R.drawable.campaigncenter_indicator_selected);
	}
}

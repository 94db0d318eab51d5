package cn.garmevio.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

/**
 * The share panel laid over a page: the page's screenshot behind, a row of one button a share
 * type, and cancel. A button reports its type to the listener; cancel, back and a tap on the
 * screenshot report null (close).
 */
public class SimpleSharePage extends FrameLayout
{
	public enum ShareType
	{
		community(R.string.share_type_community, 0xFF5B6CF0),
		wechat(R.string.share_type_wechat, 0xFF2DB84C),
		wechat_friends_circle(R.string.share_type_moments, 0xFF1E8C39),
		qq(R.string.share_type_qq, 0xFF1E9BE6),
		qzone(R.string.share_type_qzone, 0xFFF2B705),
		sina(R.string.share_type_sina, 0xFFE6162D),
		facebook(R.string.share_type_facebook, 0xFF3B5998),
		instagram(R.string.share_type_instagram, 0xFFC13584),
		twitter(R.string.share_type_twitter, 0xFF1DA1F2);

		public final int label;
		public final int color;

		ShareType(int label, int color)
		{
			this.label = label;
			this.color = color;
		}
	}

	public interface ShareTypeListener
	{
		/** null: the panel is to close. */
		void onShareType(ShareType shareType);
	}

	protected ImageView screenshotView;
	protected LinearLayout panel;
	protected LinearLayout buttonRow;
	protected TextView cancelButton;
	protected ShareTypeListener listener;

	public SimpleSharePage(Context context)
	{
		super(context);
	}

	public void init()
	{
		screenshotView = new ImageView(getContext());
		screenshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		screenshotView.setBackgroundColor(0xCC000000);
		screenshotView.setOnClickListener(v -> report(null));
		addView(screenshotView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setClickable(true);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		int pad = dp(12);
		TextView title = new TextView(getContext());
		title.setText(R.string.share_panel_title);
		title.setTextColor(0xFF333333);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		title.setPadding(pad, pad, pad, pad);
		panel.addView(title);

		HorizontalScrollView scroll = new HorizontalScrollView(getContext());
		scroll.setHorizontalScrollBarEnabled(false);
		buttonRow = new LinearLayout(getContext());
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setPadding(pad / 2, 0, pad / 2, 0);
		scroll.addView(buttonRow);
		panel.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		cancelButton = new TextView(getContext());
		cancelButton.setText(R.string.share_panel_cancel);
		cancelButton.setTextColor(0xFF333333);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		cancelButton.setBackgroundColor(0xFFF0F0F0);
		cancelButton.setOnClickListener(v -> report(null));
		panel.addView(cancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
	}

	/** The page behind the panel, and the panel's height. */
	public void setScreenshot(Bitmap screenshot, int panelHeight)
	{
		if(screenshot != null && !screenshot.isRecycled())
		{
			screenshotView.setImageBitmap(screenshot);
		}
		if(panelHeight > 0)
		{
			panel.getLayoutParams().height = panelHeight;
			panel.requestLayout();
		}
	}

	public void setShareTypes(ArrayList<ShareType> shareTypes, ShareTypeListener listener)
	{
		this.listener = listener;
		buttonRow.removeAllViews();
		if(shareTypes == null) return;
		int size = dp(64);
		for(final ShareType type : shareTypes)
		{
			TextView button = new TextView(getContext());
			button.setText(type.label);
			button.setTag(type);
			button.setTextColor(Color.WHITE);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			button.setGravity(Gravity.CENTER);
			GradientDrawable bg = new GradientDrawable();
			bg.setShape(GradientDrawable.OVAL);
			bg.setColor(type.color);
			button.setBackground(bg);
			button.setOnClickListener(v -> report(type));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.leftMargin = lp.rightMargin = dp(8);
			buttonRow.addView(button, lp);
		}
	}

	public void onBack()
	{
		report(null);
	}

	public void release()
	{
		listener = null;
		screenshotView.setImageBitmap(null);
	}

	protected void report(ShareType type)
	{
		if(listener != null)
		{
			listener.onShareType(type);
		}
	}

	protected int dp(int value)
	{
		return (int)(value * getResources().getDisplayMetrics().density + 0.5f);
	}
}

package app.adpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.site7.FeedSite;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;

import com.elnenor.admasterlibs.data.AbsChannelAdRes;
import com.elnenor.zaldeZo.R;

import java.util.HashMap;

/**
 * The page of site7.FeedSite: the channel ad ("business") once its resources are ready, its intro
 * title over its images one below the other; back returns through the site.
 */
public class AdFeedPage extends ModalPage
{
	protected FeedSite site;
	protected TextView titleView;
	protected LinearLayout listView;

	public AdFeedPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (FeedSite)site;
		setBackgroundColor(0xffedede9);

		int topHeight = ScreenUtils.scale(90);
		FrameLayout topBar = new FrameLayout(context);
		topBar.setBackgroundColor(0xffffffff);
		addView(topBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, topHeight, Gravity.TOP));

		ImageView backButton = new ImageView(context);
		backButton.setImageResource(R.drawable.framework_back_btn);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdFeedPage.this.site.onBack(getContext());
			}
		});
		topBar.addView(backButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

		titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		topBar.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		ScrollView scrollView = new ScrollView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = topHeight;
		addView(scrollView, params);
		listView = new LinearLayout(context);
		listView.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listView, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		AbsChannelAdRes ad = params != null ? (AbsChannelAdRes)params.get("business") : null;
		if(ad == null) return;
		if(ad.m_name != null) titleView.setText(ad.m_name);
		AbsChannelAdRes.IntroPageData data = (AbsChannelAdRes.IntroPageData)ad.GetPageData(AbsChannelAdRes.IntroPageData.class);
		if(data == null) return;
		if(data.title != null) titleView.setText(data.title);
		if(data.images == null) return;
		for(String image : data.images)
		{
			Bitmap bmp = Utils.DecodeShowImage((Activity)getContext(), image, 0, -1, 0);
			if(bmp == null) continue;
			ImageBitmapView view = new ImageBitmapView(getContext());
			view.setImageBitmap(bmp);
			listView.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.screenWidth * bmp.getHeight() / Math.max(1, bmp.getWidth())));
		}
	}

	@Override
	public void onBackPressed()
	{
		site.onBack(getContext());
	}
}

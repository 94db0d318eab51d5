package cn.garmevio.setting;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.camera.layout.ScreenScale;
import app.common.PressFeedbackListener;
import app.evtaren.util.BitmapTintUtils;
import app.site5.SettingSite;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.home.home4.AgreementUrls;
import ui.settings.SettingTitleBar;

/**
 * The settings page (site 5): the camera's lens calibration and watermark, the app's language and
 * its user agreement and privacy policy, each an arrow row that opens its page through the site.
 */
public class SettingPage extends ModalPage
{
	private SettingSite site;
	private ImageView backButton;

	public SettingPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (SettingSite)site;
		initViews(context);
	}

	private void initViews(Context context)
	{
		setBackgroundColor(0xfff5f5f5);
		int topHeight = ScreenScale.scaleBy720(90);
		FrameLayout topBar = new FrameLayout(context);
		topBar.setBackgroundColor(0xffffffff);
		if(ScreenUtils.translucentStatusBar)
		{
			topHeight += ScreenUtils.statusBarHeight;
			topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		addView(topBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topHeight));

		backButton = new ImageView(context);
		backButton.setImageResource(R.drawable.framework_back_btn);
		BitmapTintUtils.tintImageView(context, backButton);
		backButton.setOnTouchListener(new PressFeedbackListener()
		{
			@Override
			public void onClick2(View v)
			{
				onBackPressed();
			}
		});
		topBar.addView(backButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

		TextView title = new TextView(context);
		title.setText(R.string.setting_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
		title.setTextColor(0xff333333);
		topBar.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		ScrollView scroll = new ScrollView(context);
		FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		scrollParams.topMargin = topHeight;
		addView(scroll, scrollParams);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);

		list.addView(new SettingTitleBar(context));
		SettingGroup camera = new SettingGroup(context);
		list.addView(camera);
		addRow(camera, R.string.setting_lens_patch, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				site.launchPatchEditor(getContext());
			}
		});
		addRow(camera, R.string.setting_watermark, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				site.launchImagePicker(getContext());
			}
		});

		SettingTitleBar generalTitle = new SettingTitleBar(context);
		generalTitle.setTitle(getResources().getString(R.string.setting_title_general));
		list.addView(generalTitle);
		SettingGroup general = new SettingGroup(context);
		list.addView(general);
		addRow(general, R.string.setting_title_language, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				site.launchLanguage(getContext());
			}
		});
		addRow(general, R.string.setting_user_agreement, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				site.launchWebView(getContext(), AgreementUrls.getAgreementUrl(getContext(), true));
			}
		});
		addRow(general, R.string.setting_privacy_policy, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				site.launchWebView(getContext(), AgreementUrls.getAgreementUrl(getContext(), false));
			}
		});
	}

	/** A row with an arrow; a tap anywhere on it runs listener. */
	private void addRow(SettingGroup group, int text, OnClickListener listener)
	{
		group.addItem(getResources().getString(text), new SettingArrowBtn(getContext())).setOnClickListener(listener);
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
	}

	@Override
	public void onBackPressed()
	{
		site.launchSettings(getContext());
	}
}

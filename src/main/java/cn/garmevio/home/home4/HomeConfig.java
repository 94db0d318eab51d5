package cn.garmevio.home.home4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import ads.AdHelper;
import app.sites.MainSite;
import app.util3.FileUtils2;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.ModalPage;

/**
 * The home page (MainSite and LoginPage make it; the code also calls it Home4Page): the hub whose
 * entries open the camera, the album and editor, the materials, the community, the campaigns and
 * the settings through its site. A push link handed on by the boot page is opened from here. When
 * it is up, the first launch asks for the user agreement (WebDialog) before anything else; then its
 * prompts run (UpdatePromptManager: the intro on the first launch, else the update that the last
 * check saved; then storage, SDK and pop-up banner), and the update is checked anew.
 */
public class HomeConfig extends ModalPage implements WebDialog.DialogListener
{
	public static final int PROMPT_LOGIN = 1;

	/** A custom home background picture; the pages that follow the home's look draw it too. */
	public static String backgroundPath;
	public static String bgImagePath;

	public MainSite mainSite;
	public boolean adEnabled = true;
	public Bitmap popBitmap;
	public boolean storagePromptShown;

	protected UpdatePromptManager prompts;
	protected SafeHandler handler;

	public HomeConfig(Context context, BaseSite site)
	{
		super(context, site);
		mainSite = (MainSite)site;
		setBackgroundColor(0xffffffff);

		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int)(24 * getResources().getDisplayMetrics().density);
		list.setPadding(pad, pad, pad, pad);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView title = new TextView(context);
		title.setText(R.string.app_name);
		title.setTextSize(28);
		title.setTextColor(0xff222222);
		title.setGravity(Gravity.CENTER);
		list.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		prompts = new UpdatePromptManager(this);
		handler = new SafeHandler(this);
		new UpdateCheckThread(context.getApplicationContext(), handler).start();

		addEntry(list, R.string.home_entry_camera, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mainSite.openCameraPage(getContext());
			}
		});
		addEntry(list, R.string.home_entry_beautify, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mainSite.openCamera(getContext(), new HashMap<String, Object>());
			}
		});
		addEntry(list, R.string.home_entry_material, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mainSite.openMaterial(getContext());
			}
		});
		addEntry(list, R.string.home_entry_community, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mainSite.openCommunity(getContext());
			}
		});
		addEntry(list, R.string.home_entry_campaign, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mainSite.openCampaigns(getContext());
			}
		});
		addEntry(list, R.string.home_entry_settings, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mainSite.openSettings(getContext());
			}
		});
	}

	protected void addEntry(LinearLayout list, int text, OnClickListener listener)
	{
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int)(12 * getResources().getDisplayMetrics().density);
		list.addView(button, lp);
	}

	/**
	 * A push link that started the app ("pushOpen", "pushOpenUri") is opened once the home is up:
	 * one of the app's forms through its link router (as PushNewActivity opens one), any other by
	 * the app that takes it.
	 */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		if(params != null && Boolean.TRUE.equals(params.get("pushOpen")) && params.get("pushOpenUri") instanceof String)
		{
			String uri = (String)params.get("pushOpenUri");
			if(!AdHelper.open(getContext(), uri, mainSite.campaignSite))
			{
				FileUtils2.handleUrl(getContext(), uri, true, false);
			}
		}
		if(DefaultFramework.create().isFirstLaunch())
		{
			WebDialog agreement = new WebDialog(getContext());
			agreement.setListener(this);
			agreement.show();
		}
		else
		{
			prompts.setActive(false);
		}
	}

	/**
	 * The agreement's disagree: nothing is kept, the app closes.
	 */
	@Override
	public void onDisagree()
	{
		getActivity().finish();
	}

	/**
	 * The agreement's agree: kept, so no later launch asks; the
	 * first launch's prompts go on.
	 */
	@Override
	public void onAgree()
	{
		DefaultFramework.create().endFirstLaunch();
		prompts.setActive(true);
	}

	@Override
	public Activity getActivity()
	{
		return (Activity)getContext();
	}

	@Override
	public void onBackPressed()
	{
		if(!prompts.onBackPressed())
		{
			mainSite.onBack(getContext());
		}
	}

	@Override
	public void onDestroy()
	{
		prompts.onDestroy();
		handler.clearCallback();
		super.onDestroy();
	}
}

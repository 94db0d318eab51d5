package my.zaldeZo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import boot.BootSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import my.zaldeZo.site.activity.MainActivitySite;

/**
 * The launcher: a new start opens the boot page (which goes on to the home page), a recreated
 * activity takes its page stack back. A VIEW intent's uri is handed to the boot site as a push
 * link.
 */
public class PocoCamera extends BaseFwActivity<MainActivitySite>
{
	@Override
	protected void InitData(@Nullable Bundle savedInstanceState)
	{
		super.InitData(savedInstanceState);
		if(mSite == null)
		{
			mSite = new MainActivitySite();
		}
	}

	@Override
	protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean run)
	{
		if(!run)
		{
			return;
		}
		ArrayList<BaseSite> sites = mFramework.getCurrentSiteList();
		if(sites != null && sites.size() > 0)
		{
			mFramework.onCreate(context, savedInstanceState);
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("auto_run", true);
		params.put("auto_close", true);
		params.put("open_anim", true);
		Intent intent = getIntent();
		if(intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
		{
			params.put("pushOpen", true);
			params.put("pushOpenUri", intent.getData().toString());
		}
		SITE_Open(context, true, BootSite.class, params, 0);
	}
}

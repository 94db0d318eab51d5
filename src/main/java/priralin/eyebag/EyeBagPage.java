package priralin.eyebag;

import android.content.Context;

import cn.garmevio.priralin.page.PriraLinBasePage;
import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.zaldeZo.R;

import poco.site.PageSite;

/**
 * Eye-bag page. Apart from the page type, it only adds statistics calls around the lifecycle that
 * PriraLinBasePage handles.
 */
public class EyeBagPage extends PriraLinBasePage
{
	public EyeBagPage(Context context, PageSite site)
	{
		super(context, site);

		StatAgent.onPageStartResId(getContext(), R.string.美颜美图_祛眼袋页面_主页面);
	}

	@Override
	protected int getPageType()
	{
		return 1;
	}


	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		StatAgent.onPageEndResId(getContext(), R.string.美颜美图_祛眼袋页面_主页面);
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}

}

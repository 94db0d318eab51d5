package market;

import android.content.Context;

import app.config.ChannelConfig;

/**
 * The logo of the app market a build was made for, shown on the boot page: the drawable
 * "market_logo_&lt;channel code&gt;", or 0 when the channel has none.
 */
public class MarketLogo
{
	public static int getLogoRes(Context context)
	{
		String code = ChannelConfig.getChannelCode();
		if(code == null || code.length() == 0)
		{
			return 0;
		}
		return context.getResources().getIdentifier("market_logo_" + code.toLowerCase(), "drawable", context.getPackageName());
	}
}

/*
 * Lazily created singleton that configures HttpApiConfig with production and debug base URLs, a
 * project name, a module name and the default config file name; OrderRequests reads its URLs,
 * names and device ids from it.
 */
package pay;

import android.content.Context;

import com.elnenor.httpprotocol.apiconfig.HttpApiConfig;
import com.google.gson.Gson;

/**
 * 接口配置（单例）
 */
public class ZaldeZoApiConfig extends HttpApiConfig
{
	private static ZaldeZoApiConfig instance = null;

	public ZaldeZoApiConfig()
	{
		setProductBaseUrl("https://api.example/");
		setDebugBaseUrl("https://test-api.example/");
		setProjectName("beauty_camera");
	}

	public static ZaldeZoApiConfig getInstance()
	{
		// Checked again inside the class lock so that concurrent first callers create only one
		// instance.
		if(instance == null)
		{
			synchronized(ZaldeZoApiConfig.class)
			{
				if(instance == null)
				{
					instance = new ZaldeZoApiConfig();
				}
			}
		}
		return instance;
	}

	@Override
	protected String getModuleName()
	{
		return "api_zaldeZo";
	}

	@Override
	public String getApiDefaultConfigPath(Context context)
	{
		return "zaldeZo_api.json";
	}

	@Override
	protected void requestUpdateNetConfig(Context context, Gson gson)
	{

	}
}

/*
 * Before delegating to BaseSite2, both hooks copy res_id into params2's camera_sticker_sticker_id,
 * so later pages read the chosen sticker through this shared state.
 */
package app.navigation;

import android.content.Context;

import java.util.HashMap;

public class StickerSite extends BaseSite2
{
	@Override
	public void launchDetail(Context context, HashMap<String, Object> params)
	{
		if(params != null)
		{
			if(params.containsKey("res_id"))
			{
				// Example: params {res_id: 7}, with params2 already holding
				// camera_sticker_sticker_id, sets that entry to 7.
				if(params2 != null && params2.containsKey("camera_sticker_sticker_id"))
				{
					params2.put("camera_sticker_sticker_id", params.get("res_id"));
				}
			}
		}
		// Runs even when params is null or no id was copied.
		super.launchDetail(context, params);
	}

	@Override
	public void launchVariant(Context context, HashMap<String, Object> params)
	{
		if(params != null)
		{
			if(params.containsKey("res_id"))
			{
				// The sticker id is overwritten only when params2 already holds that key.
				if(params2 != null && params2.containsKey("camera_sticker_sticker_id"))
				{
					params2.put("camera_sticker_sticker_id", params.get("res_id"));
				}
			}
		}
		super.launchVariant(context, params);
	}
}

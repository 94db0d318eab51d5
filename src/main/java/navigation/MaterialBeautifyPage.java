package navigation;

import android.content.Context;

import java.util.HashMap;

import app.navigation.BaseSite2;

/**
 * The camera site of a material's beautify flow (MaterialBeautifySite): the photo taken opens the
 * editor at the material's module and item, as a photo picked in that flow does.
 */
public class MaterialBeautifyPage extends BaseSite2
{
	@Override
	public void launchWithImages(Context context, HashMap<String, Object> params)
	{
		HashMap<String, Object> param = new HashMap<>(params);
		if(params2 != null)
		{
			param.put("BEAUTIFY_DEF_OPEN_PAGE", params2.get("BEAUTIFY_DEF_OPEN_PAGE"));
			param.put("BEAUTIFY_DEF_SEL_URI", params2.get("BEAUTIFY_DEF_SEL_URI"));
		}
		super.launchWithImages(context, param);
	}
}

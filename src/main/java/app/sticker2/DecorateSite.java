package app.sticker2;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

/**
 * The editor's sticker (贴图) module, UiMode.TIETU: the page puts the downloaded decorations on the photo.
 */
public class DecorateSite extends BaseSite
{
	public DecorateSite()
	{
		super(21);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new DecoratePage(context, this);
	}

	/** The page's cancel: goes back with nothing. */
	public void onBack(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	/** The page's confirm: goes back with its params, the photo with its stickers under "img". */
	public void onSave(Context context, HashMap<String, Object> params)
	{
		PageNavigator.back(context, params, 0);
	}
}

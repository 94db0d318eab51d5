package app.beauty.nose;

import android.content.Context;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import app.site8.HomeSite;
import cn.garmevio.framework.BaseSite;

/**
 * The high-nose page (HomeSite): each face's strength is kept in its MakeupState value map under
 * the page type; confirm goes back with the result under "img", cancel with nothing, and the
 * points button opens the face points of the face.
 */
public class HighNosePage extends BeautyPage
{
	private static final int TYPE = 19;
	private HomeSite site;
	private HashMap<String, Object> params;

	public HighNosePage(Context context, BaseSite site)
	{
		super(context, site, new PageConfig()
		{
			@Override
			public int getType()
			{
				return TYPE;
			}

			@Override
			public int getIcon()
			{
				return R.drawable.beautify4page_gaobiliang_btn;
			}

			@Override
			public int getTitle()
			{
				return R.string.beautify4page_gaobiliang_btn;
			}
		});
		this.site = (HomeSite)site;
	}

	@Override
	public void onPageData(HashMap<String, Object> data)
	{
		params = new HashMap<>();
		params.put("imgs", data.get("imgs"));
		super.onPageData(data);
	}

	@Override
	public void onBackPressed()
	{
		cancel();
	}

	@Override
	protected void onCancel(HashMap<String, Object> data)
	{
		site.openPageDefault(getContext(), data);
	}

	@Override
	protected int getFaceAlpha(MakeupState data, int alpha)
	{
		return data.valueMaps[alpha].get(TYPE, 0);
	}

	@Override
	protected void setFaceAlpha(MakeupState data, int alpha, int target)
	{
		if(FaceState.faces != null && alpha < FaceState.faces.length)
		{
			if(data == null) data = MakeupState.create(FaceState.faces.length);
			mAlpha = target;
			data.valueMaps[alpha].put(TYPE, target);
		}
	}

	@Override
	protected void onFixPoint(int index)
	{
		params.put("type", 6);
		params.put("face_index", index);
		site.openEmojiPage(getContext(), params);
	}

	@Override
	protected void onSave(HashMap<String, Object> extra)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", mOutImg);
		params.putAll(extra);
		site.openPage(getContext(), params);
	}
}

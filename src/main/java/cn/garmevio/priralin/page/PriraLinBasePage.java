package cn.garmevio.priralin.page;

import android.content.Context;
import android.graphics.Bitmap;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.beauty.nose.BeautyPage;
import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import cn.garmevio.image.PocoFaceInfo;
import makeup.BeautyFilters;
import poco.site.PageSite;

/**
 * A face-repair page of the PageSite's: the strength slider of BeautyPage per face, kept in the
 * face's MakeupState value map under the page type; the effect of the type (1: eye bags) over the
 * native engine. Confirm goes back through the site's onCamera with the result under "img", cancel
 * with nothing; the points button hands the photo, type and face to onImageResult.
 */
public abstract class PriraLinBasePage extends BeautyPage
{
	protected PageSite mSite;
	protected Object mImgs;

	public PriraLinBasePage(Context context, PageSite site)
	{
		super(context, site, new PageConfig()
		{
			@Override
			public int getType()
			{
				return 0;
			}

			@Override
			public int getIcon()
			{
				return R.drawable.tailor_made_eye;
			}

			@Override
			public int getTitle()
			{
				return R.string.priralin_eyebag;
			}
		});
		mSite = site;
	}

	protected abstract int getPageType();

	protected int getKey()
	{
		return 1000 + getPageType();
	}

	@Override
	public void onPageData(HashMap<String, Object> data)
	{
		mImgs = data != null ? data.get("imgs") : null;
		super.onPageData(data);
	}

	@Override
	protected Bitmap applyEffect(Bitmap img, PocoFaceInfo face, int alpha)
	{
		if(getPageType() == 1)
		{
			return BeautyFilters.removeCircle(img, face, alpha);
		}
		return img;
	}

	@Override
	public void onBackPressed()
	{
		cancel();
	}

	@Override
	protected void onCancel(HashMap<String, Object> data)
	{
		mSite.onCamera(getContext(), null);
	}

	@Override
	protected int getFaceAlpha(MakeupState data, int alpha)
	{
		return data.valueMaps[alpha].get(getKey(), 0);
	}

	@Override
	protected void setFaceAlpha(MakeupState data, int alpha, int target)
	{
		if(FaceState.faces != null && alpha < FaceState.faces.length)
		{
			if(data == null) data = MakeupState.create(FaceState.faces.length);
			mAlpha = target;
			data.valueMaps[alpha].put(getKey(), target);
		}
	}

	@Override
	protected void onFixPoint(int index)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", mImgs);
		params.put("type", getPageType());
		params.put("face_index", index);
		mSite.onImageResult(getContext(), params);
	}

	@Override
	protected void onSave(HashMap<String, Object> extra)
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", mOutImg);
		params.putAll(extra);
		mSite.onCamera(getContext(), params);
	}
}

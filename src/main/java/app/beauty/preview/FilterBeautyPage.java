package app.beauty.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnenor.zaldeZo.R;

import java.io.File;
import java.util.HashMap;

import app.beauty.widget.EditBar;
import app.patch.PatchInfo;
import app.patch.PhotoItem;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.ImageUtils;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.share.ScreenshotUtil;
import community.sites.CommunitySite;
import editor.EditedPaths;

/**
 * The page of a photo just taken (the community camera's CommunitySite): the photo ("imgs", the
 * camera's PhotoItem, a PatchInfo[] whose first tag is its path, or a path) with the colour filter it was taken with
 * ("COLOR_FILTER_ID", "filter_alpha") and its watermark ("has_water_mark", "water_mark_id"). Save
 * writes it to the beautify folder, share posts it (ShareCallback tells the outcome), beautify
 * opens it in the editor with the same filter, back returns to the camera.
 */
public class FilterBeautyPage extends ModalPage
{
	protected CommunitySite site;
	protected ImageView imageView;
	protected PatchInfo imgInfo;
	protected Bitmap image;
	protected int colorFilterId;
	protected int filterAlpha = 100;
	protected boolean hasWaterMark;
	protected int waterMarkId;

	public FilterBeautyPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (CommunitySite)site;
		setBackgroundColor(Color.BLACK);
		int bar = ScreenUtils.scale(96);
		imageView = EditBar.addImage(this, bar);
		EditBar.addButton(this, R.id.filterbeauty_back, R.string.beautify4page_back, Gravity.LEFT | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		EditBar.addButton(this, R.id.filterbeauty_share, R.string.filterbeauty_share, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				share();
			}
		});
		EditBar.addButton(this, R.id.filterbeauty_beautify, R.string.beautify4page_beautify_btn, Gravity.RIGHT | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FilterBeautyPage.this.site.beautifyWithColorFilter(getContext(), null, imgInfo, colorFilterId, filterAlpha, hasWaterMark, waterMarkId);
			}
		});
		EditBar.addButton(this, R.id.filterbeauty_save, R.string.beautify4page_save, Gravity.RIGHT | Gravity.TOP, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				save();
			}
		});
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		if(params == null) return;
		Object imgs = params.get("imgs");
		if(imgs instanceof PhotoItem) imgs = ((PhotoItem)imgs).getInfoAfterSave(getContext()); // the camera's photo (CommunitySite.launchWithImages)
		if(imgs instanceof PatchInfo[] && ((PatchInfo[])imgs).length > 0) imgInfo = ((PatchInfo[])imgs)[0];
		else if(imgs instanceof PatchInfo) imgInfo = (PatchInfo)imgs;
		else if(imgs instanceof String)
		{
			imgInfo = new PatchInfo();
			imgInfo.tag = imgs;
		}
		if(params.get("COLOR_FILTER_ID") instanceof Integer) colorFilterId = (Integer)params.get("COLOR_FILTER_ID");
		if(params.get("filter_alpha") instanceof Integer) filterAlpha = (Integer)params.get("filter_alpha");
		if(params.get("has_water_mark") instanceof Boolean) hasWaterMark = (Boolean)params.get("has_water_mark");
		if(params.get("water_mark_id") instanceof Integer) waterMarkId = (Integer)params.get("water_mark_id");
		if(imgInfo != null && imgInfo.tag instanceof String)
		{
			image = Utils.DecodeFinalImage(getContext(), (String)imgInfo.tag, Utils.MAX_SHOW_SIZE, Utils.MAX_SHOW_SIZE);
			imageView.setImageBitmap(image);
		}
	}

	/** Writes the photo to the beautify folder; its path, or null when it could not be written. */
	public String save()
	{
		String out = EditedPaths.getSavePath();
		File dir = new File(out).getParentFile();
		if(dir != null && !dir.exists()) dir.mkdirs();
		if(image == null || ImageUtils.WriteJpg(image, 100, out) != 0)
		{
			showToastStatic(this, R.string.beautify4page_save_fail);
			return null;
		}
		showToastStatic(this, R.string.filterbeauty_saved);
		return out;
	}

	public void share()
	{
		ScreenshotUtil.shareWithImage(getContext(), null, null, image, new ShareCallback(this));
	}

	static void showToastStatic(FilterBeautyPage page, int text)
	{
		Toast.makeText(page.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed()
	{
		site.openPhotoSite(getContext());
	}
}

package cn.garmevio.share.site;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import java.io.File;
import java.util.HashMap;

import app.patch.PatchInfo;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.imagecore.Utils;

/**
 * The share page the editor goes on to after saving (Beautify4PageSite.startPage): shows the saved
 * image ("img": a PatchInfo whose tag is the file, or the path) and hands the file to the system's
 * share sheet. Back returns to the editor.
 */
public class SharePageSite extends BaseSite
{
	public SharePageSite()
	{
		super(62);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new SharePage(context, this);
	}

	public static class SharePage extends ModalPage
	{
		protected String path;
		protected ImageView imageView;

		public SharePage(Context context, BaseSite site)
		{
			super(context, site);
			setBackgroundColor(Color.BLACK);
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			TextView share = new TextView(context);
			share.setId(R.id.sharepage_share);
			share.setText(R.string.sharepage_share);
			share.setTextColor(Color.WHITE);
			share.setGravity(Gravity.CENTER);
			share.setOnClickListener(v -> share());
			int h = (int)(48 * getResources().getDisplayMetrics().density);
			addView(share, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM));
		}

		public String getPath()
		{
			return path;
		}

		@Override
		public void onPageData(HashMap<String, Object> params)
		{
			Object img = params != null ? params.get("img") : null;
			if(img instanceof PatchInfo)
			{
				img = ((PatchInfo)img).tag;
			}
			if(img instanceof String)
			{
				path = (String)img;
				imageView.setImageBitmap(Utils.DecodeFinalImage(getContext(), path, Utils.MAX_SHOW_SIZE));
			}
		}

		/** Hands the saved file to the system's share sheet. */
		public void share()
		{
			if(path == null) return;
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("image/jpeg");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(Intent.createChooser(send, getContext().getString(R.string.sharepage_share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}

		@Override
		public void onBackPressed()
		{
			PageNavigator.back(getContext(), null, 0);
		}
	}
}

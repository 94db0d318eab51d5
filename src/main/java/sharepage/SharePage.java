package sharepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.site.share.ShareSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

/**
 * The result page of app.site.share.ShareSite (59): the picture it was given ("img", a Bitmap),
 * with home, gallery and share (the share page as a popup, through the site).
 */
public class SharePage extends ModalPage
{
	protected ShareSite site;
	protected Bitmap image;
	protected ImageView imageView;

	public SharePage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (ShareSite)site;
		setBackgroundColor(Color.BLACK);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		LinearLayout bar = new LinearLayout(context);
		addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(48 * getResources().getDisplayMetrics().density), Gravity.BOTTOM));
		addButton(bar, R.string.share_page_home).setOnClickListener(v -> this.site.openHome(getContext(), null));
		addButton(bar, R.string.share_page_gallery).setOnClickListener(v -> this.site.openGallery(getContext()));
		addButton(bar, R.string.sharepage_share).setOnClickListener(v -> {
			HashMap<String, Object> params = new HashMap<>();
			params.put("img", image);
			this.site.shareImage(getContext(), params);
		});
	}

	private TextView addButton(LinearLayout bar, int text)
	{
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return button;
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		if(params != null && params.get("img") instanceof Bitmap)
		{
			image = (Bitmap)params.get("img");
			imageView.setImageBitmap(image);
		}
	}

	@Override
	public void onBackPressed()
	{
		site.openHome(getContext(), null);
	}
}

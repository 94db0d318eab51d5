package app.beauty.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.zaldeZo.R;

import app.patch.PatchInfo;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;

import java.util.function.Consumer;

/**
 * The edit pages' parts: the image above the bar, a worded button, the cancel / ok pair at the bottom,
 * the photo a page is handed, and a served material fetched for the page.
 */
public class EditBar
{
	/** The page's image, fitted into the parent above a bottom bar of the given height. */
	public static ImageView addImage(FrameLayout parent, int bar)
	{
		ImageView image = new ImageView(parent.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.bottomMargin = bar;
		parent.addView(image, fl);
		return image;
	}

	/** A white worded button, twice as wide as high, placed in the parent by gravity. */
	public static TextView addButton(FrameLayout parent, int id, int text, int gravity, int height, View.OnClickListener l)
	{
		TextView b = new TextView(parent.getContext());
		b.setId(id);
		b.setText(text);
		b.setTextColor(Color.WHITE);
		b.setGravity(Gravity.CENTER);
		b.setOnClickListener(l);
		parent.addView(b, new FrameLayout.LayoutParams(height * 2, height, gravity));
		return b;
	}

	/** Cancel at the bottom left, ok at the bottom right, each a square of the given size. */
	public static void addCancelOk(FrameLayout parent, int size, View.OnClickListener cancel, View.OnClickListener ok)
	{
		ImageView c = new ImageView(parent.getContext());
		c.setImageResource(R.drawable.beautify_cancel);
		c.setOnClickListener(cancel);
		parent.addView(c, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.START));

		ImageView o = new ImageView(parent.getContext());
		o.setImageResource(R.drawable.beautify_ok);
		o.setOnClickListener(ok);
		parent.addView(o, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
	}

	/**
	 * The photo of a page's "imgs" (a Bitmap, a path, or a PatchInfo[] whose first tag is one),
	 * decoded to the shown size; without "imgs", the page's current one.
	 */
	public static Bitmap photo(Context context, Object imgs, Bitmap current)
	{
		if(imgs instanceof PatchInfo[] && ((PatchInfo[])imgs).length > 0) imgs = ((PatchInfo[])imgs)[0].tag;
		if(imgs instanceof Bitmap) return (Bitmap)imgs;
		return imgs != null ? Utils.DecodeFinalImage(context, imgs, Utils.MAX_SHOW_SIZE) : current;
	}

	/** A served material through the resource layer, as the store downloads it: done gets it once on the device, a failure is told. */
	public static void download(Context context, BaseResource res, Consumer<BaseResource> done)
	{
		ResourceCache2.getInstance().download(res, new ResourceLoader.Callback2()
		{
			@Override
			public void onFailed(int type, BaseResource resource)
			{
				Toast.makeText(context, R.string.material_download_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(int type, BaseResource resource)
			{
				done.accept(resource);
			}

			@Override
			public void onProgress(int type, BaseResource resource, int progress)
			{
			}
		});
	}
}

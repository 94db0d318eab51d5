package cn.garmevio.slim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.beauty.widget.EditBar;
import app.makeup2.FaceState;
import app.patch.PatchInfo;
import app.site6.SlimSite;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;
import makeup.FaceBeautifier;

/**
 * The body-slimming page (SlimSite): the photo, where a drag pushes the body from where it starts
 * to where it ends (FaceBeautifier.thinBodyShape, over the native engine); confirm goes back with
 * the slimmed photo under "img", cancel with nothing, and the points button opens the face points
 * of the selected face (ChangePointSite).
 */
public class SlimEditPage extends ModalPage
{
	protected SlimSite site;
	protected ImageView imageView;
	protected Bitmap image;
	protected Bitmap result;
	protected Object imgs;
	protected float downX, downY;

	public SlimEditPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (SlimSite)site;
		setBackgroundColor(Color.BLACK);
		int bar = ScreenUtils.scale(96);
		imageView = EditBar.addImage(this, bar);
		imageView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					downX = event.getX();
					downY = event.getY();
				}
				else if(event.getAction() == MotionEvent.ACTION_UP)
				{
					slim(downX, downY, event.getX(), event.getY());
				}
				return true;
			}
		});
		EditBar.addButton(this, R.id.slim_cancel, R.string.slim_cancel, Gravity.LEFT | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		EditBar.addButton(this, R.id.slim_points, R.string.slim_points, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HashMap<String, Object> params = new HashMap<>();
				params.put("imgs", imgs);
				params.put("type", 2);
				params.put("face_index", FaceState.selectedFace);
				SlimEditPage.this.site.launchGallery(getContext(), params);
			}
		});
		EditBar.addButton(this, R.id.slim_ok, R.string.slim_ok, Gravity.RIGHT | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HashMap<String, Object> params = new HashMap<>();
				params.put("img", result != null ? result : image);
				SlimEditPage.this.site.launchEditor(getContext(), params);
			}
		});
	}

	/** "imgs": the photo, a Bitmap or a PatchInfo[] whose first tag is its path. */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		imgs = params != null ? params.get("imgs") : null;
		if(imgs instanceof Bitmap) image = (Bitmap)imgs;
		else if(imgs instanceof PatchInfo[] && ((PatchInfo[])imgs).length > 0) image = Utils.DecodeFinalImage(getContext(), ((PatchInfo[])imgs)[0].tag, Utils.MAX_SHOW_SIZE, Utils.MAX_SHOW_SIZE);
		if(image != null) imageView.setImageBitmap(image);
	}

	/** One push from (x0, y0) to (x1, y1), view points, on the photo shown. */
	public void slim(float x0, float y0, float x1, float y1)
	{
		if(image == null || (x0 == x1 && y0 == y1)) return;
		Matrix inverse = new Matrix();
		imageView.getImageMatrix().invert(inverse);
		float[] pts = {x0 - imageView.getPaddingLeft(), y0 - imageView.getPaddingTop(), x1 - imageView.getPaddingLeft(), y1 - imageView.getPaddingTop()};
		inverse.mapPoints(pts);
		Bitmap src = result != null ? result : image;
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		out = FaceBeautifier.thinBodyShape(out, new float[]{0.08f}, new float[]{pts[0] / w, pts[1] / h}, new float[]{pts[2] / w, pts[3] / h}, 1);
		if(out != null)
		{
			result = out;
			imageView.setImageBitmap(result);
		}
	}

	public Bitmap getResult()
	{
		return result != null ? result : image;
	}

	@Override
	public void onBackPressed()
	{
		site.launchDefaultEditor(getContext(), null);
	}
}

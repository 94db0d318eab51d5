/*
 * Grid cell that shows a watermark thumbnail and a selection badge, which starts hidden. The view
 * type chosen by the adapter sets the thumbnail layout. Type 0 is a centered 140 square, type 1 is
 * a centered 200x181 image, and any other type is 200x181 pinned to the end edge with a right
 * margin. Glide loads thumbnails from a resource id or a string.
 */
package cn.garmevio.water;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;

public class WatermarkCell extends FrameLayout
{
	private ImageView thumbView;
	private ImageView selectedView;

	public WatermarkCell(@NonNull Context context, int viewType){
		super(context);
		initViews(context, viewType);
	}

	private void initViews(Context context, int viewType){
		thumbView = new ImageView(context);
		FrameLayout.LayoutParams params;
		if(viewType == 0){
			params = new LayoutParams(ScreenScale.scaleBy720(140), ScreenScale.scaleBy720(140));
		} else {
			params = new LayoutParams(ScreenScale.scaleBy720(200), ScreenScale.scaleBy720(181));
		}
		// For the none item and first-column items the image is centered; other columns push it to
		// the end edge, 80 scaled units in from the right.
		if(viewType == 0 || viewType == 1){
			params.gravity = Gravity.CENTER;
		} else {
			params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
			params.rightMargin = ScreenScale.scaleBy720(80);
		}
		addView(thumbView, params);
		selectedView = new ImageView(context);
		selectedView.setVisibility(GONE);
		selectedView.setImageResource(R.drawable.watermark_page_sel_logo);
		params = new LayoutParams(ScreenScale.scaleBy720(36), ScreenScale.scaleBy720(36));
		// Uses END gravity with the default top, so the badge sits in the top-end corner above the
		// thumbnail.
		params.gravity = Gravity.END;
		addView(selectedView, params);
		// The tint is applied after the drawable is set, so it acts on the badge image.
		BitmapTintUtils.applySkinTint(context, selectedView);
	}

	public void recycle(){
		Glide.with(getContext())
				.clear(this);
		setOnTouchListener(null);
	}

	@Override
	public void setSelected(boolean selected){
		// selectedView is null until initViews has run, so this guards any earlier call.
		if(selectedView != null){
			selectedView.setVisibility(selected ? VISIBLE : GONE);
		}
		// A selected cell gets white at alpha 0x0d (13/255, about 5%); an unselected cell is fully
		// transparent.
		setBackgroundColor(selected ? 0x0dffffff : 0x00000000);
	}


	public void setThumb(Object thumb){
		// A null thumb, or a type other than Integer or String, leaves the image view unchanged.
		if(thumb != null){
			if(thumb instanceof Integer){
				Glide.with(getContext())
						.load((Integer) thumb)
						.error(R.drawable.music_cover_default)
						.into(thumbView);
			} else if(thumb instanceof String){
				Glide.with(getContext())
						.load((String) thumb)
						.error(R.drawable.music_cover_default)
						.into(thumbView);
			}
		}
	}
}

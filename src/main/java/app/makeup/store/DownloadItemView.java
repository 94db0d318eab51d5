/*
 * Renders a download-entry tile as one bitmap and shows it in a full-size ImageView. On each
 * bindData call, buildBitmap draws into a fresh bitmap sized by the SizeConfig given as the
 * TouchState. With zero or one logo, it centres a tinted download icon with an optional count
 * badge. With more logos, it stacks up to three thumbnails, drawn by drawLogo, in a square top
 * area above a white strip that holds an icon, a label and a count badge. The press and selection
 * callbacks do nothing.
 */
package app.makeup.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.view.state.TouchState;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.makeup.base.AbsAlphaFrExAdapter;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

import com.elnenor.zaldeZo.R;

public class DownloadItemView  extends BaseItem
{
	/**
	 * Cast from the TouchState passed to the constructor, so a non-null state that is not a
	 * SizeConfig throws ClassCastException there.
	 */
	private SizeConfig sizes;
	private ImageView imageView;

	public DownloadItemView(@NonNull Context context, TouchState state) {
		super(context);
		sizes = (SizeConfig) state;
		initViews();
	}

	protected void initViews() {
		// The ImageView fills the item, and each bindData call replaces its bitmap.
		imageView = new ImageView(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(lp);
		addView(imageView);
	}

	/**
	 * Decodes logo with Utils.DecodeImage. If that gives a bitmap, it draws a translucent shadowed
	 * backing rect and then the bitmap at (x, y). A null decode draws nothing.
	 */
	private void drawLogo(Canvas canvas, Object logo, float x, float y, int w, int h){
		Bitmap temp = null;
		temp = Utils.DecodeImage(getContext(), logo, 0, -1, -1, -1);
		if(temp != null) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setColor(0x20000000);
			paint.setStyle(Paint.Style.FILL);
			// Shadow offset is 4 dp right and down with a blur radius of 6.
			paint.setShadowLayer(6, ScreenUtils.scale(4), ScreenUtils.scale(4), 0x20000000);
			canvas.drawRect(x, y, x + w, x + h, paint);
			// The two factors scale width and height independently to w and h, so the aspect ratio
			// is not kept. For example, a 140 by 70 source drawn at 70 by 70 gets factors 0.5 and
			// 1.
			float ys = w / (float)temp.getWidth();
			float xs = h / (float)temp.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(ys, xs);
			matrix.postTranslate(x, y);
			// reset drops the fill colour and shadow so the bitmap itself is drawn without them.
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			canvas.drawBitmap(temp, matrix, paint);
		}
	}

	/**
	 * Renders the whole tile into a new itemWidth by itemHeight bitmap on every
	 * bind. Returns null when sizes is null.
	 */
	private Bitmap buildBitmap(AbsAlphaFrExAdapter.DownloadItemInfo2 downloadItemInfo2) {
		Bitmap result = null;
		if(sizes != null){
			int width = sizes.itemWidth;
			int height = sizes.itemHeight;
			result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// A null or one-element m_logos takes the simple path. The stacked path below reads
			// only from index 1 onward.
			if(downloadItemInfo2.m_logos == null || downloadItemInfo2.m_logos.length <= 1){
				Canvas canvas = new Canvas(result);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photofactory_download_logo);
				Bitmap temp = BitmapTintUtils.tintBitmap(getContext(), bitmap);
				// Centres the tinted icon. For example, a 60 px icon in a 110 px tile sits at x =
				// 25.
				float x = (width - temp.getWidth())/2f;
				float y = (height - temp.getHeight())/2f;
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);

				canvas.drawBitmap(temp, x,y,paint);

				// An m_num of zero draws no count badge.
				if(downloadItemInfo2.m_num != 0){
					Bitmap numBk = BitmapFactory.decodeResource(getResources(), R.drawable.photofactory_download_num_bk);
					if(numBk!=null) {
						// Shifts the badge so its right edge sits 0.15 of its own width inside the
						// icon's right edge, with its top aligned to the icon's top.
						x += temp.getWidth()-numBk.getWidth()*1.15f;
						numBk = BitmapTintUtils.tintBitmap(getContext(), numBk);
						canvas.drawBitmap(numBk, x, y, paint);
						paint.reset();
						paint.setAntiAlias(true);
						paint.setFilterBitmap(true);
						paint.setColor(0xffffffff);
						paint.setTextSize(ScreenUtils.scale(18));
						paint.setTextAlign(Paint.Align.CENTER);
						Paint.FontMetrics fontMetrics = paint.getFontMetrics();
						// Text is centred horizontally on the badge. The baseline drops 0.4 of the
						// ascent below the badge centre so the digits appear vertically centred.
						canvas.drawText(Integer.toString(downloadItemInfo2.m_num), x+numBk.getWidth()/2f,
								y+numBk.getHeight()/2f+Math.abs(fontMetrics.ascent*0.8f)/2f, paint);
					}
				}
			}else{

				Canvas canvas = new Canvas(result);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0x33ffffff);
				// Only the top width-by-width square gets the translucent white fill as the logo
				// area. The strip below it is filled later.
				canvas.drawRect(0, 0, width, width, paint);
				// stack of at most three logos, each shifted by the gap
				int dc = downloadItemInfo2.m_logos.length-1;
				// dc counts logos after index 0, capped at 3. For example, 6 logos give dc = 3 and
				// 2 logos give dc = 1.
				if(dc > 3){
					dc = 3;
				}
				int logoSize = ScreenUtils.scale(70);
				int mh10 = ScreenUtils.scale(10);
				// wh is one logo plus (dc-1) gaps plus 6 px. At scale 3 with width 330, logoSize
				// 210, gap 30 and dc 3: wh = 276 and x = 27 + 60 = 87. y equals x because the area
				// is square.
				int wh = logoSize + (dc-1)*mh10+6;
				float x = (width-wh)/2f + (dc-1)*mh10;
				float y = x;
				// Draws from the last included logo back to index 1, each step moving up-left by
				// one gap. Index 1 is drawn last, so it lands on top at the smallest offset.
				for(int i = dc-1; i > -1; --i) {
					Object logo = downloadItemInfo2.m_logos[i+1];
					drawLogo(canvas, logo, x, y, logoSize, logoSize);
					x -= mh10;
					y -= mh10;
				}

				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xffffffff);
				// Paints the white strip from y = width down to height, below the logo square.
				canvas.drawRect(0, width, width, height, paint);
				if(downloadItemInfo2.m_num != 0) {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beautify_makeup_store_icon);
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					// The store icon sits 6 dp from the left and is vertically centred in the
					// strip.
					canvas.drawBitmap(BitmapTintUtils.tintBitmap(getContext(),bitmap), ScreenUtils.scale(6),
							(height - width - bitmap.getHeight()) / 2 + width, paint);
					paint.setColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
					paint.setTextSize(ScreenUtils.scale(15));
					float textY = ScreenUtils.scale(20) + width;
					String temp = getContext().getResources().getString(R.string.makeup1downItem_downmore);
					int wl = (int)paint.measureText(temp);
					// Offsets the label by 32 dp, past the icon, and centres its measured width
					// within width less 36 dp.
					int textX = (int)(ScreenUtils.scale(32) + (width-ScreenUtils.scale(36)-wl)/2f);
					canvas.drawText(temp, textX, textY, paint);
					// The count badge sits 18 dp from the left, with its top 4 dp above the strip
					// so it overlaps the logo square.
					int dx = ScreenUtils.scale(18);
					int dy =  width-ScreenUtils.scale(4);
					paint.reset();
					paint.setAntiAlias(true);
					Bitmap numBk = BitmapFactory.decodeResource(getResources(), R.drawable.beautify_makeup_downmore_num_icon);
					BitmapTintUtils.tintBitmapWithDefault(getContext(), numBk, 0xffe75988);
					canvas.drawBitmap(numBk, dx, dy, paint);
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					paint.setColor(0xffffffff);
					paint.setTextSize(ScreenUtils.scale(12));
					paint.setTextAlign(Paint.Align.CENTER);
					Paint.FontMetrics fontMetrics = paint.getFontMetrics();
					// Centred like the simple-path badge, but with 0.65 of the ascent halved for
					// the smaller 12 dp text.
					canvas.drawText(Integer.toString(downloadItemInfo2.m_num), dx+numBk.getWidth()/2f,
							dy+numBk.getHeight()/2f+Math.abs(fontMetrics.ascent*0.65f)/2f, paint);
				}
			}
		}
		return result;
	}

	@Override
	public void bindData(AbsAdapter.ItemInfo itemInfo, int position) {
		// The cast is unconditional, so only DownloadItemInfo2 may be bound to this view.
		AbsAlphaFrExAdapter.DownloadItemInfo2 downloadItemInfo2 = (AbsAlphaFrExAdapter.DownloadItemInfo2) itemInfo;
		Bitmap bitmap = buildBitmap(downloadItemInfo2);
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public void onPress() {

	}

	@Override
	public void onUnselected() {

	}

	@Override
	public void onSelected() {

	}
}

/*
 * A horizontal recommendation strip that draws each entry as a main thumbnail with a label, and
 * optionally a row of smaller sub-thumbnails that appear as the entry's animated width grows.
 * Drawing helpers on ItemInfo share one Paint and Matrix taken from the item's LayoutConfig, so
 * each helper resets them before use. Images come from the list's BitmapCache: a miss queues a
 * load and draws nothing or a placeholder for that frame. A special DownloadMoreItemInfo renders
 * once into a cached bitmap that holds a "more" tile and, when sources are present, a normal first
 * thumbnail beside it. Taps are turned into listener calls carrying the entry index and the
 * sub-item index under the finger.
 */
package cn.garmevio.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import anim.Tween;
import app.frame.decode.LayoutConfig;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.tsv.BitmapCache;
import cn.garmevio.tsv100.FastHSVCore100;
import cn.garmevio.tsv100.FastItemList100;

import com.elnenor.zaldeZo.R;

public class RecommendItemList3 extends FastItemList100
{
	/**
	 * Wraps an arbitrary image source object so it can be handed to BitmapCache.load together with
	 * an image id.
	 */
	public static class ImageSource
	{
		public Object source;

		public ImageSource(Object source)
		{
			this.source = source;
		}
	}

	/**
	 * A composite entry whose whole picture is built by renderBitmap on the first draw and reused
	 * afterwards. Changes to downloadCount or sources made after that first draw do not show until
	 * cachedBitmap is set back to null.
	 */
	public static class DownloadMoreItemInfo extends ItemInfo
	{
		protected Activity activity;
		/**
		 * Zero hides the count badge in both layouts of renderBitmap.
		 */
		protected int downloadCount;

		protected Bitmap cachedBitmap;

		/**
		 * Decodes the source on every call without using the cache, and draws nothing if decoding
		 * returns null. A translucent shadowed rectangle is painted first, and the bitmap is
		 * stretched to w by h on top of it.
		 */
		private void drawShadowedThumb(FastHSVCore100 core, Canvas canvas, Object source, float x, float y, int w, int h) {
			Bitmap bmp = Utils.DecodeImage(core.getContext(), source, 0, -1.0F, -1, -1);
			if (bmp != null) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);

				int shadowColor = 0x20000000;
				paint.setColor(shadowColor);
				paint.setStyle(Paint.Style.FILL);
				paint.setShadowLayer(6, ScreenUtils.scale(4), ScreenUtils.scale(4), shadowColor);

				canvas.drawRect(x, y, x + w, x + h, paint);

				Matrix matrix = new Matrix();
				matrix.postScale((float)w / bmp.getWidth(), (float)h / bmp.getHeight());
				matrix.postTranslate(x, y);

				// The reset clears the shadow layer, so the thumbnail itself is drawn without a
				// shadow.
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(bmp, matrix, paint);
			}
		}

		/**
		 * With leftMargin 10, itemWidth 100 and itemGap 8, the width is 118, or 236 when sources
		 * is non-empty, leaving room for the second slot drawn by renderBitmap.
		 */
		@Override
		public int getWidth(FastHSVCore100 core)
		{
			int w = ((LayoutConfig)config).leftMargin + ((LayoutConfig)config).itemWidth + ((LayoutConfig)config).itemGap;
			if(sources != null && sources.length > 0){w *= 2;}
			return w;
		}

		/**
		 * renderBitmap makes the bitmap exactly itemHeight tall, so the vertical offset is
		 * normally zero.
		 */
		@Override
		public void draw(FastHSVCore100 core, Canvas canvas, int itemIndex)
		{
			if(cachedBitmap == null)
			{
				cachedBitmap = renderBitmap(core);
			}
			if(cachedBitmap != null)
			{
				canvas.drawBitmap(cachedBitmap, ((LayoutConfig)config).leftMargin, (((LayoutConfig)config).itemHeight - cachedBitmap.getHeight()) / 2, null);
			}
		}

		/**
		 * Only meaningful when a second slot exists. It is true for taps past the first slot, that
		 * is, beyond leftMargin + itemWidth + itemGap, which is where the sources[0] thumbnail is
		 * translated to.
		 */
		public boolean isMoreHit(float x, float y)
		{
			if(sources != null && sources.length > 0)
			{
				return x > (((LayoutConfig)config).leftMargin + ((LayoutConfig)config).itemWidth + ((LayoutConfig)config).itemGap);
			}
			return false;
		}

		protected Bitmap renderBitmap(FastHSVCore100 core)
		{
			LayoutConfig layout = (LayoutConfig)config;
			Paint paint = layout.paint;
			int width = layout.itemWidth;
			int height = layout.itemHeight;
			int addY = layout.imageHeight;
			Bitmap bmp = null;

			int w = width;
			// Matches the layout of the final block below: the first tile is width wide, followed
			// by itemGap, then a slot of leftMargin plus width. For example, 10, 100 and 8 give
			// 218.
			if(sources != null && sources.length > 0){w = ((LayoutConfig)config).leftMargin + w + ((LayoutConfig)config).itemGap + w;}

			bmp = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
			// With two or more sources the first tile shows a stack of up to three cards.
			// Otherwise it shows a download logo with the "more" caption.
			if(sources != null && sources.length > 1) {
				Canvas canvas = new Canvas(bmp);
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(layout.bgColor);
				// Fills only the area below the image band. The band from 0 to addY is given a
				// translucent overlay after the download graphics.
				canvas.drawRect(0, addY, width, height, paint);
				if (downloadCount != 0) {
					Bitmap bm = BitmapFactory.decodeResource(core.getContext().getResources(), R.drawable.photofactory_download_logo2);
					bm = BitmapTintUtils.tintBitmap(core.getContext(), bm);
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					canvas.drawBitmap(bm, ScreenUtils.scale(18), addY + (height - addY - bm.getHeight())/2, paint);

					paint.setColor(BitmapTintUtils.getColorOrDefault(0xFF3DBB9D));
					paint.setTextSize(ScreenUtils.scale(22));
					canvas.drawText(activity.getResources().getString(R.string.recommend_download_more), ScreenUtils.scale(54), addY + ScreenUtils.scale(32), paint);

					int d_x = ScreenUtils.scale(32);
					int d_y = addY + ScreenUtils.scale(2);
					bm = BitmapFactory.decodeResource(core.getContext().getResources(), R.drawable.material_not_download_tip);
					canvas.drawBitmap(bm, d_x, d_y, paint);
					paint.reset();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					paint.setColor(0xFFFFFFFF);
					paint.setTextSize(ScreenUtils.scale(12));
					paint.setTextAlign(Paint.Align.CENTER);
					Paint.FontMetrics fontMetrics = paint.getFontMetrics();
					// The baseline sits at the badge centre plus half of 0.8 times the ascent,
					// which places the digits roughly in the middle of the badge.
					canvas.drawText(Integer.toString(downloadCount), d_x + bm.getWidth()/2.0f, d_y + bm.getHeight()/2.0f + Math.abs(fontMetrics.ascent * 0.8f)/2, paint);
				}

				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0x33FFFFFF);
				canvas.drawRect(0, 0, width, addY, paint);

				// sources[0] is kept for the second slot, so the stack uses sources[1] up to
				// sources[3].
				int size = sources.length - 1;
				int maxcount = 3;
				if(size > maxcount) {size = maxcount;}
				int min_width = ScreenUtils.scale(110);
				int offset = ScreenUtils.scale(11);

				// The loop adds offset once for each card after the first, so rect_width =
				// min_width + (size-1)*offset + 6.
				int rect_width = min_width;
				for(int i = 0; i < size-1; i++) {
					rect_width += offset;
				}
				rect_width += 6;

				// Starts at the back card, which lies furthest right and down. With width 200,
				// min_width 110, offset 11 and size 3, rect_width is 138 and s_x is 31 + 22 = 53,
				// so the cards land at 53, 42 and 31.
				float s_x = (width - rect_width)/2.0f + (size - 1)*offset;
				float s_y = s_x;

				//堆叠绘制
				for(int i = size - 1; i > -1; i--) {
					// The loop runs backwards and each card moves up and left by offset, so
					// sources[1] is drawn last and ends up on top.
					int index = i+1;
					Object source = sources[index];
					drawShadowedThumb(core, canvas, source, s_x, s_y, min_width, min_width);
					s_x -= offset;
					s_y -= offset;
				}
			}
			else {
				Canvas canvas = new Canvas(bmp);
				Bitmap bm = BitmapFactory.decodeResource(core.getContext().getResources(), R.drawable.photofactory_download_logo);
				bm = BitmapTintUtils.tintBitmap(core.getContext(), bm);
				float x = (width - bm.getWidth())/2.0f;
				float y = (height - bm.getHeight())/2.0f - ScreenUtils.scale(8);
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(bm, x, y, paint);

				if(downloadCount != 0)
				{
					// The badge background is decoded once and kept on the shared LayoutConfig, so
					// every entry using that layout reuses it.
					if(layout.countBgBitmap == null)
					{
						layout.countBgBitmap = BitmapFactory.decodeResource(core.getContext().getResources(), layout.countBgResId);
					}
					if(layout.countBgBitmap != null)
					{
						// Places the badge over the logo's upper right corner, pulled 3 scaled
						// pixels above its top.
						float d_x = x + (bm.getWidth() - layout.countBgBitmap.getWidth() * 1.15f) + ScreenUtils.scale(10);
						float d_y = y - ScreenUtils.scale(3);
						canvas.drawBitmap(layout.countBgBitmap, d_x, d_y, paint);
						paint.reset();
						paint.setAntiAlias(true);
						paint.setFilterBitmap(true);
						paint.setColor(0xFFFFFFFF);
						paint.setTextSize(layout.countTextSize);
						paint.setTextAlign(Paint.Align.CENTER);
						Paint.FontMetrics fontMetrics = paint.getFontMetrics();
						canvas.drawText(Integer.toString(downloadCount), d_x + layout.countBgBitmap.getWidth()/2.0f, d_y + layout.countBgBitmap.getHeight()/2.0f + Math.abs(fontMetrics.ascent * 0.8f)/2, paint);
					}
				}

				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				paint.setColor(BitmapTintUtils.getColorOrDefault(0xFFE75988));
				paint.setTextSize(ScreenUtils.scale(22));
				x = (width - bm.getWidth())/2.0f - ScreenUtils.scale(3);
				y = addY + ScreenUtils.scale(6) - ScreenUtils.scale(8);
				canvas.drawText(activity.getResources().getString(R.string.recommend_material_more), x, y, paint);
			}


			// The second slot repeats a normal ItemInfo entry for sources[0]. Its drawing helpers
			// offset by leftMargin, so the translation yields an x of itemWidth + itemGap +
			// leftMargin.
			if(sources != null && sources.length > 0)
			{
				Canvas canvas = new Canvas(bmp);
				canvas.save();
				canvas.translate(layout.itemWidth + ((LayoutConfig)config).itemGap, 0);

				drawBackground(canvas, layout.bgColor);
				// Passing -1 and 0 makes the two indices never match, so this label always uses
				// the unselected text colour.
				drawLabel(canvas, -1, 0, labels[0]);
				// The thumbnail is decoded directly from the source rather than through the
				// BitmapCache.
				drawThumbnail(canvas, Utils.DecodeImage(core.getContext(), sources[0], 0, -1.0F, -1, -1));

				// The tag bitmap is aligned to the right edge of the slot, 1 scaled pixel from the
				// top.
				Bitmap bitmap = BitmapFactory.decodeResource(core.getContext().getResources(), ((LayoutConfig)config).tagResId);
				if(bitmap != null) {
					canvas.drawBitmap(bitmap, layout.itemWidth + ((LayoutConfig)config).leftMargin - bitmap.getWidth(), ScreenUtils.scale(1), null);
				}
				canvas.restore();
			}

			return bmp;
		}
	}

	/**
	 * Compared with sub-item positions that start at 1 (0 is the main thumbnail), matching what
	 * indexAt returns. A value of -1 highlights nothing.
	 */
	public int selectedSubIndex = -1;

	protected LayoutConfig layout;
	protected Tween gestureHelper = new Tween();
	/**
	 * Set by an item's draw while its width animation runs. onDraw then schedules another frame
	 * and recomputes the length.
	 */
	protected boolean needsRedraw = false;
	protected BitmapCache bitmapCache;


	public RecommendItemList3(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	/**
	 * Adds one extra leftMargin to a non-empty list, while an empty list stays at zero length.
	 */
	@Override
	public void updateLength()
	{
		super.updateLength();
		if(totalLength > 0) {totalLength += layout.leftMargin;}
	}


	/**
	 * A new touch finishes gestureHelper's tween.
	 */
	@Override
	protected void onTouchDown(MotionEvent evt)
	{
		super.onTouchDown(evt);
		gestureHelper.finish();
	}

	/**
	 * A tap on the second slot of a DownloadMoreItemInfo reports only onMoreClicked and returns
	 * early. Neither the base click handling nor onItemClicked runs in that case.
	 */
	@Override
	protected void onItemClick(int listIndex, float mouseX, float mouseY)
	{
		if(callback != null)
		{
			ItemInfo info = (ItemInfo)items.get(listIndex);
			if(info instanceof DownloadMoreItemInfo)
			{
				DownloadMoreItemInfo downloadMoreItemInfo = (DownloadMoreItemInfo)info;
				if(downloadMoreItemInfo.isMoreHit(mouseX, mouseY))
				{
					((ItemEventListener)callback).onMoreClicked(downloadMoreItemInfo);
					return;
				}
			}
		}

		// For every other tap, the base handling runs first and the listener then receives the
		// sub-item index from indexAt, which is -1 when the tap falls in a margin or gap.
		super.onItemClick(listIndex, mouseX, mouseY);
		if(callback != null)
		{
			ItemInfo info = (ItemInfo)items.get(listIndex);
			((ItemEventListener)callback).onItemClicked(this, info, listIndex, info.indexAt(mouseX));
		}
	}
	/**
	 * Forwards the press with the same entry and sub-item indices that a click would report.
	 */
	@Override
	protected void onItemPress(int listIndex, float mouseX, float mouseY)
	{
		super.onItemPress(listIndex, mouseX, mouseY);
		if(callback != null)
		{
			ItemInfo info = (ItemInfo)items.get(listIndex);
			((ItemEventListener)callback).onItemPressed(this, info, listIndex, info.indexAt(mouseX));
		}
	}
	/**
	 * Mirrors onItemPress for the release, after the base class has handled it.
	 */
	@Override
	protected void onItemRelease(int listIndex, float mouseX, float mouseY)
	{
		super.onItemRelease(listIndex, mouseX, mouseY);

		if(callback != null)
		{
			ItemInfo info = (ItemInfo)items.get(listIndex);
			((ItemEventListener)callback).onItemReleased(this, info, listIndex, info.indexAt(mouseX));
		}
	}

	/**
	 * Items can only flag needsRedraw from inside super.onDraw. Checking the flag afterwards keeps
	 * the animation running frame by frame until every animator has finished.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(needsRedraw)
		{
			invalidate();
			updateLength();
			needsRedraw = false;
		}
	}

	/**
	 * Listener calls are made only when the list's callback is set, and the callback is cast to
	 * this interface.
	 */
	public static interface ItemEventListener extends FastHSVCore100.Callback
	{
		void onMoreClicked(DownloadMoreItemInfo info);
		void onItemPressed(FastHSVCore100 itemListObj, FastHSVCore100.BaseItem info, int itemIndex, int subItemIndex);
		void onItemReleased(FastHSVCore100 itemListObj, FastHSVCore100.BaseItem info, int itemIndex, int subItemIndex);
		void onItemClicked(FastHSVCore100 itemListObj, FastHSVCore100.BaseItem info, int itemIndex, int subItemIndex);
	}

	/**
	 * A regular entry: a main thumbnail and label, optional sub-thumbnails to the right, and a
	 * status icon chosen by style.
	 */
	public static class ItemInfo extends FastItemList100.ListItemInfo
	{
		/**
		 * In draw, NORMAL and FAIL show no status icon. LOADING and WAIT share one centred icon.
		 */
		public static enum Style
		{
			NORMAL(0),
			NEED_DOWNLOAD(1),  // 带下载图标
			LOADING(2),       // 带加载动画图标
			WAIT(3),          // 带加载动画图标
			FAIL(4),
			NEW(5);             //带新的图标

			private final int m_value;

			Style(int value) {
				this.m_value = value;
			}

			public int GetValue() {
				return m_value;
			}
		};

		public boolean locked; //是否是需要上锁的项目
		/**
		 * Reported as the entry's width. While the animator is running, draw overwrites it with
		 * the tween value each frame.
		 */
		public int contentWidth;
		public int extraWidth;

		public Object[] sources;
		public String[] labels;
		public int[] imageIds;

		/**
		 * Sub-thumbnails are drawn only while contentWidth is larger than this value.
		 */
		public int thumbHeight;

		public Style style; // 类型

		protected Tween animator;

		@Override
		public int getExtraWidth(FastHSVCore100 core) {return extraWidth;}
		@Override
		public int getWidth(FastHSVCore100 core) {return contentWidth;}

		/**
		 * Taps inside the leading leftMargin strip of an entry do not count as hits.
		 */
		@Override
		public boolean hitTest(FastHSVCore100 core, float x, float y)
		{
			return x - left > ((LayoutConfig) config).leftMargin;
		}

		/**
		 * Expects sources, imageIds and labels to have at least one element and animator to be
		 * set, since all of them are read unconditionally.
		 */
		@Override
		public void draw(FastHSVCore100 core, Canvas canvas, int itemIndex)
		{
			LayoutConfig layout = (LayoutConfig) config;
			Paint paint = layout.paint;
			int w = layout.itemWidth;
			int h = layout.itemHeight;
			int x = layout.leftMargin;
			int r = layout.subItemSpacing;
			int y = layout.imageHeight;
			int w2 = layout.subItemWidth;
			int h2 = layout.subItemHeight;
			int padding = layout.borderWidth;
			Matrix matrix = layout.matrix;

			RecommendItemList3 renderer = (RecommendItemList3)core;
			if(itemIndex == renderer.selectedIndex)
			{
				drawBackground(canvas, layout.selectedBgColor);
			}
			else
			{
				drawBackground(canvas, layout.bgColor);
			}
			drawLabel(canvas, renderer.selectedIndex, itemIndex, labels[0]);
			drawThumbnail(canvas, loadBitmap(renderer.bitmapCache, imageIds[0], sources[0]));

			// sub items are only drawn once the item has expanded
			if(sources.length > 1 && contentWidth > thumbHeight)
			{
				// Sub-thumbnails start one spacing after the main tile and are centred vertically
				// within the item height.
				int start_x = x + w + r;
				int start_y = (h - h2)/2;

				for(int i = 1, size = sources.length; i < size; i++)
				{
					Bitmap bm = loadBitmap(renderer.bitmapCache, imageIds[i], sources[i]);
					if(bm != null) {
						paint.reset();
						paint.setAntiAlias(true);
						paint.setFilterBitmap(true);
						matrix.reset();
						matrix.postScale((float)w2 / bm.getWidth(), (float)h2 / bm.getHeight());
						matrix.postTranslate(start_x, start_y);
						canvas.drawBitmap(bm, matrix, paint);
					}
					else {
						paint.reset();
						paint.setColor(layout.placeholderColor);
						paint.setStyle(Paint.Style.FILL);
						canvas.drawRect(start_x, start_y, start_x + w2, start_y + h2, paint);
					}
					// The selection frame uses four rectangles. The two side rectangles skip the
					// corners so no pixels are painted twice.
					if(itemIndex == renderer.selectedIndex && i == renderer.selectedSubIndex) {
						paint.reset();
						paint.setColor(layout.borderColor);
						paint.setStyle(Paint.Style.FILL);
						canvas.drawRect(start_x, start_y, start_x + w2, start_y + padding, paint);
						canvas.drawRect(start_x + w2 - padding, start_y + padding, start_x + w2, start_y + h2 - padding, paint);
						canvas.drawRect(start_x, start_y + h2 - padding, start_x + w2, start_y + h2, paint);
						canvas.drawRect(start_x, start_y + padding, start_x + padding, start_y + h2 - padding, paint);
					}

					start_x += w2 + r;
				}
			}

			// Status icons are decoded lazily into shared LayoutConfig fields, so one decode
			// serves all entries with that layout.
			switch (style) {
				case NEED_DOWNLOAD:
					if (layout.downloadIcon == null) {
						layout.downloadIcon = BitmapFactory.decodeResource(core.getResources(), R.drawable.sticker_download);
					}
					if (layout.downloadIcon != null) {
						canvas.drawBitmap(layout.downloadIcon, x + w - layout.downloadIcon.getWidth(), 0, null);
					}
					break;
				case NEW:
					if (layout.newIcon == null) {
						layout.newIcon = BitmapFactory.decodeResource(core.getResources(), R.drawable.sticker_new);
					}
					if (layout.newIcon != null) {
						canvas.drawBitmap(layout.newIcon, x + w - layout.newIcon.getWidth(), 0, null);
					}
					break;
				case LOADING:
				case WAIT:
					if (layout.loadingIcon == null) {
						layout.loadingIcon = BitmapFactory.decodeResource(core.getResources(), R.drawable.sticker_loading);
					}
					if (layout.loadingIcon != null) {
						canvas.drawBitmap(layout.loadingIcon, x + (w - layout.loadingIcon.getWidth()) / 2, (y - layout.loadingIcon.getHeight()) / 2, null);
					}
					break;
			}
			// Drawn after the status icon and at the same top-right spot, so the lock covers a
			// download or new icon.
			if (locked) {
				if (layout.lockIcon == null) {
					layout.lockIcon = BitmapFactory.decodeResource(core.getResources(), R.drawable.sticker_lock);
				}
				if (layout.lockIcon != null) {
					canvas.drawBitmap(layout.lockIcon, x + w - layout.lockIcon.getWidth(), 0, null);
				}
			}

			// The width is updated after drawing, so the new value takes effect on the next frame.
			if(!animator.isFinished())
			{
				contentWidth = (int)animator.getValue();
				renderer.needsRedraw = true;
			}
		}
		/**
		 * Fills only the item column from leftMargin onward, leaving the margin strip unpainted.
		 */
		protected void drawBackground(Canvas canvas, int color)
		{
			LayoutConfig layout = (LayoutConfig) config;
			Paint paint = layout.paint;
			int w = layout.itemWidth;
			int h = layout.itemHeight;
			int x = layout.leftMargin;

			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			canvas.drawRect(x, 0, x + w, h, paint);
		}
		/**
		 * Stretches the bitmap to imageWidth by imageHeight without keeping its aspect ratio. A
		 * null bitmap draws nothing.
		 */
		protected void drawThumbnail(Canvas canvas, Bitmap thumbnail)
		{
			if(thumbnail != null) {
				LayoutConfig layout = (LayoutConfig) config;
				Paint paint = layout.paint;
				int x = layout.leftMargin;
				Matrix matrix = layout.matrix;

				float scale_x = layout.imageWidth;
				float scale_y = layout.imageHeight;

				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				matrix.reset();
				matrix.postScale(scale_x / thumbnail.getWidth(), scale_y / thumbnail.getHeight());
				matrix.postTranslate(x, 0);
				canvas.drawBitmap(thumbnail, matrix, paint);
			}
		}
		/**
		 * Centred horizontally on the item column, with the baseline textBottomMargin above the
		 * bottom. A null or empty label is skipped.
		 */
		protected void drawLabel(Canvas canvas, int selectedIndex, int itemIndex, String label)
		{
			if(label != null && label.length() > 0) {
				LayoutConfig layout = (LayoutConfig) config;
				Paint paint = layout.paint;
				int w = layout.itemWidth;
				int h = layout.itemHeight;
				int x = layout.leftMargin;

				paint.reset();
				paint.setAntiAlias(true);
				paint.setTextSize(layout.textSize);
				paint.setTextAlign(Paint.Align.CENTER);
				if (selectedIndex == itemIndex) {
					paint.setColor(layout.selectedTextColor);
				} else {
					paint.setColor(layout.textColor);
				}
				canvas.drawText(label, x + w / 2, h - layout.textBottomMargin, paint);
			}
		}
		/**
		 * Returns the cached bitmap, or null on a miss after queuing a load keyed by imageId.
		 * Callers must therefore handle null.
		 */
		protected Bitmap loadBitmap(BitmapCache bitmapCache, int imageId, Object source)
		{
			Bitmap bm = bitmapCache.get(imageId, true);
			if(bm == null) {bitmapCache.load(imageId, new ImageSource(source));}
			return bm;
		}

		/**
		 * Returns 0 for the main tile, 1 and up for sub-thumbnails, and -1 for the margin or a
		 * gap. With leftMargin 10, itemWidth 100, spacing 5 and subItemWidth 40: x 50 gives 0, x
		 * 130 gives 1, x 175 gives 2, and x 160 lands on the gap boundary and gives -1.
		 */
		public int indexAt(float x)
		{
			LayoutConfig layout = (LayoutConfig)config;
			int c = layout.itemWidth;
			int w = layout.leftMargin;
			int i = layout.subItemSpacing;
			int mw = layout.subItemWidth;

			x -= w;
			if(x > 0)
			{
				if(x < c){return 0;}

				int index = 1;
				x -= c + i;
				// Each pass skips one sub-thumbnail plus its spacing. Once x is no longer
				// positive, the point lies in a gap.
				while(x > 0)
				{
					if(x < mw)
					{
						return index;
					}

					x -= mw + i;
					index++;
				}
			}
			return -1;
		}
	}
}

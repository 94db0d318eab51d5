/*
 * Holds layout and drawing settings for one list item as public fields, set in screen-scaled
 * pixels by the constructor and read directly when the item is drawn. The constructor sizes a
 * square 128-unit cell, and the large variant only makes it taller and adds title text settings.
 * Subclasses override fields after calling it.
 */
package app.evtaren.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

import cn.garmevio.tsv.FastHSVCore.ListItem;

public class StyleItem extends ListItem {
	public int itemWidth = 0;
	public int itemHeight = 0;
	public int marginStart = 0;
	public int marginEnd = 0;
	public int borderWidth = 0;
	public int backgroundColor = 0;
	public int overlayColor = 0;
	public int selectedColor = 0;
	public int shadowColor = 0;
	public int titleColor = 0;
	public int offsetX = 0;
	public int offsetY = 0;
	public int startWidth = 0;
	public int startHeight = 0;
	public int innerPaddingX = 0;
	public int innerPaddingY = 0;
	public int imageWidth = 0;
	public int imageHeight = 0;
	public float cornerRadius = 0;
	public boolean isLarge = false;
	public boolean isChecked = false;
	public boolean isEnabled = false;
	public int progress = 0;
	public int textColorLight = 0xFF606060;
	public int textColorDark = 0xFF606060;
	public float textSize = 0;
	public int textPadding = 0;
	public int animDuration = 500;
	public int initialPaddingX = 0;
	public int initialPaddingY = 0;
	public int initialImageWidth = 0;
	public int initialImageHeight = 0;
	public int loadingIconRes = 0;
	public int loadingBackgroundRes = 0;
	public int downloadIconRes = 0;
	public int newIconRes = 0;
	public int titleMaxWidth = 0;
	public int titleOffsetY = 0;
	public int lockIconRes = 0;
	public int downloadNumBackgroundRes = 0;
	public int badgeSize = 0;
	public boolean isDownloading = false;
	public int recomOffsetX = 0;
	public int recomIconRes = 0;
	public int newIconAltRes = 0;
	/**
	 * Installed on a canvas, this sets anti-aliasing and bitmap filtering and clears no flags.
	 */
	public PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	public Paint paint = new Paint();
	public Matrix matrix = new Matrix();

	protected Context context;

	public StyleItem(Context context, boolean isLarge) {
		this.context = context;
		// The context is cast to Activity, so any other Context throws ClassCastException here.
		ScreenUtils.init((Activity) context);
		this.itemWidth = ScreenUtils.scale(128);
		this.itemHeight = ScreenUtils.scale(128);
		backgroundColor = 0x80FFFFFF;
		titleColor = 0xFF19B593;
		marginEnd = marginStart = ScreenUtils.scale(8);
		offsetX = 0;
		offsetY = 0;
		startWidth = itemWidth;
		startHeight = itemHeight;
		innerPaddingX = ScreenUtils.scale(4);
		innerPaddingY = ScreenUtils.scale(4);
		// The image fills the cell minus 4 units of padding on each side: 128 - 8 = 120 units,
		// scaled.
		imageWidth = ScreenUtils.scale(128 - 4 * 2);
		imageHeight = imageWidth;
		cornerRadius = ScreenUtils.scale(12);
		this.isLarge = isLarge;

		if (isLarge) {
			this.itemHeight = ScreenUtils.scale(155);
			textSize = ScreenUtils.scale(20);
			textColorLight = 0xFFFFFFFF;
			textColorDark = 0xFF19B593;
			textPadding = ScreenUtils.scale(4);
		}
		// The initial* fields are taken after the large-variant changes, so they record the values
		// this constructor finally sets.
		initialPaddingX = innerPaddingX;
		initialPaddingY = innerPaddingY;
		initialImageWidth = imageWidth;
		initialImageHeight = imageHeight;
		loadingIconRes = R.drawable.sticker_loading;
		loadingBackgroundRes = R.drawable.sticker_loading;
		downloadIconRes = R.drawable.sticker_download;
		newIconRes = R.drawable.sticker_new;
		// Leaves 16 units of margin on each side of the cell width for the title.
		titleMaxWidth = itemWidth - ScreenUtils.scale(16 * 2);
		titleOffsetY = 0;
		lockIconRes = R.drawable.sticker_lock;
		downloadNumBackgroundRes = R.drawable.photofactory_download_num_bk;
		badgeSize = ScreenUtils.scale(18);
		recomIconRes = R.drawable.sticker_recom;
		newIconAltRes = R.drawable.sticker_new;
	}
}

/*
 * Builds a wider, taller StyleItem whose title colour follows the theme; it runs the base
 * constructor, then overwrites the sizes and colours it needs.
 */
package app.evtaren.util;

import android.content.Context;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class ThemedStyleItem extends StyleItem {

	public ThemedStyleItem(Context context, boolean isLarge) {
		super(context, isLarge);
		this.itemWidth = ScreenUtils.scale(146);
		this.itemHeight = ScreenUtils.scale(187);
		backgroundColor = 0x80FFFFFF;
		titleColor = BitmapTintUtils.getColorOrDefault(0x66E75988);
		shadowColor = 0x66FFFFFF;
		marginStart = ScreenUtils.scale(17);
		marginEnd = 0;
		innerPaddingX = 0;
		innerPaddingY = 0;
		imageWidth = ScreenUtils.scale(146);
		imageHeight = imageWidth;
		offsetX = 0;
		// The title area sits below the image: offsetY starts it at the image's bottom, and
		// startHeight is the cell height left over.
		offsetY = imageWidth;
		startWidth = itemWidth;
		startHeight = itemHeight - imageWidth;
		cornerRadius = 0;
		this.isLarge = isLarge;

		if (isLarge) {
			textSize = ScreenUtils.scale(20);
			textColorLight = 0xFF737373;
			textColorDark = 0xFFFFFFFF;
			textPadding = ScreenUtils.scale(14);
		}
		// The snapshots are taken again because padding and image size changed after the base
		// constructor recorded them.
		initialPaddingX = innerPaddingX;
		initialPaddingY = innerPaddingY;
		initialImageWidth = imageWidth;
		initialImageHeight = imageHeight;
		titleOffsetY = 0;
		lockIconRes = R.drawable.sticker_lock;
		downloadNumBackgroundRes = R.drawable.photofactory_download_num_bk;
		badgeSize = ScreenUtils.scale(18);
		downloadIconRes = R.drawable.sticker_download;
		newIconRes = R.drawable.sticker_new;
		titleMaxWidth = itemWidth - ScreenUtils.scale(16 * 2);
	}

}

package cn.garmevio.tsv100;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The item list on FastHSVCore100: its items are ListItemInfo, each holding its layout config.
 */
public class FastItemList100 extends FastHSVCore100
{
	public static abstract class ListItemInfo extends FastHSVCore100.BaseItem
	{
	}

	public FastItemList100(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}

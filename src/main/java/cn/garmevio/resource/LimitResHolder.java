package cn.garmevio.resource;

import java.util.ArrayList;

/**
 * The limited items of the sticker lists (time or count limits), when the server has named some.
 */
public class LimitResHolder
{
	public static ArrayList<LimitRes> limitResList;
}

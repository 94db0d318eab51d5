/*
 * Converts sticker resource data into ResourceGroup2 and ResourceItem objects through static
 * methods that keep no state. Groups get a maxConcurrent value chosen from their name. For a
 * sticker, a base sizeValue code comes from its type and whether its resource file exists, then
 * the lock list and the limit list can raise a code of 2 to 8 or 16, and a new red dot replaces
 * any code with 1. The lock pass also URL-decodes display text in shared lock entries as a side
 * effect.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import app.config.PropertyStorage;
import app.resource.ResourceGroup2;
import app.resource.ResourceItem;

import cn.garmevio.resource.AnimationResourceManager;
import cn.garmevio.resource.BeautyConfig;
import cn.garmevio.resource.LimitRes;
import cn.garmevio.resource.LimitResHolder;
import cn.garmevio.resource.LiveStickerRedDotCache;
import cn.garmevio.resource.LiveVideoStickerGroupRes;
import cn.garmevio.resource.LiveVideoStickerRes;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.StickerResManager;
import cn.garmevio.resource.VideoStickerGroupRes;
import cn.garmevio.resource.VideoStickerRes;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

public class StickerConverter
{
	/**
	 * Makes one blank ResourceItem per id, copying nothing from the ids; a null group or id array
	 * gives an empty list.
	 */
	public static ArrayList<ResourceItem> createItemsForGroup(ResourceGroup2 group)
	{
		ArrayList<ResourceItem> items = new ArrayList<>();
		if(group != null && group.ids != null)
		{
			for(int i = group.ids.length; i > 0; --i)
			{
				items.add(new ResourceItem());
			}
		}
		return items;
	}

	/**
	 * Same as createItemsForGroup but sized from a bare array, e.g. three ids give three blank
	 * items.
	 */
	public static ArrayList<ResourceItem> createItemsForIds(int[] ids)
	{
		ArrayList<ResourceItem> items = new ArrayList<>();
		if(ids != null)
		{
			for(int i = ids.length; i > 0; --i)
			{
				items.add(new ResourceItem());
			}
		}
		return items;
	}

	/**
	 * The group must be non-null since its fields are read unchecked. maxConcurrent is 2 when the
	 * upper-cased name equals "HOT" (so "Hot" also matches), 16 for an exact match on the other
	 * fixed name, and 4 otherwise, including a null name.
	 */
	public static ResourceGroup2 buildGroup(Context context, VideoStickerGroupRes group)
	{
		ResourceGroup2 t = new ResourceGroup2();
		t.groupId = group.m_id;
		t.groupName = group.m_name;
		t.ids = group.m_stickerIDArr;
		t.visible = group.m_isHide;
		t.cancelled = StickerResManager.getInstance().hasNewDot(context, group.m_id);
		if(t.groupName != null && t.groupName.toUpperCase().equals("HOT"))
		{
			t.maxConcurrent = 2;
		}
		else if(t.groupName != null && t.groupName.equals("脸型"))
		{
			t.maxConcurrent = 16;
		}
		else
		{
			t.maxConcurrent = 4;
		}
		return t;
	}

	public static ResourceGroup2 buildLiveGroup(Context context, LiveVideoStickerGroupRes group)
	{
		ResourceGroup2 t = new ResourceGroup2();
		t.groupId = group.m_id;
		t.groupName = group.m_name;
		t.ids = group.m_stickerIDArr;
		t.visible = group.m_isHide;
		// Only difference from buildGroup: the new-dot flag comes from AnimationResourceManager
		// instead of StickerResManager.
		t.cancelled = AnimationResourceManager.getInstance().hasNewDot(context, group.m_id);
		if(t.groupName != null && t.groupName.toUpperCase().equals("HOT"))
		{
			t.maxConcurrent = 2;
		}
		else if(t.groupName != null && t.groupName.equals("脸型"))
		{
			t.maxConcurrent = 16;
		}
		else
		{
			t.maxConcurrent = 4;
		}
		return t;
	}

	public static ResourceItem buildLiveSticker(Context context, LiveVideoStickerRes sticker, boolean showAll)
	{
		ResourceItem item = null;
		if(sticker != null)
		{
			item = new ResourceItem();
			item.type = sticker.m_id;
			item.label = sticker.m_name;
			item.expanded = sticker.m_has_music;
			item.locked = sticker.m_is_shape_compose;
			item.selected = sticker.m_isMakeUp;
			item.extra = sticker;
			if(sticker.m_thumb != null)
			{
				item.value = sticker.m_thumb;
			}
			else if(!TextUtils.isEmpty(sticker.url_thumb))
			{
				item.value = sticker.url_thumb;
			}
			// showAll returns at once with 64, skipping the lock, limit and red-dot checks below.
			// Otherwise type 4 gives 2, type 2 gives 32 when its resource file exists on disk and
			// 2 in every other case, and any other type gives 64.
			if(showAll)
			{
				item.sizeValue = 64;
				return item;
			}
			else if(sticker.m_type == 4)
			{
				item.sizeValue = 2;
			}
			else
			{
				if(sticker.m_type == 2)
				{
					if(!TextUtils.isEmpty(sticker.m_res_path) && new File(sticker.m_res_path).exists())
					{
						item.sizeValue = 32;
					}
					else if(!TextUtils.isEmpty(sticker.m_res_path) && !TextUtils.isEmpty(sticker.m_res_name))
					{
						item.sizeValue = 2;
					}
					else
					{
						item.sizeValue = 2;
					}
				}
				else
				{
					item.sizeValue = 64;
				}
			}
			// Read before the lock checks but applied last, so it wins over any lock or limit
			// code.
			boolean hasNewRedDot = LiveStickerRedDotCache.getInstance().hasNewRedDot(context, item.type);
			ArrayList<LockRes> limits = BeautyConfig.getInstance().getLockResList();
			boolean limited = false;
			// A lock entry applies only when its id matches, the code is still 2, its share type
			// is nonzero and no unlock key is stored for that id; item.lock keeps the last such
			// entry.
			if(limits != null)
			{
				for(LockRes res : limits)
				{
					if(res != null)
					{
						if(res.m_id == item.type)
						{
							if(item.sizeValue == 2)
							{
								if(res.m_shareType != 0 && PropertyStorage.isAbsent(context, "videoface_unlock_id_" + res.m_id))
								{
									limited = true;
									item.lock = res;
								}
							}
						}
						// Runs for every lock entry, not just the matching one, and rewrites the
						// shared entry in place; a failed decode keeps the text unchanged.
						if(!TextUtils.isEmpty(res.m_showContent) && res.m_showContent.contains("%"))
						{
							try
							{
								res.m_showContent = URLDecoder.decode(res.m_showContent, "UTF-8");
							}
							catch(Throwable t)
							{

							}
						}
					}
				}
			}
			boolean limitedBySize = false;
			if(LimitResHolder.limitResList != null)
			{
				for(LimitRes res : LimitResHolder.limitResList)
				{
					if(res != null)
					{
						if(res.m_id == item.type && res.isLimit)
						{
							if(item.sizeValue == 2)
							{
								if(PropertyStorage.isAbsent(context, "videoface_unlock_id_" + res.m_id))
								{
									limitedBySize = true;
									item.limitInfo = res;
								}
							}
						}
					}
				}
				// A limit match outranks a lock match: a type-4 sticker with both entries and no
				// unlock key goes from 2 to 16 and is not checked; with only the lock entry it
				// goes to 8 and checked becomes true. A red dot then turns either into 1 while
				// lock, limitInfo and checked stay set.
				if(limitedBySize)
				{
					item.sizeValue = 16;
				}
				else if(limited)
				{
					item.sizeValue = 8;
					item.checked = true;
				}
			}
			else if(limited)
			{
				item.sizeValue = 8;
				item.checked = true;
			}
			if(hasNewRedDot)
			{
				item.sizeValue = 1;
			}
		}
		return item;
	}

	/**
	 * Same rules as buildLiveSticker. In addition it copies the show type into path and the ratios
	 * into options, and reads the red dot from LiveStickerRedDotCache.
	 */
	public static ResourceItem buildSticker(Context context, VideoStickerRes sticker, boolean showAll)
	{
		ResourceItem item = null;
		if(sticker != null)
		{
			item = new ResourceItem();
			item.type = sticker.m_id;
			item.label = sticker.m_name;
			item.expanded = sticker.m_has_music;
			// Show type and ratios are set before the showAll return, so showAll items carry them
			// too.
			item.path = sticker.m_show_type;
			item.locked = sticker.m_is_shape_compose;
			item.selected = sticker.m_isMakeUp;
			item.extra = sticker;
			item.options = sticker.getRatios();
			if(sticker.m_thumb != null)
			{
				item.value = sticker.m_thumb;
			}
			else if(!TextUtils.isEmpty(sticker.url_thumb))
			{
				item.value = sticker.url_thumb;
			}
			if(showAll)
			{
				item.sizeValue = 64;
				return item;
			}
			else if(sticker.m_type == 4)
			{
				item.sizeValue = 2;
			}
			else
			{
				if(sticker.m_type == 2)
				{
					if(!TextUtils.isEmpty(sticker.m_res_path) && new File(sticker.m_res_path).exists())
					{
						item.sizeValue = 32;
					}
					else if(!TextUtils.isEmpty(sticker.m_res_path) && !TextUtils.isEmpty(sticker.m_res_name))
					{
						item.sizeValue = 2;
					}
					else
					{
						item.sizeValue = 2;
					}
				}
				else
				{
					item.sizeValue = 64;
				}
			}
			boolean hasNewRedDot = LiveStickerRedDotCache.getInstance().hasNewRedDot(context, item.type);
			ArrayList<LockRes> limits = BeautyConfig.getInstance().getLockResList();
			boolean limited = false;
			if(limits != null)
			{
				for(LockRes res : limits)
				{
					if(res != null)
					{
						if(res.m_id == item.type)
						{
							if(item.sizeValue == 2)
							{
								if(res.m_shareType != 0 && PropertyStorage.isAbsent(context, "videoface_unlock_id_" + res.m_id))
								{
									limited = true;
									item.lock = res;
								}
							}
						}
						if(!TextUtils.isEmpty(res.m_showContent) && res.m_showContent.contains("%"))
						{
							try
							{
								res.m_showContent = URLDecoder.decode(res.m_showContent, "UTF-8");
							}
							catch(Throwable t)
							{

							}
						}
					}
				}
			}
			boolean limitedBySize = false;
			if(LimitResHolder.limitResList != null)
			{
				for(LimitRes res : LimitResHolder.limitResList)
				{
					if(res != null)
					{
						if(res.m_id == item.type && res.isLimit)
						{
							if(item.sizeValue == 2)
							{
								if(PropertyStorage.isAbsent(context, "videoface_unlock_id_" + res.m_id))
								{
									limitedBySize = true;
									item.limitInfo = res;
								}
							}
						}
					}
				}
				if(limitedBySize)
				{
					item.sizeValue = 16;
				}
				else if(limited)
				{
					item.sizeValue = 8;
					item.checked = true;
				}
			}
			else if(limited)
			{
				item.sizeValue = 8;
				item.checked = true;
			}
			if(hasNewRedDot)
			{
				item.sizeValue = 1;
			}
		}
		return item;
	}
}

/*
 * Uses a sticker sound group held as the item's resource to answer path queries by searching its
 * sounds instead of copying files. Because getResource narrows the field to that group type, any
 * other resource yields null paths and makes the inherited isLocal return false.
 */
package app.media;

import android.content.Context;

import app.sticker.sound.StickerSound;
import app.sticker.sound.StickerSoundGroup;

import cn.garmevio.dynamicsticker.TypeValue;

import com.elnenor.gl.filter.data.sticker.ISoundRes;

public class SoundMediaItem extends MediaItem2
{
	/**
	 * Returns the url of the first StickerSound whose type matches; nulls and other sound types
	 * are skipped, and null means no match or no group.
	 */
	private String findSoundPath(TypeValue.SoundType type)
	{
		String path = null;
		StickerSoundGroup sounds = getResource();
		if(sounds != null && sounds.getSounds() != null)
		{
			for(ISoundRes res : sounds.getSounds())
			{
				if(res != null && res instanceof StickerSound)
				{
					StickerSound sound = (StickerSound) res;
					if(sound.getSoundType() == type)
					{
						path = sound.url;
						break;
					}
				}
			}
		}
		return path;
	}

	/**
	 * Prefers the background music, then the action effect, then the delayed effect.
	 */
	private String getDefaultSoundPath()
	{
		String path = findSoundPath(TypeValue.SoundType.BGM);
		if(path == null)
		{
			path = findSoundPath(TypeValue.SoundType.EFFECT_ACTION);
			if(path == null)
			{
				path = findSoundPath(TypeValue.SoundType.EFFECT_DELAY);
			}
		}
		return path;
	}

	@Override
	public StickerSoundGroup getResource()
	{
		StickerSoundGroup group = null;
		if(resource != null && resource instanceof StickerSoundGroup)
		{
			group = (StickerSoundGroup) resource;
		}
		return group;
	}

	@Override
	public String getLocalPath(Context context)
	{
		return getDefaultSoundPath();
	}

	/**
	 * Returns 10000 whatever the duration field holds, so setDuration has no effect on what
	 * callers read here.
	 */
	@Override
	public long getDuration()
	{
		return 10000;
	}
}

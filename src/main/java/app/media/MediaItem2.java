/*
 * Base list item holding plain fields with accessors, an int state tested against fixed values,
 * and resolution of its resource to a local file path. getLocalPath is the only method with side
 * effects: for an asset String resource it sets cacheDir from the app config, creates that
 * directory and copies an asset file into it.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import app.util3.FileUtils2;

import cn.garmevio.resource.AppConfig;

import java.io.File;

public class MediaItem2 implements Cloneable
{
	protected int index;
	protected int state;
	protected int order;

	protected String name;
	protected String fileName;
	protected long duration;

	protected float alpha;
	protected Object thumb;
	protected Object resource;

	protected boolean selected;
	protected boolean hidden;
	protected boolean loaded;

	/**
	 * Empty until getLocalPath handles an asset resource, which overwrites it with the configured
	 * audio directory on each such call.
	 */
	protected String cacheDir = "";

	public MediaItem2()
	{
		super();

		alpha = 0;
		hidden = false;
		loaded = false;
		selected = false;
	}

	/**
	 * The catch branch would return null, but Object.clone only throws when Cloneable is missing,
	 * and this class declares it; the copy is shallow, sharing thumb and resource.
	 */
	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Creates the directory if missing; returns null only for a null item, otherwise cacheDir as
	 * it stands.
	 */
	private String prepareCacheDir(MediaItem2 item)
	{
		String dir = null;
		if(item != null)
		{
			File file = new File(cacheDir);
			if(!file.exists())
			{
				file.mkdirs();
			}
			dir = cacheDir;
		}
		return dir;
	}

	/**
	 * Relative asset path under the music folder, e.g. "a.mp3" gives "music/a.mp3" where the
	 * separator is '/'; null for a null or empty name.
	 */
	private String buildMusicPath(String fileName)
	{
		String path = null;
		if(!TextUtils.isEmpty(fileName))
		{
			path = "music" + File.separator + fileName;
		}
		return path;
	}

	private boolean isAssetPath(String path)
	{
		boolean asset = false;
		if(!TextUtils.isEmpty(path))
		{
			if(path.startsWith("file:///android_asset"))
			{
				asset = true;
			}
		}
		return asset;
	}

	public int getIndex()
	{
		return index;
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Asset resources are copied into the cache directory first; other string resources are returned as they are.
	 */
	public String getLocalPath(Context context)
	{
		String path = null;
		Object o = getResource();
		if(o != null)
		{
			Object resource = getResource();
			{
				if(resource instanceof String)
				{
					String localPath = (String) resource;
					// The asset copied is music/<fileName>, not the resource string itself: with
					// fileName "a.mp3" it copies music/a.mp3 to <audioDir>/a.mp3 and returns that
					// path, or null if the copy fails.
					if(isAssetPath(localPath))
					{
						cacheDir = AppConfig.getInstance(context).audioDir;
						String localDir = prepareCacheDir(this);
						String assetPath = buildMusicPath(getFileName());
						boolean result = FileUtils2.copyAssetFile(context, assetPath, localDir + File.separator + getFileName(), true);
						if(result)
						{
							path = localDir + File.separator + getFileName();
						}
					}
					else
					{
						path = localPath;
					}
				}
			}
		}
		return path;
	}

	public Object getResource()
	{
		return resource;
	}

	public String getFileName()
	{
		return fileName;
	}

	public long getDuration()
	{
		return duration;
	}

	public String getName()
	{
		return name;
	}

	public Object getThumb()
	{
		return thumb;
	}

	public float getAlpha()
	{
		return alpha;
	}

	public int getOrder()
	{
		return order;
	}

	/** The list's "none" entry (state 0). */
	public boolean isDefault()
	{
		return state == 0;
	}

	/** A file on this device (the user's own music) rather than a downloaded one. */
	public boolean isLocal()
	{
		Object o = getResource();
		return o instanceof String && !isAssetPath((String) o);
	}

	public boolean isSelected()
	{
		return selected;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * -8 counts as valid alongside all positive states; 0 and every other negative value,
	 * including the -10 failure state, do not.
	 */
	public boolean isValid()
	{
		return state == -8 || state > 0;
	}

	public boolean isFailed()
	{
		return state == -10;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	public void setResource(Object resource)
	{
		this.resource = resource;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setThumb(Object thumb)
	{
		this.thumb = thumb;
	}

	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}
}

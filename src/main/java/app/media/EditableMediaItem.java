/*
 * Extends the base media item with plain per-item fields and no logic of its own: every method
 * only stores or returns a field, with no range checks. Because the overridden setters write the
 * base class's protected fields, values set here feed the inherited behaviour that is not
 * overridden, such as isValid, isFailed, isDefault and getLocalPath.
 */
package app.media;

import cn.garmevio.resource.BaseResource;

/**
 * Adds width, download state, track and layer position, a preview flag, lock info and a
 * selected index. The overrides below only read and write the same inherited fields, so they
 * behave exactly like the base accessors.
 */
public class EditableMediaItem extends MediaItem2
{
	private int width;
	private int downloadState;
	private int trackIndex;
	private int layerIndex;
	private boolean preview;
	private BaseResource lockInfo;
	private int selectedIndex;

	/**
	 * selectedIndex starts at -1 rather than Java's default 0, so a fresh item reports -1 until
	 * setSelectedIndex is called; width, download state, track and layer indexes keep their
	 * default 0.
	 */
	public EditableMediaItem()
	{
		super();

		selectedIndex = -1;
		preview = false;
	}

	public BaseResource getLockInfo()
	{
		return lockInfo;
	}

	public int getWidth()
	{
		return width;
	}

	public int getDownloadState()
	{
		return downloadState;
	}

	public boolean isPreview()
	{
		return preview;
	}

	public void setPreview(boolean preview)
	{
		this.preview = preview;
	}

	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
	}

	public void setLockInfo(BaseResource lockInfo)
	{
		this.lockInfo = lockInfo;
	}

	public void setTrackIndex(int trackIndex)
	{
		this.trackIndex = trackIndex;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setDownloadState(int downloadState)
	{
		this.downloadState = downloadState;
	}

	public void setLayerIndex(int layerIndex)
	{
		this.layerIndex = layerIndex;
	}

	@Override
	public int getState()
	{
		return state;
	}

	@Override
	public Object getResource()
	{
		return resource;
	}

	@Override
	public String getFileName()
	{
		return fileName;
	}

	@Override
	public long getDuration()
	{
		return duration;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public Object getThumb()
	{
		return thumb;
	}

	@Override
	public float getAlpha()
	{
		return alpha;
	}

	@Override
	public boolean isHidden()
	{
		return hidden;
	}

	@Override
	public boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * The inherited checks read this value: 0 makes isDefault true, -10 makes isFailed true, and
	 * -8 or any positive value makes isValid true.
	 */
	@Override
	public void setState(int state)
	{
		this.state = state;
	}

	@Override
	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	@Override
	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	/**
	 * A String resource lets the inherited getLocalPath return a path, and one with the asset
	 * prefix is copied out first; any other type gives null there.
	 */
	@Override
	public void setResource(Object resource)
	{
		this.resource = resource;
	}

	@Override
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public void setThumb(Object thumb)
	{
		this.thumb = thumb;
	}

	@Override
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
	}

	public int getSelectedIndex()
	{
		return selectedIndex;
	}
}

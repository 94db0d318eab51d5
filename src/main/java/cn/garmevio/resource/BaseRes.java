package cn.garmevio.resource;

import app.util3.HttpClient;

import java.io.File;
import java.io.Serializable;

/**
 * Base for downloadable resources. Subclasses supply the save folder and what happens after a
 * download finishes.
 */
public abstract class BaseRes implements BaseResource, Cloneable, Serializable
{
	/**
	 * m_type holds one of these flags. OnBuildData moves TYPE_NETWORK_URL to TYPE_LOCAL_PATH.
	 */
	public static final int NONE_ID = -1;
	public static final int TYPE_LOCAL_RES = 1;
	public static final int TYPE_LOCAL_PATH = 2;
	public static final int TYPE_NETWORK_URL = 4;
	
	public int m_id = NONE_ID;
	public String m_name;
	public Object m_thumb;
	public String url_thumb;
	public int m_tjId;
	public int m_type = TYPE_LOCAL_RES;
	
	public final int m_resType;
	
	public BaseRes(int resType)
	{
		this.m_resType = resType;
	}
	
	/**
	 * A null dst is ignored. m_resType is final and is not copied, and neither is tracking_code.
	 */
	public void CopyTo(BaseRes dst)
	{
		if(dst != null)
		{
			dst.m_id = this.m_id;
			dst.m_name = this.m_name;
			dst.m_thumb = this.m_thumb;
			dst.m_tjId = this.m_tjId;
			dst.m_type = this.m_type;
			dst.url_thumb = this.url_thumb;
		}
	}
	
	@Override
	public void OnBuildPath(DownloadQueue.DownloadTask task)
	{
		if(task != null)
		{
			// Slot 0 is the thumbnail, then one slot for each of getFiles(); only a file still
			// named by an http address is fetched. A slot with nothing to fetch stays null in
			// both arrays.
			Object[] files = getFiles();
			task.paths = new String[1 + files.length];
			task.urls = new String[1 + files.length];

			String filename = ResourceLoader.hashFileNameWithSuffix(this.url_thumb);
			if(filename != null && !filename.equals(""))
			{
				String path = this.GetSaveParentPath() + File.separator + filename;
				task.paths[0] = path;
				task.urls[0] = this.url_thumb;
			}
			for(int i = 0; i < files.length; i++)
			{
				if(files[i] instanceof String && ((String)files[i]).startsWith("http"))
				{
					String url = (String)files[i];
					task.paths[i + 1] = this.GetSaveParentPath() + File.separator + ResourceLoader.hashFileName(url) + HttpClient.getFileSuffix(url);
					task.urls[i + 1] = url;
				}
			}
		}
	}

	/**
	 * The files of this resource besides its thumbnail, as they stand: an http address until
	 * they are downloaded, then a local path (or a drawable id for a built-in one).
	 */
	protected Object[] getFiles()
	{
		return new Object[0];
	}

	protected void setFiles(Object[] files)
	{
	}
	
	public abstract String GetSaveParentPath();

	@Override
	public void OnBuildData(DownloadQueue.DownloadTask task)
	{
		if(task != null && task.urls.length > 0)
		{
			String img = task.paths[0];
			if(img != null)
			{
				this.m_thumb = img;
			}
			Object[] files = getFiles();
			if(files.length > 0 && task.paths.length == files.length + 1)
			{
				for(int i = 0; i < files.length; i++)
				{
					if(task.paths[i + 1] != null)
					{
						files[i] = task.paths[i + 1];
					}
				}
				setFiles(files);
			}
			if(this.m_type == TYPE_NETWORK_URL)
			{
				this.m_type = TYPE_LOCAL_PATH;
			}
		}
	}

	@Override
	public abstract void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result);

	/** The thumbnail to show: the file on the device once fetched (m_thumb), else its address (url_thumb). */
	public Object getThumb()
	{
		return m_thumb != null ? m_thumb : url_thumb;
	}

	private String tracking_code;

	public String getTracking_code() {
		return tracking_code;
	}

	public void setTracking_code(String value) {

		tracking_code = value;
	}
}

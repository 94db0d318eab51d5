package cn.garmevio.resource;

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
			// Only the thumbnail is fetched. If its hashed name is empty, slot 0 stays null in
			// both arrays.
			task.paths = new String[1];
			task.urls = new String[1];

			String filename = ResourceLoader.hashFileNameWithSuffix(this.url_thumb);
			if(filename != null && !filename.equals(""))
			{
				String path = this.GetSaveParentPath() + File.separator + filename;
				task.paths[0] = path;
				task.urls[0] = this.url_thumb;
			}
		}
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
			if(this.m_type == TYPE_NETWORK_URL)
			{
				this.m_type = TYPE_LOCAL_PATH;
			}
		}
	}

	@Override
	public abstract void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result);

	private String tracking_code;

	public String getTracking_code() {
		return tracking_code;
	}

	public void setTracking_code(String value) {

		tracking_code = value;
	}
}

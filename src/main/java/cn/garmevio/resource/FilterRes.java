package cn.garmevio.resource;

import com.elnenor.gl.filter.data.filter.IColorFilterRes;

/**
 * A colour filter: its layers of lookup images.
 */
public class FilterRes extends BaseRes implements IColorFilterResImpl
{
	public FilterData[] m_datas;
	public boolean m_isSkipFace;
	public boolean m_isStickerFilter;
	/** Whether the filter brings its own watermark. */
	public boolean m_isHaswatermark;
	public boolean m_isUpDateToCamera;
	public boolean m_vignette;
	public int m_alpha = 100;

	/** One layer of a filter: its lookup image (a path, url or drawable id) and its parameters. */
	public static class FilterData implements IColorFilterRes.FilterData
	{
		public Object m_res;
		public int[] m_params;
		public boolean m_isSkipFace;

		@Override
		public Object getRes()
		{
			return m_res;
		}
	}

	public FilterRes()
	{
		super(ResType.FILTER.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().filterDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}

	@Override
	public FilterData[] getFilterData()
	{
		return m_datas;
	}

	@Override
	public int getResId()
	{
		return m_id;
	}

	@Override
	public boolean hasVignette()
	{
		return m_vignette;
	}

	@Override
	public void setVignette(boolean vignette)
	{
		m_vignette = vignette;
	}

	@Override
	public int getAlpha()
	{
		return m_alpha;
	}

	@Override
	public void setAlpha(int alpha)
	{
		m_alpha = alpha;
	}

	@Override
	protected Object[] getFiles()
	{
		Object[] files = new Object[m_datas == null ? 0 : m_datas.length];
		for(int i = 0; i < files.length; i++)
		{
			files[i] = m_datas[i] == null ? null : m_datas[i].m_res;
		}
		return files;
	}

	@Override
	protected void setFiles(Object[] files)
	{
		for(int i = 0; i < files.length; i++)
		{
			if(m_datas[i] != null) m_datas[i].m_res = files[i];
		}
	}
}

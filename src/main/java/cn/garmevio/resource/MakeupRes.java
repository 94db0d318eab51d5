package cn.garmevio.resource;

/**
 * A makeup item: one or more parts (MakeupData), each painting one MakeupType with its images;
 * a combined item also holds the smaller items it is made of and their alphas.
 */
public class MakeupRes extends BaseRes
{
	public MakeupData[] m_groupRes;
	public MakeupRes[] m_groupObj;
	/** Pairs of MakeupType value and alpha. */
	public int[] m_groupAlphas;
	public Object m_thumb2;
	public int m_maskColor;

	/** One part of a makeup item. */
	public static class MakeupData
	{
		public int m_id;
		public Object m_thumb;
		public int m_makeupType;
		public int m_defAlpha;
		/** The images (paths, urls or drawable ids), or ComplexData, LipEffect or LipRes entries. */
		public Object[] m_res;
		public float[] m_pos;
		public Object m_params;
		public Object m_ex;
		public boolean mIsDownload;
		/** The name the save statistics give this material (the cheek shape's). */
		public String mTongJiName;
	}

	/** A layered effect: four images with their indices, offsets and alphas. */
	public static class ComplexData
	{
		public Object[] images;
		public int[] indices;
		public int[] masks;
		public int[] extras;
		public int[] offsets;
		public int[] alphas;
		public int layer;
	}

	/** A lip effect of one kind (type) and its alphas. */
	public static class LipEffect
	{
		public int type;
		public int[] alphas;
	}

	/** A lip colour with its texture (0 moist, 1 matte, 2 bitten, 3 glitter). */
	public static class LipRes
	{
		public int texture;
	}

	public MakeupRes()
	{
		super(ResType.MAKEUP.GetValue());
	}

	/** The alpha m_groupAlphas gives the type, or 100 when it names none. */
	public int GetComboAlpha(int makeupType)
	{
		if(m_groupAlphas != null)
		{
			for(int i = 0; i + 1 < m_groupAlphas.length; i += 2)
			{
				if(m_groupAlphas[i] == makeupType) return m_groupAlphas[i + 1];
			}
		}
		return 100;
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().materialDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}

	/** The image files of the parts. */
	@Override
	protected Object[] getFiles()
	{
		java.util.ArrayList<Object> files = new java.util.ArrayList<>();
		if(m_groupRes != null)
		{
			for(MakeupData data : m_groupRes)
			{
				if(data != null && data.m_res != null)
				{
					for(Object res : data.m_res) files.add(res);
				}
			}
		}
		return files.toArray();
	}

	@Override
	protected void setFiles(Object[] files)
	{
		int i = 0;
		if(m_groupRes != null)
		{
			for(MakeupData data : m_groupRes)
			{
				if(data != null && data.m_res != null)
				{
					for(int j = 0; j < data.m_res.length; j++) data.m_res[j] = files[i++];
					data.mIsDownload = true;
				}
			}
		}
	}
}

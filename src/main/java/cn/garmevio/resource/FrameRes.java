package cn.garmevio.resource;

/**
 * A photo frame: one image per picture ratio and a background.
 */
public class FrameRes extends BaseRes
{
	public int m_bkColor;
	public Object f_bk;
	// the frame image for each picture ratio
	public Object f1_1;
	public Object f3_4;
	public Object f4_3;
	public Object f16_9;
	public Object f9_16;

	public FrameRes()
	{
		super(ResType.FRAME.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().frameDir;
	}

	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
	}

	@Override
	protected Object[] getFiles()
	{
		return new Object[]{f_bk, f1_1, f3_4, f4_3, f16_9, f9_16};
	}

	@Override
	protected void setFiles(Object[] files)
	{
		f_bk = files[0];
		f1_1 = files[1];
		f3_4 = files[2];
		f4_3 = files[3];
		f16_9 = files[4];
		f9_16 = files[5];
	}
}

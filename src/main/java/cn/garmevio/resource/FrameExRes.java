package cn.garmevio.resource;

/**
 * A simple frame: a tinted mask per picture ratio with the bounds of the picture in it.
 */
public class FrameExRes extends BaseRes
{
	public int mMaskColor;
	// thumbnail, mask image and picture bounds (x, y, w, h as fractions) for each ratio
	public Object f1_1;
	public Object f3_4;
	public Object f4_3;
	public Object m1_1;
	public Object m3_4;
	public Object m4_3;
	public float m1_1_x, m1_1_y, m1_1_w, m1_1_h;
	public float m3_4_x, m3_4_y, m3_4_w, m3_4_h;
	public float m4_3_x, m4_3_y, m4_3_w, m4_3_h;

	public FrameExRes()
	{
		super(ResType.FRAME2.GetValue());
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
		return new Object[]{f1_1, f3_4, f4_3, m1_1, m3_4, m4_3};
	}

	@Override
	protected void setFiles(Object[] files)
	{
		f1_1 = files[0];
		f3_4 = files[1];
		f4_3 = files[2];
		m1_1 = files[3];
		m3_4 = files[4];
		m4_3 = files[5];
	}
}

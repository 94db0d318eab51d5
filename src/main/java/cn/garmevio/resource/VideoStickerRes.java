package cn.garmevio.resource;

import com.elnenor.gl.filter.data.sticker.StickerRes;

/**
 * A camera sticker: its packed effect, what it shows and its tracking links.
 */
public class VideoStickerRes extends BaseRes
{
	public StickerRes mStickerRes;
	public String m_res_name;
	public String m_res_path;
	public String url_res;
	public boolean m_has_music;
	public boolean m_isMakeUp;
	public boolean m_is_shape_compose;
	public String m_shape_type;
	public String m_show_type;
	public String m_prompt_text;
	public String m_tracking_link;
	public String m_thumb_tracking_link;
	public String[] m_ratios;

	public VideoStickerRes()
	{
		super(ResType.VIDEO_STICKER.GetValue());
	}

	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().stickerDir;
	}

	/** The downloaded zip is unpacked where StickerCache loads the sticker from (its folder, by id). */
	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
		try
		{
			app.zip.ZipUtils.unzip(m_res_path, GetSaveParentPath() + java.io.File.separator + m_id, false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public String[] getRatios()
	{
		return m_ratios;
	}

	@Override
	protected Object[] getFiles()
	{
		return new Object[]{url_res};
	}

	@Override
	protected void setFiles(Object[] files)
	{
		if(files[0] != url_res)
		{
			m_res_path = (String)files[0];
		}
	}
}

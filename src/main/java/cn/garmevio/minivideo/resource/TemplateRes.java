/*
 * Describes a downloadable video template resource. OnBuildPath prepares a one-slot download task:
 * the URL is the template archive address plus a time query, and the path is a hashed file name
 * under the configured sdk directory. After the download, OnBuildData stores the first path in
 * m_download_res. Tasks marked skip are left untouched by both methods.
 */
package cn.garmevio.minivideo.resource;

import android.text.TextUtils;

import cn.garmevio.resource.AppConfig;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.DownloadQueue;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceLoader;

import java.io.File;

public class TemplateRes extends BaseRes
{
	private static final long serialVersionUID = -4189774965789164646L;

	public String m_share_link;
	public String m_desc;
	public String m_share_title;
	public String m_share_content;
	public String m_download_res;//下载的压缩包名
	public String m_video_url;
	public String m_download_res_url;
	public String m_res_unzip_path;//解压后的解压文件夹名称
	public int m_type;
	public int m_aspect_type;

	public TemplateRes(){
		super(ResType.VIDEO_TEMPLATE.GetValue());
	}

	@Override
	public void OnBuildData(DownloadQueue.DownloadTask task){
		// The length check guards paths[0]; a null entry keeps the previous m_download_res.
		if(task != null && task.paths.length > 0 && !task.skip){
			if(task.paths[0] != null){
				this.m_download_res = task.paths[0];
			}
		}
	}

	@Override
	public void OnBuildPath(DownloadQueue.DownloadTask task){
		if(task != null && !task.skip){
			// Both slots are allocated even when the URL or hashed name is empty, and in that case
			// they stay null.
			task.urls = new String[1];
			task.paths = new String[1];
			if(!TextUtils.isEmpty(m_download_res_url)){
				String fileName = ResourceLoader.hashFileName(m_download_res_url);
				if(!TextUtils.isEmpty(fileName)){
					// The timestamp query gives each request a distinct URL, while the saved file
					// name is hashed from the plain URL and stays stable.
					task.urls[0] = m_download_res_url + "?time=" + System.currentTimeMillis();
					task.paths[0] = this.GetSaveParentPath() + File.separator + fileName;
				}
			}
		}
	}
	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean success){

	}
	@Override
	public String GetSaveParentPath(){
		return AppConfig.getInstance().sdkDir;
	}
}

/*
 * Describes a face resource made of a model image, a mask image, a point file for each, and a
 * frame image, all saved under the extra cache directory. OnBuildPath lays out five fixed download
 * slots, and OnBuildData reads the same slots back into the fields. OnDownloadComplete records
 * this resource in the list kept by DeepFaceResManager. isImgExist and isFileExist rebuild the
 * same hashed paths to tell whether a part is already on the device.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.text.TextUtils;

import app.image.PointUtils;
import cn.garmevio.framework.DefaultFramework;
import files.FileExistUtils;

import java.io.File;
import java.util.ArrayList;

public class DeepFaceRes extends BaseRes
{
	public String	m_lockType;
	public String	m_lockIntro;    // 锁的介绍
	public Object	m_modelRes;      // 模型图片路径
	public Object	m_maskRes;       // 脸的灰度图路径

	public String  	m_shareContent;
	public String   m_shareUrl;
	public String   m_shareThumb;


	public String   m_authorName;

	/**
	 * Points read from the file at url_modelDetect; null or empty means not yet loaded, which
	 * isFileExist treats as needing the file on disk.
	 */
	public float[]  m_modelFaces;
	public float[]  m_maskFaces;

	public Object 	m_frameRes;
	public float[] 	m_frameRect;
	public float    m_featureAlpha;  // 纹理和模型混合的透明度
	public String 	url_frameRes;

	public String	url_modelRes;
	public String   url_modelDetect;
	public String   url_maskDetect;
	public String   url_maskRes;

	public boolean  is_recommend;

	public String   m_lock_page;


	public DeepFaceRes()
	{
		super(ResType.DEEP_FACE.GetValue());
	}
	@Override
	public String GetSaveParentPath()
	{
		return ResourceCache2.getInstance().extraCacheDir;
	}
	/**
	 * There is no thumbnail slot here: indexes 0 to 4 must match the order OnBuildPath writes, and
	 * a null slot keeps the field's old value.
	 */
	@Override
	public void OnBuildData(DownloadQueue.DownloadTask task)
	{
		if (task != null && task.urls.length > 0 && !task.skip) {
			String modelPic = task.paths[0];
			if (modelPic != null) {
				this.m_modelRes = modelPic;
			}
			String maskPic = task.paths[1];
			if (maskPic != null) {
				this.m_maskRes = maskPic;
			}
			String modelDetectFile = task.paths[2];
			if (modelDetectFile != null) {
				// The point file is parsed here, so m_modelFaces holds numbers, not a path.
				this.m_modelFaces = PointUtils.readPointsFromFile(modelDetectFile);
			}
			String maskDetectFile = task.paths[3];
			if (maskDetectFile != null) {
				this.m_maskFaces = PointUtils.readPointsFromFile(maskDetectFile);
			}
			String framePic = task.paths[4];
			if (framePic != null) {
				this.m_frameRes = framePic;
			}
			// 4 and 2 are TYPE_NETWORK_URL and TYPE_LOCAL_PATH, so a network resource is marked
			// local once its files are built.
			if (this.m_type == 4) {
				this.m_type = 2;
			}
		}
	}

	/**
	 * Builds five slots in place of the base thumbnail layout: 0 model, 1 mask, 2 model points, 3
	 * mask points, 4 frame; a url whose hashed name is empty leaves its slot null.
	 */
	@Override
	public void OnBuildPath(DownloadQueue.DownloadTask task)
	{
		if (task != null && !task.skip) {
			task.paths = new String[5];
			task.urls = new String[5];
			String modelFileName = ResourceLoader.hashFileNameWithSuffix(this.url_modelRes);
			if (!TextUtils.isEmpty(modelFileName)) {
				String modelPath = GetSaveParentPath() + File.separator + modelFileName;
				task.paths[0] = modelPath;
				task.urls[0] = this.url_modelRes;
			}

			String maskFileName = ResourceLoader.hashFileNameWithSuffix(this.url_maskRes);
			if (!TextUtils.isEmpty(maskFileName)) {
				String maskPath = GetSaveParentPath() + File.separator + maskFileName;
				task.paths[1] = maskPath;
				task.urls[1] = this.url_maskRes;
			}
			// Point files are named by hashFileName without a suffix, the same name isFileExist
			// looks for.
			String modelDetectFileName = ResourceLoader.hashFileName(this.url_modelDetect);
			if (!TextUtils.isEmpty(modelDetectFileName)) {
				task.paths[2] = GetSaveParentPath() + File.separator + modelDetectFileName;
				task.urls[2] = this.url_modelDetect;
			}
			String maskDetectFileName = ResourceLoader.hashFileName(this.url_maskDetect);
			if (!TextUtils.isEmpty(maskDetectFileName)) {
				task.paths[3] = GetSaveParentPath() + File.separator + maskDetectFileName;
				task.urls[3] = this.url_maskDetect;
			}
			String frameFileName = ResourceLoader.hashFileNameWithSuffix(this.url_frameRes);
			if (!TextUtils.isEmpty(frameFileName)) {
				String framePath = GetSaveParentPath() + File.separator + frameFileName;
				task.paths[4] = framePath;
				task.urls[4] = this.url_frameRes;
			}

		}
	}
	/**
	 * On success any stored entry with this id is replaced and this one is put first. On failure
	 * it is added only when a saved list exists and lacks this id, so a failed download never
	 * creates the list.
	 */
	@Override
	public void OnDownloadComplete(DownloadQueue.DownloadTask task, boolean result)
	{
		if (task != null && !task.skip) {
			Context context = DefaultFramework.create().getContext();
			ArrayList<BaseRes> ress = (ArrayList)DeepFaceResManager.getInstance().load(context, null);
			if (result) {
				if (ress == null) {
					ress = new ArrayList<BaseRes>();
				}
				ResListUtils.removeResById(ress, this.m_id);
				ress.add(0, this);
				DeepFaceResManager.getInstance().saveData(context, (ArrayList)ress);
			} else if (ress != null && (ResListUtils.indexOfResId(ress, this.m_id) < 0)) {
				ress.add(0, this);
				DeepFaceResManager.getInstance().saveData(context, (ArrayList)ress);
			}
		}
	}

	/**
	 * A null lock type or the value "no" means unlocked.
	 */
	public boolean isNeedLock(){
		return m_lockType != null && !m_lockType.equals("no");
	}

	/**
	 * An Integer res counts as present, and a non-empty path is present if it is an asset url or
	 * exists on disk. An empty path falls back to the hashed download path of urlPath. Null or any
	 * other type gives false.
	 */
	public boolean isImgExist(Object res, String urlPath)
	{
		boolean isExist = true;
		if(res instanceof Integer)
		{
			isExist = true;
		}
		else if(res instanceof String)
		{
			String path = (String)res;
			if(!TextUtils.isEmpty(path))
			{
				isExist = path.startsWith("file:///android_asset/") || FileExistUtils.exists(path);
			}
			else
			{
				String filename = ResourceLoader.hashFileNameWithSuffix(urlPath);
				if(!TextUtils.isEmpty(filename))
				{
					path = this.GetSaveParentPath() + File.separator + filename;
					isExist = FileExistUtils.exists(path);
				}
				else
				{
					isExist = false;
				}
			}
		}
		else
		{
			isExist = false;
		}
		return isExist;
	}

	/**
	 * A non-empty res means the points are already loaded, so it returns true without touching
	 * disk; otherwise the unsuffixed hashed name of path is looked up in the save directory.
	 */
	public boolean isFileExist(float[] res, String path) {
		boolean isExist = true;
		if (res == null || res.length <= 0) {
			String filename = ResourceLoader.hashFileName(path);
			if(!TextUtils.isEmpty(filename)) {
				String fullpath = GetSaveParentPath() + File.separator + filename;
				isExist = FileExistUtils.exists(fullpath);
			} else {
				isExist = false;
			}
		}
		return isExist;
	}
}

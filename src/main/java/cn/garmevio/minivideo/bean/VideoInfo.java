/*
 * Holds one video's original, clipped and pre-edit paths together with its timing and playback
 * settings, and derives the effective lengths used in processing. Each new instance takes an id
 * from a shared static counter under the class lock. GetClipTime, GetMaxClipTime and
 * getDefaultTime combine the preview length, the selection range, mDuration and the optional
 * mMaxClipTime cap, where -1 means no cap. getVideoPath and getVideoTime return original or
 * clipped values depending on ProcessMode.
 */
package cn.garmevio.minivideo.bean;

import cn.garmevio.minivideo.config.ProcessMode;

import java.io.File;
import java.io.Serializable;

/**
 * 视频信息实体类（地址，与编辑相关的参数）
 */

public class VideoInfo implements Serializable
{
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 维护全局唯一id
	 */
	public int mUri = 0;

	/**
	 * Shared id counter: the first id after class load is 11, and after resetSoleId the next id is
	 * 1.
	 */
	private static int SOLE_NUM = 10;
	/**
	 * 视频原始路径
	 */
	public String mPath;
	/**
	 * 视频裁剪完之后的路径
	 */
	public String mClipPath;
	/**
	 * 视频上一次编辑之前的路径
	 */
	public String mParentPath;

	/**
	 * 视频时长
	 */
	public long mDuration;
	//视频相关参数(与绘制相关)
	/**
	 * 选择开始时间
	 */
	public long mSelectStartTime;
	/**
	 * 选择结束时间
	 */
	public long mSelectEndTime;
	/**
	 * 可预览时间
	 */
	public long mRangeTime = mDuration;
	/**
	 * 执行下一步所采取的时间
	 */
	public long defaultTime = -1;
	/**
	 * 帧数
	 */
	public int mFramesToLoad;
	/**
	 * 旋转角度
	 */
	public int mRotation;
	/**
	 * 视频是否已剪辑/转码/缓存
	 */
	public boolean mHasEdit = false;
	//视频合成相关
	/**
	 * 当前速度
	 */
	public float mCurSpeed = 1.0f;
	/**
	 * 是否逆序
	 */
	public boolean mIsReverse = false;
	/**
	 * 是否静音（调速用）
	 */
	public boolean mIsSilenceWhileSpeed = false;
	/**
	 * 视频透明值
	 */
	public static int VIDEO_ALPHA_INITIAL_VALUE = 1;
	/**
	 * 视频滤镜透明值
	 */
	public int mFilterAlpha;

	/**
	 * 剪辑的最大时长
	 */
	private long mMaxClipTime = -1;

	/**
	 * Paths stay null here, so call initPath before isHasClipped or deleteClipPath, which both
	 * dereference mClipPath.
	 */
	public VideoInfo(){
		mUri = GetSoleId();
		mFilterAlpha = VIDEO_ALPHA_INITIAL_VALUE;
	}

	/**
	 * Builds an already edited clip spanning 0 to end, so mDuration and the clip cap both equal
	 * end.
	 */
	public VideoInfo(String clipPath, long end, int filterId, int alpha){
		mUri = GetSoleId();
		mHasEdit = true;
		mSelectStartTime = 0;
		mSelectEndTime = end;
		mDuration = end;
		mClipPath = mPath = mParentPath = clipPath;
		mFilterAlpha = alpha;
		mMaxClipTime = mSelectEndTime;
	}

	/**
	 * Pre-increment under the class lock gives each caller a distinct, increasing id.
	 */
	protected static synchronized int GetSoleId(){
		return ++SOLE_NUM;
	}

	/**
	 * 重置唯一id计数
	 */
	public static synchronized void resetSoleId(){
		SOLE_NUM = 0;
	}

	/**
	 * 获取剪辑时长
	 *
	 * @return
	 */
	public long GetClipTime(){
		long time = mRangeTime;
		// A zero mRangeTime means no preview length was set, so the result falls back to mDuration
		// capped by mMaxClipTime. Example: duration 15000 with cap 10000 gives 10000; with cap -1
		// it gives 15000.
		if(mRangeTime == 0){
			if(mMaxClipTime == -1){
				time = mDuration;
			}
			else{
				time = mDuration > mMaxClipTime ? mMaxClipTime : mDuration;
			}
		}
		return time;
	}

	/**
	 * 获取视频结束的时间
	 *
	 * @return
	 */
	public long GetEndTime(){
		return mSelectEndTime;
	}

	/**
	 * 获得剪辑中最大的片段时长
	 *
	 * @return
	 */
	public long GetMaxClipTime(){
		// Example: a selection from 2000 to 12000 with cap 8000 returns 8000; with cap -1, or any
		// cap above 10000, it returns 10000.
		long maxClipTime = mSelectEndTime - mSelectStartTime;
		if(mMaxClipTime != -1 && mMaxClipTime <= maxClipTime){
			maxClipTime = mMaxClipTime;
		}
		return maxClipTime;
	}

	/**
	 * 获得剪辑中最大的片段时长(原始)
	 *
	 * @return
	 */
	public long GetSpecMaxClipTime(){
		return mMaxClipTime;
	}

	/**
	 * 获取视频开始的时间
	 *
	 * @return
	 */
	public long GetStartTime(){
		return mSelectStartTime;
	}

	/**
	 * 设置视频结束的时间
	 */
	public void SetEndTime(long time){
		mSelectEndTime = time;

	}

	/**
	 * 设置视频开始的时间
	 */
	public void SetStartTime(long time){
		mSelectStartTime = time;
	}

	/**
	 * 更新视频路径（裁剪等）
	 *
	 * @param path
	 */
	public void deleteClipPath(String path){
		// The old clip file is deleted only when it differs from the original, so the source file
		// is kept.
		if(!mClipPath.equals(mPath)){
			new File(mClipPath).delete();
		}
		mClipPath = path;
	}

	/**
	 * 获取默认时间，不超过视频时长
	 *
	 * @return
	 */
	public long getDefaultTime(){
		long time = defaultTime;
		// An unset defaultTime of -1 stays -1 for any non-negative duration. A defaultTime of
		// 20000 with duration 15000 returns 15000.
		if(defaultTime >= mDuration){
			time = mDuration;
		}
		return time;
	}

	public String getVideoPath(ProcessMode mode){
		String url;
		switch(mode){
			// CLIP mode reads from the original path; every other mode uses the clipped path.
			case CLIP:
				url = mPath;
				break;
			default:
				url = mClipPath;
				break;
		}
		return url;
	}

	public long getVideoTime(ProcessMode mode){
		long time;
		switch(mode){
			case CLIP:
				time = mDuration;
				break;
			default:
				time = GetClipTime();
				break;
		}
		return time;
	}

	public void initPath(String parentPath){
		mPath = mClipPath = mParentPath = parentPath;
	}

	/**
	 * 是否已剪辑过
	 *
	 * @return
	 */
	public boolean isHasClipped(){
		return !mClipPath.equals(mPath);
	}

	/**
	 * 设置可预览时长
	 */
	public void setClipTime(long time){
		mRangeTime = time;
	}

	/**
	 * 设置默认时间
	 */
	public void setDefaultTime(long time){
		defaultTime = time;
	}

	/**
	 * 设置剪辑的最大时长
	 */
	public void setMaxClipTime(long mMaxClipTime){
		this.mMaxClipTime = mMaxClipTime;
	}

	/**
	 * 设置唯一id值
	 */
	public synchronized void setSoldId(){
		// Replaces this instance's id with the next counter value.
		mUri = ++SOLE_NUM;
	}

	/**
	 * 设置裁剪区
	 */
	public void setSplitTime(long start, long end){
		mSelectStartTime = start;
		mSelectEndTime = end;
		// mDuration becomes the selection length, e.g. 3000 to 9000 gives 6000, while start and
		// end keep their original offsets.
		mDuration = mSelectEndTime - mSelectStartTime;
	}

}

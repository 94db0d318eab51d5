/*
 * Tracks byte ranges (segments) written into one output file and can copy the wanted part into a
 * new merged file. addSegment appends a segment at seekOffset and grows totalBytes and
 * bufferedBytes. takeSegment drops segments from the end, moving seekOffset back and shrinking
 * bufferedBytes but not totalBytes. ensureMerged copies the first bufferedBytes bytes of path into
 * a new file and caches its name in mergedPath until the segments change.
 */
package cn.garmevio.video.encoder2;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import ixrora.SegmentInfo;

public class SegmentFileList implements Cloneable
{
	private String dir; // 输出目录
	private String path; // 输出文件
	private String extension; // 文件扩展名
	private ArrayList<SegmentInfo> segments = new ArrayList<SegmentInfo>(); // 片段列表，其中，记录了对应片段在文件中的位置
	private long totalBytes; // 总的输出字节数（包括尚未合并的部分）
	private long seekOffset; // 写指针所在的文件位置
	private long bufferedBytes; // 可用数据的总字节数
	private String mergedPath; // 合并输出路径，片段变化时被置空
	private volatile Object lock = new Object(); // 控制合并操作的同步锁

	private SegmentFileList()
	{
	}

	public SegmentFileList(String dir, String outFile, String extName)
	{
		this.dir = dir;
		path = outFile;
		extension = extName;
	}

	private SegmentInfo removeSegmentAt(int index)
	{
		// Only the last segment can be removed, so the remaining data stays a prefix of the file.
		if (index < 0 || index != segments.size() - 1) // 只能移除最后一个片段
		{
			return null;
		}
		SegmentInfo segment = segments.remove(index);
		if (segment != null)
		{
			// 维护输出指针位置
			seekOffset = segment.offset;
			// 维护总字节数
			bufferedBytes -= segment.length;
			if (bufferedBytes < 0)
			{
				bufferedBytes = 0;
			}
			mergedPath = null; // 重置合成路径字段
		}
		return segment;
	}

	private boolean hasNoSegments()
	{
		return segments == null || segments.isEmpty();
	}

	/**
	 * 将拆分开的文件合并为一个文件
	 * @param ext 文件扩展名
	 * @return 返回输出的文件名称
	 */
	private synchronized String mergeSegments(String ext)
	{
		// If nothing was dropped (bufferedBytes equals totalBytes), the file already holds exactly
		// the wanted bytes and its own path is returned. Otherwise only the leading bufferedBytes
		// bytes are copied, e.g. 100 of 250.
		if (totalBytes <= 0)
		{
			return null;
		}
		if (bufferedBytes <= 0)
		{
			Log.i("vv EncoderFile", "mergeSegment: dataLen <= 0");
			return null;
		}
		if (bufferedBytes == totalBytes) // 已完成合并工作，直接返回原文件
		{
			return path;
		}
		String outFile = dir + "/" + System.currentTimeMillis() + "-merge." + ext; // 生成最新的文件名
		FileOutputStream output = null;
		// 尝试打开输出文件
		try
		{
			output = new FileOutputStream(outFile, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// A null result leaves mergedPath empty, so a later ensureMerged tries again.
		if (output == null)
		{
			return null;
		}
		// 逐一写入已合成的片段字节
		byte[] buffer = new byte[1024 * 4]; // 4KB读取缓冲
		FileInputStream input = null;
		try
		{
			input = new FileInputStream(path);
			int readCount, readTotal = 0;
			do
			{
				// 只读取到可用数据的末尾
				readCount = input.read(buffer, 0, (int) Math.min(buffer.length, bufferedBytes - readTotal));
				if (readCount <= 0)
				{
					break;
				}
				output.write(buffer, 0, readCount);
				readTotal += readCount;
			}
			while (readTotal < bufferedBytes);
			output.flush(); // 将剩余的缓存字节写出
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		try
		{
			output.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return outFile;
	}

	/**
	 * Zero or negative lengths are ignored. The segment starts at seekOffset, which is not
	 * advanced here; resetSeekOffset moves it to bufferedBytes before the next segment.
	 */
	public void addSegment(int trackIndex, long segmentedBytes)
	{
		if (segmentedBytes <= 0) // 非法的字节量，拒绝记录
		{
			return;
		}
		// 记录片段信息
		SegmentInfo segment = new SegmentInfo();
		segment.track = trackIndex;
		segment.offset = seekOffset; // 记录片段在文件中的起始位置
		segment.length = segmentedBytes;
		segments.add(segment);
		totalBytes += segmentedBytes;
		bufferedBytes += segmentedBytes;
		mergedPath = null; // 合并路径置空
	}

	/**
	 * Returns true when a merged path is cached or was just produced; with no segments it returns
	 * false without touching any file.
	 */
	public synchronized boolean ensureMerged()
	{
		if (hasNoSegments()) // 没有片段需要合并
		{
			return false;
		}
		synchronized (lock)
		{
			if (TextUtils.isEmpty(mergedPath))
			{
				mergedPath = mergeSegments(extension);
			}
			if (!TextUtils.isEmpty(mergedPath))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * super.clone copies every field, including mergedPath and the lock object. The segment list
	 * is then cloned, so adding or removing segments on the copy leaves this list unchanged,
	 * though both lists share the SegmentInfo entries.
	 */
	@Override
	protected SegmentFileList clone()
	{
		SegmentFileList copy = null;
		// 尝试拷贝对象
		try
		{
			copy = (SegmentFileList) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (copy != null)
		{
			copy.dir = dir;
			copy.path = path;
			copy.extension = extension;
			copy.totalBytes = totalBytes;
			copy.bufferedBytes = bufferedBytes;
			copy.seekOffset = seekOffset;
			if (segments != null)
			{
				copy.segments = (ArrayList<SegmentInfo>) segments.clone();
			}
		}
		return copy;
	}

	public SegmentInfo takeSegment(int index)
	{
		SegmentInfo segment = null;
		// Returns the former first segment and resets seekOffset and bufferedBytes to 0;
		// totalBytes is kept, so a later merge copies only newly added data. On an empty list it
		// returns null.
		if (index == -2) // 清空全部片段
		{
			if (segments.size() > 0)
			{
				segment = segments.get(0);
				if (segment != null)
				{
					seekOffset = 0;
					bufferedBytes = 0; // 没有可保存的内容
				}
				mergedPath = null; // 重置合成路径字段
				segments.clear();
			}
		}
		else if (index == -1) // 移除最近一次的文件片段数据
		{
			segment = removeSegmentAt(segments.size() - 1);
		}
		else if (index >= 0)
		{
			segment = removeSegmentAt(index);
		}
		return segment;
	}

	public long getTotalBytes()
	{
		return totalBytes;
	}

	public String getMergedPath()
	{
		return mergedPath;
	}

	public String getPath()
	{
		return path;
	}

	public long getSeekOffset()
	{
		return seekOffset;
	}

	/**
	 * Places the next segment right after the wanted data.
	 */
	public void resetSeekOffset()
	{
		seekOffset = bufferedBytes;
	}

	/**
	 * When a merged file exists it becomes the working path and totalBytes shrinks to
	 * bufferedBytes, the bytes it holds; in every case writing resumes at the end of the wanted
	 * data.
	 */
	void commitPending()
	{
		if (!TextUtils.isEmpty(mergedPath))
		{
			path = mergedPath;
			totalBytes = bufferedBytes;
		}
		seekOffset = bufferedBytes; // 定位到文件尾部
	}

	public void setMergedPath(String value)
	{
		mergedPath = value;
	}
}

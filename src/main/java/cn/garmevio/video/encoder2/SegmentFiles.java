/*
 * Groups a source path and an output path with two segment lists, primary and secondary, plus
 * per-segment frame counts and durations and overall totals. The setters store clones of the given
 * lists, so later changes by the caller do not reach them. removeSegment applies one index to both
 * lists to keep them aligned, and mergeFiles asks each present list for its merged file. clone
 * copies both segment lists and the Segment list.
 */
package cn.garmevio.video.encoder2;

import java.io.Serializable;
import java.util.ArrayList;

public class SegmentFiles implements Cloneable
{
	private String sourcePath; // 编码源文件
	private String outputPath; // 输出文件
	private SegmentFileList primaryFile; // 主文件片段列表
	private SegmentFileList secondaryFile; // 辅助文件片段列表
	private ArrayList<Segment> segments; // 片段信息，如帧数及时长
	private long duration;
	private int rotation;
	private long byteCount;
	private int frameCount;

	private SegmentFiles()
	{
	}

	public SegmentFiles(String srcPath)
	{
		sourcePath = srcPath;
	}

	boolean hasPrimaryFile()
	{
		return primaryFile != null;
	}

	/**
	 * 合并文件片段，即将分散存储的文件片段合并成单个文件，合并过程中，使用合并标记来避免重复合并
	 */
	public       boolean mergeFiles()
	{
		// Returns true even when a list had nothing to merge; it returns false only when a merge
		// call throws.
		try
		{
			if (primaryFile != null)
			{
				primaryFile.ensureMerged();
			}
			if (secondaryFile != null)
			{
				secondaryFile.ensureMerged();
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Drops references only; no file is closed or deleted, and the duration, rotation and counts
	 * are kept.
	 */
	public void release()
	{
		sourcePath = null;
		primaryFile = null;
		secondaryFile = null;
		segments = null;
		outputPath = null;
	}

	/**
	 * Each SegmentFileList is cloned, while the Segment objects are shared between the copy and
	 * the original.
	 */
	@Override
	public SegmentFiles clone()
	{
		SegmentFiles copy = null;
		try
		{
			copy = (SegmentFiles) super.clone();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (copy != null)
		{
			copy.sourcePath = sourcePath;
			if (primaryFile != null)
			{
				copy.primaryFile = primaryFile.clone();
			}
			if (secondaryFile != null)
			{
				copy.secondaryFile = secondaryFile.clone();
			}
			copy.rotation = rotation;
			copy.duration = duration;
			copy.byteCount = byteCount;
			copy.frameCount = frameCount;
			if (segments != null)
			{
				copy.segments = (ArrayList<SegmentFiles.Segment>) segments.clone();
			}
		}
		return copy;
	}

	/**
	 * index follows SegmentFileList.takeSegment: -2 clears all, -1 removes the last, and 0 or more
	 * removes that position only when it is the last. The same index is applied to both lists so
	 * they stay aligned.
	 */
	public void removeSegment(int index)
	{
		try
		{
			if (primaryFile != null)
			{
				ixrora.SegmentInfo seg = primaryFile.takeSegment(index);
				if (seg != null)
				{
					// Clearing the merged marker makes the next mergeFiles build a new merged file
					// without the removed segment.
					primaryFile.setMergedPath(null); // 重置合并标记
				}
			}
			if (secondaryFile != null)
			{
				ixrora.SegmentInfo seg = secondaryFile.takeSegment(index);
				if (seg != null)
				{
					secondaryFile.setMergedPath(null); // 重置合并标记
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public SegmentFileList getSecondaryFile()
	{
		return secondaryFile;
	}

	public String getSourcePath()
	{
		return sourcePath;
	}

	public void setSecondaryFile(SegmentFileList file)
	{
		if (file == null)
		{
			return;
		}
		secondaryFile = file.clone();
	}

	public String getOutputPath()
	{
		return outputPath;
	}

	public void setOutputPath(String path)
	{
		outputPath = path;
	}

	public SegmentFileList getPrimaryFile()
	{
		return primaryFile;
	}

	/**
	 * A null list is ignored and does not clear the current one; otherwise a clone is stored, as
	 * in setSecondaryFile.
	 */
	public void setPrimaryFile(SegmentFileList file)
	{
		if (file == null)
		{
			return;
		}
		primaryFile = file.clone();
	}

	public long getByteCount()
	{
		return byteCount;
	}

	public void setByteCount(long byteCount)
	{
		this.byteCount = byteCount;
	}

	public int getFrameCount()
	{
		return frameCount;
	}

	public void setFrameCount(int count)
	{
		frameCount = count;
	}

	public int getRotation()
	{
		return rotation;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
	}

	public int getSegmentCount()
	{
		if (segments != null)
		{
			return segments.size();
		}
		return 0;
	}

	public ArrayList<Segment> getSegments()
	{
		return segments;
	}

	/**
	 * A null or empty list is ignored and the previous segments stay; otherwise a copy of the list
	 * is stored.
	 */
	public void setSegments(ArrayList<Segment> list)
	{
		if (list != null && !list.isEmpty())
		{
			segments = new ArrayList<Segment>(list);
		}
	}

	public long getDuration()
	{
		return duration;
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	/**
	 * Serializable value for one segment's frame count and duration; the one-argument constructor
	 * leaves duration at 0.
	 */
	public static class Segment implements Serializable
	{
		private static final long serialVersionUID = -2596334455223973428L;
		private long duration;
		private int frameCount;

		public Segment(int frameCount)
		{
			this.frameCount = frameCount;
		}

		public Segment(int frameCount, long duration)
		{
			this.frameCount = frameCount;
			this.duration = duration;
		}

		public long getDuration()
		{
			return duration;
		}

		public int getFrameCount()
		{
			return frameCount;
		}
	}
}

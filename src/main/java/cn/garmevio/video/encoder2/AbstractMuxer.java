/*
 * Writes one track's encoded bytes to a random-access output file and records the written ranges
 * as segments in a SegmentFileList. Bytes come in through setPendingPacket plus
 * collectConfigPackets for configuration data and through enqueueData for sample data. Each
 * enqueueData call runs run(), which writes any configuration packets first and then at most one
 * queued data packet. Writing is allowed only between startSegment and recordSegment, and
 * recordSegment adds the counted bytes as one segment. stop makes the next run record a final
 * segment, close the file and merge the segments unless the file is kept.
 */
package cn.garmevio.video.encoder2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import ixrora.DataPacket;
import ixrora.SegmentInfo;

/**
 * 将数据包写入输出文件，并把写入的字节数记录为文件片段。
 */
public abstract class AbstractMuxer implements Runnable
{
	private SegmentFileList fileSegments; // 输出的文件片段信息
	private RandomAccessFile outputFile; // 块数据输出文件
	private long bytesWritten; // 写入块数据的字节数
	private final int maxQueueSize = 10; // 队列的最大长度，超出时清空队列
	protected int trackIndex; // 轨道索引
	private boolean opened; // 输出文件打开标记
	private boolean stopped; // 停止工作标记，通过调用stop(boolean, boolean)方法触发
	private boolean readyToWrite; // 表示当前是否可以写入文件
	private boolean wroteData; // 是否往文件中写入过块数据
	/**
	 * Set by stop; when true, close skips merging the segment list.
	 */
	private boolean keepFile;
	private DataPacket pendingPacket; // 待加入配置队列的数据包
	private byte[] pendingData; // 待加入配置队列的附加数据
	private boolean hasPendingWrite; // 是否还有更多的待写入数据
	private ArrayList<DataPacket> configPackets = new ArrayList<DataPacket>(); // 配置信息数据包，最先写入文件
	private ArrayList<DataPacket> dataPackets = new ArrayList<DataPacket>(); // 块数据数据包列表，记录待写入的块数据

	public AbstractMuxer(int trackIndex, String outExt, SegmentFileList fileList, String outDir)
	{
		super();
		this.trackIndex = trackIndex;
		if (fileList != null)
		{
			// The caller's list is cloned, so segments added here go into this muxer's own list.
			// If cloning fails, a new list is built on the merged path when there is one, else on
			// the original path. A successful copy gets commitPending, which moves its write
			// position to the end of the wanted data.
			SegmentFileList copy = fileList.clone();
			if (copy == null) // 拷贝失败
			{
				String filePath = fileList.getMergedPath();
				if (TextUtils.isEmpty(filePath))
				{
					filePath = fileList.getPath();
				}
				fileSegments = new SegmentFileList(outDir, filePath, outExt);
			}
			else
			{
				fileSegments = copy;
				copy.commitPending();
			}
		}
		else
		{
			String outFile = outDir + "/" + System.currentTimeMillis() + "." + outExt;
			fileSegments = new SegmentFileList(outDir, outFile, outExt);
		}
	}

	/**
	 * 跳转到文件位置
	 */
	private void seekToOffset()
	{
		// A negative offset leaves the file pointer where it is; seek failures are only logged.
		if (fileSegments.getSeekOffset() >= 0)
		{
			if (outputFile != null)
			{
				try
				{
					outputFile.seek(fileSegments.getSeekOffset());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 设置单个待写入的数据包，由{@link #collectConfigPackets()}加入配置数据包队列
	 */
	protected void setPendingPacket(byte[] data)
	{
		pendingPacket = new DataPacket(data);
	}

	/**
	 * 添加单个数据包到队列，并由当前对象的{@link #run()}方法写入文件
	 */
	protected void enqueueData(byte[] data)
	{
		DataPacket packet = new DataPacket(data);
		synchronized (dataPackets)
		{
			// The check runs before the add, so the queue holds at most 11 packets; when it is
			// over the limit, every waiting packet is dropped, not only the oldest.
			if (dataPackets.size() > maxQueueSize)
			{
				dataPackets.clear();
			}
			dataPackets.add(packet);
			hasPendingWrite = true; // 标记有待写的数据
		}
		// Writes on the caller's thread, and each call writes at most one data packet, so the
		// queue drains only as further calls arrive.
		run(); // 执行写入工作
	}

	/**
	 * 记录文件片段，将已经写入的文件数据的字节量记录到待合成列表中
	 */
	protected void recordSegment()
	{
		// Acts only if a data packet was written since the last segment; afterwards writes are
		// blocked until startSegment is called again.
		if (isOpen() && wroteData)
		{
			readyToWrite = false; // 标记为不可写入数据
			wroteData = false;
			if (fileSegments != null)
			{
				fileSegments.addSegment(trackIndex, bytesWritten);
			}
			bytesWritten = 0; // 重置字节计数器
		}
	}

	/**
	 * 从片段列表中取出片段，取出成功后重新定位写指针
	 */
	protected SegmentInfo pollSegment(int index)
	{
		// index follows SegmentFileList.takeSegment. After a removal the file pointer moves to the
		// list's new seek offset (the removed segment's start, or 0 after -2), so later data
		// overwrites the dropped bytes.
		SegmentInfo segment = null;
		if (fileSegments != null)
		{
			segment = fileSegments.takeSegment(index);
			if (segment != null)
			{
				seekToOffset(); // 重新定向写指针
			}
		}
		return segment;
	}

	/**
	 * The caller's wroteData decides whether the final run turns the bytes counted so far into a
	 * last segment; keepFile decides whether close merges.
	 */
	public void stop(boolean wroteData, boolean keepFile)
	{
		stopped = true; // 标记为已停止
		hasPendingWrite = true;
		this.wroteData = wroteData;
		this.keepFile = keepFile;
		run(); // 重复执行，以便执行最后的建立文件片段操作
	}

	@Override
	protected void finalize() throws Throwable
	{
		// fileSegments is cleared before close, so no merge runs during finalization.
		stopped = true;
		fileSegments = null;
		close();
		super.finalize();
	}

	protected SegmentFileList getFileSegments()
	{
		return fileSegments;
	}

	public final void open()
	{
		if (!opened && fileSegments != null)
		{
			try
			{
				String outFile = fileSegments.getPath();
				outputFile = new RandomAccessFile(outFile, "rw");
				opened = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// "rw" keeps existing content; when the list already holds data, writing resumes at
			// its seek offset instead of at position 0.
			if (fileSegments.getTotalBytes() > 0) // 输出的文件已经存在数据，重新定向输出位置
			{
				seekToOffset();
			}
		}
	}

	/**
	 * 获取当前输出文件的打开标记
	 *
	 * @return 如果已经打开了输出文件返回true；否则，返回false
	 */
	protected boolean isOpen()
	{
		return opened && outputFile != null;
	}

	/**
	 * 当前存储区域记录为一个片段，即正式开始记录片段内容
	 */
	protected void startSegment()
	{
		// The list's seek offset moves to the end of the wanted data, so the next addSegment
		// records its start there; the file pointer itself is not moved here.
		if (fileSegments != null)
		{
			fileSegments.resetSeekOffset();
		}
		bytesWritten = 0;
		readyToWrite = true;
	}

	/**
	 * 关闭文件，如果文件没有打开的话，将不执行任何操作。
	 */
	protected void close()
	{
		if (!opened)
		{
			return;
		}
		opened = false;
		hasPendingWrite = false;
		if (outputFile != null)
		{
			try
			{
				outputFile.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				outputFile = null;
			}
		}
		if (configPackets != null)
		{
			configPackets.clear();
			configPackets = new ArrayList<DataPacket>();
		}
		if (dataPackets != null)
		{
			dataPackets.clear();
			dataPackets = new ArrayList<DataPacket>();
		}
		pendingPacket = null;
		pendingData = null;
		// Segments are merged only when the file is not kept; keepFile is then cleared, so it
		// applies to one close only.
		if (!keepFile && fileSegments != null) // 合并已记录的片段
		{
			fileSegments.ensureMerged();
		}
		keepFile = false;
	}

	/**
	 * Replaces the whole config queue. The pending packet and data are not cleared, so each call
	 * queues them again.
	 */
	protected void collectConfigPackets()
	{
		// 以线程安全的方式配置输出配置数据包
		ArrayList<DataPacket> localPackets = new ArrayList<DataPacket>(2);
		if (pendingPacket != null)
		{
			localPackets.add(pendingPacket);
		}
		if (pendingData != null)
		{
			DataPacket packet = new DataPacket(pendingData);
			localPackets.add(packet);
		}
		synchronized (configPackets)
		{
			configPackets.clear();
			configPackets.addAll(localPackets);
		}
	}

	@Override
	public void run()
	{
		if (stopped) // 已停止写入工作
		{
			recordSegment();
			close();
			return;
		}
		// Nothing is written without an open file, an active segment and a new enqueue or stop
		// since the last write.
		if (outputFile == null || !readyToWrite || !hasPendingWrite)
		{
			return;
		}
		hasPendingWrite = false;
		try
		{
			if (configPackets.size() > 0)
			{
				for (int idx = 0; idx < configPackets.size(); idx++)
				{
					DataPacket packet = configPackets.get(idx);
					if (packet != null)
					{
						outputFile.write(packet.getData()); // 将数据写入文件
						// Config bytes count towards the segment size but do not set wroteData, so
						// configuration data alone never produces a segment.
						bytesWritten += packet.getSize(); // 计数为已写入的字节数
					}
				}
				configPackets.clear(); // 注意，队列已空
			}
			if (dataPackets.size() > 0)
			{
				// The packet is removed before the write, so if the write throws it is not
				// retried.
				DataPacket packet = dataPackets.remove(0); // 移除并返回队列首个对象
				if (packet != null)
				{
					outputFile.write(packet.getData()); // 将数据写入文件
					bytesWritten += packet.getSize(); // 计数为已写入的字节数
					wroteData = true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 设置编码配置数据
	 */
	public abstract void onFormatChanged(MediaFormat format);

	/**
	 * 处理编码后的数据
	 */
	public abstract void onEncodedData(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo, boolean needEOS);
}

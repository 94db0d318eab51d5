/*
 * Decodes the video track of a file with Android MediaCodec, returning one frame per call. create
 * opens the extractor, picks the first video track and starts a decoder; nextFrame feeds samples
 * from the extractor into the codec and hands the first decoded buffer at or after the seek target
 * to MediaCodeDecBuffer for conversion into an AVVideoFrame. seek resets the end-of-stream flags,
 * flushes the codec and repositions the extractor. Size and speed settings are read when output is
 * produced, and the stateful calls synchronize on mSync.
 */
package com.elnenor.media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.elnenor.media.extrator.MediaExtractorWarp;

import java.nio.ByteBuffer;

public class AVVideoHardwareDecoder2 extends AVVideoDecoder2 {

    private MediaExtractorWarp mExtractor;
    private MediaFormat mFormat;
    private String mFile;
    /**
     * Set by nextFrame; release calls stop on the codec only while this is true.
     */
    private boolean mStarted;
    /**
     * End-of-stream flags for the input and output sides; seek clears both so decoding can resume.
     */
    private boolean mInputDone;
    private boolean mOutputDone;
    private int mTargetWidth;
    private int mTargetHeight;
    /**
     * Seek target in microseconds; decoded frames with an earlier timestamp are dropped.
     */
    private long mStartTime;

    private boolean mIsCreate;

    /**
     * Each dequeue call waits at most this long, so one loop pass blocks for up to about 20 ms.
     */
    private static final int TIMEOUT_USEC = 10000;   // 10[msec]
    private MediaCodec mDecoder;
    private int mDstPixelFormat = -1;
    private int mCropLeft = 0;
    private int mCropTop = 0;
    private int mCropRight = 0;
    private int mCropBottom = 0;

    private final MediaCodeDecBuffer mMediaCodeDecBuffer;
    private final Object mSync = new Object();

    private int mVideoSourceWidth;
    private int mVideoSourceHeight;
    private int mMinSize;

    private float mSpeedRate = 1.0f;

    private int mPixelFormat;

    /**
     * True from a successful create until the first input buffer is taken; while true, seek skips
     * flush.
     */
    private boolean mCreateNotFlush = false;
    /**
     * Timestamp of the last returned frame in milliseconds, divided by the speed rate; left
     * unchanged on the end-of-stream frame.
     */
    private int mCurPts = 0;

    /**
     * Returns -1 when no track has a MIME type starting with "video/".
     */
    private int selectVideoTrack(MediaExtractorWarp extractor) {
        // Select the first video track we find, ignore the rest.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }

        return -1;
    }

    public AVVideoHardwareDecoder2() {
        mMediaCodeDecBuffer = new MediaCodeDecBuffer();
    }

    @Override
    public boolean create(String file) {
        // -1 is passed on to MediaCodeDecBuffer as the requested pixel format.
        return create(file, -1);
    }

    @Override
    public boolean create(String file, int dstPixelFormat) {
        synchronized (mSync) {
            mFile = file;
            mPixelFormat = dstPixelFormat;
            try {
                mExtractor = new MediaExtractorWarp(true);
                mExtractor.setDataSource(mFile, false);

                int trackIndex = selectVideoTrack(mExtractor);
                if (trackIndex < 0) {
                    // Caught by the outer handler, so create returns false rather than throwing.
                    throw new RuntimeException("No video track found in " + mFile);
                }

                mExtractor.selectTrack(trackIndex);
                mFormat = mExtractor.getTrackFormat(trackIndex);

                mVideoSourceWidth = mFormat.getInteger(MediaFormat.KEY_WIDTH);
                mVideoSourceHeight = mFormat.getInteger(MediaFormat.KEY_HEIGHT);

                try {
                    String mime = mFormat.getString(MediaFormat.KEY_MIME);
                    mDecoder = MediaCodec.createDecoderByType(mime);
                    // No surface is given, so decoded frames land in ByteBuffers that nextFrame
                    // reads through getOutputBuffer.
                    mDecoder.configure(mFormat, null, null, 0);
                    mDecoder.start();
                    mCreateNotFlush = true;

                    mIsCreate = true;
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    @Override
    public boolean isHardware() {
        return true;
    }

    @Override
    public int getOutFormat() {
        return mDstPixelFormat;
    }

    @Override
    public AVVideoFrame nextFrame(AVFrameInfo frameInfo) {
        synchronized (mSync) {
            // Returns null before a successful create or after release.
            if (null == mDecoder || null == mExtractor || !mIsCreate) return null;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            mStarted = true;
            while (!mOutputDone) {
                if (!mInputDone) {
                    // Each loop pass feeds at most one sample, then tries to take one output
                    // buffer.
                    int bufid = mDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                    if (null != mExtractor && bufid >= 0) {
                        mCreateNotFlush = false;
                        ByteBuffer buffer = mDecoder.getInputBuffer(bufid);
                        if (buffer != null) {
                            int chunk = mExtractor.readSampleData(buffer, 0);
                            if (chunk < 0) {
                                // A negative size means the extractor has no more samples, so an
                                // empty buffer carrying the end-of-stream flag is queued.
                                mDecoder.queueInputBuffer(bufid, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                mInputDone = true;
                            } else {
                                long presentationTimeUs = mExtractor.getSampleTime();
                                mDecoder.queueInputBuffer(bufid, 0, chunk, presentationTimeUs, 0);
                                mExtractor.advance();
                            }
                        }
                    }
                }

                if (!mOutputDone) {
                    int bufid = mDecoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                    if (bufid == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        continue;
                    } else if (bufid == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        mFormat = mDecoder.getOutputFormat();
                        // A minimum size set through setSize(int) takes precedence over a width
                        // and height.
                        if (mMinSize > 0) {
                            mMediaCodeDecBuffer.setMinSize(mMinSize);
                        } else if (mTargetWidth > 0 && mTargetHeight > 0) {
                            mMediaCodeDecBuffer.setSize(mTargetWidth, mTargetHeight);
                        }
                        // Only a positive result updates the reported output format; otherwise
                        // getOutFormat keeps returning the previous value, initially -1.
                        if (mMediaCodeDecBuffer.mediaFormatChange(mFormat, mVideoSourceWidth, mVideoSourceHeight, (null == mDecoder.getCodecInfo()) ? null : mDecoder.getCodecInfo().getName(), mPixelFormat) > 0) {
                            mDstPixelFormat = mMediaCodeDecBuffer.getOutputFormat();
                        }
                        continue;
                    } else if (bufid == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        continue;
                    } else if (bufid < 0) {
                        continue;
                    }
                    // The extractor seeks to the preceding sync frame, so frames before the target
                    // are decoded but discarded. For example, seeking to 5000 ms at rate 1.0 with
                    // a keyframe at 4000 ms decodes from 4,000,000 us but returns frames only from
                    // 5,000,000 us.
                    if (info.presentationTimeUs >= mStartTime) {
                        ByteBuffer buffer = mDecoder.getOutputBuffer(bufid);
                        if (buffer != null) {
                            // The frame is converted before the codec buffer is released below,
                            // since the buffer can be reused once returned to the codec.
                            AVVideoFrame frame = mMediaCodeDecBuffer.toAVVideoFrame(buffer, info.offset, info.presentationTimeUs, !mBufferReuse, frameInfo);
                            mDecoder.releaseOutputBuffer(bufid, false);

                            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                mOutputDone = true;
                            } else {
                                // Integer division runs first, so sub-millisecond time is dropped
                                // before scaling. For example, 2,500,999 us gives 2500 ms, and at
                                // rate 2.0 that becomes 1250.
                                mCurPts = (int) (info.presentationTimeUs / 1000 / mSpeedRate);
                            }
                            // On the end-of-stream frame the pts reported is the previous frame's
                            // value.
                            if (frameInfo != null) {
                                frameInfo.pts = mCurPts;
                            }

                            return frame;
                        } else {
                            // A null output buffer ends decoding for this stream.
                            mOutputDone = true;
                        }
                    } else if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        mOutputDone = true;
                    }
                    // Returns dropped buffers to the codec so it does not run out of output slots.
                    mDecoder.releaseOutputBuffer(bufid, false);
                }
            }
            // After end of stream mStarted becomes false, so a later release skips stop.
            mStarted = !mOutputDone;
            return null;
        }
    }

    @Override
    public void release() {
        synchronized (mSync) {
            // A failing stop is only logged so that release, extractor cleanup and buffer cleanup
            // still run.
            if (mDecoder != null) {
                try {
                    if (mStarted)
                        mDecoder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDecoder.release();
                mDecoder = null;
            }
            mStarted = false;

            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }
            mMediaCodeDecBuffer.release();
            mIsCreate = false;
        }
    }

    @Override
    public boolean seek(int msec, boolean preload) {
        synchronized (mSync) {
            // The target is scaled by the speed rate before conversion to microseconds; for
            // example, 3000 ms at rate 2.0 gives 6,000,000 us.
            mStartTime = ((long) (msec * mSpeedRate)) * 1000;
            // A negative target or a missing extractor returns true without resetting state or
            // seeking.
            if (null == mExtractor || mStartTime < 0) return true;
            mOutputDone = false;
            mInputDone = false;

            try {
                // Flush is skipped when no input has been queued since create.
                if (!mCreateNotFlush && mDecoder != null && mIsCreate)
                    mDecoder.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 0: seek to the previous sync frame
            mExtractor.seekTo(mStartTime, 0);
        }
        return true;
    }

    @Override
    public void setCrop(int left, int top, int right, int bottom) {
        mCropLeft = left;
        mCropTop = top;
        mCropRight = right;
        mCropBottom = bottom;
    }

    /**
     * Passed negated to toAVVideoFrame on each returned frame.
     */
    protected boolean mBufferReuse = false;

    @Override
    public void setDataReusable(boolean bufferReuse) {
        mBufferReuse = bufferReuse;
    }

    @Override
    public void setSize(int minSize) {
        // Applied only at the next output format change.
        mMinSize = minSize;
    }

    @Override
    public void setSpeed(float speedRate) {
        // A zero or negative rate falls back to 1.0, which also keeps the pts division in
        // nextFrame from dividing by zero.
        mSpeedRate = speedRate <= 0 ? 1.0f : speedRate;
    }

    @Override
    public void setSize(int width, int height) {
        // Used at the next output format change, and only when both values are positive and no
        // minimum size is set.
        mTargetWidth = width;
        mTargetHeight = height;
    }
}

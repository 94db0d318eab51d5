package com.elnenor.media;

/**
 * A video decoder that hands out frames one at a time: the hardware one (MediaCodec) or the
 * software one (the native decoder).
 */
public abstract class AVVideoDecoder2 {

    public abstract boolean create(String file);

    public abstract boolean create(String file, int pixelFormat);

    public abstract boolean seek(int time, boolean key);

    public abstract void setCrop(int left, int top, int right, int bottom);

    public abstract void setSize(int minSize);

    public abstract void setSize(int width, int height);

    public abstract int getOutFormat();

    public abstract void setDataReusable(boolean reusable);

    public abstract boolean isHardware();

    public abstract AVVideoFrame nextFrame(AVFrameInfo info);

    public abstract void setSpeed(float rate);

    public abstract void release();
}

/*
 * Wraps a native video frame handle, held as a long, and counts extra holders so the frame is
 * freed once. Each ref() adds a holder and each release() removes one, and the release that finds
 * the count at zero frees the frame and zeroes the handle. The finalizer frees the frame if no
 * release() does. Conversions pass the handle to AVNative.
 */
package com.elnenor.media;

import java.nio.ByteBuffer;

public class AVVideoFrame {
    /**
     * Counts holders beyond the first, so at 0 one release() frees the frame, and after two ref()
     * calls it takes three.
     */
    private int refCount = 0;
    private long mPtr; // AVVideoFrame pointer

    protected AVVideoFrame(long ptr)
    {
        mPtr = ptr;
    }

    private synchronized void addRef()
    {
        refCount++;
    }

    private synchronized void subRef()
    {
        refCount--;
    }

    @Override
    protected  void finalize() throws Throwable {
        // A zero handle means release() already freed the frame, so it is not freed twice.
        if(mPtr != 0)
            AVNative.AVVideoFrameRelease(mPtr);
        mPtr = 0;
        super.finalize();
    }

    public long getPtr(){
        return mPtr;
    }

    public synchronized AVVideoFrame ref()
    {
        addRef();
        return this;
    }

    // Drops one extra reference, or frees the native frame when none are left
    public synchronized void release()
    {
        if (refCount > 0) {
            refCount--;
        } else {
            if(mPtr != 0)
                AVNative.AVVideoFrameRelease(mPtr);
            mPtr = 0;
        }
    }

    public synchronized int toByteBuffer(ByteBuffer byteBuffer, AVFrameInfo frameInfo)
    {
        // Once the handle is zeroed, conversions return 0 or null instead of calling native code.
        if(mPtr == 0)
            return 0;
        return AVNative.AVVideoFrameToByteBuffer(mPtr, byteBuffer, frameInfo);
    }

    public synchronized Object toFrameData(int frameFomat, Object bufferObj, int[] bufferSize, AVFrameInfo frameInfo){
        if(mPtr == 0)
            return null;
        return AVNative.AVVideoFrameToFrameData(mPtr, frameFomat, bufferObj, bufferSize, frameInfo);
    }


    public synchronized int toNV12Texture(int frameSize, int frameColor, boolean mirror, AVFrameInfo frameInfo)
    {
        if(mPtr == 0)
            return 0;
        return AVNative.AVVideoFrameToNV12Texture(mPtr, frameSize, frameColor, mirror, frameInfo);
    }

    public synchronized int toYUV420Texture(int frameSize, int frameColor, int buffer420Size, boolean mirror, AVFrameInfo frameInfo)
    {
        if(mPtr == 0)
            return 0;
        return AVNative.AVVideoFrameToYUV420Texture(mPtr, frameSize, frameColor, buffer420Size, mirror, frameInfo);
    }

    public synchronized int toByteBuffer(ByteBuffer byteBuffer)
    {
        // These overloads pass null for the frame info.
        return toByteBuffer(byteBuffer, null);
    }

    public synchronized Object toFrameData(int frameFomat)
    {
        return toFrameData(frameFomat,null,null,null);
    }

    public synchronized int toNV12Texture(int frameSize, int frameColor, boolean mirror)
    {
        return toNV12Texture(frameSize,frameColor,mirror,null);
    }

    public synchronized int toYUV420Texture(int frameSize, int frameColor, int buffer420Size, boolean mirror)
    {
        return toYUV420Texture(frameSize,frameColor,buffer420Size,mirror,null);
    }
}

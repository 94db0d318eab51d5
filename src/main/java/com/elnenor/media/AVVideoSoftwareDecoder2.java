/*
 * Wraps a native software video decoder reached through an integer handle, where -1 means no
 * decoder is open. Crop and size settings are kept in fields as well as forwarded, so create can
 * replay them onto a newly opened handle. Each native call on an open handle runs inside mSync, so
 * release cannot free the handle during another call.
 */
package com.elnenor.media;

public class AVVideoSoftwareDecoder2 extends AVVideoDecoder2
{
	protected int     mId = -1;
	protected int     mTime;
	protected boolean mSeekKeyFrame;
	protected int     mLeft;
	protected int     mTop;
	protected int     mRight;
	protected int     mBottom;
	protected int     mPixelFormat;
	protected String  mFile;
	private   int     mMinSize;
	private   int     mTargetWidth;
	private   int     mTargetHeight;
	protected final Object   mSync = new Object ( );
	protected       boolean  mBufferReuse = false;
	
	@Override
	public boolean seek ( int time , boolean key )
	{
		mTime = time;
		mSeekKeyFrame = key;
		synchronized ( mSync )
		{
			// Success means the native seek returned zero or more.
			return AVNative.AVDecoderSeek ( mId , time , key ) >= 0;
		}
	}
	
	@Override
	public void setCrop ( int left , int top , int right , int bottom )
	{
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		synchronized ( mSync )
		{
			if ( mId != -1 )
			{
				AVNative.AVDecoderSetCrop ( mId , left , top , right , bottom );
			}
		}
	}
	
	@Override
	public void setSize ( int minSize )
	{
		mMinSize = minSize;
		synchronized ( mSync )
		{
			if ( mId != -1 )
			{
				AVNative.AVDecoderSetSize2 ( mId , minSize );
			}
		}
	}
	
	@Override
	public void setSize ( int width , int height )
	{
		mTargetWidth = width;
		mTargetHeight = height;
		synchronized ( mSync )
		{
			if ( mId != -1 )
			{
				AVNative.AVDecoderSetSize ( mId , width , height );
			}
		}
	}
	
	@Override
	public int getOutFormat ( )
	{
		return mPixelFormat;
	}
	
	@Override
	public boolean create ( String file )
	{
		return create ( file , 0 );
	}
	
	
	protected void finalize ( ) throws Throwable
	{
		release ( );
		super.finalize ( );
	}
	
	@Override
	public boolean create ( String file , int pixelFormat )
	{
		mPixelFormat = pixelFormat;
		mFile = file;
		mId = AVNative.AVDecoderCreate ( file , pixelFormat , false );
		if ( mId != -1 )
		{
			// Replays settings given before create, and only one size mode is applied: with
			// mMinSize 480 and a stored 1280x720 target, only the 480 minimum is sent.
			if ( mMinSize > 0 )
			{
				setSize ( mMinSize );
			}
			else if ( mTargetWidth > 0 && mTargetHeight > 0 )
			{
				setSize ( mTargetWidth , mTargetHeight );
			}
			if ( mLeft != 0 || mTop != 0 || mRight != 0 || mBottom != 0 )
			{
				setCrop ( mLeft , mTop , mRight , mBottom );
			}
		}
		return mId != -1;
	}
	
	@Override
	public void setDataReusable ( boolean reusable )
	{
		mBufferReuse = reusable;
	}
	
	@Override
	public boolean isHardware ( )
	{
		return false;
	}
	
	@Override
	public AVVideoFrame nextFrame ( AVFrameInfo info )
	{
		synchronized ( mSync )
		{
			if ( mId == -1 )
			{
				return null;
			}
			// The second argument is the inverse of the setDataReusable flag; a zero native
			// pointer means no frame and is returned as null.
			long frame = AVNative.AVDecoderNextVideoAVFrame ( mId , ! mBufferReuse , info );
			return frame != 0 ? new AVVideoFrame ( frame ) : null;
		}
	}
	
	@Override
	public void setSpeed ( float rate )
	{
		synchronized ( mSync )
		{
			// Non-positive rates fall back to normal speed, so 0 or -2 become 1.0.
			if ( rate <= 0 ) rate = 1.f;
			if ( mId != -1 )
			{
				AVNative.AVDecoderSetSpeed ( mId , rate );
			}
		}
	}
	
	@Override
	public void release ( )
	{
		synchronized ( mSync )
		{
			if ( mId != -1 )
			{
				AVNative.AVDecoderRelease ( mId );
				// Resetting to -1 makes later release calls, including the one from finalize, do
				// nothing.
				mId = -1;
			}
		}
	}
}
